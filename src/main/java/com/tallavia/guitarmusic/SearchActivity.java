/*
 * Runs a keyword search against the server's song search API and shows the results in a list that
 * grows one page at a time. The keyword comes from the launching intent. search() fetches one page
 * on a background thread and applies it on the UI thread only if page still refers to the Page the
 * request started from. Reaching the bottom of the list marks a load in onScroll, and the next
 * idle scroll state starts it; isLoading keeps only one request running, and pressing search
 * clears the list and starts over.
 */
package com.tallavia.guitarmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sltz.base.util.CommonUtil;
import com.tallavia.guitarmusic.bean.Page;
import com.tallavia.guitarmusic.bean.Song;
import com.tallavia.guitarmusic.utils.Constants;
import com.tallavia.guitarmusic.utils.JsonBeanUtil;
import com.tallavia.guitarmusic.utils.NetUtils;
import com.tallavia.guitarmusic.view.SongListAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements OnClickListener,
        OnScrollListener {
    private EditText searchEdit;
    private View searchBtn;
    private View manageBtn;
    private View loadingView;
    private View footerView;
    private ListView listView;
    private SongListAdapter songListAdapter;

    /**
     * The list the adapter holds. Results are appended to it in place, and it is cleared when a
     * new search starts.
     */
    private List<Song> songList = new ArrayList<>();
    /**
     * Paging state from the last answer; a fresh Page means no page has been received yet. Its
     * identity also tags each request that is still running.
     */
    private Page page = new Page();
    /**
     * True while a request is outstanding. It is set before search() is called and cleared when
     * that request's answer is applied.
     */
    private boolean isLoading;
    private String keyword;
    /**
     * Set by onScroll when the bottom row comes into view, and consumed by onScrollStateChanged
     * once scrolling goes idle.
     */
    private boolean isToLoad;
    /**
     * Stays false until the first scroll-state change. This means onScroll calls made during the
     * initial layout, before any touch, don't queue a load.
     */
    private boolean resumed;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        keyword = getIntent().getStringExtra("keyword");
        listView = findViewById(R.id.listView);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.listfooter, null);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setText(keyword);
        searchBtn = findViewById(R.id.searchBtn);
        manageBtn = findViewById(R.id.manageBtn);
        searchBtn.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
        loadingView = findViewById(R.id.loading);
        songListAdapter = new SongListAdapter(SearchActivity.this, songList);
        listView.setAdapter(songListAdapter);
        // Set before the first request so that onScroll cannot queue a second one.
        isLoading = true;
        search();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.closeInputMethod(this);
    }

    private void search() {
        // A new search replaces page, so the answer to an older request is dropped.
        final Page requestPage = page;
        final String requestKeyword = keyword;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for the page after the last one received, with ten songs per request. The
                // one-argument URLEncoder.encode uses the platform default charset.
                String json = NetUtils.getUrlContent(Constants.getServer() + "/api/v1/"
                        + "song/search?" + "keyword="
                        + URLEncoder.encode(requestKeyword) + "&page="
                        + (requestPage.getNumber() + 1) + "&size=10");
                // A null body is treated as a network failure. page is not replaced, so a later
                // scroll to the bottom can request the same page again.
                if (json == null) {
                    SearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale answer returns without touching isLoading, because that flag
                            // now belongs to the newer request.
                            if (page != requestPage) {
                                return;
                            }
                            Toast.makeText(SearchActivity.this, "搜索出错！请检查网络连接。",
                                    Toast.LENGTH_LONG).show();
                            footerView.findViewById(R.id.footerProgress)
                                    .setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(R.id.footerTv))
                                    .setText("已加载所有歌谱");
                            isLoading = false;
                        }
                    });
                    return;
                }
                final List<Song> songs = JsonBeanUtil.jsonToSongs(json);
                final Page newPage = JsonBeanUtil.getPageInfo(json);
                SearchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page != requestPage) {
                            return;
                        }
                        // Replaced before the list update. onScroll reads page.isLastPage() to
                        // decide whether more pages exist.
                        page = newPage;
                        // There are three outcomes. Null songs shows an error, and an empty page
                        // with nothing shown yet shows "none found"; anything else is appended,
                        // and an empty later page falls into the last branch and adds nothing.
                        if (songs == null) {
                            Toast.makeText(SearchActivity.this, "搜索出错！",
                                    Toast.LENGTH_SHORT).show();
                            footerView.findViewById(R.id.footerProgress)
                                    .setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(R.id.footerTv))
                                    .setText("已加载所有歌谱");
                        } else if (songs.size() == 0 && songList.size() == 0) {
                            Toast.makeText(SearchActivity.this, "没有搜到歌谱",
                                    Toast.LENGTH_SHORT).show();
                            footerView.findViewById(R.id.footerProgress)
                                    .setVisibility(View.GONE);
                            ((TextView) footerView.findViewById(R.id.footerTv))
                                    .setText("已加载所有歌谱");
                        } else {
                            songList.addAll(songs);
                            songListAdapter.notifyDataSetChanged();
                            // The footer spinner keeps running until the server reports the last
                            // page.
                            if (page.isLastPage()) {
                                footerView.findViewById(R.id.footerProgress)
                                        .setVisibility(View.GONE);
                                ((TextView) footerView.findViewById(R.id.footerTv))
                                        .setText("已加载所有歌谱");
                            }
                        }
                        isLoading = false;
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            // The list, paging state and footer are reset before the new request. Replacing page
            // also makes any request still running stale, so its answer is dropped.
            songList.clear();
            page = new Page();
            songListAdapter.notifyDataSetChanged();
            CommonUtil.closeInputMethod(this);
            keyword = searchEdit.getText().toString();
            isLoading = true;
            this.search();
            footerView.findViewById(R.id.footerProgress).setVisibility(
                    View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.footerTv)).setText("正在加载歌谱……");
        } else if (v == manageBtn) {
            this.startActivity(new Intent(this, AboutActivity.class));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (!isToLoad && resumed) {
            if (!isLoading) {
                if (!page.isLastPage()) {
                    // Example: 10 songs plus the footer give 11 rows. With the first visible row
                    // at 3 and 8 rows visible, 3 + 8 = 11, so the footer is on screen.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        Log.e("peace", "tolOad>>>>");
                        isToLoad = true;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        resumed = true;
        // A load starts only when scrolling stops and no other request is running. Otherwise
        // isToLoad stays set for the next idle state.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (isToLoad && !isLoading) {
                Log.e("peace", "loading");
                isToLoad = false;
                isLoading = true;
                search();
            }
        }
    }
}
