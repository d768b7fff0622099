/*
 * Stand-in for the app's backend (stubs/server), not the real service. One loopback HTTP server
 * answers every placeholder host of the app by path: the wallet, account and OAuth APIs (Store),
 * the remote config/AB bundles, the analytics collector, the log-upload reports, the UpOS upload
 * flow, the version check, and placeholder images, media and web pages that it generates.
 * Start: StubServer.start(0) in tests, or `java pangu.stubserver.StubServer [port]` (default 8900).
 */
package pangu.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
    /** Response headers that carry the remote config and AB versions (read by blconfig's interceptor). */
    public static final String CONFIG_VERSION_HEADER = "X-Config-Version", AB_VERSION_HEADER = "X-AB-Version";
    private static final String UPOS_ENDPOINT = "//upos-office.example";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, byte[]> uploaded = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private int nextTaskId = 1, nextUpload = 1;

    private StubServer(int port, String seed) throws IOException {
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/pangu/stubserver/seed.json")) {
            seed = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/server/seed.json"));
        }
        return new StubServer(port, seed);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued for this phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCode.get(phone);
        }
    }

    /** What the collectors took in, one line each: analytics batches, log-upload reports, uploaded files. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println("[stub-server] serving " + server.url() + " (point the app at it with -Dpangu.server.url=" + server.url() + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            if (type.startsWith("multipart/form-data")) multipart(body, type, p);
            String host = ex.getRequestHeaders().getFirst("Host"), base = host != null ? "http://" + host : url();
            String token = ex.getRequestHeaders().getFirst("X-Upower-Token");
            if (token == null && !"null".equals(p.get("access_key"))) token = p.get("access_key");
            ex.getResponseHeaders().add(CONFIG_VERSION_HEADER, "1");
            ex.getResponseHeaders().add(AB_VERSION_HEADER, "1");

            Function<Store.Req, Object> api = store.routes.get(path);
            if (api != null) {
                JSONObject env;
                synchronized (store) {
                    try {
                        Object data = api.apply(new Store.Req(p, token));
                        env = Store.o("code", 0, "message", "0");
                        if (data != null) env.put("data", abs(data, base));
                    } catch (Store.ApiError e) {
                        env = Store.o("code", e.code, "message", e.getMessage());
                    }
                }
                json(ex, env);
            } else if (path.startsWith("/bfs/fawkes/")) {
                config(ex, path, base);
            } else if (path.startsWith("/log/pbmobile/")) {
                // The batch is protobuf, gzipped when the client says so: its event ids are read out of the bytes.
                byte[] events = "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new java.util.zip.GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes() : body;
                Matcher ids = Pattern.compile("[a-z][\\w-]*(?:\\.[\\w-]+)+\\.(?:sys|click|show|track|other|pv)")
                        .matcher(new String(events, StandardCharsets.ISO_8859_1));
                List<String> found = new ArrayList<>();
                while (ids.find()) {
                    found.add(ids.group());
                }
                received.add("analytics " + path + " events=" + ex.getRequestHeaders().getFirst("Neuron-Events") + " bytes=" + body.length + " ids=" + found);
                json(ex, Store.o("code", 0, "message", "0"));
            } else if (path.startsWith("/x/resource/laser")) {
                laser(ex, path, p);
            } else if (path.endsWith("/preupload")) {
                preupload(ex, p);
            } else if (path.startsWith("/ugcfx/") && !"GET".equals(method)) {
                upload(ex, method, path, p, body);
            } else if (path.equals("/register/oauth2.html")) {
                // The partner's authorisation page (OauthWebActivity): "授权" hands the app, through its bridge, the partner
                // account typed as the code (the stand-in takes the code as the account).
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><input id=\"a\" "
                        + "value=\"partner-demo\"><button onclick=\"biliInject.postMessage(JSON.stringify({method:'auth.authorizeCode',"
                        + "data:{callbackId:'a1',code:document.getElementById('a').value}}))\">授权</button></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, path, p.get("crop"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become parameters; a file part is noted by its size. */
    private static void multipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(i < 0 ? "" : part.substring(0, i));
            if (!m.find()) continue;
            String v = part.substring(i + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            into.put(m.group(1), part.substring(0, i).contains("filename=") ? "<" + v.length() + " bytes>"
                    : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** Paths the state keeps ("/img/..") are answered as absolute URLs on the host that was asked. */
    private static Object abs(Object v, String base) {
        if (v instanceof String s) return s.startsWith("/") && !s.startsWith("//") ? base + s : s;
        if (v instanceof Map<?, ?> m) {
            JSONObject o = new JSONObject(true);
            m.forEach((k, x) -> o.put(String.valueOf(k), abs(x, base)));
            return o;
        }
        if (v instanceof Collection<?> c) {
            JSONArray a = new JSONArray();
            c.forEach(x -> a.add(abs(x, base)));
            return a;
        }
        return v;
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    // ---------------------------------------------------------------- remote config and AB (blconfig)

    /**
     * {@code /bfs/fawkes/<type>/<env>/<appkey>.zip} and {@code <appkey>_<ver>.zip} give the manifest
     * {v, p, version:{default:{d, m, u, v}}}; {@code <appkey>-data.zip} gives the data file it names.
     * Type "ab" holds the AB bean, any other type the config map with AES-encrypted values.
     */
    private void config(HttpExchange ex, String path, String base) throws Exception {
        String dir = path.substring(0, path.lastIndexOf('/')), file = path.substring(dir.length() + 1);
        boolean ab = dir.startsWith("/bfs/fawkes/ab/");
        Object content;
        if (ab) {
            JSONArray nodes = new JSONArray();
            store.seed.getJSONObject("ab").forEach((k, on) -> nodes.add(Store.o("n", k,
                    "tree", Boolean.TRUE.equals(on) ? Store.o("prop", "all") : Store.o("prop", "sv", "op", "lt", "val", "0"))));
            content = Store.o("wl", "", "p", "android", "v", 1, "ab_list", nodes);
        } else {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
            JSONObject map = new JSONObject(true);
            for (Map.Entry<String, Object> e : store.seed.getJSONObject("config").entrySet()) {
                map.put(e.getKey(), Base64.getEncoder().encodeToString(c.doFinal(String.valueOf(e.getValue()).getBytes(StandardCharsets.UTF_8))));
            }
            content = map;
        }
        byte[] data = zip(content);
        if (file.endsWith("-data.zip")) {
            send(ex, 200, "application/zip", data);
            return;
        }
        String appKey = file.replaceAll("(_\\d+)?\\.zip$", "");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        send(ex, 200, "application/zip", zip(Store.o("v", 1, "p", "android", "version", Store.o("default",
                Store.o("d", new JSONObject(), "m", md5.toString(), "u", base + dir + "/" + appKey + "-data.zip", "v", md5.substring(0, 8))))));
    }

    private static byte[] zip(Object json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("data.json");
            e.setTime(0);
            z.putNextEntry(e);
            z.write(JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- log upload (laser) and UpOS

    /** Task reports: task_id 0 opens a new task, whose id comes back as data.task_id. */
    private synchronized void laser(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        int id = p.getOrDefault("task_id", "0").matches("[1-9]\\d*") ? Integer.parseInt(p.get("task_id")) : nextTaskId++;
        received.add("laser " + path + " task_id=" + id + " status=" + p.get("status") + " url=" + p.getOrDefault("url", ""));
        json(ex, Store.o("code", 0, "message", "0", "data", Store.o("task_id", id)));
    }

    private synchronized void preupload(HttpExchange ex, Map<String, String> p) throws IOException {
        String name = p.getOrDefault("name", "file").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "ugcfx/" + (nextUpload++) + "-" + (name.isEmpty() ? "file" : name);
        json(ex, Store.o("OK", 1, "upos_uri", "upos://" + key, "biz_id", nextUpload, "endpoint", UPOS_ENDPOINT,
                "endpoints", List.of(UPOS_ENDPOINT), "auth", "stub-auth-" + nextUpload, "timeout", "600",
                "put_query", "os=upos&profile=" + p.getOrDefault("profile", ""), "chunk_size", 4 * 1024 * 1024, "threads", 2));
    }

    /**
     * POST ?uploads opens a multipart upload; PUT ?partNumber= stores a chunk (a PUT without it is a
     * whole file); POST ?uploadId= joins the chunks. The file is then served at the same path.
     */
    private synchronized void upload(HttpExchange ex, String method, String path, Map<String, String> p, byte[] body) throws IOException {
        String bucket = "ugcfx", key = path.substring("/ugcfx/".length());
        if ("POST".equals(method) && p.containsKey("uploads")) {
            parts.put(path, new TreeMap<>());
            json(ex, Store.o("OK", 1, "upload_id", "up-" + path.hashCode(), "bucket", bucket, "key", key));
        } else if ("PUT".equals(method) && p.containsKey("partNumber")) {
            parts.computeIfAbsent(path, k -> new TreeMap<>()).put(Integer.parseInt(p.get("partNumber")), body);
            send(ex, 200, "text/plain", "MULTIPART_PUT_SUCCESS".getBytes(StandardCharsets.UTF_8));
        } else {
            if ("PUT".equals(method)) {
                uploaded.put(path, body);
            } else {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] chunk : parts.getOrDefault(path, new TreeMap<>()).values()) all.write(chunk);
                parts.remove(path);
                uploaded.put(path, all.toByteArray());
            }
            received.add("upload " + path + " bytes=" + uploaded.get(path).length);
            json(ex, Store.o("OK", 1, "location", "upos://" + bucket + "/" + key, "bucket", bucket, "key", key));
        }
    }

    // ---------------------------------------------------------------- generated files

    private void file(HttpExchange ex, String path, String crop) throws IOException {
        byte[] up;
        synchronized (this) {
            up = uploaded.get(path);
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (up != null) {
            send(ex, 200, "application/octet-stream", up);
        } else if (List.of("png", "jpg", "jpeg", "webp", "gif").contains(ext)) {
            send(ex, 200, "image/png", png(path, crop));
        } else if (List.of("wav", "mp3", "m4a").contains(ext)) {
            send(ex, 200, "audio/wav", wav(path));
        } else if (List.of("mp4", "mov", "m3u8").contains(ext)) {
            send(ex, 200, "video/mp4", ("stand-in video payload for " + path).getBytes(StandardCharsets.UTF_8));
        } else if ("js".equals(ext)) {
            send(ex, 200, "application/javascript", "/* stand-in script */".getBytes(StandardCharsets.UTF_8));
        } else {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                    + path + "</h1><p>Page served by the stand-in server.</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 128-pixel square in a colour taken from the path, with one lighter disc; optionally cropped by fractions x,y,w,h. */
    private static byte[] png(String path, String crop) throws IOException {
        int h = path.hashCode(), size = 128;
        Color c = new Color(0x40 + (h & 0x7f), 0x40 + ((h >> 8) & 0x7f), 0x40 + ((h >> 16) & 0x7f));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, size, size);
        g.setColor(c.brighter());
        g.fillOval(size / 5, size / 5, size * 3 / 5, size * 3 / 5);
        g.dispose();
        if (crop != null && crop.split(",").length == 4) {
            String[] f = crop.split(",");
            int x = clamp(f[0], size - 1), y = clamp(f[1], size - 1);
            img = img.getSubimage(x, y, Math.max(1, Math.min(size - x, clamp(f[2], size))), Math.max(1, Math.min(size - y, clamp(f[3], size))));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static int clamp(String fraction, int max) {
        try {
            return Math.max(0, Math.min(max, Math.round(Float.parseFloat(fraction) * 128)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One second of a sine tone (8 kHz, 8-bit mono), pitched by the path. */
    private static byte[] wav(String path) {
        int n = 8000;
        double hz = 220 + Math.floorMod(path.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }
}
