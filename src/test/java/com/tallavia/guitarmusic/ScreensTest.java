/*
 * Robolectric tests that build each screen at 360x640 dp, wait for its content to arrive, and then
 * check that given rows and labels lie wholly on screen, fit on one line, or respond to a tap. The
 * touch and drag helpers send real motion events through the window's root view, so a tap reaches
 * whatever view is on top at that point instead of calling performClick. rows collects only the
 * list children currently laid out that contain a given id. wholeOnScreen compares a view's
 * visible rectangle with its full size. Server data is read and edited through
 * AppTestSupport.server() before the screens that load it are built.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sltz.peace.metrosdk.view.MetronomeView;
import com.tallavia.guitarmusic.activity.BlogAuditActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogPraiseUserActivity;
import com.tallavia.guitarmusic.activity.MainTabActivity;
import com.tallavia.guitarmusic.activity.MessageListActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.UserAuditActivity;
import com.tallavia.guitarmusic.activity.UserViewListActivity;
import com.tallavia.guitarmusic.fragment.BlogFragment;
import com.tallavia.guitarmusic.fragment.MineFragment;
import com.tallavia.guitarmusic.view.BlogListView;
import com.tallavia.guitarmusic.view.BlogListViewForAudit;
import com.tallavia.guitarmusic.view.BlogListViewForUserCollect;
import com.tallavia.guitarmusic.view.TabsListViewForSearch;
import com.tallavia.guitarmusic.view.UserListViewForSearch;
import com.tallavia.guitarmusic.view.UserSocialityListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.metronome.MetronomeManager;

/** The screens at 360x640 dp, as the start shows them: what their code fills shows and can be tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each starts from a new session; tests that need a signed-in
        // user log in themselves after this.
        AppTestSupport.newSession();
    }

    /** Whether the whole view lies on the screen. */
    private static boolean wholeOnScreen(View view) {
        // getGlobalVisibleRect clips the view by its parents and the window, so requiring the
        // clipped size to equal the view's own size fails a partly hidden view. For example, a 40
        // px label showing only 30 px fails, and the height check rejects a view collapsed to
        // zero.
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() == view.getWidth() && rect.height() == view.getHeight() && view.getHeight() > 0;
    }

    /** Touches the middle of the view as a finger does: whatever takes the touch there gets the tap. */
    private static void touch(View view) {
        // A distance of zero skips the move loop, so the down and up events land on the same
        // centre point.
        drag(view, 0);
    }

    /** Puts a finger on the middle of the view and lifts it the distance lower, moving in four steps. */
    private static void drag(View view, float down) {
        // Window-relative coordinates match the root view the events are dispatched to; x and y
        // are the view's centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        // Dispatching to the root rather than the view lets parents intercept or redirect the
        // touch as they would on a device.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves are sent only for a positive distance. For 200, the finger passes y+50, y+100,
        // y+150 and y+200 at 10 ms steps, then lifts at y+200 after 50 ms.
        for (int step = 1; down > 0 && step <= 4; step++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE, x, y + down * step / 4, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y + down, 0));
        // a few tasks, not until idle: a list's smooth scroll would go on for ever here
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 20 queued main-looper tasks, stopping early once the looper is idle.
        for (int i = 0; i < 20 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** The laid-out rows of the list that hold the view id. */
    private static List<View> rows(ViewGroup list, int id) {
        // Only direct children are checked, so the result holds just the rows attached to the
        // list, in layout order. Children without the id, such as a footer, are left out.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        // Casts to TextView, so the id must name a TextView inside the row, or this throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCommunitySearchShowsItsResultRowsAndTheSongSearchItsList() throws Exception {
        // The community SearchActivity is named in full because the unqualified SearchActivity in
        // this package is the song search used below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.tallavia.guitarmusic.activity.SearchActivity.class)
                .putExtra("recommendKeyword", "晴天");
        com.tallavia.guitarmusic.activity.SearchActivity community = Robolectric.buildActivity(
                com.tallavia.guitarmusic.activity.SearchActivity.class, intent).setup().get();
        // Search is clicked with the keyword given only as the intent's recommendKeyword; nothing
        // is typed into the box.
        community.searchBtn.performClick();
        final TabsListViewForSearch tabs = (TabsListViewForSearch) community.pagerAdapter.searchViews.get(0);
        // One row with a name label is awaited in the first result tab before its label is
        // checked.
        idleUntil(() -> rows(tabs.recyclerView, R.id.nameTv).size() == 1);
        assertTrue(wholeOnScreen(rows(tabs.recyclerView, R.id.nameTv).get(0).findViewById(R.id.nameTv)));

        SearchActivity songs = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", "晴")).setup().get();
        final ListView list = songs.findViewById(R.id.listView);
        idleUntil(() -> rows(list, R.id.singer).size() == 1);
        assertTrue(wholeOnScreen(rows(list, R.id.singer).get(0)));
    }

    @Test
    public void blogRowsShowTheirAuthorTimeAndTextInFull() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // select(1) switches to the blog fragment, whose topicAdapter is set only later, hence the
        // wait before reading blogViews.
        activity.select(1);
        final BlogFragment fragment = (BlogFragment) activity.fragments.get(1);
        idleUntil(() -> fragment.topicAdapter != null);
        final BlogListView all = fragment.topicAdapter.blogViews.get(0);
        // More than one row is awaited, so the first row is laid out with another below it.
        idleUntil(() -> rows(all.recyclerView, R.id.timeTv).size() > 1);
        View row = rows(all.recyclerView, R.id.timeTv).get(0);
        assertEquals(1, ((TextView) row.findViewById(R.id.nameTv)).getLineCount());
        assertEquals(1, ((TextView) row.findViewById(R.id.levelView)).getLineCount());
        // The time text must begin with the expected prefix and be fully visible.
        assertTrue(text(row, R.id.timeTv).startsWith("2026"));
        assertTrue(wholeOnScreen(row.findViewById(R.id.timeTv)));

        // The second page is shown without animation so its list can be read at once.
        fragment.viewPager.setCurrentItem(1, false);
        final BlogListView tabs = fragment.topicAdapter.blogViews.get(1);
        idleUntil(() -> rows(tabs.recyclerView, R.id.contentTv).size() > 1);
        // The first row holding contentTv is the one whose title must be fully visible and fit on
        // one line.
        View brief = rows(tabs.recyclerView, R.id.contentTv).get(0);
        assertTrue(wholeOnScreen(brief.findViewById(R.id.titleTv)));
        assertEquals(1, ((TextView) brief.findViewById(R.id.titleTv)).getLineCount());
    }

    @Test
    public void aPullThatStartsOnARowRefreshesTheList() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.select(1);
        final BlogFragment fragment = (BlogFragment) activity.fragments.get(1);
        idleUntil(() -> fragment.topicAdapter != null);
        final BlogListView all = fragment.topicAdapter.blogViews.get(0);
        idleUntil(() -> all.recyclerView.getChildCount() > 1);
        // Takes the id of the first loaded blog. The loop then finds that blog among the server's
        // blogs of users 1 to 3 and changes its title there, so only a real reload can bring the
        // new title into the list.
        long newest = all.blogs.get(0).getId();
        for (long user = 1; user <= 3; user++) {
            for (Map<String, Object> blog : AppTestSupport.server().community().blogsOf(user)) {
                if (((Number) blog.get("id")).longValue() == newest) {
                    blog.put("title", "新的标题");
                }
            }
        }
        // A 200 px downward pull that starts on the first row, so the row must not swallow the
        // gesture.
        drag(all.recyclerView.getChildAt(0), 200);
        idleUntil(() -> "新的标题".equals(all.blogs.get(0).getTitle()));
    }

    /** Under native graphics, as text is measured and wrapped on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userRowsShowNameLevelAndTextInFull() throws Exception {
        // The user results are the third pager page (index 2). Its list is awaited after the
        // keyword is typed and search is clicked.
        com.tallavia.guitarmusic.activity.SearchActivity search = Robolectric.buildActivity(
                com.tallavia.guitarmusic.activity.SearchActivity.class).setup().get();
        search.searchEdit.setText("琴");
        search.searchBtn.performClick();
        search.viewPager.setCurrentItem(2);
        final UserListViewForSearch users = (UserListViewForSearch) search.pagerAdapter.searchViews.get(2);
        idleUntil(() -> rows(users.recyclerView, R.id.descritpionTv).size() == 1);
        View found = rows(users.recyclerView, R.id.descritpionTv).get(0);
        assertEquals(1, ((TextView) found.findViewById(R.id.nameTv)).getLineCount());
        assertEquals(1, ((TextView) found.findViewById(R.id.levelView)).getLineCount());
        assertTrue(wholeOnScreen(found.findViewById(R.id.descritpionTv)));

        // With pageType 3, the test reads pageViews.get(3) as the fan list and awaits exactly two
        // rows.
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 1L).putExtra("pageType", 3)).setup().get();
        final UserSocialityListView fans = (UserSocialityListView) page.pagerAdapter.pageViews.get(3);
        idleUntil(() -> rows(fans.recyclerView, R.id.signTv).size() == 2);
        for (View fan : rows(fans.recyclerView, R.id.signTv)) {
            assertEquals(1, ((TextView) fan.findViewById(R.id.nameTv)).getLineCount());
            assertEquals(1, ((TextView) fan.findViewById(R.id.levelView)).getLineCount());
            assertTrue(wholeOnScreen(fan.findViewById(R.id.signTv)));
        }

        // Gives user 2 a longer name on the server before the praise list loads, so the one-line
        // time label is checked against a row whose name takes more room.
        AppTestSupport.server().community().userById(2).put("name", "民谣少女小琴");
        BlogPraiseUserActivity praisers = Robolectric.buildActivity(BlogPraiseUserActivity.class,
                new Intent().putExtra("blogId", 1L)).setup().get();
        idleUntil(() -> rows(praisers.recyclerView, R.id.timeTv).size() == 1);
        assertEquals(1, ((TextView) rows(praisers.recyclerView, R.id.timeTv).get(0).findViewById(R.id.timeTv)).getLineCount());
    }

    @Test
    public void theCollectionListHasNoFilterAndEmptyListsSayNoData() throws Exception {
        // User 3's collection, pageViews index 1 with pageType 1, is expected to be empty, so the
        // wait is on the no-data layout rather than on rows.
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 3L).putExtra("pageType", 1)).setup().get();
        BlogListViewForUserCollect collection = (BlogListViewForUserCollect) page.pagerAdapter.pageViews.get(1);
        idleUntil(() -> collection.noDataLayout.isShown());
        assertEquals(View.GONE, collection.findViewById(R.id.userBlogFilterView).getVisibility());
        assertTrue(wholeOnScreen(collection.noDataLayout));

        // The visitor list for the same user is expected to be empty too, and its no-data layout
        // must be fully visible.
        UserViewListActivity visitors = Robolectric.buildActivity(UserViewListActivity.class,
                new Intent().putExtra("userId", 3L)).setup().get();
        idleUntil(() -> visitors.noDataLayout.isShown());
        assertTrue(wholeOnScreen(visitors.noDataLayout));
    }

    @Test
    public void theDetailsWriteCommentWordsOpenTheInput() throws Exception {
        AppTestSupport.login("13800000002", "folk456");
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent().putExtra("blogId", 1L)).setup().get();
        // The blog must have loaded before the comment prompt is touched.
        idleUntil(() -> detail.blog != null);
        ArrayList<View> words = new ArrayList<>();
        // findViewsWithText matches by text, so the label itself is touched; the check passes only
        // if a touch on that label opens insertLayout.
        detail.findViewById(R.id.writeCommentLayout).findViewsWithText(words, "写评论", View.FIND_VIEWS_WITH_TEXT);
        touch(words.get(0));
        assertEquals(View.VISIBLE, detail.insertLayout.getVisibility());
    }

    @Test
    public void theMineTabsMessageRowOpensTheMessagesAndEachCountSaysWhatItCounts() throws Exception {
        AppTestSupport.login("13800000004", "new000");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The last main tab holds MineFragment.
        activity.select(activity.fragments.size() - 1);
        MineFragment mine = (MineFragment) activity.fragments.get(activity.fragments.size() - 1);
        // The blog count reading 0 shows the user's counts have loaded. With nothing unread, the
        // unread badge must then be gone.
        idleUntil(() -> "0".equals(mine.blogCountTv.getText().toString()));
        assertEquals(View.GONE, mine.messageNotReadCountTv.getVisibility());
        // touch goes through the window, so this fails if another view covers messageLayout; the
        // result is seen only as the next started activity.
        touch(mine.messageLayout);
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // cells and words pair by index. Each cell must hold a fully visible view with its word,
        // and the word is the assertion message, so a failure names the cell.
        View[] cells = {mine.blogCountLayout, mine.careCountLayout, mine.fansCountLayout, mine.collectionLayout};
        String[] words = {"帖子", "关注", "粉丝", "收藏"};
        for (int i = 0; i < cells.length; i++) {
            ArrayList<View> found = new ArrayList<>();
            cells[i].findViewsWithText(found, words[i], View.FIND_VIEWS_WITH_TEXT);
            assertTrue(words[i], wholeOnScreen(found.get(0)));
        }
    }

    @Test
    public void theAuditListsFillTheScreenAndTheirButtonsSayWhatTheySend() throws Exception {
        AppTestSupport.login("13800000012", "admin888");
        // Setting auditState to 1 on user 2's first blog gives the audit list exactly one row with
        // an audit button.
        AppTestSupport.server().community().blogsOf(2).get(0).put("auditState", 1);
        BlogAuditActivity blogs = Robolectric.buildActivity(BlogAuditActivity.class).setup().get();
        final BlogListViewForAudit list = blogs.findViewById(R.id.auditList);
        idleUntil(() -> rows(list.recyclerView, R.id.auditBtn).size() == 1);
        View screen = blogs.getWindow().getDecorView();
        // The audit list must span the full width of the window's decor view.
        assertEquals(screen.getWidth(), list.getWidth());
        View audit = rows(list.recyclerView, R.id.auditBtn).get(0).findViewById(R.id.auditBtn);
        assertTrue(wholeOnScreen(audit));
        // The click opens a dialog; its button texts and the hint of scoreTv are read from the
        // latest dialog shown.
        audit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("通过", ((TextView) dialog.findViewById(R.id.okBtn)).getText().toString());
        assertEquals("不通过", ((TextView) dialog.findViewById(R.id.cancelBtn)).getText().toString());
        assertEquals("审核意见", ((TextView) dialog.findViewById(R.id.scoreTv)).getHint().toString());

        UserAuditActivity users = Robolectric.buildActivity(UserAuditActivity.class).setup().get();
        // The user audit list is compared with the blog audit screen's decor width, since both are
        // built under the same screen qualifiers.
        assertEquals(screen.getWidth(), users.findViewById(R.id.auditList).getWidth());
    }

    @Test
    public void everyRhythmOfTheMetronomeCanBeTapped() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The second-to-last tab holds the metronome view. Idling the main looper lets it lay out
        // before its icons are collected.
        activity.select(activity.fragments.size() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        MetronomeView view = activity.findViewById(R.id.metroView);
        ArrayList<View> icons = new ArrayList<>();
        collectImages(view, icons);
        MetronomeManager manager = MetronomeManager.getInstance(activity);
        // One image per rhythm type, gathered by collectImages in layout order.
        assertEquals(manager.getRhythmTypes().size(), icons.size());
        for (int i = 0; i < icons.size(); i++) {
            // Tapping the i-th icon must select the i-th rhythm type, so the icon order and the
            // manager's list order must agree.
            touch(icons.get(i));
            assertEquals(manager.getRhythmTypes().get(i), manager.getRhythmType());
        }
    }

    /**
     * A depth-first walk that adds every ImageView in child order. Views that are neither images
     * nor groups are skipped.
     */
    private static void collectImages(View view, List<View> out) {
        if (view instanceof ImageView) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
