/*
 * A three-column picker that lets the user choose one person for an apartment and hands that
 * person back to the calling screen. The first column holds three fixed categories. Choosing a
 * category fetches a list of groups from the server on a background task, and that list fills the
 * second column. Choosing a group fills the third column with people. For the third category those
 * people come from a map built during the group fetch; for the others they come from a second
 * request. Tapping a person, or finishing the search screen with a result, ends the activity with
 * RESULT_OK. The selection indices, the three backing lists and the group map are shared by the
 * click handler, both background tasks and the adapters.
 */
package com.talvifen.inspection.ui.problem;

import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.model.OptionItem;
import com.talvifen.model.Project;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.ParseTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIChoosePersonActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener {

	private Context mContext;

	private BIApartment mApartment;

	private String mUserId;// 用户ID
	private Project mProject;

	private ProgressDialog mProgressDialog;

	private String titleName;

	private ListView mFirstListView;
	private ListView mSecondListView;
	private ListView mThreeListView;

	/**
	 * The adapters keep references to these lists rather than copies of them. So the lists must be
	 * cleared and refilled in place and never reassigned, or the columns would stop showing new
	 * data.
	 */
	private List<OptionItem> fdatasource = new ArrayList<OptionItem>();
	private List<OptionItem> sdatasource = new ArrayList<OptionItem>();
	private List<QpiUser> tdatasource = new ArrayList<QpiUser>();
	/**
	 * Filled only by getMaintainJobList and keyed by group name. It is read on the UI thread when
	 * a second-column row is tapped while the third category is selected.
	 */
	private Map<String, List<QpiUser>> tMaintainUserMap = new HashMap<String, List<QpiUser>>();// 记录每个维修类型下的维修人员

	private BaseAdapter mFirstAdapter;
	private BaseAdapter mSecondAdapter;
	private BaseAdapter mThreeAdapter;

	/**
	 * -1 means no row is selected. These indices point into fdatasource and sdatasource and are
	 * used to uncheck the previous row before the next one is checked.
	 */
	private int firstSelectedPosition = -1;
	private int secondSelectedPosition = -1;

	/**
	 * Defaults to true when the extra is absent. When false, any user whose id equals mUserId is
	 * left out of the people lists.
	 */
	private boolean isCurrentUserVisible;// 标识是否在人员列表中显示当前登录人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_room_info);

		Intent intent = getIntent();
		if (intent != null) {
			// The APARTMENT extra is required, because initView reads the project id from
			// mApartment without a null check.
			mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
			titleName = intent.getStringExtra("TITLE_NAME");
			isCurrentUserVisible = intent.getBooleanExtra("isCurrentUserVisible", true);
		}

		initView();
	}

	private void initView() {

		mContext = this;
		// Defaults to an empty string. This value is sent as a provider query argument and
		// compared with each fetched user id.
		mUserId = QPIApplication.getString("userId", "");
		// The project starts with only the apartment's project id. loadSecondData fills in the
		// area id later from the local provider.
		mProject = new Project();
		mProject.setProjectId(mApartment.getProjectId());

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.qpi_person_distribution);
		// The fixed title string is replaced only when TITLE_NAME is non-empty.
		if (!PublicFunctions.isStringNullOrEmpty(titleName)) {
			tvTitle.setText(titleName);
		}

		mFirstAdapter = new ContentAdapter(this, fdatasource, 1);
		mFirstListView = (ListView) findViewById(R.id.firstList);
		mFirstListView.setAdapter(mFirstAdapter);
		mFirstListView.setOnItemClickListener(this);
		mFirstListView.setDivider(getResources()
				.getDrawable(R.color.dark_gray));
		mFirstListView.setDividerHeight(1);

		mSecondAdapter = new ContentAdapter(this, sdatasource, 2);
		mSecondListView = (ListView) findViewById(R.id.secondList);
		mSecondListView.setOnItemClickListener(this);
		mSecondListView.setDivider(getResources().getDrawable(
				R.color.dark_gray));
		mSecondListView.setDividerHeight(1);
		mSecondListView.setAdapter(mSecondAdapter);

		mThreeAdapter = new PersonAdapter(this, tdatasource);
		mThreeListView = (ListView) findViewById(R.id.threeList);
		mThreeListView.setOnItemClickListener(this);
		mThreeListView.setDivider(getResources().getDrawable(
				R.color.dark_gray));
		mThreeListView.setDividerHeight(1);
		mThreeListView.setAdapter(mThreeAdapter);

		findViewById(R.id.view_search).setVisibility(View.VISIBLE);
		EditText et = (EditText) findViewById(R.id.etSearch2);
		et.setHint(R.string.search);
		// Because the field cannot take focus, a tap opens the search screen instead of the
		// keyboard. Request code 1 is matched in onActivityResult.
		et.setFocusable(false);
		et.setFocusableInTouchMode(false);
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, QPIPersonOnlineActivity.class), 1);
			}
		});

		// Besides filling the first column, this simulates a tap on its first row, which starts
		// the first network load.
		loadFirstData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		// One handler serves all three lists, told apart by the parent's view id. It is also
		// called directly with a null view to select row 0 in code, so no branch may touch the
		// view argument.
		switch (parent.getId()) {
			case R.id.firstList:
				// The second column is about to be replaced with new, unchecked items. The old
				// row is unchecked while the index still matches the current list, and the index
				// is reset because it could point past the end of the new list.
				if (secondSelectedPosition > -1)
					sdatasource.get(secondSelectedPosition).setCheck(false);
				secondSelectedPosition = -1;
				if (firstSelectedPosition > -1)
					fdatasource.get(firstSelectedPosition).setCheck(false);
				firstSelectedPosition = position;
				fdatasource.get(firstSelectedPosition).setCheck(true);
				mFirstAdapter.notifyDataSetChanged();
				loadSecondData();
				break;
			case R.id.secondList:
				if (secondSelectedPosition > -1)
					sdatasource.get(secondSelectedPosition).setCheck(false);
				secondSelectedPosition = position;
				sdatasource.get(secondSelectedPosition).setCheck(true);
				mSecondAdapter.notifyDataSetChanged();
				// Index 2 is the third fixed item added in loadFirstData. Its people already
				// arrived with the group list, so the third column is rebuilt from the map without
				// a request. A group name missing from the map leaves the column empty.
				if (firstSelectedPosition == 2) {
					OptionItem groupItem = sdatasource.get(secondSelectedPosition);
					tdatasource.clear();
					List<QpiUser> tempUsers = tMaintainUserMap.get(groupItem.getName());
					if (tempUsers != null)
						tdatasource.addAll(tempUsers);
					mThreeAdapter.notifyDataSetChanged();
				} else {
					loadThirdData();
				}
				break;
			case R.id.threeList:
				// 人员分送列表
				QpiUser qpiPerson = tdatasource.get(position);
				Intent intent = new Intent();
				intent.putExtra("qpiPerson", qpiPerson);
				setResult(RESULT_OK, intent);
				finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the search launch. The search result Intent is passed on
		// unchanged, so the caller gets whatever that screen returned. A cancelled search leaves
		// this screen open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * The three items are appended in this order, which gives them indices 0, 1 and 2. Those are
	 * the indices that loadSecondData and onItemClick test for. This runs once, from initView.
	 */
	private void loadFirstData() {

		OptionItem area = new OptionItem();
		area.setName(getString(R.string.area_butt_joint_member));
		fdatasource.add(area);

		OptionItem project = new OptionItem();
		project.setName(getString(R.string.project_butt_joint_member));
		fdatasource.add(project);

		OptionItem maintain = new OptionItem();
		maintain.setName(getString(R.string.maintain_manage_member));
		fdatasource.add(maintain);

		mFirstAdapter.notifyDataSetChanged();
		// Acts like a tap on the first category: it checks row 0 and calls loadSecondData.
		onItemClick(mFirstListView, null, 0, 0);
	}

	private void loadSecondData() {
		// The dialog is kept in a field shared with loadThirdData. Each load replaces the
		// reference, and the task's onPostExecute dismisses whatever the field holds at that
		// moment.
		mProgressDialog = PublicFunctions
				.showProgressDialog(
						mContext,
						"",
						getString(R.string.please_wait_for_a_sec),
						true, false, null);
		new AsyncTask<Void, Void, Void>() {
			private BaseHttpResult httpResult = new BaseHttpResult();
			// Results are gathered into a list owned by the task and copied into sdatasource in
			// onPostExecute on the UI thread. This way the adapter's list is never changed from
			// the background thread.
			List<OptionItem> sdatasourceT = new ArrayList<OptionItem>();

			@Override
			protected Void doInBackground(Void... params) {

				// The area id is looked up only while it is empty, using the first provider row
				// for this user and project. If no row matches, it stays empty and the lookup is
				// tried again on the next load.
				if (PublicFunctions.isStringNullOrEmpty(mProject.getAreaId())) {
					String selection = "userId=? AND projectId=?";
					String[] selectionArgs = new String[] {
							String.valueOf(mUserId),
							String.valueOf(mProject.getProjectId()) };

					Cursor cursor = getContentResolver().query(
							QPIPhoneProvider.PROJECT_TABLE_URI, null,
							selection, selectionArgs, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							mProject.setAreaId(cursor
									.getString(cursor
											.getColumnIndex("projectAreaId")));
						}
						cursor.close();
					}
				}

				// firstSelectedPosition is read on the background thread, so the branch follows
				// its value at the moment the task runs, not when the task was started.
				if (firstSelectedPosition == 0) {// 区域对接人
					httpResult = getAreaJobList(sdatasourceT);
				} else if (firstSelectedPosition == 1) {// 项目对接人
					httpResult = getProjectJobList(sdatasourceT);
				} else {// 维修管理人员
					httpResult = getMaintainJobList(sdatasourceT);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(!isFinishing())
				PublicFunctions.dismissDialog(mProgressDialog);

				String resultCode = httpResult.getResultCode();

				// Only the string "200" counts as success. On any other code the description is
				// shown as a toast and both the second and third columns keep their previous
				// contents.
				if (!"200".equals(resultCode)) {
					Toast.makeText(mContext, httpResult.getResultDesc(),
							Toast.LENGTH_SHORT).show();
					return;
				}

				sdatasource.clear();
				sdatasource.addAll(sdatasourceT);
				mSecondAdapter.notifyDataSetChanged();

				if (sdatasource.size() == 0) {// 清除后面的条目
					tdatasource.clear();
					mThreeAdapter.notifyDataSetChanged();
				} else {
					// A non-empty result auto-selects the first group, which fills the third
					// column. An empty result clears the third column instead, so people from the
					// previous category are not left on screen.
					onItemClick(mSecondListView, null, 0, 0);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 获取区域对接岗位列表
	 */
	private BaseHttpResult getAreaJobList(List<OptionItem> list) {
		// Posts the area id and turns each entry of the response's "data" array into an item with
		// jobId as id and jobName as name. Exceptions are printed and swallowed. On an empty
		// response or an early exception, baseResult comes back in its newly constructed state.
		// Items parsed before a JSON error stay in the list.
		BaseHttpResult baseResult = new BaseHttpResult();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("areaId", mProject.getAreaId());
			String resultStr = new ParseTool().getUrlDataOfPost("http://cms.backend.example/landcrm/rest/jobInfo/getJobArch", params);
			if (!PublicFunctions.isStringNullOrEmpty(resultStr)) {
				JSONObject resultJsonObject = new JSONObject(resultStr);
				baseResult.initWithJson(resultStr);
				JSONArray dataArray = resultJsonObject.optJSONArray("data");
				if (dataArray != null) {// 数据
					int size = dataArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = dataArray.getJSONObject(i);
						OptionItem optionItem = new OptionItem();
						optionItem.setId(jsonObject.optString("jobId"));
						optionItem.setName(jsonObject.optString("jobName"));
						list.add(optionItem);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseResult;
	}

	/**
	 * 获取项目对接岗位列表
	 */
	private BaseHttpResult getProjectJobList(List<OptionItem> list) {
		// Same endpoint and parsing as getAreaJobList, with projectId sent alongside the area id.
		BaseHttpResult baseResult = new BaseHttpResult();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("areaId", mProject.getAreaId());
			params.put("projectId", mProject.getProjectId());
			String resultStr = new ParseTool().getUrlDataOfPost("http://cms.backend.example/landcrm/rest/jobInfo/getJobArch", params);
			if (!PublicFunctions.isStringNullOrEmpty(resultStr)) {
				JSONObject resultJsonObject = new JSONObject(resultStr);
				baseResult.initWithJson(resultStr);
				JSONArray dataArray = resultJsonObject.optJSONArray("data");
				if (dataArray != null) {// 数据
					int size = dataArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = dataArray.getJSONObject(i);
						OptionItem optionItem = new OptionItem();
						optionItem.setId(jsonObject.optString("jobId"));
						optionItem.setName(jsonObject.optString("jobName"));
						list.add(optionItem);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseResult;
	}

	/**
	 * 获取维修人员
	 */
	private BaseHttpResult getMaintainJobList(List<OptionItem> list) {
		// Groups the response rows by dictName. The first row with a new name adds a group item,
		// in order of first appearance, and puts a new user list in the map. Every row then adds
		// its user to that group's list. For example, rows (A,u1), (B,u2), (A,u3) give groups A
		// and B, with A mapped to u1 and u3 and B mapped to u2.
		BaseHttpResult baseResult = new BaseHttpResult();
		Map<String, String> params = new HashMap<String, String>();
		params.put("houseInfoId", mApartment.getApartmentId());
		try {
			String result = new ParseTool().getUrlDataOfPost("http://cms.backend.example/landcrm/rest/buildingInfo/getUserByHouseInfo", params);
			if (!PublicFunctions.isStringNullOrEmpty(result)) {
				JSONObject resultJsonObject = new JSONObject(result);
				baseResult.initWithJson(result);
				JSONArray dataArray = resultJsonObject.optJSONArray("data");
				list.clear();
				if (dataArray != null) {
					// The map is cleared only when a data array is present. It is written here on
					// the background thread and read later in onItemClick.
					tMaintainUserMap.clear();
					int size = dataArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = dataArray.getJSONObject(i);
						OptionItem groupItem = new OptionItem();
						groupItem.setName(jsonObject.optString("dictName"));
						List<QpiUser> tempUsers = tMaintainUserMap.get(groupItem.getName());
						if (tempUsers == null) {
							tempUsers = new ArrayList<QpiUser>();
							tMaintainUserMap.put(groupItem.getName(),
									tempUsers);
							list.add(groupItem);
						}
						QpiUser qpiUser = new QpiUser();
						qpiUser.setUserid(jsonObject.optString("userId"));
						qpiUser.setUserName(jsonObject.optString("userName"));
						qpiUser.setUserAccount(jsonObject.optString("userAccount"));
						qpiUser.setProjectId(mProject.getProjectId());
						// A filtered-out user still leaves its group in place. If every user of a
						// group is skipped, the group appears in the second column with an empty
						// list.
						if (isCurrentUserVisible || !mUserId.equals(qpiUser.getUserid()))
							tempUsers.add(qpiUser);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseResult;
	}

	private void loadThirdData() {
		mProgressDialog = PublicFunctions
				.showProgressDialog(
						mContext,
						"",
						getString(R.string.please_wait_for_a_sec),
						true, false, null);

		new AsyncTask<Void, Void, Void>() {
			private BaseHttpResult httpResult = new BaseHttpResult();

			List<QpiUser> tdatasourceT = new ArrayList<QpiUser>();

			@Override
			protected Void doInBackground(Void... params) {

				Map<String, String> urlParams = new HashMap<String, String>();
				// secondSelectedPosition is read when the task runs and must still index a valid
				// row of sdatasource at that time.
				urlParams.put("jobId", sdatasource.get(secondSelectedPosition).getId());
				try {

					String result = new ParseTool().getUrlDataOfPost(
							"http://cms.backend.example/landcrm/rest/jobInfo/getJobArchUsers",
							urlParams);

					if (!PublicFunctions.isStringNullOrEmpty(result)) {
						JSONObject resultJsonObject = new JSONObject(result);
						httpResult.initWithJson(result);

						tdatasourceT.clear();
						JSONArray dataArray = resultJsonObject.optJSONArray("data");
						if (dataArray != null) {// 数据
							tMaintainUserMap.clear();
							int size = dataArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject jsonObject = dataArray
										.getJSONObject(i);
								QpiUser qpiUser = new QpiUser();
								qpiUser.setUserid(jsonObject.optString("userId"));
								qpiUser.setUserName(jsonObject.optString("userName"));
								// In this list the account field comes from "telephone", while
								// getMaintainJobList takes it from "userAccount".
								qpiUser.setUserAccount(jsonObject
										.optString("telephone"));
								qpiUser.setProjectId(mProject.getProjectId());
								if (isCurrentUserVisible || !mUserId.equals(qpiUser.getUserid()))
									tdatasourceT.add(qpiUser);
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(!isFinishing())
				PublicFunctions.dismissDialog(mProgressDialog);

				String resultCode = httpResult.getResultCode();
				if (!"200".equals(resultCode)) {
					Toast.makeText(mContext, httpResult.getResultDesc(),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The third column is replaced only after a "200" result, so a failed request
				// keeps the previous people list.
				tdatasource.clear();
				tdatasource.addAll(tdatasourceT);
				mThreeAdapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Renders the OptionItem rows of the first two columns. With type 1, checked and unchecked
	 * rows use colors one and white; with any other type they use two and one. As a result, a
	 * checked first-column row shares its color with unchecked second-column rows.
	 */
	private class ContentAdapter extends BaseAdapter {

		private Context mContext;
		private List<OptionItem> mContents;

		// type为1时是第一列的样式，type为2时是非第一列的样式
		private int type;

		public ContentAdapter(Context context, List<OptionItem> contents, int type) {
			mContext = context;
			mContents = contents;
			this.type = type;
		}

		@Override
		public int getCount() {
			return mContents.size();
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused through the holder stored in the tag. The
			// arrow is hidden only at creation, which stays correct because no row ever shows it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image_inspect, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.all = (LinearLayout) convertView
						.findViewById(R.id.ll_all);
				holder.image = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				holder.image.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OptionItem optionItem = mContents.get(position);
			holder.name.setText(optionItem.getName());
			if (type == 1) {
				if (optionItem.isCheck())
					holder.all.setBackgroundResource(R.color.one);
				else
					holder.all.setBackgroundResource(R.color.white);
			} else {
				if (optionItem.isCheck())
					holder.all.setBackgroundResource(R.color.two);
				else
					holder.all.setBackgroundResource(R.color.one);
			}
			return convertView;
		}

		class ViewHolder {

			private LinearLayout all;

			private ImageView image;

			private TextView name;
		}

	}

	/**
	 * Renders the third column from the shared list of users. It shows only each user's name, with
	 * no checked state, on one fixed background.
	 */
	private class PersonAdapter extends BaseAdapter {

		private Context mContext;

		private List<QpiUser> mUsers;

		public PersonAdapter(Context context, List<QpiUser> users) {
			mContext = context;
			mUsers = users;
		}

		@Override
		public int getCount() {
			return mUsers.size();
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.text_and_image_inspect, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.all = (LinearLayout) convertView
						.findViewById(R.id.ll_all);
				holder.image = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				holder.image.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QpiUser qpiUser = mUsers.get(position);
			holder.name.setText(qpiUser.getUserName());
			holder.all.setBackgroundResource(R.color.two);
			return convertView;
		}

		class ViewHolder {

			private LinearLayout all;

			private ImageView image;

			private TextView name;
		}

	}
}
