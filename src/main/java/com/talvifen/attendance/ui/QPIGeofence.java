/*
 * Validates a geofence definition, records its type and radius, and listens for located callbacks
 * from the application's location client. createCircularFence accepts a comma-separated coordinate
 * string only when it has a comma, no "null" text, and both of its first two parts parse as
 * doubles. An accepted string is then saved to application preferences under
 * SP_GEOFENCE_FENCE_LATLNG, and the fence is marked circular. Any rejected input sets the fence
 * type back to -1.
 */
package com.talvifen.attendance.ui;

import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.PublicFunctions;

public class QPIGeofence implements QPIApplication.OnLocationClientLocatedListener{

	/**
	 * Key under which createCircularFence saves the accepted coordinate string through
	 * QPIApplication.putString.
	 */
	public static final String SP_GEOFENCE_FENCE_LATLNG = "GEOFENCE_FENCE_LATLNG";//存放坐标的key
	
	private final int FENCE_TYPE_CIRCULAR = 1;//圆形围栏
	private final int FENCE_TYPE_VERTEXES = 2;//多边型围栏
	/**
	 * -1 means no valid fence; each rejected input in the create methods sets it back to -1.
	 */
	private int mFenceType = -1;//围栏类型
	private int mRadius;
	
	private final int IN_FENCE = 1;
	private final int OUT_FENCE = 2;
	private int lastStatus = IN_FENCE;
	private static long lastMonitorTime;//最近监听的时间
	private final int intervalTime = 5;//时间间隔
	
	protected OnGeoFenceListener geoFenceListener = null;
	private Context mContext;
	
	/**
	 * 构造函数
	 * @param context 
	 */
	public QPIGeofence(Context context) {
		mContext = context;
		initOnGeoFenceLinstener();
	}
	
	/**
	 * 根据圆形围栏创建地理围栏实例
	 * @param latlngRadius 坐标值
	 * @param radius  圆形的半径
	 */
	public boolean createCircularFence(String latlngRadius,int radius) {
		
		// Also rejects any string that contains the text null, such as "null,116.4", before any
		// number parsing is attempted.
		if(PublicFunctions.isStringNullOrEmpty(latlngRadius) ||
				!latlngRadius.contains(",") || 
				latlngRadius.contains("null") ) {
			mFenceType = -1;
			return false;
		}
		
		try {
			// The limit -1 keeps trailing empty parts, so "39.9," splits into "39.9" and "", and
			// parsing "" throws and rejects the input. Parts after the second are not checked, so
			// "1,2,3" passes.
			Double.parseDouble(latlngRadius.split(",", -1)[1]);
			Double.parseDouble(latlngRadius.split(",", -1)[0]);
		} catch (NumberFormatException e) {
			mFenceType = -1;
			return false;
		}
		
		// Saving happens only after both checks pass, so a rejected string never reaches
		// preferences.
		QPIApplication.putString(SP_GEOFENCE_FENCE_LATLNG, latlngRadius);
		mFenceType = FENCE_TYPE_CIRCULAR;
		// The radius is stored as given, with no range check on zero or negative values.
		mRadius = radius;
		
		return true;
	}

	/**
	 * 根据多边形围栏创建地理围栏实例
	 * @param latlngs 坐标值
	 */
	public boolean createVertexesFence(String latlngs) {
		
		// latlngs must be non-null, because contains is called on it directly.
		if(!latlngs.contains("|")) {
			mFenceType = -1;
			return false;
		}
		
		String[] lnglatsStrs = latlngs.split("\\|");
		
		
		return false;
	}
	
	/**
	 * 开始监听围栏
	 */
	public void startMonitored() {
		String userId = QPIApplication.getString("userId", "");
		int monitorType;
		monitorType = mFenceType;
		
		showMessage("开启监听");
	}

	/**
	 * 关闭围栏监听
	 */
	public void stopMonitored() {
		showMessage("关闭监听");
		return;
	}
	
	/**
	 * 回调接口
	 */
	public interface OnGeoFenceListener {
		public void onQueryMonitoredStatusCallback(Boolean isMonitored);
	}
	
	private void initOnGeoFenceLinstener() {
		
		// A no-op listener keeps geoFenceListener non-null from construction on.
		geoFenceListener = new OnGeoFenceListener() {
			
			@Override
			public void onQueryMonitoredStatusCallback(Boolean isMonitored) {
			}
		};
	}

	@Override
	public void onLocationClientLocated(final String longitude, final String latitude, final String address,String city,String area) {
		if (!PublicFunctions.isStringNullOrEmpty(longitude) && !PublicFunctions.isStringNullOrEmpty(latitude)) {
		}
	}
	
	private void sendToServer(final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	private void showMessage(String message) {
	}
}
