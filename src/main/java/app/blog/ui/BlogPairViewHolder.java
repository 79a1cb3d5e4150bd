/*
 * Binds a row that shows two blog cards side by side in a RecyclerView list. bind fills the left
 * card from one Blog, and fills the right card from a second Blog or blanks it when there is none.
 * Both cards go through bindBlog, which takes a card's views as parameters so the same code can
 * fill either half. bindBlog sets the author, level and title, picks a cover and badge from the
 * blog's outline items, and installs a tap handler that opens the blog detail screen for that blog
 * id.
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

public class BlogPairViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Context used to load images and to start the detail activity from the tap handler.
	 */
	public Context   context;
	public View      leftLayout;
	public ImageView leftHeader;
	public ImageView leftCover;
	public TextView  leftNameView;
	public TextView  leftTitleView;
	public LevelView leftLevelView;
	public View      leftIconLayout;
	public View      leftVideoIcon;
	public View      leftListenIcon;

	public View      rightLayout;
	public ImageView rightHeader;
	public ImageView rightCover;
	public TextView  rightNameView;
	public TextView  rightTitleView;
	public LevelView rightLevelView;
	public View      rightIconLayout;
	public View      rightVideoIcon;
	public View      rightListenIcon;

	public BlogPairViewHolder(View itemView,Context context) {
		super(itemView);
		this.context = context;
		leftLayout = itemView.findViewById(R.id.layout1);
		leftIconLayout = itemView.findViewById(R.id.iconLayout1);
		leftVideoIcon = itemView.findViewById(R.id.videoIcon1);
		leftListenIcon = itemView.findViewById(R.id.listenIcon1);
		leftHeader = itemView.findViewById(R.id.userHeader1);
		leftCover = itemView.findViewById(R.id.icon1);
		leftNameView = itemView.findViewById(R.id.userNameTv1);
		leftLevelView = itemView.findViewById(R.id.levelView1);
		leftTitleView = itemView.findViewById(R.id.titleTv1);

		rightLayout = itemView.findViewById(R.id.layout2);
		rightIconLayout = itemView.findViewById(R.id.iconLayout2);
		rightVideoIcon = itemView.findViewById(R.id.videoIcon2);
		rightListenIcon = itemView.findViewById(R.id.listenIcon2);
		rightHeader = itemView.findViewById(R.id.userHeader2);
		rightCover = itemView.findViewById(R.id.icon2);
		rightNameView = itemView.findViewById(R.id.userNameTv2);
		rightLevelView = itemView.findViewById(R.id.levelView2);
		rightTitleView = itemView.findViewById(R.id.titleTv2);
	}

	public void bind(final Blog leftBlog, final Blog rightBlog){
		// Both covers are emptied first so a recycled row does not keep showing the previous
		// blogs' images while new ones load. leftBlog must not be null, since bindBlog reads its
		// user right away.
		leftCover.setImageBitmap(null);
		rightCover.setImageBitmap(null);
		bindBlog(leftBlog,leftLayout,leftCover,leftHeader,leftNameView,leftLevelView,leftTitleView,leftIconLayout,leftVideoIcon,leftListenIcon);
		if(rightBlog != null){
			bindBlog(rightBlog,rightLayout,rightCover,rightHeader,rightNameView,rightLevelView,rightTitleView,rightIconLayout,rightVideoIcon,rightListenIcon);
			rightLayout.setVisibility(View.VISIBLE);
		}else{
			rightLayout.setVisibility(View.INVISIBLE);
			rightLayout.setOnClickListener(null);
		}
	}

	public final void bindBlog(final Blog blog, View blogLayout, ImageView cover, ImageView header, TextView nameView,LevelView levelView, TextView titleTv,
						  View iconLayout, View videoIcon, View listenIcon){
		AvatarLoader.loadAvatar(context,blog.getUser(),header);
		nameView.setText(blog.getUser().getName());
		levelView.setLevel(blog.getUser().getLevel(), blog.getUser().getLevelName());
		if(TextUtils.isEmpty(blog.getTitle())){
			titleTv.setText("暂无标题");
		}else{
			titleTv.setText(blog.getTitle());
		}

		// One pass over the outline: each item with getT() 2 loads a video frame into the cover,
		// and getT() 3 marks audio and fills an Audio object with the file base url plus getC().
		// The first getT() 1 item with a non-empty getC() becomes iconUrl, and later such items
		// are skipped.
		boolean videoFound = false;
		boolean audioFound = false;
		String iconUrl = null;
		Audio audio = new Audio();
		if(blog.getOutline().size()>0){
			for(BlogItem item : blog.getOutline()){
				if(item.getT() == 2){
					//视频
					videoFound = true;
					ImageHelper.getInstance(context).disPlayQiniuVidoImage(item.getC(),cover,270,190);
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
		// Video outranks audio, which outranks a plain image. Each branch sets the video badge,
		// listen badge and icon layout explicitly, because the views come from a recycled row.
		// Example: outline items with getT() 1 then 3 give audio plus an iconUrl from the first
		// item, so the listen badge shows over that image at 270 by 190.
		if(videoFound){
			iconLayout.setVisibility(View.VISIBLE);
			videoIcon.setVisibility(View.VISIBLE);
			listenIcon.setVisibility(View.GONE);
		}else{
			videoIcon.setVisibility(View.GONE);
			if(audioFound){
				iconLayout.setVisibility(View.VISIBLE);
				listenIcon.setVisibility(View.VISIBLE);
				// 设置默认图片
				if(TextUtils.isEmpty(iconUrl)){
					// Zero means no default icon has been chosen yet. The icon AudioIcons picks
					// for the blog id is stored on the blog, so later binds reuse it.
					if(blog.getAudioIconResourceId() == 0){
						blog.setAudioIconResourceId(AudioIcons.getAudioIcon(blog.getId()));
					}
					cover.setImageResource(blog.getAudioIconResourceId());
				}else{
					ImageHelper.getInstance(context).disPlayQiniuImage(iconUrl,cover,270,190);
				}
			}else{
				listenIcon.setVisibility(View.GONE);
				// Without video, audio or image, the cover is cleared and hidden.
				if(TextUtils.isEmpty(iconUrl)){
					cover.setImageBitmap(null);
					iconLayout.setVisibility(View.GONE);
				}else{
					ImageHelper.getInstance(context).disPlayQiniuImage(iconUrl,cover,270,200);
					iconLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		// A new listener replaces the old one on every bind and captures this blog, so a tap opens
		// its detail screen with the id passed as the blogId extra.
		blogLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BlogDetailActivity.class);
				intent.putExtra("blogId",blog.getId());
				context.startActivity(intent);
			}
		});
	}

}
