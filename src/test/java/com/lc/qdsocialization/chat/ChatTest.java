/*
 * Checks the message tab and private chats from the app's start. Each test signs one user in and
 * registers a second, usually makes them friends, and then plays the second user's side through
 * raw backend and IM posts made with her token. Accounts' arrays hold the user id at index 0 and
 * the IM token at index 1, as the calls to say and history show. Results are read both from the UI
 * (shows, find) and from the server (history, relation, StubServer counters).
 */
package com.lc.qdsocialization.chat;

import android.app.Activity;
import android.view.View;

import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.activity.PrivateTalkingActivity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.activity.ActivityListDetailsActivity;
import com.lc.qdsocialization.activity.AddressBookActivity;
import com.lc.qdsocialization.activity.IllegalToReportActivity;
import com.lc.qdsocialization.activity.PrivateNumberDetailsActivity;
import com.lc.qdsocialization.activity.PrivateSettingActivity;
import com.lc.qdsocialization.activity.SetRemarkActivity;

import org.json.JSONObject;

import io.rong.imkit.RongIM;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import org.junit.runner.RunWith;

import static com.lc.qdsocialization.chat.Chat.befriend;
import static com.lc.qdsocialization.chat.Chat.find;
import static com.lc.qdsocialization.chat.Chat.messageRow;
import static com.lc.qdsocialization.chat.Chat.next;
import static com.lc.qdsocialization.chat.Chat.nextFromApp;
import static com.lc.qdsocialization.chat.Chat.open;
import static com.lc.qdsocialization.chat.Chat.say;
import static com.lc.qdsocialization.chat.Chat.shows;
import static com.lc.qdsocialization.chat.Chat.start;
import static com.lc.qdsocialization.chat.Chat.started;
import static com.lc.qdsocialization.chat.Chat.tap;
import static com.lc.qdsocialization.chat.Chat.type;
import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The message tab and private chats, from the app's start, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    @Test
    public void conversationListShowsLastMessageAndUnreadAndOpensTheChat() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        befriend(me[0], her[0]);
        say(her[1], "PRIVATE", me[0], "周末去爬山吗");
        Activity main = start();
        View row = messageRow(main, "小红");
        assertNotNull(find(row, "周末去爬山吗"));
        // The row must show the last message and, as a separate text, the unread count in
        // parentheses.
        assertNotNull(find(row, "(2)"));
        row.performClick();
        PrivateTalkingActivity chat = next(main);
        shows(chat, "周末去爬山吗");
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void privateChatSendsReceivesAndPortraitOpensTheProfile() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        befriend(me[0], her[0]);
        Activity main = start();
        messageRow(main, "小红").performClick();
        PrivateTalkingActivity chat = next(main);
        // Typing before isFriend turns true would take the non-friend path that the next test
        // shows failing.
        waitFor(() -> PrivateTalkingActivity.isFriend);
        type(chat, "明天见");
        shows(chat, "明天见");
        // The sent text must reach her side on the server, not only appear on the local screen.
        waitFor(() -> history(her, me[0]).contains("明天见"));

        say(her[1], "PRIVATE", me[0], "好的");
        // The first child of the incoming message's parent is taken as the sender's portrait. The
        // profile screen it opens is started from the application context.
        View name = ((ViewGroup) shows(chat, "好的").getParent()).getChildAt(0);
        name.performClick();
        Activity profile = nextFromApp();
        assertEquals(PrivateNumberDetailsActivity.class, profile.getClass());
        assertEquals(her[0], profile.getIntent().getStringExtra("uid"));
        shows(profile, "小红");
    }

    @Test
    public void toANonFriendTheMessageFailsLocallyAndARelationRequestIsSent() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        befriend(me[0], her[0]);
        Activity main = start();
        messageRow(main, "小红").performClick();
        PrivateTalkingActivity chat = next(main);
        waitFor(() -> PrivateTalkingActivity.isFriend);
        // Her side deletes the friendship on the server. The open chat must show the notice and
        // hide its settings entry.
        Chat.post("Message/deleteFriend", "user_id", her[0], "attention_id", me[0]);
        shows(chat, "你们已解除好友关系");
        waitFor(() -> chat.findViewById(R.id.re_group).getVisibility() == View.GONE);
        type(chat, "还在吗");
        assertNotNull(find((View) shows(chat, "还在吗").getParent(), "发送失败"));
        // StubServer must record exactly one attempt from me to her, while her history stays
        // without the text.
        waitFor(() -> StubServer.get().chatAttempts(me[0], her[0]) == 1);
        assertFalse(history(her, me[0]).contains("还在吗"));
    }

    @Test
    public void privateSettingsRemarkMuteShareBlacklistReportAndDelete() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        befriend(me[0], her[0]);
        Activity main = start();
        messageRow(main, "小红").performClick();
        PrivateTalkingActivity chat = next(main);
        waitFor(() -> PrivateTalkingActivity.isFriend);
        chat.findViewById(R.id.re_group).performClick();
        PrivateSettingActivity settings = next(chat);
        ImageView share = settings.findViewById(R.id.img_share);
        // Waits until the share icon's drawable comes from R.mipmap.dk_03, i.e. until the settings
        // screen has loaded the relation.
        waitFor(() -> shadowOf(share.getDrawable()).getCreatedFromResId() == R.mipmap.dk_03);

        settings.findViewById(R.id.re_remark).performClick();
        SetRemarkActivity remark = next(settings);
        ((EditText) remark.findViewById(R.id.ed_remark)).setText("红姐");
        remark.findViewById(R.id.re_confirm).performClick();
        waitFor(remark::isFinishing);
        // The remark must replace her name in the IM's user info, but must not be written to the
        // current user's info.
        assertEquals("红姐", RongIM.getUserInfo(her[0]).getName());
        assertTrue(RongIM.getCurrentUserInfo() == null || !her[0].equals(RongIM.getCurrentUserInfo().getUserId()));
        // Reopening the chat with its original intent must show the remark as the title.
        PrivateTalkingActivity again = open(chat.getIntent());
        waitFor(() -> "红姐".equals(((TextView) again.findViewById(R.id.tv_nickname)).getText().toString()));

        settings.findViewById(R.id.re_nodisturbing).performClick();
        waitFor(() -> Chat.post("im/notifyStatus", "token", me[1], "conversation_type", "PRIVATE", "target_id", her[0])
                .optJSONObject("data").optString("status").equals("DO_NOT_DISTURB"));
        settings.findViewById(R.id.re_share).performClick();
        // Each toggle is checked on the server. Sharing is expected to give share_status 1,
        // blacklisting blacklist 2, and a blacklisted sender is refused with code 400.
        waitFor(() -> relation(me, her, "Message/getNotDisturbs", "requestId").optInt("share_status") == 1);
        settings.findViewById(R.id.re_addblacklist).performClick();
        waitFor(() -> relation(me, her, "Message/blacks", "attention_id").optInt("blacklist") == 2);
        assertEquals(400, say(her[1], "PRIVATE", me[0], "在吗").optInt("code"));

        settings.findViewById(R.id.re_report).performClick();
        Intent report = started(settings);
        assertEquals(IllegalToReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(her[0], report.getStringExtra("id"));

        settings.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_friend).performClick();
        waitFor(() -> settings.isFinishing() && again.isFinishing());
        // Deleting must close both the settings screen and the reopened chat, remove the
        // conversation from the IM list and set guanxi to 2.
        assertFalse(Chat.post("im/conversations", "token", me[1]).toString().contains("\"target_id\":\"" + her[0] + "\""));
        assertEquals(2, relation(me, her, "Relation/index", "attention_id").optInt("guanxi"));
    }

    @Test
    public void activitySharedToAFriendShowsAsACardThatOpensTheActivity() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        befriend(me[0], her[0]);
        String[] act = Chat.release(her[0], "周末徒步");
        Activity main = start();
        Activity details = open(new Intent(main, ActivityListDetailsActivity.class).putExtra("dynamic_id", act[0]));
        shows(details, "周末徒步");
        details.findViewById(R.id.re_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        AddressBookActivity book = next(details);
        // The address book is opened in mode "1", the mode used when picking a friend to share
        // with.
        assertEquals("1", book.getIntent().getStringExtra("type"));
        // tap climbs from the name text to the nearest ancestor with a click listener, which is
        // the clickable contact row.
        tap(shows(book, "小红"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm1).performClick();
        waitFor(book::isFinishing);

        messageRow(main, "邀请您参加活动").performClick();
        PrivateTalkingActivity chat = next(main);
        TextView card = shows(chat, "周末徒步");
        // The activity title must sit in the card's tv_title view. Tapping the card opens the
        // details from the application context.
        assertEquals(R.id.tv_title, card.getId());
        tap(card);
        Activity opened = nextFromApp();
        assertEquals(ActivityListDetailsActivity.class, opened.getClass());
        assertEquals(act[0], opened.getIntent().getStringExtra("dynamic_id"));
        shows(opened, "人民公园");
    }

    @Test
    public void shareToAFriendWhoTurnedSharingOffIsRefused() throws Exception {
        String[] me = Accounts.signIn("阿明");
        String[] her = Accounts.register(Accounts.newPhone(), "secret1", "小红", null);
        befriend(me[0], her[0]);
        String[] act = Chat.release(her[0], "周末徒步");
        // Her side turns sharing off for me on the server, the same share_status 1 that the
        // settings toggle produces.
        Chat.post("Message/shareStatus", "user_id", her[0], "requestId", me[0], "share_status", "1");
        Activity main = start();
        Activity details = open(new Intent(main, ActivityListDetailsActivity.class).putExtra("dynamic_id", act[0]));
        shows(details, "周末徒步");
        details.findViewById(R.id.re_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        AddressBookActivity book = next(details);
        tap(shows(book, "小红"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm1).performClick();
        waitFor(() -> "对方已关闭活动分享".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(book.isFinishing());
        // A refused share must keep the address book open and send no activity message to her.
        assertFalse(history(her, me[0]).contains("QD:ActivityMsg"));
    }

    @Test
    public void remarkRefusesEmptyAndEmojiText() throws Exception {
        Accounts.signIn("阿明");
        Activity remark = open(new Intent(RuntimeEnvironment.getApplication(), SetRemarkActivity.class).putExtra("id", "1"));
        remark.findViewById(R.id.re_confirm).performClick();
        assertEquals("请填写备注", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.ed_remark)).setText("红\uD83D\uDE00");
        remark.findViewById(R.id.re_confirm).performClick();
        assertEquals("含有非法字符请重新填写", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());
    }

    /** data of a user_id/other request about the relation of user to other. */
    static JSONObject relation(String[] user, String[] other, String path, String key) {
        // Only the "data" object is returned, and it is null when the reply has none.
        return Chat.post(path, "user_id", user[0], key, other[0]).optJSONObject("data");
    }

    /** The conversation with target as the user sees it on the IM side. */
    static String history(String[] user, String target) {
        // Returns the whole reply as a string, so callers test for a text or object name with
        // contains.
        return Chat.post("im/messages", "token", user[1], "conversation_type", "PRIVATE", "target_id", target).toString();
    }
}
