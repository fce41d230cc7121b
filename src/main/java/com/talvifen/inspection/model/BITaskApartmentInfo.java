/*
 * Holds one inspection or delivery record for an apartment as a serializable bean of text fields
 * plus an integer count, filled either through its setters or in bulk by initWithJson.
 * initWithJson parses a JSON object string and copies a fixed set of keys into the fields, several
 * under different names. Most fields it reads are overwritten on every call, but problemCategory
 * is written only while it is still null or empty. Fields it does not read keep whatever a caller
 * set through the setters.
 */
package com.talvifen.inspection.model;

import com.talvifen.util.PublicFunctions;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BITaskApartmentInfo implements Serializable {

	/**
	 * Fixed serialization id: changing it makes previously serialized instances fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = -3791214240561046112L;
	/**
	 * Every text field starts as null; initWithJson replaces the ones it reads with the JSON value
	 * or an empty string when the key is absent, so a parsed instance holds "" rather than null
	 * for those fields.
	 */
	private String taskId = null;
	private String apartmentId = null;
	private String status = null;
	private String checkUserId = null;
	private String checkUserName = null;
	private String checkTime = null;
	private String checkFinishedDate = null;
	private String appointUserId = null;
	private String deliveryId = null;
	private String deliveryStatus = null;
	private String contactName = null;
	private String contactPhone = null;
	private String electricGauge = null;
	private String waterGauge = null;
	private String gasGauge = null;
	private String pressureRecord = null;
	private String keyPair = null;
	private String entourage = null;
	private String remark = null;
	private String deliveryDate = null;

	// 工程总体质量满意度
	private String satisProjectQuality = null;
	// 图纸满意度
	private String satisPlanDesign = null;
	// 正式交付过程
	private String satisOfficialDelivery = null;
	// 物业现场服务
	private String satisSceneService = null;
	// 现场打包服务
	private String satisScenePackage = null;

	/**
	 * Filled by initWithJson from the key hasFileFlag.
	 */
	private String attachmentFlag = null;

	/**
	 * The only field initWithJson writes conditionally: it is left alone when it already holds a
	 * non-empty value.
	 */
	private String problemCategory = null;

	/**
	 * The refuse-reason fields are not read by initWithJson and change only through their setters.
	 */
	private String refuseReasonId;
	private String refuseReasonName;
	
	/**
	 * The version bounds are not touched by initWithJson and stay null until set explicitly.
	 */
	private String minVersion = null;
	private String maxVersion = null;
	
	/**
	 * Plain int that defaults to 0 and is never written by initWithJson.
	 */
	private int size = 0;
	
	/**
	 * The dispatch fields are set only through their setters; initWithJson does not read them.
	 */
	private String dispatchUserId;
	private String dispatchUserName;
	private String confirmGuids;
	/**
	 * initWithJson fills confirmGuids but never confirmGuidsSync, so the two can differ after
	 * parsing.
	 */
	private String confirmGuidsSync;

	public String getEntourage() {
		return entourage;
	}

	public void setEntourage(String entourage) {
		this.entourage = entourage;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(String apartmentId) {
		this.apartmentId = apartmentId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCheckUserId() {
		return checkUserId;
	}

	public void setCheckUserId(String checkUserId) {
		this.checkUserId = checkUserId;
	}

	public String getCheckUserName() {
		return checkUserName;
	}

	public void setCheckUserName(String checkUserName) {
		this.checkUserName = checkUserName;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getCheckFinishedDate() {
		return checkFinishedDate;
	}

	public void setCheckFinishedDate(String checkFinishedDate) {
		this.checkFinishedDate = checkFinishedDate;
	}

	public String getAppointUserId() {
		return appointUserId;
	}

	public void setAppointUserId(String appointUserId) {
		this.appointUserId = appointUserId;
	}

	public String getDeliveryId() {
		return deliveryId;
	}

	public void setDeliveryId(String deliveryId) {
		this.deliveryId = deliveryId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getElectricGauge() {
		return electricGauge;
	}

	public void setElectricGauge(String electricGauge) {
		this.electricGauge = electricGauge;
	}

	public String getWaterGauge() {
		return waterGauge;
	}

	public void setWaterGauge(String waterGauge) {
		this.waterGauge = waterGauge;
	}

	public String getGasGauge() {
		return gasGauge;
	}

	public void setGasGauge(String gasGauge) {
		this.gasGauge = gasGauge;
	}

	public String getPressureRecord() {
		return pressureRecord;
	}

	public void setPressureRecord(String pressureRecord) {
		this.pressureRecord = pressureRecord;
	}

	public String getKeyPair() {
		return keyPair;
	}

	public void setKeyPair(String keyPair) {
		this.keyPair = keyPair;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getSatisProjectQuality() {
		return satisProjectQuality;
	}

	/**
	 * 工程总体质量满意度
	 * @param status
	 */
	public void setSatisProjectQuality(String status) {
		satisProjectQuality = status;
	}

	public String getSatisPlanDesign() {
		return satisPlanDesign;
	}

	/**
	 * 图纸满意度
	 * @param status
	 */
	public void setSatisPlanDesign(String status) {
		satisPlanDesign = status;
	}

	public String getSatisOfficialDelivery() {
		return satisOfficialDelivery;
	}

	/**
	 * 正式交付过程
	 * @param status
	 */
	public void setSatisOfficialDelivery(String status) {
		satisOfficialDelivery = status;
	}

	public String getSatisSceneService() {
		return satisSceneService;
	}

	/**
	 * 物业现场服务
	 * @param status
	 */
	public void setSatisSceneService(String status) {
		satisSceneService = status;
	}

	public String getSatisScenePackage() {
		return satisScenePackage;
	}

	/**
	 * 现场打包服务
	 * @param status
	 */
	public void setSatisScenePackage(String status) {
		satisScenePackage = status;
	}

	public String getAttachmentFlag() {
		return attachmentFlag;
	}

	public void setAttachmentFlag(String flag) {
		attachmentFlag = flag;
	}

	public String getProblemCategory() {
		return problemCategory;
	}

	public void setProblemCategory(String category) {
		problemCategory = category;
	}

	public String getRefuseReasonId() {
		return refuseReasonId;
	}

	public void setRefuseReasonId(String refuseReasonId) {
		this.refuseReasonId = refuseReasonId;
	}

	public String getRefuseReasonName() {
		return refuseReasonName;
	}

	public void setRefuseReasonName(String refuseReasonName) {
		this.refuseReasonName = refuseReasonName;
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
	
	
	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String status) {
		deliveryStatus = status;
	}

	public String getDispatchUserId() {
		return dispatchUserId;
	}

	public void setDispatchUserId(String dispatchUserId) {
		this.dispatchUserId = dispatchUserId;
	}

	public String getDispatchUserName() {
		return dispatchUserName;
	}

	public void setDispatchUserName(String dispatchUserName) {
		this.dispatchUserName = dispatchUserName;
	}

	public String getConfirmGuids() {
		return confirmGuids;
	}

	public void setConfirmGuids(String confirmGuids) {
		this.confirmGuids = confirmGuids;
	}
	
	public String getConfirmGuidsSync() {
		return confirmGuidsSync;
	}

	public void setConfirmGuidsSync(String confirmGuidsSync) {
		this.confirmGuidsSync = confirmGuidsSync;
	}

	/**
	 * Copies values from a JSON object string into this instance. Each field is set with
	 * optString, so a missing key writes an empty string over any earlier value; for example,
	 * calling it twice where the second JSON lacks remark leaves remark as "". problemCategory is
	 * the exception and keeps a non-empty earlier value.
	 */
	public void initWithJson(String data) {
		JSONObject jsonObject;
		try {
			// If the string does not parse, the constructor throws before any setter runs, so the
			// instance keeps all its previous values.
			jsonObject = new JSONObject(data);
			// 问题类型仅在尚无值时从JSON读入
			if(PublicFunctions.isStringNullOrEmpty(getProblemCategory())){
				// A fresh instance takes checkCategory, or "" if it is absent. A non-empty value
				// set earlier is kept.
				String problemCategory = jsonObject.optString("checkCategory");
				setProblemCategory(problemCategory);
			}
			String taskId = jsonObject.optString("checkTaskId");
			setTaskId(taskId);
			// The JSON key is buildingId, stored as apartmentId.
			String apartmentId = jsonObject.optString("buildingId");
			setApartmentId(apartmentId);
			String checkUserId = jsonObject.optString("checkUserId");
			setCheckUserId(checkUserId);
			String checkUserName = jsonObject.optString("checkUserName");
			setCheckUserName(checkUserName);

			String checkTime = jsonObject.optString("checkTime");
			setCheckTime(checkTime);
			String appointUserId = jsonObject.optString("appointUserId");
			setAppointUserId(appointUserId);
			// The JSON key ckRecordId is stored as deliveryId.
			String deliveryId = jsonObject.optString("ckRecordId");
			setDeliveryId(deliveryId);
			// The owner keys ownerName and ownerPhone fill the contact fields.
			String contactName = jsonObject.optString("ownerName");
			setContactName(contactName);
			
			String contactPhone = jsonObject.optString("ownerPhone");
			setContactPhone(contactPhone);
			
			// The meter readings come from keys spelled electricFeter, waterFeter and gasFeter; a
			// renamed key on the JSON side would silently leave these fields as "".
			String electricGauge = jsonObject.optString("electricFeter");
			setElectricGauge(electricGauge);
			
			String waterGauge = jsonObject.optString("waterFeter");
			setWaterGauge(waterGauge);
			
			String gasGauge = jsonObject.optString("gasFeter");
			setGasGauge(gasGauge);
			
			String pressureRecord = jsonObject.optString("pressureRecord");
			setPressureRecord(pressureRecord);
			
			// The JSON key keyCount is stored in keyPair as text.
			String keyPair = jsonObject.optString("keyCount");
			setKeyPair(keyPair);
			
			// The five satisfaction ratings come from keys ending in Sat and are stored as text
			// without validation.
			String satisProjectQuality = jsonObject.optString("engQuaSat");
			setSatisProjectQuality(satisProjectQuality);
			
			String satisPlanDesign = jsonObject.optString("planAndDesignSat");
			setSatisPlanDesign(satisPlanDesign);
			
			String satisOfficialDelivery = jsonObject
					.optString("formalDeliverySat");
			setSatisOfficialDelivery(satisOfficialDelivery);
			
			String satisSceneService = jsonObject.optString("sceneServiceSat");
			setSatisSceneService(satisSceneService);
			
			String satisScenePackage = jsonObject.optString("scenePackingSat");
			setSatisScenePackage(satisScenePackage);
			
			String remark = jsonObject.optString("remark");
			setRemark(remark);
			// The JSON key deliveryTime is stored as deliveryDate.
			String deliveryDate = jsonObject.optString("deliveryTime");
			setDeliveryDate(deliveryDate);
			String deliveryStatus = jsonObject.optString("deliveryStatus");
			setDeliveryStatus(deliveryStatus);
			String entourage = jsonObject.optString("entourage");
			setEntourage(entourage);
			// The JSON key hasFileFlag is stored as attachmentFlag.
			String attachmentFlag = jsonObject.optString("hasFileFlag");
			setAttachmentFlag(attachmentFlag);
			String checkFinishedDate = jsonObject.optString("checkFinishedDate");
			setCheckFinishedDate(checkFinishedDate);
			String confirmGuids = jsonObject.optString("confirmGuids");
			setConfirmGuids(confirmGuids);
		} catch (JSONException e) {
			// Errors are printed, not rethrown, so a caller cannot tell from the return whether
			// parsing succeeded.
			e.printStackTrace();
		}
	}

}
