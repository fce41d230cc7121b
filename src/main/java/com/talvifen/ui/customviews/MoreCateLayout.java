/*
 * Binds one MoreCate to a row whose name TextView, number EditText and long-pressable container
 * come from the inflated layout, and reports user actions through two listener interfaces.
 * setContent finds those children and shows the last Cate's name and the stored number. It then
 * routes a long press to DeleteMoreCateListener and each later edit of the number to
 * CateNumChangedListener. The getters read the live widgets, so setContent must have run before
 * they are called.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.model.MoreCate;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class MoreCateLayout extends LinearLayout {

	private LinearLayout mLlMoreCate;
	
	private TextView mTvCateName;
	
	private EditText mTvCateNum;
	
	/**
	 * Read when the event fires, not when setContent runs, so it may be set before or after
	 * setContent; when it is null a long press does nothing.
	 */
	private DeleteMoreCateListener mMoreCateListener;
	
	private MoreCate mMoreCate;
	
	private CateNumChangedListener mCateNumChangedListener;
	
	public MoreCateLayout(Context context) {
		super(context);
	}

	public MoreCateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoreCateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Must run after the row's children exist, because every widget is looked up here with
	 * findViewById.
	 */
	public void setContent(final MoreCate moreCate) {
		mMoreCate = moreCate;
		mLlMoreCate = (LinearLayout) findViewById(R.id.llMoreCate);
		mLlMoreCate.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (mMoreCateListener != null) {
					mMoreCateListener.handleDeleted(mMoreCate);
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		mTvCateName = (TextView) findViewById(R.id.tvContent);
		mTvCateNum = (EditText) findViewById(R.id.etContent);
		
		String threeName = getThreeCateName(moreCate);
		mTvCateName.setText(threeName);
		// The number is filled in before the watcher is added, so this initial text is not
		// reported to CateNumChangedListener.
		mTvCateNum.setText(mMoreCate.getCateNum());
		mTvCateNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reports the whole current text after each edit, e.g. typing "1" then "2" reports
				// "1" and then "12".
				if (mCateNumChangedListener != null) {
					mCateNumChangedListener.handleCateNumChanged(mMoreCate, s.toString());
				}
			}
		});
	}
	
	public String getCateName() {
		return mTvCateName.getText().toString();
	}
	
	public String getCateNum() {
		return mTvCateNum.getText().toString();
	}
	
	public MoreCate getMoreCate() {
		return mMoreCate;
	}
	
	public boolean isCateNumNull() {
		return PublicFunctions.isStringNullOrEmpty(mTvCateNum.getText()
				.toString());
	}

	/**
	 * The shown name is the last entry of the MoreCate's Cate list; a null MoreCate gives null.
	 */
	private String getThreeCateName(MoreCate moreCate) {
		if (moreCate != null) {
			ArrayList<Cate> cateList = moreCate.getCateList();
			return cateList.get(cateList.size() - 1).getCateName();
		}
		return null;
	}
	
	public void setDeleteMoreCateListener(DeleteMoreCateListener deleteMoreCateListener) {
		mMoreCateListener = deleteMoreCateListener;
	}
	
	public void setCateNumChangedListener(CateNumChangedListener listener){
		mCateNumChangedListener = listener;
	}
	
	public interface DeleteMoreCateListener {
		public void handleDeleted(MoreCate moreCate);
	}
	
	public interface CateNumChangedListener{
		public void handleCateNumChanged(MoreCate moreCate,String newCateNum);
	}
	
}
