/*
 * Lists saved downloads read from DownloadInfoStore and binds each row through DownloadViewHolder.
 * When a row deletes its record from the store, it calls back through OnDeleteListener, and the
 * adapter reloads the whole list from the store and redraws it.
 */
package app.blog.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;

import app.download.DownloadInfo;
import app.download.DownloadInfoStore;

import java.util.List;

/**
 * 下载列表RecyclerViewAdapter
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {

    public List<DownloadInfo> downloads;
    public Activity activity;

    /**
     * A row calls this after it has removed its record from the store. The adapter's
     * implementation ignores the argument and reloads everything.
     */
    public interface OnDeleteListener {
        void onDelete(DownloadInfo downloadInfo);
    }

    public DownloadAdapter(Activity activity) {
        this.activity = activity;
        // The list has to be loaded here because getItemCount reads downloads.size() and would
        // fail on null.
        loadDownloads();
    }

    public final void loadDownloads() {
        downloads = DownloadInfoStore.getInstance(activity).loadAll();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder viewHolder, int position) {
        viewHolder.bind(downloads.get(position));
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.song_download_list_item, null);
        return new DownloadViewHolder(view, activity, new OnDeleteListener() {
            @Override
            public void onDelete(DownloadInfo downloadInfo) {
                loadDownloads();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

}
