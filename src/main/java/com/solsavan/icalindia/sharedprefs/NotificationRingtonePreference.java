/*
 * Keeps a silent flag and a ringtone name together in one preferences file, written in a single
 * commit by saveRingtone and read back through two separate getters.
 */
package com.solsavan.icalindia.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class NotificationRingtonePreference {

	private final static String NOTIFICATION_RINGTONE_KEY  = "shiv_notification_ringtone";

	public static boolean saveRingtone(Context context, boolean isSilent, String ringName){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIFICATION_RINGTONE_KEY, Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putBoolean("silent", isSilent);
		edit.putString("ring_name", ringName);
		return edit.commit(); 
	}

	/**
	 * Returns the stored silent flag rather than a URI, false when nothing has been saved.
	 */
	public static boolean getRingtoneURI(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIFICATION_RINGTONE_KEY, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("silent", false);
	}

	public static String getRingoteName(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				NOTIFICATION_RINGTONE_KEY,Context.MODE_PRIVATE);
		// Returns "Default" when no ringtone name has been saved.
		return sharedPreferences.getString("ring_name", "Default");
	}
}
