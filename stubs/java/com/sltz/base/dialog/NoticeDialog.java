/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A notice with a title, a message and an OK button; the listener hears when it closes. */
public class NoticeDialog extends AlertDialog {

    public interface OnNoticeDialogDismissListener {
        void onNoticeDialogDismiss();
    }

    public NoticeDialog(Context context, String title, String message, OnNoticeDialogDismissListener listener) {
        this(context, title, message, true, listener);
    }

    public NoticeDialog(Context context, String title, String message, boolean cancelable,
            final OnNoticeDialogDismissListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNoticeDialogDismiss();
                }
            }
        });
    }
}
