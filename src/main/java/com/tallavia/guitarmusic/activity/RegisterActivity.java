/*
 * Registers an account from a login name, password, nickname and SMS captcha, then logs the user
 * in by storing the returned token and user plus the typed credentials in UserSession. A
 * background thread started in onCreate fills locationInfo, and registration adds city and
 * coordinates only if that lookup has finished before the register button is pressed. The captcha
 * button starts a 60-second countdown on the UI thread and sends the captcha request alongside it;
 * a failed request ends the countdown early. All three buttons go through the single onClick
 * dispatcher, which tells them apart by comparing the clicked view with the stored fields.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;
import com.tallavia.guitarmusic.bean.SendCaptchaDto;
import com.tallavia.guitarmusic.core.LoginUserType;
import com.sltz.base.dialog.NoticeDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.LocationUtils;
import com.sltz.base.util.PhoneUtil;

import app.user.UserSession;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class RegisterActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public EditText loginNameEdit;
    public EditText nameEdit;
    public Button getCaptchaBtn;
    public EditText pwdEdit;
    public EditText captchaEdit;
    public View registerBtn;
    public View backImage;

    /**
     * Written by the lookup thread from onCreate and read on the UI thread in onClick; it stays
     * null until the lookup returns, so an early registration just leaves out city and
     * coordinates.
     */
    public LocationUtils.LocationInfo locationInfo;

    @Override
    public void onClick(View v) {
        // Back opens LoginActivity without finishing this screen.
        if(v == backImage){
            startActivity(new Intent(this, LoginActivity.class));
        }else if(v == registerBtn){
            final String loginName = loginNameEdit.getText().toString();
            final String pwd = pwdEdit.getText().toString();
            final String name = nameEdit.getText().toString();
            final String captcha = captchaEdit.getText().toString();
            // Fields are checked in the order login name, password, nickname, captcha; only the
            // first empty one is reported in a short toast, and nothing is sent.
            if(TextUtils.isEmpty(loginName)){
                Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
                return;
            }else if(TextUtils.isEmpty(pwd)){
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }else if(TextUtils.isEmpty(name)){
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                return;
            }else if(TextUtils.isEmpty(captcha)){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            LoginDto loginDto = new LoginDto();
            loginDto.setLoginName(loginName);
            loginDto.setName(name);
            loginDto.setPassword(pwd);
            // Client type and version string are fixed values here, not taken from the form.
            loginDto.setLoginUserType(LoginUserType.APP);
            loginDto.setVersionsNum("2.0");
            loginDto.setCaptcha(captcha);
            if(locationInfo != null){
                loginDto.setCity(locationInfo.getCity());
                // A city can be present without coordinates, so the location gets its own null
                // check.
                if(locationInfo.getLocation() != null){
                    loginDto.setLng(locationInfo.getLocation().getLongitude());
                    loginDto.setLat(locationInfo.getLocation().getLatitude());
                }
            }
            ApiManager.getInstance(this).register(loginDto, new Subscriber<LoginResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors go to the shared handler; no session is stored and the screen stays
                    // open.
                    ApiHandleUtil.httpException(e, RegisterActivity.this, true);
                }

                @Override
                public void onNext(LoginResult loginResult) {
                    // The session is saved before the broadcast, so receivers of
                    // action_login_success find the new login already in place; the plain login
                    // name and password are stored as well.
                    UserSession.getInstance(RegisterActivity.this).saveSession(loginResult.getToken(), loginResult.getUser(), true);
                    UserSession.getInstance(RegisterActivity.this).saveCredentials(loginName, pwd);
                    sendBroadcast(new Intent("action_login_success"));
                    // The activity finishes only when this notice dialog is dismissed, not when
                    // registration succeeds.
                    new NoticeDialog(RegisterActivity.this, "注册成功提示", "注册成功，已为您自动登录,资料正在审核中，当前使用系统默认头像和临时用户ID,请耐心等待审核结果", false, new NoticeDialog.OnNoticeDialogDismissListener() {
                        @Override
                        public void onNoticeDialogDismiss() {
                            finish();
                        }
                    }).show();
                }
            });
        }else if(v == getCaptchaBtn){
            String loginName = loginNameEdit.getText().toString();
            // The captcha goes to the login name, so it must pass PhoneUtil's phone check;
            // otherwise a long toast is shown and no timer starts.
            if(!PhoneUtil.isPhoneNumber(loginName)){
                Toast.makeText(RegisterActivity.this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            // The button is disabled at once so a second tap can't send another request while the
            // countdown runs.
            getCaptchaBtn.setEnabled(false);
            countdown = 60;
            getCaptchaBtn.setText("60秒后重发");
            // Timer ticks run on a background thread, so every change to the button is posted with
            // runOnUiThread.
            final Timer timer = new Timer();
            // Count down once per second until the button can be used again
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first tick after 1000 ms shows 59, so the button comes back on
                            // the 60th tick, about 60 s after the tap; isFinishing also stops the
                            // timer once the screen is closing.
                            countdown--;
                            getCaptchaBtn.setText(countdown+"秒后重发");
                            if(countdown <= 0 || isFinishing()){
                                timer.cancel();
                                getCaptchaBtn.setEnabled(true);
                                getCaptchaBtn.setText("获取验证码");
                            }
                        }
                    });

                }
            }, 1000, 1000);
            SendCaptchaDto sendCaptchaDto = new SendCaptchaDto();
            sendCaptchaDto.setPhone(loginNameEdit.getText().toString());
            ApiManager.getInstance(this).sendRegisterCaptcha(sendCaptchaDto, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the countdown is cancelled and the button restored right away, so
                    // the user can retry without waiting.
                    ApiHandleUtil.httpException(e, RegisterActivity.this, true);
                    timer.cancel();
                    getCaptchaBtn.setEnabled(true);
                    getCaptchaBtn.setText("获取验证码");
                }

                @Override
                public void onNext(String result) {
                }
            });
        }
    }

    /**
     * Shared by the tap handler and the timer task; both change it only on the UI thread.
     */
    public int countdown = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        loginNameEdit = findViewById(R.id.loginNameEdit);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        nameEdit = findViewById(R.id.nameEdit);
        captchaEdit = findViewById(R.id.captchaEdit);
        getCaptchaBtn = findViewById(R.id.getCaptchaBtn);
        getCaptchaBtn.setOnClickListener(this);
        pwdEdit = findViewById(R.id.pwdEdit);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);


        // The lookup runs off the UI thread and nothing waits for it, so locationInfo may still be
        // null when register is tapped.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                locationInfo = LocationUtils.getCNBylocation(RegisterActivity.this, null);
            }
        });
        thread.start();

    }
}
