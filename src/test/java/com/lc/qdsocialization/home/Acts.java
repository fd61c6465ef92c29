/*
 * Publishes activities through PostSetRelease and waits for its parsed reply, so home tests can
 * create content, each activity with a new organiser. release() sets the start and end one and
 * three hours from now, while publish() takes explicit times and extra detail rows. next() follows
 * the last started intent, resolving an implicit one through the package manager, and texts()
 * flattens a view tree's visible text for assertions.
 */
package com.lc.qdsocialization.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.conn.PostSetRelease;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Activities on the stand-in, published through the app's own request by a new organiser each. */
class Acts {

    static String time(long offsetMs) {
        // Formatted to the minute in the default time zone; an offset of 3600000 ms gives the
        // current time plus one hour.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + offsetMs));
    }

    /** Signs in a new organiser and publishes one activity with them; returns {dynamic_id, group_id, uid}. */
    static String[] release(String organiser, String title, int type, double lat, double lng, String enrollment, String isstatus) {
        String uid = Accounts.signIn(organiser)[0];
        return publish(uid, title, type, lat, lng, enrollment, isstatus, time(3600000L), time(3 * 3600000L), "");
    }

    /** Publishes as the signed-in user uid; the details are a text row after the given rows. */
    static String[] publish(String uid, String title, int type, double lat, double lng, String enrollment, String isstatus,
                            String start, String end, String rows) {
        final PostSetRelease.Info[] got = {null};
        PostSetRelease r = new PostSetRelease(new AsyCallBack<PostSetRelease.Info>() {
            @Override
            public void onSuccess(String toast, int t, PostSetRelease.Info info) throws Exception {
                got[0] = info;
            }
        });
        r.title = title;
        r.type = String.valueOf(type);
        r.address = title + "路1号";
        r.latitude = String.valueOf(lat);
        r.longitude = String.valueOf(lng);
        r.start_time = start;
        r.end_time = end;
        r.enrollment = enrollment;
        r.isstatus = isstatus;
        // rows must be complete JSON objects, each followed by a comma, because they go before the
        // final text row inside the same array; with rows "" the array holds only that text row.
        r.json = "[" + rows + "{\"type\":2,\"content\":\"" + title + "的介绍\"}]";
        r.execute(false);
        // Only onSuccess is overridden, so just a parsed reply ends the wait; a reply whose code
        // isn't "200" then fails the test below.
        AppTestRunner.waitFor(() -> got[0] != null);
        if (!"200".equals(got[0].code)) {
            throw new AssertionError("release failed");
        }
        return new String[]{got[0].dynamic_id, got[0].group_id, uid};
    }

    /** Starts the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        if (intent.getComponent() == null) { // an implicit intent, e.g. the IM's rong:// conversation link
            // The implicit intent is given the class of the activity that resolves it, so it can
            // be built like an explicit one.
            intent.setClassName(from, from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        AppTestRunner.waitFor(() -> true);
        return a;
    }

    /** The visible texts under a view, one a line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A view that isn't visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
