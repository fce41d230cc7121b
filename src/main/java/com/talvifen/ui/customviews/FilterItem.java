/*
 * Holds a name and a group name for one filter entry, both null until set; the one-argument
 * constructor sets only the name.
 */
package com.talvifen.ui.customviews;

import java.io.Serializable;

/**
 * One entry of a filter popup list.
 */
public class FilterItem implements Serializable {

	private String groupName;
	private String name;

	public FilterItem() {
	}

	public FilterItem(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
