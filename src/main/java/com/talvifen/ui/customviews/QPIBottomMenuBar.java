/*
 * Wires up a bar of three image buttons (category, camera and filter) that drive a sliding menu, a
 * filter popup and several capture or order screens. setupViews finds the buttons and attaches
 * listeners on every layout pass. Collaborators such as the sliding menu, filter popup, filter
 * context and activity arrive through setters and may be absent, so the handlers check the sliding
 * menu and popup before using them. The camera handlers choose what to launch from the class of a
 * context, taken from the filter popup or, when set, from filterContext. Both camera handlers
 * finish by snapping the sliding menu back to its main screen.
 */
package com.talvifen.ui.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.QPICameraActivity;
import com.talvifen.equipment.R;
import com.talvifen.maintain.ui.NewOrderActivity;
import com.talvifen.maintain.ui.QPIMaintainActivity;
import com.talvifen.model.Project;
import com.talvifen.ui.QPIMainActivity;
import com.talvifen.ui.QPITempRecordingActivity;
import com.talvifen.ui.util.MaintainOperateUtil;

/**
 * 侧边栏操作条点击事件处理类
 * 
 * 
 */
public class QPIBottomMenuBar extends LinearLayout {

	/** 页面常量 拍照 */
	public static final int REQUEST_PHOTOGRAPH = 280;
	/** 页面常量 临时录音 */
	public static final int REQUEST_QPI_TEMP_TASK = 281;
	
	/**
	 * When null, category taps do nothing and the filter popup is anchored to the activity's decor
	 * view.
	 */
	private SlidingMenuView slidingMenuView = null;
	private ImageButton imgBtnCategory, imgBtnCamera, imgBtnFilter;
	private ImageView imgvFilterIndicator;
	private BaseFilterPopup bottomMenuPopFilter = null;
	private Activity curActivity;
	private String companyTaskId;
	/**
	 * When set, this takes precedence over the popup's own context in deciding what the camera
	 * button launches.
	 */
	private Context filterContext;
	private Project project;
	/**
	 * Only setupViews reads this. Clear it before the first layout to keep the filter button's
	 * click handler off; clearing it later does not remove a handler already attached.
	 */
	private boolean isNeedSetBtnFilter = true;

	private String isMaintainMan;

	public QPIBottomMenuBar(Context context) {
		super(context);
	}
	
	public QPIBottomMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public QPIBottomMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public String getCompanyTaskId() {
		return companyTaskId;
	}

	public void setCompanyTaskId(String companyTaskId) {
		this.companyTaskId = companyTaskId;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
	
	public void setFilterContext(Context filterContext) {
		this.filterContext = filterContext;
	}

	/**
	 * Each layout pass reruns setupViews, so button lookups and listeners are refreshed every
	 * time.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		setupViews();
	}

	private void setupViews() {
		
		isMaintainMan = QPIApplication.getString("isMaintainMan", "");
		
		imgvFilterIndicator = (ImageView) findViewById(R.id.imgv_filter_indicator);
		imgBtnCategory = (ImageButton) findViewById(R.id.imgbtn_category);
		imgBtnCategory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnCategoryClicked(v);
			}
		});
		
		imgBtnCamera = (ImageButton) findViewById(R.id.imgbtn_camera);
		imgBtnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnCameraClicked(v);
			}
		});
		
		imgBtnCamera.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The return below consumes the press.
				onBtnCameraLongClicked(v);
				// Returning true consumes the press, so the ordinary click listener does not also
				// fire when the finger lifts.
				return true;
			}
		});
		
		imgBtnFilter = (ImageButton) findViewById(R.id.imgbtn_filter);
		if(isNeedSetBtnFilter){
			imgBtnFilter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBtnFilterClicked(v);
				}
			});
		}
		
	}

	public void setSlidingMenuView(SlidingMenuView slidingMenuView) {
		this.slidingMenuView = slidingMenuView;
	}

	public SlidingMenuView getSlidingMenuView() {
		return slidingMenuView;
	}

	/**
	 * Copies the popup's category-selected state onto the category button. If called before the
	 * first layout, the button is still null and nothing is synced.
	 */
	public void setBottomMenuPopFilter(BaseFilterPopup bottomMenuPopFilter) {
		this.bottomMenuPopFilter = bottomMenuPopFilter;
		if (imgBtnCategory != null) {
			imgBtnCategory.setSelected(bottomMenuPopFilter.isCategorySelected());
		}
	}

	public BaseFilterPopup getBottomMenuPopFilter() {
		return bottomMenuPopFilter;
	}

	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
	}

	public Activity getCurActivity() {
		return curActivity;
	}

	/**
	 * Disables the button rather than changing its visibility, so it stays on screen but stops
	 * reacting. If no layout has run yet, it looks the button up first.
	 */
	public void hideFilter() {
		if (imgBtnFilter == null) {
			imgBtnFilter = (ImageButton) findViewById(R.id.imgbtn_filter);
		}
		imgBtnFilter.setEnabled(false);
	}

