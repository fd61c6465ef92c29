// Stand-in for the app's backend server (not served): activities (Dynamic/*, Activity/*,
// User/*Activity and the activity lists), sign-up, collection, audit, check-in and the
// activity chat groups.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.dbl;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.num;
import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

/**
 * register adds handlers over the shared Store s.db. Publishing an activity also creates its chat
 * group with the organiser as the sole member, and sign-up, approval, rejection and cancelling add
 * or remove group members so that the group follows approved sign-ups (status 2). db.status drives
 * most checks: 0 is refused as not started, 1 allows check-in, and 2 or above (2 ended, 4
 * cancelled) blocks edits and sign-ups. VIP users get higher caps on open releases (10 vs 3),
 * enrollment (99 vs 19) and how far ahead an activity may start (30 vs 7 days). List endpoints
 * build entries with db.item and slice them with page, PER per page.
 */
final class ApiActivity {
    static final int PER = 10;

    private ApiActivity() {
    }

    static void register(StubServer s) {
        // ------------------------------------------------------------ release / edit
        s.on("Dynamic/before", r -> {
            limit(s.db, s.db.user(r.s("user_id")));
            return ok("可以发布活动");
        });
        s.on("Dynamic/setRelease", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            limit(db, u);
            String title = r.s("title"), st = r.s("start_time"), et = r.s("end_time");
            int type = r.i("type", -1);
            double lat = dbl(r.s("latitude")), lng = dbl(r.s("longitude"));
            if (title.isEmpty()) {
                throw fail("请填写活动标题");
            }
            if (type < 0 || type > 6) {
                throw fail("请选择活动类型");
            }
            if (r.s("address").isEmpty() || Double.isNaN(lat) || Double.isNaN(lng)) {
                throw fail("请选择活动地点");
            }
            if (type == 0) {
                st = "";
                et = "";
            } else {
                long a = Store.parse(st, "yyyy-MM-dd HH:mm"), b = Store.parse(et, "yyyy-MM-dd HH:mm");
                if (a < 0 || b < 0) {
                    throw fail("请选择活动时间");
                }
                if (b <= a || b <= Store.now()) {
                    throw fail("结束时间须晚于开始时间和当前时间");
                }
                if (a > Store.now() + (u.vip() ? 30 : 7) * Store.DAY) {
                    throw fail(u.vip() ? "只能发布30天内的活动" : "非会员只能发布7天内的活动，开通会员可发布30天内的活动");
                }
            }
            int enrol = enrollment(u, r.s("enrollment"));
            int anon = r.i("anonymous", 1) == 2 ? 2 : 1;
            if (anon == 2 && !u.vip()) {
                throw fail("匿名发布为会员特权");
            }
            List<String[]> rows = rows(r.s("json"));
            int first = 0;
            for (Store.Act x : db.acts.values()) {
                first += x.uid == u.id ? 1 : 0;
            }
            Store.Act a = new Store.Act();
            a.id = db.next("act");
            a.uid = u.id;
            a.type = type;
            a.title = title;
            a.address = r.s("address");
            a.lat = lat;
            a.lng = lng;
            a.start = st;
            a.end = et;
            a.enrollment = enrol;
            a.isstatus = r.i("isstatus", 2) == 1 ? 1 : 2;
            a.anonymous = anon;
            a.rows = rows;
            a.cover = cover(r.s("cover"), rows);
            db.acts.put(a.id, a);
            Store.Group g = new Store.Group();
            g.id = db.next("group");
            g.did = a.id;
            g.owner = u.id;
            g.title = title;
            g.cover = db.cover(a);
            g.members.add(u.id);
            db.groups.put(g.id, g);
            a.groupId = g.id;
            db.imPost("GROUP", u.id, g.id, "RC:InfoNtf", o("message", "创建群组成功").toString(), true);
            return o("code", 200, "message", "发布成功", "dynamic_id", a.id, "group_id", g.id,
                    "group_title", g.title, "group_cover", g.cover, "first", first);
        });
        StubServer.Handler pics = r -> {
            if (r.allFiles.isEmpty()) {
                throw fail("请选择图片");
            }
            List<String> l = new ArrayList<>();
            for (StubServer.Upload f : r.allFiles) {
                l.add(f.path);
            }
            return ok("上传成功", o("pic_urls", l));
        };
        s.on("Activity/activityPic", pics);
        s.on("Activity/activitySubmit", r -> {
            Store db = s.db;
            Store.Act a = own(db, r, false);
            if (db.status(a) >= 2) {
                throw fail("活动已结束或已取消，无法修改");
            }
            if (r.s("style").equals("1")) {
                int n = enrollment(db.users.get(a.uid), r.s("enrollment"));
                if (n != 0 && n < db.signsOf(a.id, 2).size()) {
                    throw fail("人数不能少于已通过的报名人数");
                }
                a.enrollment = n;
            } else if (r.s("style").equals("2")) {
                a.rows = rows(r.s("json"));
                a.cover = cover(r.s("cover"), a.rows);
            } else {
                throw fail("参数错误");
            }
            return ok("修改成功");
        });
        s.on("Activity/activityUpdateDetails", r -> {
            Store db = s.db;
            Store.Act a = db.act(r.s("dynamic_id"));
            return ok("获取成功", o("dynamic_id", a.id, "cover", db.cover(a), "flags", flags(a)));
        });
        s.on("Activity/cancelActivity", r -> {
            Store db = s.db;
            Store.Act a = own(db, r, false);
            cancel(db, a);
            return ok("活动已取消");
        });
        s.on("User/closeActivity", r -> {
            Store db = s.db;
            Store.Act a = own(db, r, true);
            if (db.status(a) >= 2) {
                throw fail("活动已结束或已取消");
            }
            a.closed = r.s("enroll").equals("1");
            return ok(a.closed ? "已关闭报名" : "已开启报名");
        });
        s.on("User/delActivity", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            int id = r.i("dynamic_id", -1);
            switch (r.s("classes")) {
                case "1": {
                    Store.Act a = own(db, r, true);
                    if (db.status(a) < 2) {
                        cancel(db, a);
                    }
                    a.ownerHidden = true;
                    break;
                }
                case "2": {
                    Store.SignUp su = db.signUp(id, u.id);
                    if (su == null || su.hidden) {
                        throw fail("报名记录不存在");
                    }
                    if (!su.cancelled && db.status(db.acts.get(id)) < 2) {
                        unsign(db, su);
                    }
                    su.hidden = true;
                    break;
                }
                case "3": {
                    boolean found = false;
                    for (Iterator<Store.View> it = db.views.iterator(); it.hasNext(); ) {
                        Store.View v = it.next();
                        if (v.id == id && v.uid == u.id) {
                            it.remove();
                            found = true;
                        }
                    }
                    if (!found) {
                        throw fail("记录不存在");
                    }
                    break;
                }
                case "4":
                    if (collects(db, u.id).remove(id) == null) {
                        throw fail("记录不存在");
                    }
                    break;
                default:
                    throw fail("参数错误");
            }
            return ok("删除成功");
        });

        // ------------------------------------------------------------ lists
        s.on("Dynamic/get", r -> {
            Store db = s.db;
            double lat = dbl(r.s("latitude")), lng = dbl(r.s("longitude"));
            List<Object> l = new ArrayList<>();
            for (Store.Act a : discover(db, r)) {
                l.add(db.item(a, r.i("user_id", 0), lat, lng));
            }
            return ok("获取成功", page(r, l, PER));
        });
        s.on("Dynamic/getMap", r -> {
            Store db = s.db;
            int viewer = r.i("user_id", 0);
            List<Object> l = new ArrayList<>();
            for (Store.Act a : discover(db, r)) {
                int st = db.status(a);
                Store.User organiser = db.users.get(a.uid);
                l.add(o("id", a.id, "color", a.type == 0 ? 3 : st == 0 ? 1 : 2, "status", st, "type", a.type,
                        "vip", db.hidesOwner(a, viewer) || !organiser.vip() ? 1 : 2, "latitude", a.lat, "longitude", a.lng,
                        "HeadPortrait", db.head(a, viewer)));
            }
            return ok("获取成功", l);
        });
        s.on("User/release", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            List<Store.Act> acts = new ArrayList<>();
            for (Store.Act a : db.acts.values()) {
                if (a.uid == u.id && !a.ownerHidden && statusIs(r.s("status"), db.status(a))) {
                    acts.add(a);
                }
            }
            acts.sort((x, y) -> Long.compare(y.created, x.created));
            List<Object> l = new ArrayList<>();
            for (Store.Act a : acts) {
                l.add(db.item(a, u.id, dbl(r.s("latitude")), dbl(r.s("longitude"))));
            }
            return ok("获取成功", page(r, l, PER));
        });
        s.on("User/sign", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            List<Object> l = new ArrayList<>();
            for (Store.SignUp su : signsOfUser(db, u.id)) {
                JsonObject it = signItem(db, r, su);
                if (statusIs(r.s("status"), it.get("status").getAsInt())) {
                    l.add(it);
                }
            }
            return ok("获取成功", page(r, l, PER));
        });
        s.on("User/collection", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            List<Object> l = new ArrayList<>();
            for (int did : collected(db, u.id)) {
                Store.Act a = db.acts.get(did);
                if (statusIs(r.s("status"), db.status(a))) {
                    l.add(db.item(a, u.id, dbl(r.s("latitude")), dbl(r.s("longitude"))));
                }
            }
            return ok("获取成功", page(r, l, PER));
        });
        s.on("Dynamic/history", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            double lat = dbl(r.s("latitude")), lng = dbl(r.s("longitude"));
            List<Object> l = new ArrayList<>();
            String type = r.s("type");
            if (type.equals("2")) {
                for (Store.SignUp su : signsOfUser(db, u.id)) {
                    l.add(signItem(db, r, su));
                }
            } else if (type.equals("1") || type.equals("3")) {
                List<Integer> ids = new ArrayList<>();
                if (type.equals("1")) {
                    ids.addAll(collected(db, u.id));
                } else {
                    for (Store.Act a : db.acts.values()) {
                        if (a.uid == u.id && !a.ownerHidden) {
                            ids.add(0, a.id);
                        }
                    }
                }
                for (int did : ids) {
                    l.add(withSign(db, db.item(db.acts.get(did), u.id, lat, lng), did, u.id));
                }
            } else {
                for (int i = db.views.size() - 1; i >= 0; i--) {
                    Store.View v = db.views.get(i);
                    if (v.uid == u.id) {
                        JsonObject it = withSign(db, db.item(db.acts.get(v.did), u.id, lat, lng), v.did, u.id);
                        it.addProperty("id", v.id);
                        l.add(it);
                    }
                }
            }
            return ok("获取成功", page(r, l, PER));
        });

        // ------------------------------------------------------------ details / participation
        s.on("Dynamic/details", r -> {
            Store db = s.db;
            Store.Act a = db.act(r.s("dynamic_id"));
            int viewer = r.i("user_id", 0);
            if (db.users.containsKey(viewer)) {
                for (Iterator<Store.View> it = db.views.iterator(); it.hasNext(); ) {
                    Store.View v = it.next();
                    if (v.uid == viewer && v.did == a.id) {
                        it.remove();
                    }
                }
                Store.View v = new Store.View();
                v.id = db.next("view");
                v.uid = viewer;
                v.did = a.id;
                db.views.add(v);
            }
            Store.User organiser = db.users.get(a.uid);
            boolean hide = db.hidesOwner(a, viewer);
            Store.SignUp su = db.signUp(a.id, viewer);
            su = su == null || su.cancelled ? null : su;
            StringBuilder text = new StringBuilder();
            for (String[] row : a.rows) {
                if (row[0].equals("2")) {
                    text.append(text.length() > 0 ? "\n" : "").append(row[1]);
                }
            }
            return ok("获取成功", o("id", a.id, "user_id", a.uid, "enrollment", a.enrollment, "top", 0,
                    "status", db.status(a), "isstatus", a.isstatus, "type", a.type, "enroll", a.closed ? 1 : 0,
                    "sign_total", db.signsOf(a.id, 0).size(), "publish_time", (int) (a.created / 1000),
                    "sign_activity", db.checkedIn(a.id), "numbers", db.signsOf(a.id, 2).size(),
                    "latitude", a.lat, "longitude", a.lng, "cover", db.cover(a), "anonymous", String.valueOf(a.anonymous),
                    "title", a.title, "content", text.toString(), "address", a.address,
                    "create_time", Store.time(a.created), "start_time", a.start, "end_time", a.end,
                    "end_times", Store.fmt(db.endMs(a), "yyyy-MM-dd HH:mm"), "group_id", a.groupId,
                    "shoucang", collects(db, viewer).containsKey(a.id) ? 1 : 0, "baoming", su == null ? 0 : su.status,
                    "qiandao", su != null && su.checked ? 1 : 0,
                    "userInfo", o("user_id", a.uid, "sex", num(organiser.sex, 1), "age", hide ? 0 : Store.age(organiser),
                            "invisible", hide ? 1 : 0, "nickname", hide ? "匿名用户" : organiser.nickname,
                            "avatar", hide ? db.defaultAvatar : db.avatar(organiser)),
                    "flag", flags(a)));
        });
        s.on("Dynamic/sign", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Act a = db.act(r.s("dynamic_id"));
            int st = db.status(a);
            if (a.uid == u.id) {
                throw fail("不能报名自己发布的活动");
            }
            if (st >= 2) {
                throw fail(st == 4 ? "活动已取消" : "活动已结束");
            }
            if (a.closed) {
                throw fail("活动已关闭报名");
            }
            if (db.blocked(a.uid, u.id)) {
                throw fail("无法报名该活动");
            }
            Store.SignUp su = db.signUp(a.id, u.id);
            if (su != null && !su.cancelled && su.status != 3) {
                throw fail(su.status == 1 ? "已报名，请等待组织者审核" : "你已报名该活动");
            }
            if (a.enrollment > 0 && db.signsOf(a.id, 2).size() >= a.enrollment) {
                throw fail("报名人数已满");
            }
            if (su == null) {
                su = new Store.SignUp();
                su.id = db.next("sign");
                su.did = a.id;
                su.uid = u.id;
                db.signs.add(su);
            }
            su.cancelled = false;
            su.hidden = false;
            su.checked = false;
            su.created = Store.now();
            if (a.isstatus == 1) {
                su.status = 1;
                su.read = 1;
                db.note(a.uid, u.id, 2, "新的报名申请", u.nickname + "报名了您的活动「" + a.title + "」，请及时审核",
                        String.valueOf(a.id), "1");
                return ok("报名成功，请等待组织者审核");
            }
            su.status = 2;
            su.read = 2;
            joinGroup(db, a, u.id);
            db.note(a.uid, a.uid, 2, "新成员报名", u.nickname + "报名了您的活动「" + a.title + "」",
                    String.valueOf(a.id), "2");
            return ok("报名成功");
        });
        s.on("Dynamic/cancelSign", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Act a = db.act(r.s("dynamic_id"));
            Store.SignUp su = db.signUp(a.id, u.id);
            if (su == null || su.cancelled) {
                throw fail("你还没有报名该活动");
            }
            if (db.status(a) >= 2) {
                throw fail("活动已结束或已取消，无法取消报名");
            }
            unsign(db, su);
            return ok("已取消报名");
        });
        s.on("Dynamic/collection", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Act a = db.act(r.s("dynamic_id"));
            Map<Integer, Long> c = collects(db, u.id);
            if (c.containsKey(a.id)) {
                throw fail("已收藏该活动");
            }
            c.put(a.id, Store.now());
            return ok("收藏成功");
        });
        s.on("Dynamic/unCollection", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            if (collects(db, u.id).remove(db.act(r.s("dynamic_id")).id) == null) {
                throw fail("未收藏该活动");
            }
            return ok("已取消收藏");
        });
        s.on("Dynamic/signActivity", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Act a = db.act(r.s("dynamic_id"));
            Store.SignUp su = db.signUp(a.id, u.id);
            if (su == null || su.cancelled || su.status != 2) {
                throw fail("报名审核通过后才能签到");
            }
            int st = db.status(a);
            if (st != 1) {
                throw fail(st == 0 ? "活动尚未开始" : "活动已结束或已取消");
            }
            if (su.checked) {
                throw fail("你已签到");
            }
            su.checked = true;
            return ok("签到成功");
        });
        s.on("Dynamic/signActivityDetails", r -> {
            Store db = s.db;
            Store.Act a = db.act(r.s("dynamic_id"));
            List<Object> l = new ArrayList<>();
            for (Store.SignUp su : db.signsOf(a.id, 2)) {
                Store.User u = db.users.get(su.uid);
                l.add(o("dynamic_id", a.id, "user_id", u.id, "isSign", su.checked ? 1 : 0,
                        "user_info", o("avatar", db.avatar(u), "nickname", u.nickname)));
            }
            return o("code", 200, "message", "获取成功", "item", o("sign_user", l.size(),
                    "sign_activity", db.checkedIn(a.id), "enrollment", a.enrollment, "data", l));
        });
        s.on("Dynamic/signPeople", r -> {
            Store db = s.db;
            Store.Act a = db.act(r.s("dynamic_id"));
            List<Object> l = new ArrayList<>();
            for (Store.SignUp su : db.signsOf(a.id, 2)) {
                l.add(db.brief(db.users.get(su.uid)));
            }
            JsonObject res = ok("获取成功", l);
            res.add("list", a.anonymous == 2 ? new JsonObject() : db.brief(db.users.get(a.uid)));
            return res;
        });
        s.on("Dynamic/reportAbsent", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Act a = db.act(r.s("dynamic_id"));
            int ab = r.i("ab_id", -1);
            Store.SignUp me = db.signUp(a.id, u.id), his = db.signUp(a.id, ab);
            if (ab == u.id) {
                throw fail("不能投诉自己");
            }
            if (a.uid != u.id && (me == null || me.cancelled || me.status != 2)) {
                throw fail("只有活动成员可以投诉");
            }
            if (his == null || his.cancelled || his.status != 2) {
                throw fail("该用户不是活动成员");
            }
            int st = db.status(a);
            if (st != 1 && st != 2) {
                throw fail("活动开始后才能投诉缺席");
            }
            if (his.checked) {
                throw fail("该用户已签到，无法投诉缺席");
            }
            for (int[] x : db.absents) {
                if (x[0] == u.id && x[1] == a.id && x[2] == ab) {
                    throw fail("你已投诉过该用户");
                }
            }
            db.absents.add(new int[]{u.id, a.id, ab});
            return ok("投诉成功");
        });
        s.on("Report/activity", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Act a = db.act(r.s("dynamic_id"));
            if (r.s("content").isEmpty()) {
                throw fail("请选择举报原因");
            }
            db.reports.add(o("kind", "activity", "user_id", u.id, "dynamic_id", a.id, "content", r.s("content"),
                    "create_time", Store.time(Store.now())));
            return ok("举报成功，我们会尽快处理");
        });

        // ------------------------------------------------------------ audit
        s.on("User/review", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            int status = r.i("status", 1);
            List<Store.Act> acts = new ArrayList<>();
            for (Store.Act a : db.acts.values()) {
                if (a.uid == u.id && !a.ownerHidden && !db.signsOf(a.id, status).isEmpty()) {
                    acts.add(a);
                }
            }
            acts.sort(Comparator.comparingLong((Store.Act a) -> latest(db.signsOf(a.id, status))).reversed());
            List<Object> l = new ArrayList<>();
            for (Store.Act a : acts) {
                List<Store.SignUp> ss = db.signsOf(a.id, status);
                ss.sort(Comparator.comparingInt(x -> x.read));
                List<Object> us = new ArrayList<>();
                for (Store.SignUp x : ss) {
                    us.add(o("read", x.read, "user_id", x.uid, "status", x.status));
                }
                JsonObject it = db.item(a, u.id, dbl(r.s("latitude")), dbl(r.s("longitude")));
                it.add("UserSign", StubServer.el(us));
                l.add(it);
            }
            return ok("获取成功", page(r, l, PER));
        });
        s.on("User/reviews", r -> {
            Store db = s.db;
            Store.Act a = own(db, r, true);
            List<Store.SignUp> ss = db.signsOf(a.id, r.i("status", 1));
            ss.sort((x, y) -> Long.compare(y.created, x.created));
            List<Object> l = new ArrayList<>();
            for (Store.SignUp x : ss) {
                Store.User u = db.users.get(x.uid);
                l.add(o("user_id", u.id, "dynamic_id", a.id, "status", x.status, "title", a.title,
                        "nickname", u.nickname, "avatar", db.avatar(u), "sign", u.sign));
            }
            JsonObject p = page(r, l, PER);
            for (JsonElement e : p.getAsJsonArray("data")) {
                db.signUp(a.id, e.getAsJsonObject().get("user_id").getAsInt()).read = 2;
            }
            return ok("获取成功", p);
        });
        s.on("User/reviewStatus", r -> {
            Store db = s.db;
            Store.Act a = db.act(r.s("dynamic_id"));
            int to = r.i("status", 0);
            if (to != 2 && to != 3) {
                throw fail("参数错误");
            }
            List<Store.SignUp> todo = new ArrayList<>();
            for (String id : r.s("user_id").split(",")) {
                Store.SignUp su = db.signUp(a.id, num(id, -1));
                if (su != null && !su.cancelled && su.status != to) {
                    todo.add(su);
                }
            }
            if (todo.isEmpty()) {
                throw fail("没有需要审核的报名");
            }
            if (to == 2 && a.enrollment > 0 && db.signsOf(a.id, 2).size() + todo.size() > a.enrollment) {
                throw fail("超出活动人数上限");
            }
            for (Store.SignUp su : todo) {
                su.status = to;
                su.read = 2;
                if (to == 2) {
                    joinGroup(db, a, su.uid);
                } else {
                    Store.Group g = db.group(String.valueOf(a.groupId));
                    if (g != null) {
                        g.members.remove(su.uid);
                    }
                }
                db.note(su.uid, a.uid, 2, to == 2 ? "报名审核通过" : "报名未通过审核",
                        "您报名的活动「" + a.title + "」" + (to == 2 ? "已通过审核，欢迎参加" : "未通过审核"),
                        String.valueOf(a.id), "2");
            }
            return ok(to == 2 ? "已通过" : "已拒绝");
        });

        // ------------------------------------------------------------ groups
        s.on("Dynamic/selects", r -> {
            Store db = s.db;
            Store.Group g = group(db, r);
            List<Object> l = new ArrayList<>();
            for (int m : g.members) {
                JsonObject b = db.brief(db.users.get(m));
                b.addProperty("group_id", g.id);
                l.add(b);
            }
            return ok("获取成功", o("dynamic_id", g.did, "qunzhu", g.owner, "title", g.title, "data", l));
        });
        s.on("Group/selects", r -> {
            Store.Group g = group(s.db, r);
            return ok("获取成功", o("title", g.title, "cover", g.cover));
        });
        s.on("Dynamic/getAnnouncement", r -> {
            Store.Group g = group(s.db, r);
            return ok("获取成功", o("announcement", g.announcement, "retain", g.retain));
        });
        s.on("Dynamic/announcement", r -> {
            Store.Group g = owned(s.db, r);
            g.announcement = r.s("announcement").replaceAll("[\\r\\n]+", " ");
            return ok("群公告已发布");
        });
        s.on("Dynamic/edit", r -> {
            Store.Group g = owned(s.db, r);
            String t = r.s("title");
            if (t.isEmpty() || t.length() > 20) {
                throw fail("请输入20个字以内的群名称");
            }
            g.title = t;
            return ok("修改成功");
        });
        s.on("Message/getnotDisturb", r -> {
            Store db = s.db;
            Store.Group g = group(db, r);
            Store.User u = db.user(r.s("user_id"));
            return ok("获取成功", o("ope", db.muted(u.id, "GROUP", String.valueOf(g.id)) ? 1 : 0,
                    "retain", o("retain", g.retain)));
        });
        s.on("Message/notDisturb", r -> {
            Store db = s.db;
            Store.Group g = member(db, r);
            boolean on = r.s("ope").equals("1");
            db.setMuted(r.i("user_id", 0), "GROUP", String.valueOf(g.id), on);
            return ok(on ? "已开启消息免打扰" : "已关闭消息免打扰");
        });
        s.on("Dynamic/retain", r -> {
            Store.Group g = owned(s.db, r);
            g.retain = r.s("retain").equals("1") ? 1 : 0;
            return ok(g.retain == 1 ? "群聊将永久保留" : "群聊将在活动结束48小时后自动解散");
        });
        s.on("Dynamic/leave", r -> {
            Store db = s.db;
            Store.Group g = member(db, r);
            Store.User u = db.users.get(r.i("user_id", 0));
            if (g.owner == u.id) {
                throw fail("群主不能退出群聊，请解散该群");
            }
            g.members.remove(u.id);
            Map<String, Store.Conv> c = db.convs.get(u.id);
            if (c != null) {
                c.remove("GROUP:" + g.id);
            }
            db.note(g.owner, g.owner, 2, "成员退出群聊", u.nickname + "退出了群聊「" + g.title + "」", String.valueOf(g.did), "2");
            return ok("已退出群聊");
        });
        s.on("Dynamic/dissolution", r -> {
            Store db = s.db;
            Store.Group g = owned(db, r);
            for (int m : g.members) {
                if (m != g.owner) {
                    db.note(m, g.owner, 2, "群聊已解散", "群聊「" + g.title + "」已被群主解散", String.valueOf(g.did), "2");
                }
            }
            db.dissolve(g);
            return ok("群聊已解散");
        });
        s.on("Dynamic/join", r -> {
            Store db = s.db;
            Store.Group g = group(db, r);
            Store.User u = db.user(r.s("user_id"));
            if (g.members.contains(u.id)) {
                return ok("你已在群聊中");
            }
            Store.SignUp su = db.signUp(g.did, u.id);
            if (su == null || su.cancelled || su.status != 2) {
                throw fail("报名审核通过后才能加入群聊");
            }
            g.members.add(u.id);
            return ok("加入群聊成功");
        });
    }

    // ---------------------------------------------------------------- helpers

    static void limit(Store db, Store.User u) throws StubServer.Fail {
        int max = u.vip() ? 10 : 3;
        if (db.activeReleases(u.id) >= max) {
            throw fail(u.vip() ? "同时进行中的活动最多10个" : "非会员最多同时发布3个未结束的活动，开通会员可发布更多");
        }
    }

    static int enrollment(Store.User u, String v) throws StubServer.Fail {
        int n = v.isEmpty() ? 0 : num(v, -1);
        if (n < 0 || n == 1) {
            throw fail("活动人数至少2人");
        }
        if (n > (u.vip() ? 99 : 19)) {
            throw fail(u.vip() ? "活动人数最多99人" : "非会员活动人数最多19人，开通会员可达99人");
        }
        return n;
    }

    /** Detail rows from the client's json: [{"type":1 picture|2 text,"content":...}]. */
    static List<String[]> rows(String json) throws StubServer.Fail {
        List<String[]> l = new ArrayList<>();
        if (json.isEmpty()) {
            return l;
        }
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                JsonObject j = e.getAsJsonObject();
                int type = j.has("type") ? j.get("type").getAsInt() : 2;
                String c = j.has("content") && !j.get("content").isJsonNull() ? j.get("content").getAsString() : "";
                l.add(new String[]{type == 1 ? "1" : "2", type == 1 ? Store.rel(c) : c});
            }
        } catch (Exception e) {
            throw fail("活动详情格式错误");
        }
        return l;
    }

    static String cover(String cover, List<String[]> rows) {
        String c = Store.rel(cover);
        for (String[] r : rows) {
            if (c.isEmpty() && r[0].equals("1")) {
                c = r[1];
            }
        }
        return c;
    }

    static List<Object> flags(Store.Act a) {
        List<Object> l = new ArrayList<>();
        for (String[] r : a.rows) {
            l.add(o("type", num(r[0], 2), "content", r[1]));
        }
        return l;
    }

    /** The activity named by dynamic_id; user_id (required or, if given) must be its organiser. */
    static Store.Act own(Store db, StubServer.Req r, boolean needUser) throws StubServer.Fail {
        Store.Act a = db.act(r.s("dynamic_id"));
        if (needUser || !r.s("user_id").isEmpty()) {
            if (db.user(r.s("user_id")).id != a.uid) {
                throw fail("只有组织者可以操作该活动");
            }
        }
        return a;
    }

    static void cancel(Store db, Store.Act a) throws StubServer.Fail {
        int st = db.status(a);
        if (st == 4) {
            throw fail("活动已取消");
        }
        if (st == 2) {
            throw fail("活动已结束，无法取消");
        }
        a.cancelled = true;
        for (Store.SignUp su : db.signsOf(a.id, 0)) {
            db.note(su.uid, a.uid, 2, "活动已取消", "您报名的活动「" + a.title + "」已被组织者取消",
                    String.valueOf(a.id), "2");
        }
    }

    static void unsign(Store db, Store.SignUp su) {
        su.cancelled = true;
        Store.Act a = db.acts.get(su.did);
        Store.Group g = db.group(String.valueOf(a.groupId));
        if (g != null && g.owner != su.uid) {
            g.members.remove(su.uid);
        }
    }

    static void joinGroup(Store db, Store.Act a, int uid) {
        Store.Group g = db.group(String.valueOf(a.groupId));
        if (g != null) {
            g.members.add(uid);
        }
    }

    static Map<Integer, Long> collects(Store db, int uid) {
        java.util.LinkedHashMap<Integer, Long> m = db.collects.get(uid);
        if (m == null) {
            db.collects.put(uid, m = new java.util.LinkedHashMap<>());
        }
        return m;
    }

    static List<Integer> collected(Store db, int uid) {
        List<Map.Entry<Integer, Long>> es = new ArrayList<>(collects(db, uid).entrySet());
        es.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<Integer> l = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : es) {
            l.add(e.getKey());
        }
        return l;
    }

    static List<Store.SignUp> signsOfUser(Store db, int uid) {
        List<Store.SignUp> l = new ArrayList<>();
        for (Store.SignUp su : db.signs) {
            if (su.uid == uid && !su.hidden) {
                l.add(su);
            }
        }
        l.sort((x, y) -> Long.compare(y.created, x.created));
        return l;
    }

    static JsonObject signItem(Store db, StubServer.Req r, Store.SignUp su) {
        JsonObject it = db.item(db.acts.get(su.did), su.uid, dbl(r.s("latitude")), dbl(r.s("longitude")));
        it.addProperty("sign_status", su.status);
        if (su.cancelled) {
            it.addProperty("status", 3);
        }
        return it;
    }

    static JsonObject withSign(Store db, JsonObject it, int did, int uid) {
        Store.SignUp su = db.signUp(did, uid);
        it.addProperty("sign_status", su == null || su.cancelled ? 0 : su.status);
        return it;
    }

    /** List status filter: ""all, "1" ongoing, "2" ended, "4"/"0" not started, "3" cancelled sign-up. */
    static boolean statusIs(String f, int st) {
        switch (f) {
            case "":
                return true;
            case "4":
            case "0":
                return st == 0;
            default:
                return st == num(f, -9);
        }
    }

    static long latest(List<Store.SignUp> l) {
        long t = 0;
        for (Store.SignUp s : l) {
            t = Math.max(t, s.created);
        }
        return t;
    }

    /** Home list/map: open activities matching keyword, type, distance (metres) and day range. */
    static List<Store.Act> discover(Store db, StubServer.Req r) {
        double lat = dbl(r.s("latitude")), lng = dbl(r.s("longitude"));
        String kw = r.s("title"), type = r.s("status"), dist = r.s("distance");
        long[] win = window(r.s("time"));
        List<Store.Act> l = new ArrayList<>();
        for (Store.Act a : db.acts.values()) {
            double d = Store.distance(lat, lng, a.lat, a.lng);
            if (db.status(a) < 2 && (kw.isEmpty() || a.title.contains(kw) || a.address.contains(kw))
                    && (type.isEmpty() || a.type == num(type, -1))
                    && (dist.isEmpty() || Double.isNaN(lat) || Double.isNaN(lng) || d <= num(dist, Integer.MAX_VALUE))
                    && (win == null || db.startMs(a) < win[1] && db.endMs(a) > win[0])) {
                l.add(a);
            }
        }
        final boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        l.sort((x, y) -> {
            int c = located ? Double.compare(Store.distance(lat, lng, x.lat, x.lng), Store.distance(lat, lng, y.lat, y.lng)) : 0;
            return c != 0 ? c : Long.compare(y.created, x.created);
        });
        return l;
    }

    /** today / tomorrow / week (next 7 days) / s (the coming weekend); null = all. */
    static long[] window(String time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long t0 = c.getTimeInMillis(), d = Store.DAY;
        switch (time) {
            case "today":
                return new long[]{t0, t0 + d};
            case "tomorrow":
                return new long[]{t0 + d, t0 + 2 * d};
            case "week":
                return new long[]{t0, t0 + 7 * d};
            case "s": {
                int dow = c.get(Calendar.DAY_OF_WEEK);
                if (dow == Calendar.SUNDAY) {
                    return new long[]{t0, t0 + d};
                }
                int off = Calendar.SATURDAY - dow;
                return new long[]{t0 + off * d, t0 + (off + 2) * d};
            }
            default:
                return null;
        }
    }

    static Store.Group group(Store db, StubServer.Req r) throws StubServer.Fail {
        Store.Group g = db.group(r.s("group_id"));
        if (g == null) {
            throw fail("群组不存在或已解散");
        }
        return g;
    }

    static Store.Group owned(Store db, StubServer.Req r) throws StubServer.Fail {
        Store.Group g = group(db, r);
        if (db.user(r.s("user_id")).id != g.owner) {
            throw fail("只有群主可以操作");
        }
        return g;
    }

    static Store.Group member(Store db, StubServer.Req r) throws StubServer.Fail {
        Store.Group g = group(db, r);
        if (!g.members.contains(db.user(r.s("user_id")).id)) {
            throw fail("你不在该群聊中");
        }
        return g;
    }
}
