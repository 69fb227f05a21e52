/*
 * Handles incoming push messages. Each message's data map is first checked for an analytics key,
 * then for the first key found in a fixed series whose value is a URI. Some keys open that URI at
 * once when the app is in the foreground. Otherwise, and for the remaining keys,
 * notificationOperate posts a system notification whose tap opens the URI through
 * getIntentNotification. Messages with a "message" key and new tokens go to the Rong base service,
 * and new tokens are also posted on the app's event bus.
 */
package com.jalritec.mature.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.match.interact.manager.AgoraEngineManager;
import com.match.library.application.App;
import com.match.library.manager.EventBusManager;
import com.match.library.utils.NotificationUtils;
import com.match.library.utils.StringUtils;
import com.match.library.utils.Tools;
import com.match.library.utils.UIHelper;
import com.match.main.event.FcmTokenInfo;
import com.jalritec.mature.R;

import io.rong.push.platform.google.RongFirebaseMessagingService;

import java.util.Map;

/**
 * FCM服务类
 */
public class FirebaseMessagingService extends RongFirebaseMessagingService {

    /**
     * 消息推送代码逻辑
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The whole body sits in one try, so a message without a notification payload
        // (getNotification returns null), a bad URI or a failed activity start is logged instead
        // of ending the service.
        try {
            if (remoteMessage == null)
                return;

            Map<String, String> map = remoteMessage.getData();
            // The appPush value is handled apart from the key chain below, so one message can both
            // record a statistics event and take one of the branches.
            if (map.get("appPush") != null) {
                String appPush = map.get("appPush");
                if (!StringUtils.isEmpty(appPush)) Tools.statisticsEvent(appPush);
            }
            // Only the first key found in this else-if order is handled. A message holding both
            // fakeCall and web takes only the fakeCall path, and a message with none of the keys
            // does nothing more.
            if (map.get("fakeCall") != null) {
                String fakeCall = map.get("fakeCall");

                // During an active call the URI is not opened directly, so a fakeCall then becomes
                // a notification instead of starting an activity over the call.
                if (Tools.isAppOnForeground(App.mContext) && !AgoraEngineManager.Instance().isCalling()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fakeCall));
                    // NEW_TASK is required because the activity is started from the application
                    // context, not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                } else {
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    // fakeCall, likeEachOther and flashChatUser all pass 10017 as startId, while
                    // each other key uses a value of its own.
                    notificationOperate(fakeCall, notification.getTicker(), notification.getTitle(), notification.getBody(), 10017);
                }
            } else if (map.get("beingLike") != null) {

                String beingLike = map.get("beingLike");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                notificationOperate(beingLike, notification.getTicker(), notification.getTitle(), notification.getBody(), 10014);

            } else if (map.get("myLike") != null) {

                String myLike = map.get("myLike");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                notificationOperate(myLike, notification.getTicker(), notification.getTitle(), notification.getBody(), 10015);

            } else if (map.get("beingVisitors") != null) {

                String beingVisitors = map.get("beingVisitors");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                notificationOperate(beingVisitors, notification.getTicker(), notification.getTitle(), notification.getBody(), 10016);

            } else if (map.get("likeEachOther") != null) {

                String likeEachOther = map.get("likeEachOther");
                // Unlike the fakeCall branch, this one does not check for an ongoing call, so in
                // the foreground it opens the URI even during a call.
                if (Tools.isAppOnForeground(App.mContext)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(likeEachOther));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                } else {
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    notificationOperate(likeEachOther, notification.getTicker(), notification.getTitle(), notification.getBody(), 10017);
                }

            } else if (map.get("beingCall") != null) {
                String beingCall = map.get("beingCall");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                notificationOperate(beingCall, notification.getTicker(), notification.getTitle(), notification.getBody(), 10018);
            } else if (map.get("beingSendGift") != null) {

                String beingSendGift = map.get("beingSendGift");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                notificationOperate(beingSendGift, notification.getTicker(), notification.getTitle(), notification.getBody(), 10019);

            } else if (map.get("web") != null) {
                String web = map.get("web");
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                notificationOperate(web, notification.getTicker(), notification.getTitle(), notification.getBody(), 10012);
            } else if (map.get("flashChatUser") != null) {
                String flashChatUser = map.get("flashChatUser");

                if (Tools.isAppOnForeground(App.mContext)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(flashChatUser));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.mContext.startActivity(intent);
                } else {
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    notificationOperate(flashChatUser, notification.getTicker(), notification.getTitle(), notification.getBody(), 10017);
                }


            } else if (map.get("message") != null) {
                // Only this key reaches the Rong base handler; a message matched by an earlier key
                // is never passed to it.
                super.onMessageReceived(remoteMessage);
            }
        } catch (Exception e) {
            // If getMessage() returns null, string concatenation logs the prefix followed by
            // "null".
            UIHelper.log("推送通知事件失败了:" + e.getMessage());
        }

    }

    /**
     * 创建通知栏
     */
    private void notificationOperate(String url, String ticker, String title, String body, int startId) {
        // Builds a notification that plays the default sound and opens the given URL when tapped.
        Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        // The URL comes straight from the data map and is opened with ACTION_VIEW, so whatever
        // activity handles that URI receives the tap.
        PendingIntent pendingIntent = getIntentNotification(url);
        NotificationUtils notificationUtils = new NotificationUtils(App.mContext, "NotificationService", "NotificationChannel", defaultUri);
        notificationUtils.setOngoing(false);
        notificationUtils.setContentIntent(pendingIntent);
        notificationUtils.setPriority(Notification.PRIORITY_DEFAULT);
        // Read as the platform's off/on vibration pattern in milliseconds, this starts at once,
        // buzzes 500, pauses 1000, then buzzes 1500.
        notificationUtils.setVibrate(new long[]{0, 500, 1000, 1500});
        notificationUtils.setTicker(ticker);
        notificationUtils.sendNotification(startId, title, body, R.mipmap.icon_notification_small);
    }

    /**
     * 拼接PendingIntent
     */
    private PendingIntent getIntentNotification(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Every notification uses request code 10012. The data URI is part of PendingIntent
        // matching, so different URLs stay distinct, while a repeated URL reuses and updates the
        // same PendingIntent. From Android 12 on a PendingIntent must say whether it is mutable.
        return PendingIntent.getActivity(App.mContext, 10012, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    @Override
    public void onNewToken(String token) {
        // The token is posted on the event bus before super runs, so app listeners and the Rong
        // push layer both receive each new token.
        EventBusManager.Instance().post(new FcmTokenInfo(token));
        super.onNewToken(token);
    }
}
