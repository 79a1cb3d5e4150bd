/*
 * Lays blogs out two per row, so adapter position p shows the blogs at indexes 2p and 2p+1 of the
 * caller's list through BlogPairViewHolder.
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

public class BlogDoubleAdapter extends RecyclerView.Adapter<BlogPairViewHolder> {

    public Context context;
    public List<Blog> blogs = new ArrayList<Blog>();

    public BlogDoubleAdapter(Context context, List<Blog> blogs) {
        this.context = context;
        this.blogs = blogs;
    }

    @Override
    public void onBindViewHolder(BlogPairViewHolder viewHolder, int position) {
        // Gives the second slot null when the list has an odd length and this is the last row;
        // with 5 blogs, row 2 binds index 4 and null.
        if(blogs.size() > position * 2 + 1) {
            viewHolder.bind(blogs.get(position * 2), blogs.get(position * 2 + 1));
        }else{
            viewHolder.bind(blogs.get(position * 2), null);
        }
    }

    @Override
    public BlogPairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(context).inflate(R.layout.blog_list_item_double, null, false));
        return new BlogPairViewHolder(view, context);
    }

    @Override
    public int getItemCount() {
        // Rounds the row count up: 4 blogs give 2 rows, 5 give 3, and an empty list gives 0.
        if(blogs.size() % 2 == 0) {
            return blogs.size() / 2;
        }else{
            return blogs.size() / 2 + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
