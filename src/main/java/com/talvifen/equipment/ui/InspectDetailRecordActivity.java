/*
 * Shows one submitted inspection record taken from the launching intent: its equipment name,
 * submit time, the logged-in user's name, the standard text, custom fields parsed from a JSON
 * array and sorted by their sort value, and the record's attachments read from the content
 * provider. onCreate reads the extras and binds views, while onResume rebuilds all content each
 * time. When opened from an inspection, the right button checks in the background whether a
 * standard exists and, if so, opens the edit form with the same extras. An OK result from that
 * form closes this screen. Tapping an attachment opens a local file or downloads a server-stored
 * one behind a progress dialog.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.CustomField;
import com.talvifen.model.DataHolder;
import com.talvifen.model.device.InspectRecord;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.selnedor.ui.PNBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectDetailRecordActivity extends PNBaseActivity {

	/**
	 * Request code for the edit form; onActivityResult matches it to decide whether to close this
	 * screen.
	 */
	private final int REQUEST_SUBMIT = 0x1314;

	private TextView tvTitle = null;
    private Button btnRight;
	/**
	 * The record on display, read from the "inspectRecord" extra; when it is null, initData fills
	 * none of the record views.
	 */
	private InspectRecord equipEntity = null;
	private TextView submitTime = null, submitMen = null;
	private TextView inspectStandard = null;
	private LinearLayout attachFile = null;
	private LayoutInflater inflater = null;

	/**
	 * Single dialog shared by the attachment listener and GetStandardTask; showProgressDialog
	 * receives the current instance and its return value replaces it.
	 */
	private ProgressDialog mProgressDialog = null;

	private LinearLayout attachFileParent = null;
	private LinearLayout detailLayout = null;
	/**
	 * Custom fields parsed from the record's extend result, cleared and refilled on each initData
	 * call.
	 */
	private List<CustomField> mFields = new ArrayList<>();
	/**
	 * This and the following extras are not displayed; they are passed unchanged to the edit form.
	 */
	private int mPosition;
    private String mRoadId =null;
    private String mDeviceId;
    private String mUserId;
    private boolean isFromInspect;
    private String mTaskId;
    private InspectTask mTask;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_detail_record_layout);
		Intent intent = getIntent();
		equipEntity = (InspectRecord) intent.getSerializableExtra("inspectRecord");
		mPosition = intent.getIntExtra("index",0);
        // Defaults to true, so the edit button is shown unless the caller passes false.
        isFromInspect = intent.getBooleanExtra("isFromInspect",true);
        mRoadId = intent.getStringExtra("roadid");
        mDeviceId = intent.getStringExtra("mDeviceId");
        mUserId = QPIApplication.getString("userId", "");
        mTaskId = intent.getStringExtra("mTaskId");
        mTask = (InspectTask)intent.getSerializableExtra("InspectTask");
		// Only binds views here; content is filled by onResume, which runs after onCreate.
		setupViews();
	}

    /**
     * Runs on every resume, so it empties detailLayout and attachFile before adding to them;
     * otherwise returning from the form would duplicate rows and attachments.
     */
    private void initData() {
    	if(equipEntity !=null){
            tvTitle.setText(equipEntity.getEquipName());
            submitTime.setText(equipEntity.getSubmitTime());
            // The submitter shown is the stored name of the current user, not a value read from
            // the record.
            submitMen.setText(QPIApplication.getString("userName", ""));
            //1. 设备信息扩展字段
            try {
                // Any exception in this block is only printed, so the attachment and standard
                // sections below still load.
                if(!PublicFunctions.isStringNullOrEmpty(equipEntity.getExtendResult())){
                    JSONArray custom = new JSONArray(equipEntity.getExtendResult());
                    detailLayout.removeAllViews();
                    mFields.clear();
                    initFields(custom);
                    // Ascending by sort, e.g. fields with sort 3, 1, 2 are shown in the order 1,
                    // 2, 3.
                    Collections.sort(mFields,new FieldComparator());
                    for (int i = 0; i < mFields.size(); i++) {
                        JSONObject field = mFields.get(i).getJsonObj();
                        EquipDetailLayout detailItem;
                        if(field!=null){
                            // The item layout's root must be an EquipDetailLayout, or the cast
                            // throws and is caught below.
                            detailItem = (EquipDetailLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).
                                    inflate(R.layout.inspect_record_layout_item, null);
                            detailItem.initField(field);
                            detailLayout.addView(detailItem);
                            // Dividers go only between rows: three fields give field, divider,
                            // field, divider, field.
                            if (i < mFields.size() - 1) {
                                View view = new View(this);
                                view.setBackgroundResource(R.drawable.divider_real_detail_horizontal);
                                detailLayout.addView(view);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            attachFile.removeAllViews();
            // A new loader is started on each resume, and the provider query runs off the main
            // thread.
            new AttachmentLoader(equipEntity.getRecordId()).execute();
        }
        
        // The standard text is set only when non-empty; otherwise the view keeps its previous or
        // layout text.
        if(equipEntity != null && !PublicFunctions.isStringNullOrEmpty(equipEntity.getStandardDetail())){
        	inspectStandard.setText(equipEntity.getStandardDetail());
        }
    }

    /**
     * Wraps each array element in a CustomField holding its "sort" value (0 when absent, per
     * optInt) and the object itself. An element that is not an object throws, is logged, and is
     * skipped without stopping the loop. A null or empty array adds nothing.
     */
    private void initFields(JSONArray jArray) {
        if (jArray == null || jArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject obj = jArray.getJSONObject(i);
                CustomField field = new CustomField();
                field.setSort(obj.optInt("sort"));
                field.setJsonObj(obj);
                mFields.add(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		// The edit button appears only when the screen was opened from an inspection.
		if(isFromInspect){
            btnRight.setText("修改");
            btnRight.setVisibility(View.VISIBLE);
		}else{
            btnRight.setVisibility(View.GONE);
		}
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The standard check runs in the background; onPostExecute decides between opening
                // the form and showing a toast.
                new GetStandardTask().execute(equipEntity);
			}
		});
		
		inspectStandard = (TextView) findViewById(R.id.inspect_standard_value);
		submitTime = (TextView) findViewById(R.id.submit_time_value);
		submitMen = (TextView) findViewById(R.id.submit_person_value);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		attachFile = (LinearLayout) findViewById(R.id.equip_file_layout);
		attachFileParent = (LinearLayout) findViewById(R.id.equip_file_parent);
		
	}
    
    @Override
    public void onBtnBackClicked(View v) {
		finish();
	}

	private void refreshData() {
		initData();
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	refreshData();
    }
    
    /**
     * Flattens a JSON array of objects into a single map holding only "colname" and "colvalue".
     * Later objects overwrite earlier ones, so two objects leave the second one's pair. "paramId"
     * and any other keys are ignored. Returns null for empty input or on any parse error.
     */
    private Map<String, String> getMapForJson(String jsonStr) {
		if(PublicFunctions.isStringNullOrEmpty(jsonStr)){
			return null;
		}
		Map<String, String> map = null;
		try {
			Map<String, String> parsed = new HashMap<String, String>();
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					if ("paramId".equals(key)) {
						continue;
					}
					String value = String.valueOf(jsonObject.get(key));
					if ("colname".equals(key)) {
						parsed.put("colname", value);
					} else if ("colvalue".equals(key)) {
						parsed.put("colvalue", value);
					}

				}
			}
			map = parsed;
		} catch (Exception e) {
		}
		return map;
	}

    /**
     * Checks off the main thread whether the record has an inspection standard, then reacts on the
     * main thread.
     */
    protected class GetStandardTask extends AsyncTask<InspectRecord, Void, Boolean> {
        @Override
        protected Boolean doInBackground(InspectRecord... params) {
            return InspectUtil.haveStandard(params[0], InspectDetailRecordActivity.this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
                // Carries the record and the screen's context so the form can edit it; "ishome"
                // false and "fromDetail" true are passed to the form.
                Intent intent = new Intent();
                intent.putExtra("inspectObj", equipEntity);
                intent.putExtra("ishome", false);
                intent.putExtra("isFromInspect",isFromInspect);
                intent.putExtra("index",mPosition);
                intent.putExtra("roadid",mRoadId);
                intent.putExtra("InspectTask",mTask);
                intent.putExtra("mTaskId",mTaskId);
                intent.putExtra("mDeviceId",mDeviceId);
                intent.putExtra("fromDetail", true);
                intent.setClass(InspectDetailRecordActivity.this, InspectFormRecordActivity.class);
                // Started for a result, so that a successful submit can close this detail screen
                // too.
                InspectDetailRecordActivity.this.startActivityForResult(intent,REQUEST_SUBMIT);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }else{
                Toast.makeText(InspectDetailRecordActivity.this,getString(R.string.equip_no_standard),Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Loads attachment rows whose serverTaskDetailId equals the record id in the background;
     * onPostExecute builds their views on the main thread.
     */
    private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {

        private String recordId = null;

        public AttachmentLoader(String recordId) {
            this.recordId = recordId;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            String selection = " serverTaskDetailId = ? ";
            Cursor cursor = getContentResolver().query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, QPIConstants.ATTACH_PROJECTION, selection, new String[]{String.valueOf(recordId)}, null);
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // A null, closed or empty result hides the whole attachment section instead of leaving
            // an empty box.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
                if (inflater == null) {
                    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                }
                PublicFunctions.setAttachmentLayout(cursor, inflater, 7, 4, listener, attachFile, null);
                // Closed only after setAttachmentLayout has read the rows.
                cursor.close();
            } else {
                attachFileParent.setVisibility(View.GONE);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Click handler for attachment views; each view's tag must be a DataHolder, and untagged views
     * are ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DataHolder data = (DataHolder) v.getTag();
            if (data == null) {
                return;
            }
            // 277: attachment stored on the server, needs downloading first
            if(data.pathType != 277){
                // A locally available file is opened directly, with the wait dialog handed to
                // doOpenFile.
                File file = data.mediaFile;
                mProgressDialog = PublicFunctions.showProgressDialog(InspectDetailRecordActivity.this,
                        -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
                PublicFunctions.doOpenFile(file.getPath(), InspectDetailRecordActivity.this, mProgressDialog);
            }else{
                if (data.pathType == 277) {
                    mProgressDialog = PublicFunctions.showProgressDialog(InspectDetailRecordActivity.this,
                            -1, R.string.download_in_progress, true, false, mProgressDialog);
                    DowloadListener dowloadListener = new DowloadListener() {

                        @Override
                        public void onDownloadComplete() {
                            // The download dialog is dismissed only through this completion
                            // callback.
                            mProgressDialog.dismiss();
                        }
                    };
                    DownloadFileByUUID downloadFileByUUID = new DownloadFileByUUID(InspectDetailRecordActivity.this);
                    downloadFileByUUID.setListener(dowloadListener);
                    // Server files are fetched by their fileId.
                    downloadFileByUUID.execute(data.fileId);
                }
            }
        }

    };
    /**
     * Orders fields by ascending sort through subtraction, e.g. sorts 5 and 2 give 3, so 2 comes
     * first.
     */
    class FieldComparator implements Comparator<CustomField> {
        /**
         * 进行排序的比较函数，o1 < o2,返回负数;o1 > o2，返回正数
         */
        @Override
        public int compare(CustomField user1, CustomField user2) {
            return user1.getSort() - user2.getSort();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the edit form closes this screen; any other result leaves it
		// open, and onResume reloads the record views.
		if(REQUEST_SUBMIT == requestCode){
			if(resultCode == RESULT_OK){
				finish();
			}
		}
	}
}
