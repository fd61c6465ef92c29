package com.lc.qdsocialization.my;

import android.support.v7.widget.RecyclerView;

import com.fenrilio.helper.app.AppApplication;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.CityActivity;
import com.lc.qdsocialization.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.my.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CityActivity: hot cities, the located city and the lettered list hand the pick to HomeFragment. */
@RunWith(AppTestRunner.class)
public class CityTest {

    @Test
    public void aPickedCityReachesHome() {
        List<String> picked = new ArrayList<>();
        AppApplication.INSTANCE.addAppCallBack(HomeFragment.class, new HomeFragment().new DataCallBack() {
            @Override
            public void onData(String city) {
                picked.add(city);
            }
        });
        BaseApplication.basePreferences.saveCity("呼和浩特市");

        CityActivity hot = Robolectric.buildActivity(CityActivity.class).setup().get();
        assertEquals("呼和浩...", Screens.text(hot, R.id.tv_city));
        Screens.tap(hot, "上海");
        assertTrue(hot.isFinishing());

        CityActivity located = Robolectric.buildActivity(CityActivity.class).setup().get();
        Screens.tap(located, "呼和浩特市");
        assertTrue(located.isFinishing());

        CityActivity listed = Robolectric.buildActivity(CityActivity.class).setup().get();
        RecyclerView list = listed.findViewById(R.id.city_recycler);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < 200 && find(list, "青岛市") == null; i++) {
            list.scrollBy(0, 300);
            waitFor(() -> true);
        }
        Screens.tap(listed, "青岛市");
        assertTrue(listed.isFinishing());
        assertEquals("[上海, 呼和浩特市, 青岛市]", picked.toString());
    }
}
