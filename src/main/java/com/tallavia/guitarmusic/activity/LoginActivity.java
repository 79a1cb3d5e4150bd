/*
 * Logs in with a login name and a password. The name field is filled in from
 * UserSession.readUserName. The login button checks both fields, then sends a LoginDto marked
 * LoginUserType.APP through ApiManager.login. When a result arrives, the token and user go into
 * UserSession, the typed name and password are stored with saveCredentials, "action_login_success"
 * is broadcast and the activity finishes. The register and forgotten-password links replace this
 * screen, and back just closes it.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sltz.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;
import com.tallavia.guitarmusic.core.LoginUserType;

import app.user.UserSession;
import rx.Subscriber;

/**
 * Log in with login name and password. On success the session and the credentials are saved,
 * "action_login_success" is broadcast and the screen closes.
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public EditText loginNameEdit;
    public EditText pwdEdit;
    public View loginBtn;
    public View registerBtn;
    public View forgetPwdBtn;
    public View backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        loginNameEdit = findViewById(R.id.loginNameEdit);
        pwdEdit = findViewById(R.id.pwdEdit);
        loginBtn = findViewById(R.id.loginBtn);
        registerBtn = findViewById(R.id.registerBtn);
        forgetPwdBtn = findViewById(R.id.forgetPwdBtn);
        backImage = findViewById(R.id.backImage);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // The password field stays empty; only the name is filled in from the session.
        loginNameEdit.setText(UserSession.getInstance(this).readUserName());
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == registerBtn) {
            // finish makes the register screen replace this one instead of stacking on top of it.
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        } else if (v == forgetPwdBtn) {
            startActivity(new Intent(this, ForgetPwdActivity.class));
            finish();
        } else if (v == loginBtn) {
            // These are final because the subscriber reads them later, after the request returns,
            // to store the credentials.
            final String loginName = loginNameEdit.getText().toString();
            final String pwd = pwdEdit.getText().toString();
            // The name is checked first, so when both fields are empty only the name toast shows.
            if (TextUtils.isEmpty(loginName)) {
                Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            LoginDto loginDto = new LoginDto();
            loginDto.setLoginName(loginName);
            loginDto.setPassword(pwd);
            loginDto.setLoginUserType(LoginUserType.APP);
            ApiManager.getInstance(this).login(loginDto, new Subscriber<LoginResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On error the screen stays open and both fields keep their text.
                    ApiHandleUtil.httpException(e, LoginActivity.this, true);
                }

                @Override
                public void onNext(LoginResult loginResult) {
                    // The session is saved before the broadcast, so receivers that read
                    // UserSession already see the new user and token.
                    UserSession.getInstance(LoginActivity.this).saveSession(loginResult.getToken(), loginResult.getUser(), true);
                    UserSession.getInstance(LoginActivity.this).saveCredentials(loginName, pwd);
                    sendBroadcast(new Intent("action_login_success"));
                    finish();
                }
            });
        }
    }
}
