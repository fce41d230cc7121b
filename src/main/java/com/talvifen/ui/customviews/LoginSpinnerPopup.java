/*
 * Shows a drop-down list as a popup. The caller's adapter supplies the rows and the caller's
 * item-click listener handles a choice. The popup only sizes, hosts and dismisses the list.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvifen.equipment.R;

public class LoginSpinnerPopup extends PopupWindow {
	private View mMenuView;
	private Context context;
	private ListView listView;
	private LayoutInflater mInflater;

	public LoginSpinnerPopup(Context context, BaseAdapter baseAdapter, AdapterView.OnItemClickListener onItemClickListener, int width) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.login_spinner_popup_layout, null);
		listView = (ListView) mMenuView.findViewById(R.id.spinnerlistView);
		listView.setAdapter(baseAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		this.setContentView(mMenuView);
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// ARGB 0x00000000 is fully transparent, so the popup gets a background drawable that draws
		// nothing.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Any touch that reaches the root view closes the popup and is consumed there.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LoginSpinnerPopup.this.dismiss();
				return true;
			}
		});
	}

}
