/*
 * Collects a report text and optional contact details and submits them through the API's feedback
 * call as one combined content string. The loading dialog is shown before the request and closed
 * in onCompleted or onError. A successful response shows a notice whose dismissal closes the
 * screen.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Feedback;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.dialog.NoticeDialog;
import com.sltz.base.util.CommonUtil;

import rx.Subscriber;

public class JubaoActivity extends BaseAppCompatActivity implements View.OnClickListener {


    public View backImage;
    public EditText feedbackEdit;
    public EditText contactEdit;
    public Button submitBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        feedbackEdit = findViewById(R.id.feedbackEdit);
        contactEdit = findViewById(R.id.contactEdit);

        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == submitBtn) {
            final String feedback = feedbackEdit.getText().toString();
            // Only the report text is required. The contact field may be empty and is still
            // included in the content.
            if (TextUtils.isEmpty(feedback)) {
                Toast.makeText(JubaoActivity.this, "请填写您的举报内容", Toast.LENGTH_LONG).show();
                return;
            }
            LoadingDialog.getInstance(JubaoActivity.this).show();
            Feedback f = new Feedback();
            f.setAppVersion(CommonUtil.getVersion(JubaoActivity.this) + "");
            // Joins a fixed prefix, the contact, the separator and the report, and adds a trailing
            // space. For example, contact abc and report xyz give the prefix followed by abc_#_xyz
            // and a space.
            f.setContent("举报：" + contactEdit.getText() + "_#_" + feedback + " ");//_#_是分隔符
            ApiManager.getInstance(JubaoActivity.this).feedback(f, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    LoadingDialog.getInstance(JubaoActivity.this).dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    // Lets the shared handler report the error, then closes the loading dialog.
                    // The screen stays open so the user can try again.
                    ApiHandleUtil.httpException(e, JubaoActivity.this, true);
                    LoadingDialog.getInstance(JubaoActivity.this).dismiss();
                }

                @Override
                public void onNext(String s) {
                    // Closes the screen only after the user dismisses the notice.
                    new NoticeDialog(JubaoActivity.this, "提示", "举报成功，我们将核实您所反映的情况并做出相应处理。",
                            new NoticeDialog.OnNoticeDialogDismissListener() {

                                @Override
                                public void onNoticeDialogDismiss() {
                                    finish();
                                }
                            }).show();
                }
            });
        }
    }
}
