/*
 * Decides where the app opens at launch. It first makes sure READ_PHONE_STATE is granted, asking
 * for it if needed and resuming from the permission callback, then reads the device id and stores
 * it under the "IMEI" setting. A locally saved guest user with a non-empty name goes straight to
 * MainActivity. Otherwise the stored id is sent to loginGuest, and the reply either saves the
 * returned user and opens MainActivity or opens RegisterGuestActivity. The id must be saved before
 * checkForExistingUser runs, because that method reads it back from settings rather than taking it
 * as an argument.
 */
package com.solsavan.icalindia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.UserPojo;
import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.AppSettings;
import com.solsavan.icalindia.utils.Consts;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on a result
     * carrying this same value, so the two must stay in step.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 121;

    /**
     * Log tag for the stored device id and the raw server reply written in checkForExistingUser.
     */
    private static final String TAG = "splash_check_existing_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reading the device id in continueProcess needs READ_PHONE_STATE, so continueProcess runs
        // here only when it is already granted; otherwise it runs later from
        // onRequestPermissionsResult.
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            takePermission();
        } else {
            continueProcess();
        }
    }

    private void continueProcess() {

        TelephonyManager telephonyManager = ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
        // The value is saved under the "IMEI" key, which checkForExistingUser reads back with ""
        // as its default.
        String IMEI = telephonyManager.getDeviceId();
        AppSettings.saveSettings(this, "IMEI", IMEI);

        // A Handler made with no arguments is bound to the calling thread's looper, which is the
        // main thread for both callers, so the check below runs there after the current callback
        // returns and can start activities.
        Handler handler = new Handler();
        handler.post(() -> {
            UserPojo userPojo = AppPreferences.getGuestUser(SplashScreen.this);
            // A null guest user and a saved user with an empty name both fall through to the
            // server check; only a non-empty name skips the network.
            if (userPojo != null) {
                // The splash closes here only when MainActivity opens; while checkForExistingUser
                // waits for its reply it stays, and that callback finishes it.
                if (!"".equals(userPojo.getName())) {
                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    finish();
                } else {
                    checkForExistingUser();
                }
            } else {
                checkForExistingUser();
            }
        });
    }

    private void checkForExistingUser() {
        final InternetInterface internetInterface = ApiClient.getClient().create(InternetInterface.class);
        Messages.debugOnLog(TAG, String.valueOf(AppSettings.getSettings(SplashScreen.this, "IMEI", "")));
        // The api key from resources and the stored device id are the arguments; enqueue runs the
        // call in the background, and on Android Retrofit delivers the callbacks below on the main
        // thread, so they can start activities directly.
        Call<ResponseBody> call = internetInterface.loginGuest(getString(R.string.api_key), String.valueOf(AppSettings.getSettings(SplashScreen.this, "IMEI", "")));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Only HTTP 200 is parsed; any other code shows a toast and leaves the splash open
                // with no retry.
                if (response.code() == 200) {
                    InputStream iStream;

                    iStream = response.body().byteStream();
                    if (iStream != null) {
                        try {
                            // The body is read to a string, logged, then parsed as JSON; a read
                            // failure only prints the stack trace, so the splash stays open
                            // without a message.
                            String data = Consts.readIt(iStream);
                            Messages.debugOnLog(TAG, data);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // A status of 1 means the reply carries a user record; anything
                                // else goes to the user_exists check below.
                                if (jsonObject.getInt("status") == 1) {
                                    // Only the first element of "data" is used; an empty array
                                    // throws and is caught below, leaving the splash open with an
                                    // error message.
                                    JSONObject objData = jsonObject.getJSONArray("data").getJSONObject(0);
                                    // Every field is read with getInt or getString, which throw
                                    // when a key is missing, so one absent field sends control to
                                    // the catch below and no user is saved.
                                    UserPojo userPojo = new UserPojo(objData.getInt("app_user_id"),
                                            objData.getString("name"), objData.getString("city"),
                                            objData.getString("state"), objData.getString("mobile_no"),
                                            objData.getString("email_id"), objData.getString("IMEI"),
                                            objData.getString("app_version"), objData.getString("device_type"),
                                            objData.getString("c_date"), objData.getString("last_access"));

                                    // MainActivity opens only after the user is saved, so the next
                                    // launch finds it through getGuestUser and skips the network
                                    // call when its name is not empty.
                                    if (AppPreferences.saveGuestUser(SplashScreen.this, userPojo)) {
                                        startActivity(new Intent(SplashScreen.this, MainActivity.class));
                                        finish();
                                    } else {
                                        Messages.debugOnToast(SplashScreen.this, "Please restart application or try to clear application data", false);
                                    }
                                } else {
                                    // With a status other than 1, only user_exists equal to 0
                                    // opens registration; any other value leaves the splash as it
                                    // is, and a missing user_exists key throws into the catch and
                                    // shows the error toast.
                                    if (jsonObject.getInt("user_exists") == 0) {
                                        startActivity(new Intent(SplashScreen.this, RegisterGuestActivity.class));
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Messages.debugOnToast(SplashScreen.this, "Internal Error, Please try again sometime.", false);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Messages.debugOnToast(SplashScreen.this, "Internal Error, Please try again sometime.", false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A call that gets no reply, such as with no network, is treated like an unknown
                // user and opens registration.
                startActivity(new Intent(SplashScreen.this, RegisterGuestActivity.class));
                finish();
            }
        });
    }

    /**
     * Checks the permission again before asking; the rationale branch and the plain branch issue
     * the same request, so both end in onRequestPermissionsResult.
     */
    private void takePermission() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);// MY_PERMISSIONS_REQUEST_READ_PHONE_STATE is an
                // app-defined int constant. The callback method gets the
                // result of the request.

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }

        } else {
            continueProcess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // An empty grantResults array, as when the request is cancelled, counts as a
                // denial. On denial only a toast is shown; the splash stays open and nothing asks
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    continueProcess();

                } else {
                    Toast.makeText(SplashScreen.this, "Please give permission to continue using app.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
