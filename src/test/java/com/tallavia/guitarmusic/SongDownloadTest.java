/*
 * Robolectric tests that drive the song list, the image viewer, the download button, the downloads
 * list and the About screen against the local test server whose root URL setUp keeps. Each test
 * builds its activities itself. Where a click starts another screen, the intent is taken from a
 * shadow's queue of started activities and the next activity is built from it. Background work is
 * mostly awaited with idleUntil on a visible result, such as a label's text or a drawable, rather
 * than on a fixed delay. setUp clears the download folder, the download singletons and the image
 * loader, so no test sees another's files or cache.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.SdcardUtil;
import com.tallavia.guitarmusic.view.DownloadButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadInfoStore;
import app.download.DownloadManager;
import brirolin.demo.ViewPagerActivity;

/** Song images, downloading a song, the downloads list and About. */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest {
    /**
     * Base URL of the test server. Every server URL that the tests expect, and every downloaded
     * file name derived from a URL, is built from it.
     */
    private String root;

    @Before
    public void setUp() throws Exception {
        root = AppTestSupport.startServer();
        // Drops the static instances left by an earlier test, so download state does not carry
        // over between tests.
        DownloadManager.instance = null;
        DownloadInfoStore.instance = null;
        // no downloads yet, and the image loader starts again in this test's folders
        FileUtils.delFolder(SdcardUtil.downloadDir);
        // Universal Image Loader's clearDiskCache throws when the loader has no configuration,
        // hence the isInited guard. The cache is cleared before destroy, which drops that
        // configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().destroy();
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The home screen's first category list, loaded. */
    private static ListView firstSongs(MainActivity home) throws Exception {
        final ViewPager pager = home.findViewById(R.id.pager);
        // The pager gets its adapter only after the home screen has loaded, so the page cannot be
        // looked up before that.
        idleUntil(() -> pager.getAdapter() != null);
        final ListView list = MainActivityTest.page(pager, 0).findViewById(R.id.listView);
        // Waiting for the full count of eleven rows, not just a non-null adapter, means the
        // category fetch has finished rather than just begun.
        idleUntil(() -> list.getAdapter().getCount() == 11);
        return list;
    }

    /**
     * For callers that do not check the overlay texts; the list it passes is discarded.
     */
    private static ViewPagerActivity openImage(Activity from, ListView list, int position) {
        return openImage(from, list, position, new ArrayList<String>());
    }

    /** Opens the image of the row at the position, noting the texts of the loading overlay. */
    private static ViewPagerActivity openImage(Activity from, ListView list, int position, final List<String> loadingTexts) {
        // getView with a null convertView inflates a fresh row. Clicking it only records the
        // viewer's intent on the shadow, so the viewer is built by hand below.
        list.getAdapter().getView(position, null, list).performClick();
        Intent viewer = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // Stops at create so the watcher is attached to the loading label before start and resume,
        // where loading begins and the first texts could otherwise be missed.
        ActivityController<ViewPagerActivity> controller = Robolectric.buildActivity(ViewPagerActivity.class, viewer).create();
        ((TextView) controller.get().findViewById(R.id.loadingTv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Records every text the label takes, so a passing value such as a percentage can
                // be checked after the overlay is gone.
                loadingTexts.add(s.toString());
            }
        });
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void tappingASongShowsItsImageWithTheLoadingPercentAndATapCloses() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        final ViewPagerActivity viewer = openImage(home, firstSongs(home), 0, seen);
        // Child 0 of the viewer's pager is the first page's image view.
        final ImageView photo = (ImageView) ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildAt(0);
        idleUntil(() -> photo.getDrawable() != null && viewer.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The list is printed on failure, so the run shows which percentages the overlay actually
        // passed through.
        assertTrue(seen.toString(), seen.contains("正在加载...100%"));
        // With a single image the page counter stays hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.pageTv).getVisibility());
        // A tap on the image closes the viewer.
        photo.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void severalImagesShowTheirPlace() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        // Nothing is expected to be served at this first URL, so its page ends in the failure text
        // awaited below.
        urls.add(root + "/resource/images/none.png");
        urls.add(root + "/resource/images/tab2.png");
        // the second is downloaded
        FileUtils.mkdirIfnotExists(SdcardUtil.downloadDir + "/x");
        // A local copy is looked for under the download folder, in a subfolder named by the
        // songName extra, as the MD5 of the URL plus ".png". The file written here makes page 2
        // count as downloaded.
        FileUtils.writeFile("png", SdcardUtil.downloadDir + "/x/" + CommonUtil.stringToMD5(urls.get(1)) + ".png");
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class,
                new Intent().putStringArrayListExtra("urls", urls).putExtra("songName", "x")).setup().get();
        TextView pageTv = viewer.findViewById(R.id.pageTv);
        // The counter is "current/total" and starts at page 1.
        assertEquals("1/2", pageTv.getText().toString());
        final TextView loadingTv = viewer.findViewById(R.id.loadingTv);
        idleUntil(() -> "加载失败！".equals(loadingTv.getText().toString()));
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("2/2", pageTv.getText().toString());
        // The downloaded page shows no loading overlay, although the first page's load has failed.
        assertEquals(View.GONE, viewer.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void theDownloadButtonWaitsCountsAndIsDoneThenTheSongIsListedAndShownOffline() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = firstSongs(home);
        // The button is taken from a freshly inflated first row, whose song is "晴天".
        final DownloadButton button = list.getAdapter().getView(0, null, list).findViewById(R.id.downBtn);
        final List<String> texts = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        button.performClick();
        // The click sets the waiting label and disables the button at once, before any network
        // work.
        assertEquals("等待", button.getText().toString());
        assertFalse(button.isEnabled());
        idleUntil(() -> "已下载".equals(button.getText().toString()));
        // A "100%" progress text must have been shown on the way to the done label.
        assertTrue(texts.contains("100%"));
        String url = root + "/resource/images/tab1.png";
        // The download is stored as <downloadDir>/<song title>/<MD5 of URL>.png, and the file must
        // not be empty.
        assertTrue(new File(SdcardUtil.downloadDir + "/晴天/" + CommonUtil.stringToMD5(url) + ".png").length() > 0);

        // the downloads list shows it, done, and shows its image with no server
        DownloadManageActivity downloads = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        final ListView listed = downloads.findViewById(R.id.listView);
        // The downloads list fills in asynchronously; one entry is expected because setUp cleared
        // everything before.
        idleUntil(() -> listed.getAdapter().getCount() == 1);
        View row = listed.getAdapter().getView(0, null, listed);
        assertEquals("晴天", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("歌手:周杰伦", ((TextView) row.findViewById(R.id.singer)).getText().toString());
        assertEquals("已下载", ((TextView) row.findViewById(R.id.downBtn)).getText().toString());
        // With the server stopped, the viewer opened below can only show the image from the
        // downloaded file.
        AppTestSupport.stopServer();
        ViewPagerActivity viewer = openImage(downloads, listed, 0);
        final ImageView photo = (ImageView) ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildAt(0);
        idleUntil(() -> photo.getDrawable() != null);

        // About counts it
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // About's count includes the one download made above.
        assertEquals("下载的歌谱(1)", ((TextView) about.findViewById(R.id.downcount)).getText().toString());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndLeavesNoFolder() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = firstSongs(home);
        final DownloadButton button = list.getAdapter().getView(1, null, list).findViewById(R.id.downBtn);
        // Stopping the server before the click makes the download fail.
        AppTestSupport.stopServer();
        button.performClick();
        idleUntil(() -> "下载出错".equals(button.getText().toString()));
        // Unlike the waiting state, the error state leaves the button enabled, so the download can
        // be tried again.
        assertTrue(button.isEnabled());
        // Gives any cleanup after the failure time to finish before the song's folder is checked
        // for.
        Thread.sleep(200);
        assertFalse(new File(SdcardUtil.downloadDir + "/七里香").exists());
        assertNotNull(list);
    }

    @Test
    public void aboutSharesOpensFeedbackAndTheDownloadsWhoseSearchBoxSearches() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Zero, since setUp removed all downloads and the stored records.
        assertEquals("下载的歌谱(0)", ((TextView) about.findViewById(R.id.downcount)).getText().toString());

        about.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its text carries a link
        // under the server's apk path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(root + "/resource/apk/"));

        about.findViewById(R.id.feedBack).performClick();
        // The intent is read through home's shadow, not about's. Robolectric keeps one queue of
        // started activities for the whole app, so either shadow yields it.
        assertEquals("com.umeng.fb.ConversationActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        about.findViewById(R.id.downloadManage).performClick();
        Intent manage = shadowOf(about).getNextStartedActivity();
        assertEquals(DownloadManageActivity.class.getName(), manage.getComponent().getClassName());
        // Built from the captured intent, as the system would start it.
        DownloadManageActivity downloads = Robolectric.buildActivity(DownloadManageActivity.class, manage).setup().get();
        ((TextView) downloads.findViewById(R.id.searchEdit)).setText("稻香");
        // The search button passes the typed text to SearchActivity as the "keyword" extra.
        downloads.findViewById(R.id.searchBtn).performClick();
        Intent search = shadowOf(downloads).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("稻香", search.getStringExtra("keyword"));
    }
}
