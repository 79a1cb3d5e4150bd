/*
 * Binds one Message to a notification row: its content as the text, a badge for unread messages
 * and a short timestamp. Tapping the row follows the message's link. BLOG link types open the blog
 * detail screen and USER types open a profile, each receiving getLinkId() as the extra, while
 * other link types do nothing.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.Message;
import com.tallavia.guitarmusic.core.MessageLinkType;

import java.text.SimpleDateFormat;

public class MessageItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;

    TextView newLabel;
    TextView nameTv;
    TextView timeTv;

    public MessageItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // layout is the child layout1, not the whole item view, so only that area takes the tap.
        this.layout = itemView.findViewById(R.id.layout1);
        newLabel = itemView.findViewById(R.id.newLabel);
        nameTv = itemView.findViewById(R.id.nameTv);
        timeTv = itemView.findViewById(R.id.timeTv);
    }


    public void setData(final Message message) {
        nameTv.setText(message.getContent());

        // Both branches set visibility because a recycled holder may still show the badge from an
        // earlier message.
        if (message.getRead()) {
            newLabel.setVisibility(View.GONE);
        } else {
            newLabel.setVisibility(View.VISIBLE);
        }

        // The pattern gives month-day and 24-hour time with no year. getCreateDate() is formatted
        // without a null check.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        timeTv.setText(format.format(message.getCreateDate()));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getLinkType() == MessageLinkType.BLOG) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", message.getLinkId());
                    context.startActivity(intent);
                } else if (message.getLinkType() == MessageLinkType.USER) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", message.getLinkId());
                    context.startActivity(intent);
                }
            }
        });
    }

}
