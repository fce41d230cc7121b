/*
 * Shows the top level of a category tree and hands the user's choice back to the calling screen.
 * The tree is narrowed to categories linked to a project and to a support category. onCreate reads
 * the extras, and init turns the support category id into its code through the service table
 * before starting LoadCatesTask. That task's three queries climb from the project's categories to
 * their root ancestors, and onPostExecute then fills the list the adapter draws. With type 2,
 * tapping a category that has children opens CateTwoActivity, and the chain of chosen categories
 * comes back through onActivityResult; otherwise the tap returns at once.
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
import com.talvifen.equipment.R;
import com.talvifen.model.Cate;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class CateOneActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	private TextView mTvTitle;
	private ArrayList<Cate> mCates;
	/**
	 * Chain of categories picked so far, with this level's choice first and deeper choices
	 * appended after it.
	 */
	private ArrayList<Cate> mBackedCates;
	/**
	 * Selection mode from the type extra: 2 walks down the levels and returns a list, and any
	 * other value returns the tapped Cate alone.
	 */
	private int mType;
	private String mProjectId;
	private String mField, mArea;

	/**
	 * Scratch list of distinct parent ids, reused by each step of LoadCatesTask and touched only
	 * inside doInBackground.
	 */
	private List<String> mCateParentIds;
	
	private ArrayList<String> mUserNames;
	private Button mBtnTextRight;

	private String mSupportCategoryId;
	/**
	 * Code of the support category, looked up in init; while it is null every support-category
	 * filter is left out of the queries.
	 */
	private String mSupportCategoryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		// A caller that omits the type extra gets the multi-level mode.
		mType = intent.getIntExtra("type", 2);

		mSupportCategoryId = intent.getStringExtra("supportCategoryId");
		mProjectId = intent.getStringExtra("projectId");
		mCateParentIds = new ArrayList<String>();

		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.first_classification));
			mTvTitle.setOnClickListener(this);
		}
		mField = getString(R.string.all_field);
		mArea = getString(R.string.all_area);

		mCates = new ArrayList<Cate>();
		if (mBackedCates == null) {
			mBackedCates = new ArrayList<Cate>();
		}
		if (mUserNames == null) {
			mUserNames = new ArrayList<String>();
		}

				Button rightBtn = (Button) findViewById(R.id.btnRight);
				rightBtn.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.listView);
		// The adapter keeps this same list instance, so mCates must be emptied and refilled in
		// place rather than replaced, or notifyDataSetChanged would redraw the old list.
		mListView.setAdapter(mAdapter = new CateAdapter(this, mCates));
		mListView.setOnItemClickListener(this);

		// This lookup runs synchronously before refreshData, so the code is set before the
		// background task reads it; with an empty id or no matching row the code stays null.
		if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryId)) {
			Cursor c = getContentResolver().query(
					QPIPhoneProvider.SERVICE_URI,
					null,
					"serviceId=?",
					new String[] { mSupportCategoryId },
					null);
			if (c != null) {
				if (c.moveToFirst()) {
					mSupportCategoryCode = c.getString(c.getColumnIndex("serviceCode"));
				}
				c.close();
			}
		}

		refreshData();
	}

	private void refreshData() {
		new LoadCatesTask().execute();
	}

	/**
	 * Finishing without setResult hands RESULT_CANCELED to the caller.
	 */
	@Override
	public void onBtnBackClicked(View v) {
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

	/**
	 * Reads the category from mCates by position rather than through the adapter's getItem, which
	 * returns the position itself.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cate cate = mCates.get(position);

		if (2 == mType) {
			// Clearing first drops the choice from an earlier tap whose child screen was
			// cancelled, so the chain always starts with this level's category.
			mBackedCates.clear();
			mBackedCates.add(cate);
			if (cate != null && cate.isHasNextLevel()) {
				Intent intent = new Intent(CateOneActivity.this, CateTwoActivity.class);
				intent.putExtra("cateId", cate.getCateId());

				// The request code is not checked in onActivityResult; any OK result carrying data
				// is taken as the child's chain.
				this.startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent();
				intent.putExtra("cate", mBackedCates);
				setResult(RESULT_OK, intent);

				finish();
			}
		} else {
			// Outside type 2 the extra is a single Cate, not a list, so the caller must read it
			// according to the type it passed.
			Intent intent = new Intent();
			intent.putExtra("cate", cate);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnTextRight) {
			Intent intent = new Intent();
			intent.putExtra("userids", mBackedCates);
			intent.putExtra("usernames", mUserNames);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK != resultCode) {
			return;
		}

		if (data == null) {
			return;
		}

		// CateTwoActivity puts an ArrayList of Cate under cate on every RESULT_OK, so appending
		// after this level's entry yields, for example, [first, second, third].
		ArrayList<Cate> list = (ArrayList<Cate>) data.getSerializableExtra("cate");
		mBackedCates.addAll(mBackedCates.size(), list);

		Intent intent = new Intent();
		intent.putExtra("cate", mBackedCates);
		setResult(RESULT_OK, intent);

		finish();
	}

	/**
	 * Finds root categories in hops: the parents of the project's categories, then their parents,
	 * then the roots among those.
	 */
	private class LoadCatesTask extends AsyncTask<String, Void, Cursor> {

		@Override
		protected Cursor doInBackground(String... params) {
			// Step one selects the project's categories; with neither projectId nor a support
			// code, the selection is empty and has no arguments.
			String where = "";
			List<String> whereArgs = new ArrayList<String>();
			if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				where = "projectId = ?";
				whereArgs.add(mProjectId);
			}

			if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
				if (where.length() > 0) {
					where += " AND ";
				}
				where += "supportCategory LIKE ?";
				// Substring match on supportCategory: code AB matches AB,CD and also XAB.
				whereArgs.add("%" + mSupportCategoryCode + "%");
			}

			Cursor c = getContentResolver().query(
					QPIPhoneProvider.CATE_WITH_PROJECT_URI,
					null,
					where,
					whereArgs.toArray(new String[whereArgs.size()]),
					"qpi_cate.cateName asc ");

			// Keeps each non-empty cateParentId once, in cursor order.
			mCateParentIds.clear();
			if (c != null) {
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					String parentId = c.getString(c
							.getColumnIndex("cateParentId"));
					if (!PublicFunctions.isStringNullOrEmpty(parentId) && !mCateParentIds.contains(parentId)) {
						mCateParentIds.add(parentId);
					}
				}

				c.close();
			}

			// No project category has a parent, so the result is null and onPostExecute shows an
			// empty list.
			if (mCateParentIds.size() == 0) {
				return null;
			}
			
			where = "";
			whereArgs.clear();

			if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
				where = "supportCategory LIKE ?";
				whereArgs.add("%" + mSupportCategoryCode + "%");
			}

			// The id list from getDBFilterString is placed straight inside IN (...) rather than
			// bound as arguments.
			if (mCateParentIds.size() > 0) {
				if (where.length() > 0) {
					where += " AND ";
				}
				where += "cateId IN (" +
						PublicFunctions.getDBFilterString(mCateParentIds) + ")";
			}

			c = getContentResolver().query(
					QPIPhoneProvider.CATE_URI,
					null,
					where,
					whereArgs.toArray(new String[whereArgs.size()]),
					"qpi_cate.cateName asc ");

			// Step two reuses the list for the parents of those parents, that is, the grandparents
			// of the project's categories.
			mCateParentIds.clear();
			if (c != null) {
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					String parentId = c.getString(c
							.getColumnIndex("cateParentId"));
					if (!PublicFunctions.isStringNullOrEmpty(parentId) && !mCateParentIds.contains(parentId)) {
						mCateParentIds.add(parentId);
					}
				}

				c.close();
			}

			where = "cateParentId = ''";
			whereArgs.clear();
			if (!PublicFunctions.isStringNullOrEmpty(mSupportCategoryCode)) {
				where += " AND supportCategory"
						+ " LIKE ?";
				whereArgs.add("%" + mSupportCategoryCode + "%");
			}

			// Step three keeps roots with an empty cateParentId. If step two found no
			// grandparents, no cateId filter is added and every root matching the support code is
			// listed. Example: C3 under C2 under root C1 gives [C2], then [C1], then C1 alone; if
			// C2 were itself the root, step two yields nothing and all roots appear.
			if (mCateParentIds.size() > 0) {
				where += " AND cateId IN (" +
						PublicFunctions.getDBFilterString(mCateParentIds) + ")";
			}

			c = getContentResolver().query(
					QPIPhoneProvider.CATE_URI,
					null,
					where,
					whereArgs.toArray(new String[whereArgs.size()]),
					"cateName asc ");

			// onPostExecute closes this cursor after reading it.
			return c;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);

			// Emptied in place so the adapter's reference stays valid.
			mCates.removeAll(mCates);
			if (result != null) {
				result.moveToFirst();
				while (result.isAfterLast() == false) {
					Cate maintenanceType = new Cate();
					String cateId = result.getString(result.getColumnIndex("cateId"));
					maintenanceType.initWithCursor(result);

					// 判断是否有下级
					if (2 == mType) {
						String where = "qpi_cate.cateParentId = ?";
						// One child query per row against CATE_WITH_PROJECT_URI sets hasNextLevel,
						// which onItemClick uses to choose between opening CateTwoActivity and
						// returning.
						Cursor childCursor = CateOneActivity.this.getContentResolver()
								.query(QPIPhoneProvider.CATE_WITH_PROJECT_URI, null, where,
										new String[] { String.valueOf(cateId) },
										"cateName asc ");

						if (childCursor != null && childCursor.getCount() > 0) {
							maintenanceType.setHasNextLevel(true);
						} else {
							maintenanceType.setHasNextLevel(false);
						}

						if (childCursor != null && !childCursor.isClosed()) {
							childCursor.close();
						}
					}

					mCates.add(maintenanceType);
					result.moveToNext();
				}
				result.close();
			}

			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Draws each category name in a recycled row.
	 */
	private class CateAdapter extends BaseAdapter {

		private Context mContext;
		private List<Cate> mCates;

		public CateAdapter(Context context, List<Cate> cates) {
			this.mContext = context;
			this.mCates = cates;
		}

		@Override
		public int getCount() {
			return mCates.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.text_and_image, null);
				holder.name = (TextView) convertView.findViewById(R.id.tvContent);
				holder.image = (ImageView) convertView.findViewById(R.id.ivArrow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// In type 2 every row shows the arrow, whether or not that category has children.
			if (2 == mType) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}

			Cate type = mCates.get(position);

			holder.name.setText(type.getCateName());

			return convertView;
		}

	}

	/**
	 * Row views cached in the convertView tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView name;
		private ImageView image;
	}

}
