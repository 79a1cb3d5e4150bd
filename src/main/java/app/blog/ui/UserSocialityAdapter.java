/*
 * Lists users related to a profile owner and, when the signed-in user is that owner, shows a
 * follow-status button on each row. The adapter owns the users list and the owner's id. Each
 * ViewHolder fills in the name, level, description and avatar, and opens the related user's
 * profile on tap. For a follower the owner has not followed back, it offers a follow button that
 * calls the API, then updates that item's relation status and refreshes the whole list.
 */
package app.blog.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.RelationStatus;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.view.LevelView;
import com.sltz.base.bean.Identity;

import java.util.ArrayList;
import java.util.List;

import app.user.UserSession;
import app.util.AvatarLoader;
import rx.Subscriber;

public class UserSocialityAdapter extends RecyclerView.Adapter<UserSocialityAdapter.ViewHolder> {

	public List<UserSociality> users = new ArrayList<>();
	public Context              context;
	/**
	 * Id of the user whose list is shown, compared with the session user to decide whether follow
	 * buttons appear. The constructor unboxes a Long into it, so a null id throws
	 * NullPointerException.
	 */
	public long currentUserId;

	public UserSocialityAdapter(Context context, List<UserSociality> users, Long currentUserId) {
		this.context = context;
		this.users = users;
		this.currentUserId = currentUserId;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bind(users.get(position));
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View             view   = LayoutInflater.from(context).inflate(R.layout.usersociality_list_item, null);
		UserSocialityAdapter.ViewHolder holder = new ViewHolder(view);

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

	public class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatarView;
		public TextView  statusView;
		public TextView  nameView;
		public TextView  signView;
		public LevelView levelView;
		public View      layoutView;


		public ViewHolder(View itemView) {
			super(itemView);
			avatarView = itemView.findViewById(com.sltz.base.R.id.icon);
			nameView = itemView.findViewById(R.id.nameTv);
			levelView = itemView.findViewById(R.id.levelView);
			signView = itemView.findViewById(R.id.signTv);
			statusView = itemView.findViewById(R.id.statusBtn);
			layoutView = itemView.findViewById(R.id.layout);
		}

		public void bind(final UserSociality sociality){
			nameView.setText(sociality.getRelationUser().getName());
			levelView.setLevel(sociality.getRelationUser().getLevel(),sociality.getRelationUser().getLevelName());
			signView.setText(sociality.getRelationUser().getDescription());

			avatarView.setImageBitmap(null);
			AvatarLoader.loadAvatar(context,sociality.getRelationUser(),avatarView);

			layoutView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PersonalActivity.class);
					intent.putExtra("userId",sociality.getRelationUserId());
					context.startActivity(intent);
				}
			});

			// The old click listener is cleared first because a recycled row may still carry one
			// from a follower row, and only the follow branch sets a new one.
			Identity user = UserSession.getInstance(context).getUser();
			statusView.setOnClickListener(null);
			// The button appears only when the signed-in user owns this list; with no session
			// user, or a different owner, it is hidden.
			if(user != null && user.getId() == currentUserId){
				statusView.setVisibility(View.VISIBLE);
				// Mutual follow and following show a passive label. Only a follower the owner does
				// not follow back gets a tappable follow button.
				if(sociality.getRelationStatus() == RelationStatus.CARE_BOTH){
					statusView.setText("互相关注");
					statusView.setBackgroundResource(R.drawable.sociality_cared);
				}else if(sociality.getRelationStatus() == RelationStatus.CARE_HIM){
					statusView.setText("已关注");
					statusView.setBackgroundResource(R.drawable.sociality_cared);
				}else if(sociality.getRelationStatus() == RelationStatus.CARE_ME){
					statusView.setText("+关注");
					statusView.setBackgroundResource(R.drawable.sociality_care);

					statusView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiManager.getInstance(context).createUserCare(sociality.getRelationUserId(), new Subscriber<String>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									// Failures go to the shared HTTP error handler, and the
									// relation status stays as it was.
									ApiHandleUtil.httpException(e,context,true);
								}

								@Override
								public void onNext(String s) {
									// After a successful follow, a CARE_ME relation becomes
									// CARE_BOTH and any other becomes CARE_HIM.
									// notifyDataSetChanged then rebinds every row so the label and
									// background change.
									if(sociality.getRelationStatus() == RelationStatus.CARE_ME){
										sociality.setRelationStatus(RelationStatus.CARE_BOTH);
									}else{
										sociality.setRelationStatus(RelationStatus.CARE_HIM);
									}
									notifyDataSetChanged();
								}
							});
						}
					});
				}else{
					statusView.setVisibility(View.GONE);
				}
			}else{
				statusView.setVisibility(View.GONE);
			}
		}
	}

}
