// Part of the stand-in backend portal: races, rankings and homework lists.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PortalRace {
    static final int PAGE = 10;

    static void register(Portal p) {
        Store s = p.store;
        seed(s);
        p.on("rq_get_race_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject race : races(s)) {
                if (!ended(race) && visible(s, race, u, r.get("type"))) {
                    out.add(raceJson(race));
                }
            }
            return page(out, r.page());
        });
        p.on("rq_get_race_join", r -> {
            String uid = Store.str(r.user(), "userid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject race : races(s)) {
                if (!ended(race) && best(s, Store.str(race, "raceid")).containsKey(uid)) {
                    out.add(raceJson(race));
                }
            }
            return page(out, r.page());
        });
        p.on("rq_get_race_over", r -> {
            r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject race : races(s)) {
                if (ended(race)) {
                    out.add(raceJson(race));
                }
            }
            out.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "endtime")).reversed());
            return page(out, r.page());
        });
        p.on("rq_get_raceinfo", r -> {
            r.user();
            JsonObject race = s.find("races", "raceid", r.get("raceid"));
            if (race == null) {
                throw new Portal.Refused("比赛不存在");
            }
            if ("1".equals(r.get("type")) && ended(race)) {
                throw new Portal.Refused("比赛已结束");
            }
            return raceJson(race);
        });
        p.on("rq_get_racephb", r -> {
            String uid = Store.str(r.user(), "userid");
            JsonObject race = s.find("races", "raceid", r.get("raceid"));
            if (race == null) {
                throw new Portal.Refused("比赛不存在");
            }
            JsonArray phb = ranking(s, Store.str(race, "raceid"));
            JsonObject o = new JsonObject();
            o.addProperty("raceid", Store.str(race, "raceid"));
            o.addProperty("racepeoplenum", String.valueOf(phb.size()));
            o.addProperty("myrankid", "");
            o.addProperty("mymaxscore", "");
            for (JsonElement e : phb) {
                if (Store.str(e.getAsJsonObject(), "uid").equals(uid)) {
                    o.addProperty("myrankid", Store.str(e.getAsJsonObject(), "rankid"));
                    o.addProperty("mymaxscore", Store.str(e.getAsJsonObject(), "maxscore"));
                }
            }
            o.add("phb", phb);
            return o;
        });
        p.on("rq_get_racetoscore", r -> {
            JsonObject u = r.user();
            String uid = Store.str(u, "userid");
            JsonObject race = s.find("races", "raceid", r.get("raceid"));
            if (race == null) {
                throw new Portal.Refused("比赛不存在");
            }
            if (ended(race) || Store.str(race, "starttime").compareTo(now()) > 0) {
                throw new Portal.Refused("不在比赛时间内");
            }
            int score = num(r.get("score"));
            if (score < 0 || score > 100 || !r.get("score").trim().matches("\\d+")) {
                throw new Portal.Refused("成绩无效");
            }
            String raceid = Store.str(race, "raceid");
            JsonObject before = best(s, raceid).get(uid);
            boolean newRecord = before == null || score > num(Store.str(before, "score"));
            JsonObject a = new JsonObject();
            a.addProperty("racescoreid", s.nextId("racescores", "racescoreid"));
            a.addProperty("raceid", raceid);
            a.addProperty("userid", uid);
            a.addProperty("score", String.valueOf(score));
            for (String f : new String[]{"accuracy", "fluent", "integrity", "content"}) {
                a.addProperty(f, r.get(f));
            }
            a.addProperty("created", now());
            a.addProperty("voicekey", "");
            s.table("racescores").add(a);
            // Rewards: points for every attempt, coins only for a new personal best, by medal band.
            int point = score / 10;
            int coins = newRecord ? (score >= 85 ? 5 : score >= 75 ? 3 : score >= 65 ? 1 : 0) : 0;
            long total = num(Store.str(u, "totalpoint")) + point;
            u.addProperty("totalpoint", String.valueOf(total));
            u.addProperty("totalmoney", String.valueOf(num(Store.str(u, "totalmoney")) + coins));
            JsonArray phb = ranking(s, raceid);
            String myrank = "";
            for (JsonElement e : phb) {
                JsonObject row = e.getAsJsonObject();
                if (Store.str(row, "uid").equals(uid)) {
                    myrank = Store.str(row, "rankid");
                }
            }
            updateAchievements(s, raceid, phb);
            JsonObject o = new JsonObject();
            o.addProperty("racescoreid", Store.str(a, "racescoreid"));
            o.addProperty("score", String.valueOf(score));
            o.addProperty("myrank", myrank);
            o.addProperty("racepeoplenum", String.valueOf(phb.size()));
            o.addProperty("point", String.valueOf(total));
            o.addProperty("emoney", String.valueOf(coins));
            o.addProperty("thisTimeMax", newRecord);
            r.msg = "提交成功";
            return o;
        });
        p.on("rq_get_racevoice", r -> {
            String uid = Store.str(r.user(), "userid");
            JsonObject a = s.find("racescores", "racescoreid", r.get("racescoreid"));
            if (a == null || !Store.str(a, "userid").equals(uid)) {
                throw new Portal.Refused("成绩不存在");
            }
            String key = r.get("key");
            File f = new File(s.files, key);
            if (key.isEmpty() || !f.getCanonicalPath().startsWith(s.files.getCanonicalPath()) || !f.isFile()) {
                throw new Portal.Refused("语音未上传");
            }
            a.addProperty("voicekey", key);
            r.msg = "分享成功";
            return null;
        });
        p.on("rq_home_work_notice", r -> {
            JsonObject u = r.user();
            String classid = r.get("classid");
            boolean member = false;
            for (String k : new String[]{"classids", "teamids", "teachclassids"}) {
                if (u.has(k) && u.getAsJsonArray(k).toString().contains("\"" + classid + "\"")) {
                    member = true;
                }
            }
            if (!member) {
                throw new Portal.Refused("不是该班级的成员");
            }
            boolean history = "2".equals(r.get("type"));
            boolean teacher = "5".equals(Store.str(u, "usertype"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.table("homework")) {
                JsonObject h = e.getAsJsonObject();
                if (!Store.str(h, "classid").equals(classid) || (Store.str(h, "endtime").compareTo(now()) < 0) != history) {
                    continue;
                }
                JsonObject o = h.deepCopy();
                JsonArray done = new JsonArray(), undone = new JsonArray();
                if (!teacher && h.has("assignmentDetail")) {
                    for (JsonElement d : o.getAsJsonArray("assignmentDetail")) {
                        String lessonid = Store.str(d.getAsJsonObject(), "lessonid");
                        boolean studied = PortalLearn.homeworkResults(s, Store.str(u, "userid"), lessonid, h) > 0;
                        (studied ? done : undone).add(lessonid);
                        d.getAsJsonObject().addProperty("status", studied ? "1" : "0");
                    }
                }
                o.add("comLessionids", done);
                o.add("uncomLessionids", undone);
                out.add(o);
            }
            out.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "starttime")).reversed());
            return page(out, r.page());
        });
    }

    /** Resolves relative seed dates ("+Nd"/"-Nd" from the start of the server) and files the seeded voices. */
    private static void seed(Store s) {
        for (String t : new String[]{"races", "racescores", "homework"}) {
            for (JsonElement e : s.table(t)) {
                JsonObject o = e.getAsJsonObject();
                for (String f : new String[]{"starttime", "endtime", "created"}) {
                    String v = Store.str(o, f);
                    if (v.matches("[+-]\\d+d")) {
                        long days = Long.parseLong(v.substring(0, v.length() - 1).replace("+", ""));
                        o.addProperty(f, new SimpleDateFormat(PortalAccounts.DATE).format(new Date(System.currentTimeMillis() + days * 86400000L)));
                    }
                }
            }
        }
        try {
            byte[] clip = Files.readAllBytes(new File("src/main/res/raw/good.wav").toPath());
            for (JsonElement e : s.table("racescores")) {
                String key = Store.str(e.getAsJsonObject(), "voicekey");
                if (!key.isEmpty()) {
                    s.saveFile(key, clip);
                }
            }
            byte[] png = Files.readAllBytes(new File("src/main/res/drawable/im_race_first.png").toPath());
            for (JsonObject race : races(s)) {
                s.saveFile(Store.str(race, "badge").replaceAll("\\?.*", ""), png);
                s.saveFile(Store.str(race, "banner"), png);
            }
        } catch (Exception e) {
            System.out.println("[portal] race seed files: " + e);
        }
        for (JsonObject race : races(s)) {
            updateAchievements(s, Store.str(race, "raceid"), ranking(s, Store.str(race, "raceid")));
        }
    }

    static List<JsonObject> races(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("races")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat(PortalAccounts.DATE).format(new Date());
    }

    static boolean ended(JsonObject race) {
        return Store.str(race, "endtime").compareTo(now()) < 0;
    }

    /** "0" all the user may enter, "1" online, "2" the user's school, "3" the user's area. */
    static boolean visible(Store s, JsonObject race, JsonObject u, String category) {
        String type = Store.str(race, "type");
        JsonObject school = s.find("schools", "schoolid", Store.str(u, "schoolid"));
        boolean online = type.equals("1");
        boolean mySchool = type.equals("2") && Store.str(race, "schoolid").equals(Store.str(u, "schoolid"));
        boolean myArea = type.equals("3") && school != null && Store.str(race, "areaname").equals(Store.str(school, "areaname"));
        switch (category) {
            case "1":
                return online;
            case "2":
                return mySchool;
            case "3":
                return myArea;
            default:
                return online || mySchool || myArea;
        }
    }

    static JsonObject raceJson(JsonObject race) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"raceid", "racename", "holder", "starttime", "endtime", "joinrace", "credential", "description",
                "reward", "content", "language"}) {
            o.addProperty(f, Store.str(race, f));
        }
        o.addProperty("badge", Store.FILES_URL + Store.str(race, "badge"));
        o.addProperty("banner", Store.FILES_URL + Store.str(race, "banner"));
        return o;
    }

    static JsonArray page(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Each participant's best attempt in the race (the earlier one on equal scores), by userid. */
    static Map<String, JsonObject> best(Store s, String raceid) {
        Map<String, JsonObject> best = new LinkedHashMap<>();
        for (JsonElement e : s.table("racescores")) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.str(a, "raceid").equals(raceid)) {
                continue;
            }
            JsonObject b = best.get(Store.str(a, "userid"));
            if (b == null || num(Store.str(a, "score")) > num(Store.str(b, "score"))) {
                best.put(Store.str(a, "userid"), a);
            }
        }
        return best;
    }

    /** The ranking: best attempts sorted by score, then by time; ranks 1-based. */
    static JsonArray ranking(Store s, String raceid) {
        List<JsonObject> rows = new ArrayList<>(best(s, raceid).values());
        rows.sort(Comparator.comparing((JsonObject a) -> -num(Store.str(a, "score"))).thenComparing(a -> Store.str(a, "created")));
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject a = rows.get(i);
            JsonObject u = s.find("users", "userid", Store.str(a, "userid"));
            JsonObject school = s.find("schools", "schoolid", Store.str(u, "schoolid"));
            JsonObject o = new JsonObject();
            o.addProperty("rowindex", i + 1);
            o.addProperty("rankid", String.valueOf(i + 1));
            o.addProperty("raceid", raceid);
            o.addProperty("uid", Store.str(a, "userid"));
            o.addProperty("truename", Store.str(u, "truename"));
            o.addProperty("maxscore", Store.str(a, "score"));
            o.addProperty("schoolname", Store.str(school, "schoolname"));
            o.addProperty("racescoreid", Store.str(a, "racescoreid"));
            o.addProperty("created", Store.str(a, "created"));
            String key = Store.str(a, "voicekey");
            o.addProperty("uuid", key.isEmpty() ? "" : Store.FILES_URL + key);
            out.add(o);
        }
        return out;
    }

    /** One race achievement per participant and race: best score and current rank (medals and cups count them). */
    static void updateAchievements(Store s, String raceid, JsonArray phb) {
        for (JsonElement e : phb) {
            JsonObject row = e.getAsJsonObject();
            JsonObject a = null;
            for (JsonElement x : s.table("achievements")) {
                JsonObject o = x.getAsJsonObject();
                if (Store.str(o, "kind").equals("race") && Store.str(o, "raceid").equals(raceid)
                        && Store.str(o, "userid").equals(Store.str(row, "uid"))) {
                    a = o;
                }
            }
            if (a == null) {
                a = new JsonObject();
                a.addProperty("userid", Store.str(row, "uid"));
                a.addProperty("kind", "race");
                a.addProperty("raceid", raceid);
                s.table("achievements").add(a);
            }
            a.addProperty("score", Store.str(row, "maxscore"));
            a.addProperty("rank", Store.str(row, "rankid"));
        }
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
