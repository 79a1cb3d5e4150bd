/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/** A list to choose one entry from; the listener hears the choice. */
public class ListDialog {

    public interface ListDialogData {
        String getKey();

        String getValue();
    }

    public interface OnListDialogItemClickListener {
        void onClick(int position, ListDialogData data, Object extra);
    }

    private final Context context;
    private final String title;
    private final Object extra;
    private List<ListDialogData> data = new ArrayList<>();
    private OnListDialogItemClickListener listener;
    private AlertDialog dialog;

    public ListDialog(Context context, String title, Object extra) {
        this.context = context;
        this.title = title;
        this.extra = extra;
    }

    public void setData(List<ListDialogData> data) {
        this.data = data;
    }

    public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = data.get(i).getValue();
        }
        dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(which, data.get(which), extra);
                }
            }
        }).show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
