/*
 * A mutable bean for one respond type, holding id, code, name and description text plus a checked
 * flag.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getRespondTypeResult.
 */
public class OrderRespondType implements Serializable {

	/**
	 * Defaults to false and changes only through setChecked. No other field here affects it.
	 */
	private boolean checked;
	private String code;
	private String desc;
	private String id;
	private String name;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
