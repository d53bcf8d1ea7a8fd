// Backend stand-in: the app's backend cannot be had, so this small HTTP server plays it on 127.0.0.1 for the
// start program and the tests. It answers every ApiUrls endpoint in the envelope {"code":200,"msg":..,"data":..},
// keeps users, codes, tokens and uploads while it runs, and serves the content of one seed file (seed.json:
// classpath resource, or stubs/host/seed.json from the working directory), images, skin files and web pages.
package com.dy.citizen.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final long CODE_LIFETIME = 5 * 60 * 1000L;
    private static final long TOKEN_LIFETIME = 7 * 24 * 3600 * 1000L;
    /** Keys whose relative values ("/img/x.png") are answered as absolute URLs. */
    private static final Set<String> URL_KEYS = new HashSet<>(Arrays.asList(
            "url", "iconUrl", "ico", "icon", "channelUrl", "downloadUrl", "headImg"));

    private static BackendServer instance;

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject seed;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path uploadDir;
    private final Random random = new Random();

    private final Map<String, User> users = new LinkedHashMap<>();          // by phone
    private final Map<String, String[]> codes = new HashMap<>();            // phone -> {code, issued millis}
    private final Map<String, Long> checkedPhones = new HashMap<>();        // phone -> millis its code was checked
    private final Map<String, Object[]> tokens = new HashMap<>();           // token -> {phone, expiry millis}
    private final Map<String, String> realNameCodes = new HashMap<>();      // one-time code -> phone
    private final Map<String, JsonObject> pages = new HashMap<>();          // "/page/x" -> seed object
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int nextUserId = 1000;

    static class User {
        String id, phone, pwd, nickName, headImg, realName, idNumber, email, areaCode, createTime, updateTime;
        JsonArray collections = new JsonArray();
        JsonArray messages = new JsonArray();
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the one shared server of this JVM (on a free port) and points the app's base URL at it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
            System.setProperty("citizen.api.url", instance.baseUrl);
            keepOffOutsideHosts();
        }
        return instance;
    }

    /**
     * This machine reaches no outside host. The served SDKs (X5's core download, crash reports) call theirs:
     * such connections are sent to a closed local port, so they fail at once without a lookup or a packet out.
     */
    private static void keepOffOutsideHosts() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) {
                    return Arrays.asList(Proxy.NO_PROXY);
                }
                return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private BackendServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        seed = loadSeed();
        uploadDir = Files.createTempDirectory("citizen-uploads");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.phone = str(o, "phoneNumber");
            u.pwd = str(o, "pwd");
            u.nickName = str(o, "nickName");
            u.headImg = str(o, "headImg");
            u.realName = str(o, "realName");
            u.idNumber = str(o, "idNumber");
            u.email = str(o, "email");
            u.createTime = str(o, "createTime");
            u.updateTime = u.createTime;
            if (o.has("collections")) u.collections = o.getAsJsonArray("collections");
            if (o.has("messages")) u.messages = o.getAsJsonArray("messages");
            users.put(u.phone, u);
        }
        indexPages(seed);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            File[] files = uploadDir.toFile().listFiles();
            if (files != null) for (File f : files) f.delete();
            uploadDir.toFile().delete();
        }));
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/host/seed.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last verification code sent to this phone, as its owner would read it from the SMS; null if none. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /**
     * Stands in for the real-name applet: stores the verified name and id number on the user and returns the
     * one-time code that the user-by-code endpoint answers with that user.
     */
    public synchronized String verifyRealName(String phone, String realName, String idNumber) {
        User u = users.get(phone);
        if (u == null) throw new IllegalArgumentException("unknown phone " + phone);
        u.realName = realName;
        u.idNumber = idNumber;
        u.updateTime = now();
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        realNameCodes.put(code, phone);
        return code;
    }

    /** Every token issued so far expires: the next user request with it is answered with 401. */
    public synchronized void expireTokens() {
        for (Object[] t : tokens.values()) t[1] = 0L;
    }

    // ------------------------------------------------------------------ test control

    private final Set<String> failNext = new HashSet<>();

    /** Test control: the next request of this api path (e.g. "api/work/list") is answered with error 500. */
    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    /** Api path -> the data it answers instead of its own (a JsonElement), or the ApiError it answers. */
    private final Map<String, Object> fixedAnswers = new HashMap<>();

    /**
     * From now on the api path (e.g. "api/home/welcome", "api/app/theme", "api/app/version") answers this data
     * (JSON text; "null" for no data) instead of its own; null gives the path its own answers back.
     */
    public synchronized void answer(String path, String dataJson) {
        if (dataJson == null) fixedAnswers.remove(path);
        else fixedAnswers.put(path, com.google.gson.JsonParser.parseString(dataJson));
    }

    /** From now on the api path answers this error code and message (answer(path, null) ends it). */
    public synchronized void fail(String path, int code, String msg) {
        fixedAnswers.put(path, new ApiError(code, msg));
    }

    private JsonElement fixedAnswer(String path) {
        Object answer = fixedAnswers.get(path);
        if (answer instanceof ApiError) throw (ApiError) answer;
        return (JsonElement) answer;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            List<Object[]> files = new ArrayList<>();    // {fileName, bytes}
            readParams(ex, params, files);
            if (path.startsWith("/api/")) {
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null) token = params.get("token");
                JsonObject env = new JsonObject();
                int status = 200;
                try {
                    JsonElement data = api(path.substring(1), params, token, files);
                    env.addProperty("code", 200);
                    env.addProperty("msg", "操作成功");
                    env.add("data", absolute(data));
                } catch (ApiError e) {
                    if (e.code == 404) status = 404;
                    env.addProperty("code", e.code);
                    env.addProperty("msg", e.getMessage());
                }
                send(ex, status, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/page/")) {
                String html = page(path, params);
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "页面不存在".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && !path.contains("..")) {
                Path f = uploadDir.resolve(path.substring(7));
                if (Files.isRegularFile(f)) {
                    String type = URLConnection.guessContentTypeFromName(f.toString());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.startsWith("/skin/") && seed.getAsJsonObject("skins").has(path.substring(6))) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("skins").getAsJsonObject(path.substring(6)).entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('\n');
                }
                send(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(seed.getAsJsonObject("version").get("downloadUrl").getAsString())) {
                String text = "stand-in update package " + seed.getAsJsonObject("version").get("versionName").getAsString();
                send(ex, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Query string, then the body: form fields, top-level JSON fields, or multipart fields and files. */
    private void readParams(HttpExchange ex, Map<String, String> params, List<Object[]> files) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) parseMultipart(body, m.group(1), params, files);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : gson.fromJson(text, JsonObject.class).entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            decodeForm(text, params);
        }
    }

    private static void decodeForm(String raw, Map<String, String> params) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Object[]> files) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        if (pos < 0) return;
        pos += delim.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0) return;
            String headers = new String(body, pos + 2, headerEnd - pos - 2, StandardCharsets.UTF_8);
            int end = indexOf(body, delim, headerEnd + 4);
            if (end < 0) return;
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("(?:^|[;\\s])filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                files.add(new Object[]{fileName.group(1), content});
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end + delim.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ API

    private synchronized JsonElement api(String path, Map<String, String> p, String token, List<Object[]> files) throws IOException {
        if (fixedAnswers.containsKey(path)) return fixedAnswer(path);
        if (failNext.remove(path)) throw new ApiError(500, "服务繁忙，请稍后再试");
        switch (path) {
            case "api/user/sendCode": {
                String phone = need(p, "userName");
                codes.put(phone, new String[]{String.format("%06d", random.nextInt(1000000)), String.valueOf(millis())});
                return new JsonPrimitive("验证码已发送");
            }
            case "api/user/checkCode": {
                String phone = need(p, "userName");
                spendCode(phone, need(p, "smsCode"));
                checkedPhones.put(phone, millis());
                return new JsonPrimitive("验证成功");
            }
            case "api/user/register": {
                String phone = need(p, "userName");
                String code = need(p, "smsCode");
                String pwd = need(p, "pwd");
                if (users.containsKey(phone)) throw new ApiError(400, "该手机号已注册");
                spendCode(phone, code);
                User u = new User();
                u.id = String.valueOf(nextUserId++);
                u.phone = phone;
                u.pwd = pwd;
                u.createTime = now();
                u.updateTime = u.createTime;
                users.put(phone, u);
                return new JsonPrimitive("注册成功");
            }
            case "api/user/login": {
                String phone = need(p, "userName");
                User u = users.get(phone);
                // The SMS login screen sends the phone alone (no pwd at all): a known phone is logged in.
                if (!p.containsKey("pwd") && u != null) return issueToken(u);
                if (empty(p.get("pwd"))) throw new ApiError(400, "密码不能为空");
                if (u == null || !u.pwd.equals(p.get("pwd"))) throw new ApiError(400, "账号或密码错误");
                return issueToken(u);
            }
            case "api/user/loginByPhone": {
                User u = users.get(need(p, "userName"));
                if (u == null) throw new ApiError(400, "该手机号未注册");
                return issueToken(u);
            }
            case "api/user/resetPwd": {
                String phone = need(p, "userName");
                User u = users.get(phone);
                String pwd = need(p, "newPwd");
                if (u == null) throw new ApiError(400, "该手机号未注册");
                // The phone must have passed the code check shortly before; the check is spent here.
                Long checked = checkedPhones.remove(phone);
                if (checked == null || millis() - checked > CODE_LIFETIME) throw new ApiError(400, "请先验证手机号");
                u.pwd = pwd;
                u.updateTime = now();
                return new JsonPrimitive("密码重置成功");
            }
            case "api/user/info":
                return userJson(user(token));
            case "api/user/update":
            case "api/user/updateInfo": {
                User u = user(token);
                if (p.containsKey("nickName")) u.nickName = p.get("nickName");
                if (p.containsKey("headImg")) u.headImg = p.get("headImg");
                if (p.containsKey("email")) u.email = p.get("email");
                u.updateTime = now();
                return new JsonPrimitive("修改成功");
            }
            case "api/user/byCode": {
                String phone = realNameCodes.remove(need(p, "code"));
                if (phone == null) throw new ApiError(400, "授权码无效");
                User u = users.get(phone);
                if (!empty(p.get("areaCode"))) u.areaCode = p.get("areaCode");
                return userJson(u);
            }
            case "api/file/upload": {
                user(token);
                if (files.isEmpty()) throw new ApiError(400, "请选择要上传的文件");
                JsonArray urls = new JsonArray();
                for (Object[] f : files) {
                    String original = (String) f[0];
                    int dot = original.lastIndexOf('.');
                    String stored = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : original.substring(dot).toLowerCase());
                    Files.write(uploadDir.resolve(stored), (byte[]) f[1]);
                    urls.add(baseUrl + "files/" + stored);
                }
                return urls;
            }
            case "api/home/info":
            case "api/home/channels": {
                int parentId = Integer.parseInt(need(p, "parentId"));
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("channels")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("parentId").getAsInt() != parentId) continue;
                    JsonObject o = new JsonObject();
                    o.add("channelId", c.get("channelId"));
                    o.add("channelName", c.get("channelName"));
                    o.add("channelUrl", c.get("channelUrl"));
                    if (path.equals("api/home/info")) o.add("content", c.get("content"));
                    list.add(o);
                }
                return list;
            }
            case "api/home/welcome": {
                JsonArray list = new JsonArray();
                for (String id : need(p, "channelIds").split(",")) {
                    for (JsonElement e : seed.getAsJsonArray("channels")) {
                        JsonObject c = e.getAsJsonObject();
                        if (!c.get("channelId").getAsString().equals(id.trim())) continue;
                        for (JsonElement i : c.getAsJsonArray("content")) {
                            JsonObject item = i.getAsJsonObject();
                            JsonObject second = new JsonObject();
                            second.add("value", item.get("seconds"));
                            JsonObject attr = new JsonObject();
                            attr.add("second", second);
                            JsonObject o = new JsonObject();
                            o.add("iconUrl", item.get("iconUrl"));
                            o.add("url", item.get("url"));
                            o.add("attr", attr);
                            list.add(o);
                        }
                    }
                }
                return list;
            }
            case "api/app/theme":
                return seed.get("theme");
            case "api/app/share":
                return seed.get("share");
            case "api/app/version":
                return seed.get("version");
            case "api/area/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("areas")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!a.get("parentId").getAsString().equals(need(p, "parentId"))) continue;
                    JsonObject o = a.deepCopy();
                    o.remove("parentId");
                    list.add(o);
                }
                return list;
            }
            case "api/work/personalClassify":
            case "api/work/corporateClassify": {
                String kind = path.endsWith("personalClassify") ? "personal" : "corporate";
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonObject("workCategories").getAsJsonArray(kind)) {
                    String code = e.getAsJsonObject().get("code").getAsString();
                    if (!workItems(p.get("areaCode"), code, null).isEmpty()) list.add(e);
                }
                return list;
            }
            case "api/work/list":
                return recordsPage(workItems(p.get("areaCode"), need(p, "onlineItemType"), null), p, "current", "size");
            case "api/work/guideSearch":
                return recordsPage(workItems(p.get("areaCode"), null, p.get("searchKey")), p, "current", "size");
            case "api/search/hotWords": {
                List<JsonElement> words = new ArrayList<>();
                for (JsonElement w : seed.getAsJsonArray("hotWords")) {
                    JsonObject o = new JsonObject();
                    o.add("name", w);
                    words.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("content", slice(words, intParam(p, "page", 1), intParam(p, "size", 10)));
                o.addProperty("totalElements", words.size());
                return o;
            }
            case "api/search": {
                String key = p.get("content") == null ? "" : p.get("content").trim();
                int page = intParam(p, "page", 1);
                int size = intParam(p, "size", 10);
                JsonObject o = new JsonObject();
                o.add("service", search(seed.getAsJsonArray("services"), key, page, size));
                o.add("journalism", search(seed.getAsJsonArray("news"), key, page, size));
                return o;
            }
            case "api/mine/menu":
                return seed.get("menu");
            case "api/mine/collections":
                return recordsPage(toList(user(token).collections), p, "page", "size");
            case "api/mine/messages": {
                User u = user(token);
                List<JsonElement> all = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("systemMessages")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("isSystemMsg", "1");
                    all.add(m);
                }
                for (JsonElement e : u.messages) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("isSystemMsg", "0");
                    all.add(m);
                }
                all.sort(Comparator.comparing((JsonElement m) -> m.getAsJsonObject().get("createTime").getAsString()).reversed());
                return slice(all, intParam(p, "currentPage", 1), intParam(p, "pageSize", 10));
            }
            default:
                throw new ApiError(404, "接口不存在");
        }
    }

    /** The code sent to this phone is used up; a wrong or expired one is refused. */
    private void spendCode(String phone, String code) {
        String[] issued = codes.get(phone);
        if (issued == null || !issued[0].equals(code) || millis() - Long.parseLong(issued[1]) > CODE_LIFETIME) {
            throw new ApiError(400, "验证码错误或已过期");
        }
        codes.remove(phone);
    }

    private JsonObject issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Object[]{u.phone, millis() + TOKEN_LIFETIME});
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    private User user(String token) {
        if (empty(token)) throw new ApiError(401, "请先登录");
        Object[] t = tokens.get(token);
        if (t == null || (Long) t[1] < millis()) throw new ApiError(401, "登录已过期，请重新登录");
        return users.get(t[0]);
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        o.addProperty("phoneNumber", u.phone);
        o.addProperty("phoneNumberMin", u.phone.length() < 7 ? u.phone : u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4));
        o.addProperty("nickName", u.nickName);
        o.addProperty("realName", u.realName);
        o.addProperty("realNameMin", empty(u.realName) ? null : u.realName.substring(0, 1) + stars(u.realName.length() - 1));
        o.addProperty("idNumber", u.idNumber);
        o.addProperty("idNumberMin", empty(u.idNumber) || u.idNumber.length() < 8 ? u.idNumber
                : u.idNumber.substring(0, 3) + stars(u.idNumber.length() - 7) + u.idNumber.substring(u.idNumber.length() - 4));
        o.addProperty("headImg", u.headImg);
        o.addProperty("areaCode", u.areaCode);
        o.addProperty("createTime", u.createTime);
        o.addProperty("updateTime", u.updateTime);
        return o;
    }

    /** Work items of the area (items without an area code are city-wide), of a category and/or matching a key. */
    private List<JsonElement> workItems(String areaCode, String category, String key) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("workItems")) {
            JsonObject w = e.getAsJsonObject();
            String itemArea = w.get("areaCode").getAsString();
            if (!empty(areaCode) && !itemArea.isEmpty() && !itemArea.equals(areaCode)) continue;
            if (category != null && !w.get("onlineItemType").getAsString().equals(category)) continue;
            if (!empty(key) && !w.get("eventName").getAsString().toLowerCase().contains(key.trim().toLowerCase())) continue;
            JsonObject o = new JsonObject();
            o.add("id", w.get("id"));
            o.add("eventName", w.get("eventName"));
            o.add("url", w.get("url"));
            list.add(o);
        }
        return list;
    }

    /** Matches in title or content, wrapped in em tags; one page plus the total number of matches. */
    private static JsonObject search(JsonArray source, String key, int page, int size) {
        Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
        List<JsonElement> hits = new ArrayList<>();
        for (JsonElement e : source) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String title = o.get("title").getAsString();
            String content = o.get("content").getAsString();
            if (!key.isEmpty()) {
                if (!pattern.matcher(title).find() && !pattern.matcher(content).find()) continue;
                o.addProperty("title", pattern.matcher(title).replaceAll("<em>$0</em>"));
                o.addProperty("content", pattern.matcher(content).replaceAll("<em>$0</em>"));
            }
            hits.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("content", slice(hits, page, size));
        result.addProperty("totalElements", hits.size());
        return result;
    }

    private static JsonObject recordsPage(List<JsonElement> all, Map<String, String> p, String pageKey, String sizeKey) {
        int current = Math.max(1, intParam(p, pageKey, 1));
        int size = intParam(p, sizeKey, 10);
        JsonObject o = new JsonObject();
        o.add("records", slice(all, current, size));
        o.addProperty("total", all.size());
        o.addProperty("current", current);
        o.addProperty("size", size);
        o.addProperty("pages", (all.size() + size - 1) / size);
        return o;
    }

    private static JsonArray slice(List<JsonElement> all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(1, page) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }

    private static List<JsonElement> toList(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e);
        return list;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            int v = Integer.parseInt(p.get(key).trim());
            return v > 0 ? v : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (empty(v)) throw new ApiError(400, "缺少参数：" + key);
        return v.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append('*');
        return sb.toString();
    }

    /** Wall-clock time read through Date, so a test framework's fake clock does not reach this server. */
    private static long millis() {
        return new Date().getTime();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A copy of the answer in which relative URLs ("/img/x.png") carry this server's address. */
    private JsonElement absolute(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(absolute(x));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                JsonElement v = x.getValue();
                if (URL_KEYS.contains(x.getKey()) && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                    out.addProperty(x.getKey(), baseUrl + v.getAsString().substring(1));
                } else {
                    out.add(x.getKey(), absolute(v));
                }
            }
            return out;
        }
        return e;
    }

    // ------------------------------------------------------------------ images and pages

    /** A PNG of one colour picked from the name; welcome pictures are portrait, banners wide, the rest square. */
    private byte[] image(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) return cached;
        int w = 96, h = 96;
        if (name.startsWith("welcome")) {
            w = 360;
            h = 640;
        } else if (name.startsWith("banner")) {
            w = 360;
            h = 160;
        } else if (name.startsWith("zone") || name.startsWith("beautiful") || name.startsWith("leading")) {
            w = 240;
            h = 120;
        }
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }

    /** Every seed object whose url (or channelUrl) is a /page/ address becomes that page. */
    private void indexPages(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) indexPages(x);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String url = str(o, o.has("channelUrl") ? "channelUrl" : "url");
            if (url != null && url.startsWith("/page/") && (!pages.containsKey(url) || text(pages.get(url)) == null)) {
                pages.put(url, o);
            }
            for (Map.Entry<String, JsonElement> x : o.entrySet()) indexPages(x.getValue());
        }
    }

    private static String title(JsonObject o) {
        for (String k : new String[]{"title", "channelName", "eventName", "name"}) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) return o.get(k).getAsString();
        }
        return "";
    }

    private static String text(JsonObject o) {
        for (String k : new String[]{"text", "description", "content", "constant", "shortTitle"}) {
            if (o.has(k) && o.get(k).isJsonPrimitive()) return o.get(k).getAsString();
        }
        return null;
    }

    private synchronized String page(String path, Map<String, String> p) {
        JsonObject o = pages.get(path);
        if (o == null) return null;
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(esc(title(o))).append("</title></head><body><h1>").append(esc(title(o))).append("</h1>");
        if (text(o) != null) sb.append("<p>").append(esc(text(o))).append("</p>");
        if (o.has("content") && o.get("content").isJsonArray()) {
            sb.append("<ul>");
            for (JsonElement x : o.getAsJsonArray("content")) {
                JsonObject item = x.getAsJsonObject();
                String url = str(item, "url");
                sb.append("<li><a href=\"").append(esc(url != null && url.startsWith("/") ? baseUrl + url.substring(1) : url))
                        .append("\">").append(esc(title(item))).append("</a></li>");
            }
            sb.append("</ul>");
        }
        if (!empty(p.get("areaCode"))) {
            for (JsonElement a : seed.getAsJsonArray("areas")) {
                if (a.getAsJsonObject().get("areaCode").getAsString().equals(p.get("areaCode"))) {
                    sb.append("<p>当前地区：").append(esc(a.getAsJsonObject().get("areaName").getAsString())).append("</p>");
                }
            }
        }
        Object[] t = p.get("token") == null ? null : tokens.get(p.get("token"));
        if (t != null && (Long) t[1] >= millis()) {
            User u = users.get(t[0]);
            sb.append("<p>当前用户：").append(esc(empty(u.nickName) ? u.phone : u.nickName)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
