/*
 * Lets the user pick a problem type in two steps: a left list of main categories and a right list
 * of the problem types under the selected main category, both filled by LoadProblemTypeTask.
 * onCreate builds the views, then starts the main-category load. When the main adapter first binds
 * row 0 with nothing selected, it takes that category and loads its sub list. Tapping a main row
 * moves the highlight, tracked in lastMainCategory, and reloads the sub list for the new
 * mMainCategory. Tapping a sub row returns the chosen QPIProblemType under "PROBLEM_TYPE" with
 * RESULT_OK and closes the screen.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.QPIProblemType;
import com.talvifen.ui.customviews.DefaultAdapter;
import com.talvifen.ui.customviews.DefaultHolder;
import com.talvifen.util.LoadProblemTypeTask;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class QPIChoosedProblemTypeActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView mTvTitle;
	private BaseAdapter mMainCategoryAdapter;
	private BaseAdapter mSubCategoryAdapter;

	private List<String> mMainCategoryList = new ArrayList<>();
	private List<QPIProblemType> mSubCategoryList = new ArrayList<>();
	private ListView mLstMainCategory;
	private ListView mLstSubCategory;
	private String mMainCategory;// 问题大类
	private String mSubCategory;// 问题小类

	private TextView lastMainCategory;
	Drawable categoryIndicator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_problem);
		mContext = QPIChoosedProblemTypeActivity.this;
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.problem_type);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set once here
		// to the indicator's minimum size; otherwise the indicator would draw with zero size.
		categoryIndicator = getResources().getDrawable(R.drawable.task_list_filter_category_indicator_icon);
		categoryIndicator.setBounds(0, 0, categoryIndicator.getMinimumWidth(),categoryIndicator.getMinimumHeight());


		((Button) findViewById(R.id.btnRight)).setVisibility(View.GONE);

		mLstMainCategory = (ListView) findViewById(R.id.lst_main_category);

		mMainCategoryAdapter = new MainCategoryAdapter();
		mLstMainCategory.setAdapter(mMainCategoryAdapter);
		// Both lists share this activity as their click listener, and onItemClick tells them apart
		// by view id.
		mLstMainCategory.setOnItemClickListener(this);

		mLstSubCategory = (ListView) findViewById(R.id.lst_sub_category);

		// refreshSubCategory clears and refills this same list object rather than reassigning the
		// field, then notifies this adapter.
		mSubCategoryAdapter = new DefaultAdapter<QPIProblemType>(
				mLstSubCategory, mSubCategoryList) {
			@Override
			public DefaultHolder<QPIProblemType> getHolder() {
				return new SubCategoryHolder();
			}

		};
		mLstSubCategory.setAdapter(mSubCategoryAdapter);
		mLstSubCategory.setOnItemClickListener(this);
	}

	private void initData() {
		// Only onMainProblemLoaded is handled here; the sub list is loaded later, once a main
		// category is known.
		new LoadProblemTypeTask(this, new LoadProblemTypeTask.OnProblemTypeLoadedListener() {

			@Override
			public void onProblemLoaded(ArrayList<QPIProblemType> problemList,
					String[] failures) {

			}

			@Override
			public void onMainProblemLoaded(ArrayList<String> mainProblemList) {
				// Clearing first means a null or empty result leaves an empty list, and the
				// adapter is notified in every case so the rows redraw.
				mMainCategoryList.clear();
				if (mainProblemList != null && mainProblemList.size() > 0) {
					mMainCategoryList.addAll(mainProblemList);
				}
				mMainCategoryAdapter.notifyDataSetChanged();
			}
		}, true).execute();
	}

	/**
	 * Passes mMainCategory to the task, so callers must set it before calling. Its results replace
	 * the contents of mSubCategoryList.
	 */
	private void refreshSubCategory() {
		new LoadProblemTypeTask(this, new LoadProblemTypeTask.OnProblemTypeLoadedListener() {

			@Override
			public void onProblemLoaded(ArrayList<QPIProblemType> problemList,
					String[] failures) {
				mSubCategoryList.clear();
				if (problemList != null && problemList.size() > 0) {
					mSubCategoryList.addAll(problemList);
				}
				mSubCategoryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onMainProblemLoaded(ArrayList<String> mainProblemList) {

			}
		}).execute(mMainCategory);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a successful result for request code 2 is handled: its intent goes back to this
			// screen's caller unchanged, and this screen closes too.
			if (requestCode == 2) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	public void onBtnRightClicked(View view) {

	}

	class MainCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMainCategoryList == null ? 0 : mMainCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMainCategoryList == null ? null : mMainCategoryList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled, so a new view and holder are built only when convertView is null.
			// Otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_main_category, null);
				holder.txtCategoryName = (TextView) convertView.findViewById(R.id.txt_category_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String category = mMainCategoryList.get(position);
			holder.txtCategoryName.setText(category);
			// The first main category is selected by default until another one is picked
			TextView rowText = holder.txtCategoryName;
			// A recycled row may still carry another row's highlight, so it is reset here.
			// lastMainCategory is also cleared if it points at this recycled TextView; otherwise
			// tapping this row would hit the early return in onItemClick.
			if (mMainCategory != null && !mMainCategory.equals(category)) {
				rowText.setCompoundDrawables(null, null, null, null);
				rowText.setBackgroundResource(R.drawable.task_list_item_bg_normal);
				if (lastMainCategory == rowText) {
					lastMainCategory = null;
				}
			}
			// With no selection, only position 0 is highlighted. Once "X" is selected, any row
			// whose text equals "X" is highlighted, so two rows with the same name would both show
			// it.
			if(mMainCategory == null ? position==0 : mMainCategory.equals(category)){
				
				TextView textView = holder.txtCategoryName;
				if (textView != null ) {
					textView.setCompoundDrawables(categoryIndicator, null, null, null);
					textView.setBackgroundColor(getResources().getColor(R.color.white));
					lastMainCategory = textView;
				}
				// Only the first binding, before any category is chosen, selects the first
				// category and loads its sub list.
				if (mMainCategory == null) {
					mMainCategory= mMainCategoryList.get(0);
					refreshSubCategory();
				}
				
			}
			return convertView;
		}

		class ViewHolder {
			private TextView txtCategoryName;
		}

	}

	/**
	 * initView inflates the row once and keeps its views, and refreashView fills them from
	 * getData() each time the row is bound.
	 */
	private class SubCategoryHolder extends DefaultHolder<QPIProblemType> {
		TextView projectName;
		ImageView iv_projectName;

		@Override
		public void refreashView() {
			QPIProblemType mDatas = getData();
			projectName.setText(mDatas.getProblemName());
			// Only the exact value "1" shows the icon; null or any other value hides it, and
			// calling equals on the literal avoids a null dereference.
			if ("1".equals(mDatas.getIsMaintain())) {
				iv_projectName.setVisibility(View.VISIBLE);
			} else {
				iv_projectName.setVisibility(View.GONE);
			}

		}

		@Override
		public View initView() {
			View view = View.inflate(mContext, R.layout.community_item, null);
			projectName = (TextView) view.findViewById(R.id.projectName);
			iv_projectName = (ImageView) view.findViewById(R.id.iv_projectName);
			return view;
		}

	}

	/**
	 * Hides the keyboard for etSearch and empties its text.
	 */
	public void onSearchCancelClicked(View view) {
		PublicFunctions.resignKeyboard(this, etSearch);
		etSearch.setText("");

	}

	private EditText etSearch = null;

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		
		if(adapterView.getId()==R.id.lst_main_category){
			
			TextView textView = (TextView) view
					.findViewById(R.id.txt_category_name);
			// Tapping the row that is already highlighted does nothing, so the sub list is not
			// reloaded.
			if (textView == lastMainCategory) {
				return;
			}
			// The tapped row gains the indicator, and the previous row loses it before
			// lastMainCategory moves to the new row.
			if (textView != null ) {
				textView.setCompoundDrawables(categoryIndicator, null, null, null);
				textView.setBackgroundResource(R.drawable.task_list_item_bg);
				if (lastMainCategory != null) { 
					lastMainCategory.setCompoundDrawables(null, null, null, null);
					lastMainCategory.setBackgroundResource(R.drawable.task_list_item_bg_normal);
				}
				lastMainCategory = textView;
			}
			// mMainCategory must be updated before refreshSubCategory, which passes it to the
			// task.
			mMainCategory = mMainCategoryList.get(position);
			
			refreshSubCategory();
		}
		
		if(adapterView.getId()==R.id.lst_sub_category){
			
			// The tapped problem type is returned to the caller as an extra, and the screen closes
			// right away.
			QPIProblemType mDatas = mSubCategoryList.get(position);
			Intent intent = new Intent();
			intent.putExtra("PROBLEM_TYPE", mDatas);
			setResult(RESULT_OK, intent);
			finish();
			
		}
		
		
	}

	private TextWatcher textWatcher = new TextWatcher() {

		// Holds the text from just before each edit so that onTextChanged can compare against it.
		String textBeforeChanged = null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String textAfterChanged = s.toString();
			// Reloads only when the text actually changed. For example, replacing "a" with "a"
			// fires the callbacks but leaves the strings equal, so nothing is reloaded.
			if (textAfterChanged != null
					&& !textAfterChanged.equals(textBeforeChanged)) {
				refreshSubCategory();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
