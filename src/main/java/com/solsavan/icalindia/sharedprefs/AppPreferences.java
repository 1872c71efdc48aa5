/*
 * Static helpers that keep small pieces of app state in private SharedPreferences files, with each
 * setter and its getter sharing one file name and key so that what one writes the other reads
 * back. Some file names and keys are literal strings and others come from string resources, so a
 * pair only matches while both resolve the same resource. Setters finish with commit, which writes
 * synchronously and returns whether the write succeeded. Getters never fail on a missing value and
 * return a fixed default instead.
 */
package com.solsavan.icalindia.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solsavan.icalindia.R;
import com.solsavan.icalindia.pojo.UpdateModel;
import com.solsavan.icalindia.pojo.UserPojo;

import java.io.File;

public class AppPreferences {


	/**
	 * Treats path as a directory and deletes the entry named "my_filename" inside it; File.delete
	 * returns false when that entry does not exist or cannot be removed.
	 */
	public static boolean deleteInternalFile(String path){
		File file = new File(path);
		File filename = new File(file, "my_filename"); 
		return filename.delete();
	}



	/**
	 * Returns -1 when setNearExpireDialogClicked has never stored a value in this file.
	 */
	public static int getNearExpireDialogClicked(Context context){

		int days;

		SharedPreferences sharedPreferences = context.getSharedPreferences("days_left_prefs",
				Context.MODE_PRIVATE);
		days = sharedPreferences.getInt("days_left", -1);



		return days;
	}

	/**
	 * Writes the same file and key that getNearExpireDialogClicked reads, replacing any earlier
	 * value.
	 */
	public static boolean setNearExpireDialogClicked(Context context,int StatusId){
		SharedPreferences sharedPreferences = context.getSharedPreferences("days_left_prefs",
				Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putInt("days_left", StatusId);
		return edit.commit();
	}


	/**
	 * Paired with getLastSyncId, which reads this key back and returns 0 when nothing has been
	 * stored.
	 */
	public static boolean setLastSyncId(Context context,int StatusId){
		SharedPreferences sharedPreferences = context.getSharedPreferences("last_prefs_id",
				Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putInt("last_id", StatusId);
		return edit.commit();
	}


	public static int getLastSyncId(Context context){

		int days;

		SharedPreferences sharedPreferences = context.getSharedPreferences("last_prefs_id",
				Context.MODE_PRIVATE);
		days = sharedPreferences.getInt("last_id", 0);



		return days;
	}





	/**
	 * Only a stored status of exactly 1 counts as not expired: stored 1 gives false, while 0, 2 or
	 * no saved value (default 0) gives true.
	 */
	public static boolean isUserExpired(Context context){

		boolean isExpired = false;

		SharedPreferences sharedPreferences = 
				context.getSharedPreferences(context.getString(R.string.prefs_user_expired), Context.MODE_PRIVATE);
		int isUserExpired = sharedPreferences.getInt(context.getString(R.string.prefs_user_exp_status), 0);

		if(isUserExpired != 1)
			isExpired = true;

		return isExpired;
	}

	/**
	 * Stores the status that isUserExpired checks, so anything other than 1 makes the user read as
	 * expired.
	 */
	public static boolean saveUserStatus(Context context,int StatusId){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_expired), 
				Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putInt(context.getString(R.string.prefs_user_exp_status), StatusId);
		return edit.commit(); 
	}

	public static boolean saveVersion(Context context,String Version){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_version), 
				Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putString(context.getString(R.string.prefs_version_data), Version);
		return edit.commit(); 
	}

	public static String getVersionData(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_version), 
				Context.MODE_PRIVATE);		
		// Returns an empty string when saveVersion has never run.
		return sharedPreferences.getString(context.getString(R.string.prefs_version_data), "");
	}


	/**
	 * Writes rather than reads: the version is stored as text with String.valueOf, and
	 * getUpdateLaterData parses it back with Double.parseDouble, so 2.5 is saved as "2.5" and read
	 * as 2.5.
	 */
	public static boolean isLaterPressed(Context context,UpdateModel pojo){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_update_later), 
				Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putString(context.getString(R.string.prefs_update_version), String.valueOf(pojo.getVersion()));
		edit.putBoolean(context.getString(R.string.prefs_update_is_compulsory), pojo.isCompulsory());
		edit.putBoolean(context.getString(R.string.prefs_update_later_pressed), pojo.isLaterPressed());
		return edit.commit(); 
	}

	public static UpdateModel getUpdateLaterData(Context context){
		UpdateModel pojo = new UpdateModel();
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_update_later), 
				Context.MODE_PRIVATE);

		// With nothing stored, the default "0" parses to 0.0, and both flags fall back to false.
		pojo.setVersion(Double.parseDouble(sharedPreferences.getString(context.getString(R.string.prefs_update_version), "0")));
		pojo.setCompulsory(sharedPreferences.getBoolean(context.getString(R.string.prefs_update_is_compulsory), false));
		pojo.setLaterPressed(sharedPreferences.getBoolean(context.getString(R.string.prefs_update_later_pressed), false));

		return pojo;
	}

	/**
	 * Writes every user field under keys from string resources into the user information file that
	 * getGuestUser reads; the returned value is the result of the final commit.
	 */
	public static boolean saveGuestUser(Context context,UserPojo pojo){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_information), 
				Context.MODE_PRIVATE);
		Editor edit =  sharedPreferences.edit();
		edit.putInt(context.getString(R.string.sp_user_id), pojo.getAppUserId());
		edit.putString(context.getString(R.string.sp_name), pojo.getName());
		edit.putString(context.getString(R.string.sp_city), pojo.getCity());
		edit.putString(context.getString(R.string.sp_mobile_no), pojo.getMobileNo());
		edit.putString(context.getString(R.string.sp_email_id), pojo.getEmailId());
		edit.putString(context.getString(R.string.sp_imei_no), pojo.getIMEI());
		edit.putString(context.getString(R.string.sp_app_version), pojo.getAppVersion());
		edit.putString(context.getString(R.string.sp_device_type), pojo.getDeviceType());
		edit.putString(context.getString(R.string.sp_c_date), pojo.getcDate());
		edit.putString(context.getString(R.string.sp_last_access), pojo.getLastAccess());
		edit.apply();
		return edit.commit(); 
	}

	public static UserPojo getGuestUser(Context context){
		UserPojo pojo = new UserPojo();
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.prefs_user_information), 
				Context.MODE_PRIVATE);

		// An id of -1 and empty strings for all other fields mean no user has been saved.
		pojo.setAppUserId(sharedPreferences.getInt(context.getString(R.string.sp_user_id), -1));
		pojo.setName(sharedPreferences.getString(context.getString(R.string.sp_name), ""));
		pojo.setCity(sharedPreferences.getString(context.getString(R.string.sp_city), ""));
		pojo.setMobileNo(sharedPreferences.getString(context.getString(R.string.sp_mobile_no), ""));
		pojo.setEmailId(sharedPreferences.getString(context.getString(R.string.sp_email_id), ""));
		pojo.setIMEI(sharedPreferences.getString(context.getString(R.string.sp_imei_no), ""));
		pojo.setAppVersion(sharedPreferences.getString(context.getString(R.string.sp_app_version), ""));
		pojo.setDeviceType(sharedPreferences.getString(context.getString(R.string.sp_device_type), ""));
		pojo.setcDate(sharedPreferences.getString(context.getString(R.string.sp_c_date), ""));
		pojo.setLastAccess(sharedPreferences.getString(context.getString(R.string.sp_last_access), ""));

		return pojo;
	}

}
