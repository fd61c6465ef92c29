// Stand-in for Rong Cloud IM's ConversationFragment (not served): the conversation named by the host activity's
// data rong://<package>/conversation/<type>?targetId=..: im/messages history plus this device's local messages,
// text drawn as text, custom types through their registered MessageProvider, and an input row that sends a
// TextMessage through RongIM (OnSendMessageListener applies).
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ScrollView scroll;
    private LinearLayout list;
    private EditText input;
    /** Rows shown, by message id; kept across history reloads so live messages are not lost. */
    private final Map<Integer, Message> shown = new HashMap<>();
    private final RongIMClient.OnReceiveMessageListener observer = (m, left) -> {
        if (m.getConversationType() == type && m.getTargetId().equals(targetId) && add(m)) {
            scrollDown();
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) markRead();
        }
        return false;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = getActivity();
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            type = RongIMClient.typeOf(data.getLastPathSegment());
            targetId = data.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(c);
        list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The input row is only a text field and a send button; the kit's conversation screen has
        // an extension bar with emoji, voice and plugins, none of which exist in this stub.
        LinearLayout bar = new LinearLayout(c);
        input = new EditText(c);
        Button send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addMessageObserver(observer);
        load();
    }

    @Override
    public void onPause() {
        RongIMClient.removeMessageObserver(observer);
        super.onPause();
    }

    private void load() {
        if (targetId == null) return;
        if (RongIMClient.getToken() == null) {
            show(null);
            return;
        }
        RongIMClient.call("im/messages", new RongIMClient.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                show(o.optJSONArray("data"));
                markRead();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                show(null);
            }
        }, "conversation_type", type.name(), "target_id", targetId);
    }

    private void show(JSONArray history) {
        if (list == null) return;
        Map<Integer, Message> byId = new HashMap<>(shown);
        for (Message m : RongIMClient.getLocalMessages(type, targetId)) byId.put(m.getMessageId(), m);
        for (int i = 0; history != null && i < history.length(); i++) {
            Message m = RongIMClient.parse(history.optJSONObject(i));
            byId.put(m.getMessageId(), m);
        }
        List<Message> all = new ArrayList<>(byId.values());
        Collections.sort(all, (a, b) -> Long.compare(a.getSentTime(), b.getSentTime()));
        list.removeAllViews();
        shown.clear();
        for (Message m : all) add(m);
        scrollDown();
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || targetId == null) return;
        input.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null);
    }

    private void markRead() {
        RongIMClient.call("im/read", null, "conversation_type", type.name(), "target_id", targetId);
    }

    private void scrollDown() {
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    /** Adds one message row unless that message id is already shown. */
    @SuppressWarnings("unchecked")
    private boolean add(final Message m) {
        if (list == null || getActivity() == null || shown.put(m.getMessageId(), m) != null) return false;
        final Context c = getActivity();
        final int position = list.getChildCount();
        final MessageContent content = m.getContent();
        final RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
        final IContainerItemProvider.MessageProvider p = RongIM.getMessageProvider(content);
        final UIMessage ui = UIMessage.obtain(m);
        boolean sent = m.getMessageDirection() == Message.MessageDirection.SEND;
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 12, 24, 12);
        row.setGravity(content instanceof InformationNotificationMessage ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        if (!sent && !(content instanceof InformationNotificationMessage)) {
            final String sender = m.getSenderUserId();
            final UserInfo u = RongIM.getUserInfo(sender);
            TextView name = text(c, u != null && u.getName() != null ? u.getName() : sender, Color.GRAY);
            // No portrait is drawn in this stub, so tapping the sender's name fires
            // onUserPortraitClick, and onUserPortraitLongClick is never called.
            name.setOnClickListener(v -> {
                if (l != null) l.onUserPortraitClick(c, type, u != null ? u : new UserInfo(sender, sender, null));
            });
            row.addView(name);
        }
        View body;
        if (content instanceof TextMessage) {
            // Text is shown plain, with no link detection, so onMessageLinkClick is never called
            // here; RongIM reports taps on links in text messages through it.
            body = text(c, ((TextMessage) content).getContent(), Color.BLACK);
        } else if (content instanceof InformationNotificationMessage) {
            body = text(c, ((InformationNotificationMessage) content).getMessage(), Color.GRAY);
        } else if (p != null) {
            body = p.newView(c, row);
            p.bindView(body, position, content, ui);
        } else {
            body = text(c, "[" + m.getObjectName() + "]", Color.GRAY);
        }
        body.setOnClickListener(v -> {
            if ((l == null || !l.onMessageClick(c, v, m)) && p != null) p.onItemClick(v, position, content, ui);
        });
        body.setOnLongClickListener(v -> l != null && l.onMessageLongClick(c, v, m));
        row.addView(body);
        if (m.getSentStatus() == Message.SentStatus.FAILED) row.addView(text(c, "发送失败", Color.RED));
        list.addView(row);
        return true;
    }

    private static TextView text(Context c, CharSequence s, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(color);
        return t;
    }
}
