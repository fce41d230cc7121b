/*
 * A mutable bean holding three text values: message, result and resultCode. Because all three are
 * strings, a caller checking the outcome must compare text, and each value reads null if it was
 * never set.
 */
package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getFileUploadResult.
 */
public class FileUploadResult implements Serializable {

	private String message;
	private String result;
	private String resultCode;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
