package com.talvifen.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The photo part of the media screens: a camera preview, a shutter that saves each picture as
 * a JPEG under QPIConstants.FILE_DIR, and "use" that returns the pictures taken to the caller
 * (RESULT_OK, "fileType" 274, the paths in "PHOTOS_KEY", "isFromCamera" true). A tap focuses,
 * a pinch zooms. Each picture is stamped with the time and the place: the "logo" preference
 * (apartment and room, set by the problem screens), the activity's "locationName" and
 * "repairOrderCode" extras; the same text is shown over the preview.
 */
public class QPICameraFragment extends Fragment implements SurfaceHolder.Callback {

	public static final int FILE_TYPE_PHOTO = 274;

	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private TextView mStatusText;
	private ImageView button_exit;
	private ImageView button_start;
	private View use;
	private TextView mCountText;
	private final ArrayList<String> mPhotoPaths = new ArrayList<String>();
	private boolean mTakingPicture;
	private String mStampText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_new_a, container, false);
		mSurfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);
		mStatusText = (TextView) view.findViewById(R.id.textView1);
		button_exit = (ImageView) view.findViewById(R.id.exit);
		button_start = (ImageView) view.findViewById(R.id.start);
		mCountText = (TextView) view.findViewById(R.id.use_count);
		use = view.findViewById(R.id.use);

		mStampText = buildStampText();
		mStatusText.setText(mStampText);
		mStatusText.setVisibility(mStampText.length() > 0 ? View.VISIBLE : View.GONE);
		button_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		button_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				usePhotos();
			}
		});
		updateCount();
		return view;
	}

	/** The place lines stamped on the pictures; empty when nothing is known. */
	private String buildStampText() {
		Intent intent = getActivity().getIntent();
		StringBuilder sb = new StringBuilder();
		appendLine(sb, QPIApplication.getString("logo", ""));
		appendLine(sb, intent.getStringExtra("locationName"));
		appendLine(sb, intent.getStringExtra("repairOrderCode"));
		return sb.toString();
	}

	private static void appendLine(StringBuilder sb, String text) {
		if (text != null && text.trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(text.trim());
		}
	}

	private void updateCount() {
		mCountText.setText(String.valueOf(mPhotoPaths.size()));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (IOException e) {
			releaseCamera();
		} catch (RuntimeException e) {
			// No camera or it is in use: the screen stays, without a preview.
			releaseCamera();
			Toast.makeText(getActivity(), R.string.camera_cannot_open, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (RuntimeException e) {
				// already stopped
			}
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onDestroyView() {
		releaseCamera();
		super.onDestroyView();
	}

	private void takePicture() {
		if (mCamera == null || mTakingPicture) {
			return;
		}
		mTakingPicture = true;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				mTakingPicture = false;
				String path = savePhoto(data);
				if (path != null) {
					mPhotoPaths.add(path);
					updateCount();
				}
				try {
					camera.startPreview();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Writes the JPEG bytes to FILE_DIR/yyyyMMdd_HHmmss_SSS.jpg; null when that fails. */
	private String savePhoto(byte[] data) {
		File dir = new File(QPIConstants.FILE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap stamped = stamp(data);
			if (stamped != null) {
				stamped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				stamped.recycle();
			} else {
				out.write(data);
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The picture with the time and the place lines written in its lower left corner; null
	 * when the bytes cannot be decoded (the picture is then saved as taken).
	 */
	private Bitmap stamp(byte[] data) {
		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (decoded == null) {
			return null;
		}
		Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
		decoded.recycle();
		if (bitmap == null) {
			return null;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		String[] lines = (mStampText.length() > 0 ? time + "\n" + mStampText : time).split("\n");
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		float textSize = Math.max(16f, bitmap.getWidth() / 30f);
		paint.setTextSize(textSize);
		float y = bitmap.getHeight() - textSize * lines.length;
		for (String line : lines) {
			canvas.drawText(line, textSize / 2, y, paint);
			y += textSize * 1.2f;
		}
		return bitmap;
	}

	private void usePhotos() {
		Activity activity = getActivity();
		if (mPhotoPaths.isEmpty()) {
			Toast.makeText(activity, R.string.camera_take_first, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("fileType", FILE_TYPE_PHOTO);
		data.putStringArrayListExtra("PHOTOS_KEY", mPhotoPaths);
		data.putExtra("isFromCamera", true);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	/** A tap on the preview focuses once. */
	public void onSingleTapUp(MotionEvent e) {
		if (mCamera != null) {
			try {
				mCamera.autoFocus(null);
			} catch (RuntimeException ex) {
				// camera without auto focus
			}
		}
	}

	/** A pinch zooms in or out by the gesture's scale factor. */
	public void onScale(ScaleGestureDetector detector) {
		if (mCamera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			if (!parameters.isZoomSupported()) {
				return;
			}
			int zoom = parameters.getZoom();
			if (detector.getScaleFactor() > 1f) {
				zoom = Math.min(parameters.getMaxZoom(), zoom + 1);
			} else if (detector.getScaleFactor() < 1f) {
				zoom = Math.max(0, zoom - 1);
			}
			parameters.setZoom(zoom);
			mCamera.setParameters(parameters);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
