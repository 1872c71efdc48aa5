/*
 * Opens the local SQLite database that keeps received notifications in the single table
 * tbl_notifications, and rebuilds that table from scratch whenever the schema version rises.
 */
package com.solsavan.icalindia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsavan.icalindia.sharedprefs.AppPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "ical_india_new.db";
    Context mContext;
    public static final int DB_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows inserted without these values get the current timestamp in n_date and 0 in the
        // type, downloaded, favorite and page number columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notifications( _id INTEGER PRIMARY KEY AUTOINCREMENT,n_date DATETIME DEFAULT CURRENT_TIMESTAMP,n_image TEXT,n_file_2 TEXT,n_is_background INTEGER,n_title TEXT,n_message TEXT,n_type INTEGER DEFAULT 0,n_is_downloaded INTEGER DEFAULT 0,n_file TEXT,n_local_file_uri TEXT,n_favorite INTEGER DEFAULT 0,n_page_no INTEGER DEFAULT 0,n_f1_extra TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop and recreate the table, and reset the sync position so everything is fetched again
        if (newVersion > oldVersion) {
            AppPreferences.setLastSyncId(mContext, 0);
            db.execSQL("DROP TABLE IF EXISTS tbl_notifications");
            // Resets the AUTOINCREMENT counter so ids in the recreated table start again from 1.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'tbl_notifications'");
            onCreate(db);
        }
    }
}
