/*
 * Shows the maintenance completion counts for one project in four grids. On start, initTitleButton
 * picks a path from a per-user sync flag. It either downloads base data and then loads projects,
 * or loads projects at once. The project callback picks a project, sets the title and projectId,
 * and calls doLoadContent. doLoadContent fetches an XML report on a background thread into
 * integerListMap, then fills, sorts and sizes the four lists behind the adapters. A cell with a
 * positive count opens MaintainOnlineTaskActivity for that type and project, and a project chosen
 * through onActivityResult reloads the grids.
 */
package com.talvifen.maintain.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.XMLParseTool;
import com.selnedor.utility.ParseTool;
import com.selnedor.view.MyGridView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 维修 完成情况
 */
public class MaintainStateTypeNewActivity extends BaseFlingActivity {

	private MyGridView gv1;
	private MyGridView gv2;
	private MyGridView gv3;
	private MyGridView gvCate;
	private Context mContext;
	private TextView mTitleText;
	private ProgressDialog mProgressDialog;
	/**
	 * One adapter per grid. Each wraps the list in the matching position of the declaration below.
	 */
	private StateTypeAdapter mAdapter1, mAdapter2, mAdapter3, mCateAdapter;
	private LinearLayout mTitleLayout;
	/**
	 * Set in onDestroy, so the report task neither shows nor dismisses its dialog on a destroyed
	 * activity.
	 */
	private boolean isDestroyed;
	private List<StateTypeNew> mStateTypes1, mStateTypes2, mStateTypes3, mStateCate;
	private String mUserId;
	private ParseTool mParseTool;

