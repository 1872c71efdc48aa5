/*
 * Fetches the news categories from the server when the view is created, if the device is online,
 * and shows them in a vertical list. The request runs asynchronously with the API key and the
 * stored IMEI setting. Its callback hides the progress bar and parses the JSON body. When status
 * is 1 it builds the model list, attaches a new adapter and makes taps open the category's screen.
 * The category list field is shared between parsing and the click handler, which looks entries up
 * by adapter position.
 */
package com.solsavan.icalindia.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solsavan.icalindia.NewsMasterActivity;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.UpcomingActivity;
import com.solsavan.icalindia.adapters.NewsCategoryAdapter;
import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.interfaces.OnItemClickListener;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.internet.InternetStatus;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.NewsCategoryModel;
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

public class FragmentNews extends Fragment {

    public static final String TAG = "News Categories";
    RecyclerView rvNewsCategories;
    List<NewsCategoryModel> listNewsCategory;
    ProgressBar mProgresssBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvNewsCategories = view.findViewById(R.id.rvNewsCategories);

        // Offline, no request is made and the list stays empty until the view is created again.
        if (InternetStatus.isConnectingToInternet(getContext())) {
            listCategories();
        } else {
            Messages.debugOnToast(getContext(), "Please check your internet connection", false);
        }
    }

    private void listCategories() {
        // Assigned only when a request is about to be made; both callbacks rely on this field
        // being set.
        mProgresssBar = getView().findViewById(R.id.progressBar);

        mProgresssBar.setVisibility(View.VISIBLE);

        InternetInterface internetInterface = ApiClient.getClient().create(InternetInterface.class);

        Call<ResponseBody> call = internetInterface.getNewsCategory(getString(R.string.api_key), String.valueOf(AppSettings.getSettings(getContext(), "IMEI", "")));

        // Retrofit delivers onResponse and onFailure on the main thread on Android, so the
        // callbacks update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Hidden before the code is checked, so it disappears for every HTTP response,
                // including errors; onFailure hides it too.
                mProgresssBar.setVisibility(View.GONE);

                // Only an exact 200 is parsed; any other code, such as 404 or 500, shows the
                // generic error toast.
                if (response.code() == 200) {
                    InputStream inputStream = response.body().byteStream();
                    if (inputStream != null) {
                        try {
                            // A read failure here is caught by the outer IOException handler and
                            // only printed.
                            String _result = Consts.readIt(inputStream);
                            Messages.debugOnLog(TAG, _result);
                            try {
                                // A fresh list is made on every response so categories never pile
                                // up across requests.
                                listNewsCategory = new ArrayList<>();
                                JSONObject object = new JSONObject(_result);

                                // A missing or non-integer status throws, and the catch below only
                                // prints it, so no adapter is set.
                                int status = object.getInt("status");
                                // Only status 1 fills the list; any other value leaves the list
                                // without an adapter.
                                switch (status) {
                                    case 1: {
                                        JSONArray array = object.getJSONArray("data");
                                        // Every entry must carry all four string keys; one missing
                                        // key aborts the loop, and the adapter is never attached.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            NewsCategoryModel news = new NewsCategoryModel();
                                            news.setCardCategoryId(jsonObject.getString("card_cat_id"));
                                            news.setMasterId(jsonObject.getString("master_id"));
                                            news.setCategoryName(jsonObject.getString("category_name"));
                                            news.setMasterCategoryName(jsonObject.getString("master_category_name"));

                                            listNewsCategory.add(news);
                                        }

                                        // The adapter gets the same list instance the click
                                        // handler reads, so a position maps straight to its entry.
                                        NewsCategoryAdapter adapter = new NewsCategoryAdapter(getActivity(), listNewsCategory);
                                        rvNewsCategories.setHasFixedSize(false);
                                        rvNewsCategories.setLayoutManager(new LinearLayoutManager(getContext()));
                                        rvNewsCategories.setAdapter(adapter);

                                        // Master id "3" opens the upcoming screen, all others the news list
                                        adapter.setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClickListener(int position) {
                                                // The compare ignores case. Both destinations
                                                // receive the tapped category's id under the
                                                // card_cat_id extra.
                                                if (!listNewsCategory.get(position).getMasterId().equalsIgnoreCase("3")) {
                                                    Intent intent = new Intent(getActivity(), NewsMasterActivity.class);
                                                    intent.putExtra("card_cat_id", listNewsCategory.get(position).getCardCategoryId());
                                                    startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(getActivity(), UpcomingActivity.class);
                                                    intent.putExtra("card_cat_id", listNewsCategory.get(position).getCardCategoryId());
                                                    startActivity(intent);
                                                }
                                            }
                                        });

                                        break;
                                    }
                                    case 0: {
                                        if (object.has("user_exists")) {
                                            int userExist = object.getInt("user_exists");
                                            if (userExist != 1) {
                                                object.getInt("user_exists");
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Messages.debugOnToast(getContext(), "Internal Error, Please try again sometime.", false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Covers failures with no HTTP response at all, such as an unreachable server or a
                // timeout.
                mProgresssBar.setVisibility(View.GONE);
                Messages.debugOnToast(getContext(), "Please check your internet connection, Please try again sometime.", false);
            }
        });
    }
}
