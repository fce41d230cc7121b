package com.talvifen.model;

import java.io.Serializable;

/**
 * Result of a submit: result 0 is success, errMsg the server's message; oddNum and recordId are the numbers the server gave the new order or record.
 */
public class ErrorMsg implements Serializable {

	public int result;
	public String errMsg;
	public String oddNum;
	public String recordId;

}
