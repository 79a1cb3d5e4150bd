/*
 * Blocking HTTP helpers that fetch a page as text, save a URL's body to a file with or without
 * progress callbacks, and fetch images as Bitmaps, optionally scaled down to a target size. Each
 * call opens its own HttpURLConnection and runs on the caller's thread, so callers must stay off
 * the main thread. Most failures are caught, printed and returned as null or false.
 * getImageViewInputStream instead throws IOException to its callers.
 */
package com.tallavia.guitarmusic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

	/**
	 * Reads the whole body in 4096-char chunks and decodes it with the platform default charset.
	 * Returns null if the URL is malformed or the request or read throws, and with
	 * HttpURLConnection that includes error status codes.
	 */
	public static String getUrlContent(String url) {
		String content = null;
		InputStream in = null;
		BufferedReader reader = null;
		StringBuffer sb = null;
		try {

			URL httpUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) httpUrl
					.openConnection();
			in = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			sb = new StringBuffer();
			char[] buff = new char[4096];
			int len = 0;
			while ((len = reader.read(buff)) > 0) {
				sb.append(buff, 0, len);
			}
			in.close();
			reader.close();
			content = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Copies the body to filePath 1 KB at a time, overwriting any file already there, and logs the
	 * elapsed milliseconds. It returns true only after every byte is written and both streams are
	 * closed.
	 */
	public static boolean downloadFile(String url, String filePath) {
		boolean isOk = false;
		
		long startTime = System.currentTimeMillis();
		
		try {
			InputStream input = null;

			URL httpUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) httpUrl
					.openConnection();
			input = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(filePath));
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = input.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			out.flush();
			out.close();
			input.close();
			isOk = true;
			Log.e("peace", "down filelist cost :"+(System.currentTimeMillis()-startTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
	
	/**
	 * Reports progress as a percent when the server gives the length, then onSuccessed after the
	 * streams are closed, or onError on any exception. The listener may be null.
	 */
	public static boolean downloadFile(String url, String filePath,
			DownloadListener listener) {
		boolean isOk = false;
		try {
			InputStream input = null;

			URL httpUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) httpUrl
					.openConnection();
			// This is -1 when the server sends no length, which is why progress is reported only
			// while it is above zero.
			int fileLength=connection.getContentLength();
			input = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(filePath));
			byte[] buff = new byte[80*1024];
			int len = 0;
			int downloaded=0;
			if(listener!=null){
				// Sends 0 before the first read, so the listener sees a start even when no length
				// is known.
				listener.onProcess(0);
			}
			while ((len = input.read(buff)) != -1) {
				out.write(buff, 0, len);
				downloaded+=len;
				
				if(listener!=null && fileLength > 0){
					// Float math keeps downloaded*100 from overflowing int above about 21 MB. For
					// example, 40960 of 81920 bytes gives 50.
					listener.onProcess((int) (downloaded*100f/fileLength));
				}
			}
			out.flush();
			out.close();
			input.close();
			if(listener!=null){
				listener.onSuccessed();
			}
			isOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			if(listener!=null){
				listener.onError();
			}
		}
		return isOk;
	}
	
	
	/**
	 * Callbacks run on the downloading thread: onProcess comes first, then onSuccessed or onError.
	 */
	public interface DownloadListener{
		public void onProcess(int percent);
		public void onError();
		public void onSuccessed();
	}
	
	/**
	 * Sends a GET with a 3-second connect timeout and returns the body stream only for status 200.
	 * A null URL or any other status gives null. The caller owns the stream and must close it.
	 */
	public static InputStream getImageViewInputStream(String imageurl)
    throws IOException { 
		InputStream inputStream = null; 
		if(imageurl != null){
		URL url = new URL(imageurl); 
		HttpURLConnection httpURLConnection = (HttpURLConnection)url 
		.openConnection(); 
		httpURLConnection.setConnectTimeout(3 * 1000); 
		httpURLConnection.setRequestMethod("GET"); 
		httpURLConnection.setDoInput(true); 
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){ 
		inputStream = httpURLConnection.getInputStream(); 
		} 
		} 
		return inputStream; 
	} 
	
	
	/**
	 * Decodes the image at full size. Returns null when an IOException is thrown or the bytes
	 * can't be decoded.
	 */
	public static Bitmap getNetImage(String imageurl){ 
		Bitmap bitmap=null; 
		try { 
		InputStream in = getImageViewInputStream(imageurl);
		bitmap = BitmapFactory.decodeStream(in); 
		if (in != null) in.close();
		} catch (IOException e) { 
		e.printStackTrace(); 
		} 
		return bitmap; 
	} 
	
	public static Bitmap getNetImageFitImageView(String imageurl,int cWidth,int cHeight){ 
		Bitmap bitmap=null; 
		try { 
			// the first read takes the size alone, the second decodes at the scale that fits
			BitmapFactory.Options op=new BitmapFactory.Options();
			op.inJustDecodeBounds=true;
			InputStream in = getImageViewInputStream(imageurl);
			BitmapFactory.decodeStream(in,null,op);
			if (in != null) in.close();
			// The sample size is the smaller of the two shrink ratios, and at least 1, so both
			// sides stay at least as large as the view. For example, a 1200x800 image for a
			// 300x300 view gives min(4, 2) = 2 and decodes near 600x400. Both view sizes must be
			// above zero.
			op.inSampleSize=Math.max(1, Math.min(op.outWidth/cWidth, op.outHeight/cHeight));
			op.inJustDecodeBounds=false;
			in = getImageViewInputStream(imageurl);
		bitmap = BitmapFactory.decodeStream(in,null,op); 
			if (in != null) in.close();
		} catch (IOException e) { 
		e.printStackTrace(); 
		} 
		return bitmap; 
	} 

}
