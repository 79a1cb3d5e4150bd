/*
 * Adapts a list of follow records to rows, passing a mode flag to each holder to pick which side
 * of the relation is shown.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.UserCare;

import java.util.List;

public class UserCareAdapter extends RecyclerView.Adapter<UserCareItemHolder> {

    private Context context;
    private List<UserCare> userList;
    /**
     * Passed unchanged to every holder; 0 shows the followed user, any other value the following
     * user.
     */
    private int type = 0;

    public UserCareAdapter(Context context, List<UserCare> userList, int type) {
        this.context = context;
        this.userList = userList;
        this.type = type;
    }

    @Override
    public UserCareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's own layout params from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
        return new UserCareItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserCareItemHolder holder, int position) {
        holder.setData(userList.get(position), type);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }
}
