/*
 * Reads every entry of the downloads preferences on a background thread and turns each stored
 * string into a Song with id, name, singer and image file. It then hands the finished list to the
 * adapter on the UI thread. songList is the list the adapter holds, so it is changed only on the
 * UI thread and always followed by notifyDataSetChanged.
 */
package com.tallavia.guitarmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.tallavia.guitarmusic.bean.Singer;
import com.tallavia.guitarmusic.bean.Song;
import com.tallavia.guitarmusic.bean.XlFile;
import com.tallavia.guitarmusic.view.DownloadManageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists the songs saved in the "downloadinfo260" preferences file. The search box hands the keyword
 * to SearchActivity.
 */
public class DownloadManageActivity extends Activity implements OnClickListener {
    private EditText searchEdit;
    private View searchBtn;
    private View loadingView;
    private ListView listView;
    private DownloadManageAdapter songListAdapter;

    /**
     * The adapter keeps this same list object, so results are added to it in place rather than
     * replacing it.
     */
    private List<Song> songList = new ArrayList<Song>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manage);
        listView = findViewById(R.id.listView);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        loadingView = findViewById(R.id.loading);
        songListAdapter = new DownloadManageAdapter(DownloadManageActivity.this,
                songList);
        listView.setAdapter(songListAdapter);
        searchEdit = findViewById(R.id.searchEdit);
        // The loading view stays visible until load() applies its result on the UI thread.
        load();
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefer = DownloadManageActivity.this
                        .getSharedPreferences("downloadinfo260",
                                Context.MODE_PRIVATE);
                Map<String, String> map = (Map<String, String>) prefer.getAll();
                Iterator<String> it = map.keySet().iterator();
                final List<Song> songs = new ArrayList<Song>();
                // Nothing here sorts the entries, so the list follows whatever order getAll()
                // returns.
                while (it.hasNext()) {
                    String key = it.next();
                    String str = map.get(key);
                    // stored download fields are joined with "@_" (DownloadInfoStore)
                    String[] arr = str.split("@_");
                    Song song = new Song();
                    // Field order: 0 key, 1 time, 2 type, 3 folder, 4 image URLs, 5 title
                    // id_SONG_id_SONG_name_SONG_singer. The image path is the URL's part under
                    // resource/.
                    String[] title = arr[5].split("_SONG_");
                    String url = arr[4].split("_URL_")[0];
                    song.setId(Long.parseLong(title[0]));
                    song.setName(title[2]);
                    XlFile imageFile = new XlFile();
                    imageFile.setPath(url.substring(url.indexOf("/resource/") + "/resource/".length()));
                    song.setImageFile(imageFile);
                    Singer singer = new Singer();
                    singer.setName(title[3]);
                    song.setSinger(singer);
                    imageFile.setName(url.substring(url.lastIndexOf('/') + 1));
                    songs.add(song);
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The spinner is hidden even when no entries were found, which leaves an
                        // empty list.
                        loadingView.setVisibility(View.GONE);
                        songList.addAll(songs);
                        songListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("keyword", searchEdit.getText().toString());
            this.startActivity(intent);
        }
    }
}
