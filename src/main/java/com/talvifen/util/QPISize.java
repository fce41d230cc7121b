/*
 * Holds a mutable width and height pair in public int fields.
 */
package com.talvifen.util;

public class QPISize
{
	public int width = 0;
	public int height = 0;

	/**
	 * 'width'表示图片的宽度
	 * height'表示图片的高度
	 */
	public QPISize(int width,int height)
	{
		this.width = width;
		this.height = height;
	}
 
}
