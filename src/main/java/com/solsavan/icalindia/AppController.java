/*
 * Application subclass that keeps itself in a static field for getInstance, lets the main thread
 * do disk and network work without StrictMode penalties, and installs the app-wide Picasso
 * instance.
 */
package com.solsavan.icalindia;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class AppController extends Application {
	public static final String TAG = AppController.class
			.getSimpleName();
	private static AppController mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Picasso.Builder builder = new Picasso.Builder(this);
		// Picasso downloads through OkHttp with a disk cache capped at Integer.MAX_VALUE bytes;
		// setSingletonInstance works only before Picasso.with first runs, and Application.onCreate
		// runs before any activity.
		builder.downloader(new OkHttp3Downloader(this,Integer.MAX_VALUE));
		Picasso built = builder.build();
		Picasso.setSingletonInstance(built);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

}
