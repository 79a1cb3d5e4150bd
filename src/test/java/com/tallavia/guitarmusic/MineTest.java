/*
 * Covers the mine tab, the message list, the settings screens and the admin audit screens, checked
 * against the `Community` object that `AppTestSupport.server()` returns. The tests read and change
 * that object's maps directly. Each test starts a new session, logs in by phone number, builds
 * activities, clicks their views and polls with `idleUntil` until asynchronous results land.
 * Activities the app starts are read back with `next()` and, where the test goes on in that
 * screen, built from that intent. Logging in as different users within one test lets one user's
 * actions be checked in another user's messages.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogAuditActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.MainTabActivity;
import com.tallavia.guitarmusic.activity.MessageListActivity;
import com.tallavia.guitarmusic.activity.MessageSettingActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.PrivacyActivity;
import com.tallavia.guitarmusic.activity.SettingActivity;
import com.tallavia.guitarmusic.activity.UserAuditActivity;
import com.tallavia.guitarmusic.fragment.BlogFragment;
import com.tallavia.guitarmusic.fragment.MineFragment;
import com.tallavia.guitarmusic.view.BlogListViewForAudit;
import com.tallavia.guitarmusic.view.UserListViewForAudit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.user.UserSession;
import server.Community;

/** The mine tab, messages, settings and the admin's audits against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set in each `setUp` from the new session's server, so every test checks the data that
     * session uses.
     */
    private Community community;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newSession();
        community = AppTestSupport.server().community();
    }

    /**
     * Robolectric removes each intent from the queue as it is returned, so `next()` calls must
     * follow the clicks in order. If nothing was started the result is null and the following
     * `getComponent()` throws.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMineTabShowsTheSessionUserAndFollowsLoginAndLogout() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The mine fragment is the last one in the list, so both the selected tab and the cast use
        // `size() - 1`.
        activity.select(activity.fragments.size() - 1);
        final MineFragment mine = (MineFragment) activity.fragments.get(activity.fragments.size() - 1);
        // Before login the fragment shows its login prompt, and the header opens `LoginActivity`.
        assertEquals(View.VISIBLE, mine.goToLoginTv.getVisibility());
        mine.headerLayout.performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        AppTestSupport.login("13800000001", "guitar123");
        // Logging in through `AppTestSupport` does not refresh the fragment by itself; the test
        // sends the login-success broadcast that the fragment reacts to.
        activity.sendBroadcast(new Intent("action_login_success"));
        // The unread count and the blog count are filled separately, so the wait covers both
        // before either is read.
        idleUntil(() -> mine.messageNotReadCountTv.getVisibility() == View.VISIBLE
                && !"".equals(mine.blogCountTv.getText().toString()));
        // User 1 starts with 2 unread messages, which matches the message list test, where 3
        // messages load and only the third lacks the new label.
        assertEquals("2", mine.messageNotReadCountTv.getText().toString());
        assertEquals(String.valueOf(community.blogsOf(1).size()), mine.blogCountTv.getText().toString());
        assertEquals(View.GONE, mine.goToLoginTv.getVisibility());
        mine.careCountLayout.performClick();
        Intent personal = next(activity);
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // The care-count entry opens `PersonalActivity` with `pageType` 2.
        assertEquals(2, personal.getIntExtra("pageType", -1));
        mine.supportLayout.performClick();
        // The support entry starts an intent whose data is the app-store details URI for this
        // package.
        assertEquals("market://details?id=com.tallavia.guitarmusic", next(activity).getDataString());

        mine.settingLayout.performClick();
        // Building `SettingActivity` from the started intent gives it exactly the extras the
        // fragment sent.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(activity)).setup().get();
        // For a user who is not an admin the blog audit entry is hidden. The admin test below sees
        // the user audit entry visible.
        assertEquals(View.GONE, setting.auditBlogLayout.getVisibility());
        setting.logoutBtn.performClick();
        assertEquals("您已退出当前帐号", ShadowToast.getTextOfLatestToast());
        // After logout the fragment goes back to the login prompt and shows a blog count of 0, not
        // the old user's count.
        idleUntil(() -> mine.goToLoginTv.getVisibility() == View.VISIBLE);
        assertEquals("0", mine.blogCountTv.getText().toString());
    }

    @Test
    public void aMessageOpensTheBlogOrTheUserItLinksTo() throws Exception {
        AppTestSupport.login("13800000001", "guitar123");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // User 1 has three messages: row 0 links to blog 1 and still shows the new label, row 1
        // links to user 2, and row 2 has already been read.
        idleUntil(() -> activity.messages.size() == 3);
        RecyclerView.ViewHolder blog = BlogsTest.row(activity.recyclerView, 0);
        assertEquals(View.VISIBLE, blog.itemView.findViewById(R.id.newLabel).getVisibility());
        blog.itemView.findViewById(R.id.layout1).performClick();
        Intent intent = next(activity);
        assertEquals(BlogDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Blog links pass the blog through the `blogId` extra and user links through `userId`,
        // both read as longs.
        assertEquals(1L, intent.getLongExtra("blogId", 0));
        BlogsTest.row(activity.recyclerView, 1).itemView.findViewById(R.id.layout1).performClick();
        intent = next(activity);
        assertEquals(PersonalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("userId", 0));
        assertEquals(View.GONE, BlogsTest.row(activity.recyclerView, 2).itemView.findViewById(R.id.newLabel).getVisibility());
    }

    @Test
    public void settingsSaveMessageSettingsShowTheAgreementAndDeleteTheAccount() throws Exception {
        AppTestSupport.login("13800000001", "guitar123");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.messageLayout.performClick();
        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class, next(activity)).setup().get();
        // The setting is loaded asynchronously, so the checkbox state is read only once `setting`
        // is non-null.
        idleUntil(() -> messages.setting != null);
        assertTrue(messages.commentCheck.isChecked());
        messages.commentCheck.performClick();
        // Unticking comment notifications is saved at once, with no save button; the server's
        // setting map for user 1 then holds false.
        idleUntil(() -> Boolean.FALSE.equals(community.settingOf(1).get("commentNotify")));

        activity.agreementLayout.performClick();
        PrivacyActivity agreement = Robolectric.buildActivity(PrivacyActivity.class, next(activity)).setup().get();
        assertEquals(activity.getString(R.string.agreement_title),
                ((TextView) agreement.findViewById(R.id.titleTv)).getText().toString());

        // `zhuxiaoLayout` opens a confirmation dialog. Its positive button deletes the account:
        // the session logs out, the toast appears and `community.userById(1)` then throws.
        activity.zhuxiaoLayout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !UserSession.getInstance(activity).isLoggedIn());
        assertEquals("您已注销当前帐号", ShadowToast.getTextOfLatestToast());
        assertThrows(RuntimeException.class, () -> community.userById(1));

        // the lists that held the user's blogs load without them
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.select(1);
        final BlogFragment blogs = (BlogFragment) tabs.fragments.get(1);
        // 17 blogs in the first topic view and 2 in album 1 are the counts once the deleted user's
        // blogs are left out. Waiting on them shows the lists still load after the deletion.
        idleUntil(() -> blogs.topicAdapter != null && blogs.topicAdapter.blogViews.get(0).blogs.size() == 17);
        final AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("albumId", 1L)).setup().get();
        idleUntil(() -> album.blogs.size() == 2);
    }

    @Test
    public void aCommentAPraiseAndAFollowReachTheOtherUsersMessagesUnlessTheirSettingIsOff() throws Exception {
        AppTestSupport.login("13800000001", "guitar123");
        final MessageSettingActivity settings = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        idleUntil(() -> settings.setting != null);
        // Only praise notifications are switched off for user 1. Comment and follow notifications
        // keep their default, which the end of the test relies on.
        settings.praiseCheck.performClick();
        idleUntil(() -> Boolean.FALSE.equals(community.settingOf(1).get("praiseNotify")));

        // User 3 comments on and praises user 1's blog 1. Praise count 2 means one earlier praise
        // plus this one.
        AppTestSupport.login("13800000003", "sing789");
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class,
                new Intent().putExtra("blogId", 1L)).setup().get();
        idleUntil(() -> detail.blog != null);
        detail.findViewById(R.id.writeCommentLayout).performClick();
        ((TextView) detail.findViewById(R.id.commentEdit)).setText("扫弦很带感");
        detail.findViewById(R.id.sendTv).performClick();
        idleUntil(() -> community.commentTexts(1).contains("扫弦很带感"));
        detail.findViewById(R.id.praiseLayout).performClick();
        idleUntil(() -> community.praiseCount(1) == 2);
        // this user follows user 1 in the seed: unfollow, then follow again
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("userId", 1L)).setup().get();
        idleUntil(() -> "已关注".equals(page.careBtn.getText().toString()));
        // Unfollow then follow again; the button text is polled after each click because it
        // changes only when the server answers.
        page.careBtn.performClick();
        idleUntil(() -> "关注".equals(page.careBtn.getText().toString()));
        page.careBtn.performClick();
        idleUntil(() -> "已关注".equals(page.careBtn.getText().toString()));

        AppTestSupport.login("13800000001", "guitar123");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.select(activity.fragments.size() - 1);
        final MineFragment mine = (MineFragment) activity.fragments.get(activity.fragments.size() - 1);
        // 4 unread is the 2 from the seed plus one comment and one follow. The praise adds nothing
        // because user 1 turned praise notices off, and the unfollow adds nothing either.
        idleUntil(() -> "4".equals(mine.messageNotReadCountTv.getText().toString()));
        final MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // The list grows from 3 to 5. The two newest, in either order, are the follow and the
        // comment by user 3.
        idleUntil(() -> messages.messages.size() == 5);
        List<String> newest = Arrays.asList(messages.messages.get(0).getContent(), messages.messages.get(1).getContent());
        assertTrue(newest.contains("弹唱小王 关注了你"));
        assertTrue(newest.contains("弹唱小王 评论了你的帖子《晴天》"));
    }

    @Test
    public void theAdminRefusesABlogAndPassesAUserInAudit() throws Exception {
        AppTestSupport.login("13800000012", "admin888");
        // The first blog of user 2 is forced to `auditState` 1 so the blog audit list has exactly
        // that one pending item.
        long pending = (Long) community.blogsOf(2).get(0).get("id");
        community.blogsOf(2).get(0).put("auditState", 1);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.auditUserLayout.getVisibility());
        setting.auditBlogLayout.performClick();
        BlogAuditActivity blogs = Robolectric.buildActivity(BlogAuditActivity.class, next(setting)).setup().get();
        BlogListViewForAudit blogList = blogs.findViewById(R.id.auditList);
        idleUntil(() -> blogList.blogs.size() == 1);
        assertEquals(pending, (long) blogList.blogs.get(0).getId());
        BlogsTest.row(blogList.recyclerView, 0).itemView.findViewById(R.id.auditBtn).performClick();
        // The audit dialog's cancel button refuses the blog, which the server records as
        // `auditState` 2 on the same map.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        idleUntil(() -> Integer.valueOf(2).equals(community.blogsOf(2).get(0).get("auditState")));

        setting.auditUserLayout.performClick();
        UserAuditActivity users = Robolectric.buildActivity(UserAuditActivity.class, next(setting)).setup().get();
        UserListViewForAudit userList = users.findViewById(R.id.auditList);
        idleUntil(() -> userList.items.size() == 1);
        // Even after `failedPullThenMore` has run on the user audit list, it still holds its
        // single pending user.
        AppTestSupport.failedPullThenMore(userList, () -> userList.loading);
        assertEquals(1, userList.items.size());
        RecyclerView.ViewHolder row = BlogsTest.row(userList.recyclerView, 0);
        row.itemView.performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scoreTv)).setText("欢迎");
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        idleUntil(() -> "已通过".equals(((TextView) row.itemView.findViewById(R.id.stateTv)).getText().toString()));
        // The audit state is stored as a `Double`, so the expected value is `Double` 0; an
        // `Integer` 0 would not be equal.
        assertEquals(Double.valueOf(0), community.userAuditState(4));
        assertEquals("欢迎", community.userById(4).get("auditMsg"));
    }
}
