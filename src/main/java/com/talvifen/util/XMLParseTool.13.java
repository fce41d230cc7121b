package com.talvifen.util;
import com.talvifen.maintain.ui.StateTypeNew;
import com.talvifen.model.Condition;
import com.talvifen.model.DeviceInfo;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.MyTeamCateBean;
import com.talvifen.model.PartrolAddress;
import com.talvifen.model.PostDetail;
import com.talvifen.model.ProjectStatisticsBean;
import com.talvifen.model.QPIDeviceSystem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pull-parser readers that turn server XML responses into model objects. Each method walks the
 * events once. Where a method reads fields with nextText, those field elements must hold text
 * only.
 */
public class XMLParseTool {

	/**
	 * Returns null for a null stream and an empty list when the document has no result elements.
	 * The sysId, sysName, sysCode and version fields must sit inside a result element, because
	 * system is null outside one.
	 */
	public ArrayList<QPIDeviceSystem> getDeviceSystemsFromInputStream(InputStream in) throws XmlPullParserException, IOException{
		ArrayList<QPIDeviceSystem> systems = new ArrayList<>();
		if (in == null) {
			return null;
		}
		QPIDeviceSystem system = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("result".equals(name)) {
					system = new QPIDeviceSystem();
				}else if ("sysId".equals(name)) {
					system.setSystemId(parser.nextText());
				}else if ("sysName".equals(name)) {
					system.setSystemName(parser.nextText());
				}else if ("sysCode".equals(name)) {
					system.setSystemCode(parser.nextText());
				}else if ("version".equals(name)) {
					system.setVersion(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// A system is added only when its result element closes. It is then reset, so
				// fields after that point need a new result element.
				if ("result".equals(parser.getName()) && system != null) {
					systems.add(system);
					system = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// The stream is closed only when the whole document parsed. An exception thrown above
		// leaves it open.
		in.close();
		return systems;
	}

	/**
	 * 显示各项比率
	 */
	public ProjectStatisticsBean getProjectStatistics(InputStream in) throws IOException, XmlPullParserException{
		if (in == null) {
			return null;
		}
		ProjectStatisticsBean projectStatisticsBean = null;
		XmlPullParser parser = getXmlPullParser(in);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("xmlBean".equals(name)) {
					projectStatisticsBean = new ProjectStatisticsBean();
				}else if ("statu".equals(name)) {
					projectStatisticsBean.setStatus(parser.nextText());
				}else if ("taskCompletionRate".equals(name)) {
					projectStatisticsBean.setTaskCompletionRate(parser.nextText());
				}else if ("problemFindingRate".equals(name)) {
					projectStatisticsBean.setProblemFindingRate(parser.nextText());
				}else if ("sweepCoverageRate".equals(name)) {
					projectStatisticsBean.setSweepCoveraeRate(parser.nextText());
				}else if ("rectCompletionRate".equals(name)) {
					projectStatisticsBean.setRectCompletionRate(parser.nextText());
				}
				break;
			}
			eventType = parser.next();
		}
		return projectStatisticsBean;
	}

	/**查询条件
	 */
	public List<Condition> getUserConditionList(InputStream in) throws IOException, XmlPullParserException{
		List<Condition> conditions = null;
		Condition condition = null;
		int levelSort = 0;
		XmlPullParser parser = getXmlPullParser(in);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				// Conditions are only collected after a list element has been seen.
				if (name.equals("list")) {
					conditions = new ArrayList<Condition>();
				}else if (name.equals("warningLevels")) {
					condition = new Condition();
					// Counts warningLevels elements in document order, so the first level gets
					// group "1", the second "2", and so on.
					levelSort++;
				}else {
					String value = parser.nextText();
					if (name.equals("dayFrom")) {
						condition.setCondition(value);
					}else if (name.equals("levelNum")) {
						condition.setConditionSort(value);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("warningLevels")) {
					condition.setConditionGroup(""+levelSort);
					condition.setConditionType("maintainDeveloperLeave");
					conditions.add(condition);
				}
				break;
			}
			eventType = parser.next();
		}
		return conditions;
	}

