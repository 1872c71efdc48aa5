/*
 * Receives the push service's callbacks. A new token is kept as "regId" in the "ah_firebase"
 * preferences and announced with the local "registrationComplete" broadcast. A message marks the
 * Market Updates list for refresh, sends the local "pushNotification" broadcast and posts a
 * notification with the message's title and text that opens MainActivity; it has no sound while
 * Settings' silent switch is on.
 */
package com.solsavan.icalindia.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solsavan.icalindia.MainActivity;
import com.solsavan.icalindia.R;
import com.solsavan.icalindia.sharedprefs.NotificationPrefrences;
import com.solsavan.icalindia.sharedprefs.NotificationRingtonePreference;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Two channel ids are used because, from Android 8.0, a channel keeps the sound it was created
     * with. Switching silent mode therefore picks the other channel instead of altering this one.
     */
    private static final String CHANNEL_SOUND = "market_updates";
    private static final String CHANNEL_SILENT = "market_updates_silent";

    @Override
    public void onNewToken(String token) {
        // Mode 0 is MODE_PRIVATE. apply writes to disk in the background, but reads in this
        // process already see the new token.
        getSharedPreferences("ah_firebase", 0).edit().putString("regId", token).apply();
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A key missing from the data payload gives null, and a null title or message is passed on
        // unchanged.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        NotificationPrefrences.save(this, true);
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        showNotification(title, message);
    }

    private void showNotification(String title, String message) {
        // The boolean from getRingtoneURI is used as the silent flag. True selects the silent
        // channel and skips the sound.
        boolean isSilent = NotificationRingtonePreference.getRingtoneURI(this);
        String channelId = isSilent ? CHANNEL_SILENT : CHANNEL_SOUND;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel that already exists does not
        // change its sound, so the settings below take effect only the first time each id is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    isSilent ? "Silent market updates" : "Market updates", NotificationManager.IMPORTANCE_DEFAULT);
            if (isSilent) {
                // Without this, the channel would play the default notification sound.
                channel.setSound(null, null);
            }
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity, so a tap returns to that
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras the latest call replaces. This intent carries no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The builder's sound matters only before Android 8.0. From 8.0 the channel's sound
        // applies.
        if (!isSilent) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // The id is the current time cut to an int, so each message posts its own notification
        // instead of replacing the last one. Two messages in the same millisecond would share an
        // id.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
