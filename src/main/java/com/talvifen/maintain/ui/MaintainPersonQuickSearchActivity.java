/*
 * Lists the signed-in user's recent contacts, newest first, and returns the one picked to the
 * caller. PersonLoader queries the recent-user content provider on a pool thread, narrowing by
 * project when a project id extra came in, and on the main thread fills the shared persons list,
 * keeping one row per user id. Tapping a row, or getting a user back from FollowActivity, stores
 * it in mSelectedUser and hands it back through isRetrun with RESULT_OK. The delete icon drops a
 * row from the list and clears its stored time through the task util.
 */
package com.talvifen.maintain.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 维修 最近联系人
 */
@SuppressLint("NewApi")
public class MaintainPersonQuickSearchActivity extends BaseFlingActivity implements View.OnClickListener {

	/**
	 * Backs PersonAdapter. PersonLoader fills it and the delete icon shrinks it, both on the main
	 * thread.
	 */
	private ArrayList<User> persons = null;
	private BaseAdapter personAdapter = null;
	private ListView lvPerson = null;
	private Context mContext;
	/**
	 * Lets onActivityResult tell FollowActivity's answer apart from other results.
	 */
	private final static int REQUEST_QPI_PERSON_ACTIVITY = 281;
	private final static String QPI_REL_PERSON_LIST_PROJECTID_KEY = "projectId";

	private QPIProjectTaskUtil qpiProjectTaskUtil = null;
	private String mProjectId = null;
	
	/**
	 * The user handed back by isRetrun. It comes either from a tapped row or from FollowActivity's
	 * result.
	 */
	private User mSelectedUser = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_quick_search);
		qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
		mContext = this;
		Intent intent = getIntent();
		if (intent != null) {
			// mProjectId stays null when the extra is absent. The loader then skips the project
			// filter, and delete passes null.
			mProjectId = intent.getStringExtra(QPI_REL_PERSON_LIST_PROJECTID_KEY);
		}
		initView();
		// initView must run first because onPostExecute fills persons and notifies personAdapter.
		// The thread pool executor keeps this query from waiting behind other AsyncTasks.
		new PersonLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		
		findViewById(R.id.rlMorePersonLayout).setOnClickListener(this);
		
		lvPerson = (ListView) findViewById(R.id.personList);
		persons = new ArrayList<User>();
		personAdapter = new PersonAdapter();
		lvPerson.setAdapter(personAdapter);
		lvPerson.setOnItemClickListener(onItemClickListener);
	}
	
	private void isRetrun() {
		Intent intent = new Intent();
		intent.putExtra("user", mSelectedUser);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/*
	 * On back button clicked.
	 */
	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onPersonListItemClicked(view, position, id);
		}

		private void onPersonListItemClicked(View view, int position, long id) {
			// The row's tag is the ViewHolder set in getView, and nameText's tag is the bound
			// User, so the click gets the user without indexing persons.
			PersonAdapter.ViewHolder holder = (PersonAdapter.ViewHolder) view.getTag();
			User user = (User) holder.nameText.getTag();
			mSelectedUser = user;
			isRetrun();
		}
	};

	private class PersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return persons.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final User user = persons.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.qpi_person_list_item2, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.deleteImage = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.deleteImage.setVisibility(View.VISIBLE);
			String name = user.getUserName();
			holder.nameText.setText(name);
			// onPersonListItemClicked reads this tag to find which user was tapped.
			holder.nameText.setTag(user);
			
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            String historyTime = "";
            // historyTime is a string of epoch milliseconds. When it is null or empty, the time
            // text is left blank.
            if (!PublicFunctions.isStringNullOrEmpty(user.getHistoryTime())) {
                historyTime = sdf.format(new Date(Long.parseLong(user.getHistoryTime())));
            }
			holder.tvTime.setText(historyTime);
			holder.tvTime.setVisibility(View.VISIBLE);
			
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this row was bound, records the
					// removal for this user and project, then redraws the list.
					persons.remove(position);
					
					qpiProjectTaskUtil.maintainDeleteTime(user.getUserId(), mProjectId);
					
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			TextView tvTime;
			ImageView deleteImage;
		}

	}

	private class PersonLoader extends AsyncTask<Void, Void, Cursor> {

		private ArrayList<String> personList;

		@Override
		protected Cursor doInBackground(Void... params) {
			personList = new ArrayList<String>();
			// Falls back to an empty string when no user id is stored.
			final String currentUserId = QPIApplication.sharedPreferences.getString("userId", "");
			String condition = "currUserId=?";
			ArrayList<String> selectionArgs = new ArrayList<String>();
			selectionArgs.add(currentUserId);
			// With project "P1" this gives selection "currUserId=? AND
			// qpi_user_recent.projectId=?" and args [userId, "P1"].
			if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				condition += " AND qpi_user_recent.projectId=?";
				selectionArgs.add(mProjectId);
			}
			// Newest first, so the de-duplication below keeps each user's latest entry.
			String sortOrder = "historyTime DESC";
			Cursor c = mContext.getContentResolver().query(QPIPhoneProvider.USER_RECENT_URI, null, condition,
					selectionArgs.toArray(new String[0]), sortOrder);
			return c;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// A null cursor leaves the current list and adapter unchanged.
			if (cursor != null && !cursor.isClosed()) {
				persons.clear();
				// On an empty cursor this leaves it after the last row, so the loop body never
				// runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					User user = new User();
					user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
					user.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
					user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
					user.setHistoryTime(cursor.getString(cursor.getColumnIndex("historyTime")));
					// Rows A(5), B(4), A(2), sorted by time, give the list A, B: the second A is
					// skipped because its id is already in personList.
					if (!personList.contains(user.getUserId())) {
						personList.add(user.getUserId());
						persons.add(user);
					}
					cursor.moveToNext();
				}
				cursor.close();
				personAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMorePersonLayout:
			// Reuses the incoming intent, so its extras, such as projectId, go on to
			// FollowActivity. followType is copied with a default of 0.
			Intent intent = getIntent();
    		intent.setClass(MaintainPersonQuickSearchActivity.this, FollowActivity.class);
    		int fType = intent.getIntExtra("followType", 0);
    		intent.putExtra("followType", fType);
    		startActivityForResult(intent, REQUEST_QPI_PERSON_ACTIVITY);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_QPI_PERSON_ACTIVITY == requestCode) {
			// A result without data keeps this screen open. Any result code with data is accepted.
			if (data != null) {
				mSelectedUser = new User();
				mSelectedUser = (User) data.getSerializableExtra("user");
				isRetrun();
			}
		}
	}
	
}
