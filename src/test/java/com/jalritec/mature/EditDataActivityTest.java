/*
 * Opens EditDataActivity the way a route would. It builds an ARouter postcard for
 * /app/EditDataActivity with a title, a hint, content and a length range of 6 to 20.
 * LogisticsCenter then resolves the postcard's destination, and its extras are copied into an
 * intent. The tests read the counter text and its colour span, whether the confirm button is
 * enabled, the latest toast, and the result code and intent set on confirming.
 */
package com.jalritec.mature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalritec.mature.activity.EditDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One text field edited through the route /app/EditDataActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditDataActivityTest {

    private EditDataActivity open(String title, String content) {
        Postcard postcard = ARouter.getInstance().build("/app/EditDataActivity")
                .withString("title", title).withString("hint", "Your name").withString("content", content)
                .withInt("minLength", 6).withInt("maxLength", 20);
        // completion resolves the route to its destination class, which the intent needs before
        // Tests.start can launch the activity.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination()).putExtras(postcard.getExtras());
        return Tests.start(EditDataActivity.class, intent);
    }

    /**
     * The counter text is expected to be a Spanned holding at least one ForegroundColorSpan. The
     * first span's colour shows whether the length is within range.
     */
    private static int counterColor(TextView counter) {
        Spanned text = (Spanned) counter.getText();
        return text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void nameIsEditedWithinLimitsAndReturnedTrimmed() {
        String nameLabel = RuntimeEnvironment.getApplication().getString(R.string.lab_name);
        EditDataActivity activity = open(nameLabel, "Ann");
        EditText contentEt = activity.findViewById(R.id.activity_edit_data_content_et);
        TextView counter = activity.findViewById(R.id.activity_edit_data_min_length_tv);
        assertEquals(nameLabel, ((TextView) activity.findViewById(R.id.header_layout_content_tv)).getText().toString());
        // Ann has 3 characters, below the minimum of 6, so the counter is red and confirm stays
        // disabled.
        assertEquals("3/20", counter.getText().toString());
        assertEquals(0xFFFF0000, counterColor(counter));
        assertFalse(activity.findViewById(R.id.activity_edit_data_confirm_bt).isEnabled());
        // The counter counts trimmed text: the padded value has 11 characters but shows 7/20,
        // which is within 6 to 20, so it turns green and confirm is enabled.
        contentEt.setText("  Annabel  ");
        assertEquals("7/20", counter.getText().toString());
        assertEquals(0xFF008000, counterColor(counter));
        assertTrue(activity.findViewById(R.id.activity_edit_data_confirm_bt).isEnabled());
        Tests.click(activity.findViewById(R.id.activity_edit_data_confirm_bt));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With the Name label as the title, the trimmed text comes back under nickName.
        assertEquals("Annabel", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
    }

    @Test
    public void blankInputIsNotSubmitted() {
        // Four spaces trim to nothing, so confirming shows not_submit_content and leaves the
        // screen open.
        EditDataActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.lab_name), "    ");
        Tests.click(activity.findViewById(R.id.activity_edit_data_confirm_bt));
        assertEquals(activity.getString(R.string.not_submit_content), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textLongerThanMaxLengthIsCut() {
        EditDataActivity activity = open("About me", "");
        EditText contentEt = activity.findViewById(R.id.activity_edit_data_content_et);
        // The 26 letters are cut to the maxLength of 20 as they are set, so the field keeps a
        // through t.
        contentEt.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals(20, contentEt.getText().length());
        // another field's text is handed back under "content"
        Tests.click(activity.findViewById(R.id.activity_edit_data_confirm_bt));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With a title other than the Name label, the untrimmed key content carries the text back.
        assertEquals("abcdefghijklmnopqrst", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }
}
