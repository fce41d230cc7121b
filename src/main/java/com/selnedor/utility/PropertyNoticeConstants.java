package com.selnedor.utility;

import android.os.Environment;

/**
 * Constants
 * 
 * 
 */
public class PropertyNoticeConstants {
	/**
	 * These keys name entries already stored in shared preferences, so changing a string leaves
	 * values saved under the old key unread.
	 */
	public final static String SHARED_PRE_USER_ID_KEY = "user_id";
	public final static String SHARED_PRE_ACCOUNT_KEY = "account_pn";
	public final static String SHARED_PRE_PASSWORD_KEY = "password_pn";
	public final static String SHARED_PRE_LAST_ACCOUNT_KEY = "last_account";
	public final static String SHARED_PRE_STATE_LOGIN_KEY = "login_state";
	public final static String SHARED_PRE_UUID_KEY = "UUID";
	/**
	 * Ports are held as strings here, so a caller that needs an int must parse them first.
	 */
	public final static String PORT_9090 = "9090";
	public final static String PORT_8080 = "8080";
	public final static String PORT_5093 = "5903";
	public final static String SYSTEM_VERSION_ON_SERVICE = "system_version_on_service";
	/** The value of to_login_error_close. */
	public final static String TO_LOGIN_ERROR_CLOSE = "to_login_error_close";
	public final static String CONFIG_ROOM = "config_room";
	public static final String TAG_MINE = "mineTag";
	public static final String TAG_FRIENDS = "friendsTag";
	public static final String TAG_SERVICE = "serviceTag";
	public static final String TAG_CONTACT = "contactTag";
	public static final String VERSION_UPATAE_STATUS_KEY = "VERSION_UPATAE_STATUS_KEY";
	/**
	 * This path is built once, when the class is first loaded, from the external storage root at
	 * that moment. It ends with a slash so a file name can be appended directly.
	 */
	public static final String AVATAR_ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/property-notice/friends_avatar/";


	/** The key of join_room */
	public static final String JOIN_ROOM = "join_room";

	/** The key of creat_room success */
	public static final String CREAT_ROOM_SUCCESS = "creat_room_success";

	/** The key of service_name. */
	public static final String SERVICE_NAME = "service_name";

	/** The value of room_member. */
	public static final String ROOM_MEMBER = "room_member";

	/** The value of room_exist. */
	public static final String ROOM_EXIST = "room_exist";

	/** The value of IS_CONFLICT */
	public static final String IS_CONFLICT = "is_conflict";
	
	/** The value of avater_change **/
	public  static final String AVATER_CHANGE="avater_change";
	
	/** The key of add new service**/
	public static final String ADD_TO_SERVICE = "to_add_service";
	
	/** delete service **/
	public static final String TO_DELETE_SERVICE = "to_delete_service";
	
	public static final String ADD_TO_CONTACTS = "add_to_contacts";
	
	/** The value of room_few_member. */
	public static final String ROOM_FEW_MEMBER = "room_few_member";

	/** The value of no_network. */
	public static final String NO_NETWORK = "no_network";

	/** The value of do_relogin. */
	public static final String DO_RELOGIN = "do_relogin";
	
	/** The key of the login result **/
	public static final String LOGIN_RESULT = "login_result";
	/** The user login success **/
	public static final String LOGIN_STATE_SUCCESS = "success";
	
	/** The user login fail **/
	public static final String LOGIN_STATE_FAIL = "fail";
	
	/** The user login was not authorized **/
	public static final String LOGIN_AUTHORIZED_WRONG = "authorized_wrong";
	
	/**
	 * The login and logout states are the strings zero and one, not ints, so compare them with
	 * equals. An int 0 or 1 never matches them.
	 */
	public static final String LOGIN_STATE = "0";
	
	public static final String LOGOUT_STATE = "1";
	
