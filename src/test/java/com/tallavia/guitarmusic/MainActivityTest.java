/*
 * Exercises MainActivity's category pager with its song and singer pages against the test server.
 * The tests cover tab titles, list rows, paging at the end of a list, the error view with its
 * retry, and the search and manage buttons. Paging is driven without real scrolling: scrollToEnd
 * calls a page's scroll-listener methods with positions that bring the last rows into view, and
 * page takes a page's root view through instantiateItem. Each check that needs server data first
 * waits on idleUntil. List counts include one footer row.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tallavia.guitarmusic.listener.PageListener;
import com.tallavia.guitarmusic.view.SingerPageView;
import com.tallavia.guitarmusic.view.SongPageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Clearing the static instance keeps a download manager made in an earlier test from
        // carrying over.
        DownloadManager.instance = null;
        // as on a phone that is touched
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Expects four tabs, with three categories first and the singer tab last, and a first category
     * of ten songs whose first row shows a title, a singer and a download label.
     */
    @Test
    public void homeShowsOneTabPerCategoryThenSingersAndTheFirstCategorysSongs() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        // The test treats a non-null adapter as the sign that the categories have arrived.
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("流行", pager.getAdapter().getPageTitle(0));
        assertEquals("摇滚", pager.getAdapter().getPageTitle(2));
        assertEquals("歌手", pager.getAdapter().getPageTitle(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());

        final ListView list = page(pager, 0).findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() > 1);
        // ten songs and the footer
        assertEquals(11, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so its texts can be read
        // without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晴天", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("歌手:周杰伦", ((TextView) row.findViewById(R.id.singer)).getText().toString());
        assertEquals("下载", ((TextView) row.findViewById(R.id.downBtn)).getText().toString());
    }

    /**
     * With the server down, the loading view shows a failure with retry and download buttons, and
     * download opens the download manager. After the server restarts, retry must load the four
     * tabs and hide the loading view.
     */
    @Test
    public void withNoServerTheErrorShowsAndRetryLoadsOnceTheServerAnswers() throws Exception {
        AppTestSupport.stopServer();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View loading = activity.findViewById(R.id.loading);
        final TextView loadingText = activity.findViewById(R.id.loadingText);
        // Only the start of the failure message is fixed, so the rest of the text may vary.
        idleUntil(() -> loadingText.getText().toString().startsWith("读取信息失败"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingRefresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingDownload).getVisibility());
        activity.findViewById(R.id.loadingDownload).performClick();
        assertEquals(DownloadManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.startServer();
        activity.findViewById(R.id.loadingRefresh).performClick();
        final ViewPager pager = activity.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /**
     * A scroll that stops short loads nothing, and reaching the end loads ten more rows (11 to
     * 21). The next end brings the last three (24) and switches the footer to its all-loaded text
     * with the progress hidden. A further end asks for nothing.
     */
    @Test
    public void aCategoryPagesTenAtATimeAtTheEndOfTheListUntilAllAreLoaded() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        final SongPageView page = (SongPageView) page(pager, 0);
        final ListView list = page.findViewById(R.id.listView);
        final TextView footer = list.findViewById(R.id.footerTv);
        idleUntil(() -> list.getAdapter().getCount() == 11);

        // a scroll that stops short of the end loads nothing
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Rows 0 to 4 of 11 are on screen, far from the footer at row 10, so no page should be
        // asked for.
        page.onScroll(list, 0, 5, 11);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The pause and one idle pass give any request that did start time to arrive and run, so
        // an unchanged count means none was made.
        Thread.sleep(300);
        AppTestSupport.idleUntil(() -> true);
        assertEquals(11, list.getAdapter().getCount());

        scrollToEnd(page, list);
        idleUntil(() -> list.getAdapter().getCount() == 21);
        assertEquals("正在加载歌谱……", footer.getText().toString());

        // stopping mid-list after a load loads nothing more
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Rows 3 to 7 of 21 stop well short of the end.
        page.onScroll(list, 3, 5, 21);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Thread.sleep(300);
        AppTestSupport.idleUntil(() -> true);
        assertEquals(21, list.getAdapter().getCount());

        scrollToEnd(page, list);
        // 24 rows are 23 songs and the footer, so the third page held three songs.
        idleUntil(() -> list.getAdapter().getCount() == 24);
        assertEquals("已加载所有歌谱", footer.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.footerProgress).getVisibility());

        // on the last page the end of the list asks for nothing more
        scrollToEnd(page, list);
        Thread.sleep(300);
        AppTestSupport.idleUntil(() -> true);
        assertEquals(24, list.getAdapter().getCount());
        assertFalse(list.getAdapter().isEmpty());
        assertTrue(activity.findViewById(R.id.indicator).isShown());
    }

    /**
     * The first singer page holds ten rows plus the footer. With the server stopped, the
     * end-of-list request fails. Once the server is back, the same end asks again and gets the
     * last two, giving 13 rows with the all-loaded footer.
     */
    @Test
    public void theSingerTabPagesSingersUntilAllAreLoadedAndAsksAgainAfterAFailedPage() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(3);
        final SingerPageView page = (SingerPageView) page(pager, 3);
        final ListView list = page.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() == 11);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("许巍", ((TextView) row.findViewById(R.id.name)).getText().toString());

        // a page that fails is asked for again once the server is back
        AppTestSupport.stopServer();
        scrollToEnd(page, list);
        // Waiting lets the failed request finish before the server returns, so the next scroll
        // must send a new request rather than an old one succeeding late.
        Thread.sleep(500);
        AppTestSupport.startServer();
        scrollToEnd(page, list);
        idleUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals("已加载所有歌手", ((TextView) list.findViewById(R.id.footerTv)).getText().toString());
    }

    /**
     * Typing a keyword and pressing search must start SearchActivity with that keyword in the
     * "keyword" extra, and the manage button must open AboutActivity.
     */
    @Test
    public void theSearchBoxOpensTheSearchWithItsKeywordAndManageOpensAbout() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.searchEdit)).setText("周杰伦");
        activity.findViewById(R.id.searchBtn).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("周杰伦", search.getStringExtra("keyword"));

        activity.findViewById(R.id.manageBtn).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The view of the pager's page at the position, as MainActivity's adapter gives it. */
    static View page(ViewPager pager, int position) {
        // The object from instantiateItem is cast to PageListener, so a page that does not
        // implement it fails here with a ClassCastException.
        return ((PageListener) pager.getAdapter().instantiateItem(pager, position)).getMyRootView();
    }

    /**
     * Sends the listener a touch scroll, then a scroll with the last five rows showing, then idle.
     * For 11 rows it reports first 6, visible 5, total 11, so the footer is on screen when the
     * scroll stops.
     */
    static void scrollToEnd(AbsListView.OnScrollListener page, ListView list) {
        int total = list.getAdapter().getCount();
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        page.onScroll(list, total - 5, 5, total);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
