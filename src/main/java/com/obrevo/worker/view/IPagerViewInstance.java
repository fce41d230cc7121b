/*
 * Declares pager controls: a data refresh, current position queries, auto-scroll start and stop
 * with a period, a page hold time, smooth mode and a page-change listener.
 */
package com.obrevo.worker.view;

import android.support.v4.view.ViewPager;

interface IPagerViewInstance 
{
	void notifyDataSetChanged();

	int getCurrentPosition();

	int getRealCurrentPosition(int positionfetureGetRealCount);

	void startAutoScroll(int periodInMills);

	void stopAutoScroll();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void setSmoothMode(Boolean mode);

	void setPageHoldInMillis(int durationInMills);
}
