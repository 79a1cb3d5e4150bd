/*
 * Dialog for auditing one blog: it shows the blog's title, takes a score as text, and sends an
 * audit update to the server when either button is pressed. The cancel button sends status 2 and
 * the OK button sends 0. On success the listener hears that status, a toast shows and the dialog
 * closes. On failure the error goes to ApiHandleUtil and the dialog stays open.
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
import com.tallavia.guitarmusic.bean.Blog;

import rx.Subscriber;

/**
 * Blog审核
 */
public class BlogAuditDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public EditText scoreEdit;
    public View okButton;
    public View cancelButton;
    public BlogAuditDialog.AuditListener listener;
    public Blog blog;

    public BlogAuditDialog(Context context, Blog blog, BlogAuditDialog.AuditListener listener) {
        super(context, R.style.Theme_Dialog_From_Bottom);
        this.context = context;
        this.blog = blog;
        this.listener = listener;
        setContentView(R.layout.dialog_blog_audit);
        ((TextView) findViewById(R.id.titleTv)).setText(blog.getTitle());
        scoreEdit = findViewById(R.id.scoreTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        // This has to run after setContentView, because it rewrites the attributes of the window
        // that now holds the layout.
        fitWidthToScreen(context);
    }

    public interface AuditListener {
        void onAudited(int status);
    }

    /**
     * 初始化后调用，填充屏幕宽度
     */
    public final void fitWidthToScreen(Context context) {
        // The width is only changed for an Activity context; any other context keeps the width the
        // theme gives.
        if (context instanceof Activity) {
            WindowManager manager = ((Activity) context).getWindowManager();
            Display display = manager.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // The width is the display's full pixel width, so the dialog spans the screen from
            // edge to edge.
            layoutParams.width = display.getWidth();
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are wired to this listener, so a cancel click gives 2 and an OK
        // click gives 0.
        int status = v == cancelButton ? 2 : 0;
        ApiManager.getInstance(context).updateBlogAudit(blog.getId(), status,
                scoreEdit.getText().toString(), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure the listener is not called and the dialog is not
                        // dismissed, so the user can press a button again.
                        ApiHandleUtil.httpException(e, context, true);
                    }

                    @Override
                    public void onNext(String it) {
                        // The listener may be null; the toast and dismiss still happen without it.
                        if (null != listener) {
                            listener.onAudited(status);
                        }
                        Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
    }

}
