/*
 * Adapts a list of User objects to RecyclerView rows. Each holder is inflated from
 * user_audit_list_item, and the User at a position is handed to UserAuditViewHolder.bind. The list
 * is held by reference, so its current size decides the row count.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.User;

import java.util.List;

public class UserAuditAdapter  extends  RecyclerView.Adapter<UserAuditViewHolder>{
	public Context context;
	public List<User> users;

	public UserAuditAdapter(android.content.Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public UserAuditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the layout params on the item's XML root are not applied
		// against the RecyclerView.
		View convertView = LayoutInflater.from(context).inflate(R.layout.user_audit_list_item, null);
		UserAuditViewHolder holder = new UserAuditViewHolder(convertView,context);
		return holder;
	}
	@Override
	public void onBindViewHolder(UserAuditViewHolder holder, int position) {
		holder.bind(users.get(position));

	}


	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public int getItemCount() {
		return users.size();
	}
}
