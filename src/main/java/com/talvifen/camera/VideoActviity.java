/*
 * Ties the camera and MediaRecorder to the preview surface: surfaceCreated opens the camera and
 * starts preview, and surfaceDestroyed stops any recording and frees the camera, so a take can
 * start only while the surface exists. The start button toggles recording through mRecording;
 * stopping releases the recorder and relocks the camera so preview goes on. mPath holds the last
 * file written and is what exit deletes and use returns.
 */
package com.talvifen.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a video with the back camera into QPIConstants.FILE_DIR (yyyyMMdd_HHmmss.mp4). The
 * first tap on start starts, the second stops; "use" returns RESULT_OK with "fileType" 275
 * and the file in "mediapath".
 */
public class VideoActviity extends Activity implements SurfaceHolder.Callback {

	public static final int FILE_TYPE_VIDEO = 275;

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	/**
	 * True only between a successful start and the next stop; stopRecording returns early when
	 * false, so calling it twice or before any start does nothing.
	 */
	private boolean mRecording;
	/**
	 * Set only once recorder start succeeds and cleared when stop fails; a failed new start leaves
	 * the previous take's path in place.
	 */
	private String mPath;
	private TextView mStatusText;
	private ImageView button_exit;
	private ImageView button_start;
	private View use;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_new_a);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		mStatusText = (TextView) findViewById(R.id.textView1);
		button_exit = (ImageView) findViewById(R.id.exit);
		button_start = (ImageView) findViewById(R.id.start);
		use = findViewById(R.id.use);
		mSurfaceView.getHolder().addCallback(this);
		button_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording is stopped first so the file is closed before it is deleted.
				stopRecording();
				if (mPath != null) {
					new File(mPath).delete();
				}
				finish();
			}
		});
		button_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Use is hidden while recording and shown again only after a stop that succeeded.
				Intent data = new Intent();
				data.putExtra("fileType", FILE_TYPE_VIDEO);
				data.putExtra("mediapath", mPath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void startRecording() {
		if (mCamera == null) {
			Toast.makeText(this, R.string.camera_cannot_open, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(QPIConstants.FILE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		// The name has one-second resolution, so two takes started within the same second get the
		// same path.
		String path = QPIConstants.FILE_DIR + "/"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
		try {
			// Unlock hands the camera to the recorder and must come before setCamera; the setters
			// follow MediaRecorder's required order (sources, output format, encoders and file,
			// prepare, start), and a wrong order throws IllegalStateException, caught below as
			// RuntimeException.
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setOutputFile(path);
			// 90 matches the preview's setDisplayOrientation(90), so the file plays upright as
			// seen in portrait.
			mRecorder.setOrientationHint(90);
			mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
			mPath = path;
			mRecording = true;
			button_start.setImageResource(R.drawable.voice_start_doing);
			mStatusText.setText(R.string.video_recording_doing);
			use.setVisibility(View.GONE);
		} catch (IOException e) {
			// Any failure releases the recorder and relocks the camera so preview and a later
			// start still work; mRecording stays false.
			releaseRecorder();
			Toast.makeText(this, R.string.video_failed, Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			releaseRecorder();
			Toast.makeText(this, R.string.video_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		if (!mRecording) {
			return;
		}
		// Cleared before stop so a throw from stop cannot leave the flag set.
		mRecording = false;
		try {
			// Stop throws RuntimeException when no valid data was recorded; the path is then
			// dropped and use stays hidden.
			mRecorder.stop();
			use.setVisibility(View.VISIBLE);
		} catch (RuntimeException e) {
			// stopped too soon after starting: nothing was written
			mPath = null;
		}
		releaseRecorder();
		button_start.setImageResource(R.drawable.voice_start_before);
		mStatusText.setText("");
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			try {
				// Lock takes the camera back from the recorder; a failure is only logged.
				mCamera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Open returns the first back-facing camera, or null when there is none; any failure
			// leaves mCamera null, which startRecording reports with a toast.
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setDisplayOrientation(90);
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (IOException e) {
			releaseCamera();
		} catch (RuntimeException e) {
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Recording must end before the camera is released, since the recorder is using it.
		stopRecording();
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (RuntimeException e) {
				// A failing stopPreview is only logged so release still runs.
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
	}
}
