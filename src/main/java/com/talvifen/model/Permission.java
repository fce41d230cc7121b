/*
 * A mutable bean for one permission entry. It points to its parent through parentId and stores its
 * position as the text field order.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getQpiPermission.
 */
public class Permission implements Serializable {

	private String code;
	private String id;
	private String name;
	/**
	 * order is a String, so sorting on it compares text: "10" sorts before "9" unless callers
	 * parse it to a number first.
	 */
	private String order;
	private String parentId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
