/*
 * Builds an Android Dialog entirely in code, pinned to the bottom of the window, with an optional
 * title, a scrolling column of tappable choices and a separate cancel button. builder must run
 * first, because it creates the dialog, txtTitle and lLayoutContent that every other method uses.
 * addSheetItem only records a choice in sheetItemList; show turns the list into rows through
 * setSheetItems and then shows the dialog. Tapping a row calls its listener with the row's 1-based
 * position and then dismisses the dialog.
 */
package com.talvifen.ui.vistors.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvifen.equipment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices sliding up from the bottom of the screen, with an optional title and a
 * cancel button. Use: new ActionSheetDialog(context).builder(), then setTitle / addSheetItem
 * and show. The listener of an item gets its number counted from 1.
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * Each constant carries a colour string that Color.parseColor reads when a row or the
		 * cancel button is built.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static class SheetItem {
		final String name;
		final OnSheetItemClickListener itemClickListener;
		final SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout lLayoutContent;
	/**
	 * Choices in the order they were added; the list is never cleared, so a second show still has
	 * every item.
	 */
	private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** Builds the dialog; call before the other methods. */
	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(8), dp(8), dp(8), dp(8));
		// A minimum width of the whole display width makes the sheet span the screen.
		root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		sheet.setBackgroundColor(Color.WHITE);
		txtTitle = new TextView(context);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(Color.GRAY);
		txtTitle.setPadding(dp(12), dp(12), dp(12), dp(12));
		txtTitle.setVisibility(View.GONE);
		sheet.addView(txtTitle);
		ScrollView scrollView = new ScrollView(context);
		lLayoutContent = new LinearLayout(context);
		lLayoutContent.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(lLayoutContent);
		sheet.addView(scrollView);
		root.addView(sheet);

		TextView txtCancel = new TextView(context);
		txtCancel.setText(android.R.string.cancel);
		txtCancel.setGravity(Gravity.CENTER);
		txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtCancel.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
		txtCancel.setBackgroundColor(Color.WHITE);
		txtCancel.setPadding(0, dp(12), 0, dp(12));
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = dp(8);
		root.addView(txtCancel, cancelParams);

		dialog = new Dialog(context);
		// Must come before setContentView, since Android refuses window feature requests once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// The transparent window background leaves only the white sheet and cancel views
			// visible, with the 8 dp root padding showing as gaps around them.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Bottom-left gravity with zero offsets puts the sheet against the bottom edge; the
			// style resource supplies the enter and exit animation.
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			window.setAttributes(lp);
		}
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// The title is GONE until this is called, so a sheet without a title takes no space for
		// it.
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Adds a choice; a null colour shows it in blue.
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		// Rows are rebuilt from the list on each show, so repeated shows don't stack duplicate
		// rows.
		lLayoutContent.removeAllViews();
		int size = sheetItemList.size();
		// More than seven items scroll inside a limited height.
		if (size > 7) {
			ViewGroup.LayoutParams params = ((View) lLayoutContent.getParent()).getLayoutParams();
			// The parent is the ScrollView, which received layout params when it was added to the
			// sheet; its height becomes half the screen height and is never set back.
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			((View) lLayoutContent.getParent()).setLayoutParams(params);
		}
		for (int i = 1; i <= size; i++) {
			// Final copies of the 1-based position and the listener for the click handler; the
			// first item reports 1.
			final int index = i;
			SheetItem sheetItem = sheetItemList.get(i - 1);
			final OnSheetItemClickListener listener = sheetItem.itemClickListener;
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			textView.setTextColor(Color.parseColor(color.getName()));
			textView.setPadding(0, dp(12), 0, dp(12));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener is allowed; the dialog still closes.
					if (listener != null) {
						listener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			lLayoutContent.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void show() {
		// Rows are built before showing, so every item added up to this point appears.
		setSheetItems();
		dialog.show();
	}
}
