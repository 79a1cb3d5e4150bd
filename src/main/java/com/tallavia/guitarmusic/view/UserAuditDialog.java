/*
 * Bottom-themed dialog for auditing one user: it shows the user's name and a score field, and
 * either button sends the user's id, a state and the typed score to updateUserAudit. Only a
 * successful answer reports the state to the listener, shows a toast and closes the dialog. On
 * failure the error goes to ApiHandleUtil and the dialog stays open.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.User;

import rx.Subscriber;

public class UserAuditDialog extends Dialog implements View.OnClickListener{
    public View okButton;
    public View cancelButton;
    public Context context;
    public User user;
    public OnAuditResultListener listener;
    public EditText scoreInput;
    /**
     * Receives the state that was sent for the audit: 2 after cancel, 0 after ok.
     */
    public interface OnAuditResultListener{
        void onResult(int state);
    }

    public UserAuditDialog(Context context, User user, OnAuditResultListener listener) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.context = context;
        this.user = user;
        this.listener = listener;
        setContentView(R.layout.dialog_blog_audit);
        ((TextView)findViewById(R.id.titleTv)).setText(user.getName());
        scoreInput = findViewById(R.id.scoreTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        setDialogWidth(context);
    }

    /**
     * Only an Activity context gets the window stretched to the display's width; any other context
     * keeps the width the theme gives.
     */
    public final void setDialogWidth(Context context) {
        if (context instanceof Activity) {// 如果是Activity
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 获取对话框当前的参数值
            layoutParams.width = display.getWidth(); // 宽度设置为屏幕
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

        // Cancel does not just close: it sends state 2, while okButton, the only other view with
        // this listener, sends state 0; the score text is sent as typed, an empty field as an
        // empty string.
        int state = v == cancelButton ? 2 : 0;
        ApiManager.getInstance(context).updateUserAudit(user.getId(), state, scoreInput.getText().toString(), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure leaves the dialog open, so the user can tap again.
                ApiHandleUtil.httpException(e, context, true);
            }

            @Override
            public void onNext(String s) {
                // state is the value chosen at the tap, captured by the callback.
                if(listener != null) listener.onResult(state);
                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
