/*
 * Stand-in for Firebase's messaging service base class: an Android Service whose two callbacks
 * Firebase would call with a new registration token and with each message received. Nothing here
 * receives messages; whoever plays Firebase's part calls the callbacks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
