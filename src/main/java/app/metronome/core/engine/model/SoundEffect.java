/*
 * Plain data for a sound effect: a Long id, a name, the list of Sound samples, a soundCount and a
 * human flag. It has only getters and setters. soundCount is stored on its own and is not derived
 * from the size of sounds.
 */
package app.metronome.core.engine.model;

import java.util.List;

/**
 * A set of samples the notes play; a human one has a counting voice, one sample a beat.
 */
public class SoundEffect {
    private Long id;
    private String name;
    private int soundCount;
    private List<Sound> sounds;
    private boolean human;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSoundCount() {
        return soundCount;
    }

    public void setSoundCount(int soundCount) {
        this.soundCount = soundCount;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    public void setSounds(List<Sound> sounds) {
        this.sounds = sounds;
    }

    public boolean isHuman() {
        return human;
    }

    public void setHuman(boolean human) {
        this.human = human;
    }
}
