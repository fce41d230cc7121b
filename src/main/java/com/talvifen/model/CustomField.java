/*
 * Holds one custom field entry: its raw JSON object plus a text id, a type and an int sort
 * position, with no logic.
 */
package com.talvifen.model;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * Used by InspectFormRecord2Activity, InspectFormRecordActivity, InspectDetailRecordActivity.
 */
public class CustomField implements Serializable {

	/**
	 * The setter keeps the JSONObject by reference, so edits made through getJsonObj change the
	 * data this field holds.
	 */
	private JSONObject jsonObj;
	private String paramId;
	/**
	 * sort reads 0 when never set, so unset entries tie at the front.
	 */
	private int sort;
	private String type;

	public JSONObject getJsonObj() {
		return jsonObj;
	}

	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
