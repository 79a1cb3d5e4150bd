/*
 * Hosts a guitar-tab score page inside a WebView and wraps it in a native control bar. The
 * activity loads a bundled asset page with the score URL as a query parameter and registers itself
 * as the page's "android" object. Page callbacks (score loaded, scale and speed choices, player
 * state) rebuild native panels on the UI thread. User taps go back to the page as "javascript:"
 * URLs. Four header layouts each own a dropdown panel through panelsByLayout, and togglePanel
 * keeps at most one of them open.
 */
package com.tallavia.guitarmusic.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.view.DownloadLayoutForFullScreenTab;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.view.AdvBannerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click and radio-change listener for its own controls. All view fields are filled
 * in onCreate, and every other method relies on that having happened.
 */
public class GtpWebViewActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public WebView webView;

    public View playButton;
    public ImageView playImage;

    public View optionLayout;

    public ImageView optionToggleBtn;

    public RelativeLayout scaleLayout;
    public LinearLayout scalePanel;

    public RelativeLayout tracksLayout;
    public LinearLayout tracksPanel;

    public LinearLayout tracksPanelLayout;

    public RelativeLayout staveIdLayout;
    public LinearLayout staveIdPanel;

    public RelativeLayout speedLayout;
    public LinearLayout speedPanel;

    public LinearLayout metronomeLayout;

    public LinearLayout rotateLayout;

    public RadioGroup staveIdRadioGroup;

    public DownloadLayoutForFullScreenTab downloadLayout;
    public AdvBannerView bannerView;

    public TextView titleView;

    /**
     * Maps each header layout to its dropdown panel. It is filled at the end of onCreate with four
     * pairs, and togglePanel and the hide/show button walk it to open or close the panels.
     */
    public Map<ViewGroup, ViewGroup> panelsByLayout = new HashMap<>();

    /**
     * Starts true and flips on each tap of optionToggleBtn, choosing whether the next animation
     * slides the option bar out or back in.
     */
    public boolean optionVisible = true;

    /**
     * gtpUrl must be non-null, since startsWith is called on it. Any value not starting with
     * "http", which also covers "https", is treated as a relative path and gets the configured
     * file base URL prefixed; for example "tabs/a.gp5" becomes base + "tabs/a.gp5". A null blog is
     * allowed, and onCreate then hides the download layout.
     */
    public static void launch(Context context, Blog blog, String gtpUrl) {
        if (!gtpUrl.startsWith("http")) {
            gtpUrl = ConstantManager.getInstance().getQiniuFileBaseUrl() + gtpUrl;
        }
        Intent intent = new Intent(context, GtpWebViewActivity.class);
        intent.putExtra("gtpUrl", gtpUrl);
        intent.putExtra("blog", blog);
        context.startActivity(intent);

    }

    /**
     * The target state is the inverse of the enabled flag of the last ImageView child, because the
     * loop keeps overwriting isEnabled. With no ImageView children it stays false. Every
     * non-ImageView child is cast to TextView, so the group may hold only those two kinds of view
     * or the second loop throws ClassCastException.
     */
    public final void toggleGroupEnabled(ViewGroup group) {
        boolean isEnabled = false;
        //find proper enable state
        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                isEnabled = !child.isEnabled();
            }
        }
        //set enable state
        for (int i = 0; i < group.getChildCount(); ++i) {
            // Icons take the new enabled flag, and text children switch between the highlight
            // color when enabled and black when not.
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                child.setEnabled(isEnabled);
            } else {
                if (isEnabled) {
                    ((TextView) child).setTextColor(Color.parseColor("#d4237a"));
                } else {
                    ((TextView) child).setTextColor(Color.rgb(0, 0, 0));
                }
            }
        }
    }

    /**
     * Direct children that are not ImageViews are treated as LinearLayout panels. Inside them,
     * icons get the enabled flag and every other child must be a TextView that is recolored.
     * Direct ImageView children are shown when enable is true and removed from layout (GONE) when
     * it is false.
     */
    public final void updatePanelState(ViewGroup group, boolean enable) {
        for (int i = 0; i < group.getChildCount(); ++i) {
            View child = group.getChildAt(i);
            if (!(child instanceof ImageView)) {//child is Panel(LinearLayout)
                for (int j = 0; j < ((LinearLayout) child).getChildCount(); ++j) {
                    View subView = ((LinearLayout) child).getChildAt(j);
                    if (subView instanceof ImageView) {
                        subView.setEnabled(enable);
                    } else {
                        if (enable) {
                            ((TextView) subView).setTextColor(Color.parseColor("#d4237a"));
                        } else {
                            ((TextView) subView).setTextColor(Color.rgb(0, 0, 0));
                        }
                    }
                }
            } else {//child is Icon
                if (enable) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the stave radio group is handled. Each of the three known button ids sends a fixed
        // argument of 2, 1 or 0 to the page's changeStaveId, and any other id sends nothing.
        if (group == staveIdRadioGroup) {
            int selected = group.getCheckedRadioButtonId();
            switch (selected) {
                case R.id.staveIdAll:
                    webView.loadUrl("javascript:changeStaveId(2)");
                    break;
                case R.id.staveId5:
                    webView.loadUrl("javascript:changeStaveId(1)");
                    break;
                case R.id.staveId6:
                    webView.loadUrl("javascript:changeStaveId(0)");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch forwards the tap to the page or changes only native UI. The metronome branch
        // calls the page first and then flips its own icon and text state through
        // toggleGroupEnabled.
        if (v == playButton) {
            webView.loadUrl("javascript:clickPlay()");
        } else if (v == metronomeLayout) {
            webView.loadUrl("javascript:clickMetronome()");
            toggleGroupEnabled(metronomeLayout);
        } else if (v == rotateLayout) {
            // Only an exact LANDSCAPE request switches back to portrait with normal system UI. Any
            // other requested value goes to landscape and full screen, so the first tap goes to
            // landscape unless landscape was already requested.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else if (v == scaleLayout) {
            togglePanel(scaleLayout);
        } else if (v == staveIdLayout) {
            togglePanel(staveIdLayout);
        } else if (v == tracksLayout) {
            togglePanel(tracksLayout);
        } else if (v == speedLayout) {
            togglePanel(speedLayout);
        } else if (v == optionToggleBtn) {
            // Every panel is closed and reset before the bar moves, so no dropdown is left open
            // while the bar is hidden or shown.
            Set<ViewGroup> keySet = panelsByLayout.keySet();
            for (ViewGroup viewgroup : keySet) {
                ViewGroup panel = panelsByLayout.get(viewgroup);
                panel.setVisibility(View.GONE);
                updatePanelState(viewgroup, false);
            }
            if (optionVisible) {
                optionVisible = false;
                optionToggleBtn.setImageResource(R.drawable.gtp_optionlayout_show1);
                //动画
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -optionLayout.getHeight());
                //设置属性动画时长
                valueAnimator.setDuration(300);
                //设置循环播放的次数
                valueAnimator.setRepeatCount(0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The layout params are rewritten on every frame because a margin change
                        // takes effect only after setLayoutParams. This cast requires optionLayout
                        // to sit inside a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
                        optionLayout.setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.start();
            } else {
                optionVisible = true;
                optionToggleBtn.setImageResource(R.drawable.gtp_optionlayout_hide1);
                //动画
                ValueAnimator valueAnimator = ValueAnimator.ofInt(-optionLayout.getHeight(), 0);
                //设置属性动画时长
                valueAnimator.setDuration(300);
                //设置循环播放的次数
                valueAnimator.setRepeatCount(0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
                        optionLayout.setLayoutParams(layoutParams);

                    }
                });
                valueAnimator.start();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gtp_webview);
        // Keeps the screen on while the tab is open, so it does not dim during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bannerView = findViewById(R.id.advBannerView);
        titleView = findViewById(R.id.titleTv);
        webView = findViewById(R.id.webView);
        playButton = findViewById(R.id.playBtn);

        optionLayout = findViewById(R.id.optionLayout);
        optionToggleBtn = findViewById(R.id.optionHideShowBtn);
        optionToggleBtn.setOnClickListener(this);

        scaleLayout = findViewById(R.id.scaleLayout);
        scaleLayout.setOnClickListener(this);
        scalePanel = findViewById(R.id.scalePanel);

        metronomeLayout = findViewById(R.id.metronomeLayout);
        metronomeLayout.setOnClickListener(this);

        downloadLayout = findViewById(R.id.downloadLayout);

        // The Blog extra set by launch may be absent. The download layout is configured and shown
        // only when it is present.
        Blog blog = (Blog) getIntent().getSerializableExtra("blog");
        if (blog != null) {
            downloadLayout.setUpBlog(blog);
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }

        rotateLayout = findViewById(R.id.rotateLayout);
        rotateLayout.setOnClickListener(this);

        staveIdPanel = findViewById(R.id.staveIdPanel);
        staveIdLayout = findViewById(R.id.staveIdLayout);
        staveIdLayout.setOnClickListener(this);
        staveIdRadioGroup = findViewById(R.id.staveIdRadioGroup);
        staveIdRadioGroup.setOnCheckedChangeListener(this);

        tracksPanel = findViewById(R.id.tracksPanel);
        tracksPanelLayout = findViewById(R.id.tracksPanelLayout);
        tracksLayout = findViewById(R.id.tracksLayout);
        tracksLayout.setOnClickListener(this);
        speedLayout = findViewById(R.id.speedLayout);
        speedLayout.setOnClickListener(this);
        speedPanel = findViewById(R.id.speedPanel);
        playImage = findViewById(R.id.playImage);

        playButton.setOnClickListener(this);
        //**************WebView**************
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // This client only calls the default onPageFinished. Setting any client keeps page
        // navigation inside this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        // Calls the same universal-access setter again through reflection. Any exception is
        // swallowed so that a failure here does not stop setup.
        try {
            Class<?> clazz = webView.getSettings().getClass();
            Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);// 利用反射机制去修改设置对象
            if (method != null) {
                method.invoke(webView.getSettings(), true); // 修改设置
            }
        } catch (Exception ignored) {
        }

        String gtpUrl = getIntent().getStringExtra("gtpUrl");
        Log.e("peace", "gtpUrl = " + gtpUrl);

        // The score URL is appended to the query string as-is, without encoding, and the asset
        // page reads it from the fileName parameter.
        webView.loadUrl("file:///android_asset/g/p.html?fileName=" + gtpUrl);

        // Exposes only the @JavascriptInterface methods below to the page, under the global name
        // "android".
        webView.addJavascriptInterface(this, "android");
        // Runs after all the group views are found. It starts every icon disabled until the user
        // acts on a group.
        disableIcons();

        // Registers the four header-to-panel pairs that togglePanel and the hide/show button
        // iterate over.
        panelsByLayout.put(scaleLayout, scalePanel);
        panelsByLayout.put(tracksLayout, tracksPanel);
        panelsByLayout.put(staveIdLayout, staveIdPanel);
        panelsByLayout.put(speedLayout, speedPanel);

        // The dialog stays up until the page calls onGtpLoaded, which dismisses it.
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void onDestroy() {
        // Blanks the page and stops loading first, so no script keeps running. The WebView is then
        // detached from its parent before it is destroyed. Setting the field to null makes a
        // repeated call skip this block.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Called by the page from a WebView background thread, so all view work is posted to the UI
     * thread. The JSON shape expected is
     * {"tracks":[{"Name","ZhName","Index","PlaybackInfo":{"Volume"}}]}, and any missing key throws
     * JSONException.
     */
    @JavascriptInterface
    public void onGtpLoaded(final String json) {
        Log.e("peace", "onGtpLoaded  " + json);
        final LayoutInflater inflater = LayoutInflater.from(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(GtpWebViewActivity.this).dismiss();
                // Clearing the rows first means a repeated callback replaces the track list
                // instead of appending duplicates.
                tracksPanelLayout.removeAllViews();
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray tracks = object.getJSONArray("tracks");
                    for (int i = 0; i < tracks.length(); i++) {
                        JSONObject track = tracks.getJSONObject(i);
                        View itemView = inflater.inflate(R.layout.gtp_track_item, null);
                        TextView nameTv = itemView.findViewById(R.id.trackNameTv);
                        TextView instrumentNameTv = itemView.findViewById(R.id.instrumentNameTv);
                        final TextView soloBtn = itemView.findViewById(R.id.soloBtn);
                        final TextView muteBtn = itemView.findViewById(R.id.muteBtn);
                        String name = track.getString("Name");
                        Log.e("peace", "track name=" + name);
                        nameTv.setText(name);
                        instrumentNameTv.setText(track.getString("ZhName"));
                        final SeekBar seekBar = itemView.findViewById(R.id.seekBar);
                        int trackVolume = track.getJSONObject("PlaybackInfo").getInt("Volume");
                        // Page volume runs from 0 to 32 and the seek bar from 0 to 100. For
                        // example, a volume of 16 gives 16/32*100 = 50.
                        int progress = (int) (trackVolume * 1.0f / 32f * 100);
                        // Progress is set before the listener is attached, so this initial value
                        // does not send changeVolume back to the page.
                        seekBar.setProgress(progress);
                        CheckBox checkBox = itemView.findViewById(R.id.checkBox);
                        final int trackIndex = track.getInt("Index");
                        // Only the track with Index 0 starts checked. This happens before the
                        // listener is attached, so no setTrackVisiable call is made for it.
                        if (trackIndex == 0) {
                            checkBox.setChecked(true);
                        }
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    webView.loadUrl("javascript:setTrackVisiable(" + trackIndex + ",true)");
                                } else {
                                    webView.loadUrl("javascript:setTrackVisiable(" + trackIndex + ",false)");
                                }
                            }
                        });
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                //0-100
                                //0-32
                                final int volume = (int) (progress * 32d / 100d);
                                // Converts progress back to the page's 0 to 32 range with
                                // truncation. For example, 50 gives 16 and 99 gives 31.68, which
                                // becomes 31. The call is made for every change, including ones
                                // not made by the user.
                                webView.loadUrl("javascript:changeVolume(" + trackIndex + "," + volume + ")");
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        soloBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button's tag holds its on/off state. A null tag counts as
                                // off, so the first tap turns solo on and highlights the text, and
                                // the next tap turns it off and makes it white.
                                if (soloBtn.getTag() != null && (boolean) soloBtn.getTag()) {
                                    webView.loadUrl("javascript:setTrackSolo(" + trackIndex + ",false)");
                                    soloBtn.setTag(false);
                                    soloBtn.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    webView.loadUrl("javascript:setTrackSolo(" + trackIndex + ",true)");
                                    soloBtn.setTag(true);
                                    soloBtn.setTextColor(Color.parseColor("#d4237a"));
                                }
                            }
                        });

                        muteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mute follows the same tag-based toggle as solo, with a null tag
                                // counted as off.
                                if (muteBtn.getTag() != null && (boolean) muteBtn.getTag()) {
                                    webView.loadUrl("javascript:setTrackMute(" + trackIndex + ",false)");
                                    muteBtn.setTag(false);
                                    muteBtn.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    webView.loadUrl("javascript:setTrackMute(" + trackIndex + ",true)");
                                    muteBtn.setTag(true);
                                    muteBtn.setTextColor(Color.parseColor("#d4237a"));
                                }
                            }
                        });

                        tracksPanelLayout.addView(itemView);
                    }
                    // A 40dp empty view is appended after the rows as bottom spacing. If parsing
                    // fails partway, rows added so far stay and the spacer is skipped.
                    View spaceView = new View(GtpWebViewActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(GtpWebViewActivity.this, 40));
                    tracksPanelLayout.addView(spaceView, layoutParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the page from its URL each time the activity pauses, before the default pause
     * handling runs.
     */
    @Override
    public void onPause() {
        webView.reload();
        super.onPause();
    }

    /**
     * Page callback on a background thread; the icon change is posted to the UI thread. The paused
     * and ready callbacks both show the play icon, and playing shows the pause icon.
     */
    @JavascriptInterface
    public void onPlayerPaused() {
        Log.e("peace", "onPlayerPaused");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playImage.setImageResource(R.drawable.gtp_play);
            }
        });
    }

    @JavascriptInterface
    public void onPlayerPlaying() {
        Log.e("peace", "onPlayerPlaying");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playImage.setImageResource(R.drawable.gtp_pause);
            }
        });
    }

    @JavascriptInterface
    public void onPlayerReady() {
        Log.e("peace", "onPlayerReady");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playImage.setImageResource(R.drawable.gtp_play);
            }
        });
    }

    @JavascriptInterface
    public void onSetScaleBtns(final String btnsJSON) {
        Log.e("peace", "btnsJSON=" + btnsJSON);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scalePanel.removeAllViews();
                try {
                    JSONArray array = new JSONArray(btnsJSON);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        TextView tv = new TextView(GtpWebViewActivity.this);
                        if (item.getInt("select") == 1) {
                            tv.setTextColor(Color.parseColor("#d4237a"));
                        } else {
                            tv.setTextColor(Color.parseColor("#ffffff"));
                        }
                        LinearLayout.LayoutParams layoutParams;
                        layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(GtpWebViewActivity.this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = CommonUtil.dip2px(GtpWebViewActivity.this, 4);
                        layoutParams.gravity = Gravity.CENTER;
                        scalePanel.addView(tv, layoutParams);
                        tv.setText(item.getString("title"));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The scale is sent as a double, so a value of 1 becomes
                                    // "clickScaleBtn(1.0)". All children are then reset to white
                                    // and the tapped one is highlighted. That cast holds because
                                    // this method fills the panel only with TextViews.
                                    webView.loadUrl("javascript:clickScaleBtn(" + item.getDouble("scale") + ")");

                                    for (int i = 0; i < scalePanel.getChildCount(); ++i) {
                                        ((TextView) scalePanel.getChildAt(i)).setTextColor(Color.parseColor("#ffffff"));
                                    }
                                    ((TextView) v).setTextColor(Color.parseColor("#d4237a"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @JavascriptInterface
    public void onSetSpeedBtns(final String btnsJSON) {
        Log.e("peace", "btnsJSON=" + btnsJSON);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speedPanel.removeAllViews();
                try {
                    JSONArray array = new JSONArray(btnsJSON);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        TextView tv = new TextView(GtpWebViewActivity.this);
                        if (item.getInt("select") == 1) {
                            tv.setTextColor(Color.parseColor("#d4237a"));
                        } else {
                            tv.setTextColor(Color.parseColor("#ffffff"));
                        }
                        LinearLayout.LayoutParams layoutParams;
                        layoutParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(GtpWebViewActivity.this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = CommonUtil.dip2px(GtpWebViewActivity.this, 4);
                        layoutParams.gravity = Gravity.CENTER;
                        speedPanel.addView(tv, layoutParams);
                        tv.setText(item.getString("title"));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Sends the tapped speed as a double, then moves the highlight
                                    // to the tapped button alone.
                                    webView.loadUrl("javascript:clickSpeedBtn(" + item.getDouble("speed") + ")");

                                    for (int i = 0; i < speedPanel.getChildCount(); ++i) {
                                        ((TextView) speedPanel.getChildAt(i))
                                                .setTextColor(Color.parseColor("#ffffff"));
                                    }
                                    ((TextView) v).setTextColor(Color.parseColor("#d4237a"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Disables ImageViews that are direct children of the six groups, plus ImageViews one level
     * down inside LinearLayout children. Deeper icons and text colors are left as they are.
     */
    public final void disableIcons() {
        // 禁用所有图标
        List<ViewGroup> groupList = new ArrayList<>();
        groupList.add(scaleLayout);
        groupList.add(tracksLayout);
        groupList.add(staveIdLayout);
        groupList.add(speedLayout);
        groupList.add(metronomeLayout);
        groupList.add(rotateLayout);

        for (ViewGroup group : groupList) {
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                if (child instanceof ImageView) {
                    child.setEnabled(false);
                } else if (child instanceof LinearLayout) {
                    ViewGroup childGroup = (ViewGroup) child;
                    for (int j = 0; j < childGroup.getChildCount(); ++j) {
                        View childChild = childGroup.getChildAt(j);
                        if (childChild instanceof ImageView) {
                            childChild.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Exactly one pass over the map decides every panel. Passing the layout whose panel is open
     * closes it, and passing a closed one opens it and closes all the others. For example, tapping
     * speed while scale is open leaves only speed open, and tapping speed again leaves none open.
     * A layout not in the map closes all panels.
     */
    public final void togglePanel(ViewGroup layout) {
        Set<ViewGroup> keySet = panelsByLayout.keySet();
        for (ViewGroup group : keySet) {
            ViewGroup panel = panelsByLayout.get(group);
            if (group == layout) {
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                    updatePanelState(group, false);
                } else {
                    panel.setVisibility(View.VISIBLE);
                    updatePanelState(group, true);
                }
            } else {
                panel.setVisibility(View.GONE);
                updatePanelState(group, false);
            }
        }
    }
}
