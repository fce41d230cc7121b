package com.talvifen.camera.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the QR scanner: opens it onto the preview surface, hands preview frames and
 * auto-focus results to a Handler, and knows the framing rectangle the view finder shows and
 * the decoder reads. One instance, set up by init and reached by get.
 */
public final class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 720;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;
	private Point previewSize;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the back camera and shows its preview on the holder.
	 *
	 * @throws IOException when the camera cannot be opened or the surface not used
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			if (size != null) {
				previewSize = new Point(size.width, size.height);
			}
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent to handler as message what, with the frame bytes as obj
	 * and its width and height as arg1 and arg2.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					if (handler != null) {
						Camera.Size size = cam.getParameters().getPreviewSize();
						handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * When the focus pass ends, handler gets message what with the success as obj.
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						if (handler != null) {
							handler.obtainMessage(what, success).sendToTarget();
						}
					}
				});
			} catch (RuntimeException e) {
				// Cameras without auto focus throw here; scanning goes on without it.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The centred square, in screen pixels, where codes are looked for: 5/8 of the shorter
	 * screen side, kept between 240 and 720 pixels.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle in preview-frame coordinates (the preview is landscape, the screen
	 * portrait).
	 */
	public Rect getFramingRectInPreview(int frameWidth, int frameHeight) {
		Rect rect = new Rect(getFramingRect());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Rect result = new Rect();
		result.left = rect.top * frameWidth / screenHeight;
		result.right = rect.bottom * frameWidth / screenHeight;
		result.top = rect.left * frameHeight / screenWidth;
		result.bottom = rect.right * frameHeight / screenWidth;
		result.intersect(0, 0, frameWidth, frameHeight);
		return result;
	}
}
