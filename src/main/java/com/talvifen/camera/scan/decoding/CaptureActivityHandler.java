package com.talvifen.camera.scan.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.camera.scan.CameraManager;
import com.talvifen.equipment.R;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scanning for CaptureActivity: keeps the camera focusing, sends preview frames to a
 * decoding thread (zxing) and hands a found code to CaptureActivity.handleDecode. A code can
 * also be handed in directly by sending DECODE_SUCCEEDED with the Result as obj.
 */
public final class CaptureActivityHandler extends Handler {

	/** A frame was decoded; obj is the zxing Result. */
	public static final int DECODE_SUCCEEDED = 0x5c01;
	/** No code in the frame; the next one is requested. */
	public static final int DECODE_FAILED = 0x5c02;
	/** A preview frame for the decoding thread (obj bytes, arg1 width, arg2 height). */
	private static final int DECODE = 0x5c03;

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private final CaptureActivity activity;
	private final MultiFormatReader reader;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean autoFocusEnabled = true;
	private boolean running = true;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("scan-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};

		CameraManager manager = CameraManager.get();
		if (manager != null) {
			manager.startPreview();
		}
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.auto_focus) {
			// Focus again after a while, as long as auto focus stays on.
			if (autoFocusEnabled) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (running && autoFocusEnabled && CameraManager.get() != null) {
							CameraManager.get().requestAutoFocus(CaptureActivityHandler.this, R.id.auto_focus);
						}
					}
				}, AUTO_FOCUS_INTERVAL_MS);
			}
		} else if (message.what == DECODE_SUCCEEDED) {
			Bitmap barcode = message.getData() == null ? null
					: (Bitmap) message.getData().getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == DECODE_FAILED) {
			if (CameraManager.get() != null) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
		}
	}

	/**
	 * Turns the repeated focusing on or off; CaptureActivity turns it off before asking for a
	 * single focus pass on a tap.
	 */
	public void setAutoFocusEnabled(boolean enabled) {
		autoFocusEnabled = enabled;
	}

	/**
	 * Stops the preview and the decoding thread and drops the pending messages.
	 */
	public void quitSynchronously() {
		running = false;
		if (CameraManager.get() != null) {
			CameraManager.get().stopPreview();
		}
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreviewAndDecode() {
		CameraManager manager = CameraManager.get();
		if (manager != null) {
			manager.requestPreviewFrame(decodeHandler, DECODE);
			manager.requestAutoFocus(this, R.id.auto_focus);
		}
		activity.drawViewfinder();
	}

	/** On the decoding thread: looks for a code inside the framing rectangle of the frame. */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			Rect rect = CameraManager.get().getFramingRectInPreview(width, height);
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					rect.left, rect.top, rect.width(), rect.height(), false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			rawResult = reader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// no code in this frame
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			reader.reset();
		}
		if (rawResult != null) {
			obtainMessage(DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}
}
