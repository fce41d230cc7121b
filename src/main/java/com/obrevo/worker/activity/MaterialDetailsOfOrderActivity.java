/*
 * Opens the order material details screen. onCreate inflates activity_material_details_of_order
 * and looks up each of its views by id into the fields. It then reads the "taskId" string extra in
 * getLastPageData. The class sets no click listeners.
 */
package com.obrevo.worker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.utils.ListViewForScrollView;
import com.obrevo.worker.view.AccurateHeightGridView;

public class MaterialDetailsOfOrderActivity extends BaseActivity {

	private LinearLayout mLl_material_details_order_back;
	private View mView_line;
	private ScrollView mNsv_material_details;
	private TextView mTv_material_details_work_type;
	private TextView mTv_material_work_details_work_nature;
	private TextView mTv_material_master_name;
	private TextView mTv_material_details_report_master_name;
	private ImageView mIv_material_details_report_master_phone;
	private TextView mTv_material_details_point_position;
	private TextView mTv_material_details_work_time;
	private TextView mTv_material_details_work_description;
	private AccurateHeightGridView mGv_mateial_details_work_img;
	private ListViewForScrollView mRcv_mateials_details_work_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindViews must follow setContentView, because findViewById searches the layout that this
		// call inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_details_of_order);
		bindViews();
		getLastPageData();

	}

	private void getLastPageData() {
		// getStringExtra returns null when the caller sent no taskId or sent it as a type other
		// than String.
		String taskId = getIntent().getStringExtra("taskId");

	}

	/**
	 * Each cast must match the view class declared in the layout; a mismatch throws
	 * ClassCastException when the screen opens. An id that is missing from the layout leaves its
	 * field null.
	 */
	private void bindViews() {
		mLl_material_details_order_back = (LinearLayout) findViewById(R.id.ll_material_details_order_back);
		mView_line = (View) findViewById(R.id.view_line);
		mNsv_material_details = (ScrollView) findViewById(R.id.nsv_material_details);
		mTv_material_details_work_type = (TextView) findViewById(R.id.tv_material_details_work_type);
		mTv_material_work_details_work_nature = (TextView) findViewById(R.id.tv_material_work_details_work_nature);
		mTv_material_master_name = (TextView) findViewById(R.id.tv_material_master_name);
		mTv_material_details_report_master_name = (TextView) findViewById(R.id.tv_material_details_report_master_name);
		mIv_material_details_report_master_phone = (ImageView) findViewById(R.id.iv_material_details_report_master_phone);
		mTv_material_details_point_position = (TextView) findViewById(R.id.tv_material_details_point_position);
		mTv_material_details_work_time = (TextView) findViewById(R.id.tv_material_details_work_time);
		mTv_material_details_work_description = (TextView) findViewById(R.id.tv_material_details_work_description);
		mGv_mateial_details_work_img = (AccurateHeightGridView) findViewById(R.id.gv_mateial_details_work_img);
		mRcv_mateials_details_work_list = (ListViewForScrollView) findViewById(R.id.rcv_mateials_details_work_list);
	}
}
