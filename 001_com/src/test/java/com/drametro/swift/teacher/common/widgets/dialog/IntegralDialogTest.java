/*
 * Hands a Coin_Accomplish_Message batch straight to the app's websocket dispatcher, as if the
 * socket had delivered it, then opens the reward dialog that results. The dialog must show the
 * coin count with a plus sign, the task name and the task-type text. A tap on its root view must
 * finish it.
 */
package com.drametro.swift.teacher.common.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A task the server reports done over the socket pops up its coin reward, which a tap closes. */
@RunWith(RobolectricTestRunner.class)
public class IntegralDialogTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void finishedTaskShowsItsReward() {
        backend.signedIn();
        // One finished task with reward_coin 5, which the dialog shows as +5.
        AppCtx.getInstance().getDefaultWebsocketDispatcher().Coin_Accomplish_Message(Collections.singletonList(
                "[{\"task_id\":\"TaskId_101\",\"task_name\":\"Took a class photo\",\"task_type\":\"daily\",\"reward_coin\":5}]"));

        IntegralDialog popup = Screens.open(IntegralDialog.class);
        assertEquals("+5", ((TextView) popup.findViewById(R.id.reward_coin)).getText().toString());
        assertEquals("Took a class photo", ((TextView) popup.findViewById(R.id.task_title)).getText().toString());
        // The expected type text is read from the string resource rather than written into the
        // test.
        assertEquals(popup.getString(R.string.take_photo_icon), ((TextView) popup.findViewById(R.id.task_type)).getText().toString());
        popup.findViewById(R.id.rootView).performClick();
        assertTrue(popup.isFinishing());
    }
}
