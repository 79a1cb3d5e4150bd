/*
 * Gives MetronomeView a screen of its own: onCreate sets the layout, then finds the view and calls
 * its initView.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.sltz.peace.metrosdk.view.MetronomeView;
import com.tallavia.guitarmusic.R;

/**
 * The metronome on a screen of its own, with its settings button, keeping the screen on.
 */
public class MetronomeActivity extends BaseAppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MetronomeActivity.class);
        // An Activity context starts the screen in its own task; any other context, such as the
        // application, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronome);
        // The flag belongs to this window, so it stops applying once the activity's window leaves
        // the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((MetronomeView) findViewById(R.id.metroView)).initView();
    }
}
