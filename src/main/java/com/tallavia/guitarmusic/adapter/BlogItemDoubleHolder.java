/*
 * Binds two blogs side by side in one RecyclerView row; each half has its own header, name, level,
 * title and cover views. setData always fills the first half but fills the second only when blog2
 * is non-null. Otherwise that half is made INVISIBLE and its click listener is cleared. updateItem
 * takes one half's views and a blog, scans the outline for video (t 2), audio (t 3) and the first
 * image (t 1), and shows the cover in that order of precedence. Tapping a filled half opens
 * BlogDetailActivity for its blog.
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

public class BlogItemDoubleHolder extends RecyclerView.ViewHolder {

	/**
	 * Used both for image loading and for starting the detail activity.
	 */
	private Context context;
	
	View layout1;
	View iconLayout1;
	View videoIcon1;
	View listenIcon1;
	ImageView userHeader1;
	ImageView icon1;
	TextView userNameTv1;
	LevelView levelView1;
	TextView titleTv1;

	/**
	 * Mirrors the first half's views and is filled only when a second blog is present.
	 */
	View layout2;
	View iconLayout2;
	View videoIcon2;
	View listenIcon2;
	ImageView userHeader2;
	ImageView icon2;
	TextView userNameTv2;
	LevelView levelView2;
	TextView titleTv2;
	
	public BlogItemDoubleHolder(View itemView,Context context) {
		super(itemView);	
		this.context=context;
		
		layout1 = itemView.findViewById(R.id.layout1);
		iconLayout1=itemView.findViewById(R.id.iconLayout1);
		videoIcon1 = itemView.findViewById(R.id.videoIcon1);
		listenIcon1 = itemView.findViewById(R.id.listenIcon1);
		userHeader1 = itemView.findViewById(R.id.userHeader1);
		icon1 = itemView.findViewById(R.id.icon1);
		userNameTv1 = itemView.findViewById(R.id.userNameTv1);
		levelView1 = itemView.findViewById(R.id.levelView1);
		titleTv1 = itemView.findViewById(R.id.titleTv1);

		layout2 = itemView.findViewById(R.id.layout2);
		iconLayout2=itemView.findViewById(R.id.iconLayout2);
		videoIcon2 = itemView.findViewById(R.id.videoIcon2);
		listenIcon2 = itemView.findViewById(R.id.listenIcon2);
		userHeader2 = itemView.findViewById(R.id.userHeader2);
		icon2 = itemView.findViewById(R.id.icon2);
		userNameTv2 = itemView.findViewById(R.id.userNameTv2);
		levelView2 = itemView.findViewById(R.id.levelView2);
		titleTv2 = itemView.findViewById(R.id.titleTv2);
	}

	public void setData(Blog blog1, Blog blog2) {
		
		// Both covers are cleared before binding, so a recycled row never shows old images; icon2
		// is cleared even when blog2 is null.
		icon1.setImageBitmap(null);
		icon2.setImageBitmap(null);
		
		// blog1 is dereferenced throughout, so it must not be null.
		updateItem(blog1, layout1, icon1, userHeader1, userNameTv1, levelView1, titleTv1,iconLayout1,videoIcon1,listenIcon1);
		
		if (blog2 != null) {
			updateItem(blog2, layout2, icon2, userHeader2, userNameTv2, levelView2, titleTv2,iconLayout2,videoIcon2,listenIcon2);
			layout2.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the half's layout space, so the first half keeps
			// its width. Clearing the listener stops a tap on the empty half from opening a blog
			// bound there earlier.
			layout2.setVisibility(View.INVISIBLE);
			layout2.setOnClickListener(null);
		}
	}

	/**
	 * Does not clear the icon itself; it relies on setData having done so.
	 */
	private void updateItem(final Blog blog, View layout, ImageView icon, ImageView userHeader, TextView userNameTv, 
			LevelView levelView, TextView titleTv,View iconLayout,View videoIcon,View listenIcon) {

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

		// 提取视频和音频信息
		boolean hasVideo = false;
		boolean hasAudio = false;
		Audio audio = new Audio();
		String imagePath = null;
		// getOutline() must not be null; an empty outline leaves both flags false and imagePath
		// null.
		if (blog.getOutline().size() > 0) {
			for (BlogItem blogItem : blog.getOutline()) {
				if (blogItem.getT() == 2) {
					hasVideo = true;
					ImageHelper.getInstance(context).disPlayQiniuVidoImage(blogItem.getC(), icon, 270, 190);
				} else if (blogItem.getT() == 3) {
					hasAudio = true;
					audio.setAudioUrl("http://media.example/" + blogItem.getC());
					audio.setName(blog.getTitle());
					audio.setDescription(blog.getTitle());
					audio.setExtra(blog.getId() + "");
				} else if (blogItem.getT() == 1) {
					// Only the first non-empty image entry becomes the cover; later images are
					// ignored.
					if (TextUtils.isEmpty(imagePath)) {
						imagePath = blogItem.getC();
					}
				}
			}
		}

		// Example: video plus audio shows the video icon with the frame and hides the listen icon.
		// Audio plus an image shows the listen icon over that image. An image alone shows just the
		// image.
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
					// Audio covers here request 270x190, while plain image covers below request
					// 270x200.
					ImageHelper.getInstance(context).disPlayQiniuImage(imagePath, icon, 270, 190);
				}
			} else {
				listenIcon.setVisibility(View.GONE);
				if (TextUtils.isEmpty(imagePath)) {
					// The icon is cleared again before the area is hidden, so no stale bitmap
					// remains if it is shown later.
					icon.setImageBitmap(null);
					iconLayout.setVisibility(View.GONE);
				} else {
					ImageHelper.getInstance(context).disPlayQiniuImage(imagePath, icon, 270, 200);
					iconLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// Replaced on each bind, so a reused half opens the blog bound most recently.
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
