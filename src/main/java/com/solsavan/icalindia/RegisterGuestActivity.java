/*
 * Registers the device user as a guest. Tapping the button runs isValid, which marks the first
 * failing field on its TextInputLayout and focuses it; only when validation passes is doRegister
 * called. doRegister posts the form fields, the stored "IMEI" setting and the app version through
 * the Retrofit InternetInterface while a progress bar shows. On status 1 the first element of
 * "data" becomes a UserPojo saved by AppPreferences, and only if saving succeeds is
 * "user_registered" set to true and MainActivity opened in place of this screen. Any other status
 * stores false and shows the server's message, or a generic one, in an error dialog.
 */
package com.solsavan.icalindia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.UserPojo;
import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.sharedprefs.AppSettings;
import com.solsavan.icalindia.utils.Consts;
import com.solsavan.icalindia.utils.Utility;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterGuestActivity extends AppCompatActivity {

    /**
     * Each TextInputLayout shows the error for the EditText of the matching name.
     */
    TextInputLayout tilName, tilEmail, tilMobileNo, tilCity, tilState;
    EditText edtName, edtEmail, edtMobileNo, edtCity, edtState;
    Button btnRegister;
    ProgressBar mProgressBar;

    private static final String TAG = "RegisterGuestUserOutput";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_guest);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tilName = findViewById(R.id.tilName);
        tilEmail = findViewById(R.id.tilEmail);
        tilMobileNo = findViewById(R.id.tilMobile);
        tilCity = findViewById(R.id.tilCity);
        tilState = findViewById(R.id.tilState);
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtMobileNo = findViewById(R.id.edtMobile);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        btnRegister = findViewById(R.id.btnRegister);
        mProgressBar = findViewById(R.id.progressBar);
        // Validation runs first, so no request is sent with a required field left empty.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    doRegister();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one error is shown per tap. Name,
     * city and state are required. If an email is entered, it alone decides the result, and a
     * valid one returns true without the mobile checks. With no email, the mobile number is
     * required and must be exactly 10 characters long.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(edtName.getText())) {
            tilName.setError("Please Enter Name");
            edtName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtCity.getText())) {
            tilCity.setError("Please Enter City");
            edtCity.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtState.getText())) {
            tilState.setError("Please Enter State");
            edtState.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(edtEmail.getText())) {
            if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText()).matches()) {
                tilEmail.setError("Please Enter Valid Email ID.");
                edtEmail.requestFocus();
                return false;
            }else{
                return true;
            }
        } else if (TextUtils.isEmpty(edtMobileNo.getText())) {
            tilMobileNo.setError("Please Enter Mobile No.");
            edtMobileNo.requestFocus();
            return false;
        } else {
            // Counts characters: "9876543210" (10) passes, while "98765" (5) fails with the
            // "valid" message.
            if(edtMobileNo.getText().length()!=10)
            {
                tilMobileNo.setError("Please Enter Valid Mobile No.");
                edtMobileNo.requestFocus();
                return false;
            }else {
                return true;
            }
        }
    }

    private void doRegister() {
        // Shows the bar only if it is hidden, so a bar that is already visible is left as it is.
        if (mProgressBar.getVisibility() == View.INVISIBLE || mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        InternetInterface service = ApiClient.getClient().create(InternetInterface.class);
        // Arguments go in this order: name, city, state, email (possibly empty), mobile, the
        // stored "IMEI" setting (empty string by default), the app version name and the fixed "0".
        Call<ResponseBody> request = service.registerGuest(getString(R.string.api_key),
                edtName.getText().toString(),
                edtCity.getText().toString(),
                edtState.getText().toString(),
                edtEmail.getText().toString(),
                edtMobileNo.getText().toString(),
                String.valueOf(AppSettings.getSettings(RegisterGuestActivity.this, "IMEI", "")),
                com.solsavan.icalindia.utils.Utility.getVersionName(RegisterGuestActivity.this),
                "0");
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // Only HTTP 200 is parsed; other codes show a toast and leave "user_registered"
                // untouched.
                if (response.code() == 200) {
                    InputStream is = null;
                    ResponseBody body = response.body();
                    is = body.byteStream();
                    if (is != null) {
                        try {
                            String resp = Consts.readIt(is);
                            Messages.debugOnLog(TAG, resp);
                            try {
                                JSONObject jsonObject = new JSONObject(resp);
                                switch (jsonObject.getInt("status")) {
                                    case 1:
                                        Messages.debugOnToast(RegisterGuestActivity.this, jsonObject.getString("message"), false);
                                        JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                                        // Only the first element of "data" is used; an empty array
                                        // throws and ends in the catch below with the generic Sign
                                        // Up Error dialog.
                                        JSONObject jsonObjectData = jsonArrayData.getJSONObject(0);
                                        // Every key must be present, because getInt and getString
                                        // throw on a missing one; in that case nothing is saved.
                                        UserPojo userPojo = new UserPojo(
                                                jsonObjectData.getInt("app_user_id"),
                                                jsonObjectData.getString("name"),
                                                jsonObjectData.getString("city"),
                                                jsonObjectData.getString("state"),
                                                jsonObjectData.getString("mobile_no"),
                                                jsonObjectData.getString("email_id"),
                                                jsonObjectData.getString("IMEI"),
                                                jsonObjectData.getString("app_version"),
                                                jsonObjectData.getString("device_type"),
                                                jsonObjectData.getString("c_date"),
                                                jsonObjectData.getString("last_access")
                                        );
                                        // The flag is set and the next screen opened only after
                                        // the user is stored; finish removes this screen so that
                                        // back does not return to the form.
                                        if (AppPreferences.saveGuestUser(RegisterGuestActivity.this, userPojo)) {
                                            AppSettings.saveSettings(RegisterGuestActivity.this, "user_registered", true);
                                            startActivity(new Intent(RegisterGuestActivity.this, MainActivity.class));
                                            finish();
                                        } else {
                                            // If saving fails, the user stays on the form and can
                                            // try again.
                                            Messages.debugOnToast(RegisterGuestActivity.this, "Please restart application or try to clear application data", false);
                                        }
                                        break;
                                    default:
                                        // DO ERROR STUFF
                                        AppSettings.saveSettings(RegisterGuestActivity.this, "user_registered", false);
                                        // Prefers the server's own message; without one, the
                                        // internal_error_message string is shown.
                                        if (jsonObject.has("message")) {
                                            Messages.showErrorMessage(RegisterGuestActivity.this, "Sign Up Error", jsonObject.getString("message"));
                                        } else {
                                            Messages.showErrorMessage(RegisterGuestActivity.this, "Sign Up Error", getString(R.string.internal_error_message));
                                        }
                                        break;
                                }
                            } catch (Exception exception) {
                                // JSON errors and missing keys both lead to the generic Sign Up
                                // Error dialog.
                                exception.printStackTrace();
                                Messages.showErrorMessage(RegisterGuestActivity.this, "Sign Up Error", getString(R.string.internal_error_message));
                            }
                        } catch (IOException e) {
                            // A failure while reading the body is only logged; the progress bar is
                            // already hidden.
                            e.printStackTrace();
                        }
                    }
                } else {
                    Messages.debugOnToast(RegisterGuestActivity.this, "Internal Error, Please try again sometime.", false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // The request could not complete at all; "user_registered" is left unchanged and
                // the form stays open for another try.
                Messages.debugOnToast(RegisterGuestActivity.this, "Please check your internet connection, Please try again sometime.", false);
            }
        });
    }
}
