package com.talvifen.ui.customviews;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One item on the right of a CommonTitleBar: a text (name, or the string resId) or an image
 * (drawable, or the drawable resId), with its click listener.
 */
public class TitleItem {

	public enum TitleType {
		TEXT, IMAGE
	}

	private TitleType titleType = TitleType.TEXT;
	private String name;
	private int resId;
	private Drawable drawable;
	private View.OnClickListener clickListener;

	public TitleType getTitleType() {
		return titleType;
	}

	public void setTitleType(TitleType titleType) {
		this.titleType = titleType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
