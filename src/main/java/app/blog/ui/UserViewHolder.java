/*
 * Binds one profile-visit entry to a row, showing the visitor's name, level, avatar and visit
 * time, and opens that visitor's profile when the row is tapped.
 */
package app.blog.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserView;
import com.tallavia.guitarmusic.view.LevelView;

import java.text.SimpleDateFormat;

import app.util.AvatarLoader;

public class UserViewHolder extends RecyclerView.ViewHolder {

	public Context   context;
	public ImageView avatarView;
	public TextView  nameView;
	public TextView  timeView;
	public LevelView levelView;
	public View      layoutView;


	public UserViewHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		layoutView = itemView.findViewById(R.id.layout1);
		avatarView = itemView.findViewById(com.sltz.base.R.id.icon);
		nameView = itemView.findViewById(R.id.nameTv);
		timeView = itemView.findViewById(R.id.timeTv);
		levelView = itemView.findViewById(R.id.levelView);
	}

	public void bind(UserView userView){
		// Held in a final local so the click listener below can capture it.
		final User user = userView.getUser();
		nameView.setText(user.getName());
		levelView.setLevel(userView.getUser().getLevel(), userView.getUser().getLevelName());

		// Formats the visit date as year-month-day with 24-hour hours and minutes, in the device's
		// default time zone and locale, after a fixed label prefix.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeView.setText("访问时间："+fmt.format(userView.getCreateDate()));
		// The avatar is emptied before loading so a recycled row does not show the previous
		// visitor's picture.
		avatarView.setImageBitmap(null);
		AvatarLoader.loadAvatar(context,user,avatarView);

		layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonalActivity.class);
				intent.putExtra("userId",user.getId());
				context.startActivity(intent);
			}
		});
	}

}
