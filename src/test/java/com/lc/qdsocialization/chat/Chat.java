/*
 * Helpers shared by ChatTest. post and send talk to the backend directly with form pairs, while
 * befriend and release go through the app's own request classes; their callbacks write into
 * one-element arrays that waitFor polls. The view helpers search the tree depth first. The intent
 * helpers remove each started intent from the shadow queue, so every start can be opened once.
 */
package com.lc.qdsocialization.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;
import com.lc.qdsocialization.conn.PostAddFriends;
import com.lc.qdsocialization.conn.PostAddFriendsYes;
import com.lc.qdsocialization.conn.PostSetRelease;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.rong.imlib.RongIMClient;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the chat tests: friends, the other user's IM side, screens opened from the intents the app starts. */
class Chat {

    /** POSTs the form to the backend's path as the app does (through the proxy); returns its JSON. */
    static JSONObject post(String path, String... form) {
        // Checked exceptions become AssertionError, so callers such as waitFor conditions need no
        // throws clause.
        try {
            return send(path, form);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject send(String path, String... form) throws Exception {
        StringBuilder b = new StringBuilder();
        // The form is read as key, value pairs, and i + 1 < length drops a trailing unpaired key.
        // Only values are URL-encoded, so ("token","a b","x","1") becomes "token=a+b&x=1".
        for (int i = 0; i + 1 < form.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/" + path).openConnection();
        c.setDoOutput(true);
        // The body is written and the stream closed before the response is read, so the whole
        // request is sent first.
        OutputStream out = c.getOutputStream();
        out.write(b.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws here for a status of 400 or more. Refusals the tests inspect,
        // such as the code 400 in ChatTest, therefore come back inside the JSON body.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) bytes.write(n);
        // The bytes are decoded only once the whole body has been read, so multi-byte UTF-8
        // characters are never split.
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** A text message sent on the IM side by the user holding this token. */
    static JSONObject say(String token, String type, String target, String text) throws Exception {
        // The message body is itself JSON, serialized into the single form field "content".
        return post("im/send", "token", token, "conversation_type", type, "target_id", target, "object_name", "RC:TxtMsg",
                "content", new JSONObject().put("content", text).toString());
    }

    /** a asks b, b accepts: through the app's request classes, each sent as its user. */
    static void befriend(String a, String b) {
        // One callback counts both successes: 1 after the request and 2 after the acceptance. The
        // acceptance is sent only once the request has succeeded.
        final int[] done = {0};
        AsyCallBack back = new AsyCallBack() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                done[0]++;
            }
        };
        PostAddFriends add = new PostAddFriends(back);
        add.user_id = a;
        add.attention_id = b;
        add.verification = "hi";
        add.execute(false);
        waitFor(() -> done[0] == 1);
        PostAddFriendsYes yes = new PostAddFriendsYes(back);
        yes.user_id = b;
        yes.attention_id = a;
        yes.execute(false);
        waitFor(() -> done[0] == 2);
    }

    /** An activity published by the user (Dynamic/setRelease, no audit) starting in an hour; returns {dynamic_id, group_id}. */
    static String[] release(String uid, String title) {
        final PostSetRelease.Info[] got = {null};
        PostSetRelease p = new PostSetRelease(new AsyCallBack<PostSetRelease.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostSetRelease.Info info) throws Exception {
                got[0] = info;
            }
        });
        // The activity starts one hour from now and ends three hours from now, both formatted to
        // the minute.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        p.user_id = uid;
        p.title = title;
        p.type = "1";
        p.address = "人民公园";
        p.latitude = "31.23";
        p.longitude = "121.47";
        p.start_time = f.format(new Date(System.currentTimeMillis() + 3600000L));
        p.end_time = f.format(new Date(System.currentTimeMillis() + 3 * 3600000L));
        p.enrollment = "10";
        p.isstatus = "2";
        p.json = "";
        p.execute(false);
        waitFor(() -> got[0] != null);
        // The helper insists on code "200" before it returns the ids, so a refused publish fails
        // here and not later in the calling test.
        assertEquals("200", got[0].code);
        return new String[]{got[0].dynamic_id, got[0].group_id};
    }

    /** Clicks the nearest view from v up that has a click listener. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The app from its launcher, IM connected as the signed-in user. */
    static Activity start() throws Exception {
        // isFriend is static, so a value left by an earlier test would skip the friend check;
        // setting it to false first prevents that.
        PrivateTalkingActivity.isFriend = false; // as in a fresh process (tests share one JVM)
        Activity main = AppStartTest.launch();
        // Returns only once the IM reports the signed-in uid as its user, so later IM calls act as
        // that user.
        waitFor(() -> BaseApplication.basePreferences.readUid().equals(RongIMClient.getUserId()));
        return main;
    }

    /** Opens the message tab of MainActivity and waits for a conversation row showing the text. */
    static View messageRow(Activity main, String text) {
        main.findViewById(R.id.re_message).performClick();
        waitFor(() -> find(main.findViewById(R.id.rong_container), text) != null);
        // Returns the parent of the matching text, so a test can search the whole row and click
        // it.
        return (View) find(main.findViewById(R.id.rong_container), text).getParent();
    }

    /** The activity the started intent leads to (explicit, or resolved like an implicit one), created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("no activity started", intent);
        if (intent.getComponent() == null) {
            // An implicit intent is resolved to its activity class with flags 0, and the intent is
            // then made explicit so it can be built.
            ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, r);
            intent.setClassName(r.activityInfo.packageName, r.activityInfo.name);
        }
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast to T is unchecked. A wrong T at the call site fails only when the caller uses
        // the result.
        T a = (T) Robolectric.buildActivity(c, intent).setup().get();
        waitFor(() -> true);
        return a;
    }

    /** The intent the activity started next (waits for it). */
    static Intent started(Activity from) {
        final Intent[] i = {null};
        // The intent is kept from inside the condition because getNextStartedActivity removes it;
        // calling it again after the wait would return the next start or null.
        waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
        return i[0];
    }

    /** The activity started next, opened. */
    static <T extends Activity> T next(Activity from) throws Exception {
        return open(started(from));
    }

    /** What was started from the application context (NEW_TASK starts). */
    static <T extends Activity> T nextFromApp() throws Exception {
        // Starts with NEW_TASK from the application context are recorded on the application's
        // shadow, not on any activity.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Types the text into the conversation's input and taps its send button. */
    static void type(Activity chat, String text) {
        View conversation = ((android.support.v4.app.FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentById(R.id.conversation).getView();
        ((TextView) first(conversation, EditText.class)).setText(text);
        first(conversation, android.widget.Button.class).performClick();
    }

    /** First view under v of the class, or null. */
    static View first(View v, Class<?> c) {
        // Pre-order depth-first search, so v itself wins when it matches, then children in order.
        if (c.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** First visible TextView under v whose text contains s, or null. */
    static TextView find(View v, String s) {
        // Views that are not VISIBLE are skipped together with all their children. The match is a
        // substring, so "(2)" finds a count shown in parentheses.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits until the activity shows the text; returns its view. */
    static TextView shows(Activity a, String s) {
        waitFor(() -> find(a.getWindow().getDecorView(), s) != null);
        return find(a.getWindow().getDecorView(), s);
    }
}
