/*
 * Lets the user take a picture from the gallery or the camera, optionally crops it to a 70x70
 * square, and hands the resulting bitmap to a listener. showOption records whether to crop and
 * shows a list dialog whose clicks reach onClick, which starts the matching activity for a result.
 * The host activity must forward its own onActivityResult to this object; the album and camera
 * results are handled there and, when cropping is on, lead to a crop request whose result is
 * handled there too. The context must be an Activity, because it is cast to one to start
 * activities.
 */
package com.selnedor.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PicturePicker implements DialogInterface.OnClickListener {
	private Context context = null;
	private boolean shouldEdit = false;

	/**
	 * Loaded from resources on the first showOption call and reused afterwards; index 0 means
	 * album and index 1 means camera.
	 */
	private String[] options = null;
	/** 从相册中获取图片，文件请求码 */
	public final int REQUEST_GET_IMAGE_FROM_ALBUM = 273;
	/** 从相机获取图片 请求码 */
	public final int REQUEST_GET_IMAGE_FROM_CAMERA = 274;
	/** 编辑图片 请求码 */
	public final int REQUEST_GET_IMAGE_CROP = 275;

	private OnImageSelecteListener onImageSelecteListener = null;

	public PicturePicker(Context context) {
		this.context = context;
	}

	public void showOption(boolean shouldEdit) {
		this.shouldEdit = shouldEdit;
		// Later calls keep the cached labels, even if the string resources change.
		if (options == null) {
			options = context.getResources().getStringArray(
					R.array.picture_sources);
		}
		PublicFunction
				.showListDialog(
						context,
						context.getResources().getString(
								R.string.str_choose_picture_source), options,
						this,
						PublicFunction.MyEbeiListItemType.LIST_ITEM_NONE_CHOICE, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int requestCode = -1;
		Intent intent = null;
		if (which == 0) {// 相册
			requestCode = REQUEST_GET_IMAGE_FROM_ALBUM;
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
		} else if (which == 1) {// 拍照
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			requestCode = REQUEST_GET_IMAGE_FROM_CAMERA;
		}
		// Any other item index leaves intent null, so nothing is started.
		if (intent != null) {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or data-less result ends here without any callback.
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			return;
		} else {
			switch (requestCode) {
			case REQUEST_GET_IMAGE_FROM_ALBUM: {
				if (shouldEdit) {
					handleData(data);
				} else {
					// Without cropping, the full-size gallery image is loaded through the content
					// resolver; a load failure is only logged.
					if (onImageSelecteListener != null) {
						ContentResolver contentResolver = context
								.getContentResolver();
						Uri uri = data.getData();
						Bitmap bm;
						try {
							bm = MediaStore.Images.Media.getBitmap(contentResolver, uri);
							if (bm != null) {
								onImageSelecteListener.onImageSelected(bm);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
				break;
			// With no output location in the intent, the camera returns a small thumbnail in the
			// "data" extra. The listener must be set before camera or crop results arrive, because
			// this branch calls it without a null check.
			case REQUEST_GET_IMAGE_FROM_CAMERA: {
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
				if (bitmap != null) {
					if (shouldEdit) {
						// Saves the thumbnail to a file first, so the crop step receives a file
						// Uri and can use it directly.
						String filePath = PublicFunction
								.saveImage2SDCard(bitmap);
						handleData(Uri.fromFile(new File(filePath)), true);
					} else {
						onImageSelecteListener.onImageSelected(bitmap);
					}
				}
			}
				break;
			case REQUEST_GET_IMAGE_CROP: {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					if (bitmap != null) {
						onImageSelecteListener.onImageSelected(bitmap);
					}
				}
			}
				break;

			default:
				break;
			}
		}
	}

	private void handleData(Intent data) {
		handleData(data.getData(), false);
	}

	/**
	 * If directly is true, uri is already a file Uri; otherwise the content Uri is turned into a
	 * path by PublicFunctions.getPicturePathByUrl and wrapped as a file Uri.
	 */
	private void handleData(Uri uri, boolean directly) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (directly) {
			intent.setDataAndType(uri, "image/*");
		} else {
			String picPath = PublicFunctions.getPicturePathByUrl(context, uri);
			intent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
		}
		intent.putExtra("crop", "true");
		// The 1:1 aspect ratio with 70x70 output, plus return-data, makes the crop result come
		// back as a bitmap in the "data" extra, which the REQUEST_GET_IMAGE_CROP case reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 70);
		intent.putExtra("outputY", 70);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		((Activity) context).startActivityForResult(intent,
				REQUEST_GET_IMAGE_CROP);
	}

	public void setOnImageSelecteListener(
			OnImageSelecteListener onImageSelecteListener) {
		this.onImageSelecteListener = onImageSelecteListener;
	}

	public interface OnImageSelecteListener {
		public void onImageSelected(Bitmap bitmap);
	}
}
