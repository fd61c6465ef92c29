/*
 * Exercises the signed-in user's own activities: the posted list and its tabs, managing one
 * activity, and editing its enrolment limit and details. The static helpers call the app's request
 * classes directly. Each one builds a request whose success callback fills a one-element array,
 * executes it, and blocks in waitFor until the array is set, so the helper can return a value the
 * server assigned. The tests combine these helpers with PublishTest's view helpers (click, next,
 * shown, texts, clickRow). They then check both what the screens show and what details reads back
 * from the server.
 */
package com.lc.qdsocialization.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivitySignActivity;
import com.lc.qdsocialization.activity.AddressBookActivity;
import com.lc.qdsocialization.activity.EditActivityDetailsActivity;
import com.lc.qdsocialization.activity.EditActivityNumActivity;
import com.lc.qdsocialization.activity.PostedActivity;
import com.lc.qdsocialization.activity.PostedDetailsActivity;
import com.lc.qdsocialization.activity.RegisteredPeopleActivity;
import com.lc.qdsocialization.conn.PostActivityPic;
import com.lc.qdsocialization.conn.PostDetails;
import com.lc.qdsocialization.conn.PostSetRelease;
import com.lc.qdsocialization.fragment.PostedAllFragment;
import com.lc.qdsocialization.fragment.PostedEndFragment;
import com.lc.qdsocialization.fragment.PostedIngFragment;
import com.lc.qdsocialization.fragment.PostedNoStartFragment;
import com.lc.qdsocialization.view.SlidingButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.publish.PublishTest.click;
import static com.lc.qdsocialization.publish.PublishTest.clickRow;
import static com.lc.qdsocialization.publish.PublishTest.fragment;
import static com.lc.qdsocialization.publish.PublishTest.next;
import static com.lc.qdsocialization.publish.PublishTest.shown;
import static com.lc.qdsocialization.publish.PublishTest.texts;
import static com.lc.qdsocialization.publish.PublishTest.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own activities: the posted list, managing one, editing it. */
@RunWith(AppTestRunner.class)
public class PostedTest {

    /** Releases through the app's conn classes: type 0 has no times, others run tomorrow 9:30-17:30. */
    static String release(String title, int type, String json, String cover) {
        // Minute precision, the same pattern detailsScreen in PublishTest uses for its start and
        // end extras.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A one-element array lets the anonymous callback hand the new id back to this method.
        final String[] id = {null};
        PostSetRelease r = new PostSetRelease(new AsyCallBack<PostSetRelease.Info>() {
            @Override
            public void onSuccess(String toast, int t, PostSetRelease.Info info) throws Exception {
                // Only success writes the id, so the wait below ends only once the server has
                // answered with a dynamic_id.
                id[0] = info.dynamic_id;
            }
        });
        r.title = title;
        r.type = String.valueOf(type);
        // Type 0 sends empty start and end times. Every other type starts tomorrow at 9:30 and
        // ends at 17:30, because tomorrow always sets minute 30: tomorrow(9) is the next day at
        // 09:30.
        r.start_time = type == 0 ? "" : f.format(tomorrow(9).getTime());
        r.end_time = type == 0 ? "" : f.format(tomorrow(17).getTime());
        // Every activity released here shares this place and these coordinates.
        r.address = "山东省青岛市市南区东海西路五四广场";
        r.latitude = "36.0620";
        r.longitude = "120.3843";
        // Six places. editPlacesAndDetails later raises this to 12 and checks it on the server.
        r.enrollment = "6";
        r.isstatus = "2";
        r.anonymous = "1";
        // The details body: a JSON array of rows, where the tests use type 1 for a picture path
        // and type 2 for text.
        r.json = json;
        r.cover = cover;
        r.execute(false);
        // Blocks until the callback has stored the id; the method then returns it.
        waitFor(() -> id[0] != null);
        return id[0];
    }

