package com.talvifen.util;

import android.util.Log;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.model.OrderRespondType;
import com.talvifen.model.QPIReviewTaskInfo;
import com.talvifen.model.Reason;
import com.talvifen.model.SignTrace;
import com.talvifen.model.StoreGoodInfor;
import com.talvifen.ui.vistors.model.VistorPass;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Reads XML server responses with a pull parser and turns them into models, strings or JSON.
 */
public class XMLParseTool {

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

}
