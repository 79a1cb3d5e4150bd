/*
 * Runs downloads on a ThreadPool and sends their state to registered listeners, matched by key.
 * enqueue adds a DownloadTask in WAIT state to the tasks list and the pool. The task's run fetches
 * every URL into the info's folder and posts progress, finish or error through runOnUiThread of
 * the Activity held by the single instance. A finished info is saved to DownloadInfoStore, which
 * register reads to report finished for keys with no waiting or running task. A task's state and
 * progress are written on a pool thread and read by register.
 */
package app.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.FileUtils;
import com.sltz.base.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DownloadManager {
	public  ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
	public  List<DownloadTask> tasks = new ArrayList<DownloadManager.DownloadTask>();
	public Activity activity;
	public  static DownloadManager instance;
	public ThreadPool threadPool;
	public DownloadManager(Activity activity){
		this.activity = activity;
		threadPool = new ThreadPool(3,100);
		threadPool.init();
	}
	/**
	 * Only the first Activity passed is kept; later calls return the same instance, so all
	 * callbacks run through that first Activity.
	 */
	public static DownloadManager getInstance(Activity activity){
		if(instance == null){
			instance = new DownloadManager(activity);
		}
		return instance;
	}
	
	
	/**启动一个下载任务。
	 * @param d 下载信息
	 * @return 失败返回false 成功返回true
	 */
	public boolean enqueue(DownloadInfo d) {
		if (d == null || TextUtils.isEmpty(d.getKey())) {
			return false;
		}
		// Every listener with a matching key switches to waiting before the task is queued;
		// several listeners may share a key.
		for(DownloadListener l: listeners){
			if(l.getKey().equals(d.getKey())){
				l.onWait();
			}
		}
		DownloadTask t = new DownloadTask(d);
		// WAIT lets register show waiting for a task the pool has not started.
		t.setState(DownloadTask.WAIT);
		tasks.add(t);
		threadPool.addTask(t);
		return true;
	}
	
	public class DownloadTask implements Runnable{
		public DownloadInfo info;
		public int progress;
		public static final int WAIT = 1;
		public static final int RUNNING = 2;
		public static final int SUCCESS = 3;
		public static final int FAIL = 4;
		public int state;
		public DownloadTask(DownloadInfo info) {
			super();
			this.info = info;
		}
		public DownloadInfo getInfo() {
			return info;
		}
		public int getProgress() {
			return progress;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		@Override
		public void run() {
			try{
				// The target folder must exist before files are opened in it.
				FileUtils.mkdirIfnotExists(info.getPath());
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for(DownloadListener l: listeners){
							if(l.getKey().equals(info.getKey())){
								l.onProgress(0);
							}
						}
					}
				});
			// The first pass opens each URL only to sum content lengths, so progress is a share of
			// all files. With files of 300 and 700 bytes, sum is 1000, and after 450 bytes
			// progress is 45.
			int sum = 0;
			List<String> urls = info.getUrls();
			for(String urlStr : urls){
				URL	url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				sum = sum + conn.getContentLength();
				conn.disconnect();
			}
			int cur = 0;
			for(String urlStr : urls){
				URL	url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				InputStream in = conn.getInputStream();
				int length;
				byte[] bs = new byte[80 * 1024] ;
				String type = FileUtils.getExtension(urlStr);
				// The name is the MD5 of the URL plus its extension, so each URL maps to one fixed
				// file in the folder.
				String fileName = CommonUtil.stringToMD5(urlStr) + "." + type;
				FileOutputStream out = new FileOutputStream(new File(info.getPath() + "/"+ fileName));
				while((length = in.read(bs)) != -1){
					out.write(bs, 0, length);
					cur = cur + length;
					// State stays WAIT until the first chunk arrives, so register shows waiting
					// until then.
					state = RUNNING;
					progress = (int)((float)cur * 100/(float)sum);
					// snapshot for the UI thread callback
					final int downloaded = cur;
					final int total = sum;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for(DownloadListener l: listeners){
								if(l.getKey().equals(info.getKey())){
									l.onProgress((int)((float)downloaded * 100/(float)total));
								}
							}
						}
					});
				}
				out.flush();
				out.close();
				in.close();
			}
			// The task stays in tasks with SUCCESS; register skips it and finds the key through
			// the store instead.
			state = SUCCESS;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for(DownloadListener l : listeners){
						if(l.getKey().equals(info.getKey())){
							l.onFinish();
						}
					}
					// Saving records the key so later register calls report onFinish for it.
					DownloadInfoStore.getInstance(activity).save(info);
				}
			});
		
			}catch(Exception e){
				e.printStackTrace();
				// Any exception ends the whole task. The task is removed from tasks on the UI
				// thread, and the info's folder is deleted with whatever files were already
				// written.
				state = FAIL;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (DownloadListener l : listeners) {
							if (l.getKey().equals(info.getKey())) {
								l.onError();
							}
						}
						tasks.remove(DownloadTask.this);
					}
				});
				//清除文件下载到一半的内容
				FileUtils.delFolder(info.getPath());
			}
			
		}
	}
	
	/**监听下载的状态变化，如果已经在下载，则启动监听，否则更新按钮为可下载状态。
	 * @param listener 
	 * @return 失败返回false 成功返回true
	 */
	public boolean register(DownloadListener listener) {
		if(TextUtils.isEmpty(listener.getKey())){
			return false;
		}
		// The button is reset first; the checks below may then override it with waiting, progress
		// or finished.
		listener.onNormal();
		boolean inDownloading = false;
		for(DownloadTask task : tasks){
			DownloadInfo info = task.getInfo();
			if (info.getKey().equals(listener.getKey())) {
				// A WAIT match ends the loop; a RUNNING match does not, so later matching tasks
				// can still report.
				if(task.getState() == DownloadTask.WAIT){
					listener.onWait();
					inDownloading = true;
					break;
				}else if(task.getState() == DownloadTask.RUNNING){
					listener.onProgress(task.getProgress());
					inDownloading = true;
				}
			}
		}
		//判断是否已经下载好了
		if (!inDownloading) {
			boolean isDownloaded = false;
			// Each call reads, parses and sorts every saved entry.
			List<DownloadInfo> dInfos =DownloadInfoStore.getInstance(activity).loadAll();
			for(DownloadInfo savedInfo: dInfos){
				if(savedInfo.getKey().equals(listener.getKey())){
					isDownloaded = true;
					break;
				}
			}
			if(isDownloaded){
				listener.onFinish();
			}
		}
		// The contains check keeps a button that registers again from getting each callback twice.
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
		return true;
	}
	
	/**注销一个下载器
	 * @param listener
	 * @return
	 */
	public boolean unregister(DownloadListener listener) {
		// Returns false when the listener was not registered.
		return listeners.remove(listener);
	}
}
