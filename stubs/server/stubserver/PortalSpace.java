// Part of the stand-in backend portal: my space (time axis, scores, voices, study groups, class representative, English diagnosis).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class PortalSpace {
    /** The vowel codes of the speech service; every other code is a consonant. */
    static final String[] VOWELS = {"ey", "ae", "eh", "iy", "ow", "oh", "ah", "ay", "ea", "oy", "ih", "ax", "uh", "er", "axr", "ao",
            "uw", "aa", "aw", "ia", "ua"};
    static final String[] VOWEL_SIGNS = {"eɪ", "æ", "e", "i：", "əʊ", "ɒ", "ʌ", "aɪ", "ɛə", "ɔɪ", "i", "ə", "ʊ", "ɜ:", "ɚ", "ɔ", "u:",
            "ɑ:", "aʊ", "ɪə", "ʊə"};
    static final String[] CONSONANTS = {"b", "d", "f", "g", "y", "k", "l", "m", "n", "p", "r", "s", "t", "v", "w", "z", "sh", "ch",
            "th", "ng", "hh", "dh", "zh", "jh"};
    static final String[] CONSONANT_SIGNS = {"b", "d", "f", "g", "j", "k", "l", "m", "n", "p", "r", "s", "t", "v", "w", "z", "ʃ", "tʃ",
            "θ", "ŋ", "h", "ð", "ʒ", "dʒ"};

    static void register(Portal p) {
        Store s = p.store;
        resolveDates(s);
        p.on("rq_my_time_axis", r -> {
            String id = Store.str(r.user(), "userid");
            int[] study = new int[12], race = new int[12];
            for (JsonObject a : achievements(s, id)) {
                String c = Store.str(a, "created");
                if (c.startsWith(r.get("year") + "-") && c.length() >= 7) {
                    int m = Integer.parseInt(c.substring(5, 7)) - 1;
                    if (isRace(a)) {
                        race[m]++;
                    } else {
                        study[m]++;
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (int m = 0; m < 12; m++) {
                JsonObject o = new JsonObject();
                o.addProperty("month", String.valueOf(m + 1));
                o.addProperty("achivementCount", String.valueOf(study[m]));
                o.addProperty("raceCount", String.valueOf(race[m]));
                out.add(o);
            }
            return out;
        });
        p.on("rq_learn_score", r -> {
            List<JsonObject> rows = inRange(achievements(s, Store.str(r.user(), "userid")), r, false);
            if ("B".equals(r.get("type"))) {
                Map<String, JsonObject> best = new LinkedHashMap<>();
                for (JsonObject a : rows) {
                    String key = Store.str(a, "lessonid") + "/" + Store.str(a, "lessonname");
                    if (!best.containsKey(key) || score(a) > score(best.get(key))) {
                        best.put(key, a);
                    }
                }
                rows = new ArrayList<>(best.values());
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : rows) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"bookid", "bookname", "unitname", "lessonid", "lessonname", "score", "created", "lessontype"}) {
                    o.addProperty(f, Store.str(a, f));
                }
                out.add(o);
            }
            return PortalMine.page(out, r.page());
        });
        p.on("rq_competition", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : inRange(achievements(s, Store.str(r.user(), "userid")), r, true)) {
                out.add(voiceJson(a));
            }
            return PortalMine.page(out, r.page());
        });
        p.on("rq_get_gradecurve", r -> {
            String uid = r.get("uid").isEmpty() ? Store.str(r.user(), "userid") : r.get("uid");
            Map<String, List<Integer>> months = new TreeMap<>();
            for (JsonObject a : inRange(achievements(s, uid), r, false)) {
                months.computeIfAbsent(Store.str(a, "created").substring(0, 7), k -> new ArrayList<>()).add(score(a));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<Integer>> e : months.entrySet()) {
                int sum = 0, max = 0;
                for (int v : e.getValue()) {
                    sum += v;
                    max = Math.max(max, v);
                }
                JsonObject o = new JsonObject();
                o.addProperty("myYear", e.getKey().substring(0, 4));
                o.addProperty("myMonth", String.valueOf(Integer.parseInt(e.getKey().substring(5, 7))));
                o.addProperty("avgScore", String.valueOf(Math.round((float) sum / e.getValue().size())));
                o.addProperty("maxScore", String.valueOf(max));
                out.add(o);
            }
            return out;
        });
        p.on("rq_my_voice", r -> voices(s, r, false));
        p.on("rq_my_voice_race", r -> voices(s, r, true));
        p.on("rq_get_my_teams", r -> {
            JsonObject me = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.table("teams")) {
                JsonObject t = e.getAsJsonObject();
                if (!Store.str(t, "classname").contains(r.get("classname"))) {
                    continue;
                }
                JsonObject o = PortalAccounts.classJson(s, t);
                o.addProperty("source", Integer.parseInt(Store.str(o, "membercount")));
                o.addProperty("status", teamStatus(s, me, Store.str(t, "classesid")));
                out.add(o);
            }
            return PortalMine.page(out, r.page());
        });
        p.on("rq_apply_my_teams", r -> {
            JsonObject me = r.user();
            if (s.find("teams", "classesid", r.get("classesid")) == null) {
                throw new Portal.Refused("小组不存在");
            }
            int status = teamStatus(s, me, r.get("classesid"));
            if (status == 2) {
                throw new Portal.Refused("你已经是该小组成员");
            }
            if (status == 1) {
                throw new Portal.Refused("已经申请过了，请等待审核");
            }
            JsonObject a = new JsonObject();
            a.addProperty("classesid", r.get("classesid"));
            a.addProperty("studentid", Store.str(me, "userid"));
            a.addProperty("created", PortalMine.now());
            s.table("teamapply").add(a);
            r.msg = "申请成功，请等待审核";
            return null;
        });
        p.on("rq_get_i_present_teams", r -> {
            // the classes and groups whose teacher named this student their representative ("delegates")
            String id = Store.str(r.user(), "userid");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("delegates")) {
                JsonObject d = e.getAsJsonObject();
                if (Store.str(d, "studentid").equals(id)) {
                    JsonObject c = s.find("classes", "classesid", Store.str(d, "classesid"));
                    c = c != null ? c : s.find("teams", "classesid", Store.str(d, "classesid"));
                    if (c != null) {
                        out.add(PortalAccounts.classJson(s, c));
                    }
                }
            }
            return out;
        });
        p.on("rq_question_mark", r -> {
            Map<String, List<Integer>> byPhone = new LinkedHashMap<>();
            for (JsonObject q : mine(s, "phonemescores", Store.str(r.user(), "userid"))) {
                byPhone.computeIfAbsent(Store.str(q, "aispeech"), k -> new ArrayList<>()).add(score(q));
            }
            JsonObject o = new JsonObject();
            int[] total = new int[2];
            o.add("yy", phonemes(byPhone, VOWELS, VOWEL_SIGNS, "1", total));
            o.add("fy", phonemes(byPhone, CONSONANTS, CONSONANT_SIGNS, "2", total));
            o.addProperty("avgscore", String.valueOf(total[1] == 0 ? 0 : Math.round((float) total[0] / total[1])));
            return o;
        });
    }

    private static JsonArray phonemes(Map<String, List<Integer>> byPhone, String[] codes, String[] signs, String type, int[] total) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < codes.length; i++) {
            List<Integer> scores = byPhone.get(codes[i]);
            if (scores == null) {
                continue;
            }
            int sum = 0;
            for (int v : scores) {
                sum += v;
            }
            int avg = Math.round((float) sum / scores.size());
            total[0] += avg;
            total[1]++;
            JsonObject q = new JsonObject();
            q.addProperty("aispeech", codes[i]);
            q.addProperty("content", signs[i]);
            q.addProperty("phonetype", type);
            q.addProperty("orderid", String.valueOf(i + 1));
            q.addProperty("avgscore", String.valueOf(avg));
            q.addProperty("origivoice", Store.FILES_URL + "phoneme/" + codes[i] + ".wav");
            out.add(q);
        }
        return out;
    }

    /** 2: a member of the group; 1: applied; 0: neither. */
    private static int teamStatus(Store s, JsonObject me, String classesid) {
        if (me.has("teamids")) {
            for (JsonElement id : me.getAsJsonArray("teamids")) {
                if (id.getAsString().equals(classesid)) {
                    return 2;
                }
            }
        }
        for (JsonElement e : s.table("teamapply")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "classesid").equals(classesid) && Store.str(a, "studentid").equals(Store.str(me, "userid"))
                    && !"2".equals(Store.str(a, "status"))) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The user's achievements, newest first. Race results written by the race part name only the race and keep no date:
     * their name comes from the race, their date from the user's latest score in it.
     */
    static List<JsonObject> achievements(Store s, String userid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : mine(s, "achievements", userid)) {
            if (isRace(a) && (Store.str(a, "racename").isEmpty() || Store.str(a, "created").isEmpty())) {
                a = a.deepCopy();
                if (Store.str(a, "racename").isEmpty()) {
                    a.addProperty("racename", Store.str(s.find("races", "raceid", Store.str(a, "raceid")), "racename"));
                }
                if (Store.str(a, "created").isEmpty()) {
                    for (JsonObject sc : mine(s, "racescores", userid)) {
                        if (Store.str(sc, "raceid").equals(Store.str(a, "raceid"))) {
                            a.addProperty("created", Store.str(sc, "created"));
                            break;
                        }
                    }
                }
            }
            out.add(a);
        }
        out.sort((a, b) -> Store.str(b, "created").compareTo(Store.str(a, "created")));
        return out;
    }

    /** The user's voices of one kind, newest first; race voices also come from the race scores that kept a recording. */
    private static List<JsonObject> voiceRecords(Store s, String userid, boolean race) {
        List<JsonObject> out = mine(s, "voices", userid);
        if (race) {
            for (JsonObject sc : mine(s, "racescores", userid)) {
                if (!Store.str(sc, "voicekey").isEmpty()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("kind", "race");
                    v.addProperty("racename", Store.str(s.find("races", "raceid", Store.str(sc, "raceid")), "racename"));
                    v.addProperty("score", Store.str(sc, "score"));
                    v.addProperty("rank", Store.str(sc, "rank"));
                    v.addProperty("key", Store.str(sc, "voicekey"));
                    v.addProperty("created", Store.str(sc, "created"));
                    out.add(v);
                }
            }
            out.sort((a, b) -> Store.str(b, "created").compareTo(Store.str(a, "created")));
        }
        return out;
    }

    private static JsonArray voices(Store s, Portal.Req r, boolean race) throws Portal.Refused {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : inRange(voiceRecords(s, Store.str(r.user(), "userid"), race), r, race)) {
            out.add(voiceJson(v));
        }
        return PortalMine.page(out, r.page());
    }

    /** A voice or race result as the app's GoodVioceObj; uuid is the playable address. */
    private static JsonObject voiceJson(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"bookname", "unitname", "lessonname", "racename", "rank", "score", "created"}) {
            o.addProperty(f, Store.str(v, f));
        }
        String url = Store.str(v, "url");
        if (url.isEmpty() && !Store.str(v, "key").isEmpty()) {
            url = Store.FILES_URL + Store.str(v, "key");
        }
        o.addProperty("uuid", url);
        return o;
    }

    static boolean isRace(JsonObject a) {
        return "race".equals(Store.str(a, "kind"));
    }

    static int score(JsonObject a) {
        try {
            return Math.round(Float.parseFloat(Store.str(a, "score")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's records of a table, newest first. */
    static List<JsonObject> mine(Store s, String table, String userid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (Store.str(e.getAsJsonObject(), "userid").equals(userid)) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> Store.str(b, "created").compareTo(Store.str(a, "created")));
        return out;
    }

    /** The records of one kind (race or study) whose date lies from starttime to endtime ("yyyy-MM-dd", both included). */
    private static List<JsonObject> inRange(List<JsonObject> rows, Portal.Req r, boolean race) {
        String start = r.get("starttime"), end = r.get("endtime");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            String day = Store.str(a, "created");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (isRace(a) == race && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Seeds may date records relative to the server's start: "created": "-Nd HH:mm:ss" (N days ago). Seeded voices given by a
     * url under the served files, and the phoneme clips, get a placeholder clip when no file is there, so that they play.
     */
    private static void resolveDates(Store s) {
        for (String t : new String[]{"achievements", "voices", "notices", "leavemessages", "phonemescores"}) {
            for (JsonElement e : s.table(t)) {
                JsonObject o = e.getAsJsonObject();
                String c = Store.str(o, "created");
                if (c.matches("-\\d+d .*")) {
                    long days = Long.parseLong(c.substring(1, c.indexOf('d')));
                    String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
                    o.addProperty("created", day + c.substring(c.indexOf('d') + 1));
                }
            }
        }
        File clip = new File("src/main/res/raw/good.wav");
        for (String[] codes : new String[][]{VOWELS, CONSONANTS}) {
            for (String c : codes) {
                JsonObject v = new JsonObject();
                v.addProperty("key", "phoneme/" + c + ".wav");
                seedClip(s, clip, v);
            }
        }
        for (JsonElement e : s.table("voices")) {
            String url = Store.str(e.getAsJsonObject(), "url");
            if (url.startsWith(Store.FILES_URL)) {
                JsonObject v = new JsonObject();
                v.addProperty("key", url.substring(Store.FILES_URL.length()));
                seedClip(s, clip, v);
            }
        }
    }

    /** Gives a record's key a placeholder clip when no file is there yet. */
    private static void seedClip(Store s, File clip, JsonObject o) {
        String key = Store.str(o, "key");
        try {
            if (!key.isEmpty() && clip.isFile() && !new File(s.files, key).isFile()) {
                s.saveFile(key, Files.readAllBytes(clip.toPath()));
            }
        } catch (java.io.IOException ignored) {
            // the record stays without a file
        }
    }
}
