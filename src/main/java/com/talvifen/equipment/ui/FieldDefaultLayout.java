/*
 * Field row with no input of its own: it shows only the base name, expandable detail and
 * attachment grid. It maps the base view hooks to the ids ivArrow, tvSort, tv, tvDetail and
 * gridview in its inflated layout.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;

import org.json.JSONObject;

public class FieldDefaultLayout extends FieldBaseLayout {

	public FieldDefaultLayout(Context context) {
		super(context);
	}

	public FieldDefaultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 仅在API 11及以上使用
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public FieldDefaultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Unlike the other subclasses it adds no empty-item check, and the base initField returns
	 * early on a null or empty item.
	 */
	@Override
	public void initField(JSONObject item, String fieldType, int position) {
		super.initField(item, fieldType, position);
	}

	/**
	 * These hooks run during initField, so the child views must already be inflated into this
	 * layout.
	 */
	@Override
	protected ImageView initIvArrow() {
		return (ImageView) findViewById(R.id.ivArrow);
	}

	@Override
	protected TextView initTvSort() {
		return (TextView) findViewById(R.id.tvSort);
	}

	@Override
	protected TextView initTvColName() {
		return (TextView) findViewById(R.id.tv);
	}

	@Override
	protected TextView initTvDetail() {
		return (TextView) findViewById(R.id.tvDetail);
	}

	@Override
	protected GridView initGridView() {
		return (GridView) findViewById(R.id.gridview);
	}

}