	public void hideCamera() {
		if (imgBtnCamera == null) {
			imgBtnCamera = (ImageButton) findViewById(R.id.imgbtn_camera);
		}
		imgBtnCamera.setEnabled(false);
	}

	public void hideCategory() {
		if (imgBtnCategory == null) {
			imgBtnCategory = (ImageButton) findViewById(R.id.imgbtn_category);
		}
		imgBtnCategory.setEnabled(false);
	}
	
	/**
	 * Acts as a toggle: from any screen other than 2 it snaps to 2, and from 2 it returns to the
	 * main screen.
	 */
	public void onBtnCategoryClicked(View view) {
		if (slidingMenuView == null) {
			return;
		}
		// 2: 右侧栏, 1: 主界面
		if (slidingMenuView.getCurrentScreen() != 2) {
			slidingMenuView.snapToScreen(2);
		} else {
			showMainScreen();
		}
	}
	
	/**
	 * 拍照按钮点击事件
	 * @param view {@link View}
	 */
	public void onBtnCameraClicked(View view) {
		// filterContext overrides the popup's context. The order permission check runs only when
		// the chosen context is a QPIMaintainActivity, and a refusal shows a toast and stops.
		Context context = null;
		if(bottomMenuPopFilter != null){
			context = bottomMenuPopFilter.getContext();
		}
		if(filterContext != null){
			context = filterContext;
		}
		if (context != null && context instanceof QPIMaintainActivity) {
			if (!new MaintainOperateUtil(context).getIsCanOrder()) {
				Toast.makeText(getContext(), R.string.new_order_has_not_permission, Toast.LENGTH_SHORT).show();;
				return;
			}
		}
		Activity activity = (Activity) getContext();
		Intent i;
		// The host activity's own intent is reused, so its extras travel to the camera screen
		// together with IS_VIDEO.
		if (activity != null) {
			i = activity.getIntent();
		} else {
			i = new Intent();
		}
		i.setClass(getContext(), QPICameraActivity.class);
		i.putExtra("IS_VIDEO", false);
		activity.startActivityForResult(i, REQUEST_PHOTOGRAPH);
		showMainScreen();
	}

	public void onBtnCameraLongClicked(View view) {
		Activity activity = (Activity) getContext();
		Intent i;
		if (activity != null) {
			i = activity.getIntent();
		} else {
			i = new Intent();
		}
		Context context = null;
		if(bottomMenuPopFilter != null){
			context = bottomMenuPopFilter.getContext();
		}
		if(filterContext != null){
			context = filterContext;
		}
		// A main-screen context opens temporary recording for a result. A maintain-screen context,
		// after the same permission check as a plain tap, opens a new order without a result. Any
		// other context launches nothing but still returns to the main screen.
		if (context instanceof QPIMainActivity) {
			i.setClass(getContext(), QPITempRecordingActivity.class);
			activity.startActivityForResult(i, REQUEST_QPI_TEMP_TASK);
		} else if (context instanceof QPIMaintainActivity) {
			if (!new MaintainOperateUtil(context).getIsCanOrder()) {
				Toast.makeText(getContext(), R.string.new_order_has_not_permission, Toast.LENGTH_SHORT).show();;
				return;
			}
			i.setClass(getContext(), NewOrderActivity.class);
			activity.startActivity(i);
		}
		showMainScreen();
	}

	/**
	 * Screen 1 is the main screen. Without a sliding menu this does nothing.
	 */
	public void showMainScreen() {
		if (null != slidingMenuView) {
			slidingMenuView.snapToScreen(1);
		}
	}

	/**
	 * Toggles the popup. A showing popup is dismissed; otherwise it is shown at bottom centre and
	 * the category button is deselected. Nothing happens when no popup has been set.
	 */
	public void onBtnFilterClicked(View view) {
		if (bottomMenuPopFilter != null) {
			if (bottomMenuPopFilter.isShowing()) {
				bottomMenuPopFilter.dismiss();
			} else {
				if (slidingMenuView == null) {
					// Overwrites curActivity with the bar's own context, replacing any value from
					// setCurActivity.
					curActivity = (Activity) getContext();
					bottomMenuPopFilter.showAtLocation(curActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// With a sliding menu, the popup is anchored to its right sidebar.
					bottomMenuPopFilter.showAtLocation(slidingMenuView.rightSideBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				if (imgBtnCategory != null) {
					imgBtnCategory.setSelected(false);
				}
			}
		}
	}
	
	public ImageButton getImgBtnFilter() {
		return imgBtnFilter;
	}

	public ImageView getImgvFilterIndicator() {
		return imgvFilterIndicator;
	}

	public void setNeedSetBtnFilter(boolean isNeedSetBtnFilter) {
		this.isNeedSetBtnFilter = isNeedSetBtnFilter;
	}
	
}
