/*
 * Plays and draws guitar chords from a Chord whose six fret fields each hold a number or "*".
 * playChord runs on a new thread and plucks strings 6 down to 1 with 200 ms gaps and a 500 ms
 * hold. It then strums them again 20 ms apart. Each note goes through playFret, which turns a
 * string's field into a fret and hands it to the shared MidiPlayer. showChord converts the same
 * fields into the fingering array that ChordView draws, low string first.
 */
package app.util;

import android.content.Context;

import app.midi.MidiPlayer;

import com.github.airsaid.library.widget.ChordView;
import com.tallavia.guitarmusic.bean.Chord;

public class ChordPlayer {
	public static void playChord(final Context context, final Chord chord){
		if(null == chord || null == context){
			return;
		}
		// Runs off the caller's thread because pause sleeps. A pause follows a string only when
		// playFret sounded it, so muted strings add no delay.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//---逐弦慢速弹奏
				if(playFret(context,6, chord, 0, false)){
					pause(200);
				}
				if(playFret(context,5, chord, 0, false)){
					pause(200);
				}
				if(playFret(context,4, chord, 0, false)){
					pause(200);
				}
				
				if(playFret(context,3, chord, 0, false)){
					pause(200);
				}
				if(playFret(context,2, chord, 0, false)){
					pause(200);
				}
				if(playFret(context,1, chord, 0, false)){
					pause(500);
				}
				
				//---快速扫弦
				if(playFret(context,6, chord, 0, false)){
					pause(20);
				}
				if(playFret(context,5, chord, 0, false)){
					pause(20);
				}
				if(playFret(context,4, chord, 0, false)){
					pause(20);
				}
				
				if(playFret(context,3, chord, 0, false)){
					pause(20);
				}
				if(playFret(context,2, chord, 0, false)){
					pause(20);
				}
				if(playFret(context,1, chord, 0, false)){
					pause(20);
				}
			}
		}).start(); 
	}
	
	/**
	 * Returns false and plays nothing when the field is "*" and linked is false; with linked true,
	 * a muted string sounds open at fret 0. Pitch shifts the fret: field "2" on string 5 with
	 * pitch 1 becomes fret 3, which is note 48. A field other than "*" must parse as an integer or
	 * this throws NumberFormatException. A null chord leaves fret 0, so the open string plays.
	 */
	public static boolean playFret(Context context, int stringNo, Chord chord, int pitch, boolean linked){
		int fret = 0;
		if(null != chord){
			if(stringNo == 1){
				if(!chord.getFretS1().equals("*")){
					fret = Integer.parseInt(chord.getFretS1());
				}else if(linked){
					fret = 0;
				} else {
					fret = -1;
				}
			} else if(stringNo == 2){
				if(!chord.getFretS2().equals("*")){
					fret = Integer.parseInt(chord.getFretS2());
				}else if(linked){
					fret = 0;
				} else {
					fret = -1;
				}
			} else if(stringNo == 3){
				if(!chord.getFretS3().equals("*")){
					fret = Integer.parseInt(chord.getFretS3());
				}else if(linked){
					fret = 0;
				} else {
					fret = -1;
				}
			} else if(stringNo == 4){
				if(!chord.getFretS4().equals("*")){
					fret = Integer.parseInt(chord.getFretS4());
				}else if(linked){
					fret = 0;
				} else {
					fret = -1;
				}
			} else if(stringNo == 5){
				if(!chord.getFretS5().equals("*")){
					fret = Integer.parseInt(chord.getFretS5());
				}else if(linked){
					fret = 0;
				} else {
					fret = -1;
				}
			} else if(stringNo == 6){
				if(!chord.getFretS6().equals("*")){
					fret = Integer.parseInt(chord.getFretS6());
				}else if(linked){
					fret = 0;
				} else {
					fret = -1;
				}
			}
		}
		// A field that parses as -1 is skipped the same way as "*".
		if(fret == -1){
			//跳过
			return false;
		}
		MidiPlayer.getInstance(context).playFret(stringNo, fret+pitch);
		return true;
	}
	
	public static void showChord(ChordView chordView, Chord chord){
		if(null == chord){
			chordView.setChord(null);
			return;
		}
		// Index 0 is string 6 and index 5 is string 1, the reverse of string numbering, and -1
		// marks a muted string. For example, fields for strings 6 to 1 of *,3,2,0,1,0 give
		// {-1,3,2,0,1,0}.
		int[] fingering = new int[6];
		fingering[0] = chord.getFretS6().equals("*") ? -1 : Integer.parseInt(chord.getFretS6());
		fingering[1] = chord.getFretS5().equals("*") ? -1 : Integer.parseInt(chord.getFretS5());
		fingering[2] = chord.getFretS4().equals("*") ? -1 : Integer.parseInt(chord.getFretS4());
		fingering[3] = chord.getFretS3().equals("*") ? -1 : Integer.parseInt(chord.getFretS3());
		fingering[4] = chord.getFretS2().equals("*") ? -1 : Integer.parseInt(chord.getFretS2());
		fingering[5] = chord.getFretS1().equals("*") ? -1 : Integer.parseInt(chord.getFretS1());
		// No finger numbers are supplied, so the view receives fret positions only.
		int[] fingers = {};
		com.github.airsaid.library.model.Chord mChord = new com.github.airsaid.library.model.Chord(fingering, fingers);
		chordView.setChord(mChord);
	}
	
	/**
	 * An interrupt is printed and ends this sleep early. Catching it clears the interrupt flag, so
	 * later pauses in the same run still sleep.
	 */
	public static void pause(long duration) {
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
