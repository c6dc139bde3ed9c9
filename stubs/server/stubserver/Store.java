// Part of the stand-in servers: the in-memory store, seeded from the data files in stubs/server/data/.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

class Store {
    /** Where the servers are reached from the app (the host names the app uses; stubs/hosts maps them here). */
    static final String FILES_URL = "http://padserver.example/files/";

    final Map<String, JsonArray> tables = new TreeMap<>();
    /** Uploaded and generated files, served under {@link #FILES_URL}. */
    final File files;

    private Store(File files) {
        this.files = files;
    }

    /** Merges every data/*.json file: each holds an object whose members are tables (arrays of records). */
    static Store load() throws IOException {
        File dir = new File("stubs/server/data");
        File[] seeds = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) {
            throw new IOException("no data files in " + dir.getAbsolutePath() + " (start from the project root)");
        }
        Store s = new Store(Files.createTempDirectory("stub-files").toFile());
        java.util.Arrays.sort(seeds);
        for (File f : seeds) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                s.table(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
        return s;
    }

    synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The first record of the table whose field equals the value, or null. */
    synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new id for the table: one more than the largest numeric value of the field. */
    synchronized String nextId(String table, String field) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            try {
                max = Math.max(max, Long.parseLong(o.get(field).getAsString()));
            } catch (RuntimeException ignored) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** Saves a file under the served folder and returns its URL. */
    String saveFile(String path, byte[] data) throws IOException {
        File f = new File(files, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return FILES_URL + path;
    }
}
