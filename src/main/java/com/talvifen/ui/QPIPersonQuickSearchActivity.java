/*
 * Shows the current user's recently used colleagues, newest first and with one row per colleague,
 * and returns the person picked as this screen's result. PersonLoader queries the colleague
 * provider off the UI thread, filtered by the stored userId and, when known, the project. It then
 * fills the shared persons list on the UI thread, and PersonAdapter renders that list. Tapping a
 * row returns that person. The "more" row opens QPIPersonActivity and forwards whatever person it
 * returns. Each row's delete icon drops the entry and clears its history time through
 * QPIProjectTaskUtil.
 */
package com.talvifen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 消息快筛，人员快筛
 */
@SuppressLint("NewApi")
public class QPIPersonQuickSearchActivity extends BaseFlingActivity implements
		View.OnClickListener {

	/**
	 * Backing list for PersonAdapter, created in initView; it is changed only on the UI thread, by
	 * onPostExecute and by the delete icons.
	 */
	private ArrayList<QpiUser> persons = null;
	private BaseAdapter personAdapter = null;
	private ListView lvPerson = null;

	private Context mContext;
	/**
	 * Matched in onActivityResult to recognise the answer from QPIPersonActivity.
	 */
	private static final int REQUEST_QPI_PERSON_ACTIVITY = 281;
	private QPIProjectTaskUtil qpiProjectTaskUtil = null;

	/**
	 * May arrive empty; onClick and the loader then fall back to the id of project, if a project
	 * was passed.
	 */
	private String projectId = null;
	private Project project = null;

	private QpiUser qpiPerson = null;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_quick_search);

		
		qpiProjectTaskUtil = new QPIProjectTaskUtil(QPIPersonQuickSearchActivity.this);
		mContext = this;

		
		Intent intent = getIntent();
		if (null != intent) {
			projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
			
			project = (Project) intent
					.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
		}
		
		
		// Must run before the loader starts, because onPostExecute writes into persons and
		// notifies personAdapter, both of which are created here.
		initView();
		// 显示历史记录
		PersonLoader pl = new PersonLoader();
		// The thread pool executor lets this query run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		pl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		
	}

	private void initView() {
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		findViewById(R.id.rlMorePersonLayout).setOnClickListener(this);

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.common_person);

		lvPerson = (ListView) findViewById(R.id.personList);

		persons = new ArrayList<QpiUser>();
		
		personAdapter = new PersonAdapter();
		lvPerson.setAdapter(personAdapter);

		lvPerson.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Shared exit for both a tapped row and a forwarded pick: puts qpiPerson under "qpiPerson"
	 * with RESULT_OK and closes the screen.
	 */
	private void isRetrun() {
		Intent intent = new Intent();
		intent.putExtra("qpiPerson", qpiPerson);
		QPIPersonQuickSearchActivity.this.setResult(RESULT_OK, intent);
		QPIPersonQuickSearchActivity.this.finish();
	}

	@Override
	public void onBtnBackClicked(View v) {
		QPIPersonQuickSearchActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// IS_RETURN asks the full picker to hand back a selection, which onActivityResult then
		// passes straight on to this screen's caller.
		case R.id.rlMorePersonLayout:
			Intent intent = new Intent(QPIPersonQuickSearchActivity.this,
					QPIPersonActivity.class);
			intent.putExtra("IS_RETURN", true);
			if (PublicFunctions.isStringNullOrEmpty(projectId)) {
				if (null != project) {
					projectId = project.getProjectId();
				}
			}
			intent.putExtra("QPI_PROJECT_ID_EXTRA", projectId);
			startActivityForResult(intent, REQUEST_QPI_PERSON_ACTIVITY);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a non-null returned intent is forwarded, and its "qpiPerson" extra becomes this
		// screen's result.
		if (REQUEST_QPI_PERSON_ACTIVITY == requestCode) {
			if (null != intent) {
				qpiPerson = new QpiUser();
				qpiPerson = (QpiUser) intent.getSerializableExtra("qpiPerson");
				isRetrun();
			}
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onPersonListItemClicked(view, position, id);
		}

		private void onPersonListItemClicked(View view, int position, long id) {
			// getView stored the bound QpiUser as the tag of nameText, so the person is read from
			// the tapped row itself rather than looked up in persons by position.
			PersonAdapter.ViewHolder viewHolder = (PersonAdapter.ViewHolder) view.getTag();
			QpiUser person = (QpiUser) viewHolder.nameText.getTag();
			qpiPerson = person;

			isRetrun();
		}
	};

	private class PersonLoader extends AsyncTask<Void, Void, Cursor> {

		private ArrayList<String> personList; // 用于存放已筛选出的不重复的人员ID

		@Override
		protected Cursor doInBackground(Void... voids) {
			 
			personList = new ArrayList<String>();

			SharedPreferences settings = QPIApplication.sharedPreferences;

			settings.getString("userAccount", null);

			ArrayList<String> selectionArgs = new ArrayList<String>();
			String idSelection = "userId=? ";
			selectionArgs.add(String.valueOf(settings.getString("userId", null)));
			// With a project id "p1", selection becomes "userId=?  AND historyTime IS NOT NULL AND
			// historyTime != 0 AND projectId=?" with arguments [userId, "p1"]. If no userId is
			// stored, String.valueOf turns the null into the text "null".
			String selection = idSelection + " AND historyTime IS NOT NULL"
					+ " AND historyTime != " + 0;
			
			if (PublicFunctions.isStringNullOrEmpty(projectId)) {
				if (null != project) {
					projectId = project.getProjectId();
				}
			}
			if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
				selection += " AND " + "projectId=?";
				selectionArgs.add(projectId);
			}

			// Sorting by historyTime DESC matters: the de-duplication in onPostExecute keeps the
			// first row seen, which is therefore each colleague's most recent one.
			return mContext.getContentResolver().query(
					QPIPhoneProvider.COLLEAGUE_URI, null, selection,
					selectionArgs.toArray(new String[selectionArgs.size()]),
					"historyTime DESC");
		}

		@Override
		protected void onPostExecute(Cursor result) {
			 
			// A null or closed cursor leaves the current list as it is.
			if (null == result || result.isClosed()) {
				return;
			}
			persons.clear();
			result.moveToFirst();
			 
			while (!result.isAfterLast()) {
				QpiUser person = new QpiUser();
				person.setUserid(result.getString(result
						.getColumnIndex("colleagueUserId")));
				person.setUserName(result.getString(result
						.getColumnIndex("userName")));
				person.setUserAccount(result
						.getString(result
								.getColumnIndex("userAccount")));
				person.setHistoryTime(result.getString(result
						.getColumnIndex("historyTime")));
				person.setProjectId(result.getString(result
						.getColumnIndex("projectId")));
				person.setProjectName(result.getString(result
						.getColumnIndex("projectName")));

				// De-duplicates on colleagueUserId. For example, rows A(300), B(200), A(100)
				// become [A@300, B@200].
				if (!personList.contains(person.getUserid())) {
					personList.add(person.getUserid());
					persons.add(person);
				}

				result.moveToNext();

			}
			// The cursor is closed here after being read; doInBackground only opens it.
			result.close();
			personAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * getItem and getItemId both return the position, so callers take the QpiUser from persons or
	 * from the row tag.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			final QpiUser user = persons.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.qpi_person_list_item2, null);
				viewHolder = new ViewHolder();
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				viewHolder.deleteImage = (ImageView) convertView
						.findViewById(R.id.iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.deleteImage.setVisibility(View.VISIBLE); // 显示删除按钮，点击之删除历史记录
			
 
			String userName = user.getUserName();
			viewHolder.nameText.setText(userName);
			viewHolder.nameText.setTag(user);

			// historyTime is parsed as epoch milliseconds. Long.parseLong throws on non-numeric
			// text, and the query has already excluded null and 0.
			String dateStr = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
					.format(new Date(Long.parseLong(user.getHistoryTime())));
			viewHolder.tvTime.setText(dateStr);
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			
			// Captures the position and user at bind time. The entry at that position is removed
			// locally, and the history time is cleared by account.
			viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					persons.remove(position);
					qpiProjectTaskUtil.QPIDeleteTime(user.getUserAccount());
					personAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
		
		/**
		 * Cached child views stored as the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView nameText;
			TextView tvTime;
			ImageView deleteImage;
		}
	}
}
