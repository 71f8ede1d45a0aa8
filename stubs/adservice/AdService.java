// Stand-in for the promoted-app ad service (a server that can't be had here): a small local HTTP
// server that answers getad.php from a data file by "adtype" and takes the count posts.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdService {
    /** The data file: for each adtype, the whole answer of getad.php; "{base}" stands for this server's address. */
    public static final Path DEFAULT_DATA = Path.of("stubs/adservice/ads.json");

    private final HttpServer server;
    private final String base;
    /** The data file answers are read from, at each request. */
    public volatile Path data;
    /** Each form received, with its path under the key "path", in order. */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());

    /** Serves on the host and port of baseUrl (the app's ads_service_url setting). */
    public AdService(String baseUrl, Path data) throws IOException {
        URI uri = URI.create(baseUrl);
        this.base = baseUrl;
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        if (path.startsWith("icon/")) {
            body = Files.readAllBytes(DEFAULT_DATA.resolveSibling(path));
            type = "image/png";
        } else {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            form.put("path", path);
            received.add(form);
            String answer = "{\"success\":1}";
            if (path.equals("getad.php")) {
                try {
                    JSONObject found = new JSONObject(Files.readString(data).replace("{base}", base))
                            .optJSONObject(String.valueOf(form.get("adtype")));
                    answer = found != null ? found.toString() : "{\"success\":0}";
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
