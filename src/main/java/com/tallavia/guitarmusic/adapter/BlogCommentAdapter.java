/*
 * Shows blog comments in a RecyclerView and keeps every holder it has created, so that
 * setItemsGone can hide all of their rows at once.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.BlogComment;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentAdapter extends RecyclerView.Adapter<BlogCommentHolder> {

    private Context context;
    private List<BlogComment> commentList;
    /**
     * Gains one entry for each holder created and never loses any; it covers every created holder,
     * not only those on screen.
     */
    private List<BlogCommentHolder> viewItems=new ArrayList<>();

    public BlogCommentAdapter(Context context, List<BlogComment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    /**
     * Hides the root layout of each created holder. Binding never changes visibility, so rows
     * hidden here stay hidden when they are bound again.
     */
    public void setItemsGone(){
        for(BlogCommentHolder blogCommentHolder:viewItems){
            blogCommentHolder.layout.setVisibility(View.GONE);
        }
    }

    @Override
    public BlogCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
        BlogCommentHolder holder=new BlogCommentHolder(view,context);
        viewItems.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BlogCommentHolder holder, int position) {
        holder.setData(commentList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }
}
