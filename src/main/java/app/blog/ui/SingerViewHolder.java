/*
 * Shows one singer's avatar, name and song count. On tap it starts SingerSongsActivity with the
 * whole Singer object as the "singer" extra. The avatar is loaded from the singer's header path
 * through ImageHelper when that path is non-empty, and the default icon is used otherwise.
 */
package app.blog.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.SingerSongsActivity;
import com.tallavia.guitarmusic.bean.Singer;
import com.sltz.base.util.ImageHelper;

public class SingerViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView nameView;
    public TextView songCountView;
    public View layout;

    public Context context;

    public SingerViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layout = itemView.findViewById(R.id.layout1);
        avatarView = itemView.findViewById(com.sltz.base.R.id.icon);
        nameView = itemView.findViewById(R.id.nameTv);
        songCountView = itemView.findViewById(R.id.songCountTv);
    }

    public void bind(final Singer singer) {

        nameView.setText(singer.getName());
        // For example, a count of 12 shows "12首歌".
        songCountView.setText(singer.getSongCount() + "首歌");

        // Cleared first, so a recycled row does not keep the previous singer's image before the
        // new one is set.
        avatarView.setImageBitmap(null);

        if (!TextUtils.isEmpty(singer.getHeaderPath())) {
            ImageHelper helper = ImageHelper.getInstance(context);
            helper.disPlayQiniuImageWithImageStyle(singer.getHeaderPath(), avatarView, "center200.jpg");
        }
        else {
            avatarView.setImageResource(R.drawable.default_icon);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingerSongsActivity.class);
                // Passing Singer as an extra requires it to be Serializable or Parcelable.
                intent.putExtra("singer", singer);
                context.startActivity(intent);
            }
        });
    }
}
