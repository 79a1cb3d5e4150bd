package com.tallavia.guitarmusic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.SdcardUtil;
import com.tallavia.guitarmusic.api.ApiManager;

import android.content.Context;

import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;

import app.user.UserSession;
import rx.Subscriber;
import server.StandInServer;

/**
 * Starts the stand-in server once, points the app's server setting at it, and waits for the
 * app's background work while running the main looper.
 */
public final class AppTestSupport {
    private static StandInServer server;
    private static int port;
    private static boolean stopped;

    private AppTestSupport() {
    }

    /** The stand-in server's root, after pointing the app at it. */
    public static synchronized String startServer() throws IOException {
        if (server == null) {
            server = new StandInServer();
            server.start(0);
            port = Integer.parseInt(server.root().replaceAll(".*:(\\d+)/.*", "$1"));
        } else if (stopped) {
            server.start(port);
        }
        stopped = false;
        System.setProperty("guitarmusic.server", server.root());
        System.setProperty("guitarmusic.upload", "127.0.0.1:" + port);
        return server.root();
    }

    /** The stand-in server, started. */
    public static StandInServer server() throws IOException {
        startServer();
        return server;
    }

    /**
     * A fresh community session on a fresh store: no user logged in, no saved token or
     * credentials.
     */
    public static void newSession() throws IOException {
        startServer();
        server.reset();
        ApiManager.instance = null;
        UserSession.instance = null;
        FileUtils.delFolder(SdcardUtil.userInfoDir);
        // EventBus keeps the main looper of the test that made its default instance.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the user in as LoginActivity does and gives the session. */
    public static UserSession login(String loginName, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginDto dto = new LoginDto();
        dto.setLoginName(loginName);
        dto.setPassword(password);
        final AtomicReference<LoginResult> result = new AtomicReference<>();
        ApiManager.getInstance(context).login(dto, new Subscriber<LoginResult>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            public void onNext(LoginResult r) {
                result.set(r);
            }
        });
        idleUntil(() -> result.get() != null);
        UserSession session = UserSession.getInstance(context);
        session.saveSession(result.get().getToken(), result.get().getUser(), true);
        return session;
    }

    /** Stops the server; the app's setting keeps pointing at its port, where nothing listens now. */
    public static synchronized void stopServer() throws IOException {
        startServer();
        server.stop();
        stopped = true;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull made with no server, then the list's next page asked for with the server back. */
    public static <T extends OnRefreshListener & OnLoadMoreListener> void failedPullThenMore(T list, Callable<Boolean> loading)
            throws Exception {
        stopServer();
        list.onRefresh();
        idleUntil(() -> !loading.call());
        startServer();
        list.onLoadMore();
        idleUntil(() -> !loading.call());
    }
}
