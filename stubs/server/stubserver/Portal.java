// Stand-in for the app's backend portal: answers the app's requests (rq=<tag>) from the store,
// computing each answer from the request and the data; serves uploaded and generated files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

class Portal implements HttpHandler {
    static final String PATH = "/3eapi/http/accessPortal/accessPortal.action";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A request handler: returns the answer's result, or throws {@link Refused}. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Refuses the request with the message (status "0"). */
    static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    /** One request: its fields, the store, and the answer's message. */
    static class Req {
        final Http http;
        final Store store;
        String msg = "成功";

        Req(Http http, Store store) {
            this.http = http;
            this.store = store;
        }

        String get(String name) {
            return http.get(name);
        }

        int page() {
            return Math.max(1, http.getInt("page", 1));
        }

        /** The user the request names by its userid, or a refusal. */
        JsonObject user() throws Refused {
            JsonObject u = store.find("users", "userid", get("userid"));
            if (u == null) {
                throw new Refused("请先登录");
            }
            return u;
        }
    }

    final Store store;
    final Map<String, Handler> handlers = new HashMap<>();

    Portal(Store store) throws java.io.IOException {
        this.store = store;
        PortalAccounts.register(this);
        PortalHome.register(this);
        PortalLearn.register(this);
        PortalSpeech.register(this);
        PortalRace.register(this);
        PortalMine.register(this);
        PortalSpace.register(this);
        PortalPay.register(this);
        PortalTeacher.register(this);
    }

    void on(String tag, Handler h) {
        handlers.put(tag, h);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Http http = new Http(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(store.files, path.substring(7));
                if (!f.getCanonicalPath().startsWith(store.files.getCanonicalPath()) || !f.isFile()) {
                    http.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    http.send(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            if (path.equals("/")) {
                http.send(200, "text/html; charset=utf-8", "<html><body>3E</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = path.equals(PATH) ? handlers.get(http.get("rq")) : handlers.get(path);
            JsonObject answer = new JsonObject();
            if (h == null) {
                answer.addProperty("status", "0");
                answer.addProperty("msg", "unknown request " + http.get("rq"));
                answer.add("result", JsonNull.INSTANCE);
            } else {
                Req r = new Req(http, store);
                try {
                    Object result;
                    synchronized (store) {
                        result = h.handle(r);
                    }
                    answer.addProperty("status", "1");
                    answer.addProperty("msg", r.msg);
                    answer.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                } catch (Refused e) {
                    answer.addProperty("status", "0");
                    answer.addProperty("msg", e.getMessage());
                    answer.add("result", JsonNull.INSTANCE);
                }
            }
            http.send(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        }
    }
}
