/*
 * Pairs an InputStream with a file size and a start point, both kept as text.
 */
package com.talvifen.model;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Filled from the server's XML by XMLParseTool.getUrlDataWithPoitn.
 */
public class DownloadStream implements Serializable {

	private String filesize;
	/**
	 * The stream is only held here, never read or closed, so whoever takes it from getIs closes
	 * it.
	 */
	private InputStream is;
	/**
	 * startPoint is text, so an offset must be parsed before it is used.
	 */
	private String startPoint;

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

}
