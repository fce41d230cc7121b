/*
 * Downloads an image on a worker thread, saves it under the avatar album directory, decodes a
 * downsampled bitmap from that file and reports the outcome to a listener. startDownload packs its
 * arguments into a Bundle and starts an ImageDownloadThread; that thread adds an "is successful"
 * flag to the same Bundle and posts it through downloadHandler, whose handleMessage picks the
 * success or failure callback. The handler is created without a Looper argument, so the downloader
 * must be constructed on a thread that has a Looper, normally the main thread, and the callbacks
 * run on that thread.
 */
package com.selnedor.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AvaterDownloader {
	
	/**
	 * Message code the worker sends and handleMessage checks; messages with any other what value
	 * are ignored.
	 */
	private final int HANDLE_RESULT = 0x110;
	/**
	 * May be null, in which case finished downloads are dropped without any callback.
	 */
	private ImageDownloaderListener listener = null;
	private final String TAG = "AvaterDownloader";
	
	public AvaterDownloader(ImageDownloaderListener listener){
		this.listener = listener;
	}
	
	private Handler downloadHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if(msg.what == HANDLE_RESULT){
				boolean isSuccessful = data.getBoolean("is successful");
				int reqId = data.getInt("reqId");
				String url = data.getString("url");
				String tag = data.getString("tag");
				int state = data.getInt("state");
				// The worker sets the flag only when decoding produced a bitmap, so on this branch
				// msg.obj carries that bitmap.
				if(isSuccessful){
					Bitmap value = (Bitmap) msg.obj;
					if(listener != null && value != null){
						listener.onImageDownloadSuccessfully(reqId, state, url, tag, value);
						System.gc();
					}
				} else {
					if(listener != null){
						listener.onImageDownloadFailed(reqId, state, url, tag);
					}
				}
			}
		}
		
	};
	
	/** 在后台线程中下载图片，完成后通过回调返回结果
	 * 
	 * @param url 图片的链接地址
	 * @param state 图片状态，原样传回回调
	 * @param tag 标识，原样传回回调
	 * @param reqId 网络请求ID
	 * @param fileName 文件名称
	 * @return 始终返回null，结果通过回调返回 */
	public Bitmap startDownload(String url, int state, String tag, int reqId, String fileName){
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putInt("state", state);	
		data.putString("tag", tag);
		data.putInt("reqId", reqId);
		data.putString("fileName", fileName);
		// Each call starts its own thread, so downloads run in parallel and callbacks can arrive
		// in any order; reqId, url and tag tell them apart.
		new ImageDownloadThread(data).start();
		return null;
	}
		
	// 下载任务完成后通过handler将结果返回给主线程
	private class ImageDownloadThread extends Thread{
		
		private Bundle data = null;
		
		public ImageDownloadThread(Bundle data){
			this.data = data;
		}
		
		@Override
		public void run() {
			super.run();
			String url = data.getString("url");
			Log.i(TAG, url);
			try{		
				File dir = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The name comes from the caller; reusing a name overwrites the earlier file,
				// because FileOutputStream truncates it.
				File tempFile = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH, data.getString("fileName"));
				HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
				InputStream is = null;
				OutputStream os = null;
				try{
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					is = conn.getInputStream();
					os = new FileOutputStream(tempFile);
					// CopyStream rethrows a failure partway through the copy, so decoding is skipped.
					CopyStream(is, os);
				}finally{
					// The nested finally blocks close the output file, then the input stream, then
					// disconnect, and each one runs even if an earlier close throws.
					try{
						if(os != null) os.close();
					}finally{
						try{
							if(is != null) is.close();
						}finally{
							conn.disconnect();
						}
					}
				}
				// decodeFile may return null here; that is reported as a failure.
				Bitmap bm = decodeFile(tempFile);
				data.putBoolean("is successful", bm != null);
				sendMessage(bm);
			}catch(MalformedURLException e){
				data.putBoolean("is successful", false);
				sendMessage(null);
				e.printStackTrace();
			}catch(IOException e){
				data.putBoolean("is successful", false);
				sendMessage(null);
				e.printStackTrace();
			}catch(RuntimeException e){
				data.putBoolean("is successful", false);
				sendMessage(null);
				e.printStackTrace();
			}
		}
		
		/**
		 * Attaches the shared Bundle, which by now holds the success flag, plus the bitmap when
		 * there is one; a failure message carries no obj.
		 */
		private void sendMessage(Object obj){
			Message msg = downloadHandler.obtainMessage(HANDLE_RESULT);
			msg.setData(data);
			if(obj != null){
				msg.obj = obj;
			}
			downloadHandler.sendMessage(msg);
		}
		
		/**
		 * Copies in 1024-byte chunks until read returns -1. Any exception is rethrown as a
		 * RuntimeException.
		 */
		public void CopyStream(InputStream is, OutputStream os)
		{
		    final int buffer_size=1024;
		    try
		    {
		        byte[] bytes=new byte[buffer_size];
		        for(;;)
		          {
		            int count=is.read(bytes, 0, buffer_size);
		            if(count==-1)
		                break;
		            os.write(bytes, 0, count);
		          }
		    }
		    catch(Exception ex){ throw new RuntimeException(ex); }
		}
		
		private Bitmap decodeFile(File f){
			try {
				//解码图像大小
				BitmapFactory.Options o = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeStream reads only the header into outWidth
				// and outHeight and returns no bitmap; for data that is not an image both are -1.
				o.inJustDecodeBounds = true;
				FileInputStream stream1=new FileInputStream(f);
				BitmapFactory.decodeStream(stream1,null,o);
				stream1.close();
				//找到正确的刻度值，它应该是2的幂。
				final int REQUIRED_SIZE=70;
				int width_tmp=o.outWidth, height_tmp=o.outHeight;
				int scale=1;
				while(true){
				    // Halves the size while both halves would stay at least 70. For 500x300:
				    // 250x150 gives scale 2, 125x75 gives scale 4, then 62 is under 70 and the
				    // loop stops, so the image decodes at about 125x75. A -1 size stops at scale
				    // 1.
				    if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
				        break;
				    width_tmp/=2;
				    height_tmp/=2;
				    scale*=2;
				}
				//解码inSampleSize决定
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize=scale;
				Log.i("--------o2.inSampleSize--------:" + o2.inSampleSize);
				// The file is reopened because the first stream was already read to the end;
				// decodeStream returns null if the data is not an image.
				FileInputStream stream2=new FileInputStream(f);
				Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();
				return bitmap;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		private void saveImage(Bitmap bitmap,String fileName){
			try {
				File dir = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File photo = new File(PropertyNoticeConstants.AVATAR_ALBUM_PATH, fileName);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photo));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
