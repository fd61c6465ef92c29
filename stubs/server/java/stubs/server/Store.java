// Stand-in for the app's backend server (not served): the in-memory data model of the
// stand-in (users, codes, activities, sign-ups, relations, groups, notices, IM messages,
// orders, withdrawals, seed skins/help/cities) and the derived values and JSON shapes.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubs.server.StubServer.o;

final class Store {
    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final int COMMISSION_PERCENT = 10;
    static final SecureRandom RND = new SecureRandom();

    /** Ids go on across resets: clients (the IM caches) may still hold ids handed out earlier. */
    static final Map<String, Integer> seq = new HashMap<>();
    final Map<String, StubServer.Upload> files = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** The token each user last connected to IM with; an older token's poll is answered "kicked". */
    final Map<Integer, String> imTokens = new HashMap<>();
    final Map<Integer, Act> acts = new LinkedHashMap<>();
    final List<SignUp> signs = new ArrayList<>();
    final Map<Integer, LinkedHashMap<Integer, Long>> collects = new HashMap<>();
    final List<View> views = new ArrayList<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final List<FReq> freqs = new ArrayList<>();
    final Map<Integer, Map<Integer, Rel>> rels = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<Integer, Map<String, Conv>> convs = new HashMap<>();
    final Map<Integer, Set<String>> dnd = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<int[]> absents = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<int[]> chatAttempts = new ArrayList<>();
    final List<Skin> skins = new ArrayList<>();
    final String[][] plans = {{"1", "1", "38.00", "30.00"}, {"2", "3", "98.00", "78.00"},
            {"3", "6", "188.00", "138.00"}, {"4", "12", "358.00", "238.00"}};
    final String[] hot = {"北京", "上海", "广州", "深圳", "杭州", "成都", "武汉", "南京", "西安", "重庆"};
    final String[][] helps = {
            {"活动", "如何发布活动？", "在“发布”页选择活动类型、时间、人数和地点，填写详情后发布。"},
            {"活动", "如何报名活动？", "打开活动详情，点击报名；需要审核的活动在组织者通过后生效。"},
            {"活动", "如何签到？", "活动进行中，在活动详情中点击签到，签到记录计入出席率。"},
            {"账号", "如何修改密码？", "在“设置-修改密码”中通过短信验证码修改。"},
            {"账号", "邀请码有什么用？", "好友注册时填写你的邀请码，好友开通会员后你可获得佣金。"},
            {"会员", "会员有哪些特权？", "可发布30天内、最多99人的活动，可匿名发布，可使用会员皮肤。"}};
    final String defaultAvatar;

    Store() {
        defaultAvatar = seedFile("avatar_default.png", png(0x9E9E9E));
        int[] colors = {0xF06292, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC};
        String[] titles = {"樱花", "海洋", "森林", "暖阳", "星空", "薄荷"};
        for (int i = 0; i < colors.length; i++) {
            Skin s = new Skin();
            s.id = i + 1;
            s.title = titles[i];
            s.type = i % 2 == 0 ? "2" : "1";
            s.pic = seedFile("skin_" + s.id + ".png", png(colors[i]));
            skins.add(s);
        }
    }

    // ---------------------------------------------------------------- model

    static final class User {
        int id, inviter, friendStatus = 1, phoneStatus = 1, typeId = 1, nicknameStatus = 1, messageStatus = 1;
        String phone = "", pw = "", openid = "", nickname = "", avatar = "", sex = "1", birthday = "",
                constellation = "", sign = "", city = "", address = "", school = "", company = "",
                instructions = "", interest = "", profession = "", name = "", skin = "";
        List<String> album = new ArrayList<>();
        long vipUntil, balanceCents, created = now();

        boolean vip() {
            return vipUntil > now();
        }
    }

    static final class Act {
        int id, uid, type, enrollment, isstatus = 2, anonymous = 1, groupId;
        String title = "", address = "", start = "", end = "", cover = "";
        double lat, lng;
        List<String[]> rows = new ArrayList<>();
        boolean closed, cancelled, ownerHidden;
        long created = now();
    }

    static final class SignUp {
        int id, did, uid, status = 1, read = 1;
        boolean cancelled, checked, hidden;
        long created = now();
    }

    static final class View {
        int id, uid, did;
        long t = now();
    }

