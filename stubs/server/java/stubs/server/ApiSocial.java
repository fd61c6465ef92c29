// Stand-in for the app's backend server (not served): friends, blacklist, privacy per friend,
// chat checks, sharing, reports, notices, feedback/help/hot cities, skins, VIP orders and
// commission withdrawals.
package stubs.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

final class ApiSocial {
    private ApiSocial() {
    }

    static void register(StubServer s) {
        // ------------------------------------------------------------ finding people
        s.on("Message/search", r -> {
            Store db = s.db;
            String kw = r.s("user_id");
            if (kw.isEmpty()) {
                throw fail("请输入手机号或ID");
            }
            List<Object> l = new ArrayList<>();
            for (Store.User u : db.users.values()) {
                if (u.phone.equals(kw) && u.phoneStatus == 1 || String.valueOf(u.id).equals(kw) && u.typeId == 1
                        || u.nickname.equals(kw) && u.nicknameStatus == 1) {
                    l.add(db.brief(u));
                }
            }
            if (l.isEmpty()) {
                throw fail("该用户不存在");
            }
            return ok("查找成功", l);
        });
        s.on("Message/searchML", r -> {
            Store db = s.db;
            String kw = r.s("nickname");
            Store.User me = db.users.get(r.i("user_id", 0));
            List<Object> l = new ArrayList<>();
            for (Store.User u : db.users.values()) {
                Store.Rel rel = me == null ? null : db.relOrNull(me.id, u.id);
                boolean hit = !kw.isEmpty() && (u.nickname.contains(kw) || rel != null && rel.alias.contains(kw));
                if (hit && (me == null ? u.nicknameStatus == 1 : db.friends(me.id, u.id))) {
                    l.add(db.brief(u));
                }
            }
            return ok("获取成功", l);
        });
        s.on("Message/mailList", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            String kw = r.s("nickname");
            List<Object> l = new ArrayList<>();
            for (Store.User u : db.users.values()) {
                if (db.friends(me.id, u.id)) {
                    String alias = db.rel(me.id, u.id).alias;
                    if (kw.isEmpty() || u.nickname.contains(kw) || alias.contains(kw)) {
                        l.add(o("user_id", me.id, "attention_id", u.id, "alias", alias, "nickname", u.nickname,
                                "avatar", db.avatar(u)));
                    }
                }
            }
            return ok("获取成功", l);
        });

