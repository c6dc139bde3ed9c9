// Part of the stand-in backend portal: achievements of word, sentence, unit-word and lesson practice, and
// the shared lesson voices.
//
// Tables (written here, read by other parts):
//   achievements {achivementid, userid, kind, objectid, wordsid | sentenceid | lessonid, score, accuracy, fluent,
//                integrity, point, emoney, badgecaseid, created, bookid, bookname, unitname, lessonname, lessontype, content}
//                kind: "word" (wordsid = objectid), "sentence" (sentenceid), "unitword" (lessonid = a word unit's
//                lessonId), "lesson" (lessonid = a lesson's lessonId, lessontype "L"; or objectid = a self-study
//                material's id, lessontype "S", no lessonid). The learning progress (PortalLearn) counts them.
//   voices       {userid, kind "lesson", bookname, unitname, lessonname, score, key, created, achivementid}
//                a shared recording (rq_get_lesson_voice), listed among the class voices and the user's voices.
// Rules: a result under 30 earns nothing and is refused. Points: a word 1, a sentence 2, a unit test or lesson
// its score / 10. Badges (and coins) for unit tests and lessons: 85 and up gold "4" (3 coins), 75 silver "3"
// (2), 65 bronze "2" (1), below "1" (none). Points and coins are added to the user's totalpoint / totalmoney.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class PortalSpeech {
    static final int PASS = 30;

    static void register(Portal p) {
        Store s = p.store;
        p.on("rq_get_work_achive", r -> {
            // content: the evaluation answer of the word; its first line's score is the word's
            int score = firstLineScore(r.get("content"));
            achieve(s, r, "word", r.get("wordsid"), score, 1, false);
            return null;
        });
        p.on("get_sentence_achive", r -> {
            achieve(s, r, "sentence", r.get("sentenceid"), score(r.get("score")), 2, false);
            return null;
        });
        p.on("rq_get_unit_word", r -> {
            int score = score(r.get("score"));
            return answer(s, achieve(s, r, "unitword", r.get("lessonid"), score, score / 10, true));
        });
        p.on("rq_get_lesson_achive", r -> {
            int score = score(r.get("score"));
            JsonObject a = achieve(s, r, "lesson", r.get("objectid"), score, score / 10, true);
            a.addProperty("lessontype", "S".equals(r.get("achivetype")) ? "S" : "L");
            a.addProperty("pointcasetype", r.get("pointcasetype"));
            if ("S".equals(r.get("achivetype"))) {
                // a self-study passage, not a lesson of a textbook
                a.remove("lessonid");
                a.addProperty("lessonname", Store.str(s.find("materials", "materialid", r.get("objectid")), "title"));
            }
            return answer(s, a);
        });
        p.on("rq_get_lesson_voice", r -> {
            JsonObject u = r.user();
            JsonObject a = s.find("achievements", "achivementid", r.get("achivementid"));
            if (a == null || !Store.str(a, "userid").equals(Store.str(u, "userid")) || !"lesson".equals(Store.str(a, "kind"))) {
                throw new Portal.Refused("成绩不存在");
            }
            String key = r.get("key");
            if (key.isEmpty() || !new File(s.files, key).isFile()) {
                throw new Portal.Refused("录音未上传");
            }
            JsonObject v = new JsonObject();
            v.addProperty("userid", Store.str(u, "userid"));
            v.addProperty("kind", "lesson");
            for (String f : new String[]{"bookname", "unitname", "lessonname", "score", "achivementid"}) {
                v.addProperty(f, Store.str(a, f));
            }
            v.addProperty("key", key);
            v.addProperty("created", now());
            s.table("voices").add(v);
            r.msg = "分享成功";
            return null;
        });
    }

    static String now() {
        return new SimpleDateFormat(PortalAccounts.DATE).format(new Date());
    }

    /** A whole score 0-100, or a refusal. */
    static int score(String v) throws Portal.Refused {
        try {
            double d = Double.parseDouble(v.trim());
            if (d >= 0 && d <= 100) {
                return (int) Math.round(d);
            }
        } catch (RuntimeException e) {
            // not a number
        }
        throw new Portal.Refused("成绩无效");
    }

    static int firstLineScore(String content) throws Portal.Refused {
        try {
            return score(JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("lines").get(0).getAsJsonObject()
                    .get("score").getAsString());
        } catch (RuntimeException e) {
            throw new Portal.Refused("成绩无效");
        }
    }

    /** "4" gold, "3" silver, "2" bronze, "1" none. */
    static String badge(int score) {
        return score >= 85 ? "4" : score >= 75 ? "3" : score >= 65 ? "2" : "1";
    }

    /** Stores the achievement and adds its points and coins to the user. */
    static JsonObject achieve(Store s, Portal.Req r, String kind, String objectid, int score, int points, boolean medal)
            throws Portal.Refused {
        JsonObject u = r.user();
        if (objectid.isEmpty()) {
            throw new Portal.Refused("缺少学习内容");
        }
        if (score < PASS) {
            throw new Portal.Refused("成绩低于" + PASS + "分，不计成绩");
        }
        String badge = medal ? badge(score) : "1";
        int coins = medal ? Integer.parseInt(badge) - 1 : 0;
        JsonObject a = new JsonObject();
        a.addProperty("achivementid", s.nextId("achievements", "achivementid"));
        a.addProperty("userid", Store.str(u, "userid"));
        a.addProperty("kind", kind);
        a.addProperty("objectid", objectid);
        a.addProperty("score", String.valueOf(score));
        for (String f : new String[]{"accuracy", "fluent", "integrity", "content"}) {
            a.addProperty(f, r.get(f));
        }
        a.addProperty("point", String.valueOf(points));
        a.addProperty("emoney", String.valueOf(coins));
        a.addProperty("badgecaseid", badge);
        a.addProperty("created", now());
        describe(s, a, objectid);
        // what was practised, under the field the learning progress reads (see PortalLearn); a word or a sentence
        // names no lesson, so it does not count as the lesson studied
        if ("word".equals(kind) || "sentence".equals(kind)) {
            a.remove("lessonid");
        }
        a.addProperty("word".equals(kind) ? "wordsid" : "sentence".equals(kind) ? "sentenceid" : "lessonid", objectid);
        s.table("achievements").add(a);
        u.addProperty("totalpoint", String.valueOf(num(Store.str(u, "totalpoint")) + points));
        u.addProperty("totalmoney", String.valueOf(num(Store.str(u, "totalmoney")) + coins));
        return a;
    }

    /** LessonAchiveObj: this result, what it earned, and the user's totals after it. */
    static JsonObject answer(Store s, JsonObject a) {
        JsonObject u = s.find("users", "userid", Store.str(a, "userid"));
        JsonObject o = new JsonObject();
        o.addProperty("achivementid", Store.str(a, "achivementid"));
        o.addProperty("score", Store.str(a, "score"));
        o.addProperty("totalscore", Store.str(a, "score"));
        o.addProperty("point", Store.str(a, "point"));
        o.addProperty("emoney", Store.str(a, "emoney"));
        o.addProperty("totalpoint", Store.str(u, "totalpoint"));
        o.addProperty("totalemoney", Store.str(u, "totalmoney"));
        o.addProperty("badgecaseid", Store.str(a, "badgecaseid"));
        return o;
    }

    /** Names the book, unit and lesson (or word, sentence) the id belongs to, from the stored textbooks. */
    static void describe(Store s, JsonObject a, String id) {
        for (JsonElement be : s.table("textbooks")) {
            JsonObject b = be.getAsJsonObject();
            for (JsonElement ue : array(b, "units")) {
                JsonObject unit = ue.getAsJsonObject();
                boolean found = id.equals(Store.str(unit, "lessonId"));
                String lesson = "", lessonName = "";
                for (JsonElement le : array(unit, "lessons")) {
                    JsonObject l = le.getAsJsonObject();
                    boolean here = id.equals(Store.str(l, "lessonId"));
                    for (JsonElement pe : array(l, "parts")) {
                        for (JsonElement se : array(pe.getAsJsonObject(), "sentences")) {
                            here |= id.equals(Store.str(se.getAsJsonObject(), "sentenceId"));
                        }
                    }
                    if (here) {
                        found = true;
                        lesson = Store.str(l, "lessonId");
                        lessonName = Store.str(l, "lessonName");
                    }
                }
                for (JsonElement we : array(unit, "wordes")) {
                    found |= id.equals(Store.str(we.getAsJsonObject(), "wordsId"));
                }
                if (found) {
                    a.addProperty("bookid", Store.str(b, "lessonid"));
                    a.addProperty("bookname", Store.str(b, "packagetitle"));
                    a.addProperty("unitname", Store.str(unit, "lessonName"));
                    a.addProperty("lessonid", lesson.isEmpty() ? Store.str(unit, "lessonId") : lesson);
                    a.addProperty("lessonname", lessonName.isEmpty() ? Store.str(unit, "lessonName") : lessonName);
                    return;
                }
            }
        }
    }

    private static com.google.gson.JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new com.google.gson.JsonArray();
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
