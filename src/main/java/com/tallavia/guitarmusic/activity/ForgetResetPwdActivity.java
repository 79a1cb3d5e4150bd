/*
 * The last step of a password reset. The user types a new password, which is sent together with
 * the "resetId" extra as a ForgetResetPasswordDto through ApiManager.forgetResetPassword. On
 * success the screen shows a toast, opens LoginActivity and closes itself. On failure
 * ApiHandleUtil reports the error and the screen stays open for another try.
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
import com.tallavia.guitarmusic.bean.ForgetResetPasswordDto;

import rx.Subscriber;

/**
 * Sets a new password for the validated captcha ("resetId" from ForgetPwdActivity), then opens
 * the login.
 */
public class ForgetResetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public EditText pwdEdit;
    public View submitBtn;
    public View backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_pwd);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        pwdEdit = findViewById(R.id.pwdEdit);
        submitBtn = findViewById(R.id.submitBtn);
        backImage = findViewById(R.id.backImage);
        submitBtn.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * One listener serves both views, which are told apart by identity.
     */
    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == submitBtn) {
            String pwd = pwdEdit.getText().toString();
            // Only emptiness is checked, so a password made only of spaces passes.
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                return;
            }
            ForgetResetPasswordDto dto = new ForgetResetPasswordDto();
            // Read at submit time. If the extra is absent, getStringExtra returns null and the dto
            // gets null.
            dto.setResetId(getIntent().getStringExtra("resetId"));
            dto.setPassword(pwd);
            ApiManager.getInstance(this).forgetResetPassword(dto, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // The screen stays open with the typed password, so submitting again resends
                    // the same reset id.
                    ApiHandleUtil.httpException(e, ForgetResetPwdActivity.this, true);
                }

                @Override
                public void onNext(String s) {
                    Toast.makeText(ForgetResetPwdActivity.this, "密码已重置，请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ForgetResetPwdActivity.this, LoginActivity.class));
                    // finish removes this screen, so Back from the login does not return to it.
                    finish();
                }
            });
        }
    }
}
