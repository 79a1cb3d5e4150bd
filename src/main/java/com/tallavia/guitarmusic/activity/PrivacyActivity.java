/*
 * Shows a title and text from string resources, picked by the "type" extra, under a toolbar whose
 * back button closes the screen.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sltz.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;

/**
 * The privacy policy, or with "type" 1 the user agreement.
 */
public class PrivacyActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        // Any "type" other than 1, including a missing extra that reads as 0, shows the privacy
        // texts.
        boolean agreement = getIntent().getIntExtra("type", 0) == 1;
        ((TextView) findViewById(R.id.titleTv)).setText(agreement ? R.string.agreement_title : R.string.privacy_title);
        ((TextView) findViewById(R.id.contentTv)).setText(agreement ? R.string.agreement_text : R.string.privacy_text);
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
