/*
 * Plays single guitar notes by writing raw MIDI messages to one shared MidiDriver. playFret turns
 * a string number and fret into a note number based on standard-tuning open strings. sendNoteOn
 * then sends a program change with the current instrument ahead of each note-on. Both methods
 * write through the same buffer field, and start and stop pass straight to the driver.
 */
package app.midi;

import android.content.Context;
import android.util.Log;

import org.billthefarmer.mididriver.MidiDriver;

public class MidiPlayer {
    public static MidiPlayer instance;
    public  MidiDriver driver;
    /**
     * Program number sent before every note, so changing it affects every later note.
     */
    public int instrument = 0x18;
    public byte[] buffer;
    public MidiPlayer(Context context) {
        driver = MidiDriver.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls build only one player.
     */
    public static synchronized MidiPlayer getInstance(Context context) {
        if(instance == null){
            instance = new MidiPlayer(context);
        }
        return instance;
    }

    /**
     * 按弦号（1-6）和品位播放音符，品位小于 0 时不发声
     */
    public void playFret(int stringNo, int fret) {
        // The open-string bases are 64, 59, 55, 50, 45 and 40 for strings 1 to 6, so string 2 at
        // fret 3 gives note 62. Any other string number plays nothing.
        if (fret < 0) {
            return;
        }
        if (stringNo == 1) {
            sendNoteOn((byte)(64 + fret));
        } else if (stringNo == 2) {
            sendNoteOn((byte)(59 + fret));
        } else if (stringNo == 3) {
            sendNoteOn((byte)(55 + fret));
        } else if (stringNo == 4) {
            sendNoteOn((byte)(50 + fret));
        } else if (stringNo == 5) {
            sendNoteOn((byte)(45 + fret));
        } else if (stringNo == 6) {
            sendNoteOn((byte)(40 + fret));
        }
    }

    /**
     * 选择乐器音色
     */
    public final void sendProgramChange(int instrument) {
        buffer = new byte[2];
        // 0xC0 is the program-change status on the first MIDI channel.
        buffer[0] = (byte)(0xC0 & 0xff);
        buffer[1] = (byte)(instrument & 0xff);
        driver.write(buffer);
    }

    /**
     * 发送音符
     */
    public void sendNoteOn(byte note) {
        sendProgramChange(instrument);
        Log.e("peace", "sendPlayNote note=" + note);
        buffer = new byte[3];
        // 0x90 is note-on on the first channel, and 0x7f (127) is the highest velocity.
        buffer[0] = (byte)(0x90 & 0xff);
        buffer[1] = note;
        buffer[2] = 0x7f;
        driver.write(buffer);
    }


    public void start() {
        driver.start();
    }

    public void stop() {
        driver.stop();
    }
}
