/*
 * Combines banner item binding with pager page-change callbacks, adding a default view and a
 * default auto-scroll flag.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

interface IBannerView extends ViewPager.OnPageChangeListener, IBannerViewBase 
{
	Boolean isDefaultAutoScroll();

	View getDefaultView(Context context);

	@Override
	void onPageSelected(int position);
}
