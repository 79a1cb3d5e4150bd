/*
 * Stand-in for Umeng's feedback screen: a text box and a send button; what is sent is kept in the
 * preferences "umeng_feedback", as no feedback service is rebuilt.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("反馈");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText edit = new EditText(this);
        edit.setHint("请输入您的意见");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("umeng_feedback", MODE_PRIVATE).edit()
                        .putString(String.valueOf(System.currentTimeMillis()), edit.getText().toString())
                        .apply();
                Toast.makeText(ConversationActivity.this, "谢谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        layout.addView(edit);
        layout.addView(send);
        setContentView(layout);
    }
}
