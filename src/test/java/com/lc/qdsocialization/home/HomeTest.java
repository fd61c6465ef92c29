/*
 * Robolectric tests of the home tab. They cover map markers, switching to the paged XRecyclerView
 * through re_right, load-more and pull-to-refresh, the location permission and a later location
 * fix, and the type, distance, date and keyword filters. Each test resets the StubServer, seeds
 * activities as one or more organisers, signs in as a viewer and launches through AppStartTest.
 * rows() discounts the list's header and footer. shows() waits for an exact set of titles, because
 * the previous answer may still be displayed while a new request is in flight.
 */
package com.lc.qdsocialization.home;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.fragment.HomeFragment;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: markers on the map, the paged list, the filters and the keyword search. */
@RunWith(AppTestRunner.class)
public class HomeTest {

    @Before
    public void fresh() {
        StubServer.get().reset();
    }

    /**
     * Example: a full first page of 10 activities gives an item count of 12.
     */
    static int rows(XRecyclerView list) {
        return list.getAdapter().getItemCount() - 2; // the refresh header and load-more footer
    }

    @Test
    public void mapShowsMarkersAndListPagesOnLoadMore() throws Exception {
        // Eleven activities fill the first page of 10 and leave one for the second. The organiser
        // changes at i = 0, 3, 6 and 9, the type cycles through 1 to 6, and each latitude is 0.001
        // higher so every marker is distinct.
        for (int i = 0; i < 11; i++) {
            if (i % 3 == 0) {
                Accounts.signIn("组织者" + i);
            }
            Acts.publish(com.lc.qdsocialization.BaseApplication.basePreferences.readUid(), "活动" + i, 1 + i % 6,
                    31.2 + i * 0.001, 121.4, "10", "2", Acts.time(3600000L), Acts.time(7200000L), "");
        }
        Accounts.signIn("看客");
        Activity main = AppStartTest.launch();
        MapView map = main.findViewById(R.id.map);
        waitFor(() -> map.getChildCount() == 11);

        // re_right switches from the map to the list, showing one and hiding the other.
        main.findViewById(R.id.re_right).performClick();
        XRecyclerView list = main.findViewById(R.id.xrecyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, map.getVisibility());
        waitFor(() -> rows(list) == 10);

        // Adapter positions are 0 for the header, 1 to 10 for the rows and 11 for the footer.
        // Scrolling to 11 and going idle loads page two, which gives 11 rows. Scrolling to 12, the
        // new footer, asks for a third page; it is empty, so the toast appears and the count stays
        // 11.
        list.scrollToPosition(11);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 11);
        list.scrollToPosition(12);
        waitFor(() -> true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> "已加载全部内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list));

        // pulling down at the top reloads the first page
        list.scrollToPosition(0);
        waitFor(() -> true);
        // Pressing at y=100 and dragging in 20 px steps to 500 while at the top pulls out the
        // refresh header. Releasing it reloads page one, back to 10 rows, and "活动10" is among
        // them.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, 100, 500, 0));
        waitFor(() -> rows(list) == 10);
        assertTrue(Acts.texts(list).contains("活动10\n"));
    }

