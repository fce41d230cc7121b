/*
 * Hosts the photo and voice capture fragments in one container and swaps them with fragment
 * replace transactions, while video runs as a separate activity whose OK result is passed straight
 * back to this screen's caller. Touch events reach the activity first: pinch gestures and
 * single-finger lifts are forwarded to the camera fragment while it is visible, and the back key
 * goes to the recorder fragment while it is visible. The SD card check in onCreate ends the screen
 * before any layout or fragment exists.
 */
package com.talvifen.camera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

/**
 * Adds an attachment: photo (QPICameraFragment), video (VideoActviity) or voice
 * (MediaRecorderFragment), chosen by the tabs at the bottom; "hideVideo" / "hideVoice" extras
 * leave those tabs out. The chosen part sets the result the caller reads ("fileType" 274 with
 * "PHOTOS_KEY", 275 or 277 with "mediapath").
 */
public class QPIMediaActivity extends android.support.v4.app.FragmentActivity {

	private static final int REQUEST_VIDEO = 275;

	private QPICameraFragment mCameraFragment;
	private MediaRecorderFragment mRecorderFragment;
	private ScaleGestureDetector mScaleGestureDetector;
	private TextView mPhotoTab;
	private TextView mVideoTab;
	private TextView mVoiceTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The check runs before setContentView, so when it fails the screen finishes without a
		// layout, tabs or fragments, and the return keeps the rest of onCreate from touching views
		// that were never inflated.
		if (!PublicFunctions.isSdcardAvailable()) {
			Toast.makeText(this, R.string.sdcard_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_qpi_media);
		Intent intent = getIntent();
		boolean hideVideo = intent.getBooleanExtra("hideVideo", false);
		boolean hideVoice = intent.getBooleanExtra("hideVoice", false);

		View bottom = findViewById(R.id.view_bottom);
		mPhotoTab = (TextView) findViewById(R.id.tab_photo);
		mVideoTab = (TextView) findViewById(R.id.tab_video);
		mVoiceTab = (TextView) findViewById(R.id.tab_voice);
		mPhotoTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoto();
			}
		});
		mVideoTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Video is not a fragment here; the recorder activity is started for a result, and
				// onActivityResult decides whether this screen ends with it.
				startActivityForResult(new Intent(QPIMediaActivity.this, VideoActviity.class), REQUEST_VIDEO);
			}
		});
		mVoiceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVoice();
			}
		});
		mVideoTab.setVisibility(hideVideo ? View.GONE : View.VISIBLE);
		mVoiceTab.setVisibility(hideVoice ? View.GONE : View.VISIBLE);
		// With only the photo part left there is nothing to choose.
		bottom.setVisibility(hideVideo && hideVoice ? View.GONE : View.VISIBLE);

		// onScale returns false, so the detector treats no event as handled and keeps measuring
		// the scale factor from the gesture's start rather than from the previous step.
		mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (mCameraFragment != null && mCameraFragment.isVisible()) {
					mCameraFragment.onScale(detector);
				}
				return false;
			}
		});
		showPhoto();
	}

	private void showPhoto() {
		// Each fragment is created once and reused, so switching tabs back and forth puts the same
		// instance into the container again.
		if (mCameraFragment == null) {
			mCameraFragment = new QPICameraFragment();
		}
		show(mCameraFragment);
		mPhotoTab.setTextColor(Color.BLUE);
		mVoiceTab.setTextColor(Color.GRAY);
	}

	private void showVoice() {
		if (mRecorderFragment == null) {
			mRecorderFragment = new MediaRecorderFragment();
		}
		show(mRecorderFragment);
		mPhotoTab.setTextColor(Color.GRAY);
		mVoiceTab.setTextColor(Color.BLUE);
	}

	/**
	 * Replace removes whichever fragment is in media_container, so only one part shows at a time,
	 * which the isVisible checks in touch and key handling rely on; commitAllowingStateLoss lets a
	 * click after state saving still commit instead of throwing.
	 */
	private void show(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.media_container, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is still null when onCreate stopped at the card check.
		if (mScaleGestureDetector != null) {
			mScaleGestureDetector.onTouchEvent(ev);
		}
		// Any gesture ending with one finger up, a drag included, reaches the camera fragment as a
		// tap; the event still goes on to super so the fragment's views receive it too.
		if (ev.getAction() == MotionEvent.ACTION_UP && ev.getPointerCount() == 1 && mCameraFragment != null
				&& mCameraFragment.isVisible()) {
			mCameraFragment.onSingleTapUp(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to the recorder fragment only while it shows, and its return value
		// decides whether back is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && mRecorderFragment != null && mRecorderFragment.isVisible()) {
			return mRecorderFragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A recorded video is the result of this screen too.
		if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
