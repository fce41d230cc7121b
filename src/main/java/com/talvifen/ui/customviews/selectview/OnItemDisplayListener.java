package com.talvifen.ui.customviews.selectview;

/**
 * An item of the select views and lists: gives the text shown for it.
 */
public interface OnItemDisplayListener {

	String getDisplayName();
}
