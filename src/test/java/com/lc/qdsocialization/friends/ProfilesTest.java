/*
 * Opens profile screens directly with the extra each one reads ("uid" or "id") and checks what
 * they offer for a friend, a stranger and oneself. open() waits for the nickname to be filled in,
 * which the tests treat as the profile being loaded. sendMessage() waits until the IM side knows
 * my user, taps the button and matches the started conversation intent by its targetId. The last
 * test builds every profile screen for a user id that has no account, taps its buttons and expects
 * nothing to be started.
 */
package com.lc.qdsocialization.friends;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.*;
import com.lc.qdsocialization.conn.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.friends.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other users' profiles, their album and avatar, and the actions they offer (PersonalActivity: ReportTest). */
@RunWith(AppTestRunner.class)
public class ProfilesTest {

    static <T extends Activity> T open(Class<T> cls, String key, String id) {
        T a = Robolectric.buildActivity(cls, new Intent().putExtra(key, id)).setup().get();
        // A non-empty nickname is the sign that the profile request has answered, so callers can
        // read the other fields at once.
        waitFor(() -> text(a, R.id.tv_nickname).length() > 0);
        return a;
    }

    /** Taps the send-message button once the screen's first PostChat (type 0) has set up my IM user. */
    static void sendMessage(Activity profile, int button, String me, String id) {
        waitFor(() -> RongIM.getUserInfo(me) != null);
        profile.findViewById(button).performClick();
        // The conversation is opened by an intent carrying a data URI, so it is matched on its
        // targetId query parameter rather than on a class.
        started(profile, i -> i.getData() != null && id.equals(i.getData().getQueryParameter("targetId")));
        assertEquals(me, RongIM.getCurrentUserInfo().getUserId()); // my messages still carry my own info
    }

    @Test
    public void friendProfileShowsAlbumSendsMessageAndDeletes() {
        String[] me = user("我"), friend = user("相册君");
        as(friend);
        // The friend's album is set as a comma-separated list of two uploads, as the friend,
        // before the friendship exists.
        call(PostModUpdate::new, p -> p.pic_url = "upload/a.png,upload/b.png");
        befriend(friend, me);
        online(me);
        PrivateNumberDetailsActivity profile = open(PrivateNumberDetailsActivity.class, "uid", friend[0]);
        // Two uploaded pictures show as three album items, and tapping the third opens the photo
        // viewer on page "3/3".
        assertEquals(3, rows(profile, R.id.re_album));
        row(profile, R.id.re_album, 2).performClick();
        PhotoActivity photos = next(profile, PhotoActivity.class);
        assertEquals("3/3", text(photos, R.id.tv_page));
        profile.findViewById(R.id.img_head).performClick();
        // The avatar opens its own viewer with the picture path in the "pic" extra.
        assertTrue(next(profile, PhotoPicActivity.class).getIntent().getStringExtra("pic").endsWith(".png"));

        assertEquals("发送消息", text(profile, R.id.tv_sendmessage));
        sendMessage(profile, R.id.tv_sendmessage, me[0], friend[0]);

        profile.findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_friend).performClick();
        waitFor(profile::isFinishing);
        // Fetched while me is still signed in from online(me); zero rows shows the deletion
        // reached the backend.
        assertEquals(0, ((PostMailList.Info) call(PostMailList::new, p -> p.nickname = "")).datas.size());
    }

    @Test
    public void profileActionsFollowTheRelation() {
        String[] me = user("我"), friend = user("老友"), stranger = user("群友");
        befriend(friend, me);
        as(me);
        GroupNumberDetailsActivity member = open(GroupNumberDetailsActivity.class, "id", friend[0]);
        // The button's label is only set once the relation has loaded, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> text(member, R.id.tv_addfriend).equals("发送消息"));
        assertEquals(View.VISIBLE, member.findViewById(R.id.tv_addfriend).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.re_private).getVisibility());
        sendMessage(member, R.id.tv_addfriend, me[0], friend[0]);

        GroupNumberDetailsActivity other = open(GroupNumberDetailsActivity.class, "id", stranger[0]);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_complaints).getVisibility());
        // For a stranger the same button opens the request screen with the stranger's id.
        assertEquals(stranger[0], click(other, R.id.tv_addfriend, FriendValidationActivity.class)
                .getIntent().getStringExtra("user_id"));

        AddFriendDetailsActivity known = open(AddFriendDetailsActivity.class, "id", friend[0]);
        assertEquals("发送消息", text(known, R.id.tv_addfriend));
        sendMessage(known, R.id.tv_addfriend, me[0], friend[0]);
        assertEquals(friend[0], click(known, R.id.re_report, PrivateSettingActivity.class).getIntent().getStringExtra("id"));

        // On my own id both the add and the report actions are hidden.
        AddFriendDetailsActivity self = open(AddFriendDetailsActivity.class, "id", me[0]);
        assertEquals(View.GONE, self.findViewById(R.id.tv_addfriend).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.re_report).getVisibility());
    }

    /** Until a profile has loaded (here it never does: no such user), its avatar and buttons start nothing. */
    @Test
    public void buttonsTappedWhileNoProfileIsLoadedDoNothing() {
        as(user("我"));
        // One intent carries every key the five screens read, so the same intent builds each of
        // them.
        Intent unknown = new Intent().putExtra("uid", "0").putExtra("id", "0").putExtra("user_id", "0").putExtra("text", "").putExtra("cancel", "1");
        Object[][] screens = {
                {AddFriendDetailsActivity.class, new int[]{R.id.img_head, R.id.re_report, R.id.tv_addfriend}},
                {NewFriendDetailsActivity.class, new int[]{R.id.img_head, R.id.re_report, R.id.tv_add}},
                {PersonalActivity.class, new int[]{R.id.img_head, R.id.re_change}},
                {PrivateNumberDetailsActivity.class, new int[]{R.id.img_head, R.id.re_private, R.id.tv_sendmessage}},
                {GroupNumberDetailsActivity.class, new int[]{R.id.img_head, R.id.tv_addfriend, R.id.tv_complaints}}};
        for (Object[] screen : screens) {
            Activity a = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class), unknown).setup().get();
            for (int id : (int[]) screen[1]) {
                a.findViewById(id).performClick();
            }
            // The always-true wait gives queued work and replies a chance to run before checking
            // that nothing was started.
            waitFor(() -> true);
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
