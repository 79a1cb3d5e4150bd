/*
 * Turns a Blog into a DownloadInfo, enqueues it on the shared DownloadManager and reports the
 * download to BlogStats. Type-1 outline items yield image URLs and type-4 items yield file URLs,
 * both built on the base file URL from ConstantManager.
 */
package app.download;

import android.app.Activity;
import android.content.Context;

import app.util.BlogStats;

import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.SdcardUtil;

import java.util.ArrayList;

public class BlogDownloader {
	public static void downloadBlog(Context context, Blog blog) {
		// The "SONG_" + id key is the same one BlogViewHolder3 gives its download button, so that
		// button gets this task's events.
		final String key = "SONG_" + blog.getId();
		ArrayList<String> urls = new ArrayList<>();
		if(blog.getOutline() != null && blog.getOutline().size() > 0) {
			for (BlogItem blogItem : blog.getOutline()) {
				if (blogItem.getT() == 1) {
					String url = ConstantManager.getInstance().getQiniuFileBaseUrl() + blogItem.getC() + "-completly.jpg";
					urls.add(url);
				} else if (blogItem.getT() == 4) {
					String url = ConstantManager.getInstance().getQiniuFileBaseUrl() + blogItem
							.getC();
					urls.add(url);
				}
			}
		}
		// Joins id, id, title and singer name with "_SONG_": id 7, title "X", singer "Y" gives
		// "7_SONG_7_SONG_X_SONG_Y". The singer must be non-null here.
		final String title = blog.getId()+ "_SONG_" +blog.getId() + "_SONG_" + blog.getTitle() + "_SONG_"
				+ blog.getSinger().getName();
		// Slashes in the title become underscores so the title stays a single directory name under
		// SdcardUtil.downloadDir.
		DownloadInfo info = new DownloadInfo(key, "SONG", SdcardUtil.downloadDir + "/" +
				blog.getTitle().replace("/", "_"), urls, title);
		// Context is cast to Activity, so callers must pass one.
		DownloadManager.getInstance((Activity) context).enqueue(info);
		BlogStats.reportDownload(blog.getId());
	}
}
