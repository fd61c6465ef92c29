// Stand-in for Rong Cloud IM's RongIMClient (not served): talks to the backend's im/* endpoints (IM contract),
// polls im/pull about once a second while connected and hands new messages to listeners on the main Looper.
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * Everything goes through HTTP form POSTs to one backend host and in-process maps. The Rong Cloud
 * SDK instead keeps a persistent connection to Rong Cloud servers and a local message database.
 */
public class RongIMClient {
    private static final String HOST = "http://203.0.113.10/";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    /**
     * Local messages and conversation titles live only in these in-memory maps and are lost when
     * the process ends, unlike the SDK, which keeps them on the device.
     */
    private static final Map<String, List<Message>> LOCAL = new HashMap<>();
    private static final Map<String, String> TITLES = new HashMap<>();
    private static final List<OnReceiveMessageListener> VIEWS = new ArrayList<>();
    private static Context context;
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;
    private static volatile String token;
    private static volatile String userId;
    private static volatile int generation;
    private static int localId;

    static {
        TYPES.put("RC:TxtMsg", TextMessage.class);
        TYPES.put("RC:InfoNtf", InformationNotificationMessage.class);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"), RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_MSG_SEND_FAIL(30003, "send failed"), PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context c) {
        context = c.getApplicationContext() == null ? c : c.getApplicationContext();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            TYPES.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** im/connect; on success starts polling. Callbacks arrive on the main thread. */
    public static RongIMClient connect(final String t, final ConnectCallback callback) {
        final int gen = ++generation;
        // The only status sent here is CONNECTED on success; the SDK also reports CONNECTING while
        // a connection is being made.
        background(() -> {
            final JSONObject r = post("im/connect", "token", t);
            MAIN.post(() -> {
                int code = r == null ? -1 : r.optInt("code");
                if (code == 200 && gen == generation) {
                    JSONObject d = r.optJSONObject("data");
                    token = t;
                    userId = d == null ? "" : d.optString("user_id");
                    status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    startPolling(gen);
                    if (callback != null) callback.onSuccess(userId);
                } else if (callback == null) {
                    return;
                } else if (code == 401) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onError(r == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN);
                }
            });
        });
        return INSTANCE;
    }

    /** Stops polling and forgets the token (logout and disconnect). */
    public void disconnect() {
        // This only bumps generation and clears the token, so no DISCONNECTED status reaches the
        // listener, unlike the SDK.
        generation++;
        token = null;
    }

    public static String getToken() {
        return token;
    }

    public static String getUserId() {
        return userId;
    }

    public void updateConversationInfo(Conversation.ConversationType type, String targetId, String title, String portrait, ResultCallback callback) {
        TITLES.put(key(type, targetId), title);
        if (callback != null) callback.onSuccess(true);
    }

    /** Locally set title (updateConversationInfo), or null. */
    public static String getLocalTitle(Conversation.ConversationType type, String targetId) {
        return TITLES.get(key(type, targetId));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        request(callback, true, "im/remove", "conversation_type", type.name(), "target_id", targetId);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        request(callback, status, "im/notify", "conversation_type", type.name(), "target_id", targetId, "status", status.name());
    }

    /** Stores an outgoing message only on this device and shows it in open conversation views. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSentStatus(status);
        m.setSenderUserId(userId);
        // This message exists only in memory, unlike the SDK, which writes an inserted message to
        // its local database.
        keepLocal(m);
        notifyViews(m);
        if (callback != null) callback.onSuccess(m);
    }

    /** im/send; the result (SENT with server id, or FAILED and kept locally) goes to the views and the callback. */
    public void sendMessage(final Message m, final ResultCallback<Message> callback) {
        m.setSenderUserId(userId);
        final byte[] body = m.getContent() == null ? new byte[0] : m.getContent().encode();
        background(() -> {
            final JSONObject r = token == null ? null : post("im/send", "conversation_type", m.getConversationType().name(),
                    "target_id", m.getTargetId(), "object_name", m.getObjectName(), "content", new String(body, StandardCharsets.UTF_8));
            MAIN.post(() -> {
                JSONObject d = r == null ? null : r.optJSONObject("data");
                if (r != null && r.optInt("code") == 200 && d != null) {
                    m.setMessageId(d.optInt("message_id"));
                    m.setSentTime(time(d.optLong("sent_time")));
                    m.setSentStatus(Message.SentStatus.SENT);
                } else {
                    m.setSentStatus(Message.SentStatus.FAILED);
                    keepLocal(m);
                }
                notifyViews(m);
                if (callback == null) return;
                if (m.getSentStatus() == Message.SentStatus.SENT) callback.onSuccess(m);
                else callback.onError(r == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.RC_MSG_SEND_FAIL);
            });
        });
    }

    /** Messages stored only on this device for one conversation (copy). */
    public static List<Message> getLocalMessages(Conversation.ConversationType type, String targetId) {
        List<Message> l = LOCAL.get(key(type, targetId));
        return l == null ? new ArrayList<Message>() : new ArrayList<>(l);
    }

    /** Conversation views register here to get every new, sent or inserted message (main thread). */
    public static void addMessageObserver(OnReceiveMessageListener view) {
        VIEWS.add(view);
    }