	/**
	 * Set by loadProject's callback or by onActivityResult. doLoadContent's URL and the cell
	 * clicks read it.
	 */
	String projectId;
	/**
	 * Left at 1 here, so initTitleButton takes its project-loading branch.
	 */
	int titleFilterType=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_order_new);
		// Builds the key of the per-user base-data sync flag read in initTitleButton.
		mUserId = QPIApplication.getString(
				"userId", "");
		initView();
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	private void initView() {
		mContext = this;
		mParseTool=new ParseTool();
		mStateTypes1 = new ArrayList<StateTypeNew>();
		mStateTypes2 = new ArrayList<StateTypeNew>();
		mStateTypes3 = new ArrayList<StateTypeNew>();
		mStateCate = new ArrayList<StateTypeNew>();
		findViewById(R.id.main_view).setBackgroundColor(
				getResources().getColor(R.color.white));
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		gv1 = (MyGridView) findViewById(R.id.gv1);
		gv2 = (MyGridView) findViewById(R.id.gv2);
		gv3 = (MyGridView) findViewById(R.id.gv3);
		gvCate = (MyGridView) findViewById(R.id.gv_cate);

		mTitleText = (TextView) findViewById(R.id.tvTitle);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);

		mAdapter1 = new StateTypeAdapter(this, mStateTypes1);
		mAdapter2 = new StateTypeAdapter(this, mStateTypes2);
		mAdapter3 = new StateTypeAdapter(this, mStateTypes3);
		mCateAdapter= new StateTypeAdapter(this, mStateCate);

		gv1.setAdapter(mAdapter1);
		gv2.setAdapter(mAdapter2);
		gv3.setAdapter(mAdapter3);
		gvCate.setAdapter(mCateAdapter);

		findViewById(R.id.titleImage).setVisibility(View.VISIBLE);
		initTitleButton();
	}

	/**
	 * 测量名称较长的格子, 统一设置格子的最小高度
	 */
	private void initModuleView(List<StateTypeNew> mTypes, StateTypeAdapter adapter, GridView gridView) {
		// Only names longer than four characters are measured. The tallest one becomes the minimum
		// height of every cell in that grid.
		int maxHeight = 0;
		for (int i = 0; i < mTypes.size(); i++) {
			StateTypeNew stateType = mTypes.get(i);
			if (PublicFunctions.isStringNullOrEmpty(stateType.getStateName())||stateType.getStateName().length()<=4) continue;
			View viewParent = adapter.getView(i, null, null);
			// Splits the screen into four columns. A 1080-pixel screen gives (1080 - 3) / 4 = 269
			// by integer division.
			int gridItemWidth = (PublicFunctions.getScreenSize(this).width - 3) / 4;
			final View view = viewParent.findViewById(R.id.view_parent);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = gridItemWidth;
			viewParent.setLayoutParams(params);
            // measure(0, 0) passes unspecified specs for both sides. The measured height is then
            // compared with the running maximum.
            viewParent.measure(0, 0);
            int height = viewParent.getMeasuredHeight();
            if (height > maxHeight) {
            	maxHeight = height;
            }
		}
		// With no long names the adapter's earlier height is kept and nothing is redrawn here.
		if (maxHeight > 0) {
			adapter.setHeight(maxHeight);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载完成情况
	 */
	private void doLoadContent() {
		new AsyncTask<Void, Void, String>() {
			// Shadows the activity's mProgressDialog, so this dialog is kept apart from the one
			// loadProject manages.
			private ProgressDialog mProgressDialog;

            @Override
            protected String doInBackground(Void... params) {
                final String url = "http://203.0.113.10:5905/qpi/"
                        +"rest/mtainTaskInfo/mtainTaskReport?projectId=" + projectId;
                XMLParseTool parseTool=new XMLParseTool();
    			try {
    				InputStream is = XMLParseTool.getUrlData(url, false);
    				
    				// The parsed map goes into the field, not the return value. After an exception
    				// the field keeps its previous value, which is null on the first load.
    				integerListMap = parseTool.getTeamOrderFromInputStream(is);
    			} catch (URISyntaxException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}catch (Exception e) {
					e.printStackTrace();
				}
                return null;
            }

            @Override
            protected void onPreExecute() {
                if (!isDestroyed) {
                	mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                            R.string.please_wait_for_a_sec, false, false, mProgressDialog);
                }
            }

            @Override
            protected void onPostExecute(String object) {
            	if (!isDestroyed && mProgressDialog != null && mProgressDialog.isShowing()) {
            		mProgressDialog.dismiss();
            	}
            	// Clearing first makes a reload replace the grids' contents instead of appending
            	// to them.
            	mStateTypes1.clear();
            	mStateTypes2.clear();
            	mStateTypes3.clear();
            	mStateCate.clear();
            	if (integerListMap != null) {
					// Key 1 feeds the first grid, 2 the second, 3 the third, and 4 the category
					// grid.
					mStateTypes1.addAll(integerListMap.get(1));
					mStateTypes2.addAll(integerListMap.get(2));
					mStateTypes3.addAll(integerListMap.get(3));
					mStateCate.addAll(integerListMap.get(4));
				}
            	// Order comes from StateTypeNew's own comparison. Sorting precedes measuring so
            	// heights are taken in display order.
            	Collections.sort(mStateTypes1);
            	Collections.sort(mStateTypes2);
            	Collections.sort(mStateTypes3);
            	Collections.sort(mStateCate);
            	initModuleView(mStateTypes1, mAdapter1, gv1);
            	initModuleView(mStateTypes2, mAdapter2, gv2);
            	initModuleView(mStateTypes3, mAdapter3, gv3);
            	initModuleView(mStateCate, mCateAdapter, gvCate);

            	// initModuleView notifies only when it found a tall cell, so each grid is
            	// refreshed here regardless.
            	mAdapter1.notifyDataSetChanged();
            	mAdapter2.notifyDataSetChanged();
            	mAdapter3.notifyDataSetChanged();
            	mCateAdapter.notifyDataSetChanged();
            }
        }.execute();
	}

	private void initTitleButton() {
		if (1 == titleFilterType) {
			findViewById(R.id.titleImage).setVisibility(View.VISIBLE);
			// The flag is false until base data has been synced for this user id, which decides
			// whether to download before loading projects.
			if (!QPIApplication
					.getBoolean(QPIConstants.ALREADY_SYN_BASE_DATA
							+ "_" + mUserId, false)) {
				loadProjectFromWeb();
			} else {
				loadProject();
			}
		}
		mTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				switch (titleFilterType) {

				case 1:
					break;
				default:
					break;
				}
			}
		});
	}

	private void loadProjectFromWeb() {
		// Reuses a dialog that is already showing, so only one is shown.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false, null);
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				BasicDataDownloadTool basicDataDownload = new BasicDataDownloadTool(
						mContext, null);
				// The download blocks on a pool thread, and onPostExecute then continues to
				// loadProject on the main thread.
				basicDataDownload.loadBaseDataFromServer(false);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				loadProject();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadProject() {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = PublicFunctions.showProgressDialog(mContext,
					R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false, null);
		}
		new LoadProjectTask(
				mContext,
				new LoadProjectTask.OnLoadProject() {
					@Override
					public void onProjectLoaded(
							ArrayList<Project> projectList,
							ArrayList<Project> recentProjectList) {
						// A recent project wins over the first of the full list, and neither is
						// looked at when projectList is null. With projects [A, B] and recent [C],
						// C is chosen.
						Project project = null;
						if (projectList != null) {
							List<Project> recentList = new ArrayList<Project>();
							String latitude = QPIApplication.getQPIApplication()
									.getLatitude();
							String longtitude = QPIApplication.getQPIApplication()
									.getLongitude();
							recentList.addAll(projectList);
							if (projectList != null && projectList.size() > 0) {
								project = projectList.get(0);
							}
							if (recentProjectList != null
									&& recentProjectList.size() > 0) {
								project = recentProjectList.get(0);
							}
						}
						// The dialog is dismissed only while the activity is not finishing.
						if (!isFinishing()) {
							PublicFunctions.dismissDialog(mProgressDialog);
						}
						// Without a project the screen shows a toast and closes instead of loading
						// the report.
						if (project != null) {
							projectId = project.getProjectId();
							mTitleText.setText(PublicFunctions
									.getDefaultIfEmpty(project
											.getProjectName()));
							doLoadContent();
						} else {
							Toast.makeText(mContext, R.string.wrong_data,
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}).execute();
	}

	private class StateTypeAdapter extends BaseAdapter {
		private List<StateTypeNew> mTypes;
		private Context mContext;
		/**
		 * Zero means no minimum height. It applies only to cells inflated after setHeight.
		 */
		private float height;
		public StateTypeAdapter(Context context, List<StateTypeNew> types) {
			mContext = context;
			mTypes = types;
		}
		public void setHeight(float h) {
			height = h;
		}
		@Override
		public int getCount() {
			return mTypes.size();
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_team_order, null);
				holder.mNameText = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.mCountText = (TextView) convertView
						.findViewById(R.id.item_image);
				convertView.setTag(holder);
				if (height > 0) {
					convertView.setMinimumHeight((int) height);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final StateTypeNew stateType = mTypes.get(position);
			// A count of "-1" makes a blank white cell with hidden texts. It returns before any
			// click listener is set.
			if ("-1".equals(stateType.getCount())) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.mNameText.setText("今日开单");
				holder.mCountText.setText("0");
				holder.mCountText.setBackgroundResource(R.drawable.grid_number_bg);
				holder.mNameText.setVisibility(View.INVISIBLE);
				holder.mCountText.setVisibility(View.INVISIBLE);
				return convertView;
			}
			holder.mNameText.setVisibility(View.VISIBLE);
			holder.mCountText.setVisibility(View.VISIBLE);
			holder.mNameText.setText(stateType.getStateName());
			holder.mCountText.setText(stateType.getCount());
			holder.mCountText.setBackgroundResource(R.drawable.grid_number_bg);
			// Cells flagged by isNoCiled are white with a grey count, and get an empty click
			// listener.
			if(stateType.isNoCiled()){
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.mCountText.setTextColor(mContext.getResources().getColor(R.color.task_text_content_color));
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}else if (Float.parseFloat(stateType.getCount()) == 0) {
				holder.mCountText.setTextColor(mContext.getResources().getColor(
						R.color.task_text_content_color));
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				// Counts above 999 are shortened: "1200" shows "999+" while "999" shows as is.
				if (Integer.parseInt(stateType.getCount()) > 999) {
					holder.mCountText.setText("999+");
				}
				convertView
						.setBackgroundResource(R.drawable.homepage_module_bg_selector);
				holder.mCountText.setTextColor(mContext.getResources().getColor(
						R.color.text_color_blue));
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the task list with state "1", this cell's type id, its isCate flag
						// and the current projectId.
						Intent intent = new Intent(mContext, MaintainOnlineTaskActivity.class);
						intent.setAction(
								"ACTION_TEAM_TASK_MANAGE");
						intent.putExtra("isCate", stateType.isCate());
						intent.putExtra("state",
								"1");
						intent.putExtra("type", stateType.getId());
						intent.putExtra("projectId", projectId);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

	}

	class ViewHolder {
		private TextView mNameText, mCountText;

	}
	/**
	 * Written in doLoadContent's background step and read in its onPostExecute.
	 */
	Map<Integer, List<StateTypeNew>> integerListMap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the project request is handled. Data without a project still
		// reloads the report with the current projectId.
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_PROJECT_ACTIVITY) {
			if (data != null) {
				Project project = (Project) data
						.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
				if (project != null) {
					mTitleText.setText(project.getProjectName());
					projectId = project.getProjectId();
				}
				doLoadContent();
			}
		}
	}
	/**
	 * Request code matched against in onActivityResult.
	 */
	private final int REQUEST_PROJECT_ACTIVITY = 2323;

}
