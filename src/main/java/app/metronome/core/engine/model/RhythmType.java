/*
 * Describes how a beat is divided: it has fullCount equal slots, and noteIndexes names the slots
 * that sound. It also holds two icon ints and a Long id, with plain getters and setters only.
 */
package app.metronome.core.engine.model;

/**
 * A beat's rhythm: the beat split into fullCount slots, of which noteIndexes sound, with its icons.
 */
public class RhythmType {
    private Long id;
    private int fullCount;
    /**
     * The array is stored and returned as the same reference, so editing what getNoteIndexes
     * returns also changes this rhythm type.
     */
    private int[] noteIndexes;
    private int iconWhite;
    private int iconBlack;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFullCount() {
        return fullCount;
    }

    public void setFullCount(int fullCount) {
        this.fullCount = fullCount;
    }

    public int[] getNoteIndexes() {
        return noteIndexes;
    }

    public void setNoteIndexes(int[] noteIndexes) {
        this.noteIndexes = noteIndexes;
    }

    public int getIconWhite() {
        return iconWhite;
    }

    public void setIconWhite(int iconWhite) {
        this.iconWhite = iconWhite;
    }

    public int getIconBlack() {
        return iconBlack;
    }

    public void setIconBlack(int iconBlack) {
        this.iconBlack = iconBlack;
    }
}
