/*
 * Lists singers from a caller-owned list in singer_list_item rows. SingerViewHolder binds each row
 * and opens that singer's songs on tap. Rows are inflated with a null parent, so the root's layout
 * params from the XML are not applied.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Singer;

import java.util.List;

public class SingerAdapter extends RecyclerView.Adapter<SingerViewHolder> {

    public Context context;
    public List<Singer> singers;

    public SingerAdapter(Context context, List<Singer> singers) {
        this.context = context;
        this.singers = singers;
    }

    @Override
    public void onBindViewHolder(SingerViewHolder viewHolder, int position) {
        viewHolder.bind(singers.get(position));
    }

    @Override
    public SingerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.singer_list_item, null);
        return new SingerViewHolder(view, context);
    }

    @Override
    public long getItemId(int position) {
        // The same constant id for every row; it is ignored unless stable ids are enabled.
        return 0;
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

}
