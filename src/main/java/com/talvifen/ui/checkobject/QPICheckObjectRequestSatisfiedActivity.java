/*
 * Records a patrol-location result for one task, in either a "request satisfied" mode or a
 * corrective mode chosen by an intent extra. onCreate reads the user from application settings and
 * the task and location ids from the intent, then loads the check point name into the location
 * field. The user enters a record, conclusion, validation choices and, in corrective mode, a
 * suggestion, and may attach photos, video or audio returned to onActivityResult. Submitting
 * validates the fields and starts SubmitRecord, which writes a task detail row and merges the
 * location id into the task row through the content provider. The activity closes with RESULT_OK
 * only when that write succeeds.
 */
package com.talvifen.ui.checkobject;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.LoadCheckPointTask;
import com.talvifen.util.LoadLocationTask;
import com.talvifen.util.PublicFunctions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 巡检地点任务（请求满意或整改意见）
 * 
 */
public class QPICheckObjectRequestSatisfiedActivity extends BaseActivity implements LoadCheckPointTask.OnCheckPointLoadedListener {

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants.
    // /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Indicates the activity type which is (Making a correction).
     */
	public static final int ACTIVITY_TYPE_CORRECTIVE = 659;

    /**
     * Indicates the activity type which is (Making a request to satisfied).
     */
	public static final int ACTIVITY_TYPE_SATISFIED = 660;

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Members.
    // /////////////////////////////////////////////////////////////////////////////////////////////////

    private EditText etRecord = null;

    /**
     * Read-only display of the location; onCheckPointLoaded appends to whatever text it already
     * holds.
     */
    private EditText etLocation = null;

    /**
     * In satisfied mode setupViews fills and locks this field, so only corrective mode needs typed
     * input here.
     */
    private EditText etConclusion = null;

    private EditText etQpiCorrectiveSuggestion = null;

    /**
     * Made visible in both modes by setupViews.
     */
    private View conclusionLayout = null;
    
    /**
     * The three validation buttons keep the user's choice only in their selected state, which
     * setupValidateTypeString reads at submit time.
     */
    private Button btnSampleValidation = null;
    
    private Button btnSpotValidation = null;
    
    private Button btnInterviewValidation = null;

    private View attachmentLayoutParent = null;

    /**
     * Container that AddAttachment fills with one button per attached file.
     */
    private LinearLayout attachmentLayout = null;

    /**
     * Paths of every attached file, in the order added; stays null until the first attachment, and
     * its size decides the attachments flag written by SubmitRecord.
     */
    private ArrayList<String> attachments = null;

    /**
     * One dialog shared by file opening, submission and attachment loading; each caller passes the
     * current instance back into showProgressDialog and later dismisses it.
     */
    private ProgressDialog mProgressDialog = null;

    private String mUserAccount = null;

    private String mUserId = null;

    private String mUserName = null;

    /**
     * Location ids from the intent; SubmitRecord wraps them in commas before storing and merging
     * them.
     */
    private String devicePatrAddrIds = null;

    private String taskId = null;

    /**
     * When non-empty, SubmitRecord updates the detail row with this serverTaskDetailId instead of
     * inserting a new one.
     */
    private String tempTaskDetalId = null;

    /**
     * Defaults to the satisfied mode when the intent carries no type extra.
     */
    private int type = ACTIVITY_TYPE_SATISFIED;

    private View opinionLayout = null;

