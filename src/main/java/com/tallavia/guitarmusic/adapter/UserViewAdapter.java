/*
 * Adapts a list of profile visit records to rows, each showing the visitor and the visit time.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.UserView;

import java.util.List;

public class UserViewAdapter extends RecyclerView.Adapter<UserViewItemHolder> {

    private Context context;
    private List<UserView> userViewList;

    public UserViewAdapter(Context context, List<UserView> userViewList) {
        this.context = context;
        this.userViewList = userViewList;
    }

    @Override
    public UserViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout params from the XML are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.user_view_list_item, null);
        return new UserViewItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserViewItemHolder holder, int position) {
        // The holder receives the whole visit record, since the time comes from the record and not
        // from the user.
        holder.setData(userViewList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return userViewList.size();
    }
}
