/*
 * Represents one node of a problem-type tree stored at QPIPhoneProvider.BI_PROBLEM_TYPE_URI, keyed
 * by problemLibraryId and linked to its parent through parentId. A node is filled by initWithId or
 * initWithCursor, then getProblemTypeList walks the parent links upward to build the path from the
 * top node down to this one. getProblemTypeName, getProblemTypeDesc and
 * getProblemTypeSecondParentId read fixed positions in that path, so they expect the list
 * getProblemTypeList returns. Equality depends only on problemLibraryId.
 */
package com.talvifen.inspection.model;

import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BIProblemType implements Serializable {
	
	/**
	 * getProblemTypeDesc branches on this, returning an empty description for REPAIR.
	 */
	public enum ProblemTypeMode {
		COMPLAIN, REPAIR
	}

	private static final long serialVersionUID = -7683625033946542236L;

	private String problemLibraryId = null;// 问题库Id
	private String decorationStandard = null;// 装修标准
	private String roomPartId = null;
	private String roomPartName = null;
	private String level1Name = null;
	private String level2Name = null;// 二级
	private String level3Name = null;// 三级
	private String level4Name = null;// 四级
	private String level5Name = null;// 五级
	private String description = null;// 描述
	private String repairDayLimit = null;// 整改天数限制
	private int isBlank = 0;// 是否空房(0:否;1:是;)[1:1;2:2;]
	private int isHardcover = 0;// 是否精装(0:否;1:是;)[1:1;2:2;]
	private String classLevel = null;// 类别
	private String isEnd = null;// 是否末节(0:否;1:是;多级时有意义)
	private String parentId = null;// 父节点
	private String problemTypeDeleteFlag = null;// 是否删除(0:否;1:是;)

	private String currentVersion = null; 	// 当前版本号（维修）
	private String dailyServiceInternalTime = null; // 日常维护检查间隔时间(天)（维修）
	private String questionType = null;// 提问方式（维修）
	private String serviceDesc = null;// 服务说明（维修）
	private String fullDesc = null;// 全称（含标准etc.）（维修）
	private String manHour = null;// 工时（维修）
	private String labourMoney = null;// 人工费（维修）
	private String materialMoney = null;// 材料费（维修）
	private String minVersion = null;// 最小版本 （服务标准、维修）
	private String maxVersion = null;// 最大版本 （服务标准、维修）
	boolean isCheck;//是否选择
	
	private int size=0;
	
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getProblemLibraryId() {
		return problemLibraryId;
	}

	public void setProblemLibraryId(String problemLibraryId) {
		this.problemLibraryId = problemLibraryId;
	}

	public String getDecorationStandard() {
		return decorationStandard;
	}

	public void setDecorationStandard(String decorationStandard) {
		this.decorationStandard = decorationStandard;
	}

	public String getRoomPartId() {
		return roomPartId;
	}

	public void setRoomPartId(String roomPartId) {
		this.roomPartId = roomPartId;
	}

	public int getIsBlank() {
		return isBlank;
	}

	public void setIsBlank(int isBlank) {
		this.isBlank = isBlank;
	}

	public int getIsHardcover() {
		return isHardcover;
	}

	public void setIsHardcover(int isHardcover) {
		this.isHardcover = isHardcover;
	}

	public String getClassLevel() {
		return classLevel;
	}

	public void setClassLevel(String classLevel) {
		this.classLevel = classLevel;
	}

	public String getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getProblemTypeDeleteFlag() {
		return problemTypeDeleteFlag;
	}

	public void setProblemTypeDeleteFlag(String problemTypeDeleteFlag) {
		this.problemTypeDeleteFlag = problemTypeDeleteFlag;
	}

	public String getRoomPartName() {
		return roomPartName;
	}

	public void setRoomPartName(String roomPartName) {
		this.roomPartName = roomPartName;
	}

	public String getLevel1Name() {
		return level1Name;
	}

	public void setLevel1Name(String level1Name) {
		this.level1Name = level1Name;
	}

	public String getLevel2Name() {
		return level2Name;
	}

	public void setLevel2Name(String level2Name) {
		this.level2Name = level2Name;
	}

	public String getLevel3Name() {
		return level3Name;
	}

	public void setLevel3Name(String level3Name) {
		this.level3Name = level3Name;
	}

	public String getLevel4Name() {
		return level4Name;
	}

	public void setLevel4Name(String level4Name) {
		this.level4Name = level4Name;
	}

	public String getLevel5Name() {
		return level5Name;
	}

	public void setLevel5Name(String level5Name) {
		this.level5Name = level5Name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRepairDayLimit() {
		return repairDayLimit;
	}

	public void setRepairDayLimit(String repairDayLimit) {
		this.repairDayLimit = repairDayLimit;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDailyServiceInternalTime() {
		return dailyServiceInternalTime;
	}

	public void setDailyServiceInternalTime(String dailyServiceInternalTime) {
		this.dailyServiceInternalTime = dailyServiceInternalTime;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public String getFullDesc() {
		return fullDesc;
	}

	public void setFullDesc(String fullDesc) {
		this.fullDesc = fullDesc;
	}

	public String getManHour() {
		return manHour;
	}

	public void setManHour(String manHour) {
		this.manHour = manHour;
	}

	public String getLabourMoney() {
		return labourMoney;
	}

	public void setLabourMoney(String labourMoney) {
		this.labourMoney = labourMoney;
	}

	public String getMaterialMoney() {
		return materialMoney;
	}

	public void setMaterialMoney(String materialMoney) {
		this.materialMoney = materialMoney;
	}

	@Override
	public boolean equals(Object obj) {
		// Non-instances, null included, are unequal here.
		if (!(obj instanceof BIProblemType)) {
			return false;
		}
		if (obj == null) {
			return (this == null);
		}
		// Only this side's id goes through PublicFunctions.getDefaultIfEmpty; the other id is
		// compared as it is.
		String serviceId = PublicFunctions.getDefaultIfEmpty(problemLibraryId);
		String otherServiceId = ((BIProblemType) obj).getProblemLibraryId();
		return serviceId.equals(otherServiceId);
	}

	/**
	 * Fills this object from the first row whose problemLibraryId matches; when no row matches, or
	 * the query returns a null cursor, every field keeps its current value. A non-null cursor is
	 * closed whether or not it had a row.
	 */
	public void initWithId() {
		String whereClause = "problemLibraryId" + "="
				+ "'" + problemLibraryId + "'";
		ContentResolver contentResolver = QPIApplication.context.getContentResolver();
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
				whereClause, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				initWithCursor(cursor);
			}
			cursor.close();
		}
	}

	/**
	 * Reads only the columns below from the current row; room part, level names, decoration
	 * standard, blank and hardcover flags, delete flag, version fields and isCheck keep whatever
	 * values they already had.
	 */
	public void initWithCursor(Cursor cursor) {
		this.setProblemLibraryId(cursor.getString(cursor
				.getColumnIndex("problemLibraryId")));
		this.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		this.setClassLevel(cursor.getString(cursor.getColumnIndex("classLevel")));
		this.setIsEnd(cursor.getString(cursor.getColumnIndex("isEnd")));
		this.setParentId(cursor.getString(cursor.getColumnIndex("parentId")));
		this.setRepairDayLimit(cursor.getString(cursor.getColumnIndex("repairDayLimit")));
		// 以下为维修
		this.setDailyServiceInternalTime(cursor.getString(cursor.getColumnIndex("biProblemDailyServiceTime")));
		// The maintenance fields come from columns whose names differ from the field names, such
		// as biProblemQuestionType for questionType.
		this.setQuestionType(cursor.getString(cursor.getColumnIndex("biProblemQuestionType")));			
		this.setServiceDesc(cursor.getString(cursor.getColumnIndex("serviceDesc")));
		this.setFullDesc(cursor.getString(cursor.getColumnIndex("fullDesc")));
		this.setManHour(cursor.getString(cursor.getColumnIndex("manHour")));
		this.setLabourMoney(cursor.getString(cursor.getColumnIndex("labourMoney")));
		this.setMaterialMoney(cursor.getString(cursor.getColumnIndex("materialMoney")));
	}

	/**
	 * Returns the chain from the top node down to this one, with this object always last; an empty
	 * problemLibraryId gives an empty list and no query.
	 */
	public List<BIProblemType> getProblemTypeList() {
		List<BIProblemType> problemTypeList = new ArrayList<BIProblemType>();
		if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
			return problemTypeList;
		}
		problemTypeList.add(this);
		String parentId = this.parentId;
		// Reassigned on every pass, so this starting value decides nothing; the loop body always
		// runs at least one parent query, even when this object's own parentId is empty.
		boolean isTopReached = true;
		// walk up the parent chain until a root or a first-level type is reached
		do {
			BIProblemType tempProblemType = new BIProblemType();
			String whereClause = "problemLibraryId" + "="
					+ "'" + parentId + "'";
			ContentResolver contentResolver = QPIApplication.context.getContentResolver();
			Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null,
					whereClause, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					tempProblemType.initWithCursor(cursor);
					// Each parent found goes to index 0, which keeps the list ordered top node
					// first.
					problemTypeList.add(0, tempProblemType);
				}
				cursor.close();
			}
			// The walk stops when the parent row is not found, when it has no parentId, or when
			// its classLevel is "1". Example: C has parent B with class level "2" and parent A,
			// and A has class level "1"; pass one adds B and continues, pass two adds A and stops,
			// giving [A, B, C].
			if (PublicFunctions.isStringNullOrEmpty(tempProblemType.getProblemLibraryId())) {
				isTopReached = true;
			} else {
				parentId = tempProblemType.getParentId();
				if (PublicFunctions.isStringNullOrEmpty(parentId)
						|| "1".equals(tempProblemType.getClassLevel())) {
					isTopReached = true;
				} else {
					isTopReached = false;
				}
			}			
		} while (!isTopReached);
		return problemTypeList;
	}

	/**
	 * Joins the names of entries from index 2 onward through PublicFunctions.getProblemTypeName;
	 * with four entries that is entries 2 and 3, and with two or fewer entries the result is an
	 * empty string.
	 */
	public String getProblemTypeName(List<BIProblemType> problemTypeList, ProblemTypeMode mode) {
		String problemTypeName = "";
		if (problemTypeList.size() > 2) {
			problemTypeName = PublicFunctions.getProblemTypeName(problemTypeList.subList(2, problemTypeList.size()));
		}
		return problemTypeName;
	}

	/**
	 * REPAIR always gives an empty string; otherwise a list of more than three entries gives the
	 * last entry's description, which may be null, so for [A, B, C, D] it is D's.
	 */
	public String getProblemTypeDesc(List<BIProblemType> problemTypeList, ProblemTypeMode mode) {
		String problemTypeDesc = "";
		if (mode == ProblemTypeMode.REPAIR) {
			return problemTypeDesc;
		}
		if (problemTypeList.size() > 3) {
			problemTypeDesc = problemTypeList.get(problemTypeList.size()-1).getDescription();
		}
		return problemTypeDesc;
	}

	/**
	 * Returns the problemLibraryId at index 3, the fourth node from the top, when the list has
	 * more than three entries, and an empty string otherwise; for [A, B, C, D, E] that is D's id.
	 */
	public String getProblemTypeSecondParentId(List<BIProblemType> problemTypeList) {
		String problemTypeSecondParentId = "";
		if (problemTypeList.size() > 3) {
			problemTypeSecondParentId = problemTypeList.get(3).getProblemLibraryId();
		}
		return problemTypeSecondParentId;
	}

}
