/*
 * Robolectric tests of the GTP tab viewer, the image tab viewer and the downloaded-tabs list, all
 * fed by the test server. A tab's Blog is fetched through ApiManager before its viewer is opened.
 * The viewer's launch call records an intent on the host activity, and the viewer is then built
 * from that intent. Web pages are checked through the WebView shadow's last loaded URL or data,
 * and page callbacks are called directly. setUp starts a new server session and clears the
 * download singletons and folder, so each test starts with no downloads.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sltz.base.util.FileUtils;
import com.sltz.base.util.SdcardUtil;
import com.tallavia.guitarmusic.activity.DownloadSongsActivity;
import com.tallavia.guitarmusic.activity.GtpWebViewActivity;
import com.tallavia.guitarmusic.activity.ImageTabWebViewActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.download.DownloadInfoStore;
import app.download.DownloadManager;
import rx.Subscriber;

/** The GTP and image tab viewers, downloading a tab and the downloads list. */
@RunWith(RobolectricTestRunner.class)
public class TabViewerTest {
    private String root;
    /**
     * Plain activity that launches the viewers and gives ApiManager its context.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newSession();
        root = AppTestSupport.server().root();
        DownloadManager.instance = null;
        DownloadInfoStore.instance = null;
        FileUtils.delFolder(SdcardUtil.downloadDir);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fetches the tab detail the app's way and waits until the subscriber has it. onError turns a
     * failed fetch into an AssertionError.
     */
    private Blog blog(long id) throws Exception {
        final AtomicReference<Blog> blog = new AtomicReference<>();
        ApiManager.getInstance(host).getBlogDetail(id, new Subscriber<Blog>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(Blog b) {
                blog.set(b);
            }
        });
        idleUntil(() -> blog.get() != null);
        return blog.get();
    }

    private GtpWebViewActivity openGtp(Blog blog) {
        // Opens the GTP viewer on the value of the blog's second outline entry.
        GtpWebViewActivity.launch(host, blog, blog.getOutline().get(1).getC());
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GtpWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aGtpTabLoadsThePageWithItsFileAndShowsTheTracksThePageReports() throws Exception {
        GtpWebViewActivity activity = openGtp(blog(1));
        WebView web = activity.findViewById(R.id.webView);
        // The bundled player page is given the tab file's server URL as its fileName parameter.
        assertEquals("file:///android_asset/g/p.html?fileName=" + root + "/file/tab/qingtian.gp5",
                shadowOf(web).getLastLoadedUrl());

        // as the page reports once it has the file
        activity.onGtpLoaded("{\"tracks\":[{\"Index\":0,\"Name\":\"qingtian.gp5\",\"ZhName\":\"吉他\",\"PlaybackInfo\":{\"Volume\":16}}]}");
        // The condition is always true, so this is only an idle step before the track panel is
        // read.
        AppTestSupport.idleUntil(() -> true);
        ViewGroup tracks = activity.findViewById(R.id.tracksPanelLayout);
        // A track row shows the Name from the JSON.
        assertEquals("qingtian.gp5", ((TextView) tracks.getChildAt(0).findViewById(R.id.trackNameTv)).getText().toString());
        tracks.getChildAt(0).findViewById(R.id.muteBtn).performClick();
        // Muting a row calls the page's setTrackMute with that track's Index.
        assertEquals("javascript:setTrackMute(0,true)", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.playBtn).performClick();
        assertEquals("javascript:clickPlay()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anImageTabHoldsItsImagesAndScrollsByItself() throws Exception {
        Blog blog = blog(2);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(root + "/file/tab/chengdu-1.png-completly.jpg");
        urls.add(root + "/file/tab/chengdu-2.png-completly.jpg");
        ImageTabWebViewActivity.launch(host, blog, urls);
        final ImageTabWebViewActivity activity = Robolectric.buildActivity(ImageTabWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final WebView web = activity.findViewById(R.id.webView);
        // The page is built from the image URLs and loaded as data, not by URL; this waits until
        // it has been.
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The images follow each other in the order of the URL list.
        assertTrue(page.contains("<img src='" + urls.get(0) + "'/><img src='" + urls.get(1) + "'/>"));
        assertTrue(page.contains("function scaleIH("));

        // once the page has loaded, play scrolls it
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        // opening and closing a panel leaves play usable
        activity.findViewById(R.id.scaleImageHeightLayout).performClick();
        // The second click closes the panel the first opened.
        activity.findViewById(R.id.scaleImageHeightLayout).performClick();
        assertTrue(activity.findViewById(R.id.playBtn).isEnabled());
        activity.findViewById(R.id.playBtn).performClick();
        // Playing scrolls the page by itself, with no touch.
        idleUntil(() -> web.getScrollY() > 3);
        activity.findViewById(R.id.playBtn).performClick();
        // The button keeps its state in its tag, which holds 2 after these two clicks.
        assertEquals(2, (int) activity.findViewById(R.id.playBtn).getTag());
    }

    @Test
    public void aDownloadedTabOpensFromTheListWithNoServerAndDeleteRemovesIt() throws Exception {
        GtpWebViewActivity viewer = openGtp(blog(1));
        final TextView label = viewer.findViewById(R.id.tv);
        // Before downloading, the label reads "下载".
        assertEquals("下载", label.getText().toString());
        viewer.findViewById(R.id.downloadLayout).performClick();
        idleUntil(() -> "已下载".equals(label.getText().toString()));
        // The download is also counted on the server, once, for blog 1.
        idleUntil(() -> AppTestSupport.server().community().downloadCount(1) == 1);
        // From here on, the list and the opened file can only come from local storage.
        AppTestSupport.stopServer();

        DownloadSongsActivity list = Robolectric.buildActivity(DownloadSongsActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertEquals(1, recycler.getAdapter().getItemCount());
        // The row is created and bound by hand, so its views can be checked without laying out the
        // list.
        RecyclerView.ViewHolder row = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(0));
        recycler.getAdapter().bindViewHolder(row, 0);
        assertEquals("晴天", ((TextView) row.itemView.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("周杰伦", ((TextView) row.itemView.findViewById(R.id.singerTv)).getText().toString());
        assertEquals("GTP谱", ((TextView) row.itemView.findViewById(R.id.tabTypeTv)).getText().toString());

        row.itemView.findViewById(R.id.layout1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        String gtp = open.getStringExtra("gtpUrl");
        assertTrue(gtp, gtp.startsWith("file://" + SdcardUtil.downloadDir + "/晴天/"));
        // Strips the scheme to check that the local file exists and is not empty.
        assertTrue(new File(gtp.substring("file://".length())).length() > 0);

        // Deleting removes the row, the song's folder and the stored download record.
        row.itemView.findViewById(R.id.deleteBtn).performClick();
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertFalse(new File(SdcardUtil.downloadDir + "/晴天").exists());
        assertTrue(DownloadInfoStore.getInstance(list).loadAll().isEmpty());
    }
}
