/*
 * Builds the choices for a filter popup over locally stored repair orders, with three first-level
 * filters: project, category and emergency degree. The constructor fixes those entries and turns
 * on multiple choice. loadFilter and loadFilterItem return the options under a chosen key, and
 * getFilterColumnName gives the column that key filters on. For project and category, the SQL
 * selection depends on mCurrentIndex, the list type held by the base class, and on any selection
 * the base already holds for the key. Emergency degrees come straight from a dictionary table and
 * ignore the list type.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaintainFilterPopup extends BaseFilterPopup {

	/*
	 * 过滤器类型对应常量
	 */
	private final int PROBLEM_TRACE_INDEX = 4;
	/**
	 * These are the values of mCurrentIndex for which the project and category filters query
	 * orders; any other index yields an empty list.
	 */
	private final int EXPECTED_TASK_INDEX = 8;
	private final int DONE_TASK_INDEX = 2;
	private final int DONE_REPAIR_OTHER_INDEX = 12;
	private final int DISPOSE_ORDER_INDEX = 13;
	private final int TASK_SEND_OUT_INDEX = 14;
	private final int DRAFT_INDEX = 1;

	private Context context;

	public MaintainFilterPopup(Activity context) {
		super(context);
		this.context = context;
		List<FilterItem> firstFilterName = new ArrayList<FilterItem>();
		firstFilterName.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.all_project)));
		FilterItem fi = new FilterItem(PublicFunctions.getResourceString(context, R.string.all_cate));
		fi.setGroupName(context.getString(R.string.repair_type_indoor));
		firstFilterName.add(fi);
		firstFilterName.add(new FilterItem(PublicFunctions.getResourceString(context, R.string.emergency_degree)));
		setFirstFilterItem(firstFilterName);
		setMultipleOption(true);
	}

	/**
	 * Returns the names of the same items that loadFilterItem builds for the key.
	 */
	@Override
	public List<String> loadFilter(String key) {
		return getFilterNames(loadFilterItem(key));
	}

	/**
	 * Each option's name is the shown value; a category option also gets ",cateId" appended and
	 * carries its parent category as group name. Category results come back sorted.
	 */
	@Override
	public List<FilterItem> loadFilterItem(String key) {
		List<FilterItem> mSecondFilterName = new ArrayList<FilterItem>();

		// The user id is read from shared preferences and spliced into every selection below.
		String userId = QPIApplication.sharedPreferences.getString("userId", null);
		String selection;
		if (PublicFunctions.getResourceString(context, R.string.all_project).equals(key)
				|| PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
			// The base selection ends at the subAction column with no operator. The first three
			// list types finish it with a comparison, while the other four replace the whole
			// string.
			selection = "currUserId = '"
					+ userId
					+ "' AND currId = '" + userId + "'  AND qpi_definition.subAction";
			// only the known list types are queried
			if (PROBLEM_TRACE_INDEX == mCurrentIndex || EXPECTED_TASK_INDEX == mCurrentIndex || DONE_TASK_INDEX == mCurrentIndex
					|| TASK_SEND_OUT_INDEX == mCurrentIndex || DONE_REPAIR_OTHER_INDEX == mCurrentIndex
					|| DISPOSE_ORDER_INDEX == mCurrentIndex || DRAFT_INDEX == mCurrentIndex) {
				if (PROBLEM_TRACE_INDEX == mCurrentIndex) {
					// For PROBLEM_TRACE with user u, the selection reads currUserId = 'u' AND
					// currId = 'u' AND qpi_definition.subAction <> '', then excludes receipt state
					// 3 and statuses 6 and 4.
					selection += " <> ''  AND qpi_repair_order.receiptState NOT IN ('3') AND status NOT IN ('6','4')";
				} else if (EXPECTED_TASK_INDEX == mCurrentIndex) {
					selection += " <> ''  AND qpi_repair_order.receiptState = '3' ";
				} else if (DONE_TASK_INDEX == mCurrentIndex) {
					// Done tasks are those whose subAction is empty.
					selection += " = '' ";
				} else if (DONE_REPAIR_OTHER_INDEX == mCurrentIndex) {
					// These four types rebuild the selection from scratch. The order's currId must
					// differ from the user while its currUserId equals the user, plus one
					// condition per type, with status 6 excluded.
					selection = "currId <> '" + userId + "'  AND qpi_repair_order.currUserId = '" + userId + "'"
							+ "  AND qpi_definition.definitionId = '4'";
					selection += " AND status <> '6'";// 排除删除的
				} else if (DISPOSE_ORDER_INDEX == mCurrentIndex) {
					selection = "currId <> '" + userId + "'  AND qpi_repair_order.currUserId = '" + userId + "'"
							+ "  AND qpi_definition.subAction = ''";
					selection += " AND status <> '6'";// 排除删除的
				} else if (TASK_SEND_OUT_INDEX == mCurrentIndex) {
					selection = "currId <> '" + userId + "'  AND qpi_repair_order.currUserId = '" + userId + "'"
							+ "  AND qpi_repair_order.ownerId = '" + userId + "'"
							+ " AND qpi_repair_order.receiptState NOT IN ('4','5')";
					selection += " AND status <> '6'";// 排除删除的
				} else if (DRAFT_INDEX == mCurrentIndex) {
					// Drafts match only on currUserId and status 4, without the currId test.
					selection = "qpi_repair_order.currUserId = '" + userId + "'"
							+ "  AND status='4'";
				}
				// Only the project and category keys reach here, so columns is always set. The
				// category query also reads cateId and categoryName, which feed the id suffix and
				// the group.
				String[] columns = null;
				String selectFilterName = "";
				if (PublicFunctions.getResourceString(context, R.string.all_project).equals(key)) {
					selectFilterName = "projectName";
					columns = new String[] { selectFilterName };
				} else if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
					selectFilterName = "cateName";
					columns = new String[] { selectFilterName, "cateId", "categoryName" };
				}
				// A selection the base already holds for this key narrows the query further,
				// joined with AND.
				if (!PublicFunctions.isStringNullOrEmpty(getFilterSelection(key))) {
					selection = selection + " AND " + getFilterSelection(key);
				}
				// No sort order is passed, so rows come back in the provider's order; categories
				// are sorted afterwards.
				Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.REPAIR_ORDER_DISTINCT_URI, columns, selection,
						null, null);
				String selectName;
				String selectFilter = getFilterColumnName(key);
				if (null != cursor) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						// The shown value comes from the column getFilterColumnName maps the key
						// to, which is the same column requested above.
						selectName = cursor.getString(cursor.getColumnIndex(selectFilter));
						if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
							// For example, a category row with cateName A and cateId 7 yields the
							// name "A,7".
							selectName += "," + cursor.getString(cursor.getColumnIndex("cateId"));
						}
						FilterItem filterItem = new FilterItem(selectName);
						// Rows for which isStringNullOrEmpty holds are skipped. Category items
						// take categoryName as their group, and an item already in the list, as
						// FilterItem equality decides, is not added twice.
						if (!mSecondFilterName.contains(selectName) && !PublicFunctions.isStringNullOrEmpty(selectName)) {
							if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
								filterItem.setGroupName(cursor.getString(cursor.getColumnIndex("categoryName")));
							}
							if (!mSecondFilterName.contains(filterItem)) {
								mSecondFilterName.add(filterItem);
							}
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
			}
		} else {
			// Each dictionary row becomes one item named "name,id".
			if (PublicFunctions.getResourceString(context, R.string.emergency_degree).equals(key)) {
				Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.EMERGENCY_DEGREE_URI, null, null, null, null);
				if (null != cursor) {
					// Positioning before the first row lets moveToNext both advance and end the
					// loop, so an empty cursor adds nothing.
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						String dictId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_ID));
						String dictName = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DICT_DETAIL_NAME));
						mSecondFilterName.add(new FilterItem(dictName + "," + dictId));
					}
					cursor.close();
				}
			}
		}
		// Categories are ordered by group name, then by item name. getDefaultIfEmpty is applied to
		// both group names and to the left item's name before comparing.
		if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
			Collections.sort(mSecondFilterName, new Comparator<FilterItem>() {
				@Override
				public int compare(FilterItem lhs, FilterItem rhs) {
					int compare = PublicFunctions.getDefaultIfEmpty(lhs.getGroupName()).compareTo(
							PublicFunctions.getDefaultIfEmpty(rhs.getGroupName()));
					if (compare == 0) {
						compare = PublicFunctions.getDefaultIfEmpty(lhs.getName()).compareTo(rhs.getName());
					}
					return compare;
				}
			});
		}
		return mSecondFilterName;
	}

	/**
	 * Maps a first-level key to the column it filters; unknown keys fall back to projectName.
	 */
	@Override
	public String getFilterColumnName(String key) {
		String selectFilterName;
		if (PublicFunctions.getResourceString(context, R.string.all_project).equals(key)) {
			selectFilterName = "projectName";
		} else if (PublicFunctions.getResourceString(context, R.string.all_cate).equals(key)) {
			selectFilterName = "cateName";
		} else if (PublicFunctions.getResourceString(context, R.string.emergency_degree).equals(key)) {
			selectFilterName = "emergencyDegreeName";
		} else
			selectFilterName = "projectName";
		return selectFilterName;
	}
}
