/*
 * Gives access to three private preference files, a general one, a user one and an author one, and
 * treats the user file's "login" flag as the login state, false when unset.
 */
package com.velrovel.smarthome.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SmartSharedPreferences {
	
	public static SharedPreferences getSharedPreferences(Context mContext){
		return mContext.getSharedPreferences("com.jiuxiu.comingcommunity", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getSharedPreferencesUser(Context mContext){
		return mContext.getSharedPreferences("com.jiuxiu.comingcommunity.user", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getSharedPreferencesAuthor(Context mContext){
		return mContext.getSharedPreferences("com.jiuxiu.comingcommunity.author", Context.MODE_PRIVATE);
	}
	
	/**
	 * Clears only the user and author files, synchronously through commit; afterwards isLogin
	 * returns false.
	 */
	public static void removeSharedPreferences(Context mContext){
		getSharedPreferencesUser(mContext).edit().clear().commit();
		getSharedPreferencesAuthor(mContext).edit().clear().commit();
	}
	
	public static boolean isLogin(Context mContext){
		return getSharedPreferencesUser(mContext).getBoolean("login", false);
	}

}
