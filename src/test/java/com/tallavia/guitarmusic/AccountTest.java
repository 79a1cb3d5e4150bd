/*
 * Drives the register, login, password reset, feedback and report screens under Robolectric
 * against a local test server. It checks toasts, started activities, the saved session and what
 * the server recorded. Each test begins from newSession, so no user is logged in and no token is
 * saved; idleUntil runs the main looper until the app's background requests finish.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.sltz.base.util.SdcardUtil;
import com.tallavia.guitarmusic.activity.FeedbackActivity;
import com.tallavia.guitarmusic.activity.ForgetPwdActivity;
import com.tallavia.guitarmusic.activity.ForgetResetPwdActivity;
import com.tallavia.guitarmusic.activity.JubaoActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.user.UserSession;
import server.Community;

/** Register, log in, forgotten password, feedback and report against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Community community;

    @Before
    public void setUp() throws Exception {
        // Resets the server's data and the app's singletons before each test, so tests do not see
        // each other's logins.
        AppTestSupport.newSession();
        community = AppTestSupport.server().community();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * True only when the most recent broadcast the app sent carries the login-success action;
     * earlier broadcasts are ignored.
     */
    private static boolean loginBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return !sent.isEmpty() && "action_login_success".equals(sent.get(sent.size() - 1).getAction());
    }

    /**
     * Waits until the given text is the latest toast, failing after idleUntil's ten seconds.
     */
    private static void toast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerAsksEachEmptyFieldSendsACaptchaAndLogsTheNewUserIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button captcha = activity.findViewById(R.id.getCaptchaBtn);
        // A number short of 11 digits is refused with a toast, and the captcha button stays
        // enabled.
        type(activity, R.id.loginNameEdit, "1390000");
        captcha.performClick();
        toast("请输入11位手机号码");
        assertTrue(captcha.isEnabled());

        type(activity, R.id.loginNameEdit, "13900000009");
        captcha.performClick();
        // A valid number disables the button at once and starts its 60-second countdown text.
        assertFalse(captcha.isEnabled());
        assertEquals("60秒后重发", captcha.getText().toString());
        // The server records the code it sent, which the test types in later.
        idleUntil(() -> community.lastCode("13900000009") != null);
        // Sleeping just over a second lets the countdown tick once.
        Thread.sleep(1100);
        idleUntil(() -> captcha.getText().toString().equals("59秒后重发"));
        // end the countdown, so its timer stops before the next test
        activity.countdown = 1;
        idleUntil(() -> captcha.getText().toString().equals("获取验证码"));
        assertTrue(captcha.isEnabled());

        // Each press with a field still empty shows the toast for the first empty one, in the
        // order password, nickname, captcha.
        activity.findViewById(R.id.registerBtn).performClick();
        toast("请输入密码");
        type(activity, R.id.pwdEdit, "newpass");
        activity.findViewById(R.id.registerBtn).performClick();
        toast("请输入昵称");
        type(activity, R.id.nameEdit, "新琴友");
        activity.findViewById(R.id.registerBtn).performClick();
        toast("请输入验证码");
        type(activity, R.id.captchaEdit, community.lastCode("13900000009"));
        activity.findViewById(R.id.registerBtn).performClick();

        final UserSession session = UserSession.getInstance(activity);
        // Registering logs the new user in. The session holds the nickname, the phone number is
        // saved as the login name, and the login-success broadcast was sent.
        idleUntil(session::isLoggedIn);
        assertEquals("新琴友", session.getUser().getName());
        assertEquals("13900000009", session.readUserName());
        assertTrue(loginBroadcast());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注册成功提示", shadowOf(notice).getTitle().toString());
        notice.dismiss();
        // The activity finishes after the notice is dismissed.
        idleUntil(activity::isFinishing);
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPasswordAndSavesTheSession() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.loginNameEdit, "13800000001");
        type(activity, R.id.pwdEdit, "wrong");
        // A wrong password shows the server's message and leaves the session logged out.
        activity.findViewById(R.id.loginBtn).performClick();
        toast("用户名或密码错误");
        assertFalse(UserSession.getInstance(activity).isLoggedIn());

        type(activity, R.id.pwdEdit, "guitar123");
        activity.findViewById(R.id.loginBtn).performClick();
        idleUntil(activity::isFinishing);
        UserSession session = UserSession.getInstance(activity);
        assertEquals("老吉他", session.getUser().getName());
        // The session can read back the saved password.
        assertEquals("guitar123", session.readUserPassword());
        // the password and token stay in the app's own folder, not on shared storage
        assertFalse(new File(SdcardUtil.userInfoDir + "/user_p").exists());
        assertFalse(new File(SdcardUtil.userInfoDir + "/token").exists());
        assertTrue(loginBroadcast());

        // a new start of the app logs in from the saved token
        UserSession.instance = null;
        // Clearing the singleton makes getInstance build a new session that has only the saved
        // data to log in from.
        final UserSession restored = UserSession.getInstance(activity);
        idleUntil(restored::isLoggedIn);
        assertEquals("老吉他", restored.getUser().getName());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheCaptchaAndTheNewOneLogsIn() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.loginNameEdit, "13800000002");
        forget.findViewById(R.id.getCaptchaBtn).performClick();
        idleUntil(() -> community.lastCode("13800000002") != null);
        // end the countdown, so its timer stops before the next test
        forget.countdown = 1;
        idleUntil(() -> ((TextView) forget.findViewById(R.id.getCaptchaBtn)).getText().toString().equals("获取验证码"));
        type(forget, R.id.captchaEdit, community.lastCode("13800000002"));
        // With the right code, Next finishes this screen and starts the reset screen. The started
        // Intent is reused to build it, so it gets the same extras.
        forget.findViewById(R.id.nextBtn).performClick();
        idleUntil(forget::isFinishing);
        Intent reset = shadowOf(forget).getNextStartedActivity();
        assertEquals(ForgetResetPwdActivity.class.getName(), reset.getComponent().getClassName());

        ForgetResetPwdActivity resetActivity = Robolectric.buildActivity(ForgetResetPwdActivity.class, reset).setup().get();
        type(resetActivity, R.id.pwdEdit, "newfolk");
        resetActivity.findViewById(R.id.submitBtn).performClick();
        idleUntil(resetActivity::isFinishing);
        // Submitting the new password finishes the reset screen and opens login.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(resetActivity).getNextStartedActivity().getComponent().getClassName());

        // The new password now logs the same account in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginNameEdit, "13800000002");
        type(login, R.id.pwdEdit, "newfolk");
        login.findViewById(R.id.loginBtn).performClick();
        idleUntil(login::isFinishing);
        assertEquals("民谣少女", UserSession.getInstance(login).getUser().getName());
    }

    @Test
    public void feedbackAndReportAskForTextAndReachTheServer() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting empty feedback shows a prompt toast; with text, the screen finishes and the
        // server has the text.
        feedback.findViewById(R.id.submitBtn).performClick();
        toast("请填写您的意见或建议");
        type(feedback, R.id.feedbackEdit, "希望多一些民谣");
        feedback.findViewById(R.id.submitBtn).performClick();
        idleUntil(feedback::isFinishing);
        assertTrue(community.feedbackTexts().contains("希望多一些民谣"));

        JubaoActivity report = Robolectric.buildActivity(JubaoActivity.class).setup().get();
        // An empty report is refused the same way.
        report.findViewById(R.id.submitBtn).performClick();
        toast("请填写您的举报内容");
        type(report, R.id.contactEdit, "某用户");
        type(report, R.id.feedbackEdit, "发广告");
        report.findViewById(R.id.submitBtn).performClick();
        // A sent report ends in an alert dialog rather than by finishing the screen.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server stores a report as one feedback text: a prefix, the contact, the separator
        // _#_, the content and a trailing space.
        assertTrue(community.feedbackTexts().contains("举报：某用户_#_发广告 "));
    }
}
