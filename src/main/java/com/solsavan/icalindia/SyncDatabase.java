/*
 * Fetches messages newer than the last synced id and stores them as rows of tbl_notifications.
 * SyncData opens a writable database, sends the api key, the stored "IMEI" setting and the last
 * sync id to listMessages, and on a status 1 reply inserts every item inside one transaction. The
 * message_id at index 0 of the reply is saved as the id for the next sync. A SyncListener set
 * beforehand is told true when the batch was committed and false on a parse, HTTP or network
 * failure.
 */
package com.solsavan.icalindia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solsavan.icalindia.db.DatabaseHelper;
import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.internet.InternetRequests;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.AppSettings;
import com.solsavan.icalindia.utils.Consts;

import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncDatabase extends InternetRequests {

	/**
	 * Opened by each SyncData call and used from its response callback.
	 */
	SQLiteDatabase mDatabase;
	/**
	 * Must be set through setOnSyncListener before the reply arrives to hear the result; while
	 * null, results are dropped.
	 */
	SyncListener mSyncListener;

	public void SyncData() {

		mDatabase = new DatabaseHelper(SyncDatabase.this).getWritableDatabase();
		final InternetInterface internetInterface = ApiClient.getClient().create(InternetInterface.class);
		// lastReceivedDatabaseId is read when the call is built, so the server is asked only for
		// messages after the id saved by the previous sync.
		Call<ResponseBody> call = internetInterface.listMessages(getString(R.string.api_key),
				String.valueOf(AppSettings.getSettings(SyncDatabase.this, "IMEI", "")), lastReceivedDatabaseId());
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

				if (response.code() == 200) {
					InputStream iStream;

					iStream = response.body().byteStream();
					if (iStream != null) {
						try {
							String data = Consts.readIt(iStream);
							Messages.debugOnLog("sync", data);
							if (!TextUtils.isEmpty(data)) {
								// All inserts share one transaction, and setTransactionSuccessful
								// is reached only after the loop finishes under status 1, so any
								// exception thrown during parsing rolls back every row of this
								// batch.
								mDatabase.beginTransaction();
								boolean isStored = false;
								try {
									JSONObject jsonObject = new JSONObject(data);
									if (jsonObject.getInt("status") == 1) {
										JSONArray arrData = jsonObject.getJSONArray("data");
										// One ContentValues is reused for all items; every key is
										// put again on each pass, so no value from an earlier item
										// carries over.
										ContentValues values = new ContentValues();

										for (int i = 0; i < arrData.length(); i++) {
											JSONObject objData = arrData.getJSONObject(i);
											// Only the element at index 0 sets the last sync id;
											// an empty data array leaves it unchanged, commits
											// nothing and still reports success.
											if (i == 0) {
												AppPreferences.setLastSyncId(SyncDatabase.this, objData.getInt("message_id"));
											}
											String message_id = objData.getString("message_id");
											String title = objData.getString("title");
											String message = objData.getString("message");
											String c_date = objData.getString("c_date");
											String file_path = objData.getString("file_path");
											String type = objData.getString("type");
											String extra_link = objData.getString("extra_link");
											String file_path_2 = objData.getString("file_path_2");

											values.put("_id", message_id);
											values.put("n_image", file_path);
											values.put("n_is_background", "0");
											values.put("n_message", message);
											values.put("n_title", title);
											values.put("n_date", c_date);
											values.put("n_file_2", file_path_2);
											// type must parse as an integer; parseInt throws
											// otherwise and the whole batch is rolled back.
											values.put("n_type", Integer.parseInt(type));
											values.put("n_file", "");
											values.put("n_is_downloaded", 0);
											values.put("n_page_no", 0);
											values.put("n_f1_extra", extra_link);
											try {
												// SQLiteDatabase.insert returns -1 instead of
												// throwing on a constraint failure such as a
												// repeated _id, so that row is skipped and the rest
												// of the batch continues.
												mDatabase.insert("tbl_notifications", null, values);
											} catch (Exception ex) {
												ex.printStackTrace();
												Messages.debugOnLog("Error", "Error Insert \n" + ex.getMessage());
											}
										}
										mDatabase.setTransactionSuccessful();
										isStored = true;
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// endTransaction commits only if setTransactionSuccessful ran;
									// otherwise it rolls the batch back.
									mDatabase.endTransaction();
									// The listener reports success only when the batch was stored;
									// a parse error or a status other than 1 reports failure.
									if (mSyncListener != null)
										mSyncListener.OnSyncCompleteListener(isStored);
								}
							} else {
								if (mSyncListener != null)
									mSyncListener.OnSyncCompleteListener(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (mSyncListener != null)
								mSyncListener.OnSyncCompleteListener(false);
						}
					}
				} else if (mSyncListener != null) {
					mSyncListener.OnSyncCompleteListener(false);
				}
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
				if (mSyncListener != null)
					mSyncListener.OnSyncCompleteListener(false);
			}
		});
	}

	public void setOnSyncListener(SyncListener syncListener) {
		mSyncListener = syncListener;
	}

	public interface SyncListener {
		void OnSyncCompleteListener(boolean isSuccess);
	}

	/**
	 * Returns the message id saved by the previous sync through AppPreferences.
	 */
	private int lastReceivedDatabaseId() {
		return AppPreferences.getLastSyncId(this);
	}
}
