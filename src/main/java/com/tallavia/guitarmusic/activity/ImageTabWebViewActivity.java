/*
 * Shows a list of image URLs as a scrollable page in a WebView and adds tools for playing along:
 * auto-scroll, rotation, an image-height slider and a metronome switch. onCreate reads the URLs
 * from the intent, shows a loading dialog and calls loadImages, which fills an asset template on a
 * worker thread and loads it on the UI thread. onPageFinished then enables the play button. The
 * play button's tag (0 not loaded, 1 scrolling, 2 paused) is the shared state that onClick and the
 * scroll thread both read. panelMap ties each option toggle to its panel, and togglePanel keeps at
 * most one panel open. Actions on the page go through javascript: URLs that call functions in the
 * loaded page.
 */
package com.tallavia.guitarmusic.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.metronome.core.engine.listener.Listener;
import app.metronome.MetronomeManager;
import app.metronome.core.engine.model.Beat;
import app.metronome.core.engine.model.Pattern;
import app.metronome.core.engine.model.RhythmType;
import app.metronome.core.engine.model.SoundEffect;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.view.DownloadLayoutForFullScreenTab;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.view.AdvBannerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTabWebViewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Passes the blog as a Serializable extra and the URL list as a string-list extra; onCreate
     * reads both back. A null blog hides the download layout.
     */
    public static void launch(Context context, Blog blog, ArrayList<String> imageUrls) {
        Intent i = new Intent(context, ImageTabWebViewActivity.class);
        i.putExtra("blog", blog);
        i.putStringArrayListExtra("imageUrls", imageUrls);
        context.startActivity(i);
    }


    public WebView webView;
    public View playBtn;
    public SeekBar speedSeekBar;
    public ImageView playImage;
    /**
     * True while the option bar is slid in. The optionHideShowBtn branch of onClick flips it to
     * choose the direction of the slide.
     */
    public boolean optionVisible = true;
    public ImageView optionHideShowBtn;
    /**
     * Milliseconds the scroll thread sleeps between 1-pixel scroll steps. The speed seek bar
     * overwrites it, and the running thread reads the new value on its next loop.
     */
    public int scrollDelay = 50;
    public LinearLayout rotateLayout;
    public DownloadLayoutForFullScreenTab downloadLayout;
    public View optionLayout;
    public ViewGroup scaleImageHeightLayout;
    public ImageView scaleImageHeightImg;
    public View scaleImageHeightArrow;
    public ViewGroup scaleImageHeightPanel;
    public SeekBar scaleImageHeightSeekBar;
    public TextView scaleImageHeightTv;

    public ViewGroup metroLayout;
    public ViewGroup metroPanel;
    public View metroSettingBtn;
    public CheckBox metroCheckBox;

    /**
     * Maps each toggle layout to the panel it opens. onCreate fills it after the views are found;
     * togglePanel and the hide-all branch of onClick iterate it.
     */
    public Map<ViewGroup, ViewGroup> panelMap = new HashMap<>();

    public AdvBannerView advBannerView;

    public List<String> imageUrls;

    /**
     * Kept in a field so that onDestroy can remove the same listener instance it added.
     */
    public Listener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        setContentView(R.layout.activity_image_tab_webview);

        // Keeps the screen awake while the tab scrolls by itself.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        advBannerView = findViewById(R.id.advBannerView);
        advBannerView.setListener(new AdvBannerView.AdvBannerViewListener() {
            @Override
            public void onAdClose() {
                // When the banner ad closes, calls the page's adClose function.
                webView.loadUrl("javascript:adClose()");
            }
        });

        webView = findViewById(R.id.webView);
        playBtn = findViewById(R.id.playBtn);
        optionLayout = findViewById(R.id.optionLayout);
        optionHideShowBtn = findViewById(R.id.optionHideShowBtn);
        optionHideShowBtn.setOnClickListener(this);
        rotateLayout = findViewById(R.id.rotateLayout);
        rotateLayout.setOnClickListener(this);
        speedSeekBar = findViewById(R.id.speedSeekBar);
        speedSeekBar.setOnSeekBarChangeListener(this);

        downloadLayout = findViewById(R.id.downloadLayout);

        Blog blog = (Blog) getIntent().getSerializableExtra("blog");
        if (blog != null) {
            downloadLayout.setUpBlog(blog);
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }

        scaleImageHeightLayout = findViewById(R.id.scaleImageHeightLayout);
        scaleImageHeightLayout.setOnClickListener(this);

        metroLayout = findViewById(R.id.metroLayout);
        metroLayout.setOnClickListener(this);

        scaleImageHeightImg = findViewById(R.id.scaleImageHeightImg);
        scaleImageHeightArrow = findViewById(R.id.scaleImageHeightArrow);

        scaleImageHeightPanel = findViewById(R.id.scaleImageHeightPanel);
        metroPanel = findViewById(R.id.metroPanel);

        scaleImageHeightTv = findViewById(R.id.scaleImageHeightTv);

        scaleImageHeightSeekBar = findViewById(R.id.scaleImageHeightSeekBar);
        scaleImageHeightSeekBar.setOnSeekBarChangeListener(this);

        metroSettingBtn = findViewById(R.id.metroSettingBtn);
        metroSettingBtn.setOnClickListener(this);
        metroCheckBox = findViewById(R.id.metroCheckBox);

        playImage = findViewById(R.id.playImage);
        playBtn.setOnClickListener(this);
        // playBtn tag: 0 = page not loaded, 1 = scrolling, 2 = paused
        playBtn.setTag(0);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小按钮
        webView.getSettings().setDisplayZoomControls(false);//隐藏原WebView自带的缩放控件

        webView.getSettings().setAllowFileAccess(true); // 设置允许访问文件
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        // Runs once the generated page has loaded. It sets the tag to 2 (paused), which lets a
        // play click start scrolling, and it closes the loading dialog opened later in onCreate.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                playBtn.setEnabled(true);
                playImage.setImageResource(R.drawable.gtp_play);
                LoadingDialog.getInstance(ImageTabWebViewActivity.this).dismiss();
                playBtn.setTag(2);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        // Calls the same setter again through reflection. Any exception, such as a missing method,
        // is swallowed so that setup continues.
        try {
            Method m = webView.getSettings().getClass().getMethod(
                    "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
            if (m != null) {
                m.invoke(webView.getSettings(), true);
            }
        } catch (Exception e) {
        }

        // Disables the image buttons of the three option layouts before the page exists.
        // updatePanelState enables them again when their panel opens.
        disableControls();

        LoadingDialog.getInstance(this).show();

        // Runs asynchronously. The page is in place only when onPageFinished fires.
        loadImages(imageUrls);

        panelMap.put(scaleImageHeightLayout, scaleImageHeightPanel);
        panelMap.put(metroLayout, metroPanel);

        MetronomeManager manager = MetronomeManager.getInstance(this);
        Log.e("peace", "manager=" + manager);
        // Initializes the shared metronome before this screen registers its listener.
        manager.initialize();
        // Reacts only to start and stop events: it mirrors the metronome state into the checkbox.
        // All other events are ignored.
        callback = new Listener() {

            @Override
            public void onBeatCopied(Pattern pattern, int i, Beat beat) {
            }

            @Override
            public void onBeatCountChanged(Pattern pattern, int i) {
            }

            @Override
            public void onRhythmTypeChanged(Pattern pattern, RhythmType rhythmType) {
            }

            @Override
            public void onBpmChanged(Pattern pattern) {
            }

            @Override
            public void onStopped(Pattern pattern) {
                metroCheckBox.setChecked(false);
            }

            @Override
            public void onStarted(Pattern pattern) {
                metroCheckBox.setChecked(true);
            }

            @Override
            public void onSoundEffectChanged(Pattern pattern, SoundEffect soundEffect) {
            }

            @Override
            public void onBeat(Pattern pattern, int i) {
            }
        };
        manager.addListener(callback);
        // Turns the user's check or uncheck into a start or stop of metronome playback.
        metroCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                manager.startPlayback();
            }else{
                manager.stopPlayback();
            }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Clears and detaches the WebView before destroying it. Setting it to null makes the
        // pending scroll and page-load runnables skip their work, because both check for null.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        MetronomeManager manager = MetronomeManager.getInstance(this);
        // Unregisters the listener so the manager no longer updates this activity's checkbox.
        manager.removeListener(callback);
        super.onDestroy();
    }


    /**
     * Looks only at the direct children of the three layouts and at the children of any
     * LinearLayout among them. Only ImageViews are disabled; text and deeper levels are left
     * alone.
     */
    public final void disableControls() {
        List<ViewGroup> viewGroups = new ArrayList<>();
        viewGroups.add(scaleImageHeightLayout);
        viewGroups.add(metroLayout);
        viewGroups.add(rotateLayout);

        for (ViewGroup vg : viewGroups) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof ImageView) {
                    v.setEnabled(false);
                } else if (v instanceof LinearLayout) {
                    ViewGroup lv = (ViewGroup) v;
                    for (int j = 0; j < lv.getChildCount(); j++) {
                        View vj = lv.getChildAt(j);
                        if (vj instanceof ImageView) {
                            vj.setEnabled(false);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == playBtn) {
            // A tag of 2 starts scrolling and a tag of 1 pauses it. A tag of 0 means the page is
            // still loading, so the click does nothing.
            if ((int) playBtn.getTag() == 2) {
                playImage.setImageResource(R.drawable.gtp_pause);
                playBtn.setTag(1);
                // Scrolls the page down 1 pixel per loop on the UI thread. With the default 50 ms
                // delay that is about 20 pixels per second.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(scrollDelay);
                                // The check comes after the sleep, so a pause stops the thread
                                // within one delay. Tag 0 or a finishing activity also ends the
                                // loop.
                                if (isFinishing() || (int) playBtn.getTag() == 2 || (int) playBtn.getTag() == 0) {
                                    break;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webView != null) {
                                            webView.scrollBy(0, 1);
                                        }
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else if ((int) playBtn.getTag() == 1) {
                playImage.setImageResource(R.drawable.gtp_play);
                playBtn.setTag(2);
            }
        } else if (v == rotateLayout) {
            // Any orientation other than landscape, including the initial unspecified one,
            // switches to landscape. The page is told of each change through goL or goP.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                webView.loadUrl("javascript:goP()");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                webView.loadUrl("javascript:goL()");
            }
        } else if (v == scaleImageHeightLayout) {
            togglePanel(scaleImageHeightLayout);
        } else if (v == metroSettingBtn) {
            MetronomeActivity.start(this);
        } else if (v == metroLayout) {
            togglePanel(metroLayout);
        } else if (v == optionHideShowBtn) {

            // Closes every panel and resets its toggle before the bar moves, so no panel stays
            // open while the bar is hidden.
            for (ViewGroup vg : panelMap.keySet()) {
                ViewGroup panel = panelMap.get(vg);
                panel.setVisibility(View.GONE);
                updatePanelState(vg, false);
            }

            // While the bar is shown it sits at bottomMargin 0. This branch slides it down
            // by its own height, e.g. a 120px bar ends at bottomMargin -120.
            if (optionVisible) {
                if (scaleImageHeightPanel.getVisibility() == View.VISIBLE) {
                    onClick(scaleImageHeightLayout);
                }
                optionVisible = false;
                optionHideShowBtn.setImageResource(R.drawable.gtp_optionlayout_show1);

                ValueAnimator anim = ValueAnimator.ofInt(0, -optionLayout.getHeight());
                anim.setDuration(300);
                anim.setRepeatCount(0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                        params.bottomMargin = (int) animation.getAnimatedValue();
                        optionLayout.setLayoutParams(params);
                    }
                });

                anim.start();


            } else {
                optionVisible = true;
                optionHideShowBtn.setImageResource(R.drawable.gtp_optionlayout_hide1);

                // Reverses the hide slide: the bottom margin animates from minus the bar's height
                // back to 0 over 300 ms.
                ValueAnimator anim = ValueAnimator.ofInt(-optionLayout.getHeight(), 0);
                anim.setDuration(300);
                anim.setRepeatCount(0);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                        params.bottomMargin = (int) animation.getAnimatedValue();
                        optionLayout.setLayoutParams(params);
                    }
                });

                anim.start();
            }
        }

    }

    /**
     * The clicked toggle's panel flips between open and closed, and every other panel is closed.
     * At most one panel is ever open.
     */
    public final void togglePanel(ViewGroup vg) {
        for (ViewGroup key : panelMap.keySet()) {
            ViewGroup panel = panelMap.get(key);
            if (key == vg) {
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                    updatePanelState(key, false);
                } else {
                    panel.setVisibility(View.VISIBLE);
                    updatePanelState(key, true);
                }
            } else {
                panel.setVisibility(View.GONE);
                updatePanelState(key, false);
            }
        }
    }

    /**
     * Direct ImageView children of the toggle (such as its arrow) are shown or hidden. Every other
     * direct child is cast to LinearLayout, and inside it ImageViews are enabled or disabled while
     * all other children are cast to TextView and recolored.
     */
    public final void updatePanelState(ViewGroup vg, boolean isOpen) {
        // playBtn stays as the page load left it: disabled until the page has loaded.
        playBtn.setEnabled((int) playBtn.getTag() != 0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ImageView) {
                if (isOpen) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }

            } else {
                LinearLayout l = (LinearLayout) v;
                for (int j = 0; j < l.getChildCount(); j++) {
                    View vj = l.getChildAt(j);
                    if (vj instanceof ImageView) {
                        vj.setEnabled(isOpen);
                    } else {
                        if (isOpen) {
                            ((TextView) vj).setTextColor(Color.parseColor("#d4237a"));
                        } else {
                            ((TextView) vj).setTextColor(Color.rgb(0, 0, 0));
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps speed to a delay of 2000 / progress ms: progress 20 gives 100 ms and 100 gives 20
        // ms. At 5 or below the delay is fixed at 400 ms, which also avoids dividing by zero.
        if (seekBar == speedSeekBar) {
            if (progress <= 5) {
                scrollDelay = 400;
            } else {
                scrollDelay = (int) (2000f / progress);
            }
        } else if (seekBar == scaleImageHeightSeekBar) {
            // Maps progress p to 40 + 0.6·p, truncated: 0 gives 40, 50 gives 70 and 100 gives 100.
            // The value goes to the page's scaleIH function.
            int scaleValue = (int) ((progress * 1f / 100 * 60) + 40);
            webView.loadUrl("javascript:scaleIH(" + scaleValue + ")");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Builds one img tag per URL, HTML-encoded so that quotes cannot break the attribute. A null
     * entry becomes the literal text null. The tags replace {{images}} in the g/i.html asset.
     */
    public final void loadImages(List<String> images) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String htmlImgs = "";
                for (String img : images) {
                    htmlImgs += "<img src='" + (img == null ? "null" : TextUtils.htmlEncode(img)) + "'/>";
                }
                // The asset is read on the worker thread, and only loading the result is posted to
                // the UI thread.
                String html = CommonUtil.readAssetsTxt(ImageTabWebViewActivity.this, "g/i.html");
                final String page = html.replace("{{images}}", htmlImgs);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The WebView is null if the activity was destroyed while the page was
                        // being built, and then the page is dropped.
                        if (webView != null) {
                            webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
                        }
                    }
                });
            }
        }).start();
    }

}
