package com.talvifen.sign;

import android.graphics.Canvas;

/**
 * One stroke on the sketch pad, drawn in its colour.
 */
public abstract class Action {

	/** ARGB colour of the stroke. */
	public int color;

	Action() {
		color = 0xff000000;
	}

	Action(int color) {
		this.color = color;
	}

	/** Draws the stroke onto the canvas. */
	public abstract void draw(Canvas canvas);

	/** Extends the stroke to (x, y). */
	public abstract void line(float x, float y);

	/** Starts a new part of the stroke at (x, y). */
	public abstract void move(float x, float y);
}
