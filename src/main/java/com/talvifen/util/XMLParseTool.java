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
}
