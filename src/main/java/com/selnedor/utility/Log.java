/*
 * Wraps android.util.Log behind the static isDebug switch, and every method writes only while that
 * switch is true. The one-argument methods use the fixed tag, the Class overloads use the class's
 * full name as the tag, and the String overloads use the tag they are given, as in Log.i(TAG, url)
 * in the downloaders.
 */
package com.selnedor.utility;

public class Log {
	
	/**
	 * Public, static and not final, so any code can turn all logging through this class on or off
	 * at runtime.
	 */
	public static boolean isDebug = true;
	private static final String TAG = "PropertyNotice";
	
	public static void i(String msg){
		if(isDebug){
			android.util.Log.i(TAG, msg);
		}
	}
	
	public static void d(String msg){
		if(isDebug){
			android.util.Log.d(TAG, msg);
		}
	}
	
	public static void e(String msg){
		if(isDebug){
			android.util.Log.e(TAG, msg);
		}
	}
	
	public static void v(String msg){
		if(isDebug){
			android.util.Log.v(TAG, msg);
		}
	}
	
	public static void w(String msg){
		if(isDebug){
			android.util.Log.w(TAG, msg);
		}
	}
	
	public static void i(Class<?> clazz, String msg){
		if(isDebug){
			android.util.Log.i(clazz.getName(), msg);
		}
	}

	public static void d(Class<?> clazz, String msg){
		if(isDebug){
			android.util.Log.i(clazz.getName(), msg);
		}
	}
	
	public static void e(Class<?> clazz, String msg){
		if(isDebug){
			android.util.Log.i(clazz.getName(), msg);
		}
	}
	
	public static void v(Class<?> clazz, String msg){
		if(isDebug){
			android.util.Log.i(clazz.getName(), msg);
		}
	}
	
	public static void w(Class<?> clazz, String msg){
		if(isDebug){
			android.util.Log.w(clazz.getName(), msg);
		}
	}
	
	public static void i(String TAG, String msg){
		if(isDebug){
			android.util.Log.i(TAG, msg);
		}
	}

	public static void d(String TAG, String msg){
		if(isDebug){
			android.util.Log.i(TAG, msg);
		}
	}
	
	public static void e(String TAG, String msg){
		if(isDebug){
			android.util.Log.i(TAG, msg);
		}
	}
	
	public static void v(String TAG, String msg){
		if(isDebug){
			android.util.Log.i(TAG, msg);
		}
	}
	
	public static void w(String TAG, String msg){
		if(isDebug){
			android.util.Log.w(TAG, msg);
		}
	}
}
