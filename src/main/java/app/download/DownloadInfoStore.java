/*
 * Keeps finished downloads in a private SharedPreferences file, one entry per DownloadInfo key.
 * save flattens an info into fields joined by "@_", with the current time as the second field and
 * the URLs joined by "_URL_". loadAll splits every entry back into an info and sorts the list
 * newest first, and remove deletes an entry by key. One instance is created lazily from the first
 * Context passed in.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DownloadInfoStore {
	public SharedPreferences prefs;
	/**
	 * Created on the first getInstance call; later calls ignore their Context argument.
	 */
	public static DownloadInfoStore instance;
	public DownloadInfoStore(Context c) {
		prefs = c.getSharedPreferences("downloadinfo260", Context.MODE_PRIVATE);
	}
	
	public static DownloadInfoStore getInstance(Context c) {
		if (instance == null) {
			instance = new DownloadInfoStore(c);
		}
		return instance;
	}
	
	
	public void save(DownloadInfo info) {
		String urls ="";
		// The condition holds for every index, so each URL, the last one too, is followed by
		// "_URL_"; String.split in loadAll drops the trailing empty piece.
		for(int i=0;i<info.getUrls().size();i++){
			String url = info.getUrls().get(i);
			if(i < info.getUrls().size()){
				urls += url + "_URL_";
			}else{
				urls += url;
			}
		}
		// Field order key, time, type, path, urls, title must match the indexes loadAll reads. A
		// value that itself contains "@_" would shift those fields.
		String mDownloadInfo = info.getKey() + "@_" + System.currentTimeMillis() + "@_" + info.getType() + "@_" + info.getPath() + "@_"+ urls + "@_" + info.getTitle();
		SharedPreferences.Editor edit = prefs.edit();
		// Saving the same key again replaces the earlier entry and its timestamp.
		edit.putString(info.getKey(), mDownloadInfo);
		edit.commit();
	}
	
	public List<DownloadInfo> loadAll() {
		List<DownloadInfo> result = new ArrayList<DownloadInfo>();
		Map<String,?> allValues = prefs.getAll();
		for(String key : allValues.keySet()){
			// Assumes every value in this preferences file is a String written by save.
			String mDownloadInfo = (String)allValues.get(key);
			String[] perInfo = mDownloadInfo.split("@_");
			DownloadInfo info = new DownloadInfo();
			info.setKey(perInfo[0]);
			// The save time read back here is what sortByTimestamp orders on.
			info.setTimestamp(Long.parseLong(perInfo[1]));
			info.setType(perInfo[2]);
			info.setPath(perInfo[3]);
			String urls = perInfo[4];
			List<String> urlList = new ArrayList<String>();
			for(String url:urls.split("_URL_")){
				urlList.add(url);
			}
			info.setUrls(urlList);
			info.setTitle(perInfo[5]);
			result.add(info);
		}
		sortByTimestamp(result);
		return result;
	}


	/**
	 * 将列表按照信息保存时间戳降序(新->老)排列
	 * 
	 * @param result
	 */
	public final void sortByTimestamp(List<DownloadInfo> result) {
		// A larger timestamp sorts first, so times 100 and 200 come out as 200, 100. A null entry
		// goes before a non-null one.
		Collections.sort(result, new Comparator<DownloadInfo>() {
			@Override
			public int compare(DownloadInfo arg0, DownloadInfo arg1) {
				if(arg0 == null && arg1 == null){
					return 0;
				}
				if(arg0 == null){
					return -1;
				}
				if(arg1 == null){
					return 1;
				}
				if (arg0.getTimestamp() > arg1.getTimestamp()) {
					return -1;
				} else if (arg1.getTimestamp() > arg0.getTimestamp()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
	
	/**删除下载信息
	 * @param info
	 */
	public void remove(DownloadInfo info) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(info.getKey());
		edit.commit();
	}

}
