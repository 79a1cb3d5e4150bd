/*
 * Renders one searched user as a row with name, level badge, avatar and description. A tap opens
 * that user's personal page.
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
import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.view.LevelView;

public class UserSearchItemHolder extends RecyclerView.ViewHolder {

    private Context context;

    View layout;
    ImageView icon;
    TextView nameTv;
    LevelView levelView;
    TextView descriptionTv;

    public UserSearchItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = itemView.findViewById(R.id.icon);
        this.nameTv = itemView.findViewById(R.id.nameTv);
        this.levelView = itemView.findViewById(R.id.levelView);
        // The view id is used as spelled in the layout resource.
        this.descriptionTv = itemView.findViewById(R.id.descritpionTv);
    }

    /**
     * Every field is overwritten on each bind, so nothing from a recycled row's previous user
     * remains.
     */
    public void setData(final User user) {
        nameTv.setText(user.getName());
        levelView.setLevel(user.getLevel(), user.getLevelName());
        // Blanking the icon before the asynchronous avatar load avoids a stale picture on reused
        // rows.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayUserHeader(user, icon);
        descriptionTv.setText(user.getDescription());

        // The click passes the user id under the "userId" extra that the personal page reads.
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
