/*
 * Binds one comment to a row: the author's name, level and avatar, the relative time and the text.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.RelativeDateFormat;
import com.tallavia.guitarmusic.view.LevelView;

public class BlogCommentHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv;
    LevelView levelView;
    TextView timeTv;
    TextView contentTv;
    public BlogCommentHolder(View itemView,Context context) {
        super(itemView);
        this.context=context;
        layout=itemView.findViewById(R.id.layout1);
        icon=itemView.findViewById(R.id.icon);
        nameTv=itemView.findViewById(R.id.nameTv);
        levelView=itemView.findViewById(R.id.levelView);
        timeTv=itemView.findViewById(R.id.timeTv);
        contentTv=itemView.findViewById(R.id.contentTv);
    }

    /**
     * getUser() must be non-null, because its name, level and header are read without a check.
     */
    public void setData(BlogComment blogComment){
        nameTv.setText(blogComment.getUser().getName());
        levelView.setLevel(blogComment.getUser().getLevel(),blogComment.getUser().getLevelName());
        if(blogComment.getCreateDate()!=null){
            timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
        }else {
            // Set to empty instead of being skipped, so a recycled row does not keep the previous
            // comment's time.
            timeTv.setText("");
        }
        contentTv.setText(blogComment.getContent());
        // A null or empty header shows the default avatar, which also replaces any image left from
        // the comment bound to this row before.
        if(!TextUtils.isEmpty(blogComment.getUser().getHeader())) {
            ImageHelper.getInstance(context).disPlayQiniuImageFitView(blogComment.getUser().getHeader(), icon);
        }else {
            icon.setImageResource(R.drawable.header_default);
        }
    }
}
