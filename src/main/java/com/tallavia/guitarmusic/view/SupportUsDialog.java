/*
 * Dialog asking the user to rate the app, offering a way to close it or go to the app store. A
 * click on the rate button builds a market URI from the package name, checks that some activity
 * can open it, and then either starts that activity or shows a toast. Either button closes the
 * dialog.
 */
package com.tallavia.guitarmusic.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * Dialog prompting the user for support us.
 */
public class SupportUsDialog extends Dialog implements View.OnClickListener {

    public View dismissButton;
    public View rateButton;

    public Activity activity;

    protected SupportUsDialog (Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * True when at least one installed activity can handle a view intent for the URI.
     */
    public boolean canResolveMarket(final Activity activity, final Uri marketUri) {
        final Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        final int flags = 0;
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> marketResolveInfos = packageManager.queryIntentActivities(goToMarketIntent, flags);
        return marketResolveInfos.size() > 0;
    }

    public void openMarket(final Activity activity) {
        String packageName = getContext().getPackageName();
        // Uses this app's own package name, so the store opens this app's page.
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        if (canResolveMarket(activity, marketUri)) {
            final Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // Starts the store in a new task, separate from the app's own screens.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(myIntent);
        } else {
            Toast.makeText(getContext(), "无法打开应用市场", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == dismissButton) {
            dismiss();
        } else if (view == rateButton) {
            // The dialog closes after the attempt, whether the store opened or the toast was
            // shown.
            openMarket(activity);
            dismiss();
        }
    }
}
