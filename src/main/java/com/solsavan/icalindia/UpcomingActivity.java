/*
 * Shows the items returned by getNews for the card category passed in the launching intent's
 * extras. onCreate checks connectivity first; loadUpcoming then shows a progress bar and sends the
 * api key, the stored "IMEI" setting and the "card_cat_id" extra. On a status 1 reply every array
 * element becomes a NewsModel. The RecyclerView gets its adapter only after the whole array is
 * parsed, so any parse error leaves the screen empty.
 */
package com.solsavan.icalindia;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.solsavan.icalindia.adapters.UpcomingAdapter;
import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.internet.InternetStatus;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.NewsModel;
import com.solsavan.icalindia.sharedprefs.AppSettings;
import com.solsavan.icalindia.utils.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpcomingActivity extends AppCompatActivity {
    private static final String TAG = "Upcoming";
    /**
     * Looked up only in loadUpcoming when a request is made; the callbacks that hide it run after
     * that, so it is set when they use it.
     */
    ProgressBar mProgressBar;
    RecyclerView rvUpcoming;
    /**
     * Replaced with a new list on each reply before parsing begins.
     */
    List<NewsModel> listNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Valid because setSupportActionBar ran just above; the up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        rvUpcoming = findViewById(R.id.rvUpcoming);

        // Without a connection only a toast is shown and no request is made, so the list stays
        // empty and the progress bar never appears.
        if (InternetStatus.isConnectingToInternet(this)) {
            loadUpcoming();
        } else {
            Messages.debugOnToast(this, "Please check your internet connection", false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; it acts as back, and the call still reaches
        // the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void loadUpcoming() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is requested and no message is shown.
        if (bundle != null) {
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            final InternetInterface internetInterface = ApiClient.getClient().create(InternetInterface.class);
            Call<ResponseBody> call = internetInterface.getNews(getString(R.string.api_key),
                    String.valueOf(AppSettings.getSettings(UpcomingActivity.this, "IMEI", "")),
                    bundle.getString("card_cat_id"));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // The progress bar is hidden before the status is checked, so it also
                    // disappears on errors. onFailure hides it too.
                    mProgressBar.setVisibility(View.GONE);
                    // Only HTTP 200 is parsed; any other code shows a toast.
                    if (response.code() == 200) {
                        InputStream iStream;

                        iStream = response.body().byteStream();
                        if (iStream != null) {
                            try {
                                // The body is read to text and logged before parsing; a read
                                // failure is only printed to the stack trace.
                                String data = Consts.readIt(iStream);
                                Messages.debugOnLog(TAG, data);
                                try {
                                    listNews = new ArrayList<>();
                                    JSONObject jsonObject = new JSONObject(data);
                                    int status = jsonObject.getInt("status");
                                    // Only status 1 fills the list; any other status leaves the
                                    // RecyclerView without an adapter.
                                    if (status == 1) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        // Each element must carry all thirteen keys, with
                                        // is_visible as an int; a missing or mistyped one throws
                                        // into the catch below, so the adapter is never set and
                                        // nothing is shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject objData = jsonArray.getJSONObject(i);
                                            NewsModel newsModel = new NewsModel();
                                            newsModel.setCardId(objData.getString("card_id"));
                                            newsModel.setCardCatId(objData.getString("card_cat_id"));
                                            newsModel.setCategoryName(objData.getString("category_name"));
                                            newsModel.setTitle(objData.getString("title"));
                                            newsModel.setShortDescription(objData.getString("short_description"));
                                            newsModel.setLongDescription(objData.getString("long_description"));
                                            newsModel.setPDFFile(objData.getString("pdf_file_path"));
                                            newsModel.setImageFile(objData.getString("image_file_path"));
                                            newsModel.setIsVisible(objData.getInt("is_visible"));
                                            newsModel.setPublishedDate(objData.getString("published_date"));
                                            newsModel.setStartDate(objData.getString("start_date"));
                                            newsModel.setEndDate(objData.getString("end_date"));
                                            newsModel.setcDate(objData.getString("c_date"));
                                            listNews.add(newsModel);
                                        }

                                        // The adapter is created with the completed list and
                                        // attached along with a LinearLayoutManager, which lays
                                        // rows out vertically by default.
                                        UpcomingAdapter upcomingAdapter = new UpcomingAdapter(UpcomingActivity.this, listNews);
                                        rvUpcoming.setHasFixedSize(false);
                                        rvUpcoming.setLayoutManager(new LinearLayoutManager(UpcomingActivity.this));
                                        rvUpcoming.setAdapter(upcomingAdapter);
                                    } else if (status == 0) {
                                        if (jsonObject.has("user_exists")) {
                                            if (jsonObject.getInt("user_exists") != 1) {
                                                jsonObject.getInt("user_exists");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Messages.debugOnToast(UpcomingActivity.this, "Internal Error, Please try again sometime.", false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    // Reached when no HTTP reply arrives, such as on network errors; the screen
                    // stays empty.
                    Messages.debugOnToast(UpcomingActivity.this, "Please check your internet connection, Please try again sometime.", false);
                }
            });
        }
    }
}
