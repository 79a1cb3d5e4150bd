package com.tallavia.guitarmusic.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the community app's screens.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
