/*
 * Checks how incoming Firebase messages, a new push token and taps on IM push notifications are
 * handled. It calls the service and the receiver directly under Robolectric and reads the shadow
 * notification and activity managers. Each test signs up a user and creates a fresh
 * FirebaseMessagingService. push builds a RemoteMessage that always carries the same notification
 * title and body, plus the given data pairs. Whether the app counts as foregrounded is set through
 * the shadow ActivityManager's process list, which inBackground marks as cached.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalritec.mature.activity.LauncherActivity;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.fcm.FirebaseMessagingService;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.register.AppNotificationReceiver;
import com.match.interact.manager.AgoraEngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import io.rong.push.notification.PushMessageReceiver;
import stub.server.StubServer;

/** Push messages, IM push taps and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LINK = "mining://com.jalritec.mature/UserDetail/params?userId=10001";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private AppUserInfo user;
    private FirebaseMessagingService service;

    @Before
    public void setUp() {
        server = Tests.server();
        user = Tests.signUp(server, "Pushy Pete");
        service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
    }

    /** a push with a notification part and the data keys and values given in pairs */
    private static RemoteMessage push(String... data) {
        // data must hold an even number of strings, read as key then value, each pair stored as a
        // string in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Someone likes you");
        bundle.putString("gcm.notification.body", "Take a look");
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Returns the notification posted under id, or null when none was posted, as the shadow
     * NotificationManager reports it.
     */
    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Lists the app's own process as IMPORTANCE_CACHED, so the service sees the app as not being
     * in the foreground.
     */
    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aLikePostsANotificationThatOpensTheLink() {
        // A beingLike push posts notification 10014, and tapping it opens an intent whose data is
        // the link.
        service.onMessageReceived(push("beingLike", LINK));
        Notification notification = notification(10014);
        assertEquals("Someone likes you", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LINK, shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void aFakeCallOpensAtOnceInTheForegroundButNotDuringACall() {
        // With the app in the foreground, fakeCall opens its link at once, and the beingLike key
        // in the same push posts nothing.
        service.onMessageReceived(push("fakeCall", LINK, "beingLike", LINK));
        assertEquals(LINK, Tests.nextStarted().getDataString());
        assertNull(notification(10014));
        // While a call is active, the same push starts nothing and posts notification 10017
        // instead. endCall sits in finally so that a failed check leaves no call running.
        AgoraEngineManager.Instance().startCall("a-call");
        try {
            service.onMessageReceived(push("fakeCall", LINK));
            assertNull(Tests.nextStarted());
            assertEquals(LINK, shadowOf(notification(10017).contentIntent).getSavedIntent().getDataString());
        } finally {
            AgoraEngineManager.Instance().endCall();
        }
        // With the app in the background, likeEachOther also posts under 10017, now carrying its
        // own link.
        inBackground();
        service.onMessageReceived(push("likeEachOther", "mining://x"));
        assertEquals("mining://x", shadowOf(notification(10017).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void appPushIsCountedAndOtherKeysPostNothing() {
        // appPush is logged under tag match as an event named by its value, and the unknown key
        // leaves no notification.
        service.onMessageReceived(push("appPush", "campaign_42", "unknown", LINK));
        assertTrue(ShadowLog.getLogsForTag("match").stream().anyMatch(log -> log.msg.equals("event: campaign_42")));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenReachesTheServer() {
        // The token reaches the server asynchronously, hence the wait on the server's stored
        // token.
        service.onNewToken("token-7");
        Tests.idleUntil(() -> "token-7".equals(server.fcmToken(user.getUserId())));
    }

    @Test
    public void anImPushTapReopensMainOrStartsTheLauncher() {
        // With no task listed, a click starts LauncherActivity. Once a task whose base activity is
        // MainActivity is listed, the same click reopens MainActivity.
        Intent clicked = new Intent(PushMessageReceiver.ACTION_CLICKED);
        new AppNotificationReceiver().onReceive(app, clicked);
        assertEquals(LauncherActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        new AppNotificationReceiver().onReceive(app, clicked);
        assertEquals(MainActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
    }
}
