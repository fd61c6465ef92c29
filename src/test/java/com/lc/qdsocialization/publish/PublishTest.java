/*
 * Walks through publishing an activity from the publish tab of MainActivity: the form and its
 * checks, picking a place, the details rows, and the release. It also holds the view helpers that
 * PostedTest imports. The tests never launch screens on their own. next and waitStarted read the
 * intent the app's code started and build exactly that activity with it, so each test follows the
 * app's own chain of screens. Results are checked on the server through PostedTest.details and
 * fetch. texts turns a list into one string of visible texts, separated by "|", so checks can use
 * contains and startsWith.
 */
package com.lc.qdsocialization.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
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
import com.lc.qdsocialization.activity.VipRenewActivity;
import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.conn.PostDetails;
import com.lc.qdsocialization.conn.PostOrderPay;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.lc.qdsocialization.pickerview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;
import java.text.SimpleDateFormat;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the publish tab: the form, the place, the details and the release. */
@RunWith(AppTestRunner.class)
public class PublishTest {

    /** Starts the next screen that from started (waiting for it), as the code started it. */
    static Activity next(Activity from) {
        // Polls started until an intent with a component appears, then builds that class with that
        // same intent. setup runs its lifecycle through to resumed.
        final Intent[] intent = {null};
        waitFor(() -> (intent[0] = started(from)) != null);
        try {
            // A component naming a class that cannot be loaded fails the test as an
            // AssertionError.
            Activity a = Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]).setup().get();
            waitFor(() -> true);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every click is followed by a waitFor whose condition is already true, as a settling step
     * before the next check.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * Sets the text only, with no settling step.
     */
    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The publish tab of a signed-in user's MainActivity. */
    static Activity publishTab() {
        // give_status is stored before MainActivity is built. The click then switches to the
        // publish tab.
        Accounts.signIn("发布者");
        BaseApplication.basePreferences.saveGive_status("1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.re_activities);
        return main;
    }

    /** Picks a time in the form's TimePickerView: its wheels set to c, then its submit. */
    static void pickTime(Activity a, int row, Calendar c) {
        // Opens the picker from the given form row. Wheel items are offsets: year Y is item
        // Y−1900, months are zero-based as in Calendar, day d is item d−1, and hour and minute map
        // directly. So the 15th of a month is item 14.
        click(a, row);
        ((WheelView) a.findViewById(R.id.pickerview_year)).setCurrentItem(c.get(Calendar.YEAR) - 1900);
        ((WheelView) a.findViewById(R.id.pickerview_month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) a.findViewById(R.id.pickerview_day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) a.findViewById(R.id.pickerview_hour)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        ((WheelView) a.findViewById(R.id.pickerview_minute)).setCurrentItem(c.get(Calendar.MINUTE));
        click(a, R.id.pickerview_submit);
    }

    /**
     * Clicks the tv_flow inside the child at that position of flowlayout_type. Position 1 leads to
     * activity_type "1", as formRefusesWhatTheCodeChecksAndOffersVip checks.
     */
    static void tag(Activity a, int position) {
        ((ViewGroup) a.findViewById(R.id.flowlayout_type)).getChildAt(position).findViewById(R.id.tv_flow).performClick();
    }

    /**
     * The next day at hour:30; adding one day rolls over into the next month or year as needed.
     * tomorrow(17) gives the next day at 17:30.
     */
    static Calendar tomorrow(int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c;
    }

    static void clickRow(RecyclerView rv, int position, int id) {
        // Lays the list out at 1080 wide and up to 4000 tall so that view holders exist. A row
        // outside that layout has no holder, and the lookup below then fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // An id of 0 means the row's own view is clicked; any other id means that child of the
        // row.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        waitFor(() -> true);
    }

    @Test
    public void publishEndToEnd() throws Exception {
        Activity main = publishTab();
        // Tag 2; the title, both times and eight places follow, and then the place is picked.
        tag(main, 2);
        text(main, R.id.ed_title, "周末徒步");
        pickTime(main, R.id.re_activitytime, tomorrow(9));
        pickTime(main, R.id.re_activityendtime, tomorrow(17));
        text(main, R.id.ed_num, "8");
        // place: the search screen's keyword search, then its first row
        click(main, R.id.re_address);
        // The address screen, then its search screen with a keyword search, then the first result.
        Activity address = next(main);
        click(address, R.id.re_search);
        Activity search = next(address);
        text(search, R.id.ed_search, "栈桥");
        click(search, R.id.re_right);
        RecyclerView places = search.findViewById(R.id.recyclerview);
        waitFor(() -> places.getAdapter().getItemCount() > 0);
        clickRow(places, 0, 0);
        // Choosing a result finishes both the search screen and the address screen.
        assertTrue(search.isFinishing() && address.isFinishing());
        assertTrue(shown(main, R.id.tv_address).endsWith("太平路12号栈桥"));
        click(main, R.id.tv_next);
        // With the form complete, tv_next opens the details screen.
        Activity details = next(main);
        assertEquals(ActivityDetailsActivity.class, details.getClass());
        // a text row, then a picture row from the album
        click(details, R.id.tv_add);
        // The ll_text choice adds a text row. Clicking its content opens a screen where the text
        // is typed and saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_text).performClick();
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        clickRow(rows, 0, R.id.tv_content);
        Activity textScreen = next(details);
        text(textScreen, R.id.ed_content, "带好水和帽子");
        click(textScreen, R.id.re_save);
        click(details, R.id.tv_add);
        // The ll_pic choice adds a picture row as row 1, and the picker it starts is answered with
        // the photo file.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        clickRow(rows, 1, R.id.img_content);
        File photo = Accounts.file("walk", new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(details, R.id.re_release);
        // Releasing opens the success screen, and tv_right on it opens the owner's screen for the
        // new activity.
        Activity success = next(details);
        assertEquals(ReleaseSuccessActivity.class, success.getClass());
        click(success, R.id.tv_right);
        Activity mine = next(success);
        assertEquals(PostedDetailsActivity.class, mine.getClass());
        waitFor(() -> shown(mine, R.id.tv_name).equals("周末徒步"));
        assertEquals("地点：山东省青岛市市南区太平路12号栈桥", shown(mine, R.id.tv_address));
        assertTrue(shown(mine, R.id.tv_num).contains("限8人"));
        assertTrue(texts(mine.findViewById(R.id.recyclerview)).contains("带好水和帽子"));
        // The success screen's intent carries the new dynamic_id, used here to read the stored
        // activity back.
        PostDetails.Data stored = PostedTest.details(success.getIntent().getStringExtra("dynamic_id"));
        assertEquals(2, stored.flags.size());
        assertEquals(1, stored.flags.get(1).type);
        // Two rows with the picture second; the cover was set from that picture's path.
        assertTrue(stored.cover.endsWith("/" + stored.flags.get(1).content));
        assertTrue(stored.group_id > 0); // the activity's chat group
        // back to the home tab, whose list shows it; and in my posted activities
        click(success, R.id.tv_left);
        assertTrue(success.isFinishing());
        HomeFragment home = fragment(main, HomeFragment.class);
        assertTrue(home.isVisible());
        // After re_right is clicked, the home list is polled until the new activity appears.
        home.getView().findViewById(R.id.re_right).performClick();
        RecyclerView homeList = home.getView().findViewById(R.id.xrecyclerview);
        waitFor(() -> texts(homeList).contains("周末徒步"));
        click(main, R.id.re_my);
        // ll_posted in MyFragment opens PostedActivity, whose list also shows the activity.
        fragment(main, MyFragment.class).getView().findViewById(R.id.ll_posted).performClick();
        Activity posted = next(main);
        assertEquals(PostedActivity.class, posted.getClass());
        RecyclerView postedList = posted.findViewById(R.id.xrecyclerview);
        waitFor(() -> texts(postedList).contains("周末徒步"));
    }

    /** The intent of the next screen started (system intents without a component skipped), or null. */
    static Intent started(Activity a) {
        Intent i;
        // Drains intents with no component, such as system intents, and stops at the first app
        // screen, or at null when none is left.
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
        }
        return i;
    }

    /**
     * Blocks until the app has started a screen, and returns its intent without building it.
     */
    static Intent waitStarted(Activity a) {
        final Intent[] intent = {null};
        waitFor(() -> (intent[0] = started(a)) != null);
        return intent[0];
    }

    /**
     * One refused attempt: the toast must match, and no screen may have been started.
     */
    static void refused(Activity main, String message) {
        click(main, R.id.tv_next);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main));
    }

