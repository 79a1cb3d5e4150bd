/*
 * Lets the user switch three notification kinds: comment, praise and care. onCreate fetches the
 * current UserSetting, and only after it arrives checks the boxes and attaches the listener. Any
 * change copies all three boxes into that setting and sends it with editUserSetting for the
 * session user. The setting that comes back is kept for the next change.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sltz.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.UserSetting;

import app.user.UserSession;
import rx.Subscriber;

/**
 * Which messages the session user gets (myUserSetting); each switch is saved at once
 * (editUserSetting).
 */
public class MessageSettingActivity extends BaseAppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Null until myUserSetting answers. The change listener is attached only after this is set, so
     * onCheckedChanged always finds a setting.
     */
    public UserSetting setting;
    public CheckBox commentCheck;
    public CheckBox praiseCheck;
    public CheckBox careCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentCheck = findViewById(R.id.commentCheck);
        praiseCheck = findViewById(R.id.praiseCheck);
        careCheck = findViewById(R.id.careCheck);
        ApiManager.getInstance(this).myUserSetting(new Subscriber<UserSetting>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, MessageSettingActivity.this, true);
            }

            @Override
            public void onNext(UserSetting s) {
                setting = s;
                // Boolean.TRUE.equals treats a null flag as off.
                commentCheck.setChecked(Boolean.TRUE.equals(s.getCommentNotify()));
                praiseCheck.setChecked(Boolean.TRUE.equals(s.getPraiseNotify()));
                careCheck.setChecked(Boolean.TRUE.equals(s.getCareNotify()));
                // The listeners are attached after the boxes are checked, so these first
                // setChecked calls send no edits.
                commentCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                praiseCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                careCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // All three flags are copied from the boxes, whichever box changed, so each request
        // carries the full state.
        setting.setCommentNotify(commentCheck.isChecked());
        setting.setPraiseNotify(praiseCheck.isChecked());
        setting.setCareNotify(careCheck.isChecked());
        ApiManager.getInstance(this).editUserSetting(UserSession.getInstance(this).getUser().getId(), setting,
                new Subscriber<UserSetting>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the box stays as toggled, and the local setting keeps the new
                        // flags.
                        ApiHandleUtil.httpException(e, MessageSettingActivity.this, true);
                    }

                    @Override
                    public void onNext(UserSetting s) {
                        // The returned setting replaces the local copy, so the next toggle starts
                        // from it.
                        setting = s;
                    }
                });
    }
}
