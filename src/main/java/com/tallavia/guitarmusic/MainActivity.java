/*
 * Start screen. It prepares storage folders and shared static state, then fetches the list of song
 * types from the server on a background thread. It then builds a tabbed ViewPager with one
 * SongPageView per type and a final SingerPageView. If the fetch returns nothing, the loading view
 * switches to an error state with a retry button and a button that opens the downloaded songs.
 * Other screens read the static fields set here, so this onCreate has to run before they use them;
 * destroying this activity deletes the temp folder and ends the whole process.
 */
package com.tallavia.guitarmusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.FileUtils;
import com.tallavia.guitarmusic.bean.SongType;
import com.tallavia.guitarmusic.listener.PageListener;
import com.tallavia.guitarmusic.utils.Constants;
import com.tallavia.guitarmusic.utils.NetUtils;
import com.tallavia.guitarmusic.view.SingerPageView;
import com.tallavia.guitarmusic.view.SongPageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements OnClickListener,
        OnPageChangeListener {
    /**
     * Assigned in onCreate and used by AboutActivity to open the feedback screen. It is null until
     * then.
     */
    public static FeedbackAgent agent;
    public static boolean running = true;
    public static String sdPath = "";
    /**
     * The hidden app folder, sdPath + "/.guitarmusic". onCreate creates it along with its images,
     * temp and video subfolders.
     */
    public static String rootDir = "";
    public static Handler handler = new Handler();
    public static boolean firstTime = true;

    private EditText searchEdit;
    private View searchBtn;
    private View manageBtn;
    private ViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    private TabPageIndicatorAdapter pageAdapter;
    private View loadingView;
    private TextView loadingTv;
    private View loadingError;
    private View loadingRefreshBtn;
    private View loadingDownload;
    private View loadingProgress;

    private SharedPreferences prefer;
    private List<Button> tabs = new ArrayList<Button>();
    /**
     * Holds one entry per tab in pager order: the song-type pages first and the singer page last.
     * The adapter and onPageSelected both index into it by position.
     */
    private List<PageListener> pages = new ArrayList<PageListener>();
    /**
     * Filled on the background thread in loadTitle. It is read on the UI thread only inside the
     * Runnable that is posted after filling finishes.
     */
    private List<SongType> songTypes = new ArrayList<SongType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        running = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        searchEdit = findViewById(R.id.searchEdit);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        manageBtn = findViewById(R.id.manageBtn);
        manageBtn.setOnClickListener(this);
        tabPageIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.pager);
        tabPageIndicator.setOnPageChangeListener(this);
        loadingView = findViewById(R.id.loading);
        loadingProgress = loadingView.findViewById(R.id.loadingProgress);
        loadingTv = loadingView.findViewById(R.id.loadingText);
        loadingError = loadingView.findViewById(R.id.loadingError);
        loadingRefreshBtn = loadingView.findViewById(R.id.loadingRefresh);
        loadingRefreshBtn.setOnClickListener(this);
        loadingDownload = loadingView.findViewById(R.id.loadingDownload);
        loadingDownload.setOnClickListener(this);
        Constants.isNetConnected = CommonUtil.isNetConnected(this);
        // Without an SD card, files go under the app's cache directory instead of external
        // storage.
        if (!CommonUtil.hasSDCard()) {
            sdPath = getApplication().getCacheDir().getAbsolutePath();
        } else {
            sdPath = Environment.getExternalStorageDirectory().toString();
        }
        rootDir = sdPath + "/." + "guitarmusic";
        FileUtils.mkdirIfnotExists(rootDir);
        FileUtils.mkdirIfnotExists(rootDir + "/images");
        FileUtils.mkdirIfnotExists(rootDir + "/temp");
        FileUtils.mkdirIfnotExists(rootDir + "/video");
        agent = new FeedbackAgent(this);
        agent.sync();
        new Thread() {
            public void run() {
                MobclickAgent.updateOnlineConfig(MainActivity.this);
            }
        }.start();
        loadTitle();
    }

    private void loadTitle() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                prefer = MainActivity.this.getSharedPreferences(
                        "config", Context.MODE_PRIVATE);
                // The stored flag is read before false is written back, so firstTime is true only
                // on the first launch that finds no "config" value.
                MainActivity.firstTime = prefer.getBoolean(
                        "firstTime", true);
                Editor editor = prefer.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
                String titleStr = NetUtils.getUrlContent(Constants.getServer() + "/api/v1/"
                        + "song/songTypes");
                // A null result is treated as a network failure. The spinner is replaced by the
                // error text, the retry button and the downloads button, and no pages are built.
                if (titleStr == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgress.setVisibility(View.GONE);
                            loadingError.setVisibility(View.VISIBLE);
                            loadingRefreshBtn.setVisibility(View.VISIBLE);
                            loadingDownload.setVisibility(View.VISIBLE);
                            loadingTv.setText("读取信息失败！请检查是否连好网络。");
                        }
                    });
                    return;
                } else {
                    // If the code is not "200" or the JSON fails to parse, songTypes stays empty.
                    // The pages are still built below, which leaves only the singer tab.
                    try {
                        JSONObject jsonObject = new JSONObject(titleStr);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject typeJson = jsonArray.getJSONObject(i);
                                SongType songType = new SongType();
                                songType.setId(typeJson.getLong("id"));
                                songType.setName(typeJson.getString("name"));
                                songTypes.add(songType);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The views and adapter are built inside a posted Runnable, not on this
                    // background thread.
                    MainActivity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            for (SongType songType : songTypes) {
                                SongPageView songPage = new SongPageView(
                                        MainActivity.this, songType);
                                pages.add(songPage);
                            }
                            SingerPageView singerPage = new SingerPageView(
                                    MainActivity.this);
                            pages.add(singerPage);
                            pageAdapter = new TabPageIndicatorAdapter();
                            viewPager.setAdapter(pageAdapter);
                            tabPageIndicator.setViewPager(viewPager);
                            tabPageIndicator.setVisibility(View.VISIBLE);
                            tabPageIndicator.invalidate();
                            // ViewPager does not call onPageSelected for the initial page, so the
                            // first page is told it is shown here. pages always holds at least the
                            // singer page, so index 0 exists.
                            pages.get(0).onShow();
                        }
                    });
                }
            }
        }).start();
    }

    class TabPageIndicatorAdapter extends PagerAdapter {
        @Override
        public CharSequence getPageTitle(int position) {
            // The last position is the singer tab, and every other position maps to songTypes by
            // index. With three types the count is 4: positions 0 to 2 give type names and
            // position 3 gives the fixed label.
            if (position == pages.size() - 1) {
                return "歌手";
            } else {
                return songTypes.get(position % songTypes.size()).getName();
            }
        }

        @Override
        public int getCount() {
            // One more than the number of types, to make room for the singer tab.
            return songTypes.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Before the pages are built, a blank TextView stands in for each position.
            if (pages.size() == 0) {
                return new TextView(MainActivity.this);
            } else {
                View v = pages.get(position).getMyRootView();
                // A page view may still be attached from an earlier instantiation, because
                // destroyItem removes nothing. A view can have only one parent, so it is detached
                // before it is added here.
                if (v.getParent() != null) {
                    ViewGroup parent = (ViewGroup) v.getParent();
                    parent.removeView(v);
                }
                container.addView(v, 0);
                return pages.get(position);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tells the page at the selected position that it is now shown. Pager positions match the
        // indices in pages.
        pages.get(position).onShow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
        // The temp folder under rootDir is removed on every exit, and then the process is killed.
        // The static fields above therefore start fresh on the next launch.
        FileUtils.delFolder(rootDir + "/temp");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("keyword", searchEdit.getText().toString());
            this.startActivity(intent);
        } else if (v == manageBtn) {
            Intent intent = new Intent(this, AboutActivity.class);
            this.startActivity(intent);
        } else if (v == loadingRefreshBtn) {
            loadTitle();
            loadingProgress.setVisibility(View.VISIBLE);
            loadingError.setVisibility(View.GONE);
        } else if (v == loadingDownload) {
            // Lets the downloaded songs be opened when the song types could not be loaded.
            this.startActivity(new Intent(this, DownloadManageActivity.class));
        }
    }
}
