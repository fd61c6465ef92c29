/*
 * One user sends a request through request(), and the receiver's screens are then followed. A
 * broadcast shaped like a push notification lights the message-tab badge, the address book shows
 * the same count, and the new-friend list offers an accept button. Accepting is checked three
 * ways: the row's button text, a "friendlist" broadcast, and the sender's friend list fetched with
 * PostMailList.
 */
package com.lc.qdsocialization.friends;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;
import com.lc.qdsocialization.conn.PostMailList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The other user sees the request (badges, push), accepts it, and both are friends. */
@RunWith(AppTestRunner.class)
public class FriendRequestTest {

    /** What the push service delivers for a new friend request (JPush extra type 3). */
    static void pushNewFriend() {
        // Sent as an ordinary application broadcast, so any receiver registered for the JPush
        // notification action gets it with the JSON string as its extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"3\"}"));
    }

    static View rowOf(NewFriendActivity a, String nickname) {
        // Matches the nickname exactly; a missing row fails the test with an AssertionError
        // instead of returning null.
        for (int i = 0; i < rows(a, R.id.recyclerview); i++) {
            View row = row(a, R.id.recyclerview, i);
            if (((TextView) row.findViewById(R.id.tv_nickname)).getText().toString().equals(nickname)) {
                return row;
            }
        }
        throw new AssertionError("no row " + nickname);
    }

    @Test
    public void requestShowsInBadgesAndAcceptingMakesFriends() {
        String[] me = user("小李"), from = user("小王");
        as(me);
        MainActivity main = messageTab();
        TextView badge = main.findViewById(R.id.tv_messagenum);
        // The badge must be hidden before the request, so that the later "1" can only come from
        // this request.
        waitFor(() -> badge.getVisibility() == View.GONE);

        request(from, me, "一起去爬山");
        // request() left the sender signed in, so me is restored before the push arrives.
        as(me);
        pushNewFriend();
        waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));

        AddressBookActivity book = click(main, R.id.re_addressbook, AddressBookActivity.class);
        waitFor(() -> text(book, R.id.tv_messagenum).equals("1"));
        NewFriendActivity requests = click(book, R.id.ll_new, NewFriendActivity.class);
        waitFor(() -> rows(requests, R.id.recyclerview) == 1);
        View row = rowOf(requests, "小王");
        assertEquals("一起去爬山", ((TextView) row.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals("接受", ((TextView) row.findViewById(R.id.tv_add)).getText().toString());
        row.findViewById(R.id.tv_add).performClick();
        // rowOf is evaluated again on each poll, because the adapter may rebind its rows after the
        // accept.
        waitFor(() -> ((TextView) rowOf(requests, "小王").findViewById(R.id.tv_add)).getText().toString().equals("已添加"));

        // the IM side's notice reaches onReceived, which tells the friend lists to reload
        waitFor(() -> {
            // getBroadcastIntents holds every broadcast sent so far, including the push above, so
            // only the action is matched.
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("friendlist".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        as(from);
        PostMailList.Info friends = (PostMailList.Info) call(PostMailList::new, p -> p.nickname = "");
        assertEquals(1, friends.datas.size());
        // attention_id is an int in the parsed info, while user ids are kept as strings, hence the
        // parse.
        assertEquals(Integer.parseInt(me[0]), friends.datas.get(0).attention_id);
    }
}
