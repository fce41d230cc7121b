package com.talvifen.model;

import java.io.Serializable;

/**
 * A user of the selected projects (id and name), as the JSON of RetrofitService.getUserInfoByProjectIds gives it.
 */
public class CreatorBean implements Serializable {

	private String userId;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
