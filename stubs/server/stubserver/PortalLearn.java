// Part of the stand-in backend portal: textbooks, course packages, hot lessons, progress.
//
// Tables (stubs/server/data/learn.json):
//   goodscates  {cateid, catename}
//   textbooks   {lessonid, coursecode, coursetype ("W" = words), versionno, language ("en"/"zh"/"ch"), packagetitle,
//                packagepic, cateid, hot ("1" = a hot lesson), units: the package's data.json units}
//               packagename is set at start to the URL of the package built by Packages.
//   materials   {materialid, title, content, language} (self-study passages)
//   goods       {goodsid, goodsname, goodspic, price, bookids[]}; mylessons {userid, goodsid}; orders {userid, goodsid}
//   achievements {userid, kind, lessonid | wordsid | sentenceid, score, created}: the practice results (shared with the
//               home rankings and the homework list). The achievement calls append one per scored study through
//               PortalLearn.record(...): kind "lesson" lessonid = a lesson's lessonId (essay test), "unitword" lessonid =
//               a word unit's lessonId (unit word test), "word" wordsid = a word's wordsId, "sentence" sentenceid.
//   homework    {assignmentid, classid, starttime, endtime, book: {lessonid, ...}, assignmentDetail: [{assigndetailid,
//               lessonid, assigntype, title}]}: read here for the homework state of a unit's lessons; a book that is
//               one of the textbooks is completed at start with its answer form (packagename and all).
// Unit progress (rq_get_learn_progress): jd = the share of the unit's lessons (words for "W") with a result, in
// percent; avgScore = the average of their best scores. Homework progress (rq_get_assignment_progress):
// finishcount = the user's "lesson" results of the lesson made within the homework's start and end.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PortalLearn {
    static final int PAGE = 10;

    static void register(Portal p) {
        Store s = p.store;
        try {
            Packages.buildAll(s);
        } catch (Exception e) {
            throw new IllegalStateException("course packages not built", e);
        }
        for (JsonObject hw : objects(s.table("homework"))) {
            JsonObject book = hw.has("book") && hw.get("book").isJsonObject()
                    ? s.find("textbooks", "lessonid", Store.str(hw.getAsJsonObject("book"), "lessonid")) : null;
            if (book != null) {
                hw.add("book", study(book));
            }
        }
        p.on("rq_get_goods_cate", r -> s.table("goodscates"));
        p.on("get_hot_lesson", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : objects(s.table("textbooks"))) {
                if ("1".equals(Store.str(b, "hot"))) {
                    out.add(study(b));
                }
            }
            return out;
        });
        p.on("rq_get_study_list", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : objects(s.table("textbooks"))) {
                if (Store.str(b, "cateid").equals(r.get("cateid")) && matches(b, r.get("keyword"))) {
                    found.add(study(b));
                }
            }
            return page(found, r.page());
        });
        p.on("rq_get_study_list_by_input", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : objects(s.table("textbooks"))) {
                if (matches(b, r.get("keyword"))) {
                    found.add(study(b));
                }
            }
            return page(found, r.page());
        });
        p.on("rq_get_sele_list", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : objects(s.table("materials"))) {
                if (Store.str(m, "title").toLowerCase().contains(r.get("keyword").trim().toLowerCase())) {
                    JsonObject o = new JsonObject();
                    for (String f : new String[] {"materialid", "title", "content", "language", "packagepic"}) {
                        o.addProperty(f, Store.str(m, f));
                    }
                    o.addProperty("packagetitle", Store.str(m, "title"));
                    o.addProperty("origivoice", s.saveFile("materials/" + Store.str(m, "materialid") + ".mp3", Packages.clip()));
                    found.add(o);
                }
            }
            return page(found, r.page());
        });
        p.on("rq_get_recommended_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : objects(s.table("goods"))) {
                if (Store.str(g, "goodsname").toLowerCase().contains(r.get("keyword").trim().toLowerCase())) {
                    found.add(goods(s, g, Store.str(u, "userid")));
                }
            }
            return page(found, r.page());
        });
        p.on("rq_get_tomylesson", r -> {
            String userid = Store.str(r.user(), "userid");
            JsonObject g = s.find("goods", "goodsid", r.get("goodsid"));
            if (g == null) {
                throw new Portal.Refused("课程不存在");
            }
            if (!goods(s, g, userid).get("ispayed").getAsBoolean()) {
                throw new Portal.Refused("需要购买后才能使用");
            }
            if (!owns(s, "mylessons", userid, Store.str(g, "goodsid"))) {
                JsonObject m = new JsonObject();
                m.addProperty("userid", userid);
                m.addProperty("goodsid", Store.str(g, "goodsid"));
                s.table("mylessons").add(m);
            }
            r.msg = "已添加到我的课程";
            JsonArray out = new JsonArray();
            for (JsonObject mine : objects(s.table("goods"))) {
                if (owns(s, "mylessons", userid, Store.str(mine, "goodsid"))) {
                    for (JsonElement id : mine.getAsJsonArray("bookids")) {
                        JsonObject b = s.find("textbooks", "lessonid", id.getAsString());
                        if (b != null) {
                            out.add(study(b));
                        }
                    }
                }
            }
            return out;
        });
        p.on("rq_get_learn_progress", r -> {
            String userid = Store.str(r.user(), "userid");
            JsonObject book = s.find("textbooks", "lessonid", r.get("lessonid"));
            if (book == null) {
                throw new Portal.Refused("课程不存在");
            }
            boolean words = "W".equals(Store.str(book, "coursetype"));
            Map<String, Integer> best = bestScores(s, userid, words ? "word" : "lesson");
            JsonArray out = new JsonArray();
            for (JsonObject unit : objects(book.getAsJsonArray("units"))) {
                List<String> items = new ArrayList<>();
                for (JsonObject item : objects(unit.has(words ? "wordes" : "lessons")
                        ? unit.getAsJsonArray(words ? "wordes" : "lessons") : new JsonArray())) {
                    items.add(Store.str(item, words ? "wordsId" : "lessonId"));
                }
                int done = 0;
                int sum = 0;
                for (String id : items) {
                    if (best.containsKey(id)) {
                        done++;
                        sum += best.get(id);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("unitid", Store.str(unit, "lessonId"));
                o.addProperty("orderid", Store.str(unit, "orderId"));
                o.addProperty("jd", String.valueOf(items.isEmpty() ? 0 : done * 100 / items.size()));
                o.addProperty("avgScore", String.valueOf(done == 0 ? 0 : Math.round((float) sum / done)));
                out.add(o);
            }
            return out;
        });
        p.on("rq_get_assignment_progress", r -> {
            JsonObject u = r.user();
            String userid = Store.str(u, "userid");
            List<String> unitids = Arrays.asList(r.get("unitids").split(","));
            // the lessons of the named units, with their unit
            Map<String, String> unitOf = new LinkedHashMap<>();
            for (JsonObject b : objects(s.table("textbooks"))) {
                for (JsonObject unit : objects(b.getAsJsonArray("units"))) {
                    if (unitids.contains(Store.str(unit, "lessonId")) && unit.has("lessons")) {
                        for (JsonObject l : objects(unit.getAsJsonArray("lessons"))) {
                            unitOf.put(Store.str(l, "lessonId"), Store.str(unit, "lessonId"));
                        }
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject hw : objects(s.table("homework"))) {
                if (!inClass(u, Store.str(hw, "classid")) || !hw.has("assignmentDetail")) {
                    continue;
                }
                for (JsonObject d : objects(hw.getAsJsonArray("assignmentDetail"))) {
                    String lessonid = Store.str(d, "lessonid");
                    if (!unitOf.containsKey(lessonid)) {
                        continue;
                    }
                    int count = homeworkResults(s, userid, lessonid, hw);
                    JsonObject o = new JsonObject();
                    o.addProperty("assignmentid", Store.str(hw, "assignmentid"));
                    o.addProperty("assigndetailid", Store.str(d, "assigndetailid"));
                    o.addProperty("assigntype", Store.str(d, "assigntype"));
                    o.addProperty("title", Store.str(d, "title"));
                    o.addProperty("unitid", unitOf.get(lessonid));
                    o.addProperty("lessonid", lessonid);
                    o.addProperty("finishcount", String.valueOf(count));
                    out.add(o);
                }
            }
            return out;
        });
    }

    /** The user's "lesson" results of the lesson made within the homework's start and end. */
    static int homeworkResults(Store s, String userid, String lessonid, JsonObject hw) {
        int count = 0;
        for (JsonObject rec : objects(s.table("achievements"))) {
            String created = Store.str(rec, "created");
            if (userid.equals(Store.str(rec, "userid")) && "lesson".equals(Store.str(rec, "kind"))
                    && lessonid.equals(Store.str(rec, "lessonid"))
                    && created.compareTo(Store.str(hw, "starttime")) >= 0
                    && (Store.str(hw, "endtime").isEmpty() || created.compareTo(Store.str(hw, "endtime")) <= 0)) {
                count++;
            }
        }
        return count;
    }

    /** Appends a practice result (see the header) for the progress answers; called by the achievement handlers. */
    static JsonObject record(Store s, String userid, String kind, String id, int score) {
        JsonObject rec = new JsonObject();
        rec.addProperty("userid", userid);
        rec.addProperty("kind", kind);
        rec.addProperty(idField(kind), id);
        rec.addProperty("score", String.valueOf(score));
        rec.addProperty("created", new SimpleDateFormat(PortalAccounts.DATE).format(new Date()));
        s.table("achievements").add(rec);
        return rec;
    }

    /** The answer form of a textbook (StudyObj). */
    static JsonObject study(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"lessonid", "coursecode", "coursetype", "versionno", "packagename", "packagetitle",
                "packagepic", "language"}) {
            o.addProperty(f, Store.str(b, f));
        }
        o.addProperty("title", Store.str(b, "packagetitle"));
        return o;
    }

    private static JsonObject goods(Store s, JsonObject g, String userid) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"goodsid", "goodsname", "goodspic", "price"}) {
            o.addProperty(f, Store.str(g, f));
        }
        String price = Store.str(g, "price");
        o.addProperty("ispayed", price.isEmpty() || "0".equals(price) || owns(s, "orders", userid, Store.str(g, "goodsid")));
        o.addProperty("inmylesson", owns(s, "mylessons", userid, Store.str(g, "goodsid")));
        JsonArray books = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("bookids")) {
            JsonObject b = s.find("textbooks", "lessonid", id.getAsString());
            if (b != null) {
                JsonObject book = new JsonObject();
                book.addProperty("bookname", Store.str(b, "packagetitle"));
                books.add(book);
            }
        }
        o.add("books", books);
        return o;
    }

    private static boolean owns(Store s, String table, String userid, String goodsid) {
        for (JsonObject o : objects(s.table(table))) {
            if (userid.equals(Store.str(o, "userid")) && goodsid.equals(Store.str(o, "goodsid"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inClass(JsonObject u, String classesid) {
        if (u.has("classids")) {
            for (JsonElement c : u.getAsJsonArray("classids")) {
                if (c.getAsString().equals(classesid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's best score per object of one kind. */
    private static Map<String, Integer> bestScores(Store s, String userid, String kind) {
        Map<String, Integer> best = new LinkedHashMap<>();
        for (JsonObject rec : objects(s.table("achievements"))) {
            if (userid.equals(Store.str(rec, "userid")) && kind.equals(Store.str(rec, "kind"))) {
                int score;
                try {
                    score = (int) Math.round(Double.parseDouble(Store.str(rec, "score")));
                } catch (NumberFormatException e) {
                    score = 0;
                }
                best.merge(Store.str(rec, idField(kind)), score, Math::max);
            }
        }
        return best;
    }

    /** The field of a practice result that names what was practised. */
    private static String idField(String kind) {
        return "word".equals(kind) ? "wordsid" : "sentence".equals(kind) ? "sentenceid" : "lessonid";
    }

    private static boolean matches(JsonObject book, String keyword) {
        return Store.str(book, "packagetitle").toLowerCase().contains(keyword == null ? "" : keyword.trim().toLowerCase());
    }

    private static JsonArray page(List<JsonObject> all, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
