/*
 * Checks the sign-up path in Robolectric. With no stored login, the launcher starts
 * RegisterActivity. Its nick-name field drives a length counter, a hint line and the submit
 * button. Submitting sends the name to the StubServer, which either refuses it or returns a login.
 * setUp gets a fresh server and a cleared AppUserManager from Tests.server(), so no login or
 * pending reply carries over between tests. A successful sign-up stores the token and user, sends
 * the push token, finishes the screen and restarts the launcher, which then goes to MainActivity.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalritec.mature.activity.LauncherActivity;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.fcm.FirebaseMessagingService;
import com.match.library.manager.AppUserManager;
import com.match.sign.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Launcher, sign-up with the nick name step checked by the server, main screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Must run before any screen starts: it clears the event bus subscribers, the main looper
        // queue, the stored login and the IM conversations, then restarts the server with its seed
        // data.
        server = Tests.server();
    }

    /**
     * With no login the launcher starts RegisterActivity. The intent it started is asserted to
     * target that class and then replayed into Robolectric, so the screen gets the same extras the
     * app gave it.
     */
    private RegisterActivity signUpScreen() {
        Tests.start(LauncherActivity.class, new Intent());
        Intent next = Tests.nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Tests.start(RegisterActivity.class, next);
    }

    @Test
    public void newUserSignsUpAndLandsOnMainThenStaysSignedIn() {
        // Firebase gives a new install its push token at the first start, before the sign-up
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("first-token");
        RegisterActivity activity = signUpScreen();
        EditText nameEt = activity.findViewById(R.id.fragment_register_content_et);
        nameEt.setText("Eleanor Rigby");
        Tests.click(activity.findViewById(R.id.activity_register_submit_bt));
        // The server's reply is handled on the main thread, so the looper is run until the token
        // appears; an immediate check would still see null.
        Tests.idleUntil(() -> AppUserManager.Instance().getToken() != null);
        AppUserInfo user = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();
        assertEquals("Eleanor Rigby", user.getNickName());
        assertNotNull(server.user(user.getUserId()));
        // The push token reaches the server in its own request after the login, so it is awaited
        // separately.
        Tests.idleUntil(() -> "first-token".equals(server.fcmToken(user.getUserId())));
        assertTrue(activity.isFinishing());
        // the app starts again from its launcher, which now finds the login
        assertEquals(LauncherActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
        // A second launcher start now finds the stored token and goes straight to MainActivity
        // instead of the sign-up.
        Tests.start(LauncherActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), Tests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void nameLengthDecidesCounterHintAndSubmit() {
        RegisterActivity activity = signUpScreen();
        EditText nameEt = activity.findViewById(R.id.fragment_register_content_et);
        TextView counter = activity.findViewById(R.id.fragment_register_max_length_tv);
        TextView hint = activity.findViewById(R.id.fragment_register_hint_tv);
        // "Tom" has 3 characters, so the counter reads 3 over the limit of 20, and submit stays
        // disabled.
        nameEt.setText("Tom");
        assertEquals("3/20", counter.getText().toString());
        assertFalse(activity.findViewById(R.id.activity_register_submit_bt).isEnabled());
        // performClick runs the listener even on a disabled view, so this still reaches the name
        // check and shows the length error.
        Tests.click(activity.findViewById(R.id.activity_register_submit_bt));
        assertEquals(activity.getString(R.string.name_length_error), hint.getText().toString());
        // Three spaces are also 3 characters, but they give the empty-name hint rather than the
        // length one, so blank names are told apart from short ones.
        nameEt.setText("   ");
        Tests.click(activity.findViewById(R.id.activity_register_submit_bt));
        assertEquals(activity.getString(R.string.name_not_null), hint.getText().toString());
        // "Tommy Lee" counts 9 with its space, which is long enough to enable submit.
        nameEt.setText("Tommy Lee");
        assertEquals("9/20", counter.getText().toString());
        assertTrue(activity.findViewById(R.id.activity_register_submit_bt).isEnabled());
    }

    @Test
    public void takenNameIsRefusedAndNothingIsSaved() {
        RegisterActivity activity = signUpScreen();
        ((EditText) activity.findViewById(R.id.fragment_register_content_et)).setText("margaret");
        Tests.click(activity.findViewById(R.id.activity_register_submit_bt));
        // The refusal comes back as a toast, not in the hint line.
        Tests.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.name_has_been_used), ShadowToast.getTextOfLatestToast());
        // No login is kept and the screen stays open for another name.
        assertNull(AppUserManager.Instance().getToken());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        RegisterActivity activity = signUpScreen();
        // The server is stopped after the screen has started, so only the submit's request fails.
        StubServer.stop();
        ((EditText) activity.findViewById(R.id.fragment_register_content_et)).setText("Jude Hey");
        Tests.click(activity.findViewById(R.id.activity_register_submit_bt));
        Tests.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_request_failed), ShadowToast.getTextOfLatestToast());
    }
}
