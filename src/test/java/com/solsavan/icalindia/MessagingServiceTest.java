/*
 * Drives the push-message service directly under Robolectric and checks what it leaves behind: a
 * stored token and topic subscriptions, a posted notification whose tap opens MainActivity, and a
 * sound that follows the ringtone preference. Tests that need the main screen first wait until it
 * has logged a sync, so that later log counts start from a known point. push builds a
 * RemoteMessage from a title and message map, hands it to a freshly set-up service, and returns
 * the newest notification the shadow NotificationManager holds. The assertions then read that
 * notification's extras, its channel and its content intent.
 */
package com.solsavan.icalindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.solsavan.icalindia.notifications.MessagingService;
import com.solsavan.icalindia.sharedprefs.NotificationRingtonePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

public class MessagingServiceTest extends AppTestCase {

    /**
     * Starts MainActivity and blocks until at least one "sync" log entry exists, so callers get a
     * screen whose first sync has already run.
     */
    private ActivityController<MainActivity> startSynced() {
        ActivityController<MainActivity> controller = startMain();
        idleUntil(() -> ShadowLog.getLogsForTag("sync").size() > 0);
        return controller;
    }

    /**
     * Each call sets up a new service instance and returns the last of all notifications posted so
     * far; if nothing was posted the array is empty and indexing at -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Notification push(String title, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        Notification[] posted = shadowOf(notifications()).getAllNotifications().toArray(new Notification[0]);
        return posted[posted.length - 1];
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void newTokenIsStoredAndMainActivitySubscribesToItsTopics() {
        startSynced();
        // The token goes to a separate service instance, and idling the main looper afterwards
        // lets any work it posted run before the preference and the log are read.
        Robolectric.setupService(MessagingService.class).onNewToken("token-1");
        shadowOf(app.getMainLooper()).idle();

        // The token must be stored under "regId" in the "ah_firebase" preferences, read here with
        // mode 0 (private).
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        // Both subscriptions are searched for in the joined text of every FirebaseMessaging log
        // entry, so their order does not matter.
        String subscribed = ShadowLog.getLogsForTag("FirebaseMessaging").toString();
        assertTrue(subscribed.contains("subscribed to global") && subscribed.contains("subscribed to news"));
    }

    @Test
    public void messageIsNotifiedAndOpensMainActivityWhichSyncsAndRebuildsTheList() {
        ActivityController<MainActivity> controller = startSynced();
        RecyclerView list = controller.get().findViewById(R.id.rvNotifications);
        // Kept so it can be compared by identity after the resume: a rebuilt list shows up as a
        // different adapter object.
        RecyclerView.Adapter before = list.getAdapter();

        Notification notification = push("Closing rates", "Shankar-6 closed at Rs 55,400.");
        assertEquals("Closing rates", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Shankar-6 closed at Rs 55,400.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notifications().getNotificationChannel(notification.getChannelId()).getSound());
        // The saved intent is kept for the end of the test, where it starts a second MainActivity
        // the way a tap on the notification would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Pausing and then resuming is the return to the screen that lets the pending push trigger
        // a sync and a new adapter.
        controller.pause().resume();
        assertNotEquals(before, list.getAdapter());
        // Item count with no filter, used later to confirm that the second push brings back the
        // full list.
        int all = list.getAdapter().getItemCount();

        // The push is spent by that rebuild: the Favourites filter (none chosen) stays on return
        // until a second push comes.
        clickMenu(controller.get(), R.id.mnu_favorite);
        assertEquals(0, list.getAdapter().getItemCount());
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        // Only this second push lets the next resume rebuild the list, which clears the Favourites
        // filter, so the count goes back to all.
        push("Second call", "Shankar-6 closed at Rs 55,500.");
        controller.pause().resume();
        assertEquals(all, list.getAdapter().getItemCount());

        // Sync entries are counted before the tap intent starts MainActivity, so the wait below
        // can detect a new sync rather than an earlier one.
        int syncs = ShadowLog.getLogsForTag("sync").size();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        idleUntil(() -> ShadowLog.getLogsForTag("sync").size() > syncs);
        // After MainActivity is opened from the tap, no notification remains, including both
        // pushes.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void silentSwitchSilencesTheNotification() {
        // The preference is saved before the push, so both the notification and the channel it
        // creates are checked for having no sound.
        NotificationRingtonePreference.saveRingtone(app, true, "");
        Notification notification = push("Closing rates", "Shankar-6 closed at Rs 55,400.");
        assertNull(notification.sound);
        assertNull(notifications().getNotificationChannel(notification.getChannelId()).getSound());
    }
}
