package com.talvifen.util;

import android.os.Bundle;
import com.talvifen.model.EquipAddrRuleInfor;
import com.talvifen.model.Project;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.model.StoreGoodInfor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Reads XML responses from an input stream and turns them into model objects, such as
// rule info, attendance results, projects, buildings, locations and store goods.
public class XMLParseTool {

	/**
	 * 解析巡检点与巡检位置id的规则关系和各个rule的频率 
	 */
	public ArrayList<EquipAddrRuleInfor> getEquipAddrRuleInforFromInputStream(
			InputStream inputStream) {
		// Stays null until the START_DOCUMENT event, so a failure while building the parser
		// returns null. A failure later returns the records gathered so far, because the catches
		// fall through to the return.
		ArrayList<EquipAddrRuleInfor> equipAddrRuleInforList = null;
		EquipAddrRuleInfor equipAddrRuleInfor = null;
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// The stream is decoded as UTF-8 as given here.
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					equipAddrRuleInforList = new ArrayList<EquipAddrRuleInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("checkPointInfo".equals(tagName)) {
						// A new record starts at each checkPointInfo. The variable is not cleared
						// after the record is added, so fields that arrive after a closing tag and
						// before the next opening one are written onto the record already in the
						// list.
						equipAddrRuleInfor = new EquipAddrRuleInfor();
					} else if (equipAddrRuleInfor != null) {
						// Reached only once a checkPointInfo has opened; field tags seen before
						// the first one are dropped.
						if ("checkPointId".equals(tagName))
							equipAddrRuleInfor.setCheckPointId(xmlPullParser
									.nextText());
						else if ("checkPointName".equals(tagName))
							equipAddrRuleInfor.setCheckPointName(xmlPullParser
									.nextText());
						else if ("ruleId".equals(tagName))
							equipAddrRuleInfor.setRuleId(xmlPullParser
									.nextText());
						else if ("ruleName".equals(tagName))
							equipAddrRuleInfor.setRuleName(xmlPullParser
									.nextText());
						else if ("frequency".equals(tagName))
							equipAddrRuleInfor.setFrequency(xmlPullParser
									.nextText());
						else if ("projectId".equals(tagName))
							equipAddrRuleInfor.setProjectId(xmlPullParser
									.nextText());
						else if ("version".equals(tagName)) {
							equipAddrRuleInfor.setVersion(xmlPullParser
									.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("checkPointInfo".equals(xmlPullParser.getName())
							&& equipAddrRuleInfor != null) {
						// Each closing checkPointInfo adds the current record once.
						equipAddrRuleInforList.add(equipAddrRuleInfor);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return equipAddrRuleInforList;
	}
	
	/**
	 * Reads a single punch-card result into a Bundle keyed by the tag names. Parser and I/O errors
	 * go to the caller. A key is present only if its tag appeared, and a repeated tag overwrites
	 * the earlier value.
	 */
	public Bundle getAttendanceResult(InputStream inputStream)
			throws IOException, XmlPullParserException {
		Bundle bundle = new Bundle();
		XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String startTagName = xmlPullParser.getName();
				// userPunchCard is the wrapper and carries no field itself; tags not listed here
				// are skipped.
				if (startTagName.equals("userPunchCard")) {
				} else if ("flag".equals(startTagName)) {
					bundle.putString("flag", xmlPullParser.nextText());
				} else if ("checkTime".equals(startTagName)) {
					bundle.putString("checkTime", xmlPullParser.nextText());
				} else if ("buildLocation".equals(startTagName)) {
					bundle.putString("buildLocation", xmlPullParser.nextText());
				} else if ("projectId".equals(startTagName)) {
					bundle.putString("projectId", xmlPullParser.nextText());
				} else if ("projectName".equals(startTagName)) {
					bundle.putString("projectName", xmlPullParser.nextText());
				} else if ("signInId".equals(startTagName)) {
					bundle.putString("signInId", xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return bundle;
	}
	
	/**
	 * Builds one Project per authProjects element. On a parser or I/O error this returns null
	 * instead of a partial list; any other exception reaches the caller.
	 */
	public ArrayList<Project> getAuthorizedProjects(InputStream inputStream)
			throws Exception {
		ArrayList<Project> projectLists = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int eventType = xmlPullParser.getEventType();
			// Filled while parsing; only handed out once the whole document was read
			ArrayList<Project> parsedProjects = null;
			Project projectInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					parsedProjects = new ArrayList<Project>();
					break;
				case XmlPullParser.START_TAG:
					String startTagName = xmlPullParser.getName();
					if ("authProjects".equals(startTagName)) {
						projectInfo = new Project();
					} else if ("list".equals(startTagName)
							|| "result".endsWith(startTagName)
							|| "resultDesc".equals(startTagName)) {
						// The description text is read and dropped so that it is never taken as a
						// project field.
						if ("resultDesc".equals(startTagName)) {
							xmlPullParser.nextText();
						}
					} else {
						// Every other tag is read as a text-only element; nextText throws if that
						// element has child elements.
						String value = xmlPullParser.nextText();
						if ("projectid".equals(startTagName)) {
							// Field tags are expected inside an authProjects element. Outside one
							// projectInfo is null and the call throws, which the catches below do
							// not handle.
							projectInfo.setProjectId(value);
						} else if ("version".equals(startTagName)) {
							projectInfo.setVersion(value);
						} else if ("operateBehavior".equals(startTagName)) {
							projectInfo.setOperateBehavior(value);
						} else if ("areaId".equals(startTagName)) {
							projectInfo.setAreaId(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("authProjects".equals(xmlPullParser.getName())) {
						// Clearing after the add keeps the next record's fields off the one
						// already stored.
						parsedProjects.add(projectInfo);
						projectInfo = null;
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// Reached only when the whole document was read without error.
			projectLists = parsedProjects;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\n" + "getAuthorizedProjects:"
					+ "\t" + e.getMessage() + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\n" + "getAuthorizedProjects:"
					+ "\t" + e.getMessage() + "\n");
		}
		return projectLists;
	}

	/**
	 * Builds one QPIBuilding per buildinglist element. A resultDesc element aborts the parse with
	 * its text as the message. Parser and I/O errors return null.
	 */
	public ArrayList<QPIBuilding> getAuthorizedBuildings(InputStream inputStream)
			throws Exception {
		ArrayList<QPIBuilding> buildingLists = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int eventType = xmlPullParser.getEventType();
			// Filled while parsing; only handed out once the whole document was read
			ArrayList<QPIBuilding> parsedBuildings = null;
			QPIBuilding buildingInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					parsedBuildings = new ArrayList<QPIBuilding>();
					break;
				case XmlPullParser.START_TAG:
					String startTagName = xmlPullParser.getName();
					if ("buildinglist".equals(startTagName)) {
						buildingInfo = new QPIBuilding();
					} else if ("list".equals(startTagName)
							|| "result".endsWith(startTagName)
							|| "resultDesc".equals(startTagName)) {
						if ("resultDesc".equals(startTagName)) {
							String desc = xmlPullParser.nextText();
							PublicFunctions
									.writeLogFile2Sdcard("\n"
											+ "getAuthorizedProjects:" + "\t"
											+ desc + "\n");
							// This Exception is not caught by the two catches below, so it reaches
							// the caller and every record parsed so far is dropped.
							throw new Exception(desc);
						}
					} else {
						String value = xmlPullParser.nextText();
						if ("areaid".equals(startTagName)) {
							buildingInfo.setAreaId(value);
						} else if ("areaName".equals(startTagName)) {
							buildingInfo.setAreaName(value);
						} else if ("projectid".equals(startTagName)) {
							buildingInfo.setProjectId(value);
						} else if ("projectName".equals(startTagName)) {
							buildingInfo.setProjectName(value);
						} else if ("compoundid".equals(startTagName)) {
							buildingInfo.setCompoundId(value);
						} else if ("compoundName".equals(startTagName)) {
							buildingInfo.setCompoundName(value);
						} else if ("streetid".equals(startTagName)) {
							buildingInfo.setStreetId(value);
						} else if ("streetName".equals(startTagName)) {
							buildingInfo.setStreetName(value);
						} else if ("blockid".equals(startTagName)) {
							buildingInfo.setBlockId(value);
						} else if ("blockName".equals(startTagName)) {
							buildingInfo.setBlockName(value);
						} else if ("unitid".equals(startTagName)) {
							buildingInfo.setUnitId(value);
						} else if ("unitName".equals(startTagName)) {
							buildingInfo.setUnitName(value);
						} else if ("floorid".equals(startTagName)) {
							buildingInfo.setFloorId(value);
						} else if ("floorName".equals(startTagName)) {
							buildingInfo.setFloorName(value);
						} else if ("roomid".equals(startTagName)) {
							buildingInfo.setRoomId(value);
						} else if ("roomName".equals(startTagName)) {
							buildingInfo.setRoomName(value);
						} else if ("version".equals(startTagName)) {
							// The version tag fills the building's max version.
							buildingInfo.setMaxVersion(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("buildinglist".equals(xmlPullParser.getName())) {
						parsedBuildings.add(buildingInfo);
						buildingInfo = null;
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			buildingLists = parsedBuildings;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\n" + "getAuthorizedProjects:"
					+ "\t" + e.getMessage() + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\n" + "getAuthorizedProjects:"
					+ "\t" + e.getMessage() + "\n");
		}
		return buildingLists;
	}

	/**
	 * Builds one QPILocation per checkPoints element, with the same resultDesc and error rules as
	 * the building parser.
	 */
	public ArrayList<QPILocation> getAuthorizedLocation(InputStream inputStream)
			throws Exception {
		ArrayList<QPILocation> locationLists = null;
		try {
			XmlPullParser xmlPullParser = getXmlPullParser(inputStream);
			int eventType = xmlPullParser.getEventType();
			// Filled while parsing; only handed out once the whole document was read
			ArrayList<QPILocation> parsedLocations = null;
			QPILocation locationInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					parsedLocations = new ArrayList<QPILocation>();
					break;
				case XmlPullParser.START_TAG:
					String startTagName = xmlPullParser.getName();
					if ("checkPoints".equals(startTagName)) {
						locationInfo = new QPILocation();
					} else if ("list".equals(startTagName)
							|| "result".endsWith(startTagName)
							|| "resultDesc".equals(startTagName)) {
						if ("resultDesc".equals(startTagName)) {
							String desc = xmlPullParser.nextText();
							PublicFunctions
									.writeLogFile2Sdcard("\n"
											+ "getAuthorizedProjects:" + "\t"
											+ desc + "\n");
							throw new Exception(desc);
						}
					} else {
						String value = xmlPullParser.nextText();
						if ("locationId".equals(startTagName)) {
							locationInfo.setLocationId(value);
						} else if ("locationName".equals(startTagName)) {
							locationInfo.setLocationName(value);
						} else if ("buildingId".equals(startTagName)) {
							locationInfo.setBuildingId(value);
						} else if ("projectId".equals(startTagName)) {
							locationInfo.setProjectId(value);
						} else if ("relateType".equals(startTagName)) {
							// parseInt throws NumberFormatException on empty or non-numeric text,
							// and that propagates past the catches below.
							locationInfo.setRelativeType(Integer
									.parseInt(value));
						} else if ("locationDetail".equals(startTagName)) {
							locationInfo.setLocationDetail(value);
						} else if ("maxVersion".equals(startTagName)) {
							locationInfo.setVersion(value);
						} else if ("operateBehavior".equals(startTagName)) {
							locationInfo.setOperateBehavior(value);
						} else if ("size".equals(startTagName)) {
							// Same parse rule as relateType: the text must be a whole number.
							locationInfo.setSize(Integer.parseInt(value));
						} else if ("partrolAddressId".equals(startTagName)) {
							locationInfo.setPartrolAddressId(value);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("checkPoints".equals(xmlPullParser.getName())) {
						// Adding null is possible if a closing checkPoints arrives without an
						// opening one.
						parsedLocations.add(locationInfo);
						locationInfo = null;
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			locationLists = parsedLocations;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\n" + "getAuthorizedProjects:"
					+ "\t" + e.getMessage() + "\n");
		} catch (IOException e) {
			e.printStackTrace();
			PublicFunctions.writeLogFile2Sdcard("\n" + "getAuthorizedProjects:"
					+ "\t" + e.getMessage() + "\n");
		}
		return locationLists;
	}

	/**
	 * 解析库存系统：物品分类
	 */
	public ArrayList<StoreGoodInfor> getInventoryCateFromInputStream(
			InputStream inputStream) {

		// Same shape as the check-point parser: one record per tbiGoodsCategory element, and a
		// partial list is returned on failure.
		ArrayList<StoreGoodInfor> storeGoodInforList = null;
		StoreGoodInfor storeGoodInfor = null;
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					storeGoodInforList = new ArrayList<StoreGoodInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("tbiGoodsCategory".equals(tagName)) {
						storeGoodInfor = new StoreGoodInfor();
					} else if (storeGoodInfor != null) {
						// Field tags before the first tbiGoodsCategory are ignored; parenteId is
						// matched as spelled.
						if ("categoryName".equals(tagName))
							storeGoodInfor.setCategoryName(xmlPullParser
									.nextText());
						else if ("categoryId".equals(tagName))
							storeGoodInfor.setCategoryId(xmlPullParser
									.nextText());
						else if ("parenteId".equals(tagName))
							storeGoodInfor.setParentId(xmlPullParser.nextText());
						else if ("version".equals(tagName))
							storeGoodInfor.setVersion(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The record is not cleared after the add, so the same rule about stray fields
					// after a closing tag applies.
					if ("tbiGoodsCategory".equals(xmlPullParser.getName())
							&& storeGoodInfor != null) {
						storeGoodInforList.add(storeGoodInfor);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storeGoodInforList;
	}

	/**
	 * 解析库存系统：物品档案
	 */
	public ArrayList<StoreGoodInfor> getInventGoodFromInputStream(
			InputStream inputStream) {
		// One record per tbiStockGoods element. maxVersion fills the version and salePrice fills
		// the price.
		ArrayList<StoreGoodInfor> storeGoodInforList = null;
		StoreGoodInfor storeGoodInfor = null;
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					storeGoodInforList = new ArrayList<StoreGoodInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("tbiStockGoods".equals(tagName)) {
						storeGoodInfor = new StoreGoodInfor();
					} else if (storeGoodInfor != null) {
						// Fields are read only once a tbiStockGoods has opened.
						if ("goodId".equals(tagName))
							storeGoodInfor.setGoodId(xmlPullParser.nextText());
						else if ("goodNo".equals(tagName))
							storeGoodInfor.setGoodNo(xmlPullParser.nextText());
						else if ("goodName".equals(tagName))
							storeGoodInfor
									.setGoodName(xmlPullParser.nextText());
						else if ("categoryId".equals(tagName))
							storeGoodInfor.setCategoryId(xmlPullParser
									.nextText());
						else if ("categoryName".equals(tagName))
							storeGoodInfor.setCategoryName(xmlPullParser
									.nextText());
						else if ("place".equals(tagName))
							storeGoodInfor.setPlace(xmlPullParser.nextText());
						else if ("standard".equals(tagName))
							storeGoodInfor
									.setStandard(xmlPullParser.nextText());
						else if ("unit".equals(tagName))
							storeGoodInfor.setUnit(xmlPullParser.nextText());
						else if ("comments".equals(tagName))
							storeGoodInfor
									.setComments(xmlPullParser.nextText());
						else if ("behavior".equals(tagName))
							storeGoodInfor.setBehavior(xmlPullParser.nextText());
						else if ("maxVersion".equals(tagName))
							storeGoodInfor.setVersion(xmlPullParser.nextText());
						else if ("size".equals(tagName))
							storeGoodInfor.setSize(xmlPullParser.nextText());
						else if ("salePrice".equals(tagName))
							storeGoodInfor.setPrice(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tbiStockGoods".equals(xmlPullParser.getName())
							&& storeGoodInfor != null) {
						// The same object stays current until the next tbiStockGoods opens.
						storeGoodInforList.add(storeGoodInfor);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storeGoodInforList;
	}

	/**
	 * 解析库存系统：项目物品
	 */
	public ArrayList<StoreGoodInfor> getProjectGoodFromInputStream(
			InputStream inputStream) {
		// One record per tbiProjectGoods element. houseId and houseName fill the store id and
		// store name.
		ArrayList<StoreGoodInfor> storeGoodInforList = null;
		StoreGoodInfor storeGoodInfor = null;
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					storeGoodInforList = new ArrayList<StoreGoodInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("tbiProjectGoods".equals(tagName)) {
						storeGoodInfor = new StoreGoodInfor();
					} else if (storeGoodInfor != null) {
						// Fields are read only once a tbiProjectGoods has opened.
						if ("projectId".equals(tagName))
							storeGoodInfor.setProjectId(xmlPullParser
									.nextText());
						else if ("projectName".equals(tagName))
							storeGoodInfor.setProjectName(xmlPullParser
									.nextText());
						else if ("goodId".equals(tagName))
							storeGoodInfor.setGoodId(xmlPullParser.nextText());
						else if ("number".equals(tagName))
							storeGoodInfor.setGoodNumber(xmlPullParser
									.nextText());
						else if ("price".equals(tagName))
							storeGoodInfor.setPrice(xmlPullParser.nextText());
						else if ("behavior".equals(tagName))
							storeGoodInfor.setBehavior(xmlPullParser.nextText());
						else if ("maxVersion".equals(tagName))
							storeGoodInfor.setVersion(xmlPullParser.nextText());
						else if ("size".equals(tagName))
							storeGoodInfor.setSize(xmlPullParser.nextText());
						else if ("srgId".equals(tagName))
							storeGoodInfor.setSrgId(xmlPullParser.nextText());
						else if ("houseId".equals(tagName))
							storeGoodInfor.setStoreId(xmlPullParser.nextText());
						else if ("houseName".equals(tagName))
							storeGoodInfor.setStoreName(xmlPullParser
									.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tbiProjectGoods".equals(xmlPullParser.getName())
							&& storeGoodInfor != null) {
						// The record stays current after this add, as in the other store-goods
						// parsers.
						storeGoodInforList.add(storeGoodInfor);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storeGoodInforList;
	}

	/**
	 * 解析库存系统：物品订单
	 */
	public ArrayList<StoreGoodInfor> getGoodOrderFromInputStream(
			InputStream inputStream) {

		// One record per orderDetail element. orderState fills the odd status and goodsInfo fills
		// the goods info as raw text.
		ArrayList<StoreGoodInfor> storeGoodInforList = null;
		StoreGoodInfor storeGoodInfor = null;

		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					storeGoodInforList = new ArrayList<StoreGoodInfor>();
					break;
				case XmlPullParser.START_TAG:
					String tagName = xmlPullParser.getName();
					if ("orderDetail".equals(tagName)) {
						storeGoodInfor = new StoreGoodInfor();
					} else if (storeGoodInfor != null) {
						// Fields are read only once an orderDetail has opened.
						if ("taskId".equals(tagName))
							storeGoodInfor.setTaskId(xmlPullParser.nextText());
						else if ("orderId".equals(tagName))
							storeGoodInfor.setOrderId(xmlPullParser.nextText());
						else if ("oddNumber".equals(tagName))
							storeGoodInfor.setOddNumber(xmlPullParser
									.nextText());
						else if ("submitTime".equals(tagName))
							storeGoodInfor.setSubmitTime(xmlPullParser
									.nextText());
						else if ("projectId".equals(tagName))
							storeGoodInfor.setProjectId(xmlPullParser
									.nextText());
						else if ("comments".equals(tagName))
							storeGoodInfor
									.setComments(xmlPullParser.nextText());
						else if ("otherGoods".equals(tagName))
							storeGoodInfor.setOtherGoods(xmlPullParser
									.nextText());
						else if ("goodsInfo".equals(tagName))
							storeGoodInfor.setGoodsInfor(xmlPullParser
									.nextText());
						else if ("orderState".equals(tagName))
							storeGoodInfor
									.setOddStatus(xmlPullParser.nextText());
						else if ("userId".equals(tagName))
							storeGoodInfor.setUserId(xmlPullParser.nextText());
						else if ("houseId".equals(tagName))
							storeGoodInfor.setStoreId(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("orderDetail".equals(xmlPullParser.getName())
							&& storeGoodInfor != null) {
						// The record stays current after this add, so later stray fields change
						// the stored order.
						storeGoodInforList.add(storeGoodInfor);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Unlike the other store-goods parsers, there is no general catch here, so runtime
			// errors reach the caller instead of a partial list.
			e.printStackTrace();
		}
		return storeGoodInforList;
	}
}
