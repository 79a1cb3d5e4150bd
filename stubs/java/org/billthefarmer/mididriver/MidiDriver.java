/*
 * Stand-in for the MidiDriver library (org.billthefarmer.mididriver), which no registry serves: a
 * synthesizer is not rebuilt. It takes the MIDI messages written to it while started and keeps
 * them in order (messages()), so what would sound can be read.
 */
package org.billthefarmer.mididriver;

import java.util.ArrayList;
import java.util.List;

public class MidiDriver {
    private static MidiDriver instance;
    private final List<byte[]> messages = new ArrayList<>();
    private boolean started;

    public static synchronized MidiDriver getInstance() {
        if (instance == null) {
            instance = new MidiDriver();
        }
        return instance;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    /** Takes one MIDI message; one written while stopped is dropped, as no synthesizer runs. */
    public synchronized boolean write(byte[] message) {
        if (started) {
            messages.add(message.clone());
        }
        return started;
    }

    /** The messages taken so far, oldest first. */
    public synchronized List<byte[]> messages() {
        return new ArrayList<>(messages);
    }
}
