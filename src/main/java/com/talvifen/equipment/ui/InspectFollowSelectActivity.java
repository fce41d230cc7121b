/*
 * Lets the user pick one colleague and returns that choice to the calling screen. A one-entry
 * relation list and a person list both use this activity as their click listener, and onItemClick
 * tells them apart by the parent view. Each PersonTask queries the current user's colleagues from
 * the provider in the background. It filters by relationship codes while the first relation entry
 * is selected, and by the name typed in the search box. onPostExecute replaces personList and
 * redraws. Tapping a person sets RESULT_OK with personId and personName and finishes.
 */
package com.talvifen.equipment.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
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
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

public class InspectFollowSelectActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	private TextView tvTitle = null;

	private TextView personName = null;

	private EditText deleteValue = null;

	private ListView relationView = null;

	private ListView personView = null;

	private BaseAdapter relAdapter = null;

	private BaseAdapter perAdapter = null;

	private ArrayList<String> relationList = null;

	private ArrayList<QpiUser> personList = null;

	/**
	 * Index of the highlighted relation entry; it starts at 0, and PersonTask adds the
	 * relationship filter only while it is 0.
	 */
	private int relationSelected = 0;

	private String followName = null;

	private String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inspect_follow_person_select);
		userId = QPIApplication.getString("userId", "");
		// The previously chosen name is shown, or empty text when the extra is missing or empty.
		followName = getIntent().getStringExtra("followName");
		relationList = new ArrayList<String>();
		// Only one fixed label is added, so position 0 is the only relation entry.
		relationList.add(getString(R.string.inspect_relation));
		setupViews();
		if (PublicFunctions.isStringNullOrEmpty(followName)) {
			personName.setText("");
		} else {
			personName.setText(followName);
		}
		refreshData();
	}

	private void setupViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.inspect_follow_select_title);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);

		personName = (TextView) findViewById(R.id.follow_name);
		deleteValue = (EditText) findViewById(R.id.delete_value);
		deleteValue.addTextChangedListener(textWatcher);

		relationView = (ListView) findViewById(R.id.relation_list);

		personView = (ListView) findViewById(R.id.person_list);

		personList = new ArrayList<QpiUser>();
		relAdapter = new RelationAdapter();
		relationView.setAdapter(relAdapter);
		relationView.setOnItemClickListener(this);

		perAdapter = new PersonAdapter(this);
		personView.setAdapter(perAdapter);
		personView.setOnItemClickListener(this);
	}

	@Override
	public void onBtnBackClicked(View view) {
		this.finish();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		// Holds the text captured in beforeTextChanged, so onTextChanged starts a query only when
		// the content really differs; for example, replacing "a" with "a" starts no task.
		String textBeforeChanged = null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String charSequence = s.toString();
			if (charSequence != null && !charSequence.equals(textBeforeChanged)) {
				// Each change starts its own task. Tasks may overlap, and the one whose
				// onPostExecute runs last decides the list shown.
				new PersonTask().execute();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public void onSearchCancelClicked(View view) {
		PublicFunctions.resignKeyboard(this, deleteValue);
		// Clearing text that is not already empty also fires the watcher, which starts a query of
		// its own before the explicit one below.
		deleteValue.setText("");
		new PersonTask().execute();
	}

	public void refreshData() {
		new PersonTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (relationView == parent) {
			// Selecting the entry that is already highlighted neither redraws nor queries again.
			if (relationSelected == position) {
				return;
			}
			relationSelected = position;
			relAdapter.notifyDataSetChanged();
			refreshData();
		} else if (personView == parent) {
			// The position maps straight into personList, which onPostExecute keeps in cursor
			// order.
			QpiUser user = personList.get(position);
			Intent i = new Intent();
			i.putExtra("personId", user.getUserid());
			i.putExtra("personName", user.getUserName());
			setResult(RESULT_OK, i);
			finish();
		}
	}

	private class ViewHolder {
		private TextView name;
		private ImageView image;
	}

	class RelationAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return relationList.size() == 0 ? 0 : relationList.size();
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
			TextView tvContent = null;
			if (convertView == null) {
				// The convertView tag holds the TextView, and the TextView tag holds the shown
				// name; a recycled view is read back through the first tag.
				convertView = getLayoutInflater().inflate(R.layout.inspect_textview, null);
				tvContent = (TextView) convertView.findViewById(R.id.inspect_content);
			} else {
				tvContent = (TextView) convertView.getTag();
			}
			String name = relationList.get(position);
			tvContent.setText(name);
			tvContent.setTag(name);
			convertView.setTag(tvContent);
			
			// The background is set on every call because recycled views may carry the previous
			// highlight.
			if (relationSelected == position) {
				convertView.setBackgroundResource(R.color.project_list_view_selected_bg_color);
			} else {
				convertView.setBackgroundResource(R.drawable.qpi_person_project_text_item_bg);
			}

			return convertView;
		}

	}
	
	class PersonAdapter extends BaseAdapter {
		
		private Context context = null;

		public PersonAdapter(Context context) {
			super();
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return personList.size() == 0 ? 0 : personList.size();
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

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.text_and_image, null);
				holder.name = (TextView) convertView.findViewById(R.id.tvContent);
				holder.image = (ImageView) convertView.findViewById(R.id.ivArrow);
				// The arrow image is hidden once, when the row is inflated, since recycled rows
				// keep that state.
				holder.image.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QpiUser user = (QpiUser) personList.get(position);
			holder.name.setTextColor(getResources().getColor(R.color.black));
			holder.name.setText(user.getUserName());
			return convertView;
		}

	}

	/**
	 * 查询同事列表
	 */
	private class PersonTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			// Every query is limited to colleagues of the current user.
			String querySelection = "userId" + "='" + userId + "' ";
			// With the first relation entry selected, only rows whose relationship is "1", "2" or
			// "3" are returned.
			if (relationSelected == 0) {
				querySelection += " AND " + "relationship "
						+ " IN ('" + "1" + "','"
						+ "2" + "','"
						+ "3" + "') ";
			}

			String word = deleteValue.getText().toString();
			String[] selectionArgs = null;
			if (!PublicFunctions.isStringNullOrEmpty(word)) {
				// The search word is bound as a selection argument and wrapped in percent signs,
				// so it matches anywhere in the name; for example, "li" becomes "%li%".
				querySelection += " AND " + "userName" + " LIKE ?";
				selectionArgs = new String[] { "%" + word + "%" };
			}
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.COLLEAGUE_URI,
					new String[] { "userName", "colleagueUserId",
							"userAccount" },
					querySelection, selectionArgs, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// A null or closed cursor leaves the current list and view unchanged.
			if (cursor == null || cursor.isClosed()) {
				return;
			}
			if (personList == null) {
				personList = new ArrayList<QpiUser>();
			}
			// Removing the list from itself empties it before the new rows are added.
			personList.removeAll(personList);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				QpiUser user = new QpiUser();
				user.setUserid(cursor.getString(cursor.getColumnIndex("colleagueUserId")));
				user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
				personList.add(user);
				cursor.moveToNext();
			}
			// The cursor is closed only after all rows have been copied into QpiUser objects.
			cursor.close();
			perAdapter.notifyDataSetChanged();
		}
	}
}
