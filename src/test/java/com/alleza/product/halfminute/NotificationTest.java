/*
 * Checks FirebasePushNotificationService directly: a message with notification fields posts a
 * notification on channel "m_ch_id" with the app icon and colour whose tap opens StartingActivity,
 * and a data-only message posts nothing and only logs its data. A new token is expected to be
 * logged under the tag "Tag". The service is built through Robolectric for each test instance, and
 * posted notifications are read from the shadow NotificationManager.
 */
package com.alleza.product.halfminute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final FirebasePushNotificationService service =
            Robolectric.buildService(FirebasePushNotificationService.class).create().get();
    private final NotificationManager notificationManager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Without the gcm.n. keys the message carries only data, the "from" sender and a "level"
     * entry, which is the data-only case.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("level", "Pro");
        if (withNotification) {
            bundle.putString("gcm.n.title", "New challenge");
            bundle.putString("gcm.n.body", "Beat 20 in Pro");
            bundle.putString("gcm.n.e", "1");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationPayloadPostsNotificationThatOpensLaunchScreen() {
        service.onMessageReceived(message(true));

        // get(0) takes the first notification posted; Robolectric resets the notification manager
        // between tests, so it is the one just posted.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("New challenge", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Beat 20 in Pro", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("m_ch_id", notification.getChannelId());
        assertEquals(R.drawable.hm_final256, notification.getSmallIcon().getResId());
        assertEquals(service.getResources().getColor(R.color.myBlue1), notification.color);
        // A PendingIntent can hold a stack of intents; the last one is the activity that ends up
        // on top.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(StartingActivity.class.getName(), intents[intents.length - 1].getComponent().getClassName());

        service.onNewToken("token");
        assertTrue(ShadowLog.getLogsForTag("Tag").stream().anyMatch(log -> log.msg.equals("Refreshed token received")));
    }

    @Test
    public void dataOnlyMessageIsOnlyLogged() {
        service.onMessageReceived(message(false));

        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Tag").stream().anyMatch(log -> log.msg.startsWith("Message data payload")));
    }
}
