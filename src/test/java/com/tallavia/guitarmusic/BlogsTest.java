/*
 * Exercises the community screens under Robolectric against a local test server. It covers the
 * topic tabs and their lists; blog rows with their detail, author, delete, collect, audio, audit
 * and score actions; comments and replies; and personal pages with follows, fans and visitors.
 * Each test starts from a fresh session and seed data, logins go through AppTestSupport.login, and
 * idleUntil runs the main looper until the awaited state appears. Lists are driven by calling
 * call, onRefresh or loadMore directly, and rows are read through row.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sltz.base.audioplayer.AudioPlayer;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogPraiseUserActivity;
import com.tallavia.guitarmusic.activity.EditInfoActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.MainTabActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.SearchActivity;
import com.tallavia.guitarmusic.activity.SingerSongsActivity;
import com.tallavia.guitarmusic.activity.UserViewListActivity;
import com.tallavia.guitarmusic.fragment.BlogFragment;
import com.tallavia.guitarmusic.view.BlogListView;
import com.tallavia.guitarmusic.view.BlogListViewForUser;
import com.tallavia.guitarmusic.view.BlogListViewForUserCollect;
import com.tallavia.guitarmusic.view.UserSocialityListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import app.blog.ui.BlogAdapter;
import app.blog.ui.BlogBriefAdapter;
import app.blog.ui.BlogDoubleAdapter;
import server.Community;

/** The community tab, blog rows, blog detail and personal pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BlogsTest {
    private Community community;
    private String root;
    /**
     * A bare activity used as the context for lists built by hand; activities they start are
     * recorded on it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newSession();
        community = AppTestSupport.server().community();
        root = AppTestSupport.server().root();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The row at the position, bound as the list shows it. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // The holder is created and bound straight from the adapter, so a row can be read and
        // clicked without the list being laid out. A new holder comes back on each call.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Takes the next recorded start, so each call consumes one; a second call sees the start after
     * it.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCommunityTabShowsTheTopicsAndPagesEachInItsStyle() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.select(1);
        final BlogFragment fragment = (BlogFragment) activity.fragments.get(1);
        idleUntil(() -> fragment.topicAdapter != null);
        // There are four topic tabs, and each of the first three lists uses a different adapter
        // type, so each topic is drawn in its own style.
        assertEquals(4, fragment.tabLayout.getTabCount());
        assertEquals("吉他谱", fragment.tabLayout.getTabAt(1).getText().toString());
        BlogListView all = fragment.topicAdapter.blogViews.get(0);
        assertTrue(all.adapter instanceof BlogAdapter);
        assertTrue(fragment.topicAdapter.blogViews.get(1).adapter instanceof BlogBriefAdapter);
        assertTrue(fragment.topicAdapter.blogViews.get(2).adapter instanceof BlogDoubleAdapter);
        final RecyclerView list = all.recyclerView;
        // The first page holds 20 blogs; loading more adds the next 6, and a refresh drops back to
        // just the first page.
        idleUntil(() -> rows(list) >= 20);
        assertEquals(20, all.blogs.size());
        all.recyclerView.loadMore();
        idleUntil(() -> all.blogs.size() == 26);
        all.recyclerView.refresh();
        idleUntil(() -> all.blogs.size() == 20);
        // After the pager moves to the fourth topic, its list holds a single blog.
        fragment.viewPager.setCurrentItem(3);
        final BlogListView feelings = fragment.topicAdapter.blogViews.get(3);
        idleUntil(() -> feelings.blogs.size() == 1);
        assertEquals("今天学会了F和弦", feelings.blogs.get(0).getTitle());
    }

    @Test
    public void aRowOpensItsDetailAndAuthorAndItsOwnerDeletesIt() throws Exception {
        // Logged in as user 1, who owns the list built for user 1, so the rows carry the owner's
        // actions such as delete.
        AppTestSupport.login("13800000001", "guitar123");
        BlogListViewForUser mine = new BlogListViewForUser(host, 1L);
        mine.call();
        idleUntil(() -> mine.blogs.size() > 0 && !mine.loading);
        // A pull with the server down, then a load-more with it back, must still leave nine blogs
        // in the list.
        AppTestSupport.failedPullThenMore(mine, () -> mine.loading);
        assertEquals(9, mine.blogs.size());
        RecyclerView.ViewHolder first = row(mine.recyclerView, 0);
        assertEquals("晴天", ((TextView) first.itemView.findViewById(R.id.titleTv)).getText().toString());
        // Tapping the row starts the detail screen with the blog's id as the blogId extra.
        first.itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("blogId", -1));
        // The author area opens the personal page.
        first.itemView.findViewById(R.id.userInfoLayout).performClick();
        assertEquals(PersonalActivity.class.getName(), started(host));

        int before = mine.blogs.size();
        first.itemView.findViewById(R.id.deleteBtn).performClick();
        // Delete asks for confirmation; the positive button sends it, after which the row leaves
        // the list and the blog leaves the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> mine.blogs.size() == before - 1);
        assertTrue(Community.where(community.blogsOf(1), "id", 1L).isEmpty());
    }

    @Test
    public void aCollectionIsCancelledAndAnAudioRowPlaysInTheAudioBar() throws Exception {
        AppTestSupport.login("13800000001", "guitar123");
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent().putExtra("blogId", 26L)).setup().get();
        idleUntil(() -> detail.blog != null);
        // Collecting from the detail screen puts blog 26 in the user's collection.
        detail.findViewById(R.id.collectLayout).performClick();
        idleUntil(() -> community.collectCount(26) == 1);

        final BlogListViewForUserCollect collection = new BlogListViewForUserCollect(host, 1L);
        collection.call();
        idleUntil(() -> collection.blogs.size() == 1 && !collection.loading);
        // The same failed pull and load-more as above; the single collected blog is still listed
        // once.
        AppTestSupport.failedPullThenMore(collection, () -> collection.loading);
        assertEquals(1, collection.blogs.size());
        RecyclerView.ViewHolder sing = row(collection.recyclerView, 0);
        // Registers a 30-second length for the row's audio URL, which Robolectric's MediaPlayer
        // needs before it will take that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + "/file/story/1.wav"), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        sing.itemView.findViewById(R.id.audioLayout).performClick();
        idleUntil(() -> AudioPlayer.getInstance(host).isPlaying());
        // the audio bar seeks where a drag ends, whatever playback reports during it
        SeekBar seek = Robolectric.buildActivity(SearchActivity.class).setup().get().audioPlayBar.findViewById(R.id.seekBar);
        StoryPlayActivityTest.dragWhilePlaybackReports(seek, 50, 10);
        // The assertion message is the progress, so a failure shows where the bar ended.
        assertTrue(String.valueOf(seek.getProgress()), seek.getProgress() >= 50);
        // Pausing through getInstance stops the playback the row started.
        AudioPlayer.getInstance(host).pause();
        assertFalse(AudioPlayer.getInstance(host).isPlaying());

        // Cancelling the collection also needs the dialog's positive button; the server's count
        // for blog 26 returns to zero.
        sing.itemView.findViewById(R.id.cancelCollectBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> community.collectCount(26) == 0);
    }

    @Test
    public void theAdminAuditsAndScoresABlog() throws Exception {
        // Logged in as the admin account from the seed data; the audit button shows on another
        // user's blog.
        AppTestSupport.login("13800000012", "admin888");
        BlogListViewForUser list = new BlogListViewForUser(host, 2L);
        list.call();
        idleUntil(() -> list.blogs.size() > 0);
        RecyclerView.ViewHolder first = row(list.recyclerView, 0);
        long id = list.blogs.get(0).getId();
        View audit = first.itemView.findViewById(R.id.auditBtn);
        assertEquals(View.VISIBLE, audit.getVisibility());
        audit.performClick();
        // Confirming the audit dialog sets the blog's auditState on the server to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        idleUntil(() -> Integer.valueOf(0).equals(blogRow(id).get("auditState")));

        // Tapping the score opens the score dialog. Once the server takes 90, the row's score text
        // shows 90 with its suffix, and the server's row holds 90.
        first.itemView.findViewById(R.id.blogScoreTv).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scoreTv)).setText("90");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        idleUntil(() -> "90分".equals(((TextView) first.itemView.findViewById(R.id.blogScoreTv)).getText().toString()));
        assertEquals(90, blogRow(id).get("score"));
    }

    /**
     * Finds one of user 2's blogs on the server by id, failing the test if it is absent.
     */
    private Map<String, Object> blogRow(long id) {
        for (Map<String, Object> b : community.blogsOf(2)) {
            // The map value is a boxed Long, unboxed here so the comparison is by value.
            if ((Long) b.get("id") == id) {
                return b;
            }
        }
        throw new AssertionError("no blog " + id);
    }

    @Test
    public void theDetailShowsTheBlogTakesCommentsPraiseAndCollectOnceAndLinksOn() throws Exception {
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent().putExtra("blogId", 1L)).setup().get();
        // Blog 1 starts with one comment in the seed.
        idleUntil(() -> detail.blog != null && detail.comments.size() == 1);
        assertEquals("晴天", ((TextView) detail.listView.findViewById(R.id.blogTitleTv)).getText().toString());

        // not logged in: writing goes to log in
        detail.findViewById(R.id.writeCommentLayout).performClick();
        assertEquals(LoginActivity.class.getName(), started(detail));

        AppTestSupport.login("13800000002", "folk456");
        // Once logged in, the same tap opens the comment box; sending it empty is refused with a
        // toast.
        detail.findViewById(R.id.writeCommentLayout).performClick();
        detail.findViewById(R.id.sendTv).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.commentEdit)).setText("这里有赌博广告");
        detail.findViewById(R.id.sendTv).performClick();
        // This text raises an alert dialog whose message contains part of the typed text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("赌博"));
        ((TextView) detail.findViewById(R.id.commentEdit)).setText("副歌的扫弦怎么弹");
        detail.findViewById(R.id.sendTv).performClick();
        // The second text reaches the server as a comment on blog 1.
        idleUntil(() -> community.commentTexts(1).contains("副歌的扫弦怎么弹"));

        detail.findViewById(R.id.collectLayout).performClick();
        // Two taps on collect still leave exactly one collection for the blog.
        detail.findViewById(R.id.collectLayout).performClick();
        idleUntil(() -> community.collectCount(1) == 1);
        // blog 1 was praised by this user in the seed: praise stays one
        detail.findViewById(R.id.praiseLayout).performClick();
        // A fixed wait, because the test checks that the count does not change and there is no
        // state to wait for.
        Thread.sleep(200);
        assertEquals(1, community.praiseCount(1));

        // The show-more link opens the praisers screen; built from that Intent, it lists the one
        // praiser.
        detail.listView.findViewById(R.id.praiseShowMore).performClick();
        Intent praisers = shadowOf(detail).getNextStartedActivity();
        assertEquals(BlogPraiseUserActivity.class.getName(), praisers.getComponent().getClassName());
        BlogPraiseUserActivity list = Robolectric.buildActivity(BlogPraiseUserActivity.class, praisers).setup().get();
        idleUntil(() -> list.adapter.getItemCount() == 1);
        assertEquals("民谣少女", ((TextView) row(list.recyclerView, 0).itemView.findViewById(R.id.nameTv)).getText().toString());

        // The singer name in the header opens the singer's songs.
        detail.listView.findViewById(R.id.singerNameTv).performClick();
        assertEquals(SingerSongsActivity.class.getName(), started(detail));
    }

    @Test
    public void aCommentSentBeforeTheBlogIsInIsPostedAndAFailedCommentPageCanBeAskedForAgain() throws Exception {
        AppTestSupport.login("13800000003", "sing789");
        // The server is down while the detail screen opens and while comments load, so those first
        // requests fail.
        AppTestSupport.stopServer();
        final BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent().putExtra("blogId", 1L)).setup().get();
        detail.loadComments();
        // commentsLoading must clear after a failure, or this wait would time out.
        idleUntil(() -> !detail.commentsLoading);

        AppTestSupport.startServer();
        // With the server back, a comment sent before any retry of the blog load still reaches the
        // server.
        detail.findViewById(R.id.writeCommentLayout).performClick();
        ((TextView) detail.findViewById(R.id.commentEdit)).setText("前奏好听");
        detail.findViewById(R.id.sendTv).performClick();
        idleUntil(() -> community.commentTexts(1).contains("前奏好听"));
    }

    @Test
    public void aReplyShowsUnderTheCommentItAnswers() throws Exception {
        AppTestSupport.login("13800000003", "sing789");
        final BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent().putExtra("blogId", 1L)).setup().get();
        idleUntil(() -> detail.blog != null && detail.comments.size() == 1);
        // Tapping the first comment's area makes the next comment a reply to it.
        detail.adapter.getView(0, null, detail.listView).findViewById(R.id.layout1).performClick();
        ((TextView) detail.findViewById(R.id.commentEdit)).setText("我也觉得");
        detail.findViewById(R.id.sendTv).performClick();
        idleUntil(() -> detail.comments.get(0).getChildCommentList().size() == 2);
        // The comment's view is drawn again, and its second reply row shows the replier, the reply
        // word, the user being answered and the text.
        ViewGroup replies = detail.adapter.getView(0, null, detail.listView).findViewById(R.id.replyLayout);
        assertEquals("弹唱小王 回复 民谣少女:我也觉得",
                ((TextView) replies.getChildAt(1).findViewById(R.id.replyContentTv)).getText().toString());
    }

    @Test
    public void aPersonalPageOpensLoggedOutAndOnlyItsOwnerSeesTheFollowStatus() throws Exception {
        // pageType 2 opens the page on the follows tab, index 2 of pageViews; no one is logged in.
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 1L).putExtra("pageType", 2)).setup().get();
        final UserSocialityListView follows = (UserSocialityListView) page.pagerAdapter.pageViews.get(2);
        idleUntil(() -> follows.users.size() == 1);
        RecyclerView.ViewHolder held = row(follows.recyclerView, 0);
        View row = held.itemView;
        assertEquals("民谣少女", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        // Logged out, the follow status button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.statusBtn).getVisibility());

        AppTestSupport.login("13800000001", "guitar123");
        // the same row drawn again for its owner, once the list is pulled, shows the status
        follows.onRefresh();
        idleUntil(() -> follows.users.size() == 1 && follows.users.get(0).getRelationStatus() != null);
        // Rebinding the held holder redraws the same row with the new data.
        follows.recyclerView.getAdapter().bindViewHolder(held, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusBtn).getVisibility());
        // pageType 3 opens the fans tab; user 1 has two fans.
        page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 1L).putExtra("pageType", 3)).setup().get();
        final UserSocialityListView fans = (UserSocialityListView) page.pagerAdapter.pageViews.get(3);
        idleUntil(() -> fans.users.size() == 2);
        TextView status = row(fans.recyclerView, 1).itemView.findViewById(R.id.statusBtn);
        // The second fan is not followed back. A tap follows that fan, and the redrawn row shows
        // the mutual label.
        assertEquals("+关注", status.getText().toString());
        status.performClick();
        idleUntil(() -> "互相关注".equals(((TextView) row(fans.recyclerView, 1).itemView.findViewById(R.id.statusBtn)).getText().toString()));

        page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 2L).putExtra("pageType", 3)).setup().get();
        final UserSocialityListView othersFans = (UserSocialityListView) page.pagerAdapter.pageViews.get(3);
        // On another user's fans page, the status stays hidden even when logged in.
        idleUntil(() -> othersFans.users.size() == 1);
        assertEquals(View.GONE, row(othersFans.recyclerView, 0).itemView.findViewById(R.id.statusBtn).getVisibility());
    }

    @Test
    public void aPersonalPageShowsTheUserFollowsAndUnfollowsAndOpensProfileAndVisitors() throws Exception {
        AppTestSupport.login("13800000001", "guitar123");
        final PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 2L).putExtra("pageType", 2)).setup().get();
        // Viewing user 2 while logged in as user 1, opened on the follows tab; the page has four
        // tabs.
        idleUntil(() -> page.user != null);
        assertEquals("民谣少女", page.nameTv.getText().toString());
        assertEquals(2, page.viewPager.getCurrentItem());
        assertEquals(4, ((TabLayout) page.findViewById(R.id.sliding_tabs)).getTabCount());
        // User 1 already follows user 2; each tap flips the button text once the server answers.
        assertEquals("已关注", page.careBtn.getText().toString());
        page.careBtn.performClick();
        idleUntil(() -> "关注".equals(page.careBtn.getText().toString()));
        page.careBtn.performClick();
        idleUntil(() -> "已关注".equals(page.careBtn.getText().toString()));

        // The info and visitor buttons each start their own screen, read in the order they were
        // started.
        page.infoBtn.performClick();
        assertEquals(EditInfoActivity.class.getName(), started(page));
        page.visitorBtn.performClick();
        Intent visitors = shadowOf(page).getNextStartedActivity();
        assertEquals(UserViewListActivity.class.getName(), visitors.getComponent().getClassName());

        // user 3 has had no visitors
        Robolectric.buildActivity(UserViewListActivity.class, new Intent().putExtra("userId", 3L)).setup();
        idleUntil(() -> "还没有人访问该主页哦".equals(ShadowToast.getTextOfLatestToast()));
    }
}
