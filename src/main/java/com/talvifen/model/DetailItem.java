/*
 * Carries what one detail row needs to draw itself: texts, media holders, display flags, a style,
 * a drawable id and two click listeners. Both constructors set the title and put -1 into
 * drawableId. Every other field is set later through setters. The class holds no logic, so the row
 * view reads these values and decides how to show them.
 */
package com.talvifen.model;

import android.view.View;
import com.talvifen.ui.customviews.CommonDetailItemView.ItemStyle;
import java.util.List;

/**
 * One row of a CommonDetailItemView list: title, value and how the row shows and reacts. A drawable id of -1 means no button.
 */
public class DetailItem {

	/**
	 * The hint is held apart from value, so a row can carry both.
	 */
	private String hint;
	/**
	 * Kept by reference and null when unset, so readers must check for null before iterating.
	 */
	private List<DataHolder> mediaDataHolders;
	private String value;
	/**
	 * Both booleans default to false, so a new row has no arrow and no highlight until one is set.
	 */
	private boolean arrowViewVisible;
	private boolean textHighlight;
	/**
	 * -1 is the no-button marker that the constructors set. A real id replaces it through
	 * setDrawableId, and 0 set by hand is not treated as the marker here.
	 */
	private int drawableId;
	/**
	 * There are two separate listeners, one for the image and one for the whole row. Either may be
	 * null.
	 */
	private View.OnClickListener imageClickListener;
	private View.OnClickListener viewClickListener;
	private String title;
	/**
	 * Null unless set, because neither constructor assigns a style.
	 */
	private ItemStyle itemStyle;

	public DetailItem(String title) {
		this.title = title;
		// Without this line the int field would start at 0 rather than -1, and -1 is the value
		// that means no button.
		this.drawableId = -1;
	}

	public DetailItem(String title, String value) {
		// Delegating to the one-argument constructor keeps the -1 default in a single place.
		this(title);
		this.value = value;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public List<DataHolder> getMediaDataHolders() {
		return mediaDataHolders;
	}

	public void setMediaDataHolders(List<DataHolder> mediaDataHolders) {
		this.mediaDataHolders = mediaDataHolders;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isArrowViewVisible() {
		return arrowViewVisible;
	}

	public void setArrowViewVisible(boolean arrowViewVisible) {
		this.arrowViewVisible = arrowViewVisible;
	}

	public boolean isTextHighlight() {
		return textHighlight;
	}

	public void setTextHighlight(boolean textHighlight) {
		this.textHighlight = textHighlight;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public View.OnClickListener getImageClickListener() {
		return imageClickListener;
	}

	public void setImageClickListener(View.OnClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}

	public View.OnClickListener getViewClickListener() {
		return viewClickListener;
	}

	public void setViewClickListener(View.OnClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ItemStyle getItemStyle() {
		return itemStyle;
	}

	public void setItemStyle(ItemStyle itemStyle) {
		this.itemStyle = itemStyle;
	}

}
