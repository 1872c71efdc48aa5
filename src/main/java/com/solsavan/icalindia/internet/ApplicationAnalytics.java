/*
 * Logs one Firebase Analytics select_content event for each call, with the event parameters taken
 * from a FirebaseAnalyticsModel.
 */
package com.solsavan.icalindia.internet;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solsavan.icalindia.pojo.FirebaseAnalyticsModel;

public class ApplicationAnalytics {

    public static void sendAnalyticsToFirebase(Context mContext, FirebaseAnalyticsModel model) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, model.getId());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, model.getItemName());
        // The model's description is sent as the content type parameter, so reports list it under
        // that name.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, model.getItemDescription());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
