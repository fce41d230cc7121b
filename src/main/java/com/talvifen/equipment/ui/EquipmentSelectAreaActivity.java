/*
 * Lists the project areas stored in the local project table, opens the projects of a tapped area,
 * turns a scanned barcode into an equipment form list, and starts an equipment sync from the
 * middle button or a pull-down on the list. onResume calls refreshData, whose AsyncTask queries
 * the provider off the main thread and then refills the shared list on the UI thread before
 * notifying the adapter. Both sync triggers first write IS_PULLREFRESH_EQUIP_TASK to shared
 * preferences and then submit a QPIEquipmentSyncTask that reports back through handleMessage.
 * handleMessage reads that flag again to choose between progress dialogs and toasts (button sync)
 * or just ending the pull animation (pull sync), and a completed sync reloads the list.
 */
package com.talvifen.equipment.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.equipment.R;
import com.talvifen.equipment.data.net.QPIEquipmentSyncTask;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.QPIAuthorizeCommonActivity;
import com.talvifen.ui.QPILoginActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;

public class EquipmentSelectAreaActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {
	/**
	 * Backing data for the adapter and for onItemClick; it is replaced in place, never reassigned,
	 * so the adapter always reads the same object.
	 */
	private ArrayList<Project> list;
	private BaseAdapter adapter;
	private TextView tvTitle;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Only read by the attachment dialog's exit button, which checks it for null before posting to
	 * it.
	 */
	private Handler mChildHandler = null;
	/**
	 * Assigned from PublicFunctions.showProgressDialog, which receives the current dialog as its
	 * last argument; most other sync messages only change its text or dismiss it.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Built together with the four views below when an attachment upload starts, and reused while
	 * it is still showing.
	 */
	private AlertDialog mAttachmentDialog = null;
	private TextView mAttachmentMessage = null;
	private TextView mAttachmentProcess = null;
	private TextView mAttachmentPercentage = null;
	private ProgressBar mAttachmentProcessBar = null;
	private RelativeLayout mLlTips;
	/**
	 * Holds the pull-refresh flag that ties each sync run to the way its messages are displayed.
	 */
	SharedPreferences spf = QPIApplication.sharedPreferences;
	/**
	 * Barcode text from the most recent successful scan.
	 */
	private String param = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.equipment_index_layout);

		// Must run before the refresh listener is set, because init assigns pullToRefreshListView.
		init();

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The flag is set before the task starts so that every message from this
						// run is handled in pull mode, without dialogs.
						SharedPreferences.Editor editor = spf.edit();
						editor.putBoolean(
								QPIConstants.IS_PULLREFRESH_EQUIP_TASK,
								true);
						editor.commit();
						QPIEquipmentSyncTask equipmentSyncTask = new QPIEquipmentSyncTask(
								EquipmentSelectAreaActivity.this,
								EquipmentSelectAreaActivity.this);
						// The activity is passed both as context and as the listener whose
						// handleMessage receives the sync progress.
						QPIThreadPool.HTTP_THREAD_POOL.execute(equipmentSyncTask);
					}

					// Left empty, so pulling up does nothing.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		// The adapter reads the outer list directly, and that list is still empty here until the
		// first load in onResume.
		adapter = new ParentAreaAdapter(this);
		// The pull-to-refresh widget wraps a plain ListView; the adapter, divider and click
		// listener attach to that inner view.
		listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(R.color.darker_gray));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(R.string.equip_location_title);
		}

		Button midBtn = (Button) findViewById(R.id.btnMid);
		midBtn.setVisibility(View.VISIBLE);

		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setBackgroundResource(R.drawable.equip_scan);

		mLlTips = (RelativeLayout) findViewById(R.id.task_tips);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);

		list = new ArrayList<Project>();
	}

	/**
	 * Runs only when PublicFunctions.shouldCommit accepts the click; the flag is written as false
	 * so that this run's messages drive the progress and attachment dialogs.
	 */
	public void onBtnMidClicked(View v) {
		if (PublicFunctions.shouldCommit(v)) {
			SharedPreferences.Editor editor = spf.edit();
			editor.putBoolean(QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
			editor.commit();
			QPIEquipmentSyncTask equipmentSyncTask = new QPIEquipmentSyncTask(
					this, this);
			QPIThreadPool.HTTP_THREAD_POOL.execute(equipmentSyncTask);
		}
	}

	/**
	 * The scan result comes back in onActivityResult, which checks for the same request code.
	 */
	@Override
	public void onBtnRightClicked(View v) {
		// 409: barcode scan request
		startActivityForResult(new Intent(this, CaptureActivity.class),
				409);
	}

	/**
	 * Each call creates a new task because an AsyncTask instance can be executed only once.
	 */
	private void refreshData() {
		new LoadProjectInforTask().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * Reloading here refreshes the list on first start and every time the screen returns to the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cached in each row's tag so that recycled rows skip findViewById; only name is filled in by
	 * the adapter.
	 */
	class ViewHolder {

		private TextView name;
		private ImageView image;
	}

	private class ParentAreaAdapter extends BaseAdapter {

		private Context context;

		public ParentAreaAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Object getItem(int index) {
			// Returns the position itself, not the Project; code that needs the Project reads list
			// by position, as onItemClick does.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup group) {
			ViewHolder holder;
			View rowView;
			// A row is inflated only when the list has no recycled view to offer; otherwise its
			// holder comes back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.text_and_image, null);

				holder.name = (TextView) view.findViewById(R.id.tvContent);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			rowView = view;
			// The index is always below getCount, so it is a valid position in list.
			final Project project = list.get(index);
			holder.name.setText(project.getProjectArea());
			holder.name.setTextColor(getResources().getColor(R.color.black));
			return rowView;
		}
	}

	/**
	 * Queries the project table in the background and converts the cursor to Project objects in
	 * onPostExecute, which runs on the UI thread where list and the adapter are used.
	 */
	private class LoadProjectInforTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			// These column names must match the getColumnIndex lookups in onPostExecute.
			String[] project = { "projectArea",
					"projectAreaId" };
			// With no selection and no sort order, every row is returned in the provider's default
			// order.
			return getContentResolver().query(
					QPIPhoneProvider.PROJECT_TABLE_URI, project, null, null,
					null);
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			super.onPostExecute(cursor);
			// A null cursor leaves the current list and the screen unchanged.
			if (cursor == null) {
				return;
			}
			if (list != null && list.size() > 0) {
				// Emptied in place because the adapter keeps reading this same list object.
				list.removeAll(list);
			}
			// On an empty cursor isAfterLast is already true, so the loop is skipped and the list
			// stays empty; with three rows, three Projects are added in cursor order.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Project project = new Project();
				project.setProjectArea(cursor.getString(cursor
						.getColumnIndex("projectArea")));
				project.setAreaId(cursor.getString(cursor
						.getColumnIndex("projectAreaId")));
				list.add(project);
				cursor.moveToNext();
			}
			cursor.close();
			// The adapter redraws only after the list has been completely rebuilt.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// The click position is used directly as the index into list.
		Project project = list.get(position);
		final String areaId = project.getAreaId();
		Intent intent = new Intent(this, EquipmentSelectProjectActivity.class);
		intent.putExtra("areaId", areaId);
		intent.putExtra("areaName", project.getProjectArea());
		startActivity(intent);
	}
	
	/**
	 * Message code that myHandler handles by hiding the tips banner.
	 */
	final int DISAPEAR_TEXT = 1;
	/**
	 * Handles the delayed hide that the pull-sync completion case posts after it shows the tips
	 * banner.
	 */
	Handler myHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case DISAPEAR_TEXT:
    			// Moves the banner from its place to one full height of itself above, so it slides
    			// up out of view over 500 ms before being set to GONE.
    			TranslateAnimation mHiddenAction = new TranslateAnimation(
    		            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
    		            0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
    			mHiddenAction.setDuration(500);
    			mLlTips.setAnimation(mHiddenAction);
    			mLlTips.setVisibility(View.GONE);
    		}
    		super.handleMessage(msg);
    	}
    };

	/**
	 * Receives every status code from the sync task; the pull flag is read again for each message,
	 * and nothing is done once the activity is finishing.
	 */
	@Override
	public void handleMessage(final int msgType, final String data,
			final Object obj) {
		boolean isPullRefresh = spf.getBoolean(
				QPIConstants.IS_PULLREFRESH_EQUIP_TASK, false);
		if(isFinishing()){
			return;
		}
		switch (msgType) {
		/*
		 * 同步失败
		 */
		case 31:
			// A button sync closes its dialogs and shows a failure toast, while a pull sync only
			// stops the refresh animation.
			if (!isPullRefresh) {
				mProgressDialog.dismiss();
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing())
					mAttachmentDialog.dismiss();
				Toast.makeText(EquipmentSelectAreaActivity.this,
						R.string.syc_failed, Toast.LENGTH_LONG).show();
			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			break;
		/*
		 * 正在上传任务，请稍等
		 */
		case 32:
			if (!isPullRefresh) {
				mProgressDialog
						.setMessage(PublicFunctions
								.getResourceString(
										EquipmentSelectAreaActivity.this,
										R.string.please_wait_for_a_sec));
			}
			break;

		/*
		 * 无法连接服务器
		 */
		case 33:
			// The toast appears in both modes, and checkWifi is always called afterwards.
			Toast.makeText(EquipmentSelectAreaActivity.this,
					R.string.cannot_connect_to_the_server, Toast.LENGTH_SHORT)
					.show();
			if (isPullRefresh) {
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			PublicFunctions.checkWifi(EquipmentSelectAreaActivity.this);
			break;
		/*
		 * 正在上传附件，请稍候
		 */
		case 38:
			// obj carries the attachment's display text; a null obj leaves an empty message.
			String attMsg = "";
			if (!isPullRefresh) {
				if (obj != null) {
					attMsg = (String) obj;
				}
				mProgressDialog
						.setMessage(PublicFunctions.getResourceString(
								EquipmentSelectAreaActivity.this,
								R.string.upload_attachment));
				// A new dialog is built only when none is showing; otherwise the existing views
				// are reset to 0 so that each new attachment starts its progress again.
				if (mAttachmentDialog == null
						|| !mAttachmentDialog.isShowing()) {
					View myAttachmentView = View.inflate(
							EquipmentSelectAreaActivity.this,
							R.layout.processdialog, null);
					mAttachmentMessage = (TextView) myAttachmentView
							.findViewById(R.id.message);
					mAttachmentProcess = (TextView) myAttachmentView
							.findViewById(R.id.process);
					mAttachmentPercentage = (TextView) myAttachmentView
							.findViewById(R.id.percentage);
					mAttachmentProcessBar = (ProgressBar) myAttachmentView
							.findViewById(R.id.progress_horizontal);
					mAttachmentMessage.setText(attMsg);
					mAttachmentProcess.setText("0");
					mAttachmentPercentage.setText("0%");
					mAttachmentProcessBar.setProgress(0);
					mAttachmentDialog = new AlertDialog.Builder(
							EquipmentSelectAreaActivity.this)
							.setView(myAttachmentView)
							.setTitle(R.string.upload_attachment)
							.setNegativeButton(R.string.exit,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// 39: stop the attachment upload
											if (mChildHandler != null) {
												mChildHandler.sendEmptyMessage(39);
											}
										}
									}).create();
					// Not cancelable, so only the exit button can close it.
					mAttachmentDialog.setCancelable(false);
					mAttachmentDialog.show();
				} else {
					mAttachmentMessage.setText(attMsg);
					mAttachmentProcess.setText("0");
					mAttachmentPercentage.setText("0%");
					mAttachmentProcessBar.setProgress(0);
				}
			}
			break;
		/*
		 * 附件上传完成
		 */
		case 56:
			if (!isPullRefresh) {
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing())
					mAttachmentDialog.dismiss();
			}
			break;

		/*
		 * 上传附件提示
		 */
		case 57:
			if (!isPullRefresh)
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						EquipmentSelectAreaActivity.this,
						R.string.upload_attachment));
			break;

		/*
		 * 更新上传进度
		 */
		case 49:
			if (!isPullRefresh) {
				if (mAttachmentDialog != null && mAttachmentDialog.isShowing()) {
					// data must be a decimal integer string, since Integer.parseInt throws
					// otherwise; for "42" the dialog shows 42, 42% and sets the bar to 42.
					mAttachmentProcess.setText("" + data);
					mAttachmentPercentage.setText(data + "%");
					mAttachmentProcessBar.setProgress(Integer.parseInt(data));
				}
			}
			break;

		/*
		 * 登陆中...
		 */
		case 54:
			if (!isPullRefresh)
				mProgressDialog = PublicFunctions.showProgressDialog(
						EquipmentSelectAreaActivity.this, -1,
						R.string.login_in_progress, true, false, mProgressDialog);
			break;

		/*
		 * 正在下载数据，请稍等
		 */
		case 48:
			if (!isPullRefresh)
				mProgressDialog
						.setMessage(PublicFunctions
								.getResourceString(
										EquipmentSelectAreaActivity.this,
										R.string.download_data_in_progress));
			break;

		/*
		 * 任务同步中
		 */
		case 81:
			if (!isPullRefresh)
				mProgressDialog = PublicFunctions
						.showProgressDialog(EquipmentSelectAreaActivity.this,
								-1, R.string.task_sync_remind, true, false,
								mProgressDialog);
			break;
		/*
		 * 任务，附件就绪，同步开始
		 */
		case 61:
			if (!isPullRefresh)
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						EquipmentSelectAreaActivity.this,
						R.string.download_mission_attachment));
			break;

		/*
		 * 下载任务提示
		 */
		case 82:
			if (!isPullRefresh)
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						EquipmentSelectAreaActivity.this,
						R.string.task_down_remind));
			break;
		/*
		 * 下载任务明细提示
		 */
		case 83:
			if (!isPullRefresh)
				mProgressDialog.setMessage(PublicFunctions.getResourceString(
						EquipmentSelectAreaActivity.this,
						R.string.task_detaile_down_remind));
			break;
		/*
		 * 用户名密码错误
		 */
		case 68:
			// This case and the user-not-found, department and re-login cases share one flow: in
			// button mode the dialog is dismissed, and in both modes the activity shows a toast,
			// opens the login screen, sets result 405 and finishes.
			if (!isPullRefresh)
				mProgressDialog.dismiss();
			Toast.makeText(EquipmentSelectAreaActivity.this,
					R.string.sync_user_password_error, Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(EquipmentSelectAreaActivity.this,
					QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		/*
		 * 服务器问题
		 */
		case 70:
			if (!isPullRefresh) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(EquipmentSelectAreaActivity.this,
						R.string.server_problem, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(EquipmentSelectAreaActivity.this,
						R.string.server_problem, Toast.LENGTH_LONG).show();
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			break;
		/*
		 * 用户不存在
		 */
		case 404:
			if (!isPullRefresh)
				mProgressDialog.dismiss();
			Toast.makeText(EquipmentSelectAreaActivity.this,
					R.string.sync_user_not_found, Toast.LENGTH_LONG).show();
			startActivity(new Intent(EquipmentSelectAreaActivity.this,
					QPILoginActivity.class));
			setResult(405);
			finish();
			break;
		/*
		 * 用户权限不足,未找到该部门
		 */
		case 69:
			if (!isPullRefresh)
				mProgressDialog.dismiss();
			Toast.makeText(EquipmentSelectAreaActivity.this,
					R.string.sync_user_department_not_found, Toast.LENGTH_LONG)
					.show();
			startActivity(new Intent(EquipmentSelectAreaActivity.this,
					QPILoginActivity.class));
			setResult(405);
			finish();
			break;

		/*
		 * 同步完成
		 */
		case 52:
			// In button mode a finished sync closes the dialog, reloads the list and shows the
			// success alert.
			if (!isPullRefresh) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				refreshData();
				PublicFunctions
						.syncSucceedAlert(EquipmentSelectAreaActivity.this);
			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
				// In pull mode the tips banner slides down from one full height above its place
				// into view.
				TranslateAnimation mShowAction = new TranslateAnimation(
			            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			            -1.0f, Animation.RELATIVE_TO_SELF, 0f);
				mShowAction.setDuration(500);
				mLlTips.setAnimation(mShowAction);
				mLlTips.setVisibility(View.VISIBLE);
				// After 3000 ms the DISAPEAR_TEXT message makes myHandler slide the banner back
				// out.
				myHandler.sendEmptyMessageDelayed(DISAPEAR_TEXT, 3000);
				refreshData();
			}
			break;

		/*
		 * 需重新登陆
		 */
		case 53:
			if (!isPullRefresh)
				mProgressDialog.dismiss();
			Toast.makeText(EquipmentSelectAreaActivity.this,
					R.string.please_relogin, Toast.LENGTH_LONG).show();
			startActivity(new Intent(EquipmentSelectAreaActivity.this,
					QPILoginActivity.class));
			setResult(405);
			finish();
			break;

		/*
		 * 开始授权
		 */
		case 67:
			if (!isPullRefresh)
				mProgressDialog = PublicFunctions
						.showProgressDialog(EquipmentSelectAreaActivity.this,
								-1, R.string.begin_authorize, true, false,
								mProgressDialog);
			break;

		/*
		 * 授权成功
		 */
		case 63:
			// Opens the authorization screen and finishes with result 405 in both modes; only the
			// dialog dismissal depends on the mode.
			startActivity(new Intent(EquipmentSelectAreaActivity.this,
					QPIAuthorizeCommonActivity.class));
			if (!isPullRefresh && mProgressDialog != null
					&& mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			setResult(405);
			finish();
			break;

		/*
		 * 加载授权楼栋
		 */
		case 98:
			if (!isPullRefresh) {
				mProgressDialog = PublicFunctions
						.showProgressDialog(
								EquipmentSelectAreaActivity.this,
								-1, R.string.load_authorized_building, true,
								false, mProgressDialog);
			}
			break;
		/*
		 * 加载授权位置
		 */
		case 99:
			if (!isPullRefresh) {
				mProgressDialog = PublicFunctions
						.showProgressDialog(
								EquipmentSelectAreaActivity.this,
								-1, R.string.load_authorized_location, true,
								false, mProgressDialog);
			}
			break;
		/*
		 * 下载设备状态
		 */
		case 107:
			if (!isPullRefresh) {
				mProgressDialog = PublicFunctions
						.showProgressDialog(
								EquipmentSelectAreaActivity.this,
								-1, R.string.download_equip_state_text, true,
								false, mProgressDialog);
			}
			break;
		/*
		 * 下载设备提示
		 */
		case 85:
			if (!isPullRefresh) {
				mProgressDialog.setMessage(PublicFunctions
						.getResourceString(
								EquipmentSelectAreaActivity.this,
								R.string.download_equip_remind));
			}
			break;
		/*
		 * 下载地址规则提示
		 */
		case 96:
			if (!isPullRefresh) {
				mProgressDialog.setMessage(PublicFunctions
						.getResourceString(
								EquipmentSelectAreaActivity.this,
								R.string.download_addr_rule_text));
			}
			break;
		/*
		 * 设备时间错误
		 */
		case 75:
			// A button sync closes its dialog and opens the time settings panel, while a pull sync
			// only ends the pull animation.
			if (!isPullRefresh) {
				mProgressDialog.dismiss();
				PublicFunctions.showTimeConfigurationPannel(this);
			} else {
				pullToRefreshListView.onPullDownRefreshComplete();
			}
			break;
		// Codes not listed above are ignored.
		default:
			break;
		}
	}
	
	/**
	 * Handles only a successful result for the 409 scan request; an empty barcode shows a toast
	 * and stays on this screen, and any other barcode opens EquipmentFormListActivity with the
	 * text passed as "param".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (RESULT_OK == resultCode
					&& 409 == requestCode) {
			Bundle bundle = intent.getExtras();
			param = bundle.getString("barcoderesult");
			if (PublicFunctions.isStringNullOrEmpty(param)) {
				Toast.makeText(EquipmentSelectAreaActivity.this,
						R.string.device_decode_isnull, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Intent i = new Intent();
			i.setClass(this, EquipmentFormListActivity.class);
			i.putExtra("param", param);
			startActivity(i);
		}
	}
}
