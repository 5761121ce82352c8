/*
 * Wraps android.util.Log so each call logs only when Loglevel is greater than that call's level
 * constant; with Loglevel 6 every method passes its check.
 */
package com.velrovel.smarthome.common;

import android.util.Log;

public class SmartLogger {

	private static int Loglevel = 6;
	
	private static int VERBOSE = 1;
	private static int DEBUG = 2;
	private static int INFO = 3;
	private static int WARN = 4;
	private static int ERROR = 5;
	
	public static void v(String tag, String msg){
		if(Loglevel > VERBOSE)
			Log.v(tag, msg);
	}
	public static void d(String tag, String msg){
		if(Loglevel > DEBUG)
			Log.d(tag, msg);
	}
	public static void i(String tag, String msg){
		if(Loglevel > INFO)
			Log.i(tag, msg);
	}
	/**
	 * e must not be null, since its message is appended after "--"; a null message prints as
	 * "null".
	 */
	public static void w(String tag, String msg, Exception e){
		if(Loglevel > WARN)
			Log.w(tag, msg + "--" + e.getMessage() );
	}
	public static void e(String tag, String msg, Exception e){
		if(Loglevel > ERROR)
			Log.e(tag,msg + "--" + e.getMessage());
	}
	public static void e(String tag, String e){
		if(Loglevel > ERROR)
			Log.e(tag,e);
	}
}
