package com.talvifen.util;

import com.talvifen.model.Cate;
import com.talvifen.model.Definition;
import com.talvifen.model.Depart;
import com.talvifen.model.EmergencyDegree;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.Satisfaction;
import com.talvifen.model.Service;
import com.talvifen.model.SignInArea;
import com.talvifen.model.SignTrace;
import com.talvifen.model.SignType;
import com.talvifen.model.User;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads XML input streams and turns their elements into lists or objects of the model types.
 */
public class XMLParseTool {

	/**
	 * 获取维修处理记录信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<RepairRecord> getRecordList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		// Every start tag except list and maintainRecords is read with nextText. Such elements
		// must therefore hold only text, because nextText throws if they contain child elements.
		// For the same reason, list has to be the outermost element.
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		// This stays null until a list start tag is seen. A document with no list element returns
		// null, while an empty list element returns an empty list.
		List<RepairRecord> list = null;
		RepairRecord repairRecord = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<RepairRecord>();
				} else if (name.equals("maintainRecords")) {
					// Each maintainRecords start tag begins a fresh record. A field element that
					// comes before the first one dereferences the null record and throws
					// NullPointerException.
					repairRecord = new RepairRecord();
				} else {
					// After nextText the parser sits on this element's end tag. That end tag is
					// then skipped by next(), so the END_TAG case below only ever sees container
					// tags.
					text = pullParser.nextText();
					if (name.equals("receiptsId")) {
						repairRecord.setRepairOrderId(text);
					} else if (name.equals("userId")) {
						repairRecord.setUserId(text);
					} else if (name.equals("username")) {
						repairRecord.setUserName(text);
					} else if (name.equals("followId")) {
						repairRecord.setFollowId(text);
					} else if (name.equals("followName")) {
						repairRecord.setFollowName(text);
					} else if (name.equals("receiptState")) {
						repairRecord.setReceiptState(text);
					} else if (name.equals("submitDate")) {
						repairRecord.setSubmitDate(text);
					} else if (name.equals("extendInfo")) {
						repairRecord.setExtendInfo(text);
					} else if (name.equals("totalMoney")) {
						repairRecord.setTotalMoney(text);
					} else if (name.equals("size")) {
						repairRecord.setSize(text);
					} else if (name.equals("recordId")) {
						repairRecord.setRecordId(text);
					} else if (name.equals("subActionId")) {
						repairRecord.setActionId(text);
					} else if (name.equals("subActionName")) {
						repairRecord.setActionName(text);
					} else if (name.equals("attachments")) {
						repairRecord.setAttachments(text);
					} else if (name.equals("recordDesc")) {
						repairRecord.setRecordDesc(text);
					} else if (name.equals("secondCateId")) {
						repairRecord.setSecondCateId(text);
					} else if (name.equals("secondCateName")) {
						repairRecord.setSecondCateName(text);
					} else if (name.equals("thirdCateId")) {
						repairRecord.setThirdCateId(text);
					} else if (name.equals("thirdCateName")) {
						repairRecord.setThirdCateName(text);
					} else if (name.equals("cateNumber")) {
						repairRecord.setCateNumber(text);
					} else if (name.equals("helpUserIds")) {
						repairRecord.setHelpUserIds(text);
					} else if (name.equals("moreCateIds")) {
						repairRecord.setMoreCateIds(text);
					} else if (name.equals("satisfaction")) {
						repairRecord.setSatisfactionId(text);
					} else if (name.equals("guidance")) {
						repairRecord.setGuidance(text);
					} else if (name.equals("isTimeoutComplete")) {
						// If the text is empty or not a number, the stack trace is printed and the
						// field is left unset. Parsing then continues with the next element.
						try {
							repairRecord.setIsTimeoutComplete(Integer
									.parseInt(text));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else if (name.equals("responeType")) {
						repairRecord.setRespondTypeId(text);
					} else if (name.equals("responeTypeName")) {
						repairRecord.setRespondTypeName(text);
					} else if (name.equals("rejectReasonId")) {
						repairRecord.setRejectReasonId(text);
					} else if (name.equals("rejectReasonName")) {
						repairRecord.setRejectReasonName(text);
					} else if (name.equals("lacMateralId")) {
						repairRecord.setLacMaterialTypeId(text);
					} else if (name.equals("lacMateralType")) {
						repairRecord.setLacMaterialType(text);
					} else if (name.equals("payTypeId")) {
						repairRecord.setPayTypeId(text);
					} else if (name.equals("ifPaid")) {
						repairRecord.setIsPaid(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// A record is added only when its closing tag arrives. A maintainRecords element
				// that appears before any list start tag hits the null list and throws.
				if (pullParser.getName().equals("maintainRecords")) {
					list.add(repairRecord);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		// The stream is not closed here; closing it is left to the caller.
		return list;
	}

	/**
	 * 获取用户信息
	 * @param inputStream
	 * @return
	 */
	public List<User> getUserList(InputStream inputStream) {
		// A null stream returns null rather than an empty list.
		if (inputStream == null) {
			return null;
		}
		List<User> list = null;
		try {
			XmlPullParser pullParser = getXmlPullParser(inputStream);
			int eventCode = pullParser.getEventType();
			User user = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				String name = null;
				String text = "";
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = pullParser.getName();
					if (name.equals("list")) {
						list = new ArrayList<User>();
					} else if (name.equals("user")) {
						user = new User();
					} else {
						text = pullParser.nextText();
						if (name.equals("userId")) {
							user.setUserId(text);
						} else if (name.equals("userName")) {
							user.setUserName(text);
						} else if (name.equals("userAccount")) {
							user.setUserAccount(text);
						} else if (name.equals("userType")) {
							user.setUserType(text);
						} else if (name.equals("projectId")) {
							user.setProjectId(text);
						} else if (name.equals("projectName")) {
							user.setProjectName(text);
						} else if (name.equals("specialtyOne")) {
							user.setSpecialtyOne(text);
						} else if (name.equals("specialtyTwo")) {
							user.setSpecialtyTwo(text);
						} else if (name.equals("specialtyThree")) {
							user.setSpecialtyThree(text);
						} else if (name.equals("certificate")) {
							user.setCertificate(text);
						} else if (name.equals("team")) {
							user.setTeam(text);
						} else if (name.equals("workState")) {
							// An empty workState is stored as "0" instead of an empty string.
							if ("".equals(text)) {
								text = "0";
							}
							user.setWorkState(text);
						} else if (name.equals("lastCheckType")) {
							// An empty lastCheckType is likewise stored as "0".
							if ("".equals(text)) {
								text = "0";
							}
							user.setLastCheckType(text);
						} else if (name.equals("professions")) {
							user.setProfessions(text);
						} else if (name.equals("supportCategorys")) {
							user.setSupportCategorys(text);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (pullParser.getName().equals("user")) {
						list.add(user);
					}
					break;
				default:
					break;
				}
				eventCode = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取流程定义信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<Definition> getDefinitionList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<Definition> list = null;
		Definition definition = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Definition>();
				} else if (name.equals("FlowDefinition")) {
					definition = new Definition();
				} else {
					text = pullParser.nextText();
					// The tag name is matched case-sensitively, so it must arrive as the lowercase
					// "definitionid".
					if (name.equals("definitionid")) {
						definition.setDefinitionId(text);
					} else if (name.equals("definitionName")) {
						definition.setDefinitionName(text);
					} else if (name.equals("subAction")) {
						definition.setSubAction(text);
					} else if (name.equals("operName")) {
						definition.setOperName(text);
					} else if (name.equals("isStart")) {
						// Integer.valueOf throws NumberFormatException on empty or non-numeric
						// text. That exception is unchecked and not caught here, so it ends the
						// parse and reaches the caller. isEnd and isFollow behave the same way.
						definition.setIsStart(Integer.valueOf(text));
					} else if (name.equals("isEnd")) {
						definition.setIsEnd(Integer.valueOf(text));
					} else if (name.equals("isFollow")) {
						definition.setIsFollow(Integer.valueOf(text));
					} else if (name.equals("isReject")) {
						// A bad isReject value is ignored without any output. The field keeps
						// whatever it held before.
						try {
							definition.setIsReject(Integer.valueOf(text));
						} catch (NumberFormatException e) {
						}
					} else if (name.equals("extendColumn")) {
						definition.setExtendColum(text);
					} else if (name.equals("version")) {
						definition.setVersion(text);
					} else if (name.equals("maxVersion")) {
						definition.setLastVersion(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("FlowDefinition")) {
					list.add(definition);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取维修类型信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<Cate> getCateList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<Cate> list = null;
		Cate cate = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Cate>();
				} else if (name.equals("MaintainCate")
						|| name.equals("MaintainProjectCate")) {
					// Both element names produce a Cate. The END_TAG check below must accept the
					// same two names, or the items will never be added.
					cate = new Cate();
				} else {
					text = pullParser.nextText();
					if (name.equals("cateId")) {
						cate.setCateId(text);
					} else if (name.equals("cateName")) {
						cate.setCateName(text);
					} else if (name.equals("cateParentId")) {
						cate.setCateParentId(text);
					} else if (name.equals("version")) {
						cate.setVersion(text);
					} else if (name.equals("maxVersion")) {
						cate.setLastVersion(text);
					} else if (name.equals("manHour")) {
						cate.setManHour(text);
					} else if (name.equals("labourCost")) {
						cate.setLabourCost(text);
					} else if (name.equals("materialCost")) {
						cate.setMaterialCost(text);
					} else if (name.equals("machineryCost")) {
						cate.setMachineCost(text);
					} else if (name.equals("supportCategory")) {
						cate.setSupportCategory(text);
					} else if (name.equals("specialty")) {
						cate.setSpecialtyId(text);
					} else if (name.equals("specialtyName")) {
						cate.setSpecialtyName(text);
					} else if (name.equals("projectId")) {
						cate.setProjectId(text);
					} else if (name.equals("professional")) {
						cate.setProfessional(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("MaintainCate")
						|| pullParser.getName().equals("MaintainProjectCate")) {
					// This check has to stay in step with the start-tag names above.
					list.add(cate);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取服务类别信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<Service> getServiceList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<Service> list = null;
		Service service = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Service>();
				} else if (name.equals("maintainServiceCate")) {
					service = new Service();
				} else {
					text = pullParser.nextText();
					if (name.equals("serviceId")) {
						service.setServiceId(text);
					} else if (name.equals("serviceName")) {
						service.setServiceName(text);
					} else if (name.equals("serviceCode")) {
						service.setServiceCode(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("maintainServiceCate")) {
					list.add(service);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取满意度信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<Satisfaction> getSatisfactionList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<Satisfaction> list = null;
		Satisfaction satisfaction = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Satisfaction>();
				} else if (name.equals("taskSource")) {
					// The names taskSource, detailid and detailName are shared with the
					// emergency-degree, department and sign-type lists. Nothing in the XML tells
					// these kinds apart, so the caller must pick the method that matches the
					// response it requested.
					satisfaction = new Satisfaction();
				} else {
					text = pullParser.nextText();
					if (name.equals("detailid")) {
						satisfaction.setSatisfactionId(text);
					} else if (name.equals("detailName")) {
						satisfaction.setSatisfactionName(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("taskSource")) {
					list.add(satisfaction);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取紧急程度信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<EmergencyDegree> getEmergencyDegreeList(
			InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<EmergencyDegree> list = null;
		EmergencyDegree emergencyDegree = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<EmergencyDegree>();
				} else if (name.equals("taskSource")) {
					emergencyDegree = new EmergencyDegree();
				} else {
					text = pullParser.nextText();
					// This uses the same taskSource container as the satisfaction, department and
					// sign-type lists, with two extra fields, detailCode and detailDesc.
					if (name.equals("detailid")) {
						emergencyDegree.setDetailId(text);
					} else if (name.equals("detailCode")) {
						emergencyDegree.setDetailCode(text);
					} else if (name.equals("detailName")) {
						emergencyDegree.setDetailName(text);
					} else if (name.equals("detailDesc")) {
						emergencyDegree.setDetailDesc(text);
					} else if (name.equals("state")) {
						emergencyDegree.setState(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("taskSource")) {
					list.add(emergencyDegree);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取部门信息
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<Depart> getDepartmentList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<Depart> list = null;
		Depart depart = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<Depart>();
				} else if (name.equals("taskSource")) {
					depart = new Depart();
				} else {
					text = pullParser.nextText();
					if (name.equals("detailid")) {
						// A detailid here becomes the department id; in the sign-type list the
						// same element becomes the sign-type id.
						depart.setDepartId(text);
					} else if (name.equals("detailName")) {
						depart.setDepartName(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("taskSource")) {
					list.add(depart);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取签到状态记录
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	public SignTrace getSignStatus(InputStream inputStream)
			throws IOException, XmlPullParserException, ParseException {
		// A null stream returns null without creating a parser.
		if (inputStream == null) {
			return null;
		}
		SignTrace signTrace = null;
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		// Only one object is built and there is no list. Each xmlBean start tag replaces
		// signTrace, so if there are several, only the last one is returned. No END_TAG handling
		// is needed because nothing is collected.
		for (int eventCode = pullParser.getEventType(); eventCode != XmlPullParser.END_DOCUMENT; eventCode = pullParser
				.next()) {
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				if (name.equals("xmlBean")) {
					signTrace = new SignTrace();
				} else {
					// Every element other than xmlBean is read as text, so xmlBean must be the
					// document root. A field element that comes before it hits the null signTrace.
					String text = pullParser.nextText();
					if (name.equals("statu")) {
						signTrace.setStatu(text);
					} else if (name.equals("signIn")) {
						signTrace.setSignIn(text);
					} else if (name.equals("signTime")) {
						signTrace.setSignTime(text);
					} else if (name.equals("signAddress")) {
						signTrace.setSignAddress(text);
					} else if (name.equals("signProjectId")) {
						signTrace.setProjectId(text);
					} else if (name.equals("signProjectName")) {
						signTrace.setProjectName(text);
					} else if (name.equals("coordinateX")) {
						signTrace.setCoordinateX(text);
					} else if (name.equals("coordinateY")) {
						signTrace.setCoordinateY(text);
					}
				}
				break;
			}
		}
		// This is the only method that closes its stream, and it does so only on normal
		// completion. If parsing throws, the stream stays open.
		inputStream.close();
		return signTrace;
	}

	/**
	 * 获取签到类型
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<SignType> getSignTypeList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		if (inputStream == null) {
			return null;
		}
		// Unlike getUserList, errors from the parser propagate to the caller instead of being
		// printed.
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<SignType> list = null;
		SignType type = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			String text = "";
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<SignType>();
				} else if (name.equals("taskSource")) {
					type = new SignType();
				} else {
					text = pullParser.nextText();
					// The detailid and detailName elements map to the sign type's id and name.
					if (name.equals("detailid")) {
						type.setSignTypeId(text);
					} else if (name.equals("detailName")) {
						type.setSignTypeName(text);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (pullParser.getName().equals("taskSource")) {
					list.add(type);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}

	/**
	 * 获取签到区域
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public List<SignInArea> getSignAreaList(InputStream inputStream)
			throws IOException, XmlPullParserException {
		if (inputStream == null) {
			return null;
		}
		XmlPullParser pullParser = getXmlPullParser(inputStream);
		int eventCode = pullParser.getEventType();
		List<SignInArea> list = null;
		SignInArea signInArea = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if (name.equals("list")) {
					list = new ArrayList<SignInArea>();
				} else if (name.equals("ProjectAttendanceArea")) {
					signInArea = new SignInArea();
				} else if ("areaName".equals(name)) {
					signInArea.setSignAreaName(pullParser.nextText());
				} else if ("areaId".equals(name)) {
					signInArea.setSignAreaId(pullParser.nextText());
				} else if ("projectId".equals(name)) {
					signInArea.setProjectId(pullParser.nextText());
				} else if ("points".equals(name)) {
					// The points text is stored as-is; its format is not checked here.
					signInArea.setSignAreaPoints(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// An area is added only when its closing tag arrives, and only if a list start tag
				// came first; otherwise list is null and this throws.
				if (pullParser.getName().equals("ProjectAttendanceArea")) {
					list.add(signInArea);
				}
				break;
			default:
				break;
			}
			eventCode = pullParser.next();
		}
		return list;
	}
}