    public static void removeMessageObserver(OnReceiveMessageListener view) {
        VIEWS.remove(view);
    }

    /** POSTs the form (token added when connected) to HOST+path on a background thread; callback (may be null) on the main thread. */
    public static void call(final String path, final ResultCallback<JSONObject> callback, final String... form) {
        background(() -> {
            final JSONObject r = post(path, form);
            MAIN.post(() -> {
                if (callback == null) return;
                if (r != null && r.optInt("code") == 200) callback.onSuccess(r);
                else callback.onError(r == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.UNKNOWN);
            });
        });
    }

    /** Builds a Message from a contract message object (im/pull, im/messages). */
    public static Message parse(JSONObject o) {
        Conversation.ConversationType type = typeOf(o.optString("conversation_type"));
        String objectName = o.optString("object_name");
        Message m = Message.obtain(o.optString("target_id"), type, decode(objectName, o.optString("content")));
        m.setObjectName(objectName);
        m.setMessageId(o.optInt("message_id"));
        m.setSenderUserId(o.optString("sender_id"));
        m.setSentTime(time(o.optLong("sent_time")));
        boolean mine = m.getSenderUserId().equals(userId);
        m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        return m;
    }

    /** Content of a registered object name built by its (byte[]) constructor, or null. */
    public static MessageContent decode(String objectName, String json) {
        Class<? extends MessageContent> c = TYPES.get(objectName);
        try {
            return c == null ? null : c.getConstructor(byte[].class).newInstance((Object) json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Type by enum name ("GROUP") or URI name ("group"). */
    public static Conversation.ConversationType typeOf(String name) {
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.name().equalsIgnoreCase(name) || t.getName().equals(name)) return t;
        }
        return Conversation.ConversationType.PRIVATE;
    }

    private static <T> void request(final ResultCallback<T> callback, final T value, String path, String... form) {
        call(path, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                if (callback != null) callback.onSuccess(value);
            }

            @Override
            public void onError(ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        }, form);
    }

    private static void startPolling(final int gen) {
        final SharedPreferences sp = context == null ? null : context.getSharedPreferences("rong_im", Context.MODE_PRIVATE);
        // New messages arrive by polling im/pull once a second, not pushed over a connection as in
        // the SDK. The highest message id seen is stored per user in SharedPreferences under this
        // key.
        final String afterKey = "after_" + userId;
        Thread t = new Thread(() -> {
            int after = sp == null ? 0 : sp.getInt(afterKey, 0);
            while (gen == generation) {
                JSONObject r = post("im/pull", "after", String.valueOf(after));
                if (gen != generation) break;
                if (r != null && r.optInt("code") == 409) {
                    generation++;
                    MAIN.post(() -> status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
                    break;
                }
                JSONArray a = r == null || r.optInt("code") != 200 ? null : r.optJSONArray("data");
                if (a != null && a.length() > 0) {
                    final List<Message> batch = new ArrayList<>();
                    for (int i = 0; i < a.length(); i++) {
                        JSONObject o = a.optJSONObject(i);
                        after = Math.max(after, o.optInt("message_id"));
                        batch.add(parse(o));
                    }
                    if (sp != null) sp.edit().putInt(afterKey, after).apply();
                    MAIN.post(() -> deliver(batch));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "rong-poll");
        t.setDaemon(true);
        t.start();
    }

    private static void deliver(List<Message> batch) {
        for (int i = 0; i < batch.size(); i++) {
            Message m = batch.get(i);
            if (receiveListener != null && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                receiveListener.onReceived(m, batch.size() - 1 - i);
            }
            notifyViews(m);
        }
    }

    private static void notifyViews(Message m) {
        for (OnReceiveMessageListener v : new ArrayList<>(VIEWS)) {
            v.onReceived(m, 0);
        }
    }

    private static void status(ConnectionStatusListener.ConnectionStatus s) {
        if (statusListener != null) statusListener.onChanged(s);
    }

    private static void keepLocal(Message m) {
        if (m.getMessageId() == 0) m.setMessageId(--localId);
        String k = key(m.getConversationType(), m.getTargetId());
        if (!LOCAL.containsKey(k)) LOCAL.put(k, new ArrayList<Message>());
        LOCAL.get(k).add(m);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** Seconds or milliseconds to milliseconds. */
    private static long time(long t) {
        return t > 0 && t < 100000000000L ? t * 1000 : t;
    }

    private static void background(Runnable r) {
        Thread t = new Thread(r, "rong-io");
        t.setDaemon(true);
        t.start();
    }

    /** One form POST; null when the backend cannot be reached or answers no JSON. */
    private static JSONObject post(String path, String... form) {
        try {
            StringBuilder b = new StringBuilder();
            boolean hasToken = false;
            for (int i = 0; i + 1 < form.length; i += 2) {
                hasToken |= form[i].equals("token");
                b.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
            }
            if (!hasToken) b.append("&token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
            b.deleteCharAt(0);
            HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(b.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int http = c.getResponseCode();
            InputStream in = http >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            c.disconnect();
            try {
                return new JSONObject(bytes.toString("UTF-8"));
            } catch (Exception e) {
                return http >= 400 ? new JSONObject().put("code", http) : null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
