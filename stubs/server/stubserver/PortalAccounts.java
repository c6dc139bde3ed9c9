// Part of the stand-in backend portal: log in, registration with a phone code, version, the user record and its placeholder avatar.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class PortalAccounts {
    static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final Random RANDOM = new Random();
    /** The served placeholder picture of an account with no avatar of its own (an upload replaces it). */
    static final String DEFAULT_AVATAR = Store.FILES_URL + "avatar/default.png";

    static void register(Portal p) throws java.io.IOException {
        Store s = p.store;
        s.saveFile(DEFAULT_AVATAR.substring(Store.FILES_URL.length()),
                java.nio.file.Files.readAllBytes(new java.io.File("src/main/res/drawable/ic_default_head.png").toPath()));
        for (JsonElement e : s.table("users")) {
            resolveExpiry(e.getAsJsonObject());
            if (Store.str(e.getAsJsonObject(), "avatar").isEmpty()) {
                e.getAsJsonObject().addProperty("avatar", DEFAULT_AVATAR);
            }
        }
        for (JsonElement e : s.table("versions")) {
            String url = Store.str(e.getAsJsonObject(), "updateurl");
            if (url.startsWith(Store.FILES_URL)) {
                s.saveFile(url.substring(Store.FILES_URL.length()), apk(Store.str(e.getAsJsonObject(), "version")));
            }
        }
        p.on("rq_version", r -> {
            // The latest release is offered to an older app; the update is forced when any release
            // newer than the app is a forced one.
            JsonObject latest = null;
            boolean forced = false;
            for (JsonElement e : s.table("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (compareVersions(Store.str(v, "version"), r.get("version")) > 0) {
                    forced |= "1".equals(Store.str(v, "qzupdate"));
                    if (latest == null || compareVersions(Store.str(v, "version"), Store.str(latest, "version")) > 0) {
                        latest = v;
                    }
                }
            }
            JsonObject v = new JsonObject();
            v.addProperty("latestv", latest != null ? "0" : "1");
            v.addProperty("qzupdate", forced ? "1" : "0");
            v.addProperty("updateurl", latest != null ? Store.str(latest, "updateurl") : "");
            return v;
        });
        p.on("rq_login", r -> {
            JsonObject u = s.find("users", "recognizecode", r.get("account"));
            if (u == null || !Store.str(u, "password").equals(r.get("password"))) {
                throw new Portal.Refused("用户名或密码错误");
            }
            r.msg = "登录成功";
            return userJson(s, u);
        });
        p.on("rq_get_userinfo", r -> userJson(s, r.user()));
        p.on("rq_get_upload_info", r -> {
            r.user();
            JsonObject info = new JsonObject();
            info.addProperty("uploadurl", "http://padserver.example" + Portal.PATH);
            info.addProperty("key", r.get("key"));
            info.addProperty("token", Long.toHexString(RANDOM.nextLong()));
            s.table("uploadtokens").add(info);
            return info;
        });
        p.on("rq_upload", r -> {
            JsonObject info = s.find("uploadtokens", "token", r.get("token"));
            byte[] file = r.http.files.get("file");
            if (info == null || !Store.str(info, "key").equals(r.get("key")) || file == null) {
                throw new Portal.Refused("上传失败");
            }
            s.table("uploadtokens").remove(info);
            s.saveFile(r.get("key"), file);
            return null;
        });
        p.on("rq_get_message_num", r -> {
            String phone = r.get("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Portal.Refused("手机号码格式不正确");
            }
            if (s.find("users", "recognizecode", phone) != null || s.find("users", "cellphone", phone) != null) {
                throw new Portal.Refused("该手机号已注册");
            }
            JsonObject code = new JsonObject();
            if (!r.get("vertoken").isEmpty()) {
                // A resend names the code it replaces by its token.
                code = s.find("phonecodes", "vertoken", r.get("vertoken"));
                if (code == null || !Store.str(code, "phone").equals(phone)) {
                    throw new Portal.Refused("验证信息已失效，请重新获取");
                }
                s.table("phonecodes").remove(code);
            }
            code.addProperty("phone", phone);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("verdate", new SimpleDateFormat(DATE).format(new Date()));
            code.addProperty("vertoken", Long.toHexString(RANDOM.nextLong()));
            s.table("phonecodes").add(code);
            // The six-digit code is only printed to the server's standard output, and no text
            // message goes to the phone, while the real registration service sends the code to the
            // phone by text message.
            System.out.println("[portal] code for " + phone + ": " + Store.str(code, "code"));
            r.msg = "验证码已发送";
            JsonObject result = new JsonObject();
            result.addProperty("verdate", Store.str(code, "verdate"));
            result.addProperty("vertoken", Store.str(code, "vertoken"));
            return result;
        });
        p.on("rq_register", r -> {
            JsonObject code = null;
            for (JsonElement e : s.table("phonecodes")) {
                JsonObject c = e.getAsJsonObject();
                if (Store.str(c, "phone").equals(r.get("phone")) && Store.str(c, "vertoken").equals(r.get("vertoken"))
                        && Store.str(c, "verdate").equals(r.get("verdate"))) {
                    code = c;
                }
            }
            if (code == null || !Store.str(code, "code").equals(r.get("code"))) {
                throw new Portal.Refused("验证码错误");
            }
            if (!r.get("password").equals(r.get("passwordconfirm"))) {
                throw new Portal.Refused("两次输入的密码不一致");
            }
            if (s.find("users", "recognizecode", r.get("phone")) != null) {
                throw new Portal.Refused("该手机号已注册");
            }
            JsonObject u = new JsonObject();
            u.addProperty("userid", s.nextId("users", "userid"));
            u.addProperty("recognizecode", r.get("phone"));
            u.addProperty("password", r.get("password"));
            u.addProperty("usertype", "1");
            u.addProperty("cellphone", r.get("phone"));
            for (String f : new String[]{"nickname", "truename", "gender", "telephone", "email", "welcome"}) {
                u.addProperty(f, "");
            }
            u.addProperty("avatar", DEFAULT_AVATAR);
            for (String f : new String[]{"studyduration", "totalpoint", "totalmoney"}) {
                u.addProperty(f, "0");
            }
            JsonObject rule = s.table("settings").get(0).getAsJsonObject();
            long days = Long.parseLong(Store.str(rule, "newaccountdays"));
            u.addProperty("schoolid", Store.str(rule, "newaccountschoolid"));
            u.addProperty("expirydate", new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() + days * 86400000L)));
            u.add("classids", new JsonArray());
            u.add("teamids", new JsonArray());
            u.add("teachclassids", new JsonArray());
            s.table("users").add(u);
            s.table("phonecodes").remove(code);
            r.msg = "注册成功";
            return null;
        });
    }

    /** A placeholder package for the release (a zip holding its version): the app only downloads it and hands it to the installer. */
    static byte[] apk(String version) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(version.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Seeds may give the expiry date as "+Nd" (N days from the start of the server). */
    static void resolveExpiry(JsonObject u) {
        String e = Store.str(u, "expirydate");
        if (e.matches("\\+\\d+d")) {
            long days = Long.parseLong(e.substring(1, e.length() - 1));
            u.addProperty("expirydate", new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() + days * 86400000L)));
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The class record as the app's ClassesObj, with its teacher's name and member count. */
    static JsonObject classJson(Store s, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("teachername", Store.str(s.find("users", "userid", Store.str(c, "teacherid")), "truename"));
        int members = 0;
        for (JsonElement e : s.table("users")) {
            for (String key : new String[]{"classids", "teamids"}) {
                JsonObject u = e.getAsJsonObject();
                if (u.has(key) && u.getAsJsonArray(key).contains(c.get("classesid"))) {
                    members++;
                }
            }
        }
        o.addProperty("membercount", String.valueOf(members));
        return o;
    }

    private static JsonArray classes(Store s, JsonObject u, String key, String table) {
        JsonArray out = new JsonArray();
        if (u.has(key)) {
            for (JsonElement id : u.getAsJsonArray(key)) {
                JsonObject c = s.find(table, "classesid", id.getAsString());
                if (c != null) {
                    out.add(classJson(s, c));
                }
            }
        }
        return out;
    }

    /** A teacher's study groups: the ones he leads (teams' teacherid). */
    private static JsonArray ledTeams(Store s, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("teams")) {
            if (Store.str(e.getAsJsonObject(), "teacherid").equals(Store.str(u, "userid"))) {
                out.add(classJson(s, e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** The user as the app's UserObj: classes, school, honour and the time left computed from the stored data. */
    static JsonObject userJson(Store s, JsonObject u) throws ParseException {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"userid", "usertype", "recognizecode", "avatar", "avatarkey", "nickname", "truename", "gender",
                "telephone", "cellphone", "email", "welcome"}) {
            o.addProperty(f, Store.str(u, f));
        }
        JsonObject school = s.find("schools", "schoolid", Store.str(u, "schoolid"));
        if (school != null) {
            o.add("school", school.deepCopy());
            o.addProperty("areaname", Store.str(school, "areaname"));
        }
        // A teacher's classes are the ones taught (the notice tab and teacher screens pick from them).
        o.add("classes", classes(s, u, "5".equals(Store.str(u, "usertype")) ? "teachclassids" : "classids", "classes"));
        // classteam: the classes a teacher teaches; for a student, the classes and study groups the student is in
        JsonArray classteam = classes(s, u, "teachclassids", "classes");
        if (!"5".equals(Store.str(u, "usertype"))) {
            classteam.addAll(classes(s, u, "classids", "classes"));
            classteam.addAll(classes(s, u, "teamids", "teams"));
        }
        o.add("classteam", classteam);
        o.add("teams", "5".equals(Store.str(u, "usertype")) ? ledTeams(s, u) : classes(s, u, "teamids", "teams"));
        String expiry = Store.str(u, "expirydate");
        if (!expiry.isEmpty()) {
            long minutes = (new SimpleDateFormat(DATE).parse(expiry).getTime() - System.currentTimeMillis()) / 60000;
            o.addProperty("remainderminute", String.valueOf(minutes));
            o.addProperty("remainderday", String.valueOf(Math.max(0, minutes / 1440)));
        }
        o.add("userhonor", honor(s, u));
        return o;
    }

    /** Level from the points (the thresholds of the honour page, LV1 to LV16); medals counted from the stored unit, lesson and race results. */
    static JsonObject honor(Store s, JsonObject u) {
        String id = Store.str(u, "userid");
        long points = Long.parseLong("0" + Store.str(u, "totalpoint").replaceAll("\\D", ""));
        int level = 1;
        while (level < 16 && points >= LEVEL_POINTS[level]) {
            level++;
        }
        int gold = 0, silver = 0, bronze = 0, cups = 0, follows = 0;
        int[] raceCups = new int[3];
        for (JsonElement e : s.table("achievements")) {
            JsonObject a = e.getAsJsonObject();
            if (!Store.str(a, "userid").equals(id)) {
                continue;
            }
            int score = num(Store.str(a, "score"));
            if (Store.str(a, "kind").equals("race") && num(Store.str(a, "rank")) == 1) {
                cups++;
            }
            if (Store.str(a, "kind").equals("race") && num(Store.str(a, "rank")) >= 1 && num(Store.str(a, "rank")) <= 3) {
                raceCups[num(Store.str(a, "rank")) - 1]++;
            }
            if (Store.str(a, "kind").matches("word|sentence")) {
                continue; // medals come with unit, lesson and race results only
            }
            if (score >= 85) {
                gold++;
            } else if (score >= 75) {
                silver++;
            } else if (score >= 65) {
                bronze++;
            }
        }
        for (JsonElement e : s.table("follows")) {
            if (Store.str(e.getAsJsonObject(), "studentid").equals(id)) {
                follows++;
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("uid", id);
        h.addProperty("totalpoint", String.valueOf(points));
        h.addProperty("totalmoney", Store.str(u, "totalmoney"));
        h.addProperty("userlevel", "LV" + level);
        h.addProperty("levelname", LEVEL_NAMES[level - 1]);
        h.addProperty("studyduration", Store.str(u, "studyduration"));
        h.addProperty("goldmedalcount", String.valueOf(gold));
        h.addProperty("silvermedalcount", String.valueOf(silver));
        h.addProperty("bronzemedalcount", String.valueOf(bronze));
        h.addProperty("cupcount", String.valueOf(cups));
        h.addProperty("jb", String.valueOf(raceCups[0]));
        h.addProperty("yb", String.valueOf(raceCups[1]));
        h.addProperty("tb", String.valueOf(raceCups[2]));
        h.addProperty("befollowcount", String.valueOf(follows));
        return h;
    }

    /** The points each level starts at and its name, as the honour page and its rules page show them (LV1 to LV16). */
    private static final long[] LEVEL_POINTS = {0, 800, 1500, 2500, 4000, 6000, 9000, 13500, 18000, 23000, 30000, 45000, 60000, 90000,
            120000, 180000};
    private static final String[] LEVEL_NAMES = {"口语列兵", "口语上等兵", "口语下士", "口语中士", "口语上士", "口语少尉", "口语中尉", "口语上尉",
            "口语少校", "口语中校", "口语上校", "口语准将", "口语少将", "口语中将", "口语上将", "口语五星上将"};
}
