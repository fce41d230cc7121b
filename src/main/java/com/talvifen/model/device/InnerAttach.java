/*
 * Serializable bean carrying a single path string, which reads null until it is set.
 */
package com.talvifen.model.device;

import java.io.Serializable;

/**
 * Used by FieldBaseLayout.
 */
public class InnerAttach implements Serializable {

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
