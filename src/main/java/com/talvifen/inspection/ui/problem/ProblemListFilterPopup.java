/*
 * Builds the option lists for a filter popup over problem lists: the constructor picks the
 * top-level filter labels from the type code, and loadFilter turns a chosen label into its
 * options. Options come from fixed labels, from the problems handed in through setProblemData, or
 * from content-provider queries for colleagues. mFilterIds is shared state mapping a filter label
 * to an option-label-to-id map; loadFilter and the two colleague searches fill it and getFilterIds
 * reads it back, so ids exist only for filters whose options were loaded first. setProjectId and
 * setProblemData must be called before the options that depend on them are loaded.
 */
package com.talvifen.inspection.ui.problem;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.BaseFilterPopup;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题浮动筛选框.
 */
public class ProblemListFilterPopup extends BaseFilterPopup {

	private Context mContext;

	/**
	 * Type code given by the caller; it selects the top-level filter labels and, for 3, 5, 6, 7
	 * and 8, makes person options come from the database instead of from prList.
	 */
	private int mType;

	/**
	 * Copy of the problems last passed to setProblemData; source of person and status options for
	 * types other than 3, 5, 6, 7 and 8.
	 */
	private List<BIProblem> prList = new ArrayList<BIProblem>();

	/**
	 * Keyed by top-level filter label; each value maps an option label to the id used for
	 * filtering. Only the process limit, acceptor and follow user filters ever get an entry.
	 */
	private Map<String, Map<String, String>> mFilterIds = new HashMap<String, Map<String, String>>();

	/**
	 * When set, colleague searches are limited to this project; when null or empty they fall back
	 * to the projects of the user's positions.
	 */
	private String mProjectId;

	/**
	 * Read once from application settings at construction and used in every colleague query.
	 */
	private String mUserId;

	public ProblemListFilterPopup(Activity context, int type) {
		super(context);
		mContext = context;
		mType = type;
		List<String> allFilter = new ArrayList<String>();
		mUserId = QPIApplication.getString("userId", "");
		// Type 3 shows the service module, acceptor and accountability unit filters.
		if (3 == type) {
			allFilter.add(PublicFunctions.getResourceString(context,
					R.string.choose_service_module));
			allFilter.add(PublicFunctions.getResourceString(context,
					R.string.all_acceptor));
			allFilter.add(PublicFunctions.getResourceString(context, R.string.accountability_unit_without_point));
			setFirstFilter(allFilter);
		} else {
			// Type 8 gets only follow user and process limit; type 7 puts approval type and
			// acceptor before them and submit time after, giving five labels in that order.
			if (7 == type || 8 == type) {
				if(7 == type){
					allFilter.add("审批类型");
					allFilter.add(PublicFunctions.getResourceString(mContext,
							R.string.all_acceptor));
				}
				allFilter.add(PublicFunctions.getResourceString(mContext,
						R.string.follow_user));
				allFilter.add(PublicFunctions.getResourceString(
						mContext, R.string.process_limited));
				if(7 == type){
					allFilter.add(PublicFunctions.getResourceString(
							mContext, R.string.submit_time));
				}
				setFirstFilter(allFilter);
			} else {
				// All other types start with the acceptor filter; type 1 then adds state, process
				// limit and the accepted/handled choice, every other type the module filter.
				allFilter.add(PublicFunctions.getResourceString(context,
						R.string.all_acceptor));
				if (1 == type) {
					allFilter.add(PublicFunctions.getResourceString(mContext,
							R.string.question_state));
					allFilter.add(PublicFunctions.getResourceString(mContext,
							R.string.process_limited));
					allFilter.add("我受理的/我处理的");
				} else {
					allFilter.add(PublicFunctions.getResourceString(context,
							R.string.choose_module));
				}
				setFirstFilter(allFilter);
			}
		}
	}

	public void setProjectId(String projectId) {
		mProjectId = projectId;
	}

