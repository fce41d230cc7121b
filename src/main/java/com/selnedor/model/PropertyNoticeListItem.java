/*
 * Serializable list entry with an int id, a name given either as a resource id or as a String, an
 * icon string and an arbitrary Data payload. The item-plus-resource-id constructor leaves itemName
 * null, the String constructor leaves itemNameResId at 0, and the third constructor sets both.
 */
package com.selnedor.model;

import java.io.Serializable;

public class PropertyNoticeListItem implements Serializable {

	private int itemId = 0;
	private String itemName = null;
	private int itemNameResId = 0;
	/**
	 * Serializing the item fails with NotSerializableException if this payload is not itself
	 * Serializable.
	 */
	private Object Data = null;
	private String itemIcon = null;

	public PropertyNoticeListItem(int itemId, int itemNameResId) {

		this.itemId = itemId;
		this.itemNameResId = itemNameResId;
	}

	public PropertyNoticeListItem(int itemId, String itemName) {

		this.itemId = itemId;
		this.itemName = itemName;
	}

	public PropertyNoticeListItem(int itemId, int itemNameResId, String itemName) {

		this.itemId = itemId;
		this.itemNameResId = itemNameResId;
		this.itemName = itemName;

	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Object getData() {
		return Data;
	}

	public void setData(Object data) {
		this.Data = data;
	}

	public String getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(String itemIcon) {
		this.itemIcon = itemIcon;
	}

	public int getItemNameResId() {
		return itemNameResId;
	}

	public void setItemNameResId(int itemNameResId) {
		this.itemNameResId = itemNameResId;
	}
}
