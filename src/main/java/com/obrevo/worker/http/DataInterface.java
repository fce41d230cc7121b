/*
 * Gathers the app's server endpoints and one static helper per request. Each path constant is
 * joined to a host prefix when the class loads, which gives a full URL. Each method puts its
 * arguments into a new HashMap, using the key names the server expects. It then passes the URL,
 * the map, the caller's XCallBack and an integer mark to the HttpCenter singleton. The mark is the
 * only value that tells a shared callback which request a reply answers, so several helpers share
 * one URL and differ only by mark or by a fixed parameter such as type. No state is kept between
 * calls, and every method returns void, leaving the reply to whatever HttpCenter delivers to the
 * XCallBack.
 */
package com.obrevo.worker.http;

import android.content.Context;

import com.obrevo.worker.http.HttpCenter.XCallBack;
import com.obrevo.worker.utils.LogUtil;
import com.obrevo.worker.utils.ToolUtils;
import com.obrevo.worker.utils.VersionInfoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and no constructor or instance field is declared, so callers use the
 * class only as DataInterface.someMethod(...) and through its public constants.
 */
public class DataInterface {

    /**
     * Public download host that other classes can read. request_get_update_version below writes
     * the same host out in full instead of reading this field, so changing one does not change the
     * other.
     */
    public static final String update_version = "http://download.example";

    //版本更新
    private static final String channel_update_version = "/MasterMobile/version";
    private static final String request_channel_update_version = "https://api-home.example/master/master" + channel_update_version;

    private static final String channel_repairType = "/task/queryForType";
    private static final String request_channel_repairType = "https://api-home.example/master/master" + channel_repairType;
    /**
     * The repair-type mark sits apart from the main list below but uses the same number space:
     * 0X0a is 10, between request_order_detail_mark (9) and request_normal_grab_order_query_mark
     * (11).
     */
    public static final int request_channel_repairType_mark = 0X0a;
    //阿里云
    public static final String channel_aliyun_url = "http://img-test.example";
    public static final String channel_aliyun_relase_url = "http://img.example";
    //请求阿里云token
    public static final String request_get_oss_token = "https://api-home.example/master/aliOss/getTokenAPP";


    //用户协议地址
    public static final String channel_user_agreement = "http://download.example/sdk/mdjuseragreement.html";

    // 分享的默认图标
    public static final String worker_share_default_img_url = "https://download.example/sdk/worker_logo.png";//分享用的缩略图

    //商品默认图片
    public static final String default_product_img_url = "http://download.example/sdk/ody_product_default_img.png";
    //京东订单图片地址前缀
    public static final String jd_order_img_url = "http://img13.360buyimg.com/n4/";

    //商城页面
    public static final String channel_milike_cart = "https://mall-test.example/mifan-new-market/#/cart";
    /**
     * This URL and the next one are identical except for the final mdjFrom query value, home here
     * and mall below, so the mall page receives a different entry value depending on which
     * constant a caller opens.
     */
    public static final String channel_rice_home = "https://mall.example/mifan-new-market/?platForm=2#/goodList?fromNative=yes&mdjFrom=home";
    public static final String channel_rice_commercial_city = "https://mall.example/mifan-new-market/?platForm=2#/goodList?fromNative=yes&mdjFrom=mall";


    /* interface mark value start*/
    public static final int request_my_order_mark = 1;
    /**
     * Marks are plain ints given to HttpCenter together with each request, so a single XCallBack
     * can branch on which call replied. The values mix decimal and hex literals: 0X08 is 8, 0X0b
     * is 11 and 0X15 is 21.
     */
    public static final int request_all_worker_mark = 2;
    public static final int request_login_mark = 3;
    public static final int request_grab_order_mark = 4;
    public static final int request_confirm_arrive_mark = 5;
    public static final int request_init_confirm_repair_mark = 6;
    public static final int request_confirm_repaired_mark = 7;
    public static final int request_change_login_status_mark = 0X08;
    public static final int request_order_detail_mark = 0X09;
    /**
     * The normal, other and serious grab queries all post to /rushRepairOrder/query. Their replies
     * are told apart only by these marks: 0X0b (11), 0X0c (12) and 0X15 (21).
     */
    public static final int request_normal_grab_order_query_mark = 0X0b;
    public static final int request_other_grab_order_query_mark = 0X0c;
    public static final int request_serious_grab_order_query_mark = 0X15;
    /**
     * checkVersion uses this mark (0X0d, 13) for the API version check. toUpdateVesion uses
     * request_get_update_version_mark (0X47, 71) for the static JSON file, so the two version
     * replies arrive under different marks.
     */
    public static final int request_update_version_mark = 0X0d;
    public static final int request_get_block_mark = 0X0e;
    public static final int request_close_order_mark = 0X0f;

    /**
     * Marks 0X10–0X12 (16–18) tag the electricity-record upload, the record list and the record
     * detail. These three requests go to the miApp host rather than the master API.
     */
    public static final int request_upload_electricity_record_mark = 0X10;
    public static final int request_find_upload_electricity_record_mark = 0X11;
    public static final int request_find_upload_electricity_record_detail_mark = 0X12;
    public static final int request_upload_file_mark = 0X13;
    public static final int request_turn_handle_order_mark = 0X14;

    /**
     * Marks 0X16–0X19 (22–25) tag the "other" versions of grab, arrive, detail and upload. Those
     * requests reuse the own-order paths and add isOther=1 to the parameters.
     */
    public static final int request_other_grab_order_mark = 0X16;
    public static final int request_confirm_other_arrive_mark = 0X17;
    public static final int request_other_order_detail_mark = 0X18;
    public static final int request_other_upload_file_mark = 0X19;
    public static final int request_visited_code_verify_mark = 0X1a;
    public static final int request_get_area_list_mark = 0X1b;
    public static final int request_switch_area_mark = 0X1c;

    /**
     * Marks 0X1e–0X20 (30–32) tag the block, unit and room lookups. All three lookups hit one
     * cascade path, so these marks are what tell the levels apart in the callback.
     */
    public static final int request_all_turn_handle_worker_mark = 0X1d;
    public static final int request_property_query_block_mark = 0X1e;
    public static final int request_property_query_unit_mark = 0X1f;
    public static final int request_property_query_room_mark = 0X20;
    public static final int request_property_query_need_pay_info_mark = 0X21;
    public static final int request_property_query_pay_info_mark = 0X22;
    public static final int request_property_check_payer_mark = 0X23;
    public static final int request_property_check_payer_code_mark = 0X24;
    public static final int request_property_get_pre_pay_mark = 0X25;

    /**
     * The WeChat and Alipay requests post to identical gateway URLs, so these two marks, 0X26 (38)
     * and 0X27 (39), are the only way the callback can tell which payment channel answered.
     */
    public static final int request_wx_pay_mark = 0X26;
    public static final int request_ali_pay_mark = 0X27;

    public static final int request_query_pay_result_mark = 0X28;
    public static final int request_order_count_down_time_mark = 0X29;
    public static final int request_check_life_planner_mark = 0X2a;

    /**
     * The name has no _mark suffix but works like the others. getAllPropertyList passes it, and
     * its value is 0X2b (43).
     */
    public static final int request_get_all_property_company_list = 0X2b;
    public static final int request_get_Verifying_code_mark = 0X2c;
    public static final int request_confirm_button_mark = 0X2d;
    public static final int request_get_recommand_list_mark = 0X2e;
    public static final int request_get_all_order_list_mark = 0X2f;
    /**
     * Numbering continues at 0X31 (49). No constant in this class is set to 0X30 (48).
     */
    public static final int request_logistics_information_mark = 0X31;
    public static final int request_query_cancellation_of_order_mark = 0X32;
    public static final int request_query_confirmation_of_receipt_mark = 0X33;
    public static final int request_query_life_planner_details_mark = 0X34;
    public static final int request_query_historical_work_list_mark = 0X35;
    public static final int request_query_type_of_report_mark = 0X36;
    public static final int request_query_point_to_point_mark = 0X37;
    public static final int request_query_point_object_mark = 0X38;


    public static final int request_query_workorder_details_mark = 0X39;
    public static final int request_query_submit_a_report_mark = 0X3a;

    public static final int request_query_inspection_report_accepted_mark = 0X3b;
    public static final int request_work_sheet_treatment_mark = 0X3c;

    public static final int request_all_masters_list_mark = 0X3d;
    public static final int request_work_list_complete_submit_mark = 0X3e;
    public static final int request_return_work_list_mark = 0X3f;

    public static final int request_work_list_shut_down_mark = 0X40;
    public static final int request_work_list_transfer_mark = 0X41;
    public static final int request_reminder_of_work_orders_mark = 0X42;
    public static final int request_reminding_close_the_work_list_mark = 0X43;
    public static final int request_get_material_warehouse_list_mark = 0X44;

    public static final int request_get_material_warehouse_material_list_mark = 0X45;
    public static final int request_get_material_consumption_record_mark = 0X46;
    /**
     * Tags toUpdateVesion, which downloads the static version JSON. checkVersion uses
     * request_update_version_mark instead.
     */
    public static final int request_get_update_version_mark = 0X47;
    public static final int request_request_get_owner_jj_order_list_mark = 0X48;

    public static final int request_get_owner_order_master_worker_grab_sheet_mark = 0X49;
    public static final int request_get_owner_order_details_mark = 0X4a;
    public static final int request_get_owner_my_order_mark = 0X4b;
    public static final int request_start_deal_with_order_mark = 0X4c;
    public static final int request_getnewspager_report_type_two_mark = 0X4d;

    public static final int request_owner_report_order_commit_mark = 0X4e;
    public static final int request_transfer_work_order_mark = 0X51;
    public static final int request_get_all_transfer_order_mark = 0X4f;
    public static final int request_get_all_transfer_master_mark = 0X50;

    public static final int request_query_clerk_record_list_mark = 0X50;
    public static final int request_query_clerk_record_detail_mark = 0X51;
    public static final int request_query_share_record_had_paid_list_mark = 0X52;
    public static final int request_life_planner_recommand_mark = 0X52;
    public static final int request_query_share_record_un_pay_list_mark = 0X53;
    public static final int request_query_clerk_bonus_mark = 0X54;

    public static final int request_get_complaint_order_mark = 0X53;
    public static final int request_complaint_order_start_deal_mark = 0X54;
    public static final int request_complaint_order_reply_mark = 0X55;
    public static final int request_complaint_order_complete_submit_to_mark = 0X56;
    public static final int request_complaint_order_follow_up_mark = 0X57;
    public static final int request_query_worktask_type_by_business_mark = 0X58;
    public static final int request_query_mobile_and_ownername_mark = 0X59;
    public static final int request_get_user_achievement_mark = 0X59;
    public static final int request_get_my_history_integral_mark = 0X5a;
    public static final int request_get_my_satisfaction_deatail_mark = 0X5b;
    public static final int request_get_satisfaction_degree_mark = 0X5c;
    public static final int request_get_complaint_history_mark = 0X5d;
    public static final int request_get_advice_praise_history_mark = 0X5e;
    public static final int request_get_today_integral_detail_mark = 0X5f;
    public static final int request_get_month_integral_detail_mark = 0X60;
    public static final int request_get_master_qr_code_content_mark = 0X61;
    public static final int request_get_master_month_integral_mark = 0X62;
    public static final int request_choice_repair_content_mark = 0X63;
    public static final int request_get_integral_distribution_mark = 0X64;
    public static final int request_invalid_judgement_mark = 0X65;
    public static final int request_submit_acceptance_evaluation_mark = 0X66;
    public static final int request_get_most_used_content_mark = 0X67;
    public static final int request_get_select_click_function_mark = 0X68;
    public static final int request_get_equip_details_mark = 0X69;
    public static final int request_integral_config_query_by_param_mark = 0X6a;
    public static final int request_public_area_work_order_class_mark = 0X6b;
    /**
     * Another mark without the _mark suffix, 0X6c (108). getTransferAllMaster passes it.
     */
    public static final int request_get_transfer_all_master = 0X6c;
    public static final int request_get_community_group_product_mark = 0X6d;
    /**
     * Also without the suffix, 0X6e (110). getWorktaskTypeBySource passes it.
     */
    public static final int request_get_worktask_type_bysource = 0X6e;
    public static final int request_get_lease_sale_mark = 0X6f;
    public static final int request_real_estats_services_transfer_mark = 0X70;
    public static final int request_forget_password_send_code_mark = 0X71;
    public static final int request_master_login_update_password_mark = 0X72;
    public static final int request_get_second_task_type_bycategory_mark = 0X73;
    public static final int request_onsite_inspection_real_estate_services_transfer_mark = 0X74;
    public static final int request_milike_open_mark = 0X75;
    public static final int request_milike_get_page_home_onelevel_mark = 0X76;
    public static final int request_milike_recommand_product_mark = 0X77;
    public static final int request_milike_search_product_mark = 0X78;
    public static final int request_milike_share_record_mark = 0X79;
    public static final int request_milike_order_mark = 0X7a;
    public static final int request_milike_query_clerk_bonus_mark = 0X7b;
    public static final int request_get_udesk_parameter_mark = 0X7c;
    public static final int request_share_statistics_mark = 0X7d;
    public static final int reuest_share_community_group_and_select_mark = 0X7e;
    public static final int request_get_product_category_list_mark = 0X7f;
    public static final int request_get_bulk_classification_mark = 0X80;
    public static final int request_get_bulk_product_list_mark = 0X81;
    public static final int request_cancel_bulk_order_mark = 0X82;
    public static final int request_goods_pick_up_mark = 0X83;
    public static final int request_get_all_city_mark = 0X84;
    public static final int request_get_complaint_warning_unread_order_mark = 0X85;
    public static final int request_get_overtime_warning_list_mark = 0X86;
    public static final int request_set_mark_read_mark = 0X87;
    public static final int request_jd_classification_list_mark = 0X88;
    public static final int request_get_jd_product_list_mark = 0X89;
    public static final int request_get_jd_can_after_sale_mark = 0X8a;
    public static final int request_get_jd_order_track_mark = 0X8b;
    public static final int request_verfication_order_info_mark = 0X8c;
    public static final int request_verfication_order_mark = 0X8d;
    /**
     * The shop search marks are declared out of numeric order. Delete-history is 0X91 (145), while
     * history, hot word and result list take 0X8e–0X90 (142–144) on the following lines.
     */
    public static final int requst_ody_delete_history_search_mark = 0X91;
    public static final int request_ody_history_search_mark = 0X8e;
    public static final int request_ody_search_hotword_mark = 0X8f;
    public static final int request_ody_search_result_list_mark = 0X90;
    public static final int request_ody_tavern_product_list_mark = 0X93;
    public static final int request_ody_first_class_category_mark = 0X92;
    public static final int request_ody_search_id_byCode_mark = 0X94;
    public static final int request_ody_first_category_find_second_category_mark = 0X95;
    public static final int request_ody_order_list_mark = 0X95;
    public static final int request_ody_order_cancel_mark = 0X97;
    public static final int request_ody_order_confirm_mark = 0X98;
    public static final int request_ody_order_delete_mark = 0X99;
    public static final int request_ody_order_get_giftcard_mark = 0X9a;
    public static final int request_ody_jdorder_cancel_mark = 0X9b;
    public static final int request_ody_jdorder_delete_mark = 0X9c;
    /**
     * The mall block jumps from 0X9c (156) to the 0Xc8–0Xcf range (200–207). Store-id lookup is
     * 0Xcb (203) and the reverse-order list is 0Xcc (204).
     */
    public static final int request_ody_get_storeid_mark = 0Xcb;
    public static final int request_ody_reverse_order_list_mark = 0Xcc;
    public static final int request_ody_jd_order_list_mark = 0X96;
    /**
     * getCheckExist chooses between this mark (0Xcd, 205) and request_check_whether_register
     * (0Xcf, 207) based on its type argument. Both requests go to the same URL.
     */
    public static final int request_check_exist_mark = 0Xcd;
    public static final int request_payment_app_give_integral_mark = 0Xce;
    public static final int request_check_whether_register = 0Xcf;

    /**
     * 0Xc8 (200) tags milikeBulkOrderList. That method posts to the same URL as milikeOrderList,
     * which uses request_milike_order_mark (0X7a, 122), so only the mark tells the two order lists
     * apart.
     */
    public static final int request_milike_bulk_order_mark = 0Xc8;


    //农商城
    private static final String channel_ali_pay = "/cashier/gateway";
    /**
     * The path is the same as channel_ali_pay, and both URLs built from them use the same cashier
     * host.
     */
    private static final String channel_WX_pay = "/cashier/gateway";
    /**
     * Mall-side paths follow. Apart from this clerk-application path, which gets the miApp prefix,
     * they are joined to the mall host further down.
     */
    private static final String channel_milike_open = "/clerk/newApplyClerk";
    private static final String channel_milike_get_page_home_onelevel = "/miMallWeb/mdjMall/getPageHome";
    private static final String channel_milike_recommand_product = "/miMallWeb/mdjMall/recommendProductForMDJ";
    private static final String channel_milike_search_product = "/miMallWeb/mdjMall/queryByProductName";
    private static final String channel_milike_share_record = "/miMallWeb/mdjMall/queryShareRecords";
    private static final String channel_milike_order = "/miMallWeb/mdjMall/queryOrders";
    private static final String channel_milike_query_clerk_bonus = "/miMallWeb/mdjMall/queryClerkBonus";
    private static final String channel_get_udesk_parameter = "/miMallWeb/udesk/udeskInfo";
    private static final String channel_share_statistics = "/miMallWeb/mdjMall/topicShareRecord";
    private static final String channel_share_group_select = "/miMallWeb/mdjMall/productShareRecord";
    private static final String channel_get_product_category_list = "/miMallWeb/productForRecommend/listPage";
    private static final String channel_get_bulk_classification_list = "/miMallWeb/productCategory/queryCategoryForBulk";
    private static final String channel_get_bulk_product_list = "/miMallWeb/productForBulk/bulkProductListForMDJ";
    private static final String channel_cancel_bulk_order = "/miMallWeb/mdjMall/offBulkOrder";
    /**
     * This path is under miMallOrder rather than miMallWeb, but it is still joined to the mall
     * host in request_goods_pick_up_url.
     */
    private static final String channel_goods_pick_up = "/miMallOrder/sxmOrder/confirmReceiptApp";
    private static final String channel_jd_calssification_list = "/miMallWeb/reception/queryCategoryAll";
    private static final String channel_get_jd_product_list = "/miMallWeb/productJd/listPage";
    private static final String channel_get_jd_can_after_sale = "/miMallOrder/jdAfterSale/canAfterSale";
    private static final String channel_get_jd_order_track = "/miMallOrder/jdOrderTrack/getJdOrderTrack";

