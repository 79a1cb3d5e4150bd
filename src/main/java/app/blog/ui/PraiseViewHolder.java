/*
 * Shows one like on a post: the liking user's name, level badge and avatar, plus the time of the
 * like. Tapping the row opens that user's profile with the "userId" extra. All data comes from the
 * BlogPraise passed to bind, whose user must be non-null.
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
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.LevelView;

import app.util.AvatarLoader;

import java.text.SimpleDateFormat;

public class PraiseViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public LevelView levelView;
    public TextView nameView;
    public TextView timeView;
    public View layout;
    public Context context;

    public PraiseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        avatarView = itemView.findViewById(com.sltz.base.R.id.icon);
        nameView = itemView.findViewById(R.id.nameTv);
        timeView = itemView.findViewById(R.id.timeTv);
        levelView = itemView.findViewById(R.id.levelView);
    }

    public void bind(final BlogPraise praise) {

        final User user = praise.getUser();

        nameView.setText(user.getName());
        levelView.setLevel(praise.getUser().getLevel(), praise.getUser().getLevelName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The time follows a fixed label and is formatted to the minute in the default time zone.
        timeView.setText("点赞时间：" + format.format(praise.getCreateDate()));

        // Cleared first, so a recycled row starts without the previous user's avatar.
        avatarView.setImageBitmap(null);
        AvatarLoader.loadAvatar(context, user, avatarView);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // The captured user belongs to this bind, since each rebind replaces the old
                // listener with a new one.
                intent.putExtra("userId", user.getId());
                context.startActivity(intent);
            }
        });
    }
}
