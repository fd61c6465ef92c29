/*
 * Searches by nickname from the message tab's search screen and opens the profile of the friend
 * found. A second user whose nickname begins with the same text is registered, so the results may
 * hold more than one row, and the test scans for the exact nickname before tapping.
 */
package com.lc.qdsocialization.friends;

import android.widget.*;

import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;

/** Search by nickname from the message tab and open a friend found. */
@RunWith(AppTestRunner.class)
public class SearchFriendTest {

    @Test
    public void nicknameSearchOpensTheFriend() {
        String[] me = user("搜索者"), friend = user("小红");
        user("小红花");
        befriend(friend, me);
        as(me);
        SearchFriendActivity search = click(messageTab(), R.id.tv_search, SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.ed_search)).setText("小红");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> rows(search, R.id.recyclerview) > 0);
        int i = 0;
        // The scan has no bound: if no row matches, row() is reached for a position with no view
        // holder and the test fails with an exception.
        while (!"小红".equals(((TextView) row(search, R.id.recyclerview, i).findViewById(R.id.tv_nickname)).getText().toString())) {
            i++;
        }
        row(search, R.id.recyclerview, i).performClick();
        PrivateNumberDetailsActivity profile = next(search, PrivateNumberDetailsActivity.class);
        assertEquals(friend[0], profile.getIntent().getStringExtra("uid"));
        // The "发送消息" label shows the profile loaded as a friend's.
        waitFor(() -> text(profile, R.id.tv_sendmessage).equals("发送消息"));
    }
}
