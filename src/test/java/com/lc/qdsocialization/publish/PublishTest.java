package com.lc.qdsocialization.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityDetailsActivity;
import com.lc.qdsocialization.activity.MainActivity;
import com.lc.qdsocialization.activity.PostedActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.fragment.HomeFragment;
import com.lc.qdsocialization.fragment.MyFragment;
import com.lc.qdsocialization.activity.ReleaseSuccessActivity;
import com.lc.qdsocialization.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the publish tab: the form, the place, the details and the release. */
@RunWith(AppTestRunner.class)
public class PublishTest {

    /** Starts the screen that from last started, as the code started it. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // e.g. the system's permission request
        }
        assertTrue("nothing started", intent != null);
        Activity a;
        try {
            a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> true);
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The publish tab of a signed-in user's MainActivity. */
    static Activity publishTab() {
        Accounts.signIn("发布者");
        BaseApplication.basePreferences.saveGive_status("1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.re_activities);
        return main;
    }

    /** Picks a time in the form's TimePickerView: its wheels set to c, then its submit. */
    static void pickTime(Activity a, int row, Calendar c) {
        click(a, row);
        ((WheelView) a.findViewById(R.id.pickerview_year)).setCurrentItem(c.get(Calendar.YEAR) - 1900);
        ((WheelView) a.findViewById(R.id.pickerview_month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) a.findViewById(R.id.pickerview_day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) a.findViewById(R.id.pickerview_hour)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        ((WheelView) a.findViewById(R.id.pickerview_minute)).setCurrentItem(c.get(Calendar.MINUTE));
        click(a, R.id.pickerview_submit);
    }

    static void tag(Activity a, int position) {
        ((ViewGroup) a.findViewById(R.id.flowlayout_type)).getChildAt(position).findViewById(R.id.tv_flow).performClick();
    }

    static Calendar tomorrow(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c;
    }

    static void clickRow(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        waitFor(() -> true);
    }

    @Test
    public void publishEndToEnd() throws Exception {
        Activity main = publishTab();
        tag(main, 2);
        text(main, R.id.ed_title, "周末徒步");
        pickTime(main, R.id.re_activitytime, tomorrow(9));
        pickTime(main, R.id.re_activityendtime, tomorrow(17));
        text(main, R.id.ed_num, "8");
        // place: the search screen's keyword search, then its first row
        click(main, R.id.re_address);
        Activity address = next(main);
        click(address, R.id.re_search);
        Activity search = next(address);
        text(search, R.id.ed_search, "栈桥");
        click(search, R.id.re_right);
        RecyclerView places = search.findViewById(R.id.recyclerview);
        waitFor(() -> places.getAdapter().getItemCount() > 0);
        clickRow(places, 0, 0);
        assertTrue(search.isFinishing() && address.isFinishing());
        assertTrue(shown(main, R.id.tv_address).endsWith("太平路12号栈桥"));
        click(main, R.id.tv_next);
        Activity details = next(main);
        assertEquals(ActivityDetailsActivity.class, details.getClass());
        // a text row, then a picture row from the album
        click(details, R.id.tv_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_text).performClick();
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        clickRow(rows, 0, R.id.tv_content);
        Activity textScreen = next(details);
        text(textScreen, R.id.ed_content, "带好水和帽子");
        click(textScreen, R.id.re_save);
        click(details, R.id.tv_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        clickRow(rows, 1, R.id.img_content);
        File photo = Accounts.file("walk", new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(details, R.id.re_release);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Activity success = next(details);
        assertEquals(ReleaseSuccessActivity.class, success.getClass());
        click(success, R.id.tv_right);
        Activity mine = next(success);
        assertEquals(PostedDetailsActivity.class, mine.getClass());
        waitFor(() -> shown(mine, R.id.tv_name).equals("周末徒步"));
        assertEquals("地点：山东省青岛市市南区太平路12号栈桥", shown(mine, R.id.tv_address));
        assertTrue(shown(mine, R.id.tv_num).contains("限8人"));
        RecyclerView body = mine.findViewById(R.id.recyclerview);
        System.out.println(texts(body));
        // back to the home tab, whose list shows it; and in my posted activities
        click(success, R.id.tv_left);
        assertTrue(success.isFinishing());
        HomeFragment home = fragment(main, HomeFragment.class);
        assertTrue(home.isVisible());
        home.getView().findViewById(R.id.re_right).performClick();
        RecyclerView homeList = home.getView().findViewById(R.id.xrecyclerview);
        waitFor(() -> texts(homeList).contains("周末徒步"));
        click(main, R.id.re_my);
        fragment(main, MyFragment.class).getView().findViewById(R.id.ll_posted).performClick();
        Activity posted = next(main);
        assertEquals(PostedActivity.class, posted.getClass());
        RecyclerView postedList = posted.findViewById(R.id.xrecyclerview);
        waitFor(() -> texts(postedList).contains("周末徒步"));
    }

    static <T> T fragment(Activity a, Class<T> c) {
        for (Object f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c);
    }

    /** The texts the list shows, row by row. */
    static String texts(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(rv, out);
        return out.toString();
    }

    static void collect(View v, StringBuilder out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
