/*
 * Binds one blog to a RecyclerView row: author header, name and level, title, optional body text,
 * and view, comment and praise counts. The cover is chosen by scanning the blog's outline. An
 * entry with t 2 loads a video frame into the icon, t 3 marks audio, and the first non-empty t 1
 * entry becomes the image path. Video takes precedence over audio and audio over a plain image;
 * with none of these the cover area is hidden. Tapping the row opens BlogDetailActivity with the
 * blog id.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.sltz.base.audioplayer.Audio;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import app.util.AudioIcons;
import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.view.LevelView;

public class BlogItemBriefHolder extends RecyclerView.ViewHolder {

	/**
	 * Used both for image loading and for starting the detail activity.
	 */
	private Context context;
	
	View layout;
	View iconLayout;
	View videoIcon;
	View listenIcon;
	ImageView userHeader;
	ImageView icon;
	TextView userNameTv;
	LevelView levelView;
	TextView titleTv;
	TextView viewCountTv;
	TextView commentCountTv;
	TextView praiseCountTv;	
	TextView contentTv;

	public BlogItemBriefHolder(View itemView,Context context) {
		super(itemView);	
		this.context=context;
		layout = itemView;
		iconLayout=itemView.findViewById(R.id.iconLayout);
		videoIcon = itemView.findViewById(R.id.videoIcon);
		listenIcon = itemView.findViewById(R.id.listenIcon);
		userHeader = itemView.findViewById(R.id.userHeader);
		icon = itemView.findViewById(R.id.icon);
		userNameTv = itemView.findViewById(R.id.userNameTv);
		levelView = itemView.findViewById(R.id.levelView);
		titleTv = itemView.findViewById(R.id.titleTv);
		viewCountTv = itemView.findViewById(R.id.viewCountTv);
		commentCountTv = itemView.findViewById(R.id.commentCountTv);
		praiseCountTv = itemView.findViewById(R.id.praiseCountTv);
		contentTv = itemView.findViewById(R.id.contentTv);
	}

	public void setData(final Blog blog) {
		
		// Clears the previous blog's cover, so a recycled row shows nothing until the new image
		// arrives.
		icon.setImageBitmap(null);
		
		// 设置user信息
		ImageHelper.getInstance(context).disPlayUserHeader(blog.getUser(), userHeader);
		userNameTv.setText(blog.getUser().getName());
		levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());

		// 设置歌名
		if (TextUtils.isEmpty(blog.getTitle())) {
			titleTv.setText("暂无标题");
		} else {
			titleTv.setText(blog.getTitle());
		}

		// Visibility is set in both branches because a reused row may have hidden the content for
		// an earlier blog.
		if (TextUtils.isEmpty(blog.getContent())) {
			contentTv.setVisibility(View.GONE);
		} else {
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(blog.getContent());
		}
		
		// 设置数量信息
		viewCountTv.setText(blog.getViewCount() + "");
		commentCountTv.setText(blog.getCommentCount() + "");
		praiseCountTv.setText(blog.getPraiseCount() + "");

		// 提取视频和音频信息
		boolean hasVideo = false;
		boolean hasAudio = false;
		Audio audio = new Audio();
		String imagePath = null;
		// getOutline() must not be null; an empty outline skips the scan and leaves both flags
		// false and imagePath null.
		if (blog.getOutline().size() > 0) {
			for (BlogItem blogItem : blog.getOutline()) {
				if (blogItem.getT() == 2) {
					hasVideo = true;
					ImageHelper.getInstance(context).disPlayQiniuVidoImage( blogItem.getC(),icon, 270, 190);
				} else if (blogItem.getT() == 3) {
					hasAudio = true;
					audio.setAudioUrl("http://media.example/" + blogItem.getC());
					audio.setName(blog.getTitle());
					audio.setDescription(blog.getTitle());
					audio.setExtra(blog.getId() + "");
				} else if (blogItem.getT() == 1) {
					// Only the first non-empty image entry is kept; later images are ignored.
					if (TextUtils.isEmpty(imagePath)) {
						imagePath = blogItem.getC();
					}
				}
			}
		}

		// Example: an outline of an image and an audio entry shows the listen icon over that
		// image. Add a video entry and the listen icon is hidden, the video frame fills the icon
		// and the image path is not loaded.
		if (hasVideo) {
			// 封面有视频播放图标，音频不设置图标
			iconLayout.setVisibility(View.VISIBLE);
			videoIcon.setVisibility(View.VISIBLE);
			listenIcon.setVisibility(View.GONE);
			
		} else {
			videoIcon.setVisibility(View.GONE);
			if (hasAudio) {
				// 封面默认设置为音频图标
				iconLayout.setVisibility(View.VISIBLE);
				listenIcon.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(imagePath)) {
					// 无封面图片
					if (blog.getAudioIconResourceId() == 0) {
						blog.setAudioIconResourceId(AudioIcons.getAudioIcon(blog.getId()));
					}
					icon.setImageResource(blog.getAudioIconResourceId());
				} else {
					ImageHelper.getInstance(context).disPlayQiniuImage(imagePath, icon, 270, 200);
				}
			} else {
				listenIcon.setVisibility(View.GONE);
				// With neither video, audio nor an image, the whole cover area is removed from the
				// layout.
				if (TextUtils.isEmpty(imagePath)) {
					iconLayout.setVisibility(View.GONE);
				} else {
					ImageHelper.getInstance(context).disPlayQiniuImage(imagePath, icon, 270, 200);
					iconLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// The listener is replaced on each bind, so a reused row opens the blog bound most
		// recently.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BlogDetailActivity.class);
				intent.putExtra("blogId", blog.getId());
				context.startActivity(intent);
			}
		});
	}
}
