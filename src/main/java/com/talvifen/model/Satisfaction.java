/*
 * Holds one satisfaction entry as a satisfactionId and satisfactionName String pair with plain
 * getters and setters; both read null until set, and setting one never changes the other.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getSatisfactionList.
 */
public class Satisfaction implements Serializable {

	private String satisfactionId;
	private String satisfactionName;

	public String getSatisfactionId() {
		return satisfactionId;
	}

	public void setSatisfactionId(String satisfactionId) {
		this.satisfactionId = satisfactionId;
	}

	public String getSatisfactionName() {
		return satisfactionName;
	}

	public void setSatisfactionName(String satisfactionName) {
		this.satisfactionName = satisfactionName;
	}

}
