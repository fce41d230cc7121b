package com.talvifen.model;

import java.io.Serializable;

/**
 * One choice of a list (area, project, room part, problem type): id, name shown, and whether it is checked.
 */
public class OptionItem implements Serializable {

	private boolean check;
	private String id;
	private String name;
	private String problemTypeId;

	public OptionItem() {
	}

	public OptionItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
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

	public String getProblemTypeId() {
		return problemTypeId;
	}

	public void setProblemTypeId(String problemTypeId) {
		this.problemTypeId = problemTypeId;
	}

}
