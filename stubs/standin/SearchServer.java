/*
 * Stand-in for the web search-suggestion service (e/i/GoogleSearchProvider's Custom Search request), which can't be
 * had here. A small HTTP server on localhost answering GET .../customsearch/v1?...&q=<query>&fields=... with
 * {"items":[{"title","link","displayLink"}]}: the entries of the index it keeps (stubs/standin/data/search-index.tsv:
 * title, link, displayLink) whose title or link contains the query, case-insensitively.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SearchServer {

    private final BackendServer files;
    private HttpServer server;

    public SearchServer(File dataDir) {
        this.files = new BackendServer(dataDir);
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free one) and returns the base URL to point the app at. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/customsearch/v1", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String q = param(ex.getRequestURI().getRawQuery(), "q").toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        for (String[] row : files.rows("search-index.tsv")) {
            if (q.isEmpty() || !(row[0].toLowerCase(Locale.ROOT).contains(q) || row[1].toLowerCase(Locale.ROOT).contains(q))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("title", row[0]);
            o.addProperty("link", row[1]);
            o.addProperty("displayLink", row[2]);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        BackendServer.send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String param(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }
}
