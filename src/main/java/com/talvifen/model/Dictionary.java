package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFunctionList, getSystemList, getVistorReasonList and getDictionaryList.
 */
public class Dictionary implements Serializable {

	private int counts;
	private int flag;
	private String id;
	private String name;
	private String code;

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** Two dictionaries are the same entry when their ids are (callers look one up by its id alone). */
	@Override
	public boolean equals(Object o) {
		return o instanceof Dictionary && java.util.Objects.equals(id, ((Dictionary) o).id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

}
