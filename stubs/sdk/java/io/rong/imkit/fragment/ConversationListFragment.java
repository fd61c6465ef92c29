// Stand-in for Rong Cloud IM's ConversationListFragment (not served): a plain list of im/conversations rows
// (title, last message, unread). Types set "true" in the uri are folded into one row that opens
// rong://<package>/subconversationlist?type=<type>; other rows open the conversation.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private LinearLayout list;
    /** Number of the latest im/conversations request; older answers arriving later are dropped. */
    private int loads;
    private final RongIMClient.OnReceiveMessageListener observer = (message, left) -> {
        reload();
        return false;
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addMessageObserver(observer);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.removeMessageObserver(observer);
        super.onPause();
    }

    private void reload() {
        if (RongIMClient.getToken() == null) {
            show(new JSONArray());
            return;
        }
        final int load = ++loads;
        RongIMClient.call("im/conversations", new RongIMClient.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                JSONArray a = o.optJSONArray("data");
                if (load == loads) show(a == null ? new JSONArray() : a);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    private void show(JSONArray rows) {
        if (list == null || getActivity() == null) return;
        list.removeAllViews();
        Uri u = uri != null ? uri : getActivity().getIntent().getData();
        String only = u != null && "subconversationlist".equals(u.getLastPathSegment()) ? u.getQueryParameter("type") : null;
        Map<String, int[]> folded = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            Conversation.ConversationType type = RongIMClient.typeOf(r.optString("conversation_type"));
            String shown = only != null || u == null || u.getQuery() == null ? "false" : u.getQueryParameter(type.getName());
            if (only != null && !only.equals(type.getName()) || shown == null) continue;
            if ("true".equals(shown)) {
                int[] unread = folded.get(type.getName());
                if (unread == null) {
                    folded.put(type.getName(), unread = new int[1]);
                    addRow(type == Conversation.ConversationType.GROUP ? "群组" : type == Conversation.ConversationType.SYSTEM ? "系统消息" : type.getName(),
                            r, unread, Uri.parse("rong://" + getActivity().getPackageName() + "/subconversationlist?type=" + type.getName()));
                }
                unread[0] += r.optInt("unread");
                continue;
            }
            String id = r.optString("target_id");
            String title = r.optString("title");
            Group g = type == Conversation.ConversationType.GROUP ? RongIM.getGroupInfo(id) : null;
            UserInfo user = type == Conversation.ConversationType.PRIVATE ? RongIM.getUserInfo(id) : null;
            String local = RongIMClient.getLocalTitle(type, id);
            title = g != null && g.getName() != null ? g.getName() : user != null && user.getName() != null ? user.getName() : local != null ? local : title;
            addRow(title, r, new int[]{r.optInt("unread")}, Uri.parse("rong://" + getActivity().getPackageName()).buildUpon()
                    .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", id)
                    .appendQueryParameter("title", title).build());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int[] unread = (int[]) row.getTag();
            if (unread[0] > 0) ((TextView) ((ViewGroup) row).getChildAt(0)).append("  (" + unread[0] + ")");
        }
    }

    /**
     * Rows in this stub carry only title, summary and unread count; the kit's list also shows
     * portraits and times and offers long-press actions such as pinning or removing a
     * conversation.
     */
    private void addRow(String title, JSONObject r, int[] unread, final Uri target) {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(30, 24, 30, 24);
        row.setTag(unread);
        TextView name = new TextView(getActivity());
        name.setText(title);
        name.setTextSize(16);
        name.setTextColor(Color.BLACK);
        TextView last = new TextView(getActivity());
        last.setText(summary(r.optString("object_name"), r.optString("content")));
        last.setSingleLine(true);
        row.addView(name);
        row.addView(last);
        row.setOnClickListener(v -> RongIM.start(v.getContext(), target));
        list.addView(row);
    }

    @SuppressWarnings("unchecked")
    static CharSequence summary(String objectName, String json) {
        MessageContent c = RongIMClient.decode(objectName, json);
        IContainerItemProvider.MessageProvider p = RongIM.getMessageProvider(c);
        if (c instanceof TextMessage) return ((TextMessage) c).getContent();
        if (c instanceof InformationNotificationMessage) return ((InformationNotificationMessage) c).getMessage();
        if (p != null) return p.getContentSummary(c);
        return objectName == null || objectName.isEmpty() ? "" : "[" + objectName + "]";
    }
}
