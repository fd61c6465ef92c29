/*
 * Checks the address book: friends sorted and grouped by first letter, shown from the local store
 * before loading, jumped to from the side bar, searched, and opened. A second test opens the same
 * screen in share mode, where tapping a friend shares an activity after a confirm dialog. Friends
 * are set up through the Screens helpers, and the screens are built straight from intents whose
 * extras choose the mode.
 */
package com.lc.qdsocialization.friends;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;
import com.lc.qdsocialization.conn.PostSetRelease;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The address book, ordered and grouped by first letter, cached locally, searched, opened. */
@RunWith(AppTestRunner.class)
public class AddressBookTest {

    @Test
    public void friendsOrderedByLetterCachedSearchedAndOpened() {
        String[] me = user("我");
        List<String[]> friends = new ArrayList<>();
        // The names mix Chinese and Latin initials; the order is by first letter, so index 3 is
        // 王芳, the friend later found by search.
        for (String name : new String[]{"张伟", "刘洋", "阿明", "王芳", "Bob", "李娜", "陈晨"}) {
            String[] f = user(name);
            befriend(f, me);
            friends.add(f);
        }
        as(me);
        AddressBookActivity book = click(messageTab(), R.id.re_addressbook, AddressBookActivity.class);
        waitFor(() -> rows(book, R.id.recyclerview) == 7);

        List<String> headers = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            View row = row(book, R.id.recyclerview, i);
            headers.add(row.findViewById(R.id.ll_letter).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.tv_letter)).getText().toString() : "-");
        }
        // A letter header shows only on the first row of each letter, so the two L names give "L"
        // and then "-".
        assertEquals(Arrays.asList("A", "B", "C", "L", "-", "W", "Z"), headers);
        assertEquals("阿明", ((TextView) row(book, R.id.recyclerview, 0).findViewById(R.id.tv_nickname)).getText());

        // the list is kept in the local store and shown from it before the next load answers
        AddressBookActivity again = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent().putExtra("type", "0")).create().get();
        assertEquals(7, rows(again, R.id.recyclerview));

        // the side bar's letter scrolls to that group
        RecyclerView list = book.findViewById(R.id.recyclerview);
        // The list is cut to 200 pixels so not every row fits and scrolling can be seen.
        list.getLayoutParams().height = 200;
        list.requestLayout();
        waitFor(() -> list.getHeight() == 200);
        View bar = book.findViewById(R.id.sidebar);
        long t = SystemClock.uptimeMillis();
        // The touch lands in the middle of the 26th of 27 equal bands of the side bar (25.5/27 of
        // its height).
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        // The looper is advanced three seconds so the scroll and any delayed work have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The bar's touch scrolls the list so that row 6, the last one, is fully shown.
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());

        EditText search = book.findViewById(R.id.ed_content);
        search.setText("王");
        // Search runs on the keyboard's search action, not on each change of text, and "王" leaves
        // one row.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(book, R.id.recyclerview) == 1);
        row(book, R.id.recyclerview, 0).findViewById(R.id.ll_person).performClick();
        PrivateNumberDetailsActivity profile = next(book, PrivateNumberDetailsActivity.class);
        // The profile gets the friend's user id in the "uid" extra.
        assertEquals(friends.get(3)[0], profile.getIntent().getStringExtra("uid"));
        waitFor(() -> text(profile, R.id.tv_nickname).equals("王芳"));
    }

    @Test
    public void typeOneSharesAnActivityWithTheTappedFriend() {
        String[] me = user("发起人"), friend = user("好友");
        befriend(friend, me);
        as(me);
        // The activity is created with a direct request carrying only title, type, place and
        // coordinates.
        PostSetRelease.Info act = (PostSetRelease.Info) call(PostSetRelease::new, p -> {
            p.title = "周末爬山";
            p.type = "0";
            p.address = "香山";
            p.latitude = "39.99";
            p.longitude = "116.19";
        });
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class, new Intent().putExtra("type", "1")
                .putExtra("title", act.dynamic_id).putExtra("storeName", "周末爬山").putExtra("cover", "")).setup().get();
        assertEquals(View.GONE, book.findViewById(R.id.re_newfriend).getVisibility());
        waitFor(() -> rows(book, R.id.recyclerview) == 1);
        row(book, R.id.recyclerview, 0).findViewById(R.id.ll_person).performClick();
        // Tapping a friend opens a confirm dialog; its tv_confirm1 shares, shows "分享成功" and closes
        // the address book.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm1).performClick();
        waitFor(book::isFinishing);
        waitToast("分享成功");
    }
}
