// Stand-in for the remote-config server behind UrlConfig.getAdvConfigUrl(), which can't be had:
// a small HTTP server on 127.0.0.1 that answers GET .../crazyIdiom/getAdvConf?key=K&device_id=D
// with the config it holds for key K (stubs/config.json unless given other data), or with an
// error body for an unknown key. The app reaches it through the JVM's http.proxyHost and
// http.proxyPort settings, which OkHttp follows, with FeatureFlags' test-host switch on.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {
    private final JSONObject configs;
    private final HttpServer server;
    private final AtomicInteger answered = new AtomicInteger();

    /**
     * Serves the configs in stubs/config.json.
     */
    public ConfigServer() throws IOException, JSONException {
        this(new String(Files.readAllBytes(Paths.get("stubs", "config.json")), StandardCharsets.UTF_8));
    }

    /**
     * Serves the given configs: a JSON object from config key to the body answered for it.
     */
    public ConfigServer(String configsJson) throws IOException, JSONException {
        configs = new JSONObject(configsJson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/crazyIdiom/getAdvConf", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * How many requests have been answered so far.
     */
    public int getAnswered() {
        return answered.get();
    }

    /**
     * Points the JVM's http proxy settings at this server.
     */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String key = queryParameter(exchange.getRequestURI().getRawQuery(), "key");
        JSONObject config = key == null ? null : configs.optJSONObject(key);
        String body = config != null ? config.toString()
                : "{\"errno\":1,\"errmsg\":\"unknown key: " + key + "\",\"data\":null}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        answered.incrementAndGet();
    }

    private static String queryParameter(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
