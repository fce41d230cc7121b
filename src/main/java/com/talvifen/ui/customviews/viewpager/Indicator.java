package com.talvifen.ui.customviews.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of tabs built by an IndicatorAdapter, one of them selected.
 */
public interface Indicator {

	void setAdapter(IndicatorAdapter adapter);

	IndicatorAdapter getAdapter();

	void setCurrentItem(int item);

	int getCurrentItem();

	void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener);

	/**
	 * Makes the tab views. notifyDataSetChanged makes the indicator build them again.
	 */
	abstract class IndicatorAdapter {

		private final DataSetObservable mObservable = new DataSetObservable();

		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}
	}

	/**
	 * Told when the user picks a tab.
	 */
	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}
}
