/*
 * Wraps one NotificationCompat.Builder for one channel. The constructor registers the channel with
 * its sound and prepares the builder, the setters adjust that shared builder, and sendNotification
 * fills in the title, text and icon before posting. Because the builder is kept, anything set
 * stays for every later send from the same instance.
 */
package com.match.library.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * 通知: builds one notification in its channel, with the given sound.
 */
public class NotificationUtils {
    private final Context context;
    private final NotificationCompat.Builder builder;

    public NotificationUtils(Context context, String channelId, String channelName, Uri sound) {
        this.context = context;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(sound, null);
        // The channel is registered before any notify, so the builder's channel id exists when a
        // notification is posted.
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        builder = new NotificationCompat.Builder(context, channelId).setSound(sound).setAutoCancel(true);
    }

    public void setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
    }

    public void setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
    }

    public void setPriority(int priority) {
        builder.setPriority(priority);
    }

    public void setVibrate(long[] pattern) {
        builder.setVibrate(pattern);
    }

    public void setTicker(String ticker) {
        builder.setTicker(ticker);
    }

    public void sendNotification(int id, String title, String body, int smallIcon) {
        builder.setContentTitle(title).setContentText(body).setSmallIcon(smallIcon);
        // The id decides replacement: a send with the id of a notification still showing updates
        // it instead of adding one.
        context.getSystemService(NotificationManager.class).notify(id, builder.build());
    }
}
