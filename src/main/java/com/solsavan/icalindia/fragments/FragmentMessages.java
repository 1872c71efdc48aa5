/*
 * Lists push notifications stored in the tbl_notifications SQLite table in a RecyclerView, showing
 * either every row or only favorites, and lets the user favorite, delete or clear rows and open
 * attached files. refreshList and favoriteList each build a new NotificationAdapter and attach
 * three callbacks to it: open or download, favorite toggle, and delete. Each callback opens and
 * closes its own database handle through the shared mDatabase field. Attached files are fetched by
 * the inner AsyncTask into a folder on external storage, and the row is then marked downloaded
 * with its local path, so a later tap opens the file without fetching it again. A local broadcast
 * receiver is registered in onResume and unregistered in onPause, and it can rebuild the list
 * while the fragment is in front.
 */
package com.solsavan.icalindia.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solsavan.icalindia.MainActivity;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.adapters.NotificationAdapter;
import com.solsavan.icalindia.db.DatabaseHelper;
import com.solsavan.icalindia.interfaces.OnDeleteClickListener;
import com.solsavan.icalindia.interfaces.OnDownloadClickListener;
import com.solsavan.icalindia.interfaces.OnFileDownloadCompleteListener;
import com.solsavan.icalindia.interfaces.OnToggleChanges;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.NotificationModel;
import com.solsavan.icalindia.sharedprefs.FontSizeSharedPreferences;
import com.solsavan.icalindia.sharedprefs.NotificationPrefrences;
import com.solsavan.icalindia.utils.Consts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class FragmentMessages extends Fragment {

    /**
     * Looked up in onViewCreated; refreshList and favoriteList read it, so it must be set before
     * either runs.
     */
    RecyclerView rvNotifications;
    /**
     * Replaced by a new adapter each time refreshList or favoriteList runs; the callbacks and
     * onResume always use the latest one.
     */
    NotificationAdapter mAdapter;

    /**
     * Shared handle that every query, update and delete in this class reassigns and closes after
     * use. getNotifications and getFavoriteNotifications close the handle that
     * getNotificationsList and getFavoriteList opened, so each of those pairs must be called
     * together.
     */
    SQLiteDatabase mDatabase;

    /**
     * Folder under the external storage root, ending in a slash so a file name can be appended
     * directly. It is computed once, when the class is loaded.
     */
    private static final String FILE_URL = (Environment.getExternalStorageDirectory().getAbsolutePath()+"/ICAL/");
    /**
     * Progress dialog for the current download; each download task creates a new one in
     * onPreExecute and dismisses it in onPostExecute.
     */
    private ProgressDialog pDialog;

    public static final int progress_bar_type = 0;

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the answer to the
     * three-permission request.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 223;

    /**
     * Handles two actions. For refresh_note_list the list is rebuilt only when the boolean extra
     * "refresh" is true; a missing extra defaults to false and does nothing. For
     * registrationComplete the device subscribes to the messaging topic. A null intent or a null
     * action is ignored.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String action = intent.getAction();
                if(action!=null){
                    if(action.equals("refresh_note_list")){
                        boolean isRefresh = intent.getBooleanExtra("refresh",false);
                        if(isRefresh){
                            refreshList();
                        }
                    } else if(action.equals("registrationComplete")){
                        Messages.debugOnLog("FCMToken","Token received");
                        /*
                        Doing this, guarantees that you receive push notifications
                        from the "global" topic on every registered device. */
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                    }
                }

            }
        }
    };

    /**
     * Filled from TelephonyManager in onViewCreated, and only once READ_PHONE_STATE is granted.
     */
    String DeviceId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected, and the menu below would never appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvNotifications = view.findViewById(R.id.rvNotifications);

        try{

            // permissionCheck is true only when all three permissions are held, or on API levels
            // below 23. Otherwise it asks for them and returns false, and the list is built later
            // by onRequestPermissionsResult.
            if(permissionCheck()){
                TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);

                // This repeats the READ_PHONE_STATE check right before getDeviceId. Returning here
                // also skips refreshList.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                DeviceId = telephonyManager.getDeviceId();
                refreshList();
            }
        }catch (Exception e){
            // Any exception from the steps above leaves the list unbuilt; it is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_main, menu);
    }


    // Process MenuItem selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu offers three actions: show favorites only, show all rows, or clear non-favorite
        // rows after a confirmation. The result is still passed on to super.
        switch (item.getItemId()){
            case R.id.mnu_favorite:
                favoriteList();
                break;
            case R.id.mnu_view_all:
                refreshList();
                break;
            case R.id.mnu_clear_all:
                showConfirmationDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The buttons are first added with null listeners so that they exist. The real listeners are
     * attached in onShow, because getButton returns them only once the dialog is shown. Replacing
     * a button's click listener removes its automatic dismiss, so each handler calls dismiss
     * itself.
     */
    private void showConfirmationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure want to clear all messages?\n\n" +
                "Note : Favorite Messages will not be deleted.");
        builder.setPositiveButton("Yes",null);
        builder.setNegativeButton("No",null);


        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {

                AlertDialog mDialog = (AlertDialog)dialog;

                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // clearAll returns false when no non-favorite row was deleted, so no toast
                        // appears in that case. The dialog closes either way.
                        if(clearAll()){
                            Messages.debugOnToast(getContext(), "Successfully cleared all messages.",false);
                        }
                        dialog.dismiss();
                    }
                });

                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });

        dialog.show();


    }

    /**
     * Builds an adapter over rows with n_favorite = 1 and attaches the same three callbacks as
     * refreshList. Unlike refreshList, it does not apply the saved font size or call
     * doLastSeenUpdate.
     */
    private void favoriteList() {

        rvNotifications.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNotifications.setHasFixedSize(true);

        mAdapter = new NotificationAdapter(getContext(), getFavoriteNotifications());
        rvNotifications.setAdapter(mAdapter);
        // Holders of view type 2 are never kept in the recycled pool, so each one is created new
        // when needed.
        rvNotifications.getRecycledViewPool().setMaxRecycledViews(2,0);

        mAdapter.setOnDownloadClickListener(new OnDownloadClickListener() {
            @Override
            public void onDownloadClickListener(View mView, final int _id, String mUrl, final int fileType, final int _position) {

                // checkIfDownloaded returns the stored local path only when the row's
                // n_is_downloaded is 1; in every other case it returns an empty string. A
                // non-empty path opens the file directly, and anything else starts a download.
                String localFileUrl = checkIfDownloaded(_id);

                if(localFileUrl!=null && !localFileUrl.equalsIgnoreCase("")){

                    //Open here
                    File file = new File(localFileUrl);

                    try{

                        // openFile already catches ActivityNotFoundException and shows a toast, so
                        // this catch sees only other exceptions. All of them are reported with the
                        // same message.
                        openFile(file, fileType);
                    } catch (Exception e){
                        e.printStackTrace();
                        Messages.showErrorMessage(getContext(),"Error!","PDF Reader application is not installed in your device");
                    }


                } else {


                    // An AsyncTask instance can run only once, so a new task is made for each tap.
                    // It receives the URL and the row id as a string, which doInBackground parses
                    // back to mark this row once the file is saved.
                    downloadFile file = new downloadFile();
                    file.setOnDownloadListener(new OnFileDownloadCompleteListener() {
                        @Override
                        public void OnDownloadCompleteListener(int supportStatus, String LocalFileUrl, File mFile, int downloadType) {
                            Messages.debugOnLog("LocalFileUrl",LocalFileUrl);
                            // onPostExecute in this file passes 1 and calls the listener only
                            // after success, so this test holds whenever the callback runs.
                            if(supportStatus == 1){
                                //Open here
                                try{

                                    openFile(mFile, fileType);

                                } catch (Exception e){
                                    e.printStackTrace();
                                    Messages.showErrorMessage(getContext(),"Error!"
                                            ,"PDF Reader application is not installed in your device");
                                }
                            }
                        }
                    });
                    file.execute(mUrl,""+_id);
                }

            }
        });

        mAdapter.setOnFavoriteClickListener(new OnToggleChanges() {
            @Override
            public void onToggleChanges(int position, int messId, boolean isChecked) {

                ContentValues mValues = new ContentValues();
                // The checked state is stored as an integer: 1 for favorite, 0 otherwise.
                mValues.put("n_favorite", isChecked?1:0); //If true 1 or 0
                mDatabase = new DatabaseHelper(getContext()).getWritableDatabase();

                // The update matches on the message id. If no row has that id, row is 0 and the
                // adapter is neither told nor refreshed.
                int row = mDatabase.update("tbl_notifications", mValues, "_id=?",new String[]{""+messId});
                mDatabase.close();
                if(row > 0){

                    if (isChecked){
                        Messages.debugOnToast(getContext(),"Added To Favorite Messages.", false);
                        // The rows are rebound here, but the adapter's item list is not changed by
                        // this callback.
                        mAdapter.notifyDataSetChanged();
                    }
                    else{
                        Messages.debugOnToast(getContext(),"Removed From Favorite Messages.", false);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        mAdapter.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void OnDeleteClickListener(View _view, final int _position, final int id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are you sure want to delete?");
                builder.setTitle("Confirmation");
                builder.setPositiveButton("Yes",null);
                builder.setNegativeButton("No",null);

                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        AlertDialog mDialog = (AlertDialog)dialog;
                        final Button btnYes = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button btnNo = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                mDatabase = new DatabaseHelper(getContext()).getWritableDatabase();
                                // The delete matches both the id and n_favorite = 0, so a favorite
                                // row is never deleted here. Example: for a row with id 7 and
                                // n_favorite 1, row is 0, the adapter keeps the item, no toast
                                // appears, and the dialog still closes.
                                int row = mDatabase.delete("tbl_notifications","_id=? AND n_favorite=?"
                                        ,new String[]{""+id,"0"}); // Get to be deleted Here with ID
                                mDatabase.close();
                                if(row > 0){

                                    // _position is the adapter position captured when the delete
                                    // icon was tapped. After the item is removed there, the full
                                    // notify calls rebind the remaining items so their positions
                                    // are current.
                                    mAdapter.removeFromPosition(_position);
                                    Messages.debugOnToast(getContext(),"Messages deleted successfully.", false);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());

                                }
                                dialog.dismiss();

                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
                dialog.show();


            }
        });
    }

    /**
     * Builds an adapter over every row, newest first by _id, applies the saved font size, attaches
     * the open, favorite and delete callbacks, and then calls doLastSeenUpdate. It is called from
     * onViewCreated, the menu, the broadcast receiver, onResume, clearAll and the permission
     * result, and each call replaces the adapter.
     */
    private void refreshList() {
        rvNotifications.setLayoutManager(new LinearLayoutManager(getContext()));
        rvNotifications.setHasFixedSize(true);

        mAdapter = new NotificationAdapter(getContext(), getNotifications());
        rvNotifications.setAdapter(mAdapter);
        rvNotifications.getRecycledViewPool().setMaxRecycledViews(2,0);
        if(mAdapter!=null){
            mAdapter.setFontSize(FontSizeSharedPreferences.getFontSize(getContext()));
        }

        mAdapter.setOnDownloadClickListener(new OnDownloadClickListener() {
            @Override
            public void onDownloadClickListener(View mView, final int _id, String mUrl, final int fileType, final int _position) {

                String localFileUrl = checkIfDownloaded(_id);

                if(localFileUrl!=null && !localFileUrl.equalsIgnoreCase("")){

                    //Open here
                    File file = new File(localFileUrl);

                    try{

                        openFile(file, fileType);
                    } catch (Exception e){
                        e.printStackTrace();
                        Messages.showErrorMessage(getContext(),"Error!","PDF Reader application is not installed in your device");
                    }


                } else {

                    // Same download path as in favoriteList: the URL and the row id go to the
                    // task, and the listener opens the saved file once onPostExecute reports
                    // success.
                    downloadFile file = new downloadFile();
                    file.setOnDownloadListener(new OnFileDownloadCompleteListener() {
                        @Override
                        public void OnDownloadCompleteListener(int supportStatus, String LocalFileUrl, File mFile, int downloadType) {
                            Messages.debugOnLog("LocalFileUrl",LocalFileUrl);
                            if(supportStatus == 1){
                                //Open here
                                try{

                                    openFile(mFile, fileType);

                                } catch (Exception e){
                                    e.printStackTrace();
                                    Messages.showErrorMessage(getContext(),"Error!"
                                            ,"PDF Reader application is not installed in your device");
                                }
                            }
                        }
                    });
                    file.execute(mUrl,""+_id);
                }

            }
        });

        // Same favorite toggle as in favoriteList, with an added log line that records the id and
        // the new state.
        mAdapter.setOnFavoriteClickListener(new OnToggleChanges() {
            @Override
            public void onToggleChanges(int position, int messId, boolean isChecked) {
                Messages.debugOnLog("Favorite","Id : "+messId+" isChanged : "+isChecked);
                ContentValues mValues = new ContentValues();
                mValues.put("n_favorite", isChecked?1:0); //If true 1 or 0
                mDatabase = new DatabaseHelper(getContext()).getWritableDatabase();

                int row = mDatabase.update("tbl_notifications", mValues, "_id=?",new String[]{""+messId});
                mDatabase.close();
                if(row > 0){

                    if (isChecked){
                        Messages.debugOnToast(getContext(),"Added To Favorite Messages.", false);
                        mAdapter.notifyDataSetChanged();
                    }
                    else{
                        Messages.debugOnToast(getContext(),"Removed From Favorite Messages.", false);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        });


        // Same confirm-then-delete flow as in favoriteList; rows marked favorite are left in
        // place.
        mAdapter.setOnDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void OnDeleteClickListener(View _view, final int _position, final int id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Are you sure want to delete?");
                builder.setTitle("Confirmation");
                builder.setPositiveButton("Yes",null);
                builder.setNegativeButton("No",null);

                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        AlertDialog mDialog = (AlertDialog)dialog;
                        final Button btnYes = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        Button btnNo = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                mDatabase = new DatabaseHelper(getContext()).getWritableDatabase();
                                // The id and "0" bind to the two placeholders in order, so only a
                                // non-favorite row with this id can match.
                                int row = mDatabase.delete("tbl_notifications","_id=? AND n_favorite=?"
                                ,new String[]{""+id,"0"}); // Get to be deleted Here with ID
                                mDatabase.close();
                                if(row > 0){

                                    mAdapter.removeFromPosition(_position);
                                    Messages.debugOnToast(getContext(),"Messages deleted successfully.", false);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());

                                }
                                dialog.dismiss();

                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
                dialog.show();


            }
        });

        // The body of doLastSeenUpdate is empty, so this call has no effect.
        doLastSeenUpdate();

    }

    /**
     * Maps fileType to a MIME type: 1 to Excel, 2 to Word, 3 to PDF. Any other value leaves the
     * type as an empty string. When Consts.versionCheck() is true, the file is passed as a content
     * URI from FileProvider, using the authority package name plus ".provider", with read and
     * write grants so the chosen app can open it. Otherwise a file URI is passed. The intent is
     * wrapped in a chooser.
     */
    private void openFile(File mFile, int fileType) {
        String filetype = "";

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if(fileType == 1){
            filetype = "application/vnd.ms-excel";
        } else if(fileType == 2){
            filetype = "application/msword";
        } else if(fileType == 3){
            filetype = "application/pdf";
        }


        if(Consts.versionCheck()){
            Uri uri = FileProvider.getUriForFile(getActivity(),getContext().getPackageName() + ".provider",mFile);
            intent.setDataAndType(uri, filetype);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(mFile), filetype);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try
        {
            // With a chooser the user picks among every app that can view this type. If none can,
            // the toast below appears instead of a crash.
            startActivity(Intent.createChooser(intent, "Open File"));
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(getActivity(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the local path of a downloaded file for the given row id, or an empty string when no
     * row matches or its n_is_downloaded is not 1. The cursor and the database are both closed
     * before returning.
     */
    private String checkIfDownloaded(int _id) {
        String isDownloaded = "";
        mDatabase = new DatabaseHelper(getContext()).getReadableDatabase();
        Cursor mCursor = mDatabase.query("tbl_notifications",new String[]{"n_is_downloaded",
                        "n_local_file_uri"},
                "_id=?",
                new String[]{"" + _id},
                null,
                null,
                "n_date DESC ");

        if(mCursor.getCount() > 0){
            mCursor.moveToFirst();
            // 1 is the value onPostExecute writes after a successful download.
            int iValue = mCursor.getInt(mCursor.getColumnIndex("n_is_downloaded"));
            if(iValue == 1){
               isDownloaded =  mCursor.getString(mCursor.getColumnIndex("n_local_file_uri"));
            }
        }
        mCursor.close();
        mDatabase.close();

        return isDownloaded;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so broadcasts are handled only while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter("refresh_note_list"));
        // A stored flag, set when a push came since the last such rebuild, decides whether the
        // list is rebuilt on return; it is cleared once used. Without it, the adapter built
        // earlier is kept as it is.
        boolean isNeedRefresh = NotificationPrefrences.isNeedRefresh(getContext());
        if(isNeedRefresh){
            refreshList();
            NotificationPrefrences.save(getContext(), false);
        }
        // The stored font size is passed to the adapter on every resume, so a size chosen
        // elsewhere is applied on return.
        if(mAdapter!=null){
            mAdapter.setFontSize(FontSizeSharedPreferences.getFontSize(getContext()));
        }
        try{
            // The cast fails if the host activity is not MainActivity. That exception is caught
            // and printed, and the title is then not set.
            MainActivity mainActivity = (MainActivity) getContext();
            mainActivity.setTitle(getContext().getString(R.string.app_name));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Copies every row from getNotificationsList into a NotificationModel, keeping the cursor's
     * order, newest _id first. The count check is needed because a do-while runs its body once
     * before testing; an empty table returns an empty list. The cursor is closed, and then the
     * database handle opened by getNotificationsList.
     */
    private List<NotificationModel> getNotifications() {

        List<NotificationModel> notificationModels = new ArrayList<>();

        Cursor mCursor = getNotificationsList();
        mCursor.moveToFirst();
        // With count 0, moveToFirst above has returned false, and reading columns from the cursor
        // would fail.
        if(mCursor.getCount() > 0){
            do{
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                notificationModel.setNoteDate(mCursor.getString(mCursor.getColumnIndex("n_date")));
                notificationModel.setNoteImage(mCursor.getString(mCursor.getColumnIndex("n_image")));
                notificationModel.setNoteMessage(mCursor.getString(mCursor.getColumnIndex("n_message")));
                notificationModel.setNoteTitle(mCursor.getString(mCursor.getColumnIndex("n_title")));
                notificationModel.setNoteIsBackground(mCursor.getString(mCursor.getColumnIndex("n_is_background")));
                notificationModel.setIsDownloaded(mCursor.getInt(mCursor.getColumnIndex("n_is_downloaded")));
                notificationModel.setNoteFileName(mCursor.getString(mCursor.getColumnIndex("n_file")));
                notificationModel.setNoteFile2(mCursor.getString(mCursor.getColumnIndex("n_file_2")));
                notificationModel.setType(mCursor.getInt(mCursor.getColumnIndex("n_type")));
                notificationModel.setIsFavorite(mCursor.getInt(mCursor.getColumnIndex("n_favorite")));
                notificationModel.setExtraNotes(mCursor.getString(mCursor.getColumnIndex("n_f1_extra")));
                notificationModels.add(notificationModel);
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        try{
            mDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return notificationModels;

    }

    /**
     * Same row-to-model copy as getNotifications, over the favorites cursor, with the count and
     * each id written to the log. The handle that getFavoriteList opened is closed at the end.
     */
    private List<NotificationModel> getFavoriteNotifications() {

        List<NotificationModel> notificationModels = new ArrayList<>();

        Cursor mCursor = getFavoriteList();
        mCursor.moveToFirst();
        int count = mCursor.getCount();
        Messages.debugOnLog("FavCount","Counted : "+count);
        if(count > 0){
            do{
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setId(mCursor.getInt(mCursor.getColumnIndex("_id")));
                notificationModel.setNoteDate(mCursor.getString(mCursor.getColumnIndex("n_date")));
                notificationModel.setNoteImage(mCursor.getString(mCursor.getColumnIndex("n_image")));
                notificationModel.setNoteMessage(mCursor.getString(mCursor.getColumnIndex("n_message")));
                notificationModel.setNoteTitle(mCursor.getString(mCursor.getColumnIndex("n_title")));
                notificationModel.setNoteIsBackground(mCursor.getString(mCursor.getColumnIndex("n_is_background")));
                notificationModel.setIsDownloaded(mCursor.getInt(mCursor.getColumnIndex("n_is_downloaded")));
                notificationModel.setNoteFileName(mCursor.getString(mCursor.getColumnIndex("n_file")));
                notificationModel.setNoteFile2(mCursor.getString(mCursor.getColumnIndex("n_file_2")));
                notificationModel.setType(mCursor.getInt(mCursor.getColumnIndex("n_type")));
                notificationModel.setIsFavorite(mCursor.getInt(mCursor.getColumnIndex("n_favorite")));
                notificationModel.setExtraNotes(mCursor.getString(mCursor.getColumnIndex("n_f1_extra")));
                notificationModels.add(notificationModel);

                Messages.debugOnLog("Notification","Notifications : "+notificationModel.getId());
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        try{
            mDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return notificationModels;

    }

    /**
     * Deletes every row with n_favorite = 0. If at least one row went, it rebuilds the full list
     * and returns true. Example: with 5 rows of which 2 are favorites, 3 are deleted, true is
     * returned, and the list shows the 2 favorites. When every row is a favorite, nothing is
     * deleted, false is returned, and the list is not rebuilt.
     */
    private boolean clearAll() {
        boolean isCleared = true;
        mDatabase = new DatabaseHelper(getContext()).getWritableDatabase();

        int row = mDatabase.delete("tbl_notifications","n_favorite=?", new String[]{"0"});
        mDatabase.close();
        if(row > 0){
            // This always switches to the all-rows view, even when the favorites view was showing.
            refreshList();
        } else {
            isCleared = false;
        }

        return isCleared;

    }

    /**
     * Returns favorite rows with all columns, newest _id first. mDatabase is left open so the
     * cursor stays usable, and the caller must close both the cursor and mDatabase.
     */
    private Cursor getFavoriteList() {
        mDatabase = new DatabaseHelper(getContext()).getReadableDatabase();
        return mDatabase.query("tbl_notifications",null,
                "n_favorite=?",
                new String[]{"1"},
                null,
                null,
                "_id DESC ");
    }

    /**
     * Returns every row with all columns, newest _id first. As with getFavoriteList, the caller
     * must close the cursor and mDatabase.
     */
    private Cursor getNotificationsList() {
        mDatabase = new DatabaseHelper(getContext()).getReadableDatabase();
        return mDatabase.query("tbl_notifications",null,
                null,
                null,
                null,
                null,
                "_id DESC ");
    }

    private void doLastSeenUpdate(){
    }

    /**
     * Returns true if the download folder already exists or mkdirs creates it, including any
     * missing parent folders.
     */
    public boolean createDir(){
        File mDir = new File(FILE_URL);
        if (!mDir.exists()) {
            return mDir.mkdirs();
        } else {
            return true;
        }

    }

    /**
     * Takes two parameters, the URL first and then the row id, reports progress as percentage
     * strings, and returns the saved local path or null. The progress dialog and the database
     * update run on the UI thread, before and after doInBackground.
     */
    private class downloadFile extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute to mark the matching row as downloaded.
         */
        int updateID;

        /**
         * Must be set through setOnDownloadListener before execute; when it is null, a successful
         * download only updates the database.
         */
        OnFileDownloadCompleteListener mDownloadListener;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            createDir();
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling only closes the dialog. No cancel listener is set, so the download
            // carries on and onPostExecute still runs.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                updateID = Integer.parseInt(f_url[1]);
                // The URL is wrapped in a File only to take its last path segment as the local
                // name. For example, a URL ending in /docs/a.pdf is saved as FILE_URL followed by
                // a.pdf.
                File mUrlFile = new File(f_url[0]);
                File mLocalFile = new File(FILE_URL+mUrlFile.getName());
                // A file already on disk with the same name is reused without any network access.
                // Two URLs ending in the same name therefore share one local file. A download is
                // written to a ".part" file that takes this name only once complete, so one cut off
                // partway is never reused.
                if(!mLocalFile.exists()){
                    Messages.debugOnLog("FileExists","No... Downloading now....");
                    URL url = new URL(f_url[0]);
                    // This connection is used only to read the content length. url.openStream
                    // below opens a separate connection for the bytes.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int lenghtOfFile = conection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream to write file
                    File mPartFile = new File(FILE_URL+mUrlFile.getName()+".part");
                    OutputStream output = new FileOutputStream(mPartFile);

                    // The buffer reads at most 1024 bytes per loop; count is the number actually
                    // read, and only that many are written.
                    byte data[] = new byte[1024];

                    // total is a long so that total*100 does not overflow. Example: for a 30 MB
                    // file, 30,000,000 × 100 = 3,000,000,000, which is beyond int's maximum of
                    // about 2.1 billion.
                    long total = 0;

                    // read returns -1 at end of stream. Example: after 512 of 2048 bytes, the
                    // published progress is 512*100/2048 = 25.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called; with no length sent (-1 or 0)
                        // there is no percentage to show
                        if(lenghtOfFile > 0)
                            publishProgress(""+(int)((total*100)/lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                    // The part file is given the final name only after the streams are closed, so
                    // the exists check above never sees a partial download.
                    mPartFile.renameTo(mLocalFile);

                } else{
                    Messages.debugOnLog("VideoFileExists","yes");
                }
                // Downloaded or already there, the path goes to onPostExecute, which tells the
                // listener on the UI thread and marks the row.
                return FILE_URL+mUrlFile.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result is reached after an exception. onPostExecute treats it as "nothing
            // downloaded": it shows a message and neither notifies the listener nor updates the
            // row.
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread; the string is parsed back to the int percentage that the
            // dialog needs.
            super.onProgressUpdate(progress);
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // dismiss the dialog after the file was downloaded
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            // Both an exception (null) and an empty path count as a failed download.
            if(file_url!=null && file_url.length() > 0){

                if(mDownloadListener!=null){
                    // The listener is called before the row is updated, with status 1, the path, a
                    // File for it, and download type 1.
                    mDownloadListener.OnDownloadCompleteListener(1,file_url,new File(file_url),1);
                }
                //Update
                mDatabase = new DatabaseHelper(getContext()).getWritableDatabase();

                // These values record the download on the row, so the next checkIfDownloaded for
                // this id returns the path and the file opens without fetching it again.
                ContentValues mValues = new ContentValues();
                mValues.put("n_is_downloaded",1);
                mValues.put("n_local_file_uri",file_url);

                int row = mDatabase.update("tbl_notifications",mValues,"_id=?"
                        ,new String[]{""+updateID});

                if(row > 0){
                    Messages.debugOnLog("Update","Record Updated Successfully");
                }
                try{
                    mDatabase.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                // This message is shown on the null result that doInBackground returns after any
                // exception.
                Messages.debugOnToast(getContext(),"Download failed, Please try again sometime.", false);
            }
        }

        public void setOnDownloadListener(OnFileDownloadCompleteListener mDownloadListener){
            this.mDownloadListener = mDownloadListener;
        }
    }


    // Permission check..
    private boolean permissionCheck() {

        // If build version is below 23
        if(Build.VERSION.SDK_INT < 23){
            // Below API 23 permissions are granted at install time, so nothing needs to be
            // requested at runtime.
            return true;
        } else {
            if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                return true;
            } else {
                // The rationale snackbar is shown only when all three permissions want a
                // rationale; the method then falls through and returns false below. In every other
                // case the three permissions are requested together.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

                    showPermissionRelationaleSnackBar();

                } else {
                    // request permissions
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                    }, REQUEST_FOR_STORAGE_PERMISSION);
                    return false;
                }
            }
        }
        return false;
    }

    // Dispaly rationale if user disallowed access.
    private void showPermissionRelationaleSnackBar() {
        // getView is null before the view exists or after it is destroyed, and then no snackbar
        // can be shown.
        View v = getView();
        if(v==null){
            return;
        }
        // The indefinite snackbar stays until the user acts on it. The request is made through the
        // activity rather than the fragment's own requestPermissions.
        Snackbar.make(v,
                getString(R.string.permission_text), Snackbar.LENGTH_INDEFINITE)
                .setAction("Grant", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // request permission for storage
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE},
                                REQUEST_FOR_STORAGE_PERMISSION);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only answers to this fragment's request code are handled; any other code is ignored.
        if(requestCode == REQUEST_FOR_STORAGE_PERMISSION){
            if(grantResults.length>0) {
                // The results follow the request order: read storage, write storage, phone state.
                // Only when all three are granted is the list built.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    refreshList();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)&&
                        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

                    showPermissionRelationaleSnackBar();
                }
                else {
                    Toast.makeText(getActivity(), "Got to FragmentSettings and grant permissions", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

}
