/*
 * Supplies the filter lists for a popup shown over task and inspection-item lists.
 * setPopupCurActivity picks the first-level filter names for the current screen index. loadFilter
 * queries the content provider for the distinct values of one filter, using a selection that
 * repeats that screen's own list conditions plus the current user and any filters already chosen.
 * The task source, project, company task id and template id setters feed those selections, so they
 * must be set before loadFilter runs. The user id, name and account come from the application's
 * shared preferences.
 */
package com.talvifen.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.equipment.R;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterPopup extends BaseFilterPopup {

	private Context context;
	private String mTaskFrom;
	private Project mProject;
	private String mCompanyTaskId;
	private String mStandardTemplateId;
	/**
	 * These values are compared with the base class's mCurrentIndex.
	 */
	private final int COMPANY_TASK_INDEX = -1;
	private final int PENDING_TASK_INDEX = 0;
	private final int DRAFT_INDEX = 1;
	private final int DONE_TASK_INDEX = 2;
	private final int ALL_TASK_INDEX = 3;
	private final int PROBLEM_TRACE_INDEX = 4;
	private final int QPI_LIST_INDEX = 5;
	private final int CLOSED_TASK_INDEX = 6;
	private final int PENDING_CORRECTIVE_TASK_INDEX = 11;
	private final int COMPANY_PENDING_TASK_INDEX = 9;
	private final int COMPANY_ALL_TASK_INDEX = 10;

	/**
	 * 构造器
	 */
	public FilterPopup(Activity paramActivity) {
		super(paramActivity);
		this.context = paramActivity;
	}

	public void setTaskFrom(String pTaskFrom) {
		mTaskFrom = pTaskFrom;
	}

	public void setProject(Project pProject) {
		mProject = pProject;
	}

	public void setCompanyTaskId(String pCompanyTaskId) {
		mCompanyTaskId = pCompanyTaskId;
	}

	public void setStandardTemplateId(String pStandardTemplateId) {
		mStandardTemplateId = pStandardTemplateId;
	}

	@Override
	public void setPopupCurActivity(String filterName, int activityIndex) {
		super.setPopupCurActivity(filterName, activityIndex);

		// Every screen gets the field and category filters, and the switch adds screen-specific
		// ones. For the QPI list the result is check object, all fields, all categories and all
		// properties, because the check object entry is inserted at the front.
		List<String> firstFilter = new ArrayList<String>();
		// 所有分类
		firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_field));
		// 所有属性
		firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_category));

		switch (mCurrentIndex) {
		case PENDING_TASK_INDEX:
			// 所属工程
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_project));
			// 所有时间
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_time));
			break;
		case ALL_TASK_INDEX:
		case DONE_TASK_INDEX:
			// 所属工程
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_project));
			// 所有时间
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_time));
			// 所有月份
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_month));
			break;
		case QPI_LIST_INDEX:
			// 所属性质
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_qpiproperty));
			// 检查对象
			firstFilter.add(0, PublicFunctions.getResourceString(context, R.string.check_object));
			break;
		case PROBLEM_TRACE_INDEX:
			// 所属工程
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_project));
			// 所有人
			firstFilter.add(PublicFunctions.getResourceString(context, R.string.all_people));
			break;
		// The draft, closed, corrective and company screens keep only the two common filters.
		default:
			break;
		}

		setFirstFilter(firstFilter);
		setMultipleOption(true);
	}

	@Override
	public List<String> loadFilter(String filterName) {
		// Builds the query in a fixed order: the screen's base clause, then the owner clause, then
		// the other chosen filters, then the choice of URI. Each '?' is paired with an argument
		// added right after it, so the selection and the argument list must stay in step.
		List<String> filterList = new ArrayList<String>();
		SharedPreferences sharedPreferences = QPIApplication.sharedPreferences;
		// Missing preferences come back as empty strings.
		String userId = sharedPreferences.getString("userId", "");
		String userName = sharedPreferences.getString("userName", "");
		String userAccount = sharedPreferences.getString("userAccount", "");
		String selection = "";
		List<String> selectionArgs = new ArrayList<String>();
		Cursor cursor = null;
		// A screen index outside this list leaves the cursor null, so an empty list is returned.
		if (mCurrentIndex == 0 || PENDING_CORRECTIVE_TASK_INDEX == mCurrentIndex || DONE_TASK_INDEX == mCurrentIndex
				|| CLOSED_TASK_INDEX == mCurrentIndex || ALL_TASK_INDEX == mCurrentIndex
				|| PROBLEM_TRACE_INDEX == mCurrentIndex || QPI_LIST_INDEX == mCurrentIndex
				|| COMPANY_PENDING_TASK_INDEX == mCurrentIndex || COMPANY_ALL_TASK_INDEX == mCurrentIndex
				|| DRAFT_INDEX == mCurrentIndex) {

			// Pending rows have status '1' and exclude close status '1' or '2', the same values
			// the closed screen selects; a null close status passes.
			if (mCurrentIndex == 0) { // 待处理
				selection = "status = '1' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)";
			} else if (PENDING_CORRECTIVE_TASK_INDEX == mCurrentIndex) { // 待整改
				// Corrective rows are status '2' tasks whose inspector is the current user name.
				selection = "status = '2' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)"
						+ " AND inspector = ?";
				selectionArgs.add(userName);
			} else if (DONE_TASK_INDEX == mCurrentIndex) {
				// 已通过
				selection = "status = '3'";
				// The done list is narrowed to the set project and company task only when the task
				// source is "2".
				if ("2".equals(mTaskFrom)) {
					if (mProject != null) {
						selection += " AND (";
						selection += "project=?)";
						selectionArgs.add(String.valueOf(mProject.getProjectName()));
					}
					if (!PublicFunctions.isStringNullOrEmpty(mCompanyTaskId)) {
						selection += " AND (qpi_task.taskCompanyTaskId=?) ";
						selectionArgs.add(mCompanyTaskId);
					}
				}

			} else if (ALL_TASK_INDEX == mCurrentIndex) {
				selection += "status='4' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL"
						+ " AND taskTimeOutStatus NOT IN ( '2','1' ))";
			} else if (PROBLEM_TRACE_INDEX == mCurrentIndex) {
				// 问题跟踪
				selection = "status = '2' AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)"
						+ " AND (inspector!=? AND originaluserAccount = ?)";
				selectionArgs.add(userName);
				selectionArgs.add(userAccount);
				if ("2".equals(mTaskFrom)) {
					if (mProject != null) {
						selection += " AND (";
						selection += "project=?)";
						selectionArgs.add(String.valueOf(mProject.getProjectName()));
					}
					if (!PublicFunctions.isStringNullOrEmpty(mCompanyTaskId)) {
						selection += " AND (qpi_task.taskCompanyTaskId=?) ";
						selectionArgs.add(mCompanyTaskId);
					}
				}
			} else if (mCurrentIndex == CLOSED_TASK_INDEX) {
				// 关闭任务
				selection = "(taskCloseStatus IN ('1', '2' ))";
			} else if (QPI_LIST_INDEX == mCurrentIndex) { // 质量巡检项
				// 非公司下发任务质量巡检项
				selection = "(standardFlag='0' or standardFlag IS NULL) AND userId=?";
				selectionArgs.add(userId);
				selection += " AND (delFlag = '1' OR delFlag IS NULL)";
			} else if (DRAFT_INDEX == mCurrentIndex) {
				// 草稿
				selection = "qpi_detail.userAccount = ?";
				selectionArgs.add(userAccount);
				selection += " AND qpi_detail.sync = '2'";
				// Drafts are split by task source. Source "2" drafts may match the chosen project
				// or have no project, while all other drafts exclude source "2".
				if ("2".equals(mTaskFrom)) {
					selection += " AND taskFrom IN ('2')";
					if (mProject != null) {
						selection += " AND (qpi_task.project=? OR qpi_task.project IS NULL )";
						selectionArgs.add(String.valueOf(mProject.getProjectName()));
					}
					if (!PublicFunctions.isStringNullOrEmpty(mCompanyTaskId)) {
						selection += " AND (qpi_task.taskCompanyTaskId=?) ";
						selectionArgs.add(mCompanyTaskId);
					}
				} else {
					selection += " AND (taskFrom NOT IN ('2') OR taskFrom IS NULL)";
				}
			} else if (COMPANY_ALL_TASK_INDEX == mCurrentIndex || COMPANY_PENDING_TASK_INDEX == mCurrentIndex) {
				// 全部检查项以及公司下发的待处理任务
				selection += "(delFlag = '1' OR delFlag IS NULL )";
				if (!PublicFunctions.isStringNullOrEmpty(mStandardTemplateId)) {
					selection += " AND qpiStandardTemplateId in(" + mStandardTemplateId + ") ";
				}
				if (mProject != null && !PublicFunctions.isStringNullOrEmpty(mProject.getProjectProperty())) {
					selection += " AND qpiproperty=?";
					selectionArgs.add(mProject.getProjectProperty());
				}
				// A stored flag, off by default, limits the company screens to rows with
				// standardFlag '1'.
				if (QPIApplication.sharedPreferences.getBoolean("IF_COMPANY_TASK_QPI_SHOULD_BE_SEPARATED",
						false)) {
					selection += " AND standardFlag='1'";
				}
				selection += " AND userId=?";
				selectionArgs.add(userId);
			}

			// Only the pending, done, all-task and closed screens get this owner clause; the
			// others already filter by user id, inspector or account above.
			if (userAccount != null && QPI_LIST_INDEX != mCurrentIndex && COMPANY_ALL_TASK_INDEX != mCurrentIndex
					&& COMPANY_PENDING_TASK_INDEX != mCurrentIndex && PENDING_CORRECTIVE_TASK_INDEX != mCurrentIndex
					&& PROBLEM_TRACE_INDEX != mCurrentIndex && DRAFT_INDEX != mCurrentIndex) {
				// Adds AND only when a clause came before, so the selection stays valid.
				selection += !PublicFunctions.isStringNullOrEmpty(selection) ? " AND " : "";
				selection = selection + " ( userAccount = ? OR originaluserAccount = ? ) ";
				selectionArgs.add(userAccount);
				selectionArgs.add(userAccount);
			}

			// Mapped the same way as getFilterColumnName. An unknown name leaves columns null,
			// which asks the provider for all columns.
			String[] columns = null;
			if (PublicFunctions.getResourceString(context, R.string.all_field).equals(filterName)) {// 所有分类
				columns = new String[] { "domain" };
			} else if (PublicFunctions.getResourceString(context, R.string.all_project).equals(filterName)) {// 所有工程
				columns = new String[] { "project" };
			} else if (PublicFunctions.getResourceString(context, R.string.all_category).equals(filterName)) {// 所有属性
				columns = new String[] { "category" };
			} else if (PublicFunctions.getResourceString(context, R.string.all_time).equals(filterName)) {// 所有时间
				columns = new String[] { "frequece" };
			} else if (PublicFunctions.getResourceString(context, R.string.all_month).equals(filterName)) {// 所有月份
				columns = new String[] { "submitTime" };
			} else if (PublicFunctions.getResourceString(context, R.string.all_people).equals(filterName)) {// 所有人
				columns = new String[] { "inspector" };
			} else if (PublicFunctions.getResourceString(context, R.string.all_qpiproperty).equals(filterName)) {// 所属性质
				columns = new String[] { "qpiproperty" };
			}

			// Appends the base class's conditions for filters the user already picked; the QPI
			// list skips this step.
			if (QPI_LIST_INDEX != mCurrentIndex && !PublicFunctions.isStringNullOrEmpty(getFilterSelection(filterName))) {
				selection += " AND " + getFilterSelection(filterName);
			}

			if (QPI_LIST_INDEX == mCurrentIndex) {

				// The check-object filter queries its own table and replaces the whole selection
				// with the user id alone.
				if (PublicFunctions.getResourceString(context, R.string.check_object).equals(filterName)) {
					columns = new String[] { "checkObjectName" };
					selection = "userId=?";
					cursor = context.getContentResolver().query(QPIPhoneProvider.CHECK_OBJECT_URI, columns, selection,
							new String[] { userId }, null);
				} else {
					cursor = context.getContentResolver().query(QPIPhoneProvider.QPI_LIST_DISTINCT_URI, columns,
							selection, selectionArgs.toArray(new String[0]), null);
				}
			} else if (COMPANY_ALL_TASK_INDEX == mCurrentIndex || COMPANY_PENDING_TASK_INDEX == mCurrentIndex) {
				cursor = context.getContentResolver().query(QPIPhoneProvider.QPI_LIST_DISTINCT_URI, columns, selection,
						selectionArgs.toArray(new String[0]), null);
			} else if (DRAFT_INDEX == mCurrentIndex) {
				// Drafts query the detail-and-task join, which is why the qpi_detail and qpi_task
				// table prefixes appear above.
				cursor = context.getContentResolver().query(QPIPhoneProvider.DETAIL_AND_TASK_URI, columns, selection,
						selectionArgs.toArray(new String[0]), null);
			} else {
				cursor = context.getContentResolver().query(QPIPhoneProvider.TASK_DISTINCT_URI, columns, selection,
						selectionArgs.toArray(new String[0]), null);
			}
		}

		// The column read back matches the one requested, and defaults to domain.
		String selKEY = getFilterColumnName(filterName);
		if (cursor != null) {
			cursor.moveToFirst();
			Date myDate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			format.format(myDate);
			// Walks every row, keeping first occurrences in cursor order and dropping null, empty
			// and repeated values.
			while (cursor.isAfterLast() == false) {
				String value = cursor.getString(cursor.getColumnIndex(selKEY));
				// Month values, matched by this literal name, are cut to their first seven
				// characters. A submit time in yyyy-MM-dd form becomes yyyy-MM, and shorter values
				// stay whole.
				if (filterName.equals("所有月份")) {
					String month = value == null ? null : value.substring(0, Math.min(7, value.length()));
					if (!filterList.contains(month) && !PublicFunctions.isStringNullOrEmpty(month)) {
						filterList.add(month);
					}
				} else if (!filterList.contains(value) && !PublicFunctions.isStringNullOrEmpty(value)) {
					filterList.add(value);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return filterList;
	}

	/**
	 * Maps a filter name to the column that holds its values; names that match no resource fall
	 * back to domain.
	 */
	@Override
	public String getFilterColumnName(String filterName) {
		String selText = "domain";
		if (PublicFunctions.getResourceString(context, R.string.all_field).equals(filterName)) {
			selText = "domain";
		} else if (PublicFunctions.getResourceString(context, R.string.all_project).equals(filterName)) {
			selText = "project";
		} else if (PublicFunctions.getResourceString(context, R.string.all_category).equals(filterName)) {
			selText = "category";
		} else if (PublicFunctions.getResourceString(context, R.string.all_time).equals(filterName)) {
			selText = "frequece";
		} else if (PublicFunctions.getResourceString(context, R.string.all_month).equals(filterName)) {
			selText = "submitTime";
		} else if (PublicFunctions.getResourceString(context, R.string.all_people).equals(filterName)) {
			selText = "inspector";
		} else if (PublicFunctions.getResourceString(context, R.string.all_qpiproperty).equals(filterName)) {
			selText = "qpiproperty";
		} else if (PublicFunctions.getResourceString(context, R.string.check_object).equals(filterName)) {
			selText = "checkObjectName";
		}
		return selText;
	}
}
