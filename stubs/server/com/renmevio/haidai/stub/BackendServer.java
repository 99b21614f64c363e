/*
 * Stand-in for the app's backend, written for the tests and the start command: the API host (www.api-host.example,
 * answers {code, msg, data}, code 200 = success), the Qiniu upload host that the SDK posts photos to, and the photo
 * hosts (images.example, files.example) that serve them back. Every answer is computed from what was posted and
 * stored; what the app only reads comes from stubs/server/seed.json. The app reaches it through settings, not edited
 * URLs: http.proxyHost/Port for HttpURLConnection (Volley's HurlStack, the image loader), and socksProxyHost/Port for
 * the Qiniu SDK, whose own HTTP client ignores the HTTP proxy settings but opens plain java.net.Sockets; the SOCKS
 * relay here hands those connections to the same HTTP server, which routes on the Host header. HTTPS (the payment
 * sign servers) comes to the relay too (https.proxyHost, CONNECT) and is ended there with the certificate in
 * standin.p12, which the JVM trusts through javax.net.ssl.trustStore; the SDK's own DNS look-ups are answered on
 * 127.0.0.1:53 (net.dns1).
 */
package com.renmevio.haidai.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.zip.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer implements HttpHandler {

    static final String API = "www.api-host.example";
    static final Charset UTF8 = StandardCharsets.UTF_8;
    static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "socksProxyHost", "socksProxyPort",
            "https.proxyHost", "https.proxyPort"};
    /** Endpoints open without a token; every other one needs a signed-in user. */
    static final String OPEN = "(recommend|share|schedule|errands|search|activity)/.*|.*/evaluat.*|comment/list"
            + "|user/(data-list|verification-code|register|login|reset-password|logout)";
    /** Status moves through order/update-status ("from>to"), by side. Payment (35>4) is markPaid's. */
    static final String BUYER_MOVES = " 1>8 2>8 3>8 35>85 97>85 6>65 65>9 7>9 8>9 85>9 ";
    static final String CARRIER_MOVES = " 2>3 4>5 5>6 95>96 96>97 ";
    static final String[] USER_KEYS = {"userID", "nickname", "portrait", "sign", "phone", "email", "qq", "wechat",
            "weibo", "backgroundImage"};

    final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend stand-in");
        t.setDaemon(true);
        return t;
    });
    final HttpServer http;
    final ServerSocket socks;
    DatagramSocket dns;
    final Map<String, HttpHandler> hooks = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> upTokens = new HashSet<>();
    final Map<String, Integer> searched = new HashMap<>();
    final Random random = new Random();
    final String[] previous = new String[PROPS.length];
    final JSONObject seed;
    static final String KEYSTORE = "stubs/server/standin.p12";
    static SSLContext tls;
    long seq = 1000, last;

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    BackendServer() throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF8));
        load();
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        PaymentServers.register(this);
        http.start();
        socks = new ServerSocket(0, 50, local);
        pool.execute(this::acceptSocks);
        String[] values = {local.getHostAddress(), "" + http.getAddress().getPort(), local.getHostAddress(),
                "" + socks.getLocalPort(), local.getHostAddress(), "" + socks.getLocalPort()};
        for (int i = 0; i < PROPS.length; i++) previous[i] = System.setProperty(PROPS[i], values[i]);
        try {
            // The Qiniu SDK looks its hosts up itself, asking the servers in net.dns1 before a public one.
            dns = new DatagramSocket(53, local);
            pool.execute(this::answerDns);
            org.robolectric.shadows.ShadowSystemProperties.override("net.dns1", local.getHostAddress());
        } catch (IOException e) {
            System.out.println("backend stand-in: no DNS on port 53: " + e);
        }
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.out.println("backend stand-in: http proxy " + values[0] + ":" + values[1] + ", socks " + values[3]);
    }

    public void stop() {
        for (int i = 0; i < PROPS.length; i++) {
            if (previous[i] == null) System.clearProperty(PROPS[i]);
            else System.setProperty(PROPS[i], previous[i]);
        }
        if (dns != null) dns.close();
        http.stop(0);
        try {
            socks.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void on(String host, String pathPrefix, HttpHandler handler) {
        hooks.put(host + pathPrefix, handler);
    }

    /** Moves an order that waits for payment (35) to paid (4), by its orderCode or id; false if none waits. */
    public synchronized boolean markPaid(String orderCode) {
        for (JSONObject o : t("orders")) {
            if ((orderCode.equals(o.optString("orderCode")) || orderCode.equals(o.optString("id")))
                    && o.optInt("status") == 35) {
                try {
                    move(o, 4);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }

    // ---- seed data and storage helpers

    void load() throws JSONException {
        long base = System.currentTimeMillis(), n = 0;
        for (JSONObject c : list(seed, "carriers")) t("users").add(c.put("carrier", true));
        for (JSONObject tr : list(seed, "trips")) {
            t("trips").add(tr.put("updateTime", base - ++n * 3600_000L));
            for (JSONObject i : list(tr, "items")) {
                t("items").add(i.put("tripID", tr.getString("id")).put("errandsID", tr.getString("errandsID"))
                        .put("updateTime", base - ++n * 3600_000L));
            }
            tr.remove("items");
        }
        for (String k : new String[]{"recommends", "shares"}) {
            for (JSONObject r : list(seed, k)) t(k).add(r.put("updateTime", base - ++n * 3600_000L));
        }
        for (JSONObject e : list(seed, "evaluations")) t("evaluations").add(e.put("createTime", base - ++n * 3600_000L));
    }

    List<JSONObject> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JSONObject find(String table, String key, String value) {
        for (JSONObject o : t(table)) if (!value.isEmpty() && value.equals(o.optString(key))) return o;
        return null;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : t(table)) if (p.test(o)) r.add(o);
        return r;
    }

    JSONObject user(String id) {
        return id == null ? null : find("users", "userID", id);
    }

    String newId() {
        return String.valueOf(++seq);
    }

    /** Milliseconds, strictly increasing, so list keys stay distinct. */
    long now() {
        return last = Math.max(System.currentTimeMillis(), last + 1);
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(ms));
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        List<JSONObject> r = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
        return r;
    }

    static List<JSONObject> sorted(Collection<JSONObject> l, String key) {
        List<JSONObject> r = new ArrayList<>(l);
        r.sort((x, y) -> Long.compare(y.optLong(key), x.optLong(key)));
        return r;
    }

    /** The page that the path's last two segments (page, size) or the body's page/size name; page is 1-based. */
    static List<JSONObject> page(List<JSONObject> l, String[] a, JSONObject b) {
        int n = a.length;
        boolean inPath = n >= 2 && a[n - 1].matches("\\d+") && a[n - 2].matches("\\d+");
        int p = inPath ? Integer.parseInt(a[n - 2]) : b.optInt("page", 1);
        int size = inPath ? Integer.parseInt(a[n - 1]) : b.optInt("size", 20);
        return l.subList(Math.min(l.size(), Math.max(0, (p - 1) * size)), Math.min(l.size(), Math.max(0, p * size)));
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        return o == null ? new JSONObject() : new JSONObject(o, keys);
    }

    static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) if (from != null && from.has(k)) to.put(k, from.get(k));
    }

    /** The first non-empty value among the keys, as a string; "" if none. */
    static String s(JSONObject o, String... keys) {
        for (String k : keys) {
            Object v = o == null ? null : o.opt(k);
            if (v != null && v != JSONObject.NULL && !v.toString().isEmpty()) return v.toString();
        }
        return "";
    }

    static double num(JSONObject o, String... keys) {
        try {
            return Double.parseDouble(s(o, keys));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The id in the path (.../{id} or .../{id}/{page}/{size}), else the first of the body's keys. */
    static String id(String[] a, JSONObject b, String... keys) {
        return a.length % 2 == 1 ? a[0] : s(b, keys);
    }

    static String first(JSONObject o) {
        JSONArray p = o.optJSONArray("photoList");
        return p != null && p.length() > 0 ? p.optString(0) : "";
    }

    static JSONArray photos(Object v) {
        if (v instanceof JSONArray) return (JSONArray) v;
        JSONArray r = new JSONArray();
        for (String p : String.valueOf(v == null ? "" : v).split(";")) if (!p.trim().isEmpty()) r.put(p.trim());
        return r;
    }

    static JSONObject ok(Object data) throws JSONException {
        return obj("code", 200, "msg", "ok", "data", data instanceof Collection ? new JSONArray((Collection<?>) data) : data);
    }

    static JSONObject fail(int code, String msg) throws JSONException {
        return obj("code", code, "msg", msg);
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath();
            HttpHandler hook = null;
            synchronized (this) {
                for (Map.Entry<String, HttpHandler> h : hooks.entrySet()) {
                    if ((host + path).startsWith(h.getKey())) hook = h.getValue();
                }
            }
            if (hook != null) {
                hook.handle(ex);
                return;
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (host.equals(API) && path.contains("/api/")) {
                    JSONObject r = api(path, body(in), ex.getRequestHeaders().getFirst("token"));
                    System.out.println("backend: " + path + " -> " + r.optInt("code"));
                    send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF8));
                } else {
                    serve(ex, host, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
    }

    /** A JSON body, or a form body (k=v&...), as a JSON object; empty when there is none. */
    static JSONObject body(byte[] in) throws JSONException {
        String s = new String(in, UTF8).trim();
        if (s.startsWith("{")) return new JSONObject(s);
        JSONObject o = new JSONObject();
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) o.put(URLDecoder.decode(kv.substring(0, e), UTF8), URLDecoder.decode(kv.substring(e + 1), UTF8));
        }
        return o;
    }

    /** GET of an uploaded file or a seed photo (drawn here), or of a promo page on the API host. */
    void serve(HttpExchange ex, String host, String path) throws Exception {
        String key = path.substring(1);
        for (JSONObject a : list(seed, "activities")) {
            if (host.equals(API) && a.optString("url").endsWith(path)) {
                send(ex, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + a.optString("title") + "</h1></body></html>").getBytes(UTF8));
                return;
            }
        }
        if (!host.equals(API) && files.containsKey(key)) {
            send(ex, 200, "image/jpeg", files.get(key));
        } else if (!host.equals(API) && key.startsWith("seed/")) {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = im.getGraphics();
            g.setColor(new Color(key.hashCode() | 0xff404040));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", ("no " + host + path).getBytes(UTF8));
        }
    }

    /** The Qiniu form upload: multipart token, key, file (and crc32); answers {key, hash}, or {error}. */
    JSONObject upload(String type, byte[] in) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (bm.find()) {
            byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            for (int p = indexOf(in, sep, 0), next; p >= 0; p = next) {
                next = indexOf(in, sep, p + sep.length);
                int head = indexOf(in, "\r\n\r\n".getBytes(UTF8), p);
                if (next < 0 || head < 0 || head > next) break;
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(in, p, head - p, UTF8));
                if (nm.find()) parts.put(nm.group(1), Arrays.copyOfRange(in, head + 4, next - 2));
            }
        }
        byte[] file = parts.get("file");
        CRC32 crc = new CRC32();
        if (file != null) crc.update(file);
        if (!upTokens.contains(parts.containsKey("token") ? new String(parts.get("token"), UTF8) : "")) {
            return obj("error", "bad token");
        } else if (file == null || file.length == 0) {
            return obj("error", "file is empty");
        } else if (parts.containsKey("crc32") && !new String(parts.get("crc32"), UTF8).equals("" + crc.getValue())) {
            return obj("error", "crc32 not match");
        }
        // The hash is the URL-safe Base64 of the file's SHA-1 alone. Qiniu's hash for a file of up
        // to 4 MB is the URL-safe Base64 of a 0x16 byte followed by that SHA-1, so the two differ
        // for the same file.
        String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
        String key = parts.containsKey("key") ? new String(parts.get("key"), UTF8) : hash;
        files.put(key, file);
        return obj("key", key, "hash", hash);
    }

    static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    void acceptSocks() {
        while (!socks.isClosed()) {
            try {
                Socket s = socks.accept();
                pool.execute(() -> relay(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * SOCKS5 without authentication. A POST to the Qiniu upload host is answered here, as the SDK needs a header
     * spelled "X-Reqid" (the HTTP server would send "X-reqid"); any other stream goes on to the HTTP server.
     */
    void relay(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int version = in.read(), port = 443;
            if (version == 'C') {
                // An HTTP CONNECT (https.proxyHost), so that the app looks no https host up itself.
                for (int c, n = 0; n < 4 && (c = in.read()) >= 0; ) {
                    n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : c == '\r' ? 1 : 0;
                }
                // The CONNECT request read above is dropped, its host and port included. 200 goes
                // back without any onward connection, and port stays 443, so every tunnel is taken
                // as TLS. A real proxy first connects to the named host and port, and answers with
                // an error status when it cannot.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            } else {
                if (version != 5) return;
                in.skipNBytes(in.read());
                // The client's list of methods is skipped unread, and the no-authentication method
                // is chosen even if the client did not offer it. Under RFC 1928 a server refuses
                // when none of the offered methods is acceptable.
                out.write(new byte[]{5, 0});
                // The command byte is not checked, so a BIND or UDP ASSOCIATE request gets the
                // same success reply and stream handling as CONNECT.
                int atyp = in.readNBytes(4)[3];
                // The destination address is skipped, not used. The stream never goes to the host
                // the client named, only to this process's HTTP server or TLS end, which route on
                // the Host header.
                in.skipNBytes(atyp == 1 ? 4 : atyp == 4 ? 16 : in.read());
                port = in.readUnsignedShort();
                // Success is always reported, before any onward connection exists. Under RFC 1928
                // a server replies only after its connection attempt, and with an error code when
                // that attempt fails.
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                out.flush();
                if (port != 443) {
                    // Any destination port other than 443 is taken as plain HTTP, whatever
                    // protocol that port really carries.
                    serve(in, out, in.read());
                    return;
                }
            }
            // TLS (the payment sign servers are https): ended here with the stand-in's certificate, which the JVM
            // trusts through javax.net.ssl.trustStore.
            SSLSocket tls = (SSLSocket) tls().getSocketFactory().createSocket(s, null, port, true);
            tls.setUseClientMode(false);
            serve(new DataInputStream(tls.getInputStream()), tls.getOutputStream(), tls.getInputStream().read());
        } catch (Exception ignored) {
        }
    }

    void serve(DataInputStream in, OutputStream out, int first) throws Exception {
        try (Socket t = new Socket(Proxy.NO_PROXY)) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int c = first; c >= 0; c = in.read()) {
                head.write(c);
                if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) break;
            }
            String h = head.toString(StandardCharsets.ISO_8859_1);
            Matcher host = Pattern.compile("(?im)^host:\\s*([^:\\r\\n]+)").matcher(h);
            // The request path is not read, so any POST to a qiniu.com host is parsed as a form
            // upload. The steps of a Qiniu resumable upload (mkblk, bput, mkfile) carry their
            // token in a header, not a multipart part, and would each get 401 as a bad token.
            if (h.startsWith("POST ") && host.find() && host.group(1).endsWith("qiniu.com")) {
                if (h.toLowerCase(Locale.ROOT).contains("expect: 100-continue")) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(UTF8));
                Matcher len = Pattern.compile("(?im)^content-length:\\s*(\\d+)").matcher(h);
                Matcher type = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)").matcher(h);
                // Only a Content-Length body is read. A chunked body, sent without Content-Length,
                // counts as empty and is answered 401 as a bad token, because the token check
                // comes first. An HTTP/1.1 server must accept chunked transfer coding.
                byte[] body = in.readNBytes(len.find() ? Integer.parseInt(len.group(1)) : 0), reply;
                JSONObject r;
                synchronized (this) {
                    r = upload(type.find() ? type.group(1) : "", body);
                    reply = r.toString().getBytes(UTF8);
                    int status = !r.has("error") ? 200 : r.optString("error").contains("token") ? 401 : 400;
                    System.out.println("backend: upload -> " + status + " " + r);
                    out.write(("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Bad Request") + "\r\nX-Reqid: " + newId()
                            + "\r\nContent-Type: application/json\r\nContent-Length: " + reply.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
                }
                out.write(reply);
                out.flush();
                return;
            }
            t.connect(http.getAddress());
            t.getOutputStream().write(head.toByteArray());
            pool.execute(() -> {
                try {
                    in.transferTo(t.getOutputStream());
                    t.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            t.getInputStream().transferTo(out);
        }
    }

    /** Answers every query with a documentation address, which the SDK's sockets reach through the SOCKS relay. */
    void answerDns() {
        byte[] q = new byte[512];
        while (!dns.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(q, q.length);
                dns.receive(p);
                int end = 12;
                while (q[end] != 0) end += q[end] + 1;
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                r.write(q, 0, 2);
                r.write(new byte[]{(byte) 0x81, (byte) 0x80, 0, 1, 0, 2, 0, 0, 0, 0});
                // The question is copied back exactly as asked, so every query gets the same CNAME
                // and A answers below, whatever record type it asked for. A real name server
                // answers by type, and with a name error for names that do not exist.
                r.write(q, 12, end + 5 - 12);
                // A CNAME (c.<name>; the SDK takes an answer without one for its hosts as hijacked), then the A record.
                r.write(new byte[]{(byte) 0xc0, 12, 0, 5, 0, 1, 0, 0, 0, 60, 0, 4, 1, 'c', (byte) 0xc0, 12});
                r.write(new byte[]{(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, (byte) 203, 0, 113, 1});
                dns.send(new DatagramPacket(r.toByteArray(), r.size(), p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                ks.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, "standin".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    // ---- the API

    JSONObject api(String path, JSONObject b, String token) throws Exception {
        String[] seg = path.replaceFirst("^/test", "").replaceFirst("^/api/(daibei/)?", "")
                .replaceFirst("^(daishou|promo)/", "").split("/");
        String key = seg[0] + "/" + (seg.length > 1 ? seg[1] : "");
        String[] a = Arrays.copyOfRange(seg, Math.min(2, seg.length), seg.length);
        if (token == null || token.isEmpty()) token = s(b, "token");
        JSONObject me = user(tokens.get(token));
        if (me == null && !key.matches(OPEN)) return fail(401, "please sign in");
        String myId = me == null ? "" : me.getString("userID");
        JSONObject o = null;
        if (key.startsWith("order/") && !key.equals("order/create")) {
            o = find("orders", "id", id(a, b, "orderID", "id"));
            if (o == null || !myId.equals(o.optString("userID")) && !myId.equals(o.optString("errandsID"))) {
                return fail(404, "no such order");
            }
        }
        boolean buyer = o != null && myId.equals(o.optString("userID"));
        int st = o == null ? 0 : o.optInt("status");
        switch (key) {
            case "user/data-list":
                return ok(dataList(me, token));
            case "user/verification-code": {
                String phone = s(b, "phone", "mobile");
                if (phone.isEmpty()) return fail(400, "phone number is empty");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                System.out.println("backend: SMS to " + phone + ": verification code " + codes.get(phone));
                return ok(new JSONObject());
            }
            case "user/register": {
                String phone = s(b, "phone", "mobile", "account"), pw = s(b, "password", "pwd");
                if (phone.isEmpty() || pw.isEmpty()) return fail(400, "phone number and password are required");
                if (!s(b, "code", "verifyCode", "verificationCode", "securityCode", "smsCode").equals(codes.get(phone))) {
                    return fail(400, "wrong verification code");
                }
                if (find("users", "phone", phone) != null) return fail(409, "phone number already registered");
                codes.remove(phone);
                JSONObject u = obj("userID", newId(), "phone", phone, "password", pw,
                        "nickname", "user" + phone.substring(Math.max(0, phone.length() - 4)),
                        "inviter", s(b, "inviteCode", "invite", "inviter"));
                t("users").add(u);
                return ok(session(u));
            }
            case "user/login": {
                String phone = s(b, "phone", "mobile", "account");
                if (!phone.isEmpty()) {
                    JSONObject u = find("users", "phone", phone);
                    if (u == null || !u.optString("password").equals(s(b, "password", "pwd"))) {
                        return fail(401, "wrong phone number or password");
                    }
                    return ok(session(u));
                }
                String openId = s(b, "openID", "openid", "openId", "uid", "code");
                if (openId.isEmpty()) return fail(400, "no credentials");
                openId = s(b, "type", "loginType", "loginSource") + ":" + openId;
                JSONObject u = find("users", "openid", openId);
                if (u == null) {
                    t("users").add(u = obj("userID", newId(), "openid", openId));
                    u.put("nickname", s(b, "nickname").isEmpty() ? "user" + u.getString("userID") : s(b, "nickname"));
                }
                return ok(session(u));
            }
            case "user/reset-password": {
                String phone = s(b, "phone", "mobile", "account"), pw = s(b, "password", "newPassword", "pwd");
                JSONObject u = find("users", "phone", phone);
                if (u == null) return fail(404, "phone number not registered");
                if (pw.isEmpty()) return fail(400, "password is empty");
                if (!s(b, "code", "verifyCode", "verificationCode", "securityCode", "smsCode").equals(codes.get(phone))) {
                    return fail(400, "wrong verification code");
                }
                codes.remove(phone);
                u.put("password", pw);
                return ok(new JSONObject());
            }
            case "user/update-password": {
                String pw = s(b, "newPassword", "newPwd", "new_password");
                if (!me.optString("password").equals(s(b, "oldPassword", "oldPwd", "old_password", "password"))) {
                    return fail(400, "wrong password");
                }
                if (pw.isEmpty()) return fail(400, "password is empty");
                me.put("password", pw);
                return ok(new JSONObject());
            }
            case "user/logout":
                tokens.remove(token);
                return ok(new JSONObject());
            case "user/update": {
                boolean changed = false;
                for (String k : USER_KEYS) {
                    if (b.has(k) && !k.equals("userID")) {
                        me.put(k, s(b, k));
                        changed = true;
                    }
                }
                return changed ? ok(new JSONObject()) : fail(400, "nothing to update");
            }
            case "user/addRegID":
                me.put("regID", s(b, "xiaoMiRegID", "regID"));
                return ok(new JSONObject());
            case "user/feedback": {
                String content = s(b, "content", "feedback", "text", "message");
                if (content.isEmpty()) return fail(400, "feedback is empty");
                t("feedback").add(obj("id", newId(), "userID", myId, "content", content,
                        "contact", s(b, "contact", "email", "phone"), "createTime", now()));
                return ok(new JSONObject());
            }
            case "user/info": {
                int[] n = new int[7];
                int[] at = {35, 4, 5, 6, 65};
                for (JSONObject x : where("orders", x -> myId.equals(x.optString("userID")))) {
                    for (int i = 0; i < at.length; i++) if (x.optInt("status") == at[i]) n[i]++;
                    if (x.optInt("status") <= 3 && !x.optBoolean("isFromSchedule")) n[5]++;
                }
                return ok(obj("toPayCount", n[0], "toBuyCount", n[1], "toDeliveryCount", n[2], "toReceiveCount", n[3],
                        "toEvaluateCount", n[4], "demandCount", n[5]));
            }
            case "user/item": {
                int want = b.has("status") ? b.optInt("status") : -1;
                return ok(views(page(sorted(where("orders", x -> myId.equals(x.optString("userID"))
                        && x.optInt("status") != 9 && (want < 0 || x.optInt("status") == want)), "updateTime"), a, b)));
            }
            case "user/order":
                return ok(views(page(sorted(where("orders", x -> myId.equals(x.optString("userID"))
                        && !x.optBoolean("isFromSchedule") && " 1 2 3 ".contains(" " + x.optInt("status") + " ")),
                        "updateTime"), a, b)));
            case "pcs/up-token":
                return ok(obj("publicToken", upToken("public")));
            case "recommend/list": {
                JSONArray items = new JSONArray();
                for (JSONObject r : page(sorted(t("recommends"), "updateTime"), a, b)) {
                    items.put(pick(r, "id", "origin", "itemName", "itemInfo", "rmbPrice", "updateTime")
                            .put("photoUrl", first(r)).put("fcount", fcount(r)));
                }
                return ok(obj("banner", a.length > 0 && !a[0].equals("1") ? new JSONArray() : seed.optJSONArray("banners"),
                        "recommend", items));
            }
            case "recommend/info":
            case "share/info": {
                JSONObject r = find(key.startsWith("share") ? "shares" : "recommends", "id", id(a, b, "id"));
                if (r == null) return fail(404, "not found");
                JSONArray errands = errands(r.optString("origin"), r.optString("rmbPrice"));
                return ok(pick(r, "id", "origin", "itemName", "photoList", "thirdUrl", "rmbPrice", "unit", "price",
                        "itemInfo").put("fcount", fcount(r)).put("errands", errands).put("errandsCount", errands.length())
                        .put("shareUrl", "http://" + API + "/share/" + r.getString("id")));
            }
            case "recommend/errands":
            case "share/errands": {
                JSONArray rows = errands(s(b, "origin"), s(b, "rmbPrice", "price"));
                List<JSONObject> l = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) l.add(rows.getJSONObject(i));
                return ok(page(l, a, b));
            }
            case "favorite/update": {
                String target = s(b, "targetID", "id");
                JSONObject r = find("recommends", "id", target);
                if (r == null) r = find("shares", "id", target);
                if (r == null) return fail(404, "not found");
                t("likes").removeIf(x -> myId.equals(x.optString("userID")) && target.equals(x.optString("targetID")));
                if (!s(b, "status").equals("2")) {
                    t("likes").add(obj("userID", myId, "targetID", target, "targetType", s(b, "targetType")));
                }
                return ok(obj("fcount", fcount(r)));
            }
            case "schedule/list": {
                int country = b.optInt("countryID");
                JSONArray out = new JSONArray();
                for (JSONObject x : page(sorted(where("trips", x -> !x.optBoolean("finished")
                        && (country == 0 || x.optInt("countryID") == country)), "updateTime"), a, b)) {
                    out.put(trip(x));
                }
                return ok(out);
            }
            case "schedule/item": {
                JSONObject i = find("items", "id", id(a, b, "id", "scheduleItemID"));
                if (i == null) return fail(404, "no such item");
                JSONObject v = pick(i, "id", "itemName", "photoList", "rmbPrice", "unit", "price", "idle", "itemInfo",
                        "errandsID").put("scheduleItemID", i.getString("id"))
                        .put("shareUrl", "http://" + API + "/share/item/" + i.getString("id"));
                copy(find("trips", "id", i.optString("tripID")), v, "destinationCountry", "destinationCity", "date", "backDate");
                copy(user(i.optString("errandsID")), v, "nickname", "portrait", "sign", "errandsLevel", "scheduleLabel",
                        "errandsLabel");
                return ok(v);
            }
            case "search/do":
                return ok(search(a, b));
            case "search/all":
            case "search/item-name": {
                // The older search screen reads a top-level resultList: the upcoming trips with a matching item
                // (item-name, rows of carriers with item thumbnails), or the matching board shares (all).
                String kw = s(b, "keyword").toLowerCase(Locale.ROOT);
                JSONArray out = new JSONArray();
                if (key.endsWith("item-name")) {
                    for (JSONObject t : page(sorted(where("trips", x -> !x.optBoolean("finished") && !where("items", i -> x.optString("id")
                            .equals(i.optString("tripID")) && i.optString("itemName").toLowerCase(Locale.ROOT).contains(kw)).isEmpty()), "updateTime"), a, b)) {
                        out.put(trip(t));
                    }
                } else {
                    for (JSONObject r : page(sorted(where("shares", x -> (x.optString("itemName") + " " + x.optString("origin") + " "
                            + x.optString("itemInfo")).toLowerCase(Locale.ROOT).contains(kw)), "updateTime"), a, b)) {
                        out.put(pick(r, "id", "origin", "itemName", "rmbPrice").put("content", r.optString("itemName"))
                                .put("createTime", r.optLong("updateTime")).put("photoUrl", first(r))
                                .put("shareUrl", "http://" + API + "/share/share/" + r.optString("id")));
                    }
                }
                return ok(new JSONObject()).put("resultList", out);
            }
            case "search/top-keyword":
                return ok(obj("keyword", keywords()));
            case "search/keyword-match": {
                String typed = s(b, "keyword").toLowerCase(Locale.ROOT);
                Set<String> names = new LinkedHashSet<>();
                for (int i = 0; i < keywords().length(); i++) names.add(keywords().optString(i));
                for (String table : new String[]{"items", "recommends", "shares"}) {
                    for (JSONObject x : t(table)) names.add(x.optString("itemName"));
                }
                for (String k : new String[]{"countries", "categories"}) for (JSONObject x : list(seed, k)) names.add(x.optString("name"));
                JSONArray out = new JSONArray();
                for (String n : names) if (out.length() < 10 && !typed.isEmpty() && n.toLowerCase(Locale.ROOT).contains(typed)) out.put(n);
                return ok(out);
            }
            case "comment/create": {
                String target = s(b, "targetID"), content = s(b, "content");
                if (target.isEmpty() || content.isEmpty()) return fail(400, "comment is empty");
                JSONObject parent = find("comments", "id", s(b, "parentID"));
                String to = parent != null ? parent.optString("userID") : s(b, "targetUserID", "toUserID");
                JSONObject c = obj("id", newId(), "targetID", target, "targetType", s(b, "targetType").isEmpty() ? "1"
                        : s(b, "targetType"), "userID", myId, "content", content, "createTime", now(), "toUserID",
                        user(to) == null ? "" : to, "parentID", parent == null ? "" : parent.getString("id"));
                t("comments").add(c);
                return ok(obj("id", c.getString("id")));
            }
            case "comment/list": {
                String target = id(a, b, "targetID", "id");
                String type = s(b, "targetType");
                JSONArray out = new JSONArray();
                for (JSONObject c : page(sorted(where("comments", x -> target.equals(x.optString("targetID"))
                        && (type.isEmpty() || type.equals(x.optString("targetType")))), "createTime"), a, b)) {
                    JSONObject to = user(c.optString("toUserID"));
                    JSONObject v = pick(c, "id", "content", "createTime", "toUserID", "targetID", "parentID");
                    copy(user(c.optString("userID")), v, "nickname", "portrait", "userID");
                    out.put(v.put("toNickname", to == null ? "" : to.optString("nickname")));
                }
                return ok(out);
            }
            case "activity/info": {
                String id = id(a, b, "id", "activityID", "activityId");
                for (JSONObject x : list(seed, "activities")) if (id.equals(x.optString("id"))) return ok(x);
                return fail(404, "no such activity");
            }
            case "order/create":
                return createOrder(b, me);
            case "order/info":
                return ok(view(o));
            case "order/update": {
                if (!buyer || st > 3) return fail(400, "this order can no longer be edited");
                for (String k : new String[]{"itemName", "description", "origin", "price", "quantity", "feeRate", "demandLabel"}) {
                    if (b.has(k)) o.put(k, b.get(k));
                }
                if (b.has("photoList")) o.put("photoList", photos(b.get("photoList")));
                o.put("total", money(num(o, "price") * o.optInt("quantity", 1) * (1 + num(o, "feeRate"))));
                o.put("updateTime", now());
                return ok(new JSONObject());
            }
            case "order/refresh":
                o.put("updateTime", now());
                return ok(new JSONObject());
            case "order/update-status": {
                int to = b.optInt("status");
                String moveName = " " + st + ">" + to + " ";
                if (!(buyer ? BUYER_MOVES : CARRIER_MOVES).contains(moveName)) {
                    return fail(400, "the order cannot move from " + st + " to " + to);
                }
                if (to == 3) o.put("errandsID", myId);
                move(o, to);
                return ok(new JSONObject());
            }
            case "order/place": {
                if (!buyer || st != 3) return fail(400, "the order is not accepted by a carrier");
                if (b.optJSONObject("address") != null) o.put("address", b.getJSONObject("address"));
                o.put("payMode", s(b, "payMode"));
                move(o, 35);
                return ok(obj("id", o.getString("id"), "orderCode", o.getString("orderCode")));
            }
            case "order/request-refund":
                if (!buyer || st != 4) return fail(400, "a refund can only be asked before the purchase");
                move(o, 95);
                return ok(new JSONObject());
            case "order/remind-delivery":
                if (!buyer || st != 5) return fail(400, "the order is not waiting for shipping");
                o.put("reminded", o.optInt("reminded") + 1);
                return ok(new JSONObject());
            case "order/delay-receive":
                if (!buyer || st != 6 || o.optBoolean("delayed")) return fail(400, "receipt cannot be delayed");
                o.put("delayed", true);
                return ok(new JSONObject());
            case "order/evaluate": {
                if (!buyer || st != 65) return fail(400, "the order is not waiting for an evaluation");
                if (s(b, "content").isEmpty()) return fail(400, "evaluation is empty");
                t("evaluations").add(obj("id", newId(), "orderID", o.getString("id"), "errandsID", o.optString("errandsID"),
                        "userID", myId, "score", num(b, "score"), "content", s(b, "content"), "createTime", now()));
                move(o, 7);
                return ok(new JSONObject());
            }
            case "order/track": {
                JSONArray places = new JSONArray();
                List<JSONObject> h = list(o, "history");
                for (int i = h.size() - 1; i >= 0; i--) places.put(h.get(i));
                return ok(obj("location", places, "photoList", o.optJSONArray("photoList")));
            }
            case "order/delete":
                if (!buyer) return fail(403, "not your order");
                t("orders").remove(o);
                return ok(new JSONObject());
            case "order/response": {
                int answer = b.optInt("status");
                for (JSONObject m : t("msgs")) {
                    if (o.getString("id").equals(m.optString("orderID")) && myId.equals(m.optString("to"))
                            && m.optInt("status") == 0 && st <= 2 && (answer == 1 || answer == 2)) {
                        m.put("status", answer);
                        if (answer == 1) {
                            o.put("errandsID", m.getString("from"));
                            move(o, 3);
                        }
                        return ok(new JSONObject());
                    }
                }
                return fail(400, "no open offer for this order");
            }
            case "chat/list":
            case "chat/isread": {
                JSONObject c = chats(myId);
                return ok(key.equals("chat/list") ? c : obj("isRead", c.getInt("unreadCount") == 0));
            }
            case "chat/msg-list":
            case "chat/refresh-msg-list": {
                String peer = s(b, "toUserID", "userID", "targetUserID", "chatUserID", "id");
                long time = (long) num(b, "createTime", "ts", "lastTime", "time");
                boolean newer = key.equals("chat/refresh-msg-list");
                List<JSONObject> l = sorted(where("msgs", m -> (myId.equals(m.optString("from")) && peer.equals(m.optString("to"))
                        || peer.equals(m.optString("from")) && myId.equals(m.optString("to")))
                        && (time <= 0 || (newer ? m.optLong("createTime") > time : m.optLong("createTime") < time))), "createTime");
                JSONArray out = new JSONArray();
                List<JSONObject> got = newer ? l : page(l, a, b);
                for (int i = 0; i < got.size(); i++) {
                    JSONObject m = got.get(newer ? got.size() - 1 - i : i);
                    if (myId.equals(m.optString("to"))) m.put("read", true);
                    JSONObject v = pick(m, "id", "msgType", "content", "createTime", "status", "orderID")
                            .put("isMine", myId.equals(m.optString("from")));
                    out.put(v.put("portrait", s(user(m.optString("from")), "portrait")));
                }
                return ok(out);
            }
            case "chat/create": {
                String peer = s(b, "toUserID", "userID", "targetUserID", "chatUserID", "to");
                int type = b.optInt("msgType", 1);
                if (user(peer) == null || peer.equals(myId)) return fail(404, "no such user");
                if (s(b, "content").isEmpty()) return fail(400, "message is empty");
                JSONObject m = obj("id", newId(), "from", myId, "to", peer, "msgType", type, "content", s(b, "content"),
                        "createTime", now());
                if (type == 3) m.put("orderID", s(b, "orderID")).put("status", 0);
                t("msgs").add(m);
                return ok(obj("id", m.getString("id"), "createTime", m.getLong("createTime")));
            }
            case "address/list":
                return ok(new JSONArray(where("addresses", x -> myId.equals(x.optString("userID")))));
            case "address/upsert": {
                JSONObject in = b.optJSONObject("address") != null ? b.getJSONObject("address") : b;
                if (s(in, "name").isEmpty() || s(in, "phone").isEmpty() || s(in, "address").isEmpty()) {
                    return fail(400, "name, phone and address are required");
                }
                JSONObject x = find("addresses", "id", s(in, "id", "addressID"));
                if (x != null && !myId.equals(x.optString("userID"))) return fail(404, "no such address");
                if (x == null) t("addresses").add(x = obj("id", newId(), "userID", myId, "isDefault", false));
                copy(in, x, "name", "phone", "address");
                if (in.optBoolean("isDefault") || b.optBoolean("isDefault") || defaultAddress(myId) == null) {
                    setDefault(myId, x);
                }
                return ok(x);
            }
            case "address/delete":
            case "address/setDefault": {
                JSONObject x = find("addresses", "id", id(a, b, "id", "addressID"));
                if (x == null || !myId.equals(x.optString("userID"))) return fail(404, "no such address");
                if (key.equals("address/setDefault")) {
                    setDefault(myId, x);
                } else {
                    t("addresses").remove(x);
                    List<JSONObject> rest = where("addresses", y -> myId.equals(y.optString("userID")));
                    if (x.optBoolean("isDefault") && !rest.isEmpty()) setDefault(myId, rest.get(0));
                }
                return ok(new JSONObject());
            }
            default:
                if (key.startsWith("errands/") || key.contains("evaluat")) return carrier(key, a, b);
                return fail(404, "no such endpoint: " + key);
        }
    }

    JSONObject session(JSONObject u) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.getString("userID"));
        return userView(u).put("token", token);
    }

    JSONObject userView(JSONObject u) throws JSONException {
        JSONObject v = pick(u, USER_KEYS);
        for (String k : new String[]{"score", "label", "buyerLevel", "errandsLevel"}) v.put(k, u.optInt(k));
        return v;
    }

    String upToken(String scope) throws JSONException {
        String policy = obj("scope", scope, "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        // A Qiniu upload token joins an access key, a URL-safe Base64 HMAC-SHA1 signature and the
        // encoded put policy with colons. Here the first two parts are a fixed label and a random
        // UUID. upload accepts a token only by finding it in upTokens, and never checks a
        // signature or the policy's deadline.
        String token = "stand-in:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(UTF8));
        upTokens.add(token);
        return token;
    }

    JSONObject dataList(JSONObject me, String token) throws JSONException {
        JSONObject d = obj("category", seed.optJSONArray("categories"), "country", seed.optJSONArray("countries"),
                "keyword", keywords(), "pcs-token", obj("privateToken", upToken("private"), "publicToken", upToken("public")));
        JSONArray banners = new JSONArray();
        for (JSONObject x : list(seed, "activities")) {
            if (x.optString("place").equals("banner")) banners.put(x);
            else d.put(x.optString("place") + "Activity", x);
        }
        d.put("bannerActivity", banners);
        if (me != null) {
            String id = me.getString("userID");
            JSONArray liked = new JSONArray();
            for (JSONObject x : where("likes", x -> id.equals(x.optString("userID")))) liked.put(x.optString("targetID"));
            int invited = where("users", x -> !x.optString("inviter").isEmpty() && (id.equals(x.optString("inviter"))
                    || me.optString("phone").equals(x.optString("inviter")))).size();
            d.put("user-info", userView(me).put("token", token)).put("favorite-share", liked)
                    .put("invite", obj("count", invited, "score", invited * 10)).put("defaultAddress", defaultAddress(id));
        }
        return d;
    }

    JSONArray keywords() {
        List<String> l = new ArrayList<>(searched.keySet());
        l.sort((x, y) -> searched.get(y) - searched.get(x));
        Set<String> r = new LinkedHashSet<>(l);
        JSONArray seeded = seed.optJSONArray("keywords");
        for (int i = 0; seeded != null && i < seeded.length(); i++) r.add(seeded.optString(i));
        return new JSONArray(new ArrayList<>(r).subList(0, Math.min(10, r.size())));
    }

    int fcount(JSONObject r) {
        return r.optInt("fcount") + where("likes", x -> r.optString("id").equals(x.optString("targetID"))).size();
    }

    JSONObject defaultAddress(String userId) {
        for (JSONObject x : t("addresses")) if (userId.equals(x.optString("userID")) && x.optBoolean("isDefault")) return x;
        return null;
    }

    void setDefault(String userId, JSONObject x) throws JSONException {
        for (JSONObject y : where("addresses", y -> userId.equals(y.optString("userID")))) y.put("isDefault", y == x);
    }

    /** A trip with its carrier and items: the carrier list's rows and the carrier page's schedule records. */
    JSONObject trip(JSONObject t) throws JSONException {
        JSONObject v = pick(t, "id", "errandsID", "updateTime", "destinationCountry", "destinationCity", "date", "backDate",
                "description");
        v.put("location", t.optJSONArray("location") != null ? t.getJSONArray("location") : new JSONArray());
        copy(user(t.optString("errandsID")), v, "nickname", "portrait", "sign", "errandsLevel", "scheduleLabel", "errandsLabel");
        JSONArray items = new JSONArray();
        int idle = 0;
        for (JSONObject i : where("items", i -> t.optString("id").equals(i.optString("tripID")))) {
            idle += i.optInt("idle");
            items.put(pick(i, "id", "itemName", "itemInfo").put("photoUrl", first(i)).put("price", i.optString("rmbPrice")));
        }
        return v.put("idle", idle).put("item", items);
    }

    /** The carriers with an upcoming trip to the origin (all when it is empty), as rows of a share's detail. */
    JSONArray errands(String origin, String price) throws JSONException {
        JSONArray rows = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject t : sorted(where("trips", x -> !x.optBoolean("finished")
                && (origin.isEmpty() || origin.equalsIgnoreCase(x.optString("destinationCountry")))), "updateTime")) {
            JSONObject c = user(t.optString("errandsID"));
            if (c == null || !seen.add(c.getString("userID"))) continue;
            double fee = c.optDouble("feeRate", 0);
            JSONObject r = pick(c, "portrait", "nickname").put("errandsID", c.getString("userID")).put("feeRate", fee)
                    .put("scheduleInfo", t.optString("destinationCity") + " " + t.optString("date"));
            if (!price.isEmpty()) r.put("totalPrice", money(Double.parseDouble(price) * (1 + fee)));
            rows.put(r);
        }
        return rows;
    }

    /** errands/info/{id}; the carrier's trips .../{id}/{ongoing|finish}/{page}/{size}; errands/evaluation.../{id}. */
    JSONObject carrier(String key, String[] a, JSONObject b) throws JSONException {
        int tab = Math.max(Arrays.asList(a).indexOf("ongoing"), Arrays.asList(a).indexOf("finish"));
        String id = tab > 0 ? a[tab - 1] : id(a, b, "errandsID", "carrierID", "userID", "id");
        JSONObject c = user(id);
        if (c == null || !c.optBoolean("carrier")) return fail(404, "no such carrier");
        if (tab >= 0) {
            boolean finished = a[tab].equals("finish");
            JSONArray out = new JSONArray();
            for (JSONObject t : page(sorted(where("trips", x -> id.equals(x.optString("errandsID"))
                    && x.optBoolean("finished") == finished), "updateTime"), a, b)) {
                out.put(trip(t));
            }
            return ok(out);
        }
        List<JSONObject> evaluations = sorted(where("evaluations", x -> id.equals(x.optString("errandsID"))), "createTime");
        if (key.contains("evaluat")) {
            JSONArray out = new JSONArray();
            for (JSONObject x : page(evaluations, a, b)) {
                JSONObject v = pick(x, "score", "content", "createTime");
                copy(user(x.optString("userID")), v, "nickname", "portrait");
                out.put(v);
            }
            return ok(out);
        }
        JSONArray ongoing = new JSONArray();
        int items = 0;
        for (JSONObject t : sorted(where("trips", x -> id.equals(x.optString("errandsID")) && !x.optBoolean("finished")), "updateTime")) {
            JSONObject v = trip(t);
            items += v.getJSONArray("item").length();
            // The first page of the trips list (the app pages it by 2, from page 2 on).
            if (ongoing.length() < 2) ongoing.put(v);
        }
        JSONObject v = pick(c, "nickname", "portrait", "backgroundImage", "sign", "errandsLevel", "scheduleLabel", "errandsLabel");
        return ok(v.put("shareUrl", "http://" + API + "/share/errands/" + id).put("shareTitle", c.optString("nickname"))
                .put("evaluationCount", evaluations.size()).put("onGoingItemCount", items).put("onGoingSchedule", ongoing)
                .put("successItemCount", c.optInt("successItemCount") + where("orders", x -> id.equals(x.optString("errandsID"))
                        && (x.optInt("status") == 7 || x.optInt("status") == 65)).size()));
    }

    /** Products on upcoming trips (dataType 1) and recommended items (dataType 2), filtered as the body asks. */
    JSONObject search(String[] a, JSONObject b) throws JSONException {
        String kw = s(b, "keyword").toLowerCase(Locale.ROOT), mode = s(b, "displayMode");
        int c1 = b.optInt("category1ID"), c2 = b.optInt("category2ID"), cn = b.optInt("countryID");
        if (!kw.isEmpty() && (a.length < 2 || a[a.length - 2].equals("1"))) searched.merge(kw, 1, Integer::sum);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject i : t("items")) {
            JSONObject tr = find("trips", "id", i.optString("tripID"));
            if (tr.optBoolean("finished")) continue;
            hits.add(pick(i, "id", "itemName", "itemInfo", "rmbPrice", "updateTime", "category1ID", "category2ID")
                    .put("dataType", 1).put("photoUrl", first(i)).put("origin", tr.optString("destinationCountry"))
                    .put("countryID", tr.optInt("countryID")).put("endDate", tr.optString("backDate"))
                    .put("errandsPortrait", s(user(tr.optString("errandsID")), "portrait"))
                    .put("ccount", where("comments", x -> i.optString("id").equals(x.optString("targetID"))).size()));
        }
        for (JSONObject r : t("recommends")) {
            hits.add(pick(r, "id", "itemName", "itemInfo", "rmbPrice", "updateTime", "category1ID", "category2ID", "origin",
                    "countryID").put("dataType", 2).put("photoUrl", first(r)).put("fcount", fcount(r)));
        }
        hits.removeIf(h -> !kw.isEmpty() && !(h.optString("itemName") + " " + h.optString("origin") + " "
                + h.optString("itemInfo")).toLowerCase(Locale.ROOT).contains(kw)
                || c1 > 0 && h.optInt("category1ID") != c1 || c2 > 0 && h.optInt("category2ID") != c2
                || cn > 0 && h.optInt("countryID") != cn || !mode.isEmpty() && !mode.equals(h.optString("dataType")));
        JSONArray tabs = new JSONArray().put(pick(b, "keyword", "category1ID", "category2ID", "countryID", "displayMode")
                .put("name", "All"));
        String by = c1 == 0 ? "category1ID" : "countryID";
        for (JSONObject x : list(seed, c1 == 0 ? "categories" : "countries")) {
            int id = x.optInt("id");
            if (hits.stream().anyMatch(h -> h.optInt(by) == id)) {
                tabs.put(pick(b, "keyword", "category1ID", "countryID").put(by, id).put("name", x.optString("name")));
            }
        }
        return obj("tab", tabs, "listData", new JSONArray(page(sorted(hits, "updateTime"), a, b)));
    }

    JSONObject createOrder(JSONObject b, JSONObject me) throws JSONException {
        JSONObject item = find("items", "id", s(b, "scheduleItemID"));
        if (!s(b, "scheduleItemID").isEmpty() && item == null) return fail(404, "no such item");
        JSONObject src = find("recommends", "id", s(b, "recommendID"));
        if (src == null) src = find("shares", "id", s(b, "shareID"));
        JSONObject o = new JSONObject(b.toString());
        if (item != null) {
            o.put("itemName", item.getString("itemName")).put("price", item.getString("rmbPrice"))
                    .put("errandsID", item.getString("errandsID"))
                    .put("origin", find("trips", "id", item.getString("tripID")).optString("destinationCountry"));
        }
        JSONObject from = item != null ? item : src;
        for (String k : new String[]{"itemName", "origin", "price"}) {
            if (s(o, k).isEmpty() && from != null) o.put(k, s(from, k.equals("price") ? "rmbPrice" : k));
        }
        JSONArray photos = photos(b.opt("photoList"));
        o.put("photoList", photos.length() == 0 && from != null ? from.optJSONArray("photoList") : photos);
        int q = b.optInt("quantity", 1);
        if (s(o, "itemName").isEmpty()) return fail(400, "item name is empty");
        if (q < 1) return fail(400, "quantity must be at least 1");
        if (item != null && item.optInt("idle") < q) return fail(400, "only " + item.optInt("idle") + " left");
        String id = newId();
        o.put("id", id).put("orderCode", "HD" + id).put("userID", me.getString("userID")).put("quantity", q)
                .put("createTime", fmt(now())).put("isFromSchedule", item != null).put("price", money(num(o, "price")))
                .put("total", money(num(o, "price") * q * (1 + num(o, "feeRate"))));
        if (o.optJSONObject("address") == null && defaultAddress(me.getString("userID")) != null) {
            o.put("address", defaultAddress(me.getString("userID")));
        }
        t("orders").add(o);
        if (item != null) item.put("idle", item.optInt("idle") - q);
        move(o, item != null ? 35 : 2);
        if (item == null) offer(o);
        return ok(obj("id", id, "orderCode", o.getString("orderCode")));
    }

    /** A carrier answers a request-to-buy with an order request in the chat: the carrier asked, else one going there. */
    void offer(JSONObject o) throws JSONException {
        String c = s(o, "errandsID");
        for (JSONObject t : where("trips", x -> !x.optBoolean("finished")
                && x.optString("destinationCountry").equalsIgnoreCase(o.optString("origin")))) {
            if (c.isEmpty()) c = t.optString("errandsID");
        }
        if (user(c) == null) return;
        t("msgs").add(obj("id", newId(), "from", c, "to", o.getString("userID"), "msgType", 3, "createTime", now(),
                "content", "I can buy " + o.optString("itemName") + " for you", "status", 0, "orderID", o.getString("id")));
    }

    void move(JSONObject o, int to) throws JSONException {
        int from = o.optInt("status");
        long now = now();
        o.put("status", to).put("updateTime", now);
        if (o.optJSONArray("history") == null) o.put("history", new JSONArray());
        o.getJSONArray("history").put(obj("date", fmt(now), "place", hint(to)));
        if (to == 3) o.put("acceptTime", fmt(now));
        if (to == 4) o.put("payTime", fmt(now));
        if (to == 6) {
            o.put("logistics", obj("company", "Stand-in Express", "code", o.optString("orderCode"), "lastInfo", hint(6),
                    "lastTime", fmt(now)));
        }
        JSONObject item = find("items", "id", o.optString("scheduleItemID"));
        if ((to == 8 || to == 85) && item != null && from != 0) item.put("idle", item.optInt("idle") + o.optInt("quantity"));
    }

    static String hint(int status) {
        return switch (status) {
            case 1 -> "Waiting for review";
            case 2 -> "Waiting for a carrier";
            case 3 -> "Accepted by the carrier";
            case 35 -> "Waiting for payment";
            case 4 -> "Paid, waiting for the purchase";
            case 5 -> "Bought, waiting for shipping";
            case 6 -> "Shipped";
            case 65 -> "Received, waiting for evaluation";
            case 7 -> "Done";
            case 8 -> "Cancelled";
            case 85 -> "Closed";
            case 95 -> "Refund requested";
            case 96 -> "Refund confirmed";
            case 97 -> "Refunded";
            default -> "Removed";
        };
    }

    JSONArray views(List<JSONObject> orders) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : orders) r.add(view(o));
        return new JSONArray(r);
    }

    /** An order as the app reads it (lists and detail). */
    JSONObject view(JSONObject o) throws JSONException {
        JSONObject v = new JSONObject(o.toString());
        v.remove("history");
        JSONObject c = user(o.optString("errandsID")), item = find("items", "id", o.optString("scheduleItemID"));
        if (c != null) v.put("errandsNickname", c.optString("nickname")).put("errandsPortrait", c.optString("portrait"));
        JSONObject trip = item == null ? null : find("trips", "id", item.optString("tripID"));
        int st = o.optInt("status");
        v.put("errandsPosition", trip != null ? trip.optString("destinationCity") : o.optString("origin"))
                .put("hint", hint(st)).put("isDisplayRequestRefund", st == 4)
                .put("isDisplayDelayReceive", st == 6 && !o.optBoolean("delayed"))
                .put("tradeUrl", "http://" + API + "/trade/" + o.optString("orderCode"));
        if (!v.has("logistics")) v.put("logistics", obj("company", "", "code", "", "lastInfo", "", "lastTime", "0"));
        for (String k : new String[]{"payTime", "acceptTime", "description", "recommendID", "shareID", "errandsID"}) {
            if (!v.has(k)) v.put(k, "");
        }
        return v;
    }

    /** The user's conversations, newest first, with the count of those unread. */
    JSONObject chats(String myId) throws JSONException {
        Map<String, JSONObject> conv = new LinkedHashMap<>();
        int unread = 0;
        for (JSONObject m : sorted(where("msgs", m -> myId.equals(m.optString("from")) || myId.equals(m.optString("to"))), "createTime")) {
            String peer = myId.equals(m.optString("from")) ? m.optString("to") : m.optString("from");
            boolean isNew = myId.equals(m.optString("to")) && !m.optBoolean("read");
            JSONObject c = conv.get(peer), p = user(peer);
            if (c == null) {
                conv.put(peer, c = pick(p, "userID", "nickname", "portrait").put("toAppType", p.optBoolean("carrier") ? 2 : 1)
                        .put("lastMsg", m.optString("content")).put("lastTime", m.optLong("createTime")).put("isRead", true));
            }
            if (isNew && c.getBoolean("isRead")) unread++;
            if (isNew) c.put("isRead", false);
        }
        return obj("unreadCount", unread, "chat", new JSONArray(conv.values()));
    }
}
