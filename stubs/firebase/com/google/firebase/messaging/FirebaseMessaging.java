/*
 * Stand-in for Firebase Cloud Messaging, which no registry here serves: topic subscriptions are
 * only written to the log (tag "FirebaseMessaging").
 */
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.i("FirebaseMessaging", "subscribed to " + topic);
    }
}
