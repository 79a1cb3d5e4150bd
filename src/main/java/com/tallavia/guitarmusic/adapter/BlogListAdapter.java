/*
 * Feeds a list of blogs to a RecyclerView, one BlogItemHolder per row. Each bind passes the blog
 * and the cancelCollect mode to the holder. It then installs a delete listener that removes that
 * blog from the shared list and refreshes every row, which is how deleted posts and cancelled
 * collections leave the screen.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends RecyclerView.Adapter<BlogItemHolder> {
    private Context context;

    /**
     * The caller's list reference is stored directly, so removals here also change the caller's
     * list.
     */
    private List<Blog> blogList = new ArrayList<Blog>();
    /**
     * Stays false with the two-argument constructor, giving the normal mode with an owner-only
     * delete button.
     */
    private boolean cancelCollect;

    public BlogListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    public BlogListAdapter(Context context, List<Blog> blogList, boolean cancelCollect) {
        this.context = context;
        this.blogList = blogList;
        this.cancelCollect = cancelCollect;
    }

    @Override
    public BlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item, null);
        return new BlogItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(BlogItemHolder holder, int position) {
        holder.setData(blogList.get(position), cancelCollect);
        holder.setOnBlogDeleteListener(new OnBlogDeleteListener() {
            @Override
            public void onDelete(Blog blog) {
                blogList.remove(blog);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    /**
     * Implemented anew on each bind; the holder calls it after a successful delete or cancel.
     */
    public interface OnBlogDeleteListener {
        void onDelete(Blog blog);
    }
}