    @Test
    public void grantedLocationAndALaterFixFeedTheDistances() throws Exception {
        // The activity is at latitude 31.3 and the fix below is at 31.2. A difference of 0.1
        // degree of latitude is about 11.1 km, which the list shows as "11km".
        Acts.release("组织者", "远足", 2, 31.3, 121.4, "10", "2");
        Accounts.signIn("看客");
        Activity main = AppStartTest.launch();
        // Launching requests the location permissions. The test grants them on the shadow
        // application and reports the result, where an int array of zeros means every permission
        // was granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        BaseApplication.basePreferences.saveCity("上海市");
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_city)).getText().toString().equals("上海市"));

        // the location client's fix arrives after the city was shown
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        // The fix is handed straight to the HomeFragment, as the location client would deliver it,
        // after the city label is already set.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).onLocationChanged(fix);
            }
        }
        main.findViewById(R.id.re_right).performClick();
        XRecyclerView list = main.findViewById(R.id.xrecyclerview);
        waitFor(() -> Acts.texts(list).contains("11km\n"));
    }

    /**
     * Formats today plus `plus` days with a trailing space and appends hm; for example, day(1,
     * "10:00") gives tomorrow's date followed by " 10:00".
     */
    static String day(int plus, String hm) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, plus);
        return new java.text.SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + hm;
    }

    /**
     * Returns the application's latest popup window, so the header click is expected to have
     * opened a new one.
     */
    static PopupWindow pop(Activity main, int header) {
        main.findViewById(header).performClick();
        waitFor(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Popup rows are bound asynchronously, so the click waits until the row at `row` has a view
     * holder.
     */
    static void pick(PopupWindow pop, int recycler, int row) {
        RecyclerView rv = pop.getContentView().findViewById(recycler);
        waitFor(() -> rv.findViewHolderForAdapterPosition(row) != null);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Waits until the list shows exactly these titles (the previous answer may still be shown). */
    static void shows(XRecyclerView list, String... titles) {
        // Every title must appear as a whole label and the row count must match too, so an extra
        // leftover row also keeps the wait going.
        waitFor(() -> {
            String all = Acts.texts(list);
            for (String t : titles) {
                if (!all.contains(t + "\n")) {
                    return false;
                }
            }
            return rows(list) == titles.length;
        });
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void filtersAndKeywordNarrowTheList() throws Exception {
        // Seeded from a viewer at 31.2, 121.4: 美食A is type 1 at distance 0, 休闲B is type 3, 3 days
        // ahead and about 2.2 km away, 教育C is type 4 and about 11 km away, and 演出夜跑D is type 5, by
        // another organiser and about 0.1 km east.
        String me = Accounts.signIn("组织者")[0];
        Acts.publish(me, "美食A", 1, 31.2, 121.4, "10", "2", day(1, "10:00"), day(1, "12:00"), "");
        Acts.publish(me, "休闲B", 3, 31.22, 121.4, "10", "2", day(3, "10:00"), day(3, "12:00"), "");
        Acts.publish(me, "教育C", 4, 31.3, 121.4, "10", "2", day(1, "10:00"), day(1, "12:00"), "");
        String other = Accounts.signIn("组织者2")[0];
        Acts.publish(other, "演出夜跑D", 5, 31.2, 121.401, "10", "2", day(1, "18:00"), day(1, "20:00"), "");
        Accounts.signIn("看客");
        // Distances are measured from the viewer position stored here.
        BaseApplication.basePreferences.saveLat("31.2");
        BaseApplication.basePreferences.saveLng("121.4");
        Activity main = AppStartTest.launch();
        main.findViewById(R.id.re_right).performClick();
        XRecyclerView list = main.findViewById(R.id.xrecyclerview);
        shows(list, "美食A", "休闲B", "教育C", "演出夜跑D");

        // types: the tags' order differs from the type codes (演出 is 5, 教育 is 4)
        TagFlowLayout tags = pop(main, R.id.ll_entertainment).getContentView().findViewById(R.id.flowlayout_popentertainment);
        // Tag 4 selects type 5 and leaves only D, and the header shows a truncated label. Tag 5
        // selects type 4 and leaves C. Tag 0 clears the type filter.
        tags.getChildAt(4).findViewById(R.id.tv_flow).performClick();
        shows(list, "演出夜跑D");
        assertEquals("演出、展览、聚...", ((TextView) main.findViewById(R.id.tv_entertainment)).getText().toString());
        tags = pop(main, R.id.ll_entertainment).getContentView().findViewById(R.id.flowlayout_popentertainment);
        tags.getChildAt(5).findViewById(R.id.tv_flow).performClick();
        shows(list, "教育C");
        tags = pop(main, R.id.ll_entertainment).getContentView().findViewById(R.id.flowlayout_popentertainment);
        tags.getChildAt(0).findViewById(R.id.tv_flow).performClick();
        shows(list, "美食A", "休闲B", "教育C", "演出夜跑D");

        // distance: picked in the popup, sent on confirm
        PopupWindow location = pop(main, R.id.ll_location);
        // Row 2 is shown as "3km", and the choice takes effect only on confirm. C, about 11 km
        // away, drops out.
        pick(location, R.id.re_location, 2);
        location.getContentView().findViewById(R.id.tv_confirm).performClick();
        shows(list, "美食A", "休闲B", "演出夜跑D");
        assertEquals("3km", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());

        // date: sent on the pick
        pick(pop(main, R.id.ll_date), R.id.re_date, 2);
        shows(list, "美食A", "演出夜跑D");

        EditText search = main.findViewById(R.id.ed_search);
        // A keyword made only of spaces is refused with a toast.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        search.setText("夜跑");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(list, "演出夜跑D");

        // the map honours the same filters
        main.findViewById(R.id.re_right).performClick();
        MapView map = main.findViewById(R.id.map);
        waitFor(() -> map.getChildCount() == 1);
    }
}
