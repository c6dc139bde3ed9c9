// Part of the stand-in backend portal: teacher centre (homework, listening exams, classes and study groups,
// notices, class representatives, score statistics).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tables (seeded from data/teacher.json, written by the calls below):
 * assigncontent {bookid, bookname, units[{unitid, unitname, lessons[{lessonid, lessonname}]}]};
 * homework {assignmentid, classesid and classid (the same), teacherid, way, bookid, bookname, unitids, lessonids, content, description,
 * starttime, endtime, created, assignmentDetail[{assigndetailid, lessonid, assigntype, title}]};
 * comments {commentid, classid, teacherid, content, created}; notices {noticeid, classid, content, created, teacherid};
 * delegates {classid, classesid (the same), studentid}; hearpapers {hearpaperid, title}; hearexams {examid, classesid, teacherid, examtype,
 * title, description, hearpaperid, starttime, endtime, created}; hearresults {examid, studentid, score, created};
 * teamapply {classesid, studentid, created, status ("2" refused)}; dissolvedteams {classesid, classname, teacherid, reason, created}.
 * Study results are read from achievements {userid, kind (races left out), lessonid, score, created, duration (seconds)};
 * books from assigncontent and textbooks.
 */
class PortalTeacher {
    static final int PAGE = 10;

    static void register(Portal p) {
        Store s = p.store;
        p.on("rq_get_assigned_content", r -> {
            r.user();
            JsonArray books = new JsonArray();
            for (JsonObject e : books(s)) {
                JsonObject b = e.deepCopy();
                if ("B".equals(r.get("type"))) {
                    b.remove("units");
                }
                books.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("books", books);
            return o;
        });
        p.on("rq_publish_assignment", r -> {
            JsonObject u = r.user();
            List<String> classids = ids(r.get("classids"));
            if (classids.isEmpty()) {
                throw new Portal.Refused("请选择布置对象");
            }
            for (String c : classids) {
                manage(s, u, c);
            }
            String way = r.get("way");
            JsonObject book = book(s, r.get("bookid"));
            if (book == null) {
                throw new Portal.Refused("请选择作业内容");
            }
            List<String> unitids = ids(r.get("unitids"));
            List<String> lessonids = ids(r.get("lessonids"));
            JsonArray detail = new JsonArray();
            StringBuilder content = new StringBuilder(Store.str(book, "bookname"));
            if ("U".equals(way)) {
                for (String id : unitids) {
                    JsonObject unit = unit(book, id);
                    if (unit == null) {
                        throw new Portal.Refused("请选择作业内容");
                    }
                    content.append(' ').append(Store.str(unit, "unitname"));
                    detail.add(detail(detail.size() + 1, id, "U", Store.str(unit, "unitname")));
                }
            } else if ("L".equals(way)) {
                for (String id : lessonids) {
                    JsonObject lesson = lesson(book, id);
                    if (lesson == null) {
                        throw new Portal.Refused("请选择作业内容");
                    }
                    content.append(' ').append(Store.str(lesson, "lessonname"));
                    detail.add(detail(detail.size() + 1, id, "L", Store.str(lesson, "lessonname")));
                }
            } else {
                throw new Portal.Refused("请选择布置方式");
            }
            if (detail.size() == 0) {
                throw new Portal.Refused("请选择作业内容");
            }
            String start = time(r.get("starttime"), false), end = time(r.get("endtime"), true);
            if (start.isEmpty() || end.isEmpty() || start.compareTo(end) > 0) {
                throw new Portal.Refused("请选择时间");
            }
            for (String c : classids) {
                JsonObject a = new JsonObject();
                a.addProperty("assignmentid", s.nextId("homework", "assignmentid"));
                a.addProperty("classesid", c);
                a.addProperty("classid", c);
                a.addProperty("teacherid", Store.str(u, "userid"));
                a.addProperty("way", way);
                a.addProperty("bookid", Store.str(book, "bookid"));
                a.addProperty("bookname", Store.str(book, "bookname"));
                a.addProperty("unitids", String.join(",", unitids));
                a.addProperty("lessonids", String.join(",", lessonids));
                a.addProperty("description", content.toString());
                a.addProperty("content", r.get("content"));
                a.addProperty("starttime", start);
                a.addProperty("endtime", end);
                a.addProperty("created", now());
                a.add("assignmentDetail", detail.deepCopy());
                JsonObject pkg = s.find("textbooks", "lessonid", Store.str(book, "bookid"));
                if (pkg != null) {
                    // the course package the students study it in
                    JsonObject studyBook = pkg.deepCopy();
                    studyBook.remove("units");
                    a.add("book", studyBook);
                }
                s.table("homework").add(a);
            }
            r.msg = "布置成功";
            return null;
        });
        p.on("rq_get_classes_assignement", r -> {
            JsonObject c = manage(s, r.user(), r.get("classid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : records(s, "homework")) {
                if (classOf(a).equals(Store.str(c, "classesid"))) {
                    JsonObject o = new JsonObject();
                    for (String f : new String[]{"assignmentid", "description", "content", "starttime", "endtime"}) {
                        o.addProperty(f, Store.str(a, f));
                    }
                    rows.add(0, o);
                }
            }
            return page(rows, r.page());
        });
        p.on("rq_get_classes_assignement_status", r -> {
            JsonObject c = manage(s, r.user(), r.get("classid"));
            JsonObject a = s.find("homework", "assignmentid", r.get("assignmentid"));
            if (a == null || !classOf(a).equals(Store.str(c, "classesid"))) {
                throw new Portal.Refused("作业不存在");
            }
            Set<String> lessons = lessonsOf(s, Store.str(a, "bookid"), Store.str(a, "way"),
                    Store.str(a, "unitids"), Store.str(a, "lessonids"));
            if (!a.has("way")) {
                // homework given otherwise lists its lessons in assignmentDetail
                for (JsonElement d : arr(a, "assignmentDetail")) {
                    lessons.add(Store.str(d.getAsJsonObject(), "lessonid"));
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : students(s, Store.str(c, "classesid"))) {
                rows.add(details(s, st, lessons, day(Store.str(a, "starttime"), false), day(Store.str(a, "endtime"), true)));
            }
            return page(rows, r.page());
        });
        p.on("rq_assignmentcomment", r -> {
            JsonObject u = r.user();
            JsonObject c = manage(s, u, r.get("classid"));
            if (r.get("content").trim().isEmpty()) {
                throw new Portal.Refused("请输入点评内容");
            }
            JsonObject o = new JsonObject();
            o.addProperty("commentid", s.nextId("comments", "commentid"));
            o.addProperty("classid", Store.str(c, "classesid"));
            o.addProperty("teacherid", Store.str(u, "userid"));
            o.addProperty("content", r.get("content"));
            o.addProperty("created", now());
            s.table("comments").add(o);
            r.msg = "点评成功";
            return null;
        });
        p.on("rq_assignmentresult", r -> {
            JsonObject u = r.user();
            List<String> classids = ids(r.get("classids"));
            if (classids.isEmpty()) {
                throw new Portal.Refused("请选择班级小组");
            }
            if (book(s, r.get("bookid")) == null) {
                throw new Portal.Refused("请选择查询内容");
            }
            Set<String> lessons = lessonsOf(s, r.get("bookid"), r.get("way"), r.get("unitids"), r.get("lessonids"));
            List<JsonObject> rows = new ArrayList<>();
            for (String c : classids) {
                manage(s, u, c);
                for (JsonObject st : students(s, c)) {
                    rows.add(details(s, st, lessons, day(r.get("starttime"), false), day(r.get("endtime"), true)));
                }
            }
            return page(rows, r.page());
        });
        p.on("rq_gethearpaper", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonObject h : records(s, "hearpapers")) {
                JsonObject o = new JsonObject();
                o.addProperty("hearpaperid", Store.str(h, "hearpaperid"));
                o.addProperty("title", Store.str(h, "title"));
                out.add(o);
            }
            return out;
        });
        p.on("rq_hearexam", r -> {
            JsonObject u = r.user();
            List<String> classids = ids(r.get("classids"));
            if (classids.isEmpty()) {
                throw new Portal.Refused("请选择布置对象");
            }
            for (String c : classids) {
                teach(s, u, c);
            }
            if (!Arrays.asList("S", "O").contains(r.get("type"))) {
                throw new Portal.Refused("请选择考试类型");
            }
            if (s.find("hearpapers", "hearpaperid", r.get("hearpaperid")) == null) {
                throw new Portal.Refused("请选择考卷");
            }
            if (r.get("examname").trim().isEmpty()) {
                throw new Portal.Refused("请输入考试名称");
            }
            String start = time(r.get("starttime"), false), end = time(r.get("endtime"), true);
            if (start.isEmpty() || end.isEmpty() || start.compareTo(end) > 0) {
                throw new Portal.Refused("请选择时间范围");
            }
            for (String c : classids) {
                JsonObject e = new JsonObject();
                e.addProperty("examid", s.nextId("hearexams", "examid"));
                e.addProperty("classesid", c);
                e.addProperty("teacherid", Store.str(u, "userid"));
                e.addProperty("examtype", r.get("type"));
                e.addProperty("title", r.get("examname").trim());
                e.addProperty("description", r.get("require"));
                e.addProperty("hearpaperid", r.get("hearpaperid"));
                e.addProperty("starttime", start);
                e.addProperty("endtime", end);
                e.addProperty("created", now());
                s.table("hearexams").add(e);
            }
            r.msg = "布置成功";
            return null;
        });
        p.on("rq_assignedhearexam", r -> {
            JsonObject c = teach(s, r.user(), r.get("classid"));
            String from = day(r.get("starttime"), false), to = day(r.get("endtime"), true);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : records(s, "hearexams")) {
                if (Store.str(e, "classesid").equals(Store.str(c, "classesid"))
                        && (r.get("type").isEmpty() || r.get("type").equals(Store.str(e, "examtype")))
                        && (from.isEmpty() || Store.str(e, "endtime").compareTo(from) >= 0)
                        && (to.isEmpty() || Store.str(e, "starttime").compareTo(to) <= 0)) {
                    JsonObject o = new JsonObject();
                    for (String f : new String[]{"classesid", "examid", "title", "examtype", "description", "starttime", "endtime", "created"}) {
                        o.addProperty(f, Store.str(e, f));
                    }
                    rows.add(0, o);
                }
            }
            return page(rows, r.page());
        });
        p.on("rq_assignedhearexamdetail", r -> {
            JsonObject c = teach(s, r.user(), r.get("classesid"));
            JsonObject e = s.find("hearexams", "examid", r.get("examid"));
            if (e == null || !Store.str(e, "classesid").equals(Store.str(c, "classesid"))) {
                throw new Portal.Refused("考试不存在");
            }
            List<JsonObject> done = new ArrayList<>(), todo = new ArrayList<>();
            for (JsonObject st : students(s, Store.str(c, "classesid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("classesid", Store.str(c, "classesid"));
                o.addProperty("examid", Store.str(e, "examid"));
                o.addProperty("title", Store.str(e, "title"));
                o.addProperty("recognizecode", Store.str(st, "recognizecode"));
                o.addProperty("truename", Store.str(st, "truename"));
                JsonObject res = null;
                for (JsonObject h : records(s, "hearresults")) {
                    if (Store.str(h, "examid").equals(Store.str(e, "examid")) && Store.str(h, "studentid").equals(Store.str(st, "userid"))) {
                        res = h;
                    }
                }
                o.addProperty("score", res == null ? "0" : Store.str(res, "score"));
                o.addProperty("created", res == null ? "" : Store.str(res, "created"));
                o.addProperty("level", res == null ? "未参加" : level(num(Store.str(res, "score"))));
                (res == null ? todo : done).add(o);
            }
            done.sort((x, y) -> Double.compare(num(Store.str(y, "score")), num(Store.str(x, "score"))));
            done.addAll(todo);
            return page(done, r.page());
        });
        p.on("rq_teamachivement", r -> {
            JsonObject c = manage(s, r.user(), r.get("classid"));
            String from = day(r.get("starttime"), false), to = day(r.get("endtime"), true);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : students(s, Store.str(c, "classesid"))) {
                int n = 0;
                double sum = 0;
                long seconds = 0;
                Set<String> lessons = new LinkedHashSet<>();
                for (JsonObject a : results(s, Store.str(st, "userid"), from, to)) {
                    n++;
                    sum += num(Store.str(a, "score"));
                    seconds += (long) num(Store.str(a, "duration"));
                    if (!lessonId(a).isEmpty()) {
                        lessons.add(lessonId(a));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", Store.str(st, "userid"));
                o.addProperty("recognizeCode", Store.str(st, "recognizecode"));
                o.addProperty("trueName", Store.str(st, "truename"));
                o.addProperty("nickname", Store.str(st, "nickname"));
                o.addProperty("totalTime", duration(seconds));
                o.addProperty("totalNum", String.valueOf(n));
                o.addProperty("avgScore", n == 0 ? "0" : round(sum / n));
                o.addProperty("totalLesson", String.valueOf(lessons.size()));
                rows.add(o);
            }
            rows.sort((x, y) -> Double.compare(num(Store.str(y, "avgScore")), num(Store.str(x, "avgScore"))));
            return page(rows, r.page());
        });
        p.on("rq_get_classstudent", r -> {
            JsonObject c = teach(s, r.user(), r.get("classid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : students(s, Store.str(c, "classesid"))) {
                JsonObject o = mate(st, c);
                o.addProperty("isdelegate", delegate(s, Store.str(c, "classesid"), Store.str(st, "userid")));
                rows.add(o);
            }
            return page(rows, r.page());
        });
        p.on("rq_assigndelegate", r -> {
            JsonObject c = teach(s, r.user(), r.get("classid"));
            String classid = Store.str(c, "classesid");
            List<String> ids = ids(r.get("studentids"));
            if (ids.isEmpty()) {
                throw new Portal.Refused("请至少指派一个课代表");
            }
            Set<String> members = new LinkedHashSet<>();
            for (JsonObject st : students(s, classid)) {
                members.add(Store.str(st, "userid"));
            }
            if (!members.containsAll(ids)) {
                throw new Portal.Refused("只能指派本班学生");
            }
            for (Iterator<JsonElement> it = s.table("delegates").iterator(); it.hasNext(); ) {
                JsonObject d = it.next().getAsJsonObject();
                if (Store.str(d, "classid").equals(classid) || Store.str(d, "classesid").equals(classid)) {
                    it.remove();
                }
            }
            for (String id : ids) {
                JsonObject d = new JsonObject();
                d.addProperty("classid", classid);
                d.addProperty("classesid", classid);
                d.addProperty("studentid", id);
                s.table("delegates").add(d);
            }
            r.msg = "指派成功";
            return null;
        });
        p.on("rq_get_classmembers", r -> {
            JsonObject c = teach(s, r.user(), r.get("classid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : students(s, Store.str(c, "classesid"))) {
                rows.add(mate(st, c));
            }
            return page(rows, r.page());
        });
        p.on("rq_get_classmembertranscript", r -> {
            JsonObject u = r.user();
            JsonObject st = s.find("users", "userid", r.get("uid"));
            if (st == null) {
                throw new Portal.Refused("学生不存在");
            }
            boolean mine = false;
            for (String key : new String[]{"classids", "teamids"}) {
                for (JsonElement id : arr(st, key)) {
                    JsonObject c = klass(s, id.getAsString());
                    mine |= c != null && Store.str(c, "teacherid").equals(Store.str(u, "userid"));
                }
            }
            if (!mine) {
                throw new Portal.Refused("没有权限");
            }
            String type = r.get("pointcasetype");
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject a : results(s, Store.str(st, "userid"), day(r.get("starttime"), false), day(r.get("endtime"), true))) {
                if (!type.isEmpty() && !type.equals(Store.str(a, "pointcasetype"))) {
                    continue;
                }
                String lid = lessonId(a);
                if (lid.isEmpty()) {
                    continue;
                }
                JsonObject o = rows.get(lid);
                if (o == null) {
                    o = new JsonObject();
                    String[] names = names(s, lid);
                    o.addProperty("bookname", a.has("bookname") ? Store.str(a, "bookname") : names[0]);
                    o.addProperty("lessonname", a.has("lessonname") ? Store.str(a, "lessonname") : names[1]);
                    o.addProperty("score", "0");
                    o.addProperty("lasttime", "");
                    rows.put(lid, o);
                }
                if (num(Store.str(a, "score")) > num(Store.str(o, "score"))) {
                    o.addProperty("score", round(num(Store.str(a, "score"))));
                }
                if (Store.str(a, "created").compareTo(Store.str(o, "lasttime")) > 0) {
                    o.addProperty("lasttime", Store.str(a, "created"));
                }
            }
            return page(new ArrayList<>(rows.values()), r.page());
        });
        p.on("rq_get_classgradecurve", r -> {
            JsonObject c = teach(s, r.user(), r.get("classid"));
            String from = day(r.get("starttime"), false), to = day(r.get("endtime"), true);
            TreeMap<String, double[]> months = new TreeMap<>();
            for (JsonObject st : students(s, Store.str(c, "classesid"))) {
                for (JsonObject a : results(s, Store.str(st, "userid"), from, to)) {
                    String month = Store.str(a, "created").substring(0, 7);
                    double[] m = months.computeIfAbsent(month, k -> new double[3]);
                    double score = num(Store.str(a, "score"));
                    m[0] += score;
                    m[1]++;
                    m[2] = Math.max(m[2], score);
                }
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, double[]> e : months.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("myYear", e.getKey().substring(0, 4));
                o.addProperty("myMonth", String.valueOf(Integer.parseInt(e.getKey().substring(5, 7))));
                o.addProperty("avgScore", round(e.getValue()[0] / e.getValue()[1]));
                o.addProperty("maxScore", round(e.getValue()[2]));
                out.add(o);
            }
            return out;
        });
        p.on("rq_modify_team", r -> {
            JsonObject c = teach(s, r.user(), r.get("classid"));
            if (r.get("classname").trim().isEmpty()) {
                throw new Portal.Refused("请输入名称");
            }
            c.addProperty("classname", r.get("classname").trim());
            c.addProperty("description", r.get("content"));
            r.msg = "修改成功";
            return null;
        });
        p.on("rq_create_team", r -> {
            JsonObject u = r.user();
            if (!"5".equals(Store.str(u, "usertype"))) {
                throw new Portal.Refused("只有老师可以建立学习小组");
            }
            String name = r.get("classname").trim();
            if (name.isEmpty()) {
                throw new Portal.Refused("请输入小组名称");
            }
            for (JsonObject t : records(s, "teams")) {
                if (Store.str(t, "classname").equals(name) && Store.str(t, "teacherid").equals(Store.str(u, "userid"))) {
                    throw new Portal.Refused("小组名称已存在");
                }
            }
            JsonObject t = new JsonObject();
            t.addProperty("classesid", String.valueOf(Math.max(Long.parseLong(s.nextId("teams", "classesid")),
                    Long.parseLong(s.nextId("classes", "classesid")))));
            t.addProperty("classname", name);
            t.addProperty("description", r.get("content"));
            t.addProperty("teacherid", Store.str(u, "userid"));
            t.addProperty("schoolid", Store.str(u, "schoolid"));
            s.table("teams").add(t);
            r.msg = "建立成功";
            return null;
        });
        p.on("rq_get_apply_in_team", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : records(s, "teamapply")) {
                JsonObject t = s.find("teams", "classesid", Store.str(a, "classesid"));
                JsonObject st = s.find("users", "userid", Store.str(a, "studentid"));
                if (t != null && st != null && Store.str(t, "teacherid").equals(Store.str(u, "userid")) && !"2".equals(Store.str(a, "status"))) {
                    rows.add(mate(st, t));
                }
            }
            return page(rows, r.page());
        });
        p.on("rq_auditinteam", r -> {
            JsonObject t = team(s, r.user(), r.get("classesid"));
            JsonObject apply = null;
            for (JsonObject a : records(s, "teamapply")) {
                if (Store.str(a, "classesid").equals(r.get("classesid")) && Store.str(a, "studentid").equals(r.get("studentid"))) {
                    apply = a;
                }
            }
            JsonObject st = s.find("users", "userid", r.get("studentid"));
            if (apply == null || st == null) {
                throw new Portal.Refused("申请不存在");
            }
            s.table("teamapply").remove(apply);
            if (!st.has("teamids")) {
                st.add("teamids", new JsonArray());
            }
            if (!st.getAsJsonArray("teamids").contains(t.get("classesid"))) {
                st.getAsJsonArray("teamids").add(Store.str(t, "classesid"));
            }
            r.msg = "审核通过";
            return null;
        });
        p.on("rq_get_student_count", r -> {
            JsonObject t = team(s, r.user(), r.get("classid"));
            return PortalAccounts.classJson(s, t);
        });
        p.on("rq_dissolutionteam", r -> {
            JsonObject u = r.user();
            JsonObject t = team(s, u, r.get("classid"));
            if (r.get("reason").trim().isEmpty()) {
                throw new Portal.Refused("请输入解散原因");
            }
            String id = Store.str(t, "classesid");
            s.table("teams").remove(t);
            for (JsonObject st : records(s, "users")) {
                JsonArray ids = arr(st, "teamids");
                for (Iterator<JsonElement> it = ids.iterator(); it.hasNext(); ) {
                    if (it.next().getAsString().equals(id)) {
                        it.remove();
                    }
                }
            }
            for (Iterator<JsonElement> it = s.table("teamapply").iterator(); it.hasNext(); ) {
                if (Store.str(it.next().getAsJsonObject(), "classesid").equals(id)) {
                    it.remove();
                }
            }
            JsonObject d = t.deepCopy();
            d.addProperty("reason", r.get("reason"));
            d.addProperty("created", now());
            s.table("dissolvedteams").add(d);
            r.msg = "解散成功";
            return null;
        });
        p.on("rq_publishnotice", r -> {
            JsonObject u = r.user();
            List<String> classids = ids(r.get("classids"));
            if (classids.isEmpty()) {
                throw new Portal.Refused("请选择发布对象");
            }
            if (r.get("content").trim().isEmpty()) {
                throw new Portal.Refused("请输入公告信息");
            }
            for (String c : classids) {
                teach(s, u, c);
            }
            for (String c : classids) {
                JsonObject n = new JsonObject();
                n.addProperty("noticeid", s.nextId("notices", "noticeid"));
                n.addProperty("classid", c);
                n.addProperty("content", r.get("content"));
                n.addProperty("created", now());
                n.addProperty("teacherid", Store.str(u, "userid"));
                s.table("notices").add(n);
            }
            r.msg = "发布成功";
            return null;
        });
    }

    // ---- access ----

    /** A class or a study group by id. */
    static JsonObject klass(Store s, String id) {
        JsonObject c = s.find("classes", "classesid", id);
        return c != null ? c : s.find("teams", "classesid", id);
    }

    /** The class or group the user teaches, or a refusal. */
    static JsonObject teach(Store s, JsonObject u, String id) throws Portal.Refused {
        JsonObject c = klass(s, id);
        if (c == null) {
            throw new Portal.Refused("请选择班级");
        }
        if (!Store.str(c, "teacherid").equals(Store.str(u, "userid"))) {
            throw new Portal.Refused("没有权限");
        }
        return c;
    }

    /** The class the user teaches or represents (class representatives handle homework too), or a refusal. */
    static JsonObject manage(Store s, JsonObject u, String id) throws Portal.Refused {
        JsonObject c = klass(s, id);
        if (c != null && delegate(s, id, Store.str(u, "userid"))) {
            return c;
        }
        return teach(s, u, id);
    }

    /** A study group the user leads, or a refusal. */
    static JsonObject team(Store s, JsonObject u, String id) throws Portal.Refused {
        JsonObject t = s.find("teams", "classesid", id);
        if (t == null || !Store.str(t, "teacherid").equals(Store.str(u, "userid"))) {
            throw new Portal.Refused("请选择学习小组");
        }
        return t;
    }

    static boolean delegate(Store s, String classid, String studentid) {
        for (JsonObject d : records(s, "delegates")) {
            if ((Store.str(d, "classid").equals(classid) || Store.str(d, "classesid").equals(classid))
                    && Store.str(d, "studentid").equals(studentid)) {
                return true;
            }
        }
        return false;
    }

    /** The students of a class (users' classids) or of a study group (users' teamids). */
    static List<JsonObject> students(Store s, String classid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : records(s, "users")) {
            if (!"5".equals(Store.str(u, "usertype"))) {
                for (String key : new String[]{"classids", "teamids"}) {
                    for (JsonElement id : arr(u, key)) {
                        if (id.getAsString().equals(classid) && !out.contains(u)) {
                            out.add(u);
                        }
                    }
                }
            }
        }
        return out;
    }

    static JsonObject mate(JsonObject st, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("studentid", Store.str(st, "userid"));
        o.addProperty("truename", Store.str(st, "truename").isEmpty() ? Store.str(st, "nickname") : Store.str(st, "truename"));
        o.addProperty("recognizecode", Store.str(st, "recognizecode"));
        o.addProperty("classesid", Store.str(c, "classesid"));
        o.addProperty("classname", Store.str(c, "classname"));
        return o;
    }

    // ---- content and results ----

    /** The books homework is given from: the teacher centre's own and the course textbooks (ids as the packages have them). */
    static List<JsonObject> books(Store s) {
        List<JsonObject> out = records(s, "assigncontent");
        for (JsonObject t : records(s, "textbooks")) {
            JsonObject b = new JsonObject();
            b.addProperty("bookid", Store.str(t, "lessonid"));
            b.addProperty("bookname", Store.str(t, "packagetitle"));
            JsonArray units = new JsonArray();
            for (JsonElement ue : arr(t, "units")) {
                JsonObject u = ue.getAsJsonObject(), unit = new JsonObject();
                unit.addProperty("unitid", Store.str(u, "lessonId"));
                unit.addProperty("unitname", Store.str(u, "lessonName"));
                JsonArray lessons = new JsonArray();
                for (JsonElement le : arr(u, "lessons")) {
                    JsonObject lesson = new JsonObject();
                    lesson.addProperty("lessonid", Store.str(le.getAsJsonObject(), "lessonId"));
                    lesson.addProperty("lessonname", Store.str(le.getAsJsonObject(), "lessonName"));
                    lessons.add(lesson);
                }
                unit.add("lessons", lessons);
                units.add(unit);
            }
            b.add("units", units);
            out.add(b);
        }
        return out;
    }

    static JsonObject book(Store s, String id) {
        for (JsonObject b : books(s)) {
            if (Store.str(b, "bookid").equals(id)) {
                return b;
            }
        }
        return null;
    }

    static JsonObject unit(JsonObject book, String id) {
        for (JsonElement e : arr(book, "units")) {
            if (Store.str(e.getAsJsonObject(), "unitid").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject lesson(JsonObject book, String id) {
        for (JsonElement u : arr(book, "units")) {
            for (JsonElement l : arr(u.getAsJsonObject(), "lessons")) {
                if (Store.str(l.getAsJsonObject(), "lessonid").equals(id)) {
                    return l.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Book and lesson names of a lesson id. */
    static String[] names(Store s, String lessonid) {
        for (JsonObject b : books(s)) {
            JsonObject l = lesson(b, lessonid);
            if (l != null) {
                return new String[]{Store.str(b, "bookname"), Store.str(l, "lessonname")};
            }
        }
        return new String[]{"", lessonid};
    }

    /** The lesson ids a homework or a search covers: the whole book (B), its units (U) or the lessons (L). */
    static Set<String> lessonsOf(Store s, String bookid, String way, String unitids, String lessonids) {
        Set<String> out = new LinkedHashSet<>();
        JsonObject book = book(s, bookid);
        if (book == null) {
            return out;
        }
        if ("L".equals(way)) {
            out.addAll(ids(lessonids));
            return out;
        }
        List<String> units = ids(unitids);
        for (JsonElement u : arr(book, "units")) {
            if ("B".equals(way) || units.contains(Store.str(u.getAsJsonObject(), "unitid"))) {
                for (JsonElement l : arr(u.getAsJsonObject(), "lessons")) {
                    out.add(Store.str(l.getAsJsonObject(), "lessonid"));
                }
            }
        }
        return out;
    }

    /** The class of a homework record (the homework table names it classesid or classid). */
    static String classOf(JsonObject homework) {
        return homework.has("classesid") ? Store.str(homework, "classesid") : Store.str(homework, "classid");
    }

    static String lessonId(JsonObject a) {
        return Store.str(a, "lessonid");
    }

    /** The stored study results of a user with their time within [from, to] (empty = open). */
    static List<JsonObject> results(Store s, String userid, String from, String to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : records(s, "achievements")) {
            String t = Store.str(a, "created");
            if (Store.str(a, "userid").equals(userid) && !Store.str(a, "kind").equals("race") && t.length() >= 10
                    && (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0)) {
                out.add(a);
            }
        }
        return out;
    }

    /** One student's figures over the lessons: lessons done, average and best score, study time, last study. */
    static JsonObject details(Store s, JsonObject st, Set<String> lessons, String from, String to) {
        Set<String> done = new LinkedHashSet<>();
        double sum = 0, max = 0;
        int n = 0;
        long seconds = 0;
        String last = "";
        for (JsonObject a : results(s, Store.str(st, "userid"), from, to)) {
            if (!lessons.contains(lessonId(a))) {
                continue;
            }
            double score = num(Store.str(a, "score"));
            done.add(lessonId(a));
            sum += score;
            n++;
            max = Math.max(max, score);
            seconds += (long) num(Store.str(a, "duration"));
            if (Store.str(a, "created").compareTo(last) > 0) {
                last = Store.str(a, "created");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("studentid", Store.str(st, "userid"));
        o.addProperty("recognizecode", Store.str(st, "recognizecode"));
        o.addProperty("truename", Store.str(st, "truename"));
        o.addProperty("howmuch", String.valueOf(done.size()));
        o.addProperty("lessoncount", String.valueOf(lessons.size()));
        o.addProperty("avgscore", n == 0 ? "0" : round(sum / n));
        o.addProperty("maxscore", round(max));
        o.addProperty("total", duration(seconds));
        o.addProperty("lasttime", last);
        return o;
    }

    static String level(double score) {
        return score >= 85 ? "优秀" : score >= 75 ? "良好" : score >= 60 ? "及格" : "不及格";
    }

    // ---- helpers ----

    static List<JsonObject> records(Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty() && !out.contains(id.trim())) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static JsonObject detail(int n, String lessonid, String type, String title) {
        JsonObject d = new JsonObject();
        d.addProperty("assigndetailid", String.valueOf(n));
        d.addProperty("lessonid", lessonid);
        d.addProperty("assigntype", type);
        d.addProperty("title", title);
        return d;
    }

    static String now() {
        return new SimpleDateFormat(PortalAccounts.DATE).format(new Date());
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm[:ss]" as "yyyy-MM-dd HH:mm:ss" (a bare day starts or ends the day). */
    static String time(String t, boolean end) {
        t = t.trim().replace('/', '-');
        if (t.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return t + (end ? " 23:59:59" : " 00:00:00");
        }
        if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            return t + ":00";
        }
        return t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? t : "";
    }

    /** A range bound for comparisons: empty stays empty (open). */
    static String day(String t, boolean end) {
        return t == null || t.trim().isEmpty() ? "" : time(t, end);
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String round(double v) {
        return String.valueOf(Math.round(v * 10) / 10.0).replaceAll("\\.0$", "");
    }

    static String duration(long seconds) {
        return seconds / 60 + "分钟";
    }
}
