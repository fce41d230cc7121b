/*
 * Holds a user record made of String fields plus four collections: the areas, positions and
 * projects lists and the systemSetting list. Each collection is stored and returned by reference,
 * so changes made through the list a getter returns show up in this object, and each stays null
 * until its setter runs. equals and hashCode look only at userid. Two objects with different names
 * or lists but the same userid therefore compare equal, and userid must not change while the
 * object is in a HashSet or serves as a HashMap key.
 */
package com.talvifen.model;

import com.talvifen.equipment.bean.SystemSettingBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A QPI user as the login/user download gives it (XMLParseTool.getQpiUserList), with the user's projects, positions and login areas. Users are equal when their user ids are.
 */
public class QpiUser implements Serializable {

	private String address;
	private String area;
	/**
	 * areas, positions and projects are declared as ArrayList, so their setters require that
	 * concrete type, while systemSetting accepts any List.
	 */
	private ArrayList<QpiLoginArea> areas;
	private String companyId;
	private String conPhone;
	private String departId;
	private String departName;
	private String faceId;
	private String faceRegTime;
	private String historyTime;
	private String isMaintainMan;
	private String lastLoginTime;
	private String password;
	private String permission;
	private ArrayList<QPIPosition> positions;
	private String projectId;
	private String projectName;
	private ArrayList<Project> projects;
	/**
	 * projectsForMaitain is a single String kept apart from the projects list, and the class does
	 * not keep the two in step.
	 */
	private String projectsForMaitain;
	private String receiveTypes;
	private String status;
	private String userAccount;
	private String userName;
	private String userRole;
	private String userSig;
	private String userType;
	/**
	 * userid alone drives equals and hashCode. If it changes while the object sits in a hash-based
	 * collection, the object stays filed under its old hash, and contains and remove stop finding
	 * it.
	 */
	private String userid;
	/**
	 * systemSetting is typed as List, so any List implementation may be set, and the getter
	 * returns that same instance.
	 */
	private List<SystemSettingBean> systemSetting;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public ArrayList<QpiLoginArea> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<QpiLoginArea> areas) {
		this.areas = areas;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getConPhone() {
		return conPhone;
	}

	public void setConPhone(String conPhone) {
		this.conPhone = conPhone;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getFaceId() {
		return faceId;
	}

	public void setFaceId(String faceId) {
		this.faceId = faceId;
	}

	public String getFaceRegTime() {
		return faceRegTime;
	}

	public void setFaceRegTime(String faceRegTime) {
		this.faceRegTime = faceRegTime;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getIsMaintainMan() {
		return isMaintainMan;
	}

	public void setIsMaintainMan(String isMaintainMan) {
		this.isMaintainMan = isMaintainMan;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public ArrayList<QPIPosition> getPositions() {
		return positions;
	}

	public void setPositions(ArrayList<QPIPosition> positions) {
		this.positions = positions;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public ArrayList<Project> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<Project> projects) {
		this.projects = projects;
	}

	public String getProjectsForMaitain() {
		return projectsForMaitain;
	}

	public void setProjectsForMaitain(String projectsForMaitain) {
		this.projectsForMaitain = projectsForMaitain;
	}

	public String getReceiveTypes() {
		return receiveTypes;
	}

	public void setReceiveTypes(String receiveTypes) {
		this.receiveTypes = receiveTypes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getUserSig() {
		return userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public List<SystemSettingBean> getSystemSetting() {
		return systemSetting;
	}

	public void setSystemSetting(List<SystemSettingBean> systemSetting) {
		this.systemSetting = systemSetting;
	}

	/**
	 * Two QpiUser objects stand for the same person when their user ids match, so a user built
	 * again from a list row is found in a list of chosen users.
	 */
	@Override
	public boolean equals(Object o) {
		// The same-reference check returns true before any field is read.
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false. An instance of a subclass
		// with a matching userid still compares equal.
		if (!(o instanceof QpiUser)) {
			return false;
		}
		String otherId = ((QpiUser) o).userid;
		// The comparison is null-safe: two users whose userid is null are equal, while a null id
		// and a set id are not. For example, ids "A7" and "A7" give true, and "A7" against null
		// gives false.
		return userid == null ? otherId == null : userid.equals(otherId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, and a non-null id uses String.hashCode, so equal users get equal
		// hash codes as HashMap and HashSet require. All null-id users share hash 0, which fits
		// with equals treating them as equal.
		return userid == null ? 0 : userid.hashCode();
	}

}
