// Part of the stand-in backend portal: mine tab, settings, friends, message boards.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PortalMine {
    static final int PAGE = 10;

    static void register(Portal p) {
        Store s = p.store;
        p.on("rq_update_userinfo", r -> {
            JsonObject u = r.user();
            if (r.get("nickname").trim().isEmpty()) {
                throw new Portal.Refused("昵称不能为空");
            }
            for (String f : new String[]{"truename", "nickname", "gender", "telephone", "cellphone", "email", "avatarkey"}) {
                // the real name and the avatar stay when not sent
                if (!r.get(f).isEmpty() || !(f.equals("truename") || f.equals("avatarkey"))) {
                    u.addProperty(f, r.get(f));
                }
            }
            r.msg = "修改成功";
            return null;
        });
        p.on("rq_update_pswd", r -> {
            JsonObject u = r.user();
            if (!Store.str(u, "password").equals(r.get("oldpassword"))) {
                throw new Portal.Refused("原密码错误");
            }
            if (r.get("newpassword").isEmpty()) {
                throw new Portal.Refused("新密码不能为空");
            }
            u.addProperty("password", r.get("newpassword"));
            r.msg = "密码修改成功，请重新登录";
            return null;
        });
        p.on("rq_get_class_msg", r -> {
            r.user();
            String since = new SimpleDateFormat(PortalAccounts.DATE).format(new Date(System.currentTimeMillis() - 30L * 86400000L));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.table("notices")) {
                JsonObject n = e.getAsJsonObject();
                // "1": the class's current notices (the last 30 days); "2": its whole history
                if (Store.str(n, "classid").equals(r.get("classid"))
                        && (!"1".equals(r.get("status")) || Store.str(n, "created").compareTo(since) >= 0)) {
                    out.add(n);
                }
            }
            out.sort((a, b) -> Store.str(b, "created").compareTo(Store.str(a, "created")));
            JsonArray a = new JsonArray();
            out.forEach(a::add);
            return a;
        });
        p.on("rq_my_classmate", r -> {
            JsonObject me = r.user();
            String myId = Store.str(me, "userid");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (Store.str(u, "userid").equals(myId)) {
                    continue;
                }
                boolean take = "B".equals(r.get("type")) ? follows(s, myId, Store.str(u, "userid")) : sameClass(me, u);
                if (take) {
                    out.add(mate(s, me, u));
                }
            }
            return out;
        });
        p.on("rq_my_schoolmates", r -> {
            JsonObject me = r.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!Store.str(u, "userid").equals(Store.str(me, "userid")) && Store.str(u, "schoolid").equals(Store.str(me, "schoolid"))
                        && !"5".equals(Store.str(u, "usertype")) && Store.str(u, "nickname").contains(r.get("nickname"))) {
                    found.add(mate(s, me, u));
                }
            }
            return page(found, r.page());
        });
        p.on("rq_update_welcome", r -> {
            r.user().addProperty("welcome", r.get("welcome"));
            return null;
        });
        p.on("rq_other_info", r -> {
            JsonObject me = r.user();
            JsonObject other = s.find("users", "userid", r.get("otheruserid"));
            if (other == null) {
                throw new Portal.Refused("用户不存在");
            }
            if (!Store.str(other, "userid").equals(Store.str(me, "userid"))) {
                JsonObject v = new JsonObject();
                v.addProperty("userid", Store.str(other, "userid"));
                v.addProperty("visitorid", Store.str(me, "userid"));
                v.addProperty("created", now());
                s.table("visits").add(v);
            }
            return PortalAccounts.userJson(s, other);
        });
        p.on("rq_my_chat", r -> board(s, r.user(), r.user(), r.page()));
        p.on("rq_other_chatlist", r -> {
            JsonObject other = s.find("users", "userid", r.get("otheruserid"));
            if (other == null) {
                throw new Portal.Refused("用户不存在");
            }
            return board(s, other, r.user(), r.page());
        });
        p.on("rq_send_msg", r -> {
            JsonObject me = r.user();
            if (s.find("users", "userid", r.get("otheruserid")) == null) {
                throw new Portal.Refused("用户不存在");
            }
            if (r.get("content").trim().isEmpty()) {
                throw new Portal.Refused("留言内容不能为空");
            }
            JsonObject m = new JsonObject();
            m.addProperty("leavemessageid", s.nextId("leavemessages", "leavemessageid"));
            m.addProperty("userid", r.get("otheruserid"));
            m.addProperty("fromid", Store.str(me, "userid"));
            m.addProperty("content", r.get("content"));
            m.addProperty("isquiet", "1".equals(r.get("isquiet")) ? "1" : "0");
            m.addProperty("created", now());
            s.table("leavemessages").add(m);
            r.msg = "留言成功";
            return null;
        });
        p.on("rq_reply", r -> {
            JsonObject me = r.user();
            JsonObject m = s.find("leavemessages", "leavemessageid", r.get("leavemessageid"));
            if (m == null) {
                throw new Portal.Refused("留言不存在");
            }
            if (!Store.str(m, "userid").equals(Store.str(me, "userid"))) {
                throw new Portal.Refused("只能回复自己留言板上的留言");
            }
            if (r.get("content").trim().isEmpty()) {
                throw new Portal.Refused("回复内容不能为空");
            }
            JsonObject rep = new JsonObject();
            rep.addProperty("leavemessageid", Store.str(m, "leavemessageid"));
            rep.addProperty("userid", Store.str(me, "userid"));
            rep.addProperty("content", r.get("content"));
            rep.addProperty("created", now());
            s.table("replies").add(rep);
            r.msg = "回复成功";
            return null;
        });
        p.on("rq_delete_msg", r -> {
            JsonObject me = r.user();
            JsonObject m = s.find("leavemessages", "leavemessageid", r.get("leavemessageid"));
            if (m == null) {
                throw new Portal.Refused("留言不存在");
            }
            String id = Store.str(me, "userid");
            if (!Store.str(m, "userid").equals(id) && !Store.str(m, "fromid").equals(id)) {
                throw new Portal.Refused("没有删除权限");
            }
            s.table("leavemessages").remove(m);
            r.msg = "删除成功";
            return null;
        });
    }

    static String now() {
        return new SimpleDateFormat(PortalAccounts.DATE).format(new Date());
    }

    /** Page n (1-based, 10 a page) of the rows. */
    static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    static boolean follows(Store s, String userid, String studentid) {
        for (JsonElement e : s.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (Store.str(f, "userid").equals(userid) && Store.str(f, "studentid").equals(studentid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameClass(JsonObject a, JsonObject b) {
        if (!a.has("classids") || !b.has("classids")) {
            return false;
        }
        for (JsonElement c : a.getAsJsonArray("classids")) {
            if (b.getAsJsonArray("classids").contains(c)) {
                return true;
            }
        }
        return false;
    }

    /** Another user as the app's MyClassVoiceRankObj, seen by me. */
    private static JsonObject mate(Store s, JsonObject me, JsonObject u) {
        JsonObject honor = PortalAccounts.honor(s, u);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"recognizecode", "avatar", "nickname", "truename"}) {
            o.addProperty(f, Store.str(u, f));
        }
        o.addProperty("studentid", Store.str(u, "userid"));
        o.addProperty("userlevel", Store.str(honor, "userlevel"));
        o.addProperty("levelname", Store.str(honor, "levelname"));
        o.addProperty("rankvalue", Store.str(honor, "totalpoint"));
        o.addProperty("isfollow", follows(s, Store.str(me, "userid"), Store.str(u, "userid")) ? "1" : "0");
        o.addProperty("isclassmate", sameClass(me, u) ? "1" : "0");
        return o;
    }

    /** The owner's message board as the viewer sees it: whispers only for the owner and their writers. */
    private static JsonObject board(Store s, JsonObject owner, JsonObject viewer, int page) {
        String ownerId = Store.str(owner, "userid");
        String viewerId = Store.str(viewer, "userid");
        int visits = 0, quiet = 0, messages = 0;
        for (JsonElement e : s.table("visits")) {
            if (Store.str(e.getAsJsonObject(), "userid").equals(ownerId)) {
                visits++;
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("leavemessages")) {
            JsonObject m = e.getAsJsonObject();
            if (!Store.str(m, "userid").equals(ownerId)) {
                continue;
            }
            boolean whisper = "1".equals(Store.str(m, "isquiet"));
            if (whisper) {
                quiet++;
            } else {
                messages++;
            }
            if (whisper && !viewerId.equals(ownerId) && !viewerId.equals(Store.str(m, "fromid"))) {
                continue;
            }
            JsonObject from = s.find("users", "userid", Store.str(m, "fromid"));
            JsonObject o = new JsonObject();
            o.addProperty("leavemessageid", Store.str(m, "leavemessageid"));
            o.addProperty("nickname", name(from) + (whisper ? "(悄悄话)" : ""));
            o.addProperty("avatar", Store.str(from, "avatar"));
            o.addProperty("content", Store.str(m, "content"));
            o.addProperty("created", Store.str(m, "created"));
            JsonArray replies = new JsonArray();
            for (JsonElement re : s.table("replies")) {
                JsonObject rep = re.getAsJsonObject();
                if (Store.str(rep, "leavemessageid").equals(Store.str(m, "leavemessageid"))) {
                    JsonObject ro = new JsonObject();
                    ro.addProperty("truename", name(s.find("users", "userid", Store.str(rep, "userid"))));
                    ro.addProperty("content", Store.str(rep, "content"));
                    ro.addProperty("created", Store.str(rep, "created"));
                    replies.add(ro);
                }
            }
            o.add("replyList", replies);
            rows.add(o);
        }
        rows.sort((a, b) -> {
            int c = Store.str(b, "created").compareTo(Store.str(a, "created"));
            return c != 0 ? c : Long.compare(Long.parseLong(Store.str(b, "leavemessageid")), Long.parseLong(Store.str(a, "leavemessageid")));
        });
        JsonObject o = new JsonObject();
        o.addProperty("visitcount", String.valueOf(visits));
        o.addProperty("quietcount", String.valueOf(quiet));
        o.addProperty("messagecount", String.valueOf(messages));
        o.add("leaveList", page(rows, page));
        return o;
    }

    static String name(JsonObject u) {
        String n = Store.str(u, "nickname");
        return n.isEmpty() ? Store.str(u, "truename") : n;
    }
}
