/*
 * Shows the blog's title and a score field. OK parses the field and sends it with the blog's id,
 * and Cancel just closes. The listener is called and the dialog dismissed only in onNext, so a
 * failed request leaves the dialog open for another try.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Blog;

import rx.Subscriber;

/**
 * The admin's score for a blog: the score typed is sent with updateScore, and the listener hears
 * it once the server has it.
 */
public class SetScoreDialog extends Dialog implements View.OnClickListener {
    public interface OnScoreSetListener {
        void onScoreSet(int score);
    }

    private final Activity activity;
    private final Blog blog;
    private final OnScoreSetListener listener;
    private final EditText scoreEdit;
    private final View okButton;

    public SetScoreDialog(Activity activity, Blog blog, OnScoreSetListener listener) {
        super(activity, R.style.Theme_Dialog_From_Bottom);
        this.activity = activity;
        this.blog = blog;
        this.listener = listener;
        setContentView(R.layout.dialog_set_score);
        ((TextView) findViewById(R.id.titleTv)).setText(blog.getTitle());
        scoreEdit = findViewById(R.id.scoreTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click but OK, which here can only be Cancel, closes the dialog without sending.
        if (v != okButton) {
            dismiss();
            return;
        }
        final int score;
        try {
            // Blank or non-numeric text throws here; the toast is shown and nothing is sent.
            score = Integer.parseInt(scoreEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "请输入分数", Toast.LENGTH_SHORT).show();
            return;
        }
        // score is final so the subscriber can hand the same value to the listener.
        ApiManager.getInstance(activity).updateScore(blog.getId(), score, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The dialog stays open on failure, so the score can be sent again.
                ApiHandleUtil.httpException(e, activity, true);
            }

            @Override
            public void onNext(String s) {
                listener.onScoreSet(score);
                Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
