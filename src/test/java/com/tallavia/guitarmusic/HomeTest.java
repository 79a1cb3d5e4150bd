/*
 * Drives the home tab of MainTabActivity and the screens it opens under Robolectric, with each
 * test starting from a new session that AppTestSupport sets up against its test server. Tests read
 * the package-visible fields of the fragments, activities and list views directly. They click
 * views, then check either the next Intent recorded by the activity's shadow or the state a view
 * settles into. Answers from the server arrive asynchronously, so every check that needs loaded
 * data first waits through idleUntil for the condition it then asserts. Counts asserted here, such
 * as twenty blogs per first page, come from the data the server answers with.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogRankingActivity;
import com.tallavia.guitarmusic.activity.DownloadSongsActivity;
import com.tallavia.guitarmusic.activity.GtpWebViewActivity;
import com.tallavia.guitarmusic.activity.MainTabActivity;
import com.tallavia.guitarmusic.activity.MetronomeActivity;
import com.tallavia.guitarmusic.activity.SearchActivity;
import com.tallavia.guitarmusic.activity.SingRankingActivity;
import com.tallavia.guitarmusic.activity.SingerListActivity;
import com.tallavia.guitarmusic.activity.SingerSongsActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.SearchType;
import com.tallavia.guitarmusic.fragment.HomeFragment;
import com.tallavia.guitarmusic.view.BlogListViewForSingRanking;
import com.tallavia.guitarmusic.view.TabsListViewForBlogRanking;
import com.tallavia.guitarmusic.view.TabsListViewForSearch;
import com.tallavia.guitarmusic.view.UserListViewForSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.blog.ui.BlogDoubleAdapter;

/** The home tab and the screens it opens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no test starts from state that another test left behind.
        AppTestSupport.newSession();
    }

    /**
     * Pops the next Intent from the record Robolectric keeps of started activities and returns the
     * class it targets. The Intent is consumed, so two calls in a row check two different starts.
     * If nothing was started, or the Intent names no component, the chained calls throw a
     * NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Takes the first fragment of the tab activity as the home fragment and waits until both its
     * page data and some blogs have arrived, so callers can assert on loaded content at once.
     */
    private static HomeFragment home(MainTabActivity activity) throws Exception {
        final HomeFragment home = (HomeFragment) activity.fragments.get(0);
        idleUntil(() -> home.homePageData != null && home.blogs.size() > 0);
        return home;
    }

    /**
     * Checks that the app opens on tab zero with its home sections filled and that the singer and
     * tool buttons open their screens. It also checks that the blog list grows from 20 to 24 when
     * the next page loads. Finally, the monthly ranking must open on its third tab, and its list
     * ids must stay distinct after the helper's pull and further page.
     */
    @Test
    public void theAppStartsOnHomeWithItsBannersSingersHotListsAndHotTabs() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals(0, activity.current);
        HomeFragment home = home(activity);
        // The hint is taken from the hot keywords in the page data rather than being a fixed
        // string, so membership is checked instead of equality.
        assertTrue(home.homePageData.getHotKeywords().contains(home.searchHintTv.getText().toString()));
        // The indicator has one child per banner, and the six here match the six banners clicked
        // in eachBannerOpensWhatItsTypeNames.
        assertEquals(6, home.bannerPageIndicator.getChildCount());
        assertEquals(3, home.singerPages.size());
        assertEquals(2, home.hotWeekLayout.getChildCount());
        assertEquals(3, home.hotMonthLayout.getChildCount());
        assertEquals(1, home.hotGtpLayout.getChildCount());
        assertEquals(View.VISIBLE, home.addBlogBtn.getVisibility());
        // icon10 sits on the second singer page and opens the full singer list, while icon1 on the
        // first page opens one singer's songs.
        home.singerPages.get(1).findViewById(R.id.icon10).performClick();
        assertEquals(SingerListActivity.class.getName(), started(activity));
        home.singerPages.get(0).findViewById(R.id.icon1).performClick();
        assertEquals(SingerSongsActivity.class.getName(), started(activity));

        assertEquals(20, home.blogs.size());
        // The second page brings the list from 20 to 24 rows, so it holds four blogs.
        home.recyclerView.loadMore();
        idleUntil(() -> home.blogs.size() == 24);
        home.gotoDownloadBtn.performClick();
        assertEquals(DownloadSongsActivity.class.getName(), started(activity));
        home.metroBtn.performClick();
        assertEquals(MetronomeActivity.class.getName(), started(activity));
        home.hotMonthTitle.performClick();
        // The Intent is kept whole because its int extra "type" selects the ranking. With -1 as
        // the default, a missing extra fails the assert instead of passing as zero.
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ranking.getIntExtra("type", -1));

        // Feeding the captured Intent back into a new activity makes BlogRankingActivity read the
        // extra as the app passes it. Type 1 lands on pager item 2.
        BlogRankingActivity month = Robolectric.buildActivity(BlogRankingActivity.class, ranking).setup().get();
        assertEquals(2, month.viewPager.getCurrentItem());
        TabsListViewForBlogRanking list = (TabsListViewForBlogRanking) month.pagerAdapter.rankingViews.get(2);
        // Waiting for loading to end as well keeps the helper's pull from overlapping the first
        // request.
        idleUntil(() -> list.items.size() > 0 && !list.loading);
        assertEquals(1, list.style);
        // The distinct-id check that follows requires that none of the rows brought in by the pull
        // and the extra page repeat earlier ones.
        AppTestSupport.failedPullThenMore(list, () -> list.loading);
        assertEquals(list.items.size(), list.items.stream().map(Blog::getId).distinct().count());
    }

    /**
     * Clicks the six banners in order and checks the target each one's type selects: an album, a
     * blog, a web address, a singer's songs, a search keyword and a GTP web view. It then opens
     * the album from the captured Intent and checks that the banner timer is gone after the tab
     * activity is destroyed.
     */
    @Test
    public void eachBannerOpensWhatItsTypeNames() throws Exception {
        // The controller is kept, not just the activity, so the test can destroy the activity at
        // the end.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = tabs.get();
        HomeFragment home = home(activity);
        home.bannerImages.get(0).performClick();
        // Kept whole so that AlbumActivity can be started below with the same extras.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        home.bannerImages.get(1).performClick();
        assertEquals(BlogDetailActivity.class.getName(), started(activity));
        home.bannerImages.get(2).performClick();
        // The third banner opens a link, so only its data string is compared and no component is
        // checked.
        assertEquals("https://example.com/guitar", shadowOf(activity).getNextStartedActivity().getDataString());
        home.bannerImages.get(3).performClick();
        assertEquals(SingerSongsActivity.class.getName(), started(activity));
        home.bannerImages.get(4).performClick();
        assertEquals("晴天", shadowOf(activity).getNextStartedActivity().getStringExtra("searchKeyword"));
        home.bannerImages.get(5).performClick();
        // The sixth banner's start is recorded only after an asynchronous step, so the test peeks
        // without consuming until a start appears, then pops it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GtpWebViewActivity.class.getName(), started(activity));

        AlbumActivity albumActivity = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        // The three blogs, the title and the description all belong to the album that the first
        // banner pointed at.
        idleUntil(() -> albumActivity.blogs.size() == 3);
        assertEquals("民谣精选", albumActivity.titleTv.getText().toString());
        assertEquals("几首适合弹唱的民谣", albumActivity.descriptionTv.getText().toString());

        // the banner's timer ends with the home screen
        assertNotNull(home.bannerTimer);
        // The fragment object is still held here, so its field can be read after the controller
        // has taken the activity through onDestroy.
        tabs.destroy();
        assertNull(home.bannerTimer);
    }

    /**
     * With the server down, the home load must fail with the offline layout and a toast. Once the
     * server restarts, the refresh button must load the page and hide that layout again.
     */
    @Test
    public void withNoServerHomeShowsOfflineAndItsRefreshReloads() throws Exception {
        AppTestSupport.stopServer();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The fragment is read directly instead of through home(), which would wait for data that
        // cannot arrive while the server is stopped.
        final HomeFragment home = (HomeFragment) activity.fragments.get(0);
        idleUntil(() -> home.offLineLayout.getVisibility() == View.VISIBLE);
        assertEquals("加载数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        AppTestSupport.startServer();
        home.refreshBtn.performClick();
        idleUntil(() -> home.homePageData != null && home.offLineLayout.getVisibility() == View.GONE);
    }

    /**
     * Covers an empty box falling back to the recommendKeyword extra, a users tab search with a
     * failed pull, the order of the saved history and its clearing, and the toast for an empty
     * search with no fallback.
     */
    @Test
    public void searchFallsBackToTheRecommendedKeywordKeepsHistoryAndPagesTabsAndUsers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("recommendKeyword", "晴天");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Three hot keywords on screen show that the hot keyword request has answered before the
        // search starts.
        idleUntil(() -> activity.hotKeywordLayout.getChildCount() == 3);
        // Nothing has been typed, so the search must take the keyword from the recommendKeyword
        // extra.
        activity.searchBtn.performClick();
        assertEquals("晴天", activity.currentKeyword);
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        TabsListViewForSearch tabs = (TabsListViewForSearch) activity.pagerAdapter.searchViews.get(0);
        idleUntil(() -> tabs.items.size() == 1);
        assertEquals(1L, (long) tabs.items.get(0).getId());

        // The third pager position switches the search type to users.
        activity.viewPager.setCurrentItem(2);
        assertEquals(SearchType.USER, activity.searchType);
        UserListViewForSearch users = (UserListViewForSearch) activity.pagerAdapter.searchViews.get(2);
        // Turning to the tab searches the last keyword; its answer is awaited before the next search.
        idleUntil(() -> !users.loading);
        activity.searchEdit.setText("民谣");
        activity.searchBtn.performClick();
        idleUntil(() -> users.items.size() == 1 && !users.loading);
        assertEquals("民谣少女", users.items.get(0).getName());
        AppTestSupport.failedPullThenMore(users, () -> users.loading);
        assertEquals(1, users.items.size());

        // Saves five keywords in order. In the stored history below, the last one saved comes
        // first.
        for (String keyword : new String[]{"a", "b", "c", "d", "e"}) {
            activity.saveKeyword(keyword);
        }
        // The history is one string under "keywords" in the search_keyword preferences, joined by
        // "_@_", so splitting it on that separator gives one entry per keyword.
        String[] history = activity.getSharedPreferences("search_keyword", 0).getString("keywords", "").split("_@_");
        assertEquals(5, history.length);
        assertEquals("e", history[0]);
        activity.clearTv.performClick();
        assertEquals(0, activity.hisKeywordLayout.getChildCount());

        // A second activity started without extras has no recommended keyword to fall back on, so
        // an empty search must stop with a toast.
        SearchActivity plain = Robolectric.buildActivity(SearchActivity.class).setup().get();
        plain.searchEdit.setText("");
        plain.searchBtn.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pages one keyword from 20 to 22 rows and fires another load without waiting, then searches a
     * second keyword. The new search must restart at 20 rows, and after the helper's failed pull
     * and next page it must hold 22.
     */
    @Test
    public void aSecondSearchPagesToItsLastRow() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TabsListViewForSearch tabs = (TabsListViewForSearch) activity.pagerAdapter.searchViews.get(0);
        activity.searchEdit.setText("歌手");
        activity.searchBtn.performClick();
        idleUntil(() -> tabs.items.size() == 20 && !tabs.loading);
        tabs.recyclerView.loadMore();
        idleUntil(() -> tabs.items.size() == 22 && !tabs.loading);
        // This load is not awaited. The search below must not end up with its rows mixed in.
        tabs.recyclerView.loadMore();
        activity.searchEdit.setText("民谣");
        activity.searchBtn.performClick();
        idleUntil(() -> tabs.items.size() == 20 && !tabs.loading);
        // a pull that fails leaves the next page to follow these rows
        AppTestSupport.failedPullThenMore(tabs, () -> tabs.loading);
        assertEquals(22, tabs.items.size());
    }

    /**
     * Checks that the singer list pages from 20 to 24 and that its first row opens a singer's
     * songs. The excellent-works screen must then show its one blog through BlogDoubleAdapter
     * under its title.
     */
    @Test
    public void theSingerListPagesAndExcellentWorksShowSingBlogsTwoARow() throws Exception {
        SingerListActivity singers = Robolectric.buildActivity(SingerListActivity.class).setup().get();
        idleUntil(() -> singers.singers.size() == 20);
        singers.recyclerView.loadMore();
        idleUntil(() -> singers.singers.size() == 24);
        // BlogsTest.row gives the view holder at position 0, and layout1 is clicked within that
        // row.
        BlogsTest.row(singers.recyclerView, 0).itemView.findViewById(R.id.layout1).performClick();
        assertEquals(SingerSongsActivity.class.getName(), started(singers));

        SingRankingActivity works = Robolectric.buildActivity(SingRankingActivity.class).setup().get();
        // The list is read as the first child of resultLayout.
        BlogListViewForSingRanking list = (BlogListViewForSingRanking) works.resultLayout.getChildAt(0);
        idleUntil(() -> list.blogs.size() == 1);
        assertTrue(list.adapter instanceof BlogDoubleAdapter);
        assertEquals("优秀作品", ((TextView) works.findViewById(R.id.titleTv)).getText().toString());
    }
}