    //小工正常接口
    private static final String channel_my_order = "/task/queryForTask";
    private static final String channel_all_worker = "/worker/queryWorker";
    private static final String channel_login = "/masterLogin/loginMultiCommunity";
    private static final String channel_grab_order = "/rushRepairOrder/rush";
    private static final String channel_confirm_arrive = "/task/updateState";
    private static final String channel_init_confirm_repair_data = "/task/queryForCheckTime";
    private static final String channel_confirm_repaired = "/task/repairComplete";
    private static final String channel_change_login_status = "/task/updateMaster";
    private static final String channel_order_detail = "/task/getPairById";
    /**
     * This path carries its own query string, so request_get_block ends up as a full URL that
     * already contains a '?' section before any parameters are added.
     */
    private static final String channel_get_block = "/master/queryHouse?noAuthorization=YOUR_NO_AUTHORIZATION_TOKEN";
    private static final String channel_close_order = "/task/close";
    private static final String channel_upload_electricity_record = "/master/batchGeneratePayLiving";
    private static final String channel_find_upload_electricity_record = "/master/queryMasterCheckRecord";
    private static final String channel_find_upload_electricity_record_detail = "/master/queryMasterCheck";
    private static final String channel_upload_file = "/task/repairCompleteWithPictures";
    private static final String channel_turn_handle_order = "/task/turnRepair";
    private static final String channel_all_turn_handle_worker = "/worker/getAllWorkers";
    /**
     * The normal, serious and other grab queries share this one path. The helper methods tell them
     * apart with type 1, 2 or 3 in the body.
     */
    private static final String channel_normal_grab_order_query = "/rushRepairOrder/query";
    private static final String channel_serious_grab_order_query = "/rushRepairOrder/query";
    private static final String channel_other_grab_order_query = "/rushRepairOrder/query";
    private static final String channel_other_grab_order = "/rushRepairOrder/rush";
    /**
     * The "other" arrive, detail and upload paths repeat the own-order paths. The helpers add
     * isOther=1 to the parameters to mark the difference.
     */
    private static final String channel_confirm_other_arrive = "/task/updateState";
    private static final String channel_other_order_detail = "/task/getPairById";
    private static final String channel_other_upload_file = "/task/repairCompleteWithPictures";
    private static final String channel_visited_code_verify = "/task/updateStateWithCode";
    private static final String channel_get_area_list = "/masterLogin/getMasterCommunityList";
    private static final String channel_switch_area = "/masterLogin/setMasterActivedCommunity";

    /**
     * Block, unit and room share this cascade path. The helpers send a type of "block", "unit" or
     * "room", plus the parent levels already chosen.
     */
    private static final String channel_property_query_block = "/masterCharge/queryHouseCasCade";
    private static final String channel_property_query_unit = "/masterCharge/queryHouseCasCade";
    private static final String channel_property_query_room = "/masterCharge/queryHouseCasCade";
    private static final String channel_property_query_need_pay_info = "/masterCharge/queryPayArrear";
    private static final String channel_property_query_pay_info = "/masterCharge/queryMasterCharge";
    private static final String channel_property_check_payer = "/masterCharge/checkPayer";
    private static final String channel_property_check_payer_code = "/masterCharge/checkPayerCode";
    private static final String channel_property_get_pre_pay = "/masterCharge/prePay";
    private static final String channel_query_pay_result = "/masterCharge/checkOrderStatus";

    private static final String channel_order_count_down_time = "/worker/sendOverTime";


    private static final String channel_check_life_planner = "/clerk/checkClerk";

    private static final String channel_get_all_property_list = "/clerk/getPropertyCompany";
    private static final String channel_get_verifying_code = "/clerk/sendApplyCode";

    private static final String channel_confirm_button = "/clerk/applyClerk";
    private static final String channel_get_recommand_list = "/miMallWeb/productForRecommend/recommendForMiDaoJia";

    /**
     * This path ends in a slash, so the posted URL is .../queryOrderByClerkId/ with the trailing
     * slash. Any change to the path has to keep or drop that slash on purpose.
     */
    private static final String channel_get_all_order_list = "/miMallOrder/masterOrder/queryOrderByClerkId/";
    private static final String channel_query_clerk_record_list = "/miMallOrder/clerk/queryClerkRecord";
    private static final String channel_query_clerk_record_detail = "/miMallOrder/clerk/queryOrderByOrderId";
    /**
     * The paid and unpaid share-record lists use one path. The helpers send status 2 for paid and
     * status 1 for unpaid.
     */
    private static final String channel_query_share_record_had_paid_list = "/miMallOrder/masterOrder/queryShareByClerkId";
    private static final String channel_query_share_record_un_pay_list = "/miMallOrder/masterOrder/queryShareByClerkId";
    private static final String channel_query_clerk_bonus = "/miMallOrder/clerk/queryClerkBonus";
    private static final String channel_logistics_information = "/fastMail/query";

    private static final String channel_query_cancellation_of_order = "/miMallOrder/masterOrder/cancelOrder";
    private static final String channel_query_confirmation_of_receipt = "/miMallOrder/masterOrder/confirmReceipt";
    private static final String channel_query_life_planner_details = "/miMallOrder/masterOrder/getProductDetail";

    private static final String channel_query_historical_work_list = "/worktask/queryHistoryTask";
    private static final String channel_query_type_of_report = "/worktask/getWorktaskTypeList";
    private static final String channel_query_point_to_point_list = "/workPoint/query";
    private static final String channel_query_point_object_list = "/workObject/query";


    private static final String channel_query_workorder_details = "/worktask/queryTaskDetail";
    private static final String channel_query_submit_a_report = "/worktask/saveWorkTask";

    private static final String channel_query_inspection_report_accepted = "/worktask/queryWorktaskByDealState";
    private static final String channel_work_sheet_treatment = "/worktask/dealWorktask";

    private static final String channel_all_masters_list = "/worktask/queryMaster";
    private static final String channel_work_list_complete_submit = "/worktask/dealCompleteWorktask";
    private static final String channel_return_work_list = "/worktask/fallbackWorktask";

    private static final String channel_work_list_shut_down = "/worktask/closeWorktask";
    private static final String channel_work_list_transfer = "/worktask/turnWorktask";
    private static final String channel_reminder_of_work_orders = "/worktask/urgeWorktask";

    private static final String channel_reminding_close_the_work_list = "/worktask/remindCloseWorktask";
    private static final String channnel_get_material_warehouse_list = "/material/getWarehouse";
    private static final String channel_get_material_warehouse_material_list = "/material/getWarehouseMaterial";
    private static final String channel_get_material_consumption_record = "/material/getMaterialConsumeRecord";

    /**
     * This is a file path on the download host, not an API route. toUpdateVesion fetches it with a
     * GET and no parameters.
     */
    private static final String channel_get_update_version = "/sdk/rice_version.json";
    private static final String channel_get_owner_jj_order_list = "/rushRepairOrder/queryRepairs";

    private static final String channel_get_owner_order_master_worker_grab_sheet = "/rushRepairOrder/orderRepair";
    private static final String channel_get_owner_order_details_list = "/task/queryRepairDetail";
    private static final String channel_get_owner_my_order_list = "/task/queryForTask";

    private static final String channel_start_deal_with_order_list = "/task/startDealRepair";
    private static final String channel_getnewspager_report_type_two_list = "/worktask/getSecondTaskType";
    private static final String channel_owner_report_order_commit = "/task/repairCompleteSubmit";

    private static final String channel_transfer_work_order_list = "/task/turnRepair";
    private static final String channel_get_all_transfer_order_list = "/task/queryTurnRepair";
    /**
     * The same /worker/getAllWorkers path as channel_all_turn_handle_worker. Transfer-master
     * lookups and turn-handle lookups reach one endpoint with different parameter sets.
     */
    private static final String channel_get_all_transfer_master_list = "/worker/getAllWorkers";
    private static final String channel_life_planner_recommand_list = "/miMallWeb/productForGroupPurchase/queryCommunityPurchaseForMDJ";

    private static final String channel_get_complaint_order_list = "/task/queryForTask";
    /**
     * The same /task/startDealRepair path as channel_start_deal_with_order_list. Complaint
     * handling posts masterId and repairId to it without a visitedCode.
     */
    private static final String channel_complaint_order_start_deal = "/task/startDealRepair";
    private static final String channel_complaint_order_reply = "/task/submitReply";

    private static final String channel_complaint_order_complete_submit_to = "/task/complainRepairCompleteSubmit";
    private static final String channel_complaint_order_follow_up = "/task/submitProgress";
    private static final String channel_get_worktask_type_bysource = "/worktask/getWorktaskTypeBySource";

    private static final String channel_query_worktask_type_by_business = "/worktask/queryWorktaskTypeByBusiness";
    private static final String channel_query_mobile_and_ownername = "/masterCharge/getPayerInfo";

    private static final String channel_get_user_achievement = "/integral/masterIntegral";
    private static final String channel_get_my_history_integral = "/integral/monthIntegral";
    private static final String channel_get_my_satisfaction_deatail = "/integral/monthSatisfactionDetail";
    private static final String channel_get_satisfaction_degree = "/integral/monthSatisfaction";
    private static final String channel_get_complaint_history_list = "/integral/complainHistory";
    private static final String channel_get_advice_praise_history_list = "/integral/advicePraiseHistory";
    private static final String channel_get_today_integral_detail = "/integral/todayIntegralDetail";
    private static final String channel_get_month_integral_detail = "/integral/monthIntegralDetail";
    private static final String channel_get_master_qr_code_content = "/masterLogin/getMasterQRCodeContent";
    private static final String channel_master_month_integral = "/integral/masterMonthIntegral";
    private static final String channel_choice_repair_content = "/integralConfig/queryByCode";
    private static final String channel_get_integral_distribution_list = "/worktask/queryCommunityMaster";
    private static final String channel_invalid_judgement = "/worktask/decideInvalid";
    private static final String channel_submit_acceptance_evaluation = "/worktask/auditEvaluate";
    private static final String channel_get_most_used_content = "/task/queryRecentlyFunction";
    private static final String channel_get_select_click_function = "/task/clickFunction";
    private static final String channel_get_equip_details = "/worktask/equipDetail";
    private static final String channel_integral_config_query_by_param = "/integralConfig/queryByParam";
    private static final String channel_pubulic_area_work_order_class = "/worktask/getRepairWorktaskType";
    /**
     * This path is under /worker/, unlike channel_all_masters_list, which is under /worktask/.
     */
    private static final String channel_get_transfer_all_master = "/worker/queryMaster";
    private static final String channel_get_community_group_product = "/miMallWeb/communityGroupPurchaseActivity/getActivity";
    private static final String channel_get_lease_sale = "/public/ossValidate";
    private static final String channel_real_estats_services_transfer = "/task/repairTurnRealEstate";

    private static final String channel_forget_password_send_code = "/masterLogin/sendCodeUC2";
    private static final String channel_master_login_update_password = "/masterLogin/updatePassword";

    private static final String channel_get_second_task_type_bycategory = "/worktask/getSecondTaskTypeByCategory";
    private static final String channel_onsite_inspection_real_estate_services_transfer = "/worktask/turnRealEstate";
    private static final String channel_get_all_city = "/task/selectCityAndCommunity";

    private static final String channel_get_complaint_warning_unread_order = "/task/selectNumber";
    private static final String channel_get_overtime_warning_list = "/task/queryNumberForTask";
    private static final String channel_set_mark_read = "/masterViewRecord/saveRepairId";
    /**
     * The order-verification paths below are joined to the mall host. The mall-web and mall-order
     * search and order paths that follow go to the separate mall-app host.
     */
    private static final String channel_verification_order_info = "/mall-order/mifan/orderVerify/verificationOrderInfo";
    private static final String channel_verification_order = "/mall-order/mifan/orderVerify/verificationOrder";
    private static final String channel_ody_delete_history_search = "/mall-web/mifan/search/deleteHistorySearch";
    private static final String channel_ody_history_search = "/mall-web/mifan/search/historySearch";
    private static final String channel_ody_search_hotword_url = "/mall-web/client/search/hotWord";
    private static final String channel_ody_search_result_list = "/mall-web/client/search/list";
    private static final String channel_ody_tavern_product_list = "/mall-web/client/homePage/storeProductList";
    private static final String channel_ody_first_class_category = "/mall-web/client/product/getFirstClassCategory";
    private static final String channel_ody_search_id_byCode = "/mall-web/client/homePage/searchIdByCode";
    private static final String channel_ody_first_category_find_second_category = "/mall-web/client/product/getSecondaryCategory";
    private static final String channel_ody_order_list = "/mall-order/mifan/order/list";
    private static final String channel_ody_reverse_order_list = "/mall-order/mifan/reverseOrder/list";
    private static final String channel_ody_order_cancel = "/mall-order/mifan/order/cancel";
    private static final String channel_ody_order_confirm = "/mall-order/mifan/order/confirm";
    private static final String channel_ody_order_delete = "/mall-order/mifan/order/delete";
    private static final String channel_ody_order_get_giftcard = "/mall-web/mifan/mygiftcard/getCardPwd";
    /**
     * The JD order list, cancel and delete paths are sxmOrder routes. The list URL uses the mall
     * host, while cancel and delete use the mall-app host.
     */
    private static final String channel_ody_jd_order_list = "/miMallOrder/sxmOrder/querySXMOrdersJd";
    private static final String channel_ody_jdorder_cancel = "/miMallOrder/sxmOrder/cancelOrder";
    private static final String channel_ody_jdorder_delete = "/miMallOrder/sxmOrder/modifyOrder";
    private static final String channel_ody_get_storeid = "/mall-web/client/homePage/getStoreId";

    private static final String channel_check_exist = "/miApp/check/exist";
    private static final String channel_payment_app_give_integral = "/miApp/payment/appGiveIntegral";


    /* interface request url start */

    //小工正常接口
    private static final String request_my_order = "https://api-home.example/master/master" + channel_my_order;
    private static final String request_all_worker = "https://api-home.example/master/master" + channel_all_worker;
    private static final String request_login = "https://api-home.example/master/master" + channel_login;
    private static final String request_grab_order = "https://api-home.example/master/master" + channel_grab_order;
    private static final String request_confirm_arrive = "https://api-home.example/master/master" + channel_confirm_arrive;
    /**
     * Public, unlike its neighbours, so code outside this class can read the confirm-repair URL
     * directly. initCommitInfo also posts to it.
     */
    public static final String request_init_confirm_repair = "https://api-home.example/master/master" + channel_init_confirm_repair_data;
    private static final String request_confirm_repaired = "https://api-home.example/master/master" + channel_confirm_repaired;
    private static final String request_change_login_status = "https://api-home.example/master/master" + channel_change_login_status;
    private static final String request_order_detail = "https://api-home.example/master/master" + channel_order_detail;
    /**
     * This URL and the electricity-record URLs use the miApp prefix on api-temp rather than the
     * master API. A host change has to be made on each prefix separately.
     */
    private static final String request_get_block = "https://api-temp.example/miApp" + channel_get_block;
    private static final String request_close_order = "https://api-home.example/master/master" + channel_close_order;
    private static final String request_upload_electricity_record = "https://api-temp.example/miApp" + channel_upload_electricity_record;
    private static final String request_find_upload_electricity_record = "https://api-temp.example/miApp" + channel_find_upload_electricity_record;
    private static final String request_upload_electricity_record_detail = "https://api-temp.example/miApp" + channel_find_upload_electricity_record_detail;
    private static final String request_upload_file = "https://api-home.example/master/master" + channel_upload_file;
    private static final String request_turn_handle_order = "https://api-home.example/master/master" + channel_turn_handle_order;
    private static final String request_all_turn_handle_worker = "https://api-home.example/master/master" + channel_all_turn_handle_worker;
    private static final String request_normal_grab_order_query = "https://api-home.example/master/master" + channel_normal_grab_order_query;
    private static final String request_other_grab_order_query = "https://api-home.example/master/master" + channel_other_grab_order_query;
    private static final String request_serious_grab_order_query = "https://api-home.example/master/master" + channel_serious_grab_order_query;
    private static final String request_other_grab_order = "https://api-home.example/master/master" + channel_other_grab_order;
    private static final String request_confirm_other_arrive = "https://api-home.example/master/master" + channel_confirm_other_arrive;
    private static final String request_other_order_detail = "https://api-home.example/master/master" + channel_other_order_detail;
    private static final String request_other_upload_file = "https://api-home.example/master/master" + channel_other_upload_file;
    private static final String request_visited_code_verify = "https://api-home.example/master/master" + channel_visited_code_verify;
    private static final String request_get_area_list = "https://api-home.example/master/master" + channel_get_area_list;
    private static final String request_switch_area = "https://api-home.example/master/master" + channel_switch_area;

    private static final String request_property_query_block = "https://api-home.example/master/master" + channel_property_query_block;
    private static final String request_property_query_unit = "https://api-home.example/master/master" + channel_property_query_unit;
    private static final String request_property_query_room = "https://api-home.example/master/master" + channel_property_query_room;
    private static final String request_property_need_pay_info_room = "https://api-home.example/master/master" + channel_property_query_need_pay_info;
    private static final String request_property_query_pay_info = "https://api-home.example/master/master" + channel_property_query_pay_info;
    private static final String request_property_check_payer = "https://api-home.example/master/master" + channel_property_check_payer;
    private static final String request_property_check_payer_code = "https://api-home.example/master/master" + channel_property_check_payer_code;
    /**
     * Pre-pay is the only property-payment URL on the miApp host. The block, unit, room, arrears,
     * history and payer checks all use the master API.
     */
    private static final String request_property_get_pre_pay = "https://api-temp.example/miApp" + channel_property_get_pre_pay;

