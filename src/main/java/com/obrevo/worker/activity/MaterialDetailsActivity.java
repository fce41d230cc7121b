/*
 * Shows the full details of one material item passed in by the caller. onCreate inflates the
 * layout, binds the views, hooks up the back row, then fills the text views from the intent extra
 * "materialItem". That extra must hold a MaterialsWareListOfEntity.DataBean.ListBean.DataListBean.
 * Most fields get a caption prefix and go through ToolUtils.getStringContent, while price and
 * stock number are concatenated as they are. The screen makes no network calls.
 */
package com.obrevo.worker.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevo.worker.R;
import com.obrevo.worker.entity.MaterialsWareListOfEntity;
import com.obrevo.worker.utils.ToolUtils;

public class MaterialDetailsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLl_material_details_back;
	private View mView_material_consume_record_line;
	private TextView mTv_material_detailes_name;
	private TextView mTv_material_details_specification_model;
	private TextView mTv_material_detials_unit_price;
	private TextView mTv_material_details_stock;
	private TextView mTv_material_detials_number;
	private TextView mTv_material_details_category;
	private TextView mTv_material_details_material_mark;
	private TextView mTv_material_details_material_property;
	private TextView mTv_material_details_material_surplus_number;
	private TextView mTv_material_details_material_brand;
	private TextView mTv_material_details_material_simplicity;
	private TextView mTv_material_detials_material_model;
	private TextView mTv_mateirial_details_material_color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before bindViews, and bindViews before getDataFromeMaterial,
		// because the text views are null until they are found in the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_details);
		bindViews();
		initListener();
		getDataFromeMaterial();

	}

	@SuppressLint("SetTextI18n")
	private void getDataFromeMaterial() {
		// Requires the "materialItem" extra. If it is absent, listBean is null and the first
		// getter call throws; if it holds another type, the cast throws ClassCastException.
		MaterialsWareListOfEntity.DataBean.ListBean.DataListBean listBean = (MaterialsWareListOfEntity.DataBean.ListBean.DataListBean) getIntent().getSerializableExtra("materialItem");
		mTv_material_detailes_name.setText(ToolUtils.getStringContent(listBean.getMaterialName()));
		mTv_material_details_specification_model.setText("规格型号:  " + ToolUtils.getStringContent(listBean.getSpecification()));
		// Price and store number skip getStringContent and are concatenated directly, so they show
		// their plain string form.
		mTv_material_detials_unit_price.setText("参考单价:  ¥" + listBean.getPrice());
		mTv_material_detials_number.setText("" + listBean.getStoreNum());
		mTv_material_details_category.setText("物资类别:  " + ToolUtils.getStringContent(listBean.getWareName()));
		mTv_material_details_material_mark.setText("物资编号:  " + ToolUtils.getStringContent(listBean.getNum()));
		mTv_material_details_material_property.setText("属性:  " + ToolUtils.getStringContent(listBean.getProperty()));
		// This view shows the unit name under the unit caption.
		mTv_material_details_material_surplus_number.setText("单位:  " + ToolUtils.getStringContent(listBean.getUnitName()));
		mTv_material_details_material_brand.setText("品牌:  " + ToolUtils.getStringContent(listBean.getBrand()));
		mTv_material_details_material_simplicity.setText("简拼:  " + ToolUtils.getStringContent(listBean.getSpell()));
		mTv_mateirial_details_material_color.setText("颜色:  " + ToolUtils.getStringContent(listBean.getColorName()));
	}

	private void initListener() {
		mLl_material_details_back.setOnClickListener(this);
	}

	private void bindViews() {
		mLl_material_details_back = (LinearLayout) findViewById(R.id.ll_material_details_back);
		mView_material_consume_record_line = (View) findViewById(R.id.view_material_consume_record_line);
		mTv_material_detailes_name = (TextView) findViewById(R.id.tv_material_detailes_name);
		mTv_material_details_specification_model = (TextView) findViewById(R.id.tv_material_details_specification_model);
		mTv_material_detials_unit_price = (TextView) findViewById(R.id.tv_material_detials_unit_price);
		mTv_material_details_stock = (TextView) findViewById(R.id.tv_material_details_stock);
		mTv_material_detials_number = (TextView) findViewById(R.id.tv_material_detials_number);
		mTv_material_details_category = (TextView) findViewById(R.id.tv_material_details_category);
		mTv_material_details_material_mark = (TextView) findViewById(R.id.tv_material_details_material_mark);
		mTv_material_details_material_property = (TextView) findViewById(R.id.tv_material_details_material_property);
		mTv_material_details_material_surplus_number = (TextView) findViewById(R.id.tv_material_details_material_surplus_number);
		mTv_material_details_material_brand = (TextView) findViewById(R.id.tv_material_details_material_brand);
		mTv_material_details_material_simplicity = (TextView) findViewById(R.id.tv_material_details_material_simplicity);
		mTv_mateirial_details_material_color = (TextView) findViewById(R.id.tv_material_details_material_color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_material_details_back:
				finish();
				break;
		}
	}
}