	/**
	 * Compares the chosen label with each known filter label in turn and returns that filter's
	 * options; a label matching none returns null. Most labels are compared as localized resource
	 * strings, so they must be the same strings the constructor added.
	 */
	@Override
	public List<String> loadFilter(String filter) {
		if (PublicFunctions.getResourceString(mContext,
				R.string.all_acceptor).equals(filter)) {
			// These types query colleagues from the provider; the rest collect distinct, non-empty
			// origin user names from prList in list order.
			if (3 == mType || 5 == mType || 6 == mType || 7 == mType || 8 == mType) {
				return searchAcceptors(filter);
			} else {
				List<String> acceptorList = new ArrayList<String>();
				for (BIProblem problem : prList) {
					if (!acceptorList.contains(problem.getOriUserName())
							&& !PublicFunctions.isStringNullOrEmpty(problem
							.getOriUserName())) {
						acceptorList.add(problem.getOriUserName());
					}
				}
				return acceptorList;
			}
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.accountability_unit_without_point).equals(filter)) {
			return searchMaintenanceUnit(filter);

		} else if (PublicFunctions.getResourceString(mContext,
				R.string.choose_module).equals(filter)) {
			return searchModule();

		} else if (PublicFunctions.getResourceString(mContext,
				R.string.question_state).equals(filter)) {
			return searchProblemStatus();

		} else if (PublicFunctions.getResourceString(mContext,
				R.string.choose_service_module).equals(filter)) {
			// Fixed two entries with no ids recorded, so getFilterIds returns an empty list for
			// this filter.
			String[] serviceTypes = new String[2];
			serviceTypes[0] = PublicFunctions.getResourceString(mContext,
					R.string.my_distribution_task);
			serviceTypes[1] = PublicFunctions.getResourceString(mContext,
					R.string.my_distribution_repair_task);
			List<String> serviceTypeList = Arrays.asList(serviceTypes);
			return serviceTypeList;
		} else if (PublicFunctions.getResourceString(mContext,
				R.string.follow_user).equals(filter)) {
			if (3 == mType || 5 == mType || 6 == mType || 7 == mType|| 8 == mType) {
				return searchFollowUsers(filter);
			} else {
				List<String> acceptorList = new ArrayList<String>();
				for (BIProblem problem : prList) {
					if (!acceptorList.contains(problem.getFollowUserName())
							&& !PublicFunctions.isStringNullOrEmpty(problem
							.getFollowUserName())) {
						acceptorList.add(problem.getFollowUserName());
					}
				}
				return acceptorList;
			}
		} else if (PublicFunctions.getResourceString(mContext, R.string.process_limited).equals(filter)) {
			// Fixed deadline buckets whose ids do not follow display order: the first label, due
			// in 2-3 days, maps to "2" and the second, due in 1 day, to "1". Storing the map here
			// lets getFilterIds translate this filter once its options have been loaded.
			String[] serviceTypes = new String[7];
			serviceTypes[0] = "2-3天到期";
			serviceTypes[1] = "1天到期";
			serviceTypes[2] = "超期1天内";
			serviceTypes[3] = "超期2-7天";
			serviceTypes[4] = "超期8-15天";
			serviceTypes[5] = "超期16-30天";
			serviceTypes[6] = "超期30天以上";
			List<String> serviceTypeList = Arrays.asList(serviceTypes);
			Map<String, String> typeIdMap = new HashMap<String, String>();
			typeIdMap.put("2-3天到期", "2");
			typeIdMap.put("1天到期", "1");
			typeIdMap.put("超期1天内", "3");
			typeIdMap.put("超期2-7天", "4");
			typeIdMap.put("超期8-15天", "5");
			typeIdMap.put("超期16-30天", "6");
			typeIdMap.put("超期30天以上", "7");
			mFilterIds.put(PublicFunctions.getResourceString(mContext, R.string.process_limited), typeIdMap);
			return serviceTypeList;
		} else if("我受理的/我处理的".equals(filter)){
			String[] serviceTypes = new String[2];
			serviceTypes[0] = "我受理的";
			serviceTypes[1] = "我处理的";
			List<String> serviceTypeList = Arrays.asList(serviceTypes);
			return serviceTypeList;
		} else if("审批类型".equals(filter)){
			String[] serviceTypes = new String[2];
			serviceTypes[0] = "我收到的";
			serviceTypes[1] = "我发起的";
			List<String> serviceTypeList = Arrays.asList(serviceTypes);
			return serviceTypeList;
		} else if(PublicFunctions.getResourceString(mContext, R.string.submit_time).equals(filter)){
			return Arrays.asList(new String[]{"近一季度","近半年","近一年"});
		}
		// Reached only for a label that matches no known filter.
		return null;
	}

	/**
	 * 设置问题数据.
	 *
	 * @param problems
	 *            问题数据
	 */
	public void setProblemData(List<BIProblem> problems) {
		// Clearing first means a null argument leaves prList empty; later additions or removals in
		// the caller's list do not reach prList.
		prList.clear();
		if (problems != null) {
			prList.addAll(problems);
		}
	}

	/**
	 * 根据过滤条件获取筛选语句筛选条件id.
	 *
	 * @param selectedFilter
	 * @return
	 */
	public List<String> getFilterIds(String selectedFilter) {
		// Maps each label stored under the same key in the inherited mOptionMap to its id, keeping
		// that order; a filter with no id map yields an empty list. For example, process limit
		// labels due in 1 day and overdue 8-15 days give "1", "5". A label missing from the map
		// adds a null entry.
		Map<String, String> idMap = mFilterIds.get(selectedFilter);
		if (idMap == null) {
			return new ArrayList<String>();
		} else {
			List<String> values = mOptionMap.get(selectedFilter);
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < values.size(); i++) {
				ids.add(idMap.get(values.get(i)));
			}
			return ids;
		}
	}

	/**
	 * 搜索模块.
	 *
	 * @return 模块列表
	 */
	private List<String> searchModule() {
		// Always returns a new empty list, so the module filter offers no options.
		List<String> modules = new ArrayList<String>();
		return modules;
	}

	/**
	 * 搜索整改人员.
	 *
	 * @param type
	 *
	 * @return 整改人员列表
	 */
	private List<String> searchAcceptors(String type) {
		// A non-empty map stored under this label is reused, its keys coming back in first-query
		// order because the map is a LinkedHashMap. An empty map is not reused, so a search that
		// found nobody runs again on the next call.
		Map<String, String> idMap = mFilterIds.get(type);
		if (idMap != null && !idMap.isEmpty()) {
			List<String> acceptors = new ArrayList<String>();
			acceptors.addAll(idMap.keySet());
			return acceptors;
		} else {
			List<String> acceptors = new ArrayList<String>();
			Map<String, String> ids = new LinkedHashMap<String, String>();
			// The condition combines the current user and relationship values 0 and 6 with a
			// project restriction.
			String selection = "userId='" + mUserId + "' ";
			selection += " AND relationship  IN ('0','6') ";
			if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				selection += " AND projectId='" + mProjectId + "'";
			} else {
				// Without a project id, the user's position rows give the project list; a row with
				// an empty projectId clears the list and stops, so no project restriction is added
				// at all.
				String selectProjectIds = "positionUserId='"+mUserId+"'";
				Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.POSITION_URI, null,
						selectProjectIds, null, null);
				List<String> listProjectIds = new ArrayList<String>();
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String projectId = cursor.getString(cursor
								.getColumnIndex("projectId"));
						if (PublicFunctions.isStringNullOrEmpty(projectId)) {
							listProjectIds.clear();
							break;
						} else if (!listProjectIds.contains(projectId)) {
							listProjectIds.add(projectId);
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
				if(listProjectIds.size()>0){
					selection += " AND projectId IN (" + PublicFunctions.getDBFilterString(listProjectIds) + ")";
				}
			}
			// The unbalanced parentheses add a grouping by colleagueUserId after the condition;
			// they form valid SQL only when the selection is itself placed inside parentheses by
			// the query.
			selection += " ) group by ( ";
			selection += "colleagueUserId ";
			Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.COLLEAGUE_URI, null, selection, null, null);
			String userId = null;
			String userName = null;
			if (cursor != null) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					userId = cursor.getString(cursor.getColumnIndex("colleagueUserId"));
					userName = cursor.getString(cursor.getColumnIndex("userName"));
					// Names are deduplicated, so when two colleagues share a name only the first
					// row's id is kept.
					if (!acceptors.contains(userName) && !PublicFunctions.isStringNullOrEmpty(userName)) {
						acceptors.add(userName);
						ids.put(userName, userId);
					}
				}
				cursor.close();
			}
			// Stored under the acceptor label, which is the key the reuse check reads when
			// loadFilter passes that label.
			mFilterIds.put(PublicFunctions.getResourceString(mContext, R.string.all_acceptor), ids);
			return acceptors;
		}
	}

	/**
	 * 搜索维护单位.
	 *
	 * @return 维护单位列表
	 */
	private List<String> searchMaintenanceUnit(String type) {
		// Always returns a new empty list, so the accountability unit filter offers no options.
		List<String> units = new ArrayList<String>();
		return units;
	}

	/**
	 * 搜索问题状态.
	 *
	 * @return 问题状态列表
	 */
	private List<String> searchProblemStatus() {
		// Collects distinct, non-empty status names from prList in first-seen order.
		List<String> statuses = new ArrayList<String>();
		String statusStr;
		for (BIProblem problem : prList) {
			statusStr = problem.getStatusName();
			if (!PublicFunctions.isStringNullOrEmpty(statusStr) && !statuses.contains(statusStr)) {
				statuses.add(statusStr);
			}
		}
		return statuses;
	}

	private List<String> searchFollowUsers(String type){
		// Same query, deduplication and reuse rules as searchAcceptors, but the result is stored
		// under the follow user label.
		Map<String, String> idMap = mFilterIds.get(type);
		if (idMap != null && !idMap.isEmpty()) {
			List<String> acceptors = new ArrayList<String>();
			acceptors.addAll(idMap.keySet());
			return acceptors;
		} else {
			List<String> acceptors = new ArrayList<String>();
			Map<String, String> ids = new LinkedHashMap<String, String>();
			String selection = "userId='" + mUserId + "' ";
			selection += " AND relationship  IN ('0','6') ";
			if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
				selection += " AND projectId='" + mProjectId + "'";
			} else {
				String selectProjectIds = "positionUserId='"+mUserId+"'";
				Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.POSITION_URI, null,
						selectProjectIds, null, null);
				List<String> listProjectIds = new ArrayList<String>();
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String projectId = cursor.getString(cursor
								.getColumnIndex("projectId"));
						if (PublicFunctions.isStringNullOrEmpty(projectId)) {
							listProjectIds.clear();
							break;
						} else if (!listProjectIds.contains(projectId)) {
							listProjectIds.add(projectId);
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
				if(listProjectIds.size()>0){
					selection += " AND projectId IN (" + PublicFunctions.getDBFilterString(listProjectIds) + ")";
				}
			}
			selection += " ) group by ( ";
			selection += "colleagueUserId ";
			Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.COLLEAGUE_URI, null, selection, null, null);
			String userId = null;
			String userName = null;
			if (cursor != null) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					userId = cursor.getString(cursor.getColumnIndex("colleagueUserId"));
					userName = cursor.getString(cursor.getColumnIndex("userName"));
					if (!acceptors.contains(userName) && !PublicFunctions.isStringNullOrEmpty(userName)) {
						acceptors.add(userName);
						ids.put(userName, userId);
					}
				}
				cursor.close();
			}
			mFilterIds.put(PublicFunctions.getResourceString(mContext, R.string.follow_user), ids);
			return acceptors;
		}
	}

	@Override
	public String getFilterColumnName(String key) {
		return super.getFilterColumnName(key);
	}

}
