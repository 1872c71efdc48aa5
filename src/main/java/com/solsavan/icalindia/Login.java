/*
 * Login screen that only inflates its layout.
 */
package com.solsavan.icalindia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Login extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
