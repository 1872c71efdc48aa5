/*
 * Stores a chosen font size together with its index in one preferences file, and gives 16 and 2 as
 * defaults before anything is saved.
 */
package com.solsavan.icalindia.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FontSizeSharedPreferences {
	
	private static String FontSizePrefsName = "prefs_font_sizes";
	
	/**
	 * Both values go into one commit, so a successful write never leaves a new size with an old
	 * index.
	 */
	public static boolean saveFontSize(Context context,int fontSize,int index){
		SharedPreferences sharedPreferences = context.getSharedPreferences(FontSizePrefsName, Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putInt("font_size", fontSize);
		edit.putInt("index", index);
		return edit.commit(); 
	}
	
	public static int getFontSize(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FontSizePrefsName,Context.MODE_PRIVATE);
		return sharedPreferences.getInt("font_size", 16);
	}
	
	public static int getFontSizeIndex(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FontSizePrefsName,Context.MODE_PRIVATE);
		// Index 2 is returned until saveFontSize has been called.
		return sharedPreferences.getInt("index", 2);
	}

}
