/*
 * Handles the settings screen, where each row opens another activity or runs an account action,
 * all sent through one onClick that compares the clicked view with stored fields. Logout, account
 * deletion and withdrawing privacy consent go through UserSession, ApiManager and
 * SharePreferrencUtils. Deletion asks for confirmation in an AlertDialog, and only after the
 * server succeeds does it log out, clear saved credentials and finish. onCreate binds the rows,
 * hides some of them depending on AdChecker and the logged-in user, and fills beianTv from
 * ConstantManager. Quick repeated taps on the content area show channel and version text.
 */
package com.tallavia.guitarmusic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.sltz.base.activity.PrivacyInfoListActivity;
import com.sltz.base.activity.ThirdInfoListActivity;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.dialog.SltzConfirmDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.SharePreferrencUtils;

import app.user.UserSession;
import app.util.AdChecker;

import rx.Subscriber;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public View messageLayout;
    public View updatePwdLayout;
    public View checkUpdateLayout;
    public View privacyLayout;
    public View logoutBtn;
    public View backImage;
    public View zhuxiaoLayout;
    public View auditBlogLayout;
    public View auditUserLayout;
    public TextView beianTv;
    public View beianLayout;
    public View rejectLayout;
    public View agreementLayout;
    public View thirdLayout;
    public View privacyListLayout;

    /**
     * Time in ms of the previous tap on contentLayout; 0 means no tap yet.
     */
    public long lastClickTime;
    public View contentLayout;
    /**
     * Number of taps in a row that each came within 500 ms of the one before.
     */
    public int clickCount;
    @Override
    public void onClick(View v) {
        if(v == logoutBtn){
            // The session is logged out before the toast, and the screen then closes.
            UserSession.getInstance(this).logout(this);
            Toast.makeText(this, "您已退出当前帐号", Toast.LENGTH_SHORT).show();
            finish();
        }else if(v == backImage){
            finish();
        }else if(v == messageLayout){
            startActivity(new Intent(this, MessageSettingActivity.class));
        }else if(v == updatePwdLayout){

        }else if(v == checkUpdateLayout){
            CommonUtil.checkAppUpdate(this);
        }else if(v == contentLayout){
            // Several quick taps show the channel and version
            if(lastClickTime == 0){
                lastClickTime = System.currentTimeMillis();
            }else{
                if((System.currentTimeMillis() - lastClickTime) > 500){
                    clickCount = 0;
                }else {
                    clickCount++;
                }
                lastClickTime = System.currentTimeMillis();
                if(clickCount >= 5){
                    Toast.makeText(SettingActivity.this, CommonUtil.getUmengChanel(SettingActivity.this)+CommonUtil.getVersion(SettingActivity.this), Toast.LENGTH_LONG).show();
                    clickCount = 0;
                }
            }
        }else if(v == privacyLayout){
            startActivity(new Intent(this, PrivacyActivity.class));
        }else if(v == agreementLayout){
            Intent intent = new Intent(this, PrivacyActivity.class);
            // Opens the same activity as privacyLayout; only the type extra of 1 tells the two
            // apart.
            intent.putExtra("type", 1);
            startActivity(intent);
        }else if(v == zhuxiaoLayout){
            // Deletion needs a logged-in session; otherwise only a long toast is shown.
            if(!UserSession.getInstance(this).isLoggedIn()){
                Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
                return;
            }
            showDeleteAccountDialog();
        }else if(v == auditBlogLayout){
            startActivity(new Intent(this, BlogAuditActivity.class));
        }else if(v == auditUserLayout){
            startActivity(new Intent(this, UserAuditActivity.class));
        }else if(v == thirdLayout){
            Intent intent = new Intent(this, ThirdInfoListActivity.class);
            startActivity(intent);
        }else if(v == privacyListLayout){
            Intent intent = new Intent(this, PrivacyInfoListActivity.class);
            startActivity(intent);
        }else if(v == beianLayout){
            Uri uri = Uri.parse("https://beian.miit.gov.cn");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Checking resolveActivity first keeps startActivity from throwing on a device with no
            // app for the view intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "未找到浏览器应用", Toast.LENGTH_SHORT).show();
            }
        }else if(v == rejectLayout){
            // The callback that stores the rejection writes the flag before System.exit(0) ends
            // the process, so the flag is already saved when the app stops.
            SltzConfirmDialog dialog = new SltzConfirmDialog(this, "权限授权说明",
                    "确定要撤回隐私政策的同意吗？撤回后将退出应用。", "取消", "确认撤回 ", new SltzConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirmDialogCancel() {
                    SharePreferrencUtils.getInstance(SettingActivity.this).setPrivacyRejected();
                    System.exit(0);
                }

                @Override
                public void onConfirmDialogOk() {
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the delete request, and the
     * negative one just closes the dialog.
     */
    public final void showDeleteAccountDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销账号提醒");
        builder.setMessage("注销账号将导致该账号所有数据丢失，确定要注销当前账号吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A shared loading dialog is dismissed in both onCompleted and onError, so it
                // closes on success and on failure.
                LoadingDialog.getInstance(SettingActivity.this).show();
                ApiManager.getInstance(SettingActivity.this).deleteMe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LoadingDialog.getInstance(SettingActivity.this).dismiss();
                    }
                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.getInstance(SettingActivity.this).dismiss();
                        ApiHandleUtil.httpException(e, SettingActivity.this, true);
                    }
                    @Override
                    public void onNext(String result) {
                        // Also clearing credentials removes the login name and password that
                        // registration stored, not just the session.
                        UserSession.getInstance(SettingActivity.this).logout(SettingActivity.this);
                        UserSession.getInstance(SettingActivity.this).clearCredentials();
                        Toast.makeText(SettingActivity.this, "您已注销当前帐号", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setOnClickListener(this);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);
        messageLayout = findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        updatePwdLayout = findViewById(R.id.updatePwdLayout);
        updatePwdLayout.setOnClickListener(this);
        checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
        checkUpdateLayout.setOnClickListener(this);
        privacyLayout = findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(this);
        agreementLayout = findViewById(R.id.agreementLayout);
        agreementLayout.setOnClickListener(this);
        zhuxiaoLayout = findViewById(R.id.zhuxiaoLayout);
        zhuxiaoLayout.setOnClickListener(this);
        auditBlogLayout = findViewById(R.id.auditBlogLayout);
        auditBlogLayout.setOnClickListener(this);
        auditUserLayout = findViewById(R.id.auditUserLayout);
        auditUserLayout.setOnClickListener(this);

        // These rows are only hidden; their click listeners stay attached.
        if(AdChecker.shouldHideAdsForChannel(this)){
            zhuxiaoLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        }

        // Only a logged-in session shows the logout button, and the audit rows also need the user
        // id checked below.
        if(UserSession.getInstance(this).isLoggedIn()){
            logoutBtn.setVisibility(View.VISIBLE);
            if(UserSession.getInstance(this).getUser().getId() == 12){
                auditBlogLayout.setVisibility(View.VISIBLE);
                auditUserLayout.setVisibility(View.VISIBLE);
            }
        }


        beianTv = findViewById(R.id.beianTv);
        // The text comes from ConstantManager, not from a layout resource.
        beianTv.setText(ConstantManager.getInstance().getBeian());

        beianLayout = findViewById(R.id.beianLayout);
        beianLayout.setOnClickListener(this);
        rejectLayout = findViewById(R.id.rejectLayout);
        rejectLayout.setOnClickListener(this);
        thirdLayout = findViewById(R.id.thirdLayout);
        thirdLayout.setOnClickListener(this);
        privacyListLayout = findViewById(R.id.privacyListLayout);
        privacyListLayout.setOnClickListener(this);

    }
}
