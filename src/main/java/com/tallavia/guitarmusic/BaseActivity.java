package com.tallavia.guitarmusic;

import android.app.Activity;

/**
 * Common base of the song browser's screens.
 */
public class BaseActivity extends Activity {
}
