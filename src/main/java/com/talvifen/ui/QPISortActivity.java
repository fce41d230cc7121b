/*
 * Lets the user pick a sort order for two lists, pending tasks and problem tracking, and stores
 * the chosen SQL ORDER BY fragment in the app's shared preferences under a separate key for each
 * list. showSortOption reads the stored fragment and maps it back to a dialog position with
 * getSelectedIndex. When an entry is tapped, saveSortSettings maps the position forward with
 * getselectItem and commits it. The two mappings are inverses of each other, and both must stay in
 * step with the entry order of the pending_task_sort_setting and problem_track_sort_setting string
 * arrays.
 */
package com.talvifen.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;

/**
 * 待办任务及问题跟踪的排序设置
 */
public class QPISortActivity extends BaseFlingActivity {

	/** 待办任务的排序方式 */
	private static final int TYPE_PENDING_TASK = 0x110;
	/** 问题跟踪中的排序方式 */
	private static final int TYPE_PROBLEM_TRACK = 0x111;
	/**根据设备编号排序*/
	public static final String SORT_BY_QPI_CODE_ASC = "qpi_list.qpiCode ASC";
	/**根据设备编号倒序排序*/
	private static final String SORT_BY_QPI_CODE_DESC = "qpi_list.qpiCode DESC";
	/**根据开始时间排序升序*/
	private static final String SORT_BY_START_TIME_ASC = "qpi_task.startTime ASC,qpi_list.qpiCode ASC";
	/**根据开始时间排序降序*/
	private static final String SORT_BY_START_TIME_DESC = "qpi_task.startTime DESC,qpi_list.qpiCode ASC";
	/**根据结束时间排序升序*/
	private static final String SORT_BY_END_TIME_ASC = "qpi_task.endTime ASC,qpi_list.qpiCode ASC";
	/**根据结束时间排序降序*/
	private static final String SORT_BY_END_TIME_DESC = "qpi_task.endTime DESC,qpi_list.qpiCode ASC";
	/**根据提交时间排序升序*/
	private static final String SORT_BY_SUBMIT_TIME_ASC = "qpi_task.submitTime ASC,qpi_list.qpiCode ASC";
	/**根据提交时间排序降序*/
	private static final String SORT_BY_SUBMIT_TIME_DESC = "qpi_task.submitTime DESC,qpi_list.qpiCode ASC";
	/**
	 * The layout is inflated before setupViews runs, because the findViewById calls there need it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_setting);
		setupViews();
	}

	/**
	 * INVISIBLE rather than GONE hides the right button but keeps its space in the title bar
	 * layout.
	 */
	private void setupViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.setting);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * Nothing is saved here, because each choice is committed the moment it is picked.
	 */
	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	public void onPendingTaskSortSettingClicked(View v) {
		showSortOption(TYPE_PENDING_TASK);
	}

	public void onProblemTrackortSettingClicked(View v) {
		showSortOption(TYPE_PROBLEM_TRACK);
	}

	/**
	 * Both branches differ only in the string array, dialog title and preference key. A type other
	 * than the two constants shows nothing.
	 */
	private void showSortOption(int type) {
		final SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		if (type == TYPE_PENDING_TASK) {
			final String[] pendingTaskEntries = getResources().getStringArray(
					R.array.pending_task_sort_setting);
			// Kept final so the anonymous click listener can capture it for the range check in
			// getselectItem.
			final int length = pendingTaskEntries.length;
			// A missing key falls back to SORT_BY_QPI_CODE_ASC, which maps to position 0.
			int selectedindex = getSelectedIndex(sharedPreferences.getString(
					"PENDING_TASK_SORT_SETTING", SORT_BY_QPI_CODE_ASC),
					length);
			new AlertDialog.Builder(this)
					.setTitle(R.string.pending_task_sort_setting)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(pendingTaskEntries, selectedindex,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Single-choice items do not close the dialog on their own, so
									// it is dismissed here and the pick is saved at once. Cancel
									// has a null listener and only closes the dialog, leaving the
									// stored value unchanged.
									dialog.dismiss();
									saveSortSettings(
											"PENDING_TASK_SORT_SETTING",
											which, length, sharedPreferences);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		} else if (type == TYPE_PROBLEM_TRACK) {
			final String[] problemTrackEntries = getResources()
					.getStringArray(R.array.problem_track_sort_setting);
			final int length = problemTrackEntries.length;
			int selectedindex = getSelectedIndex(sharedPreferences.getString(
					"PROBLEM_TRACK_SORT_SETTING", SORT_BY_QPI_CODE_ASC),
					length);
			new AlertDialog.Builder(this)
					.setTitle(R.string.problem_track_sort_setting)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(problemTrackEntries, selectedindex,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									saveSortSettings(
											"PROBLEM_TRACK_SORT_SETTING",
											which, length, sharedPreferences);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * type is the preference key. commit writes synchronously, so the new order is stored before
	 * this returns.
	 */
	protected void saveSortSettings(String type, int which, int length,
			SharedPreferences sharedPreferences) {
		String sort = getselectItem(which, length);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(type, sort);
		editor.commit();

	}

	/**
	 * Maps a stored fragment to its list position. Any unrecognised string gives 0. The result
	 * falls back to 0 when it exceeds the entry count; for example, a stored SORT_BY_END_TIME_DESC
	 * (5) with a 4-entry array gives 5 > 4, so 0 is returned.
	 */
	private int getSelectedIndex(String selected, int length) {
		int selectedIndex = 0;
		if(SORT_BY_QPI_CODE_ASC.equals(selected)){
			selectedIndex = 0;
		}else if(SORT_BY_QPI_CODE_DESC.equals(selected)){
			selectedIndex = 1;
		}else if(SORT_BY_START_TIME_ASC.equals(selected)){
			selectedIndex = 2;
		}else if(SORT_BY_START_TIME_DESC.equals(selected)){
			selectedIndex = 3;
		}else if(SORT_BY_END_TIME_ASC.equals(selected)){
			selectedIndex = 4;
		}else if(SORT_BY_END_TIME_DESC.equals(selected)){
			selectedIndex = 5;
		}else if(SORT_BY_SUBMIT_TIME_ASC.equals(selected)){
			selectedIndex = 6;
		}else if(SORT_BY_SUBMIT_TIME_DESC.equals(selected)){
			selectedIndex = 7;
		}
		
		selectedIndex = selectedIndex > length?0 : selectedIndex;
		return selectedIndex;
	}

	/**
	 * Inverse of getSelectedIndex. Position 0, and any position without a case, yield
	 * SORT_BY_QPI_CODE_ASC; for example, which = 3 yields "qpi_task.startTime
	 * DESC,qpi_list.qpiCode ASC".
	 */
	private String getselectItem(int which, int length) {
		String selecteditem = SORT_BY_QPI_CODE_ASC;
		
		which = which > length ? 0 : which;
		switch(which){
		case 1:
			selecteditem = SORT_BY_QPI_CODE_DESC;
			break;
		case 2:
			selecteditem = SORT_BY_START_TIME_ASC;
			break;
		case 3:
			selecteditem = SORT_BY_START_TIME_DESC;
			break;
		case 4:
			selecteditem = SORT_BY_END_TIME_ASC;
			break;
		case 5:
			selecteditem = SORT_BY_END_TIME_DESC;
			break;
		case 6:
			selecteditem = SORT_BY_SUBMIT_TIME_ASC;
			break;
		case 7:
			selecteditem = SORT_BY_SUBMIT_TIME_DESC;
			break;
		}
		
		return selecteditem;
	}

}