    /**
     * Shared click handler for attachment buttons: the DataHolder tag decides whether the file is
     * opened from its local path or downloaded by its fileId.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DataHolder h = (DataHolder) v.getTag();
			// Views without a DataHolder tag are ignored.
			if (h != null) {
				if (h.pathType != DataHolder.PATH_NET) {
					mProgressDialog = PublicFunctions.showProgressDialog(QPICheckObjectRequestSatisfiedActivity.this, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
					// The progress dialog is handed to doOpenFile along with the path.
					PublicFunctions.doOpenFile(h.mediaFile.getPath(), QPICheckObjectRequestSatisfiedActivity.this, mProgressDialog);
				} else if (h.pathType == DataHolder.PATH_NET) {
					mProgressDialog = PublicFunctions.showProgressDialog(QPICheckObjectRequestSatisfiedActivity.this, -1, R.string.download_in_progress, true, false, mProgressDialog);
					// The download listener only dismisses the dialog when the download finishes.
					DowloadListener dowloadListener = new DowloadListener() {

						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();
						}
					};
					DownloadFileByUUID task = new DownloadFileByUUID(QPICheckObjectRequestSatisfiedActivity.this);
					task.setListener(dowloadListener);
					// Runs the download in the background, keyed by the holder's fileId.
					task.execute(h.fileId);
				}
			}
		}
	};

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // Protected Members.
    // /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_task_record);
        // Empty strings are the fallbacks when the user values are not stored; they end up in the
        // submitted rows.
        mUserAccount = QPIApplication.getString("userAccount", "");
        mUserName = QPIApplication.getString("userName", "");
        mUserId = QPIApplication.getString("userId", "");

        // Get the extras which be passed by intent.
        Intent intent = getIntent();
        if (intent != null) {
            // The extra names contain spaces and must match exactly what the starting activity
            // puts in the intent.
            type = intent.getIntExtra("QPI ACTIVITY TYPE EXTRA NAME", type);
            taskId = intent.getStringExtra("QPI TASK ID EXTRA NAME");
            devicePatrAddrIds = intent.getStringExtra("QPI_LOCATION_IDS");
        }

         // A task id and location ids are both needed, since every row written on submit is keyed
         // by them.
         if (PublicFunctions.isStringNullOrEmpty(taskId) ||
         PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
             Toast.makeText(this, R.string.error_happen, Toast.LENGTH_LONG).show();
             setResult(RESULT_CANCELED);
             finish();
         }

        @SuppressWarnings("unused")
        LoadLocationTask.OnLocationLoadedListener listener = new LoadLocationTask.OnLocationLoadedListener() {

            @Override
            public void onLocationLoaded(String locationId, String locationDetail) {
                etLocation.setText(locationDetail);
            }
        };

        // Views must be bound before the check point task runs, because its callback writes into
        // etLocation.
        setupViews();

        if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
            // Every occurrence of "@06" is removed from the ids before the lookup; this activity
            // is the callback that receives the result.
            new LoadCheckPointTask(this, devicePatrAddrIds.replace("@06", ""), this).execute();
        }
    }

    @Override
    public void onCheckPointLoaded(String checkPointId, String checkPointCode, String checkPointName) {
        // A null name leaves the field unchanged; otherwise the name is appended with a comma, so
        // "Hall A" plus check point "Pump 3" becomes "Hall A,Pump 3".
        if (checkPointName != null) {
            String location = etLocation.getText().toString();
            if (!PublicFunctions.isStringNullOrEmpty(location)) {
                location = location + "," + checkPointName;
            } else {
                location = checkPointName;
            }

            etLocation.setText(location);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods.
    // /////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化控件
     */
    private void setupViews() {
        // The title bar's right button becomes the submit button, handled by onBtnRightClicked.
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.submit);

        // QR code buttons are hidden, so the location comes only from the intent ids.
        findViewById(R.id.btnQrcode).setVisibility(View.GONE);
        findViewById(R.id.btnQrcodeLocation).setVisibility(View.GONE);
        findViewById(R.id.locationLayout).setVisibility(View.VISIBLE);

        etRecord = (EditText) findViewById(R.id.etRecord);
        etLocation = (EditText) findViewById(R.id.etLocation);
        etConclusion = (EditText) findViewById(R.id.etConclusion);
        etQpiCorrectiveSuggestion = (EditText) findViewById(R.id.etCorrectiveSuggestion);
        // The suggestion field itself serves as the opinion "layout", so hiding it hides only that
        // field, and its visibility later tells onBtnRightClicked whether an opinion is required.
        opinionLayout = etQpiCorrectiveSuggestion;
        attachmentLayoutParent = findViewById(R.id.attachmentParent);
        attachmentLayout = (LinearLayout) findViewById(R.id.attachment_layout);
    	btnSampleValidation = (Button)findViewById(R.id.btnSampleValidation);
    	btnSpotValidation = (Button)findViewById(R.id.btnSpotValidation);
    	btnInterviewValidation = (Button)findViewById(R.id.btnInterviewValidation);