    static final class Group {
        int id, did, owner, retain;
        String title = "", cover = "", announcement = "";
        boolean dissolved;
        final LinkedHashSet<Integer> members = new LinkedHashSet<>();
    }

    static final class FReq {
        int id, from, to, cancel;
        String verification = "";
        long t = now();
    }

    /** One direction of a relation: what `owner` keeps about `other`. */
    static final class Rel {
        boolean friend;
        String alias = "";
        int black = 1, share = 2;
        long t = now();
    }

    /** uid: the activity's organiser for activity notices (the app opens its own details view when it is the reader). */
    static final class Notice {
        int id, to, uid, type, read = 2;
        String title = "", content = "", link = "", did = "0", shenhe = "";
        long t = now();
    }

    static final class Msg {
        int id, from, target;
        String ctype, obj, content;
        long t = now();
        final Set<Integer> to = new HashSet<>();
    }

    static final class Conv {
        String ctype, target;
        int last, unread;
        boolean hidden;
    }

    static final class Order {
        String num, money;
        int uid, month;
        boolean paid;
        long t = now(), paidAt;
    }

    static final class Withdrawal {
        int id, uid, status = 1;
        String money, type, account, name, openid;
        long t = now();
    }

    static final class Skin {
        int id;
        String title, pic, type;
    }

    // ---------------------------------------------------------------- basics

    static long now() {
        return System.currentTimeMillis();
    }

    static synchronized int next(String kind) {
        Integer v = seq.get(kind);
        int n = v == null ? 1 : v + 1;
        seq.put(kind, n);
        return n;
    }

    static String fmt(long t, String pattern) {
        return t <= 0 ? "" : new SimpleDateFormat(pattern).format(t);
    }

    static String time(long t) {
        return fmt(t, "yyyy-MM-dd HH:mm:ss");
    }

