/*
 * Builds the "+" posting menu as a popup. init lays out one text row for each entry of TYPES. A
 * tap on a row dismisses the popup and checks the login through UserSession; only a logged-in user
 * gets BlogEditActivity, started with the row's index as "type". init must be called before the
 * popup is shown, because the constructor sets no content.
 */
package app.guitar.core.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavia.guitarmusic.activity.BlogEditActivity;

import app.user.UserSession;

/**
 * The "+" menu: the three kinds of blog to post (BlogEditActivity's "type": 0 text, 1 guitar tab,
 * 2 sing). A user who is not logged in is sent to log in instead.
 */
public class PopupMenuWindow extends PopupWindow {
    /**
     * The order matters: a label's index is the "type" value sent to the editor, so reordering
     * these labels changes what each row posts.
     */
    private static final String[] TYPES = {"说说", "吉他谱", "弹唱"};
    private final Activity activity;

    public PopupMenuWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init() {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < TYPES.length; i++) {
            // A final copy of the loop index, which the click listener captures.
            final int type = i;
            TextView item = new TextView(activity);
            item.setText(TYPES[i]);
            item.setTextColor(0xFF222222);
            item.setPadding(48, 24, 48, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the login check, so the menu closes whether or
                    // not the editor opens.
                    dismiss();
                    if (UserSession.getInstance(activity).ensureLoggedIn()) {
                        activity.startActivity(new Intent(activity, BlogEditActivity.class).putExtra("type", type));
                    }
                }
            });
            menu.addView(item);
        }
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // This works with setOutsideTouchable so that a touch outside closes the popup; color 0 is
        // fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
