/*
 * Shows one profile visit as a row with the visitor's name, level badge, avatar and a visit time
 * label. A tap opens the visitor's personal page.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserView;
import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.view.LevelView;

import java.text.SimpleDateFormat;

public class UserViewItemHolder extends RecyclerView.ViewHolder {

    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv, timeTv;
    LevelView levelView;

    public UserViewItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = itemView.findViewById(R.id.icon);
        this.nameTv = itemView.findViewById(R.id.nameTv);
        this.timeTv = itemView.findViewById(R.id.timeTv);
        levelView = itemView.findViewById(R.id.levelView);
    }

    public void setData(UserView userView) {
        // The visitor is read once and captured by the click listener, so a tap opens this
        // record's user.
        final User user = userView.getUser();
        nameTv.setText(user.getName());
        levelView.setLevel(userView.getUser().getLevel(), userView.getUser().getLevelName());

        // A new formatter per bind, using the default locale and time zone; the pattern gives
        // month-day and 24-hour hour:minute with no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // The create date must be something SimpleDateFormat can format, such as a Date or a
        // number of milliseconds; a null value or another type makes format throw.
        timeTv.setText("访问时间：" + sdf.format(userView.getCreateDate()));

        // Clearing the bitmap before loading the avatar keeps a reused row from showing the
        // previous visitor's picture.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayUserHeader(user, icon);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("userId", user.getId());
                context.startActivity(intent);
            }
        });
    }
}
