/*
 * Shows one image, named by the "image_url" extra, in a zoomable view while a progress dialog
 * spins. Picasso first tries the OFFLINE policy, so only a cached copy can satisfy it; if that
 * fails, the error callback repeats the load over the network, and every callback outcome
 * dismisses the dialog.
 */
package com.solsavan.icalindia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solsavan.icalindia.components.TouchImageView;
import com.solsavan.icalindia.messages.Messages;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ImageZoomActivity extends AppCompatActivity {
    TouchImageView imgNoteImage;
    ProgressDialog mProgressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        // The dialog is shown before the extras are read; when the intent has no extras no load
        // starts and nothing here dismisses it.
        mProgressbar = new ProgressDialog(this);
        mProgressbar.show();
        imgNoteImage = findViewById(R.id.imgNoteImage);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String imageUrl = bundle.getString("image_url");
            Messages.debugOnLog("ImageUrl", imageUrl);
            // If the offline attempt fails, Picasso sets the broken-image drawable and then calls
            // onError, whose network request replaces that drawable when it succeeds.
            try {
                // try the cached copy first, then fall back to the network
                Picasso.with(this).load(imageUrl)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.ic_broken_image_grey_700_48dp)
                        .into(imgNoteImage,new Callback() {
                            @Override
                            public void onSuccess() {
                                // The isShowing check keeps dismiss from running on a dialog that
                                // is already closed.
                                if (mProgressbar.isShowing()) {
                                    mProgressbar.dismiss();
                                }

                            }

                            @Override
                            public void onError() {
                                // This second request has no network policy, so Picasso may fetch
                                // the image from the network; it reuses the same URL captured as a
                                // final local.
                                Picasso.with(ImageZoomActivity.this).load(imageUrl)
                                        .error(R.drawable.ic_broken_image_grey_700_48dp)
                                        .into(imgNoteImage, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                if (mProgressbar.isShowing()) {
                                                    mProgressbar.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                // After a network failure the broken-image drawable
                                                // stays in the view and only the progress dialog is
                                                // closed.
                                                if (mProgressbar.isShowing()) {
                                                    mProgressbar.dismiss();
                                                }
                                            }
                                        });

                            }
                        });
            }catch (Exception e){
                // Exceptions thrown while building the request fall back to the bundled
                // broken-image drawable; this path leaves the dialog open.
                e.printStackTrace();
                Picasso.with(this).load(R.drawable.ic_broken_image_grey_700_48dp).into(imgNoteImage);
            }
        }
    }
}
