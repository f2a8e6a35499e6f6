// Stand-in for the app's backend: the calls of the four app services (net.services.*), captcha images,
// placeholder images and the H5 pages of the web tabs, with state held in memory, seeded from data/backend.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class BackendServer {
    static final long SMS_VALID_MS = 5 * 60_000L, SMS_WINDOW_MS = 10 * 60_000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final int pageSize;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();      // phone -> user_info (+ wallet)
    private final Map<String, String> sessions = new ConcurrentHashMap<>();       // token -> phone
    private final Map<String, String> wechat = new ConcurrentHashMap<>();         // WeChat account -> phone
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();     // phone -> {code, sent at}
    private final Map<String, List<Long>> smsSends = new ConcurrentHashMap<>();   // phone -> send times
    private final Map<String, String> captchas = new ConcurrentHashMap<>();       // captcha token -> code
    private int nextUserId = 10001;

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get(
                System.getProperty("backend.data", "stubs/server/data/backend.json")))).getAsJsonObject();
        pageSize = data.get("page_size").getAsInt();
        data.getAsJsonObject("wechat_accounts").entrySet().forEach(e -> wechat.put(e.getKey(), e.getValue().getAsString()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        NebulaeAdApi.register(server);
        SatelLinkAdApi.register(server);
    }

    /** The one running in this JVM (whichever class loader started it): a new start replaces it with fresh state. */
    private static final String RUNNING = "stubs.server.BackendServer.running";

    public static synchronized BackendServer start(int port) {
        Object previous = System.getProperties().remove(RUNNING);
        if (previous instanceof Runnable) ((Runnable) previous).run();
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            System.getProperties().put(RUNNING, (Runnable) backend::stop);
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("[BackendServer] listening on http://127.0.0.1:" + port + "/");
    }

    /** The code last sent to a phone (what the user reads from the SMS). */
    public String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** The code drawn on the captcha image of a token. */
    public String captchaCode(String token) {
        return captchas.get(token);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.startsWith("/h5/")) { page(ex, path.substring(4)); return; }
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", png(path.hashCode(), null)); return; }
            if (path.startsWith("/captcha")) { captcha(ex, path, params); return; }
            String phone = sessions.get(header(ex, "token"));
            JsonObject user = phone == null ? null : users.get(phone);
            switch (path) {
                case "/init_config": ok(ex, data.get("config")); return;
                case "/popup_windows": popup(ex, params.get("page")); return;
                case "/clipboard_token": clipboardToken(ex, params.get("token")); return;
                case "/search_keywords": search(ex, params.get("keyword")); return;
                case "/send_sms": sendSms(ex, params); return;
                case "/login": phoneLogin(ex, params); return;
                case "/mobile_validate_login": oneKeyLogin(ex, params.get("token")); return;
                case "/wechat_login": wechatLogin(ex, params); return;
                case "/messages": ok(ex, obj("messages", page(messages(), params.get("page")))); return;
                case "/mine_page_config": mineConfig(ex, user, params.get("last_message_read_time")); return;
                case "/recommends": ok(ex, obj("goods", page(data.getAsJsonArray("goods"), params.get("page")))); return;
                default: break;
            }
            if (!path.matches("/(user_info|delete_user|wallet|receipt_list|withdrawal_account/(add|update))")) {
                json(ex, 404, error(404, "not found: " + path));
                return;
            }
            if (user == null) { json(ex, 401, error(401, "请先登录")); return; }
            switch (path) {
                case "/user_info": ok(ex, obj("user_info", userInfo(user))); return;
                case "/delete_user": deleteUser(ex, phone); return;
                case "/wallet": ok(ex, user.get("wallet")); return;
                case "/receipt_list": receipts(ex, params.get("page")); return;
                default: withdrawal(ex, user, path, params);
            }
        } catch (RuntimeException e) {
            json(ex, 500, error(500, String.valueOf(e)));
        }
    }

    // ---- common ----

    private void popup(HttpExchange ex, String page) throws IOException {
        JsonElement popup = page == null ? null : data.getAsJsonObject("popups").get(page);
        if (popup == null) fail(ex, 1701, "暂无弹窗"); else ok(ex, popup);
    }

    private void clipboardToken(HttpExchange ex, String token) throws IOException {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("clipboard_tokens").entrySet()) {
            if (token != null && token.contains(e.getKey())) result.add("popup_info", e.getValue());
        }
        ok(ex, result);
    }

    /** Finds a good whose keyword or link the copied text holds; 1923 sends the app to its local search. */
    private void search(HttpExchange ex, String text) throws IOException {
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject good = element.getAsJsonObject();
            String keyword = good.get("keyword").getAsString(), link = good.get("link").getAsString();
            if (text != null && !text.isBlank() && (text.contains(keyword) || text.contains(link) || keyword.contains(text.trim()))) {
                JsonObject result = obj("button_txt", "立即前往");
                result.addProperty("link", link);
                result.add("supplier_id", good.get("supplier_id"));
                result.add("goods_info", good);
                ok(ex, result);
                return;
            }
        }
        fail(ex, 1923, "未找到相关商品");
    }

    // ---- sign-in ----

    /** More than sms_free_sends codes to one phone within ten minutes need the image captcha (1913, wrong: 1914). */
    private void sendSms(HttpExchange ex, Map<String, String> params) throws IOException {
        String phone = params.getOrDefault("mobile", "");
        if (!phone.matches("1\\d{10}")) { fail(ex, 1912, "手机号码有误"); return; }
        String captchaId = params.getOrDefault("captcha_id", ""), captchaCode = params.getOrDefault("captcha_code", "");
        long now = System.currentTimeMillis();
        List<Long> sends = smsSends.computeIfAbsent(phone, k -> new ArrayList<>());
        sends.removeIf(t -> now - t > SMS_WINDOW_MS);
        if (!captchaId.isEmpty()) {
            String expected = captchas.remove(captchaId);
            if (expected == null || !expected.equalsIgnoreCase(captchaCode)) { fail(ex, 1914, "图形验证码错误"); return; }
        } else if (sends.size() >= data.get("sms_free_sends").getAsInt()) {
            fail(ex, 1913, "请输入图形验证码");
            return;
        }
        String code = digits(4);
        sends.add(now);
        smsCodes.put(phone, new String[]{code, String.valueOf(now)});
        System.out.println("[BackendServer] SMS to " + phone + ": your code is " + code);
        ok(ex, JsonNull.INSTANCE);
    }

    /** Checks and uses up the SMS code of a phone: 0 when right, else the error status. */
    private int checkSms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code)) return 1915;
        smsCodes.remove(phone);
        return System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_VALID_MS ? 1911 : 0;
    }

    private void phoneLogin(HttpExchange ex, Map<String, String> params) throws IOException {
        String phone = params.getOrDefault("mobile", "");
        int status = checkSms(phone, params.getOrDefault("captcha", ""));
        if (status == 1911) fail(ex, 1911, "短信验证码已过期");
        else if (status != 0) fail(ex, 1915, "短信验证码错误");
        else ok(ex, login(phone, "phone"));
    }

    /** The carrier token carries the SIM's number ("SY" + URL-safe Base64): read as a carrier's server would. */
    private void oneKeyLogin(HttpExchange ex, String token) throws IOException {
        String phone = "";
        try {
            if (token != null && token.startsWith("SY")) phone = new String(Base64.getUrlDecoder().decode(token.substring(2)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (!phone.matches("1\\d{10}")) { fail(ex, 1744, "一键登录失败，请使用短信验证码登录"); return; }
        ok(ex, login(phone, "one_key"));
    }

    /** The WeChat code names the WeChat account; an account without a phone asks for one (1917). */
    private void wechatLogin(HttpExchange ex, Map<String, String> params) throws IOException {
        String account = params.getOrDefault("wx_code", ""), phone = params.getOrDefault("mobile", "");
        if (account.isEmpty()) { fail(ex, 1744, "微信授权失败"); return; }
        if (phone.isEmpty()) {
            String bound = wechat.get(account);
            if (bound == null) fail(ex, 1917, "请绑定手机号"); else ok(ex, login(bound, "wechat"));
            return;
        }
        int status = checkSms(phone, params.getOrDefault("captcha", ""));
        if (status != 0) { fail(ex, status, status == 1911 ? "短信验证码已过期" : "短信验证码错误"); return; }
        if (wechat.containsValue(phone) && !phone.equals(wechat.get(account))) { fail(ex, 1918, "手机号已绑定其他微信账号"); return; }
        wechat.put(account, phone);
        ok(ex, login(phone, "wechat"));
    }

    private synchronized JsonObject login(String phone, String source) {
        JsonObject user = users.computeIfAbsent(phone, k -> {
            JsonObject created = obj("id", nextUserId++);
            created.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
            created.addProperty("head_img", "http://127.0.0.1:" + server.getAddress().getPort() + "/img/avatar.png");
            created.addProperty("source", source);
            created.add("wallet", data.get("wallet").deepCopy());
            return created;
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, phone);
        JsonObject result = obj("token", token);
        result.addProperty("expires_in", 30 * 24 * 3600);
        result.add("user_info", userInfo(user));
        return result;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("wallet");
        info.remove("rc_account");
        info.addProperty("balance", user.getAsJsonObject("wallet").get("balance").getAsString());
        return info;
    }

    private void deleteUser(HttpExchange ex, String phone) throws IOException {
        users.remove(phone);
        sessions.values().removeIf(phone::equals);
        wechat.values().removeIf(phone::equals);
        ok(ex, JsonNull.INSTANCE);
    }

    // ---- mine, messages, wallet ----

    private JsonArray messages() {
        return data.getAsJsonArray("messages");
    }

    private void mineConfig(HttpExchange ex, JsonObject user, String lastRead) throws IOException {
        JsonObject config = data.getAsJsonObject("mine").deepCopy();
        if (user != null) config.add("user_info", userInfo(user));
        long since = lastRead == null ? 0 : Long.parseLong(lastRead);
        int unread = 0;
        for (JsonElement message : messages()) {
            LocalDateTime at = LocalDateTime.parse(message.getAsJsonObject().get("created_at").getAsString(),
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (at.atZone(ZoneId.systemDefault()).toEpochSecond() > since) unread++;
        }
        config.addProperty("unread_msg", unread);
        ok(ex, config);
    }

    private void receipts(HttpExchange ex, String page) throws IOException {
        JsonArray all = data.getAsJsonArray("receipts");
        double total = 0;
        for (JsonElement receipt : all) total += receipt.getAsJsonObject().get("amount").getAsDouble();
        JsonObject result = obj("total_amount", total);
        result.add("rclist", page(all, page));
        ok(ex, result);
    }

    private void withdrawal(HttpExchange ex, JsonObject user, String path, Map<String, String> params) throws IOException {
        String name = params.getOrDefault("real_name", "").trim(), number = params.getOrDefault("account_number", "").trim();
        boolean add = path.endsWith("/add");
        if (name.isEmpty() || number.isEmpty()) { fail(ex, 1931, "请填写姓名和账号"); return; }
        if (add == user.has("rc_account")) { fail(ex, 1932, add ? "已设置提现账户" : "尚未设置提现账户"); return; }
        JsonObject account = obj("id", user.get("id").getAsInt());
        account.addProperty("real_name", name);
        account.addProperty("account_number", number);
        user.add("rc_account", account);
        ok(ex, obj("rc_account", account));
    }

    private JsonArray page(JsonArray all, String page) {
        int from = (Math.max(1, page == null ? 1 : Integer.parseInt(page)) - 1) * pageSize;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) items.add(all.get(i));
        return items;
    }

    // ---- pages and images ----

    private void page(HttpExchange ex, String name) throws IOException {
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null) { send(ex, 404, "text/html; charset=utf-8", "<h1>404</h1>".getBytes(StandardCharsets.UTF_8)); return; }
        String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        String who = "未登录";
        for (String cookie : cookies.split(";\\s*")) {
            String phone = cookie.startsWith("__vcard_sid__=") ? sessions.get(cookie.substring(14)) : null;
            if (phone != null && users.containsKey(phone)) who = users.get(phone).get("nickname").getAsString();
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + page.get("title").getAsString() + "</title></head><body><h2>" + page.get("title").getAsString()
                + "</h2><p>" + who + "</p>" + page.get("body").getAsString() + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** GET /captcha/{token} (or ?token=): a new code for the token, drawn as digits on a PNG. */
    private void captcha(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String token = params.getOrDefault("token", path.substring(path.lastIndexOf('/') + 1));
        String code = digits(4);
        captchas.put(token, code);
        System.out.println("[BackendServer] captcha " + token + ": " + code);
        send(ex, 200, "image/png", png(0xE8EEF4, code));
    }

    /** A 120x48 PNG in a colour from seed; with text, its digits in seven-segment strokes. */
    static byte[] png(int seed, String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        int bg = text == null ? (0x404040 | (seed & 0xBFBFBF)) : seed;
        for (int x = 0; x < 120; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, bg);
        // segments a..g of 0-9 as bit masks
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] seg = {{0, 0, 16, 3}, {14, 0, 3, 20}, {14, 19, 3, 20}, {0, 36, 16, 3}, {0, 19, 3, 20}, {0, 0, 3, 20}, {0, 18, 16, 3}};
        for (int i = 0; text != null && i < text.length(); i++) {
            int mask = masks[text.charAt(i) - '0'], ox = 14 + i * 26, oy = 5;
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) == 0) continue;
                for (int x = 0; x < seg[s][2]; x++) for (int y = 0; y < seg[s][3]; y++) img.setRGB(ox + seg[s][0] + x, oy + seg[s][1] + y, 0x1A3A6B);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject error(int status, String detail) {
        JsonObject o = obj("status", status);
        o.addProperty("detail", detail);
        return o;
    }

    private static void ok(HttpExchange ex, JsonElement payload) throws IOException {
        JsonObject o = error(0, "");
        o.add("data", payload);
        json(ex, 200, o);
    }

    private static void fail(HttpExchange ex, int status, String detail) throws IOException {
        json(ex, 200, error(status, detail));
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
