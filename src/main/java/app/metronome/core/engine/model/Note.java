package app.metronome.core.engine.model;

/**
 * One note of a beat: its sample, its volume and its time in the bar in milliseconds.
 */
public class Note {
    private Sound sound;
    private float volume;
    private long playTime;

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
