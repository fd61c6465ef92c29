/*
 * Covers the rules for requests from both ends. requests() signs a user in and opens their
 * new-friend list once it holds exactly the expected number of rows, button() reads a row's action
 * text, and send() submits a request through the validation screen as another user. The tests
 * chain these: one rejects and blacklists from the details screen and then sees a resend refused.
 * The other sees a repeated request keep one row with the latest text, then accepts it and sees a
 * third request refused.
 */
package com.lc.qdsocialization.friends;

import android.view.View;
import android.widget.*;

import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.FriendRequestTest.rowOf;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules friend requests rest on: rejecting, blacklisting, repeated requests, empty texts. */
@RunWith(AppTestRunner.class)
public class FriendRulesTest {

    static NewFriendActivity requests(String[] user, int count) {
        as(user);
        NewFriendActivity a = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        // The wait is for an exact count, so a duplicated or leftover row keeps it from passing.
        waitFor(() -> rows(a, R.id.recyclerview) == count);
        return a;
    }

    static String button(NewFriendActivity a, String nickname) {
        return ((TextView) rowOf(a, nickname).findViewById(R.id.tv_add)).getText().toString();
    }

    /** Sends a request through FriendValidationActivity; returns the screen after the answer. */
    static FriendValidationActivity send(String[] from, String[] to, String text) {
        as(from);
        // The target id goes in the "user_id" extra the screen reads; the sender is whoever as()
        // just signed in.
        FriendValidationActivity v = Robolectric.buildActivity(FriendValidationActivity.class,
                new Intent().putExtra("user_id", to[0])).setup().get();
        ((EditText) v.findViewById(R.id.ed_content)).setText(text);
        v.findViewById(R.id.re_send).performClick();
        // Returns right after the tap; callers decide whether to wait for the screen to finish or
        // for a toast.
        return v;
    }

    @Test
    public void rejectAndBlacklistFromTheRequestDetails() {
        String[] me = user("阿杰"), pest = user("小黑"), stranger = user("路人");
        request(stranger, me, "你好");
        request(pest, me, "在吗");
        // Both requests exist before the list is built, so it opens with two rows.
        NewFriendActivity list = requests(me, 2);

        rowOf(list, "路人").performClick();
        NewFriendDetailsActivity details = next(list, NewFriendDetailsActivity.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_reject).getVisibility());
        details.findViewById(R.id.tv_reject).performClick();
        // The details screen finishes itself after the action; the list built earlier is not
        // relied on for the result, which is read from a fresh list below.
        waitFor(details::isFinishing);

        rowOf(list, "小黑").performClick();
        NewFriendDetailsActivity pestDetails = next(list, NewFriendDetailsActivity.class);
        pestDetails.findViewById(R.id.tv_addblacklist).performClick();
        waitFor(pestDetails::isFinishing);
        // Still two rows after rejecting and blacklisting: the rejected request stays in the list
        // with its button changed.
        assertEquals("已拒绝", button(requests(me, 2), "路人"));

        // the blacklisted user's new request is refused and the screen stays
        FriendValidationActivity again = send(pest, me, "再试试");
        waitToast("对方拒绝添加好友");
        // A refused request leaves the validation screen open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void repeatedRequestsKeepOneAndFriendsCannotAskAgain() {
        String[] me = user("小美"), fan = user("小刚");
        // An empty text is accepted: success shows as the screen finishing.
        waitFor(send(fan, me, "")::isFinishing);
        NewFriendActivity list = requests(me, 1);
        // an empty verification is allowed; the row introduces the sender instead
        assertEquals("我是小刚", ((TextView) rowOf(list, "小刚").findViewById(R.id.tv_sign)).getText().toString());

        waitFor(send(fan, me, "再加一次")::isFinishing);
        // The second request from the same sender does not add a row; the one row now carries the
        // newer text.
        list = requests(me, 1);
        assertEquals("再加一次", ((TextView) rowOf(list, "小刚").findViewById(R.id.tv_sign)).getText().toString());
        rowOf(list, "小刚").findViewById(R.id.tv_add).performClick();
        // A final copy for the lambda, since list was reassigned above and so can't be captured.
        NewFriendActivity accepted = list;
        waitFor(() -> button(accepted, "小刚").equals("已添加"));

        FriendValidationActivity again = send(fan, me, "还是我");
        waitToast("你们已经是好友了");
        assertFalse(again.isFinishing());
    }
}
