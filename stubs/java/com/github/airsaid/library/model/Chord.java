/*
 * Stand-in for the ChordView library's chord (com.github.airsaid.library), which no registry
 * serves: the frets of the six strings, from the sixth to the first (-1 for a muted string, 0
 * for an open one), and the fingers that press them.
 */
package com.github.airsaid.library.model;

public class Chord {
    private final int[] frets;
    private final int[] fingers;

    public Chord(int[] frets, int[] fingers) {
        this.frets = frets;
        this.fingers = fingers;
    }

    public int[] getFrets() {
        return frets;
    }

    public int[] getFingers() {
        return fingers;
    }
}
