/*
 * Shows song search results, a caller-owned list of Blog items, in song_list_item_for_search rows
 * that BlogViewHolder3 binds. The adapter keeps no other state, so the item count follows the list
 * directly.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import java.util.List;

public class SongSearchAdapter extends RecyclerView.Adapter<BlogViewHolder3> {

    public Context context;
    public List<Blog> songs;

    public SongSearchAdapter(Context context, List<Blog> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public void onBindViewHolder(BlogViewHolder3 blogViewHolder, final int position) {
        blogViewHolder.bind(songs.get(position));
    }

    @Override
    public BlogViewHolder3 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_item_for_search, null);
        return new BlogViewHolder3(view, context);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. This only matters if stable ids are enabled.
        return 0;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

}
