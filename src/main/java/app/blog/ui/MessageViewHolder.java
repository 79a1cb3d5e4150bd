/*
 * Shows one message with its content, an unread marker and its creation time, and opens the linked
 * post or user profile when tapped. The link type picks the target screen, and the link id goes
 * into the "blogId" or "userId" extra.
 */
package app.blog.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.bean.Message;
import com.tallavia.guitarmusic.core.MessageLinkType;

import java.text.SimpleDateFormat;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public View layout;
    public TextView newLabel;
    public TextView nameView;
    public TextView timeView;
    public Context context;

    public MessageViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        newLabel = itemView.findViewById(R.id.newLabel);
        nameView = itemView.findViewById(R.id.nameTv);
        timeView = itemView.findViewById(R.id.timeTv);
    }

    public void bind(final Message message) {

        nameView.setText(message.getContent());

        // Both branches set the visibility, because a recycled holder may still carry the previous
        // message's state.
        if (message.getRead()) {
            newLabel.setVisibility(View.GONE);
        }
        else {
            newLabel.setVisibility(View.VISIBLE);
        }

        // Formats to the minute, using the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeView.setText(format.format(message.getCreateDate()));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any other link type makes the tap do nothing.
                if (message.getLinkType() == MessageLinkType.BLOG) {
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    intent.putExtra("blogId", message.getLinkId());
                    context.startActivity(intent);
                }
                else if (message.getLinkType() == MessageLinkType.USER) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", message.getLinkId());
                    context.startActivity(intent);
                }
            }
        });
    }
}