    private static final String request_ali_pay = "https://cashier.example" + channel_ali_pay;
    private static final String request_wx_pay = "https://cashier.example" + channel_WX_pay;

    private static final String request_query_pay_result = "https://api-home.example/master/master" + channel_query_pay_result;

    private static final String request_order_count_down_time = "https://api-home.example/master/master" + channel_order_count_down_time;

    private static final String request_check_life_planner = "https://api-temp.example/miApp" + channel_check_life_planner;

    private static final String request_get_all_property_list = "https://api-temp.example/miApp" + channel_get_all_property_list;

    private static final String request_get_verifying_code = "https://api-temp.example/miApp" + channel_get_verifying_code;
    private static final String request_comfirm_button = "https://api-temp.example/miApp" + channel_confirm_button;

    /**
     * This prefix has no /miApp, unlike the clerk URLs just above. Recommend and clerk-order URLs
     * start right after the host.
     */
    private static final String request_get_recommand_list = "https://api-temp.example" + channel_get_recommand_list;

    private static final String request_get_all_order_list = "https://api-temp.example" + channel_get_all_order_list;
    private static final String request_query_clerk_record_list = "https://api-temp.example" + channel_query_clerk_record_list;
    private static final String request_query_clerk_record_detail = "https://api-temp.example" + channel_query_clerk_record_detail;
    private static final String request_query_share_record_had_paid_list = "https://api-temp.example" + channel_query_share_record_had_paid_list;
    private static final String request_query_share_record_un_pay_list = "https://api-temp.example" + channel_query_share_record_un_pay_list;
    private static final String request_query_clerk_bonus = "https://api-temp.example" + channel_query_clerk_bonus;

    /**
     * The only URL on the fetcher host. getLogisticsInformation sends to it through postNoParams.
     */
    private static final String request_logistics_information = "https://fetcher.example" + channel_logistics_information;

    private static final String request_query_cannellation_of_order = "https://api-temp.example" + channel_query_cancellation_of_order;
    private static final String request_query_confirmation_of_receipt = "https://api-temp.example" + channel_query_confirmation_of_receipt;
    private static final String request_query_life_planner_details = "https://api-temp.example" + channel_query_life_planner_details;

    private static final String request_query_historical_work_list = "https://api-home.example/master/master" + channel_query_historical_work_list;
    private static final String request_query_type_of_report_list = "https://api-home.example/master/master" + channel_query_type_of_report;
    private static final String request_query_point_to_point_list = "https://api-home.example/master/master" + channel_query_point_to_point_list;
    private static final String request_query_point_object_list = "https://api-home.example/master/master" + channel_query_point_object_list;

    private static final String request_query_workorder_details_list = "https://api-home.example/master/master" + channel_query_workorder_details;
    private static final String request_query_submit_a_repor = "https://api-home.example/master/master" + channel_query_submit_a_report;

    private static final String request_query_inspection_report_accepted = "https://api-home.example/master/master" + channel_query_inspection_report_accepted;
    private static final String request_work_sheet_treatment = "https://api-home.example/master/master" + channel_work_sheet_treatment;

    private static final String request_all_masters_list = "https://api-home.example/master/master" + channel_all_masters_list;
    private static final String request_work_list_complete_submit = "https://api-home.example/master/master" + channel_work_list_complete_submit;
    private static final String request_return_work_list = "https://api-home.example/master/master" + channel_return_work_list;

    private static final String request_work_list_shut_down = "https://api-home.example/master/master" + channel_work_list_shut_down;
    private static final String request_work_list_transfer = "https://api-home.example/master/master" + channel_work_list_transfer;
    private static final String request_reminder_of_work_orders = "https://api-home.example/master/master" + channel_reminder_of_work_orders;

    private static final String request_reminding_close_the_work_list = "https://api-home.example/master/master" + channel_reminding_close_the_work_list;

    private static final String request_get_material_warehouse_list = "https://api-home.example/master/master" + channnel_get_material_warehouse_list;
    private static final String request_get_material_warehouse_material_list = "https://api-home.example/master/master" + channel_get_material_warehouse_material_list;

    private static final String request_get_material_consumption_record_history = "https://api-home.example/master/master" + channel_get_material_consumption_record;
    private static final String request_get_update_version = "http://download.example" + channel_get_update_version;

    private static final String request_get_owner_jj_order_list = "https://api-home.example/master/master" + channel_get_owner_jj_order_list;

    private static final String request_get_owner_order_master_worker_grab_sheet = "https://api-home.example/master/master" + channel_get_owner_order_master_worker_grab_sheet;
    private static final String request_get_owner_order_details_list = "https://api-home.example/master/master" + channel_get_owner_order_details_list;
    private static final String request_get_owner_my_order_list = "https://api-home.example/master/master" + channel_get_owner_my_order_list;

    private static final String request_start_deal_with_order_list = "https://api-home.example/master/master" + channel_start_deal_with_order_list;

    private static final String request_getnewspager_report_type_two_list = "https://api-home.example/master/master" + channel_getnewspager_report_type_two_list;
    private static final String request_owner_report_order_commit = "https://api-home.example/master/master" + channel_owner_report_order_commit;

    private static final String request_transfer_work_order_list = "https://api-home.example/master/master" + channel_transfer_work_order_list;
    private static final String request_get_all_transfer_order_list = "https://api-home.example/master/master" + channel_get_all_transfer_order_list;
    private static final String request_get_all_transfer_master_list = "https://api-home.example/master/master" + channel_get_all_transfer_master_list;
    private static final String request_life_planner_recommand_list = "https://api-temp.example" + channel_life_planner_recommand_list;

    private static final String request_get_complaint_order_list = "https://api-home.example/master/master" + channel_get_complaint_order_list;
    private static final String request_complaint_order_start_deal = "https://api-home.example/master/master" + channel_complaint_order_start_deal;
    private static final String request_complaint_order_reply = "https://api-home.example/master/master" + channel_complaint_order_reply;
    private static final String request_complaint_order_complete_submit_to = "https://api-home.example/master/master" + channel_complaint_order_complete_submit_to;
    private static final String request_complaint_order_follow_up = "https://api-home.example/master/master" + channel_complaint_order_follow_up;

    private static final String request_query_worktask_type_by_business = "https://api-home.example/master/master" + channel_query_worktask_type_by_business;
    private static final String request_query_mobile_and_ownername_url = "https://api-home.example/master/master" + channel_query_mobile_and_ownername;

    private static final String request_get_user_achievement_url = "https://api-home.example/master/master" + channel_get_user_achievement;
    private static final String request_get_my_history_integral_url = "https://api-home.example/master/master" + channel_get_my_history_integral;
    private static final String request_get_my_satisfaction_detail_url = "https://api-home.example/master/master" + channel_get_my_satisfaction_deatail;
    private static final String request_get_satisfaction_degree_url = "https://api-home.example/master/master" + channel_get_satisfaction_degree;
    private static final String request_get_complaint_history_url = "https://api-home.example/master/master" + channel_get_complaint_history_list;
    private static final String request_get_advice_praise_history_url = "https://api-home.example/master/master" + channel_get_advice_praise_history_list;
    private static final String request_get_today_integral_detail_url = "https://api-home.example/master/master" + channel_get_today_integral_detail;
    private static final String request_get_month_integral_detail_url = "https://api-home.example/master/master" + channel_get_month_integral_detail;
    private static final String request_get_master_qr_code_content_url = "https://api-home.example/master/master" + channel_get_master_qr_code_content;
    private static final String request_get_master_month_integral_url = "https://api-home.example/master/master" + channel_master_month_integral;
    private static final String request_choice_repair_content_url = "https://api-home.example/master/master" + channel_choice_repair_content;
    private static final String request_get_integral_distribution_url = "https://api-home.example/master/master" + channel_get_integral_distribution_list;
    private static final String request_invalid_judgement_url = "https://api-home.example/master/master" + channel_invalid_judgement;
    private static final String request_submit_acceptance_evaluation_url = "https://api-home.example/master/master" + channel_submit_acceptance_evaluation;
    private static final String request_get_most_used_content_url = "https://api-home.example/master/master" + channel_get_most_used_content;
    private static final String request_get_select_click_function_url = "https://api-home.example/master/master" + channel_get_select_click_function;
    private static final String request_get_equip_details_url = "https://api-home.example/master/master" + channel_get_equip_details;
    private static final String request_integral_config_query_by_param_url = "https://api-home.example/master/master" + channel_integral_config_query_by_param;
    private static final String request_public_area_work_order_class_url = "https://api-home.example/master/master" + channel_pubulic_area_work_order_class;
    private static final String request_get_transfer_all_master_url = "https://api-home.example/master/master" + channel_get_transfer_all_master;
    /**
     * Community group purchase is read from the mall host, although most neighbouring URLs use the
     * master API.
     */
    private static final String request_get_community_group_product_url = "https://mall.example" + channel_get_community_group_product;
    private static final String request_get_worktask_type_bysource_url = "https://api-home.example/master/master" + channel_get_worktask_type_bysource;
    private static final String request_get_lease_sale_url = "https://api-home.example/master/master" + channel_get_lease_sale;
    private static final String request_real_estats_services_transfer_url = "https://api-home.example/master/master" + channel_real_estats_services_transfer;

    private static final String request_forget_password_send_code_url = "https://api-home.example/master/master" + channel_forget_password_send_code;
    private static final String request_master_login_update_password_url = "https://api-home.example/master/master" + channel_master_login_update_password;

    private static final String request_get_second_task_type_bycategory_url = "https://api-home.example/master/master" + channel_get_second_task_type_bycategory;
    private static final String request_onsite_inspection_real_estate_services_transfer_url = "https://api-home.example/master/master" + channel_onsite_inspection_real_estate_services_transfer;
    /**
     * Clerk opening uses the miApp prefix. The other milike URLs that follow use the mall host.
     */
    private static final String request_milike_open_url = "https://api-temp.example/miApp" + channel_milike_open;
    private static final String request_milike_get_page_home_onelevel_url = "https://mall.example" + channel_milike_get_page_home_onelevel;
    private static final String request_milike_recommand_product_url = "https://mall.example" + channel_milike_recommand_product;
    private static final String request_milike_search_product_url = "https://mall.example" + channel_milike_search_product;
    private static final String request_milike_share_record_url = "https://mall.example" + channel_milike_share_record;
    private static final String request_milike_order_url = "https://mall.example" + channel_milike_order;
    private static final String request_milike_query_clerk_bonus_url = "https://mall.example" + channel_milike_query_clerk_bonus;
    private static final String request_get_udesk_parameter = "https://mall.example" + channel_get_udesk_parameter;

    private static final String request_share_statistics_url = "https://mall.example" + channel_share_statistics;
    private static final String request_share_community_group_and_select_url = "https://mall.example" + channel_share_group_select;
    private static final String request_get_product_category_list_url = "https://mall.example" + channel_get_product_category_list;

    private static final String request_get_bulk_classification_list_url = "https://mall.example" + channel_get_bulk_classification_list;
    private static final String request_get_bulk_product_list_url = "https://mall.example" + channel_get_bulk_product_list;
    private static final String request_cancel_bulk_order_url = "https://mall.example" + channel_cancel_bulk_order;

    private static final String request_goods_pick_up_url = "https://mall.example" + channel_goods_pick_up;
    /**
     * The city, warning-count and mark-read URLs return to the master API prefix.
     */
    private static final String request_get_all_city_url = "https://api-home.example/master/master" + channel_get_all_city;
    private static final String request_get_complaint_warning_unread_order_url = "https://api-home.example/master/master" + channel_get_complaint_warning_unread_order;
    private static final String request_get_overtime_warning_list_url = "https://api-home.example/master/master" + channel_get_overtime_warning_list;
    private static final String request_set_mark_read_url = "https://api-home.example/master/master" + channel_set_mark_read;


    private static final String request_jd_classification_list_url = "https://mall.example" + channel_jd_calssification_list;
    private static final String request_get_jd_product_list_url = "https://mall.example" + channel_get_jd_product_list;
    private static final String request_get_jd_can_after_sale_mark_url = "https://mall.example" + channel_get_jd_can_after_sale;
    private static final String request_get_jd_order_track_mark_url = "https://mall.example" + channel_get_jd_order_track;
    private static final String request_verfication_order_info_mark_url = "https://mall.example" + channel_verification_order_info;
    private static final String request_verfication_order_mark_url = "https://mall.example" + channel_verification_order;


    /**
     * These shop URLs use the mall-app host over plain http, unlike the https hosts above.
     */
    private static final String request_ody_delete_history_search_url = "http://mall-app.example" + channel_ody_delete_history_search;
    private static final String request_ody_history_search_url = "http://mall-app.example" + channel_ody_history_search;
    private static final String request_ody_search_hotword_url = "http://mall-app.example" + channel_ody_search_hotword_url;
    private static final String request_ody_search_result_list_url = "http://mall-app.example" + channel_ody_search_result_list;
    private static final String request_ody_tavern_product_list_url = "http://mall-app.example" + channel_ody_tavern_product_list;
    private static final String request_ody_first_class_category_url = "http://mall-app.example" + channel_ody_first_class_category;
    private static final String request_ody_search_id_byCode_url = "http://mall-app.example" + channel_ody_search_id_byCode;
    private static final String request_ody_first_category_find_second_category_url = "http://mall-app.example" + channel_ody_first_category_find_second_category;
    private static final String request_ody_order_list_url = "http://mall-app.example" + channel_ody_order_list;
    /**
     * Public, so other classes can reach the reverse-order list URL. getOdyOrderAfterSalesList
     * also posts to it.
     */
    public static final String request_ody_reverse_order_list_url = "http://mall-app.example" + channel_ody_reverse_order_list;
    private static final String request_ody_order_cancel_url = "http://mall-app.example" + channel_ody_order_cancel;
    private static final String request_ody_order_confirm_url = "http://mall-app.example" + channel_ody_order_confirm;
    private static final String request_ody_order_delete_url = "http://mall-app.example" + channel_ody_order_delete;
    private static final String request_ody_order_get_giftcard_url = "http://mall-app.example" + channel_ody_order_get_giftcard;
    /**
     * The JD order list uses the https mall host. The JD cancel and delete URLs on the next lines
     * use the http mall-app host.
     */
    private static final String request_ody_jd_order_list_url = "https://mall.example" + channel_ody_jd_order_list;
    private static final String request_ody_jdorder_cancel_url = "http://mall-app.example" + channel_ody_jdorder_cancel;
    private static final String request_ody_jdorder_delete_url = "http://mall-app.example" + channel_ody_jdorder_delete;
    //检验是否存在接口
    public static final String request_check_exist_url = "https://mall.example" + channel_check_exist;
    //赠送积分
    public static final String request_payment_app_give_integral_url = "https://mall.example" + channel_payment_app_give_integral;


    /**
     * Public store-id URL. getOdyStoreId fetches from it with number=2.
     */
    public static final String request_ody_get_storeid_url = "http://mall-app.example" + channel_ody_get_storeid;


    //获取普通抢单信息
    public static void getNormalGrabInfo(XCallBack xCallBack, int communityId, long masterId) {

        // type 1 asks for the normal pool. The serious (2) and other (3) variants send the same
        // three fields to the same path. This method and the serious one go through postCache with
        // true, while the other variant uses plain post.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("type", 1);
        HttpCenter.getInstance().postCache(request_normal_grab_order_query, map, true, xCallBack, DataInterface.request_normal_grab_order_query_mark);
    }

    //严重故障抢单信息
    public static void getSeriousGrabInfo(XCallBack xCallBack, int communityId, long masterId) {
        // type 2 selects the serious pool. The body and path match getNormalGrabInfo, and the
        // reply comes back under mark 0X15.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("type", 2);
        HttpCenter.getInstance().postCache(request_serious_grab_order_query, map, true, xCallBack, DataInterface.request_serious_grab_order_query_mark);
    }

    //其他工单
    public static void getOtherGrabInfo(XCallBack xCallBack, int communityId, long masterId) {
        // type 3 selects the remaining pool. This variant uses HttpCenter.post instead of
        // postCache and tags the reply with mark 0X0c.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("type", 3);
        HttpCenter.getInstance().post(request_other_grab_order_query, map, xCallBack, DataInterface.request_other_grab_order_query_mark);
    }

    //请求我的工单
    public static void getMyOrder(XCallBack xCallBack, long masterId, int dealState) {
        // Uses the short keys mId and state for this endpoint. The owner list posts to the same
        // path with masterId and dealState and its own mark.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mId", masterId);
        map.put("state", dealState);
        HttpCenter.getInstance().post(request_my_order, map, xCallBack, DataInterface.request_my_order_mark);
    }


    public static void getMyOwnOrder(XCallBack xCallBack, long masterId, int dealState,
                                     int page, int pageSize) {
        // Same URL and mark as getMyOrder, so both replies reach the callback as mark 1. Only the
        // extra page and size keys separate a paged request from an unpaged one.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mId", masterId);
        map.put("state", dealState);
        map.put("page", page);
        map.put("size", pageSize);
        HttpCenter.getInstance().post(request_my_order, map, xCallBack, DataInterface.request_my_order_mark);
    }

    //根据类型获取派单人
    public static void getAllWorker(XCallBack xCallBack, int type, int commusityId) {
        // The argument commusityId is sent under the correctly spelled key communityId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("communityId", commusityId);
        HttpCenter.getInstance().post(request_all_worker, map, xCallBack, DataInterface.request_all_worker_mark);
    }


    //登陆
    public static void login(XCallBack xCallBack, String phone, String password, String channelId, String registrationId,
                             int communityId) {
        // Sends phone, password, push channel and registration ids, and the chosen community.
        // newPage is fixed at 1, as it is in switchArea.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("channelId", channelId);
        map.put("registrationId", registrationId);
        map.put("communityId", communityId);
        map.put("newPage", 1);
        HttpCenter.getInstance().post(request_login, map, xCallBack, DataInterface.request_login_mark);
    }

