/*
 * A title-bar layout that looks up its child views by id, wires their clicks to the hosting
 * Activity, and moves a SlidingMenuView between screens. setupViews runs on every layout pass, and
 * in the three-argument constructor if children already exist, so listeners are re-attached each
 * time. The host must call setSlidingMenuView before the option button or any show/hide screen
 * method is used, because those dereference it without a check. getContext() is cast to Activity
 * throughout, so the bar must be inflated with an Activity context. handlePhotograph turns the
 * photo paths in a result Intent into files in the background, then opens QPITempRecordingActivity
 * with them.
 */
package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.ui.QPITempRecordingActivity;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.util.ArrayList;

public class TitleBar extends LinearLayout {
	/**
	 * Request codes passed to startActivityForResult, so the hosting Activity's onActivityResult
	 * can tell a camera result from a recording-task result.
	 */
	public static final int REQUEST_PHOTOGRAPH = 280;
	public static final int REQUEST_QPI_TEMP_TASK = 281;

	private Button btnShowMenu = null;
	private View btnCamera = null;

	private View btnOption = null;
	private View btnMessage = null;
	private Button btnLeft = null;
	private Button btnRight = null;
	private TextView tvTitle = null;

	private SlidingMenuView slidingMenuView = null;
	private ImageView mTitleImage = null;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Children are normally added after construction, so wiring is skipped when there are
		// none; setupViews would otherwise call setOnClickListener on a null lookup result.
		if (getChildCount() > 0) {
			setupViews();
		}
	}

	public void setSlidingMenuView(SlidingMenuView slidingMenuView) {
		this.slidingMenuView = slidingMenuView;
	}

	public SlidingMenuView getSlidingMenuView() {
		return slidingMenuView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Repeating the lookups and replacing the listeners on every layout is idempotent, and it
		// ensures the wiring happens once inflation has added the children.
		setupViews();
	}

	private void setupViews() {
		btnShowMenu = (Button) findViewById(R.id.btnShowMenu);
		btnShowMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleBar.this.onBtnShowMenuClicked(v);
			}
		});

		btnCamera = findViewById(R.id.btnCreateNewQPi);
		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleBar.this.onBtnCameraClicked(v);
			}
		});
		btnCamera.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// A long press opens the recording activity directly with no attachments;
				// returning true consumes the event so the short-click handler does not also run.
				Activity activity = (Activity) getContext();
				Intent intent = new Intent(activity, QPITempRecordingActivity.class);
				activity.startActivityForResult(intent, TitleBar.REQUEST_QPI_TEMP_TASK);
				return true;
			}
		});

		btnMessage = findViewById(R.id.btnMessage);

		btnOption = findViewById(R.id.btnOption);
		btnOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleBar.this.onBtnOptionClicked(v);
			}
		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);

		mTitleImage = (ImageView) findViewById(R.id.titleImage);
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// Event handler
	//
	// /////////////////////////////////////////////////////////////////////////
	private void onBtnShowMenuClicked(View sender) {
		Activity activity = (Activity) getContext();
		// The menu button closes the hosting Activity rather than opening a menu.
		activity.finish();
	}

	private void onBtnCameraClicked(View v) {
		Activity activity = (Activity) getContext();
		Intent intent = new Intent(getContext(), QPICameraActivity.class);
		intent.putExtra("IS_VIDEO", false);
		activity.startActivityForResult(intent, TitleBar.REQUEST_PHOTOGRAPH);
		// Runs right after the camera launch, snapping the sliding view back to screen 1 and
		// clearing both button selections; this requires slidingMenuView to be set.
		showMainScreen();
	}

	public void handlePhotograph(final Intent data) {
		new AsyncTask<Void, Void, Boolean>() {

			private ArrayList<String> attachments = new ArrayList<>();

			@Override
			protected Boolean doInBackground(Void... params) {
				ArrayList<String> filePathes = data.getStringArrayListExtra("PHOTOS_KEY");
				if (filePathes != null && filePathes.size() > 0) {
					for (String filePath : filePathes) {
						// Each path is converted separately and null results are dropped, so three
						// paths where one conversion returns null give two attachments.
						File photo = PublicFunctions.getImageFromPhotograph(filePath);
						if (photo != null) {
							attachments.add(photo.getPath());
						}
					}
				}
				// attachments is created with the task and is never null, so the result is true
				// only when at least one file was produced.
				return attachments != null && attachments.size() > 0;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// onPostExecute runs on the UI thread, which is why the activity is started here
				// and not in doInBackground.
				if (result) {
					Activity activity = (Activity) getContext();
					Intent intent = new Intent(activity, QPITempRecordingActivity.class);
					intent.putExtra("QPI TEMP TASK ATTACHMENT EXTRA NAME", attachments);
					activity.startActivityForResult(intent, TitleBar.REQUEST_QPI_TEMP_TASK);
				}
			}
		}.execute();
	}

	private void onBtnOptionClicked(View v) {
		int currentScreen = slidingMenuView.getCurrentScreen();
		// The right side bar is made visible before any snap, so it can be seen when screen 2
		// scrolls in.
		if (slidingMenuView.rightSideBar.getVisibility() == View.INVISIBLE || slidingMenuView.rightSideBar.getVisibility() == View.GONE) {
			slidingMenuView.rightSideBar.setVisibility(View.VISIBLE);
		}
		// Toggles between screen 2 (option panel) and screen 1; for example, from screen 1 or 0 it
		// snaps to 2 and marks the button selected, and from 2 it returns to 1 and clears the
		// selection.
		if (currentScreen != 2) {
			btnOption.setSelected(true);
			slidingMenuView.snapToScreen(2);
		} else {
			btnOption.setSelected(false);
			slidingMenuView.snapToScreen(1);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// Public functions
	// /////////////////////////////////////////////////////////////////////////////////

	public void setTitle(int resId) {
		// Looks the view up lazily so this works before the first layout, as setTitle(String)
		// does.
		if (tvTitle == null) {
			tvTitle = (TextView) findViewById(R.id.tvTitle);
		}
		if (tvTitle != null) {
			tvTitle.setText(resId);
		}
	}

	public void setTitle(String text) {
		if (tvTitle == null) {
			tvTitle = (TextView) findViewById(R.id.tvTitle);
		}
		if (tvTitle != null) {
			tvTitle.setText(text);
		}
	}

	public void hideBtnCamera() {
		// The view is looked up lazily so this works before the first layout; the result is used
		// without a null check, so the id must exist in the inflated layout.
		if (btnCamera == null) {
			btnCamera = findViewById(R.id.btnCreateNewQPi);
		}
		btnCamera.setVisibility(View.GONE);
	}

	public void hideBtnOption() {
		if (btnOption == null) {
			btnOption = findViewById(R.id.btnOption);
		}
		btnOption.setVisibility(View.GONE);
	}

	public void hideBtnMenu() {
		if (btnShowMenu == null) {
			btnShowMenu = (Button) findViewById(R.id.btnShowMenu);
		}
		btnShowMenu.setVisibility(View.GONE);
	}

	public void hideRightSideBar() {
		// Both side bars close by snapping to screen 1; each method clears only the selection of
		// its own button.
		slidingMenuView.snapToScreen(1);
		btnOption.setSelected(false);
	}

	public boolean isShowMainScreen() {
		return slidingMenuView.isDefaultScreenShowing();
	}

	public void hideLeftSideBar() {
		slidingMenuView.snapToScreen(1);
		btnShowMenu.setSelected(false);
	}

	public void showMainScreen() {
		slidingMenuView.snapToScreen(1);
		btnShowMenu.setSelected(false);
		btnOption.setSelected(false);
	}

	public void showBtnMessage() {
		if (btnMessage == null) {
			btnMessage = findViewById(R.id.btnMessage);
		}
		btnMessage.setVisibility(View.VISIBLE);
	}

	public void showBtnOption() {
		if (btnOption == null) {
			btnOption = findViewById(R.id.btnOption);
		}
		btnOption.setVisibility(View.VISIBLE);
	}

	public Button getBtnLeft() {
		if (btnLeft == null) {
			// btnBack is exposed only through this getter; setupViews attaches no listener to it,
			// so callers wire it themselves.
			btnLeft = (Button) findViewById(R.id.btnBack);
		}
		return btnLeft;
	}

	public Button getBtnRight() {
		if (btnRight == null) {
			btnRight = (Button) findViewById(R.id.btnRight);
		}
		return btnRight;
	}

	public TextView getTvTitle() {
		if (tvTitle == null) {
			tvTitle = (TextView) findViewById(R.id.tvTitle);
		}
		return tvTitle;
	}

	public void setTitleImageVisible(int visible) {
		if (mTitleImage == null) {
			mTitleImage = (ImageView) findViewById(R.id.titleImage);
		}
		// Any value other than GONE, VISIBLE or INVISIBLE is ignored without error.
		if (mTitleImage != null && (View.GONE == visible || View.VISIBLE == visible || View.INVISIBLE == visible)) {
			mTitleImage.setVisibility(visible);
		}
	}

}
