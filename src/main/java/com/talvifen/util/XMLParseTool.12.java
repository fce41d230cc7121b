package com.talvifen.util;

import android.os.Bundle;
import com.talvifen.model.Dictionary;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.model.QPILeaveRequest;
import com.talvifen.model.SystemSetting;
import com.talvifen.ui.vistors.model.VistorPass;
import com.selnedor.model.LeaveApprove;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses XML responses into model objects.
 */
public class XMLParseTool {
	
	/**
	 * Returns the last visitPass element in the document, or null when the stream is null or holds
	 * no visitPass. Field tags that appear before the first visitPass are ignored.
	 */
	public VistorPass getVistorPass(InputStream inStream) throws XmlPullParserException,
			IOException {
		if (inStream == null) {
			return null;
		}
		VistorPass vistorPass = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inStream, "utf-8");
		int eventType;
		eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if ("visitPass".equals(name)) {
					vistorPass = new VistorPass();
				} else if (vistorPass != null) {
					if ("visitId".equals(name)) {
						// nextText leaves the parser on this element's end tag, so the loop's
						// next() moves on to the following sibling. An element that has child
						// elements makes nextText throw XmlPullParserException.
						vistorPass.setVistorId(xmlPullParser.nextText());
					} else if ("state".equals(name)) {
						try {
							vistorPass.setState(Integer.parseInt(xmlPullParser
									.nextText()));
						} catch (NumberFormatException e) {
							// A non-integer value leaves the field at whatever value the pass
							// already holds, and parsing goes on.
							e.printStackTrace();
						}
					} else if ("createDate".equals(name)) {
						vistorPass.setStartTime(xmlPullParser.nextText());
					} else if ("availDate".equals(name)) {
						vistorPass.setEndTime(xmlPullParser.nextText());
					} else if ("vistorName".equals(name)) {
						vistorPass.setVistorName(xmlPullParser.nextText());
					} else if ("vistorReason".equals(name)) {
						vistorPass.setReason(xmlPullParser.nextText());
					} else if ("ownerName".equals(name)) {
						vistorPass.setOwnerName(xmlPullParser.nextText());
					} else if ("actionId".equals(name)) {
						vistorPass.setActionId(xmlPullParser.nextText());
					} else if ("actionName".equals(name)) {
						vistorPass.setActionName(xmlPullParser.nextText());
					} else if ("address".equals(name)) {
						vistorPass.setAddress(xmlPullParser.nextText());
					} else if ("passTime".equals(name)) {
						vistorPass.setPassTime(xmlPullParser.nextText());
					} else if ("availNumber".equals(name)) {
						try {
							vistorPass.setAvaliableCount(Integer
									.parseInt(xmlPullParser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if ("leftCount".equals(name)) {
						try {
							vistorPass.setLeftCount(Integer
									.parseInt(xmlPullParser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if ("actionHistories".equals(name)) {
						// The histories are read as one text value. Nested elements here would
						// make nextText throw.
						vistorPass.setActionHistories(xmlPullParser.nextText());
					} else if ("projectName".equals(name)) {
						vistorPass.setProject(xmlPullParser.nextText());
					} else if ("phone".equals(name)) {
						vistorPass.setPhone(xmlPullParser.nextText());
					} else if ("url".equals(name)) {
						vistorPass.setCodePath(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		inStream.close();
		return vistorPass;
	}

	/**
	 * A null stream gives an empty list, not null. Each productModule closing tag adds the current
	 * entry.
	 */
	public List<Dictionary> getFunctionList(InputStream inStream)
			throws XmlPullParserException, IOException {
		List<Dictionary> moduleList = new ArrayList<Dictionary>();
		if (inStream == null) {
			return moduleList;
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inStream, "utf-8");
		int eventType;
		eventType = xmlPullParser.getEventType();
		Dictionary dictionary = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if ("productModule".equals(name)) {
					dictionary = new Dictionary();
				} else if (dictionary != null) {
					if ("productModuleId".equals(name)) {
						dictionary.setId(xmlPullParser.nextText());
					} else if ("productModuleName".equals(name)) {
						dictionary.setName(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTag = xmlPullParser.getName();
				if ("productModule".equals(endTag) && dictionary != null) {
					moduleList.add(dictionary);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		inStream.close();
		return moduleList;
	}

	/**
	 * A null stream gives null. The result list exists only once a list tag has been seen, so a
	 * document without one returns null.
	 */
	public List<Dictionary> getSystemList(InputStream inStream)
			throws XmlPullParserException, IOException {
		if (inStream == null) {
			return null;
		}
		List<Dictionary> systemList = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inStream, "utf-8");
		int eventType;
		eventType = xmlPullParser.getEventType();
		Dictionary dictionary = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if ("list".equals(name)) {
					systemList = new ArrayList<Dictionary>();
				} else if ("systemModule".equals(name)) {
					dictionary = new Dictionary();
				} else if (dictionary != null) {
					if ("systemModuleId".equals(name)) {
						dictionary.setId(xmlPullParser.nextText());
					} else if ("systemModuleName".equals(name)) {
						dictionary.setName(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTag = xmlPullParser.getName();
				if ("systemModule".equals(endTag) && dictionary != null) {
					systemList.add(dictionary);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		inStream.close();
		return systemList;
	}

	/**
	 * The reasons come from visitPass elements, with the id taken from visitId and the name from
	 * vistorReason.
	 */
	public List<Dictionary> getVistorReasonList(InputStream inStream)
			throws XmlPullParserException, IOException {
		List<Dictionary> reasonList = new ArrayList<Dictionary>();
		if (inStream == null) {
			return reasonList;
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inStream, "utf-8");
		int eventType;
		eventType = xmlPullParser.getEventType();
		Dictionary dictionary = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if ("visitPass".equals(name)) {
					dictionary = new Dictionary();
				} else if (dictionary != null) {
					if ("visitId".equals(name)) {
						dictionary.setId(xmlPullParser.nextText());
					} else if ("vistorReason".equals(name)) {
						dictionary.setName(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String endTag = xmlPullParser.getName();
				if ("visitPass".equals(endTag) && dictionary != null) {
					reasonList.add(dictionary);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		inStream.close();
		return reasonList;
	}

	public Bundle getVistorPassResult(InputStream inStream)
			throws IOException, XmlPullParserException {
		Bundle bundle = new Bundle();
		if (inStream == null) {
			return bundle;
		}
		// A pass object exists from the start, so field tags that come before the result tag are
		// still collected. Once a result other than 1 is read, the pass is dropped and all later
		// fields are ignored.
		VistorPass vistorPass = new VistorPass();
		// The result defaults to 0 when the document has no result tag or its value is not an
		// integer. A null stream returns a bundle with no "result" key at all.
		bundle.putInt("result", 0);
		// The caller stays responsible for closing inStream in this method.
		XmlPullParser xmlPullParser = getXmlPullParser(inStream);
		int eventType;
		eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("result")) {
					try {
						int result = Integer
								.parseInt(xmlPullParser.nextText());
						bundle.putInt("result", result);
						if (result != 1) {
							vistorPass = null;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (vistorPass != null) {
					if ("ownerName".equals(name)) {
						vistorPass.setOwnerName(xmlPullParser.nextText());
					} else if ("phone".equals(name)) {
						vistorPass.setPhone(xmlPullParser.nextText());
					} else if ("availDate".equals(name)) {
						vistorPass.setEndTime(xmlPullParser.nextText());
					} else if ("createDate".equals(name)) {
						vistorPass.setStartTime(xmlPullParser.nextText());
					} else if ("address".equals(name)) {
						vistorPass.setAddress(xmlPullParser.nextText());
					} else if ("vistorName".equals(name)) {
						vistorPass.setVistorName(xmlPullParser.nextText());
					} else if ("vistorReason".equals(name)) {
						vistorPass.setReason(xmlPullParser.nextText());
					} else if ("url".equals(name)) {
						vistorPass.setCodePath(xmlPullParser.nextText());
					} else if ("availNumber".equals(name)) {
						try {
							vistorPass.setAvaliableCount(Integer
									.parseInt(xmlPullParser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// The same pass object is stored again after each field tag. The "VistorPass"
					// key is therefore present only if at least one field tag arrived while the
					// pass was still held.
					bundle.putSerializable("VistorPass", vistorPass);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return bundle;
	}

	public int getMaintainResult(InputStream inStream)
			throws IOException, XmlPullParserException {
		if (inStream == null) {
			return 0;
		}
		int result = 0;
		XmlPullParser xmlPullParser = getXmlPullParser(inStream);
		int eventType;
		eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("result")) {
					// Integer.valueOf throws an unchecked NumberFormatException on non-numeric
					// text, and it leaves this method. If several result tags appear, the last one
					// wins. A null stream or a missing tag gives 0.
					result = Integer.valueOf(xmlPullParser.nextText());
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return result;
	}

	/**
	 * Returns null for a null stream and also when parsing or reading fails, since those
	 * exceptions are caught here. A well-formed document with no taskSource element gives an empty
	 * list.
	 */
	public ArrayList<QPICloseTaskReason> getCloseTaskReason(
			InputStream inStream) {
		if (inStream == null) {
			return null;
		}
		ArrayList<QPICloseTaskReason> reasonList = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inStream);
			int eventType;
			eventType = xmlPullParser.getEventType();
			QPICloseTaskReason reason = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xmlPullParser.getName();
					if ("taskSource".equals(name)) {
						reason = new QPICloseTaskReason();
					} else if ("detailid".equals(name)) {
						reason.setCloseReasonId(xmlPullParser.nextText());
					} else if ("detailCode".equals(name)) {
						reason.setCloseReasonCode(xmlPullParser.nextText());
					} else if ("state".equals(name)) {
						reason.setCloseReasonState(xmlPullParser.nextText());
					} else if ("detailName".equals(name)) {
						reason.setCloseReasonName(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = xmlPullParser.getName();
					if ("taskSource".equals(endTag) && reason != null) {
						reasonList.add(reason);
					}
					break;
				// START_DOCUMENT is the parser's first event, so the list is created before any
				// tag is seen.
				case XmlPullParser.START_DOCUMENT:
					reasonList = new ArrayList<QPICloseTaskReason>();
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
			return reasonList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<SystemSetting> getSystemSetting(InputStream inStream) throws IOException, XmlPullParserException {

		if (inStream == null) {
			return null;
		}
		List<SystemSetting> settingList = null;
		XmlPullParser xmlPullParser = getXmlPullParser(inStream);
		int eventType = xmlPullParser.getEventType();
		SystemSetting eachSetting = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created on the first event, so even a document with no systemSetting
				// element yields an empty list rather than null.
				settingList = new ArrayList<SystemSetting>();
				break;
			case XmlPullParser.START_TAG:
				// This check is not chained to the field checks below. That is harmless because
				// "systemSetting" matches none of the field names.
				if (xmlPullParser.getName().equals("systemSetting")) {
					eachSetting = new SystemSetting();
				}
				if (eachSetting != null) {
					if (xmlPullParser.getName().equals("settingId")) {
						eachSetting.setSettingId(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("settingLabel")) {
						eachSetting.setSettingName(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("state")) {
						eachSetting.setSettingState(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("operator")) {
						eachSetting.setSettingOperator(xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equals("operateDate")) {
						eachSetting.setSettingOperateDate(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("systemSetting")) {
					settingList.add(eachSetting);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}

		return settingList;
	}

	/**
	 * If several flag tags appear, the value of the last one is returned. The result is null if
	 * there is none. The stream is left open for the caller.
	 */
	public String getUploadReadTiemResult(InputStream inStream)
			throws XmlPullParserException, IOException {
		if (inStream == null) {
			return null;
		}

		String result = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inStream, "utf-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if ("flag".equals(name)) {
					result = xmlPullParser.nextText();
				}
				break;
			}

			eventType = xmlPullParser.next();
		}
		return result;
	}

	/**
	 * Returns null for a null stream or for any parse or read failure. A well-formed document with
	 * no qpiRelationInfo elements gives an empty list.
	 */
	public List<DutyLocationBean> getDutyLocation(InputStream inStream) {
		if (inStream == null) {
			return null;
		}
		List<DutyLocationBean> locationList = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inStream);
			int eventType = xmlPullParser.getEventType();
			DutyLocationBean dutyLocationBean = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					locationList = new ArrayList<DutyLocationBean>();
					break;
				case XmlPullParser.START_TAG:
					if ("qpiRelationInfo".equals(xmlPullParser.getName())) {
						dutyLocationBean = new DutyLocationBean();
					}
					// Field tags are read only after the first qpiRelationInfo has started. Tags
					// that come earlier are skipped.
					if (dutyLocationBean != null) {
						if ("devicePatrolId".equals(xmlPullParser.getName())) {
							dutyLocationBean.setDutyLocationId(xmlPullParser
									.nextText());
						} else if ("uid".equals(xmlPullParser.getName())) {
							dutyLocationBean
									.setQpiId(xmlPullParser.nextText());
						} else if ("projectId".equals(xmlPullParser.getName())) {
							dutyLocationBean.setProjectId(xmlPullParser
									.nextText());
						} else if ("jobId".equals(xmlPullParser.getName())) {
							dutyLocationBean.setPositionId(xmlPullParser
									.nextText());
						} else if ("devicePatrolName".equals(xmlPullParser
								.getName())) {
							dutyLocationBean.setDutyLocationName(xmlPullParser
									.nextText());
						} else if ("longitude".equals(xmlPullParser.getName())) {
							dutyLocationBean.setLongitude(xmlPullParser
									.nextText());
						} else if ("latitude".equals(xmlPullParser.getName())) {
							dutyLocationBean.setLatitude(xmlPullParser
									.nextText());
						} else if ("beaconAddress".equals(xmlPullParser
								.getName())) {
							dutyLocationBean
									.setCheckPointBeaconAddress(xmlPullParser
											.nextText());
						} else if ("totalCount".equals(xmlPullParser.getName())) {
							dutyLocationBean.setTotalCount(xmlPullParser
									.nextText());
						} else if ("startIndex".equals(xmlPullParser.getName())) {
							dutyLocationBean.setStartIndex(xmlPullParser
									.nextText());
						} else if ("locationDetailNames".equals(xmlPullParser
								.getName())) {
							dutyLocationBean.setLocationDetial(xmlPullParser
									.nextText());
						} else if ("maxVersion".equals(xmlPullParser.getName())) {
							dutyLocationBean.setMaxVersion(xmlPullParser
									.nextText());
						} else if ("state".equals(xmlPullParser.getName())) {
							dutyLocationBean.setStatus(xmlPullParser.nextText());
						} else if ("relationId".equals(xmlPullParser.getName())) {
							dutyLocationBean.setRelationId(xmlPullParser
									.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("qpiRelationInfo".equals(xmlPullParser.getName())
							&& dutyLocationBean != null) {
						locationList.add(dutyLocationBean);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			return locationList;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//获取服务器所有的机房数据
	public ArrayList<QPIEngineRoom> getEngineRoomsFromInputStream(InputStream inputStream) throws XmlPullParserException, IOException {
		// A null stream returns null, even though an empty list has already been built. A document
		// with no location element returns that empty list.
		ArrayList<QPIEngineRoom> locationLists = new ArrayList<QPIEngineRoom>();
		if (inputStream == null) {
			return null;
		}
		QPIEngineRoom bean = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String name = xmlPullParser.getName();
					if ("location".equals(name)) {
						bean = new QPIEngineRoom();
					} else if ("locationId".equals(name)) {
						bean.setLocationId(xmlPullParser.nextText());
					} else if ("locationCode".equals(name)) {
						bean.setLocationCode(xmlPullParser.nextText());
					} else if ("locationName".equals(name)) {
						bean.setLocationName(xmlPullParser.nextText());
					} else if ("version".equals(name)) {
						bean.setVersion(xmlPullParser.nextText());
					} else if ("sysId".equals(name)) {
						bean.setSysId(xmlPullParser.nextText());
					} else if ("minVersion".equals(name)) {
						bean.setMinVersion(xmlPullParser.nextText());
					} else if ("maxVersion".equals(name)) {
						bean.setMaxVersion(xmlPullParser.nextText());
					} else if ("opera".equals(name)) {
						bean.setOperation(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = xmlPullParser.getName();
					if ("location".equals(endTag) && bean != null) {
						locationLists.add(bean);
						bean = null;
					}
					break;
				default:
					break;
			}
			eventType = xmlPullParser.next();
		}
		inputStream.close();
		return locationLists;
	}

	//获取待审批的请假条list
	public ArrayList<LeaveApprove> getLeaveApprove(InputStream inputStream) throws XmlPullParserException, IOException {
		ArrayList<LeaveApprove> approveLists = new ArrayList<LeaveApprove>();
		if (inputStream == null) {
			return null;
		}
		LeaveApprove bean = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Field tags assume an open vacationRecord. The bean is cleared after each
					// record is added, so a closing tag cannot add the same object twice.
					String name = xmlPullParser.getName();
					if ("vacationRecord".equals(name)) {
						bean = new LeaveApprove();
						// Every record read here gets approve status 1, whatever the XML says,
						// because all of them come from the pending-approval list.
						bean.setApproveStatus(1);
					} else if ("rectId".equals(name)) {
						bean.setApproveId(xmlPullParser.nextText());
					} else if ("submitTime".equals(name)) {
						// The text is parsed and re-formatted with the same pattern, so the stored
						// time always has two-digit fields. Lenient parsing fills in missing
						// zeros, rolls over out-of-range values and drops trailing text such as
						// ".0" after the seconds: an hour of "8" is stored as "08". Text that
						// fails to parse is stored unchanged.
						String timeStr = xmlPullParser.nextText().toString();
						SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						try {
							long timeStr_long = sdf_1.parse(timeStr).getTime();
							Date date = new Date(timeStr_long);
							bean.setApproveTime(sdf_1.format(date));
						} catch (ParseException e) {
							bean.setApproveTime(timeStr);
							e.printStackTrace();
						}
					} else if ("beginTime".equals(name)) {
						String leaveStart = xmlPullParser.nextText().toString();
						bean.setApproveLeaveStart(leaveStart);
					} else if ("endTime".equals(name)) {
						String leaveEnd = xmlPullParser.nextText().toString();
						bean.setApproveLeaveEnd(leaveEnd);
					} else if ("vacationDay".equals(name)) {
						bean.setApproveLeaveDays(xmlPullParser.nextText());
					} else if ("vacationTypeName".equals(name)) {
						bean.setApproveLeaveType(xmlPullParser.nextText());
					} else if ("submitUserName".equals(name)) {
						bean.setApprovePersonName(xmlPullParser.nextText());
					} else if ("submitUserRealName".equals(name)) {
						bean.setApprovePersonRealName(xmlPullParser.nextText());
					} else if ("projectName".equals(name)) {
						bean.setApprovePersonProject(xmlPullParser.nextText());
					} else if ("jobName".equals(name)) {
						bean.setApprovePersonPosition(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = xmlPullParser.getName();
					if ("vacationRecord".equals(endTag) && bean != null) {
						approveLists.add(bean);
						bean = null;
					}
					break;
				default:
					break;
			}
			eventType = xmlPullParser.next();
		}
		inputStream.close();
		return approveLists;
	}

	/**
	 * Returns the last xmlBean element read, or null if there is none. The stream is left open for
	 * the caller.
	 */
	public QPILeaveRequest getCancelLeaveRequest(InputStream inputStream) throws XmlPullParserException, IOException {
		if (inputStream == null) {
			return null;
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(inputStream, "utf-8");
		int eventType = xmlPullParser.getEventType();
		QPILeaveRequest bean = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String name = xmlPullParser.getName();
					if ("xmlBean".equals(name)) {
						bean = new QPILeaveRequest();
					} else if ("statu".equals(name)) {
						bean.setRequestStatus(xmlPullParser.nextText());
					} else if ("recordId".equals(name)) {
						bean.setRequestId(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				default:
					break;
			}
			eventType = xmlPullParser.next();
		}
		return bean;
	}
}
