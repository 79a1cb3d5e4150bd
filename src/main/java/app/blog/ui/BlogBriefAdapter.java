/*
 * Shows each blog of the caller's list as a compact row: each position maps to one blog, inflated
 * from the brief item layout and filled by BlogViewHolder.bind. The adapter keeps the list
 * reference it was given, so changes to that list appear once the caller notifies the adapter.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogBriefAdapter extends RecyclerView.Adapter<BlogViewHolder> {

    public Context context;
    public List<Blog> blogs = new ArrayList<Blog>();

    public BlogBriefAdapter(Context context, List<Blog> blogs) {
        this.context = context;
        this.blogs = blogs;
    }

    @Override
    public void onBindViewHolder(BlogViewHolder viewHolder, int position) {
        viewHolder.bind(blogs.get(position));
    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(context).inflate(R.layout.blog_list_item_brief, null, false));
        return new BlogViewHolder(view, context);
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
