package app.metronome.core.engine.model;

import java.util.List;

/**
 * One beat: its rhythm type and the notes it sounds.
 */
public class Beat {
    private Long rhythmTypeId;
    private List<Note> notes;

    public Long getRhythmTypeId() {
        return rhythmTypeId;
    }

    public void setRhythmTypeId(Long rhythmTypeId) {
        this.rhythmTypeId = rhythmTypeId;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }
}
