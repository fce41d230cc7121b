/*
 * One activity serves two screens, chosen by the boolean "syncModule" extra. Without it, a
 * settings panel shows the WIFI and 3G/4G upload checkboxes and a row that relaunches this
 * activity in module mode. With it, a list appears whose rows toggle which modules sync. Module
 * choices live as a comma-separated string under "syncPermission" in shared preferences. initData
 * parses that string into syncModuleList and marks each Module's status string "true" or "false",
 * and every toggle rebuilds and commits the string. "renwu" and "baoshi" are kept together as a
 * pair.
 */
package com.talvifen.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.equipment.R;
import com.talvifen.model.Module;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;

/**
 * 同步管理，同步列表管理，3G/4G同步管理，wifi同步管理，用户可选择同步权限
 */
public class QPISyncManagerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Comma-separated module names without spaces, such as "renwu,baoshi".
	 */
	private String mSyncPermission;
	private ListView lvSyncModule;
	private LinearLayout ll_SyncManager;
	private CheckBox ckSync3G4G, ckSyncWIFI;
	private SyncModeAdapter adapter;
	private ArrayList<Module> mModules;
	private LinearLayout llSyncModule;
	/**
	 * True only when launched with the "syncModule" extra; it selects the module-list screen.
	 */
	boolean syncModule = false;
	/**
	 * Working list of the selected module names; it is rewritten to mSyncPermission after each
	 * toggle.
	 */
	private ArrayList<String> syncModuleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_manager);
		Intent intent = getIntent();
		// With no intent the extra defaults to false, so the settings panel is shown.
		if (intent != null) {
			syncModule = intent.getBooleanExtra("syncModule", false);
		}
		// initData must run first, because the adapter created in initView reads mModules.
		initData();
		initView();
	}

	private void initData() {
		mSyncPermission = QPIApplication.sharedPreferences.getString(
				"syncPermission", "");
		syncModuleList = new ArrayList<String>();
		// An empty string is skipped, because split would otherwise add a single empty name.
		if (!PublicFunctions.isStringNullOrEmpty(mSyncPermission)) {
			String[] mPermissions = mSyncPermission.split(",");
			for (String per : mPermissions) {
				syncModuleList.add(per);
			}
		}
		mModules = new ArrayList<Module>();
		QPISyncFactory.getModuleManager(this, mModules);
		for (int i = 0; i < mModules.size(); i++) {
			Module module = mModules.get(i);
			if (syncModuleList.contains(module.getName())) {
				module.setSyncStatus("true");
			} else {
				module.setSyncStatus("false");
			}
			// The "renwu" row counts as selected if either member of the pair is stored; a stored
			// "baoshi" alone therefore shows "renwu" as checked.
			if ("renwu".equals(module.getName())) {
				if (syncModuleList.contains("renwu")
						|| syncModuleList.contains("baoshi")) {
					module.setSyncStatus("true");
				} else {
					module.setSyncStatus("false");
				}
			}
		}
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.synchronization_management);
		ll_SyncManager = (LinearLayout) findViewById(R.id.ll_SyncManager);
		lvSyncModule = (ListView) findViewById(R.id.lvSyncModule);
		// Module mode shows only the list. The settings-panel views are not looked up in this
		// mode, so their fields stay null.
		if (syncModule) {
			lvSyncModule.setVisibility(View.VISIBLE);
			ll_SyncManager.setVisibility(View.GONE);
			adapter = new SyncModeAdapter();
			lvSyncModule.setAdapter(adapter);
			lvSyncModule.setOnItemClickListener(itemClickListener);
		} else {
			ll_SyncManager.setVisibility(View.VISIBLE);
			llSyncModule = (LinearLayout) findViewById(R.id.llSyncModule);
			llSyncModule.setOnClickListener(this);
			ckSyncWIFI = (CheckBox) findViewById(R.id.ckSyncWIFI);
			if (QPIApplication.getBoolean("uploadTaskWifiPermission",
					false)) {
				ckSyncWIFI.setChecked(true);
			} else {
				ckSyncWIFI.setChecked(false);
			}
			ckSyncWIFI.setOnClickListener(this);
			// The WIFI row is hidden, although its checkbox is still loaded and wired to onClick.
			findViewById(R.id.llSyncWIFI).setVisibility(View.GONE);
			ckSync3G4G = (CheckBox) findViewById(R.id.ckSync3G4G);
			if (QPIApplication.getBoolean("uploadTask3GPermission",
					false)) {
				ckSync3G4G.setChecked(true);
			} else {
				ckSync3G4G.setChecked(false);
			}
			ckSync3G4G.setOnClickListener(this);
		}
	}

	/**
	 * Toggles the tapped module's status, updates syncModuleList to match, then persists the whole
	 * selection.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String moduleName = mModules.get(position).getName();
			String sync = mModules.get(position).getSyncStatus();
			// 任务与报事绑定在一起，同时选中或同时删除
			if ("renwu".equals(moduleName)) {
				if (sync != null && sync.equals("true")) {
					mModules.get(position).setSyncStatus("false");
					syncModuleList.remove("renwu");
					syncModuleList.remove("baoshi");
				} else {
					mModules.get(position).setSyncStatus("true");
					syncModuleList.add("renwu");
					syncModuleList.add("baoshi");
				}
			} else {
				if (sync != null && sync.equals("true")) {
					mModules.get(position).setSyncStatus("false");
					if (syncModuleList.contains(moduleName)) {
						syncModuleList.remove(moduleName);
					}
				} else {
					mModules.get(position).setSyncStatus("true");
					if (!syncModuleList.contains(moduleName)) {
						syncModuleList.add(moduleName);
					}
				}
			}

			// ArrayList.toString gives "[renwu, baoshi]". Stripping the brackets and spaces leaves
			// "renwu,baoshi", the format that initData splits on ",".
			mSyncPermission = syncModuleList.toString().replace("[", "")
					.replace("]", "").replaceAll(" ", "");
			// Redraws the rows so each status icon matches the new status strings.
			adapter.notifyDataSetChanged();
			SharedPreferences.Editor editor = QPIApplication.sharedPreferences.edit();
			editor.putString("syncPermission", mSyncPermission);
			editor.commit();
		}
	};

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	public void onBtnRightClicked(View view) {

	}

	/**
	 * Every exit, back button included, reports RESULT_OK to the caller.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Each checkbox state is committed at once under the boolean key read back in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ckSyncWIFI:
			if (ckSyncWIFI.isChecked()) {
				QPIApplication.sharedPreferences.edit()
						.putBoolean("uploadTaskWifiPermission", true)
						.commit();
			} else {
				QPIApplication.sharedPreferences.edit()
						.putBoolean("uploadTaskWifiPermission", false)
						.commit();
			}
			break;
		case R.id.ckSync3G4G:
			if (ckSync3G4G.isChecked()) {
				QPIApplication.sharedPreferences.edit()
						.putBoolean("uploadTask3GPermission", true)
						.commit();
			} else {
				QPIApplication.sharedPreferences.edit()
						.putBoolean("uploadTask3GPermission", false)
						.commit();
			}
			break;
		// Opens a second instance of this activity in module mode on top of this one.
		case R.id.llSyncModule: {
			Intent intent = new Intent();
			intent.setClass(this, QPISyncManagerActivity.class);
			intent.putExtra("syncModule", true);
			startActivity(intent);
		}
			break;
		}
	}

	// 同步列表管理
	private class SyncModeAdapter extends BaseAdapter {
		/**
		 * Caches a row's three child views in its tag, so recycled rows skip findViewById.
		 */
		public class ViewHoder {
			private ImageView ivIcon;
			private TextView tvModuleName;
			private ImageView ivSyncStatus;
		}

		@Override
		public int getCount() {
			return mModules.size();
		}

		@Override
		public Object getItem(int position) {
			return mModules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given. The status icon shows only when the module's status is
		 * exactly "true"; null or any other value hides it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder viewHoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(QPISyncManagerActivity.this)
						.inflate(R.layout.list_item_iv_tv, null);
				viewHoder = new ViewHoder();
				viewHoder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				viewHoder.tvModuleName = (TextView) convertView
						.findViewById(R.id.tvContent);
				viewHoder.ivSyncStatus = (ImageView) convertView
						.findViewById(R.id.ivStatus);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHoder) convertView.getTag();
			}

			viewHoder.ivIcon
					.setImageResource(mModules.get(position).getDrawable());
			viewHoder.tvModuleName.setText(mModules.get(position).getText());
			String sync = mModules.get(position).getSyncStatus();

			if (sync != null && sync.equals("true")) {
				viewHoder.ivSyncStatus.setVisibility(View.VISIBLE);
			} else {
				viewHoder.ivSyncStatus.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
}
