/*
 * Binds one user waiting for audit into a list row and lets the reviewer judge that user from a
 * dialog. bind fills the avatar, name and signature and sets the state label to pending. It then
 * sets a click listener that opens UserAuditDialog for this user, and the dialog's result callback
 * rewrites the label of this same row.
 */
package app.blog.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.UserAuditDialog;

/**
 * A user waiting for audit: avatar, name and signature; a tap opens UserAuditDialog to judge.
 */
public class UserAuditViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used both to load the avatar through ImageHelper and as the context that UserAuditDialog is
     * built with.
     */
    private final Context context;
    private final ImageView icon;
    private final TextView nameTv;
    private final TextView signTv;
    private final TextView stateTv;

    public UserAuditViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        icon = itemView.findViewById(R.id.icon);
        nameTv = itemView.findViewById(R.id.nameTv);
        signTv = itemView.findViewById(R.id.signTv);
        stateTv = itemView.findViewById(R.id.stateTv);
    }

    public void bind(final User user) {
        ImageHelper.getInstance(context).disPlayUserHeader(user, icon);
        nameTv.setText(user.getName());
        signTv.setText(user.getDescription());
        // Set on every bind because a recycled holder may still show the verdict given to the
        // previous user.
        stateTv.setText("待审核");
        // The listener is replaced on each bind, so a tap always opens the dialog for the user
        // that was bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserAuditDialog(context, user, new UserAuditDialog.OnAuditResultListener() {
                    @Override
                    public void onResult(int state) {
                        // A state of 0 means passed and any other value means failed; the callback
                        // only rewrites this label.
                        stateTv.setText(state == 0 ? "已通过" : "未通过");
                    }
                }).show();
            }
        });
    }
}
