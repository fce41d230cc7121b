/*
 * Loads images by URL for display, checking a shared in-memory bitmap cache first, then a file on
 * external storage, and finally downloading on a background thread. loadDrawable returns a
 * Drawable at once when the cache or the file has it. Otherwise it returns null and later hands
 * the result to an ImageCallback through an ImageHandler. loadDrawablePath works with file paths
 * instead: it answers at once if the file exists, or after a download through a Handler. Both
 * handlers are created on the calling thread, so callers must be on a thread with a Looper, and
 * the callbacks run there. Every worker thread is recorded so that stopDownloadImageFromWeb can
 * interrupt it.
 */
package com.talvifen.inspection.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.talvifen.equipment.R;
import com.talvifen.util.BitmapUtil;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Static, so every loader shares one cache, and each new instance replaces it with an empty
	 * one. Keys are image URLs, plus "_origin"-suffixed keys for full-size decodes.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	private ImageHandler mImageHandler;
	private Context mContext;
	/**
	 * Every started download thread is appended here and kept, so stopDownloadImageFromWeb can
	 * reach it.
	 */
	private List<Thread> mThreadList;

	public AsyncImageLoader(Context context) {
		mContext = context;
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The LruCache capacity is in bytes because sizeOf returns byte counts, so a 256 MB heap
		// limit gives a cache of about 32 MB of bitmaps.
		final int cacheSize = maxMemory / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@SuppressLint("NewApi")
            @Override
			protected int sizeOf(String key, Bitmap value) {
				// getByteCount exists only from API 12, so older versions compute the same size as
				// bytes per row times the number of rows.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
					return value.getRowBytes() * value.getHeight();
				else
					return value.getByteCount();
			}

		};
		mThreadList = new ArrayList<Thread>();
	}

	public void loadDrawablePath(String imageUrl, final ImageLoadCallback mImageCallback) {
		if (PublicFunctions.isStringNullOrEmpty(imageUrl)) {
			return;
		}

		final String imageUrlFinal = computeUrl(imageUrl);
		Log.i(TAG, "URL:" + imageUrlFinal);

		// getImagePath returns a non-http value unchanged, so an existing local path is reported
		// straight away without a download.
		final String imagePach = getImagePath(imageUrlFinal);
		File file = new File(imagePach);
		if(file.exists()) {
			if(mImageCallback != null) {
				mImageCallback.imageLoaded(imagePach);
			}
			return;
		}

		// Created on the calling thread, so the callback runs on that thread's Looper rather than
		// on the worker.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				String imagePath = (String) message.obj;
				if (mImageCallback != null) {
					mImageCallback.imageLoaded(imagePath);
				}
			}
		};

		Thread mThread = new Thread() {
			@Override
			public void run() {
				String imagePath = null;
				// A non-null Drawable means the downloaded file also decoded as an image;
				// otherwise the callback receives a null path.
				if(downloadImageFromWeb(imageUrlFinal) != null) {
					imagePath = getImagePath(imageUrlFinal);
				}
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = imagePath;
				handler.sendMessage(message);
			}
		};
		mThread.start();
		mThreadList.add(mThread);
	}

	public Drawable loadDrawable(String imageUrl, final ImageCallback mImageCallback) {
		// An empty URL gives a transparent drawable at once and never starts a download.
		if(PublicFunctions.isStringNullOrEmpty(imageUrl)) {
			return mContext.getResources().getDrawable(R.color.transparent);
		} else {
			final String imageUrlFinal = computeUrl(imageUrl);
			Log.i(TAG, "URL:" + imageUrlFinal);
			// The cache key is the URL after computeUrl, the same key that getDrawableFromSDCard
			// stores under.
			Bitmap cacheBitmap = getBitmapFromMemoryCache(imageUrlFinal);
			if (cacheBitmap != null) {
				Log.d(TAG, "image exist in the lrucache");
				return ImageUtil.convertBitmapToDrawable(mContext, cacheBitmap);
			} else {
				Drawable sdfDrawable = getDrawableFromSDCard(imageUrlFinal);
				if (sdfDrawable != null) {
					return sdfDrawable;
				}
				// The worker keeps its own handler, so its result goes to this call's callback.
				final ImageHandler imageHandler = new ImageHandler(mImageCallback);
				mImageHandler = imageHandler;
				Thread mThread = new Thread() {
					@Override
					public void run() {
						Drawable drawable = downloadImageFromWeb(imageUrlFinal);
						// On failure a transparent drawable is sent instead of null, so the
						// callback always receives a drawable.
						if(drawable == null) {
							drawable = mContext.getResources().getDrawable(R.color.transparent);
						}
						Message message = imageHandler.obtainMessage(0, drawable);
						imageHandler.sendMessage(message);
					}
				};
				mThread.start();
				mThreadList.add(mThread);
			}
		}
		// A null result tells the caller that the image will arrive later through mImageCallback.
		return null;
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Anything not starting with "http" is treated as a local path and returned unchanged. For
	 * URLs the file name is the whole URL's hash and the text after the last '/', so ".../a/p.jpg"
	 * and ".../b/p.jpg" get files of their own.
	 */
	private String getImagePath(String imageUrl) {
		if(!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
			return imageUrl;
		}
		String fileName = Integer.toHexString(imageUrl.hashCode()) + "_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		String dirFile = QPIConstants.FILE_SAVE_DIR;
		File file = new File(dirFile);
		// Because the directory is made here, any path lookup, even one only meant for reading,
		// creates the save directory.
		if(!file.exists()) {
			file.mkdirs();
		}
		return dirFile + File.separator + fileName;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the first bitmap stored under a key is kept; later bitmaps for the same key are not
		// cached.
		if(getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Drawable getDrawableFromSDCard(String imageUrl) {
		String imagePath = getImagePath(imageUrl);
		File file = new File(imagePath);
		if (file.exists()) {
			Log.d(TAG, "image exist in the memory");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, so inSampleSize can be chosen for
			// the screen before any pixels are decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// mContext must be an Activity here, or the cast throws ClassCastException.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 
					PublicFunctions.getScreenSize((Activity) mContext).width, 
					PublicFunctions.getScreenSize((Activity) mContext).height);

			Log.d(TAG, "samplesize:" + options.inSampleSize);
			Runtime runtime = Runtime.getRuntime();
			Log.d(TAG, "totalMemory:" + runtime.totalMemory());
			Log.d(TAG, "freeMemory:" + runtime.freeMemory());

			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			System.out.println("imagePath=" + imagePath);
			if (bitmap != null) {
				// The sampled bitmap is cached under the plain URL, which is the key loadDrawable
				// checks first.
				addBitmapToMemoryCache(imageUrl, bitmap);
				return ImageUtil.convertBitmapToDrawable(mContext, bitmap);
			}
		}
		return null;
	}

	private Bitmap getBitmapOriginFromSDCard(String imageUrl) {
		String imagePath = getImagePath(imageUrl);
		File file = new File(imagePath);
		if (file.exists()) {
			Log.d(TAG, "image exist in the memory");
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				// Full-size decodes use a separate "_origin" key, so they never replace the
				// screen-sampled bitmap cached under the plain URL.
				addBitmapToMemoryCache(imageUrl + "_origin", bitmap);
				return bitmap;
			}
		}
		return null;
	}

	public String computeUrl(String imgUrl) {
		String computeUrl = imgUrl;
		// The URL is returned unchanged, so the cache key, the file path and the request all use
		// the caller's string.
		return computeUrl;
	}

	public void stopDownloadImageFromWeb() {
		try {
			for (Thread thread : mThreadList) {
				// Interrupting only sets each thread's flag; the threads stay in mThreadList
				// afterwards.
				if (thread != null && !thread.isInterrupted()) {
					thread.interrupt();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on a worker thread. It streams the response to the file from getImagePath, then decodes
	 * that file, which also fills the memory cache. Exceptions are logged and remove the partly
	 * written file, and the decode from disk is still attempted afterwards.
	 */
	private Drawable downloadImageFromWeb(String imageUrl) {
		// the download is still attempted without an SD card
		if (!PublicFunctions.isSdcardAvailable()) {
			Log.e(TAG, "has no SD card");
		}
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		File imgFile = null;
		try {
			// If imageUrl is not a valid URL this throws before imgFile is set, so nothing is
			// deleted and the later disk decode reads the value as a path.
			URL url = new URL(imageUrl);
			InputStream inputStream = (InputStream) url.getContent();
			inBuff = new BufferedInputStream(inputStream);
			imgFile = new File(getImagePath(imageUrl));
			if (!imgFile.getParentFile().exists()) {
				imgFile.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(imgFile);
			outBuff = new BufferedOutputStream(fos);
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = inBuff.read(buf)) != -1) {
				outBuff.write(buf, 0, len);
				// Flushing after each chunk of up to 1024 bytes puts every block on disk before
				// the next read.
				outBuff.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (imgFile != null) {
				imgFile.delete();
			}
		} finally {
			try {
				if (inBuff != null) {
					inBuff.close();
				}
				if (outBuff != null) {
					outBuff.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		System.out.println("imageUrl == " + imageUrl);
		// The result comes from reading the file back, so a download that saved bytes which are
		// not an image still returns null.
		Drawable drawable = getDrawableFromSDCard(imageUrl);
		if (drawable != null) {
			return drawable;
		}
		return null;
	}

	public class ImageHandler extends Handler {
		private ImageCallback mImageCallback;

		public ImageHandler(ImageCallback mImageCallback) {
			super();
			this.mImageCallback = mImageCallback;
		}

		public void handleMessage(Message message) {
			Drawable drawable = (Drawable) message.obj;
			// There is no null check here, so a download started by loadDrawable needs a non-null
			// ImageCallback.
			mImageCallback.imageLoaded(drawable);
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	public interface ImageLoadCallback {
		void imageLoaded(String imagePath);
	}

}
