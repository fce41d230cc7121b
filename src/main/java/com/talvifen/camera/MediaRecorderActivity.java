/*
 * Audio recording screen. onCreate keeps the screen on, hides the bottom bar, and adds a
 * MediaRecorderFragment to the media container, which then receives every key press.
 * AudioListerner holds a start and stop flow that records microphone audio as AMR narrow-band into
 * a file under QPIConstants.FILE_DIR named after the current time. isStart records whether the
 * recorder is running, so that stop and finish only stop a recorder that actually started.
 */
package com.talvifen.camera;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.talvifen.equipment.R;
import com.talvifen.util.QPIConstants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：音频录制activity
 */
public class MediaRecorderActivity extends FragmentActivity {
	
	private View button_start;
	private View button_stop;
	private View button_exit;
	private Chronometer timer;
	private MediaRecorder recorder = null;
	private View use = null;
	private View back = null;
	private String path;
	private MediaRecorderFragment mRecorderFragment;
	/**
	 * True only between a successful start and a stop. MediaRecorder.stop throws
	 * IllegalStateException when the recorder was not started.
	 */
	private boolean isStart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_qpi_media);
		
		findViewById(R.id.view_bottom).setVisibility(View.GONE);
		
		mRecorderFragment = new MediaRecorderFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.media_container, mRecorderFragment);
		ft.commit();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Stops and releases a recording still running when the activity finishes, so the output
		// file is closed.
		if (recorder != null && isStart) {
			recorder.stop();
			recorder.release();
			isStart = false;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All key handling, including back, is delegated; the fragment's return value decides
		// whether the event is consumed.
		return mRecorderFragment.onKeyDown(keyCode, event);
	}

	class AudioListerner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == button_start) {
				button_start.setVisibility(View.GONE);
				button_stop.setVisibility(View.VISIBLE);
				button_exit.setVisibility(View.VISIBLE);
				use.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
				// The chronometer base is reset to now before start, so it counts from zero.
				timer.setBase(SystemClock.elapsedRealtime());
				timer.start();
				initializeAudio();
			}

			if (v == button_stop) {
				if (recorder != null && isStart) {
					if (null != recorder) {
						recorder.stop();
						recorder.release();
						isStart = false;
					}
				}
				button_start.setVisibility(View.GONE);
				button_stop.setVisibility(View.GONE);
				button_exit.setVisibility(View.GONE);
				use.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
				timer.stop();
				// Resetting the base after stop makes the display read zero again.
				timer.setBase(SystemClock.elapsedRealtime());
			}
		}

		private void initializeAudio() {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// Format and encoder are set after the audio source and before the output file, the
			// order MediaRecorder requires.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 创建文件夹
			File file = new File(QPIConstants.FILE_DIR);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
			// Names have one-second resolution, so two recordings started in the same second get
			// the same path.
			SimpleDateFormat simple = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String date = simple.format(new Date());

			// 带路径文件名
			path = QPIConstants.FILE_DIR + "/" + date + ".amr";
			recorder.setOutputFile(path);
			try {
				recorder.prepare();
				recorder.start();
				isStart = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
