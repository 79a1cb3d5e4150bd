/*
 * Binds one blog to a list row: its title, its praise count, a cover image taken from the blog's
 * outline, and a click handler that opens the detail screen with the blog's id.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.sltz.base.util.ImageHelper;

public class AlbumBlogItemHolder extends RecyclerView.ViewHolder {
    private Context context;
    View layout;
    ImageView icon;
    TextView nameTv;
    TextView praiseCountTv;

    public AlbumBlogItemHolder(View itemView,Context context) {
        super(itemView);
        this.context=context;
        layout=itemView.findViewById(R.id.layout1);
        icon=itemView.findViewById(R.id.icon);
        nameTv=itemView.findViewById(R.id.nameTv);
        praiseCountTv=itemView.findViewById(R.id.songCountTv);
    }

    public void setData(final Blog blog){
        nameTv.setText(blog.getTitle());
        // Joined with an empty string so the number is shown as text rather than read as a
        // resource id.
        praiseCountTv.setText(blog.getPraiseCount()+"");
        // The cover is the first outline item whose type is 1, loaded at 220x140. With no such
        // item, the cover stays empty.
        icon.setImageBitmap(null);
        if(blog.getOutline()!=null&&blog.getOutline().size()>0){
            // use the first image item of the outline as cover
            for(BlogItem blogItem:blog.getOutline()){
                if(blogItem.getT()==1){
                    ImageHelper.getInstance(context).disPlayQiniuImage(blogItem.getC(),icon,220,140);
                   break;
                }
            }
        }
        // Set on every bind so the listener captures this blog, not one bound earlier to the same
        // row.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,BlogDetailActivity.class);
                intent.putExtra("blogId",blog.getId());
                context.startActivity(intent);
            }
        });
    }
}
