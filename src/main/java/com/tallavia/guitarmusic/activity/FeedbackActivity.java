/*
 * Sends a free-text feedback message together with the app version, and closes the screen on
 * success. The submit button refuses empty text and shows a loading overlay while the request
 * runs. The overlay is hidden again when the request completes or fails.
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
import com.sltz.base.util.CommonUtil;

import rx.Subscriber;

//反馈
public class FeedbackActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backButton;
    public EditText feedbackEdit;
    public Button submitButton;
    public View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        feedbackEdit = findViewById(R.id.feedbackEdit);
        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loadingLayout);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == submitButton) {
            String content = feedbackEdit.getText().toString();

            // Only zero-length text is refused; text made only of spaces is still sent.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请填写您的意见或建议", Toast.LENGTH_LONG).show();
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            Feedback feedback = new Feedback();
            // The value from CommonUtil.getVersion is turned into a string by concatenation.
            feedback.setAppVersion(CommonUtil.getVersion(this) + "");
            feedback.setContent(content);
            ApiManager.getInstance(this).feedback(feedback, new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the error goes to ApiHandleUtil.httpException and the screen
                    // stays open, so the same text can be submitted again.
                    ApiHandleUtil.httpException(e, FeedbackActivity.this, true);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onNext(String s) {
                    Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的反馈，我们将尽快处理您的反馈。", Toast.LENGTH_LONG).show();
                    finish();
                }

            });
        }
    }
}
