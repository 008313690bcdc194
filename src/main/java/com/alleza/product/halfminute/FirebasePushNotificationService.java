/*
 * Receives Firebase Cloud Messaging callbacks, logs each incoming message and turns any message
 * with a notification part into a system notification. onMessageReceived passes the title and body
 * to sendnotifications. That method first registers the channel through createNotificationChannel,
 * then builds a notification whose tap opens StartingActivity. The channel id string is used in
 * both methods and must stay identical in each.
 */
package com.alleza.product.halfminute;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebasePushNotificationService extends FirebaseMessagingService {
    private static final String TAG = "Tag";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        System.out.println(">>>>> From : " + remoteMessage.getFrom());

        // A data-only payload is only logged; nothing is shown unless the notification part below
        // is present.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            sendnotifications(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }
    @Override
    public void onNewToken(String token) {
        // The registration token itself is not written to the log
        Log.d(TAG, "Refreshed token received");
    }


    private void sendnotifications(String title, String body) {
        Log.d(TAG, "sendnotifications: " + title);


        // On API levels below this check the method shows nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // On Android 8.0 and later the channel must exist before notify, or the notification
            // is not shown; registering an id that already exists does not create a second
            // channel.
            createNotificationChannel();


            Intent intent = new Intent(getApplicationContext(), StartingActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds any parent activities declared for StartingActivity in the manifest, so Back
            // from the opened screen goes through them.
            stackBuilder.addParentStack(StartingActivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each notification.
            PendingIntent pendingintent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mnotification = new NotificationCompat.Builder(getApplicationContext(), "m_ch_id");

            mnotification.setSmallIcon(R.drawable.hm_final256)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.hm_final256))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setColor(getResources().getColor(R.color.myBlue1))
                    .setContentIntent(pendingintent);

            mnotification.setAutoCancel(true);
            NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is fixed at 0, so each new message replaces a notification that is still
            // showing instead of adding another.
            notificationmanager.notify(0, mnotification.build());
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("m_ch_id", "Half Minute Challenge", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("N/A");
            NotificationManager notificationmanager = getSystemService(NotificationManager.class);
            notificationmanager.createNotificationChannel(notificationChannel);
        }
    }

}
