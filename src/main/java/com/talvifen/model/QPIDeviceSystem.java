/*
 * Holds one device system entry as four text fields (code, id, name and version), each stored
 * exactly as passed to its setter and null until then.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getDeviceSystemsFromInputStream.
 */
public class QPIDeviceSystem implements Serializable {

	private String systemCode;
	private String systemId;
	private String systemName;
	private String version;

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * version is text, so comparing two versions with compareTo orders them by characters, which
	 * puts 10 before 9.
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
