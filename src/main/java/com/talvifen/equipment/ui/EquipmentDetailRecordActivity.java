/*
 * Shows one equipment record passed in the launching Intent under "equipRecord". onCreate binds
 * the views, then lists the record's extended result as label/value rows in detailLayout, showing
 * the values "0" and "1" as localized no/yes text. Each onResume refills the submit style, time
 * and submitter, then starts an AsyncTask that queries the provider for the record's attachments.
 * When there are none, the attachment section is hidden; otherwise its rows are built, and a click
 * on one opens the local file or downloads it by file id behind a progress dialog. setupViews must
 * run before any of this, since it fills the view fields used afterwards.
 */
package com.talvifen.equipment.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.equipment.R;
import com.talvifen.model.DataHolder;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.DowloadListener;
import com.talvifen.util.DownloadFileByUUID;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EquipmentDetailRecordActivity extends BaseFlingActivity implements
		SyncMessageDistribution.OnSyncMessageReceivedListener{
	
	private TextView tvTitle = null;
	
	private BaseAdapter adapter = null;
	
	private EquipmentRecord equipEntity = null;
	
	private TextView dealAction = null;
	private TextView submitTime = null;
	private TextView submitMen = null; 
	private TextView equipSituation = null;
	private TextView followMen = null;
	private TextView repairNum = null;
	
	private LinearLayout layout1 = null;
	private LinearLayout layout2 = null;
	private LinearLayout layout3 = null;
	private LinearLayout attachFile = null;
	private LayoutInflater inflater = null;
	
	// 进度对话框
	private ProgressDialog mProgressDialog = null;
	
	private LinearLayout equipFileParent = null;
	
	private LinearLayout detailLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_detail_record_layout);
		// The extra must be present, because equipEntity is dereferenced on the next lines and
		// again in every onResume.
		equipEntity = (EquipmentRecord) getIntent().getSerializableExtra("equipRecord");
		setupViews();
		
		//展现数据
		Map<String, String> m = EquipmentAllRecordsActivity.getMapForJson(equipEntity.getExtendResult());
		// If getMapForJson returns null, the detail area keeps its layout contents; otherwise its
		// children are removed first so only parsed entries show.
		if(m != null) {
			detailLayout.removeAllViews();
			Set<Map.Entry<String, String>> set = m.entrySet(); // Map的遍历  
	        Iterator<Map.Entry<String, String>> it = set.iterator();  
	        while (it.hasNext()) {  
	        	Map.Entry<String, String> entry = it.next();
	        	Context ctx = EquipmentDetailRecordActivity.this;
	    		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		EquipDetailLayout v = (EquipDetailLayout) inflater.inflate(R.layout.detail_record_layout_item, null);
		        String value = entry.getValue();
		        // A value of "1" shows as the yes string and "0" as the no string. A null or empty
		        // value passes through unchanged, and any other text is shown as is; for example
		        // ("Oil leak", "1") gives "Oil leak：" followed by the yes text.
		        if(!PublicFunctions.isStringNullOrEmpty(value)) {
		        	if("0".equals(value)) value = getResources().getString(R.string.equip_no);
		        	else if("1".equals(value)) value = getResources().getString(R.string.equip_yes);
		        	else value = entry.getValue();
		        } 
		        v.setContent(entry.getKey() + "：", value);
		        detailLayout.addView(v);
		    }  
		}
	}
	
	private void initData(){
		
		// Only "1" selects the shortcut label; "0", null and every other value fall back to the
		// common submit label.
		String submitStyle = equipEntity.getSubmitStyle();
		if("0".equals(submitStyle))
			dealAction.setText(getResources().getString(R.string.equip_commom_submit));
		else if("1".equals(submitStyle))
			dealAction.setText(getResources().getString(R.string.equip_shortcut_submit));
		else 
			dealAction.setText(getResources().getString(R.string.equip_commom_submit));
		
		submitTime.setText(dateConvert(equipEntity.getFinalTime()));
		submitMen.setText(equipEntity.getUserName());
		// initData runs on every onResume, so the old attachment rows are cleared first; without
		// this they would pile up each time the screen returns.
		attachFile.removeAllViews();
		new AttachmentLoader(equipEntity.getRecordId()).execute();
	}
	
	private final class EquipmentHolder {
		TextView equipName;
		TextView equipValue;
	}
	
	private void setupViews(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.equip_form_record_text);
		
		Button btnRight = (Button) findViewById(R.id.btnRight);
		// The shared title bar's right button has no use on this screen, so it is hidden but still
		// keeps its space.
		btnRight.setVisibility(View.INVISIBLE);
		
		dealAction = (TextView) findViewById(R.id.deal_action);
		submitTime = (TextView) findViewById(R.id.submit_times);
		submitMen = (TextView) findViewById(R.id.submit_men); 
		equipSituation = (TextView) findViewById(R.id.equip_situation);
		followMen = (TextView) findViewById(R.id.follow_men);
		repairNum = (TextView) findViewById(R.id.repair_num);
		
		layout1 = (LinearLayout) findViewById(R.id.send_odd_layout1);
		layout2 = (LinearLayout) findViewById(R.id.send_odd_layout2);
		layout3 = (LinearLayout) findViewById(R.id.send_odd_layout3);
		attachFile = (LinearLayout) findViewById(R.id.equip_file_layout);
		equipFileParent = (LinearLayout) findViewById(R.id.equip_file_parent);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
	}
	
	@Override
	public void onBtnBackClicked(View v){
		finish();
	}
	
	/**
	 * Delegates to initData; onResume is its only caller here.
	 */
	private void refreshData(){
		initData();
	}
	
	private String dateConvert(String changeTime){
		// Parses the text and formats it back with the same pattern. A null or empty input, or a
		// null from stringToDate, yields "".
		String timeStr = "";
		if(!PublicFunctions.isStringNullOrEmpty(changeTime)){
			Date d = PublicFunctions.stringToDate(changeTime, "yyyy-MM-dd HH:mm:ss");
			if(d != null){
				timeStr = PublicFunctions.milMillis2String(d.getTime(), "yyyy-MM-dd HH:mm:ss");
			}
		}
		return timeStr;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}
	
	/***
     * 修改ListView的高度，以适应ScrollView
     *
     * @param listView ListView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. For
        // example, three rows of 40px with a 1px divider give 120 + 1 * 2 = 122.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(params);
    }
	
    /**
     * The query runs off the main thread; onPostExecute runs on the UI thread, builds the rows and
     * closes the cursor on each path.
     */
    private class AttachmentLoader extends AsyncTask<Void, Void, Cursor> {

		private String mId = null;

		public AttachmentLoader(String id) {
			mId = id;
		}

		@Override
		protected Cursor doInBackground(Void... param) {
			// The record id is matched against the serverTaskDetailId column of the task
			// attachments table.
			String where = " serverTaskDetailId = ? ";
			Cursor cursor = getContentResolver().query(
					QPIPhoneProvider.TASK_ATTACHMENTS_URI,
					QPIConstants.ATTACH_PROJECTION, where,
					new String[] { String.valueOf(mId) }, null);
			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor c) {
			// A null, closed or empty cursor hides the whole attachment section; an open but empty
			// cursor is still closed before returning.
			if (c == null || c.isClosed() || c.getCount() == 0) {
				equipFileParent.setVisibility(View.GONE);
				if (c != null && !c.isClosed()) {
					c.close();
				}
				return;
			}
			// Fetched once and kept in the field, so later loader runs reuse it.
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			PublicFunctions.setAttachmentLayout(c, inflater,
					7,
					4, listener, attachFile,
					null);
			// Closed only after setAttachmentLayout has built the rows from it.
			c.close();
		}

	}
    
    /**
     * Initialized with the instance, before onCreate, so it already exists when AttachmentLoader
     * passes it on.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Views without a DataHolder tag are ignored.
			DataHolder holder = (DataHolder) v.getTag();
			if (holder != null) {
				// 277: attachment not yet downloaded locally
				if (holder.pathType != 277) {
					File sdCardFile = holder.mediaFile;
					// The previous dialog is passed in and the returned one replaces the field, so
					// mProgressDialog always refers to the latest dialog, which is then handed to
					// doOpenFile.
					mProgressDialog = PublicFunctions.showProgressDialog(
							EquipmentDetailRecordActivity.this, -1,
							R.string.please_wait_for_a_sec, true, false,
							mProgressDialog);
					PublicFunctions.doOpenFile(sdCardFile.getPath(),
							EquipmentDetailRecordActivity.this, mProgressDialog);
				} else if (holder.pathType == 277) {
					mProgressDialog = PublicFunctions.showProgressDialog(
							EquipmentDetailRecordActivity.this, -1,
							R.string.download_in_progress, true, false,
							mProgressDialog);
					// This local listener hides the outer click-listener field within this block.
					// It reads mProgressDialog when the download completes, not when it is
					// created.
					DowloadListener listener = new DowloadListener() {
						@Override
						public void onDownloadComplete() {
							mProgressDialog.dismiss();
						}
					};
					DownloadFileByUUID task = new DownloadFileByUUID(
							EquipmentDetailRecordActivity.this);
					task.setListener(listener);
					task.execute(holder.fileId);
				}
			}
		}

	};

	/**
	 * Takes no action for any sync message.
	 */
	@Override
	public void handleMessage(int flag, String message, Object messageObj) {
		
	}
	
}
