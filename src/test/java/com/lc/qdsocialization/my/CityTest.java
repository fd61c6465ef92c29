/*
 * Robolectric tests of CityActivity and of how a pick reaches the home tab's tv_city label. Home
 * is launched first, then the picker is built on its own and a city is tapped by its text through
 * Screens.tap. Each pick is expected to finish the picker and change home's label. scrollTo moves
 * the lettered list until the wanted row is laid out. One test runs with the StubServer failing,
 * and another swaps in a hand-made CityAdapter to check its heading rows.
 */
package com.lc.qdsocialization.my;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppStartTest;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.CityActivity;
import com.lc.qdsocialization.adapter.CityAdapter;
import com.lc.qdsocialization.bean.CityBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lc.qdsocialization.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.my.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** CityActivity: hot cities, the located city and the lettered list hand the pick to the home tab's city label. */
@RunWith(AppTestRunner.class)
public class CityTest {

    @Test
    public void aPickedCityReachesHome() throws Exception {
        Accounts.signIn("小明");
        // A preset city is shown on the home label once the app is launched.
        BaseApplication.basePreferences.saveCity("青岛市");
        Activity main = AppStartTest.launch();
        TextView home = main.findViewById(R.id.tv_city);
        waitFor(() -> home.getText().toString().equals("青岛市"));

        CityActivity hot = Robolectric.buildActivity(CityActivity.class).setup().get();
        // A hot city is passed to home as tapped, without the "市" suffix.
        Screens.tap(hot, "上海");
        assertTrue(hot.isFinishing());
        assertEquals("上海", home.getText().toString());

        BaseApplication.basePreferences.saveCity("呼和浩特市");
        CityActivity located = Robolectric.buildActivity(CityActivity.class).setup().get();
        // "呼和浩特市" has five characters. The picker's label keeps three and adds "...", while the
        // home label keeps four, giving "呼和浩特...".
        assertEquals("呼和浩...", Screens.text(located, R.id.tv_city));
        Screens.tap(located, "呼和浩特市");
        assertTrue(located.isFinishing());
        assertEquals("呼和浩特...", home.getText().toString());

        CityActivity listed = Robolectric.buildActivity(CityActivity.class).setup().get();
        RecyclerView list = listed.findViewById(R.id.city_recycler);
        waitFor(() -> list.getAdapter() != null);
        scrollTo(list, "拉萨市");
        Screens.tap(listed, "拉萨市");
        assertTrue(listed.isFinishing());
        assertEquals("拉萨市", home.getText().toString());

        // a later location fix leaves the picked city on the label
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        ((HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName())).onLocationChanged(fix);
        long until = System.currentTimeMillis() + 1500; // the city label's poll runs every second
        // The wait is by wall-clock time and runs past at least one poll, so an overwrite by the
        // fix would have happened before the assertion.
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("拉萨市", home.getText().toString());
    }

    static void scrollTo(RecyclerView list, String city) {
        // At most 200 steps of 300 px, 60,000 px in all. If the city is still not found, the
        // method returns silently and the next tap fails instead.
        for (int i = 0; i < 200 && find(list, city) == null; i++) {
            list.scrollBy(0, 300);
            waitFor(() -> true);
        }
    }

    /** With no hot cities from the server, the built-in lettered list still picks. */
    @Test
    public void theLetteredListNeedsNoHotCities() throws Exception {
        Accounts.signIn("小明");
        Activity main = AppStartTest.launch();
        // Resetting in finally keeps a failed wait from leaving the stub failing for later tests;
        // the tap itself runs after the reset.
        StubServer.get().failing = true;
        CityActivity plain;
        try {
            plain = Robolectric.buildActivity(CityActivity.class).setup().get();
            RecyclerView list = plain.findViewById(R.id.city_recycler);
            waitFor(() -> list.getAdapter() != null);
            scrollTo(list, "北京市");
        } finally {
            StubServer.get().failing = false;
        }
        Screens.tap(plain, "北京市");
        assertTrue(plain.isFinishing());
        assertEquals("北京市", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void eachHeadingShowsItsOwnLetterAndTheLastCityShows() throws Exception {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        RecyclerView list = city.findViewById(R.id.city_recycler);
        waitFor(() -> list.getAdapter() != null);
        // a letter with no city yet, then one with a city
        List<CityBean> beans = new Gson().fromJson("[{\"letter\":\"A\",\"type\":1},{\"letter\":\"B\",\"type\":1},"
                + "{\"area_id\":36,\"area_name\":\"北京市\",\"letter\":\"B\"}]", new TypeToken<List<CityBean>>() {}.getType());
        list.setAdapter(new CityAdapter(city, beans, new ArrayList<String>()));
        waitFor(() -> true);
        assertNotNull(find(list, "A"));
        assertNotNull(find(list, "北京市"));
    }
}
