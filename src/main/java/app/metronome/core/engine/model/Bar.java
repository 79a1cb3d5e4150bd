/*
 * One bar of a pattern, which holds its list of beats behind a getter and setter.
 */
package app.metronome.core.engine.model;

import java.util.List;

/**
 * One bar of the pattern.
 */
public class Bar {
    private List<Beat> beats;

    public List<Beat> getBeats() {
        return beats;
    }

    public void setBeats(List<Beat> beats) {
        this.beats = beats;
    }
}