        conclusionLayout = (LinearLayout) findViewById(R.id.conclusionLayout);
        conclusionLayout.setVisibility(View.VISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // In satisfied mode the conclusion is preset to the same text as the title and made
        // uneditable, so the conclusion check on submit always passes and no suggestion is asked
        // for.
        if (ACTIVITY_TYPE_SATISFIED == type) {
            tvTitle.setText(R.string.request_satisfied);
            etConclusion.setText(R.string.request_satisfied);
            etConclusion.setEnabled(false);
            etConclusion.setFocusable(false);
            opinionLayout.setVisibility(View.GONE);
        } else {
            tvTitle.setText(R.string.corrective);
            // Corrective mode shows the suggestion field, which makes it mandatory on submit.
            conclusionLayout.setVisibility(View.VISIBLE);
            opinionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBtnBackClicked(View view) {
        // Leaving by the back button reports a cancel and writes nothing.
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Checks run in order record, conclusion, opinion, validation type; the first empty one
        // shows the same "field required" message and stops the submit.
        String record = etRecord.getText().toString();
        if (PublicFunctions.isStringNullOrEmpty(record)) {
            Toast.makeText(this, R.string.field_required, Toast.LENGTH_LONG).show();
            return;
        }

        String conclusion = etConclusion.getText().toString();
        if (PublicFunctions.isStringNullOrEmpty(conclusion)) {
            Toast.makeText(this, R.string.field_required, Toast.LENGTH_LONG).show();
            return;
        }

        String opinion = etQpiCorrectiveSuggestion.getText().toString();
        // The opinion is required only while its field is visible, which setupViews allows only in
        // corrective mode.
        if (opinionLayout.getVisibility() == View.VISIBLE && PublicFunctions.isStringNullOrEmpty(opinion)) {
            Toast.makeText(this, R.string.field_required, Toast.LENGTH_LONG).show();
            return;
        }

        // At least one of the three validation buttons must be selected, or the returned string is
        // empty.
        String validationType = setupValidateTypeString();
        if (PublicFunctions.isStringNullOrEmpty(validationType)) {
            Toast.makeText(this, R.string.field_required, Toast.LENGTH_LONG).show();
            return;
        }

        // All values are captured as strings now, so later edits do not change what this
        // submission writes.
        new SubmitRecord(conclusion, record, opinion, validationType).execute();
    }

    /**
     * 取样验证的点击事件
     * 
     * @param view
     */
    public void onBtnSampleValidationClicked(View view) {
    	// Each press flips the button's selected state; nothing else is stored.
    	if(btnSampleValidation.isSelected()){
    		btnSampleValidation.setSelected(false);
    	}else{
    		btnSampleValidation.setSelected(true);
    	}
    }

    /**
     * 现场验证的点击事件
     * 
     * @param view
     */
    public void onBtnSpotValidationClicked(View view) {
    	if(btnSpotValidation.isSelected()){
    		btnSpotValidation.setSelected(false);
    	}else{
    		btnSpotValidation.setSelected(true);
    	}
    }

    /**
     * 当面验证的点击事件
     * 
     * @param view
     */
    public void onBtnInterviewValidationClicked(View view){
    	if(btnInterviewValidation.isSelected()){
    		btnInterviewValidation.setSelected(false);
    	}else{
    		btnInterviewValidation.setSelected(true);
    	}
    }
    
    /**
     * 设置验证方式
     */
    private String setupValidateTypeString(){
    	//验证方式有三种：取样验证，现场验证，当面验证 检查提交的时候是否一个都没选
    	String validationType = "";

    	// Each selected option adds its resource text padded with a space on both sides, and a
    	// comma goes before every option after the first; with sample and interview selected the
    	// result is " sample , interview ". With none selected it stays empty.
    	if(btnSampleValidation != null && btnSampleValidation.isSelected()){
    		validationType += " " + PublicFunctions.getResourceString(this, R.string.sample_validation)+ " ";
    	}
    	if(btnSpotValidation != null && btnSpotValidation.isSelected()){
    		if(!PublicFunctions.isStringNullOrEmpty(validationType)){
    			validationType += ",";
    		}
    		validationType += " " + PublicFunctions.getResourceString(this, R.string.spot_validation)+ " ";
    	}
    	if(btnInterviewValidation != null && btnInterviewValidation.isSelected()){
    		if(!PublicFunctions.isStringNullOrEmpty(validationType)){
    			validationType += ",";
    		}
    		validationType += " " + PublicFunctions.getResourceString(this, R.string.interview_validation)+ " ";
    	}

    	return validationType;
    }

    /**
     * Writes the record off the main thread while the shared progress dialog is shown, then
     * reports success or failure on the main thread.
     */
    private class SubmitRecord extends AsyncTask<Void, Void, Boolean> {

        private String conclusion = null;

        private String record = null;
        
        private String currentValidationType = null;

        private String opinion = null;

        public SubmitRecord(String conclusion, String record, String opinion, String validationType) {
            this.conclusion = conclusion;
            this.record = record;
            this.opinion = opinion;
            this.currentValidationType = validationType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No title or message resources are passed, and the dialog is not cancelable.
            mProgressDialog = PublicFunctions.showProgressDialog(QPICheckObjectRequestSatisfiedActivity.this, -1, -1, false, false,
                    mProgressDialog);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Ids are wrapped as ",ids," so the contains check below matches whole comma-delimited
            // entries; "12" becomes ",12,". Empty ids leave an empty string.
            String devicePatrAddrIdsTask = "";
            if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
                devicePatrAddrIdsTask = "," + devicePatrAddrIds + ",";
            }
            try {
                // The same timestamp is used for the new detail row and for the task row update.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));

                ContentValues values = new ContentValues();
                values.put("conclusion", conclusion);
                values.put("userAccount", mUserAccount);
                values.put("record", record);
                values.put("checkType", currentValidationType);
                values.put("checkerName", mUserName);
                values.put("sync", "0");
                values.put("opinion", opinion);
                // The satisfied mode stores status "3" and the corrective mode "2"; any other type
                // writes no status at all.
                if (ACTIVITY_TYPE_SATISFIED == type) {
                    values.put("status", String.valueOf(3));
                } else if (ACTIVITY_TYPE_CORRECTIVE == type) {
                    values.put("status", String.valueOf(2));
                }
                values.put("checkerAccount", mUserAccount);
                values.put("devicePatrAddrIds", devicePatrAddrIdsTask);
                values.put("detailCloseStatus", "0");

                ContentResolver resolver = getContentResolver();
                // With a known detail id the existing row is updated; otherwise a new row is
                // inserted with its own random serverTaskDetailId.
                if (!PublicFunctions.isStringNullOrEmpty(tempTaskDetalId)) {
                    String serverTaskDetailId = tempTaskDetalId;
                    // On update the attachments flag is only ever set to "1"; with no attachments
                    // the stored value is left as it was.
                    if (attachments != null && attachments.size() > 0) {
                        values.put("attachments", "1");
                    }
                    // 更新
                    String args = "serverTaskDetailId = ? ";
                    resolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, args, new String[] { serverTaskDetailId });
                } else {
                    // 新增
                    values.put("serverTaskId", taskId);
                    values.put("serverTaskDetailId", PublicFunctions.getRandomUUID());
                    values.put("submitTime", time);
                    if (attachments != null && attachments.size() > 0) {
                        values.put("attachments", "1");
                    } else {
                        values.put("attachments", "0");
                    }

                    // Coordinates fall back to empty strings when the application instance is
                    // unavailable.
                    String longitude = "";
                    String latitude = "";
                    QPIApplication application = QPIApplication.getQPIApplication();
                    if (application != null) {
                        longitude = application.getLongitude();
                        latitude = application.getLatitude();
                    }
                    values.put("latitude", latitude);
                    values.put("longitude", longitude);
                    values.put("taskDetailIsFirst", "1");
                    resolver.insert(QPIPhoneProvider.TASK_DETAIL_URI, values);
                }

                // After the detail write, the location id is merged into the matching task row's
                // id list.
                if (!PublicFunctions.isStringNullOrEmpty(devicePatrAddrIds)) {
                    // 是否有任务在任务列表里
                    String[] selectionArgs = { taskId, mUserAccount };
                    // Only task rows for this task and the current user account are considered.
                    Cursor c = resolver.query(QPIPhoneProvider.TASK_URI, new String[] {
                            "taskDevicePatrAddrIds", "serverTaskId" }, "serverTaskId=? AND originaluserAccount=?",
                            selectionArgs, null);

                    if (c != null) {
                        // On an empty cursor moveToFirst leaves it after the last row, so the loop
                        // body never runs and no task row is updated.
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String strTaskDevicePatrAddrIds = c.getString(c.getColumnIndex("taskDevicePatrAddrIds"));
                            if (!PublicFunctions.isStringNullOrEmpty(strTaskDevicePatrAddrIds)) {
                                // The stored list is given leading and trailing commas so that
                                // whole ids can be matched; "5,7" becomes ",5,7,".
                                if (!strTaskDevicePatrAddrIds.startsWith(",")) {
                                    strTaskDevicePatrAddrIds = "," + strTaskDevicePatrAddrIds;
                                }
                                if (!strTaskDevicePatrAddrIds.endsWith(",")) {
                                    strTaskDevicePatrAddrIds = strTaskDevicePatrAddrIds + ",";
                                }
                                // If the id is missing it is appended: ",5,7," with id 9 becomes
                                // ",5,7,9,"; if present the stored list is kept as it is. An empty
                                // stored list leaves the wrapped id alone as the new value.
                                if (!strTaskDevicePatrAddrIds.contains(devicePatrAddrIdsTask)) {
                                    devicePatrAddrIdsTask = strTaskDevicePatrAddrIds + devicePatrAddrIds
                                            + ",";
                                } else {
                                    devicePatrAddrIdsTask = strTaskDevicePatrAddrIds;
                                }
                            }
                            ContentValues mUpdateContentValues = new ContentValues();
                            mUpdateContentValues.put("taskDevicePatrAddrIds", devicePatrAddrIdsTask);
                            mUpdateContentValues.put("submitTime", time);
                            String selection = "serverTaskId=? AND originaluserAccount=?";
                            // The update uses the same selection as the query, so it applies to
                            // every row matching the task and account.
                            resolver.update(QPIPhoneProvider.TASK_URI, mUpdateContentValues, selection, selectionArgs);
                            // Only the first row is processed; the break exits the loop and the
                            // cursor is then closed.
                            break;
                        }
                        c.close();
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            PublicFunctions.dismissDialog(mProgressDialog);
            // Only success sets RESULT_OK and closes the screen; on failure the user stays here
            // and can submit again.
            if (result) {
                Toast.makeText(QPICheckObjectRequestSatisfiedActivity.this, R.string.submit_successfully, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                QPICheckObjectRequestSatisfiedActivity.this.finish();
            } else {
                Toast.makeText(QPICheckObjectRequestSatisfiedActivity.this, R.string.submit_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for the three media request codes start an attachment load; all
        // other results are ignored.
        switch (resultCode) {
        case RESULT_OK:
            switch (requestCode) {
            case 274: { // 图片
                new AddAttachment(requestCode, data).execute();
                break;
            }
            case 275: { // 视频
                new AddAttachment(requestCode, data).execute();
                break;
            }
            case 277: { // 音频
                new AddAttachment(requestCode, data).execute();
                break;
            }
            default:
                break;
            }
            break;
        case RESULT_CANCELED:
            break;
        default:
            break;
        }
    }

     /**
      * Turns a media picker result into files off the main thread, records their paths in
      * attachments, and then adds one clickable button per file on the main thread.
      */
     private class AddAttachment extends AsyncTask<Void, Void, Void> {
     private int requestCode = -1;
     private Intent data = null;
     private ArrayList<File> mediaFiles = null;
     private LayoutInflater inflater = null;
    
     public AddAttachment(int requestCode, Intent data) {
     this.requestCode = requestCode;
     this.data = data;
     // The inflater is taken on the main thread when the task is created; onPostExecute falls back
     // to the system service if it is missing.
     this.inflater = getLayoutInflater();
     }
    
     @Override
     protected void onPreExecute() {
     super.onPreExecute();
     mProgressDialog = PublicFunctions.showProgressDialog(QPICheckObjectRequestSatisfiedActivity.this,
     R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
     }
    
     @Override
     protected Void doInBackground(Void... params) {
     mediaFiles = new ArrayList<File>();
     if (data != null) {
     // The "fileType" extra replaces the request code and decides both the file handling here and
     // the button layout later; a result without it gives 0, so nothing is added.
     requestCode = data.getIntExtra("fileType", 0);
     }
     switch (requestCode) {
     case 274:
     ArrayList<String> photoPaths = data.getStringArrayListExtra("PHOTOS_KEY");
     // Each photo path becomes a file; a null or empty list adds no files.
     if (photoPaths != null && photoPaths.size() > 0) {
     for (String photo : photoPaths) {
     File mediaFile = PublicFunctions.getImageFromPhotograph(photo);
     mediaFiles.add(mediaFile);
     }
     }
     break;
     case 275:
     File vedio = PublicFunctions.getVedioFromCamera(data);
     // Video and audio results each produce a single file.
     mediaFiles.add(vedio);
     break;
     case 277:
     File audioFile = PublicFunctions.getAudioFromRecording(data);
     mediaFiles.add(audioFile);
     break;
     default:
     break;
     }
    
     if (mediaFiles != null && mediaFiles.size() > 0) {
     if (attachments == null) {
     attachments = new ArrayList<String>();
     }
     // Null entries are skipped, so attachments may hold fewer paths than mediaFiles has entries.
     for (File involvedMedia : mediaFiles) {
     if (involvedMedia != null) {
     attachments.add(involvedMedia.getPath());
     }
     }
     }
     return null;
     }
    
     @Override
     protected void onPostExecute(Void result) {
     super.onPostExecute(result);
     PublicFunctions.dismissDialog(mProgressDialog);
    
     if (inflater == null) {
     inflater = (LayoutInflater)
     QPICheckObjectRequestSatisfiedActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
     }
    
     if (mediaFiles != null && mediaFiles.size() > 0) {
     // The attachment area appears on the first added file and is tagged 0 at that moment.
     if (attachmentLayoutParent.getVisibility() != View.VISIBLE) {
     attachmentLayoutParent.setVisibility(View.VISIBLE);
     attachmentLayoutParent.setTag(0);
     }
     for (File mediaFile : mediaFiles) {
     View imageButton = null;
     DataHolder h = new DataHolder();
     switch (requestCode) {
     case 274:
     // Photos whose path contains "self_modified_" use a separate button layout.
     if (mediaFile.getPath().contains("self_modified_")) {
     imageButton =
     inflater.inflate(R.layout.image_attach_modified_button_downloaded,
     null);
     } else {
     imageButton = inflater.inflate(R.layout.image_attach_button, null);
     }
     h.type = DataHolder.IMAGE_TYPE;
     break;
     case 275:
     imageButton = inflater.inflate(R.layout.video_attach_button, null);
     h.type = DataHolder.VEDIO_TYPE;
     break;
     case 277:
     imageButton = inflater.inflate(R.layout.audio_attach_button, null);
     h.type = DataHolder.AUDIO_TYPE;
     break;
     default:
     break;
     }
    
     // A file type with no layout or a null file adds no button.
     if (imageButton != null && mediaFile != null) {
     h.mediaFile = mediaFile;
     imageButton.setTag(h);
     imageButton.setClickable(true);
     // Each button carries its DataHolder as tag, so the shared listener knows which file to open
     // or download.
     imageButton.setOnClickListener(listener);
     attachmentLayout.addView(imageButton);
     }
     }
     }
    
     // References are cleared once the buttons have been added.
     mediaFiles = null;
     data = null;
     inflater = null;
     }
     }
}
