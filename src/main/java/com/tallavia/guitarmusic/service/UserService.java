/*
 * Keeps the logged-in user and session token for the app, backed by a token file in internal
 * storage. Building the singleton restores the token from that file and asks the server for the
 * current user. A returned user goes to onLoginSuccess, which also signs into the IM service and
 * sets the push alias. isLogin checks only the user field, so it stays false until that request
 * succeeds. logout clears both fields, broadcasts action_logout and deletes the token file.
 */
package com.tallavia.guitarmusic.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.util.Constants;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.SdcardUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;

import rx.Subscriber;

public class UserService {
    private Context context;
    private static UserService instance;
    private User user;
    private String token;

    private UserService(Context context) {
        this.context = context;
        // This only starts an asynchronous request; its callback later passes the token field as
        // it stands at that point.
        loginFromLocal();
        try {
            // Only the first line of the file is kept as the token; a missing file or read error
            // leaves the token null and is ignored.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(context.getFilesDir() + "/token")));
            setToken(reader.readLine());
            reader.close();
        } catch (Exception e) {
        }

    }

    public static synchronized UserService getInstance(Context context) {
        if (instance == null) {

            instance = new UserService(context);
        }

        return instance;
    }

    /**
     * Only the in-memory fields and the token file are cleared; the saved name and password files
     * stay.
     */
    public void logout(Context context) {
        token = null;
        user = null;
        context.sendBroadcast(new Intent("action_logout"));
        FileUtils.delFile(context.getFilesDir() + "/token");
    }

    synchronized public void loginFromLocal() {
        ApiManager.getInstance(context).getCurrentUser(new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {



            }

            @Override
            public void onNext(User user) {

                setCurrentLoginUser(user);
                onLoginSuccess(token, user, false);
            }
        });
    }

    /**
     * Returns true when a user is loaded. Otherwise it starts LoginActivity from the stored
     * context and returns false, so callers should go on only when it returns true.
     */
    public boolean checkAndToLogin() {
        // 验证是否已经登录，如果没有登陆，跳转到登陆界面，否则执行接下来的操作
        boolean result = false;
        if (!isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The name is written under SdcardUtil.userInfoDir and the password into internal storage; a
     * write failure is printed and otherwise ignored.
     */
    public void saveLoginNameAndPwd(String loginName, String pwd) {
        FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
        try {
            FileUtils.writeFile(loginName, SdcardUtil.userInfoDir + "/user_n");
            FileUtils.writeFile(pwd, context.getFilesDir() + "/user_p");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the file cannot be read; readSavedPassword works the same way.
     */
    public String readSavedName() {
        String result = "";
        try {
            result = FileUtils.readFile(SdcardUtil.userInfoDir + "/user_n");
        } catch (IOException e) {
        }
        return result;
    }

    public String readSavedPassword() {
        String result = "";
        try {
            result = FileUtils.readFile(context.getFilesDir() + "/user_p");
        } catch (IOException e) {

        }
        return result;
    }

    /**
     * Requires a non-null user, whose id becomes both the IM user id and the push alias. When
     * saveLoginInfo is true, the token is written to the token file and the server login time is
     * updated. The restore path passes false, so the file is not rewritten.
     */
    public boolean onLoginSuccess( String token,User user, boolean saveLoginInfo) {
        setToken(token);
        setCurrentLoginUser(user);
        AliImService.getInstance(context).login( user.getId()+"", Constants.IM_USER_PWD);
        //设置极光推送别名
        JPushInterface.setAlias(context, user.getId()+"", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                Log.e("peace","TagAliasCallback>>>"+i+"  "+s);
            }
        });
        if(saveLoginInfo){
            try {
                FileUtils.mkdirIfnotExists(SdcardUtil.userInfoDir);
                FileOutputStream fOut = new FileOutputStream(context.getFilesDir()+"/token");
                // token must be non-null here, because a NullPointerException from getBytes is not
                // among the caught exceptions.
                fOut.write(token.getBytes());
                fOut.close();
                updateLoginTime();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public User getCurrentLoginUser() {
        return user;
    }

    public boolean isLogin() {
        return getCurrentLoginUser() != null;
    }

    private void setCurrentLoginUser(User user) {

        this.user = user;
    }

    public String getToken() {
        return token;
    }

    private void setToken(String token) {

        this.token = token;
    }

    /**
     * Does nothing when no user is loaded; the server's response and errors are ignored.
     */
    public void updateLoginTime(){
        Log.e("peace","updateLoginTime");
        if (isLogin()){
            Log.e("peace","updateLoginTime-----------------");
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
    }
}
