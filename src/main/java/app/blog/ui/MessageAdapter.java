/*
 * Feeds a caller-owned list of Message items to a RecyclerView, inflating message_list_item rows
 * and letting MessageViewHolder bind each one and handle its taps. The list is held by reference,
 * so the caller has to notify the adapter after changing it.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {

    public Context context;
    public List<Message> messages;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int position) {
        messageViewHolder.bind(messages.get(position));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
        return new MessageViewHolder(view, context);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets the same id. The id only matters when stable ids are enabled, and this
        // class does not enable them.
        return 0;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
