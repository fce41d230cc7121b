/*
 * Shows a bottom popup for picking filter values in two levels: a radio column of categories and a
 * checkbox list of options for the selected category. Selections live in mOptionMap (category to
 * chosen option names), one map per mCurrentIndex kept in mListMap, and are mirrored in
 * filterOptionStatus for drawing the checkboxes. showAtLocation rebuilds the panel through
 * resetFilterOptions and snapshots the selection; Cancel restores that snapshot, Commit hands the
 * selection to QPITaskInterface, and Clear resets to defaults and then commits. Subclasses supply
 * option lists and column names through loadFilter, loadFilterItem and getFilterColumnName, which
 * loadFilterData runs on a background thread.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseFilterPopup extends PopupWindow {

	private View mMenuView;
	private LinearLayout llFilter;
	private RadioGroup rdgpCategory;
	private RadioButton curCategoryView = null;
	private RadioButton lastCategoryView = null;
	private ListView lstvFilterOption;
	private LayoutInflater mInflater;
	private Button btnCancel;
	private Button btnClear;
	private Button btnCommit;
	private Context context;
	private BaseAdapter mAdapter;
	/**
	 * Checked state per option, keyed as "category/option", for example "Status/Open" mapped to
	 * true; commit and dismiss read containsValue(true) from it to decide whether any filter is
	 * active.
	 */
	private Map<String, Boolean> filterOptionStatus = new HashMap<String, Boolean>();
	private QPIBottomMenuBar curMenu;
	private QPITaskInterface mTaskInterface;
	private String curActivityName;
	private List<FilterItem> mFirstFilterName;
	private List<FilterItem> mSecondFilterName;
	public int mCurrentIndex;
	private int mLastIndex;
	/**
	 * Selection being edited for mCurrentIndex; it is usually the same map object stored in
	 * mListMap, so edits to its lists reach the stored selection directly.
	 */
	public Map<String, ArrayList<String>> mOptionMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Copy taken in showAtLocation with each list cloned, so later checkbox edits do not change it
	 * and Cancel can bring it back.
	 */
	private Map<String, ArrayList<String>> mOptionOldMap;
	/**
	 * Selections per index passed to setPopupCurActivity, letting several lists share one popup
	 * while each keeps its own filters.
	 */
	private HashMap<Integer, Map<String, ArrayList<String>>> mListMap = new HashMap<Integer, Map<String, ArrayList<String>>>();
	private ProgressDialog mProgressDialog;
	private boolean isCategorySelected = false;
	public HashMap<Integer, Map<String, ArrayList<String>>> mOptionDefaultMap = new HashMap<Integer, Map<String, ArrayList<String>>>();
	/**
	 * Categories registered here allow several options at once; any category absent from this map
	 * is single-choice.
	 */
	private Map<String, Boolean> multipleOptionMap = new HashMap<String, Boolean>();

	public BaseFilterPopup(Activity context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.menu_popup_window_layout, null);
		llFilter = (LinearLayout) mMenuView.findViewById(R.id.ll_filter);
		rdgpCategory = (RadioGroup) mMenuView.findViewById(R.id.rdgp_category);
		lstvFilterOption = (ListView) mMenuView.findViewById(R.id.lstv_filter_option);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_filter_cancel);
		btnClear = (Button) mMenuView.findViewById(R.id.btn_filter_clear);
		btnCommit = (Button) mMenuView.findViewById(R.id.btn_filter_commit);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

		// Touching above the filter panel acts like cancel
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = llFilter.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						btnCancel.performClick();
					}
				}
				return true;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v ) {
				// Takes the snapshot object itself rather than a copy, then rebuilds
				// filterOptionStatus from it so that every restored option is marked checked.
				mOptionMap = mOptionOldMap;	
				filterOptionStatus.clear();
				for (String category : mOptionMap.keySet()) {
					List<String> value = mOptionMap.get(category);
					for (String subItem : value) {
						filterOptionStatus.put(category + "/" + subItem, true);
					}
				}
				mListMap.put(mCurrentIndex, mOptionMap);

				// With a bottom menu bar set, closing goes through that bar; otherwise clickFilter
				// toggles the popup, which dismisses it because it is showing.
				if (curMenu != null) {
					curMenu.onBtnFilterClicked(v);
				} else {
					clickFilter();
				}
			}
		});
		
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnClearFilterClicked(v);
			}
		});
		
		btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBtnCommitClicked(v);
				
			}
		});
	}
	
	public Context getContext(){
		return context;
	}

	public void setQPITaskInterface(QPITaskInterface l) {
		this.mTaskInterface = l;
	}

	public void setFirstFilterItem(List<FilterItem> firstFilter) {
		this.mFirstFilterName = firstFilter;
	}

	public void setFirstFilter(List<String> firstStrings) {
		setFirstFilterItem(getFilterItems(firstStrings));
	}

	/**
	 * Expects resetFilterOptions to have created mAdapter already, since that is the only place
	 * the adapter is assigned.
	 */
	public void setSecondFilterItem(List<FilterItem> secondFilter) {
		this.mSecondFilterName = secondFilter;
		mAdapter.notifyDataSetChanged();
	}

	public void setSecondFilter(List<String> secondStrings) {
		setSecondFilterItem(getFilterItems(secondStrings));
	}

	public List<FilterItem> getFilterItems(List<String> strings) {
		List<FilterItem> filterItems = new ArrayList<FilterItem>();
		for (int i = 0; i < strings.size(); i++) {
			filterItems.add(new FilterItem(strings.get(i)));
		}
		return filterItems;
	}

	public List<String> getFilterNames(List<FilterItem> filterItems) {
		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < filterItems.size(); i++) {
			strings.add(filterItems.get(i).getName());
		}
		return strings;
	}

	/**
	 * Builds a condition such as "col_a IN (...) AND col_b IN (...)" from the stored selection of
	 * the current index. A category is skipped when it equals excludes, when its column name is
	 * empty or when nothing is chosen in it; the base getFilterColumnName returns "", so a
	 * subclass must override it to get any output. excludes must not be null, and the order of the
	 * parts follows HashMap iteration.
	 */
	public String getFilterSelection(String excludes) {
		StringBuilder sb = new StringBuilder();
		Map<String, ArrayList<String>> mOptionMap = mListMap.get(mCurrentIndex);
		if (mOptionMap == null) {
			return sb.toString();
		}
		Set<String> set = mOptionMap.keySet();
		List<String> list = null;
		for (String category : set) {
			list = mOptionMap.get(category);
			if (!excludes.equals(category) && !PublicFunctions.isStringNullOrEmpty(getFilterColumnName(category))
					&& list != null && list.size() != 0) {
				if (sb.length() > 0) {
					sb.append(" AND ");
				}
				// The emergency degree category is formatted through a different getDBFilterString
				// overload than the other categories.
				if (PublicFunctions.getResourceString(context, R.string.emergency_degree).equals(category)) {
					sb.append(getFilterColumnName(category)).append(" IN (").append(PublicFunctions.getDBFilterString(list, true, 0)).append(")");
				} else {
					sb.append(getFilterColumnName(category)).append(" IN (").append(PublicFunctions.getDBFilterString(list)).append(")");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Only the all_project category contributes; its list is formatted by getFilterString and any
	 * other categories are ignored.
	 */
	public String getFilterSelectionFromProjectIds() {
		StringBuilder sb = new StringBuilder();
		Map<String, ArrayList<String>> mOptionMap = mListMap.get(mCurrentIndex);
		if (mOptionMap == null) {
			return sb.toString();
		}
		Set<String> set = mOptionMap.keySet();
		List<String> list = null;
		for (String category : set) {
			list = mOptionMap.get(category);
			if (PublicFunctions.getResourceString(context, R.string.all_project).equals(category)) {
				sb.append(PublicFunctions.getFilterString(list, true, 1));
			}
		}
		return sb.toString();
	}

	/**
	 * Null or empty input leaves the existing defaults in place; otherwise the contents are
	 * replaced, while the field keeps pointing at the same map.
	 */
	public void setDefaultValue(HashMap<Integer, Map<String, ArrayList<String>>> optionsDefaultMap) {
		if (optionsDefaultMap != null && !optionsDefaultMap.isEmpty()) {
			mOptionDefaultMap.clear();
			mOptionDefaultMap.putAll(optionsDefaultMap);
		}
	}

	/**
	 * Seeds the current index only when it has no selection yet, cloning each default list so that
	 * later edits do not alter the caller's lists. A new empty map is registered in mListMap
	 * first, so even an index with no defaults ends up stored.
	 */
	public void setSelectValue(HashMap<Integer, Map<String, ArrayList<String>>> optionsDefaultMap) {
		if (optionsDefaultMap != null && !optionsDefaultMap.isEmpty()) {
			mOptionMap = mListMap.get(mCurrentIndex);
			if (mOptionMap == null) {
				mOptionMap = new HashMap<String, ArrayList<String>>();
				mListMap.put(mCurrentIndex, mOptionMap);
			}
			if (mOptionMap.isEmpty() && optionsDefaultMap != null && !optionsDefaultMap.isEmpty()) {
				Map<String, ArrayList<String>> optionsMap = optionsDefaultMap.get(mCurrentIndex);
				if (optionsMap != null && !optionsMap.isEmpty()) {
					Set<String> category = optionsMap.keySet();
					for (String categoryName : category) {
						mOptionMap.put(categoryName, (ArrayList<String>) optionsMap.get(categoryName).clone());
					}
				}
			}
		}
	}
	
	/**
	 * Returns false for unregistered categories, so the default is single choice.
	 */
	public boolean isMultipleOption(String category) {
		if (multipleOptionMap.containsKey(category)) {
			return multipleOptionMap.get(category);
		}
		return false;
	}
	
	/**
	 * Needs mFirstFilterName set first and covers only the categories present at the time of the
	 * call.
	 */
	public void setMultipleOption(boolean multipleOption) {
		for (int i = 0; i < mFirstFilterName.size(); i++) {
			multipleOptionMap.put(mFirstFilterName.get(i).getName(), multipleOption);
		}
	}
	
	public void setMultipleOption(String category, boolean isMultiple) {
		multipleOptionMap.put(category, isMultiple);
	}

	/**
	 * Caches the row's views in the convert view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private CheckBox chkbFilterOption;
		private TextView titleText;
		private View titleView;
	}

	/**
	 * Reads mSecondFilterName on every call, so onPostExecute refills that list in place instead
	 * of replacing it.
	 */
	private class FilterOptionAdapter extends BaseAdapter {
		private Context mContext;

		public FilterOptionAdapter(Context context) {
			this.mContext = context;
		}

		public int getCount() {
			return mSecondFilterName.size();
		}

		public FilterItem getItem(int position) {
			return mSecondFilterName.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.mContext).inflate(R.layout.task_list_filter_checkbox, null);
				mViewHolder.chkbFilterOption = (CheckBox) convertView.findViewById(R.id.chkbox_filter_option);
				mViewHolder.titleView = convertView.findViewById(R.id.view_title);
				mViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// Needs curCategoryView set; resetFilterOptions sets it before the first load whenever
			// at least one category exists.
			String curCategory = curCategoryView.getText().toString();
			FilterItem item = getItem(position);
			String name = item.getName();
			// Shows only the text before the first comma, so "Pump,12" is displayed as "Pump", and
			// a bare "," shows as empty text.
			String nameStr = ",".equals(name) ? "" : name.split(",")[0];
			boolean isMultiple = isMultipleOption(name);
			if (!isMultiple) {
				mViewHolder.chkbFilterOption.setClickable(false);
				mViewHolder.chkbFilterOption.setFocusable(false);
				mViewHolder.chkbFilterOption.setFocusableInTouchMode(false); 
			}
			mViewHolder.chkbFilterOption.setText(nameStr);
			// Options that have no entry in the status map are shown unchecked; this also resets
			// recycled rows.
			if (filterOptionStatus.containsKey(curCategory + "/" + name)) {
				mViewHolder.chkbFilterOption.setChecked(filterOptionStatus.get(curCategory + "/" + name));
			} else {
				mViewHolder.chkbFilterOption.setChecked(false);
			}
			mViewHolder.chkbFilterOption.setTag(position);
			mViewHolder.chkbFilterOption.setOnClickListener(new View.OnClickListener() {
				private CheckBox oldCb;
				@Override
				public void onClick(View v) {
					if (RadioButton.class.getName().equals(v.getClass().getName())) {
						curCategoryView = (RadioButton) v;
						Drawable checked = ((ContextWrapper) context).getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
						Drawable unChecked = context.getResources().getDrawable(R.color.transparent);
						checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
						unChecked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
						curCategoryView.setCompoundDrawables(unChecked, null, null, null);
						
						if (lastCategoryView != null) {
							String lastCategoryStr = lastCategoryView.getText().toString();
							if (mOptionMap.containsKey(lastCategoryStr) && mOptionMap.get(lastCategoryStr).size() > 0) {
								lastCategoryView.setCompoundDrawables(checked, null, null, null);
							} else {
								lastCategoryView.setCompoundDrawables(unChecked, null, null, null);
							}
						}
						lastCategoryView = curCategoryView;
						loadFilterData(curCategoryView.getText().toString());
					}
					if (CheckBox.class.getName().equals(v.getClass().getName())) {
						String curCategotyStr = curCategoryView.getText().toString();
						boolean isMultipleOption = isMultipleOption(curCategotyStr);
						CheckBox thisCb  = 	(CheckBox) v;
						// In single-choice mode the previously clicked box is unchecked on screen,
						// and the loop below marks every option stored for the category as false
						// and clears the list, so at most one option stays selected.
						if (!isMultipleOption && oldCb != null && oldCb.isChecked() && thisCb != oldCb) {
							oldCb.setChecked(false);
						}
						oldCb = thisCb;
						if (curCategoryView != null) {
							String categoryStr = curCategoryView.getText().toString();
							// Stores the full item name, comma part included, rather than the
							// displayed text.
							String optionStr = mSecondFilterName.get(position).getName();
							List<String> options = mOptionMap.get(categoryStr);
							if (options == null) {
								options = new ArrayList<String>();
							}
							if (!isMultipleOption) {
								for (int i = 0; i < options.size(); i++) {
									filterOptionStatus.put(categoryStr + "/" + options.get(i), false);
								}
								options.clear();
							}
							if (thisCb.isChecked()) {
								options.add(optionStr);
							} else {
								options.remove(optionStr);
							}
							filterOptionStatus.put(categoryStr + "/" + optionStr, thisCb.isChecked());
							// Re-stores the map for the current index and redraws so the checked
							// flags match the updated lists.
							mListMap.put(mCurrentIndex, mOptionMap);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			String groupString = item.getGroupName();
			boolean isShowTitle = false;
			if (!PublicFunctions.isStringNullOrEmpty(groupString)) {
				// A group title appears on the first row of each run of equal group names; groups
				// A, A, B give titles on rows 0 and 2.
				isShowTitle = position == 0 || !groupString.equals(getItem(position - 1).getGroupName());
				mViewHolder.titleText.setText(groupString);
				mViewHolder.titleView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
			} else {
				mViewHolder.titleView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	public View getMenuView() {
		return mMenuView;
	}

	public LinearLayout getLlFilter() {
		return llFilter;
	}

	public RadioGroup getRdgpCategory() {
		return rdgpCategory;
	}

	public ListView getLstvFilterOption() {
		return lstvFilterOption;
	}

	/**
	 * Switches to another index's selection; a missing one becomes an empty map that is not yet
	 * stored in mListMap. isCategorySelected becomes true as soon as any category has at least one
	 * chosen option.
	 */
	public void setPopupCurActivity(String curActivity, int position) {
		this.curActivityName = curActivity;
		mCurrentIndex = position;
		mLastIndex = mCurrentIndex;
		mOptionMap = mListMap.get(mCurrentIndex);
		if (mOptionMap == null) {
			mOptionMap = new HashMap<String, ArrayList<String>>();
		}
		isCategorySelected = false;
		Set<String> option = mOptionMap.keySet(); 
		for (String category : option) {
			List<String> optionList = mOptionMap.get(category);
			if (optionList != null && optionList.size() > 0) {
				isCategorySelected = true;
				break;
			}
		}
	}

	public void setCurMenu(QPIBottomMenuBar curMenu) {
		this.curMenu = curMenu;
	}

	public QPIBottomMenuBar getCurMenu() {
		return curMenu;
	}

	public List<FilterItem> getmLists() {
		return mSecondFilterName;
	}

	public boolean isCategorySelected() {
		return isCategorySelected;
	}

	/**
	 * Toggles the popup; the context is the Activity passed to the constructor, and its decor view
	 * anchors the popup at the bottom.
	 */
	public void clickFilter() {
		if (this.isShowing()) {
			this.dismiss();
		} else {
			this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Clearing returns to the defaults for the current index rather than to nothing; with defaults
	 * {Status:[Open]} the result is Status=[Open]. It rebuilds the panel and commits at once, so
	 * the listener is notified and the popup closes.
	 */
	public void onBtnClearFilterClicked(View v) {
		mOptionMap = new HashMap<String, ArrayList<String>>();
		if (mOptionDefaultMap != null && !mOptionDefaultMap.isEmpty()) {
			Map<String, ArrayList<String>> optionsMap = mOptionDefaultMap.get(mCurrentIndex);
			if (optionsMap != null && !optionsMap.isEmpty()) {
				Set<String> optionSet = optionsMap.keySet();
				for (String optionCategory : optionSet) {
					mOptionMap.put(optionCategory, (ArrayList<String>) optionsMap.get(optionCategory).clone());
				}
			}
		}
		mListMap.put(mCurrentIndex, mOptionMap);
		resetFilterOptions();
		onBtnCommitClicked(v);
	}

	/**
	 * The map passed to refreshData holds the same list objects as mOptionMap, not copies. A
	 * ClassCastException from the listener is caught and ignored, so the selection is still
	 * stored. With a null view nothing is closed, which lets code commit without toggling the
	 * popup.
	 */
	public void onBtnCommitClicked(View v) {
		Set<String> keySet = mOptionMap.keySet();
		Map<String, List<String>> newMap = new HashMap<String, List<String>>();
		for (String key : keySet) {
			newMap.put(key, mOptionMap.get(key));
		}
		try {
			if (mTaskInterface != null) {
				mTaskInterface.refreshData(newMap);
			}
		} catch (ClassCastException e) {

		}
		mListMap.put(mCurrentIndex, mOptionMap);
		if (filterOptionStatus.containsValue(true)) {
			isCategorySelected = true;
		} else {
			isCategorySelected = false;
		}
		if (v != null) {
			if (curMenu != null) {
				curMenu.onBtnFilterClicked(v);
			} else {
				clickFilter();
			}
		}
	}

	/**
	 * Rebuilds the whole panel from the stored selection: it starts a fresh option list and status
	 * map, fills an empty selection from cloned defaults, recreates one radio button per category
	 * and then loads the options of the first category.
	 */
	public void resetFilterOptions() {
		mSecondFilterName = new ArrayList<FilterItem>();
		filterOptionStatus = new HashMap<String, Boolean>();
		curCategoryView = null;
		lastCategoryView = null;
		mOptionMap = mListMap.get(mCurrentIndex);
		if (mOptionMap == null) {
			mOptionMap = new HashMap<String, ArrayList<String>>();
		}
		if (mOptionMap.isEmpty() && mOptionDefaultMap != null && !mOptionDefaultMap.isEmpty()) {
			Map<String, ArrayList<String>> optionsMap = mOptionDefaultMap.get(mCurrentIndex);
			if (optionsMap != null && !optionsMap.isEmpty()) {
				Set<String> optionSet = optionsMap.keySet();
				for (String optionCategory : optionSet) {
					mOptionMap.put(optionCategory, (ArrayList<String>) optionsMap.get(optionCategory).clone());
				}
			}
		}
		isCategorySelected = false;
		rdgpCategory.removeAllViews();
		for (FilterItem filterItem : mFirstFilterName) {
			final String item = filterItem.getName();
			RadioButton button = (RadioButton) mInflater.inflate(R.layout.radiobutton_with_indicator, null);
			// Each category row gets the height from the task_list_filter_option dimension.
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.task_list_filter_option)));
			button.setText(item);
			button.setOnClickListener(listener);
			Drawable checked = ((ContextWrapper) context).getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
			Drawable unChecked = context.getResources().getDrawable(R.color.transparent);
			checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
			unChecked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
			// Every category is given a list in mOptionMap, even an empty one, so later code can
			// append to it and the clone in showAtLocation finds a list for each of these keys.
			ArrayList<String> filterOptions = mOptionMap.get(button.getText().toString());
			if (filterOptions == null) {
				filterOptions = new ArrayList<String>();
				mOptionMap.put(button.getText().toString(), filterOptions);
			}
			if (filterOptions.size() > 0) {
				// The first category is checked right after this loop, and the current category
				// never shows the indicator, so it is skipped here.
				if (!mFirstFilterName.get(0).getName().equals(item)) {
					button.setCompoundDrawables(checked, null, null, null);
				}
				for (String string : filterOptions) {
					filterOptionStatus.put(item + "/" + string, true);
				}
			} else {
				button.setCompoundDrawables(unChecked, null, null, null);
			}
			rdgpCategory.addView(button);
		}
		if (filterOptionStatus.containsValue(true)) {
			isCategorySelected = true;
		} else {
			isCategorySelected = false;
		}
		// A new adapter is created on each rebuild and bound to the list view before any options
		// load.
		mAdapter = new FilterOptionAdapter(context);
		lstvFilterOption.setAdapter(mAdapter);
		if (mFirstFilterName.size() > 0) {
			curCategoryView = (RadioButton) rdgpCategory.getChildAt(0);
			curCategoryView.setChecked(true);
			lastCategoryView = curCategoryView;
			loadFilterData(curCategoryView.getText().toString());
		}
	}

	/**
	 * Shared by all category radio buttons. Branches compare exact class names, so a subclass of
	 * RadioButton or CheckBox runs neither branch.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		private CheckBox oldCb;
		public void onClick(View v) {
			if (RadioButton.class.getName().equals(v.getClass().getName())) {
				curCategoryView = (RadioButton) v;
				Drawable checked = ((ContextWrapper) context).getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
				Drawable unChecked = context.getResources().getDrawable(R.color.transparent);
				checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
				unChecked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
				// The current category never shows the indicator; the one left behind shows it
				// only if it holds a selection.
				curCategoryView.setCompoundDrawables(unChecked, null, null, null);
				if (lastCategoryView != null) {
					String lastCategoryStr = lastCategoryView.getText().toString();
					if (mOptionMap.containsKey(lastCategoryStr) && mOptionMap.get(lastCategoryStr).size() > 0) {
						lastCategoryView.setCompoundDrawables(checked, null, null, null);
					} else {
						lastCategoryView.setCompoundDrawables(unChecked, null, null, null);
					}
				}
				lastCategoryView = curCategoryView;
				loadFilterData(curCategoryView.getText().toString());
			}
			if (CheckBox.class.getName().equals(v.getClass().getName())) {
				String curCategotyStr = curCategoryView.getText().toString();
				boolean isMultipleOption = isMultipleOption(curCategotyStr);
				CheckBox thisCb  = 	(CheckBox) v;
				if (!isMultipleOption && oldCb != null && oldCb.isChecked() && thisCb != oldCb) {
					oldCb.setChecked(false);
				}
				oldCb = thisCb;
				if (curCategoryView != null) {
					String categoryStr = curCategoryView.getText().toString();
					// Uses the box's displayed text as the option value, which for comma names is
					// only the part before the comma.
					String textStr = thisCb.getText().toString();
					List<String> options = mOptionMap.get(categoryStr);
					if (options == null) {
						options = new ArrayList<String>();
					}
					if (!isMultipleOption) {
						for (int i = 0; i < options.size(); i++) {
							filterOptionStatus.put(categoryStr + "/" + options.get(i), false);
						}
						options.clear();
					}
					if (thisCb.isChecked()) {
						options.add(textStr);
					} else {
						options.remove(textStr);
					}
					filterOptionStatus.put(categoryStr + "/" + textStr, thisCb.isChecked());
					mListMap.put(mCurrentIndex, mOptionMap);
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * Shows a progress dialog only for the courtyard_address and creator categories. The
	 * background step finds the first-level item whose name matches, then calls loadFilterItem if
	 * that item has a group name and loadFilter otherwise, so subclass overrides of those methods
	 * run off the UI thread.
	 */
	private void loadFilterData(final String filterName) {
		new AsyncTask<Void, Void, List<FilterItem>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (PublicFunctions.getResourceString(getContext(), R.string.courtyard_address).equals(filterName)
						|| PublicFunctions.getResourceString(getContext(), R.string.creator).equals(filterName)) {
					mProgressDialog = PublicFunctions.showProgressDialog(getContext(), R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
				}
			}

			@Override
			protected List<FilterItem> doInBackground(Void... params) {
				FilterItem filterItem = null;
				for (FilterItem item : mFirstFilterName) {
					if (PublicFunctions.getDefaultIfEmpty(filterName).equals(item.getName())) {
						filterItem = item;
						break;
					}
				}
				if (!PublicFunctions.isStringNullOrEmpty(filterItem.getGroupName())) {
					return loadFilterItem(filterName);
				}
				return getFilterItems(loadFilter(filterName));
			}

			protected void onPostExecute(List<FilterItem> filterList) {
				// Copies the result before clearing, because the base loadFilterItem returns
				// mSecondFilterName itself and clearing first would empty the result.
				List<FilterItem> items = new ArrayList<FilterItem>(filterList);
				mSecondFilterName.clear();
				mSecondFilterName.addAll(items);
				mAdapter.notifyDataSetChanged();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

		}.execute();
	}

	/**
	 * Column name used by getFilterSelection; an empty result leaves the category out of the
	 * condition.
	 */
	public String getFilterColumnName(String categoryFilter) {
		return "";
	}

	/**
	 * Base version returns the option names currently shown, so without an override the option
	 * list stays the same.
	 */
	public List<String> loadFilter(String filterName) {
		return getFilterNames(mSecondFilterName);
	};

	public List<FilterItem> loadFilterItem(String filterName) {
		return mSecondFilterName;
	};

	/**
	 * Runs on every dismissal, including Cancel and touches outside, and shows the menu bar's
	 * filter indicator only while isCategorySelected is true.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (isCategorySelected) {
			if (curMenu != null) {
				curMenu.getImgvFilterIndicator().setVisibility(View.VISIBLE);
			}
		} else {
			if (curMenu != null) {
				curMenu.getImgvFilterIndicator().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the panel after the window is shown, then snapshots each list by clone so that Cancel
	 * can restore the state from when the popup opened.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		resetFilterOptions();
		mOptionOldMap = new HashMap<String, ArrayList<String>>();
		Set<String> keySet = mOptionMap.keySet();
		for (String key : keySet) {
			mOptionOldMap.put(key, (ArrayList<String>) mOptionMap.get(key).clone());
		}
	}
	
	/**
	 * Receives the committed selection: category names mapped to chosen option names.
	 */
	public interface QPITaskInterface {
		public void refreshData(Map<String, List<String>> items);
	}
}
