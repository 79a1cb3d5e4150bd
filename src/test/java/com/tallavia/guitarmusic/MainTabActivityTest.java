/*
 * Drives the tab host activity under Robolectric and checks its chords and metronome tabs. Tabs
 * are switched by clicking tab bar entries found by their text. The chords test reads the note-on
 * messages that `MidiDriver.getInstance().messages()` returns. The metronome test clicks buttons
 * and icons found by walking the view tree, then rebuilds the `MetronomeManager` singleton to
 * check that its settings come back. `setUp` clears both singletons so the managers are built by
 * the test that uses them.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sltz.peace.metrosdk.view.MetronomeView;
import com.tallavia.guitarmusic.activity.MainTabActivity;
import com.tallavia.guitarmusic.fragment.ChordsFragment;
import com.tallavia.guitarmusic.fragment.MetronomeFragment;

import org.billthefarmer.mididriver.MidiDriver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.metronome.MetronomeManager;
import app.metronome.core.engine.model.Beat;
import app.midi.MidiPlayer;

/** The community app's tab host with its chords and metronome tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newSession();
        // Nulling the static instances means the next `getInstance` calls, like the restart check
        // further down, start from fresh managers and not from state left by an earlier test.
        MetronomeManager.instance = null;
        MidiPlayer.instance = null;
    }

    /**
     * Scans only the tab bar's direct children, casting each to `TextView`, and returns the first
     * one whose text equals the title. A non-`TextView` child before the match fails the cast. No
     * match fails the test with an `AssertionError` that names the title.
     */
    private static TextView tab(MainTabActivity activity, String title) {
        ViewGroup bar = activity.findViewById(R.id.tabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView tab = (TextView) bar.getChildAt(i);
            if (tab.getText().toString().equals(title)) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void eachTabButtonShowsItsFragmentAndTellsItOnce() throws Exception {
        // `setup()` takes the activity through create, start and resume, so its fragments list is
        // filled before it is read.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Positions 3 and 4 are where the chords and metronome fragments sit in the activity's
        // list; the casts fail if that order changes.
        ChordsFragment chords = (ChordsFragment) activity.fragments.get(3);
        MetronomeFragment metronome = (MetronomeFragment) activity.fragments.get(4);
        // Clicking one tab must leave the other fragment both hidden and not inited, so a fragment
        // is initialised only when its own tab is first shown.
        tab(activity, "和弦").performClick();
        assertTrue(chords.isVisible());
        assertTrue(chords.inited);
        assertFalse(metronome.isVisible());
        assertFalse(metronome.inited);

        tab(activity, "节拍器").performClick();
        assertTrue(metronome.isVisible());
        assertTrue(metronome.inited);
        assertFalse(chords.isVisible());
        assertTrue(tab(activity, "节拍器").isSelected());
    }

    @Test
    public void theChordsGridShowsTheHotChordsAndPlayingOneSendsItsNotes() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tab(activity, "和弦").performClick();
        // The grid is looked up in the chords fragment's view, and its adapter may not be attached
        // yet when the click returns, so the test polls until it is.
        final RecyclerView grid = activity.fragments.get(3).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals(30, grid.getAdapter().getItemCount());
        // The holder is created and bound by hand for position 0 with view type 0, so nothing
        // depends on the grid being laid out.
        RecyclerView.ViewHolder card = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(card, 0);
        assertEquals("C", ((TextView) card.itemView.findViewById(R.id.chordNameTv)).getText().toString());

        // Counting earlier note-ons first lets the check ignore notes sent before the play click,
        // whatever else the driver has recorded.
        final int before = noteOns().size();
        card.itemView.findViewById(R.id.playBtn).performClick();
        // Ten note-ons are expected: five sounding strings, each played once per pass, for two
        // passes.
        idleUntil(() -> noteOns().size() == before + 10);
        // C: the sixth string is muted; strings five to one, slowly, then swept
        List<Integer> notes = noteOns().subList(before, before + 10);
        // In MIDI numbering, 48, 52, 55, 60 and 64 are C3, E3, G3, C4 and E4, the same five notes
        // in the same low-to-high order in both passes.
        assertEquals(java.util.Arrays.asList(48, 52, 55, 60, 64, 48, 52, 55, 60, 64), notes);
    }

    /**
     * Keeps byte 1, the note number, of every message whose upper status nibble is 0x90, which is
     * a note-on on any channel. For example, 0x93 & 0xf0 is 0x90 and counts, while a 0x80 note-off
     * does not.
     */
    private static List<Integer> noteOns() {
        List<Integer> notes = new ArrayList<>();
        for (byte[] message : MidiDriver.getInstance().messages()) {
            if ((message[0] & 0xf0) == 0x90) {
                notes.add((int) message[1]);
            }
        }
        return notes;
    }

    @Test
    public void theMetronomeStartsStopsAndKeepsItsSettings() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tab(activity, "节拍器").performClick();
        MetronomeView view = activity.findViewById(R.id.metroView);
        MetronomeManager manager = MetronomeManager.getInstance(activity);
        // Only the first `Button` whose text is exactly the start label is used. The same button's
        // text must flip to the stop label while playing.
        Button start = findButton(view, "开始");
        start.performClick();
        assertTrue(manager.isPlaying());
        assertEquals("停止", start.getText().toString());
        start.performClick();
        assertFalse(manager.isPlaying());

        // The three plus buttons are taken by their depth-first position in the metronome view.
        // After one click each, the tempo is one higher, the beat count reads 5 and the sound
        // effect is the one named here, so reordering the buttons breaks these checks.
        int bpm = manager.getConfig().getBpm();
        findButtons(view, "+").get(0).performClick();
        findButtons(view, "+").get(1).performClick();
        findButtons(view, "+").get(2).performClick();
        assertEquals(bpm + 1, manager.getConfig().getBpm());
        assertEquals(5, manager.getConfig().getBeatCount());
        assertEquals("牛玲", manager.getSoundEffect().getName());
        // the fourth rhythm: three notes a beat
        clickRhythm(view, 3);
        // The second beat of the first bar is used so that its notes' play times include one whole
        // beat before them.
        Beat beat = manager.getConfig().getBars().get(0).getBeats().get(1);
        assertEquals(3, beat.getNotes().size());
        // The notes' sound files come from the asset folder of the sound effect picked with the
        // third plus button.
        assertTrue(beat.getNotes().get(0).getSound().getPath().startsWith("assets/beat/niulin/"));
        manager.startPlayback();
        // at the new tempo a beat lasts 60000/121 ms, a third of it per note
        assertEquals((long) (60000f / (bpm + 1) + 60000f / (bpm + 1) / 3), beat.getNotes().get(1).getPlayTime());
        // a tempo change while playing is heard at once
        findButtons(view, "+").get(0).performClick();
        // Same formula with one more bpm. At 122 bpm: 491.80 + 163.93 ≈ 655.74, so 655. This shows
        // the existing `Beat` objects are retimed while playback runs.
        assertEquals((long) (60000f / (bpm + 2) + 60000f / (bpm + 2) / 3), beat.getNotes().get(1).getPlayTime());
        manager.stopPlayback();

        // Dropping the instance and calling `initialize` on a new one makes these values come from
        // what the manager stored, not from the object the clicks changed.
        MetronomeManager.instance = null;
        MetronomeManager restarted = MetronomeManager.getInstance(activity);
        restarted.initialize();
        assertEquals(bpm + 2, restarted.getConfig().getBpm());
        assertEquals(5, restarted.getConfig().getBeatCount());
        // 103 is the rhythm type id that the clicked fourth rhythm icon leaves stored.
        assertEquals(103L, (long) restarted.getRhythmType().getId());
        assertEquals("牛玲", restarted.getSoundEffect().getName());
    }

    /**
     * Passing null as the text matches every `ImageView` without reading any text. The index
     * counts them in depth-first order across the whole metronome view.
     */
    private static void clickRhythm(ViewGroup view, int index) {
        List<View> icons = new ArrayList<>();
        collect(view, icons, android.widget.ImageView.class, null);
        icons.get(index).performClick();
    }

    private static Button findButton(ViewGroup view, String text) {
        return findButtons(view, text).get(0);
    }

    /**
     * Casting is only valid because `collect` was given `Button.class`, so every collected view is
     * a `Button`. An empty result makes `findButton`'s `get(0)` throw `IndexOutOfBoundsException`.
     */
    private static List<Button> findButtons(ViewGroup view, String text) {
        List<View> found = new ArrayList<>();
        collect(view, found, Button.class, text);
        List<Button> buttons = new ArrayList<>();
        for (View v : found) {
            buttons.add((Button) v);
        }
        return buttons;
    }

    /**
     * Pre-order walk: a parent is tested before its children, and children left to right, which
     * fixes the indexes the tests use. A non-null text casts the matched view to `TextView`, so it
     * only works for types that extend `TextView`, as `Button` does.
     */
    private static void collect(View view, List<View> out, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, type, text);
            }
        }
    }
}
