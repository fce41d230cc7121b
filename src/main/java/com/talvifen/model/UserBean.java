/*
 * Serializable holder for one personnel download. result holds the status text, and data holds the
 * user list together with the version string. Both levels are plain get/set fields with no checks.
 */
package com.talvifen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the patrol forward personnel query (JSON): {"result":"success","data":{"items":[users],"maxTimestampVersion":"..."}}; the version is what the next download asks from.
 */
public class UserBean implements Serializable {

	private String result;
	private DataBean data;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it is created without a UserBean. It is Serializable because serializing
	 * the outer bean also serializes this data field.
	 */
	public static class DataBean implements Serializable {
		private List<User> items;
		private String maxTimestampVersion;

		public List<User> getItems() {
			return items;
		}

		public void setItems(List<User> items) {
			this.items = items;
		}

		public String getMaxTimestampVersion() {
			return maxTimestampVersion;
		}

		public void setMaxTimestampVersion(String maxTimestampVersion) {
			this.maxTimestampVersion = maxTimestampVersion;
		}
	}

}
