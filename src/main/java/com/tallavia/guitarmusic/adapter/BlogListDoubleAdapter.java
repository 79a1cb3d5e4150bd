/*
 * Lays blogs out two per row: row p shows blogs 2p and 2p+1. A list of odd length ends with a row
 * holding one blog paired with null, which BlogItemDoubleHolder receives as its second argument.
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

public class BlogListDoubleAdapter extends RecyclerView.Adapter<BlogItemDoubleHolder> {
    private Context context;

    private List<Blog> blogList = new ArrayList<Blog>();

    public BlogListDoubleAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public BlogItemDoubleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item_double, null);
        return new BlogItemDoubleHolder(view, context);
    }

    @Override
    public void onBindViewHolder(BlogItemDoubleHolder holder, int position) {
        int size = blogList.size();
        // Example: with 5 blogs, row 2 checks whether 5 is greater than 5, which is false, so blog
        // 4 is paired with null.
        if (size > position * 2 + 1) {
            holder.setData(blogList.get(position * 2), blogList.get(position * 2 + 1));
        } else {
            holder.setData(blogList.get(position * 2), null);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Rounds the row count up: 4 blogs give 2 rows, and 5 give 3.
        return blogList.size() % 2 == 0 ? blogList.size() / 2 : blogList.size() / 2 + 1;
    }
}
