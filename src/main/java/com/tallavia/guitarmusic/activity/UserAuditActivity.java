/*
 * Shows a static audit screen with a toolbar sized by CommonUtil; its only behaviour is closing
 * the activity when the back image is tapped.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;

import com.tallavia.guitarmusic.R;
import com.sltz.base.util.CommonUtil;

public class UserAuditActivity extends BaseAppCompatActivity implements View.OnClickListener{
    public View backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_audit);
        CommonUtil.setToolBarPaddingAndHeight(UserAuditActivity.this,findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        // The activity registers itself as the click listener, and onClick responds only to the
        // back button.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            finish();
        }
    }
}
