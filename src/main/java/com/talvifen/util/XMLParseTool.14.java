package com.talvifen.util;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.bean.TaskOperationRecord;
import com.talvifen.exception.ServerException;
import com.talvifen.inspection.model.BIEmergencyDegree;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BIProblemType;
import com.talvifen.model.Dictionary;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns server XML replies into beans or strings using XmlPullParser. Each method walks the events
 * in order. Wrapper tags are skipped, a record tag starts a new bean, and leaf tags fill the
 * current bean. The bean is added to the list at the record's closing tag.
 */
public class XMLParseTool {
	/**
	 * Returns null both for a null stream and for a parse or read failure. A document that parses
	 * but has no taskSource elements gives an empty list.
	 */
	public ArrayList<Dictionary> getDictionaryList(InputStream inputStream) {
		if (null == inputStream) {
			return null;
		}
		try {
			XmlPullParser parser = getXmlPullParser(inputStream);
			int eventType = parser.getEventType();
			ArrayList<Dictionary> list = null;
			Dictionary obj = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at the document start, so any readable document yields a
					// non-null list.
					list = new ArrayList<Dictionary>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("taskSource".equals(name)) {
						obj = new Dictionary();
					} else if ("detailid".equals(name)) {
						obj.setId(parser.nextText());
					} else if ("detailName".equals(name)) {
						obj.setName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// nextText leaves the parser on the leaf's own end tag, so only closing tags
					// not read through nextText reach this case.
					if ("taskSource".equals(parser.getName())) {
						if (null != obj) {
							list.add(obj);
						}
					}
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
	 * Returns "-1" when no taskId element occurs. Parse and read errors propagate to the caller.
	 */
	public String getProblemSubmitResult(InputStream is) throws XmlPullParserException, IOException{
		String id = "-1";
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("taskId".equals(name)) {
						id = parser.nextText();
						// the first taskId is the result
						return id;
					}
					break;
				case XmlPullParser.END_TAG:
					
					break;
				}
				eventType = parser.next();
			}
		return id;
	}
	/**
	 * Returns the collected fields as one JSON string, or "-1" if any exception occurs. Fields are
	 * put into the JSON only after the whole document has parsed. A repeated tag replaces the
	 * earlier value, because JSONObject.put overwrites.
	 */
	public String getProblemDetailSubmitResult(InputStream is) throws XmlPullParserException, IOException {
		String id = "-1";
		try {
			JSONObject data = new JSONObject();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("recordId".equals(name)) {
						data.put("recordId", parser.nextText());
					} else if ("msg".equals(name)) {
						data.put("msg", parser.nextText());
					} else if ("userId".equals(name)) {
						data.put("userId", parser.nextText());
					} else if ("userName".equals(name)) {
						data.put("userName", parser.nextText());
					} else if ("userAccount".equals(name)) {
						data.put("userAccount", parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					
					break;
				}
				eventType = parser.next();
			}
			// This assignment is only reached after END_DOCUMENT, so a partly parsed reply still
			// returns "-1".
			id = data.toString();
		} catch (Exception e) {
		}
		return id;
	}
	/**
	 * Returns null for a null stream, otherwise a list, possibly empty. Throws ServerException
	 * with the server's text when a resultDesc element appears.
	 */
	public ArrayList<BIProblemDetail> getProblemDetailList(InputStream is)
			throws ServerException, XmlPullParserException, IOException {
		ArrayList<BIProblemDetail> list = null;
		if (is != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			BIProblemDetail obj = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<BIProblemDetail>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("record".equals(name)) {
						obj = new BIProblemDetail();
					}
					else if ("result".equals(name)||"list".equals(name)) {
					} else if ("resultDesc".equals(name)) {
						// A resultDesc element aborts the whole parse. Records already collected
						// are discarded.
						throw new ServerException("error happened:"
								+ parser.nextText());
					}

					else {
						// Every other element is read as text-only, including unknown names, whose
						// text is then ignored.
						String text = parser.nextText();

						if ("recordId".equals(name)) {
							obj.setProblemDetailId(text);
						} else if ("recordUserid".equals(name)) {
							obj.setProblemDetailUserId(text);
						} else if ("recordUserName".equals(name)) {
							obj.setProblemDetailUserName(text);
						}else if ("submitDate".equals(name)) {
							obj.setSubmitTime(text);
						}  else if ("recordState".equals(name)) {
							obj.setStatus(text);
						}  else if ("recordDesc".equals(name)) {
							obj.setRecord(text);
						} else if ("quesTaskId".equals(name)) {
							obj.setProblemId(text);
						} else if ("fileflag".equals(name)) {
							obj.setAttachmentFlag(text);
						}else if ("recordType".equals(name)) {
							obj.setRecordType(text);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("record".equals(parser.getName())) {
						// The same bean may be added again if a second closing record tag arrives
						// without a new opening one.
						list.add(obj);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		return list;
	}
	
	/**
	 * Same contract as getProblemDetailList, with file as the record element.
	 */
	public ArrayList<QPIAttachmentBean> getBIAttachmentList(InputStream is)
			throws XmlPullParserException, ServerException, IOException {
		ArrayList<QPIAttachmentBean> list = null;
		if (is != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			QPIAttachmentBean obj = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<QPIAttachmentBean>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("file".equals(name)) {
						obj = new QPIAttachmentBean();
					}
					else if ("result".equals(name)||"list".equals(name)) {
					} else if ("resultDesc".equals(name)) {
						throw new ServerException("error happened:"
								+ parser.nextText());
					}

					else {
						String text = parser.nextText();

						if ("rectId".equals(name)) {
							obj.setServerTaskDetailId(text);
						} else if ("fileId".equals(name)) {
							obj.setFileId(text);
						} else if ("fileType".equals(name)) {
							obj.setType(text);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("file".equals(parser.getName())) {
						list.add(obj);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		return list;
	}

	
	/**
	 * Same contract as getProblemDetailList, with quesLib as the record element.
	 */
	public ArrayList<BIProblemType> getProblemTypeFromServer(InputStream is)
			throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIProblemType> list = null;
		if (is != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			BIProblemType obj = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<BIProblemType>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("quesLib".equals(name)) {
						obj = new BIProblemType();
					}
					else if ("result".equals(name)||"list".equals(name)) {
					} else if ("resultDesc".equals(name)) {
						throw new ServerException("error happened:"
								+ parser.nextText());
					}

					else {
						String text = parser.nextText();

						if ("quesId".equals(name)) {
							obj.setProblemLibraryId(text);
						} else if ("decorationStandard"
								.equals(name)) {
							obj.setDecorationStandard(text);
						} else if ("repairDay".equals(name)) {
							obj.setRepairDayLimit(text);
						} else if ("roomPartId".equals(name)) {
							obj.setRoomPartId(text);
						} else if ("roomPartName"
								.equals(name)) {
							obj.setRoomPartName(text);
						} else if ("quesType".equals(name)) {
							obj.setLevel1Name(text);
						} else if ("secondCate".equals(name)) {
							obj.setLevel2Name(text);
						} else if ("thirdCate".equals(name)) {
							obj.setLevel3Name(text);
						} else if ("fourCate".equals(name)) {
							obj.setLevel4Name(text);
						} else if ("fiveCate".equals(name)) {
							obj.setLevel5Name(text);
						} else if ("problemDesc".equals(name)) {
							obj.setDescription(text);
						} else if ("quesState".equals(name)) {
							obj.setProblemTypeDeleteFlag(text);
						} else if ("isRoughcast".equals(name)) {
							// Integer.valueOf throws NumberFormatException on non-numeric or empty
							// text. That ends the parse with an unchecked exception, unlike size
							// below, which falls back to 0.
							obj.setIsBlank(Integer.valueOf(text));
						} else if ("isHardbound".equals(name)) {
							obj.setIsHardcover(Integer.valueOf(text));
						} else if ("classLevel".equals(name)) {
							obj.setClassLevel(text);
						} else if ("endClass".equals(name)) {
							obj.setIsEnd(text);
						} else if ("parentId".equals(name)) {
							obj.setParentId(text);
						} else if ("RCFWToInCLSX".equals(name)) {
							obj.setDailyServiceInternalTime(text);
						} else if ("ifYFFL".equals(name)) {
							obj.setQuestionType(text);
						} else if ("problemFullDesc".equals(name)) {
							obj.setFullDesc(text);
						} else if ("serviceDesc".equals(name)) {
							obj.setServiceDesc(text);
						} 
						else if ("fixDate".equals(name)) {
							obj.setManHour(text);
						} else if ("price".equals(name)) {
							obj.setLabourMoney(text);
						} else if ("materialPrice".equals(name)) {
							obj.setMaterialMoney(text);
						} else if ("version".equals(name)) {
							obj.setCurrentVersion(text);
						}else if ("minVersion".equals(name)) {
							obj.setMinVersion(text);
						}else if ("maxVersion".equals(name)) {
							obj.setMaxVersion(text);
						}else if ("size".equals(name)) {
							// For example, "12" stores 12, while "" or "abc" stores 0.
							int size = 0;
							try {
								 size = Integer.parseInt(text);
							} catch (Exception e) {
								// an unparsable size is stored as 0
							}
							obj.setSize(size);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("quesLib".equals(parser.getName())) {
						list.add(obj);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		return list;
	}


	/**
	 * Only list is treated as a wrapper, and there is no resultDesc handling. An error element is
	 * read as an unknown leaf and ignored.
	 */
	public ArrayList<BIEmergencyDegree> getEmergencyDegreeFromServer(InputStream is)
			throws XmlPullParserException, ServerException, IOException {
		ArrayList<BIEmergencyDegree> list = null;
		if (is != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			BIEmergencyDegree obj = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<BIEmergencyDegree>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("list".equals(name)) {
					}
					else if ("emergencyDegreeList".equals(name)) {
						obj = new BIEmergencyDegree();
					}

					else {
						String text = parser.nextText();

						if ("emergencyDegreeId".equals(name)) {
							obj.setEmergencyDegreeId(text);
						} else if ("emergencyDegreeName".equals(name)) {
							obj.setEmergencyDegreeName(text);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("emergencyDegreeList".equals(parser.getName())) {
						list.add(obj);
					}
					break;
				}
				eventType = parser.next();
			}
		}
		return list;
	}
	/**
	 * Returns null for a null stream or when no totalCount element occurs. If several occur, the
	 * last one wins.
	 */
	public String getMaintainNumbers(InputStream is)
			throws XmlPullParserException, IOException {
		String maintainCounts = null;
		if (is == null) {
			return null;
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				String name = parser.getName();
				if ("totalCount".equals(name)) {
					maintainCounts = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}

		return maintainCounts;
	}
	/**
	 * Returns "" for a null stream or when no currTime element occurs. A later currTime overwrites
	 * an earlier one.
	 */
	public String getNetTime(InputStream is)
			throws XmlPullParserException, ServerException, IOException {
		String time = "";
		if (is != null) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("list".equals(name)) {
					}else if ("currTime".equals(name)) {
						time = parser.nextText();
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		}
		return time;
	}

	/**
	 * The list exists only after a linked-list tag, so a reply without one returns null. Each
	 * record element is named by a fully qualified class name, matched literally.
	 */
	public List<TaskOperationRecord> getTaskOperationRecord(InputStream is)
			throws IOException, XmlPullParserException {
		List<TaskOperationRecord> list = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		TaskOperationRecord obj = null;
		String name;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();
				// A second linked-list tag replaces the list and drops the records gathered so
				// far.
				if (name.equals("linked-list")) {
					list = new ArrayList<>();
				} else if (name.equals("list")) {

				} else if (name.equals("com.ebei.qpi.backend.servicebean.XmlBean")) {
					obj = new TaskOperationRecord();
				} else {
					// All tags except the three structural names are read as text-only leaves.
					String text = parser.nextText();

					if (name.equals("logId")) {
						obj.setLogId(text);
					} else if (name.equals("type")) {
						obj.setType(text);
					} else if (name.equals("typeName")) {
						obj.setTypeName(text);
					} else if (name.equals("taskId")) {
						obj.setTaskId(text);
					} else if (name.equals("createDate")) {
						obj.setCreateDate(text);
					} else if (name.equals("creator")) {
						obj.setCreator(text);
					} else if (name.equals("creatorName")) {
						obj.setCreatorName(text);
					} else if (name.equals("sourceUser")) {
						obj.setSourceUser(text);
					} else if (name.equals("sourceUserName")) {
						obj.setSourceUserName(text);
					} else if (name.equals("targetUser")) {
						obj.setTargetUser(text);
					} else if (name.equals("targetUserName")) {
						obj.setTargetUserName(text);
					} else if (name.equals("remark")) {
						obj.setRemark(text);
					} else if (name.equals("creatorPhone")) {
						obj.setCreatorPhone(text);
					} else if (name.equals("sourceUserPhone")) {
						obj.setSourceUserPhone(text);
					} else if (name.equals("targetUserPhone")) {
						obj.setTargetUserPhone(text);
					}
				}

				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("com.ebei.qpi.backend.servicebean.XmlBean")) {
					list.add(obj);
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}
}
