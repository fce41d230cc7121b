/*
 * Turns server JSON responses, given as strings or as input streams, into the app's model objects
 * for inspection tasks, projects, systems, users, buildings, rooms, problems and problem records.
 * Stream-based parsers first drain and close the stream through readInputStream and decode the
 * bytes as UTF-8, then hand the text to org.json; getBIProblems(InputStream) reuses the string
 * overload. Each parser catches its own JSON and read errors, prints the stack trace and returns
 * what it has built so far instead of passing the error on. The result is usually an empty or
 * partly filled list or object, but getBIAllRoomInfo returns null when its stream is missing or
 * unreadable. The methods are static and keep no mutable state; the only outside value read is the
 * user id that getTaskToolList takes from QPIApplication.
 */
package com.talvifen.util;

import com.talvifen.application.QPIApplication;
import com.talvifen.inspection.model.BIApartment;
import com.talvifen.inspection.model.BIHouseType;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.model.BIProblemDetail;
import com.talvifen.inspection.model.BITask;
import com.talvifen.inspection.model.BITaskApartmentInfo;
import com.talvifen.inspection.model.BlOwenInfo;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.QpiUser;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static final String TAG = "JsonUtils";

	/**
	 * Reads the whole stream in 1024-byte chunks until read returns -1. It always closes the
	 * stream it was given, so the caller must not use that stream afterwards.
	 */
	public static byte[] readInputStream(InputStream ins) throws IOException {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;

		try {
			while ((len = ins.read(buffer)) != -1) {
				// A read may fill fewer than 1024 bytes, so only the first len bytes of the buffer
				// are copied. Writing the whole buffer would append stale bytes left from an
				// earlier, longer read.
				outstream.write(buffer, 0, len);
			}
		} finally {
			ins.close();
		}

		// toByteArray copies the collected bytes, so closing the ByteArrayOutputStream afterwards
		// has no effect on the returned array.
		byte[] data = outstream.toByteArray();
		outstream.close();
		return data;
	}

	/**
	 * 将字符串转换为输入流
	 * 
	 * @param sInputString
	 * @return
	 */
	public static InputStream convertStringToStream(String sInputString) {
		// A null string yields a null stream rather than an empty one, so callers must check the
		// result before reading from it.
		if (sInputString == null) {
			return null;
		}
		ByteArrayInputStream tInputStringStream = null;
		// Every Java platform is required to support UTF-8, so the catch below is not expected to
		// run. If it did, the method would return null.
		try {
			tInputStringStream = new ByteArrayInputStream(
					sInputString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tInputStringStream;
	}

	/**
	 * Expects a top-level JSON array with one object per task. Missing string fields become empty
	 * strings and missing numeric fields become 0 through the opt getters. If the text is not an
	 * array, or an element is not an object, the JSONException ends the loop and only the tasks
	 * parsed before it are returned; for example, [{...},5] yields one task.
	 */
	public static List<InspectTask> getTaskToolList(String jsonString) {
		List<InspectTask> tasks = new ArrayList<InspectTask>();
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				InspectTask inspectTask = new InspectTask();
				JSONObject jsonObj = array.getJSONObject(i);
				inspectTask.setTaskId(jsonObj.optString("taskId"));
				// The task's user id is not read from the JSON but from the value QPIApplication
				// holds under userId, defaulting to empty. The JSON's own userId and userName go
				// to currId and currName instead.
				inspectTask.setUserId(QPIApplication.getString("userId", ""));
				inspectTask.setCurrId(jsonObj.optString("userId"));
				inspectTask.setCurrName(jsonObj.optString("userName"));
				inspectTask.setTaskType(jsonObj.optString("taskType"));
				inspectTask.setTaskState(jsonObj.optString("taskState"));
				inspectTask.setStartTime(jsonObj.optString("startTime"));
				inspectTask.setEndTime(jsonObj.optString("endTime"));
				inspectTask.setIntervalType(jsonObj.optString("intervalType"));
				inspectTask.setIntervalNum(jsonObj.optString("intervalNum"));
				inspectTask.setRuleName(jsonObj.optString("ruleName"));
				// optInt returns 0 when sampleRate is missing or not numeric, so a rate of 0
				// cannot be told apart from an absent one.
				inspectTask.setStandardSampleRate(jsonObj.optInt("sampleRate"));
				inspectTask.setCycle(jsonObj.optString("cycle"));
				inspectTask.setFinalTime(jsonObj.optString("handleTime"));
				inspectTask.setStandardLeveId(jsonObj.optString("standardLeveId"));
				inspectTask.setOwnerId(jsonObj.optString("ownerId"));
				inspectTask.setSourId(jsonObj.optString("sourId"));
				inspectTask.setDeviceIds(jsonObj.optString("deviceIds"));
				inspectTask.setLocationId(jsonObj.optString("locationId"));
				inspectTask.setLocationName(jsonObj.optString("locationName"));
				inspectTask.setProjectId(jsonObj.optString("projectId"));
				inspectTask.setProjectName(jsonObj.optString("projectName"));
				inspectTask.setTaskCategory(jsonObj.optInt("taskCategory"));
				inspectTask.setHelpUserFlag(jsonObj.optInt("helpUserFlag"));
				// The lookup key must match the server's key devcieRuleId character for character.
				// Any other spelling leaves the rule id empty.
				inspectTask.setRuleId(jsonObj.optString("devcieRuleId"));
				inspectTask.setSystemId(jsonObj.optString("sysId"));
				inspectTask.setFullStartDate(jsonObj.optString("fullStartDate"));
				inspectTask.setFullEndDate(jsonObj.optString("fullEndDate"));
				inspectTask.setRank(jsonObj.optString("rank"));
				inspectTask.setWorkhour(jsonObj.optString("workingTime"));
				inspectTask.setHelpUserInfo(jsonObj.optString("helpUserInfo"));
				inspectTask.setSubmitTime(jsonObj.optString("submitDate"));
				inspectTask.setDeviceInfo(jsonObj.optString("deviceInfo"));
				inspectTask.setWorkhour(jsonObj.optString("workingTime"));
				inspectTask.setRefuseNum(jsonObj.optInt("refuseNum"));
				tasks.add(inspectTask);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tasks;
	}

	/**
	 * 获取项目列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static List<Dictionary> getProjectsList(String jsonString) {
		// Each array element becomes a Dictionary whose id and name come from projectId and
		// projectName, and whose counts defaults to 0. A string that is not a JSON array yields an
		// empty list.
		List<Dictionary> projects = new ArrayList<Dictionary>();
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				Dictionary project = new Dictionary();
				JSONObject jsonObj = array.getJSONObject(i);
				project.setId(jsonObj.optString("projectId"));
				project.setName(jsonObj.optString("projectName"));
				project.setCounts(jsonObj.optInt("counts"));
				projects.add(project);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projects;
	}

	/**
	 * 获取系统列表
	 * 
	 * @param jsonString
	 * @return
	 */
	public static List<Dictionary> getSystemsList(String jsonString) {
		// Same shape as the project list, but ids and names come from systemId and systemName. The
		// flag is read from selected with optInt, so a missing or non-numeric value sets it to 0.
		List<Dictionary> systems = new ArrayList<Dictionary>();
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				Dictionary system = new Dictionary();
				JSONObject jsonObj = array.getJSONObject(i);
				system.setId(jsonObj.optString("systemId"));
				system.setName(jsonObj.optString("systemName"));
				system.setFlag(jsonObj.optInt("selected"));
				system.setCounts(jsonObj.optInt("counts"));
				systems.add(system);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return systems;
	}

	public static ErrorMsg getResult(String json) {
		ErrorMsg msg = new ErrorMsg();
		// result starts at -1 so that text which is not a JSON object is reported as -1. When the
		// object parses but lacks a result field, optInt gives 0 instead. For example, {"msg":"x"}
		// gives result 0 and errMsg x, while unparseable text gives result -1.
		msg.result = -1;
		try {
			JSONObject obj = new JSONObject(json);
			msg.result = obj.optInt("result");
			msg.errMsg = obj.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static List<User> getUsersByProject(String json) {
		List<User> users = new ArrayList<User>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				User user = new User();
				JSONObject jsonObject = array.getJSONObject(i);
				// The id is read from the lower-case key userid, while the name comes from
				// userName.
				user.setUserId(jsonObject.optString("userid"));
				user.setUserName(jsonObject.optString("userName"));
				users.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * 获取任务下楼幢实体
	 */
	public static ArrayList<BIApartment> getBIApartmentByTaskId(InputStream stream) {
		ArrayList<BIApartment> apartments = new ArrayList<BIApartment>();
		// The text stays empty when the stream is null or cannot be read. new JSONArray("") then
		// throws, and the exception is caught, so both cases return an empty list.
		String jsonString = "";
		if (stream != null) {
			try {
				jsonString = new String(readInputStream(stream), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				BIApartment apartment = new BIApartment();
				JSONObject jsonObj = array.getJSONObject(i);
				// The building's display name is taken from the buildingLocation field.
				apartment.setBuildingName(jsonObj.optString("buildingLocation"));
				apartment.setBuildingId(jsonObj.optString("buildingId"));
				apartments.add(apartment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apartments;
	}

	/**
	 * 获取当前任务下的房屋整合信息
	 * 
	 * @param stream
	 * @return
	 */

	public static List<Object> getBIAllRoomInfo(InputStream stream) {
		List<Object> roominfos = new ArrayList<Object>();
		// Unlike the list parsers, this method returns null when the stream is null or reading
		// fails, so callers must null-check before indexing the result.
		String jsonString = "";
		if (stream != null) {
			try {
				jsonString = new String(readInputStream(stream), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
		
		// All five result objects are created up front. Each one stays in the list, with default
		// values, even when its section is missing from the response.
		BIHouseType houseType = new BIHouseType();
		BIApartment apartment = new BIApartment();
		BITaskApartmentInfo bITaskApartmentInfo = new BITaskApartmentInfo();
		BITask bITask = new BITask();
		QpiUser qpiUser = new QpiUser();

		JSONObject roominfo = null;
		try {
			roominfo = new JSONObject(jsonString);
		} catch (JSONException e2) {
			e2.printStackTrace();
			// Text that is not a JSON object is replaced by an empty object. Every section lookup
			// below then fails, and the five default objects are still returned.
			roominfo = new JSONObject();
		}
		// 房屋结构信息
		try {
			// Only the first element of houseTypeInfo is used. Each section below has its own try,
			// so a missing section leaves only its own object at defaults while later sections
			// still parse.
			JSONObject house = roominfo.getJSONArray("houseTypeInfo").getJSONObject(0);

			houseType.setHouseTypeCode(house.optString("houseTypeCode"));
			houseType.setHouseTypeId(house.optString("houseTypeId"));
			houseType.setProjectId(house.optString("projectId"));
			houseType.setProjectName(house.optString("projectName"));
			houseType.setHouseTypeName(house.optString("houseTypeName"));

			// If houseTypeImageInfo is missing, getJSONArray throws after the header fields above
			// are already set. The house type then keeps those fields but gets no image list.
			JSONArray houseTypeImages = house.getJSONArray("houseTypeImageInfo");
			// The image list is set only when at least one image exists. An empty array leaves the
			// house type's images as they were.
			if (houseTypeImages != null && houseTypeImages.length() > 0) {
				List<BIHouseType> images = new ArrayList<BIHouseType>();
				for (int i = 0; i < houseTypeImages.length(); i++) {
					JSONObject image = houseTypeImages.getJSONObject(i);

					// Each image is carried in its own BIHouseType that holds only image fields.
					BIHouseType houseTypeImage = new BIHouseType();
					houseTypeImage.setHouseTypeImageId(image.optString("houseTypeImageId"));
					houseTypeImage.setHouseTypeImageType(image.optString("houseTypeImageType"));
					houseTypeImage.setHouseTypeImageSort(image.optString("houseTypeImageSort"));
					houseTypeImage.setHouseTypeImageUrl(image.optString("houseTypeImageUrl"));
					images.add(houseTypeImage);
				}
				houseType.setHouseTypeImages(images);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 房屋地址信息
		try {
			JSONArray addres = roominfo.getJSONArray("roomInfo");
			// The first roomInfo element is turned back into JSON text and handed to initWithJson,
			// which does the field mapping.
			apartment.initWithJson(addres.getJSONObject(0).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 房屋更新信息
		try {
			JSONArray addres = roominfo.getJSONArray("roomStatusInfo");

			// The status is set before buildCkRecordInfo is looked up. When that array is missing,
			// the status is kept but the record fields are not filled.
			bITaskApartmentInfo.setStatus(addres.getJSONObject(0).optString("houseState"));

			JSONArray list = roominfo.getJSONArray("buildCkRecordInfo");
			bITaskApartmentInfo.initWithJson(list.getJSONObject(0).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 获取任务基本信息
		try {
			// getJSONObject throws when checkTaskInfo is missing or is not an object. That case
			// lands in the catch, and the task stays at its defaults.
			JSONObject task = roominfo.getJSONObject("checkTaskInfo");
			if (task != null) {
				bITask.setTaskId(task.optString("checkTaskId"));
				bITask.setTaskName(task.optString("checkTaskName"));
				bITask.setProblemCategory(task.optString("checkTaskCategory"));
				bITask.setStartTime(task.optString("checkTaskStart"));
				bITask.setEndTime(task.optString("checkTaskEnd"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// buildingDirector 整栋验房负责人信息
			JSONObject builderDirector = roominfo.getJSONObject("buildingDirectorInfo");
			if (builderDirector != null) {
				// The director's id, name and account fill the QpiUser that is placed last in the
				// list.
				qpiUser.setUserid(builderDirector.optString("directorId"));
				qpiUser.setUserName(builderDirector.optString("directorName"));
				qpiUser.setUserAccount(builderDirector.optString("directorAccount"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Callers read the result by position: index 0 is the house type, 1 the apartment, 2 the
		// task apartment info, 3 the task and 4 the director user. Changing this order breaks
		// every caller that indexes the list.
		roominfos.add(houseType);
		roominfos.add(apartment);
		roominfos.add(bITaskApartmentInfo);
		roominfos.add(bITask);
		roominfos.add(qpiUser);
		return roominfos;
	}

	public static ArrayList<BIApartment> getBIApartmentsByRoomInfo(InputStream stream) {
		ArrayList<BIApartment> apartments = new ArrayList<BIApartment>();
		String jsonString = "";
		if (stream != null) {
			try {
				jsonString = new String(readInputStream(stream), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Expects an object holding a roomInfo array, where each entry maps to one
			// BIApartment. Empty or unreadable input makes new JSONObject("") throw, giving an
			// empty list. An entry that is not an object stops the loop, and the rooms before it
			// are kept.
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray array = jsonObject.getJSONArray("roomInfo");
			for (int i = 0; i < array.length(); i++) {
				BIApartment room = new BIApartment();
				JSONObject jsonObj = array.getJSONObject(i);
				// Id keys are lower-case, such as blockid, areaid and projectid, while name keys
				// are camel case, such as blockName. The keys must match the server's response
				// exactly.
				room.setBuildingId(jsonObj.optString("blockid"));
				room.setBuildingName(jsonObj.optString("blockName"));
				// The owner's name and phone are stored as the apartment's contact details.
				room.setContactName(jsonObj.optString("ownerName"));
				room.setContactPhone(jsonObj.optString("ownerTel"));
				room.setRegionId(jsonObj.optString("areaid"));
				room.setRegionName(jsonObj.optString("areaName"));
				room.setDistrictId(jsonObj.optString("compoundid"));
				room.setDistrictName(jsonObj.optString("compoundName"));
				room.setStreetName(jsonObj.optString("streetName"));
				room.setStreetId(jsonObj.optString("streetid"));
				room.setApartmentId(jsonObj.optString("roomid"));
				room.setApartmentName(jsonObj.optString("roomName"));
				room.setUnitId(jsonObj.optString("unitid"));
				room.setUnitName(jsonObj.optString("unitName"));
				room.setHouseTypeId(jsonObj.optString("houseTypeId"));
				room.setProjectId(jsonObj.optString("projectid"));
				room.setProjectName(jsonObj.optString("projectName"));
				room.setFloorId(jsonObj.optString("floorid"));
				room.setFloorName(jsonObj.optString("floorName"));
				room.setRenovation(jsonObj.optString("renovation"));
				apartments.add(room);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apartments;
	}

	public static ArrayList<BIApartment> getBIApartmentsByBuildingId(InputStream stream) {
		ArrayList<BIApartment> apartments = new ArrayList<BIApartment>();
		String jsonString = "";
		if (stream != null) {
			try {
				jsonString = new String(readInputStream(stream), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Reads the buildinglist array from the top-level object. A missing array throws, and
			// the list is returned empty.
			JSONArray array = jsonObject.getJSONArray("buildinglist");
			for (int i = 0; i < array.length(); i++) {
				BIApartment apartment = new BIApartment();
				JSONObject jsonObj = array.getJSONObject(i);
				// Field mapping is left to BIApartment.initWithJson, which receives each entry as
				// JSON text.
				apartment.initWithJson(jsonObj.toString());
				apartments.add(apartment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apartments;
	}

	public static ArrayList<BITaskApartmentInfo> getBIApartmentStatusByBuildingIdAndTaskId(InputStream stream) {
		ArrayList<BITaskApartmentInfo> apartments = new ArrayList<BITaskApartmentInfo>();
		String jsonString = "";
		if (stream != null) {
			try {
				jsonString = new String(readInputStream(stream), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Only the id and the houseState of each houseAddrInfos entry are kept. The value of
			// houseAddrInfoId becomes the apartment id.
			JSONArray array = jsonObject.getJSONArray("houseAddrInfos");
			for (int i = 0; i < array.length(); i++) {
				BITaskApartmentInfo apartment = new BITaskApartmentInfo();
				JSONObject jsonObj = array.getJSONObject(i);
				apartment.setApartmentId(jsonObj.optString("houseAddrInfoId"));
				apartment.setStatus(jsonObj.optString("houseState"));
				apartments.add(apartment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return apartments;
	}

	public static ArrayList<BIProblem> getBIProblems(InputStream stream) {
		ArrayList<BIProblem> problems = new ArrayList<BIProblem>();
		// Drains the stream as UTF-8 and delegates to the string overload, which closes the stream
		// through readInputStream. A null stream or a read failure returns the empty list created
		// above.
		if (stream != null) {
			try {
				problems = getBIProblems(new String(readInputStream(stream),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return problems;
	}

	public static ArrayList<BIProblem> getBIProblems(String jsonString) {
		ArrayList<BIProblem> problems = new ArrayList<BIProblem>();
		try {
			// Expects a top-level array of problem objects. Many fields pass through
			// PublicFunctions.getDefaultIfEmpty, and its result is stored instead of the raw
			// string. Other fields keep optString's empty string for a missing key. Input that is
			// not an array, or an element that is not an object, ends parsing and returns the
			// problems completed so far.
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				BIProblem problem = new BIProblem();
				JSONObject jsonObj = array.getJSONObject(i);
				problem.setProblemId(jsonObj.optString("quesTaskId"));
				problem.setTaskId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("houseCheckTaskId")));
				problem.setSubmitTime(jsonObj.optString("submitDate"));
				problem.setStatus(jsonObj.optString("quesTaskState"));
				problem.setApartmentId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("houseAddrInfoId")));
				problem.setAccountabilityUnitId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("builderId")));
				problem.setProblemTypeId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("quesLibId")));
				problem.setProblemTypeName(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("quesLibName")));
				problem.setCurrentVersion(jsonObj.optString("version"));
				problem.setMinVersion(jsonObj.optString("minVersion"));
				problem.setMaxVersion(jsonObj.optString("maxVersion"));
				int size;
				try {
					// size may arrive as a string or a number, and optString turns either into
					// text. Anything Integer.parseInt rejects, such as the empty string from a
					// missing key or "12.5", falls back to 0; for example, "7" gives 7.
					size = Integer.parseInt(jsonObj.optString("size"));
				} catch (Exception e) {
					size = 0;
				}
				problem.setSize(size);
				problem.setCheckUserId(jsonObj.optString("checkUserId"));
				problem.setPublicFlag(jsonObj.optString("isPublic"));
				// multiMaintainState is stored as the repeat count, and repairNum as the repeal
				// count.
				problem.setRepeatCount(jsonObj.optString("multiMaintainState"));
				problem.setRepealCount(jsonObj.optString("repairNum"));
				problem.setProblemCategory(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("biProblemCategory")));
				problem.setHouseTypeImageId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("biProblemHouseTypeImageId")));
				problem.setLocationX(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("biProblemLocationX")));
				problem.setLocationY(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("biProblemLocationY")));
				problem.setDescription(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("quesDesc")));
				problem.setIsTimeOut(jsonObj.optString("isOverdue"));
				problem.setRoomTypeId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("roomTypeId")));
				problem.setRoomTypeName(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("roomTypeName")));
				problem.setProblemTypeInfo(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("problemTemplates")));
				problem.setRoomPartId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("roomPartId")));
				problem.setOtherBuilders(jsonObj.optString("otherBuilders"));
				problem.setEmergencyDegreeId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("emergencyDegreeId")));
				problem.setEmergencyDegreeName(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("emergencyDegreeName")));
				problem.setEndTime(jsonObj.optString("endDate"));
				problem.setPauseStatus(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("pauseStatus")));
				problem.setCloseStatus(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("closeStatus")));
				problem.setWaitStatus(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("waitStatus")));
				problem.setHouseLocation(jsonObj.optString("houseLocation"));
				problem.setOriUserName(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("oriUserName")));
				problem.setOriUserId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("oriUserId")));
				problem.setOriUserAccount(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("oriUserAccount")));
				problem.setFollowUserId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("followUpProcessorId")));
				problem.setFollowUserName(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("followUpProcessorName")));
				problem.setFollowUserAccount(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("followUpProcessorAccount")));
				problem.setGiveOut(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("isGiveOut")));
				problem.setProjectId(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("projectId")));
				problem.setProjectName(PublicFunctions.getDefaultIfEmpty(jsonObj.optString("projectName")));
				problem.setOwnerUserId(jsonObj.optString("ownerInfoId"));
				problem.setOwnerUserName(jsonObj.optString("ownerName"));
				problem.setOwnerUserPhone(jsonObj.optString("ownerTel"));
				problem.setContactName(jsonObj.optString("contactName"));
				problem.setContactPhone(jsonObj.optString("contactPhone"));
				problem.setContactAddress(jsonObj.optString("contactAddress"));
				problem.setReplyCustomerDeadLine(jsonObj.optString("replyCustomerDeadline"));
				problem.setReplyCustomerDate(jsonObj.optString("replyCustomerDate"));
				problem.setQuestionType(jsonObj.optString("questionType"));
				problem.setQpiTaskId(jsonObj.optString("qpiTaskId"));
				// This second call replaces the isOverdue value set earlier. It uses isOverdue
				// when that key is present and falls back to biIsTimeOut otherwise; for example,
				// {"biIsTimeOut":"1"} yields 1.
				problem.setIsTimeOut(jsonObj.optString("isOverdue", jsonObj.optString("biIsTimeOut")));
				problem.setTaskSource(jsonObj.optString("taskSource"));
				problem.setTaskType(jsonObj.optString("taskType"));
				problem.setQuesTaskCode(jsonObj.optString("quesTaskCode"));
				problem.setRoomFloor(jsonObj.optString("problemFloor"));
				problem.setRoomOrientation(jsonObj.optString("orientation"));
				problem.setIsTaskPrior(jsonObj.optString("priorTask"));
				problem.setAppointTime(jsonObj.optString("appointmentDate"));
				problem.setUnnormalCloseTime(jsonObj.optString("abnormityCloseSubmitDate"));
				problem.setUnnormalCloseStatus(jsonObj.optString("abnormityCloseStatus"));
				problem.setProblemStage(jsonObj.optString("problemStage"));
				problem.setMaintainFlag(jsonObj.optString("maintenanceFlag"));
				problem.setComplaintFlag(jsonObj.optString("complaintsFlag"));
				problem.setQuickServiceFlag(jsonObj.optString("quickServiceFlag"));
				problem.setRefuseStaffFlag(jsonObj.optString("refuseBaseFlag"));
				problem.setRefuseCJSFlag(jsonObj.optString("refusedFlag"));
				problem.setDelayNumber(jsonObj.optString("delayNum"));
				problem.setDelayReason(jsonObj.optString("delayReason"));
				problem.setReplyMsg(jsonObj.optString("externalReply"));
				problem.setReplyReviewStatus(jsonObj.optString("replyReviewStatus"));
				problem.setReplySubmitDate(jsonObj.optString("replySubmitDate"));
				problem.setRepairPrice(jsonObj.optString("price"));
				problem.setPayType(jsonObj.optString("payType"));
				problem.setIsPaid(jsonObj.optString("ifPaid"));
				problem.setCateId(jsonObj.optString("cateId"));
				problem.setOrderSourceId(jsonObj.optString("taskSourceValue"));
				problem.setUserType(jsonObj.optString("userType"));
				problem.setRepairMoney(jsonObj.optString("totalPrice"));
				problem.setHouseRenovation(jsonObj.optString("houseRenovation"));
				problem.setFinishDate(jsonObj.optString("finishDate"));
				problem.setCloseDate(jsonObj.optString("closeDate"));
				problem.setPauseDate(jsonObj.optString("pauseSubmitDate"));
				problem.setInvalidDate(jsonObj.optString("closeSubmitDate"));
				problem.setDisposeDate(jsonObj.optString("giveOutDate"));
				problem.setReason(jsonObj.optString("reason"));
				problem.setApplicant(jsonObj.optString("applicant"));
				problem.setPauseDeadline(jsonObj.optString("pauseDeadline"));
				problem.setProcessFinishDate(jsonObj.optString("processFinishedDate"));
				problem.setUpdateDate(jsonObj.optString("updateDate"));
				problem.setBuildingId(jsonObj.optString("buildingId"));
				problem.setBuildingName(jsonObj.optString("houseBuilding"));
				problem.setApartmentName(jsonObj.optString("houseRoom"));
				// Called once per problem, after the emergency degree id and name above have been
				// set from this entry.
				problem.initEmergencyDegreeId();
				problems.add(problem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return problems;
	}

	public static ArrayList<BlOwenInfo> getBlOwenInfos(InputStream stream) {
		ArrayList<BlOwenInfo> infos = new ArrayList<BlOwenInfo>();
		String jsonString = "";
		if (stream != null) {
			try {
				jsonString = new String(readInputStream(stream), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Expects a top-level array of owner records. A null or unreadable stream leaves the
			// text empty, so parsing fails and an empty list is returned.
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				BlOwenInfo owenInfo = new BlOwenInfo();
				JSONObject jsonObj = array.getJSONObject(i);
				owenInfo.setProjectId(jsonObj.optString("projectId"));
				owenInfo.setInfoId(jsonObj.optString("infoId"));
				owenInfo.setOwnerName(jsonObj.optString("ownerName"));
				owenInfo.setOwnerPhone(jsonObj.optString("ownerPhone"));
				owenInfo.setOwnerAddress(jsonObj.optString("ownerAddress"));
				owenInfo.setOwnerIDCard(jsonObj.optString("ownerIDCard"));
				infos.add(owenInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 解析返回的数据 现场提交一条问题详情（问题质检）、对问题详情操作（暂停、恢复、关闭、待回复）
	 * 
	 * @param json
	 * @return
	 */
	public static BIProblemDetail getquestionRecord(String json) {
		BIProblemDetail detail = new BIProblemDetail();
		try {
			// Unlike the other parsers, this one catches any Exception, so unchecked errors raised
			// while parsing also end up here. Text that is not a JSON object leaves every field of
			// the returned detail at its defaults.
			JSONObject jsonObj = new JSONObject(json);
			detail.setProblemDetailId(jsonObj.optString("recordId"));
			detail.setStatus(jsonObj.optString("recordState"));
			detail.setPauseStatus(jsonObj.optString("pauseStatus"));
			detail.setCloseStatus(jsonObj.optString("closeStatus"));
			detail.setWaitStatus(jsonObj.optString("waitStatus"));
			detail.setReplyReviewStatus(jsonObj.optString("replyReviewStatus"));
			detail.setSubmitTime(jsonObj.optString("submitDate"));
			detail.setProblemDetailUserId(jsonObj.optString("recordUserid"));
			detail.setProblemDetailUserName(jsonObj.optString("recordUserName"));
			detail.setProblemId(jsonObj.optString("quesTaskId"));
			// fileflag is stored as the attachment flag string without conversion, so a missing
			// key yields an empty string.
			detail.setAttachmentFlag(jsonObj.optString("fileflag"));
			detail.setRecord(jsonObj.optString("recordDesc"));
			detail.setRecordType(jsonObj.optString("recordType"));
			detail.setModuleType(jsonObj.optString("moduleType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
}
