/*
 * Fills one list row for a Blog with its title, singer, a colored tab-type label and an icon, then
 * wires three click targets. Tapping the row opens a GTP viewer or an image viewer and reports a
 * view to BlogStats. The detail button opens BlogDetailActivity. The download button hands the
 * blog to BlogDownloader. The download button is unregistered from the shared DownloadManager at
 * the start of bind and registered again at the end under the new blog's key, so a recycled row
 * stops getting events for the blog it showed before.
 */
package app.blog.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.GtpWebViewActivity;
import com.tallavia.guitarmusic.activity.ImageTabWebViewActivity;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.core.TabType;
import com.tallavia.guitarmusic.view.DownloadButton;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.ImageHelper;

import java.util.ArrayList;

import app.download.BlogDownloader;
import app.download.DownloadManager;
import app.util.AdChecker;
import app.util.BlogStats;

public class BlogViewHolder3 extends RecyclerView.ViewHolder {
	public View layout;
	public ImageView icon;
	public TextView nameView;
	public TextView singerView;
	public TextView tabTypeView;
	public View detailButton;
	public DownloadButton downloadButton;
	/**
	 * Must be an Activity, because bind casts it to Activity for DownloadManager.
	 */
	public Context context;

	public BlogViewHolder3(View itemView, Context context) {
		super(itemView);
		this.context = context;
		layout = itemView.findViewById(R.id.layout1);
		icon =  itemView.findViewById(com.sltz.base.R.id.icon);
		nameView = itemView.findViewById(R.id.nameTv);
		singerView = itemView.findViewById(R.id.singerTv);
		tabTypeView = itemView.findViewById(R.id.tabTypeTv);
		detailButton = itemView.findViewById(R.id.detailBtn);
		downloadButton = itemView.findViewById(R.id.downBtn);
	}


	public void bind(final Blog blog) {

		DownloadManager.getInstance((Activity)context).unregister(downloadButton);//先注销监听器，下面根据状态重新注册
		nameView.setText(blog.getTitle());
		// Reset to VISIBLE on every bind because a recycled row may still be GONE from a blog with
		// another tab type.
		tabTypeView.setVisibility(View.VISIBLE);
		if (blog.getTabType() == TabType.GTP) {
			tabTypeView.setText("GTP谱");
			tabTypeView.setTextColor(Color.parseColor("#ad90c8"));
		} else if (blog.getTabType() == TabType.IMG) {
			tabTypeView.setText("图片谱");
			tabTypeView.setTextColor(Color.parseColor("#96aacd"));
		} else if (blog.getTabType() == TabType.TXT) {
			tabTypeView.setText("TXT谱");
			tabTypeView.setTextColor(Color.parseColor("#96aacd"));
		} else {
			tabTypeView.setVisibility(View.GONE);
		}
		// Cleared rather than skipped so a recycled row never keeps the previous blog's singer.
		if (blog.getSinger() != null) {
			singerView.setText(blog.getSinger().getName());
		} else {
			singerView.setText("");
		}

		//获取图片url
		String gtpUrl = null;//GTP文件的url
		// One pass over the outline. A type-1 item becomes the base file URL + its content +
		// "-completly.jpg", so content "a/b" gives base + "a/b-completly.jpg". A type-4 item sets
		// the GTP URL, kept as is when it already starts with "http"; if several type-4 items
		// exist, the last one wins.
		final ArrayList<String> imageUrls = new ArrayList<>();
		if (blog.getOutline() != null && blog.getOutline().size() > 0) {
		for (BlogItem bi : blog.getOutline()) {
			if (bi.getT() == 1) {
				String url = ConstantManager.getInstance().getQiniuFileBaseUrl() + bi.getC() + "-completly.jpg";
				imageUrls.add(url);
			} else if (bi.getT() == 4) {
				gtpUrl = bi.getC().startsWith("http")?  bi.getC() : ConstantManager.getInstance().getQiniuFileBaseUrl() + bi.getC();
			}
		}
		}
		// Cleared first so a recycled row does not show the old bitmap when no image applies or
		// while the new one loads.
		icon.setImageBitmap(null);
		// The cover wins. Without it, GTP blogs get a fixed logo and other blogs use the first
		// type-1 outline item; if there is none, the icon stays empty.
		if( blog.getCover() != null){
			ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyleCompletly(blog.getCover(), icon,"tabicontest1");
		}else
			if (blog.getTabType() == TabType.GTP) {
				 icon.setImageResource(R.drawable.gtp_list_logo);
			} else if (blog.getOutline() != null && blog.getOutline().size() > 0) {
				for (BlogItem tabContent : blog.getOutline()) {
					if (tabContent.getT() == 1) {
						ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyleCompletly(tabContent.getC(), icon, "tabicon.jpg");

						break;
					}
				}
			}
		// gtpUrl is reassigned in the loop, so the listener needs this final copy; it is null when
		// the outline has no type-4 item.
		final String finalGtpUrl = gtpUrl;
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (blog.getTabType() == TabType.GTP) {
					GtpWebViewActivity.launch(context, blog,finalGtpUrl);
				} else {
					ImageTabWebViewActivity.launch(context, blog, imageUrls);
				}
				BlogStats.reportView(blog.getId());
			}
		});

		// The detail button gets a listener here only when AdChecker does not hide ads for this
		// channel.
		if (!AdChecker.shouldHideAdsForChannel(context)) {
			detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BlogDetailActivity.class);
					intent.putExtra("blogId", blog.getId());
					context.startActivity(intent);
				}
			});
		}
		// Same "SONG_" + id key that BlogDownloader gives the DownloadInfo, which is how this
		// button receives that task's events.
		final String key = "SONG_" + blog.getId();
		downloadButton.setKey(key);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlogDownloader.downloadBlog(context,blog);
			}
		});
		// Registering reports the current state for the key right away (waiting, progress or
		// finished).
		DownloadManager.getInstance((Activity)context).register(downloadButton);
	}
}
