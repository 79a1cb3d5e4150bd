/*
 * Shows a static audit screen with a toolbar, where the back button finishes the activity.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;

import com.tallavia.guitarmusic.R;
import com.sltz.base.util.CommonUtil;

public class BlogAuditActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View contentLayout, backButton;

    @Override
    public void onClick(View view) {
        if(view == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_audit);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        contentLayout = findViewById(R.id.contentLayout);
        // Clicks on contentLayout also reach onClick, but onClick acts only on the back button, so
        // nothing happens for them there.
        contentLayout.setOnClickListener(this);

        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);

    }
}
