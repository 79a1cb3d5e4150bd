/*
 * Binds one blog to a single full-width list row. The row shows the author's avatar, name and
 * level, the title with a fixed fallback text, optional body text, the view, comment and praise
 * counts, and a cover chosen from the blog's outline items. The outline scan and the
 * video-over-audio-over-image choice follow the same rules as the paired-card holder, with
 * slightly different image sizes. Tapping the row opens the blog detail screen for that blog id.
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
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.view.LevelView;
import com.sltz.base.audioplayer.Audio;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.ImageHelper;

import app.util.AudioIcons;
import app.util.AvatarLoader;

public class BlogViewHolder extends RecyclerView.ViewHolder {

	public Context   context;
	public View rootView;
	public  ImageView headerView;
	public  ImageView coverView;
	public  TextView  titleView;
	public  TextView  contentView;
	public  TextView  userNameView;
	public  TextView  viewCountView;
	public  TextView  praiseCountView;
	public  TextView  commentCountView;
	public LevelView levelView;
	public View      iconLayout;
	public View      videoIconLayout;
	public View      listenIconLayout;

	public BlogViewHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
		// The whole item view is kept as the tap target.
		rootView = itemView;

		iconLayout = itemView.findViewById(R.id.iconLayout);
		videoIconLayout = itemView.findViewById(R.id.videoIcon);
		listenIconLayout = itemView.findViewById(R.id.listenIcon);

		headerView = itemView.findViewById(R.id.userHeader);
		coverView = itemView.findViewById(com.sltz.base.R.id.icon);
		userNameView = itemView.findViewById(R.id.userNameTv);
		levelView = itemView.findViewById(R.id.levelView);
		titleView = itemView.findViewById(R.id.titleTv);
		viewCountView = itemView.findViewById(R.id.viewCountTv);
		commentCountView = itemView.findViewById(R.id.commentCountTv);
		praiseCountView = itemView.findViewById(R.id.praiseCountTv);
		contentView = itemView.findViewById(R.id.contentTv);
	}

	public void bind(final Blog blog){
		// Cleared first so a recycled row shows no stale cover while the new image loads.
		coverView.setImageBitmap(null);
		AvatarLoader.loadAvatar(context,blog.getUser(),headerView);
		userNameView.setText(blog.getUser().getName());
		levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());
		if(TextUtils.isEmpty(blog.getTitle())){
			titleView.setText("暂无标题");
		}else{
			titleView.setText(blog.getTitle());
		}

		// Empty or null content hides the text view. The else branch shows it again, since a
		// recycled row may have hidden it.
		if(TextUtils.isEmpty(blog.getContent())){
			contentView.setVisibility(View.GONE);
		}else{
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(blog.getContent());
		}

		// Concatenating with an empty string hands setText a string; a bare int would be taken as
		// a string resource id.
		viewCountView.setText(""+blog.getViewCount());
		commentCountView.setText(""+blog.getCommentCount());
		praiseCountView.setText(""+blog.getPraiseCount());

		boolean videoFound = false;
		boolean audioFound = false;
		String iconUrl = null;
		Audio audio = new Audio();
		if(blog.getOutline().size()>0){
			for(BlogItem item : blog.getOutline()){
				if(item.getT() == 2){
					//视频
					videoFound = true;
					ImageHelper.getInstance(context).disPlayQiniuVidoImage(item.getC(),coverView,270,190);
				}else if(item.getT() == 3){
					//音频
					audioFound = true;
					audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getC());
					audio.setName(blog.getTitle());
					audio.setDescription(blog.getTitle());
					audio.setExtra(blog.getId()+"");
				}else if(item.getT() == 1 && TextUtils.isEmpty(iconUrl)){
					iconUrl = item.getC();
				}
			}
		}

		if(videoFound){
			iconLayout.setVisibility(View.VISIBLE);
			videoIconLayout.setVisibility(View.VISIBLE);
			listenIconLayout.setVisibility(View.GONE);
		}else{
			videoIconLayout.setVisibility(View.GONE);
			if(audioFound){
				iconLayout.setVisibility(View.VISIBLE);
				listenIconLayout.setVisibility(View.VISIBLE);
				// 设置默认图片
				if(TextUtils.isEmpty(iconUrl)){
					// The default audio icon is picked once per blog from its id and cached on the
					// Blog object; zero marks it as unset.
					if(blog.getAudioIconResourceId() == 0){
						blog.setAudioIconResourceId(AudioIcons.getAudioIcon(blog.getId()));
					}
					coverView.setImageResource(blog.getAudioIconResourceId());
				}else{
					ImageHelper.getInstance(context).disPlayQiniuImage(iconUrl,coverView,270,200);
				}
			}else{
				listenIconLayout.setVisibility(View.GONE);
				// With no video, audio or image, the icon area is hidden; the cover was already
				// cleared at the start of bind.
				if(TextUtils.isEmpty(iconUrl)){
					iconLayout.setVisibility(View.GONE);
				}else{
					ImageHelper.getInstance(context).disPlayQiniuImage(iconUrl,coverView,270,200);
					iconLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Replaced on every bind so each tap opens the blog this row currently shows.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BlogDetailActivity.class);
				intent.putExtra("blogId",blog.getId());
				context.startActivity(intent);
			}
		});
	}

}