    static long parse(String s, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StubServer.UTF8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String newToken(int uid) {
        String t = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        tokens.put(t, uid);
        return t;
    }

    /** A path as stored: relative ("uploads/1.jpg"), any scheme+host prefix stripped. */
    static String rel(String s) {
        s = s == null ? "" : s.trim();
        if (s.startsWith("http://") || s.startsWith("https://")) {
            int i = s.indexOf('/', s.indexOf("//") + 2);
            s = i < 0 ? "" : s.substring(i + 1);
        }
        return s.replaceAll("^/+", "");
    }

    /** A fraction rounded to hundredths, as a string ("0.75"). */
    static String frac(double x) {
        return String.valueOf(Math.round(x * 100) / 100.0);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User user(String id) throws StubServer.Fail {
        if (id.isEmpty()) {
            throw new StubServer.Fail(401, "请先登录");
        }
        User u = users.get(StubServer.num(id, -1));
        if (u == null) {
            throw StubServer.fail("用户不存在");
        }
        return u;
    }

    Act act(String id) throws StubServer.Fail {
        Act a = acts.get(StubServer.num(id, -1));
        if (a == null) {
            throw StubServer.fail("活动不存在");
        }
        return a;
    }

    String avatar(User u) {
        return u == null ? "" : u.avatar.isEmpty() ? defaultAvatar : u.avatar;
    }

    String seedFile(String name, byte[] data) {
        StubServer.Upload f = new StubServer.Upload();
        f.path = "uploads/" + name;
        f.data = data;
        f.type = "image/png";
        files.put(f.path, f);
        return f.path;
    }

    /** A small solid-colour PNG (seed avatars and skins). */
    static byte[] png(int rgb) {
        try {
            int w = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < w; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16 & 255);
                    z.write(rgb >> 8 & 255);
                    z.write(rgb & 255);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(w);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StubServer.ISO);
        d.write(t);
        d.write(data);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        d.writeInt((int) c.getValue());
    }

    // ---------------------------------------------------------------- activities

    long startMs(Act a) {
        long t = parse(a.start, "yyyy-MM-dd HH:mm");
        return t > 0 ? t : a.created;
    }

    long endMs(Act a) {
        long t = parse(a.end, "yyyy-MM-dd HH:mm");
        return t > 0 ? t : startMs(a) + DAY;
    }

    /** 0 not started, 1 ongoing, 2 ended, 4 cancelled. */
    int status(Act a) {
        long n = now();
        return a.cancelled ? 4 : n < startMs(a) ? 0 : n < endMs(a) ? 1 : 2;
    }

    SignUp signUp(int did, int uid) {
        for (SignUp s : signs) {
            if (s.did == did && s.uid == uid) {
                return s;
            }
        }
        return null;
    }

    /** Live (not cancelled) sign-ups of an activity; status 0 = any state. */
    List<SignUp> signsOf(int did, int status) {
        List<SignUp> l = new ArrayList<>();
        for (SignUp s : signs) {
            if (s.did == did && !s.cancelled && (status == 0 || s.status == status)) {
                l.add(s);
            }
        }
        return l;
    }

    int checkedIn(int did) {
        int n = 0;
        for (SignUp s : signsOf(did, 2)) {
            n += s.checked ? 1 : 0;
        }
        return n;
    }

    int activeReleases(int uid) {
        int n = 0;
        for (Act a : acts.values()) {
            n += a.uid == uid && status(a) < 2 ? 1 : 0;
        }
        return n;
    }

    String cover(Act a) {
        return !a.cover.isEmpty() ? a.cover : a.anonymous == 2 ? defaultAvatar : avatar(users.get(a.uid));
    }

    boolean hidesOwner(Act a, int viewer) {
        return a.anonymous == 2 && a.uid != viewer;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        if (Double.isNaN(lat1) || Double.isNaN(lng1)) {
            return 0;
        }
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    JsonObject head(Act a, int viewer) {
        return hidesOwner(a, viewer) ? o("user_id", 0, "avatar", defaultAvatar)
                : o("user_id", a.uid, "avatar", avatar(users.get(a.uid)));
    }

    /** The activity shape shared by every list (superset of the keys the parsers read). */
    JsonObject item(Act a, int viewer, double lat, double lng) {
        return o("id", a.id, "dynamic_id", a.id, "user_id", a.uid, "status", status(a), "type", a.type,
                "enroll", a.closed ? 1 : 0, "cover", cover(a), "title", a.title, "start_time", a.start,
                "end_time", a.end, "address", a.address, "distance", (int) Math.round(distance(lat, lng, a.lat, a.lng)),
                "create_time", time(a.created), "end_times", fmt(endMs(a), "yyyy-MM-dd HH:mm"),
                "latitude", a.lat, "longitude", a.lng, "HeadPortrait", head(a, viewer));
    }

    JsonObject brief(User u) {
        return o("user_id", u.id, "nickname", u.nickname, "avatar", avatar(u));
    }

    // ---------------------------------------------------------------- user derived values

    static int age(User u) {
        long b = parse(u.birthday, "yyyy-MM-dd");
        if (b < 0) {
            return 0;
        }
        Calendar c = Calendar.getInstance(), n = Calendar.getInstance();
        c.setTimeInMillis(b);
        int age = n.get(Calendar.YEAR) - c.get(Calendar.YEAR);
        if (n.get(Calendar.DAY_OF_YEAR) < c.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(0, age);
    }

    /** Checked-in (and not reported absent) share of approved sign-ups of ended activities. */
    String attendance(User u) {
        int n = 0, ok = 0;
        for (SignUp s : signs) {
            Act a = acts.get(s.did);
            if (s.uid == u.id && !s.cancelled && s.status == 2 && a != null && status(a) == 2) {
                n++;
                boolean absent = false;
                for (int[] r : absents) {
                    absent |= r[1] == s.did && r[2] == u.id;
                }
                ok += s.checked && !absent ? 1 : 0;
            }
        }
        return frac(n == 0 ? 1 : (double) ok / n);
    }

    String consummate(User u) {
        String[] f = {u.nickname, u.avatar, u.sex, u.birthday, u.constellation, u.sign, u.city, u.address,
                u.school, u.company, u.instructions, u.interest, u.profession, u.album.isEmpty() ? "" : "x"};
        int n = 0;
        for (String s : f) {
            n += s.isEmpty() ? 0 : 1;
        }
        return frac((double) n / f.length);
    }

    int releaseCount(int uid) {
        int n = 0;
        for (Act a : acts.values()) {
            n += a.uid == uid && !a.cancelled ? 1 : 0;
        }
        return n;
    }

    int joinCount(int uid) {
        int n = 0;
        for (SignUp s : signs) {
            n += s.uid == uid && !s.cancelled && s.status == 2 ? 1 : 0;
        }
        return n;
    }

    // ---------------------------------------------------------------- relations

    Rel rel(int owner, int other) {
        Map<Integer, Rel> m = rels.get(owner);
        if (m == null) {
            rels.put(owner, m = new LinkedHashMap<>());
        }
        Rel r = m.get(other);
        if (r == null) {
            m.put(other, r = new Rel());
        }
        return r;
    }

    Rel relOrNull(int owner, int other) {
        Map<Integer, Rel> m = rels.get(owner);
        return m == null ? null : m.get(other);
    }

    boolean friends(int a, int b) {
        Rel x = relOrNull(a, b), y = relOrNull(b, a);
        return x != null && y != null && x.friend && y.friend;
    }

    boolean blocked(int owner, int other) {
        Rel r = relOrNull(owner, other);
        return r != null && r.black == 2;
    }

    // ---------------------------------------------------------------- notices

    Notice note(int to, int uid, int type, String title, String content, String did, String shenhe) {
        Notice n = new Notice();
        n.id = next("notice");
        n.to = to;
        n.uid = uid;
        n.type = type;
        n.title = title;
        n.content = content;
        n.did = did;
        n.shenhe = shenhe;
        notices.add(n);
        return n;
    }

    // ---------------------------------------------------------------- groups & IM

    /** The group if it still exists; groups not kept (retain 0) dissolve 48h after the end. */
    Group group(String id) {
        Group g = groups.get(StubServer.num(id, -1));
        if (g != null && !g.dissolved && g.retain == 0) {
            Act a = acts.get(g.did);
            if (a != null && now() > endMs(a) + 48 * HOUR) {
                dissolve(g);
            }
        }
        return g == null || g.dissolved ? null : g;
    }

    void dissolve(Group g) {
        g.dissolved = true;
        for (int m : g.members) {
            Map<String, Conv> c = convs.get(m);
            if (c != null) {
                c.remove("GROUP:" + g.id);
            }
        }
    }

    /**
     * Stores one IM message and updates conversations. PRIVATE/SYSTEM go to `target` (a user),
     * GROUP to the members of group `target`. toSender: also delivered to the sender (server notices).
     */
    Msg imPost(String ctype, int from, int target, String obj, String content, boolean toSender) {
        Msg m = new Msg();
        m.id = next("msg");
        m.ctype = ctype;
        m.from = from;
        m.target = target;
        m.obj = obj;
        m.content = content;
        if ("GROUP".equals(ctype)) {
            m.to.addAll(groups.get(target).members);
            if (!toSender) {
                m.to.remove(from);
            }
        } else {
            m.to.add(target);
            if (toSender) {
                m.to.add(from);
            }
        }
        msgs.add(m);
        Set<Integer> all = new HashSet<>(m.to);
        all.add(from);
        for (int u : all) {
            Conv c = conv(u, ctype, seenTarget(m, u));
            c.last = m.id;
            c.hidden = false;
            c.unread += m.to.contains(u) ? 1 : 0;
        }
        return m;
    }

    Conv conv(int u, String ctype, String target) {
        Map<String, Conv> m = convs.get(u);
        if (m == null) {
            convs.put(u, m = new LinkedHashMap<>());
        }
        Conv c = m.get(ctype + ":" + target);
        if (c == null) {
            c = new Conv();
            c.ctype = ctype;
            c.target = target;
            m.put(ctype + ":" + target, c);
        }
        return c;
    }

    /** The conversation target as `u` sees it: the other party, or the group. */
    static String seenTarget(Msg m, int u) {
        return "GROUP".equals(m.ctype) ? String.valueOf(m.target) : String.valueOf(u == m.from ? m.target : m.from);
    }

    boolean visible(Msg m, int u) {
        return m.from == u || m.to.contains(u);
    }

    JsonObject msgJson(Msg m, int u) {
        return o("message_id", m.id, "conversation_type", m.ctype, "target_id", seenTarget(m, u),
                "sender_id", String.valueOf(m.from), "object_name", m.obj, "content", m.content, "sent_time", m.t);
    }

    boolean muted(int u, String ctype, String target) {
        Set<String> s = dnd.get(u);
        return s != null && s.contains(ctype + ":" + target);
    }

    void setMuted(int u, String ctype, String target, boolean on) {
        Set<String> s = dnd.get(u);
        if (s == null) {
            dnd.put(u, s = new HashSet<>());
        }
        if (on) {
            s.add(ctype + ":" + target);
        } else {
            s.remove(ctype + ":" + target);
        }
    }
}
