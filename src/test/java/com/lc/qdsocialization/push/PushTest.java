/*
 * Checks the app's push handling: the push channel registered at start logs success; opening a
 * JPush notification starts the screen its payload's type selects; and receiving one sends the
 * app's own broadcasts for that type. push sends the broadcast the way JPush delivers it, with the
 * payload JSON in EXTRA_EXTRA and the app's package as category, so the app's receiver handles it.
 * opened then reads from the application's shadow whatever screen the receiver started. Each case
 * table pairs a payload with the screen or broadcasts it must produce.
 */
package com.lc.qdsocialization.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.AddFriendDetailsActivity;
import com.lc.qdsocialization.activity.EnrolAuditActivity;
import com.lc.qdsocialization.activity.NewFriendActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.SystemMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the Alibaba channel registered at start, and JPush notifications through MyPushReceiver. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /** Delivers a JPush notification broadcast with the given JSON payload, as the JPush service would. */
    static void push(String action, String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // The package name as category and the JSON payload in EXTRA_EXTRA match what the receiver
        // reads.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, payload));
        waitFor(() -> true);
    }

    static Intent opened(String payload) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, payload);
        // Null when the receiver started no screen for this payload.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachOpenedPushKindOpensItsScreen() throws Exception {
        waitFor(() -> true);
        // The first log under the tag "阿里推送" must report success from the registration done at app
        // start.
        assertTrue(ShadowLog.getLogsForTag("阿里推送").get(0).msg.contains("success"));
        String uid = Accounts.signIn("推送甲")[0];
        // Each case holds a payload, the screen to expect, and an extra name with its value. Type
        // 2 opens the owner's screen only when uid is the signed-in user's. Type 4 opens the audit
        // screen for isStatus "1" and the owner's screen for "2".
        Object[][] cases = {
                {"{\"type\":\"1\"}", SystemMessageActivity.class, null, null},
                {"{\"type\":\"2\",\"uid\":\"" + uid + "\",\"dynamic_id\":\"5\"}", PostedDetailsActivity.class, "dynamic_id", "5"},
                {"{\"type\":\"2\",\"uid\":\"1\",\"dynamic_id\":\"6\"}", ActivityListDetailsActivity.class, "dynamic_id", "6"},
                {"{\"type\":\"3\"}", NewFriendActivity.class, null, null},
                {"{\"type\":\"4\",\"isStatus\":\"1\"}", EnrolAuditActivity.class, null, null},
                {"{\"type\":\"4\",\"isStatus\":\"2\",\"dynamic_id\":\"7\"}", PostedDetailsActivity.class, "dynamic_id", "7"},
                {"{\"type\":\"6\",\"uid\":\"" + uid + "\"}", AddFriendDetailsActivity.class, "id", uid}};
        for (Object[] c : cases) {
            Intent intent = opened((String) c[0]);
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            // The screen is started from the application rather than an activity, so the intent
            // carries FLAG_ACTIVITY_NEW_TASK.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (c[2] != null) {
                assertEquals(c[3], intent.getStringExtra((String) c[2]));
            }
            // Each screen is built with the pushed intent, and it must stay open with those
            // extras.
            Activity screen = Robolectric.buildActivity(((Class<?>) c[1]).asSubclass(Activity.class), intent).setup().get();
            waitFor(() -> true);
            assertFalse((String) c[0], screen.isFinishing());
        }
        // Type 5, an unmatched isStatus, and a payload with no type all start nothing.
        assertNull(opened("{\"type\":\"5\"}"));
        assertNull(opened("{\"type\":\"4\",\"isStatus\":\"3\"}"));
        assertNull(opened("{\"uid\":\"1\"}"));
    }

    @Test
    public void receivedPushesSendTheBroadcastsOfTheirKind() {
        // For each type, the actions it must broadcast, joined by spaces in the order they are
        // sent; type 4 sends only the "message" broadcast.
        String[][] cases = {{"1", "message systemmessage refresh"}, {"2", "message refresh"}, {"3", "message newfriend"},
                {"4", "message"}, {"5", "message friendlist"}, {"6", "message newfriend"}};
        Application app = RuntimeEnvironment.getApplication();
        for (String[] c : cases) {
            // Cleared so that only this push's broadcasts are counted.
            shadowOf(app).clearBroadcastIntents();
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"" + c[0] + "\"}");
            List<String> sent = new ArrayList<>();
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                // Skips the JPush actions, including the broadcast push itself sent; what remains
                // are the app's own broadcasts.
                if (!i.getAction().startsWith("cn.jpush")) {
                    // Each app broadcast carries "1" under an extra named after its own action.
                    assertEquals("1", i.getStringExtra(i.getAction()));
                    sent.add(i.getAction());
                }
            }
            assertEquals(c[0], c[1], String.join(" ", sent));
        }
    }
}
