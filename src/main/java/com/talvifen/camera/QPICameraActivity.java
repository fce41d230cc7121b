/*
 * Shows a camera fragment full screen without a title bar and forwards touch gestures to it. When
 * the SD card is unavailable, onCreate shows a toast, finishes and returns early, so the fragment
 * and detectors are created only on the normal path. Each touch goes to both a tap detector and a
 * pinch-scale detector, whose callbacks call the fragment's onSingleTapUp and onScale.
 */
package com.talvifen.camera;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

public class QPICameraActivity extends FragmentActivity {
	private QPICameraFragment mCameraFragment;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	
	private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mCameraFragment.onScale(detector);
			// Returning false keeps the detector measuring from the span where the pinch began, so
			// each scale factor is the total since the pinch began and not the change since the
			// last callback.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!PublicFunctions.isSdcardAvailable()) {
			Toast.makeText(this, R.string.sdcard_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_qpi_media);
		findViewById(R.id.view_bottom).setVisibility(View.GONE);
		mCameraFragment = new QPICameraFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.media_container, mCameraFragment);
		transaction.commit();
		mGestureDetector = new GestureDetector(this,new MyOnGestureListener());
		mScaleGestureDetector = new ScaleGestureDetector(this, mScaleGestureListener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture's events coming to this activity.
		return true;
	}
	
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mCameraFragment.onSingleTapUp(e);
			return false;
		}
		
	}
}
