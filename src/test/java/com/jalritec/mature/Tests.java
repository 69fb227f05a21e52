package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalritec.mature.activity.MainActivity;
import com.jalritec.mature.activity.UserVisitingCardActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.model.BaseModel;
import com.match.library.view.GeneralRefreshView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import stub.server.StubServer;

/** What the tests share: the stand-in server, waiting for replies, starting screens. */
public final class Tests {
    private Tests() {
    }

    /**
     * A fresh stand-in server with the seed data. ARouter, the IM kit, the event bus and the
     * requests' thread, set up once per JVM, are made as a new process would have them: pointed at
     * this test's application, without conversations, without the screens of earlier tests and
     * the replies still owed to them.
     */
    public static StubServer server() {
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                if (subscriber != RuntimeEnvironment.getApplication()) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
            Field executor = BaseModel.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(null)).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper().getQueue()).reset();
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            AppUserManager.Instance().clear();
            for (Message message : RongIM.getInstance().getConversationList()) {
                RongIM.getInstance().removeConversation(message.getTargetId());
            }
            return StubServer.restart();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread until the condition holds (server replies arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap, half a second after the last one so that the double-click guard lets it through. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The intent the app started last. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the system resolves the link to: a user's card. */
    public static UserVisitingCardActivity card(Intent link) {
        assertEquals(UserVisitingCardActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return start(UserVisitingCardActivity.class, link);
    }

    public static boolean loaded(UserVisitingCardActivity card) {
        return card.findViewById(R.id.activity_user_visiting_card_empty_interaction_view).getVisibility() == View.GONE;
    }

    /** The card the link leads to, once it shows the user's detail under the name. */
    public static void assertCardOf(String nickName, Intent link) {
        UserVisitingCardActivity card = card(link);
        idleUntil(() -> loaded(card));
        assertEquals(nickName, ((TextView) card.findViewById(R.id.header_layout_content_tv)).getText().toString());
    }

    /** the tab's fragment, once chosen */
    public static Fragment tab(MainActivity main, int buttonId, Class<?> type) {
        main.findViewById(buttonId).performClick();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type);
    }

    /** the rows of the tab's first list */
    public static int rows(Fragment tab) {
        return ((GeneralRefreshView) tab.getChildFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.general_refresh_content_view)).getAppRecyclerView().getAdapter().getItemCount();
    }

    /** The user's detail as the server sends it. */
    public static JsonObject detail(StubServer server, String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("targetID", userId);
        return server.call("findUserDetail", userId, body).getAsJsonObject();
    }

    /** In the DataSelectDialog the screen shows, ticks just the rows at these positions and confirms. */
    public static void choose(FragmentActivity activity, int... positions) {
        choose(activity.getSupportFragmentManager(), positions);
    }

    public static void choose(FragmentManager fragmentManager, int... positions) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("dataSelectDialog");
        ListView listView = dialog.requireView().findViewById(R.id.dialog_data_select_list_view);
        listView.clearChoices();
        for (int position : positions) {
            listView.setItemChecked(position, true);
        }
        dialog.requireView().findViewById(R.id.dialog_data_select_confirm_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with the id in each row of the list, every row bound as the list binds it. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Signs a new user up on the server and keeps the login, as the sign-up does. */
    public static AppUserInfo signUp(StubServer server, String nickName) {
        AppUserManager.Instance().setUserClass(AppUserInfo.class);
        JsonObject body = new JsonObject();
        body.addProperty("nickName", nickName);
        JsonObject login = server.call("register", null, body).getAsJsonObject();
        AppUserManager.Instance().setToken(login.get("token").getAsString());
        AppUserManager.Instance().setUserInfo(new Gson().fromJson(login.get("userInfo"), AppUserInfo.class));
        return (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();
    }
}
