/*
 * Minimal banner contract: an item count, a way to create item views, and binding a view by data
 * position.
 */
package com.obrevo.worker.view;

import android.content.Context;
import android.view.View;

interface IBannerViewBase 
{
	int getCount();

	View getItemView(Context context);

	/**
	 * @param realPosition
	 *            data position (0-n)
	 */
	void onBindView(View view, int realPosition);
}
