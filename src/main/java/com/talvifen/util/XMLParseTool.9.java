package com.talvifen.util;

import com.talvifen.feedback.model.FeedbackOrder;
import com.talvifen.feedback.model.FeedbackRecord;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.EquipmentStateInfor;
import com.talvifen.model.QPICheckObject;
import com.talvifen.model.QPIDevice;
import com.selnedor.model.QPIStandardTemplate;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parsers that read equipment state, patrol route addresses, devices, standard templates,
 * check objects, feedback orders and feedback records from XML input streams.
 */
public class XMLParseTool {

	/**
	 * 功能： 根据XML解析返回设备的状态信息
	 * 
	 * @param inStream
	 * @return ArrayList<EquipmentStateInfor>
	 */
	public ArrayList<EquipmentStateInfor> getEquipStateInforFromInputStream(
			InputStream inStream) {
		ArrayList<EquipmentStateInfor> equipStateInforList = null;
		EquipmentStateInfor equipStateInfor = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// The stream is always decoded as UTF-8, whatever encoding the XML declaration names.
			parser.setInput(inStream, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at document start, so a stream with no deviceState
					// entries gives an empty list. On a parse error part way through, the entries
					// collected so far are returned.
					equipStateInforList = new ArrayList<EquipmentStateInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("deviceState".equals(tag)) {
						equipStateInfor = new EquipmentStateInfor();
					} else if (equipStateInfor != null) {
						if ("deviceStateId".equals(tag)) {
							equipStateInfor.setDeviceStateId(parser.nextText());
						} else if ("deviceStateName".equals(tag)) {
							equipStateInfor.setDeviceStateName(parser
									.nextText());
						} else if ("deviceStateCode".equals(tag)) {
							equipStateInfor.setDeviceStateCode(parser
									.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("deviceState".equals(parser.getName())
							&& equipStateInfor != null) {
						equipStateInforList.add(equipStateInfor);
					}
					break;
				default:
					break;
				}
				// nextText() leaves the parser on the field's END_TAG, so this call steps past it
				// and field end tags never reach the switch.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equipStateInforList;
	}

	/**
	 * Get PatrolAddress From Server.
	 * @param is
	 * @return
	 */
	public ArrayList<EquipRouteAddrInfor> getEquipRouteAddrFormServer(
			InputStream is) {
		ArrayList<EquipRouteAddrInfor> equipRouteAddrList = null;
		EquipRouteAddrInfor equipRouteAddr = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at document start, so a stream with no
					// partrolAddressList entries gives an empty list. On a parse error part way
					// through, the entries collected so far are returned.
					equipRouteAddrList = new ArrayList<EquipRouteAddrInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("partrolAddressList".equals(tag)) {
						equipRouteAddr = new EquipRouteAddrInfor();
					} else if (equipRouteAddr != null) {
						if ("devicePartrolId".equals(tag)) {
							equipRouteAddr.setDevicePartrolId(parser
									.nextText());
						} else if ("devicePartrolName".equals(tag)) {
							equipRouteAddr.setDevicePartrolName(parser
									.nextText());
						} else if ("devicePatrolLocation".equals(tag)) {
							equipRouteAddr.setDevicePatrolLocation(parser
									.nextText());
						} else if ("buildingDetailId".equals(tag)) {
							equipRouteAddr.setBuildingDetailId(parser
									.nextText());
						} else if ("submitUserId".equals(tag)) {
							equipRouteAddr.setUserId(parser
									.nextText());
						} else if ("submitUserName".equals(tag)) {
							equipRouteAddr.setUserName(parser
									.nextText());
						} else if ("submitTime".equals(tag)) {
							equipRouteAddr.setSubmitTime(parser
									.nextText());
						} else if ("maxVersion".equals(tag)) {
							equipRouteAddr.setVersion(parser
									.nextText());
						} else if ("operateBehavior".equals(tag)) {
							equipRouteAddr.setOperateBehavior(parser
									.nextText());
						} else if ("size".equals(tag)) {
							// The size element must hold an integer. A bad value throws
							// NumberFormatException, which the general catch below takes, ending
							// the parse with only the entries completed so far.
							equipRouteAddr.setSize(Integer.parseInt(parser
									.nextText()));
						} else if ("projectId".equals(tag)) {
							equipRouteAddr.setProjectId(parser
									.nextText());
						} else if ("longitude".equals(tag)) {
							equipRouteAddr.setLongitude(parser
									.nextText());
						} else if ("latitude".equals(tag)) {
							equipRouteAddr.setLatitude(parser
									.nextText());
						} else if ("beaconAddress".equals(tag)) {
							equipRouteAddr.setBeaconAddress(parser
									.nextText());
						} else if ("startIndex".equals(tag)) {
							equipRouteAddr.setStartIndex(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("partrolAddressList".equals(parser.getName())
							&& equipRouteAddr != null) {
						equipRouteAddrList.add(equipRouteAddr);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equipRouteAddrList;
	}

	/**
	 * 根据XML输入流返回QPIDevice
	 * 
	 * @param is
	 * @return
	 */
	public QPIDevice getDeviceFromInputStream(InputStream is) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			QPIDevice equip = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("deviceInfo".equals(tag)) {
						equip = new QPIDevice();
					} else if ("deviceId".equals(tag)) {
						// Field tags are not null-guarded. One that comes before deviceInfo
						// reaches a null equip, the exception is caught below, and the method
						// returns null.
						equip.setDeviceId(parser.nextText());
					} else if ("deviceNumber".equals(tag)) {
						equip.setDeviceCode(parser.nextText());
					} else if ("deviceCode".equals(tag)) {
						equip.setDeviceNumber(parser.nextText());
					} else if ("deviceName".equals(tag)) {
						equip.setDeviceName(parser.nextText());
					} else if ("devicemModelId".equals(tag)) {
						equip.setModelId(parser.nextText());
					} else if ("devicemModelName".equals(tag)) {
						equip.setModelName(parser.nextText());
					} else if ("useDate".equals(tag)) {// 设备安装日期
						equip.setDeviceInstallationTime(parser.nextText());
					} else if ("deviceDetail".equals(tag)) {// 设备描述
						equip.setDeviceDescription(parser.nextText());
					} else if ("constructUser".equals(tag)) {// 设备施工单位
						equip.setDeviceConstructionContrator(parser.nextText());
					} else if ("linkMan".equals(tag)) {// 设备联系人
						equip.setDeviceContactPerson(parser.nextText());
					} else if ("concatWay".equals(tag)) {// 设备联系电话
						equip.setDeviceContactPersonPhoneNumber(parser
								.nextText());
					} else if ("levelName".equals(tag)) {// 设备层级
						equip.setDeviceChildName(parser.nextText());
					} else if ("deviceAddress".equals(tag)) {// 设备地址
						equip.setDeviceAddress(parser.nextText());
					} else if ("brandName".equals(tag)) {// 设备品牌名称
						equip.setBrandName(parser.nextText());
					} else if ("brandId".equals(tag)) {// 设备品牌Id
						equip.setBrandId(parser.nextText());
					} else if ("pledgeYear".equals(tag)) {// 设备质保年限
						equip.setDeviceExpirationTime(parser.nextText());
					} else if ("projectName".equals(tag)) {// 项目名称
						equip.setProjectName(parser.nextText());
					} else if ("levelId".equals(tag)) {// 设备层级id
						equip.setDeviceLevelId(parser.nextText());
					} else if ("projectId".equals(tag)) {// 项目Id
						equip.setProjectId(parser.nextText());
					} else if ("buildingDetailId".equals(tag)) {// 栋座Id
						equip.setBuildingId(parser.nextText());
					} else if ("pointId".equals(tag)) {// 位置Id
						equip.setLocationId(parser.nextText());
					} else if ("cityId".equals(tag)) {// 城市Id
						equip.setCityId(parser.nextText());
					} else if ("parentDeviceName".equals(tag)) {// 父层级名称
						equip.setParentName(parser.nextText());
					} else if ("parentDeviceId".equals(tag)) {// 父层级id
						equip.setParentId(parser.nextText());
					} else if ("cityName".equals(tag)) {// 城市名称
						equip.setCityName(parser.nextText());
					} else if ("sysId".equals(tag)) {// 系统类型id
						equip.setDeviceSystemId(parser.nextText());
					} else if ("locationId".equals(tag)) {
						equip.setEngioneRoomId(parser.nextText());
					} else if ("isCheck".equals(tag)) {
						// ignored
					} else if ("isDis".equals(tag)) {
						// ignored
					} else if ("deviceState".equals(tag)) {
						// ignored
					} else if ("hasFiles".equals(tag)) {
						// ignored
					}
					break;
				case XmlPullParser.END_TAG:
					if ("deviceInfo".equals(parser.getName())) {
						if (PublicFunctions.isStringNullOrEmpty(equip
								.getDeviceId())
								&& PublicFunctions.isStringNullOrEmpty(equip
										.getDeviceNumber())) {
							// A device with neither an id nor a number is dropped, so the method
							// then returns null, the same as when no device was found.
							equip = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Only one device is returned. If the stream holds several deviceInfo elements, each
			// replaces the previous one and the last wins.
			return equip;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据XML输入流返回标准模板信息
	 * 
	 * @param is
	 * @return
	 */
	public ArrayList<QPIStandardTemplate> getStandardTemplateFromInputStream(
			InputStream is) {
		QPIStandardTemplate standardTemplate = null;
		ArrayList<QPIStandardTemplate> list = null;
		try {
			XmlPullParser parser = getXmlPullParser(is);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("list".equals(tag)) {
						list = new ArrayList<QPIStandardTemplate>();
					} else if ("standardTemplateLogInfo".equals(tag)) {
						standardTemplate = new QPIStandardTemplate();
					} else {
						// nextText() is called for every element other than the two containers, so
						// each such element must hold only text. One with child elements makes the
						// parser throw, and the method returns null.
						String value = parser.nextText();
						if ("jobId".equals(tag)) {
							// Field elements must sit inside a standardTemplateLogInfo. Before the
							// first one, standardTemplate is null, and the NullPointerException
							// that follows is not caught here.
							standardTemplate.setJobId(value);
						} else if ("templateId".equals(tag)) {
							standardTemplate.setTemplateId(value);
						} else if ("type".equals(tag)) {
							standardTemplate.setType(value);
						} else if ("version".equals(tag)) {
							standardTemplate.setVersion(value);
						} else if ("maxVersion".equals(tag)) {
							standardTemplate.setMaxVersion(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("standardTemplateLogInfo".equals(parser.getName())) {
						if (list != null && standardTemplate != null) {
							// Templates are collected only after a list element has been seen.
							// Without one they are dropped and null is returned.
							list.add(standardTemplate);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return list;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据XML流获取对象信息组
	 * 
	 * @param is
	 * @return
	 */
	public ArrayList<QPICheckObject> getCheckObjectsFromInputStream(
			InputStream is) {
		try {
			XmlPullParser parser = getXmlPullParser(is);
			int eventType = parser.getEventType();
			QPICheckObject checkObject = null;
			ArrayList<QPICheckObject> list = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at document start, so a stream with no checkObject
					// elements yields an empty list rather than null.
					list = new ArrayList<QPICheckObject>();
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("checkObject".equals(tag)) {
						checkObject = new QPICheckObject();
					} else if ("checkObjectId".equals(tag)) {
						checkObject.setCheckObjectId(parser.nextText());
					} else if ("checkObjectName".equals(tag)) {
						checkObject.setCheckObjectName(parser.nextText());
					} else if ("oper".equals(tag)) {
						checkObject.setOper(parser.nextText());
					} else if ("devicePatrAddrIds".equals(tag)) {
						checkObject.setCheckObjectAddressIds(parser.nextText());
					} else if ("qpiIds".equals(tag)) {
						checkObject.setCheckObjectQPIIds(parser.nextText());
					} else if ("maxVersion".equals(tag)) {
						checkObject.setMaxVersioin(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("checkObject".equals(parser.getName())) {
						if (checkObject != null) {
							list.add(checkObject);
						}
						// With the object cleared, a field tag outside a checkObject throws a
						// NullPointerException, which this method does not catch.
						checkObject = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();

			}
			return list;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析报事报修工单
	 * 
	 * @param is
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public List<FeedbackOrder> getFeedbackOrderList(InputStream is)
			throws IOException, XmlPullParserException {
		// A null stream yields null. Every parser or I/O error is thrown to the caller.
		if (is == null) {
			return null;
		}
		XmlPullParser parser = getXmlPullParser(is);
		FeedbackOrder feedbackOrder = null;
		List<FeedbackOrder> feedbackOrderList = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if (tagName.equals("crmTaskBeans")) {
					feedbackOrderList = new ArrayList<FeedbackOrder>();
				} else if (tagName.equals("crmTaskBean")) {
					feedbackOrder = new FeedbackOrder();
				} else if (feedbackOrder != null) {
					// Any child of an open order is read as text, so it must have no child
					// elements, or nextText() throws.
					String value = parser.nextText();
					if (tagName.equals("recordId")) {
						feedbackOrder.setFeedbackOrderId(value);
					} else if (tagName.equals("recordNum")) {
						feedbackOrder.setFeedbackOrderCode(value);
					} else if (tagName.equals("questionType")) {
						feedbackOrder.setFeedbackClassifyId(value);
					} else if (tagName.equals("questionTypeName")) {
						feedbackOrder.setFeedbackClassifyName(value);
					} else if (tagName.equals("recordDesc")) {
						feedbackOrder.setTaskDesc(value);
					} else if (tagName.equals("emergencyLevel")) {
						feedbackOrder.setEmergencyLevelId(value);
					} else if (tagName.equals("emergencyLevelName")) {
						feedbackOrder.setEmergencyLevelName(value);
					} else if (tagName.equals("operateDate")) {
						feedbackOrder.setSubmitDate(value);
					} else if (tagName.equals("operator")) {
						feedbackOrder.setSubmitterName(value);
					} else if (tagName.equals("customerName")) {
						feedbackOrder.setCustomerName(value);
					} else if (tagName.equals("contactNumber")) {
						feedbackOrder.setContactPhone(value);
					} else if (tagName.equals("projectName")) {
						feedbackOrder.setProjectName(value);
					} else if (tagName.equals("location")) {
						feedbackOrder.setLocation(value);
					} else if (tagName.equals("ownerid")) {
						feedbackOrder.setOwnerId(value);
					} else if (tagName.equals("ownerName")) {
						feedbackOrder.setOwnerName(value);
					} else if (tagName.equals("buildingId")) {
						feedbackOrder.setBuildingId(value);
					} else if (tagName.equals("projectId")) {
						feedbackOrder.setProjectId(value);
					} else if (tagName.equals("processLimit")) {
						feedbackOrder.setProcessLimited(value);
					} else if (tagName.equals("appointmentName")) {
						feedbackOrder.setAppointmentMode(value);
					} else if (tagName.equals("appointmentDate")) {
						feedbackOrder.setAppointmentDate(value);
					} else if (tagName.equals("typeReportName")) {
						try {
							// A non-numeric value is logged and skipped, leaving the field at its
							// default. The same holds for type, takeOrder and state below.
							feedbackOrder.setFeedbackType(Integer.parseInt(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (tagName.equals("maxVersion")) {
						feedbackOrder.setLastVersion(value);
					} else if (tagName.equals("type")) {
						try {
							feedbackOrder.setTaskType(Integer.parseInt(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (tagName.equals("takeOrder")) {
						try {
							feedbackOrder.setCanOrder(Integer.parseInt(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (tagName.equals("state")) {
						try {
							feedbackOrder.setState(Integer.parseInt(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (tagName.equals("size")) {
						feedbackOrder.setSize(value);
					} else if (tagName.equals("currid")) {
						feedbackOrder.setCurrId(value);
					} else if (tagName.equals("currName")) {
						feedbackOrder.setCurrName(value);
					} else if (tagName.equals("mtainTaskId")) {
						feedbackOrder.setRepairOrderId(value);
					} else if (tagName.equals("adminNames")) {
						feedbackOrder.setRegulator(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("crmTaskBean")) {
					// Each crmTaskBean must sit inside crmTaskBeans. Otherwise the list is still
					// null here and the add throws.
					feedbackOrderList.add(feedbackOrder);
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return feedbackOrderList;
	}

	/**
	 * 解析报事报修进度
	 * 
	 * @param is
	 * @return
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	public List<FeedbackRecord> getFeedbackRecordList(InputStream is)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = getXmlPullParser(is);
		FeedbackRecord feedbackRecord = null;
		List<FeedbackRecord> feedbackRecordList = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if (tagName.equals("crmDealRecordBeans")) {
					feedbackRecordList = new ArrayList<FeedbackRecord>();
				} else if (tagName.equals("crmTaskDetail")) {
					feedbackRecord = new FeedbackRecord();
				} else {
					// Every element other than the two containers is read as text. Before the
					// first crmTaskDetail, feedbackRecord is null, so a field there throws.
					String value = parser.nextText();
					if (tagName.equals("recordId")) {
						feedbackRecord.setFeedbackRecordId(value);
					} else if (tagName.equals("recordDesc")) {
						feedbackRecord.setRecordDesc(value);
					} else if (tagName.equals("submitUserId")) {
						feedbackRecord.setSubmitterId(value);
					} else if (tagName.equals("submitUserName")) {
						feedbackRecord.setSubmitterName(value);
					} else if (tagName.equals("followUserId")) {
						feedbackRecord.setFollowId(value);
					} else if (tagName.equals("followUserName")) {
						feedbackRecord.setFollowName(value);
					} else if (tagName.equals("submitDate")) {
						feedbackRecord.setSubmitDate(value);
					} else if (tagName.equals("state")) {
						try {
							feedbackRecord.setState(Integer.parseInt(value));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (tagName.equals("mtainTaskId")) {
						feedbackRecord.setRepairOrderId(value);
					} else if (tagName.equals("attachments")) {
						feedbackRecord.setAttachments(value);
					} else if (tagName.equals("taskId")) {
						feedbackRecord.setFeedbackOrderId(value);
					} else if (tagName.equals("taskNum")) {
						feedbackRecord.setFeedbackOrderCode(value);
					} else if (tagName.equals("operate")) {
						feedbackRecord.setOperationId(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("crmTaskDetail")) {
					// Records are kept only under crmDealRecordBeans. Without that wrapper the
					// list is null and this add throws.
					feedbackRecordList.add(feedbackRecord);
				}
				break;
			default:
				break;
			}
			type = parser.next();
		}
		return feedbackRecordList;
	}

}
