/*
 * A base row holder. Its constructor builds the row view with initView and tags that view with the
 * holder; setData stores the item and then calls refreashView so the subclass redraws from mData.
 */
package com.talvifen.ui.customviews;

import android.view.View;

/**
 * listview、gridview...holder的通用父类
 */
public abstract class DefaultHolder<Data> {

	protected Data mData;
	protected View mRootView;// 每个holder对应一个item的view对象
	protected int mPosition;

	public DefaultHolder() {
		// Runs inside this constructor, before the subclass field initializers.
		mRootView = initView();
		mRootView.setTag(this);
	}

	/**
	 * 拿到view对象
	 */
	public View getRootView() {
		return mRootView;
	}

	/**
	 * 给控件赋值
	 */
	public void setData(Data data) {
		mData = data;
		refreashView();
	}

	/**
	 * 拿到数据
	 */
	public Data getData() {
		return mData;
	}

	/**
	 * 初始化view
	 */
	public abstract View initView();

	/**
	 * 给控件赋值
	 */
	public abstract void refreashView();

	public int getmPosition() {
		return mPosition;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

}
