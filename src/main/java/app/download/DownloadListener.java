/*
 * Callbacks a download button implements so DownloadManager can push the state of the download
 * whose key equals getKey: normal, waiting, progress, finished or error.
 */
package app.download;

public interface DownloadListener {

	/**刚开始没下载乐谱时，更新下载按钮为图标和下载前的提示文字**/
	public void onNormal();
	
	/***添加到任务队列，等待下载时，更新下载按钮为等待状态**/
	public void onWait();
	

	/**下载中，更新按钮为进度条，和下载中的文字***/
	public void onProgress(int  progress);
	
	/**下载成功，更新进度条为下载成功后的文字**/
	public void onFinish();
	
	/***下载发生错误，更新进度条按钮为网络错误的方式，等待用户点击重试**/
	public void onError();
	
	/**返回这个downloadable的key
	 * @return
	 */
	public String getKey();
}
