/*
 * Holds endpoint URL strings as statics. The two version-check entries are final constants on one
 * host; the rest point at a second host and are not final, so any code can point them elsewhere at
 * runtime. TAKE_CUSTOM_MENU ends with a query marker and WAKE_UP_PUBLIC_ACCOUNT_URL ends with an
 * empty parameter, so callers append the query or the account value.
 */
package com.selnedor.utility;

public class PropertyNoticeApi {
	
	public static final String CHECK_VERSION_MANUALLY = "http://203.0.113.10:5905/filemanager/ProductVersionServlet?method=selectVersionInfo";
	public static final String CHECK_VERSION_OTHER = "http://203.0.113.10:5905/qpi/sync_SyncBasicData_checkAppVersionTI.do";
	
	public static String TAKE_CUSTOM_MENU = "http://203.0.113.20:9090/plugins/menuoperate/menuqueryservlet?";
	public static String UPLOAD_AND_DOWNLOAD_FILE = "http://203.0.113.20:9090/yixin/FileUploadAndDownloadServlet";
	public static String SEARCH_PUBLIC_ACCOUNT_URL = "http://203.0.113.20:9090/plugins/selectusers/servlet";
	public static String WAKE_UP_PUBLIC_ACCOUNT_URL = "http://203.0.113.20:9090/yixin/page/company/openfire_Openfire_openfireNotifyWakeUp.do?userAccount=";
	public static String SEARCH_USER_URL = "http://203.0.113.20:9090/plugins/queryusers/queryservlet";
	public static String LOGIN_AND_LOGOUT = "http://203.0.113.20:9090/plugins/chatlogs/loginstatus";
	public static String LOAD_PUBLIC_ACCOUNT = "http://203.0.113.20:9090/plugins/publicaccountlist/publicaccountservlet";

}
