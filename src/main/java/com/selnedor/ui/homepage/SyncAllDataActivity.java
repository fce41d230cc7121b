/*
 * Shows one progress row per syncable module and drives a data sync whose progress arrives as
 * broadcasts. onCreate asks QPISyncFactory for the modules and their ids, builds the rows and
 * registers a receiver. The right button starts the sync through a Handler message, or opens the
 * sync settings screen when no module is selected. The receiver matches each progress broadcast's
 * module id to a row position, redraws that row's bar and counts ended modules, hiding the title
 * spinner once all have ended. While that spinner is visible, back navigation is refused, and a
 * separate private method zips, encrypts and uploads the local database.
 */
package com.selnedor.ui.homepage;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.http.Util;
import com.talvifen.model.Module;
import com.talvifen.ui.QPISyncManagerActivity;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.UploadFileByUUID;
import com.talvifen.util.XMLParseTool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class SyncAllDataActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private TextView btnRight = null;
    private Button btnBack = null;
	private ProgressBar mTitleProgressBar;
	private ProgressDialog mProgressDialog;
	private LinearLayout llContentLayout;
	/**
	 * Row order comes from this list, while broadcasts locate a row by its position in
	 * syncModuleList, so the code relies on both lists being filled in the same order.
	 */
	private ArrayList<Module> mModules;
	private Context mContext;
	private int mTotalWidth;
	private ArrayList<Integer> syncModuleList = null;
	private SyncStatusProgressReceiver syncStatusProgressReceiver = new SyncStatusProgressReceiver();
	/**
	 * Counts modules that reported 100 or -1 since the last sync start; it is reset when
	 * LOGIN_SUCCESS is handled.
	 */
	private int finishCount = 0;
	/**
	 * Row views in mModules order; updateView reads each row's ViewHolder from its tag.
	 */
	private List<View> listContent;

	private static final int LOGIN_FAILED = 0;
	private static final int LOGIN_SUCCESS = 1;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			// The finished count is reset before starting so that a repeated sync is compared
			// against the module count afresh. Showing the title spinner also blocks back
			// navigation until the sync ends.
			case LOGIN_SUCCESS:
				finishCount = 0;
				QPISyncFactory.syncModuleData(mContext, syncModuleList);
				mTitleProgressBar.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.GONE);
				break;
			// LOGIN_FAILED shares the default branch, so any unknown message also dismisses the
			// dialog, shows a failure toast and closes the screen.
			case LOGIN_FAILED:
			default:
				if (!isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				Util.toastMsg(SyncAllDataActivity.this, getString(R.string.syn_fail));
				finish();
				break;
			// Message 33 is the one onBtnRightClicked sends when it finds no network.
			case 33:
				if (!isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				Util.toastMsg(SyncAllDataActivity.this,
						getString(R.string.no_network));
				finish();
				break;
			}
		}

	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syncalldata);
		mContext = this;
		// The full screen width is the length of a row's bar at 100 percent.
		mTotalWidth = PublicFunctions.getScreenSize(this).width;
		mModules = new ArrayList<Module>();
		syncModuleList = new ArrayList<Integer>();
		// Fills both lists in place before initView runs, because initView reads syncModuleList to
		// choose the right button's label.
		QPISyncFactory.getSyncModule(mContext, mModules, syncModuleList);
		initView();
		addView();
		registerSyncReceiver();
    }

    private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
            mTvTitle.setText(getString(R.string.update_data));
		}
		mTitleProgressBar = (ProgressBar) findViewById(R.id.ivTitleProgress);
		btnRight = (TextView) findViewById(R.id.tvRight);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // With no module to sync, the right button becomes a settings entry, which
        // onBtnRightClicked handles.
        if (syncModuleList != null && syncModuleList.size() != 0) {
            btnRight.setText(R.string.synchronization);
        } else {
            btnRight.setText(R.string.setting);
        }

		btnRight.setClickable(true);
		btnRight.setOnClickListener(this);

        btnBack = (Button) findViewById(R.id.btnLeft);
        btnBack.setOnClickListener(this);

		btnRight.setVisibility(View.VISIBLE);
		llContentLayout = (LinearLayout) findViewById(R.id.llContentLayout);
	}
	
	private void addView() {
		listContent = new ArrayList<View>();
		// Clearing the layout and starting a new listContent lets this run again after a failure
		// or a settings change without duplicating rows.
		llContentLayout.removeAllViews();
		View mView;
		ViewHolder holder;
		Module module;
    	for (Iterator<Module> iterator = mModules.iterator(); iterator.hasNext();) {
    		module = iterator.next();
    		mView = LayoutInflater.from(mContext).inflate(R.layout.list_item_syncdata, null);
    		holder = new ViewHolder();
    		holder.tvModuleName = (TextView) mView.findViewById(R.id.sync_module_name);
			holder.tvSyncStatus = (TextView) mView.findViewById(R.id.sync_status);
			holder.tvSyncSpeed = (TextView) mView.findViewById(R.id.sync_speed);
			holder.llDetailProgress = (LinearLayout) mView.findViewById(R.id.llDetailProgress);
			holder.tvDetailProgress = (TextView) mView.findViewById(R.id.tvDetailProgress);
    		holder.ivDetailProgress = (ImageView) mView.findViewById(R.id.ivProgress);
    		mView.setTag(holder);
    		
    		holder.tvModuleName.setText(module.getName());
    		// A module that already has a sync status is drawn as complete, with a full-width bar;
    		// any other module is marked as waiting.
    		if(!PublicFunctions.isStringNullOrEmpty(module.getSyncStatus())){
    			holder.tvSyncStatus.setText(module.getSyncStatus());
    			holder.tvDetailProgress.setText(getResources().getString(R.string.syc_successfully) +  String.valueOf(100)+"%");
        		LayoutParams layoutParams = (LayoutParams) holder.ivDetailProgress.getLayoutParams();
        		layoutParams.width = mTotalWidth;
        		holder.ivDetailProgress.setLayoutParams(layoutParams);
    		}else{
    			holder.tvSyncStatus.setText(R.string.sync_waited);	
    		}
    		llContentLayout.addView(mView);
    		listContent.add(mView);
    	}
	}

	private class ViewHolder {
		public TextView tvModuleName,tvSyncStatus,tvSyncSpeed,tvDetailProgress;
		public LinearLayout llDetailProgress;
		public ImageView ivDetailProgress;
	}
	
	/**
	 * index is a position shared by syncModuleList and listContent.
	 */
	private void updateView(int index, String subModuleName, int progress) {
		ViewHolder holder = (ViewHolder) listContent.get(index).getTag();
		// -1 marks a failed module: the row shows failure and its speed text is cleared, while the
		// bar keeps its last width.
		if (progress == -1) {
			holder.tvSyncStatus.setText(R.string.sync_failure);
			updateView(index, "");
			return;
		}
		// Out-of-range values are clamped to 0..100 before the bar width is computed.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		// Bar width scales with progress, e.g. a 1080 px screen at 40 percent gives 432 px;
		// integer division truncates any fraction.
		int width = mTotalWidth * progress / 100;
		holder.tvDetailProgress.setText(subModuleName + String.valueOf(progress) + "%");
		LayoutParams layoutParams = (LayoutParams) holder.ivDetailProgress.getLayoutParams();
		layoutParams.width = width;
		holder.ivDetailProgress.setLayoutParams(layoutParams);
		
		// The finished label is set first, so the speed update that follows sees it and clears the
		// speed text.
		if (progress >= 100) {
			holder.tvSyncStatus.setText(R.string.sync_finished);
			updateView(index, "");
		} else {
			holder.tvSyncStatus.setText(R.string.sync_doing);
		}
	}
	
	/**
	 * The speed text is shown only while the row is not marked finished; a finished row always
	 * gets an empty speed.
	 */
	private void updateView(int index, String speed) {
		ViewHolder holder = (ViewHolder) listContent.get(index).getTag();
		if (!getResources().getString(R.string.sync_finished).equals(holder.tvSyncStatus.getText())) {
			holder.tvSyncSpeed.setText(speed);
		} else {
			holder.tvSyncSpeed.setText("");
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		// A visible title spinner means a sync is running, so leaving is refused with a toast.
		if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
			Toast.makeText(
					SyncAllDataActivity.this,
					getResources().getString(R.string.sync_back_unable),
					Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}

	@Override
	public void onBtnRightClicked(View view) {
        // With nothing selected, this opens the sync manager, whose result arrives in
        // onActivityResult under the same request code.
        if (syncModuleList == null || syncModuleList.size() == 0) {
            startActivityForResult(new Intent(this, QPISyncManagerActivity.class), 0x10);
            return;
        }
		if (PublicFunctions.isNetworkAvailable(mContext)) {
			mProgressDialog = PublicFunctions.showProgressDialog(SyncAllDataActivity.this, -1,
					R.string.login_in_prepare, true, false, mProgressDialog);
			// The preparation dialog stays up until a base-data success or failure broadcast
			// dismisses it, or until the screen closes on a failure message.
			mHandler.sendEmptyMessage(LOGIN_SUCCESS);
		} else {
			UserActionLog.out("XMHC", "Sync", "同步时检测到未连接网络,同步结束");
			mHandler.sendEmptyMessage(33);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the sync manager refreshes the lists, and the rows are rebuilt
        // only when at least one module is now selected.
        if (resultCode == RESULT_OK && requestCode == 0x10) {
            QPISyncFactory.getSyncModule(mContext, mModules, syncModuleList);
            if (syncModuleList.size() != 0) {
                btnRight.setText(R.string.synchronization);
                addView();
            }
        }
    }

    private void registerSyncReceiver(){

		IntentFilter intentFilter = new IntentFilter();
		// The receiver compares incoming actions against these exact strings, so both places must
		// change together.
		intentFilter.addAction("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS");
		intentFilter.addAction("SYNC_DATA_NETWORK_UNAVAILABLE_ACTION");
        intentFilter.addAction("SYNC_DATA_BASE_SUCCESS_ACTION");
        intentFilter.addAction("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION");
		registerReceiver(syncStatusProgressReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		// The receiver is registered once in onCreate and stays registered until onDestroy, so
		// progress broadcasts received while paused still update the rows.
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the single registration made in onCreate.
		unregisterReceiver(syncStatusProgressReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (btnRight == v) {
			onBtnRightClicked(v);
		} else if (btnBack == v) {
            onBtnBackClicked(v);
        }
	}

	@Override
	public void onBackPressed() {
		// Applies the same guard as onBtnBackClicked to the system back key.
		if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
			Toast.makeText(
					SyncAllDataActivity.this,
					getResources().getString(R.string.sync_back_unable),
					Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	public class SyncStatusProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ("com.talvifen.equipment.ACTION_SYNC_DATA_PROGRESS".equals(intent.getAction())) {
				// Missing extras default to module -1 and progress 100, so a progress broadcast
				// without a value counts as an ended module.
				int moduleId = intent.getIntExtra("moduleId", -1);
				String subModuleName = intent.getStringExtra("subModuleName");
				int progress = intent.getIntExtra("progress", 100);
				// The count rises before the row lookup, so a broadcast whose moduleId matches no
				// entry still adds to finishCount.
				if (progress == 100 || progress == -1) {
					finishCount++;
				}
				for (int i = 0; i < syncModuleList.size(); i++) {
					if (moduleId == syncModuleList.get(i)) {
						updateView(i, subModuleName, progress);
						break;
					}
				}
				// Once as many modules have ended as were selected, the spinner is hidden, which
				// re-enables back navigation; the right button stays hidden.
				if (finishCount >= syncModuleList.size()) {
					mTitleProgressBar.setVisibility(View.GONE);
					Toast.makeText(context,
							SyncAllDataActivity.this.getResources().getString(R.string.sync_end),
							Toast.LENGTH_SHORT).show();
					return;
				}
				return;
			}
			if ("SYNC_DATA_NETWORK_UNAVAILABLE_ACTION".equals(intent.getAction())) {
				Toast.makeText(
						context,
						SyncAllDataActivity.this.getResources().getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
				// Network loss and base-data failure both rebuild the rows in their initial state
				// and bring back the right button so the user can start again.
				addView();
				mTitleProgressBar.setVisibility(View.GONE);
				btnRight.setVisibility(View.VISIBLE);
			} else if("SYNC_DATA_BASE_SUCCESS_ACTION".equals(intent.getAction())){
                // Base-data success only closes the preparation dialog; module progress keeps
                // arriving as separate progress broadcasts.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            } else if ("com.talvifen.equipment.SYNC_DATA_BASE_FAILURE_ACTION".equals(intent.getAction())) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }

                Toast.makeText(context,
                        SyncAllDataActivity.this.getResources().getString(R.string.syc_base_data_failed),
                        Toast.LENGTH_SHORT).show();
				addView();
				mTitleProgressBar.setVisibility(View.GONE);
				btnRight.setVisibility(View.VISIBLE);
			}

		}
	}

    // Zips the local database with AES encryption, uploads it and submits its attachment record.
    private boolean backupDatabase(String rectPlanId) {
        String backUpDir = QPIConstants.FILE_DIR;
        File file = new File(backUpDir);
        // The backup directory is created on demand.
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        String versionCode = "1.1.0";
        // The archive name combines month, day, hour and minute with the fixed version label. A
        // second backup within the same minute therefore reuses the name, and the delete below
        // replaces the earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm", Locale.CHINA);
        String currentDt = sdf.format(new Date());
        String qpiDBName = "data_" + currentDt + "_" + versionCode + ".zip";
        String zipPath = backUpDir + "/" + qpiDBName;
        try {
            String packageName = null;
            try {
                PackageManager manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Without a package name the database path cannot be built, so the method gives up
            // with false.
            if (PublicFunctions.isStringNullOrEmpty(packageName)) {
                return false;
            }
            File archiveFile = new File(zipPath);
            File databaseFile = new File("/data/data/" + packageName + "/databases/qpiDB.db");
            if (archiveFile.exists()) {
                archiveFile.delete();
            }
            // When the database file is absent, nothing is zipped or uploaded and the method
            // returns false.
            if (databaseFile.exists()) {
                ZipFile zipFile = new ZipFile(archiveFile);
                zipFile.setFileNameCharset("UTF-8");
                ZipParameters zipParameters = new ZipParameters();
                zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                zipParameters.setEncryptFiles(true);
                zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                zipParameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
                zipParameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                zipFile.createZipFile(databaseFile, zipParameters);

                UploadFileByUUID uploadFile = new UploadFileByUUID(this, null);
                String fileId = PublicFunctions.getUUID();
                String filePath = zipPath;
                String fileName = qpiDBName;
                String mUrl = "http://203.0.113.10:5903/ProjectManager/rest/questionFeedbackInfo/uploadTbqQuestionFeedbackFiles";
                Bundle bundle = new Bundle();

                // The upload result is only logged, and the attachment record is submitted
                // whatever it returned.
                boolean uploadFileResult = uploadFile.uploadFile(fileId, filePath, fileName, bundle, true, 2);
                com.selnedor.utility.Log.i("上传数据库文件---uploadFileResult：" + uploadFileResult);
                String createTime = PublicFunctions.milMillis2String(
                        System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                // Attachment record fields sent with the post; rectId carries the caller's plan
                // id, and fileId ties the record to the uploaded archive.
                Map<String, String> nvps = new HashMap<String, String>();
                nvps.put("fileId", fileId);
                nvps.put("fileType", "4");
                nvps.put("rectId", rectPlanId);
                nvps.put("fileStatu", "0");
                nvps.put("createTime", createTime);
                nvps.put("doModified", "0");

                com.selnedor.utility.Log.i("fileUrl:" + mUrl + "?" + "fileType=" + 1
                        + "&rectId=" + rectPlanId + "&fileId=" + fileId + "&fileStatu=0" +
                        "&createTime=" + createTime + "&doModified=0");

                java.io.InputStream jResult = PublicFunctions.submitToServer(mUrl, nvps);

                // The parsed status is only logged, so the method reports success whenever no
                // exception was thrown.
                int resultStatus = new XMLParseTool().getTaskResultCode(jResult);
                com.selnedor.utility.Log.i("上传数据库附件信息result:" + resultStatus + "--fileId:" + fileId);

                return true;
            }
        } catch (Exception e) {
            // Any exception from zipping, uploading or parsing is printed and the method falls
            // through to return false.
            e.printStackTrace();
        }
        return false;
    }

}
