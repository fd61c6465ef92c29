/*
 * Helpers shared by this package's tests. openMy launches the app and switches to the "me" tab;
 * follow and open take the intent a screen started last and build that activity from it, and
 * because that takes the intent off the queue, each start can be followed only once. find walks
 * the visible view tree for an exact text, and tap waits for that text and clicks the ancestor
 * that handles it.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of this area's tests: following the screens the app starts and finding what they show. */
class Screens {

    /** The launcher's screen with the "me" tab shown. */
    static Activity openMy() throws Exception {
        Activity main = AppStartTest.launch();
        // re_my is the tab button that switches the launcher's screen to the "me" tab.
        main.findViewById(R.id.re_my).performClick();
        waitFor(() -> true);
        return main;
    }

    /** Creates and resumes the screen `from` started last, checking it is of class `cls`. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // Takes the intent off the screen's queue; null means nothing was started since the last
        // check.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Built with the started intent so its extras reach the new screen; setup runs it through
        // to resumed.
        return Robolectric.buildActivity(cls, next).setup();
    }

    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return follow(from, cls).get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown TextView with exactly this text under root, or null. */
    static TextView find(View root, String text) {
        // Hidden subtrees are skipped whole, so text inside an INVISIBLE or GONE view counts as
        // absent.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on the whole text; the search is depth-first and returns the first match in
        // child order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until a view shows the text, then taps it: its nearest clickable parent or its list item. */
    static void tap(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        // Climbs to the first ancestor with a click listener, or one that is a direct child of an
        // AdapterView; it assumes such an ancestor exists below the window.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // A list item is clicked through the list so its item listener gets the item's
            // position; the id passed is 0.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
    }
}