	/** The value of load_vcard_done. */
	public static final String LOAD_VCARD_DONE = "load_vcard_done";
	/** The value of load_public_account_vcard_done */
	public static final String LOAD_PUBLIC_ACCOUNT_VCARD_DONE = "load_public_account_vcard_done";
	/** The value of do_reconnection. */
	public static final String DO_RECONNECTION = "do_reconnection";

	/** The value of is_myself. */
	public static final String IS_MYSELF = "is_myself";

	/** The value of connection_exception. */
	public static final String CONNECTION_EXCEPTION = "connection_exception";

	/** The value of error. */
	public static final String ERROR = "error";

	/** The value of login. */
	public static final String LOGIN = "login";

	/** The value of add_member. */
	public static final String ADD_MEMBER = "add_member";

	/** The value of creat_room_fail. */
	public static final String CREAT_ROOM_FAIL = "creat_room_fail";

	/** The value of send_message. */
	public static final String SEND_MESSAGE = "send_message";

	/** The value of login_without_receipt. */
	public static final String TO_LOGIN_WHIHOUT_RECEIPT = "to_login_without_receipt";

	/** The value of is available. */
	public static final String AVAILABLE = "available";

	/** The value of online. */
	public static final String ONLINE = "online";

	/** The value of offline. */
	public static final String OFFLINE = "offline";

	/** The value of logout. */
	public static final String LOGOUT = "logout";

	/**
	 * This bare key is not HAS_NEW_VERSION_RECEIVER_ACTION below, and the two strings cannot stand
	 * in for each other.
	 */
	public static final String HAS_NEW_VERSION = "has_new_version";

	/** The key of REFRESH_CONTACT_ACTIVITY broadcast */
	public static final String REFRESH_CONTACT_ACTIVITY_RECEIVER_ACTION = "com.selnedor.ui.contact";

	/** The key of CHAT_ACTIVITY broadcast */
	public static final String CHAT_ACTIVITY_RECEIVER_ACTION = "com.selnedor.ui.chatmessage";
	
	/** The key of MUTI CHAT broadcast*/
	public static final String MUL_CHAT_RECEIVER_ACTION="com.selnedor.ui.mulchatmessage";
	/** The key of NEW_MESSAGE_TIPS broadcast */
	public static final String NEW_MESSAGE_TIPS_RECEIVER_ACTION = "com.selnedor.ui.new.message";
	/** The key of CHAT CUSTOM MENU broadcast **/
	public static final String CHAT_CUSTOM_MENU_RECEIVER_ACTION = "com.selnedor.ui.chatmessage.menu";
	/** The key of CHAT ONLINE broadcast */
	public static final String CHAT_FILE_ONLINE_RECEIVER_ACTION = "com.selnedor.ui.file.online";
	/** The key of ADD_NEW_FRIEND broadcast */
	public static final String ADD_NEW_FRIEND_RECEIVER_ACTION = "com.selnedor.ui.add.new.friend";
	/** The key of HAS_NEW_VERSION broadcast */
	public static final String HAS_NEW_VERSION_RECEIVER_ACTION = "com.selnedor.ui.has.new.version";

	/** The key of HAS_NEW_VERSION broadcast without voice tips */
	public static final String HAS_NEW_VERSION_WITHOUT_VOICE_RECEIVER_ACTION = "com.selnedor.ui.has.new.version.without_voice";

	/** The key of HAS_NEW_VERSION_UNREAD broadcast unread */
	public static final String HAS_NEW_VERSION_UNREAD_RECEIVER_ACTION = "com.selnedor.ui.has.new.version.unread";
	/** The key of DISMISS_NEW_VERSION broadcast */
	public static final String DISMISS_NEW_VERSION_RECEIVER_ACTION = "com.selnedor.ui.dismiss.new.version";
	/** The key of DISMISS_NEW_FRIEND broadcast */
	public static final String DISMISS_NEW_FRIEND_RECEIVER_ACTION = "com.selnedor.ui.dismiss.new.friend";
	/**
	 * Is force to close the auto-login function
	 */
	public static final boolean CLOSE_AUTO_LOGIN = false;