    /**
     * Reads an activity back from the server by id. Tests use it to check what a screen actually
     * saved (status, enrollment, flags, cover, anonymous).
     */
    static PostDetails.Data details(String id) {
        final PostDetails.Data[] d = {null};
        PostDetails p = new PostDetails(new AsyCallBack<PostDetails.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostDetails.Info info) throws Exception {
                d[0] = info.data;
            }
        });
        p.dynamic_id = id;
        p.execute(false);
        waitFor(() -> d[0] != null);
        return d[0];
    }

    /**
     * Uploads one file and returns the path the server gives it. editPlacesAndDetails uses that
     * path both as a picture row's content and as the cover.
     */
    static String upload(File file) {
        final String[] path = {null};
        PostActivityPic p = new PostActivityPic(new AsyCallBack<PostActivityPic.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostActivityPic.Info info) throws Exception {
                // Only one file is added below, so the first returned url is the one for that
                // file.
                path[0] = info.data.pic_urls.get(0);
            }
        });
        p.pic_url.add(file);
        p.execute(false);
        waitFor(() -> path[0] != null);
        return path[0];
    }

    /**
     * Opens the owner's screen for an activity. It waits until tv_name shows text, which is when
     * the loaded details have reached the view.
     */
    static Activity posted(String id) {
        Activity a = Robolectric.buildActivity(PostedDetailsActivity.class, new Intent().putExtra("dynamic_id", id)).setup().get();
        waitFor(() -> shown(a, R.id.tv_name).length() > 0);
        return a;
    }

    /**
     * Looks up the tab fragment by class through PublishTest.fragment and returns the
     * xrecyclerview from that fragment's view.
     */
    static RecyclerView list(Activity a, Class<?> tab) {
        return ((android.support.v4.app.Fragment) fragment(a, tab)).getView().findViewById(R.id.xrecyclerview);
    }

    /**
     * Reads the activity's private field "list" by reflection. editPlacesAndDetails uses its
     * entries to see when a picture row's upload has answered.
     */
    @SuppressWarnings("unchecked")
    static List<String> rowsOf(Activity a) {
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField("list");
            f.setAccessible(true);
            return (List<String>) f.get(a);
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, is rethrown so the test fails with
            // the cause attached.
            throw new AssertionError(e);
        }
    }

    @Test
    public void postedTabsFilterByTimeAndSwipeDeletes() {
        Accounts.signIn("组织者");
        // One activity with no times (type 0) and one set for tomorrow (type 2), so the tabs have
        // something to split.
        release("现在有空一起喝茶", 0, "", "");
        release("明天去爬山", 2, "", "");
        Activity a = Robolectric.buildActivity(PostedActivity.class).setup().get();
        RecyclerView all = list(a, PostedAllFragment.class);
        // texts lays the list out again on every poll, so rows loaded after the first check still
        // get counted.
        waitFor(() -> texts(all).contains("明天去爬山") && texts(all).contains("现在有空一起喝茶"));
        click(a, R.id.re_nostart);
        RecyclerView notStarted = list(a, PostedNoStartFragment.class);
        waitFor(() -> texts(notStarted).contains("明天去爬山"));
        assertFalse(texts(notStarted).contains("现在有空一起喝茶"));
        click(a, R.id.re_ing);
        RecyclerView ongoing = list(a, PostedIngFragment.class);
        // The timeless type-0 activity is listed as ongoing, and the one starting tomorrow is not.
        waitFor(() -> texts(ongoing).contains("现在有空一起喝茶"));
        assertFalse(texts(ongoing).contains("明天去爬山"));
        click(a, R.id.re_end);
        RecyclerView ended = list(a, PostedEndFragment.class);
        // The ended tab holds neither activity. Waiting for the toast that ends loading makes sure
        // the check below runs on a finished list.
        waitFor(() -> "已加载全部内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(ended).contains("明天去爬山") || texts(ended).contains("现在有空一起喝茶"));
        // swipe the not-started row open and delete it
        click(a, R.id.re_nostart);
        // Called only to measure and lay out the list, so its rows exist as children before the
        // loop looks for them.
        texts(notStarted);
        SlidingButtonView row = null;
        // Keeps the last SlidingButtonView among the children. If there is none, row stays null
        // and the scrollTo below throws.
        for (int i = 0; i < notStarted.getChildCount(); i++) {
            if (notStarted.getChildAt(i) instanceof SlidingButtonView) {
                row = (SlidingButtonView) notStarted.getChildAt(i);
            }
        }
        // Scrolls the row by the delete button's width to reveal it. The up event follows, as at
        // the end of a real swipe, before the button is clicked.
        row.scrollTo(row.findViewById(R.id.tv_delete).getWidth(), 0);
        row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> !texts(notStarted).contains("明天去爬山"));
        // A freshly built PostedActivity shows that the deletion held on the server, not just in
        // the open list.
        RecyclerView reopened = list(Robolectric.buildActivity(PostedActivity.class).setup().get(), PostedAllFragment.class);
        waitFor(() -> texts(reopened).contains("现在有空一起喝茶"));
        assertFalse(texts(reopened).contains("明天去爬山"));
    }

    @Test
    public void manageOwnActivity() {
        Accounts.signIn("组织者");
        // Type 1 with one text row in its details.
        String id = release("海边烧烤", 1, "[{\"type\":2,\"content\":\"自带食材\"}]", "");
        Activity a = posted(id);
        assertEquals("我的活动", shown(a, R.id.tv_title));
        // The cancel button is visible on the owner's own activity until it is cancelled.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_cancel_activity).getVisibility());
        // close the enrolment
        click(a, R.id.tv_close);
        // Closing enrolment changes the status text, and the same button then reads as reopening.
        waitFor(() -> shown(a, R.id.tv_status).contains("已关闭报名"));
        assertEquals("开启报名", shown(a, R.id.tv_close));
        // check-in list, enrolled people
        click(a, R.id.re_sign);
        // getNextStartedActivity consumes started intents in order, so each check reads the intent
        // from the click just before it.
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(id, sign.getStringExtra("dynamic_id"));
        click(a, R.id.re_people);
        assertEquals(RegisteredPeopleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the map: its marker's window asks for a navigation app, none is installed
        click(a, R.id.re_location);
        // next builds the map screen from the intent the click started.
        Activity map = next(a);
        MapView mapView = map.findViewById(R.id.map);
        // Clicks every ImageView directly under the MapView before looking for re_icon inside it.
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof ImageView) {
                mapView.getChildAt(i).performClick();
            }
        }
        mapView.findViewById(R.id.re_icon).performClick();
        // No navigation app is installed in the test environment, so the app answers with this
        // toast.
        assertEquals("请安装高德地图或腾讯地图或百度地图进行导航", ShadowToast.getTextOfLatestToast());
        // share sheet: to a friend as a chat card
        click(a, R.id.re_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        Intent friend = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressBookActivity.class.getName(), friend.getComponent().getClassName());
        // The share intent carries type "1", the activity's title under storeName and the activity
        // id under title; these assertions pin those extras as the code sets them.
        assertEquals("1", friend.getStringExtra("type"));
        assertEquals("海边烧烤", friend.getStringExtra("storeName"));
        assertEquals(id, friend.getStringExtra("title"));
        // cancel the activity
        click(a, R.id.tv_cancel_activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirm dialog cancels the activity. The status then starts
        // with the cancelled text, and the cancel button is hidden.
        waitFor(() -> shown(a, R.id.tv_status).startsWith("已取消"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_cancel_activity).getVisibility());
        // On the server, a cancelled activity has status 4.
        assertEquals(4, details(id).status);
    }

    @Test
    public void editPlacesAndDetails() throws Exception {
        Accounts.signIn("组织者");
        // A three-byte file, uploaded first so its path can appear in the details and as the
        // cover.
        String pic = upload(Accounts.file("cover", new byte[]{1, 2, 3}));
        // Type 4, with a picture row followed by a text row.
        String id = release("读书会", 4, "[{\"type\":1,\"content\":\"" + pic + "\"},{\"type\":2,\"content\":\"第一章\"}]", pic);
        Activity a = posted(id);
        click(a, R.id.tv_edit);
        // tv_edit opens the edit menu; re_activitynum on it opens the screen for the enrolment
        // number.
        Activity one = next(a);
        click(one, R.id.re_activitynum);
        Activity num = next(one);
        assertEquals(EditActivityNumActivity.class, num.getClass());
        PublishTest.text(num, R.id.ed_content, "12");
        click(num, R.id.tv_save);
        waitFor(num::isFinishing);
        // Saving finished the screen and stored 12 on the server, replacing the 6 that release
        // sent.
        assertEquals(12, details(id).enrollment);
        // details: the loaded picture row is kept, a new picture row is picked, the text changed
        click(one, R.id.re_activitydetails);
        Activity edit = next(one);
        assertEquals(EditActivityDetailsActivity.class, edit.getClass());
        RecyclerView rows = edit.findViewById(R.id.recyclerview);
        // Both rows from the released JSON have loaded.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // img_add on row 1 opens the dialog whose ll_pic choice adds a picture row; the new row is
        // then at position 2.
        clickRow(rows, 1, R.id.img_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        clickRow(rows, 2, R.id.img_content);
        File second = Accounts.file("second", new byte[]{4, 5, 6});
        // Answers the picker intent the row started with RESULT_OK and the file's uri, as a
        // gallery would.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        // The row's entry in list grows past three characters once the upload has answered with
        // its path.
        waitFor(() -> rowsOf(edit).get(2).length() > 3); // the upload answered
        // the last row deleted, then one added from the top: it goes at the end
        clickRow(rows, 2, R.id.img_delete);
        click(edit, R.id.tv_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pic).performClick();
        clickRow(rows, 2, R.id.img_content);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        waitFor(() -> rowsOf(edit).get(2).length() > 3);
        click(edit, R.id.re_release);
        waitFor(edit::isFinishing);
        // Flattens each stored row to "type:content" so order and content can be compared as
        // strings.
        List<String> got = new ArrayList<>();
        for (PostDetails.Flag f : details(id).flags) {
            got.add(f.type + ":" + f.content);
        }
        assertEquals("1:" + pic, got.get(0));
        assertEquals("2:第一章", got.get(1));
        // The first two rows are unchanged, and the third is a picture whose path differs from the
        // original upload.
        assertTrue(got.get(2).startsWith("1:") && !got.get(2).equals("1:" + pic));
        // Editing the details left the cover on the original upload's path.
        assertTrue(details(id).cover.endsWith("/" + pic));
        Activity again = posted(id);
        // The reopened screen shows the new limit of 12.
        assertTrue(shown(again, R.id.tv_num).contains("限12人"));
    }
}
