/*
 * Lists the news items of one category, named by the "card_cat_id" extra, fetched through the
 * Retrofit InternetInterface and shown in a RecyclerView by NewsMasterAdapter. The response JSON
 * is parsed into NewsModel objects collected in listNews, the same list the adapter gets. When the
 * adapter reports a download click, its position indexes that list to find the PDF URL.
 * downloadPDF then runs the inner AsyncTask, which saves the file under FILE_URL on external
 * storage (or reuses one already there) while pDialog shows progress. On success, openFile asks
 * another app to show the file as a PDF.
 */
package com.solsavan.icalindia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solsavan.icalindia.adapters.NewsMasterAdapter;
import com.solsavan.icalindia.interfaces.InternetInterface;
import com.solsavan.icalindia.interfaces.OnDownloadClickListener;
import com.solsavan.icalindia.interfaces.OnFileDownloadCompleteListener;
import com.solsavan.icalindia.internet.ApiClient;
import com.solsavan.icalindia.internet.InternetStatus;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.NewsModel;
import com.solsavan.icalindia.sharedprefs.AppSettings;
import com.solsavan.icalindia.utils.Consts;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsMasterActivity extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private RecyclerView rvNewsCategories;
    /**
     * Replaced by a new list on each parsed response. The download callback indexes it by adapter
     * position, so it must stay the list the adapter was built with.
     */
    private List<NewsModel> listNews;
    private static final String TAG = "News Master";
    /**
     * Created in the download task's onPreExecute and used by its progress and completion steps;
     * starting another download replaces the reference.
     */
    private ProgressDialog pDialog;

    /**
     * Computed once when the class loads; it ends with a slash so that a file name can be appended
     * directly.
     */
    private static final String FILE_URL = (Environment.getExternalStorageDirectory()).getAbsolutePath() + "/ICAL/News/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_master);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvNewsCategories = findViewById(R.id.rvNewsCategories);
        // Without a connection no request is sent; the list stays empty and only a toast is shown.
        if (InternetStatus.isConnectingToInternet(NewsMasterActivity.this)) {
            getNews();
        } else {
            Messages.debugOnToast(NewsMasterActivity.this, "Please check your internet connection", false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getNews() {
        // The request runs only when the intent carries extras; otherwise the progress bar is
        // never shown and the screen stays empty.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mProgressBar = findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.VISIBLE);
            InternetInterface service = ApiClient.getClient().create(InternetInterface.class);
            // Sends the API key from string resources, the stored "IMEI" setting (empty string by
            // default) and the category id from the extras.
            Call<ResponseBody> request = service.getNews(getString(com.solsavan.icalindia.R.string.api_key), String.valueOf(AppSettings.getSettings(NewsMasterActivity.this, "IMEI", "")), args.getString("card_cat_id"));
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // Hidden on every HTTP response, and in onFailure too.
                    mProgressBar.setVisibility(View.GONE);
                    // Only HTTP 200 is parsed; any other code, such as 404 or 500, just shows a
                    // toast.
                    if (response.code() == 200) {
                        InputStream is = null;
                        ResponseBody responseBody = response.body();
                        is = responseBody.byteStream();
                        if (is != null) {
                            try {
                                String resp = com.solsavan.icalindia.utils.Consts.readIt(is);
                                Messages.debugOnLog(TAG, resp);
                                try {
                                    // Created before the status is read, so every parsed response
                                    // drops the earlier items, even a response that adds none.
                                    listNews = new ArrayList<>();
                                    JSONObject jsonObject = new JSONObject(resp);
                                    switch (jsonObject.getInt("status")) {
                                        case 0:
                                            if (jsonObject.has("user_exists")) {
                                                if (jsonObject.getInt("user_exists") == 1) {
                                                } else if (jsonObject.getInt("user_exists") == 0) {
                                                }
                                            }
                                            break;
                                        case 1:
                                            // Each element of "data" becomes one NewsModel.
                                            // getString and getInt throw when a key is missing or
                                            // has the wrong type; that abandons the whole list and
                                            // reaches the catch below with its toast.
                                            JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                                JSONObject jsonObjectData = jsonArrayData.getJSONObject(i);
                                                NewsModel modelNews = new NewsModel();
                                                modelNews.setCardId(jsonObjectData.getString("card_id"));
                                                modelNews.setCardCatId(jsonObjectData.getString("card_cat_id"));
                                                modelNews.setCategoryName(jsonObjectData.getString("category_name"));

                                                modelNews.setTitle(jsonObjectData.getString("title"));
                                                modelNews.setShortDescription(jsonObjectData.getString("short_description"));
                                                modelNews.setLongDescription(jsonObjectData.getString("long_description"));
                                                modelNews.setPDFFile(jsonObjectData.getString("pdf_file_path"));
                                                modelNews.setImageFile(jsonObjectData.getString("image_file_path"));
                                                modelNews.setIsVisible(jsonObjectData.getInt("is_visible"));
                                                modelNews.setStartDate(jsonObjectData.getString("start_date"));
                                                modelNews.setEndDate(jsonObjectData.getString("end_date"));
                                                modelNews.setPublishedDate(jsonObjectData.getString("published_date"));
                                                modelNews.setcDate(jsonObjectData.getString("c_date"));
                                                listNews.add(modelNews);
                                            }
                                            NewsMasterAdapter newsAdapter = new NewsMasterAdapter(NewsMasterActivity.this, listNews);
                                            // Tells RecyclerView that its own size may change with
                                            // the adapter's content.
                                            rvNewsCategories.setHasFixedSize(false);
                                            rvNewsCategories.setLayoutManager(new LinearLayoutManager(NewsMasterActivity.this));
                                            rvNewsCategories.setAdapter(newsAdapter);
                                            // Only positionId is used: it indexes listNews, which
                                            // matches the adapter's list, to get that item's PDF
                                            // URL. The other arguments are ignored.
                                            newsAdapter.setOnDownloadClickListener(new OnDownloadClickListener() {
                                                @Override
                                                public void onDownloadClickListener(View view, int downloadType, String filePath, int fileType, int positionId) {
                                                    downloadPDF(listNews.get(positionId).getPDFFile());
                                                }
                                            });
                                            break;
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    Messages.debugOnToast(NewsMasterActivity.this, "Internal Error, Please try again sometime.", false);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Messages.debugOnToast(NewsMasterActivity.this, "Internal Error, Please try again sometime.", false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    mProgressBar.setVisibility(View.GONE);
                    // Called when the request could not complete at all, for example with no
                    // network, as opposed to an error status.
                    Messages.debugOnToast(NewsMasterActivity.this, "Please check your internet connection, Please try again sometime.", false);
                }
            });
        }
    }

    /**
     * Builds a new task on each call because an AsyncTask instance can run only once. Status 1
     * means the file is ready locally. It is opened with file type 3, the PDF MIME type in
     * openFile, whatever file type the task reports.
     */
    public void downloadPDF(String pdf_file_path) {
        downloadFile downloadFile = new downloadFile();
        downloadFile.setOnDownloadListener(new OnFileDownloadCompleteListener() {

            @Override
            public void OnDownloadCompleteListener(int fileStatus, String localFileURL, File file, int fileType) {

                Messages.debugOnLog("LocalFileUrl", localFileURL);
                switch (fileStatus) {
                    case 1:
                        try {
                            openFile(file, 3);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            Messages.showErrorMessage(NewsMasterActivity.this, "Error!", "PDF Reader application is not installed in your device");
                        }
                        break;
                }
            }
        });
        // The URL becomes Url[0] in doInBackground, which runs off the UI thread.
        downloadFile.execute(pdf_file_path);
    }

    /**
     * Takes one URL, writes it into FILE_URL and returns the local path, also when the file
     * already existed, or null on failure.
     */
    private class downloadFile extends AsyncTask<String, String, String> {
        /**
         * Set by downloadPDF before execute and read in onPostExecute on the UI thread; while it
         * is null, a successful download is not reported.
         */
        OnFileDownloadCompleteListener downloadListener;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Makes the target folder first, so that the output stream in doInBackground can
            // create a file in it.
            createDir();
            pDialog = new ProgressDialog(NewsMasterActivity.this);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The user may dismiss the dialog with back. That hides the dialog but the download
            // keeps running, which is why onPostExecute checks isShowing.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            try {
                // Used only for getName, the last path segment of the URL: ".../docs/report.pdf"
                // gives "report.pdf". Two URLs ending in the same name therefore share one local
                // file.
                File file = new File(Url[0]);
                File localFileURL = new File(FILE_URL + file.getName());

                // An existing local file is reused without checking its size or content. A
                // download is written to a ".part" file that takes this name only once complete,
                // so one cut off partway is never reused.
                if (!localFileURL.exists()) {
                    Messages.debugOnLog("FileExists", "No... Downloading now....");
                    URL url = new URL(Url[0]);
                    // This connection is used only for the content length; the bytes are read
                    // through url.openStream below.
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File partFile = new File(FILE_URL + file.getName() + ".part");
                    OutputStream output = new FileOutputStream(partFile);

                    // Copies in 1024-byte chunks; count is the number of bytes actually read,
                    // which can be fewer than 1024, most often on the last read.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent of bytes received so far, e.g. 512000 of 1024000 bytes gives
                        // "50"; the long multiplication avoids int overflow on large files. With
                        // no length sent (-1) there is no percentage to show.
                        if (fileLength > 0)
                            publishProgress("" + (int) ((total * 100) / fileLength));
                        output.write(data, 0, count);
                    }

                    // Flushed and closed before the rename, so the complete data is on disk when
                    // the file takes its final name.
                    output.flush();
                    output.close();
                    input.close();
                    partFile.renameTo(localFileURL);
                }else{
                    Messages.debugOnLog("VideoFileExists", "yes");
                }
                // Downloaded or already there, the path goes to onPostExecute, which tells the
                // listener on the UI thread.
                return FILE_URL + file.getName();
            } catch (Exception e) {
                // Any failure, such as a malformed URL or an I/O error, is logged and ends in the
                // null return, which onPostExecute treats as a failed download.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // The dialog may already be gone if the user dismissed it.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Null or empty means the download failed; only a real path is reported, and a
            // failure gets a message.
            if (filePath != null && filePath.length() > 0) {
                if (downloadListener != null) {
                    // Reports status 1 and file type 1; the listener in downloadPDF ignores the
                    // type and opens the file as a PDF.
                    downloadListener.OnDownloadCompleteListener(1, filePath, new File(filePath), 1);
                }
            } else {
                Messages.debugOnToast(NewsMasterActivity.this, "Download failed, Please try again sometime.", false);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        public void setOnDownloadListener(OnFileDownloadCompleteListener pdfDownloadListener) {
            downloadListener = pdfDownloadListener;
        }
    }

    /**
     * fileType picks the MIME type: 1 is Excel, 2 is Word and 3 is PDF. Any other value leaves it
     * as an empty string.
     */
    private void openFile(File file, int fileType) {
        String fileExtenstion = "";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (fileType == 1) {
            fileExtenstion = "application/vnd.ms-excel";
        } else if (fileType == 2) {
            fileExtenstion = "application/msword";
        } else if (fileType == 3) {
            fileExtenstion = "application/pdf";
        }
        // When Consts.versionCheck() is true, the file is passed as a content URI from the
        // FileProvider whose authority is the package name plus ".provider", with read and write
        // grants for the receiving app. Otherwise a plain file URI is used.
        if (Consts.versionCheck()) {
            Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", file);
            intent.setDataAndType(uri, fileExtenstion);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), fileExtenstion);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // The chooser lets the user pick among the apps that accept the type; when no app can,
            // the ActivityNotFoundException leads to a toast.
            startActivity(Intent.createChooser(intent, "Open File"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when the folder already exists or mkdirs created it along with any missing
     * parents, and false if creation failed.
     */
    public boolean createDir() {
        File file = new File(FILE_URL);
        if (!file.exists()) {
            return file.mkdirs();
        } else {
            return true;
        }
    }
}
