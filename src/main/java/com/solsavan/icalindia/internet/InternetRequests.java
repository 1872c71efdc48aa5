package com.solsavan.icalindia.internet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.solsavan.icalindia.interfaces.OnInternetResponseListener;
import com.solsavan.icalindia.messages.Messages;
import com.solsavan.icalindia.pojo.FirebaseAnalyticsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * This is an Activity only to host the inner AsyncTask; it is never shown.
 */
public class InternetRequests extends AppCompatActivity {

    /**
     * Returns a fresh object each time; nothing is shared between callers.
     */
    public static InternetRequests getInstance() {
        return new InternetRequests();
    }

    /*PUT, POST AND GET REQUESTS*/
    public class InternetRequest extends AsyncTask<String, Void, Void> {
        Context mContext;
        ProgressDialog mProgressDialog;
        /**
         * Milliseconds, used for both the connect timeout and the read timeout (30 s each).
         */
        int TIMEOUT = 30000;
        String Response = "";
        /**
         * Starts at 200, so a request that never reaches the server still reports 200 in its error
         * callback.
         */
        int ResponseCode = HttpURLConnection.HTTP_OK;
        boolean isJSON;
        String RequestUrl, JSONParams;
        HashMap<String, Object> mapHeaders;
        boolean hasHeaders;
        boolean isShowDialog;
        HashMap<String, Object> mapParams;
        OnInternetResponseListener mListener;
        int RequestType;

