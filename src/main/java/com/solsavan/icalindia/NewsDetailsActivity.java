/*
 * Shows one news item handed over in the launching intent's extras as a serialized NewsModel under
 * "details": its title, published date, HTML long description and an optional image. Picasso first
 * loads the image from its cache only, then from the network if that fails, and the image view is
 * hidden when both attempts fail. Tapping the image opens ImageZoomActivity with the same image
 * URL. The toolbar's up arrow acts as the back button.
 */
package com.solsavan.icalindia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.icalindia.pojo.NewsModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class NewsDetailsActivity extends AppCompatActivity {

    TextView txtTitle, txtLongDescription, txtPublishedDate;
    ImageView imgNews;
    /**
     * Kept as a field so that the Picasso callbacks and the image click listener, which run after
     * onCreate returns, read the same item.
     */
    NewsModel modelNews;
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 223;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtTitle = findViewById(R.id.txtTitle);
        txtLongDescription = findViewById(R.id.txtLongDescription);
        txtPublishedDate = findViewById(R.id.txtDatePublished);
        imgNews = findViewById(R.id.imgNews);

        Bundle args = getIntent().getExtras();
        // Without extras nothing is filled in, and the views keep their layout contents.
        if(args != null)
        {
            // The cast assumes the "details" extra holds a NewsModel.
            modelNews = (NewsModel) args.getSerializable("details");
            txtTitle.setText(modelNews.getTitle());
            txtPublishedDate.setText(modelNews.getPublishedDate());
            // TextUtils.isEmpty counts both null and "" as empty, so either one takes the else
            // branch and hides the image.
            if(!TextUtils.isEmpty(modelNews.getImageFile()))
            {
                imgNews.setVisibility(View.VISIBLE);
                // Try the cached copy first, then fall back to the network
                Picasso.with(this)
                        .load(modelNews.getImageFile())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.ic_broken_image_grey_700_48dp)
                        .into(imgNews, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The second attempt drops the offline policy, so Picasso may
                                // fetch from the network; on failure it shows the same error
                                // drawable.
                                Picasso.with(NewsDetailsActivity.this).load(modelNews.getImageFile())
                                        .error(R.drawable.ic_broken_image_grey_700_48dp)
                                        .into(imgNews, new Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // Both attempts failed, so the view is removed from
                                                // the layout instead of being left showing the error
                                                // drawable.
                                                imgNews.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        });
                // Set whatever the load outcome; once the view is GONE it can no longer be tapped.
                imgNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iImageZoom = new Intent(NewsDetailsActivity.this, ImageZoomActivity.class);
                        iImageZoom.putExtra("image_url", modelNews.getImageFile());
                        startActivity(iImageZoom);
                    }
                });
            }
            else
            {
                imgNews.setVisibility(View.GONE);
            }
            // Html.fromHtml turns the markup in the description into styled text instead of
            // showing raw tags.
            txtLongDescription.setText(Html.fromHtml(modelNews.getLongDescription()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // The toolbar's up arrow reports android.R.id.home and is treated as back; the call
            // still falls through to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