    @Test
    public void formRefusesWhatTheCodeChecksAndOffersVip() {
        Activity main = publishTab();
        // Drains intents already started so refused sees only the ones after each click.
        started(main);
        tag(main, 1);
        // The checks come in this order: title, place, start time, a start in the past, an end
        // before the start, the number of places, and its upper limit.
        refused(main, "请填写活动标题");
        text(main, R.id.ed_title, "聚餐");
        refused(main, "请选择活动地点");
        ((TextView) main.findViewById(R.id.tv_address)).setText("山东省青岛市市南区太平路12号栈桥");
        // The address is set directly on tv_address; the place check reads only that view.
        refused(main, "请选择活动开始时间");
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -2);
        // Two hours back is a start time in the past; the end is set for tomorrow at 20:30 ahead
        // of the next checks.
        pickTime(main, R.id.re_activitytime, past);
        pickTime(main, R.id.re_activityendtime, tomorrow(20));
        refused(main, "开始时间不能是过去时间");
        pickTime(main, R.id.re_activitytime, tomorrow(21));
        // A start at 21:30 comes after the 20:30 end.
        refused(main, "结束时间不能早于开始时间");
        pickTime(main, R.id.re_activitytime, tomorrow(18));
        // With times valid and ed_num still empty, the number check is reached.
        refused(main, "活动人数至少为2人");
        // a member-only number of places for a user who is not one
        text(main, R.id.ed_num, "25");
        refused(main, "报名人数不超过30人");
        // anonymous publishing is offered through the VIP dialog
        click(main, R.id.img_anonymous);
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_tv_confirm).performClick();
        Intent vip = started(main);
        assertEquals(VipRenewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("1", vip.getStringExtra("isVip"));
        text(main, R.id.ed_num, "19");
        click(main, R.id.tv_next);
        // With 19 places the form passes and starts the details screen. The screen carries the
        // type from tag 1 and the count as strings.
        Intent details = waitStarted(main);
        assertEquals(ActivityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("activity_type"));
        assertEquals("19", details.getStringExtra("activity_num"));
    }

    /** Signs a new user in and makes them a member: a one-month order, paid. */
    static void member(String nickname) {
        // signIn returns the user's fields; index 0 is the user id the order is placed for.
        String[] user = Accounts.signIn(nickname);
        final String[] order = {null};
        PostOrderPay pay = new PostOrderPay(new AsyCallBack<PostOrderPay.OrderPayInfo>() {
            @Override
            public void onSuccess(String toast, int type, PostOrderPay.OrderPayInfo info) {
                order[0] = info.order_number;
            }
        });
        pay.user_id = user[0];
        pay.money = "30.00";
        pay.month = "1";
        pay.execute(false);
        waitFor(() -> order[0] != null);
        // The stub server marks the order paid and returns true when it knows the order number.
        assertTrue(StubServer.get().markOrderPaid(order[0]));
    }

    @Test
    public void aMembersAnonymousOptionShowsOffAfterAPost() {
        member("会员发布者");
        BaseApplication.basePreferences.saveGive_status("1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.re_activities);
        ImageView anonymous = main.findViewById(R.id.img_anonymous);
        // The anonymous icon switches to button_red once the member's status has loaded.
        waitFor(() -> shadowOf(anonymous.getDrawable()).getCreatedFromResId() == R.mipmap.button_red);
        ((TextView) main.findViewById(R.id.tv_address)).setText("山东省青岛市市南区太平路12号栈桥");
        text(main, R.id.ed_num, "3");
        click(main, R.id.tv_next);
        // Leaving the form passes anonymous as true, and the icon is then reset to fabhd_gb_03.
        assertTrue(waitStarted(main).getBooleanExtra("anonymous", false));
        assertEquals(R.mipmap.fabhd_gb_03, shadowOf(anonymous.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void placePickedOnTheMapGoesToTheForm() {
        Activity main = publishTab();
        click(main, R.id.re_address);
        Activity address = next(main);
        click(address, R.id.re_search);
        Activity search = next(address);
        // the user moves the map near the May Fourth Square: its place and the places around
        ((MapView) search.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(36.0625, 120.3840)));
        RecyclerView places = search.findViewById(R.id.recyclerview);
        waitFor(() -> texts(places).contains("青岛万象城"));
        assertEquals("当前位置: 山东省青岛市市南区东海西路五四广场", shown(search, R.id.tv_location));
        // The first row is the place at the centre of the map, followed by the places around it.
        assertTrue(texts(places).startsWith("五四广场|"));
        // Row 1 is the second place, and its own address and coordinates are what reach the form.
        clickRow(places, 1, 0);
        assertEquals("山东省青岛市市南区山东路6号青岛万象城", shown(main, R.id.tv_address));
        text(main, R.id.ed_num, "3");
        click(main, R.id.tv_next);
        Intent details = waitStarted(main);
        // These coordinates are the picked place's, not the camera's centre.
        assertEquals("36.0672", details.getStringExtra("activity_lat"));
        assertEquals("120.3838", details.getStringExtra("activity_lng"));
        assertEquals("山东省青岛市市南区山东路6号青岛万象城", details.getStringExtra("activity_address"));
    }

    /** The details screen as the form starts it, for an activity of the given type. */
    static Activity detailsScreen(String type, boolean anonymous) {
        // Builds the details screen with the same extras the form passes. Only the type and the
        // anonymous flag vary between tests.
        return Robolectric.buildActivity(ActivityDetailsActivity.class, new Intent().putExtra("activity_type", type)
                .putExtra("activity_title", "看展").putExtra("activity_address", "山东省青岛市市北区登州路56号青岛啤酒博物馆")
                .putExtra("activity_starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow(10).getTime()))
                .putExtra("activity_endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tomorrow(12).getTime()))
                .putExtra("activity_num", "4").putExtra("activity_audit", "2").putExtra("activity_lat", "36.0841")
                .putExtra("activity_lng", "120.3459").putExtra("anonymous", anonymous)).setup().get();
    }

    /**
     * Clicks the row's picture and answers the picker. The file is named after the first byte of
     * data, so each data set gets its own file.
     */
    static void pick(Activity details, RecyclerView rows, int row, byte[] data) throws Exception {
        clickRow(rows, row, R.id.img_content);
        Uri uri = Uri.fromFile(Accounts.file("pic" + (char) data[0], data));
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Picture rows keep their own uploads when moved down, inserted before another, given a new
     * photo, or added from the top after the last row was deleted: rows and uploaded files stay paired.
     */
    @Test
    public void pictureRowsKeepTheirUploadsWhenReordered() throws Exception {
        Accounts.signIn("发布者");
        Activity details = detailsScreen("3", false);
        RecyclerView rows = details.findViewById(R.id.recyclerview);
        // Each data set starts with a distinct letter, so fetch can tell the stored files apart by
        // their first byte.
        byte[][] data = {{'A', 1}, {'B', 2}, {'C', 3}, {'D', 4}, {'E', 5}};
        for (int i = 0; i < 2; i++) {
            click(details, R.id.tv_add);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
            pick(details, rows, i, data[i]);
        }
        // Trace: adding A and B gives [A,B]. img_down on row 0 gives [B,A]. img_add on row 0
        // inserts an empty picture row after it, and C goes there, giving [B,C,A]. D replaces row
        // 0's picture, giving [D,C,A].
        clickRow(rows, 0, R.id.img_down);
        clickRow(rows, 0, R.id.img_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        pick(details, rows, 1, data[2]);
        pick(details, rows, 0, data[3]);
        // Deleting the last row gives [D,C]. The row added from the top goes at the end, and E
        // fills it, giving [D,C,E], the order asserted below.
        clickRow(rows, 2, R.id.img_delete);
        click(details, R.id.tv_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        pick(details, rows, 2, data[4]);
        click(details, R.id.re_release);
        String id = waitStarted(details).getStringExtra("dynamic_id");
        List<PostDetails.Flag> flags = PostedTest.details(id).flags;
        assertEquals(3, flags.size());
        // The first byte of each stored file shows which upload that row ended up with.
        assertEquals('D', fetch(flags.get(0).content)[0]);
        assertEquals('C', fetch(flags.get(1).content)[0]);
        assertEquals('E', fetch(flags.get(2).content)[0]);
    }

    /** A member's anonymous choice holds for a body of text alone, as for one with pictures. */
    @Test
    public void anonymousTextOnlyActivityIsPublishedAnonymously() {
        member("会员");
        Activity details = detailsScreen("0", true);
        click(details, R.id.re_release);
        String id = waitStarted(details).getStringExtra("dynamic_id");
        // A member who chose anonymous gets anonymous "2" on the server, even for a type-0 body
        // with no pictures.
        assertEquals("2", PostedTest.details(id).anonymous);
    }

    static byte[] fetch(String path) throws Exception {
        // Fetches a stored path from the stub server's base address and reads up to two bytes of
        // the file.
        InputStream in = new URL("http://203.0.113.10/" + path).openConnection().getInputStream();
        byte[] b = new byte[2];
        in.read(b);
        in.close();
        return b;
    }

    static <T> T fragment(Activity a, Class<T> c) {
        // Returns the first support fragment of the class, or fails the test if MainActivity or
        // PostedActivity holds none.
        for (Object f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        throw new AssertionError("no " + c);
    }

    /** The texts the list shows, row by row. */
    static String texts(RecyclerView rv) {
        // A taller limit of 20000 than clickRow uses, so long lists lay out enough rows for their
        // texts to be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(rv, out);
        return out.toString();
    }

    static void collect(View v, StringBuilder out) {
        // Depth-first: every visible TextView, EditText included, adds its text and a "|". The
        // check is on each view alone, so children of a hidden group are still visited.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