	/**
	 * Is start the auto-login function
	 */
	public static final boolean OPEN_AUTO_LOGIN = !CLOSE_AUTO_LOGIN;

	/** The key of channel style */
	public final static String SHARED_PRE_CHANNEL_STYLE = "channel_style";

	/** The key of channel_id */
	public final static String SHARED_PRE_CHANNEL_ID_KEY = "channel_id";

	/** The headline type of message */
	public final static String HEADLINE_MESSAGE_TYPE = "headline";

	/** The key of MULTI_GROUP_NAMe */
	public final static String MULTI_GROUP_NAME = "multi_group_name";

	/** The status of pending task, unread */
	public static final int PENDING_TASK_UNREAD = 0;

	/** The status of pending task, read */
	public static final int PENDING_TASK_READ = 1;

	/** The status of done task, not sync */
	public static final int DONE_TASK_NOT_SYNC = 2;

	/** The status of done task, sync */
	public static final int DONE_TASK_SYNC = 3;

	/** The extra key of taskid */
	public final static String TASK_ID_EXTRA_KEY = "TASK_EXTRA_KEY";
	/**
	 * This holds the same string as TASK_ID_EXTRA_KEY, so both constants read and write one extra.
	 * Putting both on one intent keeps only the value written last.
	 */
	public final static String TASK_EXTRA_KEY = "TASK_EXTRA_KEY";
	/** The size of page is 12 */
	public final static int PAGE_SIZE_12 = 12;

	/** The extra key of area id */
	public final static String AREA_ID_EXTRA_KEY = "AREA_ID_EXTRA_KEY";

	/** The custom menu request key */
	public static final String REQ_MENU_KEY = "menukey";

	/** The custom menu request value */
	public static final String REQ_CUSTOM_MENU = "requestmenu";

	/**
	 * Voice INTER key of CHAT CUSTOM MENU broadcast
	 * */
	public static final String REQ_VOICE_KEY = "voice";

	/**
	 * Vacation INTER key of CHAT CUSTOM MENU broadcast
	 * */
	public static final String REQ_VACATION_KEY = "vacation";

	/**
	 * Leave request INTER key of CHAT CUSTOM MENU broadcast
	 * */
	public static final String REQ_LEAVE_REQUEST_KEY = "leaveRequest";

	/**
	 * TASKCLOSEAPPROVE INTER key of CHAT CUSTOM MENU broadcast
	 * */
	public static final String REQ_TASKCLOSEAPPROVE_KEY = "qpitaskclose";
	
	/**
	 * The value of rich meida
	 */
	public static final String RICH_MEDIA_KEY = "richmedia";
	
	/*
	 * item background style
	 */
	public static final int TOP_CAP = 1;
	/**
	 * Styles 1 to 8 run on through the cap, single cap and file operation groups without repeats,
	 * so one int can carry any of them. A new value must not reuse one of these numbers.
	 */
	public static final int BOTTOM_CAP = 2;
	public static final int NO_CAP = 3;
	public static final int TOP_AND_BOTTOM = 4;
	/*
	 * single item cap style
	 */
	public static final int SINGLE_TOP_CAP = 5;
	public static final int SINGLE_BOTTOM_CAP = 6;
	/*
	 * file operation style
	 */
	public static final int UPLOAD_FILE = 7;
	public static final int DELETE_FILE = 8;
	
	/*
	 * received messages from the service(qpi)
	 */
	public static final String RECIEVE_TASK = "recieve_task";
	/**
	 * A sender and a receiver must use these strings exactly as spelled here, because a respelled
	 * value no longer matches the old one.
	 */
	public static final String RECIEVE_FEEDBACK_DEAL = "recieve_feedback_deal";
	public static final String RECIEVE_LEAVE_APPROVE = "recieve_leave_approve";
	public static final String RECIEVE_CLOSETASK_APPROVE = "recieve_closetask_approve";
	
	/*
	 * received messages when the refresh permission is executed
	 */
	public static final String REFRESH_PERMISSION = "refresh_permission";
}