    //抢单
    public static void grabOrder(XCallBack xCallBack, long masterId, int repairId) {
        // Grabbing sends masterId and repairId in full. Arrive and detail calls use the short keys
        // mId and rId instead, so keys cannot be copied between these helpers.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("repairId", repairId);
        HttpCenter.getInstance().post(request_grab_order, map, xCallBack, DataInterface.request_grab_order_mark);
    }

    public static void grabOtherOrder(XCallBack xCallBack, long masterId, int repairId) {
        // Same fields as grabOrder plus isOther=1. The reply is tagged with mark 0X16 instead of
        // 4.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("repairId", repairId);
        map.put("isOther", 1);
        HttpCenter.getInstance().post(request_other_grab_order, map, xCallBack, DataInterface.request_other_grab_order_mark);
    }


    //确认到达
    public static void confimArrive(XCallBack xCallBack, long masterId, int repairId) {
        // The arrive call sends mId and rId only. confirmOtherArrive posts the same pair to the
        // same path and adds isOther=1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mId", masterId);
        map.put("rId", repairId);
        HttpCenter.getInstance().post(request_confirm_arrive, map, xCallBack, DataInterface.request_confirm_arrive_mark);

    }

    public static void confirmOtherArrive(XCallBack xCallBack, long masterId, int repairId) {
        // Matches confimArrive with isOther=1 added. The mark is 0X17, so the callback sees the
        // two arrive replies separately.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mId", masterId);
        map.put("rId", repairId);
        map.put("isOther", 1);
        HttpCenter.getInstance().post(request_confirm_other_arrive, map, xCallBack, DataInterface.request_confirm_other_arrive_mark);

    }

    //提交报修完成信息
    public static void commitRepairedInfo(XCallBack xCallBack, int charge, int completeType,
                                          String description, String fee, int guaranteePeriod, int id, int repairsTypeId) {
        // An Object map, so ints are sent as numbers. The upload variants below convert every
        // field to a String instead.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairsTypeId", repairsTypeId);
        map.put("charge", charge);
        map.put("completeType", completeType);
        // A null or exactly empty description is replaced by the placeholder text "暂无". A
        // description of only spaces is sent as given, because only "" matches equals.
        map.put("descritpion", description == null || description.equals("") ? "暂无" : description);
        // The fee string goes through ToolUtils.getSaveCentMoney before it is put in the map.
        // commitNewRepairedInfo puts its fee in unchanged.
        map.put("fee", ToolUtils.getSaveCentMoney(fee));
        map.put("guaranteePeriod", guaranteePeriod);
        map.put("id", id);
        HttpCenter.getInstance().post(request_confirm_repaired, map, xCallBack, DataInterface.request_confirm_repaired_mark);
    }

    //初始化提交数据
    public static void initCommitInfo(XCallBack xCallBack, String houseId) {
        // Sends only houseId, to the public request_init_confirm_repair URL, under mark 6.
        HashMap<String, Object> map = new HashMap<>();
        map.put("houseId", houseId);
        HttpCenter.getInstance().post(request_init_confirm_repair, map, xCallBack, DataInterface.request_init_confirm_repair_mark);
    }

    //切换上下班状态
    public static void switchLoginStatus(XCallBack xCallBack, int masterId, int status) {

        // masterId is an int here but a long in most order helpers. It is sent under mId with the
        // status value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mId", masterId);
        map.put("status", status);
        HttpCenter.getInstance().post(request_change_login_status, map, xCallBack, DataInterface.request_change_login_status_mark);
    }

    //工单详情
    public static void getOrderDetail(XCallBack xCallBack, int repairId) {
        // Sends the repair id as rId. getMaterialOtherOrderDetail reaches the same URL with an
        // isOther value added.
        HashMap<String, Object> map = new HashMap<>();
        map.put("rId", repairId);
        HttpCenter.getInstance().post(request_order_detail, map, xCallBack, DataInterface.request_order_detail_mark);
    }

    //获取维修类型
    public static void getRepairType(XCallBack xCallBack) {
        // An empty map is still created and passed, so HttpCenter gets a non-null parameter map
        // even when there are no parameters.
        HashMap<String, Object> map = new HashMap<>();
        HttpCenter.getInstance().post(request_channel_repairType, map, xCallBack, DataInterface.request_channel_repairType_mark);

    }

    //更新版本号
    public static void checkVersion(Context context, XCallBack xCallBack) {
        // versionNum is whatever VersionInfoUtil.getVersionCode reports for the given context.
        // appType is fixed to "android", and the reply is tagged with mark 0X0d.
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionNum", VersionInfoUtil.getVersionCode(context));
        map.put("appType", "android");
        HttpCenter.getInstance().post(request_channel_update_version, map, xCallBack, DataInterface.request_update_version_mark);
    }

    //根据小区Id获取小区
    public static void getBlock(XCallBack xCallBack, int communityId) {
        // Posts the community id to the miApp URL whose path already includes a query string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        HttpCenter.getInstance().post(request_get_block, map, xCallBack, DataInterface.request_get_block_mark);
    }


    //关闭工单
    public static void closeOrder(XCallBack xCallBack, int repairId, String closeReason) {
        // closeReason is passed through as given, with no empty-text fallback such as the one used
        // for repair descriptions.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairId", repairId);
        map.put("closeReason", closeReason);
        HttpCenter.getInstance().post(request_close_order, map, xCallBack, DataInterface.request_close_order_mark);
    }

    //上传电表信息
    public static void uploadElectricityRecord(XCallBack xCallBack, int payType, int year, int month,
                                               int communityId, long masterId, JSONArray payLivingCheck) {
        // The payLivingCheck JSONArray goes into the Object map as is, next to the numeric year,
        // month and ids.
        HashMap<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("year", year);
        map.put("month", month);
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("payLivingCheck", payLivingCheck);
        HttpCenter.getInstance().post(request_upload_electricity_record, map, xCallBack, DataInterface.request_upload_electricity_record_mark);

    }


    public static void findUploadElectricityRecord(XCallBack xCallBack, int payType, int masterId,
                                                   int pageNumber, int limit) {
        // This endpoint pages with pageNumber and limit. Most master-API lists use page and size
        // instead.
        HashMap<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("masterId", masterId);
        map.put("pageNumber", pageNumber);
        map.put("limit", limit);
        HttpCenter.getInstance().post(request_find_upload_electricity_record, map, xCallBack, DataInterface.request_find_upload_electricity_record_mark);
    }

    public static void findUploadElectricityRecordDetail(XCallBack xCallBack, int payType, int id, int masterId) {
        // Detail lookup by record id. It repeats payType and masterId from the list request.
        HashMap<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("id", id);
        map.put("masterId", masterId);
        HttpCenter.getInstance().post(request_upload_electricity_record_detail, map, xCallBack, DataInterface.request_find_upload_electricity_record_detail_mark);

    }

    //提交新的完成状态(附带是否计费）
    public static void commitNewRepairedInfo(XCallBack xCallBack, int charge, int completeType,
                                             String description, String fee, int guaranteePeriod, int id, int repairsTypeId,
                                             List<File> fileList, JSONArray consumeMaterials) {
        // A String-to-String map is used because upLoadFile takes text form fields beside the file
        // list. Every int is therefore converted with String.valueOf. consumeMaterials.toString()
        // writes the JSON array as text, so that argument must not be null.
        HashMap<String, String> map = new HashMap<>();
        map.put("repairsTypeId", String.valueOf(repairsTypeId));
        map.put("charge", String.valueOf(charge));
        map.put("completeType", String.valueOf(completeType));
        map.put("descritpion", description == null || description.equals("") ? "暂无" : description);
        // The fee is sent exactly as the caller passed it, including null. It is not passed
        // through getSaveCentMoney as it is in the two other repair-completion helpers.
        map.put("fee", fee);
        map.put("guaranteePeriod", String.valueOf(guaranteePeriod));
        map.put("id", String.valueOf(id));
        map.put("consumeMaterials", consumeMaterials.toString());
        // Sends the form fields and fileList together through upLoadFile. The reply is tagged with
        // mark 0X13.
        HttpCenter.getInstance().upLoadFile(request_upload_file, map, fileList, xCallBack, DataInterface.request_upload_file_mark);

    }


    //转接后工单处理人
    public static void turnHandlerOrder(XCallBack xCallBack, int repairId, int masterId) {
        // Hands the repair to another worker by sending repairId and mId. transferOrder also posts
        // to this URL with this mark, but with its own field set.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairId", repairId);
        map.put("mId", masterId);
        HttpCenter.getInstance().post(request_turn_handle_order, map, xCallBack, DataInterface.request_turn_handle_order_mark);
    }

    //非自己的工单详情
    public static void getOtherOrderDetail(XCallBack xCallBack, int repairId) {
        // Own-order detail request plus isOther=1. The reply is tagged with mark 0X18.
        HashMap<String, Object> map = new HashMap<>();
        map.put("rId", repairId);
        map.put("isOther", 1);
        HttpCenter.getInstance().post(request_other_order_detail, map, xCallBack, DataInterface.request_other_order_detail_mark);
    }

    //非自己的工单详情(包含是否需要计费，是否有耗材)
    public static void getMaterialOtherOrderDetail(XCallBack xCallBack, int repairId, String isOther) {
        // Posts to the own-order detail URL but takes the other-order mark, so its reply is
        // handled with getOtherOrderDetail replies. isOther is the caller's String, not a fixed 1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("rId", repairId);
        map.put("isOther", isOther);
        HttpCenter.getInstance().post(request_order_detail, map, xCallBack, DataInterface.request_other_order_detail_mark);
    }

    //提交新的完成状态(附带是否计费）
    public static void commitOtherNewRepairedInfo(XCallBack xCallBack, int charge, int completeType,
                                                  String description, String fee, int guaranteePeriod, int id, int repairsTypeId,
                                                  List<File> fileList, JSONArray consumeMaterials) {
        // Same form shape as commitNewRepairedInfo but sent to the "other" upload URL. It adds
        // isOther "1" and converts the fee.
        HashMap<String, String> map = new HashMap<>();

        map.put("repairsTypeId", String.valueOf(repairsTypeId));
        // The LogUtil.e calls only write values to the log. They do not change what is sent.
        LogUtil.e("repairsTypeId:" + String.valueOf(repairsTypeId));
        map.put("charge", String.valueOf(charge));
        LogUtil.e("charge:" + String.valueOf(charge));
        map.put("completeType", String.valueOf(completeType));
        map.put("descritpion", description == null || description.equals("") ? "暂无" : description);
        // String.valueOf turns whatever getSaveCentMoney returns into the form text, so a null
        // result becomes the four-character string "null".
        map.put("fee", String.valueOf(ToolUtils.getSaveCentMoney(fee)));
        map.put("guaranteePeriod", String.valueOf(guaranteePeriod));
        map.put("id", String.valueOf(id));
        LogUtil.e("id" + String.valueOf(id));
        map.put("isOther", "1");
        // The consumeMaterials array is serialised to text, as in the own-order upload. A null
        // array throws before any request is made.
        map.put("consumeMaterials", consumeMaterials.toString());
        HttpCenter.getInstance().upLoadFile(request_other_upload_file, map, fileList, xCallBack, DataInterface.request_other_upload_file_mark);
    }


    //验证验证码
    public static void visitedCodeVerify(XCallBack xCallBack, String visitedCode, int masterId, int repairId) {
        // Sends the visit code together with the worker and repair ids, under the short keys mId
        // and rId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("visitedCode", visitedCode);
        map.put("mId", masterId);
        map.put("rId", repairId);
        HttpCenter.getInstance().post(request_visited_code_verify, map, xCallBack, DataInterface.request_visited_code_verify_mark);

    }

    //获取区域列表
    public static void getAreaList(XCallBack xCallBack, String phone) {
        // Lists the communities tied to a phone number. switchArea then uses one of those ids.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("phone", phone);
        HttpCenter.getInstance().post(request_get_area_list, objectMap, xCallBack, DataInterface.request_get_area_list_mark);
    }

    //切换小区
    public static void switchArea(XCallBack xCallBack, String phone, int communityId) {
        // Sends newPage=1, as login does, along with the phone and the chosen community.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("phone", phone);
        objectMap.put("communityId", communityId);
        objectMap.put("newPage", 1);
        HttpCenter.getInstance().post(request_switch_area, objectMap, xCallBack, DataInterface.request_switch_area_mark);
    }

    //获取所有的转接对象
    public static void getAllTurnHandleWorker(XCallBack xCallBack, int type, int communityId) {
        // Same type and communityId pair as getAllWorker, but to the getAllWorkers path. The reply
        // is tagged with mark 0X1d.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", type);
        objectMap.put("communityId", communityId);
        HttpCenter.getInstance().post(request_all_turn_handle_worker, objectMap, xCallBack, DataInterface.request_all_turn_handle_worker_mark);

    }

    //请求房产楼层信息
    public static void getPropertyBlock(XCallBack xCallBack, String communityId) {
        // First step of the house cascade. Only communityId is needed, and type "block" picks the
        // level on the shared path.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", "block");
        objectMap.put("communityId", communityId);
        HttpCenter.getInstance().getNoJsonParams(request_property_query_block, objectMap, xCallBack, DataInterface.request_property_query_block_mark);


    }

    /**
     * 请求单元信息
     *
     * @param xCallBack
     * @param communityId
     * @param block
     */
    public static void getPropertyUnit(XCallBack xCallBack, String communityId, String block) {
        // Second step. It repeats communityId and adds the block chosen from the block reply, with
        // type "unit".
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", "unit");
        objectMap.put("communityId", communityId);
        objectMap.put("block", block);
        HttpCenter.getInstance().getNoJsonParams(request_property_query_unit, objectMap, xCallBack, DataInterface.request_property_query_unit_mark);

    }

    /**
     * 请求房间信息
     *
     * @param xCallBack
     * @param communityId
     * @param block
     * @param unit
     */
    public static void getPropertyRoom(XCallBack xCallBack, String communityId, String block, String unit) {
        // Last step. It sends community, block and unit with type "room", so all three earlier
        // choices must be known before this call.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", "room");
        objectMap.put("communityId", communityId);
        objectMap.put("block", block);
        objectMap.put("unit", unit);
        HttpCenter.getInstance().getNoJsonParams(request_property_query_room, objectMap, xCallBack, DataInterface.request_property_query_room_mark);
    }

    /**
     * 请求需要缴费的详情
     *
     * @param xCallBack
     * @param ids       勾选的ID
     */
    public static void getPropertyNeedPayInfo(XCallBack xCallBack, JSONArray ids) {
        // The selected ids go in as one JSONArray value, not as separate keys.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("ids", ids);
        HttpCenter.getInstance().post(request_property_need_pay_info_room, objectMap, xCallBack, DataInterface.request_property_query_need_pay_info_mark);
    }

    /**
     * 缴费历史记录
     *
     * @param xCallBack
     * @param masterId
     * @param page
     * @param size
     */
    public static void getPropertyPayInfo(XCallBack xCallBack, String masterId, int page, int size) {
        // Sent through getNoJsonParams, like the cascade lookups. masterId is a String here and is
        // paged with page and size.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("masterId", masterId);
        objectMap.put("page", page);
        objectMap.put("size", size);
        HttpCenter.getInstance().getNoJsonParams(request_property_query_pay_info, objectMap, xCallBack, DataInterface.request_property_query_pay_info_mark);

    }

    /**
     * 检验手机号跟户主手机号
     *
     * @param xCallBack
     * @param houseId
     * @param phone
     */
    public static void propertyCheckPayer(XCallBack xCallBack, String houseId, String phone) {
        // Checks a phone against a house. propertyCheckPayerCode sends the same pair plus the
        // code.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("houseId", houseId);
        objectMap.put("phone", phone);
        HttpCenter.getInstance().post(request_property_check_payer, objectMap, xCallBack, DataInterface.request_property_check_payer_mark);
    }

    /**
     * 检验验证码
     *
     * @param xCallBack
     * @param houseId
     * @param phone
     * @param code
     */
    public static void propertyCheckPayerCode(XCallBack xCallBack, String houseId,
                                              String phone, String code) {
        // Adds the received code to the houseId and phone already sent by propertyCheckPayer.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("houseId", houseId);
        objectMap.put("phone", phone);
        objectMap.put("code", code);
        HttpCenter.getInstance().post(request_property_check_payer_code, objectMap, xCallBack, DataInterface.request_property_check_payer_code_mark);
    }

    /**
     * 缴费预下单
     *
     * @param xCallBack
     * @param houseId
     * @param invoice
     * @param phone
     * @param masterId
     * @param accountId
     * @param ids
     * @param integralPhone
     */
    public static void getPropertyPrePay(XCallBack xCallBack, String houseId, String invoice, String phone,
                                         String masterId, String accountId, JSONArray ids, String integralPhone) {
        // Collects house, invoice, phones, master and account ids, and the arrears ids array.
        // channel is fixed at 2, and the reply is tagged with mark 0X25.
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("houseId", houseId);
        objectMap.put("invoice", invoice);
        objectMap.put("phone", phone);
        objectMap.put("masterId", masterId);
        objectMap.put("accountId", accountId);
        objectMap.put("ids", ids);
        objectMap.put("channel", 2);
        objectMap.put("integralPhone", integralPhone);
        HttpCenter.getInstance().post(request_property_get_pre_pay, objectMap, xCallBack, DataInterface.request_property_get_pre_pay_mark);

    }

