/*
 * Stand-in for the app's backend server (RegexApi.baseUrl()), which can't be had here. A small HTTP server on
 * localhost that computes its answers from the data files it keeps in stubs/standin/data:
 *   GET  .../version             {"version":"<hash of the data files>"}  (changes when the data does)
 *   GET  .../regex?prod=1|stage=1 gzip(ObjectOutputStream: int n, then n x (Pattern, UTF replacement)) from rules-prod.tsv / rules-stage.tsv
 *   GET  .../redirects           {"redirects":[{"search":..,"replace":..}]} from redirects.tsv
 *   POST .../sync                merges the posted sync payload into what it holds and answers with the merged payload
 * Tab-separated lines; '#' starts a comment line.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class BackendServer {

    private final File dataDir;
    private HttpServer server;
    private int syncCount;
    /** Sync sections: payload key -> (Url -> item). */
    private final Map<String, Map<String, JsonObject>> synced = new LinkedHashMap<>();

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free one) and returns the base URL to point the app at. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1.0";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        try {
            if (path.endsWith("/version")) {
                JsonObject o = new JsonObject();
                o.addProperty("version", version());
                send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/regex") && query != null && query.matches("(prod|stage)=1")) {
                send(ex, 200, "application/octet-stream", regexBin(query.startsWith("stage") ? "rules-stage.tsv" : "rules-prod.tsv"));
            } else if (path.endsWith("/redirects")) {
                JsonArray arr = new JsonArray();
                for (String[] row : rows("redirects.tsv")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("search", row[0]);
                    o.addProperty("replace", row[1]);
                    arr.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("redirects", arr);
                send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/sync") && "POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", sync(JsonParser.parseString(body).getAsJsonObject()).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A hash of every data file, so the version changes when the data does. */
    String version() throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String name : new String[]{"rules-prod.tsv", "rules-stage.tsv", "redirects.tsv"}) {
                md.update(Files.readAllBytes(new File(dataDir, name).toPath()));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.substring(0, 12);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    byte[] regexBin(String file) throws IOException {
        List<String[]> rules = rows(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeInt(rules.size());
            for (String[] rule : rules) {
                out.writeObject(Pattern.compile(rule[0]));
                out.writeUTF(rule.length > 1 ? rule[1] : "");
            }
        }
        return bytes.toByteArray();
    }

    /** Sections the client sends: flag key -> (items key, key of the item's identity, key of its age). */
    private static final String[][] SECTIONS = {
            {"QuickLinks", "ItemsQuciklinks", "Url", "LastUpdated"},
            {"BookMarks", "ItemsBookmarks", "Url", "LastUpdated"},
            {"History", "ItemsHistory", "Url", "Time"}};

    synchronized String sync(JsonObject in) {
        JsonObject out = new JsonObject();
        out.addProperty("timestamp", "backend " + (++syncCount));
        for (String[] s : SECTIONS) {
            boolean on = in.has(s[0]) && in.get(s[0]).getAsBoolean();
            out.addProperty(s[0], on);
            if (!on) continue;
            Map<String, JsonObject> held = synced.computeIfAbsent(s[1], k -> new LinkedHashMap<>());
            if (in.has(s[1])) {
                for (JsonElement e : in.getAsJsonArray(s[1])) {
                    JsonObject item = e.getAsJsonObject();
                    if (!item.has(s[2])) continue;
                    JsonObject old = held.get(item.get(s[2]).getAsString());
                    if (old == null || age(item, s[3]) >= age(old, s[3])) held.put(item.get(s[2]).getAsString(), item);
                }
            }
            out.add(s[1], new Gson().toJsonTree(new ArrayList<>(held.values())));
        }
        return out.toString();
    }

    private static long age(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsLong() : 0;
    }

    List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
