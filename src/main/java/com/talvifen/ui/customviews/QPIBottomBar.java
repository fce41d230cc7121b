/*
 * Builds the bottom action bar of a work-order screen, where six child views found by id act as
 * buttons that share one click listener. That listener checks which child was tapped and launches
 * the matching camera, video, audio-recording, pending-task or standard screen through the host
 * activity's startActivityForResult, so each result returns to that activity under one of the
 * request codes declared here. A tap on the sign button is handed to a SignClickListener instead.
 * Callers supply the action, order code, submit time and company-task flag through setters, and
 * the listener reads them only at click time. The bar's context must be an Activity, because it is
 * cast to one on every click.
 */
package com.talvifen.ui.customviews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talvifen.camera.MediaRecorderActivity;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.camera.VideoActviity;
import com.talvifen.equipment.R;
import com.talvifen.model.Action;
import com.talvifen.ui.QPIPendingTaskActivity;
import com.talvifen.ui.QPIStandardActivity;
import com.talvifen.util.PublicFunctions;

import java.util.Date;

/**
 * 工单主界面底部操作栏
 * 
 * 
 */
public class QPIBottomBar extends LinearLayout {

	/**
	 * 页面请求码
	 */
	public static final int REQUEST_SCAN = 265;
	public static final int REQUEST_OTHER = 272;
	public static final int REQUEST_CAMERA = 275;
	public static final int REQUEST_PHOTO = 274;
	public static final int REQUEST_PICK = 281;
	public static final int REQUEST_TO_DO_TASK = 279;
	public static final int REQUEST_QPI = 278;
	public static final int REQUEST_MEGAPHONE = 277;
	public static final int REQUEST_SIGN = 280;
	private View photographLayout, videoLayout, recordingLayout,
			toDoTaskLayout, qpiLayout, signLayout;
	/**
	 * Extra key that tells the camera screen what kind of file to produce.
	 */
	public static final String FILE_TYPE = "fileType";
	/**
	 * Extra key under which the submit time is sent to the pending-task screen.
	 */
	public static final String TASK_DETAIL_SUBMIT_TIME = "TASK_DETAIL_SUBMIT_TIME";
	/**
	 * Stays null until setDetailSubmitTime sets it or the first to-do-task tap fills it. Once it
	 * holds a value, it is kept for later taps.
	 */
	private String detailSubmitTime = null;
	private Action mAction;
	private SignClickListener mSignClickListener = null;
	/** 工单编号 */
	private String mRepairOrderCode;
	/**
	 * When true, a tap on the QPI button launches nothing.
	 */
	private boolean isCompanyTask = false;

	public QPIBottomBar(Context context) {
		super(context);
		photographLayout = null;
		videoLayout = null;
		recordingLayout = null;
		qpiLayout = null;
		signLayout = null;
	}

	public QPIBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public QPIBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAction(Action action) {
		this.mAction = action;
	}
	
	public void setRepairOrderCode(String repairOrderCode) {
		this.mRepairOrderCode = repairOrderCode;
	}

	/**
	 * All six children share this listener, which tells them apart by reference. It can only match
	 * a tap after onLayout has stored the views in the fields.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// This cast requires the bar to sit inside an Activity. Any other context type throws
			// ClassCastException here.
			final Activity activity = (Activity) getContext();
			if (v == photographLayout) {
				// The camera-or-gallery choice appears only when the action has been received or
				// completed, meaning either flag equals 1. A null action, or one with neither flag
				// set, goes straight to the camera.
				if (mAction != null
						&& (mAction.getIsRecieve() == 1 || mAction
								.getIsComplete() == 1)) {
					String[] items = { "拍照", "从手机中选取照片" };
					new AlertDialog.Builder(getContext())
							.setSingleChoiceItems(items, -1,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// which is the index into items: 0 opens the in-app
											// camera with the order code, and 1 opens the system
											// picker for any image type.
											switch (which) {
											case 0:
												Intent i = new Intent(
														getContext(),
														QPICameraActivity.class);
												i.putExtra(
														"IS_VIDEO",
														false);
												i.putExtra(
														"repairOrderCode",
														mRepairOrderCode);
												activity.startActivityForResult(
														i, REQUEST_PHOTO);
												break;
											case 1:
												Intent intent = new Intent(
														Intent.ACTION_GET_CONTENT);
												intent.setType("image/*");
												activity.startActivityForResult(
														intent, REQUEST_PICK);
												break;
											}

										}
									}).show();
				} else {
					Intent i = new Intent(getContext(),
							QPICameraActivity.class);
					i.putExtra("IS_VIDEO", false);
					i.putExtra("repairOrderCode", mRepairOrderCode);
					activity.startActivityForResult(i, REQUEST_PHOTO);
				}
			} else if (v == videoLayout) {
				Intent i = new Intent();
				i.setClass(activity, VideoActviity.class);
				activity.startActivityForResult(i, REQUEST_CAMERA);
			} else if (v == recordingLayout) {
				Intent i = new Intent();
				i.setClass(activity, MediaRecorderActivity.class);
				activity.startActivityForResult(i, REQUEST_MEGAPHONE);
			} else if (v == toDoTaskLayout) {
				final Intent i = new Intent(activity, QPIPendingTaskActivity.class);
				i.putExtra("QPI ACTIVITY TYPE EXTRA NAME", 255);
				// Fills the submit time once, using the current time formatted as yyyy-MM-dd
				// HH:mm:ss. A value already held, from an earlier tap or from setDetailSubmitTime,
				// is sent unchanged.
				if (PublicFunctions.isStringNullOrEmpty(detailSubmitTime)) {
					Date now = new Date();
					detailSubmitTime = PublicFunctions.milMillis2String(
							now.getTime(), "yyyy-MM-dd HH:mm:ss");
				}
				i.putExtra(TASK_DETAIL_SUBMIT_TIME, detailSubmitTime);
				activity.startActivityForResult(i, REQUEST_TO_DO_TASK);
			} else if (v == qpiLayout) {
				// For a company task i stays null, so the check below skips the launch.
				Intent i = null;
				if (!isCompanyTask) {
					i = new Intent(activity, QPIStandardActivity.class);
				}
				if (i != null) {
					i.putExtra("QPI ACTIVITY TYPE EXTRA NAME", 253);
					activity.startActivityForResult(i, REQUEST_QPI);
				}
			} else if (v == signLayout && mSignClickListener != null) {
				// 点击签字按钮
				mSignClickListener.handleSignClick();
			}
		}
	};

	/**
	 * Runs on every layout pass, so the lookups and listener assignments repeat each time. Each id
	 * must exist in the inflated layout, or the setClickable call on it throws
	 * NullPointerException.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		photographLayout = findViewById(R.id.photographLayout);
		photographLayout.setClickable(true);
		photographLayout.setOnClickListener(listener);
		videoLayout = findViewById(R.id.videoLayout);
		videoLayout.setClickable(true);
		videoLayout.setOnClickListener(listener);
		recordingLayout = findViewById(R.id.recordingLayout);
		recordingLayout.setClickable(true);
		recordingLayout.setOnClickListener(listener);
		toDoTaskLayout = findViewById(R.id.toDoTaskLayout);
		toDoTaskLayout.setClickable(true);
		toDoTaskLayout.setOnClickListener(listener);
		qpiLayout = findViewById(R.id.qpiLayout);
		qpiLayout.setClickable(true);
		qpiLayout.setOnClickListener(listener);
		signLayout = findViewById(R.id.signLayout);
		signLayout.setClickable(true);
		signLayout.setOnClickListener(listener);
	}

	/**
	 * Safe to call before the first layout, because the view is looked up on demand. Hiding uses
	 * GONE, so the other buttons take over its space.
	 */
	public void showOrHideToDoTaskLayout(boolean isShow) {
		if (toDoTaskLayout == null) {
			toDoTaskLayout = findViewById(R.id.toDoTaskLayout);
		}
		if (isShow) {
			toDoTaskLayout.setVisibility(View.VISIBLE);
		} else {
			toDoTaskLayout.setVisibility(View.GONE);
		}
	}

