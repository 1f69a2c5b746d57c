// Stand-in for the ad platform's server: a small HTTP server on this machine. It serves the
// mediation config (GET /mediation?appKey=&adType=&blockIds=, only the blocks named when any are) and the DSP ad data
// (GET /dsp?appKey=&adType=&blockId=) kept in the data file adserver/ad-config.json, answers 404
// for what the file lacks, and records the reports it gets (POST /report).
package adserver;

import com.s1.lib.e.z;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigServer {
    private final HttpServer server;
    private final JSONObject data;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private AdConfigServer(URI address) throws IOException, JSONException {
        data = new JSONObject(z.b(AdConfigServer.class.getResourceAsStream("/adserver/ad-config.json")));
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts the server on the host and port of the address, e.g. http://127.0.0.1:18686. */
    public static AdConfigServer start(String address) throws IOException {
        try {
            return new AdConfigServer(URI.create(address));
        } catch (JSONException e) {
            throw new IOException("bad data file", e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received so far, each as its query text. */
    public List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Object body = null;
        if (path.equals("/report")) {
            reports.add(z.b(exchange.getRequestBody()));
            body = "{}";
        } else {
            JSONObject app = data.optJSONObject(String.valueOf(query.get("appKey")));
            JSONObject kind = app == null ? null : app.optJSONObject(path.substring(1));
            JSONObject type = kind == null ? null : kind.optJSONObject(String.valueOf(query.get("adType")));
            if (path.equals("/mediation")) {
                body = type == null ? null : onlyBlocks(type, query.get("blockIds"));
            } else if (path.equals("/dsp") && type != null) {
                body = type.optJSONObject(String.valueOf(query.get("blockId")));
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The config with only the blocks in the comma-separated list, or whole when the list is empty. */
    private static JSONObject onlyBlocks(JSONObject config, String blockIds) {
        if (blockIds == null || blockIds.isEmpty()) {
            return config;
        }
        List<String> wanted = Arrays.asList(blockIds.split(","));
        try {
            JSONObject answer = new JSONObject(config.toString());
            String[][] lists = {{"appBlockIdList", "ourBlockId"}, {"thirdBlockList", "blockId"}};
            for (String[] list : lists) {
                JSONArray all = config.optJSONArray(list[0]);
                JSONArray kept = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    if (wanted.contains(all.getJSONObject(i).optString(list[1]))) {
                        kept.put(all.getJSONObject(i));
                    }
                }
                answer.put(list[0], kept);
            }
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException("bad data file", e);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
