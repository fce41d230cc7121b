/*
 * Image helpers that scale and re-encode JPEG files, stamp text onto photos, and build watermarked
 * copies. The main path is saveBitmap: it checks storage and the path, decodes through
 * BitmapUtil.compressImageFromFile, fits the image to the screen with scaleBitmap, and copies it
 * onto a fresh ARGB canvas. drawWatermark then renders a layout filled from preferences and a
 * provider query, shrinks it and draws it into the bottom-right corner, and the result is saved as
 * a timestamped JPEG. compressImage maps a level to a square bound and hands off to doCompress.
 * saveBitmap and drawWatermark cast the Context to Activity, so callers must pass an Activity.
 */
package com.talvifen.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtil {

	public static final int IMAGE_WIDTH_MAX = 480;
	public static final int IMAGE_HEIGHT_MAX = 800;
	private static final String TAG = "ImageUtil";
	/**
	 * Each level value is also used by compressImage as the target length, in pixels, of the
	 * image's longer side.
	 */
	private static final int IMAGE_COMPRESS_NORMAL = 150;
	private static final int IMAGE_COMPRESS_SMALL = 100;
	private static final int IMAGE_COMPRESS_LARGE = 200;
	
	/**
	 * Decodes the file, draws red text near the bottom-right corner at a size scaled to the image,
	 * and writes the result to destPath as JPEG at quality 100. The stamped bitmap is returned
	 * even when writing fails, because IOExceptions are only printed.
	 */
	public static Bitmap drawTextToBitmap(String filePath, String text, String destPath){  
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		// Despite its name, this holds the shorter side, so text scales the same way in portrait
		// and landscape.
		int height = bm.getHeight() < bm.getWidth() ? bm.getHeight() : bm.getWidth(); 
		// Example: a 1200x900 image gives multi 3, so the text size is 54.
		float multi = height / 300.f;  
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
		Bitmap.Config bitmapConfig = bm.getConfig();  
		paint.setDither(true); // 获取跟清晰的图像采样    
		paint.setFilterBitmap(true);// 过滤一些  
		if (bitmapConfig == null) {  
			bitmapConfig = Bitmap.Config.ARGB_8888;  
		}  
		// Decoded bitmaps are immutable and a Canvas needs a mutable one, so a copy is made; the
		// null-config fallback gives copy a concrete format.
		bm = bm.copy(bitmapConfig, true);  
		Canvas canvas = new Canvas(bm);
		paint.setColor(Color.RED);// 定义画笔文字颜色红色  
		int textSize = (int) (18 * multi);
		paint.setTextSize(textSize);// 定义文字大小  
		Rect bounds = new Rect();  
		paint.getTextBounds(text, 0, text.length(), bounds);  
		// x estimates the text width as 18 units per character plus a 20-unit margin, all scaled
		// by multi. Example: 5 characters at multi 2 gives x = width - 220, with the baseline 40
		// px above the bottom.
		canvas.drawText(text, bm.getWidth() - (text.length() * 18 + 20) * multi,bm.getHeight() - 20*multi, paint);  
		File file = new File(destPath);  
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();  
			} finally {
				// Closing in finally releases the file even when compress or flush throws.
				bos.close();  
			}
		} catch (IOException e) {
			e.printStackTrace();
		}    
		return bm;  	
	}
	
	public static void compressImage(final String sourcePath, final String destPath, final int compressLevel) {
		int width = 0;
		int height = 0;
		switch (compressLevel) {
		case IMAGE_COMPRESS_SMALL:
			width = height = IMAGE_COMPRESS_SMALL;
			break;
		case IMAGE_COMPRESS_NORMAL:
			width = height = IMAGE_COMPRESS_NORMAL;
			break;
		
		case IMAGE_COMPRESS_LARGE:
			width = height = IMAGE_COMPRESS_LARGE;
			break;

		default:
			// An unknown level writes nothing.
			Log.w(TAG, "compressLevel not match");
			return;					
		}
		doCompress(sourcePath, destPath, width, height, 100);
	}
	
	/**
	 * Scales uniformly so the longer side matches the bound: width for landscape, height
	 * otherwise, including square. Example: 3000x2000 with width 150 gives scale 0.05, so the
	 * output is 150x100. Smaller sources are enlarged. File errors are printed and not reported to
	 * the caller.
	 */
	public static void doCompress(String sourcePath, String destPath, int width, int height, int quality) {
		try {
			Bitmap bitMap = BitmapFactory.decodeFile(sourcePath);
			int bitW = bitMap.getWidth();
			int bitH = bitMap.getHeight();
			float scale;
			if (bitW > bitH) {
				scale = (float) width / bitW;
			} else {
				scale = (float) height / bitH;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// Filtering is off, so scaling samples pixels without smoothing.
			Bitmap newbm = Bitmap.createBitmap(bitMap, 0, 0, bitW, bitH, matrix, false);
			File destFile = new File(destPath);
			FileOutputStream outputStream = new FileOutputStream(destFile);
			try {
				// Flush runs only when compress reports success; close still runs in either case.
				if (newbm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)) {
					outputStream.flush();
				}
			} finally {
				outputStream.close();
			}
			// Both bitmaps are checked separately because createBitmap can return the source
			// itself when no scaling is needed.
			if(!bitMap.isRecycled()) {
				bitMap.recycle();
			}
			if(!newbm.isRecycled()) {
				newbm.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false for a missing path or a directory. Otherwise it returns true, without checking
	 * delete's result, and a path that is neither a file nor a directory is left alone.
	 */
	public static boolean deleteImage(String imagePath) {
		boolean result = true;
		File imageFile = new File(imagePath);
		if (imageFile.exists()) {
			if (imageFile.isFile()) {
				imageFile.delete();
			} else {
				if (imageFile.isDirectory()) {
					Log.w(TAG, "imagePath is a directory.");
					return false;
				}
			}
		} else {
			Log.w(TAG, "file does not exist.");
			return false;
		}
		return result;
	}
	
	/**
	 * Delegates to saveBitmap, passing time as the order text and an empty location.
	 */
	public static String drawTextToBitmap(Context context, String imagePath, String time, String userName) {
		return saveBitmap(context, imagePath, time, "");
	}

	/**
	 * 绘制水印图片并保存
	 * @param context
	 * @param imagePath 图片路径
	 * @param orderText 水印中的单号文字
	 * @param locationText 水印中的位置文字
	 * @return
	 */
	public static String saveBitmap(final Context context, String imagePath, String orderText, String locationText) {
		// Returns the new file's path or null. The checks run before any decoding, and toasts go
		// through runOnUiThread so the method can run off the main thread.
		if (!PublicFunctions.isSdcardAvailable()) {
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, R.string.sdcard_error, Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		if (PublicFunctions.isStringNullOrEmpty(imagePath)) {
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, R.string.error_hanppen, Toast.LENGTH_LONG).show();
				}
			});
			return null;
		}
		// Screen size bounds the scaled photo.
		DisplayMetrics dm = new DisplayMetrics(); 
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		Bitmap resizeBitmap = null;
		
		Bitmap handWrite = null;
		try {
			// Any OutOfMemoryError while decoding, scaling or copying is logged and yields null.
			Bitmap decodeFile = BitmapUtil.compressImageFromFile(imagePath); 
			resizeBitmap = scaleBitmap(decodeFile, screenWidth, screenHeight);
			if (resizeBitmap == null) {
				((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, R.string.error_hanppen, Toast.LENGTH_LONG).show();
					}
				});
				
				return null;
			}
			// Makes a mutable ARGB_8888 copy of the scaled photo to draw from.
			handWrite = Bitmap.createBitmap(resizeBitmap).copy(Bitmap.Config.ARGB_8888, true);
		} catch (OutOfMemoryError e) {
			UserActionLog.out("ATTH", "Storage", "handWrite OutOfMemoryError");
			return null;
		}
		
		int w = resizeBitmap.getWidth();
		int h = resizeBitmap.getHeight();
		Bitmap watermark = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		
		Canvas bitmapCanvas = new Canvas(watermark);
		Rect screenRect = new Rect(0, 0, w, h);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// Source and destination rects are both the full bounds, so the photo is copied at 1:1
		// onto the new canvas.
		bitmapCanvas.drawBitmap(handWrite, screenRect, screenRect, paint);
		
		// 绘制水印条
		drawWatermark(context, resizeBitmap, bitmapCanvas, orderText, locationText);
		
		bitmapCanvas.save(Canvas.ALL_SAVE_FLAG);
		bitmapCanvas.restore();
		// Once drawn, handWrite is no longer needed, because watermark holds the pixels.
		if(handWrite != null && !handWrite.isRecycled()) {
			handWrite.recycle();
		}
		
		// The name uses the current time in milliseconds, so two saves in the same millisecond map
		// to the same file.
		String newPath = QPIConstants.FILE_DIR + "/self_modified_" + new Date().getTime() + ".jpg";
		File newImageFile = new File(newPath);
		try {
			if (!newImageFile.exists()) {
				newImageFile.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(newImageFile);
			try {
				// The saved copy is written at quality 70.
				watermark.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			if (!PublicFunctions.isStringNullOrEmpty(imagePath)) {
				new File(imagePath);
			}
			// Recycling happens only after a successful write; the exception paths return null.
			if(watermark != null && !watermark.isRecycled()) {
				watermark.recycle();
			}
			if(resizeBitmap != null && !resizeBitmap.isRecycled()) {
				resizeBitmap.recycle();
			}
			System.gc();
			return newPath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 绘制水印条
	 * @param context
	 * @param decodeFile
	 * @param bitmapCanvas
	 * @param orderText
	 * @param locationText
	 */
	 @SuppressLint("NewApi") 
	private static void drawWatermark(final Context context, final Bitmap decodeFile, Canvas bitmapCanvas, String orderText, String locationText) {
		// Fills R.layout.view_watermark with the user name, date, time, and the optional project,
		// location and order lines. It renders the layout to a bitmap and draws it into
		// bitmapCanvas aligned to decodeFile's bottom-right corner.
		DisplayMetrics dm = new DisplayMetrics(); 
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		 Matrix matrix = new Matrix();
		
		// The photo's size places the stamp; the screen size above only bounds the layout's
		// measurement.
		int width = decodeFile.getWidth();
		int height = decodeFile.getHeight();
		QPIApplication.sharedPreferences.getInt("PICTURE_SIZE_SETTING", 258);
		

		LayoutInflater lif = LayoutInflater.from(context);
		View watermarkLayout = lif.inflate(R.layout.view_watermark, null);
		TextView nameView = (TextView) watermarkLayout.findViewById(R.id.tvName);
		LinearLayout locationLayout = (LinearLayout) watermarkLayout.findViewById(R.id.lllocationLayout);
		
		TextView dateView = (TextView) watermarkLayout.findViewById(R.id.tvDate);
		
		TextView projectNameView = (TextView) watermarkLayout.findViewById(R.id.tvProject);
		TextView locationNameView = (TextView) watermarkLayout.findViewById(R.id.tvLocation);
		TextView gpsView = (TextView) watermarkLayout.findViewById(R.id.tvGPS);
		TextView phoneView = (TextView) watermarkLayout.findViewById(R.id.tvOrder);
		TextView timeView = (TextView) watermarkLayout.findViewById(R.id.tvTime);

		// 设置文字
		nameView.setText(QPIApplication.getString("userName", ""));
		dateView.setText(PublicFunctions.getCurrentTime("yyyy/MM/dd"));
		String where = "userAccount = ?";
		String[] whereArgs = new String[] { QPIApplication.getString("userAccount","") };
		String projectName = "";
		// The project name comes from the first SIGN_URI row for the current userAccount and stays
		// empty when there is no row.
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.SIGN_URI, null, where, whereArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				projectName = cursor.getString(cursor.getColumnIndex("signProjectName"));
			}
			cursor.close();
		}
		
		// Optional lines become visible only for non-empty text; otherwise they keep the layout's
		// own visibility.
		if (!PublicFunctions.isStringNullOrEmpty(projectName)) {
			projectNameView.setVisibility(View.VISIBLE);
			projectNameView.setText(projectName);
		}
		if (!PublicFunctions.isStringNullOrEmpty(locationText)) {
			locationNameView.setVisibility(View.VISIBLE);
			locationNameView.setText(locationText);
		}
		if (!PublicFunctions.isStringNullOrEmpty(orderText)) {
			phoneView.setVisibility(View.VISIBLE);
			phoneView.setText(orderText);
		}
		timeView.setText(PublicFunctions.getCurrentTime("HH:mm:ss"));
		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGIB.TTF");
		timeView.setTypeface(face);
		try {
			 Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Bitmap waterBitmap = convertViewToBitmap(watermarkLayout, screenWidth, screenHeight);
			
			// 压缩图片
			matrix.setScale(0.6f, 0.6f);
			// Example: a 500x200 rendered stamp becomes 300x120, with filtering for smoother
			// edges.
			Bitmap bmWatermark = Bitmap.createBitmap(waterBitmap, 0, 0, waterBitmap.getWidth(), waterBitmap.getHeight(), matrix, true);
			// The offsets align the stamp's right and bottom edges with the photo's. Example: a
			// 720x1280 photo and a 300x120 stamp give (420, 1160). Math.abs turns a stamp larger
			// than the photo into a positive offset.
			bitmapCanvas.drawBitmap(bmWatermark , Math.abs(width-bmWatermark.getWidth()), Math.abs(height-bmWatermark.getHeight()),paint );
			if(bmWatermark != null && !bmWatermark.isRecycled()) {
				bmWatermark.recycle();
			}
			System.gc();
		} catch (Exception | OutOfMemoryError e) {
			UserActionLog.out("ATTH", "Storage", "drawWatermark OutOfMemoryError");
		}
		
	}
	 
	/**将View转成图片
	 * @param view
	 * @param mScreenWidth 
	 * @param mScreenHeight 
	 * @return
	 */
	public static Bitmap convertViewToBitmap(View view, int mScreenWidth, int mScreenHeight) {
		// AT_MOST lets the view size itself to its content, up to the screen size. It must be
		// measured and laid out before the drawing cache can be built.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(mScreenWidth,
				View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(mScreenHeight,
				View.MeasureSpec.AT_MOST);

		// 最关键在此，把写好的布局给View，然后测量View实际大小
		view.measure(widthSpec, heightSpec);

		// 根据View的实际大小进行布局
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();// 创建DrawingCache位图
		// The returned bitmap is the view's own drawing cache, not a separate copy.
		return view.getDrawingCache();// 返回View的DrawingCache位图
	}
	public static Drawable convertBitmapToDrawable(final Context context,
			final Bitmap bitmap) {
		// Passing resources lets the drawable apply the display density.
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
		return bd;
	}
	 /**
	  * Scales by one factor so the image fits inside both bounds. Example: 3000x4000 into
	  * 1080x1920 gives min(0.36, 0.48) = 0.36, so the result is 1080x1440. Smaller images are
	  * enlarged.
	  */
	 public static Bitmap scaleBitmap(Bitmap bm, double screenWidth, double screenHeight) {
			int bitmapWidth = bm.getWidth();  
		    int bitmapHeight = bm.getHeight();  
		    // 计算缩放比例  
		    float scaleWidth = (float) Math.min(screenWidth / bitmapWidth, screenHeight / bitmapHeight);
		    // 取得想要缩放的matrix参数  
		    Matrix matrix = new Matrix();  
		    matrix.postScale(scaleWidth, scaleWidth);  
		    // 得到新的图片  
		    Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bitmapWidth, bitmapHeight, matrix, true);  
		    return resizeBitmap;
	    }
}
