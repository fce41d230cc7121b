package com.talvifen.util;

import com.talvifen.exception.ServerException;
import com.talvifen.model.QPILeaveRequest;
import com.talvifen.model.QPILeaveRequestType;
import com.talvifen.model.QPIRoundTaskEntity;
import com.talvifen.model.RepairOrder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads XML responses for leave requests, patrol tasks and repair orders into
 * model objects.
 */
public class XMLParseTool {

	public ArrayList<QPILeaveRequestType> getLeaveRequestTypes(
			InputStream inputStream) {
		ArrayList<QPILeaveRequestType> leaveRequestTypes = null;
		QPILeaveRequestType leaveRequestType = null;
		XmlPullParser xpp;
		if (inputStream != null) {
			try {
				xpp = getXmlPullParser(inputStream);
				String tagName;
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// The list exists only once START_DOCUMENT is seen; null input skips
						// parsing and returns null.
						leaveRequestTypes = new ArrayList<QPILeaveRequestType>();
						break;
					case XmlPullParser.START_TAG:
						tagName = xpp.getName();
						if ("vacationType".equals(tagName)) {
							// Field tags below are assigned to the most recent vacationType, which
							// is added to the list at its closing tag.
							leaveRequestType = new QPILeaveRequestType();
						} else if (!"list".equals(tagName)) {
							// nextText leaves the parser on this field's end tag, so the next()
							// below steps past it and the END_TAG case sees only record and
							// container closings. An element with child elements here makes
							// nextText throw, and the method then returns null.
							String value = xpp.nextText();
							if ("detailid".equals(tagName)) {
								leaveRequestType.setLeaveRequestTypeId(value);
							} else if ("detailName".equals(tagName)) {
								leaveRequestType
										.setLeaveRequestTypeName(value);
							} else if ("state".equals(tagName)) {
								leaveRequestType.setState(value);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = xpp.getName();
						// A record enters the list only when its closing tag is reached.
						if ("vacationType".equals(tagName)
								&& leaveRequestType != null) {
							leaveRequestTypes.add(leaveRequestType);
						}
						break;
					default:
						break;
					}
					eventType = xpp.next();
				}
			} catch (XmlPullParserException e1) {
				// On any parse or read error the whole result is dropped and null returned, so
				// callers never get a partial list.
				ThrowableExtension.printStackTrace(e1);
				leaveRequestTypes = null;
			} catch (IOException e2) {
				ThrowableExtension.printStackTrace(e2);
				leaveRequestTypes = null;
			}

		}
		return leaveRequestTypes;
	}

