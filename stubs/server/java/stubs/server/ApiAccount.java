// Stand-in for the app's backend server (not served): account (Auth/*), IM (im/*), profile
// (User/mine|index|modIndex|modUpdate|modAvatar, Message/nickname) and settings/privacy
// (Sundry/*) endpoints.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;

/**
 * register binds endpoint names to handlers with s.on; each handler reads and mutates the shared
 * Store s.db, then returns ok(...) JSON or throws fail(...). Verification codes are six digits
 * keyed by phone|type, expire at now + 10 * Store.MIN, and are removed on first successful use;
 * seek and mod accept each other's code. Passwords are stored as Store.hash of phone:password, so
 * registration, login, reset and change must all hash the same way. IM handlers find the caller
 * from the token map through imUser (401 if unknown), and im/pull answers 409 once a later
 * im/connect has replaced that user's stored token.
 */
final class ApiAccount {
    private ApiAccount() {
    }

    static void register(StubServer s) {
        s.on("Auth/getCode", r -> {
            Store db = s.db;
            String phone = phone(r), type = r.s("type");
            Store.User u = db.byPhone(phone);
            if ("reg".equals(type) && u != null) {
                throw fail("该手机号已注册");
            }
            if (("seek".equals(type) || "mod".equals(type)) && u == null) {
                throw fail("该手机号未注册");
            }
            String code = String.format("%06d", Store.RND.nextInt(1000000));
            db.codes.put(phone + "|" + type, new String[]{code, String.valueOf(Store.now() + 10 * Store.MIN)});
            return ok("验证码已发送", o("phone", phone));
        });
        s.on("Auth/reg", r -> {
            Store db = s.db;
            String phone = phone(r);
            if (db.byPhone(phone) != null) {
                throw fail("该手机号已注册");
            }
            password(r);
            checkCode(db, phone, r.s("code"), "reg");
            Store.User u = create(s, r, phone);
            return ok("注册成功", o("user_id", u.id, "token", db.newToken(u.id)));
        });
        s.on("Auth/login", r -> {
            Store db = s.db;
            Store.User u = db.byPhone(r.s("phone"));
            if (u == null || !u.pw.equals(Store.hash(u.phone + ":" + r.s("password")))) {
                throw fail("账号或密码错误");
            }
            return o("code", 200, "message", "登录成功",
                    "member", o("user_id", u.id, "token", db.newToken(u.id), "nickname", u.nickname));
        });
        s.on("Auth/other", r -> {
            Store db = s.db;
            String openid = r.s("open_id");
            for (Store.User u : db.users.values()) {
                if (!openid.isEmpty() && u.openid.equals(openid)) {
                    return ok("登录成功", o("id", u.id, "phone", u.phone, "token", db.newToken(u.id)));
                }
            }
            throw fail("该微信尚未绑定手机号");
        });
        s.on("Auth/bind", r -> {
            Store db = s.db;
            String openid = r.s("open_id"), phone = phone(r);
            if (openid.isEmpty()) {
                throw fail("微信授权失败");
            }
            for (Store.User x : db.users.values()) {
                if (x.openid.equals(openid)) {
                    throw fail("该微信已绑定其他账号");
                }
            }
            Store.User u = db.byPhone(phone);
            if (u != null && !u.openid.isEmpty()) {
                throw fail("该手机号已绑定其他微信");
            }
            if (u == null) {
                password(r);
            }
            checkCode(db, phone, r.s("code"), "bind");
            if (u == null) {
                u = create(s, r, phone);
            }
            u.openid = openid;
            return ok("绑定成功", o("user_id", u.id, "token", db.newToken(u.id)));
        });
        s.on("Auth/seek", r -> {
            Store db = s.db;
            String phone = phone(r);
            Store.User u = db.byPhone(phone);
            if (u == null) {
                throw fail("该手机号未注册");
            }
            password(r);
            checkCode(db, phone, r.s("code"), "seek", "mod");
            u.pw = Store.hash(phone + ":" + r.s("password"));
            return ok("密码重置成功");
        });
        s.on("Auth/mod", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            if (!u.phone.equals(r.s("phone"))) {
                throw fail("手机号与当前账号不一致");
            }
            password(r);
            checkCode(db, u.phone, r.s("code"), "mod", "seek");
            u.pw = Store.hash(u.phone + ":" + r.s("password"));
            return ok("密码修改成功");
        });
        s.on("Auth/Logout", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            db.tokens.values().removeAll(Collections.singleton(u.id));
            return ok("退出登录成功");
        });

        // ------------------------------------------------------------ IM
        s.on("im/connect", r -> {
            int me = imUser(s.db, r);
            s.db.imTokens.put(me, r.s("token"));
            return ok("连接成功", o("user_id", me));
        });
        s.on("im/send", r -> {
            Store db = s.db;
            int me = imUser(db, r);
            String ct = r.s("conversation_type"), obj = r.s("object_name");
            int target = r.i("target_id", -1);
            if (obj.isEmpty()) {
                throw fail("消息类型不能为空");
            }
            if ("GROUP".equals(ct)) {
                Store.Group g = db.group(r.s("target_id"));
                if (g == null) {
                    throw fail("群组不存在或已解散");
                }
                if (!g.members.contains(me)) {
                    throw fail("你不在该群组中");
                }
            } else if ("PRIVATE".equals(ct) || "SYSTEM".equals(ct)) {
                if (!db.users.containsKey(target)) {
                    throw fail("用户不存在");
                }
                if (db.blocked(target, me)) {
                    throw fail("消息已被对方拒收");
                }
            } else {
                throw fail("会话类型错误");
            }
            Store.Msg m = db.imPost(ct, me, target, obj, r.s("content"), false);
            return ok("发送成功", o("message_id", m.id, "sent_time", m.t));
        });
        s.on("im/pull", r -> {
            Store db = s.db;
            int me = imUser(db, r), after = r.i("after", 0);
            if (!r.s("token").equals(db.imTokens.get(me))) {
                throw new StubServer.Fail(409, "kicked");
            }
            JsonArray a = new JsonArray();
            for (Store.Msg m : db.msgs) {
                if (m.id > after && m.to.contains(me)) {
                    a.add(db.msgJson(m, me));
                }
            }
            return ok("获取成功", a);
        });
        s.on("im/conversations", r -> {
            Store db = s.db;
            int me = imUser(db, r);
            List<Store.Conv> l = new ArrayList<>();
            Map<String, Store.Conv> m = db.convs.get(me);
            if (m != null) {
                for (Store.Conv c : m.values()) {
                    if (!c.hidden) {
                        l.add(c);
                    }
                }
            }
            l.sort((x, y) -> y.last - x.last);
            JsonArray a = new JsonArray();
            for (Store.Conv c : l) {
                Store.Msg last = null;
                for (Store.Msg x : db.msgs) {
                    last = x.id == c.last ? x : last;
                }
                String title, portrait;
                if ("GROUP".equals(c.ctype)) {
                    Store.Group g = db.groups.get(StubServer.num(c.target, -1));
                    title = g == null ? "" : g.title;
                    portrait = g == null ? "" : g.cover;
                } else {
                    Store.User u = db.users.get(StubServer.num(c.target, -1));
                    title = u == null ? "" : u.nickname;
                    portrait = db.avatar(u);
                }
                a.add(o("conversation_type", c.ctype, "target_id", c.target, "title", title, "portrait", portrait,
                        "object_name", last.obj, "content", last.content, "sent_time", last.t, "unread", c.unread));
            }
            return ok("获取成功", a);
        });
        s.on("im/messages", r -> {
            Store db = s.db;
            int me = imUser(db, r);
            String ct = r.s("conversation_type"), target = r.s("target_id");
            JsonArray a = new JsonArray();
            for (Store.Msg m : db.msgs) {
                if (m.ctype.equals(ct) && db.visible(m, me) && Store.seenTarget(m, me).equals(target)) {
                    a.add(db.msgJson(m, me));
                }
            }
            return ok("获取成功", a);
        });
        s.on("im/read", r -> {
            Store db = s.db;
            db.conv(imUser(db, r), r.s("conversation_type"), r.s("target_id")).unread = 0;
            return ok("操作成功");
        });
        s.on("im/remove", r -> {
            Store db = s.db;
            Store.Conv c = db.conv(imUser(db, r), r.s("conversation_type"), r.s("target_id"));
            c.hidden = true;
            c.unread = 0;
            return ok("操作成功");
        });
        s.on("im/notify", r -> {
            Store db = s.db;
            String st = r.s("status");
            if (!st.equals("NOTIFY") && !st.equals("DO_NOT_DISTURB")) {
                throw fail("状态错误");
            }
            db.setMuted(imUser(db, r), r.s("conversation_type"), r.s("target_id"), st.equals("DO_NOT_DISTURB"));
            return ok("设置成功");
        });

        s.on("im/notifyStatus", r -> {
            Store db = s.db;
            boolean m = db.muted(imUser(db, r), r.s("conversation_type"), r.s("target_id"));
            return ok("获取成功", o("status", m ? "DO_NOT_DISTURB" : "NOTIFY"));
        });

        // ------------------------------------------------------------ profile
        s.on("User/mine", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            Store.Notice last = null;
            boolean unread = false;
            for (Store.Notice n : db.notices) {
                if (n.to == u.id && n.type != 3) {
                    last = n;
                    unread |= n.read == 2;
                }
            }
            boolean audits = false;
            for (Store.SignUp x : db.signs) {
                Store.Act a = db.acts.get(x.did);
                audits |= a.uid == u.id && !x.cancelled && x.status == 1 && x.read == 1;
            }
            return ok("获取成功", o("nickname", u.nickname, "avatar", db.avatar(u), "image_drawing", u.skin,
                    "sign", u.sign, "consummate", db.consummate(u), "attendance", db.attendance(u), "user_id", u.id,
                    "shenhe", audits ? 3 : 1, "vip", u.vip() ? 2 : 1,
                    "message", o("read_status", unread ? 2 : 1, "create_time", last == null ? "" : Store.time(last.t))));
        });
        s.on("User/index", r -> {
            Store db = s.db;
            int viewer = r.i("uid", 0);
            Store.User u = db.user(r.s("id").isEmpty() ? r.s("uid") : r.s("id"));
            int relation = u.id == viewer ? 3 : db.friends(viewer, u.id) ? 2 : 1;
            JsonObject d = profile(db, u);
            d.addProperty("release_count", db.releaseCount(u.id));
            d.addProperty("join_count", db.joinCount(u.id));
            d.addProperty("relation", relation);
            return ok("获取成功", d);
        });
        s.on("User/modIndex", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            JsonObject d = profile(db, u);
            d.addProperty("age", String.valueOf(Store.age(u)));
            d.addProperty("interest", u.interest);
            d.addProperty("profession", u.profession);
            d.addProperty("consummate", db.consummate(u));
            d.addProperty("name", u.name);
            return ok("获取成功", d);
        });
        s.on("User/modUpdate", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            String nick = r.s("nickname"), sign = r.s("sign"), ins = r.s("instructions"), addr = r.s("address");
            String sex = r.s("sex"), bd = r.s("birthday");
            if (nick.length() > 12) {
                throw fail("昵称不能超过12个字");
            }
            if (sign.length() > 20 || ins.length() > 20 || addr.length() > 20) {
                throw fail("签名、说明和地址不能超过20个字");
            }
            if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
                throw fail("性别错误");
            }
            if (!bd.isEmpty() && Store.parse(bd, "yyyy-MM-dd") < 0) {
                throw fail("生日格式错误");
            }
            List<String> album = new ArrayList<>();
            for (String p : r.s("pic_url").split(",")) {
                if (!Store.rel(p).isEmpty()) {
                    album.add(Store.rel(p));
                }
            }
            if (album.size() > 8) {
                throw fail("相册最多8张照片");
            }
            if (!album.isEmpty()) {
                u.album = album;
            }
            StubServer.Upload img = r.file("image_drawing");
            if (img != null) {
                u.skin = img.path;
            }
            u.nickname = nick.isEmpty() ? u.nickname : nick;
            u.sign = sign.isEmpty() ? u.sign : sign;
            u.instructions = ins.isEmpty() ? u.instructions : ins;
            u.address = addr.isEmpty() ? u.address : addr;
            u.sex = sex.isEmpty() ? u.sex : sex;
            u.birthday = bd.isEmpty() ? u.birthday : bd;
            u.constellation = pick(r, "constellation", u.constellation);
            u.school = pick(r, "school", u.school);
            u.company = pick(r, "company", u.company);
            u.name = pick(r, "name", u.name);
            u.city = pick(r, "city", u.city);
            u.interest = pick(r, "interest", u.interest);
            u.profession = pick(r, "profession", u.profession);
            return ok("保存成功");
        });
        s.on("User/modAvatar", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            StubServer.Upload f = r.file("avatar");
            if (f == null) {
                throw fail("请选择头像");
            }
            u.avatar = f.path;
            return ok("头像修改成功");
        });
        s.on("Message/nickname", r -> {
            Store db = s.db;
            Store.User u = db.user(r.s("user_id"));
            return ok("获取成功", o("avatar", db.avatar(u), "nickname", u.nickname));
        });

        // ------------------------------------------------------------ settings & privacy
        s.on("Sundry/privacy", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            return ok("获取成功", o("friend_status", u.friendStatus, "typeId", u.typeId,
                    "phone_status", u.phoneStatus, "nickname_status", u.nicknameStatus));
        });
        s.on("Sundry/friend_status", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            u.friendStatus = flag(r, "friend_status");
            return ok("设置成功");
        });
        s.on("Sundry/phone_status", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            u.phoneStatus = flag(r, "phone_status");
            return ok("设置成功");
        });
        s.on("Sundry/typeId", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            u.typeId = flag(r, "typeId");
            return ok("设置成功");
        });
        s.on("Sundry/nickname_status", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            u.nicknameStatus = flag(r, "nickname_status");
            return ok("设置成功");
        });
        s.on("Sundry/getMessage", r -> ok("获取成功", o("message_status", s.db.user(r.s("user_id")).messageStatus)));
        s.on("Sundry/message", r -> {
            Store.User u = s.db.user(r.s("user_id"));
            u.messageStatus = flag(r, "message_status");
            return ok(u.messageStatus == 1 ? "已开启消息推送" : "已关闭消息推送");
        });
    }

    // ---------------------------------------------------------------- helpers

    static String phone(StubServer.Req r) throws StubServer.Fail {
        String p = r.s("phone");
        if (!p.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        return p;
    }

    static void password(StubServer.Req r) throws StubServer.Fail {
        if (r.s("password").length() < 6) {
            throw fail("密码不能少于6位");
        }
    }

    static void checkCode(Store db, String phone, String code, String... types) throws StubServer.Fail {
        if (code.isEmpty()) {
            throw fail("请输入验证码");
        }
        for (String t : types) {
            String[] c = db.codes.get(phone + "|" + t);
            if (c != null && c[0].equals(code) && Long.parseLong(c[1]) > Store.now()) {
                db.codes.remove(phone + "|" + t);
                return;
            }
        }
        throw fail("验证码错误或已过期");
    }

    static int flag(StubServer.Req r, String k) throws StubServer.Fail {
        int v = r.i(k, 0);
        if (v != 1 && v != 2) {
            throw fail("参数错误");
        }
        return v;
    }

    static String pick(StubServer.Req r, String k, String old) {
        return r.s(k).isEmpty() ? old : r.s(k);
    }

    static int imUser(Store db, StubServer.Req r) throws StubServer.Fail {
        Integer u = db.tokens.get(r.s("token"));
        if (u == null) {
            throw new StubServer.Fail(401, "token incorrect");
        }
        return u;
    }

    /** Registration shared by Auth/reg and Auth/bind: creates the user from the form. */
    static Store.User create(StubServer s, StubServer.Req r, String phone) throws StubServer.Fail {
        Store db = s.db;
        String nick = r.s("nickname"), inv = r.s("distribution_code"), sex = r.s("sex");
        if (nick.isEmpty() || nick.length() > 12) {
            throw fail("请填写12个字以内的昵称");
        }
        Store.User inviter = null;
        if (!inv.isEmpty()) {
            inviter = db.users.get(StubServer.num(inv, -1));
            if (inviter == null) {
                throw fail("邀请码不存在");
            }
        }
        Store.User u = new Store.User();
        u.id = 10000 + db.next("user");
        u.phone = phone;
        u.pw = Store.hash(phone + ":" + r.s("password"));
        u.nickname = nick;
        u.sex = sex.equals("2") ? "2" : "1";
        u.birthday = Store.parse(r.s("birthday"), "yyyy-MM-dd") > 0 ? r.s("birthday") : "";
        u.constellation = r.s("constellation");
        u.sign = r.s("sign");
        u.inviter = inviter == null ? 0 : inviter.id;
        StubServer.Upload av = r.file("avatar");
        u.avatar = av == null ? "" : av.path;
        db.users.put(u.id, u);
        db.note(u.id, 0, 1, "欢迎加入", "欢迎" + nick + "！完善资料、发布或报名活动，认识身边的新朋友。", "0", "");
        return u;
    }

    static JsonObject profile(Store db, Store.User u) {
        List<JsonObject> imgs = new ArrayList<>();
        for (String p : u.album) {
            imgs.add(o("pic_url", p));
        }
        return o("user_id", u.id, "nickname", u.nickname, "avatar", db.avatar(u), "sex", StubServer.num(u.sex, 1),
                "age", Store.age(u), "birthday", u.birthday, "constellation", u.constellation, "sign", u.sign,
                "city", u.city, "school", u.school, "company", u.company, "address", u.address,
                "instructions", u.instructions, "attendance", db.attendance(u), "image_drawing", u.skin,
                "user_images", imgs);
    }
}
