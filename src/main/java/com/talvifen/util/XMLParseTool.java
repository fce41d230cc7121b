package com.talvifen.util;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.model.Permission;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.QpiLoginArea;
import com.talvifen.model.QpiUser;
import com.talvifen.model.User;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiSubStandard;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import android.util.Xml;
import com.talvifen.exception.ServerException;
import com.talvifen.model.AttachmentBackInfor;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.FileUploadResult;
import com.talvifen.model.QPIMission;
import com.talvifen.model.QPIMissionDetail;
import com.talvifen.model.QpiAttachment;
import com.talvifen.net.ClientTokenUtil;
import com.talvifen.net.EncryptUtils;
import com.talvifen.net.HttpUtil;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import com.talvifen.model.CompanyTask;
import com.talvifen.model.QPIFixTask;
import com.talvifen.model.QPIFixTaskDetail;
import com.talvifen.model.QPIFixTaskServiceType;
import com.talvifen.model.QPIFixTaskSource;
import com.talvifen.model.QPIProblemType;
import org.json.JSONException;
import org.json.JSONObject;
import com.talvifen.model.QPILeaveRequest;
import com.talvifen.model.QPILeaveRequestType;
import com.talvifen.model.QPIRoundTaskEntity;
import com.talvifen.model.RepairOrder;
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
import java.text.ParseException;
import com.talvifen.model.Action;
import com.talvifen.model.EquipmentInfor;
import com.talvifen.model.EquipmentRecord;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIBrand;
import com.talvifen.model.QPICity;
import com.talvifen.model.QPIDeviceLevel;
import com.talvifen.model.QPIDeviceModel;
import android.os.Bundle;
import com.talvifen.model.EquipAddrRuleInfor;
import com.talvifen.model.QPIBuilding;
import com.talvifen.model.QPILocation;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.feedback.model.FeedbackOrder;
import com.talvifen.feedback.model.FeedbackRecord;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.EquipmentStateInfor;
import com.talvifen.model.QPICheckObject;
import com.talvifen.model.QPIDevice;
import com.selnedor.model.QPIStandardTemplate;
import com.talvifen.feedback.model.FeedbackUser;
import com.talvifen.model.DevicePath;
import com.talvifen.model.FaultCode;
import com.talvifen.model.KnowledgeBase;
import com.talvifen.model.MachineRoom;
import com.talvifen.model.device.InspectTask;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.Reason;
import com.talvifen.ui.vistors.model.VistorPass;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.talvifen.model.Dictionary;
import com.talvifen.model.DutyLocationBean;
import com.talvifen.model.QPICloseTaskReason;
import com.talvifen.model.QPIEngineRoom;
import com.talvifen.model.SystemSetting;
import com.selnedor.model.LeaveApprove;
import com.talvifen.maintain.ui.StateTypeNew;
import com.talvifen.model.Condition;
import com.talvifen.model.DeviceInfo;
import com.talvifen.model.MyTeamCateBean;
import com.talvifen.model.PartrolAddress;
import com.talvifen.model.PostDetail;
import com.talvifen.model.ProjectStatisticsBean;
import com.talvifen.model.QPIDeviceSystem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.equipment.bean.TaskOperationRecord;
import com.talvifen.inspection.model.BIEmergencyDegree;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BIProblemType;

/**
 * Pull-parses server XML responses into model objects. Each method reads events until
 * END_DOCUMENT, starts a new object on its record start tag and adds it to the list on the
 * matching end tag.
 */
public class XMLParseTool {

	private static final String TAG = "XMLParseTool";
	