    /**
     * Sends the signed data object with payType fixed to the string "15". aliPay sends the same
     * three keys to an identical URL, so only mark 0X26 marks this as the WeChat reply.
     */
    public static void payWX(XCallBack xCallBack, JSONObject data, String sign) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        map.put("sign", sign);
        map.put("payType", "15");
        HttpCenter.getInstance().post(request_wx_pay, map, xCallBack, DataInterface.request_wx_pay_mark);
    }

    /**
     * Identical body to payWX. The URL constant resolves to the same gateway, and the request is
     * told apart only by mark 0X27.
     */
    public static void aliPay(XCallBack xCallBack, JSONObject data, String sign) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        map.put("sign", sign);
        map.put("payType", "15");
        HttpCenter.getInstance().post(request_ali_pay, map, xCallBack, DataInterface.request_ali_pay_mark);
    }

    /**
     * Looks up the trade number through getNoJsonParams on the master API. The reply is tagged
     * with mark 0X28.
     */
    public static void queryPayResult(XCallBack xCallBack, String tradeNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tradeNo", tradeNo);
        HttpCenter.getInstance().getNoJsonParams(request_query_pay_result, map, xCallBack, DataInterface.request_query_pay_result_mark);
    }

    /**
     * 获取超时警告的
     *
     * @param xCallBack
     * @param masterId
     * @param repairId
     * @param property
     */
    public static void orderCountDownTime(XCallBack xCallBack, String masterId, String repairId, int property) {
        // masterId and repairId are Strings and property is an int. All three are posted under
        // their own names.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("repairId", repairId);
        map.put("property", property);
        HttpCenter.getInstance().post(request_order_count_down_time, map, xCallBack, DataInterface.request_order_count_down_time_mark);
    }

    /**
     * 检验手机号是否是生活管家
     *
     * @param xCallBack
     * @param phone
     */
    public static void checkLifePlanner(XCallBack xCallBack, String phone) {
        // Checks a single phone number on the miApp host.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        HttpCenter.getInstance().post(request_check_life_planner, map, xCallBack, DataInterface.request_check_life_planner_mark);
    }

    /**
     * 获取所有的物业公司
     *
     * @param xCallBack
     */
    public static void getAllPropertyList(XCallBack xCallBack) {
        // No parameters. An empty map is still passed, with the mark
        // request_get_all_property_company_list.
        HashMap<String, Object> map = new HashMap<>();
        HttpCenter.getInstance().post(request_get_all_property_list, map, xCallBack, DataInterface.request_get_all_property_company_list);
    }

    /**
     * 获取验证码
     *
     * @param xCallBack
     * @param phone
     */
    public static void getVerifyingCode(XCallBack xCallBack, String phone) {
        // Sends only the phone. comfirmButton later submits the received code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        HttpCenter.getInstance().post(request_get_verifying_code, map, xCallBack, DataInterface.request_get_Verifying_code_mark);
    }

    /**
     * 确认按钮
     *
     * @param xCallBack
     * @param relId
     * @param phone
     * @param name
     * @param propertyCompanyId
     * @param code
     */
    public static void comfirmButton(XCallBack xCallBack, int relId, String phone, String name, String propertyCompanyId, String code) {
        // type is fixed to 1. miLiKeOpening sends the same relId, phone, name and type 1 pattern
        // to a different path, and it takes relId as a String rather than an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("relId", relId);
        map.put("type", 1);
        map.put("phone", phone);
        map.put("name", name);
        map.put("propertyCompanyId", propertyCompanyId);
        map.put("code", code);
        HttpCenter.getInstance().post(request_comfirm_button, map, xCallBack, DataInterface.request_confirm_button_mark);
    }

    /**
     * 生活管家推荐列表
     *
     * @param xCallBack
     */
    public static void getRecommandList(XCallBack xCallBack) {
        // No parameters. The recommend list is read through getNoJsonParams on the bare api-temp
        // host.
        HashMap<String, Object> map = new HashMap<>();
        HttpCenter.getInstance().getNoJsonParams(request_get_recommand_list, map, xCallBack, DataInterface.request_get_recommand_list_mark);
    }

    /**
     * 获取全部的订单
     *
     * @param xCallBack
     * @param page
     * @param size
     */
    public static void getAllOrderList(XCallBack xCallBack, String clerkId, String status, int page, int size) {
        // Posts to the URL whose path ends in a slash. clerkId and status are Strings, and page
        // and size are ints.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("status", status);
        map.put("page", page);
        map.put("size", size);

        HttpCenter.getInstance().post(request_get_all_order_list, map, xCallBack, DataInterface.request_get_all_order_list_mark);
    }

    /**
     * 获取收入列表信息
     *
     * @param xCallBack
     * @param clerkId
     * @param page
     */
    public static void getIncomeList(XCallBack xCallBack, String clerkId, int page) {
        // The page size is fixed at ten and sent as the string "10", while page stays an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("page", page);
        map.put("size", "10");

        HttpCenter.getInstance().post(request_query_clerk_record_list, map, xCallBack, DataInterface.request_query_clerk_record_list_mark);
    }

    /**
     * 获取收入列表的详情
     *
     * @param xCallBack
     * @param orderNo
     */
    public static void getIncomeDetail(XCallBack xCallBack, String orderNo) {
        // The income detail is keyed by orderNo only.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);

        HttpCenter.getInstance().post(request_query_clerk_record_detail, map, xCallBack, DataInterface.request_query_clerk_record_detail_mark);
    }

    /**
     * 获取已完结的分享记录
     *
     * @param xCallBack
     * @param clerkId
     * @param page
     */
    public static void getShareRecordHadPaidList(XCallBack xCallBack, String clerkId, int page) {
        // status 2 selects the paid records. getShareRecordUnPayList sends status 1 to the same
        // URL, and the page size is fixed at an int 10.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("status", 2);
        map.put("size", 10);
        map.put("page", page);


        HttpCenter.getInstance().post(request_query_share_record_had_paid_list, map, xCallBack, DataInterface.request_query_share_record_had_paid_list_mark);

    }

    /**
     * 获取未支付的分享记录
     *
     * @param xCallBack
     * @param clerkId
     * @param page
     */
    public static void getShareRecordUnPayList(XCallBack xCallBack, String clerkId, int page) {
        // Same URL and keys as the paid list but with status 1. The reply is tagged with mark
        // 0X53.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("status", 1);
        map.put("size", 10);
        map.put("page", page);

        HttpCenter.getInstance().post(request_query_share_record_un_pay_list, map, xCallBack, DataInterface.request_query_share_record_un_pay_list_mark);
    }

    /**
     * 获取本月的公积金余额
     *
     * @param xCallBack
     * @param clerkId
     */
    public static void getClerkBonus(XCallBack xCallBack, String clerkId) {
        // Sends only clerkId, to the api-temp clerk bonus path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        HttpCenter.getInstance().post(request_query_clerk_bonus, map, xCallBack, DataInterface.request_query_clerk_bonus_mark);
    }

    /**
     * 获取物流信息
     *
     * @param xCallBack
     * @param mailId
     * @param receiverPhone
     */
    public static void getLogisticsInformation(XCallBack xCallBack, String mailId, String receiverPhone) {
        // Sent through postNoParams to the fetcher host with the mail id and the receiver's phone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mailId", mailId);
        map.put("receiverPhone", receiverPhone);

        HttpCenter.getInstance().postNoParams(request_logistics_information, map, xCallBack, DataInterface.request_logistics_information_mark);
    }

    /**
     * 取消订单
     *
     * @param xCallBack
     * @param orderId
     * @param userId
     */
    public static void cancellationOfOrder(XCallBack xCallBack, String orderId, String userId) {
        // Cancels by orderId and userId. The reply is tagged with mark 0X32.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);

        HttpCenter.getInstance().post(request_query_cannellation_of_order, map, xCallBack, DataInterface.request_query_cancellation_of_order_mark);
    }

    /**
     * 确认收货
     *
     * @param xCallBack
     * @param orderId
     * @param userId
     */
    public static void confirmationOfReceipt(XCallBack xCallBack, String orderId, String userId) {
        // Same pair as the cancel call, plus type fixed to the string "2".
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        map.put("type", "2");

        HttpCenter.getInstance().post(request_query_confirmation_of_receipt, map, xCallBack, DataInterface.request_query_confirmation_of_receipt_mark);
    }

    /**
     * 获得生活管家的商品详情
     *
     * @param xCallBack
     * @param groundingId
     */
    public static void lifePlannerDetails(XCallBack xCallBack, int groundingId) {
        // groundingId is the only key, sent as an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("groundingId", groundingId);

        HttpCenter.getInstance().post(request_query_life_planner_details, map, xCallBack, DataInterface.request_query_life_planner_details_mark);
    }

    /**
     * 历史工单
     *
     * @param xCallBack
     * @param creatorId
     * @param xjPlanId
     * @param page
     */
    public static void getHistoricalWorkList(XCallBack xCallBack, String creatorId, String xjPlanId, int page) {
        // The page size is fixed at 10. xjPlanId is passed through as given, including null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("creatorId", creatorId);
        map.put("page", page);
        map.put("size", 10);
        map.put("xjPlanId", xjPlanId);


        HttpCenter.getInstance().post(request_query_historical_work_list, map, xCallBack, DataInterface.request_query_historical_work_list_mark);
    }

    /**
     * 查询报事类型
     *
     * @param xCallBack
     */
    public static void requestTypeOfreportList(XCallBack xCallBack) {
        // No parameters. The report-type list is posted with an empty map.
        HashMap<String, Object> map = new HashMap<>();

        HttpCenter.getInstance().post(request_query_type_of_report_list, map, xCallBack, DataInterface.request_query_type_of_report_mark);
    }


    /**
     * 查询工作点位
     *
     * @param xCallBack
     * @param communityId
     */
    public static void requestPointToPoint(XCallBack xCallBack, String communityId) {
        // Work points are looked up by community. requestPointObject then pages the objects of one
        // chosen point.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);

        HttpCenter.getInstance().post(request_query_point_to_point_list, map, xCallBack, DataInterface.request_query_point_to_point_mark);
    }

    /**
     * 查询工作对象
     *
     * @param xCallBack
     * @param workPointId
     * @param page
     */
    public static void requestPointObject(XCallBack xCallBack, String workPointId, int page) {
        // Pages the objects of a work point, ten at a time.
        HashMap<String, Object> map = new HashMap<>();
        map.put("workPointId", workPointId);
        map.put("size", 10);
        map.put("page", page);

        HttpCenter.getInstance().post(request_query_point_object_list, map, xCallBack, DataInterface.request_query_point_object_mark);
    }

    /**
     * 查询工作单详情
     *
     * @param xCallBack
     * @param id
     */
    public static void reportDetailsPage(XCallBack xCallBack, String id) {
        // The single key is id, given as a String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);

        HttpCenter.getInstance().post(request_query_workorder_details_list, map, xCallBack, DataInterface.request_query_workorder_details_mark);
    }

    /**
     * 提交一个报事
     *
     * @param xCallBack
     * @param community_id
     * @param creatorId
     * @param task_type_id
     * @param xj_plan_id
     * @param property
     * @param point_id
     * @param point_obj_ids
     * @param remark
     * @param images
     * @param equipId
     * @param equipName
     */
    public static void submitAReport(XCallBack xCallBack, String community_id, String creatorId, String task_type_id,
                                     String xj_plan_id, String property, String point_id, JSONArray point_obj_ids,
                                     String remark, JSONArray images, String equipId, String equipName, String source) {
        // The snake_case arguments are sent under camelCase keys, for example task_type_id becomes
        // taskTypeId and point_obj_ids becomes pointObjIds. The two JSONArrays are put in the map
        // directly.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", community_id);
        map.put("creatorId", creatorId);
        map.put("taskTypeId", task_type_id);
        map.put("xjPlanId", xj_plan_id);
        map.put("property", property);
        map.put("pointId", point_id);
        map.put("pointObjIds", point_obj_ids);
        map.put("remark", remark);
        map.put("images", images);
        map.put("equipId", equipId);
        map.put("equipName", equipName);
        map.put("source", source);

        HttpCenter.getInstance().post(request_query_submit_a_repor, map, xCallBack, DataInterface.request_query_submit_a_report_mark);
    }

    /**
     * 查询工作单ByDealState
     *
     * @param xCallBack
     * @param communityId
     * @param currentUserId
     * @param dealState
     * @param page
     * @param size
     * @param property
     * @param source
     * @param timeoutState
     * @param taskTypeId
     */
    public static void getEmployeeReportList(XCallBack xCallBack, String communityId, String currentUserId,
                                             String dealState, int page, int size, JSONArray property,
                                             JSONArray source, JSONArray timeoutState, JSONArray taskTypeId) {
        // Four filters are JSONArrays placed straight into the map. dealState is a String, and
        // paging uses page and size.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("currentUserId", currentUserId);
        map.put("dealState", dealState);
        map.put("page", page);
        map.put("size", size);
        map.put("property", property);
        source.length();

        map.put("source", source);
        map.put("timeoutState", timeoutState);
        map.put("taskTypeId", taskTypeId);

        HttpCenter.getInstance().post(request_query_inspection_report_accepted, map, xCallBack, DataInterface.request_query_inspection_report_accepted_mark);
    }

    /**
     * 工单处理
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     */
    public static void workSheetTreatment(XCallBack xCallBack, String taskId, String currentUserId) {
        // Marks a task as being handled by the current user. The reply is tagged with mark 0X3c.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("currentUserId", currentUserId);


        HttpCenter.getInstance().post(request_work_sheet_treatment, map, xCallBack, DataInterface.request_work_sheet_treatment_mark);
    }

    /**
     * 获取可派单人员的列表
     *
     * @param xCallBack
     * @param communityId
     * @param currentUserId
     * @param status
     * @param page
     * @param size
     */
    public static void getAllMastersList(XCallBack xCallBack, String communityId, String currentUserId,
                                         int status, int page, int size) {
        // status, page and size are ints. The rest are Strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("currentUserId", currentUserId);
        map.put("status", status);
        map.put("size", size);
        map.put("page", page);
        HttpCenter.getInstance().post(request_all_masters_list, map, xCallBack, DataInterface.request_all_masters_list_mark);
    }

    /**
     * 工单完成提交
     *
     * @param xCallBack
     * @param id
     * @param task_type_id
     * @param point_id
     * @param pointObjIds
     * @param complete
     * @param remark
     * @param images
     */
    public static void workListCompleteSubmit(XCallBack xCallBack, String id, String task_type_id, String point_id,
                                              JSONArray pointObjIds, String complete, String remark, JSONArray images,
                                              JSONArray consumeMaterials, Integer integralConfigId,
                                              JSONArray masterIntegral, String secondTypeId,
                                              String equipId,String equipName,Integer feeNeedAudit,String materialDetail) {
        // Integer and String arguments may be null. HashMap stores null values, so the keys are
        // still present and what the server receives depends on HttpCenter. Arrays are put in as
        // JSONArray objects.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("taskTypeId", task_type_id);
        map.put("pointId", point_id);
        map.put("pointObjIds", pointObjIds);
        map.put("complete", complete);
        map.put("remark", remark);
        map.put("images", images);
        map.put("consumeMaterials", consumeMaterials);
        map.put("integralConfigId", integralConfigId);
        map.put("masterIntegral", masterIntegral);
        map.put("secondTypeId", secondTypeId);
        map.put("equipId", equipId);
        map.put("equipName", equipName);
        // materialDetail and feeNeedAudit are added last. Their order does not matter because the
        // container is a HashMap.
        map.put("materialDetail",materialDetail);
        map.put("feeNeedAudit",feeNeedAudit);

        HttpCenter.getInstance().post(request_work_list_complete_submit, map, xCallBack, DataInterface.request_work_list_complete_submit_mark);
    }

    /**
     * 工单回退
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     * @param fallbackReason
     * @param htImages
     */
    public static void backSpaceWorkList(XCallBack xCallBack, String taskId, String currentUserId, String fallbackReason,
                                         JSONArray htImages) {
        // The fallback reason and its images array are sent with the task and user ids.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("currentUserId", currentUserId);
        map.put("fallbackReason", fallbackReason);
        map.put("htImages", htImages);

        HttpCenter.getInstance().post(request_return_work_list, map, xCallBack, DataInterface.request_return_work_list_mark);
    }

    /**
     * 工单关闭
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     */
    public static void closeWorkList(XCallBack xCallBack, String taskId, String currentUserId) {
        // Closes a task with only taskId and currentUserId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("currentUserId", currentUserId);

        HttpCenter.getInstance().post(request_work_list_shut_down, map, xCallBack, DataInterface.request_work_list_shut_down_mark);
    }

    /**
     * 订单转派
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     * @param masterId
     * @param turnTypeId
     * @param turnReason
     */
    public static void workListTransfer(XCallBack xCallBack, String taskId, String currentUserId, String masterId,
                                        String turnTypeId, String turnReason) {
        // The target master, transfer type and reason are all Strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("currentUserId", currentUserId);
        map.put("masterId", masterId);
        map.put("turnTypeId", turnTypeId);
        map.put("turnReason", turnReason);

        HttpCenter.getInstance().post(request_work_list_transfer, map, xCallBack, DataInterface.request_work_list_transfer_mark);
    }


    /**
     * 订单催单
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     */
    public static void reminderOfWorkOrders(XCallBack xCallBack, String taskId, String currentUserId) {
        // Sends the urge request with the same two ids as the close call.
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", currentUserId);
        map.put("taskId", taskId);

        HttpCenter.getInstance().post(request_reminder_of_work_orders, map, xCallBack, DataInterface.request_reminder_of_work_orders_mark);
    }

    /**
     * 催单关闭
     *
     * @param xCallBack
     * @param communityId
     * @param currentUserId
     * @param taskId
     */
    public static void remindingCloseTheWorkList(XCallBack xCallBack, String communityId, String currentUserId, String taskId) {
        // Adds communityId to the usual task and user pair.
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", currentUserId);
        map.put("communityId", communityId);
        map.put("taskId", taskId);


        HttpCenter.getInstance().post(request_reminding_close_the_work_list, map, xCallBack, DataInterface.request_reminding_close_the_work_list_mark);
    }

    /**
     * 查询提交人所在手机区域的仓库
     *
     * @param xCallBack
     * @param userCode
     * @param commName
     */
    public static void getMaterialWarehouseList(XCallBack xCallBack, String userCode, String commName) {
        // Warehouses are looked up by user code and community name, not by id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("commName", commName);

        HttpCenter.getInstance().post(request_get_material_warehouse_list, map, xCallBack, DataInterface.request_get_material_warehouse_list_mark);
    }

    /**
     * 仓库获取物品
     *
     * @param xCallBack
     * @param wareHouseId
     */
    public static void getWarehouseList(XCallBack xCallBack, String wareHouseId) {
        // The key is wareHouseId, with a capital H, matching the argument name.
        HashMap<String, Object> map = new HashMap<>();
        map.put("wareHouseId", wareHouseId);


        HttpCenter.getInstance().post(request_get_material_warehouse_material_list, map, xCallBack, DataInterface.request_get_material_warehouse_material_list_mark);
    }

    /**
     * 查询耗材记录
     *
     * @param xCallBack
     * @param masterId
     * @param page
     */
    public static void getMaterialConsumptionRecord(XCallBack xCallBack, String masterId, int page) {
        // The page size is fixed at 10, and masterId is a String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("page", page);
        map.put("size", 10);


        HttpCenter.getInstance().post(request_get_material_consumption_record_history, map, xCallBack, DataInterface.request_get_material_consumption_record_mark);
    }


    /**
     * 获取版本号
     *
     * @param xCallBack
     */
    public static void toUpdateVesion(XCallBack xCallBack) {
        // No parameters. getNoJsonParams fetches the static JSON file from the download host.
        HashMap<String, Object> map = new HashMap<>();
        HttpCenter.getInstance().getNoJsonParams(request_get_update_version, map, xCallBack, DataInterface.request_get_update_version_mark);
    }

    /**
     * 紧急故障订单
     *
     * @param xCallBack
     * @param masterId
     * @param communityId
     * @param property
     * @param page
     * @param size
     */
    public static void getOwnerJJOrderList(XCallBack xCallBack, String masterId, String communityId,
                                           int property, int page, int size) {
        // property, page and size are ints. masterId and communityId are Strings.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("communityId", communityId);
        map.put("property", property);
        map.put("page", page);
        map.put("size", size);


        HttpCenter.getInstance().post(request_get_owner_jj_order_list, map, xCallBack, DataInterface.request_request_get_owner_jj_order_list_mark);
    }

    /**
     * 业主抢单
     *
     * @param xCallBack
     * @param masterId
     * @param repairId
     */
    public static void ownerOrderMasterWorkerGrabSheet(XCallBack xCallBack, String masterId, String repairId) {
        // Same masterId and repairId keys as grabOrder, but to the orderRepair path. Both ids are
        // Strings here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("repairId", repairId);


        HttpCenter.getInstance().post(request_get_owner_order_master_worker_grab_sheet, map, xCallBack, DataInterface.request_get_owner_order_master_worker_grab_sheet_mark);
    }

    /**
     * 获取详情列表信息
     *
     * @param xCallBack
     * @param repairId
     */
    public static void ownerOrderDetailsList(XCallBack xCallBack, String repairId) {
        // The detail is keyed by repairId as a String. The reply is tagged with mark 0X4a.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairId", repairId);


        HttpCenter.getInstance().post(request_get_owner_order_details_list, map, xCallBack, DataInterface.request_get_owner_order_details_mark);
    }

    /**
     * 我的报修单查询
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     * @param dealState
     * @param page
     * @param size
     */
    public static void ownerMyOrderList(XCallBack xCallBack, String communityId, String masterId,
                                        String dealState, int page, int size) {
        // Posts to the same /task/queryForTask path as getMyOrder, but with masterId and dealState
        // keys and mark 0X4b.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("dealState", dealState);
        map.put("page", page);
        map.put("size", size);

        HttpCenter.getInstance().post(request_get_owner_my_order_list, map, xCallBack, DataInterface.request_get_owner_my_order_mark);

    }


    /**
     * 开始处理工单
     *
     * @param xCallBack
     * @param masterId
     * @param repairId
     */
    public static void startDealWithOrder(XCallBack xCallBack, String visitedCode, String masterId, String repairId) {
        // Sends visitedCode with the ids. startDealComplaintOrder reaches the same path without
        // it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("visitedCode", visitedCode);
        map.put("masterId", masterId);
        map.put("repairId", repairId);


        HttpCenter.getInstance().post(request_start_deal_with_order_list, map, xCallBack, DataInterface.request_start_deal_with_order_mark);
    }

    /**
     * 获取二级分类
     *
     * @param xCallBack
     * @param tasktypeId
     */
    public static void getNewspagerReportTypeTwoList(XCallBack xCallBack, String tasktypeId) {
        // The key tasktypeId is spelled with a lowercase t in "type", unlike taskTypeId elsewhere.
        HashMap<String, Object> map = new HashMap<>();
        map.put("tasktypeId", tasktypeId);


        HttpCenter.getInstance().post(request_getnewspager_report_type_two_list, map, xCallBack, DataInterface.request_getnewspager_report_type_two_mark);
    }

    /**
     * 提交完成的订单
     *
     * @param xCallBack
     * @param repaidId
     * @param task_type_id
     * @param complete_state
     * @param remark
     * @param images
     */
    public static void ownerOrderCommit(XCallBack xCallBack, String repaidId, String task_type_id, String secondTypeId,
                                        String complete_state, String remark, JSONArray images,
                                        int warranty, int charge, String fee,
                                        JSONArray consumeMaterials,
                                        JSONArray masterIntegral, String integralConfigId, String equipId, String equipName,
                                        Integer feeNeedAudit, String materialDetail) {
        // The argument repaidId is sent under the key repairId. The int warranty and charge fields
        // sit beside the String fee, and the arrays go in as JSONArray objects.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairId", repaidId);
        map.put("taskTypeId", task_type_id);
        map.put("secondTypeId", secondTypeId);
        map.put("completeState", complete_state);
        map.put("remark", remark);
        map.put("images", images);
        map.put("warranty", warranty);
        map.put("charge", charge);
        map.put("fee", fee);
        map.put("consumeMaterials", consumeMaterials);
        map.put("integralConfigId", integralConfigId);
        map.put("masterIntegral", masterIntegral);
        map.put("equipId", equipId);
        map.put("equipName", equipName);
        map.put("feeNeedAudit", feeNeedAudit);
        map.put("materialDetail", materialDetail);


        HttpCenter.getInstance().post(request_owner_report_order_commit, map, xCallBack, DataInterface.request_owner_report_order_commit_mark);
    }


    /**
     * 查看所有可操作的小工
     *
     * @param xCallBack
     * @param type
     * @param commusityId
     * @param page
     */
    public static void getAllWorkerMaster(XCallBack xCallBack, int type, int commusityId, int page) {
        // Same URL and mark as getAllWorker, with size fixed at 10 and a page added, so both
        // replies reach the callback as mark 2.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("communityId", commusityId);
        map.put("size", 10);
        map.put("page", page);


        HttpCenter.getInstance().post(request_all_worker, map, xCallBack, DataInterface.request_all_worker_mark);
    }

    /**
     * 查询当前转派的工单
     *
     * @param xCallBack
     * @param masterId
     * @param communityId
     * @param page
     */
    public static void getAllTransferOrderList(XCallBack xCallBack, String masterId, String communityId, int page) {
        // Pages the transferred orders ten at a time.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("communityId", communityId);
        map.put("page", page);
        map.put("size", 10);

        HttpCenter.getInstance().post(request_get_all_transfer_order_list, map, xCallBack, DataInterface.request_get_all_transfer_order_mark);
    }

    /**
     * 查询能转的人
     *
     * @param xCallBack
     * @param communityId
     * @param taskTypeId
     * @param page
     */
    public static void getAllTransferMasterList(XCallBack xCallBack, String communityId, String taskTypeId, int page) {
        // Looks up who can take a transfer, by community and task type, ten per page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("taskTypeId", taskTypeId);
        map.put("page", page);
        map.put("size", 10);


        HttpCenter.getInstance().post(request_get_all_transfer_master_list, map, xCallBack, DataInterface.request_get_all_transfer_master_mark);
    }

    /**
     * 转款工单
     *
     * @param xCallBack
     * @param masterId
     * @param repairId
     * @param turnMasterId
     */
    public static void transferWorkOrder(XCallBack xCallBack, String masterId, String repairId, String turnMasterId) {
        // Sends masterId, repairId and turnMasterId to /task/turnRepair. The reply is tagged with
        // mark 0X51.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("repairId", repairId);
        map.put("turnMasterId", turnMasterId);

        HttpCenter.getInstance().post(request_transfer_work_order_list, map, xCallBack, DataInterface.request_transfer_work_order_mark);
    }

    /**
     * 生活管家推荐列表
     *
     * @param xCallBack
     */
    public static void getLifePlannerRecommandList(XCallBack xCallBack, int communityId) {
        // communityId is an int here, posted to the group-purchase path on the api-temp host.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        HttpCenter.getInstance().post(request_life_planner_recommand_list, map, xCallBack, DataInterface.request_life_planner_recommand_mark);
    }

    /**
     * 诉求单列表
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     * @param dealState
     * @param typeTag
     * @param page
     */
    public static void getComplaintOrderList(XCallBack xCallBack, String communityId, String masterId,
                                             int dealState, int typeTag, int page) {
        // Posts to the same /task/queryForTask path as the order lists. typeTag is added, size is
        // the string "10", and the reply is tagged with mark 0X53.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("dealState", dealState);
        map.put("typeTag", typeTag);
        map.put("page", page);
        map.put("size", "10");

        HttpCenter.getInstance().post(request_get_complaint_order_list, map, xCallBack, DataInterface.request_get_complaint_order_mark);
    }

    /**
     * 开始处理诉求工单
     *
     * @param xCallBack
     * @param masterId
     * @param repairId
     */
    public static void startDealComplaintOrder(XCallBack xCallBack, String masterId, String repairId) {
        // Starts handling a complaint by sending masterId and repairId, with no visit code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("repairId", repairId);

        HttpCenter.getInstance().post(request_complaint_order_start_deal, map, xCallBack, DataInterface.request_complaint_order_start_deal_mark);
    }

    /**
     * 诉求单依据回复
     *
     * @param xCallBack
     * @param repairId
     * @param remark
     */
    public static void complaintOrderReply(XCallBack xCallBack, String repairId, String remark) {
        // The reply text goes under remark with the repairId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairId", repairId);
        map.put("remark", remark);

        HttpCenter.getInstance().post(request_complaint_order_reply, map, xCallBack, DataInterface.request_complaint_order_reply_mark);
    }

    /**
     * 诉求单完成提交
     *
     * @param xCallBack
     * @param repairId
     * @param secondTypeId
     * @param remark
     * @param images
     */
    public static void complaintOrderCompleteSubmitTo(XCallBack xCallBack, String repairId, String secondTypeId,
                                                      String remark, JSONArray images) {
        // Completion sends the second type id, the remark and an images array.
        HashMap<String, Object> map = new HashMap<>();
        map.put("repairId", repairId);
        map.put("secondTypeId", secondTypeId);
        map.put("remark", remark);
        map.put("images", images);

        HttpCenter.getInstance().post(request_complaint_order_complete_submit_to, map, xCallBack, DataInterface.request_complaint_order_complete_submit_to_mark);
    }

    /**
     * 诉求单跟进
     *
     * @param xCallBack
     * @param repairId
     * @param secondTypeId
     * @param remark
     * @param images
     */
    public static void complaintOrderFollowUp(XCallBack xCallBack, String repairId, String secondTypeId, String remark, JSONArray images) {
        // Same four keys as the completion call but to the progress path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("remark", remark);
        map.put("repairId", repairId);
        map.put("secondTypeId", secondTypeId);
        map.put("images", images);

        HttpCenter.getInstance().post(request_complaint_order_follow_up, map, xCallBack, DataInterface.request_complaint_order_follow_up_mark);
    }

    /**
     * 根据业务类型获取工单类型
     *
     * @param xCallBack
     * @param buss_type
     */
    public static void queryWorkTaskTypeByBusiness(XCallBack xCallBack, String buss_type) {
        // A raw HashMap. bussType is both stored in the map and appended to the URL by hand, so
        // buss_type "2" gives .../queryWorktaskTypeByBusiness?bussType=2 before getMethGet is
        // called.
        HashMap map = new HashMap<>();
        map.put("bussType", buss_type);

        HttpCenter.getInstance().getMethGet(request_query_worktask_type_by_business + "?bussType=" + buss_type, map, xCallBack, DataInterface.request_query_worktask_type_by_business_mark);
    }

    /**
     * 根据房产ID查询业主信息
     *
     * @param xCallBack
     * @param houseId
     * @param ownerId
     */
    public static void queryMobileAndOwnerName(XCallBack xCallBack, String houseId, String ownerId) {
        // Both ids are appended to the URL as a query string and also kept in the map. For
        // example, houseId 5 and ownerId 9 give .../getPayerInfo?houseId=5&ownerId=9.
        HashMap map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("ownerId", ownerId);


        HttpCenter.getInstance().getMethGet(request_query_mobile_and_ownername_url + "?houseId=" + houseId + "&ownerId=" + ownerId, map, xCallBack, DataInterface.request_query_mobile_and_ownername_mark);
    }

    /**
     * 获取我的考核积分
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getMyAchievement(XCallBack xCallBack, String communityId, String masterId) {
        // Both ids are Strings, sent under their own names.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("communityId", communityId);

        HttpCenter.getInstance().post(request_get_user_achievement_url, map, xCallBack, DataInterface.request_get_user_achievement_mark);
    }

    /**
     * 我的历史营业详情
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getMyHistoryIntegral(XCallBack xCallBack, String communityId, String masterId) {
        // Same two keys as getMyAchievement, sent to the month-integral path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_my_history_integral_url, map, xCallBack, DataInterface.request_get_my_history_integral_mark);
    }

    /**
     * 获取小工本月满意度
     *
     * @param xCallBack
     * @param checkMonth
     * @param communityId
     * @param masterId
     */
    public static void getMyMonthSatisfactionDegreeRanking(XCallBack xCallBack, String checkMonth, String communityId, String masterId) {
        // Adds checkMonth, as passed in, to the community and master ids.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("checkMonth", checkMonth);

        HttpCenter.getInstance().post(request_get_my_satisfaction_detail_url, map, xCallBack, DataInterface.request_get_my_satisfaction_deatail_mark);
    }

    /**
     * 我的历史满意度
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getSatisfactionDegreeHistory(XCallBack xCallBack, String communityId, String masterId) {
        // The history of monthly satisfaction, keyed by community and master.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_satisfaction_degree_url, map, xCallBack, DataInterface.request_get_satisfaction_degree_mark);
    }

    /**
     * 跟讲诉求历史
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getComplaintHistoryList(XCallBack xCallBack, String communityId, String masterId) {
        // Same two-key body, sent to the complaint-history path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_complaint_history_url, map, xCallBack, DataInterface.request_get_complaint_history_mark);
    }

    /**
     * 投诉建议历史
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getAdvicePraiseHistoryList(XCallBack xCallBack, String communityId, String masterId) {
        // Same two-key body, sent to the advice and praise history path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_advice_praise_history_url, map, xCallBack, DataInterface.request_get_advice_praise_history_mark);
    }

    /**
     * 今日积分明细
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getTodayIntegralDetail(XCallBack xCallBack, String communityId, String masterId) {
        // Today's detail needs no date argument. Only the community and master ids are sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_today_integral_detail_url, map, xCallBack, DataInterface.request_get_today_integral_detail_mark);
    }


    /**
     * 历史月每日收益
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getMonthIntegralDetail(XCallBack xCallBack, String communityId, String masterId, String checkMonth) {
        // Adds checkMonth to pick the month whose daily values are returned.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);
        map.put("checkMonth", checkMonth);

        HttpCenter.getInstance().post(request_get_month_integral_detail_url, map, xCallBack, DataInterface.request_get_month_integral_detail_mark);
    }

    /**
     * 采点专员二维码内容
     *
     * @param xCallBack
     * @param masterPhone
     */
    public static void getMasterQRCodeContent(XCallBack xCallBack, String masterPhone) {
        // The QR content is keyed by the master's phone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterPhone", masterPhone);

        HttpCenter.getInstance().post(request_get_master_qr_code_content_url, map, xCallBack, DataInterface.request_get_master_qr_code_content_mark);
    }

    /**
     * 获取采点专员的今月采的多少分
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getMasterMonthIntegral(XCallBack xCallBack, String communityId, String masterId) {
        // Same two-key body, sent to the master month-integral path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_master_month_integral_url, map, xCallBack, DataInterface.request_get_master_month_integral_mark);
    }

    /**
     * 获取每个类型专属的采点明细
     *
     * @param xCallBack
     * @param level
     * @param code
     */
    public static void choiceRepairContent(XCallBack xCallBack, int level, String code) {
        // level is an int and code a String, both sent to the queryByCode path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        map.put("code", code);

        HttpCenter.getInstance().post(request_choice_repair_content_url, map, xCallBack, DataInterface.request_choice_repair_content_mark);
    }


    /**
     * 获取都有哪些采点专员开通了采点器
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getCommunityMasterList(XCallBack xCallBack, String communityId, String masterId) {
        // Lists the masters of a community. masterId is also sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        map.put("masterId", masterId);


        HttpCenter.getInstance().post(request_get_integral_distribution_url, map, xCallBack, DataInterface.request_get_integral_distribution_mark);
    }

    /**
     * 判断失效
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     */
    public static void invalidJudgementOrder(XCallBack xCallBack, String taskId, String currentUserId) {
        // Sends the task and user ids to the decideInvalid path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("currentUserId", currentUserId);

        HttpCenter.getInstance().post(request_invalid_judgement_url, map, xCallBack, DataInterface.request_invalid_judgement_mark);
    }

    /**
     * 提交验收评价
     *
     * @param xCallBack
     * @param taskId
     * @param currentUserId
     * @param score
     * @param evaluationContent
     */
    public static void submitToAcceptanceEvaluation(XCallBack xCallBack, String taskId, String currentUserId,
                                                    int score, String evaluationContent) {
        // The score is an int, sent with the free-text evaluation.
        HashMap<String, Object> map = new HashMap<>();
        map.put("evaluationContent", evaluationContent);
        map.put("taskId", taskId);
        map.put("currentUserId", currentUserId);
        map.put("score", score);

        HttpCenter.getInstance().post(request_submit_acceptance_evaluation_url, map, xCallBack, DataInterface.request_submit_acceptance_evaluation_mark);
    }

    /**
     * 获取常用的报事
     *
     * @param xCallBack
     * @param masterId
     */
    public static void getMostUsedContent(XCallBack xCallBack, String masterId) {
        // Recent functions are keyed by masterId alone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);

        HttpCenter.getInstance().post(request_get_most_used_content_url, map, xCallBack, DataInterface.request_get_most_used_content_mark);
    }

    /**
     * 记录点击的主功能
     *
     * @param xCallBack
     * @param functionId
     * @param masterId
     */
    public static void getMainClickFunction(XCallBack xCallBack, String functionId, String masterId) {
        // Records a function click by sending the function id and master id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("masterId", masterId);
        map.put("functionId", functionId);

        HttpCenter.getInstance().post(request_get_select_click_function_url, map, xCallBack, DataInterface.request_get_select_click_function_mark);
    }

    /**
     * 获取设备详情
     *
     * @param xCallBack
     * @param equipId
     */
    public static void getEquipDetail(XCallBack xCallBack, String equipId) {
        // Equipment detail is keyed by equipId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("equipId", equipId);

        HttpCenter.getInstance().post(request_get_equip_details_url, map, xCallBack, DataInterface.request_get_equip_details_mark);
    }

    /**
     * 获取分类
     *
     * @param xCallBack
     * @param content
     */
    public static void getIntegralConfigQueryByParam(XCallBack xCallBack, String content) {
        // A single content string is sent to the queryByParam path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);

        HttpCenter.getInstance().post(request_integral_config_query_by_param_url, map, xCallBack, DataInterface.request_integral_config_query_by_param_mark);
    }

    /**
     * 公共区域巡检报事的子分类
     *
     * @param xCallBack
     * @param tag
     */
    public static void getPublicAreaNewspaperReport(XCallBack xCallBack, String tag) {
        // Only tag is sent to the repair work-task type path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("tag", tag);

        HttpCenter.getInstance().post(request_public_area_work_order_class_url, map, xCallBack, DataInterface.request_public_area_work_order_class_mark);
    }

    /**
     * 查询所有人
     *
     * @param xCallBack
     * @param type
     * @param communityId
     * @param taskTypeId
     * @param page
     */
    public static void getTransferAllMaster(XCallBack xCallBack, int type, String communityId, String taskTypeId, int page) {
        // The page size is fixed at 10. The reply is tagged with the mark without suffix,
        // request_get_transfer_all_master.
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("communityId", communityId);
        map.put("taskTypeId", taskTypeId);
        map.put("page", page);
        map.put("size", 10);

        HttpCenter.getInstance().post(request_get_transfer_all_master_url, map, xCallBack, DataInterface.request_get_transfer_all_master);
    }

    /**
     * 转派工单
     *
     * @param xCallBack
     * @param turnMasterId
     * @param repairId
     * @param worktaskTypeId
     * @param turnDetail
     * @param masterId
     */
    public static void transferOrder(XCallBack xCallBack, Integer turnMasterId, String repairId,
                                     String worktaskTypeId, String turnDetail, String masterId) {
        // Posts to the same URL with the same mark as turnHandlerOrder, but with worktaskTypeId,
        // turnDetail, masterId, repairId and a boxed turnMasterId. The callback cannot tell these
        // replies from turnHandlerOrder replies by mark.
        HashMap<String, Object> map = new HashMap<>();
        map.put("worktaskTypeId", worktaskTypeId);
        map.put("turnDetail", turnDetail);
        map.put("masterId", masterId);
        map.put("repairId", repairId);
        map.put("turnMasterId", turnMasterId);

        HttpCenter.getInstance().post(request_turn_handle_order, map, xCallBack, DataInterface.request_turn_handle_order_mark);
    }

    /**
     * 获取到生活管家的社区拼团
     *
     * @param xCallBack
     * @param communityId
     */
    public static void getCommunityGroupProduct(XCallBack xCallBack, String communityId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);

        // Group-purchase activity is read from the mall host through getNoJsonParams.
        HttpCenter.getInstance().getNoJsonParams(request_get_community_group_product_url, map, xCallBack, DataInterface.request_get_community_group_product_mark);
    }

    /**
     * 获取工单类型
     *
     * @param xCallBack
     */
    public static void getWorktaskTypeBySource(XCallBack xCallBack) {
        HashMap<String, Object> map = new HashMap<>();

        // An empty map, with the mark constant that has no _mark suffix.
        HttpCenter.getInstance().post(request_get_worktask_type_bysource_url, map, xCallBack, DataInterface.request_get_worktask_type_bysource);
    }

    /**
     * 获取租售的token
     *
     * @param xCallBack
     * @param sso_user_name
     * @param type
     */
    public static void getLeaseSaleToken(XCallBack xCallBack, String sso_user_name, String type) {
        // sso_user_name is sent under the camelCase key ssoUserName, next to type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ssoUserName", sso_user_name);
        map.put("type", type);

        HttpCenter.getInstance().post(request_get_lease_sale_url, map, xCallBack, DataInterface.request_get_lease_sale_mark);
    }

    /**
     * 物业服务事务转派
     *
     * @param xCallBack
     * @param repairId
     * @param secondTypeId
     * @param complete_state
     * @param remark
     * @param images
     */
    public static void realEstateServicesTransfer(XCallBack xCallBack, String repairId, String secondTypeId,
                                                  String complete_state, String remark, JSONArray images,
                                                  String operateMasterName, String operateMasterPhone) {
        // The operating master's name and phone are sent together with the completion fields.
        HashMap<String, Object> map = new HashMap<>();

        map.put("repairId", repairId);
        map.put("secondTypeId", secondTypeId);
        map.put("completeState", complete_state);
        map.put("remark", remark);
        map.put("images", images);
        map.put("operateMasterName", operateMasterName);
        map.put("operateMasterPhone", operateMasterPhone);

        HttpCenter.getInstance().post(request_real_estats_services_transfer_url, map, xCallBack, DataInterface.request_real_estats_services_transfer_mark);
    }

    /**
     * 发短信获取验证码（忘记密码）
     *
     * @param xCallBack
     * @param phone
     */
    public static void forgetSendCode(XCallBack xCallBack, String phone) {
        // templateId is fixed at 2 for the forgot-password code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("templateId", 2);

        HttpCenter.getInstance().post(request_forget_password_send_code_url, map, xCallBack, DataInterface.request_forget_password_send_code_mark);
    }

    /**
     * 修改注册密码
     *
     * @param xCallBack
     * @param phone
     * @param code
     * @param newLoginPw
     */
    public static void masterLoginUpdatePassword(XCallBack xCallBack, String phone, String code, String newLoginPw) {
        // Sends the new password with the phone and the code from forgetSendCode.
        HashMap<String, Object> map = new HashMap<>();
        map.put("newLoginPw", newLoginPw);
        map.put("phone", phone);
        map.put("code", code);

        HttpCenter.getInstance().post(request_master_login_update_password_url, map, xCallBack, DataInterface.request_master_login_update_password_mark);
    }

    /**
     * 获取二级分类根據类型
     *
     * @param xCallBack
     * @param taskTypeId
     * @param category
     */
    public static void getSecondTaskTypeByCategory(XCallBack xCallBack, String taskTypeId, int category) {
        // category is an int sent with the taskTypeId String.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskTypeId", taskTypeId);
        map.put("category", category);

        HttpCenter.getInstance().post(request_get_second_task_type_bycategory_url, map, xCallBack, DataInterface.request_get_second_task_type_bycategory_mark);
    }

    /**
     * 物业服务事务转派(现场巡检的)
     *
     * @param xCallBack
     * @param taskId
     * @param operateMasterPhone
     */
    public static void onSiteInspectionrealEstateServicesTransfer(XCallBack xCallBack, String taskId,
                                                                  String secondTypeId, String remark, JSONArray images,
                                                                  String operateMasterName, String operateMasterPhone) {
        // Like realEstateServicesTransfer, but keyed by taskId and without completeState.
        HashMap<String, Object> map = new HashMap<>();

        map.put("taskId", taskId);
        map.put("secondTypeId", secondTypeId);
        map.put("remark", remark);
        map.put("images", images);
        map.put("operateMasterName", operateMasterName);
        map.put("operateMasterPhone", operateMasterPhone);

        HttpCenter.getInstance().post(request_onsite_inspection_real_estate_services_transfer_url, map, xCallBack, DataInterface.request_onsite_inspection_real_estate_services_transfer_mark);
    }


    /**
     * 开通米粒客
     *
     * @param xCallBack
     */
    public static void miLiKeOpening(XCallBack xCallBack, String relId, String phone, String name) {
        // The body matches comfirmButton except that relId is a String and propertyCompanyId and
        // code are left out. type is fixed to 1.
        HashMap<String, Object> map = new HashMap<>();

        map.put("relId", relId);
        map.put("phone", phone);
        map.put("name", name);
        map.put("type", 1);

        HttpCenter.getInstance().post(request_milike_open_url, map, xCallBack, DataInterface.request_milike_open_mark);
    }

    /**
     * 农商城首页
     *
     * @param xCallBack
     */
    public static void miLiKeGetPageHome(XCallBack xCallBack, int communityId) {
        // The mall home page is requested by the int community id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);

        HttpCenter.getInstance().post(request_milike_get_page_home_onelevel_url, map, xCallBack, DataInterface.request_milike_get_page_home_onelevel_mark);
    }

    /**
     * 精品好货
     *
     * @param xCallBack
     */
    public static void miLiKeRecommendProduct(XCallBack xCallBack, int limit, int page_number, String category_id) {
        // page_number is sent as pageNumber and category_id as categoryId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("pageNumber", page_number);
        map.put("categoryId", category_id);

        HttpCenter.getInstance().post(request_milike_recommand_product_url, map, xCallBack, DataInterface.request_milike_recommand_product_mark);
    }

    /**
     * 搜索接口
     *
     * @param xCallBack
     */
    public static void miLiKeQueryByProductName(XCallBack xCallBack, int page, int limit, String type,
                                                String product_name, String product_or_bulk_community_id) {
        // type goes under mdjSearchType and product_name under searchName. The community id
        // argument is sent as communityId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        map.put("mdjSearchType", type);
        map.put("searchName", product_name);
        map.put("communityId", product_or_bulk_community_id);

        HttpCenter.getInstance().post(request_milike_search_product_url, map, xCallBack, DataInterface.request_milike_search_product_mark);
    }

    /**
     * 分享订单接口
     *
     * @param xCallBack
     */
    public static void milikeShareOrder(XCallBack xCallBack, int pageNum, int size, int queryType,
                                        int communityId, String clerkId) {
        // All four numbers are ints. pageNum is used here instead of page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("size", size);
        map.put("queryType", queryType);
        map.put("communityId", communityId);
        map.put("clerkId", clerkId);

        HttpCenter.getInstance().post(request_milike_share_record_url, map, xCallBack, DataInterface.request_milike_share_record_mark);
    }

    /**
     * 所有订单列表接口
     *
     * @param xCallBack
     */
    public static void milikeOrderList(XCallBack xCallBack, String clerkId, int orderType,
                                       int pageNum, int size, int orderStatus) {
        // orderStatus is included on every call. milikeBulkOrderList drops it when the value is
        // -1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("orderType", orderType);
        map.put("pageNum", pageNum);
        map.put("size", size);
        map.put("orderStatus", orderStatus);

        HttpCenter.getInstance().post(request_milike_order_url, map, xCallBack, DataInterface.request_milike_order_mark);
    }


    /**
     * 团购订单列表接口
     *
     * @param xCallBack
     */
    public static void milikeBulkOrderList(XCallBack xCallBack, String clerkId, int orderType,
                                           int pageNum, int size, int orderStatus) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("orderType", orderType);
        map.put("pageNum", pageNum);
        map.put("size", size);
        // -1 means "no status filter". With orderStatus -1 the map holds four keys, and with 3 it
        // holds five, including orderStatus 3.
        if (orderStatus != -1) {
            map.put("orderStatus", orderStatus);
        }


        // Same URL as milikeOrderList. Only mark 0Xc8 marks this reply as the bulk order list.
        HttpCenter.getInstance().post(request_milike_order_url, map, xCallBack, DataInterface.request_milike_bulk_order_mark);
    }


    /**
     * 历史公积金接口
     *
     * @param xCallBack
     */
    public static void milikeQueryClerkBonus(XCallBack xCallBack, String year, String month, String clerkId, int pageNum, int size) {
        // year and month are Strings, and paging uses pageNum and size.
        HashMap<String, Object> map = new HashMap<>();
        map.put("year", year);
        map.put("month", month);
        map.put("clerkId", clerkId);
        map.put("pageNum", pageNum);
        map.put("size", size);

        HttpCenter.getInstance().post(request_milike_query_clerk_bonus_url, map, xCallBack, DataInterface.request_milike_query_clerk_bonus_mark);
    }

    /**
     * 获取分享的使用的参数（UDESK)
     *
     * @param xCallBack
     */
    public static void getUdeskParameter(XCallBack xCallBack) {
        // No parameters. This is the only helper that calls HttpCenter.get.
        HashMap<String, Object> map = new HashMap<>();

        HttpCenter.getInstance().get(request_get_udesk_parameter, map, xCallBack, DataInterface.request_get_udesk_parameter_mark);
    }

    /**
     * 专题分享统计
     *
     * @param xCallBack
     */
    public static void getProductShareSpecialStatistics(XCallBack xCallBack, String clerkId, String specialTopicInfoId) {
        // Sends the clerk and the topic id to the topic share-record path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("specialTopicInfoId", specialTopicInfoId);
        map.put("clerkId", clerkId);

        HttpCenter.getInstance().post(request_share_statistics_url, map, xCallBack, DataInterface.request_share_statistics_mark);
    }

    /**
     * 获取小区社区拼团和精品好货的分享信息
     *
     * @param xCallBack
     */
    public static void getCommuntiyGroupAndSelectProductShareStatistics(XCallBack xCallBack, String clerkId, String productId,
                                                                        int flag, String productName, String productCommunityId, int productType) {
        // flag and productType are ints. The mark constant is spelled
        // reuest_share_community_group_and_select_mark and must be referenced under that name.
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkId", clerkId);
        map.put("productId", productId);
        map.put("flag", flag);
        map.put("productName", productName);
        map.put("productCommunityId", productCommunityId);
        map.put("productType", productType);

        HttpCenter.getInstance().postNoParams(request_share_community_group_and_select_url, map, xCallBack, DataInterface.reuest_share_community_group_and_select_mark);
    }

    /**
     * 农商城商品
     *
     * @param xCallBack
     */
    public static void getMiLiKeClassificationList(XCallBack xCallBack, String productCategoryIdOrKeyWord, int sortType,
                                                   int page_numer, int limit, int mark, int isFurniture) {
        // productCategoryIdOrKeyWord always goes under productCategoryId, and the mark argument
        // goes under channelId. These are body fields, not the HttpCenter mark.
        HashMap<String, Object> map = new HashMap<>();
        map.put("isFurniture", isFurniture);
        map.put("pageNumber", page_numer);
        map.put("limit", limit);
        map.put("productCategoryId", productCategoryIdOrKeyWord);
        map.put("channelId", mark);
        map.put("sortType", sortType);

        HttpCenter.getInstance().getNoJsonParams(request_get_product_category_list_url, map, xCallBack, DataInterface.request_get_product_category_list_mark);
    }

    /**
     * 团购分类
     *
     * @param xCallBack
     */
    public static void getBulkClassification(XCallBack xCallBack) {
        // No parameters. The bulk categories are fetched through getNoJsonParams.
        HashMap<String, Object> map = new HashMap<>();

        HttpCenter.getInstance().getNoJsonParams(request_get_bulk_classification_list_url, map, xCallBack, DataInterface.request_get_bulk_classification_mark);
    }

    /**
     * 团购分类列表
     *
     * @param xCallBack
     */
    public static void getBulkClassificationList(XCallBack xCallBack, String category_id, int communityId, int sort,
                                                 int page_numer, int limit) {
        // page_numer is sent as page and limit as size. communityId and sortType are ints.
        HashMap<String, Object> map = new HashMap<>();
        map.put("productCategoryId", category_id);
        map.put("communityId", communityId);
        map.put("sortType", sort);
        map.put("page", page_numer);
        map.put("size", limit);

        HttpCenter.getInstance().post(request_get_bulk_product_list_url, map, xCallBack, DataInterface.request_get_bulk_product_list_mark);
    }

    /**
     * 取消团购订单
     *
     * @param xCallBack
     */
    public static void cancelBulkDeal(XCallBack xCallBack, String orderId) {
        // The order id is sent through getNoJsonParams, not a JSON post.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);

        HttpCenter.getInstance().getNoJsonParams(request_cancel_bulk_order_url, map, xCallBack, DataInterface.request_cancel_bulk_order_mark);
    }

    /**
     * 商品确认提货
     *
     * @param xCallBack
     * @param order_id
     * @param userId
     * @param flag
     */
    public static void goodsPickUp(XCallBack xCallBack, String order_id, String userId, String flag) {
        // The flag argument goes under typeApp.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", order_id);
        map.put("userId", userId);
        map.put("typeApp", flag);

        HttpCenter.getInstance().postNoParams(request_goods_pick_up_url, map, xCallBack, DataInterface.request_goods_pick_up_mark);
    }


    /**
     * 根据手机号查小区
     *
     * @param xCallBack
     */
    public static void getAllCity(XCallBack xCallBack, String phone, JSONArray communityList) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);

        // A null communityList leaves cityList out of the body entirely. A non-null array, even an
        // empty one, is sent.
        if (communityList != null) {
            map.put("cityList", communityList);
        }


        HttpCenter.getInstance().postNoParams(request_get_all_city_url, map, xCallBack, DataInterface.request_get_all_city_mark);
    }

    /**
     * 跟进诉求警告的数量
     *
     * @param xCallBack
     * @param communityId
     * @param masterId
     */
    public static void getAllComplaintWarningUnReadOrder(XCallBack xCallBack, JSONArray communityId, String phone, int masterId) {
        // The communityId argument is a JSONArray sent under the plural key communityIds.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityIds", communityId);
        map.put("phone", phone);
        map.put("masterId", masterId);

        HttpCenter.getInstance().postNoParams(request_get_complaint_warning_unread_order_url, map, xCallBack, DataInterface.request_get_complaint_warning_unread_order_mark);
    }

    /**
     * 超时警告的列表
     *
     * @param xCallBack
     * @param communityIds
     * @param status
     * @param page
     * @param size
     */
    public static void getOverTimeWarningList(XCallBack xCallBack, JSONArray communityIds, int status, int page,
                                              int size, String phone) {
        // The status argument is sent as overTime, with page, size and phone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("communityIds", communityIds);
        map.put("overTime", status);
        map.put("page", page);
        map.put("size", size);
        map.put("phone", phone);

        HttpCenter.getInstance().postNoParams(request_get_overtime_warning_list_url, map, xCallBack, DataInterface.request_get_overtime_warning_list_mark);
    }

    /**
     * 设置订单阅读状态为已读状态
     *
     * @param xCallBack
     * @param userCode
     * @param repairId
     */
    public static void setMarkRead(XCallBack xCallBack, String userCode, int repairId) {
        // Marks a repair read for a user code. The repair id is an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("repairId", repairId);

        HttpCenter.getInstance().postNoParams(request_set_mark_read_url, map, xCallBack, DataInterface.request_set_mark_read_mark);
    }

    /**
     * 获取京东的所有分类
     *
     * @param xCallBack
     */
    public static void getJDClassification(XCallBack xCallBack) {
        // No parameters. The JD category tree is read with getNoJsonParams.
        HashMap<String, Object> map = new HashMap<>();

        HttpCenter.getInstance().getNoJsonParams(request_jd_classification_list_url, map, xCallBack, DataInterface.request_jd_classification_list_mark);
    }

    /**
     * 京东分类的商品
     */
    public static void getJDClassificationProduct(XCallBack xCallBack, String catId, int sortType,
                                                  int pageNumber) {
        // Fixed values ride with the caller's three: limit 10, status 1 and spuGroup "0". So every
        // page holds at most ten items.
        HashMap<String, Object> map = new HashMap<>();
        map.put("catId", catId);
        map.put("sortType", sortType);
        map.put("pageNumber", pageNumber);
        map.put("limit", 10);
        map.put("status", 1);
        map.put("spuGroup", "0");

        HttpCenter.getInstance().getNoJsonParams(request_get_jd_product_list_url, map, xCallBack, DataInterface.request_get_jd_product_list_mark);
    }

    /**
     * 京东订单是否可以售后
     *
     * @param xCallBack
     */
    public static void getJDCanAfterSale(XCallBack xCallBack, String orderId) {
        // A single orderId is sent to the canAfterSale path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);

        HttpCenter.getInstance().postNoParams(request_get_jd_can_after_sale_mark_url, map, xCallBack, DataInterface.request_get_jd_can_after_sale_mark);
    }

    /**
     * 京东物流信息
     *
     * @param xCallBack
     */
    public static void getJdOrderTrack(XCallBack xCallBack, String orderId) {
        // The orderId argument is sent under the key id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderId);

        HttpCenter.getInstance().getNoJsonParams(request_get_jd_order_track_mark_url, map, xCallBack, DataInterface.request_get_jd_order_track_mark);
    }

    /**
     * 获取订单的核销的订单详情
     *
     * @param xCallBack
     * @param ut
     * @param verificationCode
     */
    public static void verificationOrderInfo(XCallBack xCallBack, String ut, String verificationCode) {
        // ut is passed through with the verification code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ut", ut);
        map.put("verificationCode", verificationCode);

        HttpCenter.getInstance().postNoParams(request_verfication_order_info_mark_url, map, xCallBack, DataInterface.request_verfication_order_info_mark);
    }

    /**
     * 获取订单的核销的订单
     *
     * @param xCallBack
     * @param ut
     * @param verificationCode
     * @param num
     */
    public static void verificationOrder(XCallBack xCallBack, String ut, String verificationCode, String num) {
        // num is sent under verifyNum.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ut", ut);
        map.put("verificationCode", verificationCode);
        map.put("verifyNum", num);

        HttpCenter.getInstance().postNoParams(request_verfication_order_mark_url, map, xCallBack, DataInterface.request_verfication_order_mark);
    }

    /**
     * 获取商城的历史记录
     *
     * @param xCallBack
     * @param count
     * @param historyType
     * @param ut
     * @param storeId
     * @param guid
     */
    public static void getODYSearchHistory(XCallBack xCallBack, Integer count, Integer historyType,
                                           String ut, String storeId, String guid) {
        // The boxed count and historyType may be null, and they are stored under their keys.
        HashMap<String, Object> map = new HashMap<>();

        map.put("count", count);
        map.put("historyType", historyType);
        map.put("ut", ut);
        map.put("storeId", storeId);
        map.put("guid", guid);


        HttpCenter.getInstance().postNoParams(request_ody_history_search_url, map, xCallBack, DataInterface.request_ody_history_search_mark);
    }

    /**
     * No parameters. The hot words are read through getNoJsonParams.
     */
    public static void getODYSearchHotWord(XCallBack xCallBack) {
        HashMap<String, Object> map = new HashMap<>();

        HttpCenter.getInstance().getNoJsonParams(request_ody_search_hotword_url, map, xCallBack, DataInterface.request_ody_search_hotword_mark);
    }

    /**
     * Sends pageNum and pageSize, sort, keyword, user and store identifiers, and activityPlatform
     * fixed at 1.
     */
    public static void getODYSearchResultList(XCallBack xCallBack, int pageNumber, int sortType, String keyWord,
                                              Integer historyType, String ut, String storeId, String guid,
                                              String category_id, int position, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("pageNum", pageNumber);
        map.put("pageSize", pageSize);
        map.put("sortType", sortType);
        map.put("historyType", historyType);
        map.put("ut", ut);
        map.put("storeId", storeId);
        map.put("keyword", keyWord);
        map.put("guid", guid);
        map.put("activityPlatform", 1);
        // position 1 sends category_id as mcategoryIds. Any other position, for example 0 or 2,
        // sends it as navCategoryIds, so exactly one of the two keys is present.
        if (position == 1) {
            map.put("mcategoryIds", category_id);
        } else {
            map.put("navCategoryIds", category_id);
        }

        HttpCenter.getInstance().postNoParams(request_ody_search_result_list_url, map, xCallBack, DataInterface.request_ody_search_result_list_mark);
    }

    /**
     * Same URL and mark as getODYSearchResultList, but without keyword, historyType or guid, and
     * always with navCategoryIds. The callback cannot tell the two apart by mark.
     */
    public static void getODYCommonRecommendList(XCallBack xCallBack, int pageNumber, int sortType,
                                                 String ut, String storeId, String navCategoryIds, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("pageNum", pageNumber);
        map.put("pageSize", pageSize);
        map.put("sortType", sortType);
        map.put("ut", ut);
        map.put("storeId", storeId);
        map.put("activityPlatform", 1);
        map.put("navCategoryIds", navCategoryIds);

        HttpCenter.getInstance().postNoParams(request_ody_search_result_list_url, map, xCallBack, DataInterface.request_ody_search_result_list_mark);
    }

    /**
     * 删除历史记录
     *
     * @param xCallBack
     * @param type      1 为历史记录
     * @param ut
     * @param storeId
     * @param guid
     */
    public static void deleteSearchHistory(XCallBack xCallBack, int type,
                                           String ut, String storeId, String guid) {
        // type is sent as historyType. The Javadoc notes that 1 means history.
        HashMap<String, Object> map = new HashMap<>();

        map.put("guid", guid);
        map.put("storeId", storeId);
        map.put("ut", ut);
        map.put("historyType", type);

        HttpCenter.getInstance().postNoParams(request_ody_delete_history_search_url, map, xCallBack, DataInterface.requst_ody_delete_history_search_mark);
    }

    /**
     * 获取商城的所有一级分类
     *
     * @param xCallBack
     * @param storeId
     * @param type
     */
    public static void getODYShoppingFirstClassCategory(XCallBack xCallBack, String storeId, int type) {
        // storeId and the int type are read with getNoJsonParams.
        HashMap<String, Object> map = new HashMap<>();

        map.put("storeId", storeId);
        map.put("type", type);

        HttpCenter.getInstance().getNoJsonParams(request_ody_first_class_category_url, map, xCallBack, DataInterface.request_ody_first_class_category_mark);
    }

    /**
     * 获取商城酒馆的信息
     *
     * @param xCallBack
     * @param pageNumber
     * @param sortType
     * @param storeID
     * @param types
     * @param pageSize
     * @param scriptNumber
     * @param category_id
     * @param ut
     */
    public static void getODYTavernList(XCallBack xCallBack, int pageNumber, int sortType, String storeID,
                                        JSONArray types, int pageSize, String scriptNumber, String category_id,
                                        String ut) {
        // category_id is always sent under mcategoryIds, and activityPlatform is fixed at 1.
        HashMap<String, Object> map = new HashMap<>();

        map.put("storeId", storeID);
        map.put("pageNum", pageNumber);
        map.put("pageSize", pageSize);
        map.put("sortType", sortType);
        map.put("mcategoryIds", category_id);
        map.put("types", types);
        map.put("activityPlatform", 1);
        // scriptNumber.equals is called directly, so a null scriptNumber throws. Only the value
        // "2" is added to the map; any other value, "1" for example, is left out.
        if (scriptNumber.equals("2")) {
            map.put("scriptNumber", scriptNumber);
        }

        map.put("ut", ut);

        HttpCenter.getInstance().postNoParams(request_ody_tavern_product_list_url, map, xCallBack, DataInterface.request_ody_tavern_product_list_mark);
    }

    /**
     * 输入编码获取产品信息或者搜索
     *
     * @param xCallBack
     * @param code
     * @param storeId
     * @param isNeedProductInfo
     */
    public static void getODYSearchIdByCode(XCallBack xCallBack, String code, String storeId, Integer isNeedProductInfo) {
        // The boxed isNeedProductInfo may be null and is stored as such.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("storeId", storeId);
        map.put("isNeedProductInfo", isNeedProductInfo);


        HttpCenter.getInstance().getNoJsonParams(request_ody_search_id_byCode_url, map, xCallBack, DataInterface.request_ody_search_id_byCode_mark);
    }

    /**
     * 一级分类找二级分类
     *
     * @param xCallBack
     * @param parent_id
     */
    public static void getODYFristCategoryFindSecondCategory(XCallBack xCallBack, String parent_id) {
        // parent_id goes under parentId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("parentId", parent_id);


        HttpCenter.getInstance().getNoJsonParams(request_ody_first_category_find_second_category_url, map, xCallBack, DataInterface.request_ody_first_category_find_second_category_mark);
    }

    /**
     * 获取商城的订单列表信息
     *
     * @param xCallBack
     * @param page
     * @param limit
     * @param ut
     */
    public static void getOdyOrderList(XCallBack xCallBack, int page, int limit, String ut,
                                       Integer orderStatus, String storeId) {
        // The boxed orderStatus is stored even when null, so the key is present.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        map.put("storeId", storeId);
        map.put("ut", ut);
        map.put("orderStatus", orderStatus);

        HttpCenter.getInstance().postNoParams(request_ody_order_list_url, map, xCallBack, DataInterface.request_ody_order_list_mark);
    }

    /**
     * 获取商城售后的订单列表信息
     *
     * @param xCallBack
     * @param page
     * @param limit
     * @param ut
     */
    public static void getOdyOrderAfterSalesList(XCallBack xCallBack, int page, int limit, String ut, String storeId) {
        // Same shape as getOdyOrderList without orderStatus, sent to the public reverse-order URL.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", limit);
        map.put("ut", ut);
        map.put("storeId", storeId);


        HttpCenter.getInstance().postNoParams(request_ody_reverse_order_list_url, map, xCallBack, DataInterface.request_ody_reverse_order_list_mark);
    }

    /**
     * 商城取消商品
     *
     * @param xCallBack
     * @param ut
     * @param order_code
     */
    public static void odyOrderCancel(XCallBack xCallBack, String ut, String order_code) {
        // Cancels by ut and orderCode. The confirm and delete helpers below send the same two keys
        // to their own paths.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ut", ut);
        map.put("orderCode", order_code);


        HttpCenter.getInstance().postNoParams(request_ody_order_cancel_url, map, xCallBack, DataInterface.request_ody_order_cancel_mark);
    }

    /**
     * 商城确认收货
     *
     * @param xCallBack
     * @param ut
     * @param order_code
     */
    public static void odyOrderConfirm(XCallBack xCallBack, String ut, String order_code) {
        // Same two keys as odyOrderCancel, sent to the confirm path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ut", ut);
        map.put("orderCode", order_code);


        HttpCenter.getInstance().postNoParams(request_ody_order_confirm_url, map, xCallBack, DataInterface.request_ody_order_confirm_mark);
    }

    /**
     * 商城删除订单
     *
     * @param xCallBack
     * @param ut
     * @param order_code
     */
    public static void odyOrderDelete(XCallBack xCallBack, String ut, String order_code) {
        // Same two keys as odyOrderCancel, sent to the delete path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ut", ut);
        map.put("orderCode", order_code);


        HttpCenter.getInstance().postNoParams(request_ody_order_delete_url, map, xCallBack, DataInterface.request_ody_order_delete_mark);
    }

    /**
     * 获取礼品卡的卡号和密码
     *
     * @param xCallBack
     * @param ut
     * @param order_code
     */
    public static void odyGetGitCard(XCallBack xCallBack, int pageSize, int num, String order_code, String ut) {
        // pageSize is sent as limit and num as page.
        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", pageSize);
        map.put("orderCode", order_code);
        map.put("ut", ut);
        map.put("page", num);


        HttpCenter.getInstance().getNoJsonParams(request_ody_order_get_giftcard_url, map, xCallBack, DataInterface.request_ody_order_get_giftcard_mark);
    }

    /**
     * 获取京东的订单列表
     *
     * @param xCallBack
     * @param num
     * @param pageNumber
     * @param userID
     * @param flag
     */
    public static void getJDOrderList(XCallBack xCallBack, int num, int pageNumber, String userID, JSONArray flag) {
        // A raw HashMap. num is sent as pageNumber and the pageNumber argument as limit.
        HashMap map = new HashMap<>();
        map.put("pageNumber", num);
        map.put("userId", userID);
        map.put("limit", pageNumber);
        map.put("statusList", flag);


        // The same two values are also appended to the URL. With num 1 and pageNumber 10 the
        // request goes to ...querySXMOrdersJd?limit=10&pageNumber=1.
        HttpCenter.getInstance().postNoParams(request_ody_jd_order_list_url + "?limit=" + pageNumber + "&pageNumber=" + num, map, xCallBack, DataInterface.request_ody_jd_order_list_mark);
    }

    /**
     * 取消京东订单
     *
     * @param xCallBack
     * @param orderID
     * @param userID
     */
    public static void odyJDProductOrderCancel(XCallBack xCallBack, String orderID, String userID) {
        // Cancels a JD order by orderId and userId on the mall-app host.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderID);
        map.put("userId", userID);

        HttpCenter.getInstance().postNoParams(request_ody_jdorder_cancel_url, map, xCallBack, DataInterface.request_ody_jdorder_cancel_mark);
    }

    /**
     * 删除京东订单
     *
     * @param xCallBack
     * @param orderID
     * @param userID
     */
    public static void odyJDProductOrderDelete(XCallBack xCallBack, String orderID, String userID) {
        // The order id is sent as id, with fixed rowState 1, limit 10 and pageNumber 1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", orderID);
        map.put("userId", userID);
        map.put("rowState", 1);
        map.put("limit", 10);
        map.put("pageNumber", 1);


        HttpCenter.getInstance().postNoParams(request_ody_jdorder_delete_url, map, xCallBack, DataInterface.request_ody_jdorder_delete_mark);
    }

    /**
     * Sends only number fixed at 2 to fetch the store id.
     */
    public static void getOdyStoreId(XCallBack xCallBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("number", 2);


        HttpCenter.getInstance().getNoJsonParams(request_ody_get_storeid_url, map, xCallBack, DataInterface.request_ody_get_storeid_mark);
    }


    /**
     * 检验是否存在（type为1时不带手机号）
     *
     * @param xCallBack
     * @param mobile
     * @param type
     */
    public static void getCheckExist(XCallBack xCallBack,
                                     String mobile, int type) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("type", type);

        // mark starts at 0, but both branches overwrite it before it is used.
        int mark = 0;

        // Type 1 sends only type and replies under request_check_exist_mark (0Xcd). Any other
        // type, for example 2, also adds mobile and replies under request_check_whether_register
        // (0Xcf).
        if (type == 1) {
            mark = DataInterface.request_check_exist_mark;
        } else {
            map.put("mobile", mobile);
            mark = DataInterface.request_check_whether_register;
        }


        // Both branches use the same URL. Only the presence of mobile and the chosen mark differ.
        HttpCenter.getInstance().getNoJsonParams(request_check_exist_url, map, xCallBack, mark);
    }

    /**
     * 赠送积分
     *
     * @param xCallBack
     * @param payment_list
     */
    public static void paymentAppGiveIntegral(XCallBack xCallBack, JSONArray payment_list) {
        // The payment list JSONArray is the only body value, sent under paymentList.
        HashMap<String, Object> map = new HashMap<>();

        map.put("paymentList", payment_list);


        HttpCenter.getInstance().postNoParams(request_payment_app_give_integral_url, map, xCallBack, DataInterface.request_payment_app_give_integral_mark);
    }
}
