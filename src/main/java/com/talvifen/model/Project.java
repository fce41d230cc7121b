/*
 * Serializable project record whose fields are set either one by one through setters or in bulk
 * from the local project table. initWithId needs projectId set first. It queries that table for
 * the current user and this project, then hands the chosen row to initWithCursor, which copies
 * named columns into the fields. The loaders never touch the paging fields, the sign-in area or
 * the checked flag, which change only through their setters. equals identifies projects by
 * projectId alone.
 */
package com.talvifen.model;

import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

/**
 * 项目信息类
 */
public class Project implements Serializable{

	private static final long serialVersionUID = 8203226396182704411L;
	private String projectName = null;
	private String projectId = null;
	private String projectProperty = null;
	private String projectArea = null;
	private String version = null;

	/**
	 * The paging values start at 0, 0 and false, and nothing in this class updates them except
	 * their setters.
	 */
	private int endIndex = 0;
	private int totalCount = 0;
	private boolean haveNext = false;
	
	private String projectCode = null;
	private String areaId = null;
	private String operateBehavior = null;
	/** 项目中心位置*/
	private String projectCenterPoint = null;
	/** 项目范围圆*/
	private String projectRailPoints = null;

	private SignInArea signArea = null;
	// 历史任务时间
	private String historyTime = null;
	//项目Beacon地址
	private String beaconAddress=null;
	//是否开启人脸验证
	private boolean isSignInFaceVerify;

	/**
	 * Kept only in memory; neither initWithId nor initWithCursor reads or writes it.
	 */
	private boolean isChecked;

	public String getBeaconAddress() {
		return beaconAddress;
	}
	public void setBeaconAddress(String beaconAddress) {
		this.beaconAddress = beaconAddress;
	}

	public String getProjectCenterPoint() {
		return projectCenterPoint;
	}

	public void setProjectCenterPoint(String projectCenterPoint) {
		this.projectCenterPoint = projectCenterPoint;
	}

	public String getProjectRailPoints() {
		return projectRailPoints;
	}

	public void setProjectRailPoints(String projectRailPoints) {
		this.projectRailPoints = projectRailPoints;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectProperty() {
		return projectProperty;
	}

	public void setProjectProperty(String projectProperty) {
		this.projectProperty = projectProperty;
	}

	public String getProjectArea() {
		return projectArea;
	}

	public void setProjectArea(String projectArea) {
		this.projectArea = projectArea;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isHaveNext() {
		return haveNext;
	}

	public void setHaveNext(boolean haveNext) {
		this.haveNext = haveNext;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	
	public String getOperateBehavior() {
		return operateBehavior;
	}

	public void setOperateBehavior(String operateBehavior) {
		this.operateBehavior = operateBehavior;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public boolean isSignInFaceVerify() {
		return isSignInFaceVerify;
	}

	public void setSignInFaceVerify(boolean signInFaceVerify) {
		isSignInFaceVerify = signInFaceVerify;
	}

	public SignInArea getSignArea() {
		return signArea;
	}

	public void setSignArea(SignInArea signArea) {
		this.signArea = signArea;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	/**
	 * Two Projects are equal when their projectId strings are equal, whatever their names,
	 * versions or other fields. Any non-Project argument, including null, gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if(o instanceof Project){
			Project other = (Project) o;
			if(other != null){
				return this.projectId.equals(other.getProjectId());
			}
		}
		return false;
	}

	/**
	 * Loads this object from the local project table using the current user id and the projectId
	 * already set on it. Matching rows are sorted by projectName ascending and moveToLast takes
	 * the final one, so if two rows match, the one whose name sorts later wins. With no match or a
	 * null cursor the fields stay as they were, and the cursor is closed on both paths.
	 */
	public void initWithId() {
		String where = "userId= ? AND projectId= ?";
		// The user id comes from the application's stored string under "userId" and defaults to
		// "". With no stored user, only rows whose userId is empty can match.
		String[] whereArgs = new String[] { String.valueOf(QPIApplication.getString("userId", "")), String.valueOf(projectId) };
		Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.PROJECT_TABLE_URI, null, where, whereArgs,
				"projectName ASC ");
		if(cursor != null){
			if(cursor.moveToLast()){
				initWithCursor(cursor);
			}
			cursor.close();
		}
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must have moved it onto a row
	 * first. Some column names differ from field names: areaId comes from projectAreaId and
	 * beaconAddress from projectBeaconAddress. projectId is overwritten too, while version,
	 * signArea and the paging fields are left alone.
	 */
	public void initWithCursor(Cursor cursor) {
		projectName = cursor.getString(cursor.getColumnIndex("projectName"));
		projectId = cursor.getString(cursor.getColumnIndex("projectId"));
		projectProperty = cursor.getString(cursor.getColumnIndex("projectProperty"));
		projectArea = cursor.getString(cursor.getColumnIndex("projectArea"));
		projectCode = cursor.getString(cursor.getColumnIndex("projectCode"));
		areaId = cursor.getString(cursor.getColumnIndex("projectAreaId"));
		projectCenterPoint = cursor.getString(cursor.getColumnIndex("projectCenterPoint"));
		projectRailPoints = cursor.getString(cursor.getColumnIndex("projectRailPoints"));
		historyTime = cursor.getString(cursor.getColumnIndex("historyTime"));
		beaconAddress = cursor.getString(cursor.getColumnIndex("projectBeaconAddress"));
		// Only the exact string "1" turns face verification on. The fallback "0" passed to
		// getDefaultIfEmpty, and any other text such as "true", leave it false.
		isSignInFaceVerify = "1".equals(PublicFunctions.getDefaultIfEmpty(cursor.getString(cursor.getColumnIndex("isFaceVerify")),"0"));
	}


}
