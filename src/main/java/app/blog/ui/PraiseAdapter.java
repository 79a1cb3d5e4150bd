/*
 * Lists the users who liked a post, inflating user_list_item rows and handing each row's content
 * and clicks to PraiseViewHolder. The caller's list is held by reference, so the item count
 * follows that list directly.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.BlogPraise;

import java.util.List;

public class PraiseAdapter extends RecyclerView.Adapter<PraiseViewHolder> {

    public Context context;
    public List<BlogPraise> praises;

    public PraiseAdapter(Context context, List<BlogPraise> praises) {
        this.context = context;
        this.praises = praises;
    }

    @Override
    public void onBindViewHolder(PraiseViewHolder viewHolder, final int position) {
        viewHolder.bind(praises.get(position));
    }

    @Override
    public PraiseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
        return new PraiseViewHolder(view, context);
    }

    @Override
    public long getItemId(int position) {
        // The same constant id for every row; it is ignored unless stable ids are turned on.
        return 0;
    }

    @Override
    public int getItemCount() {
        return praises.size();
    }

}
