/*
 * Builds the home page's entry lists from the user's stored permissions and reads the local task
 * database to produce the counts and short previews shown with those entries. The init methods
 * read either the newer JSON list of Permission codes ("permission_new") or the older
 * comma-separated "permission" string. Each appends one Module per granted entry in a fixed order
 * and pads the list with blank modules to a multiple of four. The Load methods query the content
 * provider for the current user, copy up to four rows into a caller-supplied list and return the
 * full count. Three of them also store an unread count in a field that a matching getter returns,
 * so the Load call must run first. The getUnSync methods count locally stored work that has not
 * been uploaded yet.
 */
package com.selnedor.ui.homepage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.equipment.R;
import com.talvifen.inspection.model.BIProblem;
import com.talvifen.inspection.util.ProblemTaskUtil;
import com.talvifen.model.Module;
import com.talvifen.model.Module.ModuleIndex;
import com.talvifen.model.PendingCorrectiveRecord;
import com.talvifen.model.Permission;
import com.talvifen.model.RepairRecord;
import com.talvifen.model.SignTrace;
import com.talvifen.model.device.InspectTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.verification.data.model.PFTaskListModel;
import com.talvifen.verification.data.net.QpiSyncUploadTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePagePresenter  {

	/**
	 * Set only by LoadPendingCorrectiveTask and read by LoadTaskProblemTrackTaskUnread. It is 0
	 * until that load runs. If the load returns early because the cursor is null, the field keeps
	 * its previous value, because the reset happens after the null check.
	 */
	private int qpiProblemTrackUnreadCount;//未读协同数量
	/**
	 * Paired the same way with LoadDistributionTask and LoadDistributionTaskUnread. It is reset
	 * only after a non-null cursor is obtained.
	 */
	private int distributionUnreadCount;
	/**
	 * Paired the same way with LoadMaintainProblemTrackTask and
	 * LoadMaintainProblemTrackTaskUnread. It counts unread rows only among the orders that the
	 * joined query keeps.
	 */
	private int maintainUnreadCount;//未读维修数量
	/**
	 * Used for every content resolver query and update, and for the string resources looked up by
	 * id.
	 */
	private Context context;
	/**
	 * Holds the permissions parsed from "permission_new". initAgency, initMyJob, initMyTeam and
	 * initCheckMeter each clear and refill it, so it reflects only the most recent of those calls.
	 */
	private List<Permission> perlist;
	/**
	 * Maps each permission code to its name and is rebuilt from perlist on every init call. Only
	 * the presence of a key is ever checked, so when two permissions share a code the later name
	 * simply overwrites the earlier one without changing which modules appear.
	 */
	private HashMap<String, String> map;

	/**
	 * The permission list starts empty and stays that way until one of the init methods fills it.
	 */
	public HomePagePresenter(Context context){
		this.context=context;
		perlist=new ArrayList<Permission>();
	}
	/**
	 * Rebuilds the caller's list in place from the JSON permissions. A caller holding a reference
	 * to moduleList therefore sees the new contents without receiving a new list.
	 */
	public  void initAgency(List<Module> moduleList) {
		String str = QPIApplication.getString("permission_new", "");
		perlist.clear();
		if (null!=str) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Permission>>() {
			}.getType();
			List<Permission> modulePermission,messagePermission;
			modulePermission = new ArrayList<Permission>();
			// Gson returns null for an empty string, so when no permissions are stored templist is
			// null, perlist stays empty, and every containsKey check below fails.
			List<Permission> templist = gson.fromJson(str, type);
			if (templist != null && templist.size() > 0) {
				perlist.addAll(templist);
			}
		}
		// A fresh map is built on each call, so codes granted by an earlier call do not carry over
		// once the stored permissions change.
		map = new HashMap<String, String>();
		for (int f = 0; f < perlist.size(); f++) {
			map.put(perlist.get(f).getCode(), perlist.get(f).getName());
		}
		List<Permission> messagePermission;
		messagePermission = new ArrayList<Permission>();
		if (perlist == null || perlist.size() <= 0) {
		} else {
			int length = perlist.size();
			for (int i = 0; i < length; i++) {
				Permission tempPer = perlist.get(i);
				if (null != tempPer.getParentId()
						&& tempPer.getParentId().equals("-100")) {
					messagePermission.add(tempPer);
				}
			}
		}

		// The list is cleared before any adds, so calling this method twice does not stack
		// duplicate entries.
		moduleList.clear();
		// Entries appear in the order of these checks, not in the order the permissions were
		// stored. Up to c_wdbs, entries carry text 0 and are identified only by their hard-coded
		// name and index.
		if (map.containsKey("c_hcrw")) {
			Module module=new Module();
			module.setText(0);
			module.setName("核查任务");
			module.setIndex(ModuleIndex.VerifyTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_zxhc")) {
			Module module=new Module();
			module.setText(0);
			module.setName("专项核查");
			module.setIndex(ModuleIndex.SpecialTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_dbdd")) {
			Module module=new Module();
			module.setText(0);
			module.setName("待办地点");
			module.setIndex(ModuleIndex.TodoLocation);
			moduleList.add(module);
		}
		if (map.containsKey("c_cgx")) {
			Module module=new Module();
			module.setText(0);
			module.setName("草稿箱");
			module.setIndex(ModuleIndex.DraftTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_wtgz")) {
			Module module=new Module();
			module.setText(0);
			module.setName("问题跟踪");
			module.setIndex(ModuleIndex.ProblemTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_bscl")) {
			Module module=new Module();
			module.setText(0);
			module.setName("报事处理");
			module.setIndex(ModuleIndex.CRMTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_wdbs")) {
			Module module=new Module();
			module.setText(0);
			module.setName("我的报事");
			module.setIndex(ModuleIndex.MyCRM);
			moduleList.add(module);
		}

		if (map.containsKey("c_wxgd")) {
			Module module=new Module();
			module.setText(0);
			// The badge flag comes from the NEW_MAINTAN_TASK preference and defaults to false when
			// it was never written.
			module.setTips(QPIApplication.getBoolean(QPIConstants.NEW_MAINTAN_TASK,false));
			module.setName("维修工单");
			module.setIndex(ModuleIndex.MyOrder);
			moduleList.add(module);
		}
		if (map.containsKey("c_xjrw")) {
			Module module=new Module();
			module.setText(0);
			module.setName("巡检任务");
			module.setIndex(ModuleIndex.XunjianTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_wbrw")) {
			Module module=new Module();
			module.setText(0);
			module.setName("维保任务");
			module.setIndex(ModuleIndex.WeibaoTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_xlrw")) {
			Module module=new Module();
			module.setText(0);
			module.setName("巡逻任务");
			module.setIndex(ModuleIndex.XunluoTask);
			moduleList.add(module);
		}
		if (map.containsKey("c_rwsp")) {
			Module module=new Module();
			module.setDrawable(R.drawable.land_review);
			module.setText(R.string.land_problem_approve);
			// Unlike the hard-coded names above, this name is read from a string resource, so it
			// follows the device language.
			module.setName(context.getString(R.string.land_problem_approve));
			module.setIndex(ModuleIndex.Land_Review);
			moduleList.add(module);
		}
		if (map.containsKey("c_bsgdc")) {
		}

		// The order-pool entries below carry a drawable and a text resource as well as an index,
		// unlike the entries above that set text to 0.
		if (map.containsKey("c_wxgdc")) {
			Module module=new Module();
			module.setDrawable(R.drawable.mantain_orders_entry);
			module.setText(R.string.maintain_task_fulltime_pool);
			module.setIndex(ModuleIndex.MaintainOrderPool);
			module.setName("维修工单池");
			moduleList.add(module);
		}
		if (map.containsKey("c_xjgdc")) {
			Module module=new Module();
			module.setDrawable(R.drawable.xunjian_orders_entry);
			module.setText(R.string.task_pool_of_xunjian);
			module.setIndex(ModuleIndex.XunjianOrderPool);
			module.setName("巡检工单池");
			moduleList.add(module);
		}
		if (map.containsKey("c_xlgdc")) {
			Module module=new Module();
			module.setDrawable(R.drawable.xunluo_orders_entry);
			module.setText(R.string.task_pool_of_xunluo);
			module.setIndex(ModuleIndex.XunluoOrderPoll);
			module.setName("巡逻工单池");
			moduleList.add(module);
		}
		if (map.containsKey("c_wbgdc")) {
			Module module=new Module();
			module.setDrawable(R.drawable.xunjian_orders_entry);
			module.setText(R.string.task_pool_of_weibao);
			module.setIndex(ModuleIndex.WeibaoOrderPool);
			module.setName("维保工单池");
			moduleList.add(module);
		}
		if (map.containsKey("c_ydsf")) {
			Module module=new Module();
			module.setDrawable(R.drawable.message_a);
			module.setText(R.string.mobile_charge);
			module.setIndex(ModuleIndex.MobileCharge);
			module.setName("移动收费");
			moduleList.add(module);
		}
		if (map.containsKey("c_xxtx")) {
			Module module=new Module();
			module.setDrawable(R.drawable.message_a);
			module.setText(R.string.message_tips);
			module.setIndex(ModuleIndex.Message);
			module.setName("消息提醒");
			moduleList.add(module);
		}

		// Pads to a multiple of four with blank entries whose text and drawable are both -1. For
		// example, 6 modules give a remainder of 2, so 2 fillers are added and the list reaches 8.
		// With 8 modules, or none, no filler is added.
		int remainder = moduleList.size() % 4;
		if (remainder > 0) {
			for (int i = 0; i < (4 - remainder); i++) {
				Module module = new Module();
				module.setText(-1);
				module.setDrawable(-1);
				module.setName("");
				moduleList.add(module);
			}
		}
	}
	/**
	 * Fills two lists: moduleList gets every granted entry, and ModulesRemoveMore gets at most
	 * four entries for the compact view. Both are cleared and refilled in place.
	 */
	public  void initMyJob(List<Module> moduleList,List<Module> ModulesRemoveMore) {
		String str = QPIApplication.getString("permission_new", "");
		perlist.clear();
		if ( null!=str) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Permission>>() {
			}.getType();
			List<Permission> modulePermission,messagePermission;
			modulePermission = new ArrayList<Permission>();
			// As in initAgency, an empty stored string parses to null here and leaves perlist
			// empty.
			List<Permission> templist = gson.fromJson(str, type);
			if (templist != null && templist.size() > 0) {
				perlist.addAll(templist);
			}
		}
		map = new HashMap<String, String>();
		for (int f = 0; f < perlist.size(); f++) {
			map.put(perlist.get(f).getCode(), perlist.get(f).getName());
		}
		List<Permission> messagePermission;
		messagePermission = new ArrayList<Permission>();
		if (perlist == null || perlist.size() <= 0) {

		} else {
			int length = perlist.size();
			for (int i = 0; i < length; i++) {
				Permission tempPer = perlist.get(i);
				if (null != tempPer.getParentId()
						&& tempPer.getParentId().equals("-200")) {
					messagePermission.add(tempPer);
				}
			}
		}
		// The full list is cleared before the checks, so stale entries from an earlier permission
		// set do not remain.
		moduleList.clear();

		// One variable is reused, but each branch assigns a new Module before adding it, so no two
		// entries share an instance.
		Module module;
		if (map.containsKey("c_grrz")) {
			module = new Module();
			module.setDrawable(R.drawable.diary_of_person);
			module.setText(R.string.diary_of_person);
			module.setName("个人日志");
			moduleList.add(module);
		}
		if (map.containsKey("c_xmrz")) {
			module = new Module();
			module.setDrawable(R.drawable.diary_of_project);
			module.setText(R.string.diary_of_project);
			module.setName("项目日志");
			moduleList.add(module);
		}

		if (map.containsKey("c_xmhc")) {
			module = new Module();
			module.setText(R.string.project_inspect);
			module.setDrawable(R.drawable.project_verify_a);
			moduleList.add(module);
		}
		if (map.containsKey("c_zxhc2")) {
			module = new Module();
			module.setText(R.string.company_inspect);
			module.setDrawable(R.drawable.company_inspect_a);
			moduleList.add(module);
		}
		if (map.containsKey("c_wtgz2")) {
			module = new Module();
			module.setText(R.string.problem_track);
			module.setDrawable(R.drawable.problem_trace_a);
			moduleList.add(module);
		}

		// Either code, or both together, yields a single feedback entry.
		if ( map.containsKey("c_bscl2")||map.containsKey("c_rwpf")) {
			module = new Module();
			module.setText(R.string.deal_with_feedback);
			module.setDrawable(R.drawable.crm_feedback_team);
			moduleList.add(module);
		}
		// This is the only entry in this list that carries the NEW_MAINTAN_TASK badge flag.
		if ( map.containsKey("c_wxgd2")) {
			module = new Module();
			module.setText(R.string.maintain);
			module.setDrawable(R.drawable.maintain_a);
			module.setTips(QPIApplication.getBoolean(QPIConstants.NEW_MAINTAN_TASK,false));
			moduleList.add(module);
		}
		if ( map.containsKey("c_xjwb")) {
			module = new Module();
			module.setText(R.string.xunjianweibao);
			module.setDrawable(R.drawable.equip_inspect_a);
			moduleList.add(module);
		}
		if ( map.containsKey("c_sbck")) {
			module = new Module();
			module.setText(R.string.device_view);
			module.setDrawable(R.drawable.device_view);
			moduleList.add(module);
		}
		if ( map.containsKey("c_zhxk")) {
			module = new Module();
			module.setText(R.string.security_and_patrol);
			module.setDrawable(R.drawable.security_inspection_a);
			moduleList.add(module);
		}
		if ( map.containsKey("c_xjba")) {
			module = new Module();
			module.setText(R.string.leave_request);
			module.setDrawable(R.drawable.leave_request_a);
			moduleList.add(module);

		}
		if ( map.containsKey("c_sblr")) {
			module = new Module();
			module.setText(R.string.device_recording);
			module.setDrawable(R.drawable.device_recording_a);
			moduleList.add(module);
		}
		if ( map.containsKey("c_fktx")) {
			module = new Module();
			module.setText(R.string.vistors);
			module.setDrawable(R.drawable.visitor);
			moduleList.add(module);
		}
		if ( map.containsKey("c_wpfx")) {
			module = new Module();
			module.setText(R.string.article_release);
			module.setDrawable(R.drawable.article_release);
			moduleList.add(module);
		}
		if ( map.containsKey("c_clgl")) {
			module = new Module();
			module.setText(R.string.car_manage);
			module.setDrawable(R.drawable.car_manage);
			moduleList.add(module);
		}
		if ( map.containsKey("c_kdds")) {
			module = new Module();
			module.setText(R.string.delivery_coll);
			module.setDrawable(R.drawable.delivery_collection);
			moduleList.add(module);
		}
		if ( map.containsKey("c_kddj")) {
			module = new Module();
			module.setText(R.string.delivery_send);
			module.setDrawable(R.drawable.delivery_send);
			moduleList.add(module);
		}
		if ( map.containsKey("c_wxql")) {
			module = new Module();
			module.setText(R.string.repair_matter_title);
			module.setDrawable(R.drawable.repair_materal);
			moduleList.add(module);
		}

		if ( map.containsKey("c_xmwd")) {// 项目文档
			module = new Module();
			module.setText(R.string.document_online);
			module.setDrawable(R.drawable.img_document);
			moduleList.add(module);
		}
		if ( map.containsKey("c_tfsj")) {
			module = new Module();
			module.setText(R.string.proruption_incident_title);
			module.setDrawable(R.drawable.img_emergency);
			moduleList.add(module);
		}
		if ( map.containsKey("c_zhsj")) {
			module = new Module();
			module.setText(R.string.disaster_incident_title);
			module.setDrawable(R.drawable.img_disaster);
			moduleList.add(module);
		}
		if ( map.containsKey("c_ydcb")) {
			module = new Module();
			module.setText(R.string.check_meter_title);
			module.setDrawable(R.drawable.img_check_meter);
			moduleList.add(module);
		}
		if ( map.containsKey("c_nygl")) {
			module = new Module();
			module.setText(R.string.energy_management);
			module.setDrawable(R.drawable.img_energy_management);
			moduleList.add(module);
		}
		// These last entries also set an index and a name, while the entries above are identified
		// by their text resource and drawable.
		if (map.containsKey("c_sbgl")) {
			Module module2 = new Module();
			module2.setDrawable(R.drawable.icon_device_managment);
			module2.setText(R.string.device_management);
			module2.setIndex(ModuleIndex.DeviceManagement);
			module2.setName("设备管理");
			moduleList.add(module2);
		}
		if (map.containsKey("c_wdjy")) {
			Module module2 = new Module();
			module2.setDrawable(R.drawable.icon_my_borrow);
			module2.setText(R.string.my_borrow);
			module2.setIndex(ModuleIndex.MyBorrow);
			module2.setName("我的借用");
			moduleList.add(module2);
		}
		if (map.containsKey("c_sqgg")) {
			Module module2 = new Module();
			module2.setText(R.string.community_notice);
			module2.setDrawable(R.drawable.home_community_notice);
			moduleList.add(module2);
		}

		// The compact list is rebuilt from scratch after the full list is final, so it always
		// mirrors the current full list.
		ModulesRemoveMore.clear();

		// With four or fewer modules, the compact list copies them all and pads to four. For
		// example, 3 modules get 1 filler. With 0 modules the remainder is 0, so the compact list
		// stays empty. Fillers here set no drawable.
		if (moduleList.size() <= 4) {
			ModulesRemoveMore.addAll(moduleList);
			int remainder = ModulesRemoveMore.size() % 4;
			if (remainder > 0) {
				for (int i = 0; i < (4 - remainder); i++) {
					Module module2 = new Module();
					module2.setText(-1);
					module2.setName("");
					ModulesRemoveMore.add(module2);
				}
			}
		} else {
			// With more than four modules, the compact list takes the first three plus a "more"
			// entry, so it always holds exactly four. For example, with 9 modules it holds modules
			// 0, 1 and 2 and then the "more" item.
			int index = 2;
			ModulesRemoveMore.add(moduleList.get(0));
			ModulesRemoveMore.add(moduleList.get(1));
			ModulesRemoveMore.add(moduleList.get(index));
			Module module2 = new Module();
			module2.setText(R.string.more);
			module2.setDrawable(R.drawable.homepage_module_add_a);
			ModulesRemoveMore.add(module2);
		}
	}
	/**
	 * Rebuilds the team entry list in place from the JSON permissions. Each granted code adds an
	 * entry with a drawable, text, index and name.
	 */
	public  void initMyTeam(List<Module> moduleList) {
		String str = QPIApplication.getString("permission_new", "");
		perlist.clear();
		if ( null!= str) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Permission>>() {
			}.getType();
			List<Permission> modulePermission,messagePermission;
			modulePermission = new ArrayList<Permission>();
			List<Permission> templist = gson.fromJson(str, type);
			if (templist != null && templist.size() > 0) {
				perlist.addAll(templist);
			}
		}
		map = new HashMap<String, String>();
		for (int f = 0; f < perlist.size(); f++) {
			map.put(perlist.get(f).getCode(), perlist.get(f).getName());
		}
		List<Permission> messagePermission;
		messagePermission = new ArrayList<Permission>();
		if (perlist == null || perlist.size() <= 0) {

		} else {
			int length = perlist.size();
			for (int i = 0; i < length; i++) {
				Permission tempPer = perlist.get(i);
				if (null != tempPer.getParentId()
						&& tempPer.getParentId().equals("-200")) {
					messagePermission.add(tempPer);
				}
			}
		}
		// Cleared before the checks so repeated calls replace the previous contents instead of
		// appending to them.
		moduleList.clear();

		if (map.containsKey("c_xmgl")) {
			Module module=new Module();
			module.setDrawable(R.drawable.project_management_a);
			module.setText(R.string.project_management);
			module.setIndex(ModuleIndex.Team_ProjectManagement);
			module.setName("项目管理");
			moduleList.add(module);
		}
		if (map.containsKey("c_gsgl")) {
			Module module=new Module();
			module.setDrawable(R.drawable.company_management_team);
			module.setText(R.string.company_management);
			module.setIndex(ModuleIndex.Team_CompanyManagement);
			module.setName("公司管理");
			moduleList.add(module);
		}
		if (map.containsKey("c_rygl")) {
			Module module=new Module();
			module.setDrawable(R.drawable.personnel_management_team);
			module.setText(R.string.person_management);
			module.setIndex(ModuleIndex.Team_PersonalManagement);
			module.setName("人员管理");
			moduleList.add(module);
		}
		if (map.containsKey("c_xzry")) {
		}
		if (map.containsKey("c_tdgd")) {
			Module module=new Module();
			module.setDrawable(R.drawable.team_order_team);
			module.setText(R.string.team_order);
			module.setIndex(ModuleIndex.Team_TeamOrder);
			module.setName("团队工单");
			moduleList.add(module);
		}

		if (map.containsKey("c_gdhc")) {
			Module module=new Module();
			module.setDrawable(R.drawable.order_review_team);
			module.setText(R.string.order_review);
			module.setIndex(ModuleIndex.Team_OrderReview);
			module.setName("工单审核");
			moduleList.add(module);
		}
		if (map.containsKey("c_wtgz3")) {
			Module module=new Module();
			module.setDrawable(R.drawable.problem_trace_a);
			module.setText(R.string.problem_trace);
			module.setIndex(ModuleIndex.Team_ProblemTrace);
			module.setName("问题跟踪");
			moduleList.add(module);
		}

		if (map.containsKey("c_hcsy")) {
			Module module=new Module();
			module.setDrawable(R.drawable.verification_review_team);
			module.setText(R.string.verification_review);
			module.setIndex(ModuleIndex.Team_VerifyReview);
			module.setName("核查审阅");
			moduleList.add(module);
		}
		if (map.containsKey("c_yhda")) {
		}
		if (map.containsKey("c_xzyh")) {
		}

		if (map.containsKey("c_bzzn")) {
		}

		if (map.containsKey("c_wxql")) {
		}
		if (map.containsKey("c_xqsj")) {
		}
		if (map.containsKey("c_kddj")) {
		}
		if (map.containsKey("c_kdds")) {
		}
		// The three team order types follow the other team entries and keep this order:
		// inspection, maintenance, patrol.
		if (map.containsKey("c_tdxj")) {
			Module module=new Module();
			module.setDrawable(R.drawable.img_inspect_order);
			module.setText(R.string.xunjian_management);
			module.setIndex(ModuleIndex.XunJianManage);
			module.setName("巡检工单");
			moduleList.add(module);
		}
		if (map.containsKey("c_tdwb")) {
			Module module=new Module();
			module.setDrawable(R.drawable.img_weibao_order);
			module.setText(R.string.weibao_management);
			module.setIndex(ModuleIndex.WeiBaoManage);
			module.setName("维保工单");
			moduleList.add(module);
		}
		if ( map.containsKey("c_tdxl")) {
			Module module=new Module();
			module.setDrawable(R.drawable.img_xunluo_order);
			module.setText(R.string.xunluo_management);
			module.setIndex(ModuleIndex.XunLuoManage);
			module.setName("维逻工单");
			moduleList.add(module);
		}

		// Pads to a multiple of four, for example 5 entries give remain 1, so 3 fillers are added
		// to reach 8. Fillers here carry text -1 and an empty name but no drawable.
		int remain = moduleList.size() % 4;
		if (remain > 0) {
			for (int i = 0; i < (4 - remain); i++) {
				Module module = new Module();
				module.setText(-1);
				module.setName("");
				moduleList.add(module);
			}
		}
	}
	/**
	 * Builds up to three meter entries in the fixed order water, gas, electric. All three use the
	 * same drawable and differ in text, index and name.
	 */
	public  void initCheckMeter(List<Module> moduleList) {

		String str = QPIApplication.getString("permission_new", "");
		perlist.clear();
		if ( null != str) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Permission>>() {
			}.getType();
			List<Permission> modulePermission,messagePermission;
			modulePermission = new ArrayList<Permission>();
			List<Permission> templist = gson.fromJson(str, type);
			if (templist != null && templist.size() > 0) {
				perlist.addAll(templist);
			}
		}
		map = new HashMap<String, String>();
		for (int f = 0; f < perlist.size(); f++) {
			map.put(perlist.get(f).getCode(), perlist.get(f).getName());
		}
		List<Permission> messagePermission;
		messagePermission = new ArrayList<Permission>();
		if (perlist == null || perlist.size() <= 0) {

		} else {
			int length = perlist.size();
			for (int i = 0; i < length; i++) {
				Permission tempPer = perlist.get(i);
				if (null != tempPer.getParentId()
						&& tempPer.getParentId().equals("-200")) {
					messagePermission.add(tempPer);
				}
			}
		}
		// Cleared in place, like the other init methods, so a caller keeps the same list
		// reference.
		moduleList.clear();

		// Each meter entry is added when its code is present in the permission map, like the
		// checks in the other init methods.
		if (map.containsKey("c_sb")) {
			Module module = new Module();
			module.setDrawable(R.drawable.project_management_a);
			module.setText(R.string.check_meter_water);
			module.setIndex(ModuleIndex.Check_Meter_Water);
			module.setName("水表");
			moduleList.add(module);
		}

		if (map.containsKey("c_qb")) {
			Module module = new Module();
			module.setDrawable(R.drawable.project_management_a);
			module.setText(R.string.check_meter_air);
			module.setIndex(ModuleIndex.Check_Meter_Air);
			module.setName("气表");
			moduleList.add(module);
		}

		if (map.containsKey("c_db")) {
			Module module = new Module();
			module.setDrawable(R.drawable.project_management_a);
			module.setText(R.string.check_meter_electric);
			module.setIndex(ModuleIndex.Check_Meter_Electric);
			module.setName("电表");
			moduleList.add(module);
		}

		// Computes how many blanks to append. For example, 3 entries give 3 % 4 = 3, so 4 - 3 = 1
		// filler is added. A single entry gets 3 fillers.
		int remain = moduleList.size() % 4;
		remain = 4 - remain;
		for (int i = 0; i < remain; i++) {
			Module module = new Module();
			module.setText(-1);
			module.setName("");
			moduleList.add(module);
		}
	}


	/***
	 * 判断是否有相关模块权限
	 */
	public static boolean isContainsPermission(String mudule) {
		// Looks for an exact match against each comma-separated element of the legacy "permission"
		// string. For example, with "xiangmu,weixiu" the argument "weixiu" returns true, but
		// "weixi" returns false. A missing or empty string returns false before any split.
		boolean flag = false;
		String permission = QPIApplication.getString("permission", "");
		if (PublicFunctions.isStringNullOrEmpty(permission)) {
			return flag;
		}
		// The loop keeps running after a match, but the flag is never reset to false, so the
		// result is the same as stopping at the first hit.
		String[] permissionArr = permission.split(",");
		for (String str : permissionArr) {
			if (str.equals(mudule)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * In new mode, maps a legacy group name to several new permission codes and returns true if
	 * any one is held. In legacy mode, it matches exact elements of the comma-separated string
	 * like the static overload.
	 */
	public boolean isContainsPermission(String module, boolean isNew) {
		boolean flag = false;
		if (isNew) {
			// A name that no case lists falls through the switch and returns false. Because this
			// is a switch on a String, a null module throws NullPointerException in new mode.
			switch (module) {
				case "xiangmu":
					if (PublicFunctions.isContainsNewPermission("c_dbdd")
							|| PublicFunctions.isContainsNewPermission("c_hcrw")
							|| PublicFunctions.isContainsNewPermission("c_cgx")
							|| PublicFunctions.isContainsNewPermission("c_xmhc")) {
						flag = true;
					}
					break;
				case "wentigenzong":
					if (PublicFunctions.isContainsNewPermission("c_wtgz2")
							|| PublicFunctions.isContainsNewPermission("c_wtgzqd")
							|| PublicFunctions.isContainsNewPermission("c_wtgz")) {
						flag = true;
					}
					break;
				case "gongsi":
					if (PublicFunctions.isContainsNewPermission("c_zxhcqd")
							|| PublicFunctions.isContainsNewPermission("c_zxhc")
							|| PublicFunctions.isContainsNewPermission("c_zxhc2")) {
						flag = true;
					}
					break;
				// Any one of these six codes grants the group. For example, a user holding only
				// c_gdhc counts as having "weixiu".
				case "weixiu":
					if (PublicFunctions.isContainsNewPermission("c_wxgdqd")
							|| PublicFunctions.isContainsNewPermission("c_wxgd")
							|| PublicFunctions.isContainsNewPermission("c_wxgdc")
							|| PublicFunctions.isContainsNewPermission("c_wxgd2")
							|| PublicFunctions.isContainsNewPermission("c_tdgd")
							|| PublicFunctions.isContainsNewPermission("c_gdhc")) {
						flag = true;
					}
					break;
				// "renwu" and "baoshi" share the same check, so both names give the same answer.
				case "renwu":
				case "baoshi":
					if (PublicFunctions.isContainsNewPermission("c_bscl2")
							|| PublicFunctions.isContainsNewPermission("c_bsgj")
							|| PublicFunctions.isContainsNewPermission("c_yhbsqd")
							|| PublicFunctions.isContainsNewPermission("c_bscl")) {
						flag = true;
					}
					break;
				// "shebeixunjian" and "xunjian" are aliases for one check.
				case "shebeixunjian":
				case "xunjian":
					if (PublicFunctions.isContainsNewPermission("c_xjrw")
							|| PublicFunctions.isContainsNewPermission("c_xjgdc")
							|| PublicFunctions.isContainsNewPermission("c_xjwb")) {
						flag = true;
					}
					break;
				// c_xjwb also appears in the inspection group, so holding that code alone grants
				// both "shebeixunjian" and "shebeiweibao".
				case "shebeiweibao":
					if (PublicFunctions.isContainsNewPermission("c_wbrw")
							|| PublicFunctions.isContainsNewPermission("c_wbgdc")
							|| PublicFunctions.isContainsNewPermission("c_xjwb")) {
						flag = true;
					}
					break;
				case "anfang":
					if (PublicFunctions.isContainsNewPermission("c_xlrw")
							|| PublicFunctions.isContainsNewPermission("c_xlgdc")
							|| PublicFunctions.isContainsNewPermission("c_zhxk")) {
						flag = true;
					}
					break;
				// These groups each depend on a single code, so the result is assigned directly
				// instead of combining several checks.
				case "shebeiluru":
					flag = PublicFunctions.isContainsNewPermission("c_cblr");
					break;
				case "xiujia":
					flag = PublicFunctions.isContainsNewPermission("c_xjba");
					break;
				case "cangku":
					flag = PublicFunctions.isContainsNewPermission("c_ckch");
					break;
				case "qingliao":
					flag = PublicFunctions.isContainsNewPermission("c_wxql");
					break;
			}
		} else {
			// Legacy mode behaves exactly like the static overload: an empty string gives false,
			// and otherwise an element must match exactly.
			String permission = QPIApplication.getString("permission", "");
			if (PublicFunctions.isStringNullOrEmpty(permission)) {
				return flag;
			}
			String[] permissionArr = permission.split(",");
			for (String str : permissionArr) {
				if (str.equals(module)) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Builds the quick-entry list from the legacy comma-separated permissions. When that string is
	 * empty, the list is cleared and left empty, with no message entry and no padding.
	 */
	public void initQuickEntryModules(List<Module> queryingModules) {
		String permission = QPIApplication.getString("permission", "");
		queryingModules.clear();
		if (PublicFunctions.isStringNullOrEmpty(permission)) {
			return;
		}
		// These one-argument calls resolve to the static overload, so they test the legacy string
		// and not the new-code groups.
		if (isContainsPermission("xiangmu")) {
			Module module = new Module();
			module.setText(0);
			module.setName("核查任务");
			module.setIndex(ModuleIndex.VerifyTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("gongsi")) {
			Module module = new Module();
			module.setText(0);
			module.setName("专项核查");
			module.setIndex(ModuleIndex.SpecialTask);
			queryingModules.add(module);
		}
		// "xiangmu" gates both the verify-task entry and this to-do location entry. The draft
		// entry that follows needs either "xiangmu" or "gongsi".
		if (isContainsPermission("xiangmu")) {
			Module module = new Module();
			module.setText(0);
			module.setName("待办地点");
			module.setIndex(ModuleIndex.TodoLocation);
			queryingModules.add(module);
		}
		if (isContainsPermission("xiangmu") || isContainsPermission("gongsi")) {
			Module module = new Module();
			module.setText(0);
			module.setName("草稿箱");
			module.setIndex(ModuleIndex.DraftTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("wentigenzong")) {
			Module module = new Module();
			module.setText(0);
			module.setName("问题跟踪");
			module.setIndex(ModuleIndex.ProblemTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("renwu") || isContainsPermission("baoshi")) {
			Module module = new Module();
			module.setText(0);
			module.setName("报事处理");
			module.setIndex(ModuleIndex.CRMTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("wodebaoshi")) {
			Module module = new Module();
			module.setText(0);
			module.setName(context.getString(R.string.my_papers));
			module.setIndex(ModuleIndex.MyCRM);
			queryingModules.add(module);
		}
		if (isContainsPermission("weixiu")) {
			Module module = new Module();
			module.setText(0);
			module.setTips(QPIApplication.getBoolean(QPIConstants.NEW_MAINTAN_TASK, false));
			module.setName("我的工单");
			module.setIndex(ModuleIndex.MyOrder);
			queryingModules.add(module);
		}
		if (isContainsPermission("shebeixunjian")) {
			Module module = new Module();
			module.setText(0);
			module.setName("巡检任务");
			module.setIndex(ModuleIndex.XunjianTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("shebeiweibao")) {
			Module module = new Module();
			module.setText(0);
			module.setName("维保任务");
			module.setIndex(ModuleIndex.WeibaoTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("anfang")) {
			Module module = new Module();
			module.setText(0);
			module.setName("巡逻任务");
			module.setIndex(ModuleIndex.XunluoTask);
			queryingModules.add(module);
		}
		if (isContainsPermission("review")) {
			Module module = new Module();
			module.setDrawable(R.drawable.land_review);
			module.setText(R.string.land_problem_approve);
			module.setName(context.getString(R.string.land_problem_approve));
			module.setIndex(ModuleIndex.Land_Review);
			queryingModules.add(module);
		}
		// A permission name can add more than one entry. "weixiu" adds both the order entry above
		// and this pool entry, and the same holds for the inspection, maintenance and patrol
		// groups.
		if (isContainsPermission("weixiu")) {
			Module module = new Module();
			module.setDrawable(R.drawable.mantain_orders_entry);
			module.setText(R.string.maintain_task_fulltime_pool);
			module.setIndex(ModuleIndex.MaintainOrderPool);
			module.setName("维修工单池");
			queryingModules.add(module);
		}
		if (isContainsPermission("shebeixunjian")) {
			Module module = new Module();
			module.setDrawable(R.drawable.xunjian_orders_entry);
			module.setText(R.string.task_pool_of_xunjian);
			module.setIndex(ModuleIndex.XunjianOrderPool);
			module.setName("巡检工单池");
			queryingModules.add(module);
		}
		if (isContainsPermission("shebeiweibao")) {
			Module module = new Module();
			module.setDrawable(R.drawable.xunjian_orders_entry);
			module.setText(R.string.task_pool_of_weibao);
			module.setIndex(ModuleIndex.WeibaoOrderPool);
			module.setName("维保工单池");
			queryingModules.add(module);
		}
		if (isContainsPermission("anfang")) {
			Module module = new Module();
			module.setDrawable(R.drawable.xunluo_orders_entry);
			module.setText(R.string.task_pool_of_xunluo);
			module.setIndex(ModuleIndex.XunluoOrderPoll);
			module.setName("巡逻工单池");
			queryingModules.add(module);
		}
		// The message entry is added whenever the permission string is non-empty, so the list has
		// at least one real entry before padding. For example, the message entry alone gets 3
		// fillers, giving 4.
		Module module = new Module();
		module.setDrawable(R.drawable.message_a);
		module.setText(R.string.message_tips);
		module.setIndex(ModuleIndex.Message);
		module.setName("消息提醒");
		queryingModules.add(module);

		int remainder = queryingModules.size() % 4;
		if (remainder > 0) {
			for (int i = 0; i < (4 - remainder); i++) {
				Module module2 = new Module();
				module2.setText(-1);
				module2.setDrawable(-1);
				module2.setName("");
				queryingModules.add(module2);
			}
		}
	}

	/**
	 * Builds the full "my job" list and the compact four-item list from the legacy permission
	 * string. It uses the same compact-list rule as initMyJob.
	 */
	public void initMyJobModules(List<Module> queryingModules, List<Module> ModulesRemoveMore) {
		String permission = QPIApplication.getString("permission", "");
		queryingModules.clear();
		if (PublicFunctions.isStringNullOrEmpty(permission)) {
			return;
		}
		Module module;
		// These checks compare exact elements through the static overload, as in
		// initQuickEntryModules.
		if (isContainsPermission("gerenribao")) {
			module = new Module();
			module.setText(R.string.diary_of_person);
			module.setDrawable(R.drawable.diary_of_person);
			queryingModules.add(module);
		}
		if (isContainsPermission("xiangmuribao")) {
			module = new Module();
			module.setText(R.string.diary_of_project);
			module.setDrawable(R.drawable.diary_of_project);
			queryingModules.add(module);
		}

		module = new Module();
		if (isContainsPermission("xiangmu")) {
			module = new Module();
			module.setText(R.string.project_inspect);
			module.setDrawable(R.drawable.project_verify_a);
			queryingModules.add(module);
		}
		if (isContainsPermission("gongsi")) {
			module = new Module();
			module.setText(R.string.company_inspect);
			module.setDrawable(R.drawable.company_inspect_a);
			queryingModules.add(module);
		}
		if (isContainsPermission("renwu") || isContainsPermission("baoshi")) {
			module = new Module();
			module.setText(R.string.deal_with_feedback);
			module.setDrawable(R.drawable.crm_feedback_team);
			queryingModules.add(module);
		}
		if (isContainsPermission("wentigenzong")) {
			module = new Module();
			module.setText(R.string.problem_track);
			module.setDrawable(R.drawable.problem_trace_a);
			queryingModules.add(module);
		}
		if (isContainsPermission("weixiu")) {
			module = new Module();
			module.setText(R.string.maintain);
			module.setDrawable(R.drawable.maintain_a);
			module.setTips(QPIApplication.getBoolean(QPIConstants.NEW_MAINTAN_TASK, false));
			queryingModules.add(module);
		}
		// Either inspection or maintenance permission yields one combined entry, not two.
		if (isContainsPermission("shebeixunjian") || isContainsPermission("shebeiweibao")) {
			module = new Module();
			module.setText(R.string.xunjianweibao);
			module.setDrawable(R.drawable.equip_inspect_a);
			queryingModules.add(module);
		}
		if (isContainsPermission("qingliao")) {
			module = new Module();
			module.setText(R.string.repair_matter_title);
			module.setDrawable(R.drawable.repair_materal);
			queryingModules.add(module);
		}
		if (isContainsPermission("xiujia")) {
			module = new Module();
			module.setText(R.string.leave_request);
			module.setDrawable(R.drawable.leave_request_a);
			queryingModules.add(module);
		}
		if (isContainsPermission("anfang")) {
			module = new Module();
			module.setText(R.string.security_and_patrol);
			module.setDrawable(R.drawable.security_inspection_a);
			queryingModules.add(module);
		}
		if (isContainsPermission("fangke")) {
			module = new Module();
			module.setText(R.string.vistors);
			module.setDrawable(R.drawable.visitor);
			queryingModules.add(module);
		}
		if (isContainsPermission("shebeichakan")) {
			module = new Module();
			module.setText(R.string.device_view);
			module.setDrawable(R.drawable.device_view);
			queryingModules.add(module);
		}
		if (isContainsPermission("xiangmuwendang")) {
			module = new Module();
			module.setText(R.string.document_online);
			module.setDrawable(R.drawable.img_document);
			queryingModules.add(module);
		}
		// From here on, matching uses String.contains on the whole raw string, not exact elements.
		// Any element that contains the word, for example one ending in "yingji", also counts. A
		// "yingji" match adds two entries: disaster first, then emergency.
		if (permission.contains("yingji")) {
			module = new Module();
			module.setText(R.string.disaster_incident_title);
			module.setDrawable(R.drawable.img_disaster);
			queryingModules.add(module);
			module = new Module();
			module.setText(R.string.proruption_incident_title);
			module.setDrawable(R.drawable.img_emergency);
			queryingModules.add(module);
		}
		if (permission.contains("chaobiao")) {
			module = new Module();
			module.setText(R.string.check_meter_title);
			module.setDrawable(R.drawable.img_check_meter);
			queryingModules.add(module);
		}
		if (permission.contains("nengyuanguanli")) {
			module = new Module();
			module.setText(R.string.energy_management);
			module.setDrawable(R.drawable.img_energy_management);
			queryingModules.add(module);
		}
		if (permission.contains("fangxing")) {
			module = new Module();
			module.setText(R.string.article_release);
			module.setDrawable(R.drawable.article_release);
			queryingModules.add(module);
		}
		if (permission.contains("shequgonggao")) {
			module = new Module();
			module.setText(R.string.community_notice);
			module.setDrawable(R.drawable.home_community_notice);
			queryingModules.add(module);
		}
		// Uses the same rule as initMyJob: four or fewer entries are copied and padded to four,
		// and more than four become the first three plus a "more" entry.
		ModulesRemoveMore.clear();
		if (queryingModules.size() <= 4) {
			ModulesRemoveMore.addAll(queryingModules);
			int remainder = ModulesRemoveMore.size() % 4;
			if (remainder > 0) {
				for (int i = 0; i < (4 - remainder); i++) {
					Module module2 = new Module();
					module2.setText(-1);
					module2.setName("");
					ModulesRemoveMore.add(module2);
				}
			}
		} else {
			ModulesRemoveMore.add(queryingModules.get(0));
			ModulesRemoveMore.add(queryingModules.get(1));
			ModulesRemoveMore.add(queryingModules.get(2));
			Module module2 = new Module();
			module2.setText(R.string.more);
			module2.setDrawable(R.drawable.homepage_module_add_a);
			ModulesRemoveMore.add(module2);
		}
	}


	/**
	 * 初始化团队模块
	 */
	public void initMyTeamModules(List<Module> queryingModules) {
		// Builds the team list from the legacy permissions. When that string is empty, the list is
		// left cleared. Otherwise the project management entry is always added first.
		String permission = QPIApplication.getString("permission", "");
		queryingModules.clear();
		if (PublicFunctions.isStringNullOrEmpty(permission)) {
			return;
		}
		// Defaults to "0" when unset. Only the exact value "1" enables the two order entries
		// below.
		String is_manager = QPIApplication.getString("isManager", "0");//0不是 | 1是
		Module module;
		module = new Module();
		module.setDrawable(R.drawable.project_management_a);
		module.setText(R.string.project_management);
		module.setIndex(ModuleIndex.Team_ProjectManagement);
		module.setName("项目管理");
		queryingModules.add(module);

		// "jiashicang" gates both the company entry and the personnel entry below.
		if (isContainsPermission("jiashicang")) {
			module = new Module();
			module.setDrawable(R.drawable.company_management_team);
			module.setText(R.string.company_management);
			module.setIndex(ModuleIndex.Team_CompanyManagement);
			module.setName("公司管理");
			queryingModules.add(module);
		}

		if (isContainsPermission("jiashicang")) {
			module = new Module();
			module.setDrawable(R.drawable.personnel_management_team);
			module.setText(R.string.person_management);
			module.setIndex(ModuleIndex.Team_PersonalManagement);
			module.setName("人员管理");
			queryingModules.add(module);
		}

		// Both conditions are required. A user with "weixiu" whose isManager flag is not "1" gets
		// neither of these two order entries.
		if (isContainsPermission("weixiu") && "1".equals(is_manager)) {// 团队工单：由负责人控制
			module = new Module();
			module.setDrawable(R.drawable.team_order_team);
			module.setText(R.string.team_order);
			module.setIndex(ModuleIndex.Team_TeamOrder);
			module.setName("团队工单");
			queryingModules.add(module);
		}
		if (isContainsPermission("weixiu") && "1".equals(is_manager)) {// 工单核查:由负责人控制
			module = new Module();
			module.setDrawable(R.drawable.order_review_team);
			module.setText(R.string.order_review);
			module.setIndex(ModuleIndex.Team_OrderReview);
			module.setName("工单审核");
			queryingModules.add(module);
		}

		// "shenyue" gates both the problem-trace entry and the verification-review entry.
		if (isContainsPermission("shenyue")) {
			module = new Module();
			module.setDrawable(R.drawable.problem_trace_a);
			module.setText(R.string.problem_trace);
			module.setIndex(ModuleIndex.Team_ProblemTrace);
			module.setName("问题跟踪");
			queryingModules.add(module);
		}

		if (isContainsPermission("shenyue")) {
			module = new Module();
			module.setDrawable(R.drawable.verification_review_team);
			module.setText(R.string.verification_review);
			module.setIndex(ModuleIndex.Team_VerifyReview);
			module.setName("核查审阅");
			queryingModules.add(module);
		}

		// Each team order entry accepts either the legacy name or the new code, but both are
		// looked up as elements of the legacy comma-separated string.
		if (isContainsPermission("tuanduixunjian") || isContainsPermission("c_tdxj")) {
			module = new Module();
			module.setDrawable(R.drawable.img_inspect_order);
			module.setText(R.string.xunjian_management);
			module.setIndex(ModuleIndex.XunJianManage);
			module.setName("巡检工单");
			queryingModules.add(module);
		}
		if (isContainsPermission("tuanduiweibao") || isContainsPermission("c_tdwb")) {
			module = new Module();
			module.setDrawable(R.drawable.img_weibao_order);
			module.setText(R.string.weibao_management);
			module.setIndex(ModuleIndex.WeiBaoManage);
			module.setName("维保工单");
			queryingModules.add(module);
		}
		if (isContainsPermission("tuanduixunluo") || isContainsPermission("c_tdxl")) {
			module = new Module();
			module.setDrawable(R.drawable.img_xunluo_order);
			module.setText(R.string.xunluo_management);
			module.setIndex(ModuleIndex.XunLuoManage);
			module.setName("维逻工单");
			queryingModules.add(module);
		}

		// Pads to a multiple of four. For example, project management alone gives 1 entry, so 3
		// fillers are added.
		int remain = queryingModules.size() % 4;
		if (remain > 0) {
			for (int i = 0; i < (4 - remain); i++) {
				Module module2 = new Module();
				module2.setText(-1);
				module2.setName("");
				queryingModules.add(module2);
			}
		}
	}
	public int LoadSpecialTask() {

		// The overdue-status routine runs before the count, so any status changes it writes are
		// already reflected when the rows are counted.
		QpiSyncUploadTool utils = new QpiSyncUploadTool(context, null);
		utils.upDataOverDueCompanyTaskStatus();

		int num = 0;
		String userId = QPIApplication.getString("userId", "");
		// Only company tasks in status "1" for the current user id are counted. The result is the
		// cursor row count, and a null cursor gives 0.
		String companyTaskStatus = "1";
		String selection = "companyTaskUserId = ?"
				+ " and companyTaskStatus=?";
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.COMPANY_TASK_URI, null, selection,
				new String[]{userId, companyTaskStatus}, null);
		if (cursor != null) {
			num = cursor.getCount();
			cursor.close();
		}

		return num;

	}

	/**
	 * Appends up to four previews of open corrective tasks to the caller's list, returns how many
	 * such tasks exist, and sets the unread field read by LoadTaskProblemTrackTaskUnread. The list
	 * is not cleared here, so the caller must clear it between calls.
	 */
	public int LoadPendingCorrectiveTask(
			ArrayList<PendingCorrectiveRecord> tasks) {

		QpiSyncUploadTool utils = new QpiSyncUploadTool(QPIApplication.getContext(), null);
		utils.upDataOverDueTaskStatus();//处理过期工单的方法

		//待整改问题
		int taskCount = 0;
		String taskInspector = QPIApplication.getString("userName", "");
		String userAccount = QPIApplication.getString("userAccount", "");
		// Keeps tasks in status '2' that are not closed with '1' or '2'. Each task must also
		// either have no linked maintenance task, with both id and status empty or null, or have a
		// linked one whose status is '4'. Tasks must belong to the current inspector and account,
		// and taskFrom '3' and '6' are excluded. LoadDistributionTask selects exactly those two
		// taskFrom values.
		String selection = "status = '"
				+ String.valueOf(2) + "'"
				+ " AND (taskCloseStatus NOT IN ( '1','2' ) OR taskCloseStatus IS NULL)"
				+ " AND (((taskMaintainTaskId = '' OR taskMaintainTaskId IS NULL )"
				+ " AND ( taskMaintainTaskStatus = '' OR taskMaintainTaskStatus IS NULL ))"
				+ " OR ( taskMaintainTaskId != '' AND taskMaintainTaskId NOT NULL AND taskMaintainTaskStatus = '4' ))"
				+ " AND inspector = ?"
				+ " AND userAccount = ?"
				+ " AND taskFrom != '3'"
				+ " AND taskFrom != '6'";

		Uri uri = QPIPhoneProvider.TASK_URI;
		ContentResolver resolver = context.getContentResolver();
		// Sorts by checkedFlag descending and then by deadline descending, so the four previews
		// are the first rows in that order.
		Cursor cursor = resolver.query(uri, null, selection,
				new String[]{taskInspector, userAccount},
				"checkedFlag DESC, taskDetailDeadLine DESC");
		if (null == cursor) {
			return 0;
		}
		int warnNum = 0;
		// The first pass stops after four rows, which are the only ones turned into records. The
		// rest are used later only for counting.
		cursor.moveToFirst();
		while (!cursor.isAfterLast() && warnNum < 4) {
			PendingCorrectiveRecord pendingRecord = new PendingCorrectiveRecord();
			String task_Id = cursor.getString(cursor
					.getColumnIndex("serverTaskId"));
			pendingRecord.setTaskId(task_Id);
			String _id = cursor.getString(cursor
					.getColumnIndex("_id"));
			pendingRecord.setId(Long.valueOf(_id));
			String end_time = cursor.getString(cursor
					.getColumnIndex("endTime"));
			pendingRecord.setEndTime(end_time);

			String start_time = cursor.getString(cursor
					.getColumnIndex("startTime"));
			pendingRecord.setStartTime(start_time);

			String task_status = cursor.getString(cursor
					.getColumnIndex("status"));
			pendingRecord.setTaskStatus(task_status);
			String origin = cursor.getString(cursor
					.getColumnIndex("originaluserAccount"));
			pendingRecord.setOriginalUserAccount(origin);
			String caterogey = cursor.getString(cursor
					.getColumnIndex("category"));
			pendingRecord.setTaskCategory(caterogey);
			String checkedFlag = cursor.getString(cursor.getColumnIndex("checkedFlag"));
			pendingRecord.setReadFlag(checkedFlag);

			// Fetches the newest detail row, by submit time, for this task whose sync is '1' or
			// '0'. Only the first row is used. If no detail matches, the record's detail fields
			// stay unset.
			String detailSelection = "serverTaskId = ?"
					+ " AND (sync ='1' OR sync ='0' )";
			String sortOrder = "submitTime DESC";
			Cursor detailCursor = resolver.query(
					QPIPhoneProvider.TASK_DETAIL_URI, null,
					detailSelection, new String[]{String.valueOf(task_Id)}, sortOrder);
			if (detailCursor != null) {
				detailCursor.moveToFirst();
				if (!detailCursor.isAfterLast()) {
					String serverTaskDetailId = detailCursor
							.getString(detailCursor
									.getColumnIndex("serverTaskDetailId"));
					pendingRecord.setDetailId(serverTaskDetailId);
					String submit_Time = detailCursor
							.getString(detailCursor
									.getColumnIndex("submitTime"));
					pendingRecord.setDetailSubmitTime(submit_Time);
					String recordDesc = detailCursor.getString(detailCursor
							.getColumnIndex("record"));
					pendingRecord.setDetailRecord(recordDesc);
					String checker_Account = detailCursor
							.getString(detailCursor
									.getColumnIndex("checkerAccount"));
					pendingRecord.setDetialCheckerAccount(checker_Account);
				}
				detailCursor.close();
			}

			tasks.add(pendingRecord);
			warnNum++;
			cursor.moveToNext();
		}

		//未读数量
		qpiProblemTrackUnreadCount = 0;
		// Moving to position -1 before moveToNext rewinds the cursor, so this second pass covers
		// every row, including those past the first four. For example, 10 rows with 3 flagged "2"
		// set the field to 3, return 10 and add 4 previews.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			//消息未读标志
			String msgReadFlag = cursor.getString(cursor
					.getColumnIndex("msgReadFlag"));
			if ("2".equals(msgReadFlag)) {
				qpiProblemTrackUnreadCount++;
			}
		}

		// getCount gives the full match count, independent of the four-row preview limit.
		taskCount = cursor.getCount();
		cursor.close();
		return taskCount;
	}

	/**
	 * Returns the count from the most recent LoadPendingCorrectiveTask, or 0 if that method has
	 * not run.
	 */
	public int LoadTaskProblemTrackTaskUnread() {
		return qpiProblemTrackUnreadCount;
	}

	/**
	 * 获取分派的任务
	 */
	public int LoadDistributionTask(ArrayList<PFTaskListModel> tasks) {
		// Appends up to four previews of distributed tasks, which are those with taskFrom '3' or
		// '6', returns the total count, and sets the field read by LoadDistributionTaskUnread. The
		// list is not cleared here.
		String taskInspector = QPIApplication.getString("userName", "");
		String taskUserAccount = QPIApplication.getString("userAccount", "");

		String selection = "(taskFrom='3' OR taskFrom='6')"
				+ " AND qpi_task.userAccount=?"
				+ " AND inspector=?"
				+ " AND qpi_task.status='"
				+ String.valueOf(2) + "'" + ")";

		// The selection already ends with an extra ")", and this text leaves "(" open. The
		// parentheses only balance if the selection is wrapped in a pair of parentheses when the
		// query is built, which turns the tail into a GROUP BY on serverTaskId that yields one row
		// per task.
		selection += " group by (qpi_task.serverTaskId";

		// Adds detail columns to every task column. The detail submit time is aliased so it can be
		// sorted on and read separately from the task's own submitTime column.
		String[] projection = {
				"qpi_task.*",
				"qpi_detail.problemTypeName",
				"qpi_detail.record",
				"qpi_detail.submitTime as detailSubmitTime"
		};

		// Sorts by the detail submit time, oldest first, so the four previews are the earliest
		// ones.
		String sortOrder = "detailSubmitTime asc";

		Uri uri = QPIPhoneProvider.TASK_AND_DETAIL_URI;

		Cursor cursor = context.getContentResolver().query(uri, projection,
				selection, new String[]{taskUserAccount, taskInspector}, sortOrder);
		if (null == cursor) {
			return 0;
		}
		int distributionCount = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast() && distributionCount < 4) {
			PFTaskListModel task = new PFTaskListModel();
			task.setProject(cursor.getString(cursor
					.getColumnIndex("project")));
			task.setUserAccount(cursor.getString(cursor
					.getColumnIndex("userAccount")));
			String inspector = cursor.getString(cursor
					.getColumnIndex("inspector"));
			task.setInspectName(inspector);
			String serverTaskId = cursor.getString(cursor
					.getColumnIndex("serverTaskId"));
			task.setTaskId(serverTaskId);
			String startTime = cursor.getString(cursor
					.getColumnIndex("startTime"));
			task.setStartTime(startTime);
			String endTime = cursor.getString(cursor
					.getColumnIndex("endTime"));
			task.setEndTime(endTime);
			String submitTime = cursor.getString(cursor
					.getColumnIndex("submitTime"));
			task.setSubmitTime(submitTime);
			String deadLine = cursor.getString(cursor
					.getColumnIndex("taskDetailDeadLine"));
			task.setTaskDetailDeadLine(deadLine);
			String checkedFlag = cursor.getString(cursor
					.getColumnIndex("checkedFlag"));
			task.setReadStatus(checkedFlag);
			String warnPerson = cursor.getString(cursor
					.getColumnIndex("warningPerson"));
			task.setWarningPerson(warnPerson);
			String statusType = cursor.getString(cursor
					.getColumnIndex("status"));
			// An empty value, null, or the literal text "null" leaves type at -1, and then no
			// status text is set. Otherwise 1 maps to undone, 2 to in progress, 3 to finished and
			// 4 to expired. Any other number sets the status to null.
			int type = -1;
			if (!PublicFunctions.isStringNullOrEmpty(statusType)) {
				if (!"null".equals(statusType)) {
					type = Integer.valueOf(statusType);
				}
			}
			task.setType(String.valueOf(type));
			if (type != -1) {
				int statusResId = -1;
				if (type == 1) {
					statusResId = R.string.undone;
				} else if (type == 3) {
					statusResId = R.string.finished;
				} else if (type == 2) {
					statusResId = R.string.in_progress;
				} else if (type == 4) {
					statusResId = R.string.expired;
				}
				String status = null;
				if (statusResId != -1) {
					status = PublicFunctions.getResourceString(context,
							statusResId);
				}
				task.setStatus(status);
			}
			String tempAccount = cursor.getString(cursor
					.getColumnIndex("originaluserAccount"));
			task.setOriginaluserAccount(tempAccount);
			String tempFollowUpAccount = cursor.getString(cursor
					.getColumnIndex("taskFollowUpAccountList"));
			task.setFollowUpAccounts(tempFollowUpAccount);
			String isSync = cursor.getString(cursor
					.getColumnIndex("sync"));
			task.setSync(isSync);
			String detailRecord = cursor.getString(cursor
					.getColumnIndex("record"));
			task.setContent(detailRecord);
			String problemName = cursor.getString(cursor
					.getColumnIndex("problemTypeName"));
			task.setProblemName(problemName);
			String detailSubmitTime = cursor.getString(cursor
					.getColumnIndex("detailSubmitTime"));
			task.setCreateTime(detailSubmitTime);
			tasks.add(task);
			distributionCount++;
			cursor.moveToNext();
		}
		//未读数量
		distributionUnreadCount = 0;
		// The second pass rewinds to before the first row and counts every row whose msgReadFlag
		// is "2", not just the four previews.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			//消息未读标志
			String msgReadFlag = cursor.getString(cursor
					.getColumnIndex("msgReadFlag"));
			if ("2".equals(msgReadFlag)) {
				distributionUnreadCount++;
			}
		}
		int taskCount = cursor.getCount();
		cursor.close();
		return taskCount;
	}

	/**
	 * Returns the count from the most recent LoadDistributionTask, or 0 if that method has not
	 * run.
	 */
	public int LoadDistributionTaskUnread() {
		return distributionUnreadCount;
	}

	/**
	 * 获取维修的问题数量
	 */
	public int LoadMaintainProblemTrackTask(
			ArrayList<RepairRecord> tasks) {

		// First removes the current user's duplicate repair-order rows. It then appends up to four
		// previews of open orders, returns the total count, and sets the field read by
		// LoadMaintainProblemTrackTaskUnread. The list is not cleared here.
		ContentResolver resolver = context.getContentResolver();

		String currUserId = QPIApplication.getString("userId", "");
		String selection = "currUserId = ?";

		// Uses the same parenthesis shape as LoadDistributionTask to group rows by repairOrderId,
		// so the query returns one row per order along with its row count.
		selection += ") GROUP BY (repairOrderId";

		List<String> ids = new ArrayList<String>();
		// Groups are sorted by count, largest first, so every order with duplicates comes before
		// the single-row orders. The loop can therefore stop at the first count of 1. For example,
		// counts 3, 2, 1, 1 collect only the first two order ids.
		Cursor cursor = resolver.query(QPIPhoneProvider.REPAIR_ORDER_URI, new String[]{"repairOrderId", "COUNT(repairOrderId)"}, selection, new String[]{currUserId}, "COUNT(repairOrderId) desc");
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				int count = cursor.getInt(1);
				if (count > 1) {
					String id = cursor.getString(cursor.getColumnIndex("repairOrderId"));
					ids.add(id);
				} else {
					break;
				}
			}
			cursor.close();
		}
		// Only the current user's extra copies are removed: the last stored row of each order stays,
		// and other users' rows are left alone.
		if (ids.size() > 0)
			resolver.delete(QPIPhoneProvider.REPAIR_ORDER_URI, "currUserId = ? AND repairOrderId IN (" + PublicFunctions.getDBFilterString(ids) + ")"
					+ " AND _id NOT IN (SELECT MAX(_id) FROM qpi_repair_order WHERE currUserId = ? GROUP BY repairOrderId)", new String[]{currUserId, currUserId});

		// Keeps orders where both currUserId and currId equal the user, subAction is non-empty,
		// and status is neither '6' nor '4'. The most recently modified orders come first.
		selection = "currUserId = ?" +
				"  AND currId = ?" +
				"  AND qpi_definition.subAction != ''" +
				" AND status NOT IN ('6','4')";

		String sortOrder = "modifyTime DESC";

		cursor = resolver.query(QPIPhoneProvider.REPAIR_ORDER_AND_DEFINITION_URI, null, selection,
				new String[]{currUserId, currUserId}, sortOrder);
		if (null == cursor) {
			return 0;
		}
		int warnNum = 0;
		cursor.moveToFirst();

		while (!cursor.isAfterLast() && warnNum < 4) {
			RepairRecord pendingRecord = new RepairRecord();

			String serverTaskId = cursor.getString(cursor
					.getColumnIndex("repairOrderId"));
			pendingRecord.setRepairOrderId(serverTaskId);

			String definitionName = cursor.getString(cursor
					.getColumnIndex("definitionName"));
			pendingRecord.setDefinitionName(definitionName);

			String readFlag = cursor.getString(cursor.getColumnIndex("checkedFlag"));
			pendingRecord.setReadFlag(readFlag);

			String orderStatus = cursor.getString(cursor.getColumnIndex("receiptState"));
			pendingRecord.setReceiptState(orderStatus);

			// Looks up the repair record matching this order, this user and the order's current
			// receiptState. Only the first row is used, and without a match the description and
			// submit date stay unset.
			String selectionRecord = "repairOrderId = ?"
					+ " AND currUserId = ?"
					+ " AND receiptState = ?";
			Cursor cursorRecord = resolver.query(
					QPIPhoneProvider.REPAIR_RECORD_URI, null, selectionRecord,
					new String[]{String.valueOf(pendingRecord.getRepairOrderId()), currUserId,
							String.valueOf(pendingRecord.getReceiptState())}, null);
			if (cursorRecord != null) {
				cursorRecord.moveToFirst();
				if (!cursorRecord.isAfterLast()) {
					String desc = cursorRecord.getString(cursorRecord
							.getColumnIndex("recordDesc"));
					pendingRecord.setRecordDesc(desc);

					String submitDate = cursorRecord
							.getString(cursorRecord
									.getColumnIndex("submitDate"));

					pendingRecord.setSubmitDate(submitDate);

				}
				cursorRecord.close();
			}

			tasks.add(pendingRecord);
			warnNum++;
			cursor.moveToNext();
		}
		//未读数量
		maintainUnreadCount = 0;
		// Rewinds and counts, across all rows, those whose msgReadFlag is "2" and whose status is
		// not "6".
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			//消息未读标志
			String msgReadFlag = cursor.getString(cursor
					.getColumnIndex("msgReadFlag"));

			//工单状态
			String status = cursor.getString(cursor
					.getColumnIndex("status"));
			if ("2".equals(msgReadFlag)
					&& !String.valueOf(6).equals(status)) {
				maintainUnreadCount++;
			}
		}

		// The returned total counts every order the joined query matched, not only the four
		// previews.
		int taskCount = cursor.getCount();
		cursor.close();
		return taskCount;
	}

	/**
	 * Returns the count from the most recent LoadMaintainProblemTrackTask, or 0 if that method has
	 * not run.
	 */
	public int LoadMaintainProblemTrackTaskUnread() {
		return maintainUnreadCount;
	}

	/**
	 * 获取设备巡检待办任务数量
	 */
	public int LoadInspectTask(ArrayList<InspectTask> tasks, String permission) {
		// Counts open inspection tasks for the current user and appends the first four to the
		// caller's list. Tasks whose full end date has already passed are updated to state "2" and
		// are neither counted nor previewed.
		int taskCount = 0;
		String userId = QPIApplication.getString("userId", "");
		// The permission argument is inserted into the IN list as written, so the caller must pass
		// comma-separated category values. For example, "1,2" gives taskCategory in (1,2). Tasks
		// qualify in state 0 or 4, with a non-'0' cycle, when assigned to the user or when
		// helpUserFlag is '1'.
		String selection = "(task.currId ='" + userId + "' or task.helpUserFlag ='1')"
				+ "  AND (task.taskState in(0,4) ) AND task.cycle <>'0' "
				+ " AND task.taskCategory in (" + permission + ") "
				+ " AND task.userId ='" + userId + "' ";


		// This join text is passed to the provider as the only element of the selection-argument
		// array. The selection string itself contains no '?' placeholder.
		StringBuffer sb = new StringBuffer();
		sb.append("inspect_task task LEFT JOIN equipment_record record "
				+ " ON (task.taskId = record.taskId) ");

		// Because of the LEFT JOIN, a task with no records still yields a row. COUNT on record._id
		// ignores the NULLs, so such a task gets finishCount 0.
		String[] projectionTaskDevice = new String[]{
				"task.*",
				"count(record._id) AS finishCount "//作为完成数量
		};

		String sortOrder = "endTime ASC ";// 按结束时间升序排列

		ContentResolver cr = context.getContentResolver();
		// Uses the same wrapped-parenthesis shape as the other queries to group by task.taskId,
		// which gives one row per task along with its record count.
		Cursor cursor = cr.query(QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI, projectionTaskDevice,
				selection + " ) group by ( task.taskId",
				new String[]{sb.toString()}, sortOrder);
		if (cursor != null) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				InspectTask task = new InspectTask();

				String serverTask_Id = cursor.getString(cursor
						.getColumnIndex("taskId"));

				task.setTaskId(serverTask_Id);

				String taskState = cursor.getString(cursor
						.getColumnIndex("taskState"));

				task.setTaskState(taskState);
				String standardLeveId = cursor
						.getString(cursor
								.getColumnIndex("standardLeveId"));

				task.setStandardLeveId(standardLeveId);
				// 添加巡检人和开始时间
				task.setUserName(QPIApplication.getString("userName",
						""));
				String startTime = cursor.getString(cursor
						.getColumnIndex("startTime"));
				task.setStartTime(startTime);

				String endTime = cursor.getString(cursor
						.getColumnIndex("endTime"));
				task.setEndTime(endTime);
				String cycleUnit = cursor.getString(cursor
						.getColumnIndex("intervalType"));
				task.setIntervalType(cycleUnit);

				String intervalNum = cursor.getString(cursor
						.getColumnIndex("intervalNum"));
				task.setIntervalNum(intervalNum);
				String manager = cursor
						.getString(cursor
								.getColumnIndex("currId"));

				task.setCurrId(manager);
				String userName = cursor.getString(cursor
						.getColumnIndex("currName"));

				task.setCurrName(userName);

				int taskSource = cursor.getInt(cursor
						.getColumnIndex("task_source"));
				task.setTaskSource(taskSource);

				String projectId = cursor.getString(cursor
						.getColumnIndex("projectId"));
				task.setProjectId(projectId);

				String deviceIds = cursor.getString(cursor
						.getColumnIndex("deviceId"));
				task.setDeviceIds(deviceIds);

				// 设备总数
				int num = 0;
				String[] ids;
				// The device total is the number of comma-separated ids. For example, "a,b,c"
				// gives 3, and a null or empty value leaves 0.
				if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
					ids = deviceIds.split(",");//分割
					if (ids != null) {
						num = ids.length;
					}
				}

				task.setUserId(cursor.getString(cursor
						.getColumnIndex("userId")));
				// 添加巡检人
				task.setUserName(QPIApplication.getString("userName", ""));

				// 项目名称
				String projectName = cursor
						.getString(cursor
								.getColumnIndex("projectName"));
				task.setProjectName(projectName);

				// 地点
				String locationId = cursor
						.getString(cursor
								.getColumnIndex("locationId"));
				task.setLocationId(locationId);

				String locationName = cursor
						.getString(cursor
								.getColumnIndex("locationName"));
				task.setLocationName(locationName);

				String taskMode = cursor
						.getString(cursor
								.getColumnIndex("taskType"));
				task.setTaskType(taskMode);

				String timeLimit = cursor
						.getString(cursor
								.getColumnIndex("handleTime"));
				task.setFinalTime(timeLimit);

				String nextTime = cursor
						.getString(cursor
								.getColumnIndex("nextTime"));
				task.setNextDealTime(nextTime);

				int source = cursor
						.getInt(cursor
								.getColumnIndex("sampleRate"));
				task.setStandardSampleRate(source);

				String ruleName = cursor
						.getString(cursor
								.getColumnIndex("ruleName"));
				task.setRuleName(ruleName);

				int isScan = cursor
						.getInt(cursor
								.getColumnIndex("isScan"));
				task.setIsScan(isScan);

				int taskCategory = cursor.getInt(cursor.getColumnIndex("taskCategory"));
				task.setTaskCategory(taskCategory);
				String ruleId = cursor.getString(cursor.getColumnIndex("deviceRuleId"));
				task.setRuleId(ruleId);
				String systemId = cursor.getString(cursor.getColumnIndex("deviceSystemId"));
				task.setSystemId(systemId);

				// 完成设备数
				int count = cursor.getInt(cursor.getColumnIndex("finishCount"));
				int realRate = 0;//百分比
				// Integer percentage: 3 finished out of 8 gives 300 / 8 = 37. With no device ids
				// the rate stays 0, whatever the record count.
				if (num == 0) {
					realRate = 0;
				} else {
					realRate = (count * 100) / num;//计算完成率
				}

				// Keeps any progress visible. For example, 1 of 150 gives 100 / 150 = 0, which is
				// raised to 1.
				if (count > 0 && realRate <= 0) {
					realRate = 1;
				}
				task.setRealRate(realRate);

				String startDate = cursor
						.getString(cursor
								.getColumnIndex("fullStartDate"));
				task.setFullStartDate(startDate);
				String endDate = cursor
						.getString(cursor
								.getColumnIndex("fullEndDate"));
				task.setFullEndDate(endDate);

				// An expired task is written to state "2" in storage and skipped. Only tasks still
				// within their end date reach the count.
				if (timeCompare(endDate)) {
					ContentValues cv = new ContentValues();
					cv.put("taskState", "2");
					String where = "userId = ? "
							+ " AND taskId = ?"
							+ " AND cycle<>'0'";

					context.getContentResolver().update(
							QPIPhoneProvider.INSPECT_TASK_URI, cv,
							where, new String[]{userId, String.valueOf(serverTask_Id)});

				} else {//设备任务待办条目数量
					// taskCount counts every open task, but only counts 1 to 4 add to the list.
					// For example, 6 open tasks return 6 and add 4 previews.
					taskCount++;
					if (taskCount < 5) {
						tasks.add(task);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		return taskCount;
	}

	/**
	 * Compares the stored time with now as text. In the zero-padded "yyyy-MM-dd HH:mm:ss" form,
	 * string order matches time order, so the check holds only for values stored in that same
	 * form. A null or empty time returns false, which treats the task as not expired.
	 */
	private boolean timeCompare(String time) {
		if (PublicFunctions.isStringNullOrEmpty(time)) {
			return false;
		}
		long millis = System.currentTimeMillis();
		String timestring = PublicFunctions.milMillis2String(millis, "yyyy-MM-dd HH:mm:ss");
		if (PublicFunctions.isStringNullOrEmpty(timestring)) {
			return false;
		}

		return time.compareTo(timestring) < 0;
	}


	/**
	 * 获取待办安防巡检任务数量
	 */
	public int LoadSafeTask(ArrayList<InspectTask> tasks) {
		// Works like LoadInspectTask, but only for state '0' and the fixed category '4', the same
		// value LoadInspectUnreadMessageNum uses for the patrol indexes. Expired tasks are
		// likewise written to state "2" and skipped.
		int taskCount = 0;
		String userId = QPIApplication.getString("userId", "");
		String selection = "(task.currId ='" + userId + "' or task.helpUserFlag ='1')"
				+ "  AND (task.taskState ='0' ) AND task.cycle <>'0'"
				+ " AND task.taskCategory ='4'"
				+ " AND task.userId ='" + userId + "'";


		StringBuffer sb = new StringBuffer();
		sb.append("inspect_task task LEFT JOIN equipment_record record "
				+ " ON (task.taskId = record.taskId) ");

		String[] projectionTaskDevice = new String[]{
				"task.*",
				"count(record._id) AS finishCount "//作为完成数量
		};

		String sortOrder = "endTime ASC ";

		ContentResolver cr = context.getContentResolver();
		// Grouped per task through the same parenthesis shape, with the join text passed in the
		// selection-argument array as in LoadInspectTask.
		Cursor cursor = cr.query(QPIPhoneProvider.INSPECT_TASK_DEVICE_RECORD_URI, projectionTaskDevice,
				selection + " ) group by ( task.taskId",
				new String[]{sb.toString()}, sortOrder);
		if (cursor != null) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				InspectTask task = new InspectTask();

				String serverTask_Id = cursor.getString(cursor
						.getColumnIndex("taskId"));

				task.setTaskId(serverTask_Id);

				String taskState = cursor.getString(cursor
						.getColumnIndex("taskState"));

				task.setTaskState(taskState);
				String standardLeveId = cursor
						.getString(cursor
								.getColumnIndex("standardLeveId"));

				task.setStandardLeveId(standardLeveId);
				// 添加巡检人和开始时间
				task.setUserName(QPIApplication.getString("userName",
						""));
				String startTime = cursor.getString(cursor
						.getColumnIndex("startTime"));
				task.setStartTime(startTime);

				String endTime = cursor.getString(cursor
						.getColumnIndex("endTime"));
				task.setEndTime(endTime);
				String cycleUnit = cursor.getString(cursor
						.getColumnIndex("intervalType"));
				task.setIntervalType(cycleUnit);

				String intervalNum = cursor.getString(cursor
						.getColumnIndex("intervalNum"));
				task.setIntervalNum(intervalNum);
				String manager = cursor
						.getString(cursor
								.getColumnIndex("currId"));

				task.setCurrId(manager);
				String userName = cursor.getString(cursor
						.getColumnIndex("currName"));

				task.setCurrName(userName);

				int taskSource = cursor.getInt(cursor
						.getColumnIndex("task_source"));
				task.setTaskSource(taskSource);

				String projectId = cursor.getString(cursor
						.getColumnIndex("projectId"));
				task.setProjectId(projectId);

				String deviceIds = cursor.getString(cursor
						.getColumnIndex("deviceId"));
				task.setDeviceIds(deviceIds);

				// 设备总数
				int num = 0;
				String[] ids;
				if (!PublicFunctions.isStringNullOrEmpty(deviceIds)) {
					ids = deviceIds.split(",");//分割
					if (ids != null) {
						num = ids.length;
					}
				}

				task.setUserId(cursor.getString(cursor
						.getColumnIndex("userId")));
				// 添加巡检人
				task.setUserName(QPIApplication.getString("userName", ""));

				// 项目名称
				String projectName = cursor
						.getString(cursor
								.getColumnIndex("projectName"));
				task.setProjectName(projectName);

				// 地点
				String locationId = cursor
						.getString(cursor
								.getColumnIndex("locationId"));
				task.setLocationId(locationId);

				String locationName = cursor
						.getString(cursor
								.getColumnIndex("locationName"));
				task.setLocationName(locationName);

				String taskMode = cursor
						.getString(cursor
								.getColumnIndex("taskType"));
				task.setTaskType(taskMode);

				String timeLimit = cursor
						.getString(cursor
								.getColumnIndex("handleTime"));
				task.setFinalTime(timeLimit);

				String nextTime = cursor
						.getString(cursor
								.getColumnIndex("nextTime"));
				task.setNextDealTime(nextTime);

				int source = cursor
						.getInt(cursor
								.getColumnIndex("sampleRate"));
				task.setStandardSampleRate(source);

				String ruleName = cursor
						.getString(cursor
								.getColumnIndex("ruleName"));
				task.setRuleName(ruleName);

				int isScan = cursor
						.getInt(cursor
								.getColumnIndex("isScan"));
				task.setIsScan(isScan);

				int taskCategory = cursor.getInt(cursor.getColumnIndex("taskCategory"));
				task.setTaskCategory(taskCategory);
				String ruleId = cursor.getString(cursor.getColumnIndex("deviceRuleId"));
				task.setRuleId(ruleId);
				String systemId = cursor.getString(cursor.getColumnIndex("deviceSystemId"));
				task.setSystemId(systemId);

				// 完成设备数
				int count = cursor.getInt(cursor.getColumnIndex("finishCount"));
				int realRate = 0;//百分比
				// Uses the same integer percentage as LoadInspectTask. For example, 2 of 3 devices
				// gives 66, and any non-zero count that rounds down to 0 is shown as 1.
				if (num == 0) {
					realRate = 0;
				} else {
					realRate = (count * 100) / num;//计算完成率
				}

				if (count > 0 && realRate <= 0) {
					realRate = 1;
				}
				task.setRealRate(realRate);

				String startDate = cursor
						.getString(cursor
								.getColumnIndex("fullStartDate"));
				task.setFullStartDate(startDate);
				String endDate = cursor
						.getString(cursor
								.getColumnIndex("fullEndDate"));
				task.setFullEndDate(endDate);

				if (timeCompare(endDate)) {
					ContentValues cv = new ContentValues();
					cv.put("taskState", "2");
					String where = "userId = ? "
							+ " AND taskId = ?"
							+ " AND cycle<>'0'";

					context.getContentResolver().update(
							QPIPhoneProvider.INSPECT_TASK_URI, cv,
							where, new String[]{userId, String.valueOf(serverTask_Id)});

				} else {//设备任务待办条目数量
					// Only the first four open patrol tasks are added to the list, but the return
					// value counts all of them.
					taskCount++;
					if (taskCount < 5) {
						tasks.add(task);
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		return taskCount;
	}

	/**
	 * Counts the current user's unread tasks, those with msgReadFlag '2', for one of six indexes.
	 * Pool indexes need isTaskRush '6'. Task indexes use IS NOT '6', which in SQLite also matches
	 * rows where isTaskRush is NULL. Any other index returns 0 without a query.
	 */
	public int LoadInspectUnreadMessageNum(ModuleIndex index) {
		String userId = QPIApplication.getString("userId", "");
		String selection = "userId ='" + userId + "' AND msgReadFlag ='2'";
		if (index == ModuleIndex.XunjianOrderPool || index == ModuleIndex.WeibaoOrderPool || index == ModuleIndex.XunluoOrderPoll) {
			selection = selection + " AND isTaskRush ='6'";
		} else if (index == ModuleIndex.XunjianTask || index == ModuleIndex.WeibaoTask || index == ModuleIndex.XunluoTask) {
			selection = selection + " AND isTaskRush  IS NOT '6'";
		} else {
			return 0;
		}

		// Narrows by category: inspection indexes use '1', maintenance indexes use '2', and patrol
		// indexes use '4'.
		if (index == ModuleIndex.XunjianOrderPool || index == ModuleIndex.XunjianTask) {
			selection = selection + " AND taskCategory ='1'";
		} else if (index == ModuleIndex.WeibaoOrderPool || index == ModuleIndex.WeibaoTask) {
			selection = selection + " AND taskCategory ='2'";
		} else if (index == ModuleIndex.XunluoOrderPoll || index == ModuleIndex.XunluoTask) {
			selection = selection + " AND taskCategory ='4'";
		} else {
			return 0;
		}

		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.INSPECT_TASK_URI, null, selection, null, null);
		if (cursor != null) {
			int num = cursor.getCount();
			cursor.close();
			return num;
		}
		return 0;
	}

	/**
	 * Marks the user's unread pool tasks of one category as read by setting msgReadFlag from "2"
	 * to "1". After this, LoadInspectUnreadMessageNum for the same pool index returns 0 until new
	 * unread rows arrive. Indexes that are not pools are ignored.
	 */
	public void updateInspectUnreadMessageNum(ModuleIndex index) {
		String userId = QPIApplication.getString("userId", "");
		String selection = "userId ='" + userId + "' AND isTaskRush ='6' AND msgReadFlag ='2'";
		if (index == ModuleIndex.XunjianOrderPool) {
			selection = selection + " AND taskCategory ='1'";
		} else if (index == ModuleIndex.WeibaoOrderPool) {
			selection = selection + " AND taskCategory ='2'";
		} else if (index == ModuleIndex.XunluoOrderPoll) {
			selection = selection + " AND taskCategory ='4'";
		} else {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("msgReadFlag", "1");

		context.getContentResolver().update(QPIPhoneProvider.INSPECT_TASK_URI, values, selection, null);
	}

	/**
	 * Counts draft detail rows, those with sync '2', for the current account. The taskFrom filter
	 * depends on the new permissions: with "xiangmu", rows with taskFrom '2' are excluded. With
	 * only "gongsi", just taskFrom '2' is counted. With neither, no taskFrom filter applies.
	 */
	public int LoadVerificationTaskDraft() {
		String taskUserAccount = QPIApplication.getString("userAccount", "");
		String selection = " qpi_detail.userAccount = '"
				+ taskUserAccount + "'" + " AND qpi_detail.sync = '2'";
		QPIApplication.getString("permission", "");
		if (isContainsPermission("xiangmu", true)) {
			selection += " AND (taskFrom NOT IN ('2') OR taskFrom IS NULL)";
		} else if (isContainsPermission("gongsi", true)) {
			if (!isContainsPermission("xiangmu", true)) {
				selection += " AND taskFrom IN ('2')";
			} else {
				selection += " AND (taskFrom NOT IN ('2') OR taskFrom IS NULL)";
			}
		}
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.DETAIL_AND_TASK_URI, null,
				selection, null, null);
		if (cursor == null) {
			return 0;
		}
		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Starts the sign-info download and then reads the first stored sign row for the current
	 * account. It returns null when no row is found, and the fields come from whatever the local
	 * table holds when the query runs.
	 */
	public SignTrace LoadSignInfo() {
		SignTrace info = null;
		String accountId = QPIApplication.getString("userAccount", "");
		String selection = "userAccount = '" + accountId + "'";
		BasicDataDownloadTool dataDownloadTool = new BasicDataDownloadTool(context, null);
		dataDownloadTool.loadSignInfo();
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.SIGN_URI, null, selection, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			info = new SignTrace();
			String signIn = cursor.getString(cursor.getColumnIndex("signIn"));
			info.setSignIn(signIn);
			int isSuccess = cursor.getInt(cursor.getColumnIndex("isSuccess"));
			info.setIsSuccess(isSuccess);
			String signTime = cursor.getString(cursor.getColumnIndex("signTime"));
			info.setSignTime(signTime);
			String signAddress = cursor.getString(cursor.getColumnIndex("signAddress"));
			info.setSignAddress(signAddress);
			String signProjectId = cursor.getString(cursor.getColumnIndex("signProjectId"));
			info.setProjectId(signProjectId);
			String signProjectName = cursor.getString(cursor.getColumnIndex("signProjectName"));
			info.setProjectName(signProjectName);
		}
		if (cursor != null) {
			cursor.close();
		}
		return info;
	}

	/**
	 * Starts geofence monitoring through the application object. The userId argument is not used,
	 * and the result is always true.
	 */
	public boolean StartQpiGeofence(String userId) {
		QPIApplication.getQpiGeofence().startMonitored();
		return true;
	}

	/**
	 * Returns true when at least one duty-location row links the current user to the given id. An
	 * empty result or a null cursor gives false.
	 */
	public boolean AuthenticationCheckPoint(String device_Id) {
		String[] args = {QPIApplication.getString("userId", ""), device_Id};
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.QPI_DUTY_LOCATION_URI, null, "userId=? AND dutyLocationId=?", args, null);
		if (cursor != null) {
			cursor.moveToFirst();
			boolean contain = !cursor.isAfterLast();
			cursor.close();
			return contain;
		}
		return false;
	}

	/**
	 * Counts the user's tasks, excluding state 3, whose comma-separated deviceId list contains the
	 * id as a whole element. The four patterns cover the id being last, first, in the middle, or
	 * alone. For example, for id "12", "3,12" and "12,5" match, but "3,112" does not. A null or
	 * empty argument returns 0.
	 */
	public int getDeviceCount(String userId, String deviceId) {
		int count = 0;
		if (PublicFunctions.isStringNullOrEmpty(userId) || PublicFunctions.isStringNullOrEmpty(deviceId))
			return count;
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.INSPECT_TASK_URI, null, "userId=?"
						+ " AND taskState NOT IN (3)"
						+ "  AND (deviceId LIKE ?"
						+ " or deviceId LIKE ?"
						+ "  or deviceId LIKE ?"
						+ "  or deviceId = ?"
						+ ") ",
				new String[]{userId, "%," + deviceId, deviceId + ",%", "%," + deviceId + ",%", deviceId},
				null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取待同步的核查任务的数量
	 */
	public int getUnSyncVerifyTask() {
		// Counts distinct task ids among detail rows with sync '0' for the current account, so
		// each task is counted once. For example, 5 unsynced details spread over 2 tasks give 2.
		int value = 0;
		String account = QPIApplication.getString("userAccount", "");
		StringBuffer selection = new StringBuffer()
				.append("sync")
				.append("= '")
				.append("0")
				.append("' and ")
				.append("userAccount")
				.append("= '")
				.append(account)
				.append("' ");
		Cursor cur = context.getContentResolver().query(
				QPIPhoneProvider.TASK_DETAIL_URI,
				new String[]{"distinct serverTaskId"}, selection.toString(), null, null);
		if (cur != null) {
			value = cur.getCount();
			cur.close();
		}
		return value;
	}

	/**
	 * 获取待同步的维修任务的数量
	 */
	public int getUnSyncMaintainTask() {
		// Counts distinct repair orders that have records in status '1' for the current user, so
		// several records on one order count once.
		int value = 0;
		String userId = QPIApplication.getString("userId", "");
		StringBuffer selection = new StringBuffer()
				.append("status")
				.append("= '")
				.append(1)
				.append("' and ")
				.append("currUserId")
				.append("= '")
				.append(userId)
				.append("' ");
		Cursor cur = context.getContentResolver().query(
				QPIPhoneProvider.REPAIR_RECORD_URI,
				new String[]{"distinct repairOrderId"},
				selection.toString(), null, null);
		if (cur != null) {
			value = cur.getCount();
			cur.close();
		}
		return value;
	}

	/**
	 * 获取待同步的设备任务的数量
	 */
	public int getUnSyncEquipmentTask() {
		// Collects task ids with unsynced inspect records and adds ids with unsynced equipment
		// records, skipping duplicates. It then adds inspect-road rows whose task is not already
		// in that set. For example, {A,B} from records and {B,C} from equipment give 3, and two
		// road rows for task D make 5.
		int count = 0;
		String userId = QPIApplication.getString("userId", "");
		List<String> deviceTaskIds = new ArrayList<>();
		String selection = "currUserId='" + userId + "' AND sync='0'";
		Cursor recordCursor = context.getContentResolver().query(QPIPhoneProvider.INSPECT_RECORD_URI, new String[]{"distinct inspectTaskId"}, selection, null, null);
		if (recordCursor != null) {
			recordCursor.moveToPosition(-1);
			while (recordCursor.moveToNext()) {
				String taskId = recordCursor.getString(recordCursor.getColumnIndex("inspectTaskId"));
				deviceTaskIds.add(taskId);
			}
			recordCursor.close();
		}
		// The current user's equipment records without a deviceId are deleted before counting, so
		// they never add a task id.
		selection = "userId='" + userId + "' AND (deviceId IS NULL OR deviceId='')";
		context.getContentResolver().delete(QPIPhoneProvider.EQUIPMENT_RECORD_URI, selection, null);
		selection = "userId='" + userId + "' AND isSyncStatus='0'";
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.EQUIPMENT_RECORD_URI, new String[]{"distinct taskId"}, selection, null, null);
		if (cursor != null) {
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
				if (!deviceTaskIds.contains(taskId)) {
					deviceTaskIds.add(taskId);
				}
			}
			cursor.close();
		}
		count = deviceTaskIds.size();
		if (count > 0) {
			// The same selection, with its isSyncStatus condition, is reused on the road table,
			// and the task ids already counted are excluded so no task is counted twice.
			selection += " AND taskId NOT IN (" + PublicFunctions.getDBFilterString(deviceTaskIds) + ")";
		}
		Cursor roadCursor = context.getContentResolver().query(QPIPhoneProvider.INSPECT_ROAD_URI, new String[]{"taskId"}, selection, null, null);
		if (roadCursor != null) {
			count += roadCursor.getCount();
			roadCursor.close();
		}
		return count;
	}

	/**
	 * 附件待上传数目
	 */
	public int getUnSyncAttachment() {
		// Counts pending uploads as all not-yet-uploaded non-feedback attachments for the account,
		// minus those tied to unsynced feedback, repair or BI detail ids. For example, 10 pending
		// attachments with 3 linked to those ids return 7.
		int value = 0;
		int taskValue = 0;
		int feedValue = 0;
		String userId = QPIApplication.getString("userId", "");
		String account = QPIApplication.getString("userAccount", "");
		ContentResolver cr = context.getContentResolver();
		// 本地任务里的附件
		StringBuffer selection = new StringBuffer().append("unloadFlag").append("='")
				.append("0").append("' and ").append("userAccount")
				.append("='").append(account).append("' and ").append("attachmentType")
				.append("!= '").append("ATTACHMENT_FEEDBACK").append("'");
		Cursor cur = cr.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
				selection.toString(), null, null);
		if (cur != null) {
			int attachCount = cur.getCount();
			taskValue = attachCount + taskValue;

			cur.close();
			cur = null;
		}
		StringBuilder permaintSql = new StringBuilder();
		selection.delete(0, selection.length());
		selection.append("sync").append("='")
				.append("2").append("' and ").append("userAccount")
				.append("= '").append(account).append("' ");
		// 检查反馈的附件
		cur = cr.query(QPIPhoneProvider.TASK_DETAIL_URI, null, selection.toString(), null, null);
		if (cur != null) {
			cur.moveToPosition(-1);
			while (cur.moveToNext()) {
				// The ids are joined into a quoted, comma-separated list such as 'a','b','c',
				// which is used later inside an IN clause.
				if (permaintSql.length() > 0) {
					permaintSql.append(",");
				}
				permaintSql.append("'").append(cur.getString(cur.getColumnIndex("serverTaskDetailId"))).append("'");
			}
			cur.close();
		}
		// 维修反馈的附件
		selection.delete(0, selection.length());
		selection.append("status").append("= '")
				.append("2").append("' and ")
				.append("currUserId").append("= '").append(userId).append("' ");
		cur = context.getContentResolver().query(
				QPIPhoneProvider.REPAIR_RECORD_URI,
				new String[]{"distinct repairRecordId"},
				selection.toString(), null, null);
		if (cur != null) {
			cur.moveToPosition(-1);
			while (cur.moveToNext()) {
				if (permaintSql.length() > 0) {
					permaintSql.append(",");
				}
				permaintSql.append("'").append(cur.getString(cur.getColumnIndex("repairRecordId"))).append("'");
			}
			cur.close();
		}
		// BI details still marked with the temporary not-synced value add their ids to the same
		// exclusion list.
		String biSelection = "userId='" + userId + "' AND biDetailSync='" + QPIConstants.TEMP_NOT_SYNC + "'";
		cur = context.getContentResolver().query(QPIPhoneProvider.BI_DETAIL_URI,
				new String[]{"distinct biDetailId"},
				biSelection, null, null);
		if (cur != null) {
			cur.moveToPosition(-1);
			while (cur.moveToNext()) {
				if (permaintSql.length() > 0) {
					permaintSql.append(",");
				}
				permaintSql.append("'").append(cur.getString(cur.getColumnIndex("biDetailId"))).append("'");
			}
			cur.close();
		}
		// The subtraction query runs only when some id was collected. Otherwise feedValue stays 0
		// and the result equals taskValue.
		if (permaintSql.length() > 0) {
			selection.delete(0, selection.length());
			selection.append("serverTaskDetailId").append(" IN (").append(permaintSql.toString()).append(") and ").
					append("unloadFlag").append("='").append("0").
					append("' and ").append("userAccount").append("='").append(account).append("'");
			cur = cr.query(QPIPhoneProvider.TASK_ATTACHMENTS_URI, null,
					selection.toString(), null, null);
			if (cur != null) {
				feedValue = cur.getCount();
				cur.close();
			}
		}
		value = taskValue - feedValue;
		return value;
	}

	/**
	 * 获取待处理数量
	 */
	public int LoadCRMNum() {
		// Counts BI problems that match the shared problem query built for task id "-2". A problem
		// must be in category '5', or be one the user created or follows. Problems with status '4'
		// are excluded.
		int num = 0;
		String userId = QPIApplication.getString("userId", "");
		BIProblem problem = new BIProblem();
		problem.setTaskId("-2");
		String selection = new ProblemTaskUtil(context).getProblemQuery(problem);
		selection += " AND (biProblemCategory='5'"
				+ " OR (biProblemCategory<>'5'"
				+ " AND (biOriUserId = '" + userId + "'"
				+ " OR followUserId = '" + userId + "'"
				+ ")))";
		selection += " AND biProblemStatus<>'4'";
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			num = cursor.getCount();
			cursor.close();
		}
		return num;
	}

	/**
	 * 获取待同步的事件数量
	 */
	public int getUnSyncInspectTask() {
		// Counts unsynced problems owned by the user, plus unsynced BI details whose problem was
		// not already counted. For example, 2 unsynced problems and 5 unsynced details, 3 of them
		// under those problems, give 2 + 2 = 4.
		int value = 0;
		String userId = QPIApplication.getString("userId", "");
		String selection = "biProblemUserId='" + userId
				+ "' AND biProblemSync='0'";
		Cursor cursor = context.getContentResolver().query(
				QPIPhoneProvider.BI_PROBLEM_URI,
				new String[]{"biProblemId"}, selection,
				null, null);
		List<String> problems = new ArrayList<>();
		if (cursor != null) {
			value += cursor.getCount();
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				problems.add(cursor.getString(0));
			}
			cursor.close();
		}
		selection = "userId='" + userId + "' AND biDetailSync='0'";
		// Excluding the ids already counted keeps a problem and its own details from being counted
		// twice.
		if (problems.size() > 0) {// 排除已计入的问题
			selection += " AND biProblemId NOT IN (" + PublicFunctions.getDBFilterString(problems) + ")";
		}
		cursor = context.getContentResolver().query(
				QPIPhoneProvider.BI_DETAIL_URI,
				new String[]{"distinct biDetailId"},
				selection, null, null);
		if (cursor != null) {
			value += cursor.getCount();
			cursor.close();
		}
		return value;
	}

	/**
	 * Counts every meter record with isUpload '0'. The selection has no user condition, so rows
	 * belonging to any account are included.
	 */
	public int getUnSyncCheckMeter() {
		int count = 0;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(QPIPhoneProvider.QPI_CHECK_METER_RECORD_URI, null, "isUpload=?", new String[]{"0"},null);
		if (cursor != null) {
			count += cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
