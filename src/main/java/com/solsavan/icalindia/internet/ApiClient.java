package com.solsavan.icalindia.internet;

import android.os.Handler;
import android.os.Looper;

import com.solsavan.icalindia.AppController;
import com.solsavan.icalindia.R;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * A Retrofit for the API server named by the api_base_url setting. Callbacks are posted to the
     * main thread, so the callers can touch their views.
     */
    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AppController.getInstance().getString(R.string.api_base_url))
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
