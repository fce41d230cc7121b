/*
 * Lists the current user's rooms and lets the user pick one. The list comes from the local
 * apartment table, optionally limited to one project, or from a remote search through BISync when
 * either search box holds text. A tap on a row does two things as separate background tasks: it
 * writes that apartment into the local table, and it fetches the room's full data. When the fetch
 * finishes, the apartment is either returned to the caller or passed to BINewProblemActivity,
 * depending on the flags read from the launching intent. Both load paths replace mApartments only
 * in onPostExecute, so RoomAdapter always reads it on the UI thread.
 */
package com.talvifen.inspection.ui.task;

import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BISporadicSearchParam;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.sync.BISync;
import com.talvifen.inspection.ui.problem.BINewProblemActivity;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.List;

public class BISporadicRoomActivity extends BaseActivity {

	/**
	 * Request codes for started screens. onActivityResult only acts on REQUEST_OWNER_CONFIRM, so a
	 * result from the problem screen (REQUEST_OPERATE_ROOM) is only passed to super.
	 */
	private static final int REQUEST_OPERATE_ROOM = 297;
	private static final int REQUEST_OWNER_CONFIRM = 304;

	/**
	 * These launch flags decide what a room tap does. If any one of the three create flags or
	 * IsCreateCrm is set, the chosen room is returned as the result instead of opening the problem
	 * screen.
	 */
	private boolean ISCREATE_COMPLAINT = false;
	private boolean ISCREATE_CONSULT = false;
	private boolean ISCREATE_POST = false;
	private boolean IsComplaintMode = false;
	private boolean IsCreateCrm = false;
	private Context mContext;

	private List<BIApartment> mApartments;
	private ProgressDialog mProgressDialog;
	private BaseAdapter mRoomAdapter;
	private String projectId;
	private EditText etSearch;
	private EditText etSearchTwo;
	private BISporadicSearchParam searchParam;
	private ListView mListView;

