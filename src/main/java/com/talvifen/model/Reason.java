package com.talvifen.model;

import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getExpressCancelReasonList.
 */
public class Reason implements Serializable {

	public String reasonId;
	public String reasonStr;

}
