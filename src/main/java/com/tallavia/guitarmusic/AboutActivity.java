/*
 * Shows the about screen: a count of downloaded songs taken from the "downloadinfo260"
 * preferences, plus buttons for going back, sending feedback, sharing the app and opening the
 * download list. A single click handler tells the buttons apart by comparing the clicked view with
 * the stored fields, so each button must be assigned in onCreate before a click can match it.
 */
package com.tallavia.guitarmusic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavia.guitarmusic.utils.Constants;
import com.tallavia.guitarmusic.utils.TypeFaceUtil;

import java.util.Map;

public class AboutActivity extends BaseActivity implements OnClickListener {
    private Button backBtn;
    private TextView headTv;
    private TextView downcountTv;
    private View feedBackBtn;
    private View shareBtn;
    private View downloadManageBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        backBtn.setTypeface(TypeFaceUtil.getTypeFace(this));
        headTv = findViewById(R.id.head);
        headTv.setTypeface(TypeFaceUtil.getTypeFace(this));
        feedBackBtn = findViewById(R.id.feedBack);
        feedBackBtn.setOnClickListener(this);
        shareBtn = findViewById(R.id.share);
        shareBtn.setOnClickListener(this);
        downloadManageBtn = findViewById(R.id.downloadManage);
        downloadManageBtn.setOnClickListener(this);
        SharedPreferences prefer = this.getSharedPreferences("downloadinfo260",
                Context.MODE_PRIVATE);
        // Each entry in the "downloadinfo260" preferences file is one downloaded song, so the map
        // size is the count shown. Values are read as strings.
        Map<String, String> map = (Map<String, String>) prefer.getAll();
        // The count is taken once, in onCreate. onResume only calls super, so the label keeps this
        // number until the activity is created again.
        downcountTv = findViewById(R.id.downcount);
        downcountTv.setText("下载的歌谱(" + map.size() + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // finish() returns to whichever screen started this one. In the shown code that is
            // MainActivity or SearchActivity.
            this.finish();
        } else if (v == feedBackBtn) {
            // agent is a static field that MainActivity.onCreate assigns. This call therefore
            // needs MainActivity to have been created in the same process first.
            MainActivity.agent.startFeedbackActivity();
        }else if(v == shareBtn){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            // The link at the end of the message is Constants.getServer() plus a fixed APK path,
            // so it follows whichever server that method returns.
            intent.putExtra(Intent.EXTRA_TEXT, "我正在使用【吉他谱大全】演奏笑傲江湖曲，真的是一款非常优秀的应用，你也一起来试试吧^_^ " + Constants.getServer() + "/resource/apk/GuitarMusicClient.apk");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser lists every app that accepts ACTION_SEND with plain text. This
            // activity's title is used as the chooser heading.
            startActivity(Intent.createChooser(intent, getTitle()));
        } else if(v == downloadManageBtn){
            // This opens the same screen that MainActivity offers through its offline download
            // button when song types fail to load.
            startActivity(new Intent(this, DownloadManageActivity.class));
        }
    }

    /**
     * A dialog with an edit box and commit and cancel buttons. Both buttons use the onClick below,
     * which tells them apart by view identity; cancel dismisses the dialog.
     */
    class FeedbackDialog extends Dialog implements View.OnClickListener {
        private EditText edit;
        private Button commitBtn;
        private Button cancelBtn;

        public FeedbackDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_feedback);
            edit = findViewById(R.id.edit);
            commitBtn = findViewById(R.id.commit);
            cancelBtn = findViewById(R.id.cancel);
            commitBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            setTitle("反馈");
        }

        @Override
        public void onClick(View v) {
            if (v == cancelBtn) {
                this.dismiss();
            } else if (v == commitBtn) {
                String str = edit.getText().toString();
            }
        }
    }
}