	public String getLeaveRequestSubmitResult(InputStream inputStream) {
		// "-1" is returned for null input, for a document with no recordId, and on any parse or
		// read error.
		String result = "-1";
		XmlPullParser xpp;
		if (inputStream != null) {
			try {
				xpp = getXmlPullParser(inputStream);

				String tagName;
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						tagName = xpp.getName();
						if ("recordId".equals(tagName)) {
							result = xpp.nextText();
							// Returns at the first recordId and leaves the rest of the stream
							// unread.
							return result;
						}
						break;
					default:
						break;
					}
					eventType = xpp.next();
				}
			} catch (XmlPullParserException e1) {
				result = "-1";
				ThrowableExtension.printStackTrace(e1);
			} catch (IOException e2) {
				result = "-1";
				ThrowableExtension.printStackTrace(e2);
			}
		}
		return result;
	}

	public ArrayList<QPILeaveRequest> getLeaveRequest(InputStream inputStream) {
		XmlPullParser xpp;
		ArrayList<QPILeaveRequest> lrs = null;
		QPILeaveRequest lr = null;
		if (inputStream != null) {
			try {
				xpp = getXmlPullParser(inputStream);
				int eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						lrs = new ArrayList<QPILeaveRequest>();
						break;
					case XmlPullParser.START_TAG:
						if (xpp.getName().equals("leaveRequest")) {
							lr = new QPILeaveRequest();
						}
						if (lr != null) {
							if (xpp.getName().equals("recordId")) {
								lr.setRequestId(xpp.nextText());
							} else if (xpp.getName().equals("type")) {
								lr.setRequestTypeId(xpp.nextText());
							} else if (xpp.getName().equals("vacationTypeName")) {
								lr.setRequestTypeName(xpp.nextText());
							} else if (xpp.getName().equals("beginTime")) {
								lr.setRequestStartTime(xpp.nextText());
							} else if (xpp.getName().equals("endTime")) {
								lr.setRequestEndTime(xpp.nextText());
							} else if (xpp.getName().equals("submitTime")) {
								lr.setRequestSubmitTime(xpp.nextText());
							} else if (xpp.getName().equals("vacationDay")) {
								lr.setVacationDay(xpp.nextText());
							} else if (xpp.getName().equals("recordDesc")) {
								lr.setRequestDescription(xpp.nextText());
							} else if (xpp.getName().equals("userId")) {
								lr.setRequestUserId(xpp.nextText());
							} else if (xpp.getName().equals("status")) {
								lr.setRequestStatus(xpp.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (xpp.getName().equals("leaveRequest")) {
							lrs.add(lr);
						}
						break;
					default:
						break;
					}
					eventType = xpp.next();
				}
			} catch (XmlPullParserException e) {
				// Errors are only logged here, so the caller gets the requests added before the
				// failure, or null if the document never started.
				ThrowableExtension.printStackTrace(e);
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return lrs;
	}

	public ArrayList<QPIRoundTaskEntity> getTaskFromInputStream(
			InputStream inputStream) {
		ArrayList<QPIRoundTaskEntity> tasks = null;
		QPIRoundTaskEntity task = null;
		String name;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			// The input encoding is fixed to UTF-8 here instead of going through getXmlPullParser.
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					tasks = new ArrayList<QPIRoundTaskEntity>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlParser.getName();
					if ("patrolTaskRecord".equals(name)) {
						task = new QPIRoundTaskEntity();
					} else if (task != null) {
						if ("ptaskId".equals(name)) {
							task.setTaskId(xmlParser.nextText());
						} else if ("version".equals(name)) {
							task.setVersion(xmlParser.nextText());
						} else if ("areaId".equals(name)) {
							task.setAreaId(xmlParser.nextText());
						} else if ("areaName".equals(name)) {
							task.setAreaName(xmlParser.nextText());
						} else if ("address".equals(name)) {
							task.setAddress(xmlParser.nextText());
						} else if ("timeInterval".equals(name)) {
							task.setTimeInterval(xmlParser.nextText());
						} else if ("taskTime".equals(name)) {
							task.setTaskTime(xmlParser.nextText());
						} else if ("size".equals(name)) {
							task.setSize(xmlParser.nextText());
						} else if ("projectId".equals(name)) {
							task.setProjectId(xmlParser.nextText());
						} else if ("projectName".equals(name)) {
							task.setProjectName(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("patrolTaskRecord".equals(xmlParser.getName())
							&& task != null) {
						tasks.add(task);
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return tasks;
	}

	public ArrayList<QPIRoundTaskEntity> getTaskDetailFromInputStream(InputStream inputStream) throws ServerException 
	{
		ArrayList<QPIRoundTaskEntity> tasks = null;
		QPIRoundTaskEntity task = null;
		String name;
		try {
			XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			xmlParser.setInput(inputStream, "utf-8");
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					tasks = new ArrayList<QPIRoundTaskEntity>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlParser.getName();
					if ("patrolTaskDetail".equals(name)) {
						task = new QPIRoundTaskEntity();
					} else if (task != null) {
						if ("ptaskId".equals(name)) {
							task.setTaskId(xmlParser.nextText());
						} else if ("submitTime".equals(name)) {
							task.setSubmitTime(xmlParser.nextText());
						} else if ("patrolStatus".equals(name)) {
							task.setPatrolStatus(xmlParser.nextText());
						} else if ("patrolDetail".equals(name)) {
							task.setPatrolDetail(xmlParser.nextText());
						} else if ("receiptsId".equals(name)) {
							task.setReceiptsId(xmlParser.nextText());
						} else if ("followId".equals(name)) {
							task.setFollowId(xmlParser.nextText());
						} else if ("followName".equals(name)) {
							task.setFollowName(xmlParser.nextText());
						} else if ("recordId".equals(name)) {
							task.setRecordId(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("patrolTaskDetail".equals(xmlParser.getName())
							&& task != null) {
						tasks.add(task);
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return tasks;
	}

	public String getResult(InputStream inputStream) throws IOException,
			XmlPullParserException {
		String result = "";
		XmlPullParser xpp;
		xpp = getXmlPullParser(inputStream);
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Every result element is read and a later one overwrites an earlier one, so the
				// last wins. The result is an empty string when none appears. Parse and read
				// errors go to the caller.
				if (xpp.getName().equals("result")) {
					result = xpp.nextText();
				}
				break;
			default:
				break;
			}
			eventType = xpp.next();
		}
		return result;
	}

	public List<RepairOrder> getRepairOrderInfor(InputStream inputStream)
			throws IOException, XmlPullParserException {
		RepairOrder repairOrder = null;
		List<RepairOrder> RepairOrders = null;
		// There is no null check on the input, and parse and read errors go to the caller.
		XmlPullParser xpp = getXmlPullParser(inputStream);
		int eventType = xpp.getEventType();
		String tagName;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = xpp.getName();
				// The list starts only at a list or mtainTaskBeans tag, not at document start.
				// Each such tag replaces the list, so orders read before a second container are
				// not returned.
				if (tagName.equals("list") || tagName.equals("mtainTaskBeans")) {
					RepairOrders = new ArrayList<RepairOrder>();
				} else if (tagName.equals("mtainTask")) {
					repairOrder = new RepairOrder();
				} else if (repairOrder != null) {
					// Once a record has started, every tag other than the container and record
					// tags has its text consumed, including tags with no mapping below.
					String value = xpp.nextText();
					if (tagName.equals("oddNum")) {
						repairOrder.setRepairOrderCode(value);
					} else if (tagName.equals("taskId")) {
						repairOrder.setRepairOrderId(value);
					} else if (tagName.equals("cateName")) {
						repairOrder.setCateName(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (xpp.getName().equals("mtainTask")) {
					RepairOrders.add(repairOrder);
				}
				break;
			}
			eventType = xpp.next();
		}
		return RepairOrders;
	}

	public List<RepairOrder> getRepairOrderList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Null input returns null before any parser is created.
		if(inputStream==null) {
			return null;
		}
		RepairOrder r = null;
		List<RepairOrder> list = null;
		XmlPullParser xpp = getXmlPullParser(inputStream);
		int eventType = xpp.getEventType();
		String tagName;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tagName = xpp.getName();
				if (tagName.equals("list") || tagName.equals("mtainTaskBeans")) {
					list = new ArrayList<RepairOrder>();
				} else if (tagName.equals("maintainTasks")
						|| tagName.equals("mtainTask")) {
					// Either maintainTasks or mtainTask opens a record, and the matching closing
					// tag below adds it.
					r = new RepairOrder();
				} else if (r != null) {
					String value = xpp.nextText();
					// Each pair of tag names fills one field so both response layouts parse alike;
					// if both names occur in a record, the later one in the document wins.
					if (tagName.equals("receiptsId") || tagName.equals("taskId")) {
						r.setRepairOrderId(value);
					} else if (tagName.equals("cateId")) {
						r.setCateId(value);
					} else if (tagName.equals("cateName")) {
						r.setCateName(value);
					} else if (tagName.equals("categoryId")) {
						r.setCategoryId(value);
					} else if (tagName.equals("categoryName")) {
						r.setCategoryName(value);
					} else if (tagName.equals("location") || tagName.equals("repairLocation")) {
						r.setLocation(value);
					} else if (tagName.equals("receiptState") || tagName.equals("state")) {
						r.setReceiptState(value);
					} else if (tagName.equals("receiptStateName")) {
						r.setDefinitionName(value);
					} else if (tagName.equals("version")) {
						r.setVersion(value);
					} else if (tagName.equals("projectId")) {
						r.setProjectId(value);
					} else if (tagName.equals("projectName")) {
						r.setProjectName(value);
					} else if (tagName.equals("receiptsCode") || tagName.equals("oddNum")) {
						r.setRepairOrderCode(value);
					} else if (tagName.equals("currid")) {
						r.setCurrId(value);
					} else if (tagName.equals("sourid")) {
						r.setSourId(value);
					} else if (tagName.equals("sourName")) {
						r.setSourName(value);
					} else if (tagName.equals("ownerid")) {
						r.setOwnerId(value);
					} else if (tagName.equals("ownerName")) {
						r.setOwnerName(value);
					} else if (tagName.equals("ownerTel")) {
						r.setOwnerPhone(value);
					} else if (tagName.equals("submitDate") || tagName.equals("createDate")) {
						r.setSubmitDate(value);
					} else if (tagName.equals("operateDate")) {
						r.setModifyTime(value);
					} else if (tagName.equals("size")) {
						r.setSize(value);
					} else if (tagName.equals("taskDesc") || tagName.equals("repairContent")) {
						r.setTaskDesc(value);
					} else if (tagName.equals("finder")) {
						r.setFinder(value);
					} else if (tagName.equals("conPhone")) {
						r.setConPhone(value);
					} else if (tagName.equals("maxVersion")) {
						r.setLastVersion(value);
					} else if (tagName.equals("buildLocation")) {
						r.setBuildLocation(value);
					} else if (tagName.equals("deviceId")) {
						r.setDeviceId(value);
					} else if (tagName.equals("verificationId")) {
						r.setVerificationId(value);
					} else if (tagName.equals("departId")) {
						r.setDepartId(value);
					} else if (tagName.equals("departName")) {
						r.setDepartName(value);
					} else if(tagName.equals("taskNature")) {
						r.setTaskNature(value);
					} else if(tagName.equals("orderSource")) {
						r.setOrderSource(value);
					} else if(tagName.equals("ifPaid")) {
						// isPaid stays 0 when the text fails the check below or is not an integer:
						// "2" gives 2, "yes" gives 0.
						int isPaid=0;
						try {
							if(!PublicFunctions.isStringNullOrEmpty(value)) {
								isPaid=Integer.parseInt(value);
							}
						} catch (NumberFormatException e) {
							ThrowableExtension.printStackTrace(e);
						}
						r.setIsPaid(isPaid);
					} else if(tagName.equals("useMaterial")) {
						r.setRepairMaterial(value);
					} else if(tagName.equals("responeType")){
						r.setRespondTypeId(value);
					} else if(tagName.equals("responeTypeName")) {
						r.setRespondTypeName(value);
					} else if(tagName.equals("rejectReasonId")){
						r.setRejectReasonId(value);
					} else if(tagName.equals("rejectReasonName")) {
						r.setRejectReasonName(value);
					} else if(tagName.equals("selectProc")){
						r.setTaskOperateFlow(value);
					} else if(tagName.equals("mtainUserInfo")) {
						r.setHelpUserInfo(value);
					} else if(tagName.equals("appointTime")) {
						r.setAppointTime(value);
					}  else if(tagName.equals("fromType")){
						r.setOrderFromType(value);
					}else if(tagName.equals("emergencyDegree")){
						r.setEmergencyDegree(value);
					} else if(tagName.equals("emergencyDegreeName")){
						r.setEmergencyDegreeName(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (xpp.getName().equals("maintainTasks")
						|| xpp.getName().equals("mtainTask")) {
					list.add(r);
				}
				break;
			}
			eventType = xpp.next();
		}
		return list;
	}
	
}
