/*
 * Lists the social relations of one profile owner, with an inner holder per row showing the
 * related user's name, level, description and avatar. Tapping a row opens that user's page. When
 * the logged-in user is the list owner, a status button shows the relation. Only the follow-back
 * case gets a click handler, which calls the follow API. On success it updates the relation in the
 * shared list and rebinds all rows.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.RelationStatus;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserSociality;
import app.user.UserSession;
import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.view.LevelView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserSocialityListAdapter extends RecyclerView.Adapter<UserSocialityListAdapter.UserSocialityItemHolder> {

    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, so the adapter reads the
     * caller's list directly.
     */
    private List<UserSociality> userList = new ArrayList<>();
    /**
     * Id of the profile whose relations are listed; compared with the logged-in user to decide
     * whether the status button appears. The constructor unboxes the Long, so a null argument
     * throws.
     */
    private long userId;

    public UserSocialityListAdapter(Context context, List<UserSociality> userList, Long userId) {
        this.context = context;
        this.userList = userList;
        this.userId = userId;
    }

    @Override
    public UserSocialityItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.usersociality_list_item, null);
        return new UserSocialityItemHolder(view);
    }

    @Override
    public void onBindViewHolder(UserSocialityItemHolder holder, int position) {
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

    /**
     * A non-static inner class so it can read the adapter's context and owner id and call
     * notifyDataSetChanged after a follow.
     */
    class UserSocialityItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameTv, signTv, statusBtn;
        LevelView levelView;
        View layout;

        public UserSocialityItemHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.nameTv = itemView.findViewById(R.id.nameTv);
            this.levelView = itemView.findViewById(R.id.levelView);
            this.signTv = itemView.findViewById(R.id.signTv);
            this.statusBtn = itemView.findViewById(R.id.statusBtn);
            this.layout = itemView.findViewById(R.id.layout);
        }

        public void setData(final UserSociality userSociality) {
            nameTv.setText(userSociality.getRelationUser().getName());
            levelView.setLevel(userSociality.getRelationUser().getLevel(),userSociality.getRelationUser().getLevelName());
            signTv.setText(userSociality.getRelationUser().getDescription());
            icon.setImageBitmap(null);
            ImageHelper.getInstance(context).disPlayUserHeader(userSociality.getRelationUser(), icon);

            // The page is opened with getRelationUserId rather than the id on the related user
            // object.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", userSociality.getRelationUserId());
                    context.startActivity(intent);
                }
            });

            // The button shows only if someone is logged in and their id equals the list owner;
            // otherwise it is hidden.
            User loginUser = UserSession.getInstance(context).getUser();
            // Clearing the old listener matters because only the follow-back branch sets a new
            // one, so a reused row must not keep a stale handler.
            statusBtn.setOnClickListener(null);
            if (loginUser != null && loginUser.getId().longValue() == userId) {
                statusBtn.setVisibility(View.VISIBLE);

                // Mutual follow and one-way follow by the owner both show the followed style
                // without a click action. A follow-back case shows the follow button. Any other
                // status hides it.
                if (userSociality.getRelationStatus() == RelationStatus.CARE_BOTH) {
                    statusBtn.setText("互相关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                } else if (userSociality.getRelationStatus() == RelationStatus.CARE_HIM) {
                    statusBtn.setText("已关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_cared);
                } else if (userSociality.getRelationStatus() == RelationStatus.CARE_ME) {
                    statusBtn.setText("+关注");
                    statusBtn.setBackgroundResource(R.drawable.sociality_care);
                    statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks the server to follow the related user; errors go to the shared
                            // HTTP error handler, which is passed true.
                            ApiManager.getInstance(context)
                                    .createUserCare(userSociality.getRelationUserId(), new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ApiHandleUtil.httpException(e, context, true);
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            // The status is read again when the reply arrives: if
                                            // it is still CARE_ME it becomes CARE_BOTH, otherwise
                                            // CARE_HIM. The change is made on the shared list
                                            // item.
                                            if (userSociality.getRelationStatus() == RelationStatus.CARE_ME) {
                                                userSociality.setRelationStatus(RelationStatus.CARE_BOTH);
                                            } else {
                                                userSociality.setRelationStatus(RelationStatus.CARE_HIM);
                                            }

                                            // Rebinding every row redraws this one with its new
                                            // status and drops its follow handler through the
                                            // clearing step above.
                                            notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
                } else {
                    statusBtn.setVisibility(View.GONE);
                }
            } else {
                statusBtn.setVisibility(View.GONE);
            }
        }
    }
}
