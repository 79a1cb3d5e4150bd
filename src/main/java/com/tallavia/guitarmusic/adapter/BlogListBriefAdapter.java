/*
 * Shows a list of blogs in the brief row layout, one BlogItemBriefHolder per blog, binding each
 * position to the blog at the same index. It has no delete listener or mode flag. The list passed
 * in is stored by reference, so changes the caller makes appear once the adapter is notified.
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

public class BlogListBriefAdapter extends RecyclerView.Adapter<BlogItemBriefHolder> {
    private Context context;

    private List<Blog> blogList = new ArrayList<Blog>();

    public BlogListBriefAdapter(Context context, List<Blog> blogList){
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public BlogItemBriefHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item_brief, null);
        return new BlogItemBriefHolder(view,context);
    }

    @Override
    public void onBindViewHolder(BlogItemBriefHolder holder, int position) {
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
