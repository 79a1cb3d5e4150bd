/*
 * Handles the password-recovery step that checks a phone number against an SMS captcha. Asking for
 * a captcha disables its button, starts a one-second countdown and sends the request. A failed
 * send cancels the countdown at once. Submitting phone and captcha calls the validation API; on
 * success the returned reset id goes to ForgetResetPwdActivity and this screen finishes. Every
 * click passes through one onClick handler, which compares the clicked view with the stored
 * fields.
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
import com.tallavia.guitarmusic.bean.ForgetValidateRequestDto;
import com.tallavia.guitarmusic.bean.ForgetValidateReturnDto;
import com.tallavia.guitarmusic.bean.SendCaptchaDto;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class ForgetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * These views are looked up once in onCreate; onClick compares against them by reference, so
     * they must be assigned before any click arrives.
     */
    public EditText phoneEdit;
    public View backView;
    public EditText captchaEdit;
    public Button captchaButton;
    public View nextButton;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        phoneEdit = findViewById(R.id.loginNameEdit);
        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);
        captchaEdit = findViewById(R.id.captchaEdit);
        captchaButton = findViewById(R.id.getCaptchaBtn);
        captchaButton.setOnClickListener(this);
        nextButton = findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Opens the login screen without calling finish, so this screen stays on the back
            // stack.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (v == nextButton) {
            String phone = phoneEdit.getText().toString();
            String captcha = captchaEdit.getText().toString();
            // Only emptiness is checked on this path; unlike the captcha button, the phone format
            // is not validated before the request.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(captcha)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                ForgetValidateRequestDto requestDto = new ForgetValidateRequestDto();
                requestDto.setPhone(phone);
                requestDto.setCaptcha(captcha);

                ApiManager.getInstance(this).validateForgetPwdCaptcha(requestDto,new Subscriber<ForgetValidateReturnDto>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or server failures are handed to ApiHandleUtil with this
                        // activity as context; the screen stays open for another try.
                        ApiHandleUtil.httpException(e,ForgetPwdActivity.this,true);
                    }

                    @Override
                    public void onNext(ForgetValidateReturnDto dto) {

                        Intent intent = new Intent(ForgetPwdActivity.this,ForgetResetPwdActivity.class);
                        // The reset id travels as an extra under the key "resetId".
                        intent.putExtra("resetId",dto.getResetId());
                        startActivity(intent);
                        // Finishing here means pressing back on the reset screen does not return
                        // to captcha entry.
                        finish();
                    }
                });

            }

        } else if (v == captchaButton) {


            // The format check comes before the button is disabled, so an invalid number leaves
            // the button usable.
            if (!PhoneUtil.isPhoneNumber(phoneEdit.getText().toString())) {
                Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
                return;
            }

            captchaButton.setEnabled(false);
            captchaButton.setText("60秒后重发");
            // Restarts the shared counter for this request; the first tick after 1000 ms shows 59,
            // and the sixtieth tick, about 60 s later, reaches 0 and restores the button.
            countdown = 60;

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on a background thread, so the counter and button updates
                    // are posted to the UI thread.
                    ForgetPwdActivity.this.runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            countdown--;
                            captchaButton.setText(countdown + "秒后重发");
                            // At zero, or once the screen is closing, the timer is cancelled and
                            // the button restored, which ends the ticks until the next request
                            // starts a new timer.
                            if (countdown <= 0 || isFinishing()) {
                                timer.cancel();
                                captchaButton.setEnabled(true);
                                captchaButton.setText("获取验证码");
                            }
                        }
                    });

                }
            }, 1000,1000);

            // The captcha is requested after the countdown starts, so the button stays disabled
            // while the request is in flight.
            SendCaptchaDto captchaDto = new SendCaptchaDto();
            captchaDto.setPhone(phoneEdit.getText().toString());
            ApiManager.getInstance(this).sendForgetPwdCaptcha(captchaDto, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, ForgetPwdActivity.this,true);
                    // Cancelling the timer and restoring the label lets the user retry at once
                    // instead of waiting out the countdown.
                    timer.cancel();
                    captchaButton.setEnabled(true);
                    captchaButton.setText("获取验证码");
                }

                @Override
                public void onNext(String s) {

                }
            });
        }
    }

    /**
     * Shared by the click handler, which resets it, and the timer ticks, which decrement it; both
     * run on the UI thread.
     */
    public int countdown = 60;


}
