/*
 * Runs the add-friend path from the message tab: search by user id, open the found profile, and
 * send a request with a message. The screen steps go through the Screens helpers; the last step
 * switches to the other account and reads its friend list with a direct request to check that the
 * request arrived.
 */
package com.lc.qdsocialization.friends;

import android.view.View;
import android.widget.EditText;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;
import com.lc.qdsocialization.conn.PostFriendsList;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Find a person by id from the message tab, see the profile, send a friend request. */
@RunWith(AppTestRunner.class)
public class AddFriendTest {

    /**
     * Types the id into the search box and taps search, returning the same screen so the call can
     * be chained.
     */
    static AddFriendActivity search(AddFriendActivity add, String id) {
        ((EditText) add.findViewById(R.id.ed_content)).setText(id);
        add.findViewById(R.id.re_search).performClick();
        return add;
    }

    @Test
    public void findByIdOpenProfileAndSendRequest() {
        // 小红 is created first, then 小明 signs in and becomes the account that searches and sends.
        String[] other = user("小红");
        String[] me = Accounts.signIn("小明");
        MainActivity main = messageTab();
        AddFriendActivity add = click(main, R.id.re_add, AddFriendActivity.class);

        search(add, "99999999");
        // An id that matches no user only shows "该用户不存在", and searching by 小红's id then gives
        // exactly one row.
        waitToast("该用户不存在");
        search(add, other[0]);
        waitFor(() -> rows(add, R.id.recyclerview) == 1);
        row(add, R.id.recyclerview, 0).performClick();
        AddFriendDetailsActivity details = next(add, AddFriendDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_nickname).equals("小红"));
        // For someone who is not yet a friend the profile offers 添加到通讯录 and hides re_report;
        // ll_more reveals re_city.
        assertEquals("添加到通讯录", text(details, R.id.tv_addfriend));
        assertEquals(View.GONE, details.findViewById(R.id.re_report).getVisibility());
        details.findViewById(R.id.ll_more).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.re_city).getVisibility());
        row(details, R.id.re_album, 0).performClick();
        // The first album photo opens PhotoActivity with page 0; -1 is only the default for a
        // missing extra.
        assertEquals(0, next(details, PhotoActivity.class).getIntent().getIntExtra("page", -1));

        FriendValidationActivity validation = click(details, R.id.tv_addfriend, FriendValidationActivity.class);
        ((EditText) validation.findViewById(R.id.ed_content)).setText("我是小明");
        validation.findViewById(R.id.re_send).performClick();
        // Sending the request closes the validation screen.
        waitFor(validation::isFinishing);

        as(other);
        // As 小红, the list fetched with an empty nickname holds one entry: from 小明's uid, with the
        // typed message and cancel 0.
        PostFriendsList.Info in = (PostFriendsList.Info) call(PostFriendsList::new, p -> p.nickname = "");
        assertEquals(1, in.datas.size());
        assertEquals(Integer.parseInt(me[0]), in.datas.get(0).attention_id);
        assertEquals("我是小明", in.datas.get(0).content);
        assertTrue(in.datas.get(0).cancel == 0);
    }
}