	public List<PostDetail> getPostDetailFromInputStream(InputStream in){
		List<PostDetail> postDetails = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser;
			parser = pullParserFactory.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			PostDetail detail = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists from START_DOCUMENT onward. A document with no result
					// elements therefore yields an empty list, while a parse error returns
					// whatever had been collected.
					postDetails = new ArrayList<PostDetail>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("result".equals(name)) {
						detail = new PostDetail();
					}
					// Fields before the first result element are ignored. Detail is not reset
					// after it is added, so fields following a closed result still write into that
					// already-added object.
					if (detail != null) {
						if ("pdId".equals(name)) {
							detail.setPdId(parser.nextText());
						}else if ("pdDescription".equals(name)) {
							detail.setPdDesc(parser.nextText());
						}else if ("siteId".equals(name)) {
							detail.setProjectId(parser.nextText());
						}else if ("maxVersion".equals(name)) {
							detail.setVersion(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equals(parser.getName()) && detail != null) {
						postDetails.add(detail);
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
		}
		return postDetails;
	}

	/**
	 * Reads a single device. A later xmlBean replaces the earlier one, and parse errors are
	 * printed and yield whatever was built so far.
	 */
	public EquipmentInfor getDeviceInfoByNumber(InputStream in){
		if (in == null) {
			return null;
		}
		EquipmentInfor equipmentInfor = null;
		try {
			XmlPullParser parser = getXmlPullParser(in);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = "";
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if ("xmlBean".equals(name)) {
						equipmentInfor = new EquipmentInfor();
					}else if ("deviceId".equals(name)) {
						equipmentInfor.setDeviceId(parser.nextText());
					}else if ("deviceName".equals(name)) {
						equipmentInfor.setDeviceName(parser.nextText());
					}else if ("deviceCode".equals(name)) {
						equipmentInfor.setDeviceCode(parser.nextText());
					}else if ("mainName".equals(name)) {
					}else if ("address".equals(name)) {
						equipmentInfor.setBuildingLocations(parser.nextText());
					}else if ("projectId".equals(name)) {
						equipmentInfor.setProjectId(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return equipmentInfor;
	}

	public  ArrayList<DeviceInfo> getDeviceInfo(InputStream in) throws XmlPullParserException, IOException{
		ArrayList<DeviceInfo> deviceInfos = null;
		if (in == null) {
			return null;
		}
		DeviceInfo deviceInfo = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				deviceInfos = new ArrayList<DeviceInfo>();
				break;
			case XmlPullParser.START_TAG:
				if ("xmlBean".equals(parser.getName())) {
					deviceInfo = new DeviceInfo();
				}
				// Fields outside any xmlBean are skipped until the first xmlBean opens.
				if (deviceInfo!=null) {
					if ("statu".equals(parser.getName())) {
						deviceInfo.setStatu(parser.nextText());
					}else if ("deviceId".equals(parser.getName())) {
						deviceInfo.setDeviceId(parser.nextText());
					}else if ("deviceName".equals(parser.getName())) {
						deviceInfo.setDeviceName(parser.nextText());
					}else if ("deviceCode".equals(parser.getName())) {
						deviceInfo.setDeviceCode(parser.nextText());
					}else if ("mainName".equals(parser.getName())) {
						deviceInfo.setMainName(parser.nextText());
					}else if ("address".equals(parser.getName())) {
						deviceInfo.setAddress(parser.nextText());
					}else if ("projectId".equals(parser.getName())) {
						deviceInfo.setProjectId(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("xmlBean".equals(parser.getName()) && deviceInfo!=null) {
					deviceInfos.add(deviceInfo);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		in.close();
		return deviceInfos;
	}

	public ArrayList<PartrolAddress> getPartrolAddress(InputStream in) throws XmlPullParserException, IOException{
		ArrayList<PartrolAddress> addresses = null;
		if (in == null) {
			return null;
		}
		PartrolAddress address = null;
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = pullParserFactory.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				addresses = new ArrayList<PartrolAddress>();
				break;
			case XmlPullParser.START_TAG:
				// Each partrolAddressList element holds one address, not the whole list.
				if ("partrolAddressList".equals(parser.getName())) {
					address = new PartrolAddress();
				}
				if (address!=null) {
					if ("devicePartrolId".equals(parser.getName())) {
						address.setDevicePartrolId(parser.nextText());
					}else if ("devicePartrolName".equals(parser.getName())) {
						address.setDevicePartrolName(parser.nextText());
					}else if ("devicePatrolLocation".equals(parser.getName())) {
						address.setDevicePatrolLocation(parser.nextText());
					}else if ("buildingDetailId".equals(parser.getName())) {
						address.setBuildingDetailId(parser.nextText());
					}else if ("submitUserId".equals(parser.getName())) {
						address.setSubmitTime(parser.nextText());
					}else if ("submitUserName".equals(parser.getName())) {
						address.setSubmitUserName(parser.nextText());
					}else if ("submitTime".equals(parser.getName())) {
						address.setSubmitTime(parser.nextText());
					}else if ("projectId".equals(parser.getName())) {
						address.setProjectId(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// The address object is not reset after it is added, so a field outside the next
				// partrolAddressList still writes into the last added address.
				if ("partrolAddressList".equals(parser.getName()) && address!=null) {
					addresses.add(address);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		in.close();
		return addresses;
	}

	/**
	 * Builds four display groups from a single response document: keys 1 to 4 map to home, my,
	 * check and part items. The lists are created at START_DOCUMENT, so any parse failure returns
	 * null or a partially filled map.
	 */
	public static Map<Integer, List<StateTypeNew>> getTeamOrderFromInputStream(InputStream in){
		Map<Integer, List<StateTypeNew>> maps = null;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser;
			parser = pullParserFactory.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			List<StateTypeNew> homeItems = null;
			List<StateTypeNew> myitems = null;
			List<StateTypeNew> checkItems = null;
			List<StateTypeNew> partItems = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					maps = new HashMap<Integer, List<StateTypeNew>>();
					homeItems = new ArrayList<StateTypeNew>();
					myitems = new ArrayList<StateTypeNew>();
					checkItems = new ArrayList<StateTypeNew>();
					partItems = new ArrayList<StateTypeNew>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Each leaf is read with nextText, which also consumes its closing tag, so
					// these leaves never reach the END_TAG case below.
					if ("v1".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("今日开单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("1");
						homeItem.setId("1");
						homeItems.add(homeItem);
					}else if ("v2".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("本月开单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("2");
						homeItem.setId("2");
						homeItems.add(homeItem);
					}else if ("v3".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("今日完成");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("3");
						homeItem.setId("3");
						homeItems.add(homeItem);
					}else if ("v4".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("本月完成");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("4");
						homeItem.setId("4");
						homeItems.add(homeItem);
					}else if ("v5".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("人均日工时");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("5");
						// Items marked noCiled get no id. That is why the ids (1 to 15) run in
						// their own sequence, separate from the stateIds (1 to 22).
						homeItem.setNoCiled(true);
						homeItems.add(homeItem);
					}else if ("v6".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("响应及时率");
						// Percent values arrive as fractions and are truncated, not rounded. For
						// example, "0.857" becomes 85.7, then 85, then "85%". Because of double
						// arithmetic, "0.29" gives 28.999999999999996 and shows as "28%".
						// Non-numeric text throws NumberFormatException, which is not among the
						// exceptions caught below.
						homeItem.setCount((int) (Double.parseDouble(parser.nextText())*100.0)+"%");
						homeItem.setStateId("6");
						homeItem.setNoCiled(true);
						homeItems.add(homeItem);
					}else if ("v7".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("24小时关单率");
						homeItem.setCount((int) (Double.parseDouble(parser.nextText())*100.0)+"%");
						homeItem.setStateId("7");
						homeItem.setNoCiled(true);
						homeItems.add(homeItem);
					}else if ("v8".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("平均派单时长");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("8");
						homeItem.setNoCiled(true);
						homeItems.add(homeItem);
					}else if ("v9".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("未派单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("9");
						homeItem.setId("5");
						myitems.add(homeItem);
					}else if ("v10".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("待接单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("10");
						homeItem.setId("6");
						myitems.add(homeItem);
					}else if ("v11".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("维修中");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("11");
						homeItem.setId("7");
						myitems.add(homeItem);
					}else if ("v12".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("暂停中");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("12");
						homeItem.setId("8");
						myitems.add(homeItem);
					}else if ("v13".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("超时接单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("13");
						homeItem.setId("9");
						myitems.add(homeItem);
					}else if ("v14".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("超时维修");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("14");
						homeItem.setId("10");
						myitems.add(homeItem);
					}else if ("v15".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("今日开单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("15");
						homeItem.setId("11");
						checkItems.add(homeItem);
					}else if ("v16".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("本月开单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("16");
						homeItem.setId("12");
						checkItems.add(homeItem);
					}else if ("v17".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("回访率");
						homeItem.setCount((int) (Double.parseDouble(parser.nextText())*100.0)+"%");
						homeItem.setStateId("17");
						homeItem.setNoCiled(true);
						checkItems.add(homeItem);
					}else if ("v18".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("满意度");
						homeItem.setCount((int) (Double.parseDouble(parser.nextText())*100.0)+"%");
						homeItem.setStateId("18");
						homeItem.setNoCiled(true);
						checkItems.add(homeItem);
					}else if ("v19".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("不满意工单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("19");
						homeItem.setId("13");
						checkItems.add(homeItem);
					}else if ("v20".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("超时接单");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("20");
						homeItem.setId("14");
						checkItems.add(homeItem);
					}else if ("v21".equals(name)) {
						StateTypeNew homeItem = new StateTypeNew();
						homeItem.setStateName("超时维修");
						homeItem.setCount(parser.nextText());
						homeItem.setStateId("21");
						homeItem.setId("15");
						checkItems.add(homeItem);
					}else if ("v22".equals(name)) {
						// The text of v22 is a JSON array of MyTeamCateBean. Each entry becomes
						// one item with stateId "22" and the entry's own ids, so this group's size
						// depends on the array length.
						List<MyTeamCateBean> cates = new ArrayList<MyTeamCateBean>();
						Type typeCate = new TypeToken<List<MyTeamCateBean>>() {}.getType();
						cates = new Gson().fromJson(parser.nextText(), typeCate);
						for (int i = 0; i < cates.size(); i++) {
							MyTeamCateBean cateBean = cates.get(i);
							StateTypeNew homeItem = new StateTypeNew();
							homeItem.setStateName(cateBean.getCateName());
							homeItem.setCount(cateBean.getTaskCount()+"");
							homeItem.setStateId("22");
							homeItem.setId(cateBean.getCateIds());
							homeItem.setCate(true);
							partItems.add(homeItem);
						}
					}
					break;
				// This case runs at every end tag that nextText has not already consumed, which in
				// practice means the closing tags of container elements. Each group is padded to a
				// multiple of four with one shared placeholder (count "-1", stateId "30"). For
				// example, 6 items give 6 % 4 = 2, so two placeholders are added and the group
				// reaches 8. A group that is already a multiple of four, including an empty one,
				// gets no padding. Later end tags add nothing unless more items were appended in
				// between. The map is re-put with the same four lists each time.
				case XmlPullParser.END_TAG:
					// pad every group with placeholder items up to a multiple of four
					StateTypeNew homeItem = new StateTypeNew();
					homeItem.setCount("-1");
					homeItem.setStateId("30");
					int position = homeItems.size()%4;
					if (position>0) {
						for (int i = 0; i < 4-position; i++) {
							homeItems.add(homeItem);
						}
					}
					position = myitems.size()%4;
					if (position>0) {
						for (int i = 0; i < 4-position; i++) {
							myitems.add(homeItem);
						}
					}

					position = checkItems.size()%4;
					if (position>0) {
						for (int i = 0; i < 4-position; i++) {
							checkItems.add(homeItem);
						}
					}
					position = partItems.size()%4;
					if (position>0) {
						for (int i = 0; i < 4-position; i++) {
							partItems.add(homeItem);
						}
					}
					maps.put(1, homeItems);
					maps.put(2, myitems);
					maps.put(3, checkItems);
					maps.put(4, partItems);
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
		}
		return maps;
	}


}
