/*
 * Plain data that describes what the metronome plays: the tempo in beats per minute, the beats per
 * bar, the chosen rhythm type and sound effect as Long ids, and the bars. The class holds no logic
 * and checks no ranges; the ids are boxed and may be null.
 */
package app.metronome.core.engine.model;

import java.util.List;

/**
 * What the metronome plays: its tempo, beats per bar, rhythm type and sound, and the bars with their beats.
 */
public class Pattern {
    private int bpm;
    private int beatCount;
    private Long rhythmTypeId;
    private Long soundEffectId;
    /**
     * The list reference is stored and returned as given, so changes the caller makes to it later
     * also show here.
     */
    private List<Bar> bars;

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public int getBeatCount() {
        return beatCount;
    }

    public void setBeatCount(int beatCount) {
        this.beatCount = beatCount;
    }

    public Long getRhythmTypeId() {
        return rhythmTypeId;
    }

    public void setRhythmTypeId(Long rhythmTypeId) {
        this.rhythmTypeId = rhythmTypeId;
    }

    public Long getSoundEffectId() {
        return soundEffectId;
    }

    public void setSoundEffectId(Long soundEffectId) {
        this.soundEffectId = soundEffectId;
    }

    public List<Bar> getBars() {
        return bars;
    }

    public void setBars(List<Bar> bars) {
        this.bars = bars;
    }
}
