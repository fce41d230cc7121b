/*
 * Shows the current user's recently picked people for one person type, read from the local
 * patrol-person provider, so one of them can be picked again. Rows come back newest first, and
 * only the newest row per user is kept. In single-choice mode a tap records the pick and returns
 * that person at once. In multi-choice mode a tap toggles the person in the index-aligned lists
 * mUserIds and mUserNames, and the submit button saves and returns both lists. The "more" row
 * opens InspectHelpUserActivity with the same state, and its result is passed straight back as
 * this screen's result.
 */
package com.talvifen.equipment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class InspectPersonSearchActivity extends PNBaseActivity implements
		View.OnClickListener {
	/**
	 * Request code that marks the return from InspectHelpUserActivity in onActivityResult.
	 */
	private static final int REQUEST_QPI_PERSON_ACTIVITY = 281;
	private Button mBtnTextRight;
	private Context mContext;
	private String mProjectId;
	private ArrayList<QpiUser> persons = null;
	private BaseAdapter personAdapter = null;
	private ListView lvPerson = null;
	private QPIProjectTaskUtil qpiProjectTaskUtil = null;
	private String projectId = null;
	private String pId = null;
	private Project project = null;
	private QpiUser qpiPerson = null;
	private boolean mSingleChoose = true;
	/**
	 * mUserIds and mUserNames are parallel lists, so the same index refers to the same person; the
	 * click handler adds to or removes from both together.
	 */
	private ArrayList<String> mUserIds;
	private ArrayList<String> mUserNames;
	private String fromName = null;
	/**
	 * Used as the personType query argument: "1" for inspection callers, "2" otherwise.
	 */
	private String personType = "1";

	// 是否是巡检
	private boolean isFromInspect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_quick_search);
		qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
		mContext = this;

		Intent intent = getIntent();
		projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
		// mProjectId narrows the history query and is handed on when saving picks and when opening
		// the more-people screen.
		mProjectId = intent.getStringExtra("mProjectId");
		project = (Project) intent
				.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");

		fromName = intent.getStringExtra("name");

		// 是否是巡检调用
		isFromInspect = intent.getBooleanExtra("isFromInspect", true);

		// The extra defaults to true, so personType stays "1" unless the caller passes false
		// explicitly.
		if (isFromInspect) {
			personType = "1";
		} else {
			personType = "2";
		}

		// Defaults to single choice; this flag decides submit-button visibility, checkbox
		// visibility and what a row tap does.
		mSingleChoose = intent.getBooleanExtra("mSingleChoose", true);
		mUserIds = intent.getStringArrayListExtra("userids");
		mUserNames = intent.getStringArrayListExtra("usernames");
		pId = intent.getStringExtra("mProjectId");

		initView();
		// The loader must start after initView, because onPostExecute fills persons and notifies
		// the adapter that initView creates.
		PersonLoader personLoader = new PersonLoader();
		personLoader.execute();

	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		findViewById(R.id.rlMorePersonLayout).setOnClickListener(this);

		lvPerson = (ListView) findViewById(R.id.personList);
		persons = new ArrayList<QpiUser>();
		personAdapter = new PersonAdapter();
		lvPerson.setAdapter(personAdapter);

		lvPerson.setOnItemClickListener(onItemClickListener);

		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mBtnTextRight = (Button) findViewById(R.id.btnTextRight);
		mBtnTextRight.setText(R.string.submit);
		mBtnTextRight.setOnClickListener(this);
		if (mSingleChoose) {
			mBtnTextRight.setVisibility(View.GONE);
		} else {
			mBtnTextRight.setVisibility(View.VISIBLE);
		}

		// Missing extras become empty lists, so indexOf, add and contains in the click handler and
		// getView never run on null.
		if (mUserIds == null) {
			mUserIds = new ArrayList<String>();
		}
		if (mUserNames == null) {
			mUserNames = new ArrayList<String>();
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onPersonListItemClicked(view, position, id);
		}

		private void onPersonListItemClicked(View view, int position, long id) {
			PersonAdapter.ViewHolder viewHolder = (PersonAdapter.ViewHolder) view
					.getTag();
			// The person comes from the tag that getView put on the name view, not from the
			// position.
			QpiUser person = (QpiUser) viewHolder.nameText.getTag();
			if (mSingleChoose) {
				qpiPerson = person;
				// Records the pick with the current time in milliseconds as text, then returns the
				// person to the caller.
				qpiProjectTaskUtil.QPISaveReCheckUserAccount(
						qpiPerson.getUserid(), mProjectId,
						System.currentTimeMillis() + "");
				isRetrun();
			} else {
				String userId = person.getUserid();
				String userName = person.getUserName();
				// Toggle: a found index removes that entry, otherwise the person is appended.
				// Example: ids [a,b] and names [A,B]; tapping b gives index 1 and leaves [a] and
				// [A]; tapping c then gives [a,c] and [A,C].
				int index = mUserIds.indexOf(userId);
				if (index >= 0) {
					mUserIds.remove(index);
				} else {
					mUserIds.add(userId);
				}

				if (index >= 0) {
					// Removes a name only if the names list reaches that index, so a names list
					// shorter than the ids list cannot throw here.
					if (index < mUserNames.size()) {
						mUserNames.remove(index);
					}
				} else {
					mUserNames.add(userName);
				}
				// Redraws the rows so each checkbox matches the updated mUserIds.
				personAdapter.notifyDataSetChanged();

			}

		}
	};

	/**
	 * Returns the chosen person as personName and personId with RESULT_OK and closes the screen.
	 */
	private void isRetrun() {
		Intent intent = new Intent();
		intent.putExtra("personName", qpiPerson.getUserName());
		intent.putExtra("personId", qpiPerson.getUserid());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlMorePersonLayout) {
			Intent intent = new Intent(this, InspectHelpUserActivity.class);
			intent.putStringArrayListExtra("userids", mUserIds);
			intent.putExtra("name", fromName);
			intent.putStringArrayListExtra("usernames", mUserNames);
			intent.putExtra("mSingleChoose", mSingleChoose);
			intent.putExtra("mProjectId", mProjectId);

			// 传递当前状态是否是巡检
			intent.putExtra("isFromInspect", isFromInspect);

			startActivityForResult(intent, REQUEST_QPI_PERSON_ACTIVITY);
		} else if (v == mBtnTextRight) {
			// Saves every selected id with the current time, then returns both parallel lists as
			// userids and usernames.
			qpiProjectTaskUtil.QPISaveReCheckerUserAccounts(mUserIds, mProjectId, System.currentTimeMillis()+"");
			Intent intent = new Intent();
			intent.putExtra("userids", mUserIds);
			intent.putExtra("usernames", mUserNames);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches do the same thing: non-null data from the more-people screen is returned
		// unchanged as RESULT_OK and this screen closes. resultCode is not checked, and a null
		// data leaves this screen open.
		if (REQUEST_QPI_PERSON_ACTIVITY == requestCode && data != null) {
			if (mSingleChoose) {
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	/**
	 * Runs the provider query off the UI thread and builds the list from the cursor on the UI
	 * thread.
	 */
	private class PersonLoader extends AsyncTask<Void, Void, Cursor> {

		/**
		 * User ids already added in this load; used to drop older rows for the same user.
		 */
		private ArrayList<String> personList;

		@Override
		protected Cursor doInBackground(Void... params) {
			String selection = null;
			ArrayList<String> selectionArgs = new ArrayList<String>();
			personList = new ArrayList<String>();
			// The filter is current user, person type, a historyTime that is neither null nor
			// zero, and optionally a project.
			selection = "userIdMine=? and personType=? ";
			// String.valueOf turns a missing preference into the text "null", so the query then
			// matches no real user id.
			selectionArgs.add(String.valueOf(QPIApplication.sharedPreferences.getString("userId", null)));
			selectionArgs.add(personType);
			selection += " AND historyTime IS NOT NULL AND historyTime != 0";

			if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				selection += " AND projectId LIKE ?";
				// A substring match: for mProjectId "12" the argument is "%12%", which also
				// matches a projectId such as "112".
				selectionArgs.add("%" + mProjectId + "%");
			}
            Log.i("selection:" + selection);
			return getContentResolver().query(
					QPIPhoneProvider.PATROL_PERSON_URI, null, selection,
					selectionArgs.toArray(new String[selectionArgs.size()]),
					"historyTime DESC");
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// A null or closed cursor leaves the current list as it is.
			if (cursor != null && !cursor.isClosed()) {
				persons.clear();
				// On an empty cursor isAfterLast is already true after moveToFirst, so the loop
				// body is skipped.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					QpiUser person = new QpiUser();
					person.setUserid(cursor.getString(cursor
							.getColumnIndex("userId")));
					person.setUserName(cursor.getString(cursor
							.getColumnIndex("userName")));
					person.setUserAccount(cursor.getString(cursor
							.getColumnIndex("userAccount")));
					person.setHistoryTime(cursor.getString(cursor
							.getColumnIndex("historyTime")));
					// 每个用户只保留最近的一条记录
					if (!personList.contains(person.getUserid())) {
						personList.add(person.getUserid());
						persons.add(person);
					}
					cursor.moveToNext();
				}
				cursor.close();
				// The adapter reads persons directly, so it needs this notification after the
				// refill.
				personAdapter.notifyDataSetChanged();
			}
		}
	}

	private class PersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the user; row clicks get the user from the view tag
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final QpiUser user = persons.get(position);
			PersonAdapter.ViewHolder viewHolder = null;
			if (view == null) {
				view = View.inflate(getBaseContext(),
						R.layout.inspect_person_list_item, null);
				viewHolder = new PersonAdapter.ViewHolder();
				viewHolder.nameText = (TextView) view.findViewById(R.id.tv);
				viewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
				viewHolder.deleteImage = (ImageView) view.findViewById(R.id.iv);
				viewHolder.mCheckBox = (CheckBox) view
						.findViewById(R.id.chectBox);

				view.setTag(viewHolder);
			} else {
				viewHolder = (PersonAdapter.ViewHolder) view.getTag();
			}

			// The delete icon shows on every row in both modes.
			viewHolder.deleteImage.setVisibility(View.VISIBLE);

			String name = user.getUserName();
			viewHolder.nameText.setText(name);
			// The click handler reads the user from this tag, so it must be set again each time a
			// recycled view is bound.
			viewHolder.nameText.setTag(user);

			// Shows month, day, hour and minute. historyTime is parsed as epoch milliseconds, and
			// the query has already excluded null and zero values.
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm",
					Locale.CHINA);
			viewHolder.tvTime.setText(formatter.format(new Date(Long
					.parseLong(user.getHistoryTime()))));
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			// The listener uses the position and user from bind time; it removes the row, deletes
			// that user's stored time, and redraws the list.
			viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					persons.remove(position);
					qpiProjectTaskUtil.QPIDeleteUserTime(user.getUserid());
					notifyDataSetChanged();
				}
			});
			// Checkboxes appear only in multi-choice mode, and the checked state is set on every
			// bind so recycled views don't keep a previous row's state.
			if (mSingleChoose) {
				viewHolder.mCheckBox.setVisibility(View.GONE);
			} else {
				viewHolder.mCheckBox.setVisibility(View.VISIBLE);
				String userId = user.getUserid();
				if (mUserIds.contains(userId)) {
					viewHolder.mCheckBox.setChecked(true);
				} else {
					viewHolder.mCheckBox.setChecked(false);
				}
			}

			return view;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView nameText;
			TextView tvTime;
			ImageView deleteImage;
			CheckBox mCheckBox;
		}
	}

}
