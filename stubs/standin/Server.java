// Shared part of the stand-in servers: a loopback HTTP server that reads form bodies and answers JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

abstract class Server {
    final HttpServer http;
    /** How many requests it has answered. */
    public volatile int answered;

    Server(String host) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                byte[] body = answer(exchange, form(exchange)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                answered++;
                exchange.close();
            }
        });
        http.start();
        Hosts.point(host, http.getAddress().getPort());
    }

    abstract String answer(HttpExchange exchange, Map<String, String> form) throws Exception;

    public void stop() {
        http.stop(0);
    }

    static JSONObject data(String file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", file)), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
