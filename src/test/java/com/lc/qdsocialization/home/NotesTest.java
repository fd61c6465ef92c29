/*
 * Robolectric test of the activity-notes screen, opened from img_notes on the home tab. Activities
 * are seeded, and DetailsTest's helpers then view one, collect one and enrol in one, so every tab
 * has a known set of rows. tab() clicks a tab, finds the list in whichever fragment is visible and
 * waits until it holds exactly the given titles. opens() clicks the first row and returns the
 * class of the activity started. A slow swipe on a row reveals its delete button, and deleting
 * removes that record from the recent tab.
 */
package com.lc.qdsocialization.home;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.ActivityNotesActivity;
import com.lc.qdsocialization.activity.EnrolDetailsActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Activity notes from the home tab: recent, collected, enrolled and posted, each row opening its details. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NotesTest {

    /** The list of the tab shown, once it holds these titles and no others. */
    static XRecyclerView tab(Activity notes, int tab, String... titles) {
        // The fragment lookup repeats on every poll, because the fragment for a newly clicked tab
        // may not be visible yet on the first checks.
        notes.findViewById(tab).performClick();
        XRecyclerView[] list = {null};
        waitFor(() -> {
            for (Fragment f : ((FragmentActivity) notes).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    list[0] = f.getView().findViewById(R.id.xrecyclerview);
                }
            }
            String all = Acts.texts(list[0]);
            for (String t : titles) {
                if (!all.contains(t + "\n")) {
                    return false;
                }
            }
            // The count is compared with titles.length + 2 to allow for the refresh header and the
            // load-more footer.
            return list[0].getAdapter().getItemCount() == titles.length + 2;
        });
        return list[0];
    }

    static String opens(Activity notes, XRecyclerView list) {
        // Only the ll_left part of the first row, at position 1 after the header, is clicked.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_left).performClick();
        return shadowOf(notes).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTabListsItsActivitiesAndOpensTheirDetails() throws Exception {
        // This class has no @Before, so the reset is done here.
        StubServer.get().reset();
        String viewed = Acts.release("老王", "看过", 2, 31.2, 121.4, "10", "2")[0];
        String collected = Acts.release("老张", "收藏的", 2, 31.2, 121.4, "10", "2")[0];
        String enrolled = Acts.release("老李", "报名的", 2, 31.2, 121.4, "10", "1")[0];
        String me = Accounts.signIn("小李")[0];
        Acts.publish(me, "我发布的", 1, 31.2, 121.4, "10", "2", Acts.time(3600000L), Acts.time(7200000L), "");
        // Opening a details screen is enough to make it appear in the recent tab. All three opened
        // activities are listed there, but the one the user posted is not.
        DetailsTest.open(viewed);
        DetailsTest.tap(DetailsTest.open(collected), R.id.tv_collect, "取消收藏");
        DetailsTest.tap(DetailsTest.open(enrolled), R.id.tv_enrol, "取消报名");

        Activity main = AppStartTest.launch();
        main.findViewById(R.id.img_notes).performClick();
        ActivityNotesActivity notes = Acts.next(main);
        XRecyclerView recent = tab(notes, R.id.re_all, "报名的", "收藏的", "看过");
        assertEquals(ActivityListDetailsActivity.class.getName(), opens(notes, recent));
        // a row slid open shows its delete button, which removes the record
        View row = recent.findViewHolderForAdapterPosition(1).itemView;
        // The press is at x=300, then the finger moves left in 20 px steps to 40, with each step
        // 1000 ms after the last ((300 − x) × 50). 260 px over 14 s is too slow for a fling, so
        // the row stays open on its delete button.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        for (int x = 280; x >= 40; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + (300 - x) * 50, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 14000, MotionEvent.ACTION_UP, 40, 50, 0)); // slowly: no fling
        row.findViewById(R.id.tv_delete).performClick();
        // After deleting, the recent tab holds only the two remaining titles.
        tab(notes, R.id.re_all, "收藏的", "看过");
        XRecyclerView collects = tab(notes, R.id.re_ing, "收藏的");
        assertEquals(ActivityListDetailsActivity.class.getName(), opens(notes, collects));
        XRecyclerView enrols = tab(notes, R.id.re_end, "报名的");
        assertEquals(View.VISIBLE, enrols.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_yin).getVisibility());
        // An enrolled row opens EnrolDetailsActivity, while collected and recent rows open
        // ActivityListDetailsActivity.
        assertEquals(EnrolDetailsActivity.class.getName(), opens(notes, enrols));
        XRecyclerView posted = tab(notes, R.id.re_posted, "我发布的");
        assertEquals(PostedDetailsActivity.class.getName(), opens(notes, posted));
    }
}
