/*
 * Shows a single-choice list of distinct filter values and returns the tapped value to the caller
 * under "filter_name". Two extras decide the content: "in_from_where" picks which query runs, and
 * "filter_name" names the category, one of the "all" labels for field, area, project or category.
 * A background task queries the content provider. Its post-execute step then pulls values from the
 * matching columns, drops duplicates and empty values, and puts the category's "all" label first.
 */
package com.talvifen.maintain.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * 报障信息过滤页面
 */
public class FilterLastActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	private Button mBtnRight;
	private TextView mTvTitle;
	private ArrayList<String> mLists;
	/**
	 * Caller screen name, compared against fixed strings in doInBackground; any other value leaves
	 * the cursor null.
	 */
	private String mInFrom;
	/**
	 * Category to list; it is also the label put at the top, so choosing the first row returns it
	 * unchanged.
	 */
	private String mFilterName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Intent i = getIntent();
		mInFrom = i.getStringExtra("in_from_where");
		mFilterName = i.getStringExtra("filter_name");
		init();
	}
	
	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
			mTvTitle.setOnClickListener(this);
		}
		mLists = new ArrayList<String>();
		ImageView titleImage=(ImageView) findViewById(R.id.titleImage);
		titleImage.setBackgroundResource(R.drawable.filter_image_up);
		titleImage.setVisibility(View.VISIBLE);
		mBtnRight = (Button) findViewById(R.id.btnRight);
		mBtnRight.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter = new UserAdapter(this, mLists));
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void refreshData() {
		new LoadDataTask().execute(new Void[0]);
	}
	
	@Override
	public void onBtnBackClicked(View view) {
		// Finishing without setResult gives the caller RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions index mLists directly; once loading has finished, row 0 is the "all" label.
		String filterName = mLists.get(position);
		Intent intent = new Intent();
		intent.putExtra("filter_name", filterName);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Title clicks are routed here but do nothing.
	 */
	@Override
	public void onClick(View view) {
	}

	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	/**
	 * Draws each string as one text row with its arrow hidden, reading the same list object the
	 * activity refills.
	 */
	private class UserAdapter extends BaseAdapter {
		private Context mContext;

		private List<String> mLists;

		public UserAdapter(Context context, List<String> lists) {
			this.mContext = context;
			this.mLists = lists;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image, null);
				holder.name = (TextView) view.findViewById(R.id.tvContent);
				holder.image = (ImageView) view.findViewById(R.id.ivArrow);
				holder.image.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			String name = mLists.get(position);
			holder.name.setText(name);
			return view;
		}
	}
	/**
	 * Runs the query off the main thread, then rebuilds the list and redraws on the main thread.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			Cursor c =null;
			// For the user picker only the field and area categories query anything. All columns
			// are requested because onPostExecute reads either the three specialty columns or
			// team.
			if("HelpUserFilterActivity".equals(mInFrom)){
				if(getString(R.string.all_field).equals(mFilterName)||getString(R.string.all_area).equals(mFilterName)){
					c = getContentResolver().query(QPIPhoneProvider.USER_URI,
							null,"qpi_user.userType = '2'" ,
							null, null);
				}
			}else if("ProblemTraceActivity".equals(mInFrom)){
				// All three order screens filter on currId equal to the stored "userId" and differ
				// only in state. This one keeps orders with a subAction and a receiptState other
				// than '3'.
				String selection = "currId = '"
						+ QPIApplication.sharedPreferences
								.getString("userId", "")
						+ "'  AND qpi_definition.subAction != ''  AND qpi_repair_order.receiptState != '3' ";
				if(getString(R.string.all_project).equals(mFilterName)){
					String[] projs = new String[] { "projectName" };
					// Only one column is requested, the one onPostExecute reads for this category.
					c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,projs,selection,null,null);
				}else if(getString(R.string.all_cate).equals(mFilterName)){
					String[] projs = new String[] { "cateName" };
					c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,projs,selection,null,null);
				}
			}else if("ExpectedActivity".equals(mInFrom)){
				// Same as the previous branch, but keeps only receiptState '3'.
				String selection = "currId = '"
						+ QPIApplication.sharedPreferences
								.getString("userId", "")
						+ "'  AND qpi_definition.subAction != ''  AND qpi_repair_order.receiptState = '3' ";
				if(getString(R.string.all_project).equals(mFilterName)){
					String[] projs = new String[] { "projectName" };
					c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,projs,selection,null,null);
				}else if(getString(R.string.all_cate).equals(mFilterName)){
					String[] projs = new String[] { "cateName" };
					c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,projs,selection,null,null);
				}
			}else if("DoneOrderActivity".equals(mInFrom)){
				// Done orders are those with an empty subAction, with no receiptState condition.
				String selection = "currId = '"
						+ QPIApplication.sharedPreferences
								.getString("userId", "")
						+ "'  AND qpi_definition.subAction = '' ";
				if(getString(R.string.all_project).equals(mFilterName)){
					String[] projs = new String[] { "projectName" };
					c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,projs,selection,null,null);
				}else if(getString(R.string.all_cate).equals(mFilterName)){
					String[] projs = new String[] { "cateName" };
					c = getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI,projs,selection,null,null);
				}
			}
			// Stays null when no branch matched; onPostExecute then shows only the label, if the
			// category is one of the four known ones.
			return c;
		}
		
		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Emptied in place because the adapter holds the same list.
			mLists.removeAll(mLists);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// All three specialty columns feed one list, each value is added once, and
					// null or empty values are dropped. Rows (A, B, null) and (B, C, "") give [A,
					// B, C].
					if (getString(R.string.all_field).equals(mFilterName)) {
						String specialtyOne = cursor.getString(cursor.getColumnIndex("specialtyOne"));
						String specialtyTwo = cursor.getString(cursor.getColumnIndex("specialtyTwo"));
						String specialtyThree = cursor.getString(cursor.getColumnIndex("specialtyThree"));
						if(!mLists.contains(specialtyOne)&&!PublicFunctions.isStringNullOrEmpty(specialtyOne)){
							mLists.add(specialtyOne);
						}
						if(!mLists.contains(specialtyTwo)&&!PublicFunctions.isStringNullOrEmpty(specialtyTwo)){
							mLists.add(specialtyTwo);
						}
						if(!mLists.contains(specialtyThree)&&!PublicFunctions.isStringNullOrEmpty(specialtyThree)){
							mLists.add(specialtyThree);
						}
					} else if (getString(R.string.all_area)
							.equals(mFilterName)) {
						String team = cursor.getString(cursor.getColumnIndex("team"));
						if(!mLists.contains(team)&&!PublicFunctions.isStringNullOrEmpty(team)){
							mLists.add(team);
						}
					}else if(getString(R.string.all_project).equals(mFilterName)){
						String project = cursor.getString(cursor.getColumnIndex("projectName"));
						if(!mLists.contains(project)&&!PublicFunctions.isStringNullOrEmpty(project)){
							mLists.add(project);
						}
					}else if(getString(R.string.all_cate).equals(mFilterName)){
						String cate = cursor.getString(cursor.getColumnIndex("cateName"));
						if(!mLists.contains(cate)&&!PublicFunctions.isStringNullOrEmpty(cate)){
							mLists.add(cate);
						}
					}
					cursor.moveToNext();
				}
				// 关闭游标
				cursor.close();
			}
			// The label is added after the loop so it always sits at position 0, ahead of the
			// values in first-seen order. For example, [A, B, C] becomes [field label, A, B, C].
			if (getString(R.string.all_field).equals(mFilterName)) {
				mLists.add(0, getString(R.string.all_field));
			}else if (getString(R.string.all_area).equals(mFilterName)) {
				mLists.add(0, getString(R.string.all_area));
			}else if (getString(R.string.all_project).equals(mFilterName)) {
				mLists.add(0, getString(R.string.all_project));
			}else if (getString(R.string.all_cate).equals(mFilterName)) {
				mLists.add(0, getString(R.string.all_cate));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
