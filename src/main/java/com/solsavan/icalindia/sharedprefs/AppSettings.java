/*
 * Saves and reads loosely typed values in one settings preferences file, choosing the typed
 * SharedPreferences call from the runtime type of the value or the default. The same key must be
 * written and read with the same type for a read to return the stored value.
 */
package com.solsavan.icalindia.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solsavan.icalindia.R;

public class AppSettings {
	
	/**
	 * Only String, Integer, Boolean, Float and Long are written; any other type, or null, matches
	 * no branch, so nothing is put, yet commit still runs and its result is returned.
	 */
	public static boolean saveSettings(Context context,String key,Object value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getResources().getString(R.string.prefs_settings), Context.MODE_PRIVATE);
		
		Editor editor = sharedPreferences.edit();
		if(value instanceof String)
			editor.putString(key, (String)value);
		else if(value instanceof Integer)
			editor.putInt(key, (Integer)value);
		else if(value instanceof Boolean)
			editor.putBoolean(key, (Boolean)value);
		else if(value instanceof Float)
			editor.putFloat(key, (Float)value);
		else if(value instanceof Long)
			editor.putLong(key, (Long)value);
		
		return editor.commit();
	}
	
	/**
	 * The type of defaultValue decides which getter is used, so it must match the stored type,
	 * since SharedPreferences throws ClassCastException on a mismatch; an unsupported or null
	 * default returns "-".
	 */
	public static Object getSettings(Context context, String key,Object defaultValue){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getResources().getString(R.string.prefs_settings), Context.MODE_PRIVATE);
		if(defaultValue instanceof String)
			return sharedPreferences.getString(key, (String)defaultValue);
		else if(defaultValue instanceof Integer)
			return sharedPreferences.getInt(key, (Integer)defaultValue);
		else if(defaultValue instanceof Boolean)
			return sharedPreferences.getBoolean(key, (Boolean)defaultValue);
		else if(defaultValue instanceof Float)
			return sharedPreferences.getFloat(key, (Float)defaultValue);
		else if(defaultValue instanceof Long)
			return sharedPreferences.getLong(key, (Long)defaultValue);
		else
			return "-";		
	}

}