        // ------------------------------------------------------------ friend requests
        s.on("Message/friendsList", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            String kw = r.s("nickname");
            List<Object> in = new ArrayList<>(), out = new ArrayList<>();
            for (int i = db.freqs.size() - 1; i >= 0; i--) {
                Store.FReq q = db.freqs.get(i);
                boolean mine = q.from == me.id;
                if (!mine && q.to != me.id) {
                    continue;
                }
                Store.User other = db.users.get(mine ? q.to : q.from);
                if (!kw.isEmpty() && !other.nickname.contains(kw)) {
                    continue;
                }
                String content = mine ? (q.cancel == 0 ? "已发送验证消息" : q.cancel == 1 ? "已通过" : "拒绝了你的好友申请")
                        : (q.cancel == 0 ? q.verification : q.cancel == 1 ? "已通过" : "您拒绝了该用户的请求");
                (mine ? out : in).add(o("id", q.id, "user_id", me.id, "attention_id", other.id, "u_id", q.from,
                        "cancel", q.cancel, "type", mine ? "2" : "1", "content", content, "nickname", other.nickname,
                        "avatar", db.avatar(other), "create_time", Store.time(q.t)));
            }
            for (Store.Notice n : db.notices) {
                if (n.to == me.id && n.type == 3) {
                    n.read = 1;
                }
            }
            JsonObject res = ok("获取成功", in);
            res.add("list", StubServer.el(out));
            return res;
        });
        s.on("Message/addFriends", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            Store.User to = db.user(r.s("attention_id"));
            if (me.id == to.id) {
                throw fail("不能添加自己为好友");
            }
            if (db.friends(me.id, to.id)) {
                throw fail("你们已经是好友了");
            }
            if (db.blocked(to.id, me.id)) {
                throw fail("对方拒绝添加好友");
            }
            Store.FReq back = pending(db, to.id, me.id);
            if (back != null) {
                accept(db, back);
                return ok("已添加为好友");
            }
            Store.FReq q = null;
            for (Store.FReq x : db.freqs) {
                q = x.from == me.id && x.to == to.id ? x : q;
            }
            if (q == null) {
                q = new Store.FReq();
                q.id = db.next("freq");
                q.from = me.id;
                q.to = to.id;
            } else {
                db.freqs.remove(q);
            }
            db.freqs.add(q);
            q.cancel = 0;
            q.t = Store.now();
            q.verification = r.s("verification");
            if (to.friendStatus == 2) {
                accept(db, q);
                return ok("已添加为好友");
            }
            db.note(to.id, me.id, 3, "好友申请", me.nickname + "请求添加你为好友", "0", "");
            return ok("已发送验证消息");
        });
        s.on("Message/addFriendsYes", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            Store.FReq q = pending(db, r.i("attention_id", -1), me.id);
            if (q == null) {
                throw fail("好友申请不存在或已处理");
            }
            accept(db, q);
            return ok("已添加好友");
        });
        s.on("Message/addFriendsNo", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            Store.FReq q = pending(db, r.i("attention_id", -1), me.id);
            if (q == null) {
                throw fail("好友申请不存在或已处理");
            }
            q.cancel = 2;
            return ok("已拒绝该好友申请");
        });

        // ------------------------------------------------------------ relations
        s.on("Relation/index", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id")), other = db.user(r.s("attention_id"));
            return ok("获取成功", o("guanxi", db.friends(me.id, other.id) ? 1 : 2));
        });
        s.on("Relation/send", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("attention_id")), other = db.user(r.s("user_id"));
            db.chatAttempts.add(new int[]{me.id, other.id});
            return ok(db.friends(me.id, other.id) ? "发送成功" : "对方还不是你的好友，消息未送达");
        });
        s.on("Message/chat", r -> {
            Store db = s.db;
            Store.User a = db.user(r.s("user_id")), b = db.user(r.s("attention_id"));
            if (!db.friends(a.id, b.id)) {
                throw fail("你们已不是好友关系");
            }
            String alias = db.rel(a.id, b.id).alias;
            JsonObject res = ok("获取成功", o("user_id", a.id, "attention_id", b.id, "nickname", a.nickname,
                    "avatar", db.avatar(a), "alias", alias));
            res.add("item", o("user_id", b.id, "attention_id", a.id, "nickname", b.nickname, "avatar", db.avatar(b),
                    "alias", alias));
            return res;
        });
        s.on("Message/setAlias", r -> {
            Store db = s.db;
            Store.User me = friendOf(db, r, "attention_id");
            String alias = r.s("alias");
            if (alias.length() > 12) {
                throw fail("备注不能超过12个字");
            }
            db.rel(me.id, r.i("attention_id", 0)).alias = alias;
            return ok("备注修改成功");
        });
        s.on("Message/deleteFriend", r -> {
            Store db = s.db;
            Store.User me = friendOf(db, r, "attention_id");
            int friendId = r.i("attention_id", 0);
            db.imPost("PRIVATE", me.id, friendId, "RC:InfoNtf", o("message", "你们已解除好友关系").toString(), true);
            for (Store.Rel x : new Store.Rel[]{db.rel(me.id, friendId), db.rel(friendId, me.id)}) {
                x.friend = false;
                x.alias = "";
            }
            return ok("已删除好友");
        });
        s.on("Message/blacks", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id")), other = db.user(r.s("attention_id"));
            return ok("获取成功", o("blacklist", db.blocked(me.id, other.id) ? 2 : 1));
        });
        s.on("Message/addBlacklist", r -> black(s.db, r, 2));
        s.on("Message/cancelBlacklist", r -> black(s.db, r, 1));
        s.on("Message/blacklistList", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            String kw = r.s("nickname");
            List<Object> l = new ArrayList<>();
            Map<Integer, Store.Rel> m = db.rels.get(me.id);
            if (m != null) {
                for (Map.Entry<Integer, Store.Rel> e : m.entrySet()) {
                    Store.User other = db.users.get(e.getKey());
                    if (e.getValue().black == 2 && (kw.isEmpty() || other.nickname.contains(kw))) {
                        l.add(o("blacklist", 2, "attention_id", other.id, "user_id", me.id, "nickname", other.nickname,
                                "avatar", db.avatar(other)));
                    }
                }
            }
            return ok("获取成功", l);
        });
        s.on("Message/getNotDisturbs", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id")), other = db.user(r.s("requestId"));
            Store.Rel rel = db.relOrNull(me.id, other.id);
            return ok("获取成功", o("isMuted", db.muted(me.id, "PRIVATE", String.valueOf(other.id)) ? 1 : 0,
                    "share_status", rel == null ? 2 : rel.share));
        });
        s.on("Message/NotDisturbs", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id")), other = db.user(r.s("requestId"));
            boolean on = r.s("isMuted").equals("1");
            db.setMuted(me.id, "PRIVATE", String.valueOf(other.id), on);
            return ok(on ? "已开启消息免打扰" : "已关闭消息免打扰");
        });
        s.on("Message/shareStatus", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id")), other = db.user(r.s("requestId"));
            int v = ApiAccount.flag(r, "share_status");
            db.rel(me.id, other.id).share = v;
            return ok(v == 2 ? "已开启活动分享" : "已关闭活动分享");
        });
        s.on("Message/share", r -> {
            Store db = s.db;
            Store.User me = friendOf(db, r, "share_id");
            int to = r.i("share_id", 0);
            Store.Act a = db.act(r.s("title"));
            if (db.rel(to, me.id).share == 1) {
                throw fail("对方已关闭活动分享");
            }
            JsonObject c = o("title", String.valueOf(a.id), "desc1", r.s("desc1"), "desc2", r.s("desc2"),
                    "storeName", r.s("storeName").isEmpty() ? a.title : r.s("storeName"));
            db.imPost("PRIVATE", me.id, to, "QD:ActivityMsg", c.toString(), false);
            return ok("分享成功");
        });
        s.on("Message/Report", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id")), other = db.user(r.s("service_id"));
            if (r.s("content").isEmpty()) {
                throw fail("请选择举报类型");
            }
            if (r.allFiles.size() > 3) {
                throw fail("最多上传3张图片");
            }
            List<String> pics = new ArrayList<>();
            for (StubServer.Upload f : r.allFiles) {
                pics.add(f.path);
            }
            db.reports.add(o("kind", "user", "user_id", me.id, "service_id", other.id, "content", r.s("content"),
                    "replenish", r.s("replenish"), "pics", pics, "create_time", Store.time(Store.now())));
            return ok("举报成功，我们会尽快处理");
        });

        // ------------------------------------------------------------ notices
        s.on("Message/umessage", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            int type = r.i("message_type", 1);
            List<Object> l = new ArrayList<>();
            for (int i = db.notices.size() - 1; i >= 0; i--) {
                Store.Notice n = db.notices.get(i);
                if (n.to == me.id && n.type == type) {
                    l.add(o("id", n.id, "uid", n.uid, "title", n.title, "content", n.content, "link", n.link,
                            "create_time", Store.time(n.t), "dynamic_id", n.did, "shenhe", n.shenhe,
                            "read_status", n.read));
                    n.read = 1;
                }
            }
            return ok("获取成功", l);
        });
        s.on("Message/messages", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            List<Object> act = new ArrayList<>(), sys = new ArrayList<>();
            for (int i = db.notices.size() - 1; i >= 0; i--) {
                Store.Notice n = db.notices.get(i);
                if (n.to == me.id && n.type != 3) {
                    (n.type == 2 ? act : sys).add(o("id", n.id, "read_status", n.read, "title", n.title,
                            "content", n.content, "message_type", String.valueOf(n.type), "create_time", Store.time(n.t)));
                }
            }
            return o("code", 200, "message", "获取成功", "activity", act, "system", sys);
        });
        s.on("Message/red", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            int type = r.s("message_type").isEmpty() ? 3 : r.i("message_type", 3), n = 0;
            for (Store.Notice x : db.notices) {
                n += x.to == me.id && x.type == type && x.read == 2 ? 1 : 0;
            }
            return ok("获取成功", n);
        });
        s.on("Message/judge", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            int n = 0;
            for (Store.Notice x : db.notices) {
                n += x.to == me.id && x.read == 2 ? 1 : 0;
            }
            return ok("获取成功", String.valueOf(n));
        });

        // ------------------------------------------------------------ feedback, help, cities
        s.on("Sundry/feedback", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            if (r.s("content").isEmpty()) {
                throw fail("请输入反馈内容");
            }
            db.reports.add(o("kind", "feedback", "user_id", me.id, "content", r.s("content"), "tel", r.s("tel"),
                    "create_time", Store.time(Store.now())));
            return ok("感谢您的反馈");
        });
        s.on("Appeal/apl", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            if (r.s("content").isEmpty()) {
                throw fail("请输入投诉内容");
            }
            db.reports.add(o("kind", "appeal", "user_id", me.id, "phone", r.s("phone"), "content", r.s("content"),
                    "create_time", Store.time(Store.now())));
            return ok("投诉已提交，我们会尽快处理");
        });
        s.on("Sundry/helps", r -> {
            Store db = s.db;
            Map<String, List<Object>> cats = new java.util.LinkedHashMap<>();
            for (int i = 0; i < db.helps.length; i++) {
                String[] h = db.helps[i];
                if (!cats.containsKey(h[0])) {
                    cats.put(h[0], new ArrayList<>());
                }
                cats.get(h[0]).add(o("id", i + 1, "title", h[1], "content", h[2]));
            }
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : cats.entrySet()) {
                l.add(o("category", e.getKey(), "helpcenters", e.getValue()));
            }
            return ok("获取成功", l);
        });
        s.on("Sundry/hot", r -> ok("获取成功", o("city", java.util.Arrays.asList(s.db.hot))));

        // ------------------------------------------------------------ skins
        s.on("Skin/skin_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Skin k : s.db.skins) {
                l.add(o("id", String.valueOf(k.id), "picUrl", k.pic, "title", k.title, "type", k.type));
            }
            return ok("获取成功", page(r, l, 10));
        });
        s.on("Skin/edit_skin", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            String pic = Store.rel(r.s("image_drawing"));
            Store.Skin k = null;
            for (Store.Skin x : db.skins) {
                k = x.pic.equals(pic) ? x : k;
            }
            if (k == null) {
                throw fail("皮肤不存在");
            }
            if (k.type.equals("1") && !me.vip()) {
                throw fail("该皮肤为会员专享");
            }
            me.skin = k.pic;
            return ok("设置成功");
        });
        s.on("Skin/upload_skin", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            if (!me.vip()) {
                throw fail("开通会员后可自定义背景");
            }
            StubServer.Upload f = r.file("image_drawing");
            if (f == null) {
                throw fail("请选择图片");
            }
            me.skin = f.path;
            return ok("设置成功");
        });

        // ------------------------------------------------------------ VIP & orders
        s.on("User/is_vip", r -> {
            Store.User me = s.db.user(r.s("user_id"));
            return o("code", 200, "message", "获取成功", "vip", me.vip() ? "2" : "1");
        });
        s.on("Recharge/lists", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            List<Object> l = new ArrayList<>();
            for (String[] p : db.plans) {
                l.add(o("id", p[0], "month", p[1], "biao_price", p[2], "price", p[3], "create_time", "2020-01-01 00:00:00"));
            }
            return o("code", 200, "message", "获取成功", "expire_time", me.vip() ? Store.fmt(me.vipUntil, "yyyy-MM-dd") : "",
                    "nickname", me.nickname, "avatar", db.avatar(me), "data", l);
        });
        s.on("Indent/set", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            String[] plan = null;
            for (String[] p : db.plans) {
                plan = p[1].equals(r.s("month")) ? p : plan;
            }
            if (plan == null) {
                throw fail("请选择会员套餐");
            }
            if (decimal(r.s("money")) == null || decimal(r.s("money")).compareTo(new BigDecimal(plan[3])) != 0) {
                throw fail("订单金额有误");
            }
            Store.Order o = new Store.Order();
            o.num = Store.fmt(Store.now(), "yyyyMMddHHmmss") + String.format("%04d", db.next("order"));
            o.uid = me.id;
            o.month = Integer.parseInt(plan[1]);
            o.money = plan[3];
            db.orders.put(o.num, o);
            return o("code", 200, "message", "订单创建成功", "order_number", o.num, "data", o("order_number", o.num));
        });
        s.on("ali_pay/getOrderString", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            Store.Order o = db.orders.get(r.s("order_number"));
            if (o == null || o.uid != me.id) {
                throw fail("订单不存在");
            }
            if (o.paid) {
                throw fail("订单已支付");
            }
            String biz = o("out_trade_no", o.num, "total_amount", o.money, "subject", "会员" + o.month + "个月",
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            // Alipay's app-payment order string carries sign_type and sign parameters, and Alipay
            // checks the signature against the merchant's registered app_id before taking payment;
            // this string has neither parameter and a fixed app_id, so it only has the shape of an
            // order string and cannot start a real payment.
            String str = "app_id=stub&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                    + URLEncoder.encode(Store.time(Store.now()), "UTF-8") + "&version=1.0";
            return ok("获取成功", o("orderString", str));
        });

        // ------------------------------------------------------------ commission
        s.on("Withdraw/withdraw_list", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            List<Object> l = new ArrayList<>();
            for (int i = db.withdrawals.size() - 1; i >= 0; i--) {
                Store.Withdrawal w = db.withdrawals.get(i);
                if (w.uid == me.id) {
                    l.add(o("id", String.valueOf(w.id), "money", w.money, "create_time", Store.time(w.t),
                            "status", String.valueOf(w.status), "type", w.type));
                }
            }
            JsonObject res = ok("获取成功", page(r, l, 10));
            res.addProperty("distribution_money", Store.money(me.balanceCents));
            return res;
        });
        s.on("Withdraw/withdraw", r -> {
            Store db = s.db;
            Store.User me = db.user(r.s("user_id"));
            BigDecimal m = decimal(r.s("money"));
            String type = r.s("type");
            if (m == null || m.signum() <= 0 || m.scale() > 2) {
                throw fail("请输入正确的金额");
            }
            long cents = m.movePointRight(2).longValue();
            if (cents < 1200) {
                throw fail("提现最少12元");
            }
            if (cents > me.balanceCents) {
                throw fail("余额不足");
            }
            if (type.equals("1")) {
                if (r.s("open_id").isEmpty()) {
                    throw fail("微信授权失败");
                }
            } else if (type.equals("2") || type.equals("3")) {
                if (r.s("name").isEmpty()) {
                    throw fail("请输入真实姓名");
                }
                if (r.s("account").isEmpty()) {
                    throw fail(type.equals("2") ? "请输入支付宝账号" : "请输入银行卡号");
                }
            } else {
                throw fail("请选择提现方式");
            }
            me.balanceCents -= cents;
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = db.next("withdraw");
            w.uid = me.id;
            w.money = Store.money(cents);
            w.type = type;
            w.account = r.s("account");
            w.name = r.s("name");
            w.openid = r.s("open_id");
            db.withdrawals.add(w);
            return ok("提现申请已提交，请等待审核");
        });
    }

    // ---------------------------------------------------------------- helpers

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    static Store.FReq pending(Store db, int from, int to) {
        for (Store.FReq q : db.freqs) {
            if (q.from == from && q.to == to && q.cancel == 0) {
                return q;
            }
        }
        return null;
    }

    /** Accepts a request: friendship both ways, an IM notice to both, a notice to the requester. */
    static void accept(Store db, Store.FReq q) {
        q.cancel = 1;
        db.rel(q.from, q.to).friend = true;
        db.rel(q.to, q.from).friend = true;
        db.imPost("PRIVATE", q.from, q.to, "RC:InfoNtf", o("message", "你们已经是好友了，现在可以开始聊天了").toString(), true);
        db.note(q.from, q.to, 3, "好友申请已通过", db.users.get(q.to).nickname + "通过了你的好友申请", "0", "");
    }

    /** user_id, who must be a (mutual) friend of the user named by key. */
    static Store.User friendOf(Store db, StubServer.Req r, String key) throws StubServer.Fail {
        Store.User me = db.user(r.s("user_id")), other = db.user(r.s(key));
        if (!db.friends(me.id, other.id)) {
            throw fail("你们已不是好友关系");
        }
        return me;
    }

    static JsonObject black(Store db, StubServer.Req r, int def) throws StubServer.Fail {
        Store.User me = db.user(r.s("user_id")), other = db.user(r.s("attention_id"));
        if (me.id == other.id) {
            throw fail("不能对自己操作");
        }
        int v = r.s("blacklist").isEmpty() ? def : ApiAccount.flag(r, "blacklist");
        db.rel(me.id, other.id).black = v;
        return ok(v == 2 ? "已加入黑名单" : "已移出黑名单");
    }
}
