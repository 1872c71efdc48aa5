/*
 * Hosts the home screen: a bottom navigation bar swaps the fragment sets shown by one ViewPager
 * and TabLayout pair, while two bottom sheets hold calculator and "more" sub-menus whose public
 * handlers take the clicked View. On creation it starts the inherited SyncData and shows a
 * progress strip until the sync listener fires, sending a local refresh broadcast on success. It
 * also requests the latest app version from the server and shows an update dialog when the
 * installed one is older. The isExit flag decides whether back closes the activity or first
 * returns to the home tabs. A local broadcast receiver, registered in onResume and removed in
 * onPause, subscribes to messaging topics once registration completes.
 */
package com.solsavan.icalindia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solsavan.icalindia.adapters.PagerFragmentAdapter;
import com.solsavan.icalindia.fragments.FragmentFutureMarket;
import com.solsavan.icalindia.fragments.FragmentMessages;
import com.solsavan.icalindia.fragments.FragmentNews;
import com.solsavan.icalindia.fragments.FragmentSettings;
import com.solsavan.icalindia.fragments.conversion.Conversion;
import com.solsavan.icalindia.fragments.export.ExportForward;
import com.solsavan.icalindia.fragments.export.ExportReverse;
import com.solsavan.icalindia.fragments.iceparity.MCX;
import com.solsavan.icalindia.fragments.iceparity.PhysicalCotton;
import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.notifications.NotificationUtils;
import com.solsavan.icalindia.pojo.PagerFragmentModel;
import com.solsavan.icalindia.pojo.UpdateModel;
import com.solsavan.icalindia.sharedprefs.AppPreferences;
import com.solsavan.icalindia.utils.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends SyncDatabase {
    BottomNavigationView navView;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Starts at -1, becomes 1 whenever setDefault shows the home tabs and 0 when another section
     * opens; onBackPressed calls super only when it is 1, so back from News first returns home and
     * a second back leaves.
     */
    int isExit = -1;
    BottomSheetBehavior sheetBehavior, calculatorBehavior;
    LinearLayout bottomSheetMenu, lnrSyncProgress, calculatorSheetMenu;
    FragmentManager mFragmentManager;

    private BottomNavigationView.OnNavigationItemSelectedListener
            mOnNavigationItemSelectedListener
            = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_home: {
                // Set to 0 before setDefault, which sets it back to 1, so the home case always
                // ends with isExit at 1.
                isExit = 0;
                setDefault();
                return true;
            }
            case R.id.navigation_news: {
                isExit = 0;
                ArrayList<PagerFragmentModel> pagerFragmentModels = new ArrayList<>();
                pagerFragmentModels.add(new PagerFragmentModel(new FragmentNews(), "News"));
                // Replaces the pager contents with a single News page; because isExit is 0, the
                // next back press goes home instead of closing.
                setupViewPager(pagerFragmentModels, 0);
                return true;
            }
            case R.id.navigation_calculator: {
                toggleCalculatorBottomSheet();
                return false;
            }
            case R.id.navigation_more: {
                toggleBottomSheet();
                return false;
            }
        }
        return false;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Locks this screen to portrait, so rotation does not recreate the activity and its pager.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        navView = findViewById(R.id.nav_view);
        lnrSyncProgress = findViewById(R.id.lnrSyncProgress);

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bottomSheetMenu = findViewById(R.id.bottom_sheet_menu);
        sheetBehavior = BottomSheetBehavior.from(bottomSheetMenu);
        tabLayout = findViewById(R.id.tabCommon);
        calculatorSheetMenu = findViewById(R.id.calculator_bottomsheet_menu);
        calculatorBehavior = BottomSheetBehavior.from(calculatorSheetMenu);
        // With fit-to-contents the expanded calculator sheet is as tall as its own content rather
        // than a fixed half or full screen height.
        calculatorBehavior.setFitToContents(true);
        viewPager = findViewById(R.id.vpCommon);

        // Both sheet callbacks have empty bodies; sheet state is read directly through getState in
        // the toggle and back handlers.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        calculatorBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Builds the home tabs before the sync and version check start, so the first screen has
        // content and isExit is already 1.
        setDefault();

        // Created here but registered only in onResume, which runs after onCreate, so the field is
        // set before any registration.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without an action are ignored, so the switch never sees a null string.
                if (intent == null || intent.getAction() == null)
                    return;
                switch (intent.getAction()) {
                    // On registration complete the token is logged and the app subscribes to the
                    // "global" and "news" topics; this runs on every such broadcast, and repeated
                    // subscriptions to the same topic are accepted.
                    case "registrationComplete":
                        String token = intent.getStringExtra("token");
                        Messages.debugOnLog("FCMToken", token);
                        Messages.debugOnLog("SubScribed", "Subscribed to Topics");
                        // subscribing to global and news topics
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        FirebaseMessaging.getInstance().subscribeToTopic("news");
                        break;
                    // pushNotification broadcasts are received but do nothing; refresh_note_list
                    // has no case at all, so it also falls through the switch untouched.
                    case "pushNotification":
                        // Nothing to do now
                        break;
                }
            }
        };
        // The stored "regId" is read only for logging, with "9898" returned when the key is
        // absent.
        SharedPreferences pref = getSharedPreferences("ah_firebase", 0);
        Messages.debugOnLog("fcmToken", pref.getString("regId", "9898"));
        try {
            // The progress strip is visible from here until the sync listener runs, whatever the
            // result.
            lnrSyncProgress.setVisibility(View.VISIBLE);
            SyncData();
            setOnSyncListener(isSuccess -> {
                if (isSuccess) {
                    // A successful sync sends "refresh_note_list" with refresh=true through
                    // LocalBroadcastManager, which reaches only receivers registered in this
                    // process for that action.
                    Intent intent = new Intent("refresh_note_list");
                    intent.putExtra("refresh", true);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                // Hidden through runOnUiThread so the view is touched on the main thread whichever
                // thread invokes the listener.
                runOnUiThread(() -> lnrSyncProgress.setVisibility(View.GONE));
            });

            // Starts an asynchronous request; the activity continues and any update dialog appears
            // later from the response callback.
            checkVersion();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The count minus 1 is at least 0 exactly when the support fragment back stack holds
            // one or more entries.
            int backCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
            // Back is handled in a fixed order: an expanded more sheet collapses first, then an
            // expanded calculator sheet, then the back stack is cleared, and only then does isExit
            // decide between closing and returning home.
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (calculatorBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                calculatorBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (backCount >= 0) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, after which
                // the home item is reselected if another item was highlighted.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                MenuItem item = navView.getMenu().getItem(0);
                if (navView.getSelectedItemId() != item.getItemId()) {
                    setDefault();
                    // setSelectedItemId goes through the item-selected listener, whose home case
                    // calls setDefault as well.
                    navView.setSelectedItemId(item.getItemId());
                }
            } else {
                // Example: open News (isExit 0), press back, and setDefault shows the home tabs
                // with isExit 1; the next back press reaches super and closes the activity.
                if (isExit == 1) {
                    super.onBackPressed();
                } else {
                    // setDefault runs even when home is already highlighted, so a section opened
                    // from a sheet, which keeps the bar on home, is replaced by the home tabs.
                    setDefault();
                    MenuItem item = navView.getMenu().getItem(0);
                    if (navView.getSelectedItemId() != item.getItemId()) {
                        setDefault();
                        navView.setSelectedItemId(item.getItemId());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        // One unregister call removes this receiver for all three filters added in onResume, so
        // registrations do not pile up across pause and resume cycles.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    // Sub Menu Clicked (Calculator)
    public void onExportsClick(View view) {
        // The calculator sheet is expanded when one of its buttons is tapped, so the toggle
        // collapses it; the Exports section shows forward and reverse pages as two tabs.
        isExit = 0;
        navView.getMenu().getItem(2).setChecked(true);
        toggleCalculatorBottomSheet();
        ArrayList<PagerFragmentModel> pagerFragmentModels = new ArrayList<>();
        pagerFragmentModels.add(new PagerFragmentModel(new ExportForward(), "Export Forward"));
        pagerFragmentModels.add(new PagerFragmentModel(new ExportReverse(), "Export Reverse"));
        setupViewPager(pagerFragmentModels, 0);
    }

    public void onConvertClick(View view) {
        // Item 2 is checked by hand because the calculator case in the navigation listener returns
        // false and does not select it.
        isExit = 0;
        navView.getMenu().getItem(2).setChecked(true);
        toggleCalculatorBottomSheet();
        ArrayList<PagerFragmentModel> pagerFragmentModels = new ArrayList<>();
        pagerFragmentModels.add(new PagerFragmentModel(new Conversion(), "Conversion"));
        setupViewPager(pagerFragmentModels, 0);
    }

    public void onICEParityClick(View view) {
        // Same steps as the other calculator entries, with the toggle before the check; either
        // order leaves the sheet collapsed and item 2 highlighted.
        isExit = 0;
        toggleCalculatorBottomSheet();
        navView.getMenu().getItem(2).setChecked(true);
        ArrayList<PagerFragmentModel> pagerFragmentModels = new ArrayList<>();
        pagerFragmentModels.add(new PagerFragmentModel(new PhysicalCotton(), "Physical Cotton"));
        pagerFragmentModels.add(new PagerFragmentModel(new MCX(), "MCX"));
        setupViewPager(pagerFragmentModels, 0);
    }

    public void onStapleConversionClick(View view) {
        // Opens a separate activity and unchecks item 2 without changing isExit or the pager, so
        // on return the previous section is still shown.
        toggleCalculatorBottomSheet();
        navView.getMenu().getItem(2).setChecked(false);
        Intent intent = new Intent(MainActivity.this, StapleConversionChart.class);
        startActivity(intent);

    }

    // Sub Menu Clicked (More)
    public void onSettingClick(View view) {
        // Setting isExit to 0 means back from Settings returns to the home tabs instead of
        // leaving.
        isExit = 0;

        toggleBottomSheet();
        navView.getMenu().getItem(3).setChecked(true);
        ArrayList<PagerFragmentModel> pagerFragmentModels = new ArrayList<>();
        pagerFragmentModels.add(new PagerFragmentModel(new FragmentSettings(), "Settings"));
        setupViewPager(pagerFragmentModels, 0);
    }

    public void onShareClick(View view) {
        try {
            // The share text carries a Play Store link built from this package name, and the
            // chooser lets the user pick the receiving app.
            navView.getMenu().getItem(3).setChecked(false);
            toggleBottomSheet();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "\n*Happy to share Sample Trade Council application*\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Trade Council");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {

        }
    }

    public void onAboutUsClick(View view) {
        // Like Staple Conversion, About Us opens in its own activity and leaves the pager and
        // isExit as they were.
        toggleBottomSheet();
        navView.getMenu().getItem(3).setChecked(false);
        Intent intent = new Intent(MainActivity.this, AboutUs.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Registered on every resume and removed on every pause, so the receiver only hears
        // broadcasts while the activity is in the foreground.
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // The refresh broadcast sent after a successful sync reaches this receiver too, though its
        // switch has no case for it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("refresh_note_list"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Builds a fresh PagerFragmentAdapter over the support fragment manager for the given models
     * and attaches it to the pager, so each call drops the previous pages; the tab strip is then
     * rebuilt from the new adapter.
     */
    private void setupViewPager(ArrayList<PagerFragmentModel> pagerFragmentModels, int selectedIndex) {
        viewPager = null;
        // The pager and tab views are looked up again by id on every call.
        viewPager = findViewById(R.id.vpCommon);
        PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), pagerFragmentModels);
        viewPager.setAdapter(pagerFragmentAdapter);
        tabLayout = null;
        tabLayout = findViewById(R.id.tabCommon);
        // The listeners of an earlier call are cleared, so the TabLayout holds one such listener
        // (its body is empty) besides the one setupWithViewPager adds again below.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Tab selected
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Tab unselected
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //Tab reselected
            }
        });
        // setupWithViewPager removes the old tabs and creates one tab per adapter page, keeping
        // tab selection and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        // Selecting tab 0 moves the pager to its first page, so every section opens on its first
        // tab.
        if (tabLayout != null) {
            TabLayout.Tab selectedTab = tabLayout.getTabAt(0);
            if (selectedTab != null) {
                selectedTab.select();
            }
        }
    }

    public void toggleBottomSheet() {
        // Any state other than expanded, such as collapsed, hidden or settling, opens the sheet;
        // only an expanded sheet is collapsed.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void toggleCalculatorBottomSheet() {
        // Same toggle rule for the calculator sheet; both sheets can be expanded at once, and back
        // collapses the more sheet first.
        if (calculatorBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            calculatorBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            calculatorBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Stays null until onCreate assigns it, which happens before the first onResume registers it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private void setDefault() {
        // The only place isExit becomes 1, which lets the next back press close the activity when
        // no sheet is open and the back stack is empty.
        isExit = 1;
        ArrayList<PagerFragmentModel> pagerFragmentModels = new ArrayList<>();
        // Home shows two tabs, Market Updates first and Future Market second.
        pagerFragmentModels.add(new PagerFragmentModel(new FragmentMessages(), "Market Updates"));
        pagerFragmentModels.add(new PagerFragmentModel(new FragmentFutureMarket(), "Future Market"));
        setupViewPager(pagerFragmentModels, 0);
    }


    private void replaceFragment(Fragment fragment, String title, boolean isAddToBackStack) {
        if (fragment == null)
            return;
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment, title);
        if (isAddToBackStack) {
            fragmentTransaction.addToBackStack(title);
        }
        fragmentTransaction.commit();
        setActionbarTitle(title);

    }

    public void setActionbarTitle(String title) {
        // getSupportActionBar is null until a toolbar or action bar is set; onCreate installs the
        // toolbar, so after that the title is applied.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    private void checkVersion() {
        // The request sends the api_key string resource; only a 200 response is handled, and
        // failures or other status codes show nothing.
        Retrofit retrofit = ApiClient.getClient();
        InternetInterface apiInterface = retrofit.create(InternetInterface.class);
        Call<ResponseBody> responseBodyCall = apiInterface.getAppVersion(getString(R.string.api_key));
        responseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    InputStream in = response.body().byteStream();
                    if (in != null) {
                        try {
                            // The body stream is read to a string by Consts.readIt; an empty
                            // string skips all further handling.
                            String json = Consts.readIt(in);
                            Messages.debugOnLog("VersionCheck", json);
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    JSONObject checkVersionObj = new JSONObject(json);
                                    int status = checkVersionObj.getInt("status");
                                    // Status 1 passes the raw JSON to checkVersionUpdate, which
                                    // parses it again; any other status falls back to the version
                                    // data held in preferences.
                                    if (status == 1) {
                                        checkVersionUpdate(json);
                                    } else {
                                        onErrorVersionCheck();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        });

    }

    /**
     * Reads the first element of the "data" array; is_compulsory "0" means optional and any other
     * value means compulsory. Versions are compared as doubles, for example installed "1.5"
     * against server "1.6" gives 1.5 < 1.6, so the dialog appears.
     */
    private void checkVersionUpdate(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                JSONObject jsonObject1 = jsonObject.getJSONArray("data").getJSONObject(0);
                String currentVersion = Consts.getVersion(MainActivity.this);
                String availableVersion = jsonObject1.getString("app_version");
                // A missing key, an empty array or a non-numeric version throws into the catch
                // below, and no dialog is shown.
                boolean isCompulsory = jsonObject1.getString("is_compulsory").equals("0") ? false : true;
                double currentVersionDouble = Double.parseDouble(currentVersion);
                double availableVersionDouble = Double.parseDouble(availableVersion);
                UpdateModel modelUpdate = new UpdateModel();
                modelUpdate.setCompulsory(isCompulsory);
                modelUpdate.setVersion(availableVersionDouble);
                modelUpdate.setLaterPressed(false);
                // A compulsory update shows the dialog whenever the installed version is older,
                // whatever the user chose before.
                if (isCompulsory) {
                    if (currentVersionDouble < availableVersionDouble) {
                        showVersionUpdateDialog(modelUpdate);
                    }
                } else {
                    // For an optional update the saved Later choice decides: with no Later stored
                    // the dialog shows when the installed version is older; with Later stored it
                    // shows only for a server version above the saved one, e.g. Later saved at 2.0
                    // and server 2.0 gives no dialog, server 2.1 with 1.9 installed gives one.
                    UpdateModel model = AppPreferences.getUpdateLaterData(MainActivity.this);
                    if (!model.isLaterPressed()) {
                        if (currentVersionDouble < availableVersionDouble) {
                            showVersionUpdateDialog(modelUpdate);
                        }
                    } else {
                        if (model.getVersion() < availableVersionDouble) {
                            if (currentVersionDouble < availableVersionDouble) {
                                showVersionUpdateDialog(modelUpdate);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the version JSON kept by AppPreferences.getVersionData and goes on only when the data
     * is non-empty and AppPreferences.saveVersion returns true. Here "data" is read as a single
     * object and the flag key is "is_compolsury"; the decision rules then match
     * checkVersionUpdate.
     */
    private void onErrorVersionCheck() {
        String json = AppPreferences.getVersionData(this);
        if (!TextUtils.isEmpty(json)) {
            if (AppPreferences.saveVersion(this, json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        String currentVersion = Consts.getVersion(this);
                        String availableVersion = jsonObject1.getString("app_version");
                        boolean isCompulsory = jsonObject1.getString("is_compolsury").equals("0") ? false : true;
                        double currentVersionDouble = Double.parseDouble(currentVersion);
                        double availableVersionDouble = Double.parseDouble(availableVersion);
                        UpdateModel modelUpdate = new UpdateModel();
                        modelUpdate.setCompulsory(isCompulsory);
                        modelUpdate.setVersion(availableVersionDouble);
                        modelUpdate.setLaterPressed(false);
                        if (isCompulsory) {
                            if (currentVersionDouble < availableVersionDouble) {
                                showVersionUpdateDialog(modelUpdate);
                            }
                        } else {
                            UpdateModel model = AppPreferences.getUpdateLaterData(this);
                            if (!model.isLaterPressed()) {
                                if (currentVersionDouble < availableVersionDouble) {
                                    showVersionUpdateDialog(modelUpdate);
                                }
                            } else {
                                // The same Later rule applies: a version already postponed is not
                                // offered again until the server reports a higher one.
                                if (model.getVersion() < availableVersionDouble) {
                                    if (currentVersionDouble < availableVersionDouble) {
                                        showVersionUpdateDialog(modelUpdate);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a dialog that neither back nor an outside tap can cancel. The negative button reads
     * Exit for a compulsory update and Later for an optional one, and both buttons get their real
     * actions in the show listener.
     */
    private void showVersionUpdateDialog(UpdateModel modelUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.trial_period_expired_dialog, null);
        TextView txtDialogTitle = dialogView.findViewById(R.id.txtDialogTitle);
        TextView txtDialogMessage = dialogView.findViewById(R.id.txtDialogMessage);
        txtDialogTitle.setText(getString(R.string.text_update_available));
        txtDialogMessage.setText("Please update new version from play store." + (modelUpdate.isCompulsory() ? "\nCurrent Version is no longer available to use." : ""));
        builder.setView(dialogView);
        // Cancelable is set on the builder and again on the created dialog, together with
        // setCanceledOnTouchOutside.
        builder.setCancelable(false);
        builder.setPositiveButton("Update", null);
        builder.setNegativeButton(modelUpdate.isCompulsory() ? "Exit" : "Later", null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // button listeners are set on show so that clicks do not auto-dismiss the dialog
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                Button progressButton = ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_NEGATIVE);
                progressButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String appPackageName = getPackageName();
                        try {
                            // The market scheme opens the store app; when no activity can handle
                            // it, ActivityNotFoundException sends the user to the web store page
                            // instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            startActivity(intent);
                        }
                        // After Update, an optional version is saved as Later-pressed, so the
                        // dialog stays hidden until a higher version appears; a compulsory one
                        // saves false, so it is offered again on each check while the installed
                        // version stays older.
                        if (modelUpdate.isCompulsory()) {
                            modelUpdate.setLaterPressed(false);
                        } else {
                            modelUpdate.setLaterPressed(true);
                        }
                        // The dialog is not dismissed here, so it is still on screen when the user
                        // comes back from the store.
                        AppPreferences.isLaterPressed(MainActivity.this, modelUpdate);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // For a compulsory update, Exit finishes the activity and System.exit(0)
                        // ends the process, which does not return, so the preference write below
                        // runs only on the optional path.
                        if (modelUpdate.isCompulsory()) {
                            modelUpdate.setLaterPressed(false);
                            finish();
                            System.exit(0);
                        } else {
                            // Later on an optional update saves the available version as postponed
                            // and closes the dialog, which the checks above use to stay silent
                            // until a higher version is offered.
                            modelUpdate.setLaterPressed(true);
                            dialog1.dismiss();
                        }
                        AppPreferences.isLaterPressed(MainActivity.this, modelUpdate);
                    }
                });

            }
        });
        dialog.show();
    }
}
