package app.metronome.core.engine.listener;

import app.metronome.core.engine.model.Beat;
import app.metronome.core.engine.model.Pattern;
import app.metronome.core.engine.model.RhythmType;
import app.metronome.core.engine.model.SoundEffect;

/**
 * Hears the metronome's state (MetronomeManager): playback, tempo, beats, rhythm, sound, and each
 * beat as it sounds (on the metronome's timer thread).
 */
public interface Listener {
    void onStarted(Pattern pattern);

    void onStopped(Pattern pattern);

    void onBpmChanged(Pattern pattern);

    void onSoundEffectChanged(Pattern pattern, SoundEffect soundEffect);

    void onBeatCountChanged(Pattern pattern, int beatCount);

    void onRhythmTypeChanged(Pattern pattern, RhythmType rhythmType);

    void onBeat(Pattern pattern, int beatIndex);

    void onBeatCopied(Pattern pattern, int beatIndex, Beat beat);
}
