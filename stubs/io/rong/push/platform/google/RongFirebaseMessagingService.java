/*
 * Stand-in for the RongCloud push library (not served): an IM push ("message") is told to the
 * app's PushMessageReceiver and shown as a notification whose tap tells the receiver again.
 */
package io.rong.push.platform.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.rong.push.notification.PushMessageReceiver;

/**
 * Tells the receiver of each push through broadcasts that carry no push data, unlike RongCloud's
 * service, which hands the receiver a parsed PushNotificationMessage.
 */
public class RongFirebaseMessagingService extends FirebaseMessagingService {
    private static final int NOTIFICATION_ID = 20000;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String content = remoteMessage.getData().get("message");
        sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(getPackageName()));
        Intent clicked = new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(getPackageName());
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("rong_push", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, "rong_push")
                .setSmallIcon(getApplicationInfo().icon).setContentText(content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, NOTIFICATION_ID, clicked, PendingIntent.FLAG_IMMUTABLE)).build());
    }
}
