package com.talvifen.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a video with the back camera into QPIConstants.FILE_DIR (yyyyMMdd_HHmmss.mp4). The
 * first tap on record starts, the second stops; "use" returns RESULT_OK with "fileType" 275
 * and the file in "mediapath".
 */
public class VideoActviity extends Activity implements SurfaceHolder.Callback {

	public static final int FILE_TYPE_VIDEO = 275;

	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private boolean mRecording;
	private String mPath;
	private Button mRecordButton;
	private Button mUseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(this);
		mSurfaceView.getHolder().addCallback(this);
		root.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		bar.setBackgroundColor(0x80000000);
		Button exit = new Button(this);
		exit.setText("取消");
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
				if (mPath != null) {
					new File(mPath).delete();
				}
				finish();
			}
		});
		mRecordButton = new Button(this);
		mRecordButton.setText("录像");
		mRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
		mUseButton = new Button(this);
		mUseButton.setText("使用");
		mUseButton.setVisibility(View.GONE);
		mUseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("fileType", FILE_TYPE_VIDEO);
				data.putExtra("mediapath", mPath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		bar.addView(exit);
		bar.addView(mRecordButton);
		bar.addView(mUseButton);
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	private void startRecording() {
		if (mCamera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = new File(QPIConstants.FILE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		mPath = QPIConstants.FILE_DIR + "/"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
		try {
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setOutputFile(mPath);
			mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
			mRecording = true;
			mRecordButton.setText("停止");
			mUseButton.setVisibility(View.GONE);
		} catch (IOException e) {
			releaseRecorder();
		} catch (RuntimeException e) {
			releaseRecorder();
			Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		try {
			mRecorder.stop();
			mUseButton.setVisibility(View.VISIBLE);
		} catch (RuntimeException e) {
			// stopped too soon after starting: nothing was written
			mPath = null;
		}
		releaseRecorder();
		mRecordButton.setText("录像");
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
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
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRecording();
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
	}
}
