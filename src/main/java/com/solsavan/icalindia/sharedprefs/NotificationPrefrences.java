/*
 * Keeps one boolean flag, read through isNeedRefresh, that the save method sets; the constant is
 * used as the preferences file name and the flag's key is the literal "isNeedRefresh".
 */
package com.solsavan.icalindia.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class NotificationPrefrences {
	
	public final static String NOTIIFICATION_RECEIVED_KEY  = "on_notification_received";
	
	public static boolean save(Context context,boolean isNeedRefresh){		
		SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIIFICATION_RECEIVED_KEY, Context.MODE_PRIVATE);
		Editor edit = sharedPreferences.edit();
		edit.putBoolean("isNeedRefresh", isNeedRefresh);
		return edit.commit();
	}
	
	/**
	 * Returns false until save has stored a value.
	 */
	public static boolean isNeedRefresh(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIIFICATION_RECEIVED_KEY, Context.MODE_PRIVATE);
		return  sharedPreferences.getBoolean("isNeedRefresh", false);		
	}

}
