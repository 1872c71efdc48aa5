/*
 * About screen: the app's description and its installed version under a toolbar with an up button.
 */
package com.solsavan.icalindia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.solsavan.icalindia.utils.Consts;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed. Its up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About Us");

        TextView txtVersion = findViewById(R.id.txtVersion);
        // The version text is filled with versionName, or with an empty string when the package
        // cannot be read.
        txtVersion.setText(getString(R.string.text_version, Consts.getVersion(this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        // Up behaves like Back and closes the screen. Every item still falls through to super.
        return super.onOptionsItemSelected(item);
    }
}
