/*
 * Feeds a list of blogs to a RecyclerView, inflating one full blog row per item and binding it
 * through BlogViewHolder2. The adapter keeps the list reference it was given and removes from it
 * directly, so the caller's list changes too. Each bind installs a removal listener on the holder.
 * The holder calls it after a successful delete or cancel-collect, which drops that blog and
 * refreshes every row.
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

public class BlogAdapter extends RecyclerView.Adapter<BlogViewHolder2> {
    public List<Blog> blogs = new ArrayList<Blog>();
    public Context context;
    /**
     * Passed to every holder on bind; true shows the cancel-collect button instead of the author's
     * delete button.
     */
    public boolean collectMode;

    public BlogAdapter(Context context, List<Blog> blogs){
        this.context = context;
        this.blogs = blogs;
    }

    public BlogAdapter(Context context, List<Blog> blogs, boolean collectMode){
        this.context = context;
        this.blogs = blogs;
        this.collectMode = collectMode;
    }

    @Override
    public void onBindViewHolder(BlogViewHolder2 holder, int position) {
        holder.bindBlog(blogs.get(position),collectMode);
        holder.setRemoveListener(new BlogRemovedListener() {
            @Override
            public void onBlogRemoved(Blog blog) {
                blogs.remove(blog);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public BlogViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(context).inflate(R.layout.blog_list_item, null, false));
        return new BlogViewHolder2(view,context);
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public interface BlogRemovedListener {
        void onBlogRemoved(Blog blog);
    }
}
