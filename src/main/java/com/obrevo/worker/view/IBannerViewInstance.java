/*
 * Extends the banner contract with item alignment, width and margin settings, a smooth mode flag
 * and a Context.
 */
package com.obrevo.worker.view;

import android.content.Context;

interface IBannerViewInstance extends IBannerViewBase 
{
	int getItemViewAlign();

	int getItemViewWidth();

	int getItemViewMargin();

	Boolean isSmoothMode();

	Context getContext();
}
