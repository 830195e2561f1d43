/*
 * Stand-in for the system compatibility server that the scprompt plug-in posts to (not served):
 * a small HTTP server on loopback. It answers need_upgrade 1 when the posted device fields match
 * every field of one of the upgrade rules it is started with, keeps the device reports it
 * receives, and answers the interval it is started with (none when that is null). A body that is
 * not JSON or has no game_id gets a non-zero code with a msg. Not part of the app: tests and the
 * README's example start it.
 */
package compat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompatServer {

    public static final String CHECK = "/api/check_system_version";
    public static final String REPORT = "/api/report_device_info";
    public static final String INTERVAL = "/api/report_upgrade_system_alert";

    private final HttpServer server;
    private final Long interval;
    private final JSONObject[] upgradeRules;
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();

    private CompatServer(int port, Long interval, JSONObject[] upgradeRules) throws IOException {
        this.interval = interval;
        this.upgradeRules = upgradeRules;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static CompatServer start(int port, Long interval, JSONObject... upgradeRules)
            throws IOException {
        return new CompatServer(port, interval, upgradeRules);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The JSON bodies that were posted to this path and could be served, oldest first.
     */
    public List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), body).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            reply = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String path, String body) throws JSONException {
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            return error(1, "body is not JSON");
        }
        if (request.optString("game_id").isEmpty()) {
            return error(2, "game_id is missing");
        }
        JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok");
        switch (path) {
            case CHECK:
                reply.put("need_upgrade", needsUpgrade(request) ? 1 : 0);
                break;
            case INTERVAL:
                reply.putOpt("next_check_system_version_interval", interval);
                break;
            case REPORT:
                break;
            default:
                return error(3, "no such api: " + path);
        }
        received.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(request);
        return reply;
    }

    private boolean needsUpgrade(JSONObject request) {
        for (JSONObject rule : upgradeRules) {
            boolean matches = true;
            for (Iterator<String> keys = rule.keys(); keys.hasNext(); ) {
                String key = keys.next();
                matches &= rule.optString(key).equals(request.optString(key));
            }
            if (matches) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
