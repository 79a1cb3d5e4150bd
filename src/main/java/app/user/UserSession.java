/*
 * Holds the signed-in user and login token in one shared instance. On creation it reads the token
 * from the app's private files directory, then asks the API for the current user. A delivered user
 * is kept in memory, and isLoggedIn simply checks that a user is present. saveSession with
 * isUpdate true also writes the token file and reports the login time. logout clears both fields,
 * broadcasts a logout action and deletes the token file. The saved user name and password live in
 * separate files and read back as an empty string on failure.
 */
package app.user;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.SdcardUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.Subscriber;

public class UserSession {
    public User user;
    public Context context;
    public static UserSession instance;   // single instance
    public String token; // login token

    public UserSession(Context context) {
        this.context = context;
        // A missing or unreadable token file is silently ignored, leaving token null; the user
        // request below still runs.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(context.getFilesDir() + "/token")));
            setToken(reader.readLine());
            reader.close();
        } catch (Exception e) {
        }
        // Passing null means no callback is notified when the user arrives.
        loginFromLocal(null);
    }

    /**
     * Synchronized so that concurrent first calls create one session; the context from the first
     * call is the one kept.
     */
    public synchronized static UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    /**
     * Returns true when a user is loaded. Otherwise it opens the login screen and returns false.
     * NEW_TASK is required because the stored context may not be an Activity.
     */
    public boolean ensureLoggedIn() {
        if (!isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Creates the user-info directory, then deletes the saved name and password files; errors are
     * printed, not thrown.
     */
    public void clearCredentials() {
        FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
        try {
            FileUtils.delFile(SdcardUtil.userInfoDir + "/user_n");
            FileUtils.delFile(context.getFilesDir() + "/user_p");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    /**
     * Only onNext acts. It stores the user and re-saves the current token with isUpdate false,
     * which updates memory only, with no file write and no login-time report. It then calls the
     * callback if one was given. Errors are only logged, and the callback never fires.
     */
    public synchronized void loginFromLocal(final LoginCallback callback) {
        ApiManager.getInstance(context).getCurrentUser(new Subscriber<User>() {
            @Override
            public void onCompleted() {
                Log.e("peace", "loginFromLocal onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "loginFromLocal onError " + e.getMessage());
            }

            @Override
            public void onNext(User user) {
                setUser(user);
                saveSession(getToken(), user, false);
                if (null != callback) {
                    callback.onLoggedIn();
                }
            }
        });
    }

    /**
     * Uses the passed context, not the stored one. The token file is removed, but the saved name
     * and password files stay.
     */
    public void logout(Context context) {
        this.token = null;
        this.user = null;
        context.sendBroadcast(new Intent("action_logout"));
        FileUtils.delFile(context.getFilesDir() + "/token");
    }


    /**
     * Always sets both fields first. Returns true only when isUpdate is true and the token file
     * was written; otherwise it returns false, including when a write fails.
     */
    public boolean saveSession(String token, User user, boolean isUpdate) {
        setToken(token);
        setUser(user);
        if (isUpdate) {
            try {
                FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
                FileOutputStream out = new FileOutputStream(context.getFilesDir() + "/token");
                out.write(token.getBytes());
                out.close();
                // The login time is reported only after the file is written, and only if a user is
                // set.
                updateLoginTime();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Reads the first line of the token file into token. An empty file sets token to null, and a
     * read failure leaves it as it was.
     */
    public void loadToken() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(context.getFilesDir() + "/token")));
            setToken(reader.readLine());
            reader.close();
        } catch (Exception e) {
            // ignore
        }
    }

    // read saved user loginName
    public String readUserName() {
        try {
            return FileUtils.readFile(SdcardUtil.userInfoDir + "/user_n");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The password comes from the private files directory, while the name comes from the user-info
     * directory.
     */
    public String readUserPassword() {
        try {
            return FileUtils.readFile(context.getFilesDir() + "/user_p");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes the name before the password. If the name write fails, the password is not written
     * and the error is only printed.
     */
    public void saveCredentials(String userName, String password) {
        FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
        try {
            FileUtils.writeFile(userName, SdcardUtil.userInfoDir + "/user_n");
            FileUtils.writeFile(password, context.getFilesDir() + "/user_p");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * Does nothing unless a user is loaded; the server's reply and any error are ignored.
     */
    public void updateLoginTime() {
        Log.e("peace", "updateLoginTime");
        if (!isLoggedIn()) {
            return;
        }
        Log.e("peace", "updateLoginTime-----------------");
        ApiManager.getInstance(context).updateUserLoginTime(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Implemented by callers of loginFromLocal to learn that a user was fetched and stored.
     */
    public static interface LoginCallback {
        public void onLoggedIn();
    }

}
