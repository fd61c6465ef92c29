/*
 * Drives the privacy screens end to end: privacy() signs a user in, connects to the IM side and
 * walks from the main screen through settings to the privacy page, and both tests start from
 * there. The first test blacklists two users through the app's own request and narrows the list by
 * nickname. It then removes one user from the details screen and checks through request() that
 * only the removed user can send a friend request again. The second test taps two add-style
 * switches, then checks as another user that searching by id finds nobody, searching by phone
 * finds one row, and a request is accepted at once.
 */
package com.lc.qdsocialization.friends;

import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;
import com.lc.qdsocialization.conn.PostAddBlacklist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Settings, privacy, the blacklist and how others may find and add me. */
@RunWith(AppTestRunner.class)
public class BlacklistTest {

    static PrivacySettingActivity privacy(String[] me) {
        online(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.re_my).performClick();
        // The settings row is only present once the "my" tab's content is in place, so the click
        // waits for it rather than following straight on.
        waitFor(() -> main.findViewById(R.id.ll_settings) != null);
        SettingsActivity settings = click(main, R.id.ll_settings, SettingsActivity.class);
        return click(settings, R.id.re_privacy, PrivacySettingActivity.class);
    }

    @Test
    public void blacklistListedSearchedAndRemoved() {
        String[] me = user("我"), one = user("黑一"), two = user("黑二");
        as(me);
        // Both entries are written as me before any screen is built, so the list is expected to
        // open with exactly two rows.
        for (String[] u : new String[][]{one, two}) {
            call(PostAddBlacklist::new, p -> {
                p.attention_id = u[0];
                p.blacklist = "2";
            });
        }
        BlackListActivity list = click(privacy(me), R.id.re_blacklist, BlackListActivity.class);
        waitFor(() -> rows(list, R.id.recyclerview) == 2);
        EditText search = list.findViewById(R.id.ed_content);
        search.setText("黑二");
        // The editor's search action is fired after setting the text; the wait below relies on it
        // to narrow the list to one row.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list, R.id.recyclerview) == 1);
        assertEquals("黑二", ((TextView) row(list, R.id.recyclerview, 0).findViewById(R.id.tv_nickname)).getText());
        row(list, R.id.recyclerview, 0).performClick();
        BlackListDetailsActivity details = next(list, BlackListDetailsActivity.class);
        assertEquals(two[0], details.getIntent().getStringExtra("uid"));
        waitFor(() -> text(details, R.id.tv_nickname).equals("黑二"));
        details.findViewById(R.id.tv_remove).performClick();
        // The remove button opens a confirmation dialog whose confirm view has the same id as the
        // one used when deleting a friend.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_friend).performClick();
        waitFor(details::isFinishing);

        // off the blacklist, that user may ask again; the other one may not
        assertEquals("已发送验证消息", request(two, me, "对不起"));
        // request() returns what the parser handed to onSuccess, so null here means the request
        // never succeeded for the user still on the blacklist.
        assertEquals(null, request(one, me, "对不起"));
    }

    @Test
    public void addStyleSwitchesDecideHowOthersFindAndAddMe() {
        String phone = Accounts.newPhone();
        // Registered directly rather than through user() so the phone number is kept for the
        // search by phone below.
        String[] me = Accounts.register(phone, "secret1", "低调", null), other = user("访客");
        AddStyleActivity style = click(privacy(me), R.id.re_addstyle, AddStyleActivity.class);
        ImageView id = style.findViewById(R.id.img_id);
        // The row icon starts as dk_03; tapping the row swaps it to fabhd_gb_03, and each wait
        // polls the drawable's source resource.
        waitFor(() -> shadowOf(id.getDrawable()).getCreatedFromResId() == R.mipmap.dk_03);
        style.findViewById(R.id.re_id).performClick();
        waitFor(() -> shadowOf(id.getDrawable()).getCreatedFromResId() == R.mipmap.fabhd_gb_03);
        style.findViewById(R.id.re_allow).performClick();
        ImageView allow = style.findViewById(R.id.img_allow);
        waitFor(() -> shadowOf(allow.getDrawable()).getCreatedFromResId() == R.mipmap.fabhd_gb_03);

        as(other);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        AddFriendTest.search(add, me[0]);
        waitToast("该用户不存在");
        AddFriendTest.search(add, phone);
        waitFor(() -> rows(add, R.id.recyclerview) == 1);
        // no verification wanted: the request makes friends at once
        assertEquals("已添加为好友", request(other, me, ""));
    }
}