	/**
	 * The input is always decoded as UTF-8, whatever encoding the XML declares.
	 */
	private XmlPullParser getXmlPullParser(InputStream is) throws XmlPullParserException{
    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "utf-8");
        return parser;
	}
	
	/**
	 * Parses a login or user-list response into the caller's list and returns the resultCode text.
	 * Returns "0" for a null stream or when no resultCode element appears, and "75" when the
	 * clocks differ too much.
	 */
	public String getQpiUserList(InputStream inputStream, List<QpiUser> users) throws IOException, XmlPullParserException {
		if(inputStream == null){
			return "0";
		}
		final String RESULT_CODE = "resultCode";
		final String RESULT_DESC = "resultDesc";
		XmlPullParser parser = getXmlPullParser(inputStream);
        int eventType = parser.getEventType();  
        String resultCode = "0", resultDesc = "";
        QpiUser user = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
	        	case XmlPullParser.START_DOCUMENT:
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		String name = parser.getName();  
	        		// Fields below are only filled once a user start tag has been seen; matching
	        		// tags before it are ignored.
	        		if(name.equals("user")){
	        			user = new QpiUser();
	        		}else if(RESULT_CODE.equals(name)){
	        			resultCode = parser.nextText();
	        		}else if(RESULT_DESC.equals(name)){
	        			resultDesc = parser.nextText();
	        			if(!PublicFunctions.isStringNullOrEmpty(resultDesc)){
	        				Log.i(RESULT_DESC, resultDesc);
	        			}
	        		}else if("currTime".equals(name)){
	        			String currTimeStr = parser.nextText();
	        			if(!PublicFunctions.isStringNullOrEmpty(currTimeStr)){
	        				try{
	        					long currTime = Long.parseLong(currTimeStr);
	        					long localTime = new Date().getTime();
	        					// The last-login time is only set when currTime comes after a user
	        					// start tag; a currTime before it still runs the clock check but
	        					// stores no time.
	        					if(user != null){
	        						String lastLoginTime = PublicFunctions.milMillis2String(currTime, "yyyy-MM-dd HH:mm:ss");
	        						user.setLastLoginTime(lastLoginTime);
	        					}
	        					// Reject the login when the server time and the device time differ by more than ten minutes
	        					long minuteBetweenTimes = PublicFunctions.minuteBetweenTimes(currTime, localTime);
	        					// Exactly ten minutes still passes; only a gap above ten rejects
	        					// the login.
	        					if(minuteBetweenTimes > 10){
	        						// This empties the caller's list, including users added
	        						// earlier in this call and any it already held, so a rejected
	        						// login never leaves partial results.
	        						users.removeAll(users);
	        						// Code 75 replaces whatever resultCode was read, and parsing
	        						// stops here, so later tags are never read.
	        						return String.valueOf(75);
	        					}
	        				}catch(Exception e){
	        					e.printStackTrace();
	        				}
	        			}
	        		}
	        		
	        		// This second chain also runs for the tag names handled above, so no name may
	        		// appear in both chains, or nextText would be called twice on one element.
	        		if(user != null){
	        			if(name.equals("userAccount")){
	        				user.setUserAccount(parser.nextText());
	        			}else if(name.equals("userName")){
	        				user.setUserName(parser.nextText());
	        			}else if(name.equals("userid")){
	        				user.setUserid(parser.nextText());
	        			}else if(name.equals("password")){
	        				user.setPassword(parser.nextText());
	        			}else if(name.equals("projectName")){
	        				user.setProjectName(parser.nextText());
	        			} else if (name.equals("statu")) {
	        				user.setStatus(parser.nextText());
	        			}else if("projectId".equals(name)){
	        				user.setProjectId(parser.nextText());
	        			}else if("terMenuUrl".equals(name)){
	        				user.setPermission(parser.nextText());
	        			}else if("areaName".equals(name)){
	        				user.setArea(parser.nextText());
	        			}else if("jobInfo".equals(name)){
	        				String jobInfo = parser.nextText();
	        				if(!PublicFunctions.isStringNullOrEmpty(jobInfo)){
	        					// The format is "positionId,positionTitle[:projectId]" entries
	        					// joined by ";". For example "p1,Lead:pr9;p2,Clerk" gives two
	        					// positions, the first with project pr9. Entries without a title
	        					// after the comma are dropped.
	        					String[] positionArray = jobInfo.split(";");
	        					if(positionArray != null && positionArray.length > 0){
	        						ArrayList<QPIPosition> positions = new ArrayList<QPIPosition>();
	        						for(String positionStr : positionArray){
	        							String[] positionInfoArray = positionStr.split("\\:");
	        							QPIPosition position = new QPIPosition();
	        							if(positionInfoArray != null && positionInfoArray.length >= 2){
	        								position.setProjectId(positionInfoArray[1]);
	        							}
	        							String[] positionInfo = positionInfoArray[0].split(",");
	        							if(positionInfo != null && positionInfo.length >= 2){
	        								position.setPositionId(positionInfo[0]);
	        								position.setPositionTitle(positionInfo[1]);
	        								positions.add(position);
	        							}
	        						}
	        						user.setPositions(positions);
	        					}
	        				}
	        			}else if("jobInfoExt".equals(name)){
	        				String jobInfoExt = parser.nextText();
	        				if(!PublicFunctions.isStringNullOrEmpty(jobInfoExt)){
	        					// Same layout as jobInfo, but the part after ":" is an area id:
	        					// "p1,Lead:a3" gives area a3 for position p1.
	        					String[] areaInfoArray = jobInfoExt.split(";");
	        					if(areaInfoArray != null && areaInfoArray.length > 0){
	        						ArrayList<QpiLoginArea> areas = new ArrayList<QpiLoginArea>();
	        						for(String areaStr : areaInfoArray){
	        							String[] areaInfoArr = areaStr.split("\\:");
	        							QpiLoginArea area = new QpiLoginArea();
	        							if(areaInfoArr != null && areaInfoArr.length >= 2){
	        								area.setAreaId(areaInfoArr[1]);
	        							}
	        							String[] areaInfo = areaInfoArr[0].split(",");
	        							if(areaInfo != null && areaInfo.length >= 2){
	        								area.setPositionId(areaInfo[0]);
	        								area.setPositionTitle(areaInfo[1]);
	        								areas.add(area);
	        							}
	        						}
	        						user.setAreas(areas);
	        					}
	        				}
	        			}else if("areasInfo".equals(name)){
	        				String areasInfo = parser.nextText();
	        				if(!PublicFunctions.isStringNullOrEmpty(areasInfo)){
	        					// Entries are "positionId:areaId" joined by ";"; entries without a
	        					// ":" are dropped.
	        					String[] areasInfoArray = areasInfo.split(";");
	        					if(areasInfoArray != null && areasInfoArray.length > 0){
	        						ArrayList<QpiLoginArea> areas = new ArrayList<QpiLoginArea>();
	        						for(String areaInfoStr : areasInfoArray){
	        							String[] areaInfo = areaInfoStr.split("\\:");
	            						QpiLoginArea area = new QpiLoginArea();
	        							if(areaInfo != null && areaInfo.length >= 2){
	        								area.setAreaId(areaInfo[1]);
	        								area.setPositionId(areaInfo[0]);
	        								areas.add(area);
	        							}
	        						}
	        						// Copy the area ids onto the user's areas with the same position id
	        						ArrayList<QpiLoginArea> posiAreas = user.getAreas();
	        						for (int i = 0; i < posiAreas.size(); i++) {
	        							for (int j = 0; j < areas.size(); j++) {
	        								if (posiAreas.get(i).getPositionId().equals(areas.get(j).getPositionId())) {
	        									posiAreas.get(i).setAreaId(areas.get(j).getAreaId());
	        									break;
	        								}
	        							}
	        						}
	        					}
	        				}
	        			}else if("telephone".equals(name)){
	        				user.setConPhone(parser.nextText());
	        			}else if("departId".equals(name)){
	        				user.setDepartId(parser.nextText());
	        			}else if("departName".equals(name)){
	        				user.setDepartName(parser.nextText());
	        			}else if("roleCode".equals(name)){
	        				user.setUserRole(parser.nextText());
	        			}else if("projectInfo".equals(name)){
	        				String projectInfo = parser.nextText();
	        				if(!PublicFunctions.isStringNullOrEmpty(projectInfo)){
	        					String[] projectInfoArray = projectInfo.split(";");
	        					if(projectInfoArray != null && projectInfoArray.length > 0){
	        						ArrayList<Project> projects = new ArrayList<Project>();
	        						for(String projectInfoStr : projectInfoArray){
	        							// Entries are "projectId,projectName" joined by ";";
	        							// entries with fewer than two fields are dropped.
	        							String[] projectInfoStrArray = projectInfoStr.split(",");
	        							if(projectInfoStrArray != null && projectInfoStrArray.length >= 2){
	        								Project project = new Project();
	        								project.setProjectId(projectInfoStrArray[0]);
	        								project.setProjectName(projectInfoStrArray[1]);
	        								projects.add(project);
	        							}
	        						}
	        						user.setProjects(projects);
	        					}
	        				}
	        			}else if("mtainProjectInfo".equals(name)){
	        				user.setProjectsForMaitain(parser.nextText());
	        			}else if("buildingSite".equals(name)){
	        				user.setAddress(parser.nextText());
	        			}else if("acceptTaskType".equals(name)){
	        				user.setReceiveTypes(parser.nextText());
	        			}else if("hasNewVersion".equals(name)){
	        				// ignored
	        			}else if("isRepairer".equals(name)){
	        				user.setIsMaintainMan(parser.nextText());
	        			}else if ("faceId".equals(name)) {
	        				user.setFaceId(parser.nextText());
	        			}else if ("faceRegTime".equals(name)) {
	        				user.setFaceRegTime(parser.nextText());
	        			}else if ("userSig".equals(name)) {
	        				user.setUserSig(parser.nextText());
	        			}else if ("companyId".equals(name)) {
	        				user.setCompanyId(parser.nextText());
	        			}else if ("token".equals(name)) {
	        				// The token is stored application-wide, not on the user, so the last
	        				// token tag in the response wins.
	        				QPIApplication.putString("token", parser.nextText());
	        			}
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		// The user variable is not reset here, so tags after this end tag still write
	        		// into the user just added to the list.
	        		if (parser.getName().equals("user")) {  
	        			users.add(user);
	        		}  
	        		break;
			}
        	eventType = parser.next();  
        }
        return resultCode;
	}
	
	/**
	 * Returns null for a null stream; otherwise each menu element becomes one Permission, in
	 * document order.
	 */
	public ArrayList<Permission> getQpiPermission(InputStream inputStream) throws IOException, XmlPullParserException{
		if(inputStream == null){
			return null;
		}
		XmlPullParser parser = getXmlPullParser(inputStream);
        int eventType = parser.getEventType();  
        ArrayList<Permission> permissions = null;  
        Permission permission = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
	        	case XmlPullParser.START_DOCUMENT:
	        		// START_DOCUMENT is the first event after setInput, so the list exists before
	        		// any menu end tag is handled.
	        		permissions = new ArrayList<Permission>();
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		if(parser.getName().equals("menu")){
	        			permission = new Permission();
	        		}
	        		
	        		if(permission != null){
	        			if(parser.getName().equals("id")){
	        				permission.setId(parser.nextText());
	        			}else if(parser.getName().equals("code")){
	        				permission.setCode(parser.nextText());
	        			}else if(parser.getName().equals("name")){
	        				permission.setName(parser.nextText());
	        			}else if(parser.getName().equals("order")){
	        				permission.setOrder(parser.nextText());
	        			}else if(parser.getName().equals("parentId")){
	        				permission.setParentId(parser.nextText());
	        			}
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		if (parser.getName().equals("menu")) {  
	        			permissions.add(permission);
	        		}  
	        		break;
        	}
        	eventType = parser.next();  
        }
        return permissions;
	}
	
	/**
	 * Each maintainDulist element becomes one User; workState is stored as the user's state.
	 */
	public List<User> getAssitantsList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser parser = getXmlPullParser(inputStream);
        int eventType = parser.getEventType();  
        List<User> users = null;  
        User user = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
	        	case XmlPullParser.START_DOCUMENT:
	        		users = new ArrayList<User>();
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		if(parser.getName().equals("maintainDulist")){
	        			user = new User();
	        		}
	        		if(user != null){
	        			if(parser.getName().equals("userId")){
	        				user.setUserId(parser.nextText());
	        			}else if(parser.getName().equals("userName")){
	        				user.setUserName(parser.nextText());
	        			}else if(parser.getName().equals("workState")){
	        				user.setState(parser.nextText());
	        			}
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		if (parser.getName().equals("maintainDulist")) {  
	        			users.add(user);
	        		}  
	        		break;
        	}
        	eventType = parser.next();  
        }
        return users;
	}
	
	/**
	 * Each user element becomes one QpiColleague; the flag tag is stored as the relationship.
	 */
	public List<QpiColleague> getQpiColleagueList(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser parser = getXmlPullParser(inputStream);
        int eventType = parser.getEventType();  
        List<QpiColleague> colleagues = null;
        QpiColleague colleague = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
	        	case XmlPullParser.START_DOCUMENT:
	        		colleagues = new ArrayList<QpiColleague>();
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		if(parser.getName().equals("user")){
	        			colleague = new QpiColleague();
	        		}
	        		if(colleague != null){
	        			if(parser.getName().equals("userAccount")){
	        				colleague.setUserAccount(parser.nextText());
	        			}else if(parser.getName().equals("userName")){
	        				colleague.setUserName(parser.nextText());
	        			}else if(parser.getName().equals("flag")){
	        				colleague.setRelationship(parser.nextText());
	        			}else if(parser.getName().equals("projectName")){
	        				colleague.setProjectName(parser.nextText());
	        			}else if("userid".equals(parser.getName())){
	        				colleague.setUserid(parser.nextText());
	        			}else if("projectId".equals(parser.getName())){
	        				colleague.setProjectId(parser.nextText());
	        			}else if("state".equals(parser.getName())){
	        				colleague.setState(parser.nextText());
	        			}
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		if ("user".equals(parser.getName())) {  
	        			colleagues.add(colleague);
	        		}  
	        		break;
        	}
        	eventType = parser.next();  
        }
        return colleagues;
	}

	/**
	 * Each project element becomes one Project. The paging fields endIndex, hasNext and totalCount
	 * are stored on whichever project is open when they appear.
	 */
	public List<Project> getProjectList(InputStream inputStream) throws IOException, XmlPullParserException{
		XmlPullParser parser = getXmlPullParser(inputStream);
        int eventType = parser.getEventType();  
        List<Project> projects = null;
        Project project = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
	        	case XmlPullParser.START_DOCUMENT:
	        		projects = new ArrayList<Project>();
	        		break;
	        		
	        	case XmlPullParser.START_TAG:
	        		if(parser.getName().equals("project")){
	        			project = new Project();
	        		}
	        		if(project != null){
	        			if(parser.getName().equals("projectName")){
	        				project.setProjectName(parser.nextText());
	        			}else if("projectId".equals(parser.getName())){
	        				project.setProjectId(parser.nextText());
	        			}else if("propertyName".equals(parser.getName())){
	        				project.setProjectProperty(parser.nextText());
	        			}else if("beaconAddress".equals(parser.getName())){
	        				project.setBeaconAddress(parser.nextText());
	        			}else if("areaName".equals(parser.getName())){
	        				project.setProjectArea(parser.nextText());
	        			}else if("projectCode".equals(parser.getName())){
	        				project.setProjectCode(parser.nextText());
	        			}else if("endIndex".equals(parser.getName())){
	        				// Empty or non-numeric text throws NumberFormatException, which is not
	        				// caught here and ends the whole parse.
	        				project.setEndIndex(Integer.valueOf(parser.nextText()));
	        			}else if("hasNext".equals(parser.getName())){
	        				// Only the exact text "Y" counts as true; "y", "1" or empty give
	        				// false.
	        				project.setHaveNext("Y".equals(parser.nextText()));
	        			}else if("totalCount".equals(parser.getName())){
	        				// Empty or non-numeric text throws NumberFormatException, as with
	        				// endIndex.
	        				project.setTotalCount(Integer.valueOf(parser.nextText()));
	        			}else if("version".equals(parser.getName())){
	        				project.setVersion(parser.nextText());
	        			}else if("areaId".equals(parser.getName())){
	        				project.setAreaId(parser.nextText());
	        			}else if("centerPoint".equals(parser.getName())){
	        				project.setProjectCenterPoint(parser.nextText());
	        			}else if("railPoints".equals(parser.getName())){
	        				project.setProjectRailPoints(parser.nextText());
	        			}else if("signInFaceVerify".equals(parser.getName())){
	        				// An empty value defaults to "0", so face verification is on only for
	        				// the exact text "1".
	        				String faceVerify = PublicFunctions.getDefaultIfEmpty(parser.nextText(), "0");
	        				project.setSignInFaceVerify("1".equals(faceVerify));
	        			}
	        		}
	        		break;
	        		
	        	case XmlPullParser.END_TAG:
	        		if ("project".equals(parser.getName())) {  
	        			projects.add(project);
	        		}  
	        		break;
        	}
        	eventType = parser.next();  
        }
        return projects;
	}
	
	/**
	 * Returns the first qpiCount that parses as an integer. A non-numeric one is logged and
	 * scanning goes on; 0 is returned when none is found.
	 */
	public int getQpiListCount(InputStream inputStream) throws IOException, XmlPullParserException{
		XmlPullParser parser = getXmlPullParser(inputStream);
        int eventType = parser.getEventType();  
        String countStr;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
	        	case XmlPullParser.START_TAG:
	        		if(parser.getName().equals("qpiCount")){
	        			countStr = parser.nextText();
	        			try{
	        				return Integer.valueOf(countStr);
	        			}catch(NumberFormatException e){
	        				e.printStackTrace();
	        			}
	        		}
	        		break;
        	}
        	eventType = parser.next();  
        }
        return 0;
	}

    /**
     * Builds one QpiInfo per <qpi> element. Field tags are matched by exact, case-sensitive name,
     * and unknown tags are skipped. If a field tag repeats inside one record, the later value
     * overwrites the earlier one.
     */
    public List<QpiInfo> getQpiInfoList(InputStream inputStream) throws IOException, XmlPullParserException{
        List<QpiInfo> qpiInfoList = null;
        QpiInfo qpiInfo = null;
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        // The loop is driven by event type. Only START_TAG and END_TAG do work, and every other
        // event, such as whitespace text, falls through to next().
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // A newly created parser reports START_DOCUMENT first, so the list exists
                    // before any record is added. When no <qpi> closes, the result is an empty
                    // list.
                    qpiInfoList = new ArrayList<QpiInfo>();
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    // "qpi" matches none of the field names below, so the record tag itself sets
                    // no field.
                    if (nodeName.equals("qpi")) {
                        qpiInfo = new QpiInfo();
                    }
                    // Field tags that appear before the first <qpi> are ignored because no record
                    // exists yet.
                    if (qpiInfo != null) {
                        if (xmlParser.getName().equals("qpiId")) {
                            // nextText() accepts only text content. A field element holding child
                            // elements makes it throw XmlPullParserException, which ends the whole
                            // parse.
                            qpiInfo.setQpiId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("qpiCode")){
                            qpiInfo.setQpiCode(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("domain")) {
                            qpiInfo.setDomain(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("category")) {
                            qpiInfo.setCategory(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("score")) {
                            qpiInfo.setScore(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("range")) {
                            qpiInfo.setRange(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("satrap")) {
                            qpiInfo.setSatrap(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("deptManager")) {
                            qpiInfo.setDeptManager(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("projectManager")) {
                            qpiInfo.setProjectManager(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("contentDesc")) {
                            qpiInfo.setContentDesc(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("checkMethod")) {
                            qpiInfo.setCheckMethod(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("investigate")) {
                            qpiInfo.setInvestigate(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("masterInvestigate")) {
                            qpiInfo.setMasterInvestigate(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("type")) {
                            qpiInfo.setType(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("version")) {
                            qpiInfo.setVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("qpipro")) {
                            qpiInfo.setQpiproperty(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("minVersion")) {
                            qpiInfo.setFirstVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("maxVersion")) {
                            qpiInfo.setLastVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("size")) {
                            qpiInfo.setSize(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("categorySubdivesion")) {
                            qpiInfo.setCategorySubdivesion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("delFlag")) {
                            qpiInfo.setDelFlag(xmlParser.nextText());
                        }else if("evalStandard".equals(xmlParser.getName())){
                            qpiInfo.setEvalStandard(xmlParser.nextText());
                        }else if("property".equals(xmlParser.getName())){
                            qpiInfo.setCompanyCheckMethod(xmlParser.nextText());
                        }else if("evalScore".equals(xmlParser.getName())){
                            qpiInfo.setEvalScore(xmlParser.nextText());
                        }else if("weight".equals(xmlParser.getName())){
                            qpiInfo.setWeight(xmlParser.nextText());
                        }else if("pointSys".equals(xmlParser.getName())){
                            qpiInfo.setPointSys(xmlParser.nextText());
                        }else if("isCompCheck".equals(xmlParser.getName())){
                            qpiInfo.setFlag(xmlParser.nextText());
                        }
                        else if("checkPoints".equals(xmlParser.getName())){
                            qpiInfo.setCheckPoints(xmlParser.nextText());
                        }
                        else if("areaids".equals(xmlParser.getName())){
                            qpiInfo.setRegionIds(xmlParser.nextText());
                        }
                        else if("areaPropertyNames".equals(xmlParser.getName())){
                            qpiInfo.setRegionNames(xmlParser.nextText());
                        }else if("standardTemplateId".equals(xmlParser.getName())){
                            qpiInfo.setStandardTemplateId(xmlParser.nextText());
                        }else if("spaceCoverRate".equals(xmlParser.getName())){
                            double spaceCoverRate;

                            // nextText() returns "" for an empty element, which the catch below
                            // turns into 0.
                            String spaceCoverRateStr= xmlParser.nextText();
                            try {
                                spaceCoverRate = Double.parseDouble(spaceCoverRateStr);
                                // The incoming value is scaled down by 100, so "85" is stored as
                                // 0.85 and "100" as 1.0.
                                spaceCoverRate /=100;
                            }catch (Exception e){
                                e.printStackTrace();
                                spaceCoverRate = 0;
                            }
                            qpiInfo.setSpaceCoverRate(spaceCoverRate);

                        }else if("interval".equals(xmlParser.getName())){
                            qpiInfo.setInterval(xmlParser.nextText());

                        }else if ("extendsColumn".equals(xmlParser.getName())){

                            qpiInfo.setExtendsColoum(xmlParser.nextText());
                        }else if ("nextFlag".equals(xmlParser.getName())){

                            qpiInfo.setNextFlag(xmlParser.nextText());
                        }else if ("hasMustRecord".equals(xmlParser.getName())){

                            qpiInfo.setIsCheckPointMustRecord(xmlParser.nextText());
                            // 是否包含二级巡检项
                        }else if ("hasSubQpi".equals(xmlParser.getName())){
                            qpiInfo.setHasSubQpi(xmlParser.nextText());
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("qpi")) {
                        // A record joins the list only when its closing </qpi> is read. Its fields
                        // are whatever was set since the matching opening tag.
                        qpiInfoList.add(qpiInfo);
                    }
                    break;
                default:
                    break;
            }
            // nextText() leaves the parser on the closing tag of the field it just read, so this
            // next() steps past that tag. Field end tags therefore never reach the END_TAG case;
            // only record end tags do.
            eventType = xmlParser.next();
        }
        // Returns the list created at START_DOCUMENT.
        return qpiInfoList;
    }

    /**
     * Builds one QpiSubStandard per <qualityPerIndFieldInfo> element. A null stream returns null
     * rather than an empty list.
     */
    public List<QpiSubStandard> getQpiSubStandard(InputStream inputStream) throws IOException, XmlPullParserException {
        List<QpiSubStandard> infoList = null;
        QpiSubStandard info = null;
        if (inputStream == null) {
            return null;
        }
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // A document with no record elements yields an empty list, not null.
                    infoList = new ArrayList<QpiSubStandard>();
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("qualityPerIndFieldInfo")) {
                        info = new QpiSubStandard();
                    }
                    // fieldId fills fileId, fieldType fills fileType, fieldName fills filedContent
                    // and uid fills qpiId. The tag and setter names do not line up one to one.
                    if (xmlParser.getName().equals("fieldId")) {
                        info.setFileId(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("fieldType")) {
                        info.setFileType(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("fieldName")) {
                        info.setFiledContent(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("defaultValue")) {
                        info.setDefaultValue(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("requiredState")) {
                        info.setRequiredState(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("sort")) {
                        info.setSort(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("uid")) {
                        info.setQpiId(xmlParser.nextText());
                    }
                    else if (xmlParser.getName().equals("units")) {
                        info.setUnits(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("qualityPerIndFieldInfo")) {
                        // An entry is appended on the closing record tag, so each entry holds the
                        // fields read since its opening tag.
                        infoList.add(info);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        return infoList;
    }
    /**
     * Reads only the taskCount element and ignores every other tag.
     */
    public int getQpiTaskCount(InputStream inputStream) throws IOException, XmlPullParserException {
        int count = 0;
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("taskCount")) {
                        String taskCountStr = xmlParser.nextText();
                        try {
                            // The first taskCount that parses ends the scan and is returned, so
                            // "12" gives 12 and any later taskCount is never read.
                            return Integer.valueOf(taskCountStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            eventType = xmlParser.next();
        }
        return count;
    }
    /**
     * Builds one QpiTask per <task> element. A null stream returns null, while a document without
     * tasks returns an empty list.
     */
    public List<QpiTask> getQpiTaskList(InputStream inputStream) throws IOException, XmlPullParserException {
        List<QpiTask> qpiTaskList = null;
        QpiTask qpiTask = null;
        if (inputStream == null) {
            return null;
        }
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    qpiTaskList = new ArrayList<QpiTask>();
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("task")) {
                        qpiTask = new QpiTask();
                    }
                    // Tags before the first <task> are skipped because no task exists yet.
                    if (qpiTask != null) {
                        if (xmlParser.getName().equals("inspector")) {
                            qpiTask.setInspector(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("qpiId")) {
                            qpiTask.setQpiId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("submitTime")) {
                            qpiTask.setSubmitTime(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("domain")) {
                            qpiTask.setDomain(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("category")) {
                            qpiTask.setCategory(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("startTime")) {
                            qpiTask.setStartTime(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("endTime")) {
                            qpiTask.setEndTime(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("project")) {
                            qpiTask.setProject(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("projectId")) {
                            qpiTask.setProjectId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("status")) {
                            qpiTask.setStatus(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("taskId")) {
                            qpiTask.setTaskId(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("type")) {
                            qpiTask.setType(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("score")) {
                            qpiTask.setScore(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("version")) {
                            qpiTask.setVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("frequency")) {
                            qpiTask.setFrequece(xmlParser.nextText());
                        }else if (xmlParser.getName().equals("initFlag")) {
                            qpiTask.setInitFlag(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("userAccount")) {
                            // userAccount fills originaluserAccount, and checkerAccount and
                            // inspectorAccount fill their own setters.
                            qpiTask.setOriginaluserAccount(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("checkerAccount")) {
                            qpiTask.setCheckerAccount(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("checkerName")) {
                            qpiTask.setCheckerName(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("inspectorAccount")) {
                            qpiTask.setInspectorAccount(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("minVersion")) {
                            // minVersion and maxVersion fill firstVersion and lastVersion, as in
                            // the QPI list.
                            qpiTask.setFirstVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("maxVersion")) {
                            qpiTask.setLastVersion(xmlParser.nextText());
                        } else if (xmlParser.getName().equals("size")) {
                            qpiTask.setSize(xmlParser.nextText());
                        } else if ("ruleId".equals(xmlParser.getName())) {
                            qpiTask.setRuleId(xmlParser.nextText());
                        } else if ("evalScore".equals(xmlParser.getName())) {
                            qpiTask.setEvalScore(xmlParser.nextText());
                        } else if ("flowPath".equals(xmlParser.getName())) {
                            // flowPath fills followUpAccounts, and maintainTaskId fills
                            // maintainId.
                            qpiTask.setFollowUpAccounts(xmlParser.nextText());
                        } else if ("maintainTaskId".equals(xmlParser.getName())) {
                            qpiTask.setMaintainId(xmlParser.nextText());
                        } else if ("isClosed".equals(xmlParser.getName())) {
                            //任务是否关闭
                            qpiTask.setCloseStatus(xmlParser.nextText());
                        }else if ("endFlag".equals(xmlParser.getName())) {
                            // endFlag is stored as the timeout status.
                            qpiTask.setTimeoutStatus(xmlParser.nextText());

                        }else if ("taskDevicePatrAddrIds".equals(xmlParser.getName())) {
                            // 部件巡检部件地址id
                            qpiTask.setTaskDevicePartAddress(xmlParser.nextText());
                        }else if("spaceCoverRate".equals(xmlParser.getName())){
                            double spaceCoverRate;

                            String spaceCoverRateStr= xmlParser.nextText();
                            try {
                                spaceCoverRate = Double.parseDouble(spaceCoverRateStr);
                                // As for QpiInfo, "85" becomes 0.85.
                                spaceCoverRate /=100;
                            }catch (Exception e){
                                e.printStackTrace();
                                spaceCoverRate = 0;
                            }
                            qpiTask.setSpaceCoverRate(spaceCoverRate);
                            //巡检间隔
                        }else if("interval".equals(xmlParser.getName())){
                            qpiTask.setInterval(xmlParser.nextText());
                        }else if("taskPatrolDeadline".equals(xmlParser.getName())){
                            //任务巡检截止日期
                            qpiTask.setTaskPatrolDeadline(xmlParser.nextText());
                        }else if("hasMustRecord".equals(xmlParser.getName())){
                            //当前巡检项是否必须记录
                            qpiTask.setIsCheckPointMustRecord(xmlParser.nextText());

                        }else if("jobId".equals(xmlParser.getName()) || "positionId".equals(xmlParser.getName())){
                            // Either jobId or positionId fills positionId. When both appear in one
                            // task, the one later in the document wins.
                            qpiTask.setPositionId(xmlParser.nextText());
                        }else if ("isProblem".equals(xmlParser.getName())) {
                            //任务是否是问题整改任务
                            qpiTask.setIsProblem(xmlParser.nextText());
                        }else if ("deadLine".equals(xmlParser.getName())) {
                            //任务截止时间
                            qpiTask.setTaskDetailDeadLine(xmlParser.nextText());
                        }else if ("maintainTaskState".equals(xmlParser.getName())) {
                            // 维修任务状态
                            qpiTask.setMaintainStatus(xmlParser.nextText());
                        }else if ("problemMoudle".equals(xmlParser.getName())) {
                            //问题整改标记
                            qpiTask.setMoudle(xmlParser.nextText());
                        } else if ("arrivalDate".equals(xmlParser.getName())) {
                            //到达时间，如果没有取当前时间。
                            String arrivalTime = xmlParser.nextText();
                            // When the arrivalDate text is null or empty by PublicFunctions'
                            // check, the current time is stored instead. A task with no
                            // arrivalDate tag never reaches this branch and keeps its unset value.
                            if(PublicFunctions.isStringNullOrEmpty(arrivalTime)){
                                arrivalTime = PublicFunctions.getCurrentTime();
                            }
                            qpiTask.setArriveTime(arrivalTime);
                        }else if ("readingDate".equals(xmlParser.getName())) {
                            //阅读时间
                            qpiTask.setReadTime(xmlParser.nextText());
                        }else if ("warningPerson".equals(xmlParser.getName())) {
                            qpiTask.setWarningPerson(xmlParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("task")) {
                        // A task is appended only on </task>, after all its field tags have been
                        // read.
                        qpiTaskList.add(qpiTask);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        // Returns the list created at START_DOCUMENT, in document order.
        return qpiTaskList;
    }
    /**
     * Builds one QpiTaskDetail per <taskDetail> element. Matching is exact and case-sensitive, and
     * unknown tags are skipped.
     */
    public List<QpiTaskDetail> getQpiTaskDetailList(InputStream inputStream) throws IOException, XmlPullParserException {
        List<QpiTaskDetail> qpiTaskDetailList = null;
        QpiTaskDetail qpiTaskDetail = null;
        XmlPullParser xmlParser = getXmlPullParser(inputStream);
        int eventType = xmlParser.getEventType();
        //开始循环产生一个的事件，直到文件末尾结束
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName;
            switch (eventType) {
                //判断事件是否为开始文档，若是，则初始化集合
                case XmlPullParser.START_DOCUMENT:
                    // Created on START_DOCUMENT, so a document without <taskDetail> returns an
                    // empty list.
                    qpiTaskDetailList = new ArrayList<QpiTaskDetail>();
                    break;
                //判断事件是否为开始标签，若是，获取标签名，判断是否为<taskDetail>
                case XmlPullParser.START_TAG:
                    nodeName = xmlParser.getName();
                    // Here the record tag starts the else-if chain, so <taskDetail> itself is
                    // never tested as a field name.
                    if (nodeName.equals("taskDetail")) {
                        qpiTaskDetail = new QpiTaskDetail();
                    }
                    //判断标签是否为<taskId>，是再通过 nextText() 方法获取该标签的值。
                    else if (nodeName.equals("taskId")) {
                        // taskId is stored as the server task id, and detailId below as the server
                        // detail id.
                        qpiTaskDetail.setServerTaskId(xmlParser.nextText());
                    }
                    else if (nodeName.equals("submitTime")) {
                        qpiTaskDetail.setSubmitTime(xmlParser.nextText());
                    }
                    //判断标签是否为<checkerAccount>，是再通过 nextText() 方法获取该标签的值。
                    else if (nodeName.equals("checkerAccount")) {
                        qpiTaskDetail.setCheckerAccount(xmlParser.nextText());
                    }
                    else if (nodeName.equals("checkerName")) {
                        qpiTaskDetail.setCheckerName(xmlParser.nextText());
                    }
                    else if (nodeName.equals("record")) {
                        qpiTaskDetail.setRecord(xmlParser.nextText());
                    }
                    else if (nodeName.equals("attachments")) {
                        qpiTaskDetail.setAttachments(xmlParser.nextText());
                    }
                    else if (nodeName.equals("conclusion")) {
                        qpiTaskDetail.setConclusion(xmlParser.nextText());
                    }
                    else if (nodeName.equals("opinion")) {
                        qpiTaskDetail.setOpinion(xmlParser.nextText());
                    }
                    else if (nodeName.equals("toPunishScore")) {
                        qpiTaskDetail.setToPunishScore(xmlParser.nextText());
                    }
                    else if (nodeName.equals("reCheckerAccount")) {
                        qpiTaskDetail.setReCheckerAccount(xmlParser.nextText());
                    }
                    else if (nodeName.equals("reCheckerName")) {
                        // reCheckerName fills reCheckerAccountName.
                        qpiTaskDetail.setReCheckerAccountName(xmlParser.nextText());
                    }
                    else if (nodeName.equals("detailId")) {
                        //设置服务器id
                        qpiTaskDetail.setServerTaskDetailId(xmlParser.nextText());
                    }
                    else if (nodeName.equals("checkType")) {
                        qpiTaskDetail.setCheckType(xmlParser.nextText());
                    }
                    else if (nodeName.equals("toPunishUserName")) {
                        // toPunishUserName fills punishPerson.
                        qpiTaskDetail.setPunishPerson(xmlParser.nextText());
                    }else if ("deadline".equals(nodeName)) {
                        //截止时间
                        qpiTaskDetail.setDeadline(xmlParser.nextText());
                    }else if ("fileId".equals(nodeName)) {
                        qpiTaskDetail.setFileId(xmlParser.nextText());
                    }else if ("quesSortId".equals(nodeName)){
                        //问题类型id
                        qpiTaskDetail.setProblemTypeId(xmlParser.nextText());
                    }else if ("quesSortName".equals(nodeName)){
                        //问题类型名称
                        qpiTaskDetail.setProblemTypeName(xmlParser.nextText());
                    }else if ("isFirstRect".equals(nodeName)){
                        //是否是首次提交问题整改
                        qpiTaskDetail.setIsFirst(xmlParser.nextText());
                    }else if ("subTaskId".equals(nodeName)){
                        //子任务id
                        qpiTaskDetail.setSubTaskId(xmlParser.nextText());
                    }else if ("checkedUserIds".equals(nodeName)){
                        //复核用户id
                        qpiTaskDetail.setReviewedUserId(xmlParser.nextText());
                    }else if ("checkedUserNames".equals(nodeName)){
                        //复核用户名称
                        qpiTaskDetail.setReviewedUserName(xmlParser.nextText());
                    }else if ("scanTimeAddress".equals(nodeName)) {
                        // 保安识别卡记录
                        qpiTaskDetail.setScanTimeAddress(xmlParser.nextText());
                    }else if ("secuDisTime".equals(nodeName)) {
                        // 保安巡检截止日期
                        qpiTaskDetail.setPatrolDeadLine(xmlParser.nextText());
                    }else if ("maintainNo".equals(nodeName)){
                        //报修单号
                        qpiTaskDetail.setMaintainNum(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    nodeName = xmlParser.getName();
                    if (nodeName.equals("taskDetail")) {
                        // A detail is appended on </taskDetail>, so each entry holds every field
                        // read since its opening tag.
                        qpiTaskDetailList.add(qpiTaskDetail);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlParser.next();
        }
        // Entries appear in the order their closing tags occur in the document.
        return qpiTaskDetailList;
    }

    /**
     * Unlike the other parsers here, XML and I/O errors propagate to the caller. A null stream
     * returns null. Otherwise the list is created at START_DOCUMENT and is empty when no file
     * element appears.
     */
    public List<QpiAttachment> getQpiAttachmentList(InputStream is) throws IOException,
            XmlPullParserException {
        if (is == null) {
            return null;
        }
        List<QpiAttachment> result = null;
        XmlPullParser parser = this.getXmlPullParser(is);
        QpiAttachment qpiAttachment = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                .next()) {
            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    result = new ArrayList<QpiAttachment>();
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    // A file element starts a new attachment. Its child fields are written into it
                    // until the closing file tag adds it to the list.
                    if (startTag.equals("file")) {
                        qpiAttachment = new QpiAttachment();
                    }
                    if (parser.getName().equals("rectId")) {
                        qpiAttachment.setTaskDetailId(parser.nextText());
                    } else if (parser.getName().equals("fileType")) {
                        qpiAttachment.setType(parser.nextText());
                    } else if ("fileId".equals(parser.getName())) {
                        qpiAttachment.setFileId(parser.nextText());
                    } else if (parser.getName().equals("fileName")) {
                        qpiAttachment.setFileName(parser.nextText());
                    } else if ("modify".equals(parser.getName())) {
                        qpiAttachment.setDoModified(parser.nextText());
                    } else if ("filePath".equals(parser.getName())) {
                        qpiAttachment.setNetPath(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("file")) {
                        result.add(qpiAttachment);
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the text of the last "taskId" element. Null means no such element or a parse
     * failure, and the failure is only logged.
     */
    public String getTaskId(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("taskId")) {
                        result = String.valueOf(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always returns an object, even on parse failure. Fields whose elements are missing are left
     * as AttachmentBackInfor sets them.
     */
    public AttachmentBackInfor getAttachmentBackInfor(InputStream is) {
        AttachmentBackInfor result = new AttachmentBackInfor();
        String name = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    if ("fileId".equals(name)) {
                        result.setFileId(parser.nextText());
                    } else if ("taskDetailId".equals(name)) {
                        result.setTaskDetailId(parser.nextText());
                    } else if ("downloadURL".equals(name)) {
                        result.setDownloadURL(parser.nextText());
                    } else if ("flag".equals(name)) {
                        result.setFlag(parser.nextText());
                    } else if ("oversize".equals(name)) {
                        result.setOversize(parser.nextText());
                    } else if ("result".equals(name)) {
                        result.setFlag(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public String getQpiDetailId(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("taskDetailId")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A key is present only if its element appeared, so a failed parse gives an empty map, not
     * null.
     */
    public Map<String, String> getAuthorizeStatusFromService(InputStream is) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("macAddr")) {
                        map.put("macAddr", parser.nextText());
                    }
                    if (parser.getName().equals("banCode")) {
                        map.put("banCode", parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return map;
    }

    public String getAuthorizeBind(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("flagresult")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public String getBanCodeStatus(InputStream is) {
        String result = null;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("banCodeFlag")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when there is no "result" element, when its text is not an integer, or when
     * parsing fails. The NumberFormatException is caught by the general handler. If several
     * "result" elements appear, the last parsed value is kept.
     */
    public int getTaskResultCode(InputStream is) {
        int result = 0;
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("result")) {
                        result = Integer.valueOf(parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Defaults to an empty string, not null, when no "flag" element is found or parsing fails.
     */
    public String getMissionResultCode(InputStream is) {
        String result = "";
        try {
            XmlPullParser parser = this.getXmlPullParser(is);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("flag")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses an XML string, not a stream, with Android's pull parser. Null means no "downloadURL"
     * element or a parse error.
     */
    public String getRetURL(String msg) {
        String result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(msg));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("downloadURL")) {
                        result = parser.nextText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("XMLParseTool", e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    public static InputStream getUrlData(String urlString, boolean isEncode)
            throws URISyntaxException,
            ClientProtocolException, IOException {
        return HttpUtil.getUrlData(urlString, null, isEncode);
    }

    public InputStream getUrlData_old(String urlString, boolean isEncode)
            throws URISyntaxException, ClientProtocolException,
            IOException {
        // Null is returned for any status other than 200, so callers must check for it.
        InputStream is = null;
        HttpParams params = new BasicHttpParams();
        // Both the connect timeout and the read timeout are 60 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet request = new HttpGet(new URI(urlString));
        if (isEncode) {
            request.addHeader("Accept-Encoding", "gzip");
        }
        HttpResponse response = httpClient.execute(request);

        int responseCode = response.getStatusLine().getStatusCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = response.getEntity().getContent();
            // The body is unzipped only when gzip was requested. This relies on the server
            // honouring Accept-Encoding whenever isEncode is true.
            if (isEncode) {
                is = new GZIPInputStream(is);
            }
        }
        return is;
    }

    public InputStream getUrlDataOfPost(String url, Map<String, String> paramPairs, int timeout)
            throws ClientProtocolException, IOException,
            URISyntaxException {
        // Callers pass -1 for the default; a timeout of zero or less keeps the 60 seconds.
        return submitToServer(url, paramPairs, false, timeout > 0 ? timeout : 60 * 1000);
    }

    public InputStream submitToServer(String url, Map<String, String> paramPairs,
            boolean isEncode, int timeout) throws IOException {
        return HttpUtil.submitToServer_old(url, paramPairs, isEncode, timeout);
    }

    public InputStream submitToServer(String url, Map<String, String> paramPairs,
            boolean isEncode) throws IOException {
        // The default timeout is 60 seconds, in milliseconds.
        return submitToServer(url, paramPairs, isEncode, 60 * 1000);
    }

    public DownloadStream getUrlDataWithPoitn(String urlString,
            String point) throws URISyntaxException,
            ClientProtocolException, IOException {
        DownloadStream ds = new DownloadStream();

        // 创建HttpParams以用来设置HTTP参数
        HttpParams params = new BasicHttpParams();
        // 设置连接超时和Socket超时
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        // These downloads use 30-second timeouts, half the 60 seconds used for ordinary requests.
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        HttpGet request = new HttpGet(new URI(urlString));
        // The "startsize" header sends the resume point. The server's "startsize" and "filesize"
        // response headers are copied into ds below.
        request.addHeader("startsize", point);

        // Both the token and the signature alter the request, so they must be applied before
        // execute. The signature is computed from urlString.
        ClientTokenUtil.AddTokenToHeader(request);
        EncryptUtils.encodeSign(request, urlString);

        HttpResponse response = httpClient.execute(request);

        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // Headers and body are read only for a 200 response whose token check passes.
            // Otherwise ds is returned with no stream and no start point or file size set.
            boolean isValid = ClientTokenUtil.checkTokenIsValid(response);
            if (isValid) {
                Header[] headers = response.getAllHeaders();
                for (Header header : headers) {
                    if (header.getName().equals("startsize")) {
                        ds.setStartPoint(header.getValue());
                    }
                    if (header.getName().equals("filesize")) {
                        ds.setFilesize(header.getValue());
                    }
                }
                // The raw entity stream is stored first and then replaced. ds ends up holding
                // whatever handleResultIfNeed returns.
                InputStream is = response.getEntity().getContent();
                ds.setIs(is);
                is = ClientTokenUtil.handleResultIfNeed(response, is);
                ds.setIs(is);
            } else {
                releaseDownload(httpClient, response);
            }
        } else {
            releaseDownload(httpClient, response);
        }

        return ds;
    }

    private void releaseDownload(DefaultHttpClient httpClient, HttpResponse response) throws IOException {
        try {
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads the whole stream into memory, 4 KB at a time. The input stream is closed afterwards,
     * so the caller cannot read it again.
     */
    public byte[] readInputStream(InputStream instream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 创建一个Buffer字符串
        byte[] buffer = new byte[1024 * 4];
        // 每次读取的字符串长度，如果为-1，代表全部读取完毕
        int len = 0;
        // 使用输入流把数据读入buffer
        while ((len = instream.read(buffer)) != -1) {
            // 用输出流写入buffer中的数据，中间参数代表从哪个位置开始读，len代表读取的长度
            outStream.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still works after it.
        outStream.close();
        instream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns null only when the parser cannot be created or the document is malformed. An I/O
     * error while reading a single element's text is logged and parsing continues with the next
     * event.
     */
    public FileUploadResult getFileUploadResult(InputStream is) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            FileUploadResult fileUploadResult = null;
            String lable = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The result object exists only after START_DOCUMENT, so the setters below
                        // rely on that event coming first.
                        fileUploadResult = new FileUploadResult();
                        break;
                    case XmlPullParser.START_TAG:
                        lable = parser.getName();
                        try {
                            if ("result".equals(lable)) {
                                fileUploadResult.setResult(parser.nextText());
                            } else if ("resultCode".equals(lable)) {
                                fileUploadResult.setResultCode(parser.nextText());
                            } else if ("message".equals(lable)) {
                                fileUploadResult.setMessage(parser.nextText());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
            }
            return fileUploadResult;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析任务列表
     * 
     * @throws ServerException
     */
    public ArrayList<QPIMission> getMissionsFromInputStream(InputStream is)
            throws ServerException {
        // The list is created at START_DOCUMENT. If an XML or I/O error happens midway, it is
        // caught below and the missions completed so far are returned. The result is null only if
        // parsing failed before the document started.
        ArrayList<QPIMission> list = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            QPIMission qpiMission = null;
            String lable = null, currentText = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIMission>();
                        break;
                    case XmlPullParser.START_TAG:
                        lable = parser.getName();
                        // Container elements are skipped here because nextText() would fail on an
                        // element that has children. Every other element's text is read up front,
                        // so the chain below only has to pick the setter. Reading the text also
                        // consumes the element's END_TAG, so only container END_TAGs reach the
                        // END_TAG case.
                        if (!("result".equals(lable) || "distTask".equals(lable) || "list"
                                .equals(lable))) {
                            currentText = parser.nextText();
                        }
                        // A "result" element in a mission list marks a server-side error. It
                        // aborts parsing with ServerException, which the method declares and
                        // passes to the caller.
                        if ("result".equals(lable)) {
                            throw new ServerException("error happened");
                        } else if ("distTask".equals(lable)) {
                            qpiMission = new QPIMission();
                        } else if ("taskId".equals(lable)) {
                            qpiMission.setTaskId(currentText);
                        } else if ("operBehavior".equals(lable)) {
                            qpiMission.setOperBehavior(currentText);
                        } else if ("taskTile".equals(lable)) {
                            qpiMission.setTaskTile(currentText);
                        } else if ("taskContent".equals(lable)) {
                            qpiMission.setTaskContent(currentText);
                        } else if ("startDate".equals(lable)) {
                            qpiMission.setStartDate(currentText);
                        } else if ("endDate".equals(lable)) {
                            qpiMission.setEndDate(currentText);
                        } else if ("qpiIds".equals(lable)) {
                            qpiMission.setQpiIds(currentText);
                        } else if ("qpiCodes".equals(lable)) {
                            qpiMission.setQpiCodes(currentText);
                        } else if ("separate".equals(lable)) {
                            qpiMission.setSeparate(currentText);
                        } else if ("statu".equals(lable)) {
                            qpiMission.setStatus(currentText);
                        } else if ("sourceName".equals(lable)) {
                            qpiMission.setSourceName(currentText);
                        } else if ("maxVersion".equals(lable)) {
                            qpiMission.setMaxVersion(currentText);
                        } else if ("listSize".equals(lable)) {
                            qpiMission.setSize(currentText);
                        } else if ("currId".equals(lable)) {
                            qpiMission.setCurrentUserId(currentText);
                        } else if ("sourId".equals(lable)) {
                            qpiMission.setSourceId(currentText);
                        } else if ("ownerId".equals(lable)) {
                            qpiMission.setOwnerId(currentText);
                        } else if ("projectId".equals(lable)) {
                            qpiMission.setProjectId(currentText);
                        } else if ("projectName".equals(lable)) {
                            qpiMission.setProjectName(currentText);
                        } else if ("attachmentAsk".equals(lable)) {
                            qpiMission.setAttachmentAsk(currentText);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("distTask".equals(parser.getName())) {
                            // The QPI codes and ids are stored with "/" as their separator
                            // whatever the server sent. For example, separate "," turns codes
                            // "A,B" into "A/B", and ids are converted the same way. When the
                            // separator is already "/", nothing is replaced.
                            String separate = qpiMission.getSeparate();
                            if (!"/".equals(separate)) {
                                // 如果分隔符不是“/”，就将qpi编号的分隔符换为“/”
                                qpiMission.setQpiCodes(qpiMission.getQpiCodes().replace(separate,
                                        "/"));
                                qpiMission.setQpiIds(qpiMission.getQpiIds().replace(separate, "/"));
                            }
                            // A mission is added only when its distTask element closes, so the
                            // list holds only missions whose element was closed.
                            list.add(qpiMission);
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<QPIMissionDetail> getMissionDetailFromInputStream(InputStream is)
            throws ServerException {
        // As with missions, a caught XML or I/O error returns the details completed so far, not
        // null.
        ArrayList<QPIMissionDetail> list = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "utf-8");
            QPIMissionDetail disTaskDetail = null;
            String lable = null, currentText = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIMissionDetail>();
                        break;
                    case XmlPullParser.START_TAG:
                        lable = parser.getName();
                        // This uses the same scheme as the mission list. Container elements are
                        // not read as text, all other elements are read once, and "result" aborts
                        // with ServerException.
                        if (!("result".equals(lable) || "disTaskDetail".equals(lable) || "list"
                                .equals(lable))) {
                            currentText = parser.nextText();
                        }
                        if ("result".equals(lable)) {
                            throw new ServerException("error happened");
                        } else if ("disTaskDetail".equals(lable)) {
                            disTaskDetail = new QPIMissionDetail();
                        } else if ("taskId".equals(lable)) {
                            disTaskDetail.setTaskId(currentText);
                        } else if ("submitTime".equals(lable)) {
                            disTaskDetail.setSubmitTime(currentText);
                        } else if ("statu".equals(lable)) {
                            disTaskDetail.setStatu(currentText);
                        } else if ("checkUserId".equals(lable)) {
                            disTaskDetail.setCheckUserId(currentText);
                        } else if ("followUserId".equals(lable)) {
                            disTaskDetail.setFollowUserId(currentText);
                        } else if ("punishScore".equals(lable)) {
                            disTaskDetail.setPunishScore(currentText);
                        } else if ("punishName".equals(lable)) {
                            disTaskDetail.setPunishName(currentText);
                        } else if ("checkType".equals(lable)) {
                            disTaskDetail.setCheckType(currentText);
                        } else if ("samplingDesc".equals(lable)) {
                            disTaskDetail.setSamplingDesc(currentText);
                        } else if ("checkDesc".equals(lable)) {
                            disTaskDetail.setCheckDesc(currentText);
                        } else if ("rectDesc".equals(lable)) {
                            disTaskDetail.setRectDesc(currentText);
                        } else if ("attachments".equals(lable)) {
                            disTaskDetail.setAttachments(currentText);
                        } else if ("rectId".equals(lable)) {
                            // The detail id is taken from the "rectId" element.
                            disTaskDetail.setDetailId(currentText);
                        } else if ("followUserName".equals(lable)) {
                            disTaskDetail.setFollowUserName(currentText);
                        } else if ("checkUserName".equals(lable)) {
                            disTaskDetail.setCheckUserName(currentText);
                        } else if ("deadline".equals(lable)) {
                            disTaskDetail.setDeadline(currentText);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("disTaskDetail".equals(parser.getName())) {
                            list.add(disTaskDetail);
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * @return 获取ArrayList<CompanyTask>
     */
    public ArrayList<CompanyTask> getCompanyTaskFromInputStream(InputStream inputStream) throws ServerException {
        // Callers see three outcomes: a list, null when the stream cannot be read or is not
        // well-formed XML, or a ServerException when the response contains a "result" element.
        ArrayList<CompanyTask> list = null;
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<CompanyTask> parsedList = null;
            CompanyTask item = null;
            String text = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created only here, so a list is returned only if the parser
                        // reports START_DOCUMENT. With no checkTheme elements it comes back empty
                        // rather than null.
                        parsedList = new ArrayList<CompanyTask>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        // Container elements are skipped because nextText() accepts only text-only
                        // content and throws XmlPullParserException when a child element follows.
                        // For every other element, nextText() also moves the parser onto that
                        // element's end tag, so END_TAG events for leaf elements never reach the
                        // switch below.
                        if (!"list".equals(name) && !"checkTheme".equals(name) && !"result".equals(name)) {
                            // text keeps its previous value while container tags are handled; only
                            // the leaf branches below read it.
                            text = pullParser.nextText();
                        }
                        // A "result" element anywhere in the document stops parsing at once, and
                        // items collected so far are discarded with the list.
                        if ("result".equals(name)) {
                            throw new ServerException("error happened");
                        }
                        if ("checkTheme".equals(name)) {
                            item = new CompanyTask();
                        } else if ("ruleId".equals(name)) {
                            item.setRuleId(text);
                        } else if ("title".equals(name)) {
                            item.setTitle(text);
                        } else if ("detail".equals(name)) {
                            item.setDetail(text);
                        } else if ("startDate".equals(name)) {
                            item.setStartDate(text);
                        } else if ("endDate".equals(name)) {
                            item.setEndDate(text);
                        } else if ("state".equals(name)) {
                            item.setState(text);
                        } else if ("userId".equals(name)) {
                            item.setUserId(text);
                        } else if ("version".equals(name)) {
                            item.setVersion(text);
                        } else if ("size".equals(name)) {
                            item.setSize(text);
                        } else if ("standardTemplateId".equals(name)) {
                            item.setStandardTemplateId(text);
                        } else if ("areaIds".equals(name)) {
                            item.setAreaIds(text);
                        } else if ("projectIdToStandardTemplateIds".equals(name)) {
                            // 以","分割，每项格式：工程ID-模板ID
                            List<String> projectIds = new ArrayList<String>();
                            List<String> templateIds = new ArrayList<String>();
                            // An empty or missing value still sets two empty lists on the item
                            // rather than leaving those fields untouched.
                            if (text != null && !"".equals(text)) {
                                // Example: "p1-t1,p2-t2" gives projectIds [p1, p2] and templateIds
                                // [t1, t2]. The two lists stay index-aligned. Only the first two
                                // "-" separated parts of each entry are used, so "p1-t1-x" gives
                                // p1 and t1.
                                String[] tempIds = text.split(",");
                                if (tempIds != null && tempIds.length > 0) {
                                    for (int i = 0; i < tempIds.length; i++) {
                                        String[] pair = tempIds[i].split("-");
                                        projectIds.add(pair[0]);
                                        templateIds.add(pair[1]);
                                    }
                                }
                            }
                            item.setProjectIds(projectIds);
                            item.setStandardTemplateIds(templateIds);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An item is added only when its own closing tag is reached, so list order
                        // follows document order.
                        if ("checkTheme".equals(pullParser.getName())) {
                            if (item != null) {
                                parsedList.add(item);
                                item = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            // This is assigned only after END_DOCUMENT. A failure partway through therefore
            // returns null, never a partial list.
            list = parsedList;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * @return 获取校验结果
     */
    public int getValidateResult(InputStream inputStream) {
        // Return codes: the integer from the last "result" element; 0 when there is none; -1 when
        // its text is not an integer; -2 for malformed XML; -3 for a read failure. A server value
        // of 0, -1, -2 or -3 cannot be told apart from these codes.
        int result = 0;
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is read for every event, not only tags. The equals check below is
                // written so a null name does not matter.
                String name = pullParser.getName();
                if (eventType == XmlPullParser.START_TAG && "result".equals(name)) {
                    try {
                        // Each "result" element overwrites the previous value, including a -1 left
                        // by an earlier failed parse.
                        result = Integer.parseInt(pullParser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = -1;// 解析异常
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            result = -2;// 解析异常
        } catch (IOException e) {
            e.printStackTrace();
            result = -3;// 解析异常
        }
        return result;
    }

    /*
     * @function 获取报修任务来源XML
     * @return ArrayList<QPIFixTaskSource>
     */
    public ArrayList<QPIFixTaskSource> getFixTaskSource(InputStream inputStream) throws ServerException {
        // A null stream returns null without creating a parser, which is the same value returned
        // on a parse or read failure.
        if (inputStream == null) {
            return null;
        }
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTaskSource> list = null;
            QPIFixTaskSource item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIFixTaskSource>();

                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("taskSource".equals(name)) {
                            item = new QPIFixTaskSource();
                        } else if ("result".equals(name) || "list".equals(name)) {
                            // 容器标签，无内容
                        } else {
                            String text = pullParser.nextText();
                            // "resultDesc" carries the server's error message, which becomes the
                            // exception message. Items parsed so far are discarded.
                            if ("resultDesc".equals(name)) {
                                throw new ServerException(text);
                            }
                            if ("detailid".equals(name)) {
                                item.setTaskSourceId(text);
                            } else if ("detailName".equals(name)) {
                                item.setTaskSourceName(text);
                            } else if ("state".equals(name)) {
                                item.setTaskSourceState(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("taskSource".equals(pullParser.getName())) {
                            if (item != null) {
                                list.add(item);
                                item = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * @function 获取服务类型XML
     * @return ArrayList<QPIFixTaskServiceType>
     */
    public ArrayList<QPIFixTaskServiceType> getFixTaskServiceType(InputStream inputStream) throws ServerException {
        // Same flow as getFixTaskSource, but items are keyed on "serviceCate" elements and a null
        // stream is passed straight to the parser setup.
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTaskServiceType> list = null;
            QPIFixTaskServiceType item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<QPIFixTaskServiceType>();

                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("serviceCate".equals(name)) {
                            item = new QPIFixTaskServiceType();
                        } else if ("result".equals(name) || "list".equals(name)) {
                            // 容器标签，无内容
                        } else {
                            String text = pullParser.nextText();
                            if ("resultDesc".equals(name)) {
                                throw new ServerException(text);
                            }
                            if ("detailid".equals(name)) {
                                item.setTaskServiceTypeId(text);
                            } else if ("detailName".equals(name)) {
                                item.setTaskServiceTypeName(text);
                            } else if ("state".equals(name)) {
                                item.setTaskServiceTypeState(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("serviceCate".equals(pullParser.getName())) {
                            if (item != null) {
                                list.add(item);
                                item = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * @function 获取报修任务内容XML
     * @return ArrayList<QPIFixTask>
     */
    public ArrayList<QPIFixTask> getFixTaskList(InputStream inputStream) throws ServerException {
        // Unlike the methods above, the list is created at the "list" element, not at
        // START_DOCUMENT. A response without a "list" element therefore returns null even when it
        // parses cleanly.
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTask> list = null;
            QPIFixTask item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("list".equals(name)) {
                            list = new ArrayList<QPIFixTask>();
                        } else if ("maintainTask".equals(name)) {
                            item = new QPIFixTask();
                        } else if ("result".equals(name)) {
                            // 容器标签，无内容
                        } else if ("resultDesc".equals(name)) {
                            // nextText() reads the server's message, and the exception leaves the
                            // loop immediately.
                            throw new ServerException(pullParser.nextText());
                        } else {
                            // Unrecognised leaf elements are still read through nextText(), so the
                            // parser moves past their content instead of treating it as further
                            // events.
                            String text = pullParser.nextText();
                            if ("taskid".equals(name)) {
                                item.setFixTaskId(text);
                            } else if ("oddNum".equals(name)) {
                                item.setFixTaskNO(text);
                            } else if ("createDate".equals(name)) {
                                item.setFixTaskCreateTime(text);
                            } else if ("createUserid".equals(name)) {
                                item.setFixTaskCreateUserId(text);
                            } else if ("createUserName".equals(name)) {
                                item.setFixTaskCreateUserName(text);
                            } else if ("followUserid".equals(name)) {
                                item.setFixTaskFollowUpUserId(text);
                            } else if ("userName".equals(name)) {
                                item.setFixTaskFollowUpUserName(text);
                            } else if ("location".equals(name)) {
                                item.setFixTaskLocation(text);
                            } else if ("taskState".equals(name)) {
                                item.setFixTaskState(text);
                            } else if ("operDate".equals(name)) {
                                item.setFixTaskLastOperateTime(text);
                            } else if ("cateid".equals(name)) {
                                item.setFixTaskCateId(text);
                            } else if ("cateName".equals(name)) {
                                item.setFixTaskCateName(text);
                            } else if ("originid".equals(name)) {
                                item.setFixTaskSourceId(text);
                            } else if ("originName".equals(name)) {
                                item.setFixTaskSourceName(text);
                            } else if ("serviceCateid".equals(name)) {
                                item.setFixTaskServiceTypeId(text);
                            } else if ("serviceCate".equals(name)) {
                                item.setFixTaskServiceTypeName(text);
                            } else if ("projectid".equals(name)) {
                                item.setFixTaskProjectId(text);
                            } else if ("projectName".equals(name)) {
                                item.setFixTaskProjectName(text);
                            } else if ("minVersion".equals(name)) {
                                item.setMinVersion(text);
                            } else if ("maxVersion".equals(name)) {
                                item.setMaxVersion(text);
                            } else if ("size".equals(name)) {
                                item.setSize(text);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("maintainTask".equals(pullParser.getName()) && item != null) {
                            list.add(item);
                            item = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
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
     * @description 获取报修任务详细跟进内容XML
     * @return ArrayList<QPIFixTaskDetail>
     */
    public ArrayList<QPIFixTaskDetail> getFixTaskDetail(InputStream inputStream) throws ServerException {
        // Same layout as getFixTaskList, with "record" as the item element. Null is returned if no
        // "list" element appears.
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIFixTaskDetail> list = null;
            QPIFixTaskDetail detail = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("list".equals(name)) {
                            list = new ArrayList<QPIFixTaskDetail>();
                        } else if ("record".equals(name)) {
                            detail = new QPIFixTaskDetail();
                        } else if ("result".equals(name)) {
                            // 容器标签，无内容
                        } else if ("resultDesc".equals(name)) {
                            throw new ServerException(pullParser.nextText());
                        } else {
                            // Only an IOException from reading one field is caught here; that
                            // field stays unset and parsing continues. An XmlPullParserException
                            // from nextText() still reaches the outer handler, and null is
                            // returned.
                            try {
                                String text = pullParser.nextText();
                                if ("rectid".equals(name)) {
                                    detail.setDetailId(text);
                                } else if ("recordDesc".equals(name)) {
                                    detail.setDetailRecord(text);
                                } else if ("selectState".equals(name)) {
                                    detail.setDetailSelectState(text);
                                } else if ("recordState".equals(name)) {
                                    detail.setDetailRecordState(text);
                                } else if ("submitDate".equals(name)) {
                                    detail.setDetailSubmitTime(text);
                                } else if ("subUserid".equals(name)) {
                                    detail.setDetailSubmitUserId(text);
                                } else if ("subUserName".equals(name)) {
                                    detail.setDetailSubmitUserName(text);
                                } else if ("folUserid".equals(name)) {
                                    detail.setDetailFollowUpUserId(text);
                                } else if ("folUserName".equals(name)) {
                                    detail.setDetailFollowUpUserName(text);
                                } else if ("material".equals(name)) {
                                    detail.setDetailMaterial(text);
                                } else if ("maintainProject".equals(name)) {
                                    detail.setDetailMaintainProject(text);
                                } else if ("duration".equals(name)) {
                                    detail.setDetailDuration(text);
                                } else if ("artificialPrice".equals(name)) {
                                    detail.setDetailArtificationPrice(text);
                                } else if ("labourCharges".equals(name)) {
                                    detail.setDetailLabourCharges(text);
                                } else if ("materialPrice".equals(name)) {
                                    detail.setDetailMaterialPrice(text);
                                } else if ("sumPrice".equals(name)) {
                                    detail.setDetailSumPrice(text);
                                } else if ("taskid".equals(name)) {
                                    detail.setDetailTaskId(text);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName()) && detail != null) {
                            list.add(detail);
                            detail = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * @function 报修任务上传，返回服务端任务ID，如果上传失败，返回值为-1
     * @return result
     */
    public String getFixTaskUploadResult(InputStream inputStream) {
        // "-1" is returned when no taskId element is found or the stream fails. Otherwise the
        // taskId text is returned exactly as read, which may be empty.
        String result = "-1";
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("taskId".equals(name)) {
                        result = pullParser.nextText();
                        // This break leaves the while loop, not a switch. The rest of the document
                        // is never parsed, so malformed content after taskId goes unnoticed.
                        break;
                    }

                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * @function 报修任务更新，返回flag的值，-1：错误
     */
    public int getFixTaskUpdateResult(InputStream inputStream) {
        // Only the first "flag" element counts. An empty, missing or non-numeric value, and any
        // parse or read failure, all give -1.
        int result = -1;
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("flag".equals(name)) {
                        String strValue = pullParser.nextText();
                        if (PublicFunctions.isStringNullOrEmpty(strValue)) {
                            result = -1;// 错误
                        } else {
                            try {
                                result = Integer.parseInt(strValue);
                            } catch (Exception e) {
                                // 错误
                                result = -1;
                            }
                        }
                        break;
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a JSON string from the response. For example, flag "1" and shortIds "a,b" give a
     * result of 1 and a shortIds of "a,b". Unlike getFixTaskUpdateResult, this reads to the end of
     * the document, so the last flag and the last shortIds win.
     */
    public String getGoodOrderToServerResult(InputStream inputStream) {
        JSONObject jsonObject = new JSONObject();
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            String shortIds = "";
            // Stays -1 when the flag is missing, empty or not numeric.
            int result = -1;// 错误
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("flag".equals(name)) {
                        String strValue = pullParser.nextText();
                        if (!PublicFunctions.isStringNullOrEmpty(strValue)) {
                            try {
                                result = Integer.parseInt(strValue);
                            } catch (Exception e) {
                                // 错误
                                result = -1;
                            }
                        }
                    } else if ("shortIds".equals(name)) {
                        shortIds = pullParser.nextText();
                    }
                }
                eventType = pullParser.next();
            }
            // Both keys are added only after a full parse. On an XML or read failure the method
            // returns "{}", so callers must handle absent keys.
            jsonObject.put("result", result);
            jsonObject.put("shortIds", shortIds);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /*
     * @function 报修任务跟进信息上传，返回服务端记录ID，如果上传失败，返回值为-1
     * @return result
     */
    public String getFixTaskDetailUploadResult(InputStream inputStream) {
        // Same contract as getFixTaskUploadResult, keyed on "recordId": the first match is
        // returned and the remaining document is skipped.
        String result = "-1";
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("recordId".equals(name)) {
                        result = pullParser.nextText();
                        break;
                    }

                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * @function 时间变更记录提交，返回resultFlag的值，如果解析失败，返回值为-1
     * @return result
     */
    public String getTimeChangeRecordSubmitResult(InputStream inputStream) {
        // The resultFlag text is returned without parsing, so callers compare strings. "-1" also
        // covers a missing element and any parse or read failure.
        String result = "-1";
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = pullParser.getName();
                    if ("resultFlag".equals(name)) {
                        result = pullParser.nextText();
                        break;
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null stream or on a parse or read failure. Leaf values are read inline
     * through nextText(), which also consumes each leaf's end tag.
     */
    public ArrayList<QPIProblemType> getProblemTypeFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            XmlPullParser pullParser = getXmlPullParser(inputStream);
            int eventType = pullParser.getEventType();
            ArrayList<QPIProblemType> list = null;
            QPIProblemType item = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("quseSort".equals(name)) {
                            item = new QPIProblemType();
                        } else if ("quesId".equals(name)) {
                            item.setProblemId(pullParser.nextText());
                        } else if ("quesName".equals(name)) {
                            item.setProblemName(pullParser.nextText());
                        } else if ("state".equals(name)) {
                            item.setState(pullParser.nextText());
                        } else if ("limitDay".equals(name)) {
                            item.setProblemLimitDay(pullParser.nextText());

                        } else if ("isAutoMaintain".equals(name)) {
                            item.setIsMaintain(pullParser.nextText());
                        } else if ("detailName".equals(name)) {
                            item.setProfessional(pullParser.nextText());
                        } else if ("detailid".equals(name)) {
                            item.setProfId(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The current item is added when its "quseSort" element closes; the list
                        // was created at START_DOCUMENT.
                        if ("quseSort".equals(pullParser.getName()) && item != null) {
                            list.add(item);

                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        // This case follows START_TAG and END_TAG in the switch, but it is still
                        // the first event handled, because START_DOCUMENT precedes every tag.
                        list = new ArrayList<QPIProblemType>();
                        break;
                    default:
                        break;

                }
                eventType = pullParser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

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
				e1.printStackTrace();
				leaveRequestTypes = null;
			} catch (IOException e2) {
				e2.printStackTrace();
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
				e1.printStackTrace();
			} catch (IOException e2) {
				result = "-1";
				e2.printStackTrace();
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
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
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
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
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
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
							e.printStackTrace();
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

    /**
     * 通过解析获取待办业务信息
     *
     * @param in
     * @return actionList	返回待办业务信息列表
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<Action> getActionList(InputStream in) throws IOException, XmlPullParserException {

        // The list exists only after a list start tag. A document without one returns null, and
        // subActions must sit inside list because closing one adds to this list.
        List<Action> actionList = null;
        Action action = null;

        XmlPullParser pullParser = getXmlPullParser(in);

        int event = pullParser.getEventType();// 获取事件类型
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = null;

            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:// 节点开始
                    name = pullParser.getName();
                    if (name.equals("list")) {
                        actionList = new ArrayList<Action>();
                    } else if (name.equals("subActions")) {
                        action = new Action();
                    } else {
                        // Every element other than list and subActions is read with nextText, so
                        // it must hold only text. A child element under any other tag makes
                        // nextText throw XmlPullParserException. nextText leaves the parser on
                        // that element's END_TAG, so the following next() moves past it and the
                        // switch never sees it. A leaf tag before the first subActions finds
                        // action still null.
                        String tagText = pullParser.nextText();
                        if (name.equals("actionId")) {
                            action.setActionId(tagText);
                        } else if (name.equals("actionName")) {
                            action.setActionName(tagText);
                        } else if (name.equals("resultStatus")) {
                            action.setResultStatus(tagText);
                        } else if (name.equals("version")) {
                            action.setVersion(tagText);
                        } else if (name.equals("isReject")) {
                            // Integer.valueOf throws NumberFormatException on text such as "" or
                            // "1.0". The exception is unchecked, leaves the method and discards
                            // the partial list. The same holds for every numeric field in the
                            // methods below that declare their exceptions.
                            action.setIsReject(Integer
                                    .valueOf(tagText));
                        } else if (name.equals("isRecieve")) {
                            action.setIsRecieve(Integer
                                    .valueOf(tagText));
                        } else if (name.equals("maxVersion")) {
                            action.setLastVersion(tagText);
                        } else if (name.equals("isComplete")) {
                            action.setIsComplete((Integer.valueOf(tagText)));
                        } else if (name.equals("isCancel")) {
                            action.setIsCancel((Integer.valueOf(tagText)));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if (pullParser.getName().equals("subActions")) {
                        // action is not reset after being added. A leaf tag that comes after this
                        // end tag but before the next subActions therefore writes into the action
                        // already held in the list.
                        actionList.add(action);
                    }
                    break;
                default:
                    break;
            }

            // 取得下一个事件
            event = pullParser.next();
        }

        // The stream is left open here, so the caller closes it.
        return actionList;
    }

    /**
     * 解析城市列表
     *
     * @param rawXml
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPICity> getCitiesFromInputStream(InputStream rawXml) throws XmlPullParserException, IOException {
        ArrayList<QPICity> items = null;
        QPICity item = null;
        XmlPullParser xml = null;
        // Null input returns null before any parser is made. The other list methods pass their
        // stream on unchecked.
        if (rawXml != null) {
            xml = getXmlPullParser(rawXml);
        } else {
            return null;
        }

        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = xml.getName();
                    // Unlike the action, level, brand, model and area parsers, unrecognised tags
                    // here are skipped without nextText, so unknown elements with children do not
                    // break parsing.
                    if ("list".equals(tagName)) {
                        items = new ArrayList<QPICity>();
                    } else if ("city".equals(tagName)) {
                        item = new QPICity();
                    } else if ("cityId".equals(tagName)) {
                        item.setCityId(xml.nextText());
                    } else if ("cityCode".equals(tagName)) {
                        item.setCityCode(xml.nextText());
                    } else if ("cityName".equals(tagName)) {
                        item.setCityName(xml.nextText());
                    } else if ("provinceName".equals(tagName)) {
                        item.setProvince(xml.nextText());
                    } else if ("version".equals(tagName)) {
                        item.setVersion(xml.nextText());
                    } else if ("endIndex".equals(tagName)) {
                        // The paging values endIndex, hasNext and totalCount are stored on the
                        // current city, not on the list. If they appear before any city has
                        // opened, item is null.
                        item.setEndIndex(Integer.valueOf(xml.nextText()));
                    } else if ("hasNext".equals(tagName)) {
                        // Only the exact text "Y" gives true. "y", "yes" or an empty element all
                        // give false.
                        item.setHasNext("Y".equals(xml.nextText()));
                    } else if ("totalCount".equals(tagName)) {
                        item.setTotalCount(Integer.valueOf(xml.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("city".equals(xml.getName())) {
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        // The stream is closed only after END_DOCUMENT is reached. If parsing throws, it stays
        // open and the caller must close it. The same applies to the level, brand, model and area
        // parsers.
        rawXml.close();
        return items;
    }

    /**
     * 解析设备档次信息
     *
     * @param in
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPIDeviceLevel> getDeviceLevelListFromInputStream(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<QPIDeviceLevel> levels = null;
        QPIDeviceLevel level = null;

        XmlPullParser pullParser = getXmlPullParser(in);

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:// 节点开始
                    tagName = pullParser.getName();
                    if ("list".equals(tagName)) {
                        levels = new ArrayList<QPIDeviceLevel>();
                    } else if ("deviceLevel".equals(tagName)) {
                        level = new QPIDeviceLevel();
                    } else {
                        // Same leaf rule as the action parser: any tag other than list or
                        // deviceLevel must hold only text. A leaf seen before the first
                        // deviceLevel finds level null.
                        String tagText = pullParser.nextText();
                        if ("levelId".equals(tagName)) {
                            level.setLevelId(tagText);
                        } else if ("levelCode".equals(tagName)) {
                            level.setLevelCode(tagText);
                        } else if ("levelName".equals(tagName)) {
                            level.setLevelName(tagText);
                        } else if ("parentId".equals(tagName)) {
                            level.setLevelParentId(tagText);
                        } else if ("version".equals(tagName)) {
                            level.setVersion(tagText);
                        } else if ("endIndex".equals(tagName)) {
                            level.setEndIndex(Integer.valueOf(tagText));
                        } else if ("hasNext".equals(tagName)) {
                            level.setHasNext("Y".equals(tagText));
                        } else if ("totalCount".equals(tagName)) {
                            level.setTotalCount(Integer.valueOf(tagText));
                        } else if ("sysId".equals(tagName)) {
                            level.setSysId(tagText);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("deviceLevel".equals(pullParser.getName())) {
                        if (level != null) {
                            // level is kept after being added, so trailing leaf tags still change
                            // this list entry.
                            levels.add(level);
                        }
                    }
                    break;
                default:
                    break;
            }

            // 取得下一个事件
            event = pullParser.next();
        }

        in.close();
        return levels;
    }

    /**
     * 获取设备类型
     *
     * @param input
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPIBrand> getBrandListFromInputStream(InputStream input) throws XmlPullParserException, IOException {
        ArrayList<QPIBrand> brands = null;
        QPIBrand brand = null;
        XmlPullParser xml = getXmlPullParser(input);
        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = xml.getName();
                    if ("list".equals(tagName)) {
                        brands = new ArrayList<QPIBrand>();
                    } else if ("deviceType".equals(tagName)) {
                        brand = new QPIBrand();
                    } else {
                        // Same leaf rule as above. A tag named typeId fills the brand id, and the
                        // same name fills the brand id of a model further down.
                        String tagText = xml.nextText();
                        if ("typeId".equals(tagName)) {
                            brand.setBrandId(tagText);
                        } else if ("brandName".equals(tagName)) {
                            brand.setBrandName(tagText);
                        } else if ("levelId".equals(tagName)) {
                            brand.setLevelId(tagText);
                            Log.i("tiger log", tagText);
                        } else if ("version".equals(tagName)) {
                            brand.setVersion(tagText);
                        } else if ("endIndex".equals(tagName)) {
                            brand.setEndIndex(Integer.valueOf(tagText));
                        } else if ("hasNext".equals(tagName)) {
                            brand.setHasNext("Y".equals(tagText));
                        } else if ("totalCount".equals(tagName)) {
                            brand.setTotalCount(Integer.valueOf(tagText));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("deviceType".equals(xml.getName())) {
                        if (brand != null) {
                            brands.add(brand);
                        }
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        input.close();
        return brands;
    }

    /**
     * 获取设备型号
     * @param input
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public ArrayList<QPIDeviceModel> getDeviceModelListFromInputStream(InputStream input) throws XmlPullParserException, IOException {
        ArrayList<QPIDeviceModel> models = null;
        QPIDeviceModel model = null;
        XmlPullParser xml = getXmlPullParser(input);
        int event = xml.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String tagName = null;
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = xml.getName();
                    if ("list".equals(tagName)) {
                        models = new ArrayList<QPIDeviceModel>();
                    } else if ("deviceNorm".equals(tagName)) {
                        model = new QPIDeviceModel();
                    } else {
                        // Same leaf rule: anything but list or deviceNorm must hold only text, and
                        // must come after a deviceNorm has opened.
                        String tagText = xml.nextText();
                        if ("modelId".equals(tagName)) {
                            model.setModelId(tagText);
                        } else if ("modelName".equals(tagName)) {
                            model.setModelName(tagText);
                        } else if ("typeId".equals(tagName)) {
                            model.setBrandId(tagText);
                        } else if ("version".equals(tagName)) {
                            model.setVersion(tagText);
                        } else if ("endIndex".equals(tagName)) {
                            model.setEndIndex(Integer.valueOf(tagText));
                        } else if ("hasNext".equals(tagName)) {
                            model.setHasNext("Y".equals(tagText));
                        } else if ("totalCount".equals(tagName)) {
                            model.setTotalCount(Integer.valueOf(tagText));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("deviceNorm".equals(xml.getName())) {
                        if (model != null) {
                            models.add(model);
                        }
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        input.close();
        return models;
    }

    /**
     * Parses device check tasks. Exceptions are printed and never thrown, so the return value
     * alone tells the caller how far parsing got.
     */
    public ArrayList<EquipmentRecord> getEquipTaskFromInputStream(InputStream inputStream) {
        ArrayList<EquipmentRecord> records = null;
        EquipmentRecord record = null;
        XmlPullParser xml;
        try {
            xml = XmlPullParserFactory.newInstance().newPullParser();
            // The encoding is fixed to UTF-8 instead of being taken from the XML declaration.
            xml.setInput(inputStream, "utf-8");
            int event = xml.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is made at START_DOCUMENT, the first event after setInput. A
                        // well-formed document with no tasks therefore gives an empty list. null
                        // comes back only when making the parser or setInput fails. A failure
                        // midway returns the records completed so far.
                        records = new ArrayList<EquipmentRecord>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if ("deviceCheckTask".equals(tagName)) {
                            record = new EquipmentRecord();
                        } else if (record != null) {
                            if ("taskId".equals(tagName)) {
                                record.setTaskId(xml.nextText());
                            } else if ("userId".equals(tagName)) {
                                record.setUserId(xml.nextText());
                            } else if ("sysId".equals(tagName)) {
                                record.setSysId(xml.nextText());
                            } else if ("parentId".equals(tagName)) {
                                record.setParentId(xml.nextText());
                            } else if ("deviceId".equals(tagName)) {
                                record.setDeviceId(xml.nextText());
                            } else if ("ruleId".equals(tagName)) {
                                record.setRuleId(xml.nextText());
                            } else if ("deviceNumber".equals(tagName)) {
                                record.setDeviceNumber(xml.nextText());
                            } else if ("deviceName".equals(tagName)) {
                                record.setEquipName(xml.nextText());
                            } else if ("deviceLocation".equals(tagName)) {
                                record.setBuildLocation(xml.nextText());
                            } else if ("intervalType".equals(tagName)) {
                                record.setIntervalType(xml.nextText());
                            } else if ("intervalNum".equals(tagName)) {
                                record.setIntervalNum(xml.nextText());
                            } else if ("startTime".equals(tagName)) {
                                record.setStartTime(xml.nextText());
                            } else if ("endTime".equals(tagName)) {
                                record.setEndTime(xml.nextText());
                            } else if ("tableName".equals(tagName)) {
                                record.setTableName(xml.nextText());
                            } else if ("standardDetail".equals(tagName)) {
                                record.setStandardDetail(xml.nextText());
                            } else if ("extendedCol".equals(tagName)) {
                                record.setExtendedCol(xml.nextText());
                            } else if ("size".equals(tagName)) {
                                record.setSize(xml.nextText());
                            } else if ("maxVersion".equals(tagName)) {
                                record.setVersion(xml.nextText());
                            } else if ("pointId".equals(tagName)) {
                                record.setPointId(xml.nextText());
                            } else if ("cycle".equals(tagName)) {
                                record.setCycle(xml.nextText());
                            } else if ("projectId".equals(tagName)) {
                                record.setProjectId(xml.nextText());
                            } else if ("stopFlag".equals(tagName)) {
                                record.setStopFlag(xml.nextText());
                            } else if ("handleTime".equals(tagName)) {
                                record.setFinalTime(xml.nextText());
                            } else if ("hasNext".equals(tagName)) {
                                record.setHasNext("Y".equals(xml.nextText()));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // No break here: control falls into default, which only breaks. The same
                        // happens in the two methods below.
                        if ("deviceCheckTask".equals(xml.getName()) && record != null) {
                            records.add(record);
                        }
                    default:
                        break;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 设备巡检任务明细
     * @param inputStream
     * @return
     * @throws ServerException
     */
    public ArrayList<EquipmentRecord> getEquipTaskDetailFromInputStream(InputStream inputStream) throws ServerException {
        ArrayList<EquipmentRecord> records = null;
        EquipmentRecord record = null;
        XmlPullParser xml;
        // Only XmlPullParserException and IOException are caught here. Unchecked exceptions reach
        // the caller, unlike in getEquipTaskFromInputStream.
        try {
            xml = XmlPullParserFactory.newInstance().newPullParser();
            // The null check comes after the parser is created, so a factory failure is still
            // caught and printed, and null is returned either way.
            if (inputStream == null) {
                return null;
            }
            xml.setInput(inputStream, "utf-8");
            int event = xml.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        records = new ArrayList<EquipmentRecord>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if ("deviceCheckRecord".equals(tagName)) {
                            // submitTime fills the same final-time field that handleTime fills in
                            // the task parser. currId and currName fill the user id and name.
                            record = new EquipmentRecord();
                        } else if (record != null) {
                            if ("taskId".equals(tagName)) {
                                record.setTaskId(xml.nextText());
                            } else if ("recordId".equals(tagName)) {
                                record.setRecordId(xml.nextText());
                            } else if ("submitTime".equals(tagName)) {
                                record.setFinalTime(xml.nextText());
                            } else if ("patrolStatus".equals(tagName)) {
                                record.setPatrolStatus(xml.nextText());
                            } else if ("extendedResult".equals(tagName)) {
                                record.setExtendResult(xml.nextText());
                            } else if ("receiptsId".equals(tagName)) {
                                record.setReceiptsId(xml.nextText());
                            } else if ("receiptsNum".equals(tagName)) {
                                record.setReceiptsNum(xml.nextText());
                            } else if ("currId".equals(tagName)) {
                                record.setUserId(xml.nextText());
                            } else if ("followId".equals(tagName)) {
                                record.setFollowId(xml.nextText());
                            } else if ("followName".equals(tagName)) {
                                record.setFollowName(xml.nextText());
                            } else if ("currName".equals(tagName)) {
                                record.setUserName(xml.nextText());
                            } else if ("recordDetail".equals(tagName)) {
                                record.setRecordDetail(xml.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("deviceCheckRecord".equals(xml.getName()) && record != null) {
                            records.add(record);
                        }
                    default:
                        break;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Parses device information and never throws. The list is made at START_DOCUMENT, with the
     * same partial-result rule as the task parser.
     */
    public ArrayList<EquipmentInfor> getEquipInforFromInputStream(InputStream inputStream) {
        ArrayList<EquipmentInfor> infors = null;
        EquipmentInfor infor = null;
        XmlPullParser xml;
        try {
            xml = XmlPullParserFactory.newInstance().newPullParser();
            xml.setInput(inputStream, "utf-8");
            int event = xml.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        infors = new ArrayList<EquipmentInfor>();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if ("deviceType".equals(tagName)) {
                            infor = new EquipmentInfor();
                        } else if (infor != null) {
                            if ("deviceId".equals(tagName)) {
                                infor.setDeviceId(xml.nextText());
                            } else if ("deviceCode".equals(tagName)) {
                                infor.setDeviceCode(xml.nextText());
                            } else if ("dieviceName".equals(tagName)) {
                                infor.setDeviceName(xml.nextText());
                            } else if ("deviceNumber".equals(tagName)) {
                                infor.setDeviceNumber(xml.nextText());
                            } else if ("parentId".equals(tagName)) {
                                infor.setParentId(xml.nextText());
                            } else if ("startIndex".equals(tagName)) {
                                // All values here are kept as text with no number parsing, so
                                // malformed numbers cannot stop this parser.
                                infor.setStartIndex(xml.nextText());
                            } else if ("endIndex".equals(tagName)) {
                                infor.setEndIndex(xml.nextText());
                            } else if ("hasNext".equals(tagName)) {
                                infor.setHasNext(xml.nextText());
                            } else if ("thisCount".equals(tagName)) {
                                infor.setThisCount(xml.nextText());
                            } else if ("totalCount".equals(tagName)) {
                                infor.setTotalCount(xml.nextText());
                            } else if ("buildingLocations".equals(tagName)) {
                                infor.setBuildingLocations(xml.nextText());
                            } else if ("version".equals(tagName)) {
                                infor.setVersion(xml.nextText());
                            } else if ("projectId".equals(tagName)) {
                                infor.setProjectId(xml.nextText());
                            } else if ("levelId".equals(tagName)) {
                                infor.setLevelId(xml.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("deviceType".equals(xml.getName()) && infor != null) {
                            infors.add(infor);
                        }
                    default:
                        break;
                }
                event = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stream is not closed here.
        return infors;
    }

    /**
     * 解析行政区域列表
     *
     * @param in
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public ArrayList<QPIArea> getAreaFromInputStream(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<QPIArea> areaList = null;
        QPIArea area = null;

        XmlPullParser pullParser = getXmlPullParser(in);

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (event) {
                case XmlPullParser.START_TAG:// 节点开始
                    name = pullParser.getName();

                    if (name.equals("list")) {
                        areaList = new ArrayList<QPIArea>();
                    } else if (name.equals("area")) {
                        area = new QPIArea();
                    } else {
                        // Same leaf rule: anything but list or area must hold only text, and a
                        // leaf before the first area finds area null.
                        String value = pullParser.nextText();
                        if ("areaId".equals(name)) {
                            area.setAreaId(value);
                        } else if ("areaName".equals(name)) {
                            area.setAreaName(value);
                        } else if ("areaCode".equals(name)) {
                            area.setAreaCode(value);
                        } else if ("version".equals(name)) {
                            area.setVersion(value);
                        } else if ("endIndex".equals(name)) {
                            area.setEndIndex(Integer.valueOf(value));
                        } else if ("hasNext".equals(name)) {
                            area.setHasNext("Y".equals(value));
                        } else if ("totalCount".equals(name)) {
                            area.setTotalCount(Integer.valueOf(value));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG: // 节点结束
                    if ("area".equals(pullParser.getName())) {
                        if (area != null) {
                            areaList.add(area);
                        }
                    }
                    break;
                default:
                    break;
            }

            // 取得下一个事件
            event = pullParser.next();
        }

        in.close();
        return areaList;
    }

    /**
     * Reads the integer in the flag element.
     */
    public int getSubmitResult(InputStream in) {
        return getSubmitResult(in, "flag");
    }

    /**
     * Scans the whole document. Each element named type overwrites the result, so the last one
     * wins. It returns 0 when no such element exists, when the text is not an integer, or on any
     * parse error, so a 0 from the server looks the same as a failure. A null type never matches
     * and gives 0. The stream is left open.
     */
    public int getSubmitResult(InputStream in, String type) {
        int flag = 0;
        try {
            XmlPullParser xmlParser = getXmlPullParser(in);
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlParser.getName().equals(type)) {
                            // If this throws, the catch keeps the value read from an earlier
                            // matching element, or 0.
                            flag = Integer.valueOf(xmlParser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // e.getMessage() may be null, for example for a NullPointerException.
            Log.e(XMLParseTool.class.getSimpleName(), e.getMessage());
            e.printStackTrace();
        }
        return flag;
    }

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

    /**
     * Builds the user list from a userBeans document. The list exists only once a userBeans start
     * tag has been seen, so a document without one returns null.
     */
    public List<FeedbackUser> getFeedbackUserList(InputStream is)
            throws IOException, XmlPullParserException {
        List<FeedbackUser> userList = null;
        XmlPullParser xmlParser = getXmlPullParser(is);
        int event = xmlParser.getEventType();
        FeedbackUser user = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = xmlParser.getName();
                    // A second userBeans element starts a fresh list, dropping users collected so
                    // far.
                    if (name.equals("userBeans")) {
                        userList = new ArrayList<FeedbackUser>();
                    } else if (name.equals("user")) {
                        user = new FeedbackUser();
                    } else {
                        // Every element other than userBeans and user is read as text, so it must
                        // hold text only. nextText() throws XmlPullParserException on nested
                        // elements. Unknown text tags are consumed and ignored. Known field tags
                        // are expected only inside a user element.
                        String text = xmlParser.nextText();
                        if (name.equals("userId")) {
                            user.setUserId(text);
                        } else if (name.equals("userName")) {
                            user.setUserName(text);
                        } else if (name.equals("projectId")) {
                            user.setProjectId(text);
                        } else if (name.equals("userType")) {
                            user.setUserType(text);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = xmlParser.getName();
                    // A user is added on its closing tag, so a user element left unclosed at the
                    // end of the stream is not returned.
                    if (endTag.equals("user")) {
                        userList.add(user);
                    }
                    break;
            }
            event = xmlParser.next();
        }
        return userList;
    }

    /**
     * Reads deviceCheckTask elements into InspectTask objects. The list is created at
     * START_DOCUMENT, so a well-formed document with no tasks yields an empty list, not null.
     * handleTime is matched but not read: its text and end tag pass through the loop and fall
     * outside the switch. The stream is closed only after the whole document has been read; an
     * exception leaves it to the caller.
     */
    public ArrayList<InspectTask> getInspectTaskFromInputStream(InputStream inputStream) throws XmlPullParserException, IOException {
        ArrayList<InspectTask> taskList = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();
        InspectTask task = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    taskList = new ArrayList<InspectTask>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    // Field tags are applied only once a deviceCheckTask has been opened; any
                    // before the first one are ignored.
                    if ("deviceCheckTask".equals(name)) {
                        task = new InspectTask();
                    } else if (task != null) {
                        if ("taskId".equals(name)) {
                            task.setTaskId(xmlPullParser.nextText());
                        } else if ("userId".equals(name)) {
                            // The same userId value fills both userId and currId.
                            String userId = xmlPullParser.nextText();
                            task.setUserId(userId);
                            task.setCurrId(userId);
                        } else if ("userName".equals(name)) {
                            String userName = xmlPullParser.nextText();
                            task.setCurrName(userName);
                        } else if ("taskType".equals(name)) {
                            task.setTaskType(xmlPullParser.nextText());
                        } else if ("taskState".equals(name)) {
                            task.setTaskState(xmlPullParser.nextText());
                        } else if ("deviceIds".equals(name)) {
                            task.setDeviceIds(xmlPullParser.nextText());
                        } else if ("ruleName".equals(name)) {
                            task.setRuleName(xmlPullParser.nextText());
                        } else if ("standardLeveId".equals(name)) {
                            task.setStandardLeveId(xmlPullParser.nextText());
                        } else if ("intervalType".equals(name)) {
                            task.setIntervalType(xmlPullParser.nextText());
                        } else if ("intervalNum".equals(name)) {
                            task.setIntervalNum(xmlPullParser.nextText());
                        } else if ("startTime".equals(name)) {
                            task.setStartTime(xmlPullParser.nextText());
                        } else if ("endTime".equals(name)) {
                            task.setEndTime(xmlPullParser.nextText());
                        } else if ("size".equals(name)) {
                            task.setSize(xmlPullParser.nextText());
                        } else if ("maxVersion".equals(name)) {
                            task.setMaxVersion(xmlPullParser.nextText());
                        } else if ("cycle".equals(name)) {
                            task.setCycle(xmlPullParser.nextText());
                        } else if ("sampleRate".equals(name)) {
                            // A non-numeric sampleRate is logged and the field keeps its previous
                            // value. Its text is already consumed, so parsing carries on with the
                            // next tag. helpUserFlag, taskCategory and taskSource below follow the
                            // same rule.
                            try {
                                task.setStandardSampleRate(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }else if ("handleTime".equals(name)) {
                        } else if ("submitDate".equals(name)) {
                            task.setFinalTime(xmlPullParser.nextText());
                        } else if ("ownerId".equals(name)) {
                            task.setOwnerId(xmlPullParser.nextText());
                        } else if ("sourId".equals(name)) {
                            task.setSourId(xmlPullParser.nextText());
                        } else if ("projectId".equals(name)) {
                            task.setProjectId(xmlPullParser.nextText());
                        } else if ("projectName".equals(name)) {
                            task.setProjectName(xmlPullParser.nextText());
                        } else if ("locationId".equals(name)) {
                            task.setLocationId(xmlPullParser.nextText());
                        } else if ("locationName".equals(name)) {
                            task.setLocationName(xmlPullParser.nextText());
                        } else if ("helpUserFlag".equals(name)) {
                            try {
                                task.setHelpUserFlag(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("taskCategory".equals(name)) {
                            try {
                                task.setTaskCategory(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("devcieRuleId".equals(name)) {
                            task.setRuleId(xmlPullParser.nextText());
                        } else if ("patrolSysId".equals(name)) {
                            // patrolSysId and sysId both set the system id, so whichever appears
                            // later in a task wins.
                            task.setSystemId(xmlPullParser.nextText());
                        } else if ("sysId".equals(name)) {
                            task.setSystemId(xmlPullParser.nextText());
                        } else if ("taskSource".equals(name)) {
                            try {
                                task.setTaskSource(Integer.parseInt(xmlPullParser.nextText()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if ("version".equals(name)) {
                            task.setVersion(xmlPullParser.nextText());
                        } else if ("pointIntervalTime".equals(name)) {
                            task.setPointIntervalTime(xmlPullParser.nextText());
                        } else if ("fullStartDate".equals(name)) {
                            task.setFullStartDate(xmlPullParser.nextText());
                        } else if ("fullEndDate".equals(name)) {
                            task.setFullEndDate(xmlPullParser.nextText());
                        } else if ("dmsRuleId".equals(name)) {
                            task.setDmsRuleId(xmlPullParser.nextText());
                        } else if ("dmsRuleName".equals(name)) {
                            task.setDmsRuleName(xmlPullParser.nextText());
                        } else if ("rank".equals(name)) {
                            task.setRank(xmlPullParser.nextText());
                        } else if ("detail".equals(name)) {
                            task.setRuleInfo(xmlPullParser.nextText());
                        } else if ("deviceInfo".equals(name)) {
                            task.setDeviceInfo(xmlPullParser.nextText());
                        } else if ("workingTime".equals(name)) {
                            task.setWorkhour(xmlPullParser.nextText());
                        } else if ("auditState".equals(name)) {
                            task.setAuditState(xmlPullParser.nextText());
                        } else if ("auditUser".equals(name)) {
                            task.setAuditUser(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = xmlPullParser.getName();
                    // The task is added when its own end tag arrives. Leaf end tags never get here
                    // because nextText() already moved past them.
                    if ("deviceCheckTask".equals(endTag) && task != null) {
                        taskList.add(task);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        inputStream.close();
        return taskList;
    }


    /**
     * Reads deviceCheckRecord elements into EquipmentRecord objects. A null stream returns null,
     * while a document without records returns an empty list, so callers can tell the two apart.
     * currId and currName go to userId and userName.
     */
    public ArrayList<EquipmentRecord> getInspectTaskDetailFromInputStream(InputStream inputStream)
            throws ServerException, XmlPullParserException, IOException {
        ArrayList<EquipmentRecord> detailList = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        // Checked before setInput, so the parser is never given a null stream.
        if (inputStream == null) {
            return detailList;
        }
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();
        EquipmentRecord detail = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    detailList = new ArrayList<EquipmentRecord>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if ("deviceCheckRecord".equals(name)) {
                        detail = new EquipmentRecord();
                    } else if (detail != null) {
                        if ("taskId".equals(name)) {
                            detail.setTaskId(xmlPullParser.nextText());
                        } else if ("recordId".equals(name)) {
                            detail.setRecordId(xmlPullParser.nextText());
                        } else if ("submitTime".equals(name)) {
                            detail.setFinalTime(xmlPullParser.nextText());
                        } else if ("deviceId".equals(name)) {
                            detail.setDeviceId(xmlPullParser.nextText());
                        } else if ("patrolStatus".equals(name)) {
                            detail.setPatrolStatus(xmlPullParser.nextText());
                        } else if ("extendedResult".equals(name)) {
                            detail.setExtendResult(xmlPullParser.nextText());
                        } else if ("receiptsId".equals(name)) {
                            detail.setReceiptsId(xmlPullParser.nextText());
                        } else if ("receiptsNum".equals(name)) {
                            detail.setReceiptsNum(xmlPullParser.nextText());
                        } else if ("currId".equals(name)) {
                            detail.setUserId(xmlPullParser.nextText());
                        } else if ("followId".equals(name)) {
                            detail.setFollowId(xmlPullParser.nextText());
                        } else if ("followName".equals(name)) {
                            detail.setFollowName(xmlPullParser.nextText());
                        } else if ("currName".equals(name)) {
                            detail.setUserName(xmlPullParser.nextText());
                        } else if ("auditState".equals(name)) {
                            detail.setAuditState(xmlPullParser.nextText());
                        } else if ("recordDetail".equals(name)) {
                            detail.setRecordDetail(xmlPullParser.nextText());
                        } else if ("roadId".equals(name)) {
                            detail.setRoadId(xmlPullParser.nextText());
                        } else if ("relayType".equals(name)) {
                            detail.setRelayType(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = xmlPullParser.getName();
                    if ("deviceCheckRecord".equals(endTag) && detail != null) {
                        detailList.add(detail);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        inputStream.close();
        return detailList;
    }

    /**
     * Reads recordFiles elements into attachments. The stream is not closed here and stays with
     * the caller.
     */
    public List<QpiAttachment> getInspectAttachmentList(InputStream is)
            throws IOException, XmlPullParserException {
        List<QpiAttachment> attachmentList = null;
        XmlPullParser xmlParser = getXmlPullParser(is);
        int event = xmlParser.getEventType();
        QpiAttachment attachment = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    attachmentList = new ArrayList<QpiAttachment>();
                    break;
                case XmlPullParser.START_TAG:
                    // Not chained to the field checks below, so each recordFiles start tag
                    // replaces the attachment being built. Field tags must sit inside a
                    // recordFiles element, because the current attachment is dereferenced without
                    // a null check.
                    if (xmlParser.getName().equals("recordFiles")) {
                        attachment = new QpiAttachment();
                    }
                    if (xmlParser.getName().equals("recordId")) {
                        attachment.setTaskDetailId(xmlParser.nextText());
                    } else if (xmlParser.getName().equals("fileType")) {
                        attachment.setType(xmlParser.nextText());
                    } else if ("fileId".equals(xmlParser.getName())) {
                        attachment.setFileId(xmlParser.nextText());
                    } else if (xmlParser.getName().equals("fileName")) {
                        attachment.setFileName(xmlParser.nextText());
                    } else if ("modify".equals(xmlParser.getName())) {
                        attachment.setDoModified(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The attachment is added when recordFiles closes. recordId maps to the task
                    // detail id, not a record id.
                    if (xmlParser.getName().equals("recordFiles")) {
                        attachmentList.add(attachment);
                    }
                    break;
            }
            event = xmlParser.next();
        }
        return attachmentList;
    }

    /**
     * Returns the single DevicePath described by the document, or null for a null stream or one
     * with neither projectDeviceLog nor result.
     */
    public DevicePath getDevicePathFromInputStream(InputStream in)
            throws XmlPullParserException, IOException {
        if (in == null) {
            return null;
        }
        DevicePath projectDevice = null;
        XmlPullParser xmlParser = getXmlPullParser(in);
        int event = xmlParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlParser.getName();
                    // Both projectDeviceLog and result start a new object, so only the last one
                    // opened is returned. Field tags must come after one of them.
                    if ("projectDeviceLog".equals(name)) {
                        projectDevice = new DevicePath();
                    } else if ("projectId".equals(name)) {
                        projectDevice.setProjectId(xmlParser.nextText());
                    } else if ("webPath".equals(name)) {
                        projectDevice.setPath(xmlParser.nextText());
                    } else if ("version".equals(name)) {
                        projectDevice.setVersion(xmlParser.nextText());
                    } else if ("result".equals(name)) {
                        projectDevice = new DevicePath();
                    } else if ("resultCode".equals(name)) {
                        // resultCode and resultDesc write the same field, so the one later in the
                        // document is kept.
                        projectDevice.setResultDesc(xmlParser.nextText());
                    } else if ("resultDesc".equals(name)) {
                        projectDevice.setResultDesc(xmlParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            event = xmlParser.next();
        }
        // Closed only after END_DOCUMENT; an exception propagates with the stream still open.
        in.close();
        return projectDevice;
    }

    /**
     * Reads standard elements into EquipmentRecord objects, with the same null and empty rules as
     * the task reader. The stream is closed only after a complete parse.
     */
    public ArrayList<EquipmentRecord> getInspectStandardFromInputStream(InputStream inputStream) throws XmlPullParserException, IOException {
        ArrayList<EquipmentRecord> standardList = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(inputStream, "utf-8");
        int eventType = xmlPullParser.getEventType();
        EquipmentRecord equipmentRecord = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    standardList = new ArrayList<EquipmentRecord>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if ("standard".equals(name)) {
                        equipmentRecord = new EquipmentRecord();
                    } else if (equipmentRecord != null) {
                        if ("standardId".equals(name)) {
                            equipmentRecord.setStandardId(xmlPullParser.nextText());
                        } else if ("standardLeveId".equals(name)) {
                            equipmentRecord.setStandardLeveId(xmlPullParser.nextText());
                        } else if ("standardName".equals(name)) {
                            equipmentRecord.setStandardName(xmlPullParser.nextText());
                        } else if ("standardDetail".equals(name)) {
                            equipmentRecord.setStandardDetail(xmlPullParser.nextText());
                        } else if ("levelId".equals(name)) {
                            equipmentRecord.setLevelId(xmlPullParser.nextText());
                        } else if ("extendedCol".equals(name)) {
                            equipmentRecord.setExtendedCol(xmlPullParser.nextText());
                        } else if ("size".equals(name)) {
                            equipmentRecord.setSize(xmlPullParser.nextText());
                        } else if ("maxVersion".equals(name)) {
                            // maxVersion is stored as the record's version.
                            equipmentRecord.setVersion(xmlPullParser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = xmlPullParser.getName();
                    if ("standard".equals(endTag) && equipmentRecord != null) {
                        standardList.add(equipmentRecord);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        inputStream.close();
        return standardList;
    }

    /**
     * Reads result elements as fault codes. Parse and I/O errors are logged, not thrown. The
     * caller then gets whatever was collected: null if the failure came before START_DOCUMENT,
     * otherwise the codes completed before the error. The stream is not closed here.
     */
    public List<FaultCode> getFaultCodeFromInputStream(InputStream inputStream) {
        List<FaultCode> faultCodeList = null;
        FaultCode faultCode = null;
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        try {
            factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        faultCodeList = new ArrayList<FaultCode>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("result".equals(name)) {
                            faultCode = new FaultCode();
                        } else if (faultCode != null) {
                            if ("parentId".equals(name)) {
                                faultCode.setParentId(xmlPullParser.nextText());
                            } else if ("reasonComment".equals(name)) {
                                faultCode.setComment(xmlPullParser.nextText());
                            } else if ("reasonId".equals(name)) {
                                faultCode.setCodeId(xmlPullParser.nextText());
                            } else if ("reasonName".equals(name)) {
                                faultCode.setCodeName(xmlPullParser.nextText());
                            } else if ("hasChildNode".equals(name)) {
                                // A code without child nodes is the last level; unparsable values count as having children
                                int hasChild;
                                try {
                                    hasChild = Integer.valueOf(xmlPullParser.nextText());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    hasChild = 1;
                                }
                                // Only 0 and 1 are meaningful. hasChildNode 0 gives isLastLevel 1,
                                // and 1 or an unparsable value gives 0. Any other number passes
                                // through the subtraction, for example 2 gives -1.
                                faultCode.setIsLastLevel(1 - hasChild);
                            } else if ("maxVersion".equals(name)) {
                                faultCode.setVersion(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlPullParser.getName();
                        // A code is added only on its own closing tag, so one cut off by an error
                        // is not returned.
                        if ("result".equals(endTag) && faultCode != null) {
                            faultCodeList.add(faultCode);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return faultCodeList;
    }

    /**
     * Reads result elements as knowledge-base entries, with the same error handling as the fault
     * codes: errors are logged and a partial list or null is returned. The tag-to-field mapping is
     * not one-to-one by name: summary becomes comment, reasonMainId becomes codeId, reasonDetail
     * becomes codeName, dutyMan becomes dutyId and userName becomes dutyName.
     */
    public List<KnowledgeBase> getKnowledgeBaseFromInputStream(
            InputStream inputStream) {
        List<KnowledgeBase> knowledgeBaseList = null;
        KnowledgeBase knowledgeBase = null;
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        try {
            factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        knowledgeBaseList = new ArrayList<KnowledgeBase>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("result".equals(name)) {
                            knowledgeBase = new KnowledgeBase();
                        } else if (knowledgeBase != null) {
                            if ("knowId".equals(name)) {
                                knowledgeBase.setKnowId(xmlPullParser.nextText());
                            } else if ("summary".equals(name)) {
                                knowledgeBase.setComment(xmlPullParser.nextText());
                            } else if ("reasonMainId".equals(name)) {
                                knowledgeBase.setCodeId(xmlPullParser.nextText());
                            } else if ("reasonDetail".equals(name)) {
                                knowledgeBase.setCodeName(xmlPullParser.nextText());
                            } else if ("dutyMan".equals(name)) {
                                knowledgeBase.setDutyId(xmlPullParser.nextText());
                            } else if ("userName".equals(name)) {
                                knowledgeBase.setDutyName(xmlPullParser.nextText());
                            } else if ("maxVersion".equals(name)) {
                                knowledgeBase.setVersion(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlPullParser.getName();
                        if ("result".equals(endTag) && knowledgeBase != null) {
                            knowledgeBaseList.add(knowledgeBase);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return knowledgeBaseList;
    }

    /**
     * Reads location elements as machine rooms. locationId and locationName fill the room id and
     * name. Parse and I/O errors are logged, and what was collected so far is returned, which is
     * null if the failure came before START_DOCUMENT. The stream is left open for the caller.
     */
    public List<MachineRoom> getMachineRoomFromInputStream(
            InputStream inputStream) {
        List<MachineRoom> machineRoomList = null;
        MachineRoom machineRoom = null;
        XmlPullParserFactory factory;
        XmlPullParser xmlPullParser;
        try {
            factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        machineRoomList = new ArrayList<MachineRoom>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("location".equals(name)) {
                            machineRoom = new MachineRoom();
                        } else if (machineRoom != null) {
                            if ("locationId".equals(name)) {
                                machineRoom.setmRoomId(xmlPullParser.nextText());
                            } else if ("locationName".equals(name)) {
                                machineRoom.setmRoomName(xmlPullParser.nextText());
                            } else if ("sysId".equals(name)) {
                                machineRoom.setSysId(xmlPullParser.nextText());
                            } else if ("maxVersion".equals(name)) {
                                machineRoom.setVersion(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xmlPullParser.getName();
                        if ("location".equals(endTag) && machineRoom != null) {
                            machineRoomList.add(machineRoom);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return machineRoomList;
    }

	/**
	 * Returns null for a null stream. A missing "result" or "comment" tag becomes an empty string,
	 * and a repeated tag keeps its last text.
	 */
	public String getJsonResult(InputStream is) throws IOException,
			XmlPullParserException {
		if (is == null) {
			return null;
		}
		
		// Both fields start empty so the JSON always carries both keys, even when the response
		// omits one of them.
		String result = "";
		String comment = "";
		
		XmlPullParser parser = getXmlPullParser(is); 
		int event = parser.getEventType();
		String tag;
		
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				tag = parser.getName();
				if (tag.equals("result")) {
					result = parser.nextText();
				} else if (tag.equals("comment")) {
					comment = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			event = parser.next();
		}
		String resultStr = "";
		// If the JSON cannot be built, the caller gets an empty string rather than null.
		try {
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("comment", comment);
			resultStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	
	/**
	 * Returns 0 when there is no "state" tag or when parsing fails at any point. A non-numeric
	 * state is caught and the earlier value is kept.
	 */
	public int approveSubmitResultCode(InputStream is) {
		int result = 0;
		try {
			XmlPullParser parser = getXmlPullParser(is); 
			int event = parser.getEventType();
			String tag = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equals("state")) {
						// nextText() leaves the parser on this element's END_TAG, so the next()
						// below steps past it. The END_TAG branch therefore never sees leaf
						// elements read this way.
						result = Integer.valueOf(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each "punchCardRecord" element becomes one SignTrace. Any failure returns null, not a
	 * partial list.
	 */
	public List<SignTrace> getAttendTraceDownloadResult(InputStream is) {

		SignTrace m = null;
		List<SignTrace> lm = null;
		String xml_chile  = "";
		
    	// Only "submitTime" uses this format. Text that does not match it throws ParseException,
    	// which turns the whole result into null.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is, "utf-8");
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				 switch (event) {  
			     case XmlPullParser.START_DOCUMENT:  
			    	 // The list exists only once START_DOCUMENT has been seen, so a stream that
			    	 // fails in setInput yields null.
			    	 lm = new ArrayList<SignTrace>();
			         break;
			     case XmlPullParser.START_TAG:  
			    	 xml_chile = pullParser.getName();
			    	 if("list".equals(xml_chile)){
			    		 
			    	 }else if("punchCardRecord".equals(xml_chile)){
			    		 m = new SignTrace();
			    	 }else if("railPoints".equals(xml_chile)){
			    		String points =  pullParser.nextText();
			    		// A value with no comma, or with a non-numeric part, throws here and makes
			    		// the whole call return null.
			    		if(!PublicFunctions.isStringNullOrEmpty(points)){
			    			// the coordinates are only checked to be numbers, not stored
			    			String[] latlng = points.split(",");
			    			Double.valueOf(latlng[0]);
			    			Double.valueOf(latlng[1]);
			    		}
			    	 }else if("submitTime".equals(xml_chile)){
			    		 // A field tag seen before the first "punchCardRecord" leaves m null. The
			    		 // resulting NullPointerException is caught below and returns null.
			    		 m.setSubmitTime(sdf.parse(pullParser.nextText()));
			    	 }else if("projectId".equals(xml_chile)){
			    		 String id = pullParser.nextText();
			    		 m.setProjectId(id);
			    	 }else if("projectName".equals(xml_chile)){
			    		 String name = pullParser.nextText();
			    		 m.setProjectName(name);
			    	 }
			         break;
			
			     case XmlPullParser.END_TAG:  
			    	 xml_chile = pullParser.getName();
			    	 if("punchCardRecord".equals(xml_chile)){
			    		 if(m != null){
			    			 // m is not cleared after being added, so field tags between records
			    			 // update the record already in the list.
			    			 lm.add(m);
			    		 }
			    	 }
			         break;  
				}
				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lm;
	
	}
	
	/**
	 * Each "taskSource" element becomes one OrderRespondType. Any failure, including a detail tag
	 * before the first "taskSource", returns null.
	 */
	public List<OrderRespondType> getRespondTypeResult(InputStream is) {

		String xml_chile = "";
		List<OrderRespondType> pl = null;
		OrderRespondType ct = null;

		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(is, "utf-8");
			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					pl = new ArrayList<OrderRespondType>();
					break;
				case XmlPullParser.START_TAG:
					xml_chile = pullParser.getName();
					if ("list".equals(xml_chile)) {

					} else if ("taskSource".equals(xml_chile)) {
						ct = new OrderRespondType();
					} else if ("detailid".equals(xml_chile)) {
						ct.setId(pullParser.nextText());
					}else if ("detailName".equals(xml_chile)){
						ct.setName(pullParser.nextText());
					}else if ("detailCode".equals(xml_chile)){
						ct.setCode(pullParser.nextText());
					}else if ("detailDesc".equals(xml_chile)){
						ct.setDesc(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					xml_chile = pullParser.getName();
					if("taskSource".equals(xml_chile)){
						if(ct != null){
							pl.add(ct);
						}
					}
					break;
				}
				event = pullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return pl;

	}
	
	/**
	 * Each "checkedList" element becomes one entry. Parse errors propagate to the caller, and a
	 * null stream returns null.
	 */
	public ArrayList<QPIReviewTaskInfo> getReviewTaskInfo(InputStream input) throws IOException, XmlPullParserException {
		if(input== null){
			return null;
		}
		
		ArrayList<QPIReviewTaskInfo> infolist = null;
		QPIReviewTaskInfo taskinfo = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(input, "utf-8");
		int event = parser.getEventType();
		
		while(event != XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				infolist = new ArrayList<QPIReviewTaskInfo>();
				break;
			case XmlPullParser.START_TAG:
				{
					if("checkedList".equals(parser.getName())){
						taskinfo = new QPIReviewTaskInfo();
					}
					
					// Field tags before the first "checkedList" are skipped rather than
					// dereferencing a null entry.
					if (taskinfo == null) {
						break;
					}
					if("verificationId".equals(parser.getName())){
						taskinfo.setTaskId(parser.nextText());
					}else if("checkedUser".equals(parser.getName())){
						taskinfo.setCheckerName(parser.nextText());
					}else if("userId".equals(parser.getName())){
						taskinfo.setCheckerId(parser.nextText());
					}else if("rectificateTime".equals(parser.getName())){
						taskinfo.setSubmitTime(parser.nextText());
					}else if("status".equals(parser.getName())){
						taskinfo.setCheckStatus(parser.nextText());
					}else if("isSub".equals(parser.getName())){
						taskinfo.setRelationship(String.valueOf(parser.nextText()));
					}
					break;
				}

			case XmlPullParser.END_TAG:
				{
					if("checkedList".equals(parser.getName())){
						infolist.add(taskinfo);
					}
					break;
				}

			default:
				break;
			}
			event = parser.next();
		}
		return infolist;
	}
	
	/**
	 * Unlike the other list readers, an exception here returns the entries collected so far
	 * instead of null. It returns null only if parsing failed before START_DOCUMENT.
	 */
	public ArrayList<StoreGoodInfor> getStoreHouseFromInputStream(InputStream input){
		String xml_chile = "";
		ArrayList<StoreGoodInfor> storeHouses = null;
		StoreGoodInfor storeHouse = null;

		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(input, "utf-8");
			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					storeHouses = new ArrayList<StoreGoodInfor>();
					break;
				case XmlPullParser.START_TAG:
					xml_chile = pullParser.getName();
					if ("MaintainCate".equals(xml_chile)) {
						storeHouse = new StoreGoodInfor();
					}
					
					// Skips field tags, such as a top-level "projectId", that appear before the
					// first "MaintainCate".
					if(storeHouse == null){
						break;
					}
					if ("houseId".equals(xml_chile)) {
						storeHouse.setStoreId(pullParser.nextText());
					}else if("houseName".equals(xml_chile)){
						storeHouse.setStoreName(pullParser.nextText());
					}else if("projectId".equals(xml_chile)){
						storeHouse.setProjectId(pullParser.nextText());
					}else if("maxVersion".equals(xml_chile)){
						storeHouse.setVersion(pullParser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					xml_chile = pullParser.getName();
					if ("MaintainCate".equals(xml_chile)) {
						if (storeHouse != null) {
							storeHouses.add(storeHouse);
						}
					}
					break;
				}
				event = pullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return storeHouses;
	}
	
	/**
	 * A null stream gives an empty string, not null. If "validateTaskIds" repeats, its last text
	 * wins.
	 */
	public String getMessageRushValid(InputStream inputStream) throws IOException, XmlPullParserException{
		if(inputStream == null){
			return "";
		}
		String ids = "";
		XmlPullParser parser = getXmlPullParser(inputStream);
		int event = parser.getEventType();
		
		while(event != XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if("validateTaskIds".equals(parser.getName())){
					ids = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = parser.next();
		}
		return ids;
	}
	
	/**
	 * Each "express" element becomes one ExpressDelivery. A non-numeric "stateId" throws
	 * NumberFormatException to the caller.
	 */
	public ArrayList<ExpressDelivery> getUntakeExpressOrderList(InputStream is) throws XmlPullParserException, IOException{
		if (is == null) {
			return null;
		}
		ArrayList<ExpressDelivery> expressList = null;
		ExpressDelivery expressDelivery = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int event;
		// 1 is the value of XmlPullParser.END_DOCUMENT, so this loop stops where the while loops
		// do.
		for (event = parser.getEventType(); event != 1; event = parser.next()) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				expressList = new ArrayList<ExpressDelivery>();
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("express".equals(tag)) {
					expressDelivery = new ExpressDelivery();
				}
				if(expressDelivery == null)
					break;
				if ("createDate".equals(tag)) {
					expressDelivery.setOrderTime(parser.nextText());
				} else if ("expressId".equals(tag)) {
					expressDelivery.setDeliveryId(parser.nextText());
				} else if ("expressName".equals(tag)) {
					expressDelivery.setDeliveryName(parser.nextText());
				} else if ("expressNo".equals(tag)) {
					expressDelivery.setDeliveryNo(parser.nextText());
				} else if ("owerAddr".equals(tag)) {
					expressDelivery.setOwerAddr(parser.nextText());
				} else if ("owerName".equals(tag)) {
					expressDelivery.setHouseHoldName(parser.nextText());
				} else if ("owerPhone".equals(tag)) {
					expressDelivery.setHouseHoldPhoneNum(parser.nextText());
				} else if ("stateId".equals(tag)) {
					expressDelivery.setDeliveryStatus(Integer.valueOf(parser.nextText()));
				} else if ("pageSize".equals(tag)) {
				} else if ("expressTypeId".equals(tag)) {
					expressDelivery.setDeliveryType(parser.nextText());
				}else if("projectid".equals(tag)){
					expressDelivery.setProjectId(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();
				if ("express".equals(tag) && expressDelivery != null) {
					expressList.add(expressDelivery);
					// Clearing the entry makes field tags between records hit the null check above
					// and get ignored.
					expressDelivery = null;
				}
				break;
			}
		}
		return expressList;
	}
	
	/**
	 * Returns null when no "list" tag appears. Each "list" start replaces the object, so only the
	 * last one is returned.
	 */
	public ErrorMsg getUpdateOrderResult(InputStream in) throws XmlPullParserException, IOException{
		if(in == null){
			return null;
		}
		
		ErrorMsg err = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		
		int event = parser.getEventType();
		while(event!= XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if("list".equals(tag)){
					err = new ErrorMsg();
				}
				
				if(err == null)
				{
					break;
				}
				if("result".equals(tag)){
					// A non-numeric "result" throws NumberFormatException to the caller.
					err.result = Integer.valueOf(parser.nextText());
				}else if("msg".equals(tag)){
					err.errMsg = parser.nextText();
				}
			 	break;
			 case XmlPullParser.END_TAG:
				 break;
			}
			event = parser.next();
		}
		return err;
	}
	
	/**
	 * Reasons are delimited by "express" elements here, the same tag the delivery readers use.
	 */
	public ArrayList<Reason> getExpressCancelReasonList(InputStream is) throws XmlPullParserException, IOException{
		if (is == null) {
			return null;
		}
		ArrayList<Reason> list = null;
		Reason reason = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int event;
		for (event = parser.getEventType(); event != 1; event = parser.next()) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Reason>();
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("express".equals(tag)) {
					reason = new Reason();
				}

				// Tags before the first "express" element are ignored.
				if(reason == null){
					break;
				}
				if ("reasonId".equals(tag)) {
					reason.reasonId = parser.nextText();
				} else if ("reasonStr".equals(tag)) {
					reason.reasonStr = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();
				if ("express".equals(tag)) {
					if (reason != null) {
						list.add(reason);
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * Each "express" start discards earlier fields, so only the last delivery in the response is
	 * returned. Returns null if no such tag appears.
	 */
	public ExpressDelivery getExpressDetail(InputStream is) throws XmlPullParserException, IOException{
		if(is == null){
			return null;
		}
		ExpressDelivery express = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int event = parser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if("express".equals(tag))
				{
					express = new ExpressDelivery();
				}
				// Because this test heads the else-if chain, no field is read until an "express"
				// element has started.
				if(express == null)
				{
					break;
				}
				else if("expressId".equals(tag))
				{
					express.setDeliveryId(parser.nextText());
				}
				else if("expressName".equals(tag))
				{
					express.setDeliveryName(parser.nextText());
				}
				else if("expressNo".equals(tag))
				{
					express.setDeliveryNo(parser.nextText());
				}
				else if("owerAddr".equals(tag))
				{
					express.setOwerAddr(parser.nextText());
				}
				else if("owerName".equals(tag))
				{
					express.setHouseHoldName(parser.nextText());
				}
				else if("owerPhone".equals(tag))
				{
					express.setHouseHoldPhoneNum(parser.nextText());
				}
				else if("projectName".equals(tag))
				{
					express.setProjectName(parser.nextText());
				}
				else if("submitTime".equals(tag))
				{
					express.setPickupTime(parser.nextText());
				}
				else if("submitUserName".equals(tag))
				{
					express.setPickupPerson(parser.nextText());
				}
				else if("stateId".equals(tag))
				{
					express.setDeliveryStatus(Integer.valueOf(parser.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			}
			event = parser.next();
		}
		return express;
	}
	
	
	/**
	 * Returns null both for a null stream and when no "result" tag is present.
	 */
	public String getExpressExisted(InputStream inputStream) throws XmlPullParserException, IOException{
		if(inputStream == null){
			return null;
		}
		String result = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(inputStream, "utf-8");
		
		int event = parser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if("result".equals(tag)){
					result = parser.nextText();
				}
				break;
			}
			event = parser.next();
		}
		return result;
	}

	/**
	 * Returns null for a null stream, when no "result" tag is present, or when parsing fails.
	 */
	public String getUserActionResult(InputStream is) {
		String result = null;
		if (is == null) {
			return null;
		}
		try {
			XmlPullParser parser = getXmlPullParser(is); 
			int event = parser.getEventType();
			String tag = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equals("result")) {
						result = String.valueOf(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("XMLParseTool", e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * A null stream yields an empty list, not null. Parse errors propagate before the stream is
	 * closed.
	 */
	public List<VistorPass> getInvitationHistory(InputStream is) throws XmlPullParserException, IOException{
		List<VistorPass> list = new ArrayList<VistorPass>();
		if(is == null){
			return list;
		}
		
		VistorPass p = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(is, "utf-8");
		int event = parser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if("visitPass".equals(tag)){
					p = new VistorPass();
				}
				if(p != null){
					if("visitId".equals(tag)){
						p.setVistorId(parser.nextText());
					}else if("state".equals(tag)){
						try {
							// A non-numeric state is only logged, and the pass keeps whatever
							// state it had.
							p.setState(Integer.parseInt(parser.nextText()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else if("createDate".equals(tag)){
						p.setStartTime(parser.nextText());
					}else if("availDate".equals(tag)){
						p.setEndTime(parser.nextText());
					}else if("vistorName".equals(tag)){
						p.setVistorName(parser.nextText());
					}else if("visitReason".equals(tag)){
						p.setReason(parser.nextText());
					}else if("ownerName".equals(tag)){
						p.setOwnerName(parser.nextText());
					}else if("actionId".equals(tag)){
						p.setActionId(parser.nextText());
					}else if("actionName".equals(tag)){
						p.setActionName(parser.nextText());
					}else if("address".equals(tag)){
						p.setAddress(parser.nextText());
					}else if("passTime".equals(tag)){
						p.setPassTime(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();
				if("visitPass".equals(tag)){
					if(p != null){
						list.add(p);
					}
				}
				break;
			}
			event = parser.next();
		}
		// The stream is closed here only when the whole document parsed.
		is.close();
		return list;
	}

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
						bean.setApproveStatus(LeaveApprove.APPROVE_STATUS_NEW);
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
			Dictionary dictionary = null;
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
						dictionary = new Dictionary();
					} else if ("detailid".equals(name)) {
						dictionary.setId(parser.nextText());
					} else if ("detailName".equals(name)) {
						dictionary.setName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// nextText leaves the parser on the leaf's own end tag, so only closing tags
					// not read through nextText reach this case.
					if ("taskSource".equals(parser.getName())) {
						if (null != dictionary) {
							list.add(dictionary);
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
			BIProblemDetail problemDetail = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<BIProblemDetail>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("record".equals(name)) {
						problemDetail = new BIProblemDetail();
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
							problemDetail.setProblemDetailId(text);
						} else if ("recordUserid".equals(name)) {
							problemDetail.setProblemDetailUserId(text);
						} else if ("recordUserName".equals(name)) {
							problemDetail.setProblemDetailUserName(text);
						}else if ("submitDate".equals(name)) {
							problemDetail.setSubmitTime(text);
						}  else if ("recordState".equals(name)) {
							problemDetail.setStatus(text);
						}  else if ("recordDesc".equals(name)) {
							problemDetail.setRecord(text);
						} else if ("quesTaskId".equals(name)) {
							problemDetail.setProblemId(text);
						} else if ("fileflag".equals(name)) {
							problemDetail.setAttachmentFlag(text);
						}else if ("recordType".equals(name)) {
							problemDetail.setRecordType(text);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("record".equals(parser.getName())) {
						// The same bean may be added again if a second closing record tag arrives
						// without a new opening one.
						list.add(problemDetail);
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
			QPIAttachmentBean attachment = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<QPIAttachmentBean>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("file".equals(name)) {
						attachment = new QPIAttachmentBean();
					}
					else if ("result".equals(name)||"list".equals(name)) {
					} else if ("resultDesc".equals(name)) {
						throw new ServerException("error happened:"
								+ parser.nextText());
					}

					else {
						String text = parser.nextText();

						if ("rectId".equals(name)) {
							attachment.setServerTaskDetailId(text);
						} else if ("fileId".equals(name)) {
							attachment.setFileId(text);
						} else if ("fileType".equals(name)) {
							attachment.setType(text);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("file".equals(parser.getName())) {
						list.add(attachment);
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
			BIProblemType problemType = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<BIProblemType>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					if ("quesLib".equals(name)) {
						problemType = new BIProblemType();
					}
					else if ("result".equals(name)||"list".equals(name)) {
					} else if ("resultDesc".equals(name)) {
						throw new ServerException("error happened:"
								+ parser.nextText());
					}

					else {
						String text = parser.nextText();

						if ("quesId".equals(name)) {
							problemType.setProblemLibraryId(text);
						} else if ("decorationStandard"
								.equals(name)) {
							problemType.setDecorationStandard(text);
						} else if ("repairDay".equals(name)) {
							problemType.setRepairDayLimit(text);
						} else if ("roomPartId".equals(name)) {
							problemType.setRoomPartId(text);
						} else if ("roomPartName"
								.equals(name)) {
							problemType.setRoomPartName(text);
						} else if ("quesType".equals(name)) {
							problemType.setLevel1Name(text);
						} else if ("secondCate".equals(name)) {
							problemType.setLevel2Name(text);
						} else if ("thirdCate".equals(name)) {
							problemType.setLevel3Name(text);
						} else if ("fourCate".equals(name)) {
							problemType.setLevel4Name(text);
						} else if ("fiveCate".equals(name)) {
							problemType.setLevel5Name(text);
						} else if ("problemDesc".equals(name)) {
							problemType.setDescription(text);
						} else if ("quesState".equals(name)) {
							problemType.setProblemTypeDeleteFlag(text);
						} else if ("isRoughcast".equals(name)) {
							// Integer.valueOf throws NumberFormatException on non-numeric or empty
							// text. That ends the parse with an unchecked exception, unlike size
							// below, which falls back to 0.
							problemType.setIsBlank(Integer.valueOf(text));
						} else if ("isHardbound".equals(name)) {
							problemType.setIsHardcover(Integer.valueOf(text));
						} else if ("classLevel".equals(name)) {
							problemType.setClassLevel(text);
						} else if ("endClass".equals(name)) {
							problemType.setIsEnd(text);
						} else if ("parentId".equals(name)) {
							problemType.setParentId(text);
						} else if ("RCFWToInCLSX".equals(name)) {
							problemType.setDailyServiceInternalTime(text);
						} else if ("ifYFFL".equals(name)) {
							problemType.setQuestionType(text);
						} else if ("problemFullDesc".equals(name)) {
							problemType.setFullDesc(text);
						} else if ("serviceDesc".equals(name)) {
							problemType.setServiceDesc(text);
						} 
						else if ("fixDate".equals(name)) {
							problemType.setManHour(text);
						} else if ("price".equals(name)) {
							problemType.setLabourMoney(text);
						} else if ("materialPrice".equals(name)) {
							problemType.setMaterialMoney(text);
						} else if ("version".equals(name)) {
							problemType.setCurrentVersion(text);
						}else if ("minVersion".equals(name)) {
							problemType.setMinVersion(text);
						}else if ("maxVersion".equals(name)) {
							problemType.setMaxVersion(text);
						}else if ("size".equals(name)) {
							// For example, "12" stores 12, while "" or "abc" stores 0.
							int size = 0;
							try {
								 size = Integer.parseInt(text);
							} catch (Exception e) {
								// an unparsable size is stored as 0
							}
							problemType.setSize(size);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("quesLib".equals(parser.getName())) {
						list.add(problemType);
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
			BIEmergencyDegree emergencyDegree = null;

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
						emergencyDegree = new BIEmergencyDegree();
					}

					else {
						String text = parser.nextText();

						if ("emergencyDegreeId".equals(name)) {
							emergencyDegree.setEmergencyDegreeId(text);
						} else if ("emergencyDegreeName".equals(name)) {
							emergencyDegree.setEmergencyDegreeName(text);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if ("emergencyDegreeList".equals(parser.getName())) {
						list.add(emergencyDegree);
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
		TaskOperationRecord operationRecord = null;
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
					operationRecord = new TaskOperationRecord();
				} else {
					// All tags except the three structural names are read as text-only leaves.
					String text = parser.nextText();

					if (name.equals("logId")) {
						operationRecord.setLogId(text);
					} else if (name.equals("type")) {
						operationRecord.setType(text);
					} else if (name.equals("typeName")) {
						operationRecord.setTypeName(text);
					} else if (name.equals("taskId")) {
						operationRecord.setTaskId(text);
					} else if (name.equals("createDate")) {
						operationRecord.setCreateDate(text);
					} else if (name.equals("creator")) {
						operationRecord.setCreator(text);
					} else if (name.equals("creatorName")) {
						operationRecord.setCreatorName(text);
					} else if (name.equals("sourceUser")) {
						operationRecord.setSourceUser(text);
					} else if (name.equals("sourceUserName")) {
						operationRecord.setSourceUserName(text);
					} else if (name.equals("targetUser")) {
						operationRecord.setTargetUser(text);
					} else if (name.equals("targetUserName")) {
						operationRecord.setTargetUserName(text);
					} else if (name.equals("remark")) {
						operationRecord.setRemark(text);
					} else if (name.equals("creatorPhone")) {
						operationRecord.setCreatorPhone(text);
					} else if (name.equals("sourceUserPhone")) {
						operationRecord.setSourceUserPhone(text);
					} else if (name.equals("targetUserPhone")) {
						operationRecord.setTargetUserPhone(text);
					}
				}

				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("com.ebei.qpi.backend.servicebean.XmlBean")) {
					list.add(operationRecord);
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}
}
