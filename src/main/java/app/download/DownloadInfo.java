/*
 * Holds one download's key, type, local folder, source URLs, display title and save timestamp as
 * public fields with getters and setters. DownloadManager carries it through a task, and
 * DownloadInfoStore flattens it to a delimited string and rebuilds it.
 */
package app.download;

import java.util.List;

public class DownloadInfo {
	public String key; //唯一键。歌曲的文档id 
	public String type; //SONG
	public String path; //本地存放路径
	public List<String> urls; //原始的url列表(http://)。 如歌曲的图片url
	public String title;// 显示给用户的标题
	/**
	 * In the shown code this is set only by DownloadInfoStore.loadAll, from the stored save time;
	 * the five-argument constructor leaves it 0.
	 */
	public long timestamp;
	/**
	 * Used by DownloadInfoStore.loadAll, which then fills each field through the setters.
	 */
	public DownloadInfo() {
		super();
	}
	public DownloadInfo(String key, String type, String path,
			List<String> urls, String title) {
		super();
		this.key = key;
		this.type = type;
		this.path = path;
		this.urls = urls;
		this.title = title;
	}
	public String getKey() {
		return key;
	}
	public String getPath() {
		return path;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public List<String> getUrls() {
		return urls;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
	
	

}
