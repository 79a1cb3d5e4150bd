/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A spinner shown while a request runs; one for the screen it was last asked for. */
public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;

    private LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public static void show(Context context) {
        getInstance(context).show();
    }

    public static void dissmiss(Context context) {
        getInstance(context).dismiss();
    }

    public static LoadingDialog getInstance(Context context) {
        if (instance == null || instance.getOwnerActivity() != context) {
            instance = new LoadingDialog(context);
            if (context instanceof android.app.Activity) {
                instance.setOwnerActivity((android.app.Activity) context);
            }
        }
        return instance;
    }
}
