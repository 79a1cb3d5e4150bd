/*
 * Shows one side of a follow record as a row with name and avatar. Tapping the row opens that
 * user's personal page. The type argument from the adapter decides which side is shown.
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
import com.tallavia.guitarmusic.bean.UserCare;
import com.sltz.base.util.ImageHelper;


public class UserCareItemHolder extends RecyclerView.ViewHolder {

    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv,timeTv;

    public UserCareItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.layout = itemView.findViewById(R.id.layout1);
        this.icon = itemView.findViewById(R.id.icon);
        this.nameTv = itemView.findViewById(R.id.nameTv);
        this.timeTv = itemView.findViewById(R.id.timeTv);
    }

    /**
     * With type 0 the cared-for user is shown; any other value shows the record's user. Whichever
     * is chosen also supplies the id for the click.
     */
    public void setData(final UserCare userCare, int type) {
        final User user;
        if (type == 0) {
            user = userCare.getCaredUser();
        } else {
            user = userCare.getUser();
        }

        nameTv.setText(user.getName());
        // The time field is always blanked here, which also clears any text left by an earlier
        // bind of a recycled row.
        timeTv.setText("");


        // Clearing the bitmap before the avatar load keeps a recycled row from briefly showing the
        // previous user's picture.
        icon.setImageBitmap(null);
        ImageHelper.getInstance(context).disPlayUserHeader(user, icon);

        // The listener captures the chosen user, so a tap opens that user's page by id.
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
