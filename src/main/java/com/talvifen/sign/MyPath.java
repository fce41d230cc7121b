/*
 * One freehand stroke: a Path built from touch points, plus a pen width and colour, which draw
 * renders as a round-capped anti-aliased line.
 */
package com.talvifen.sign;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class MyPath extends Action
{
	MyPath()
	{
		this.size = 1;
	}

	/**
	 * moveTo followed by lineTo to the same point makes a zero-length segment, so with the round
	 * cap a single tap still draws a dot as wide as the pen.
	 */
	MyPath( float x, float y, int penSize, int penColor )
	{
		super( penColor );
		this.size = penSize;
		path.moveTo( x, y );
		path.lineTo( x, y );
	}

	public void draw( Canvas canvas )
	{
		Paint paint2 = new Paint();
		Paint paint = new Paint();
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeCap( Paint.Cap.ROUND );
		paint.setColor( color );
		// Stroke width follows the stored pen size.
		paint.setStrokeWidth( size );
		paint.setAntiAlias( true );
		canvas.drawPath( path, paint );
	}

	/**
	 * Extends the current contour to the given point.
	 */
	public void line( float x, float y )
	{
		path.lineTo( x, y );
	}

	/**
	 * Starts a new contour at the given point without drawing anything.
	 */
	public void move( float x, float y )
	{
		path.moveTo( x, y );
	}

	int size;
	/**
	 * Initialised before either constructor body runs, so the constructors can add points to it.
	 */
	Path path = new Path();
}