	public void showOrHideQpiLayout(boolean isShow) {
		if (qpiLayout == null) {
			qpiLayout = findViewById(R.id.qpiLayout);
		}
		if (isShow) {
			qpiLayout.setVisibility(View.VISIBLE);
		} else {
			qpiLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置拍照按钮可见型
	 * @param visibility {@link View#GONE}, {@link View#INVISIBLE}, {@link View#VISIBLE}
	 */
	public void setPhotoGraphVisible(int visibility) {
		if (null == photographLayout) {
			photographLayout = findViewById(R.id.photographLayout);
		}
		// Any value other than VISIBLE, GONE or INVISIBLE is ignored, and the current visibility
		// stays as it is.
		if (View.VISIBLE == visibility || View.GONE == visibility || View.INVISIBLE == visibility) {
			photographLayout.setVisibility(visibility);
		}
	}

	/**
	 * 设置拍摄按钮可见性
	 * @param visibility {@link View#GONE}, {@link View#INVISIBLE}, {@link View#VISIBLE}
	 */
	public void setVideoVisible(int visibility) {
		if (null == videoLayout) {
			videoLayout = findViewById(R.id.videoLayout);
		}
		// Uses the same three-value filter as setPhotoGraphVisible.
		if (View.VISIBLE == visibility || View.GONE == visibility || View.INVISIBLE == visibility) {
			videoLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置录音按钮可见性
	 * @param visibility {@link View#GONE}, {@link View#INVISIBLE}, {@link View#VISIBLE}
	 */
	public void setRecordVisible(int visibility) {
		if (null == recordingLayout) {
			recordingLayout = findViewById(R.id.recordingLayout);
		}
		if (View.VISIBLE == visibility || View.GONE == visibility || View.INVISIBLE == visibility) {
			recordingLayout.setVisibility(visibility);
		}
	}

	/**
	 * 设置签字按钮可见性
	 * @param visibility {@link View#GONE}, {@link View#INVISIBLE}, {@link View#VISIBLE}
	 */
	public void setSignVisible(int visibility) {
		if (null == signLayout) {
			signLayout = findViewById(R.id.signLayout);
		}
		if (View.VISIBLE == visibility || View.GONE == visibility || View.INVISIBLE == visibility) {
			signLayout.setVisibility(visibility);
		}
	}

	/**
	 * 设置签字按钮点击事件处理器
	 * 
	 * @param signClickListener
	 *            处理签字按钮点击事件的处理器
	 */
	public void setSignClickListener(SignClickListener signClickListener) {
		this.mSignClickListener = signClickListener;
	}

	/**
	 * The host implements this to handle sign taps. If none is set, a sign tap does nothing.
	 */
	public interface SignClickListener {
		/**
		 * 签字按钮点击事件
		 */
		public void handleSignClick();
	}

	public String getDetailSubmitTime() {
		return detailSubmitTime;
	}

	/**
	 * Setting a non-empty value here stops the next to-do-task tap from stamping the current time.
	 */
	public void setDetailSubmitTime(String detailSubmitTime) {
		this.detailSubmitTime = detailSubmitTime;
	}

	public boolean isCompanyTask() {
		return isCompanyTask;
	}

	/**
	 * Read at click time, so a change applies from the next QPI tap.
	 */
	public void setIsCompanyTask(boolean isCompanyTask) {
		this.isCompanyTask = isCompanyTask;
	}
}
