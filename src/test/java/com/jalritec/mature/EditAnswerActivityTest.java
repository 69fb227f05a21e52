/*
 * Drives EditAnswerActivity with question lists parsed from the StubServer's detail for a freshly
 * signed-up user. Every MainTabType array posted on the event bus is collected into refreshed.
 * setUp registers the test on the bus and tearDown unregisters it, so one test's refreshes never
 * reach another test's list. The tests cover the length check and saving, picking a question when
 * none is given, choosing one through AnswerListActivity, and the profile-completion mode set by
 * isPerfect.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalritec.mature.activity.AnswerListActivity;
import com.jalritec.mature.activity.EditAnswerActivity;
import com.jalritec.mature.entity.AppUserInfo;
import com.jalritec.mature.entity.QuestionInfo;
import com.jalritec.mature.entity.UserDetailInfo;
import com.match.library.entity.MainTabType;
import com.match.library.manager.EventBusManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** Answering a profile question. */
@RunWith(RobolectricTestRunner.class)
public class EditAnswerActivityTest {
    private StubServer server;
    private AppUserInfo user;
    private final List<MainTabType> refreshed = new ArrayList<>();

    /**
     * The event bus calls this for each posted MainTabType array. Arrays and the tabs inside them
     * are appended in order, which the ordered assertions on refreshed rely on.
     */
    public void onEventMainThread(MainTabType... tabs) {
        refreshed.addAll(Arrays.asList(tabs));
    }

    @Before
    public void setUp() {
        server = Tests.server();
        user = Tests.signUp(server, "Question Master");
        EventBusManager.Instance().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.Instance().unregister(this);
    }

    /**
     * Parses a new detail from the server on every call. Calling it after a save therefore shows
     * what the server stored, not the list that was handed to the activity.
     */
    private ArrayList<QuestionInfo> questions() {
        return new Gson().fromJson(Tests.detail(server, user.getUserId()), UserDetailInfo.class).getQuestionInfos();
    }

    /**
     * question may be null, and the activity then picks one itself. isPerfect switches on
     * profile-completion mode.
     */
    private EditAnswerActivity open(ArrayList<QuestionInfo> questions, QuestionInfo question, boolean isPerfect) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAnswerActivity.class)
                .putParcelableArrayListExtra("questionInfos", questions).putExtra("questionInfo", question).putExtra("isPerfect", isPerfect);
        return Tests.start(EditAnswerActivity.class, intent);
    }

    @Test
    public void shortAnswerIsRefusedAndAValidOneIsSavedToTheServer() {
        ArrayList<QuestionInfo> questions = questions();
        EditAnswerActivity activity = open(questions, questions.get(1), false);
        assertEquals(questions.get(1).getContent(), ((TextView) activity.findViewById(R.id.activity_edit_answer_title_tv)).getText().toString());
        EditText contentEt = activity.findViewById(R.id.activity_edit_answer_content_et);
        // The refused answer leaves the screen open, so the second click on the same button saves
        // the longer text.
        contentEt.setText("Short");
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        assertEquals(activity.getString(R.string.answer_length_error), ShadowToast.getTextOfLatestToast());
        contentEt.setText("My grandsons");
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        // The save is waited for before the answer is read back from the server. Outside
        // completion mode, only the Me tab is asked to refresh.
        Tests.idleUntil(activity::isFinishing);
        assertEquals("My grandsons", questions().get(1).getAnswer());
        assertEquals(Arrays.asList(MainTabType.Me), refreshed);
    }

    @Test
    public void withoutAGivenQuestionAnUnansweredOneIsPicked() {
        ArrayList<QuestionInfo> questions = questions();
        // Every question except index 3 gets an answer, which leaves index 3 as the only
        // unanswered one the activity can choose.
        for (int i = 0; i < questions.size(); i++) {
            if (i != 3) {
                questions.get(i).setAnswer("Answered already");
            }
        }
        EditAnswerActivity activity = open(questions, null, false);
        assertEquals(questions.get(3).getContent(), ((TextView) activity.findViewById(R.id.activity_edit_answer_title_tv)).getText().toString());
    }

    @Test
    public void theQuestionListHandsBackTheTappedQuestion() {
        ArrayList<QuestionInfo> questions = questions();
        EditAnswerActivity activity = open(questions, questions.get(0), false);
        Tests.click(activity.findViewById(R.id.activity_edit_answer_list_view));
        // Robolectric only records a start for result, so the test launches AnswerListActivity
        // itself with the recorded intent.
        Intent listIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AnswerListActivity list = Tests.start(AnswerListActivity.class, listIntent);
        ListView listView = list.findViewById(R.id.activity_answer_list_view);
        // populateItems makes the ListView create its rows, so performItemClick at position 2 has
        // a row to act on.
        shadowOf(listView).populateItems();
        assertEquals(questions.size(), listView.getCount());
        shadowOf(listView).performItemClick(2);
        assertTrue(list.isFinishing());
        // The list's result is handed back to the editing screen by hand, with the same request
        // intent. After that, the title shows question 2.
        shadowOf(activity).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(questions.get(2).getContent(), ((TextView) activity.findViewById(R.id.activity_edit_answer_title_tv)).getText().toString());
    }

    @Test
    public void profileCompletionModeKeepsTheScreenAndRefreshesTheCardsToo() {
        ArrayList<QuestionInfo> questions = questions();
        EditAnswerActivity activity = open(questions, null, true);
        // In completion mode, back does not close the screen. Saving then posts Card before Me,
        // and the server ends up holding exactly one answer.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.activity_edit_answer_content_et)).setText("A quiet walk by the sea");
        Tests.click(activity.findViewById(R.id.header_layout_right_operate_view));
        Tests.idleUntil(activity::isFinishing);
        assertEquals(Arrays.asList(MainTabType.Card, MainTabType.Me), refreshed);
        JsonObject answers = server.user(user.getUserId()).getAsJsonObject("answers");
        assertEquals(1, answers.size());
    }
}
