/*
 * Runs a metronome: it builds fixed catalogs of rhythm types and sound effects, loads every sample
 * into one SoundPool, restores the current Pattern from private preferences as Gson JSON, and
 * plays bar 0 of that pattern by scheduling one repeating TimerTask per note. The setters for beat
 * count, bpm, rhythm type and sound effect edit config, tell the listeners, restart playback when
 * it is running so the new timing gets scheduled, and save config. initialize must run before any
 * setter or addListener, because those read config, rhythmType and soundEffect, which it fills.
 * Timer-thread callbacks iterate the listener list while other threads may add or remove
 * listeners.
 */
package app.metronome;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;

import app.metronome.core.engine.listener.Listener;
import app.metronome.core.engine.model.Bar;
import app.metronome.core.engine.model.Beat;
import app.metronome.core.engine.model.Note;
import app.metronome.core.engine.model.Pattern;
import app.metronome.core.engine.model.RhythmType;
import app.metronome.core.engine.model.Sound;
import app.metronome.core.engine.model.SoundEffect;
import com.tallavia.guitarmusic.R;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetronomeManager {
    /**
     * Filled by createRhythmTypes in catalog order; findRhythmType searches it linearly by id, and
     * initDefaults treats index 0 as the default.
     */
    public List<RhythmType> rhythmTypes = new ArrayList<>();

    /**
     * Null until createSoundEffects runs, so findSoundEffect and initDefaults depend on initialize
     * having been called.
     */
    public List<SoundEffect> soundEffects;

    /**
     * One pool shared by every sample; the constructor allows at most 20 streams to sound at once.
     */
    public SoundPool soundPool;

    /**
     * Maps an asset path to the sample id SoundPool returned for it. loadSample fills it, and the
     * playback code reads it by the note's sound path; a path whose load threw IOException has no
     * entry.
     */
    public Map<String, Integer> soundIds = new HashMap<>();

    /**
     * Current rhythm type. createRhythmTypes sets it to the first catalog entry, loadConfig
     * replaces it with the saved id when that id is in the catalog, and setBeatCount uses its note
     * count for new beats.
     */
    public RhythmType rhythmType;

    /**
     * Current sound effect, chosen the same way as rhythmType: first catalog entry, then the saved
     * id if found. createNote and initNote read it.
     */
    public SoundEffect soundEffect;

    /**
     * A single Timer carries every note task, so one cancel silences the whole pattern.
     */
    public Timer timer;

    public boolean playing;

    public SharedPreferences preferences;

    /**
     * The pattern being edited and played. setBeatCount walks every bar, but playback and the
     * per-beat edits read only bar 0.
     */
    public Pattern config;

    /**
     * CopyOnWriteArrayList, so the for-each loops on the Timer thread do not throw
     * ConcurrentModificationException when a listener is added or removed at the same time.
     */
    public List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Process-wide instance created lazily by getInstance.
     */
    public static MetronomeManager instance;

    public Context context;

    /**
     * Set at the end of initialize so that catalogs and samples are built and loaded only once.
     */
    public boolean initialized;

    /**
     * Opens the private preferences file and creates the SoundPool on the music stream with
     * sample-rate quality 0. Catalogs and config are not built here; initialize does that later.
     */
    public MetronomeManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("metronome_share_v2", Context.MODE_PRIVATE);

        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * 添加拍子事件监听器
     */
    public void addListener(Listener listener) {
        // Duplicates are detected with equals and ignored, so a listener that is already
        // registered gets no second replay.
        if (!listeners.contains(listener)) {
            listeners.add(listener);

            // Replays the current state to the new listener right away so it can render without
            // waiting for the next change. config must already be loaded here, which is why
            // initialize comes first.
            if (playing) {
                listener.onStarted(config);
            } else {
                listener.onStopped(config);
            }

            listener.onBpmChanged(config);
            listener.onSoundEffectChanged(config, soundEffect);
            listener.onBeatCountChanged(config, config.getBeatCount());
            listener.onRhythmTypeChanged(config, rhythmType);
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(Listener listener) {
        // No callback is sent on removal; a task already iterating the list may still call this
        // listener once.
        listeners.remove(listener);
    }

    public Pattern getConfig() {
        return config;
    }

    public RhythmType getRhythmType() {
        return rhythmType;
    }

    public SoundEffect getSoundEffect() {
        return soundEffect;
    }

    public List<RhythmType> getRhythmTypes() {
        return rhythmTypes;
    }

    public List<SoundEffect> getSoundEffects() {
        return soundEffects;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Synchronized so two first calls cannot build two managers. Only the context from the first
     * call is kept; contexts passed later are ignored.
     */
    public static synchronized MetronomeManager getInstance(Context context) {
        if (instance == null) {
            instance = new MetronomeManager(context);
        }

        Log.e("peace", "MetronomeManager getInstance=" + instance);
        return instance;
    }

    /**
     * Writes the whole pattern as JSON under the key loadConfig reads. commit writes synchronously
     * on the calling thread.
     */
    public void saveConfig() {
        preferences.edit()
                .putString("config-temp", new Gson().toJson(config))
                .commit();
    }

    /**
     * Resizes every bar to beatCount beats. An equal count returns at once, with no notification
     * and no save. Example: going from 4 to 6 appends beats at indexes 4 and 5, each with as many
     * notes as the current rhythm type has note indexes; going from 6 to 4 drops beats 5 and 4.
     */
    public void setBeatCount(int beatCount) {
        if (config.getBeatCount() == beatCount) {
            return;
        }

        config.setBeatCount(beatCount);

        for (Bar bar : config.getBars()) {
            // A bar from createConfig or from JSON can carry no beats list; an empty one is set
            // first so the size checks below work.
            if (bar.getBeats() == null) {
                bar.setBeats(new ArrayList<>());
            }

            for (int i = bar.getBeats().size() - 1; i > beatCount - 1; i--) {
                config.getBars().get(0).getBeats().remove(i);
            }

            // Grows the bar. The loop starts at the current size, so existing beats keep their
            // notes and only the missing positions get new beats.
            if (bar.getBeats().size() < beatCount) {
                for (int i = bar.getBeats().size(); i < beatCount; i++) {
                    Beat beat = new Beat();
                    beat.setNotes(new ArrayList<>());
                    // New beats take the pattern's rhythm id together with the note count of the
                    // rhythmType field; setRhythmType updates both at once, so they describe the
                    // same type.
                    beat.setRhythmTypeId(config.getRhythmTypeId());

                    for (int j = 0; j < rhythmType.getNoteIndexes().length; j++) {
                        // i is the beat's position, so createNote can apply the accent rule, e.g.
                        // with beatCount 6 the new beat at index 3 gets the accented sound.
                        Note note = createNote(i, j);
                        beat.getNotes().add(note);
                    }

                    bar.getBeats().add(beat);
                }
            } else if (bar.getBeats().size() > beatCount) {
                // Removes from the end downward so the indexes still to visit stay valid after
                // each removal.
                for (int i = bar.getBeats().size() - 1; i >= beatCount; i--) {
                    bar.getBeats().remove(i);
                }
            }
        }

        // Listeners hear the new count only after every bar has been resized.
        for (Listener listener : listeners) {
            listener.onBeatCountChanged(config, beatCount);
        }

        // Scheduled times and the repeat period are fixed when tasks are scheduled, so a running
        // pattern has to be rebuilt to follow the new beat count.
        if (isPlaying()) {
            stopPlayback();
            startPlayback();
        }

        saveConfig();
    }

    /**
     * Unlike setBeatCount, an unchanged bpm still reaches saveConfig; only the notification and
     * restart are skipped.
     */
    public void setBpm(int bpm) {
        if (bpm != config.getBpm()) {
            config.setBpm(bpm);

            for (Listener listener : listeners) {
                listener.onBpmChanged(config);
            }

            if (isPlaying()) {
                stopPlayback();
                startPlayback();
            }
        }

        saveConfig();
    }

    /**
     * Sets the same rhythm on every beat of bar 0, overriding any per-beat choice. Notes that fit
     * the new count keep their sound and volume; only added notes get defaults. setBeatRhythm
     * saves on each call, so preferences are written once per beat and once more at the end.
     */
    public void setRhythmType(RhythmType rhythmType) {
        this.rhythmType = rhythmType;
        config.setRhythmTypeId(rhythmType.getId());

        for (int i = 0; i < config.getBars().get(0).getBeats().size(); i++) {
            Beat beat = config.getBars().get(0).getBeats().get(i);
            setBeatRhythm(i, beat, rhythmType);
        }

        for (Listener listener : listeners) {
            listener.onRhythmTypeChanged(config, rhythmType);
        }

        if (isPlaying()) {
            stopPlayback();
            startPlayback();
        }

        saveConfig();
    }

    /**
     * Reassigns every note's sound in bar 0 by its position but passes applyVolume false, so any
     * volumes already set on the notes stay.
     */
    public void setSoundEffect(SoundEffect soundEffect) {
        this.soundEffect = soundEffect;
        config.setSoundEffectId(soundEffect.getId());

        for (int i = 0; i < config.getBars().get(0).getBeats().size(); i++) {
            Beat beat = config.getBars().get(0).getBeats().get(i);
            for (int j = 0; j < beat.getNotes().size(); j++) {
                Note note = beat.getNotes().get(j);
                applyNoteSound(note, i, j, false, soundEffect);
            }
        }

        for (Listener listener : listeners) {
            listener.onSoundEffectChanged(config, soundEffect);
        }

        if (isPlaying()) {
            stopPlayback();
            startPlayback();
        }

        saveConfig();
    }

    /**
     * 创建音符
     *
     * @param beatIndex 拍号，第几拍，从0开始计数
     * @param noteIndex 音符号，第几个音符，从0开始
     */
    public final Note createNote(int beatIndex, int noteIndex) {
        // The note gets both sound and volume from the current soundEffect field, according to its
        // position in the bar.
        Note note = new Note();
        applyNoteSound(note, beatIndex, noteIndex, true, soundEffect);

        return note;
    }

    /**
     * 根据音符位置设置音色，applyVolume 为 true 时同时设置音量
     */
    public final void applyNoteSound(Note note, int beatIndex, int noteIndex, boolean applyVolume, SoundEffect soundEffect) {
        // Accent rule: the first note of beat 0 is accented, and so is the first note of the
        // middle beat when beatCount is even. Example: with 4 beats, beats 0 and 2 are accented;
        // with 3 beats only beat 0 is, because 3 % 2 is 1.
        if (beatIndex == 0 && noteIndex == 0
                || (noteIndex == 0 && config.getBeatCount() % 2 == 0 && beatIndex == config.getBeatCount() / 2)) {
            note.setSound(soundEffect.getSounds().get(0));
            if (applyVolume) {
                note.setVolume(1f);
            }
        } else if (noteIndex > 0) {
            if (soundEffect.getSounds().size() > 2) {
                note.setSound(soundEffect.getSounds().get(2));
            } else if (soundEffect.getSounds().size() > 1) {
                note.setSound(soundEffect.getSounds().get(1));
            } else {
                note.setSound(soundEffect.getSounds().get(0));
            }
            if (applyVolume) {
                note.setVolume(0.4f);
            }
        } else {
            // Remaining downbeats use the second sound if there is one, at volume 0.7.
            if (soundEffect.getSounds().size() > 1) {
                note.setSound(soundEffect.getSounds().get(1));
            } else {
                note.setSound(soundEffect.getSounds().get(0));
            }
            if (applyVolume) {
                note.setVolume(0.7f);
            }
        }

        // Human effects count aloud, so the sound becomes the sample for this beat number while
        // the volume chosen above stays. beatIndex must be below the effect's sound count, 16 for
        // each human effect in the catalog, or get throws IndexOutOfBoundsException.
        if (soundEffect.isHuman()) {
            note.setSound(soundEffect.getSounds().get(beatIndex));
        }
    }

    /**
     * 设置每拍的节奏型
     */
    public void setBeatRhythm(int beatIndex, Beat beat, RhythmType rhythmType) {
        // Resizes the beat's note list to the rhythm's note-index count, first trimming from the
        // end and then appending notes from createNote. Example: from id 108 (four indexes) to id
        // 109 (two) removes notes 3 and 2 and keeps notes 0 and 1 unchanged.
        beat.setRhythmTypeId(rhythmType.getId());

        for (int i = beat.getNotes().size() - 1; i >= rhythmType.getNoteIndexes().length; i--) {
            beat.getNotes().remove(i);
        }

        for (int i = beat.getNotes().size(); i < rhythmType.getNoteIndexes().length; i++) {
            beat.getNotes().add(createNote(beatIndex, i));
        }

        saveConfig();
    }

    /**
     * Plays one loaded sample at full volume on both channels, priority 5, no loop, normal rate.
     * The path must be one that loadSample loaded, because the looked-up Integer is unboxed.
     */
    public void playSound(String samplePath) {
        soundPool.play(soundIds.get(samplePath), 1f, 1f, 5, 0, 1f);
    }

    public void startPlayback() {
        // Milliseconds per beat; 120 bpm gives 500.
        float beatDuration = 60000f / config.getBpm();

        // A cancelled Timer cannot take new tasks, so a fresh one is always created after the old
        // one is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // 每个音符以一小节的时长为周期重复播放
        long period = (long) (60000d / config.getBpm() * config.getBeatCount());
        for (int i = 0; i < config.getBars().get(0).getBeats().size(); i++) {
            Beat beat = config.getBars().get(0).getBeats().get(i);
            // Looked up per beat because setBeatRhythm and copyBeat can give beats different
            // rhythm types.
            RhythmType rhythmType = findRhythmType(beat.getRhythmTypeId());

            for (int j = 0; j < beat.getNotes().size(); j++) {
                final int beatIndex = i;
                final Note note = beat.getNotes().get(j);

                // Only notes that have a matching note index in their beat's rhythm type are
                // scheduled; any extra notes stay silent.
                if (rhythmType.getNoteIndexes().length > j) {
                    // Offset into the bar is the beat start plus the note's slot fraction of a
                    // beat. Example at 120 bpm, beat 1, id 104 (fullCount 3, indexes 1 and 2):
                    // note 0 at 500 + 500/3 = 666 ms, note 1 at 500 + 1000/3 = 833 ms, both
                    // truncated to long.
                    long time = (long) (beatIndex * beatDuration + 1f * rhythmType.getNoteIndexes()[j] * beatDuration / rhythmType.getFullCount());
                    note.setPlayTime(time);
                    // Timer.schedule with a period repeats with fixed delay, each run timed from
                    // the actual start of the one before it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread and fires once per scheduled note, so a
                            // beat with three notes reports the same beatIndex three times per
                            // bar.
                            for (Listener listener : listeners) {
                                listener.onBeat(config, beatIndex);
                            }

                            // The note's volume is applied to both the left and right channel.
                            soundPool.play(soundIds.get(note.getSound().getPath()), note.getVolume(), note.getVolume(), 5, 0, 1f);
                        }
                    }, time, period);
                }
            }
        }

        // playing becomes true only after every task has been scheduled.
        playing = true;
        for (Listener listener : listeners) {
            listener.onStarted(config);
        }
    }

    /**
     * Cancels every note task at once. The cancelled timer stays in the field until startPlayback
     * replaces it, and listeners hear onStopped even when nothing was playing.
     */
    public void stopPlayback() {
        if (timer != null) {
            timer.cancel();
        }

        playing = false;
        for (Listener listener : listeners) {
            listener.onStopped(config);
        }
    }

    /**
     * Synchronized together with the initialized flag, so a second call returns without work.
     * Catalogs come before loadConfig because it resolves saved ids against them and its default
     * path reads rhythmType and soundEffect.
     */
    public synchronized void initialize() {
        if (!initialized) {
            createSoundEffects();
            createRhythmTypes();

            // 从上次保存的状态中取得当前应该显示的状态
            loadConfig();

            initialized = true;
        }
    }

    /**
     * 恢复默认设置
     */
    public void initDefaults() {
        // Each setter here notifies listeners, restarts playback if it is running, and saves, so a
        // reset produces one full round of callbacks per setting.
        setBpm(120);

        setBeatCount(4);

        setRhythmType(rhythmTypes.get(0));
        setSoundEffect(soundEffects.get(0));

        // setSoundEffect leaves volumes as they were, so this pass resets every note's volume to
        // the accent pattern.
        for (int i = 0; i < config.getBars().get(0).getBeats().size(); i++) {
            Beat beat = config.getBars().get(0).getBeats().get(i);
            for (int j = 0; j < beat.getNotes().size(); j++) {
                final Note note = beat.getNotes().get(j);

                initNote(note, i, j);
            }
        }
    }

    /**
     * 执行每拍的初始化
     *
     * @param beatIndex 拍号，第几拍，从0开始计数
     * @param noteIndex 音符号，第几个音符，从0开始
     */
    public final void initNote(Note note, int beatIndex, int noteIndex) {
        // Same accent rule as applyNoteSound, but only volume is reset; the sound changes only for
        // human effects, to the sample for this beat number.
        SoundEffect effect = soundEffect;
        if (beatIndex == 0 && noteIndex == 0
                || (noteIndex == 0 && config.getBeatCount() % 2 == 0 && beatIndex == config.getBeatCount() / 2)) {
            note.setVolume(1f);
        } else if (noteIndex > 0) {
            note.setVolume(0.4f);
        } else {
            note.setVolume(0.7f);
        }

        if (effect.isHuman()) {
            note.setSound(effect.getSounds().get(beatIndex));
        }
    }

    /**
     * The destination beat takes the source's rhythm id and a copy of its notes, and playback
     * restarts so the copy is heard.
     */
    public void copyBeat(Beat dstBeat, Beat srcBeat, int index) {
        // Notes are rebuilt from sound and volume only, so later edits to one beat's notes do not
        // reach the other beat; the Sound objects themselves are shared.
        dstBeat.setRhythmTypeId(srcBeat.getRhythmTypeId());
        List<Note> notes = new ArrayList<>();
        for (Note srcNote : srcBeat.getNotes()) {
            Note note = new Note();
            note.setSound(srcNote.getSound());
            note.setVolume(srcNote.getVolume());
            notes.add(note);
        }
        dstBeat.setNotes(notes);

        for (Listener listener : listeners) {
            // index is passed to listeners as given; this method does not use it to find dstBeat.
            listener.onBeatCopied(config, index, dstBeat);
        }

        if (isPlaying()) {
            stopPlayback();
            startPlayback();
        }

        saveConfig();
    }

    /**
     * The new pattern takes the current rhythm and effect ids and the given bpm, with one Bar
     * whose beats are filled in later by setBeatCount. Arrays.asList gives a fixed-size list, so
     * bars cannot be added or removed later, though each bar's beats can still change.
     */
    public final Pattern createConfig(int bpm) {
        Pattern newTempo = new Pattern();
        newTempo.setRhythmTypeId(rhythmType.getId());
        newTempo.setSoundEffectId(soundEffect.getId());

        newTempo.setBpm(bpm);
        newTempo.setBars(Arrays.asList(
                new Bar()
        ));

        return newTempo;
    }

    /**
     * Linear search by Long equals; returns null when no entry matches, including when the id is
     * null.
     */
    public RhythmType findRhythmType(Long rhythmTypeId) {
        for (RhythmType type : rhythmTypes) {
            if (type.getId().equals(rhythmTypeId)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Same linear lookup over soundEffects, returning null when no id matches.
     */
    public SoundEffect findSoundEffect(Long soundEffectId) {
        for (SoundEffect soundEffect : soundEffects) {
            if (soundEffect.getId().equals(soundEffectId)) {
                return soundEffect;
            }
        }

        return null;
    }

    public final void loadConfig() {
        // A missing key yields the empty default, which skips parsing and leads to the default
        // pattern below.
        String content = preferences.getString("config-temp", "");
        if (!TextUtils.isEmpty(content)) {
            try {
                config = new Gson().fromJson(content, Pattern.class);
                // JSON without bars is treated as unusable and discarded. A saved id that no
                // longer exists in a catalog leaves the default that createRhythmTypes or
                // createSoundEffects chose.
                if (config.getBars() != null) {
                    RhythmType configRhythmType = findRhythmType(config.getRhythmTypeId());
                    if (configRhythmType != null) {
                        rhythmType = configRhythmType;
                    }

                    SoundEffect configSoundEffect = findSoundEffect(config.getSoundEffectId());
                    if (configSoundEffect != null) {
                        soundEffect = configSoundEffect;
                    }
                } else {
                    config = null;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // Default pattern: 120 bpm, then setBeatCount(4) builds the beats, notifies listeners and
        // saves, so the defaults are written at once.
        if (config == null) {
            // 没有可用的保存配置时创建默认配置
            config = createConfig(120);
            if (config != null) {
                setBeatCount(4);
            }
        }
    }

    /**
     * Builds 15 rhythm types with ids 100 to 114. fullCount splits a beat into equal slots and
     * noteIndexes lists the slots that sound; e.g. id 105 (fullCount 3, indexes 0 and 2) sounds at
     * the start and two thirds into the beat. The first type becomes the current one.
     */
    public final void createRhythmTypes() {
        RhythmType rhythmType = new RhythmType();
        rhythmType.setFullCount(1);
        rhythmType.setNoteIndexes(new int[]{0});
        rhythmType.setId(100L);
        rhythmType.setIconWhite(R.drawable.xifen4_1);
        rhythmType.setIconBlack(R.drawable.xifen4_1_white);
        rhythmTypes.add(rhythmType);
        this.rhythmType = rhythmType;

        RhythmType rhythmType_2 = new RhythmType();
        rhythmType_2.setFullCount(2);
        rhythmType_2.setNoteIndexes(new int[]{0, 1});
        rhythmType_2.setId(101L);
        rhythmType_2.setIconWhite(R.drawable.xifen4_2);
        rhythmType_2.setIconBlack(R.drawable.xifen4_2_white);
        rhythmTypes.add(rhythmType_2);

        RhythmType rhythmType_3 = new RhythmType();
        rhythmType_3.setFullCount(2);
        rhythmType_3.setNoteIndexes(new int[]{1});
        rhythmType_3.setId(102L);
        rhythmType_3.setIconWhite(R.drawable.xifen4_3);
        rhythmType_3.setIconBlack(R.drawable.xifen4_3_white);
        rhythmTypes.add(rhythmType_3);

        RhythmType rhythmType_4 = new RhythmType();
        rhythmType_4.setFullCount(3);
        rhythmType_4.setNoteIndexes(new int[]{0, 1, 2});
        rhythmType_4.setId(103L);
        rhythmType_4.setIconWhite(R.drawable.xifen4_4);
        rhythmType_4.setIconBlack(R.drawable.xifen4_4_white);
        rhythmTypes.add(rhythmType_4);

        RhythmType rhythmType_5 = new RhythmType();
        rhythmType_5.setFullCount(3);
        rhythmType_5.setNoteIndexes(new int[]{1, 2});
        rhythmType_5.setId(104L);
        rhythmType_5.setIconWhite(R.drawable.xifen4_5);
        rhythmType_5.setIconBlack(R.drawable.xifen4_5_white);
        rhythmTypes.add(rhythmType_5);

        RhythmType rhythmType_6 = new RhythmType();
        rhythmType_6.setFullCount(3);
        rhythmType_6.setNoteIndexes(new int[]{0, 2});
        rhythmType_6.setId(105L);
        rhythmType_6.setIconWhite(R.drawable.xifen4_6);
        rhythmType_6.setIconBlack(R.drawable.xifen4_6_white);
        rhythmTypes.add(rhythmType_6);

        RhythmType rhythmType_7 = new RhythmType();
        rhythmType_7.setFullCount(3);
        rhythmType_7.setNoteIndexes(new int[]{0, 1});
        rhythmType_7.setId(106L);
        rhythmType_7.setIconWhite(R.drawable.xifen4_7);
        rhythmType_7.setIconBlack(R.drawable.xifen4_7_white);
        rhythmTypes.add(rhythmType_7);

        RhythmType rhythmType_8 = new RhythmType();
        rhythmType_8.setFullCount(3);
        rhythmType_8.setNoteIndexes(new int[]{1});
        rhythmType_8.setId(107L);
        rhythmType_8.setIconWhite(R.drawable.xifen4_8);
        rhythmType_8.setIconBlack(R.drawable.xifen4_8_white);
        rhythmTypes.add(rhythmType_8);

        RhythmType rhythmType_9 = new RhythmType();
        rhythmType_9.setFullCount(4);
        rhythmType_9.setNoteIndexes(new int[]{0, 1, 2, 3});
        rhythmType_9.setId(108L);
        rhythmType_9.setIconWhite(R.drawable.xifen4_9);
        rhythmType_9.setIconBlack(R.drawable.xifen4_9_white);
        rhythmTypes.add(rhythmType_9);

        RhythmType rhythmType_10 = new RhythmType();
        rhythmType_10.setFullCount(4);
        rhythmType_10.setNoteIndexes(new int[]{1, 3});
        rhythmType_10.setId(109L);
        rhythmType_10.setIconWhite(R.drawable.xifen4_10);
        rhythmType_10.setIconBlack(R.drawable.xifen4_10_white);
        rhythmTypes.add(rhythmType_10);

        RhythmType rhythmType_11 = new RhythmType();
        rhythmType_11.setFullCount(4);
        rhythmType_11.setNoteIndexes(new int[]{0, 1, 2});
        rhythmType_11.setId(110L);
        rhythmType_11.setIconWhite(R.drawable.xifen4_11);
        rhythmType_11.setIconBlack(R.drawable.xifen4_11_white);
        rhythmTypes.add(rhythmType_11);

        RhythmType rhythmType_12 = new RhythmType();
        rhythmType_12.setFullCount(4);
        rhythmType_12.setNoteIndexes(new int[]{0, 2, 3});
        rhythmType_12.setId(111L);
        rhythmType_12.setIconWhite(R.drawable.xifen4_12);
        rhythmType_12.setIconBlack(R.drawable.xifen4_12_white);
        rhythmTypes.add(rhythmType_12);

        RhythmType rhythmType_13 = new RhythmType();
        rhythmType_13.setFullCount(4);
        rhythmType_13.setNoteIndexes(new int[]{0, 3});
        rhythmType_13.setId(112L);
        rhythmType_13.setIconWhite(R.drawable.xifen4_13);
        rhythmType_13.setIconBlack(R.drawable.xifen4_13_white);
        rhythmTypes.add(rhythmType_13);

        RhythmType rhythmType_14 = new RhythmType();
        rhythmType_14.setFullCount(4);
        rhythmType_14.setNoteIndexes(new int[]{0, 1});
        rhythmType_14.setId(113L);
        rhythmType_14.setIconWhite(R.drawable.xifen4_14);
        rhythmType_14.setIconBlack(R.drawable.xifen4_14_white);
        rhythmTypes.add(rhythmType_14);

        RhythmType rhythmType_15 = new RhythmType();
        rhythmType_15.setFullCount(4);
        rhythmType_15.setNoteIndexes(new int[]{0, 1, 3});
        rhythmType_15.setId(114L);
        rhythmType_15.setIconWhite(R.drawable.xifen4_15);
        rhythmType_15.setIconBlack(R.drawable.xifen4_15_white);
        rhythmTypes.add(rhythmType_15);
    }

    /**
     * Plain value holder; path is the key used in soundIds and at playback.
     */
    public final Sound createSound(String path, String name) {
        Sound sound = new Sound();
        sound.setName(name);
        sound.setPath(path);

        return sound;
    }

    /**
     * Rebuilds the list of 12 effects with ids 100 to 111 each time it is called: nine with three
     * sounds (accent, downbeat, subdivision) and three human effects with 16 sounds each, one per
     * beat number. The first effect becomes the current one.
     */
    public List<SoundEffect> createSoundEffects() {
        soundEffects = new ArrayList<>();

        // 架子鼓
        SoundEffect soundEffect_jiazigu = new SoundEffect();
        soundEffects.add(soundEffect_jiazigu);
        soundEffect_jiazigu.setName("架子鼓");
        soundEffect_jiazigu.setId(100L);
        soundEffect_jiazigu.setSoundCount(3);
        soundEffect_jiazigu.setSounds(new ArrayList<>());
        soundEffect_jiazigu.getSounds().add(createSound("assets/beat/jiazigu/01.wav", "架子鼓1"));
        soundEffect_jiazigu.getSounds().add(createSound("assets/beat/jiazigu/02.wav", "架子鼓2"));
        soundEffect_jiazigu.getSounds().add(createSound("assets/beat/jiazigu/03.wav", "架子鼓3"));
        this.soundEffect = soundEffect_jiazigu;

        SoundEffect soundEffect_niulin = new SoundEffect();
        soundEffects.add(soundEffect_niulin);
        soundEffect_niulin.setName("牛玲");
        soundEffect_niulin.setId(101L);
        soundEffect_niulin.setSoundCount(3);
        soundEffect_niulin.setSounds(new ArrayList<>());
        soundEffect_niulin.getSounds().add(createSound("assets/beat/niulin/01.wav", "牛玲1"));
        soundEffect_niulin.getSounds().add(createSound("assets/beat/niulin/02.wav", "牛玲2"));
        soundEffect_niulin.getSounds().add(createSound("assets/beat/niulin/03.wav", "牛玲3"));

        // 木鱼
        SoundEffect soundEffect_muyu = new SoundEffect();
        soundEffects.add(soundEffect_muyu);
        soundEffect_muyu.setName("木鱼");
        soundEffect_muyu.setId(102L);
        soundEffect_muyu.setSoundCount(3);
        soundEffect_muyu.setSounds(new ArrayList<>());
        soundEffect_muyu.getSounds().add(createSound("assets/beat/muyu/01.wav", "木鱼1"));
        soundEffect_muyu.getSounds().add(createSound("assets/beat/muyu/02.wav", "木鱼2"));
        soundEffect_muyu.getSounds().add(createSound("assets/beat/muyu/03.wav", "木鱼3"));

        // 木板
        SoundEffect soundEffect_muban = new SoundEffect();
        soundEffects.add(soundEffect_muban);
        soundEffect_muban.setName("木板");
        soundEffect_muban.setId(103L);
        soundEffect_muban.setSoundCount(3);
        soundEffect_muban.setSounds(new ArrayList<>());
        soundEffect_muban.getSounds().add(createSound("assets/beat/muban/01.wav", "木板1"));
        soundEffect_muban.getSounds().add(createSound("assets/beat/muban/02.wav", "木板2"));
        soundEffect_muban.getSounds().add(createSound("assets/beat/muban/03.wav", "木板3"));

        // 动感鼓
        SoundEffect soundEffect_donggangu = new SoundEffect();
        soundEffects.add(soundEffect_donggangu);
        soundEffect_donggangu.setName("动感鼓");
        soundEffect_donggangu.setId(104L);
        soundEffect_donggangu.setSoundCount(3);
        soundEffect_donggangu.setSounds(new ArrayList<>());
        soundEffect_donggangu.getSounds().add(createSound("assets/beat/donggangu/01.wav", "动感鼓1"));
        soundEffect_donggangu.getSounds().add(createSound("assets/beat/donggangu/02.wav", "动感鼓2"));
        soundEffect_donggangu.getSounds().add(createSound("assets/beat/donggangu/03.wav", "动感鼓3"));

        // 金属
        SoundEffect soundEffect_jinshu = new SoundEffect();
        soundEffects.add(soundEffect_jinshu);
        soundEffect_jinshu.setName("金属");
        soundEffect_jinshu.setId(105L);
        soundEffect_jinshu.setSoundCount(3);
        soundEffect_jinshu.setSounds(new ArrayList<>());
        soundEffect_jinshu.getSounds().add(createSound("assets/beat/jinshu/01.wav", "金属1"));
        soundEffect_jinshu.getSounds().add(createSound("assets/beat/jinshu/02.wav", "金属2"));
        soundEffect_jinshu.getSounds().add(createSound("assets/beat/jinshu/03.wav", "金属3"));

        // 深沉音
        SoundEffect soundEffect_shenchengyin = new SoundEffect();
        soundEffects.add(soundEffect_shenchengyin);
        soundEffect_shenchengyin.setName("深沉音");
        soundEffect_shenchengyin.setId(106L);
        soundEffect_shenchengyin.setSoundCount(3);
        soundEffect_shenchengyin.setSounds(new ArrayList<>());
        soundEffect_shenchengyin.getSounds().add(createSound("assets/beat/shenchengyin/01.wav", "深沉音1"));
        soundEffect_shenchengyin.getSounds().add(createSound("assets/beat/shenchengyin/02.wav", "深沉音2"));
        soundEffect_shenchengyin.getSounds().add(createSound("assets/beat/shenchengyin/03.wav", "深沉音3"));

        // 电子按键
        SoundEffect soundEffect_dianzianjian = new SoundEffect();
        soundEffects.add(soundEffect_dianzianjian);
        soundEffect_dianzianjian.setName("电子按键");
        soundEffect_dianzianjian.setId(107L);
        soundEffect_dianzianjian.setSoundCount(3);
        soundEffect_dianzianjian.setSounds(new ArrayList<>());
        soundEffect_dianzianjian.getSounds().add(createSound("assets/beat/dianzianjian/01.wav", "电子按键1"));
        soundEffect_dianzianjian.getSounds().add(createSound("assets/beat/dianzianjian/02.wav", "电子按键2"));
        soundEffect_dianzianjian.getSounds().add(createSound("assets/beat/dianzianjian/03.wav", "电子按键3"));

        // 电子琴
        SoundEffect soundEffect_dianziqin = new SoundEffect();
        soundEffects.add(soundEffect_dianziqin);
        soundEffect_dianziqin.setName("电子琴");
        soundEffect_dianziqin.setId(108L);
        soundEffect_dianziqin.setSoundCount(3);
        soundEffect_dianziqin.setSounds(new ArrayList<>());
        soundEffect_dianziqin.getSounds().add(createSound("assets/beat/dianziqin/01.wav", "电子琴1"));
        soundEffect_dianziqin.getSounds().add(createSound("assets/beat/dianziqin/02.wav", "电子琴2"));
        soundEffect_dianziqin.getSounds().add(createSound("assets/beat/dianziqin/03.wav", "电子琴3"));

        // 男声
        SoundEffect soundEffect_nansheng = new SoundEffect();
        soundEffects.add(soundEffect_nansheng);
        // Marked human so the beat-indexed sound replaces the accent choice in applyNoteSound and
        // initNote.
        soundEffect_nansheng.setHuman(true);
        soundEffect_nansheng.setName("人声男");
        soundEffect_nansheng.setId(109L);
        soundEffect_nansheng.setSoundCount(1);
        soundEffect_nansheng.setSounds(new ArrayList<>());
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male1.wav", "男声1"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male2.wav", "男声2"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male3.wav", "男声3"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male4.wav", "男声4"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male5.wav", "男声5"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male6.wav", "男声6"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male7.wav", "男声7"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male8.wav", "男声8"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male9.wav", "男声9"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male10.wav", "男声10"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male11.wav", "男声11"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male12.wav", "男声12"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male13.wav", "男声13"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male14.wav", "男声14"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male15.wav", "男声15"));
        soundEffect_nansheng.getSounds().add(createSound("assets/beat/nansheng/male16.wav", "女男声16"));

        // 女声
        SoundEffect soundEffect_nvsheng = new SoundEffect();
        soundEffects.add(soundEffect_nvsheng);
        soundEffect_nvsheng.setHuman(true);
        soundEffect_nvsheng.setName("人声女");
        soundEffect_nvsheng.setId(110L);
        soundEffect_nvsheng.setSoundCount(1);
        soundEffect_nvsheng.setSounds(new ArrayList<>());
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/1.mp3", "女声1"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/2.mp3", "女声2"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/3.mp3", "女声3"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/4.mp3", "女声4"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/5.mp3", "女声5"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/6.mp3", "女声6"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/7.mp3", "女声7"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/8.mp3", "女声8"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/9.mp3", "女声9"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/10.mp3", "女声10"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/11.mp3", "女声11"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/12.mp3", "女声12"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/13.mp3", "女声13"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/14.mp3", "女声14"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/15.mp3", "女声15"));
        soundEffect_nvsheng.getSounds().add(createSound("assets/beat/rensheng/16.mp3", "女声16"));

        // 英语
        SoundEffect soundEffect_yingwennan = new SoundEffect();
        soundEffects.add(soundEffect_yingwennan);
        soundEffect_yingwennan.setHuman(true);
        soundEffect_yingwennan.setName("人声英语");
        soundEffect_yingwennan.setId(111L);
        soundEffect_yingwennan.setSoundCount(1);
        soundEffect_yingwennan.setSounds(new ArrayList<>());
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/one.wav", "英文1"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/two.wav", "英文2"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/three.wav", "英文3"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/four.wav", "英文4"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/five.wav", "英文5"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/six.wav", "英文6"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/seven.wav", "英文7"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/eight.wav", "英文8"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/nine.wav", "英文9"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/ten.wav", "英文10"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/eleven.wav", "英文11"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/twelve.wav", "英文12"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/thirteen.wav", "英文13"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/fourteen.wav", "英文14"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/fifteen.wav", "英文15"));
        soundEffect_yingwennan.getSounds().add(createSound("assets/beat/yinwennan/sixteen.wav", "英文16"));

        // Loads all 75 samples (nine effects times 3 plus three times 16) into the pool at
        // initialization. SoundPool.load works asynchronously, so a sample may not yet be ready
        // when it is first played.
        for (SoundEffect sef : soundEffects) {
            for (Sound sound : sef.getSounds()) {
                loadSample(sound.getPath());
            }
        }

        return soundEffects;
    }

    /**
     * openNonAssetFd resolves the path from the root of the application package, which is why
     * catalog paths carry the assets/ prefix. The descriptor is closed once load has taken it, and
     * an IOException is only printed, leaving no soundIds entry for that path.
     */
    public void loadSample(String path) {
        try {
            AssetFileDescriptor descriptor = context.getAssets().openNonAssetFd(path);
            int id = soundPool.load(descriptor, 5);
            descriptor.close();
            soundIds.put(path, id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
