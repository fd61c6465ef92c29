package com.lc.qdsocialization.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.ChangeGroupNameActivity;
import com.lc.qdsocialization.activity.GroupNumberDetailsActivity;
import com.lc.qdsocialization.activity.NoticeSettingsActivity;
import com.lc.qdsocialization.activity.GroupSettingActivity;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;
import com.lc.qdsocialization.activity.SubConversationListActivity;
import com.lc.qdsocialization.conn.PostAnnouncement;
import com.lc.qdsocialization.conn.PostDynamicSign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static com.lc.qdsocialization.chat.Chat.messageRow;
import static com.lc.qdsocialization.chat.Chat.next;
import static com.lc.qdsocialization.chat.Chat.open;
import static com.lc.qdsocialization.chat.Chat.shows;
import static com.lc.qdsocialization.chat.Chat.start;
import static com.lc.qdsocialization.chat.Chat.tap;
import static com.lc.qdsocialization.chat.Chat.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Activity group chats and their settings, from the app's start, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class GroupChatTest {

    /** The message tab's grouped "群组" row, then the group of that title in the sub-list. */
    static PrivateTalkingActivity openGroup(Activity main, String title) throws Exception {
        // Every caller has already put a message into the group before calling this, so the group
        // is expected under the grouped row.
        messageRow(main, "群组").performClick();
        SubConversationListActivity groups = next(main);
        tap(shows(groups, title));
        // The screen returned is whatever the sub-list started after the tap; callers then check
        // its intent data or content against the group.
        return next(groups);
    }

    @Test
    public void joinedGroupOpensWithTitleAndNoticeSendsAndIsListedUnderGroups() throws Exception {
        // 小红 owns the activity and its group here; 阿明, signed in on the device, joins through the
        // detail screen below.
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        String[] act = Chat.release(her[0], "周末徒步");
        // The notice is stored before the app starts, so the chat's notice bar has text to load
        // once 阿明 is a member.
        announce(her[0], act[1], "早上八点集合");
        Activity main = start();
        ActivityListDetailsActivity details = open(new Intent(main, ActivityListDetailsActivity.class).putExtra("dynamic_id", act[0]));
        shows(details, "周末徒步");
        // The enrol button must turn into the cancel label before the group button is pressed, so
        // the chat is opened by an enrolled member.
        details.findViewById(R.id.tv_enrol).performClick();
        shows(details, "取消报名");
        details.findViewById(R.id.tv_group).performClick();
        PrivateTalkingActivity chat = next(details);
        // The chat is addressed by a URI whose last path segment names the conversation type; the
        // group id travels as its targetId query parameter, checked at the end.
        assertEquals("group", chat.getIntent().getData().getLastPathSegment());
        assertEquals("周末徒步", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());
        // The notice bar is filled by a later load, so its visibility is polled rather than
        // asserted at once; its text must then match the announcement stored above.
        waitFor(() -> chat.findViewById(R.id.re_notice).getVisibility() == View.VISIBLE);
        assertEquals("早上八点集合", ((TextView) chat.findViewById(R.id.tv_notice)).getText().toString());
        type(chat, "我到了");
        shows(chat, "我到了");
        // The sent message is checked from the owner's side: her token lists the group's messages
        // on the backend, polled until the text arrives.
        waitFor(() -> Chat.post("im/messages", "token", her[1], "conversation_type", "GROUP", "target_id", act[1])
                .toString().contains("我到了"));

        // Reopening from the message tab proves the group is now listed under the grouped row and
        // that the sent message is still in its history.
        PrivateTalkingActivity again = openGroup(main, "周末徒步");
        assertEquals(act[1], again.getIntent().getData().getQueryParameter("targetId"));
        shows(again, "我到了");
    }

    @Test
    public void ownerSeesMembersRenamesSetsNoticeMutesAndDissolvesForAll() throws Exception {
        // Here 阿明 releases the activity and so owns the group, while 小红 enrols through the request
        // helper and posts once, giving the group two members and a conversation.
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        String[] act = Chat.release(me[0], "周末徒步");
        enrol(her[0], act[0]);
        Chat.say(her[1], "GROUP", act[1], "我报名了");
        Activity main = start();
        PrivateTalkingActivity chat = openGroup(main, "周末徒步");
        shows(chat, "我报名了");
        chat.findViewById(R.id.re_group).performClick();
        GroupSettingActivity settings = next(chat);
        // The count of two covers the owner and the one enrolled member.
        shows(settings, "全部群成员(2)");
        tap(shows(settings, "小红"));
        Activity member = next(settings);
        // Tapping a member opens that member's details carrying the activity's id, not the group
        // id.
        assertEquals(GroupNumberDetailsActivity.class, member.getClass());
        assertEquals(act[0], member.getIntent().getStringExtra("dynamic_id"));
        shows(member, "小红");
        // The full member list must show both the enrolled member and the owner.
        settings.findViewById(R.id.re_groupnumber).performClick();
        Activity all = next(settings);
        shows(all, "小红");
        shows(all, "阿明");

        settings.findViewById(R.id.rl_group).performClick();
        Activity rename = next(settings);
        ((EditText) rename.findViewById(R.id.ed_name)).setText("山野徒步");
        rename.findViewById(R.id.tv_save).performClick();
        // Saving finishes the rename screen only after the request completes, so it is polled; the
        // new name must then reach the settings screen, the still-open chat title, RongIM's group
        // info and local title, and the other member's conversation list on the backend.
        waitFor(rename::isFinishing);
        assertEquals("山野徒步", ((TextView) settings.findViewById(R.id.tv_groupname)).getText().toString());
        assertEquals("山野徒步", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("山野徒步", RongIM.getGroupInfo(act[1]).getName());
        assertEquals("山野徒步", RongIMClient.getLocalTitle(Conversation.ConversationType.GROUP, act[1]));
        // This searches the raw JSON text for the title field, so the exact quoting matters.
        assertTrue(conversations(her).contains("\"title\":\"山野徒步\""));

        settings.findViewById(R.id.re_notice).performClick();
        Activity notice = next(settings);
        ((EditText) notice.findViewById(R.id.ed_content)).setText("记得带水");
        notice.findViewById(R.id.tv_save).performClick();
        waitFor(notice::isFinishing);
        // The owner's notice is read back from the backend by group id.
        assertTrue(Chat.post("Dynamic/getAnnouncement", "group_id", act[1]).toString().contains("记得带水"));
        // One tap on the do-not-disturb row must turn muting on for the owner's own conversation,
        // read back through the owner's token.
        settings.findViewById(R.id.re_nodisturb).performClick();
        waitFor(() -> Chat.post("im/notifyStatus", "token", me[1], "conversation_type", "GROUP", "target_id", act[1])
                .optJSONObject("data").optString("status").equals("DO_NOT_DISTURB"));
        settings.findViewById(R.id.re_details).performClick();
        Activity enrolment = next(settings);
        shows(enrolment, "周末徒步");
        // The activity detail screen opened from the group settings hides its own group button.
        assertEquals(View.GONE, enrolment.findViewById(R.id.tv_group).getVisibility());

        // The owner's leave button reads as dissolve, unlike the member's label in the next test;
        // confirming through the latest dialog dissolves the group.
        assertEquals("解散该群", ((TextView) settings.findViewById(R.id.tv_out)).getText().toString());
        settings.findViewById(R.id.tv_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_friend).performClick();
        // Both the settings and the chat close, and the group conversation vanishes from both
        // members' backend lists.
        waitFor(() -> settings.isFinishing() && chat.isFinishing());
        assertFalse(conversations(her).contains("GROUP"));
        assertFalse(conversations(me).contains("GROUP"));
    }

    @Test
    public void memberReadsTheNoticeAndLeaves() throws Exception {
        // Roles are swapped: 小红 owns the group and sets the notice, 阿明 enrols as a plain member.
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        String[] act = Chat.release(her[0], "周末徒步");
        announce(her[0], act[1], "早上八点集合");
        enrol(me[0], act[0]);
        Chat.say(her[1], "GROUP", act[1], "欢迎");
        Activity main = start();
        PrivateTalkingActivity chat = openGroup(main, "周末徒步");
        chat.findViewById(R.id.re_group).performClick();
        GroupSettingActivity settings = next(chat);
        shows(settings, "全部群成员(2)");
        // The re_time row stays hidden for a member.
        assertEquals(View.GONE, settings.findViewById(R.id.re_time).getVisibility());
        settings.findViewById(R.id.re_notice).performClick();
        Activity notice = next(settings);
        // A member's notice screen is opened in mode "1": the editor is hidden and the owner's
        // text is shown read-only.
        assertEquals("1", notice.getIntent().getStringExtra("type"));
        assertEquals(View.GONE, notice.findViewById(R.id.ed_content).getVisibility());
        shows(notice, "早上八点集合");

        // For a member the same button deletes and leaves instead of dissolving.
        assertEquals("删除并退出群", ((TextView) settings.findViewById(R.id.tv_out)).getText().toString());
        settings.findViewById(R.id.tv_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_friend).performClick();
        waitFor(() -> settings.isFinishing() && chat.isFinishing());
        assertFalse(conversations(me).contains("GROUP"));
        // After leaving, the group's member listing on the backend no longer names 阿明.
        assertFalse(Chat.post("Dynamic/selects", "group_id", act[1]).toString().contains("阿明"));
    }

    @Test
    public void dissolvedGroupDisappearsForMembersAndRefusesTheirMessages() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        String[] act = Chat.release(her[0], "周末徒步");
        enrol(me[0], act[0]);
        Chat.say(her[1], "GROUP", act[1], "欢迎");
        Activity main = start();
        PrivateTalkingActivity chat = openGroup(main, "周末徒步");
        shows(chat, "欢迎");
        // The owner dissolves the group directly on the backend while 阿明 still has the chat open,
        // so the screen gets no UI action beforehand.
        Chat.post("Dynamic/dissolution", "user_id", her[0], "group_id", act[1], "message_id", "23");
        type(chat, "还去吗");
        // A message typed after dissolution still appears in the list, but its row carries the
        // failed-send marker beside the text.
        assertNotNull(Chat.find((View) shows(chat, "还去吗").getParent(), "发送失败"));
        assertFalse(conversations(me).contains("GROUP"));
        // Switching to home and back to the message tab reloads the list; both the group's own row
        // and the grouped row must disappear, polled because the reload answers later.
        main.findViewById(R.id.re_home).performClick();
        main.findViewById(R.id.re_message).performClick();
        waitFor(() -> Chat.find(main.findViewById(R.id.rong_container), "周末徒步") == null
                && Chat.find(main.findViewById(R.id.rong_container), "群组") == null);
    }

    @Test
    public void renameRefusesAnEmptyNameAndKeepsAnUnchangedOneAndNoticeRefusesEmoji() throws Exception {
        Accounts.signIn("阿明");
        // Both screens are opened directly from extras with literal ids, and each case is judged
        // synchronously from a toast or the finishing flag.
        Activity rename = open(new Intent(RuntimeEnvironment.getApplication(), ChangeGroupNameActivity.class)
                .putExtra("groupName", "周末徒步").putExtra("groupId", "1").putExtra("userId", "1"));
        EditText name = rename.findViewById(R.id.ed_name);
        // A name of only a space counts as empty: the toast asks for a name and the screen stays
        // open.
        name.setText(" ");
        rename.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        // Saving the name the screen was opened with finishes it at once, checked without waiting.
        name.setText("周末徒步");
        rename.findViewById(R.id.tv_save).performClick();
        assertTrue(rename.isFinishing());
        Activity notice = open(new Intent(RuntimeEnvironment.getApplication(), NoticeSettingsActivity.class)
                .putExtra("type", "0").putExtra("id", "1"));
        ((EditText) notice.findViewById(R.id.ed_content)).setText("集合\uD83D\uDE00");
        notice.findViewById(R.id.tv_save).performClick();
        assertEquals("含有违规字符,请重新填写", ShadowToast.getTextOfLatestToast());
        assertFalse(notice.isFinishing());
    }

    /**
     * Returns the user's conversation list from the backend as raw text, which callers search for
     * a title or the GROUP type.
     */
    static String conversations(String[] user) {
        return Chat.post("im/conversations", "token", user[1]).toString();
    }

    /** The user enrols in the activity (no audit, so joins its group). */
    static void enrol(String uid, String dynamicId) {
        // The flag is a one-element array so the anonymous callback can set it; waitFor then polls
        // it until the sign-up request has succeeded.
        final boolean[] done = {false};
        PostDynamicSign p = new PostDynamicSign(new AsyCallBack() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                done[0] = true;
            }
        });
        p.user_id = uid;
        p.dynamic_id = dynamicId;
        p.execute(false);
        waitFor(() -> done[0]);
    }

    /** The owner sets the group's notice. */
    static void announce(String owner, String group, String text) {
        // Same polling pattern as enrol, for the owner's announcement request; callers run it
        // before start() so the app finds the notice already stored.
        final boolean[] done = {false};
        PostAnnouncement p = new PostAnnouncement(new AsyCallBack() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                done[0] = true;
            }
        });
        p.user_id = owner;
        p.group_id = group;
        p.announcement = text;
        p.execute(false);
        waitFor(() -> done[0]);
    }
}
