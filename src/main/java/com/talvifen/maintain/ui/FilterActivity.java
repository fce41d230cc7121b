/*
 * Lets the user pick several people from the local user table and returns the picked ids and names
 * to the caller. Incoming extras set the starting selection, an optional project and an optional
 * rule to hide the current user. A background task builds a query from the project, the typed
 * search text and the field and area filters, then refills the user list that the adapter draws.
 * Tapping a row toggles its id and name in two parallel lists, and the title opens a field and
 * area picker whose result re-runs the query. Submit returns both lists, while back compares the
 * ids with a copy taken at start.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员过滤选择页面
 */
public class FilterActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private BaseAdapter mAdapter;
	private Button mBtnTextRight;
	private TextView mTvTitle, mTvSearch;
	private LinearLayout mSearchLayout;
	private EditText mEtSearch;
	private String mField, mArea;

	/**
	 * Rows from the latest query; the adapter holds this same list object, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	private ArrayList<User> mUsers;
	private ArrayList<String> mUserIds;
	private ArrayList<String> mUserNames;
	/**
	 * Snapshot of the ids passed in, read only by onBackPressed to tell whether the selection
	 * changed.
	 */
	private ArrayList<String> mUserOldIds;
	private String  projectId ;
	private boolean shouldShowSelf = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		init();
	}

	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
			mTvTitle.setOnClickListener(this);
		}
		Intent intent = getIntent();
		// Both filters start at their "all" labels, which doInBackground treats as no restriction.
		mField = getString(R.string.all_field);
		mArea = getString(R.string.all_area);
		mSearchLayout=(LinearLayout) findViewById(R.id.searchLayout);
		mSearchLayout.setVisibility(View.VISIBLE);
		mTvSearch=(TextView) findViewById(R.id.tvSearch);
		mTvSearch.setOnClickListener(this);
		mEtSearch=(EditText) findViewById(R.id.etSearch);
		ImageView titleImage=(ImageView) findViewById(R.id.titleImage);
		titleImage.setVisibility(View.VISIBLE);
		mUsers = new ArrayList<User>();
		mUserIds = intent.getStringArrayListExtra("userids");
		projectId = intent.getStringExtra("projectId"); 
		// Only an explicit false hides the current user; an absent extra or true keeps the default
		// of showing everyone.
		if(intent.hasExtra("shouldShowSelf")&& intent.getBooleanExtra("shouldShowSelf", true)==false) {
			shouldShowSelf = false;
		}
		
		mUserNames = intent.getStringArrayListExtra("usernames");
		if(mUserIds==null){
			mUserIds=new ArrayList<String>();
		}
		if(mUserNames==null){
			mUserNames=new ArrayList<String>();
		}
		if (mUserOldIds == null) {
			mUserOldIds = new ArrayList<String>();
		}
		// Copied element by element, so later toggles on mUserIds leave the snapshot unchanged.
		for (String s : mUserIds) {
			mUserOldIds.add(s);
		}
		findViewById(R.id.btnMid).setVisibility(View.GONE);
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
		mBtnTextRight.setVisibility(View.VISIBLE);
		mBtnTextRight.setText(R.string.submit);
		mBtnTextRight.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter = new UserAdapter(this, mUsers));
		mListView.setOnItemClickListener(this);
		refreshData();
	}

	private void refreshData() {
		// The search text is trimmed, and an empty result adds no name condition to the query.
		new LoadUsersTask().execute(mEtSearch.getText().toString().trim());
	}

	@Override
	public void onBtnBackClicked(View view) {
		onBackPressed();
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
		User user = mUsers.get(position);
		String userId = user.getUserId();
		String userName = user.getUserName();
		// An id is toggled by value and its name, at the same index, with it; both lists are returned
		// on submit.
		int index = mUserIds.indexOf(userId);
		if (index >= 0) {
			mUserIds.remove(index);
		} else {
			mUserIds.add(userId);
		}
		if (index >= 0) {
			// The names list can be shorter than the ids list when the caller passed fewer names,
			// so removal at the same index is guarded. Example: ids [a,b] and names [x];
			// untoggling b finds index 1, past the end of names, so only the id is removed.
			if (index < mUserNames.size()) {
				mUserNames.remove(index);
			}
		} else {
			mUserNames.add(userName);
		}
		// getView recomputes each checkbox from mUserIds, so a redraw is enough.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view == mTvSearch) {
			refreshData();
		} else if (view == mTvTitle) {
			Intent in = new Intent(this, HelpUserFilterActivity.class);
			// The string resources serve as both the extra keys and the "all" values, and
			// onActivityResult reads the same keys back.
			in.putExtra(getString(R.string.all_field), mField);
			in.putExtra(getString(R.string.all_area), mArea);
			startActivityForResult(in, 1);
		} else if (view == mBtnTextRight) {
			Intent in = new Intent();
			// Both lists go back as they stand, including ids passed in that the current query no
			// longer shows.
			in.putExtra("userids", mUserIds);
			in.putExtra("usernames", mUserNames);
			setResult(RESULT_OK, in);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		boolean isEdited = false;
		// Equal sizes plus every current id found in the snapshot count as unchanged, whatever the
		// order. Snapshot [a,b] against current [b,a] is unedited, while [a] against [a,b] is
		// edited.
		if (mUserIds.size() == mUserOldIds.size()) {
			for (int i = 0; i < mUserIds.size(); i++) {
				if (!mUserOldIds.contains(mUserIds.get(i))) {
					isEdited = true;
					break;
				} else {
					continue;
				}
			}
		} else {
			isEdited = true;
		}
		if (!isEdited) {
			finish();
		} else {
			// The listener passed to the dialog calls finish, which closes without setting a
			// result.
			new MessageDialog(FilterActivity.this,
					getString(R.string.whether_quit_current_edit),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result Intent leaves the current field and area filters
		// untouched.
		if (RESULT_OK != resultCode) {
			return;
		}
		if (data == null) {
			return;
		}
		// A missing extra yields null here, and doInBackground skips a null filter just as it
		// skips the "all" label.
		mField = data.getStringExtra(getString(R.string.all_field));
		mArea = data.getStringExtra(getString(R.string.all_area));
		refreshData();
	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		private TextView userName;
		private CheckBox isSelected;
	}

	private class UserAdapter extends BaseAdapter {
		private Context mContext;

		private List<User> mUsers;

		public UserAdapter(Context context, List<User> users) {
			this.mContext = context;
			this.mUsers = users;
		}

		@Override
		public int getCount() {
			return mUsers.size();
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
						R.layout.list_right_item, null);
				holder.userName = (TextView) view.findViewById(R.id.tv_name);
				holder.isSelected = (CheckBox) view
						.findViewById(R.id.chkbox_filter_option);
				view.findViewById(R.id.iv_flag).setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			User user = mUsers.get(position);
			String userId = user.getUserId();
			// Rows are recycled, so the checkbox is set on every bind from mUserIds and never
			// carries over from an earlier row.
			if (mUserIds.contains(userId)) {
				holder.isSelected.setChecked(true);
			} else {
				holder.isSelected.setChecked(false);
			}
			holder.userName.setText(user.getUserName());
			return view;
		}
	}

	/**
	 * 异步读取该项目下所有人
	 */
	private class LoadUsersTask extends AsyncTask<String, Void, Cursor> {
		@Override
		protected Cursor doInBackground(String... params) {
			// The always-true base lets every optional clause below start with AND.
			String selection = "1 = 1 ";
			List<String> selectionArgs = new ArrayList<String>();
			String userName = (String) params[0];
			if(!PublicFunctions.isStringNullOrEmpty(projectId)) {
				 selection = "1 = 1 " ;
				 // Matches a project id stored alone or inside a comma-joined list. For example, a
				 // stored value "4,9,12" matches id 9 through the pattern "%,9,%".
				 selection = selection+ " AND (qpi_user.projectId = ? OR qpi_user.projectId LIKE ?)";
				 selectionArgs.add(projectId);
				 selectionArgs.add("%," + projectId + ",%");
			}
			if (!PublicFunctions.isStringNullOrEmpty(userName)) {
				// match the typed search text
				selection=selection + " AND qpi_user.userName like ?";
				selectionArgs.add("%" + userName + "%");
			}
			// The field is bound three times because a user matches when any one of the three
			// specialty columns equals it.
			if (!PublicFunctions.isStringNullOrEmpty(mField)&&!getString(R.string.all_field).equals(mField)) {
				selection = selection
						+ " AND (qpi_user.specialtyOne = ?"
						+ " or qpi_user.specialtyTwo = ?"
						+ " or qpi_user.specialtyThree = ?)";
				selectionArgs.add(mField);
				selectionArgs.add(mField);
				selectionArgs.add(mField);
			}
			if (!PublicFunctions.isStringNullOrEmpty(mArea)&&!getString(R.string.all_area).equals(mArea)) {
				selection = selection + " AND qpi_user.team = ?";
				selectionArgs.add(mArea);
			}
			
			System.out.println("selection11111111 = " + selection);
			// Arguments were appended in the same order as their placeholders (project twice,
			// name, field three times, area), which positional binding requires.
			return getContentResolver().query(QPIPhoneProvider.USER_DISTINCT_URI,new String[] { "userAccount", "userId", "userName" }, selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
		}
		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// Emptied in place because the adapter shares this list.
			mUsers.removeAll(mUsers);
			if (cursor != null) {
				// On an empty cursor moveToFirst leaves it after the last row, so the loop body
				// never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					User user = new User();
					user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
					String userId = cursor.getString(cursor.getColumnIndex("userId"));
					user.setUserId(userId);
					String userName = cursor.getString(cursor.getColumnIndex("userName"));
					user.setUserName(userName);
					if (userId != null) {
						// With shouldShowSelf false, the row whose id equals the stored "userId"
						// value is left out, and rows without an id are always skipped.
						if(shouldShowSelf ||(!shouldShowSelf && !userId.equals(QPIApplication.getString("userId", "")))) {
						// Selected users, matched by both id and name, are inserted at the front,
						// each ahead of the one before. Selected rows A then B end up as B, A,
						// followed by the unselected rows in cursor order.
						if (mUserIds.contains(userId)&&mUserNames.contains(userName)) {
							mUsers.add(0, user);
						} else {
							mUsers.add(user);
						}
					}
					}
					cursor.moveToNext();
				}
				// 关闭游标
				cursor.close();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
