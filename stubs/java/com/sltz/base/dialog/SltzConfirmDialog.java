/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A question with an OK and a cancel button. */
public class SltzConfirmDialog extends AlertDialog {

    public interface ConfirmDialogListener {
        void onConfirmDialogOk();

        void onConfirmDialogCancel();
    }

    public SltzConfirmDialog(Context context, String title, String message, ConfirmDialogListener listener) {
        this(context, title, message, "确定", "取消", listener);
    }

    public SltzConfirmDialog(Context context, String title, String message, String ok, String cancel,
            final ConfirmDialogListener listener) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmDialogOk();
            }
        });
        setButton(BUTTON_NEGATIVE, cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmDialogCancel();
            }
        });
    }
}