        /**
         * mapHeaders and mapParams are printed in error messages. The headers map is read only
         * when hasHeaders is true, and the params map only when isJSON is false.
         */
        public InternetRequest(Context mContext, boolean isShowDialog, int RequestType, String RequestUrl, String JSONParams, boolean isJSON, HashMap<String, Object> mapHeaders, HashMap<String, Object> mapParams, boolean hasHeaders) {
            this.mContext = mContext;
            this.isShowDialog = isShowDialog;
            this.RequestType = RequestType;
            this.RequestUrl = RequestUrl;
            this.JSONParams = JSONParams;
            this.isJSON = isJSON;
            this.mapHeaders = mapHeaders;
            this.mapParams = mapParams;
            this.hasHeaders = hasHeaders;

            try {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage("Please wait while processing...");
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be built, the task is cancelled before it ever runs. The
                // listener cannot be set yet, so setError here reaches no one.
                cancel(true);
                setError(e.getMessage());
                ApplicationAnalytics.sendAnalyticsToFirebase(mContext, new FirebaseAnalyticsModel("Error: on InternetRequest", "Constructor", "Progressbar Error"));
            }
            // Logs the request body, which may be null.
            Messages.debugOnLog("Request", JSONParams);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The connectivity check runs on the UI thread before any network work starts.
                if (InternetStatus.isConnectingToInternet(mContext)) {
                    if (isShowDialog)
                        if (mProgressDialog != null)
                            mProgressDialog.show();
                } else {
                    try {
                        // Cancelling here stops doInBackground from running and routes the result
                        // through onCancelled.
                        cancel(true);
                        Messages.showDialog(mContext, "No Internet", "Please check your internet connection!.");
                        setError("No Internet Connection");
                    } catch (Exception e) {
                        e.printStackTrace();
                        setError(e.getMessage());
                        ApplicationAnalytics.sendAnalyticsToFirebase(mContext, new FirebaseAnalyticsModel("Error: on InternetRequest", "preExecute", "On no internet access"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancel(true);
                setError(e.getMessage());
            }
        }

        /**
         * Does nothing until setOnInternetResponseListener has been called; -1 marks an error that
         * has no HTTP status.
         */
        private void setError(String message) {
            if (mListener != null) {
                mListener.onError(-1, message);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            // 0 sends a GET and 1 a POST. Any other value does nothing, so Response stays empty
            // and onPostExecute reports an error. A failed request also leaves Response empty, so
            // its error too is reported once, by onPostExecute on the UI thread.
            switch (RequestType) {
                case 0: {/*GET METHOD*/
                    try {
                        // A GET sends no body: enabling output would turn it into a POST. Only
                        // the POST branch writes a non-null JSONParams as the request body.
                        Response = readIt(GETMethod(RequestUrl, JSONParams, false, false));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1:
                    try {/*POST METHOD*/
                        Response = readIt(POSTMethod(RequestUrl, JSONParams, true, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Assumes the dialog was created; the constructor leaves it null if creating it
            // failed.
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            Messages.debugOnLog("response_for", Response);
            // An empty body is treated as failure even when the status was 200.
            if (!TextUtils.isEmpty(Response))
                mListener.onResponse(ResponseCode, Response);
            else
                mListener.onError(ResponseCode, "Get Error Response From URL : " + RequestUrl + "\n" +
                        "Requested Headers : " + (hasHeaders ? mapHeaders.toString() : " No Headers ") + "\n" +
                        "Requested Params : " + (isJSON ? JSONParams : mapParams.toString()) + "\n" +
                        " Get Response : " + Response + "\n Response Code: " + ResponseCode);
        }

        /**
         * Runs in place of onPostExecute whenever cancel(true) was called, on newer platform
         * levels.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            if (mListener != null)
                mListener.onError(ResponseCode, "Get Error Response From URL : " + RequestUrl + "\n" +
                        "Requested Headers : " + (hasHeaders ? mapHeaders.toString() : " No Headers ") + "\n" +
                        "Requested Params : " + (isJSON ? JSONParams : mapParams.toString()) + "\n" +
                        " Get Response : " + Response + "\n Response Code: " + ResponseCode);
        }

        /**
         * The no-argument form, called by older platform levels; it mirrors the version above.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            if (mListener != null)
                mListener.onError(ResponseCode, "Get Error Response From URL : " + RequestUrl + "\n" +
                        "Requested Headers : " + (hasHeaders ? mapHeaders.toString() : " No Headers ") + "\n" +
                        "Requested Params : " + (isJSON ? JSONParams : mapParams.toString()) + "\n" +
                        " Get Response : " + Response + "\n Response Code: " + ResponseCode);
        }

        /**
         * Must be set before execute(): doInBackground and onPostExecute call the listener without
         * a null check.
         */
        public void setOnInternetResponseListener(OnInternetResponseListener mListener) {
            this.mListener = mListener;
        }

        /*GET Method*/
        private InputStream GETMethod(String RequestUrl, String JSONParams, boolean hasParam, boolean isOutput) throws IOException {
            /*Create a HttpURLConnection object */
            URL mURL = new URL(RequestUrl);
            // The connection is opened fresh for each request and is never explicitly
            // disconnected.
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            /*Set timeout to read data from network*/
            mHttpURLConnection.setReadTimeout(TIMEOUT);
            /*Set timeout to make connection to target server*/
            mHttpURLConnection.setConnectTimeout(TIMEOUT);
            /*Set method type: GET or POST or PUT or DELETE*/
            mHttpURLConnection.setRequestMethod("GET");
            // Declares a JSON body; doOutput is set only when asked for, which turns the request
            // into a POST.
            mHttpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            /*true: Allow Inputs false: Do not allow inputs*/
            mHttpURLConnection.setDoInput(true);
            /*true: Allow outputs false: Do not allow outputs*/
            if (hasParam)
                if (isOutput)
                    mHttpURLConnection.setDoOutput(true);

            // Writing the body happens before connect(); getOutputStream already opens the
            // connection.
            if (hasParam)
                if (isOutput) {
                /*Set final JSON Object to Stream*/
                    if (JSONParams != null) {
                        // Encoded as UTF-8 to match the charset declared in Content-Type.
                        byte[] mByte = JSONParams.getBytes("UTF-8");
                        OutputStream os = mHttpURLConnection.getOutputStream();
                        os.write(mByte);
                        os.close();
                    }
                }

            /*Connect to target server*/
            mHttpURLConnection.connect();
            // The status is stored before reading the body, because getInputStream throws for 4xx
            // and 5xx replies and the stored code would then be lost.
            ResponseCode = mHttpURLConnection.getResponseCode();
            return mHttpURLConnection.getInputStream();
        }

        /*POST Method*/
        private InputStream POSTMethod(String RequestUrl, String JSONParams, boolean hasParams, boolean isOutout) throws IOException {
            /*Create a HttpURLConnection object */
            URL mURL = new URL(RequestUrl);
            // Same steps as GETMethod, but without a charset in Content-Type.
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            /*Set timeout to read data from network*/
            mHttpURLConnection.setReadTimeout(TIMEOUT);
            /*Set timeout to make connection to target server*/
            mHttpURLConnection.setConnectTimeout(TIMEOUT);
            /*Set method type: GET or POST or PUT or DELETE*/
            mHttpURLConnection.setRequestMethod("POST");
            // Unlike GET, no charset is declared, yet the body is still encoded as UTF-8.
            mHttpURLConnection.setRequestProperty("Content-Type", "application/json");

            /*true: Allow Inputs false: Do not allow inputs*/
            mHttpURLConnection.setDoInput(true);

            // A null JSONParams sends a POST with no body.
            if (hasParams) {
                if (isOutout) {
                    mHttpURLConnection.setDoOutput(true);
                    /*Set final JSON Object to Stream*/

                    if (JSONParams != null) {
                        byte[] mByte = JSONParams.getBytes("UTF-8");
                        OutputStream os = mHttpURLConnection.getOutputStream();
                        os.write(mByte);
                        os.close();
                    }
                }
            }
            /*Connect to target server*/
            mHttpURLConnection.connect();
            ResponseCode = mHttpURLConnection.getResponseCode();
            return mHttpURLConnection.getInputStream();
        }

        /*PUT Method*/
        private InputStream PUTMethod(String RequestUrl, String JSONParams, boolean hasParams, boolean isOutout) throws IOException {
            /*Create a HttpURLConnection object */
            URL mURL = new URL(RequestUrl);
            // Same steps as POSTMethod, with the PUT verb, but doOutput is not set here. No
            // RequestType value in doInBackground reaches it.
            HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            /*Set timeout to read data from network*/
            mHttpURLConnection.setReadTimeout(TIMEOUT);
            /*Set timeout to make connection to target server*/
            mHttpURLConnection.setConnectTimeout(TIMEOUT);
            /*Set method type: GET or POST or PUT or DELETE*/
            mHttpURLConnection.setRequestMethod("PUT");
            mHttpURLConnection.setRequestProperty("Content-Type", "application/json");

            /*true: Allow Inputs false: Do not allow inputs*/
            mHttpURLConnection.setDoInput(true);

            if (hasParams) {
                if (isOutout) {
                    /*Set final JSON Object to Stream*/
                    if (JSONParams != null) {
                        byte[] mByte = JSONParams.getBytes("UTF-8");
                        OutputStream os = mHttpURLConnection.getOutputStream();
                        os.write(mByte);
                        os.close();
                    }
                }
            }
            /*Connect to target server*/
            mHttpURLConnection.connect();
            ResponseCode = mHttpURLConnection.getResponseCode();
            return mHttpURLConnection.getInputStream();
        }

        /*Convert InputStream to String Reader*/
        private String readIt(InputStream mInputStream) throws IOException {
            StringBuilder mStringBuilder = new StringBuilder();
            // No charset is given, so the platform default is used to decode the reply.
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));
            String line;
            while ((line = mBufferedReader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line reply is joined into one line.
                mStringBuilder.append(line);
            }
            mBufferedReader.close();
            return mStringBuilder.toString();
        }
    }
}
