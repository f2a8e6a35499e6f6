// Stand-in for the SatelLink ad server, served by the local backend under /satellink/: ads per
// position from data/satellink.json, show/click/download/install reports recorded in memory, and
// small APK files to download.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class SatelLinkAdApi {
    public static final String PREFIX = "/satellink";
    /** Ads per page of a position (form field "page", from 1). */
    private static final int PAGE_SIZE = 10;

    private static final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private static JsonObject data;

    private SatelLinkAdApi() {
    }

    public static void register(HttpServer server) {
        data = load();
        server.createContext(PREFIX + "/app/ads/", SatelLinkAdApi::ads);
        server.createContext(PREFIX + "/report/", SatelLinkAdApi::report);
        server.createContext(PREFIX + "/reports", SatelLinkAdApi::reportList);
        server.createContext(PREFIX + "/download/", SatelLinkAdApi::download);
        server.createContext(PREFIX + "/image/", SatelLinkAdApi::image);
        server.createContext(PREFIX + "/page/", ex -> send(ex, 200, "text/html; charset=utf-8",
                ("<html><body><h1>" + last(ex.getRequestURI().getPath()) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** The reports received so far, e.g. "show?bid=ev-1&ts=1700000000000". */
    public static List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void clearReports() {
        reports.clear();
    }

    private static JsonObject load() {
        Path file = Paths.get(System.getProperty("stubs.data", "stubs/server/data"), "satellink.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
    }

    private static void ads(HttpExchange ex) throws IOException {
        String position = last(ex.getRequestURI().getPath());
        JsonObject positions = data.getAsJsonObject("positions");
        JsonObject result = new JsonObject();
        if (!"POST".equals(ex.getRequestMethod()) || !positions.has(position)) {
            result.addProperty("ret", -1);
            result.addProperty("message", "unknown position " + position);
            result.add("bids", new JsonArray());
        } else {
            JsonArray all = positions.getAsJsonArray(position);
            String page = form(readBody(ex)).get("page");
            JsonArray bids = new JsonArray();
            int from = page == null ? 0 : (Math.max(1, parseInt(page)) - 1) * PAGE_SIZE;
            int to = page == null ? all.size() : Math.min(all.size(), from + PAGE_SIZE);
            for (int i = from; i < to; i++) bids.add(all.get(i));
            result.addProperty("ret", 0);
            result.addProperty("message", "ok");
            result.add("bids", bids);
        }
        System.out.println("[satellink] ads " + position + " media=" + ex.getRequestHeaders().getFirst("X-Media-Id")
                + " -> " + result.getAsJsonArray("bids").size());
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void report(HttpExchange ex) throws IOException {
        String kind = last(ex.getRequestURI().getPath());
        String query = ex.getRequestURI().getRawQuery();
        String entry = kind + (query == null ? "" : "?" + URLDecoder.decode(query, StandardCharsets.UTF_8));
        reports.add(entry);
        System.out.println("[satellink] report " + entry);
        send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** GET: the reports received so far; DELETE: forget them. */
    private static void reportList(HttpExchange ex) throws IOException {
        if ("DELETE".equals(ex.getRequestMethod())) {
            clearReports();
        }
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reports()).getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange ex) throws IOException {
        String name = last(ex.getRequestURI().getPath());
        JsonObject apks = data.getAsJsonObject("apks");
        if (!apks.has(name)) {
            send(ex, 404, "text/plain", ("no such file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] apk = apk(apks.get(name).getAsString());
        System.out.println("[satellink] download " + name + " (" + apk.length + " bytes)");
        send(ex, 200, "application/vnd.android.package-archive", apk);
    }

    /** A plain 750x1000 PNG, its colour taken from the name, for the ad images. */
    private static void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(750, 1000, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (last(ex.getRequestURI().getPath()).hashCode() & 0xBFBFBF);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** A small APK-shaped zip naming its package (not installable: there is no device here). */
    private static byte[] apk(String packageName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[32 * 1024]);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String last(String path) {
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) return parts[i];
        }
        return "";
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