	/**
	 * When true, this wins over every other flag: the room goes back under the "room" key with a
	 * blank taskId.
	 */
	private boolean isChooseRoom = false;
	private boolean IS_ONEHOUSE_ONERECORD = false;
	private boolean IS_AUTNENTICATE = false;
	private String banCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_full);
		mContext = this;
		initView();
	}

	private void initView() {
		TextView mTitleTextView = (TextView) findViewById(R.id.tvTitle);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to false or null. A null projectId makes loadData list the
			// user's rooms from every project.
			IsCreateCrm = intent.getBooleanExtra("ISCREATECRM", false);
			ISCREATE_COMPLAINT = intent.getBooleanExtra("ISCREATECOMPLAINT", false);
			projectId = intent.getStringExtra("projectId");
			isChooseRoom = intent.getBooleanExtra("isChooseRoom", false);
			banCode = intent.getStringExtra("barcoderesult");
			ISCREATE_CONSULT = intent.getBooleanExtra("ISCREATE_CONSULT", false);
			ISCREATE_POST = intent.getBooleanExtra("ISCREATE_POST", false);
			IsComplaintMode = (ISCREATE_COMPLAINT || ISCREATE_CONSULT || ISCREATE_POST);
		}
		mTitleTextView.setText(R.string.room_list);
		findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);

		// 搜索框的相关操作
		findViewById(R.id.view_search).setVisibility(View.VISIBLE);
		etSearch = (EditText) findViewById(R.id.etSearch);
		// Pressing the keyboard action in either box runs the same search as the cancel button.
		// Returning false leaves the default editor handling in place.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				onSearchCancelClicked(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		etSearchTwo = (EditText) findViewById(R.id.etSearch_two);
		etSearchTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				onSearchCancelClicked(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		// 搜索框的相关操作结束

		mApartments = new ArrayList<BIApartment>();
		mListView = (ListView) findViewById(R.id.listView);
		mRoomAdapter = new RoomAdapter();
		mListView.setAdapter(mRoomAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The apartment is read from the keyed tag that getView sets on the row, not
				// looked up by position.
				final BIApartment apartment = (BIApartment) view
						.getTag(R.layout.view_list_load_probem_item);
				List<BIApartment> mapartments = new ArrayList<BIApartment>();
				// Both calls start their own background task. Nothing here makes the local write
				// finish before the room data is fetched.
				saveDate(apartment);
				loadRoomInfo(apartment);
			}
		});
		// The first display always uses the local table. A search replaces this list later.
		loadData();
	}
	/**
	 * If either box has text, a remote search runs with both values, even when one of them is
	 * empty. For example, building "3" and room "" still searches. If both boxes are empty, the
	 * local list is reloaded. A new searchParam is built on every call, so earlier values never
	 * carry over.
	 */
	public void onSearchCancelClicked(View v) {
		PublicFunctions.resignKeyboard(this, etSearch);
		PublicFunctions.resignKeyboard(this, etSearchTwo);
		String houseBuilding = etSearch.getText().toString();
		String houseRoom = etSearchTwo.getText().toString();
		searchParam = new BISporadicSearchParam();
		if (!PublicFunctions.isStringNullOrEmpty(houseBuilding) || !PublicFunctions.isStringNullOrEmpty(houseRoom)) {
			searchParam.setHouseBuilding(houseBuilding);
			searchParam.setHouseRoom(houseRoom);
			// The user id comes from the application's stored settings. It is "" when none is
			// stored.
			String userId = QPIApplication.getString("userId", "");
			searchParam.setUserId(userId);
			Log.d("searchParam", searchParam.toString());
			loadSerachList();
		} else {
			loadData();
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, null);
		finish();
	}

	private void loadData() {
		new QPIAsyncTask<Void, List<BIApartment>>() {

			@Override
			protected void onPreExecute() {}

			@Override
			protected List<BIApartment> doInBackground(Void... params) {
				List<BIApartment> apartments = new ArrayList<BIApartment>();
				ContentResolver resolver = getContentResolver();

				String userId = QPIApplication.getString("userId", "");

				// With projectId "P1" the filter becomes "biApartmentUserId =? AND
				// biApartmentProjectId IN (?)" with the arguments {userId, "P1"}. The single
				// placeholder matches exactly one project id.
				String where = "biApartmentUserId =?";
				String[] whereArgs = new String[] {userId};
				if(!PublicFunctions.isStringNullOrEmpty(projectId)) {
					where = where + " AND biApartmentProjectId IN (?)";
					whereArgs = new String[] {userId, projectId};
				}
				Cursor cursor = resolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, where,
						whereArgs, "biApartmentBuildingName asc,biApartmentName asc");
				if (cursor != null) {
					// On an empty cursor, moveToFirst leaves isAfterLast true. The loop is skipped
					// and an empty list is returned.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						BIApartment apartment = new BIApartment();
						apartment.initWithCursor(cursor);
						apartments.add(apartment);
						cursor.moveToNext();
					}
					cursor.close();
				}
				return apartments;
			}

			@Override
			protected void onPostExecute(List<BIApartment> result) {
				// The list is cleared and refilled in place because RoomAdapter holds this same
				// list object. notifyDataSetChanged must follow the change.
				mApartments.clear();
				mApartments.addAll(result);
				mRoomAdapter.notifyDataSetChanged();
			}

		}.execute();
	}

	/**
	 * 将选中的房屋写入本地房屋表，已存在则更新
	 * @param apartment 选中的房屋
     */
	public void saveDate(final BIApartment apartment) {
		new QPIAsyncTask<Void, Void>() {
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected Void doInBackground(Void... params) {
				// The batch holds at most one operation. When apartmentId is empty it stays empty
				// and no row is written.
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				String apartmentId = apartment.getApartmentId();
				String userId = QPIApplication.getString("userId", "");

				ContentResolver resolver = mContext.getContentResolver();
				boolean isExist = false;
				if(!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
					ContentValues values = apartment.getInsertDBValues();
					// The sync marker "1" is written on both the update and the insert path.
					values.put("apartmentSync", "1");
					String selection = "biApartmentId=? AND biApartmentUserId=?";
					String[] selectionArgs = new String[] {apartmentId, userId};
					// This checks for an existing row with the same apartment and user. If one
					// exists, the update reuses the same selection, so only that row changes;
					// otherwise a new row is inserted.
					Cursor mCursor = resolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, selectionArgs, null);
					if (mCursor != null && mCursor.getCount() > 0) {
						isExist = true;
					}
					if (mCursor != null) {
						mCursor.close();
					}
					if (isExist) {
						operations.add(ContentProviderOperation
								.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI).withValues(values)
								.withSelection(selection, selectionArgs).build());
					} else {
						operations.add(ContentProviderOperation
								.newInsert(QPIPhoneProvider.BI_APARTMENT_URI).withValues(values).build());
					}
				}
				// Failures are only printed. The caller is not told, and the room fetch still goes
				// ahead.
				try {
					// The batch goes to the provider registered under this authority, which must
					// be the one serving BI_APARTMENT_URI.
					resolver.applyBatch("com.talvifen.equipment.provider.qpiprovider.phone", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}

		}.execute();
	}

	private void loadSerachList(){
		new QPIAsyncTask<Void, List<BIApartment>>() {

			@Override
			protected void onPreExecute() {
				// The current dialog is passed in so the helper can reuse it. The returned dialog
				// is kept and dismissed later in onPostExecute.
				mProgressDialog = PublicFunctions.showProgressDialog(BISporadicRoomActivity.this,
						-1, R.string.loading, true, false,
						mProgressDialog);
			}

			@Override
			protected List<BIApartment> doInBackground(Void... params) {
				List<BIApartment> apartments = new ArrayList<BIApartment>();
				// The search combines the typed building and room text with the launch projectId.
				// Its result may be null, which onPostExecute handles.
				BISync loader = new BISync(BISporadicRoomActivity.this, null);
				apartments = loader.loadSporadicSearch(searchParam, projectId);
				return apartments;
			}

			@Override
			protected void onPostExecute(List<BIApartment> result) {
				PublicFunctions.dismissDialog(mProgressDialog);
				mApartments.clear();
				// A null result is treated like an empty one. The list clears and the no-match
				// toast appears.
				if( result != null) {
					mApartments.addAll(result);
				}
				mRoomAdapter.notifyDataSetChanged();

				if( mApartments.size() == 0){
					// Shown whenever the search leaves the list empty, for both a null and an
					// empty result.
					Toast.makeText(mContext,"没有搜索到匹配的房屋",Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private void loadRoomInfo(final BIApartment apartment) {
		new QPIAsyncTask<Void, Void>() {

			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(BISporadicRoomActivity.this,
						-1, R.string.loading, true, false,
						mProgressDialog);
			}

			@Override
			protected Void doInBackground(Void... params) {
				BISync loader = new BISync(mContext, null);
				BITask task = new BITask();
				// The room data is fetched with an empty task id and problem category "3". The
				// same category goes to the problem screen as PROBLEM_CATEGORY.
				task.setTaskId("");
				task.setProblemCategory("3");
				loader.loadAllRoomInfo(apartment.getApartmentId(), task);
				// Runs on the worker thread after loadAllRoomInfo returns, so it sees the data
				// just fetched for this apartment.
				apartment.initWithId();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				PublicFunctions.dismissDialog(mProgressDialog);
				Intent intent = new Intent();
				// There are three outcomes. In choose mode the apartment is returned at once. In
				// CRM or complaint mode the intent with the apartment extras is returned.
				// Otherwise the problem screen opens.
				if(isChooseRoom){
					intent.putExtra("taskId"," ");
					Bundle bundle = new Bundle();
					bundle.putSerializable("room",apartment);
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					intent.putExtra("PROBLEM_CATEGORY", "3");
					intent.putExtra("APARTMENT ID", apartment.getApartmentId());
					intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(apartment));
					intent.putExtra("APARTMENT_KEY", "biApartmentId");
					intent.putExtra("APARTMENT", apartment);

					// IsComplaintMode is true when any of ISCREATE_COMPLAINT, ISCREATE_CONSULT or
					// ISCREATE_POST was set at launch.
					if (IsCreateCrm || IsComplaintMode) {
						setResult(RESULT_OK, intent);
						finish();
					} else {
						intent.setClass(BISporadicRoomActivity.this, BINewProblemActivity.class);
						// This screen stays open under the problem screen. That screen's result
						// arrives in onActivityResult under REQUEST_OPERATE_ROOM.
						startActivityForResult(intent, REQUEST_OPERATE_ROOM);
					}
				}

			}

		}.execute(QPIThreadPool.HTTP_THREAD_POOL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the owner-confirm request closes this screen, reporting OK with no
		// data.
		if(requestCode == REQUEST_OWNER_CONFIRM && resultCode == RESULT_OK){
			setResult(RESULT_OK, null);
			finish();
		}
	}

	/**
	 * Reads the outer mApartments directly, so it shows whatever the last load put there.
	 */
	private class RoomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApartments.size();
		}

		@Override
		public Object getItem(int position) {
			return mApartments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because apartments are not mapped to numeric ids
			// here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final BIApartment apartment;
			// A new row is inflated only when there is no recycled view. Its child views are
			// cached in a ViewHolder stored as the default tag.
			if (null == convertView) {
				// 初始化ViewHolder
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_load_probem_item, null);
				holder.ll_view = convertView.findViewById(R.id.ll_view);
				holder.v_divider = convertView.findViewById(R.id.vDivider);
				holder.v_dividerLine = convertView.findViewById(R.id.vDividerLine);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.btn_checkbox = (CheckBox) convertView.findViewById(R.id.btn_checkbox);
				holder.btn_check_inspect = (Button) convertView.findViewById(R.id.btn_check_inspect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.v_divider.setVisibility(View.GONE);

			apartment = mApartments.get(position);
			// The apartment goes in a second tag keyed by the layout id, separate from the holder
			// tag. The item click listener reads it from there.
			convertView.setTag(R.layout.view_list_load_probem_item, apartment);
			// The top row gets no divider line. Every other row shows one, and because rows are
			// recycled the visibility is set both ways.
			if (position == 0) {
				holder.v_dividerLine.setVisibility(View.GONE);
			} else {
				holder.v_dividerLine.setVisibility(View.VISIBLE);
			}
			holder.v_divider.setVisibility(View.GONE);
			holder.btn_checkbox.setVisibility(View.GONE);
			holder.btn_check_inspect.setVisibility(View.GONE);
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.drak_gray));
			// The label is the building name and apartment name joined by a space, for example "3
			// 1201".
			holder.tv_name.setText(apartment.getBuildingName() + " " + apartment.getApartmentName());
			holder.tv_name
				.setTextColor(mContext.getResources().getColor(R.color.black));
			return convertView;
		}

		class ViewHolder {
			View ll_view;
			View v_divider;
			View v_dividerLine;
			TextView tv_name;
			CheckBox btn_checkbox;
			Button btn_check_inspect;
		}
	}
}
