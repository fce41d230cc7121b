/*
 * Records microphone audio to a timestamped AMR file and hands its path back to the hosting
 * activity. onCreateView sets up the views and then asks for the microphone permission group,
 * asking again after an ordinary denial. The start button toggles between starting a MediaRecorder
 * and stopping it. After a stop, the use view returns the path as an OK result, while the exit
 * button discards the take or closes the activity. The recorder, its running flag isStart and the
 * file path are shared fields; finish, onDestroy and the stop branch each stop and release the
 * recorder only when isStart is set.
 */
package com.talvifen.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.ui.OnInitializeListener;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.selnedor.utility.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaRecorderFragment extends Fragment{
	private ImageView button_exit;
	private ImageView button_start;
	private MediaRecorder recorder;
	private Chronometer timer;
	/**
	 * isStart is true only from a successful recorder start until the next stop and release.
	 * isRecorded marks that a take exists or is under way, from the first tap until it is
	 * discarded or fails to start.
	 */
	private boolean isStart=false;
	private boolean isRecorded = false;
	private String path;
	private View use;
	private TextView mStatusText;
	private Context mContext;
	/**
	 * Set true by onGranted and false on every denial path.
	 */
	private boolean isGranted = false;
	private OnInitializeListener mInitializeListener;


	/**
	 * Must be set before the view is created, because init calls onFinished while it builds the
	 * view.
	 */
	public void setOnInitializeListener(OnInitializeListener initializeListener){
		mInitializeListener = initializeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mediarecorder_new_a, null);
		init(view);
		// The request comes after init because the rationale and denial handlers cast mContext,
		// which init assigns, to the activity.
		doPermission();
		
		return view;
	}
	
	private void doPermission() {
		PermissionUtils.permission("android.permission-group.MICROPHONE")
		.rationale(new PermissionUtils.OnRationaleListener() {
			@Override
			public void rationale(final PermissionUtils utils, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
				DialogHelper.showRationaleDialog(utils, shouldRequest, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity)mContext).finish();
					}
				});
			}
		}).callback( new PermissionUtils.FullCallback() {
			@Override
			public void onGranted(List<String> permissionsGranted) {
				Log.d("onGranted:" + permissionsGranted.toString());
				isGranted = true;
			}

			@Override
			public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
				Log.d("onDenied:" + "permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
				// A permanent denial cannot be prompted again, so a settings dialog lists both
				// kinds of denied permission. An ordinary denial requests again at once, so the
				// prompt repeats until the user grants or denies forever.
				if (!permissionsDeniedForever.isEmpty()) {
					List<String> allDenied = new ArrayList<String>();
					allDenied.addAll(permissionsDeniedForever);
					allDenied.addAll(permissionsDenied);
					DialogHelper.showOpenAppSettingDialog(allDenied, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							isGranted = false;
							// A dismissal that follows the cancel click, which closes the
							// activity, must not prompt again. Any other dismissal restarts the
							// request.
							if (isCancel){
								return;
							}else {
								doPermission();
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isCancel = true;
							((Activity)mContext).finish();
						}
					});
				} else {
					isGranted = false;
					doPermission();
				}
			}

			// Belongs to the callback object, so the dismiss and click listeners of its settings
			// dialog share it.
			private boolean isCancel;
		}).request();
	}

	private void init(View view) {
		// getActivity returns the host only once the fragment is attached, which holds during
		// onCreateView.
		mContext = getActivity();
		if(mInitializeListener != null){
			mInitializeListener.onFinished();
		}
		button_start=(ImageView)view.findViewById(R.id.start);
		button_exit=(ImageView)view.findViewById(R.id.exit);
		timer=(Chronometer)view.findViewById(R.id.recodertext);
		mStatusText=(TextView)view.findViewById(R.id.textView1);
		button_start.setImageResource(R.drawable.voice_start_before);
		button_start.setOnClickListener(new AudioListerner());
		mStatusText.setVisibility(View.GONE);
		button_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A finished take is discarded only when the status text no longer reads the
				// recording-in-progress string. The view goes back to its initial look and the
				// file at path is deleted. Otherwise, including while recording, exit closes the
				// activity.
				if(isRecorded&&!mContext.getString(R.string.recording_doing).equals(mStatusText.getText().toString())){
					isRecorded = false;
					use.setVisibility(View.GONE);
					button_start.setImageResource(R.drawable.voice_start_before);
					button_exit.setImageResource(R.drawable.camera_exit_selector);
					mStatusText.setText(R.string.recording_end);
					mStatusText.setVisibility(View.GONE);
					// Setting the base to now makes the chronometer show zero again.
					timer.setBase(SystemClock.elapsedRealtime());
					File file=new File(path);
					file.delete();
				}else{
					finish();
				}
			}
		});
		use = view.findViewById(R.id.use);
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons are disabled so no further tap can start a new take or delete this
				// file while the activity closes.
				button_start.setEnabled(false);
				button_exit.setEnabled(false);
				use.setVisibility(View.GONE);
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("mediapath", path);
				data.putExtras(bundle);
				// The path travels under the key mediapath, together with the fixed fileType value
				// 277.
				data.putExtra("fileType", 277);
				((Activity)mContext).setResult(Activity.RESULT_OK,data);
				finish();
			}
		});
		use.setVisibility(View.GONE);
		view.findViewById(R.id.view_use).setVisibility(View.VISIBLE);
		view.findViewById(R.id.use_count).setVisibility(View.INVISIBLE);
	}

	/**
	 * The activity is closed first, then a running recorder is stopped and released. stop can
	 * throw RuntimeException, so it is caught and release still runs.
	 */
	public void finish(){
		((Activity)mContext).finish();
		if(recorder!=null&&isStart){
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			isStart = false;
		}
	}

	/**
	 * Home, star, sym and call keys are consumed and do nothing. Back acts like the exit button,
	 * so it discards a finished take before it closes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_STAR:
			case KeyEvent.KEYCODE_SYM:
				return true;
			case KeyEvent.KEYCODE_BACK:
				if(button_exit!=null){
					button_exit.performClick();
				}
				return true;
			case KeyEvent.KEYCODE_CALL:
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(recorder!=null&&isStart){
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			isStart = false;
		}
	}

	class AudioListerner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v==button_start){
				// The start button toggles. The first tap starts recording and the second stops
				// it. isRecorded is reset if the recorder fails to start.
				if(!isRecorded){
					isRecorded = true;
					mStatusText.setText(R.string.recording_doing);
					mStatusText.setVisibility(View.VISIBLE);
					button_start.setImageResource(R.drawable.voice_start_doing);
					timer.setBase(SystemClock.elapsedRealtime());
					timer.start();
					initializeAudio();
				}else{
					if(recorder!=null&&isStart&&recorder!=null){
						try {
							recorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						recorder.release();
						isStart = false;
					}
					// The use view appears and exit switches to a delete icon, which matches the
					// discard branch of the exit handler.
					use.setVisibility(View.VISIBLE);
					button_exit.setImageResource(R.drawable.camera_delete_selector);
					button_start.setImageResource(R.drawable.voice_start_after);
					mStatusText.setText(R.string.recording_end);
					timer.stop();
				}
			}
		}

		/**
		 * A fresh recorder is built for each take. Source, output format and encoder are set in
		 * this order before setOutputFile and prepare, as MediaRecorder requires.
		 */
		private void initializeAudio() {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			File file=new File(QPIConstants.FILE_DIR);
			if(!file.isDirectory()){
				file.mkdirs();
			}
			// The name has one-second resolution, so two starts within the same second produce the
			// same path.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String fileName = dateFormat.format(new Date());
			path=QPIConstants.FILE_DIR+"/"+fileName+".amr";
			recorder.setOutputFile(path);

			try {
				recorder.prepare();//准备
				recorder.start();//开始录音
				isStart=true;
			} catch (RuntimeException e) {
				onStartFailed(e);
			} catch (IOException e) {
				onStartFailed(e);
			}
		}

		/**
		 * Undoes the start tap: it releases and nulls the recorder, clears isRecorded so the next
		 * tap starts again, resets the chronometer to zero and restores the idle button image.
		 */
		private void onStartFailed(Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			isRecorded = false;
			timer.stop();
			timer.setBase(SystemClock.elapsedRealtime());
			mStatusText.setVisibility(View.GONE);
			button_start.setImageResource(R.drawable.voice_start_before);
		}
	}

}
