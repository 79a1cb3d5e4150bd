/*
 * Shows a list of blogs in a RecyclerView, creating an AlbumBlogItemHolder for each row and
 * handing it the blog at each position to fill in.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import java.util.List;

public class AlbumBlogAdapter extends RecyclerView.Adapter<AlbumBlogItemHolder> {

    private Context context;
    /**
     * Held by reference, so the caller changes this list and then notifies the adapter to update
     * rows.
     */
    private List<Blog> blogList;

    public AlbumBlogAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;

    }

    @Override
    public AlbumBlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.album_blog_list_item, null);
        AlbumBlogItemHolder holder = new AlbumBlogItemHolder(view, context);
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumBlogItemHolder holder, int position) {
        holder.setData(blogList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }
}
