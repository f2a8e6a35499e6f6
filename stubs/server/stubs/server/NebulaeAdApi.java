// Stand-in for the Nebulae ad server, served by the local backend (BackendServer) under /nebulae/:
// sdk/config, sdk/appid, sdk/ad and sdk/statistics as the app's NebulaeApiService calls them (POST,
// form body, P-Date + X-Sdk-Authorization signature), plus the tracking URLs, images, landing pages
// and the APK its ads point at; GET records lists the tracking hits and statistics received. Ads and
// slot configs come from data/nebulae.json; "{base}" in the data is replaced with this server's address.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NebulaeAdApi {
    public static final String PREFIX = "/nebulae/";

    private static final Gson GSON = new Gson();
    /** Every tracking URL hit (path and query), oldest first. */
    private static final List<String> TRACKS = Collections.synchronizedList(new ArrayList<>());
    /** Every statistics JSON uploaded, oldest first. */
    private static final List<String> STATISTICS = Collections.synchronizedList(new ArrayList<>());
    /** The form of the last sdk/* request. */
    private static volatile Map<String, String> lastForm = Collections.emptyMap();
    private static volatile JsonObject data;

    private NebulaeAdApi() {
    }

    public static void register(HttpServer server) {
        data = load();
        server.createContext(PREFIX + "sdk/", NebulaeAdApi::sdk);
        server.createContext(PREFIX + "track/", NebulaeAdApi::track);
        server.createContext(PREFIX + "img/", ex -> file(ex, "img/", "image/png"));
        server.createContext(PREFIX + "apk/", ex -> file(ex, "apk/", "application/vnd.android.package-archive"));
        server.createContext(PREFIX + "land/", NebulaeAdApi::landing);
        server.createContext(PREFIX + "records", NebulaeAdApi::records);
    }

    public static List<String> trackHits() {
        synchronized (TRACKS) {
            return new ArrayList<>(TRACKS);
        }
    }

    public static List<String> statistics() {
        synchronized (STATISTICS) {
            return new ArrayList<>(STATISTICS);
        }
    }

    public static Map<String, String> lastForm() {
        return lastForm;
    }

    public static void clearRecords() {
        TRACKS.clear();
        STATISTICS.clear();
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("stubs.data", "stubs/server/data"));
    }

    private static JsonObject load() {
        try {
            String json = new String(Files.readAllBytes(dataDir().resolve("nebulae.json")), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read nebulae.json in " + dataDir().toAbsolutePath(), e);
        }
    }

    // ---------------------------------------------------------------- sdk/*

    private static void sdk(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                error(ex, 405, "only POST");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String rawPath = ex.getRequestURI().getRawPath();
            String failure = checkSignature(ex, rawPath, body.length);
            if (failure != null) {
                error(ex, 401, failure);
                return;
            }
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            lastForm = form;
            // path: /nebulae/sdk/<kind>/<id>[/<position>]
            String[] parts = rawPath.substring((PREFIX + "sdk/").length()).split("/");
            String kind = parts[0];
            String id = parts.length > 1 ? decode(parts[1]) : "";
            String position = parts.length > 2 ? decode(parts[2]) : "";
            String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
            switch (kind) {
                case "config":
                    config(ex, position, base);
                    break;
                case "appid":
                    appid(ex, id);
                    break;
                case "ad":
                    ad(ex, position, base);
                    break;
                case "statistics":
                    String statistics = form.getOrDefault("statistics", "");
                    if (!statistics.isEmpty()) STATISTICS.add(statistics);
                    json(ex, 200, "{\"ret\":0,\"detail\":\"\"}");
                    break;
                default:
                    error(ex, 404, "no such api: " + kind);
            }
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        }
    }

    /** The signature the app builds: APP_KEY:md5(METHOD&path&P-Date&length&md5(APP_SECRET)). */
    private static String checkSignature(HttpExchange ex, String rawPath, int contentLength) {
        String date = ex.getRequestHeaders().getFirst("P-Date");
        String auth = ex.getRequestHeaders().getFirst("X-Sdk-Authorization");
        if (date == null || auth == null || auth.indexOf(':') < 0) return "missing P-Date or X-Sdk-Authorization";
        String key = auth.substring(0, auth.lastIndexOf(':'));
        String sign = auth.substring(auth.lastIndexOf(':') + 1);
        if (!sign.matches("[0-9a-fA-F]{32}")) return "malformed signature";
        JsonObject app = null;
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (key.equals(e.getAsJsonObject().get("app_key").getAsString())) app = e.getAsJsonObject();
        }
        if (app == null) {
            // Apps not listed in the data file are let in only when the data says so (their secret is unknown).
            return data.has("accept_unknown_apps") && data.get("accept_unknown_apps").getAsBoolean()
                    ? null : "unknown app key " + key;
        }
        String expected = md5("POST&" + rawPath + "&" + date + "&" + contentLength + "&"
                + md5(app.get("app_secret").getAsString()));
        return expected.equalsIgnoreCase(sign) ? null : "signature mismatch";
    }

    private static void config(HttpExchange ex, String position, String base) throws IOException {
        JsonObject configs = data.getAsJsonObject("configs");
        if (!configs.has(position)) {
            json(ex, 200, "{\"ret\":-1,\"detail\":\"广告位不存在: " + position + "\",\"configs\":[]}");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("detail", "");
        reply.add("configs", configs.get(position));
        json(ex, 200, GSON.toJson(reply).replace("{base}", base));
    }

    private static void appid(HttpExchange ex, String mediaId) throws IOException {
        JsonObject ids = data.getAsJsonObject("appids").deepCopy();
        ids.addProperty("XLYB", mediaId);
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("message", "ok");
        reply.add("appids", ids);
        json(ex, 200, GSON.toJson(reply));
    }

    private static void ad(HttpExchange ex, String position, String base) throws IOException {
        JsonObject ads = data.getAsJsonObject("ads");
        JsonArray bids = ads.has(position) ? ads.getAsJsonArray(position) : new JsonArray();
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", 0);
        reply.addProperty("message", bids.size() == 0 ? "no fill" : "ok");
        reply.add("bids", bids);
        json(ex, 200, GSON.toJson(reply).replace("{base}", base));
    }

    // ---------------------------------------------------------------- tracking, files, pages

    private static void track(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        TRACKS.add(uri);
        System.out.println("[nebulae] track " + uri);
        ex.sendResponseHeaders(204, -1);
        ex.close();
    }

    private static void file(HttpExchange ex, String dir, String type) throws IOException {
        String name = ex.getRequestURI().getPath().substring((PREFIX + dir).length());
        Path file = dataDir().resolve("nebulae").resolve(name).normalize();
        if (name.contains("..") || !Files.isRegularFile(file)) {
            error(ex, 404, "no such file: " + name);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void landing(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring((PREFIX + "land/").length());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>星云广告落地页</h1><p>" + name + "</p></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET: the tracking hits and statistics received so far, as JSON; DELETE: forget them. */
    private static void records(HttpExchange ex) throws IOException {
        if ("DELETE".equals(ex.getRequestMethod())) {
            clearRecords();
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("tracks", GSON.toJsonTree(trackHits()));
        reply.add("statistics", GSON.toJsonTree(statistics()));
        json(ex, 200, GSON.toJson(reply));
    }

    // ---------------------------------------------------------------- helpers

    private static void error(HttpExchange ex, int code, String detail) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        reply.addProperty("detail", detail);
        json(ex, code, GSON.toJson(reply));
    }

    private static void json(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) form.put(decode(pair), "");
            else form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
