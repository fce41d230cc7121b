/*
 * Supplies the Indicator's tab views, one horizontally centred TextView per title string. Each tab
 * gets 5dp side padding, 10dp top and bottom padding, and the width set through setMaxWidth.
 * getTextWidth measures how wide a TextView's current text draws.
 */
package com.talvifen.inspection.ui.problem;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class ViewIndicatorAdapter extends Indicator.IndicatorAdapter {
	/** 上下文对象 */
	private Context mContext;
	
	private List<String> mTitleList = new ArrayList<String>();
	/**
	 * Padding unit in pixels, converted once from 5dp in the constructor. Vertical padding uses
	 * twice this value.
	 */
	private int margin;
	/**
	 * Stays 0 until setMaxWidth is called. getView applies it to each tab, so it should be set
	 * before tabs are built.
	 */
	private int maxWidth;



	public ViewIndicatorAdapter(Context context, List<String> titleList) {
		this.mContext = context;
		this.mTitleList = titleList;
		margin = PublicFunctions.dp2px(mContext, 5.0F);
	}
	
	public void setMaxWidth(int maxWidth){
		this.maxWidth = maxWidth;
	}


	@Override
	public int getCount() {
		return mTitleList.size();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_tab_top, parent, false);
		}
		TextView tv = (TextView) convertView;
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText(mTitleList.get(position));
		tv.setPadding(margin, margin * 2, margin, margin * 2);
		tv.setWidth(maxWidth);
		return convertView;
	}
	
	/**
	 * Measures the drawn text with the view's own paint. The bounds' left offset is added to their
	 * width, so the result reaches the right edge of the glyphs. A null view gives 0.
	 */
	public int getTextWidth(TextView textView){
		if(textView == null){
			return 0;
		}
		Rect rect = new Rect();
		String str = textView.getText().toString();
		TextPaint paint = textView.getPaint();
		paint.getTextBounds(str, 0, str.length(), rect);
		int width = rect.left + rect.width();
		return width;
	}
}
