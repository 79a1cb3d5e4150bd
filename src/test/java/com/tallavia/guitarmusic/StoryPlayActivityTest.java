/*
 * Robolectric tests of the story player, which loads a story's text from the test server, saves it
 * to the story's save path and plays its audio. ShadowMediaPlayer stands in for playback. The play
 * button's background drawable shows whether audio is playing (pause icon) or stopped (play icon).
 * setUp builds a fresh Story for each test; play() starts the activity with it as the "story"
 * extra.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sltz.base.util.FileUtils;
import com.tallavia.guitarmusic.bean.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.download.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class StoryPlayActivityTest {
    /**
     * Story shared by the tests. Its text and voice URLs point at the server, and its text is
     * saved into the app's cache dir.
     */
    private Story story;

    @Before
    public void setUp() throws Exception {
        String root = AppTestSupport.startServer();
        DownloadManager.instance = null;
        story = new Story();
        story.setTitle("吉他少年");
        story.setTextUrl(root + "/resource/story/1.txt");
        story.setVoiceUrl(root + "/resource/story/1.wav");
        story.setTextSavePath(RuntimeEnvironment.getApplication().getCacheDir() + "/story/1.txt");
    }

    private StoryPlayActivity play() {
        return Robolectric.buildActivity(StoryPlayActivity.class,
                new Intent().putExtra("story", story)).setup().get();
    }

    /**
     * Returns the resource id that the view's background was inflated from, so the play and pause
     * icons can be told apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsAndKeepsTheTextAndPlaysPausesAndSeeksTheAudio() throws Exception {
        // Robolectric's media player plays a minute for the story's audio
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(story.getVoiceUrl()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        final StoryPlayActivity activity = play();
        final TextView content = activity.findViewById(R.id.contentTv);
        idleUntil(() -> content.getText().length() > 0);
        assertEquals("吉他少年", ((TextView) activity.findViewById(R.id.head)).getText().toString());
        assertTrue(content.getText().toString().startsWith("从前有一个少年"));
        // The text shown must equal the copy saved at textSavePath.
        assertEquals(content.getText().toString(), FileUtils.readFile(story.getTextSavePath()));

        final Button play = activity.findViewById(R.id.play);
        // Playback starts without a click; the pause icon appears once it does.
        idleUntil(() -> background(play) == R.drawable.btn_pause_style);
        assertTrue(play.isEnabled());
        play.performClick();
        idleUntil(() -> background(play) == R.drawable.btn_play_style);

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Drags to 50 while playback reports 10. The assertion below shows that the drag's value,
        // not the bar's last progress, decides the seek.
        dragWhilePlaybackReports(seekBar, 50, 10);
        // Releasing the drag resumes playback, so the pause icon is back.
        assertEquals(R.drawable.btn_pause_style, background(play));
        // 50 from the drag, plus up to 5 units of slack for the two seconds played after release.
        assertTrue(String.valueOf(seekBar.getProgress()), seekBar.getProgress() >= 50 && seekBar.getProgress() <= 55);
        // The total time comes from the 60,000 ms duration registered above, shown as 1:00.
        assertEquals("1:00", ((TextView) activity.findViewById(R.id.totolTime)).getText().toString());
    }

    @Test
    public void withNoServerItShowsTheTextAndAudioErrors() throws Exception {
        // Deleting the saved copy forces a fetch, which fails with the server stopped.
        new File(story.getTextSavePath()).delete();
        AppTestSupport.stopServer();
        final StoryPlayActivity activity = play();
        final TextView loadingText = activity.findViewById(R.id.loadingText);
        idleUntil(() -> "读取故事内容失败".equals(loadingText.getText().toString()));
        idleUntil(() -> activity.findViewById(R.id.voiceLoadfail).getVisibility() == View.VISIBLE);
        assertEquals("加载音频资源失败！！", ShadowToast.getTextOfLatestToast());
        // The audio loading indicator is hidden once the failure view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.voiceload).getVisibility());
    }

    /** Drags the bar to the value while playback reports another, then lets it play on. */
    static void dragWhilePlaybackReports(SeekBar seekBar, int to, int reported) {
        // The listener is called directly, as a touch drag would call it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, to, true);
        // Stands for playback updating the bar in the middle of the drag. SeekBar calls the
        // listener here too, with fromUser false.
        seekBar.setProgress(reported);
        drag.onStopTrackingTouch(seekBar);
        // Runs two seconds of main-looper time so the seek and the progress updates after it take
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
