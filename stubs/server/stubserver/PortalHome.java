// Part of the stand-in backend portal: home tab (banners, daily sentence), notice tab (network and class rankings,
// class voices, follows) and the avatar.
//
// Tables (seeded from data/home.json, written by these handlers and by other parts):
//   banners        {bannerid, title, image (file path, generated at start from color), color, sort, schoolid ("" = all)}
//   dailysentences {en, zh}                     taken in turn by day of the month (see DailyAudio)
//   voices         {userid, classid?, kind, bookname, unitname, lessonname, score, key (file path) or url, created}
//                  shared recordings; without classid a voice belongs to every class of its user
//   achievements   {userid, kind, score, created?}   practice results (the learn, race and space parts write them)
//   follows        {userid, studentid, created}      userid follows studentid
// Seeds may date records relative to the server's start: "created": "-Nd" or "-Nd HH:mm:ss" (N days ago).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class PortalHome {
    static final int PAGE = 10;
    /** "Last week" for the voice rankings: the last 7 days. */
    private static final long WEEK = 7 * 86400000L;

    static void register(Portal p) {
        Store s = p.store;
        seed(s);
        p.on("rq_home_img_notice", r -> {
            String school = Store.str(r.user(), "schoolid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (Store.str(b, "schoolid").isEmpty() || Store.str(b, "schoolid").equals(school)) {
                    rows.add(b);
                }
            }
            rows.sort(Comparator.comparingInt(b -> num(Store.str(b, "sort"))));
            JsonArray out = new JsonArray();
            for (JsonObject b : rows) {
                JsonObject o = new JsonObject();
                o.addProperty("sysmesspic", Store.FILES_URL + Store.str(b, "image"));
                o.addProperty("title", Store.str(b, "title"));
                out.add(o);
            }
            return out;
        });
        p.on("get_daily_sentence", r -> {
            int day = Calendar.getInstance().get(Calendar.DATE);
            JsonObject sentence = DailyAudio.sentence(s, day);
            if (sentence == null) {
                throw new Portal.Refused("暂无每日一句");
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", DailyAudio.URL + day + ".html");
            o.addProperty("content", Store.str(sentence, "en"));
            return o;
        });
        p.on("rq_home_rank", r -> {
            r.user();
            String type = r.get("type");
            List<JsonObject> rows = new ArrayList<>();
            if ("A".equals(type)) {
                // Diligence: the study time of every student, in minutes.
                for (JsonElement e : s.table("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (!"5".equals(Store.str(u, "usertype"))) {
                        rows.add(networkRow(s, u, String.valueOf(num(Store.str(u, "studyduration")) / 60), ""));
                    }
                }
            } else if ("B".equals(type)) {
                // Good voices: each student's best recording of the last 7 days.
                Map<String, JsonObject> best = new HashMap<>();
                for (JsonElement e : s.table("voices")) {
                    JsonObject v = e.getAsJsonObject();
                    JsonObject b = best.get(Store.str(v, "userid"));
                    if (isLessonVoice(v) && recent(v) && (b == null || num(Store.str(v, "score")) > num(Store.str(b, "score")))) {
                        best.put(Store.str(v, "userid"), v);
                    }
                }
                for (JsonObject v : best.values()) {
                    JsonObject u = s.find("users", "userid", Store.str(v, "userid"));
                    if (u != null) {
                        rows.add(networkRow(s, u, String.valueOf(num(Store.str(v, "score"))), voiceUrl(v)));
                    }
                }
            } else {
                throw new Portal.Refused("排行类型错误");
            }
            rows.sort(byValue("value"));
            JsonObject o = new JsonObject();
            o.addProperty("rankType", type);
            o.add("rankList", page(rows, r.page()));
            return o;
        });
        p.on("rq_class_voice", r -> {
            String classid = member(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("voices")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject u = s.find("users", "userid", Store.str(v, "userid"));
                if (u == null || !isLessonVoice(v) || !recent(v) || !inClass(s, v, u, classid)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("truename", Store.str(u, "truename"));
                o.addProperty("created", Store.str(v, "created"));
                o.addProperty("lessonname", Store.str(v, "lessonname"));
                o.addProperty("bookName", Store.str(v, "bookname"));
                o.addProperty("score", String.valueOf(num(Store.str(v, "score"))));
                o.addProperty("uuid", voiceUrl(v));
                rows.add(o);
            }
            rows.sort(byValue("score"));
            return page(rows, r.page());
        });
        p.on("rq_class_rank", r -> {
            String classid = member(r);
            String me = r.get("userid");
            String type = r.get("type");
            if (!type.matches("[ABC]")) {
                throw new Portal.Refused("排行类型错误");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if ("5".equals(Store.str(u, "usertype")) || !has(u, "classids", classid)) {
                    continue;
                }
                String id = Store.str(u, "userid");
                JsonObject honor = PortalAccounts.honor(s, u);
                JsonObject o = new JsonObject();
                o.addProperty("studentid", id);
                for (String f : new String[]{"recognizecode", "avatar", "nickname", "truename"}) {
                    o.addProperty(f, Store.str(u, f));
                }
                o.addProperty("userlevel", Store.str(honor, "userlevel"));
                o.addProperty("levelname", Store.str(honor, "levelname"));
                o.addProperty("rankvalue", rankValue(s, id, type));
                o.addProperty("isfollow", follows(s, me, id) ? "1" : "0");
                o.addProperty("isclassmate", "1");
                rows.add(o);
            }
            rows.sort(byValue("rankvalue"));
            return page(rows, r.page());
        });
        p.on("rq_attention", r -> {
            String me = Store.str(r.user(), "userid");
            String student = r.get("studentid");
            if (s.find("users", "userid", student) == null) {
                throw new Portal.Refused("该用户不存在");
            }
            if (student.equals(me)) {
                throw new Portal.Refused("不能关注自己");
            }
            if ("1".equals(r.get("isfollow"))) {
                if (!follows(s, me, student)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userid", me);
                    f.addProperty("studentid", student);
                    f.addProperty("created", new SimpleDateFormat(PortalAccounts.DATE).format(new Date()));
                    s.table("follows").add(f);
                }
                r.msg = "关注成功";
            } else if ("0".equals(r.get("isfollow"))) {
                JsonArray all = s.table("follows");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject f = all.get(i).getAsJsonObject();
                    if (Store.str(f, "userid").equals(me) && Store.str(f, "studentid").equals(student)) {
                        all.remove(i);
                    }
                }
                r.msg = "取消关注成功";
            } else {
                throw new Portal.Refused("参数错误");
            }
            return null;
        });
        p.on("rq_update_avatar", r -> {
            JsonObject u = r.user();
            String key = r.get("avatarkey");
            File f = new File(s.files, key);
            if (!key.startsWith("avatar/") || !f.getCanonicalPath().startsWith(s.files.getCanonicalPath()) || !f.isFile()) {
                throw new Portal.Refused("头像未上传");
            }
            u.addProperty("avatarkey", key);
            // The key stays the same for every new picture of the user, so the address carries the upload time.
            u.addProperty("avatar", Store.FILES_URL + key + "?t=" + f.lastModified());
            r.msg = "头像修改成功";
            return null;
        });
    }

    /** The class the request names, which the user must belong to or teach. */
    private static String member(Portal.Req r) throws Portal.Refused {
        JsonObject u = r.user();
        String classid = r.get("classid");
        if (classid.isEmpty() || !(has(u, "classids", classid) || has(u, "teachclassids", classid))) {
            throw new Portal.Refused("你不在该班级");
        }
        return classid;
    }

    /** Ranking values from the stored records: A the month's average score, B the year's gold medals, C followers. */
    private static String rankValue(Store s, String userid, String type) {
        if ("C".equals(type)) {
            int n = 0;
            for (JsonElement e : s.table("follows")) {
                if (Store.str(e.getAsJsonObject(), "studentid").equals(userid)) {
                    n++;
                }
            }
            return String.valueOf(n);
        }
        String period = new SimpleDateFormat("A".equals(type) ? "yyyy-MM" : "yyyy").format(new Date());
        int sum = 0, count = 0, gold = 0;
        for (JsonElement e : s.table("achievements")) {
            JsonObject a = e.getAsJsonObject();
            String created = Store.str(a, "created");
            if (!Store.str(a, "userid").equals(userid)) {
                continue;
            }
            if ("A".equals(type) && created.startsWith(period) && !"race".equals(Store.str(a, "kind"))) {
                sum += num(Store.str(a, "score"));
                count++;
            }
            // Undated results (race results keep none) count for the year.
            if ("B".equals(type) && (created.isEmpty() || created.startsWith(period)) && num(Store.str(a, "score")) >= 85) {
                gold++;
            }
        }
        return String.valueOf("A".equals(type) ? (count == 0 ? 0 : Math.round((float) sum / count)) : gold);
    }

    private static JsonObject networkRow(Store s, JsonObject u, String value, String uuid) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", Store.str(u, "userid"));
        o.addProperty("truename", Store.str(u, "truename"));
        o.addProperty("value", value);
        o.addProperty("schoolname", Store.str(s.find("schools", "schoolid", Store.str(u, "schoolid")), "schoolname"));
        o.addProperty("uuid", uuid);
        return o;
    }

    /** Highest value first; equal values in the order of the user id (or the record's age). */
    private static Comparator<JsonObject> byValue(String field) {
        return Comparator.comparingInt((JsonObject o) -> -num(Store.str(o, field)))
                .thenComparing(o -> Store.str(o, "created"), Comparator.reverseOrder())
                .thenComparingInt(o -> num(Store.str(o, o.has("studentid") ? "studentid" : "userid")));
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

    private static boolean inClass(Store s, JsonObject voice, JsonObject user, String classid) {
        String c = Store.str(voice, "classid");
        return c.isEmpty() ? has(user, "classids", classid) : c.equals(classid);
    }

    private static boolean isLessonVoice(JsonObject v) {
        return !"race".equals(Store.str(v, "kind"));
    }

    private static boolean recent(JsonObject v) {
        String since = new SimpleDateFormat(PortalAccounts.DATE).format(new Date(System.currentTimeMillis() - WEEK));
        return Store.str(v, "created").compareTo(since) >= 0;
    }

    static String voiceUrl(JsonObject v) {
        String url = Store.str(v, "url");
        return url.isEmpty() && !Store.str(v, "key").isEmpty() ? Store.FILES_URL + Store.str(v, "key") : url;
    }

    private static boolean has(JsonObject u, String list, String id) {
        if (u.has(list) && u.get(list).isJsonArray()) {
            for (JsonElement e : u.getAsJsonArray(list)) {
                if (e.getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < rows.size() && i < page * PAGE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static int num(String v) {
        try {
            return Math.round(Float.parseFloat(v.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Resolves relative seed dates, draws the banner pictures and gives seeded voices a clip to play. */
    private static void seed(Store s) {
        for (String t : new String[]{"voices", "achievements", "follows"}) {
            for (JsonElement e : s.table(t)) {
                JsonObject o = e.getAsJsonObject();
                String c = Store.str(o, "created");
                if (c.matches("-\\d+d( .*)?")) {
                    long days = Long.parseLong(c.substring(1, c.indexOf('d')));
                    Date when = new Date(System.currentTimeMillis() - days * 86400000L);
                    String time = c.length() > c.indexOf('d') + 1 ? c.substring(c.indexOf('d') + 2)
                            : new SimpleDateFormat("HH:mm:ss").format(when);
                    o.addProperty("created", new SimpleDateFormat("yyyy-MM-dd").format(when) + " " + time);
                }
            }
        }
        try {
            for (JsonElement e : s.table("banners")) {
                JsonObject b = e.getAsJsonObject();
                BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(Store.str(b, "color").isEmpty() ? "#3366cc" : Store.str(b, "color")));
                g.fillRect(0, 0, 640, 240);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                s.saveFile(Store.str(b, "image"), png.toByteArray());
            }
            for (JsonElement e : s.table("voices")) {
                JsonObject v = e.getAsJsonObject();
                String key = Store.str(v, "key");
                if (!key.isEmpty() && !new File(s.files, key).isFile()) {
                    s.saveFile(key, DailyAudio.tone(300 + 4 * num(Store.str(v, "score")), 1.5));
                }
            }
        } catch (IOException e) {
            System.out.println("[portal] home seed files: " + e);
        }
    }
}
