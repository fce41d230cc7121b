/*
 * Holds the id, title, icon, background and width of one swipe-menu button, along with the Context
 * given at construction; every field except the context can be changed through its setter.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: a title and/or icon on a background, with its width in pixels.
 */
public class SwipeMenuItem {

	private final Context mContext;
	/**
	 * The id and width stay 0, and the title, icon and background stay null, until their setters
	 * are called.
	 */
	private int id;
	private String title;
	private Drawable icon;
	private Drawable background;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
