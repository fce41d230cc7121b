/*
 * A generic list adapter that serves items from a caller-supplied list. It builds each row through
 * a DefaultHolder, reusing the holder stored in a recycled view's tag or else asking the subclass
 * for a new one via getHolder. It then binds the row's item with setData.
 */
package com.talvifen.ui.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView、GridView...adapter的通用父类
 */
public abstract class DefaultAdapter<Data> extends BaseAdapter {

	private AbsListView mListView;
	private List<Data> mDatas;

	public DefaultAdapter(AbsListView absListView, List<Data> datas) {
		if (absListView != null) {
			mListView = absListView;
		}
		setData(datas);
	}

	/**
	 * 为adapter赋值数据
	 */
	private void setData(List<Data> datas) {
		mDatas = datas;
	}

	/**
	 * 拿到当前adapter的数据
	 */
	public List<Data> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DefaultHolder<Data> holder = null;
		// DefaultHolder tags its own root view with itself, so this check finds a reusable holder.
		if (convertView != null && convertView.getTag() instanceof DefaultHolder) {
			holder = (DefaultHolder<Data>) convertView.getTag();
		} else {
			holder = getHolder();
		}

		// 赋值操作
		holder.setData(mDatas.get(position));

		// 返回view对象
		return holder.getRootView();
	}

	/**
	 * 拿到具体的holder对象
	 */
	public abstract DefaultHolder<Data> getHolder();
}
