/*
 * Adapter that shows a list of user visits, one UserViewHolder per UserView. It keeps a reference
 * to the list it was given, so changes to that list appear once the owner notifies the adapter.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.UserView;

import java.util.List;

public class UserViewAdapter extends RecyclerView.Adapter<UserViewHolder> {

	public Context        context;
	public List<UserView> users;


	public UserViewAdapter(Context context,List<UserView> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public void onBindViewHolder(UserViewHolder holder, int position) {
		holder.bind(users.get(position));
	}

	@Override
	public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View             view   = LayoutInflater.from(context).inflate(R.layout.user_view_list_item, null);
		// Each holder gets the adapter's context, which it uses to load avatars and open profiles.
		UserViewHolder holder = new UserViewHolder(view, context);

		return holder;
	}

	@Override
	public int getItemCount() {
		return users.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
