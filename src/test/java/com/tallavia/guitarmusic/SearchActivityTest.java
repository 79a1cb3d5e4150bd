/*
 * Robolectric tests of the song SearchActivity's paging, built with a keyword extra against the
 * test server. Adapter counts here are one above the loaded songs: 11 is one page of ten, 21 is
 * two, and 1 means no results. scrollToBottom drives the activity's scroll listener directly.
 * answersIn waits for responses before draining the main looper, so a test can act while a page is
 * still out.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.download.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and clears DownloadManager's static instance, so none carries over
        // from an earlier test. Touch mode is set before any activity is built.
        AppTestSupport.startServer();
        DownloadManager.instance = null;
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    private static SearchActivity search(String keyword) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", keyword)).setup().get();
    }

    @Test
    public void resultsComeTenAPageWithPaging() throws Exception {
        // An empty keyword returns the first page of all songs.
        SearchActivity activity = search("");
        final ListView list = activity.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter().getCount() == 11);

        // Scrolling to the end asks for the second page. The footer still shows the loading text
        // because more pages remain.
        MainActivityTest.scrollToEnd(activity, list);
        idleUntil(() -> list.getAdapter().getCount() == 21);
        assertEquals("正在加载歌谱……", ((TextView) list.findViewById(R.id.footerTv)).getText().toString());

        // a new search from the box starts over with its keyword
        ((TextView) activity.findViewById(R.id.searchEdit)).setText("周杰伦");
        activity.findViewById(R.id.searchBtn).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 6);
        // getView builds row 0 straight from the adapter, without depending on layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("晴天", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // With five results, the search has no more pages, so the footer shows the all-loaded
        // text.
        assertEquals("已加载所有歌谱", ((TextView) list.findViewById(R.id.footerTv)).getText().toString());
    }

    /** The bottom reached by a scroll that ends before any answer. */
    private static void scrollToBottom(SearchActivity activity, ListView list) {
        // A touch scroll, then a scroll reporting first item 0 with one visible of one total, so
        // the last item is on screen, then idle: the sequence the activity reads as reaching the
        // bottom.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        activity.onScroll(list, 0, 1, 1);
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void answersIn() throws InterruptedException {
        // The 500 ms sleep lets responses from other threads post back before the looper is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScrollOrASearchWhileAPageIsLoadingGetsEachPageOnce() throws Exception {
        // Built with create() alone rather than setup().
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", "")).create().get();
        final ListView list = activity.findViewById(R.id.listView);
        // the bottom is reached while the first page is out (unless it is already in, when the
        // scroll rightly asks for the second)
        boolean firstPageIn = list.getAdapter().getCount() > 1;
        scrollToBottom(activity, list);
        answersIn();
        assertEquals(firstPageIn ? 21 : 11, list.getAdapter().getCount());

        // the second page is out when a new keyword is searched
        scrollToBottom(activity, list);
        ((TextView) activity.findViewById(R.id.searchEdit)).setText("周杰伦");
        activity.findViewById(R.id.searchBtn).performClick();
        answersIn();
        // Six items means the pending second page of the old keyword was not appended after the
        // new search.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void noResultAndAFailedSearchEachToast() throws Exception {
        SearchActivity activity = search("没有这首歌");
        idleUntil(() -> "没有搜到歌谱".equals(ShadowToast.getTextOfLatestToast()));
        // With no results, the adapter holds a single item.
        assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());

        // With the server stopped, the next search fails and must toast the error text.
        AppTestSupport.stopServer();
        search("晴天");
        idleUntil(() -> "搜索出错！请检查网络连接。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
