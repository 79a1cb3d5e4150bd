/*
 * Stand-in for Umeng's feedback SDK, which no registry serves: its hosted service is not rebuilt.
 * The feedback screen (ConversationActivity) keeps what the user writes on the device.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Would fetch the service's replies; the stand-in has no service to ask. */
    public void sync() {
    }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, ConversationActivity.class));
    }
}
