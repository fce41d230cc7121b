/*
 * Lets the user pick a checkpoint location and returns it to the caller as a result intent. The
 * choices are the current user's scan records, a scanned QR code, or a fuller location list.
 * onCreate reads the task start time and project id, builds the views, then runs
 * LoadCheckPointScanRecord. That task queries the scan table, attaches names from the
 * duty-location table, and swaps the list into locationList for the adapter. A QR scan runs
 * LoadLocationTask, which fills the name and detail fields, keeps the id returned by
 * WorkLocusUtil.saveLocus as scanRecordId, and reloads the list. The OK button writes the detail
 * text back onto that scan row when one exists.
 */
package com.talvifen.ui.checkpoint;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.Location;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.BuildAddressView;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.checkpoint.CheckPointUtil;
import com.talvifen.util.checkpoint.LoadLocationTask;
import com.talvifen.worklocus.WorkLocusUtil;

import java.util.ArrayList;

public class QPICheckPointRecordLocationActivity extends BaseFlingActivity
		implements LoadCheckPointTask.OnCheckPointLoadedListener {
    private ListView listView;
    
    private Context mContext;
    
    private ProgressDialog mProgressDialog = null;
    
    /**
     * Never mutated in place: onPostExecute replaces the whole reference, and the adapter re-reads
     * this field on every call.
     */
    private ArrayList<QPICheckPointScanRecord> locationList;
    private BaseAdapter mAdapter;
    
    private TextView tvTitle, tvLocationName;
    
    private EditText mEtDetailLocation;
    
    /**
     * Set from a scanned QR code and returned to the caller under QPI_LOCATION_IDS by the OK
     * button.
     */
    private String locationId;
    
    private CheckPointUtil checkPointUtil = null;
    
    /**
     * 本轮巡检开始时间
     */
    private String taskStartTime = null;
    
    /** 扫描记录表id */
    private String scanRecordId;
    //当前项目mProjectId
    private String mProjectId = null;
    
    /**
     * When this is non-empty, the adapter and the click listener index into filterList instead of
     * locationList, so both lists must line up with the rows on screen.
     */
    private String filterString;
    
    private ArrayList<QPICheckPointScanRecord> filterList;
    
    private BuildAddressView mBuildAddressView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_record_location2);
        mContext = this;
        checkPointUtil = new CheckPointUtil(this);
        Intent intent = getIntent();
        if (intent != null) {
        	// The project id must be read before initView, because initView passes it to
        	// mBuildAddressView.setProjectId.
        	taskStartTime = intent.getStringExtra("QPI TASK START TIME");
            mProjectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
        }
        initView();
        
        // Started after initView because onPostExecute calls mAdapter.notifyDataSetChanged, and
        // mAdapter is only created there.
        new LoadCheckPointScanRecord().execute();
	}
	
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(R.string.choose_location);
        }
        
        Button button = (Button) findViewById(R.id.btnRight1);
        button.setText(R.string.ok);
        button.setVisibility(View.VISIBLE);
        
        findViewById(R.id.llClearFilterLayout).setVisibility(View.VISIBLE);
        tvLocationName = (TextView) findViewById(R.id.tvLocationName);
        mEtDetailLocation = (EditText) findViewById(R.id.etDetailLocation);
        mBuildAddressView = (BuildAddressView) findViewById(R.id.buildAddressView);
        mBuildAddressView.setProjectId(mProjectId);
        
        listView = (ListView) findViewById(R.id.lst_todo_task);
        // Starts empty so getCount returns 0 until the background load finishes.
        locationList = new ArrayList<QPICheckPointScanRecord>();
        mAdapter = new RecordLocationAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(listener);
      
    }
    
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position refers to the filtered list whenever filterString is set, so the filtered
			// record replaces the default one.
			QPICheckPointScanRecord record = locationList.get(position);
			if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
				record = filterList.get(position);
			}
			// Returns the tapped record's stored scan time and building info, not the current time
			// as the OK button does.
			Intent intent = new Intent();
			intent.putExtra("QPI_LOCATION_NAME",
					record.getChecPointName());
			intent.putExtra("QPI_LOCATION_IDS",
					record.getCheckPointId());
			intent.putExtra("QPI_LOCATION_SCAN_TIME",
					record.getScanTime());
			intent.putExtra("QPI_LOCATION_DETAIL",
					record.getBuildingInfo());
			setResult(RESULT_OK,intent);
			finish();
			
		}
     	
    };
    
    public void onMoreLocationClicked(View v) {
		Intent intent = new Intent();
		intent.setClass(QPICheckPointRecordLocationActivity.this, QPILocationListActivity.class);
		intent.putExtra("QPI_PROJECT_ID_EXTRA", mProjectId);
		// Request code 257 is matched in onActivityResult, which forwards that list's result
		// intent unchanged and closes this screen too.
		startActivityForResult(intent, 257);
	}
	
    /**
	 * 保存点位附加信息并返回所选点位
	 */
	@Override
	public void onBtnRightClicked(View v) {
		// scanRecordId is only set after a QR scan resolves to a location. Both branches return
		// the same extras, with the current time as the scan time. The first branch additionally
		// stores the detail text in locationDetail on the scan row whose checkPointRecordId equals
		// scanRecordId.
		if (!PublicFunctions.isStringNullOrEmpty(scanRecordId) && !PublicFunctions.isStringNullOrEmpty(tvLocationName.getText().toString())) {
			//保存附加信息
			ContentValues values = new ContentValues();
			values.put("locationDetail", mEtDetailLocation.getText().toString());
			String where = "checkPointRecordId=?";
			String[] whereArgs = { scanRecordId };
			getContentResolver().update(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI, values, where, whereArgs);
			
			Intent i = new Intent();
			i.putExtra("QPI_LOCATION_NAME", tvLocationName.getText().toString());
			i.putExtra("QPI_LOCATION_IDS", locationId);
			i.putExtra("QPI_LOCATION_SCAN_TIME", PublicFunctions.getCurrentTime());
			i.putExtra("QPI_LOCATION_DETAIL", mEtDetailLocation.getText().toString());
			i.putExtra("QPI_PROJECT_ID_EXTRA", mProjectId);
			setResult(RESULT_OK,i);
		} else {
			Intent intent = new Intent();
			intent.putExtra("QPI_LOCATION_NAME",
					tvLocationName.getText().toString());
			intent.putExtra("QPI_LOCATION_IDS",
					locationId);
			intent.putExtra("QPI_LOCATION_SCAN_TIME",
					PublicFunctions.getCurrentTime());
			intent.putExtra("QPI_LOCATION_DETAIL",
					mEtDetailLocation.getText().toString());
			intent.putExtra("QPI_PROJECT_ID_EXTRA", mProjectId);
			setResult(RESULT_OK,intent);
		}
		finish();
	}
	
    public void onBtnQrCodeClicked(View v) {
		startActivityForResult(new Intent(this, CaptureActivity.class), 409);
	}
    
	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	/**
	 * 清除筛选条件
	 */
    public void onBtnClearFilterClicked(View view) {
    	// Returns RESULT_OK with empty strings for name and ids, rather than cancelling.
    	Intent intent = new Intent();
		intent.putExtra("QPI_LOCATION_NAME",
				"");
		intent.putExtra("QPI_LOCATION_IDS",
				"");
		setResult(RESULT_OK,intent);
		finish();
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled scan or list pick leaves the screen
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 409) {
				Bundle bundle = data.getExtras();
				// The id is the text before the last "@": "12@34@56" gives lastIndexOf 5 and
				// locationId "12@34". Codes without "@" are ignored entirely.
				String scanResult = bundle.getString("barcoderesult");
				if (!PublicFunctions.isStringNullOrEmpty(scanResult)) {
					if (scanResult.contains("@")) {
						int indexString = scanResult.lastIndexOf("@");
						if (indexString != -1) {
							locationId = scanResult.substring(0, indexString);
						} else {
							locationId = scanResult;
						}
						loadLocationInfo();
					}
				}
			} else if (data != null && requestCode == 10000) {
				// Results for request code 10000 carry a string list under returnData; it rebuilds
				// the address view, and the detail text is then regenerated from it.
				ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("returnData");
				mBuildAddressView.notifyViewInfo(result);
				mEtDetailLocation.setText(mBuildAddressView.getBuildAddressContent());
			} else if (requestCode == 257 && data != null) {
				setResult(RESULT_OK,data);
				finish();
			}
		}
	}
    
    /**
     * Both callbacks rerun LoadCheckPointScanRecord, so the list refreshes whether or not the
     * location was found.
     */
    private void loadLocationInfo() {
        LoadLocationTask loadLocationTask = new LoadLocationTask(mContext,locationId,new LoadLocationTask.LocationLoadListener() {
            @Override
            public void loadSuccess(Location location) {
            	if (location != null) {
            		// Switching mProjectId to the scanned location's project also changes the
            		// project filter in the next list query and the project id sent back by the OK
            		// button.
            		mProjectId = location.getProjectId();
            		// saveLocus runs before the detail field is refilled below, so it receives
            		// whatever detail text was on screen before the scan.
            		scanRecordId = WorkLocusUtil.getInstance()
							.saveLocus(mProjectId, WorkLocusUtil.LOCUS_TYPE_HECHA_POIT,
									locationId, mEtDetailLocation.getText().toString());
                    tvLocationName.setText(location.getLocationName());
                    ArrayList<String> buildingList = location.getBuildingList();
                    String strBuilding = location.getLocationDetail();
                    // A building list takes precedence over the plain detail string; if both are
                    // absent, the current detail text is left as it was.
                    if (buildingList != null) {
                    	mBuildAddressView.notifyViewInfo(buildingList);
            			mEtDetailLocation.setText(mBuildAddressView.getBuildAddressContent());
            		} else if (!PublicFunctions.isStringNullOrEmpty(strBuilding)) {
            			mEtDetailLocation.setText(strBuilding);
            		}
            	}
            	new LoadCheckPointScanRecord().execute();
            }

            @Override
            public void loadFailure() {
            	new LoadCheckPointScanRecord().execute();
            }
        });
        loadLocationTask.execute();
    }
    
    
    /**
     * Builds the list off the UI thread and hands it over in onPostExecute. A null result means
     * the query gave no cursor, and the displayed list is left untouched.
     */
    private class LoadCheckPointScanRecord extends AsyncTask<Void, Void, Boolean> {
    	
		private ArrayList<QPICheckPointScanRecord> scanList;

		@Override
        protected Boolean doInBackground(Void... params) {
    		scanList = new ArrayList<QPICheckPointScanRecord>();
    		QPICheckPointScanRecord scanRecord = null;
        	ContentResolver contentResolver = mContext.getContentResolver();
        	String userId = QPIApplication.getString("userId", "");
        	ArrayList<String> whereArgs = new ArrayList<String>();
            // Placeholders are appended together with their arguments so the order matches. With a
            // start time and a project, the arguments are [userId, taskStartTime, mProjectId].
            // Rows come newest first because of the checkPointScanTime DESC sort.
            String where = "userId = ? AND "
            		+ "checkPonitLocusType = '" + String.valueOf(3) + "' ";
            whereArgs.add(userId);
            if (!PublicFunctions.isStringNullOrEmpty(taskStartTime)) {
            	where += " AND checkPointScanTime > ?";
            	whereArgs.add(taskStartTime);
            }
            if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
            	where += " AND checkPonitProjectId=?";
            	whereArgs.add(mProjectId);
            }
        	
            Cursor cursor = contentResolver.query(QPIPhoneProvider.CHECK_POINT_SCAN_TABLE_URI,
                    null, where, whereArgs.toArray(new String[0]), "checkPointScanTime DESC");
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped.
                // The task then still returns true, and the display is cleared to an empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                	scanRecord = new QPICheckPointScanRecord();
                	String checkPointId = cursor.getString(cursor
                            .getColumnIndex("checkPointId"));
                	scanRecord.setCheckPointId(checkPointId);
                	scanRecord.setScanTime(cursor
							.getString(cursor.getColumnIndex("checkPointScanTime")));
					scanRecord.setBuildingInfo(cursor.getString(cursor.getColumnIndex("locationDetail")));
					// 查询点位名称，查不到的记录不显示
                	String where2 = "userId=? AND dutyLocationId=?";
                    String[] whereArgs2={userId,checkPointId};
                    // One extra query per scan row; only the first matching duty location's name
                    // is used, so the list can be shorter than the scan rows.
                    Cursor cursor2 = getContentResolver().query(QPIPhoneProvider.QPI_DUTY_LOCATION_URI,null,where2, whereArgs2, null);
                    if (cursor2 != null) {
                    	cursor2.moveToFirst();
                    	if (!cursor2.isAfterLast()) {
                    		scanRecord.setChecPointName(cursor2.getString(cursor2
        							.getColumnIndex("dutyLocationName")));
                    		scanList.add(scanRecord);
                    	}
                    	cursor2.close();
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                return true;
            } else {
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            if (result != null) {
                // Swapping the reference here, on the UI thread, keeps the adapter from ever
                // seeing a partly built list.
                locationList = scanList;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
	private class RecordLocationAdapter extends BaseAdapter {
		
		/**
		 * Must agree with getItem and getView on which list is active, or the ListView may ask for
		 * positions past the end.
		 */
		public int getCount() {
			if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
				return filterList.size();
			} else {
				return locationList.size();
			}
		}

		public Object getItem(int position) {
			if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
				return filterList.get(position);
			} else {
				return locationList.get(position);
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHoder viewHoder = null;
			// A fresh row stores its views in a holder as the tag, and recycled rows reuse that
			// holder instead of calling findViewById again.
			if (convertView == null) {
				viewHoder = new ViewHoder();
				viewHoder.llCheckPointLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_todo_list_item, null);
				view = viewHoder.llCheckPointLayout;
			    viewHoder.tvCheckPointName = (TextView) view.findViewById(R.id.txt_location_name);
				viewHoder.tvScanTime = (TextView) view.findViewById(R.id.txt_location_time);
				viewHoder.tvLocationDetail = (TextView) view.findViewById(R.id.txt_location_detail);
				view.setTag(viewHoder);
			} else {
				view = convertView;
				viewHoder = (ViewHoder) view.getTag();
			}
			QPICheckPointScanRecord record = locationList.get(position);
			if (!PublicFunctions.isStringNullOrEmpty(filterString)) {
				record = filterList.get(position);
			}
			viewHoder.tvCheckPointName.setText(record.getChecPointName());
			viewHoder.tvScanTime.setText(record.getScanTime());
			// The detail is cleared explicitly so that a recycled row does not keep the previous
			// record's building info.
			if (!PublicFunctions.isStringNullOrEmpty(record.getBuildingInfo())) {
				viewHoder.tvLocationDetail.setText(record.getBuildingInfo());
			} else {
				viewHoder.tvLocationDetail.setText("");
			}
			return view;
		}

		private class ViewHoder {
			public LinearLayout llCheckPointLayout;
			public TextView tvCheckPointName;
			public TextView tvScanTime;
			public TextView tvLocationDetail;
		}
		
	}

	@Override
	public void onCheckPointLoaded(String projectId, String locationId, String locationType) {
		
	}

}
