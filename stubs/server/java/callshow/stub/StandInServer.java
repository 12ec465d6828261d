/*
 * Stand-in for the servers the app talks to, none of which can be reached here:
 *  - the app backend (api/Constants.kt newUrl): agreement config, feedback, update config (ntyyap/agmbrv/...);
 *  - the ring and video catalogue api.kuyinyun.com (p/q_col_sub, p/q_colres, p/q_colres_vr, p/search, p/q_skw)
 *    and the audio, video and image files it lists;
 *  - the phone-number area lookup cx.shouji.360.cn (phonearea.php);
 *  - the Volcano Engine visual API visual.volcengineapi.com (POST /?Action=..&Version=.., HMAC-SHA256 signed).
 * It works from the data files in stubs/server/data (JSON, properties, text, small media files), on 127.0.0.1.
 */
package callshow.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String baseUrl;
    private static File dataDir;
    private static JsonObject backend, catalogue;
    private static final Properties volcano = new Properties();
    private static final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() {
    }

    /** Starts the server once per JVM (class loader), sets {@code callshow.server} and returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                dataDir = new File(System.getProperty("callshow.server.data", "stubs/server/data")).getAbsoluteFile();
                backend = readJson("backend.json");
                catalogue = readJson("catalogue.json");
                try (Reader r = Files.newBufferedReader(new File(dataDir, "volcano.properties").toPath(), StandardCharsets.UTF_8)) {
                    volcano.load(r);
                }
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.createContext("/", StandInServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                // the dispatcher thread takes its daemon flag from the thread that starts it
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("callshow.server", baseUrl);
        return baseUrl;
    }

    /** The feedbacks received so far, each as its JSON fields. */
    public static List<Map<String, String>> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** The Volcano access key id the server accepts. */
    public static String accessKey() {
        start();
        return volcano.getProperty("accessKey");
    }

    /** The Volcano secret access key the server accepts. */
    public static String secretKey() {
        start();
        return volcano.getProperty("secretKey");
    }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/ntyyap/agmbrv/protocol/config/getConfig.json": agreements(ex); break;
                case "/ntyyap/agmbrv/feedback/add.json": feedback(ex); break;
                case "/ntyyap/agmbrv/configInfo/list.json": configInfo(ex); break;
                case "/p/q_col_sub": columnSub(ex, q); break;
                case "/p/q_colres": rings(ex, q, r -> inColumn(r, q.get("id"))); break;
                case "/p/search": rings(ex, q, r -> matches(r, q.get("w"))); break;
                case "/p/q_colres_vr": videos(ex, q); break;
                case "/p/q_skw": hotWords(ex); break;
                case "/phonearea.php": phoneArea(ex, q); break;
                case "/": volcano(ex, q); break;
                default:
                    if (path.startsWith("/files/")) file(ex, path.substring("/files/".length()));
                    else send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ app backend

    private static void agreements(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : backend.getAsJsonArray("agreements")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("appSource", a.get("appSource").getAsString());
            o.addProperty("protocolType", a.get("protocolType").getAsInt());
            o.addProperty("channel", a.get("channel").getAsString());
            o.addProperty("protocolUrl", url(a.get("page").getAsString()));
            list.add(o);
        }
        sendJson(ex, apiResponse(200, "success", list));
    }

    private static void feedback(HttpExchange ex) throws IOException {
        JsonObject fb = GSON.fromJson(body(ex), JsonObject.class);
        JsonObject conf = backend.getAsJsonObject("feedback");
        String content = fb == null || !fb.has("content") || fb.get("content").isJsonNull() ? "" : fb.get("content").getAsString();
        if (content.trim().isEmpty()) {
            sendJson(ex, apiResponse(conf.get("emptyCode").getAsInt(), conf.get("emptyMessage").getAsString(), null));
            return;
        }
        Map<String, String> kept = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : fb.entrySet()) {
            kept.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        feedbacks.add(kept);
        sendJson(ex, apiResponse(200, conf.get("okMessage").getAsString(), GSON.toJsonTree(conf.get("thanks").getAsString())));
    }

    private static void configInfo(HttpExchange ex) throws IOException {
        JsonObject req = GSON.fromJson(body(ex), JsonObject.class);
        String key = req != null && req.has("configKey") ? req.get("configKey").getAsString() : "";
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.addProperty("configValue", "");
        for (JsonElement e : backend.getAsJsonArray("configs")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("configKey").getAsString().equals(key)) {
                JsonObject value = c.getAsJsonObject("configValue").deepCopy();
                if (value.has("downloadUrl")) value.addProperty("downloadUrl", url(value.get("downloadUrl").getAsString()));
                data.addProperty("status", c.get("status").getAsInt());
                data.addProperty("configValue", GSON.toJson(value));
            }
        }
        data.addProperty("configKey", key);
        sendJson(ex, apiResponse(200, "success", data));
    }

    private static JsonObject apiResponse(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    // ------------------------------------------------------------------ ring and video catalogue

    private static void columnSub(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject col = column(q.get("id"));
        if (col == null) {
            sendJson(ex, page(q, 0, null, "0002", "栏目不存在"));
            return;
        }
        List<JsonElement> children = new ArrayList<>();
        if (col.has("cols")) for (JsonElement id : col.getAsJsonArray("cols")) children.add(expand(column(id.getAsString())));
        JsonObject data = new JsonObject();
        data.addProperty("id", col.get("id").getAsString());
        data.addProperty("name", col.get("name").getAsString());
        data.addProperty("type", col.get("type").getAsString());
        data.add("cols", slice(children, q));
        sendJson(ex, page(q, children.size(), data, "0000", "成功"));
    }

    /** A column as the client reads it, its own sub-columns nested under "cols". */
    private static JsonObject expand(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "type", "desc", "intro", "targetid"}) {
            o.addProperty(f, c.has(f) ? c.get(f).getAsString() : "");
        }
        o.addProperty("simg", c.has("simg") ? url(c.get("simg").getAsString()) : "");
        o.addProperty("detimg", o.get("simg").getAsString());
        if (c.has("cols")) {
            JsonArray sub = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("cols")) sub.add(expand(column(id.getAsString())));
            o.add("cols", sub);
        }
        return o;
    }

    private static JsonObject column(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("columns")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean inColumn(JsonObject item, String columnId) {
        for (JsonElement c : item.getAsJsonArray("cols")) if (c.getAsString().equals(columnId)) return true;
        return false;
    }

    private static boolean matches(JsonObject ring, String word) {
        if (word == null || word.trim().isEmpty()) return false;
        String w = word.trim().toLowerCase(Locale.ROOT);
        return ring.get("title").getAsString().toLowerCase(Locale.ROOT).contains(w)
                || ring.get("singer").getAsString().toLowerCase(Locale.ROOT).contains(w);
    }

    private static void rings(HttpExchange ex, Map<String, String> q, Predicate<JsonObject> which) throws IOException {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("rings")) {
            JsonObject r = e.getAsJsonObject();
            if (!which.test(r)) continue;
            String audio = r.get("file").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("id", r.get("id").getAsString());
            o.addProperty("title", r.get("title").getAsString());
            o.addProperty("singer", r.get("singer").getAsString());
            o.addProperty("audiourl", url(audio));
            o.addProperty("imgurl", url(r.get("img").getAsString()));
            o.addProperty("icon", url(r.get("img").getAsString()));
            o.addProperty("duration", r.get("duration").getAsString());
            o.addProperty("listencount", r.get("listencount").getAsString());
            o.addProperty("mp3sz", String.valueOf(new File(dataDir, audio).length()));
            o.addProperty("aword", r.get("singer").getAsString() + " - " + r.get("title").getAsString());
            o.addProperty("charge", "0");
            o.addProperty("tfns", "");
            found.add(o);
        }
        sendJson(ex, page(q, found.size(), found.isEmpty() ? null : slice(found, q), "0000", "成功"));
    }

    private static void videos(HttpExchange ex, Map<String, String> q) throws IOException {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (!inColumn(v, q.get("id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", v.get("id").getAsString());
            o.addProperty("nm", v.get("nm").getAsString());
            o.addProperty("url", url(v.get("file").getAsString()));
            o.addProperty("pvurl", url(v.get("preview").getAsString()));
            o.add("song", v.get("song").deepCopy());
            found.add(o);
        }
        sendJson(ex, page(q, found.size(), found.isEmpty() ? null : slice(found, q), "0000", "成功"));
    }

    private static void hotWords(HttpExchange ex) throws IOException {
        sendJson(ex, page(Collections.emptyMap(), catalogue.getAsJsonArray("hotWords").size(),
                catalogue.getAsJsonArray("hotWords").deepCopy(), "0000", "成功"));
    }

    /** Page {@code px} (from 0) of size {@code ps} of the list. */
    private static JsonArray slice(List<JsonElement> all, Map<String, String> q) {
        int px = intParam(q, "px", 0), ps = intParam(q, "ps", 20);
        JsonArray out = new JsonArray();
        for (int i = px * ps; i < Math.min(all.size(), (px + 1) * ps); i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject page(Map<String, String> q, int total, JsonElement data, String retcode, String retdesc) {
        int px = intParam(q, "px", 0), ps = intParam(q, "ps", 20);
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("retdesc", retdesc);
        o.addProperty("desc", retdesc);
        o.addProperty("px", String.valueOf(px));
        o.addProperty("more", (px + 1) * ps < total ? "1" : "0");
        o.addProperty("total", total);
        if (data != null) o.add("data", data);
        return o;
    }

    // ------------------------------------------------------------------ phone number area

    private static void phoneArea(HttpExchange ex, Map<String, String> q) throws IOException {
        String number = q.getOrDefault("number", "").replaceAll("[^0-9]", "");
        if (number.startsWith("86") && number.length() == 13) number = number.substring(2);
        String[] best = null;
        for (String line : Files.readAllLines(new File(dataDir, "phonearea.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.trim().split("\\s+");
            if (number.startsWith(f[0]) && (best == null || f[0].length() > best[0].length())) best = f;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", best == null ? 1 : 0);
        if (best != null) {
            JsonObject d = new JsonObject();
            d.addProperty("province", best[1].equals("-") ? "" : best[1]);
            d.addProperty("city", best[2].equals("-") ? "" : best[2]);
            d.addProperty("sp", best[3]);
            o.add("data", d);
        }
        sendJson(ex, o);
    }

    // ------------------------------------------------------------------ Volcano visual API

    private static void volcano(HttpExchange ex, Map<String, String> q) throws IOException {
        String action = q.getOrDefault("Action", ""), version = q.getOrDefault("Version", "");
        byte[] raw = readAll(ex.getRequestBody());
        String refused = checkSignature(ex, raw);
        if (refused != null) {
            sendJson(ex, 401, volcanoError(action, version, "SignatureDoesNotMatch", refused));
            return;
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        BufferedImage result;
        String field;
        if (action.equals("ConvertPhoto") || action.equals("JPCartoon")) {
            Map<String, String> form = query(body);
            BufferedImage in = decodeImage(form.get("image_base64"));
            if (in == null) {
                sendJson(ex, volcanoFailure(50207, "Image Decode Error"));
                return;
            }
            if (action.equals("ConvertPhoto")) {
                result = colourise(in);
            } else {
                String levels = volcano.getProperty("cartoon." + form.getOrDefault("cartoon_type", ""));
                if (levels == null) {
                    sendJson(ex, volcanoFailure(50205, "Invalid cartoon_type"));
                    return;
                }
                result = posterize(in, Integer.parseInt(levels));
            }
            field = "image";
        } else if (action.equals("AllAgeGeneration")) {
            JsonObject req = GSON.fromJson(body, JsonObject.class);
            JsonArray images = req.getAsJsonArray("binary_data_base64");
            BufferedImage in = images == null || images.size() == 0 ? null : decodeImage(images.get(0).getAsString());
            if (in == null) {
                sendJson(ex, volcanoFailure(50207, "Image Decode Error"));
                return;
            }
            result = age(in, req.has("target_age") ? req.get("target_age").getAsInt() : 5);
            field = "binary_data_base64";
        } else {
            sendJson(ex, 400, volcanoError(action, version, "InvalidActionOrVersion", "Action " + action + " is not served"));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(result, "png", png);
        String b64 = Base64.getEncoder().encodeToString(png.toByteArray());
        JsonObject data = new JsonObject();
        if (field.equals("image")) {
            data.addProperty("image", b64);
        } else {
            JsonArray arr = new JsonArray();
            arr.add(b64);
            data.add("binary_data_base64", arr);
        }
        JsonObject o = volcanoFailure(10000, "Success");
        o.add("data", data);
        sendJson(ex, o);
    }

    /** Checks the request the way Volcano's HMAC-SHA256 signing makes it; returns why it is refused, or null. */
    private static String checkSignature(HttpExchange ex, byte[] body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String date = ex.getRequestHeaders().getFirst("X-Date");
        String bodyHash = ex.getRequestHeaders().getFirst("X-Content-Sha256");
        if (auth == null || date == null || bodyHash == null || date.length() < 8) return "missing signing headers";
        if (!bodyHash.equals(hex(sha256(body)))) return "X-Content-Sha256 does not match the body";
        Map<String, String> parts = new LinkedHashMap<>();
        String[] algAndRest = auth.split(" ", 2);
        if (!algAndRest[0].equals("HMAC-SHA256") || algAndRest.length < 2) return "unknown algorithm";
        for (String p : algAndRest[1].split(",\\s*")) {
            int eq = p.indexOf('=');
            if (eq > 0) parts.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
        }
        String credential = parts.getOrDefault("Credential", "");
        String day = date.substring(0, 8);
        String region = volcano.getProperty("region"), service = volcano.getProperty("service");
        String scope = day + "/" + region + "/" + service + "/request";
        if (!credential.equals(volcano.getProperty("accessKey") + "/" + scope)) return "unknown access key or scope";
        String signedHeaders = parts.getOrDefault("SignedHeaders", "");
        StringBuilder canonicalHeaders = new StringBuilder();
        for (String h : signedHeaders.split(";")) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v == null) return "signed header missing: " + h;
            canonicalHeaders.append(h).append(':').append(v.trim()).append('\n');
        }
        // The canonical query is the raw query as sent, neither sorted nor re-encoded, whereas
        // Volcano's signer sorts the parameters by name, so the two agree only when the client
        // sends the parameters in the order and encoding it signed.
        String query = ex.getRequestURI().getRawQuery();
        String canonicalRequest = String.join("\n", ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                query == null ? "" : query, canonicalHeaders.toString(), signedHeaders, bodyHash);
        String stringToSign = String.join("\n", "HMAC-SHA256", date, scope,
                hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8))));
        byte[] key = hmac(volcano.getProperty("secretKey").getBytes(StandardCharsets.UTF_8), day);
        key = hmac(hmac(hmac(key, region), service), "request");
        String expected = hex(hmac(key, stringToSign));
        return expected.equals(parts.get("Signature")) ? null : "signature does not match";
    }

    private static JsonObject volcanoFailure(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("request_id", Long.toHexString(Double.doubleToLongBits(Math.random())));
        return o;
    }

    private static JsonObject volcanoError(String action, String version, String code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("Code", code);
        err.addProperty("Message", message);
        JsonObject meta = new JsonObject();
        meta.addProperty("Action", action);
        meta.addProperty("Version", version);
        meta.addProperty("Service", volcano.getProperty("service"));
        meta.addProperty("Region", volcano.getProperty("region"));
        meta.add("Error", err);
        JsonObject o = new JsonObject();
        o.add("ResponseMetadata", meta);
        return o;
    }

    private static BufferedImage decodeImage(String b64) {
        if (b64 == null || b64.isEmpty()) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Old-photo "restoration": the grey levels mapped onto a warm colour ramp, contrast stretched. */
    private static BufferedImage colourise(BufferedImage in) {
        int lo = 255, hi = 0;
        for (int y = 0; y < in.getHeight(); y++)
            for (int x = 0; x < in.getWidth(); x++) {
                int l = luma(in.getRGB(x, y));
                lo = Math.min(lo, l);
                hi = Math.max(hi, l);
            }
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++)
            for (int x = 0; x < in.getWidth(); x++) {
                double t = hi > lo ? (luma(in.getRGB(x, y)) - lo) / (double) (hi - lo) : 0.5;
                out.setRGB(x, y, rgb(40 + 215 * t, 25 + 200 * t * t + 20 * t, 60 * (1 - t) + 150 * t * t * t));
            }
        return out;
    }

    /** Cartoon: every channel reduced to {@code levels} steps. */
    private static BufferedImage posterize(BufferedImage in, int levels) {
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        double step = 255.0 / (levels - 1);
        for (int y = 0; y < in.getHeight(); y++)
            for (int x = 0; x < in.getWidth(); x++) {
                int c = in.getRGB(x, y);
                out.setRGB(x, y, rgb(Math.round(((c >> 16) & 255) / step) * step,
                        Math.round(((c >> 8) & 255) / step) * step, Math.round((c & 255) / step) * step));
            }
        return out;
    }

    /** Age: the older the target age, the greyer and paler the picture. */
    private static BufferedImage age(BufferedImage in, int targetAge) {
        double a = Math.max(0, Math.min(100, targetAge)) / 100.0;
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++)
            for (int x = 0; x < in.getWidth(); x++) {
                int c = in.getRGB(x, y);
                int l = luma(c);
                double r = ((c >> 16) & 255) * (1 - a) + l * a, g = ((c >> 8) & 255) * (1 - a) + l * a, b = (c & 255) * (1 - a) + l * a;
                out.setRGB(x, y, rgb(r + (255 - r) * a * 0.4, g + (255 - g) * a * 0.4, b + (255 - b) * a * 0.4));
            }
        return out;
    }

    private static int luma(int c) {
        return (int) Math.round(0.299 * ((c >> 16) & 255) + 0.587 * ((c >> 8) & 255) + 0.114 * (c & 255));
    }

    private static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    // ------------------------------------------------------------------ files

    private static void file(HttpExchange ex, String name) throws IOException {
        File f = new File(new File(dataDir, "files"), name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            int start = se[0].isEmpty() ? Math.max(0, all.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
            int end = se[0].isEmpty() || se[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(se[1]), all.length - 1);
            if (start <= end) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
                byte[] part = new byte[end - start + 1];
                System.arraycopy(all, start, part, 0, part.length);
                send(ex, 206, mime(name), part);
                return;
            }
        }
        send(ex, 200, mime(name), all);
    }

    private static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ plumbing

    private static String url(String relative) {
        return relative.startsWith("http") ? relative : baseUrl + relative;
    }

    private static JsonObject readJson(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonObject.class);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            String k = eq < 0 ? p : p.substring(0, eq), v = eq < 0 ? "" : p.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        sendJson(ex, 200, o);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
