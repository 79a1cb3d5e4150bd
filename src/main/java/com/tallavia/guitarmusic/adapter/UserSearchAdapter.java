/*
 * Adapts a list of users from a search to rows, each bound by a holder that shows the user's
 * profile summary.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.User;

import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchItemHolder> {

    private Context context;
    private List<User> userList;

    public UserSearchAdapter(Context context, List<User> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public UserSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's XML layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.user_search_list_item, null);
        return new UserSearchItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(UserSearchItemHolder holder, int position) {
        // The holder gets the user at this position directly; the list is read live, so it must
        // not shrink without notifying the adapter.
        holder.setData(userList.get(position));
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
