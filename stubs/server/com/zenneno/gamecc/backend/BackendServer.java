/*
 * Stand-in for the app's REST server and its web pages: the real backend (a REST service under
 * "<server url>api/", plus the HTML pages under "<server url>") can't be had, so this in-memory
 * replacement serves the endpoints that the app's ServerApi calls, the account and OAuth endpoints,
 * the object storage upload target and the web pages. Everything it returns comes from what earlier calls stored;
 * nothing is persisted. Only the JDK HttpServer and gson are used. Binds to 127.0.0.1 only.
 */
package com.zenneno.gamecc.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class BackendServer {
    private static final int CAPTCHA_RESEND = 60, CAPTCHA_VALID = 600;
    private static final double START_BALANCE = 100.0;

    private final SecureRandom rnd = new SecureRandom();
    private HttpServer server;
    private ExecutorService pool;
    private int port;
    private volatile int tokenLifetime = 3600;
    private volatile PublicKey purchaseKey; // none until a test gives one: every receipt is refused

    // ---- stored state (guarded by "this") ----
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, String> weixinCodes = new HashMap<>();       // one-time code -> WeChat identity
    private final Map<String, Token> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<Long, Host> hosts = new LinkedHashMap<>();
    private final Map<Long, Sharing> sharings = new LinkedHashMap<>();
    private final Map<Long, JsonObject> items = new LinkedHashMap<>();
    private final Map<Long, Offer> offers = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<Long, String[]> gamedbs = new LinkedHashMap<>(); // id -> {name, key_setting}
    private final List<String[]> banners = new ArrayList<>();            // {desc, link, external, image object}
    private final Map<String, Long> issuedUploads = new HashMap<>();       // object name -> album id
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final Set<String> usedReceipts = new HashSet<>();
    static class User { long id, albumId, accountId; String username, phone, password, displayname, signature = "", weixin;
        double balance; boolean member; final List<Coupon> coupons = new ArrayList<>(); final Set<String> devices = new LinkedHashSet<>();
        final List<String[]> ledger = new ArrayList<>(); }
    static class Coupon { long id; String desc, campaign; boolean used; }
    static class Captcha { String code, session; long time; int tries; }
    static class Token { String access, refresh; long userId, expiresAt; }
    static class Host { long id, ownerId, sharingId, themeId; int familyIndex; String name, title, sipId, status, publicIp, password;
        boolean sharingEnabled, passwordRequired; OffsetDateTime created;
        final Set<Long> followers = new LinkedHashSet<>(); List<JsonObject> series = new ArrayList<>(); final List<Event> timeline = new ArrayList<>(); }
    static class Event { long userId; String summary; OffsetDateTime time; Long postId; }
    static class Sharing { long id, hostId, itemId; String uuid, info = "", config = "{}", level = "basic"; boolean autoConfirm; }
    static class Offer { long id, sharingId, hostId, ownerId, userId, itemId; int totalTime; double totalPrice;
        String uuid, status, msg, clientSipId; OffsetDateTime date, expireDate; Long couponId; }
    static class Post { long id, userId; Long relatedId, lastEditUser, lastCommentUser; String uuid, title, content, lastCommentSummary;
        OffsetDateTime date, lastEdit, lastComment; JsonObject location; JsonArray attachments = new JsonArray(); boolean square;
        final Set<Long> blessers = new LinkedHashSet<>(); }
    static class Comment { long id, postId, userId; String content, refName; OffsetDateTime date; }
    static class Message { long id, from, to; String content; OffsetDateTime date; }
    @SuppressWarnings("serial")
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: split path, query, body, and the route matcher. */
    static class Req {
        final HttpExchange ex; final String method; final List<String> seg; final Map<String, String> q; final byte[] body;
        User user; long[] ids = new long[3]; String tail; boolean pathMatched; int status = 200;
        Req(HttpExchange ex, List<String> seg, Map<String, String> q, byte[] body) {
            this.ex = ex; this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT); this.seg = seg; this.q = q; this.body = body;
        }
        /** Pattern segments: literal, "#" = numeric id (into ids[]), "*" = any one segment (into tail). */
        boolean is(String m, String pattern) {
            String[] p = pattern.isEmpty() ? new String[0] : pattern.split("/");
            if (p.length != seg.size()) return false;
            long[] tmp = new long[3]; int k = 0; String t = null;
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("#")) { try { tmp[k++] = Long.parseLong(seg.get(i)); } catch (NumberFormatException e) { return false; } }
                else if (p[i].equals("*")) t = seg.get(i);
                else if (!p[i].equals(seg.get(i))) return false;
            }
            pathMatched = true;
            if (!method.equals(m)) return false;
            ids = tmp; tail = t; return true;
        }
        long id(int i) { return ids[i]; }
    }
    public BackendServer() {
        item("1 hour", "Rent the host for one hour", 3600, 5.0);
        item("30 minutes", "Rent the host for half an hour", 1800, 3.0);
        gamedb("Desktop", "{\"name\":\"Desktop\",\"elements\":[{\"type\":\"key\",\"code\":27,\"x\":0.05,\"y\":0.05,\"size\":0.1},{\"type\":\"key\",\"code\":13,\"x\":0.9,\"y\":0.85,\"size\":0.1}]}");
        gamedb("Steam Big Picture", "{\"name\":\"Steam Big Picture\"}"); // no elements: the default pad
        gamedb("Steam", "{\"name\":\"Steam\",\"elements\":[{\"type\":\"key\",\"code\":87,\"x\":0.15,\"y\":0.7,\"size\":0.12},{\"type\":\"key\",\"code\":32,\"x\":0.85,\"y\":0.8,\"size\":0.12}]}");
        banners.add(new String[]{"How to share your PC as a game host", "apphost/guide/", "false", bannerImage(1, 0x2E7D32)});
        banners.add(new String[]{"Membership and coupons", "membership/", "false", bannerImage(2, 0x1565C0)});
        banners.add(new String[]{"Game streaming", "https://example.org/", "true", bannerImage(3, 0xC62828)});
    }

    // ================================================================ lifecycle
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) { throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e); }
        server.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }
    public synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
        if (pool != null) { pool.shutdownNow(); pool = null; }
    }
    public String url() { return "http://127.0.0.1:" + port + "/"; }
    public void setTokenLifetime(int seconds) { tokenLifetime = seconds; }
    /** A test's own call: the public key of the pair that signs the test's Google Play purchases. */
    public void setPurchaseKey(PublicKey key) { purchaseKey = key; }

    /** The code that was last "sent by SMS" to this phone, or null. */
    public synchronized String lastCaptcha(String phone) { Captcha c = captchas.get(phone); return c == null ? null : c.code; }
    /** A one-time sign-in code for this WeChat identity, as WeChat hands one to the app (this stands in for WeChat's side). */
    public synchronized String weixinCode(String identity) { String code = hex(16); weixinCodes.put(code, identity); return code; }
    /** Gives the user of this phone a membership, which is sold outside the app. */
    public synchronized void grantMembership(String phone) { userByName(phone).member = true; }
    /** Sets a sharing's level ("member": for members only), which the owner sets outside the app. */
    public synchronized void setSharingLevel(long sharingId, String level) { sharing(sharingId).level = level; }
    /** Lets a confirmed rental's time run out now, as waiting for it would. */
    public synchronized void expire(long offerId) { offers.get(offerId).expireDate = now(); }
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        BackendServer s = new BackendServer();
        s.start(port);
        System.out.println("BackendServer listening on " + s.url());
        Thread.currentThread().join();
    }

    // ================================================================ HTTP plumbing
    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            List<String> seg = new ArrayList<>();
            java.net.URI uri = ex.getRequestURI(); // "//x/y" parses as authority "x": keep it as a path segment
            String raw = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
            for (String s : raw.split("/")) if (!s.isEmpty()) seg.add(dec(s));
            Req r = new Req(ex, seg, parseForm(ex.getRequestURI().getRawQuery()), body);
            if (!seg.isEmpty() && seg.get(0).equals("api")) {
                r.seg.remove(0);
                JsonElement out;
                try {
                    synchronized (this) { out = api(r); }
                } catch (ApiError e) {
                    JsonObject err = obj("detail", e.getMessage());
                    if (e.code == 401) ex.getResponseHeaders().add("WWW-Authenticate", "Bearer realm=\"api\"");
                    send(ex, e.code, err.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                    return;
                }
                if (out == null) send(ex, r.status == 200 ? 204 : r.status, null, null);
                else send(ex, r.status, out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else {
                web(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, obj("detail", "internal error: " + e).toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } finally {
            ex.close();
        }
    }
    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = data == null || code == 204 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, empty ? -1 : data.length);
        if (!empty) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }


    private static String dec(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** JsonObject from key/value pairs (values: JsonElement, Number, Boolean, null, or anything else as its string). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i]; Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
    private static ApiError bad(String msg) { return new ApiError(400, msg); }
    private static ApiError notFound(String what) { return new ApiError(404, what + " not found"); }
    private static ApiError forbidden(String msg) { return new ApiError(403, msg); }
    private JsonObject body(Req r) {
        if (r.body.length == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw bad("a JSON object is expected");
            return e.getAsJsonObject();
        } catch (JsonParseException e) { throw bad("malformed JSON: " + e.getMessage()); }
    }

    /** Form fields (x-www-form-urlencoded), or a JSON object's members when the body is JSON. */
    private Map<String, String> form(Req r) {
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.contains("json")) {
            Map<String, String> m = new LinkedHashMap<>();
            JsonObject o = body(r);
            for (String k : o.keySet()) m.put(k, str(o, k));
            return m;
        }
        return parseForm(new String(r.body, StandardCharsets.UTF_8));
    }
    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    private static Long lng(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try { return Long.parseLong(e.getAsString().trim()); } catch (RuntimeException x) { throw bad(k + " must be an integer"); }
    }
    private static Boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : "";
        if (s.equalsIgnoreCase("true")) return true;
        if (s.equalsIgnoreCase("false")) return false;
        throw bad(k + " must be true or false");
    }
    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    private static double money(double d) { return Math.round(d * 100) / 100.0; }
    private static OffsetDateTime now() { return OffsetDateTime.now().truncatedTo(ChronoUnit.MILLIS); }
    private static JsonArray arr(List<? extends JsonElement> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }
    private static String ts(OffsetDateTime t) { return t == null ? null : t.toString(); }
    private long next(String kind) { return counters.merge(kind, 1L, Long::sum); }
    private String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString(); }
    private int intQ(Req r, String k, int def) {
        String v = r.q.get(k);
        if (blank(v)) return def;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw bad(k + " must be an integer"); }
    }

    /** LimitOffset paging: {count, results}. */
    private JsonObject page(Req r, List<? extends JsonElement> all) {
        int off = intQ(r, "offset", 0), lim = Math.min(intQ(r, "limit", 10), 100);
        if (off < 0 || lim < 0) throw bad("offset and limit must not be negative");
        JsonArray a = new JsonArray();
        for (int i = off; i < Math.min(all.size(), (long) off + lim); i++) a.add(all.get(i));
        return obj("count", all.size(), "results", a);
    }

    // ================================================================ auth
    /** The user of a valid Bearer token; null without the header; 401 for an unknown or expired token (if strict). */
    private User auth(Req r, boolean strict) {
        String h = r.ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || blank(h)) return null;
        String[] parts = h.trim().split("\\s+", 2);
        Token t = parts.length == 2 && parts[0].equalsIgnoreCase("Bearer") ? accessTokens.get(parts[1]) : null;
        if (t == null || System.currentTimeMillis() >= t.expiresAt) {
            if (strict) throw new ApiError(401, t == null ? "invalid token" : "token expired");
            return null;
        }
        return users.get(t.userId);
    }
    private static User need(Req r) { if (r.user == null) throw new ApiError(401, "authentication credentials were not provided"); return r.user; }
    private JsonObject issueToken(User u) {
        Token t = new Token(); t.access = hex(20); t.refresh = hex(20); t.userId = u.id;
        t.expiresAt = System.currentTimeMillis() + tokenLifetime * 1000L;
        accessTokens.put(t.access, t); refreshTokens.put(t.refresh, t);
        return obj("access_token", t.access, "refresh_token", t.refresh, "expires_in", tokenLifetime, "token_type", "Bearer", "scope", "read write");
    }
    private void revokeAll(long userId) {
        accessTokens.values().removeIf(t -> t.userId == userId); refreshTokens.values().removeIf(t -> t.userId == userId);
    }

    // ================================================================ API routing
    private JsonElement api(Req r) {
        String p0 = r.seg.isEmpty() ? "" : r.seg.get(0);
        if (!p0.equals("account") && !p0.equals("oauth")) r.user = auth(r, true);
        // --- account / oauth / user
        if (r.is("POST", "account/captcha")) return captcha(r);
        if (r.is("POST", "account/register")) return register(r);
        if (r.is("POST", "account/resetpassword")) return resetPassword(r);
        if (r.is("POST", "oauth/token")) return token(r);
        if (r.is("GET", "user/me")) return userJson(need(r), true);
        if (r.is("GET", "user/#/apphost")) return userHosts(r);
        if (r.is("POST", "user/me/phone")) return bindPhone(r);
        if (r.is("GET", "user/#")) { User u = users.get(r.id(0)); if (u == null) throw notFound("user"); return userJson(u, u == r.user); }
        if (r.is("GET", "user/#/posts")) { long id = r.id(0); return postPage(r, p -> p.userId == id); }
        if (r.is("GET", "user/#/messages")) return messages(r);
        if (r.is("POST", "user/#/messages")) return sendMessage(r);
        if (r.is("GET", "accounts/#")) return account(r);
        if (r.is("GET", "album/#/photo_upload_url")) return uploadUrl(r);
        // --- hosts
        if (r.is("GET", "apphost")) return page(r, hostList(hosts.values(), r.user));
        if (r.is("POST", "apphost")) return createHost(r);
        if (r.is("GET", "apphost/search")) return search(r);
        if (r.is("GET", "apphost/#")) { Host h = host(r.id(0)); visit(h, r.user); return hostJson(h, r.user); }
        if (r.is("PATCH", "apphost/#")) { Host h = ownHost(r); applyHost(h, body(r)); return hostJson(h, r.user); }
        if (r.is("DELETE", "apphost/#")) { Host h = ownHost(r); hosts.remove(h.id); sharings.remove(h.sharingId); return null; }
        if (r.is("PUT", "apphost/#/follow")) return follow(r);
        if (r.is("DELETE", "apphost/#/follow")) { Host h = host(r.id(0)); h.followers.remove(need(r).id); return null; }
        if (r.is("GET", "apphost/#/users")) { List<JsonElement> l = new ArrayList<>(); for (long id : host(r.id(0)).followers) l.add(userJson(users.get(id), false)); return page(r, l); }
        if (r.is("GET", "apphost/#/timeline")) return timeline(r);
        if (r.is("GET", "apphost/#/series")) { List<JsonObject> l = host(r.id(0)).series; return obj("count", l.size(), "results", arr(l)); } // whole: the app reads it in one call
        if (r.is("POST", "apphost/#/series")) return syncSeries(r);
        if (r.is("GET", "apphost/#/posts")) { Host h = host(r.id(0)); return postPage(r, p -> Objects.equals(p.relatedId, h.id)); }
        if (r.is("POST", "apphost/#/posts")) { Host h = host(r.id(0)); return createPost(r, h, false); }
        // --- recommend / misc
        if (r.is("GET", "recommend")) return recommend(r);
        if (r.is("GET", "recommend/apphost")) return page(r, hostList(sharedHosts(), r.user));
        if (r.is("GET", "gamedb/#")) return gamedb(r);
        if (r.is("POST", "device/gcm")) return device(r);
        if (r.is("POST", "balance/charge")) return charge(r);
        // --- sharing / offers
        if (r.is("GET", "sharing/item")) return page(r, new ArrayList<>(items.values()));
        if (r.is("GET", "sharing/#")) return sharingJson(sharing(r.id(0)), r.user);
        if (r.is("PATCH", "sharing/#")) return patchSharing(r);
        if (r.is("GET", "sharing/#/coupons")) { sharing(r.id(0)); List<JsonElement> l = new ArrayList<>(); for (Coupon c : need(r).coupons) if (!c.used) l.add(couponJson(c)); return page(r, l); }
        if (r.is("POST", "sharing/#/price")) return obj("result", "success", "price", price(sharing(r.id(0)), body(r), need(r), new Coupon[1]));
        if (r.is("POST", "sharing/#/offer")) return createOffer(r);
        if (r.is("GET", "sharing/#/offer")) return listOffers(r);
        if (r.is("GET", "offer/#")) { Offer o = offer(r.id(0)); User u = need(r); if (u.id != o.userId && u.id != o.ownerId) throw forbidden("not your offer"); return offerJson(o); }
        if (r.is("PATCH", "offer/#")) return patchOffer(r);
        // --- posts
        if (r.is("GET", "square/posts")) { String city = r.q.get("city"); return postPage(r, p -> p.square && (blank(city) || cityOf(p).equalsIgnoreCase(city.trim()))); }
        if (r.is("POST", "square/posts")) return createPost(r, null, true);
        if (r.is("GET", "post/#")) return postJson(post(r.id(0)), r.user);
        if (r.is("PATCH", "post/#")) { Post p = ownPost(r); applyPost(p, body(r), false); p.lastEdit = now(); p.lastEditUser = p.userId; return postJson(p, r.user); }
        if (r.is("DELETE", "post/#")) { Post p = ownPost(r); deletePost(p); return null; }
        if (r.is("PUT", "post/#/bless")) return bless(r);
        if (r.is("GET", "post/#/comments")) { Post p = post(r.id(0)); List<JsonElement> l = new ArrayList<>(); for (Comment c : comments.values()) if (c.postId == p.id) l.add(commentJson(c)); return page(r, l); }
        if (r.is("POST", "post/#/comments")) return createComment(r);
        throw new ApiError(r.pathMatched ? 405 : 404, r.pathMatched ? "method " + r.method + " not allowed" : "no such endpoint");
    }

    // ---------------------------------------------------------------- accounts
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{5,15}");
    private String phoneOf(JsonObject b) {
        String phone = str(b, "phone");
        if (phone == null || !PHONE.matcher(phone.trim()).matches()) throw bad("phone must be 5 to 15 digits");
        return phone.trim();
    }
    private JsonElement captcha(Req r) {
        String phone = phoneOf(body(r));
        Captcha c = new Captcha(); c.code = String.format("%06d", rnd.nextInt(1_000_000)); c.session = hex(16); c.time = System.currentTimeMillis();
        captchas.put(phone, c);
        // No SMS is sent: the code reaches only standard output and lastCaptcha, and a new request
        // replaces the phone's earlier code.
        System.out.println("[BackendServer] SMS to " + phone + ": captcha " + c.code);
        return obj("result", "success", "captcha", obj("expire_in", CAPTCHA_RESEND, "sessionid", c.session));
    }

    /** Checks phone/captcha/sessionid/password of a Registration body and consumes the code. */
    private String[] checkRegistration(JsonObject b) {
        String phone = phoneOf(b), pw = str(b, "password");
        Captcha c = captchas.get(phone);
        if (c == null || !c.code.equals(str(b, "captcha")) || !c.session.equals(str(b, "sessionid"))
                || System.currentTimeMillis() - c.time > CAPTCHA_VALID * 1000L) {
            if (c != null && ++c.tries >= 5) captchas.remove(phone); // no guessing: a code allows 5 wrong tries
            throw bad("wrong or expired captcha");
        }
        if (pw == null || pw.length() < 6) throw bad("password must have at least 6 characters");
        captchas.remove(phone);
        return new String[]{phone, pw};
    }
    private User userByName(String name) { return users.values().stream().filter(u -> u.username.equals(name) || u.phone.equals(name)).findFirst().orElse(null); }

    private JsonElement register(Req r) {
        JsonObject b = body(r); String phone = phoneOf(b);
        if (userByName(phone) != null) throw bad("this phone is already registered");
        String[] pp = checkRegistration(b);
        User u = newUser(pp[0], pp[0], pp[1]);
        r.status = 201;
        return obj("result", "success", "user", userJson(u, true), "msg", "registered");
    }
    /** A new user with the welcome credit and coupon. */
    private User newUser(String username, String phone, String password) {
        User u = new User(); u.id = next("user"); u.username = username; u.phone = phone; u.password = password;
        u.displayname = "user" + username.substring(username.length() - 4);
        u.albumId = next("album"); u.accountId = next("account"); u.balance = START_BALANCE;
        u.ledger.add(new String[]{ts(now()), "welcome credit", String.valueOf(START_BALANCE)});
        Coupon c = new Coupon(); c.id = next("coupon"); c.desc = "1 free hour"; c.campaign = "welcome"; u.coupons.add(c);
        users.put(u.id, u);
        return u;
    }
    private JsonElement resetPassword(Req r) {
        JsonObject b = body(r); User u = userByName(phoneOf(b));
        if (u == null) throw bad("no account with this phone");
        u.password = checkRegistration(b)[1];
        revokeAll(u.id);
        return obj("result", "success", "msg", "password changed");
    }
    private JsonElement token(Req r) {
        // Besides form fields, a JSON body is also accepted here. Failures come back as {"detail":
        // ...}: 401 for a wrong password, an unknown or used WeChat code, or an invalid refresh
        // token, and 400 otherwise. An OAuth 2 token endpoint would answer a bad grant with 400
        // and an "error" code such as invalid_grant.
        Map<String, String> f = form(r); String grant = f.get("grant_type");
        if ("password".equals(grant)) {
            if (blank(f.get("username")) || f.get("password") == null) throw bad("username and password are required");
            User u = userByName(f.get("username").trim());
            if (u == null || !u.password.equals(f.get("password"))) throw new ApiError(401, "invalid username or password");
            return issueToken(u);
        }
        if ("authorization_code".equals(grant)) { // a WeChat code: good once; a new identity gets a new user, without phone
            String identity = f.get("code") == null ? null : weixinCodes.remove(f.get("code"));
            if (identity == null) throw new ApiError(401, "invalid or used code");
            User u = users.values().stream().filter(x -> identity.equals(x.weixin)).findFirst().orElse(null);
            if (u == null) { u = newUser("wx_" + identity, "", hex(16)); u.weixin = identity; }
            return issueToken(u);
        }
        if ("refresh_token".equals(grant)) {
            Token old = f.get("refresh_token") == null ? null : refreshTokens.remove(f.get("refresh_token"));
            if (old == null || !users.containsKey(old.userId)) throw new ApiError(401, "invalid refresh token");
            accessTokens.remove(old.access);
            return issueToken(users.get(old.userId));
        }
        throw bad("unsupported grant_type: " + grant);
    }
    private JsonObject userJson(User u, boolean self) {
        JsonArray al = new JsonArray(), ac = new JsonArray();
        al.add(u.albumId); ac.add(u.accountId);
        JsonObject o = obj("id", u.id, "username", u.username, "displayname", u.displayname, "signature", u.signature, "albums", al, "accounts", ac);
        if (self) { // private fields, for the user's own record only (unused_coupons/membership: read by the app's User model)
            o.addProperty("phone", u.phone); o.addProperty("unused_coupons", u.coupons.stream().filter(c -> !c.used).count()); o.addProperty("membership", u.member);
        }
        return o;
    }
    private JsonElement userHosts(Req r) {
        User u = users.get(r.id(0));
        if (u == null) throw notFound("user");
        List<Host> l = new ArrayList<>();
        for (Host h : hosts.values()) if (h.ownerId == u.id) l.add(h);
        for (Host h : hosts.values()) if (h.ownerId != u.id && h.followers.contains(u.id)) l.add(h);
        return page(r, hostList(l, r.user));
    }
    /** A signed-in user takes a new phone (checked by captcha) and password. */
    private JsonElement bindPhone(Req r) {
        User u = need(r); JsonObject b = body(r);
        User other = userByName(phoneOf(b));
        if (other != null && other != u) throw bad("this phone is already registered");
        String[] pp = checkRegistration(b);
        u.phone = pp[0]; u.password = pp[1];
        return userJson(u, true);
    }

    /** Messages as comments: user_id is the sender, ref_user_displayname the receiver. */
    private JsonObject messageJson(Message m) {
        User from = users.get(m.from), to = users.get(m.to);
        return obj("id", m.id, "user_id", m.from, "user_displayname", from == null ? null : from.displayname,
                "ref_user_displayname", to == null ? null : to.displayname, "content", m.content, "datetime", m.date);
    }

    /** The caller's own id: the messages received; another user's id: the messages between the two. Newest first. */
    private JsonElement messages(Req r) {
        User me = need(r); long other = r.id(0);
        List<JsonElement> l = new ArrayList<>();
        List<Message> all = new ArrayList<>(messages.values());
        Collections.reverse(all);
        for (Message m : all)
            if (other == me.id ? m.to == me.id : (m.from == me.id && m.to == other) || (m.from == other && m.to == me.id)) l.add(messageJson(m));
        return page(r, l);
    }
    private JsonElement sendMessage(Req r) {
        User me = need(r); User to = users.get(r.id(0));
        if (to == null) throw notFound("user");
        if (to == me) throw bad("you cannot send a message to yourself");
        String content = str(body(r), "content");
        if (blank(content)) throw bad("content is required");
        Message m = new Message(); m.id = next("message"); m.from = me.id; m.to = to.id; m.content = content; m.date = now();
        messages.put(m.id, m);
        r.status = 201;
        return obj("comment_or_post", messageJson(m));
    }
    private User accountOwner(long accountId) { return users.values().stream().filter(u -> u.accountId == accountId).findFirst().orElse(null); }

    private JsonElement account(Req r) {
        User me = need(r), u = accountOwner(r.id(0));
        if (u == null) throw notFound("account");
        if (u != me) throw forbidden("not your account");
        return obj("id", u.accountId, "balance", money(u.balance), "currency", "CNY");
    }
    private JsonElement uploadUrl(Req r) {
        User me = need(r);
        long album = r.id(0);
        if (users.values().stream().noneMatch(u -> u.albumId == album)) throw notFound("album");
        if (me.albumId != album) throw forbidden("not your album");
        String size = r.q.get("imageSize");
        if (!blank(size)) try { if (Long.parseLong(size.trim()) < 0) throw bad("imageSize must not be negative"); } catch (NumberFormatException e) { throw bad("imageSize must be an integer"); }
        String type = r.q.getOrDefault("imageType", "").toLowerCase(Locale.ROOT).replaceFirst("^image/", "").replaceAll("[^a-z0-9]", "");
        if (type.isEmpty()) type = "jpg";
        String hash = r.q.getOrDefault("imageHash", "").replaceAll("[^A-Za-z0-9]", "");
        String name = "album" + album + "-" + (hash.isEmpty() ? hex(8) : hash.substring(0, Math.min(32, hash.length()))) + "." + type;
        issuedUploads.put(name, album);
        return obj("image_upload_url", url() + "upload/" + name, "oss_object", name);
    }

    /** Resource JSON for a stored object, or for a plain URL. */
    private JsonObject resource(String oss, String plainUrl) {
        if (blank(oss) && blank(plainUrl)) return null;
        String u = blank(oss) ? plainUrl : url() + "upload/" + oss;
        JsonObject o = obj("original_url", u, "thumb_small_url", u, "thumb_medium_url", u);
        if (!blank(oss)) o.addProperty("oss_object", oss);
        return o;
    }

    // ---------------------------------------------------------------- hosts
    private Host host(long id) { Host h = hosts.get(id); if (h == null) throw notFound("apphost"); return h; }
    private Host ownHost(Req r) { User u = need(r); Host h = host(r.id(0)); if (h.ownerId != u.id) throw forbidden("only the owner may change this host"); return h; }
    private JsonObject hostJson(Host h, User caller) {
        User owner = users.get(h.ownerId);
        JsonArray top = arr(h.series.subList(0, Math.min(4, h.series.size())));
        return obj("id", h.id, "title", h.title, "name", h.name, "status", status(h), "family_index", h.familyIndex,
                "sharing_enabled", h.sharingEnabled, "password_required", h.passwordRequired,
                "following", caller != null && h.followers.contains(caller.id), "owner_id", h.ownerId,
                "owner_displayname", owner == null ? null : owner.displayname, "create_time", h.created, "sharing_id", h.sharingId,
                "sip_id", h.sipId, "theme_id", h.themeId, "top_series", top, "public_ip", h.publicIp, "web_url", url() + "apphost/" + h.id + "/");
    }
    /** "serving" while a confirmed rental of the host runs, else the stored status. */
    private String status(Host h) { return offers.values().stream().anyMatch(o -> o.hostId == h.id && status(o).equals("CONFIRMED")) ? "serving" : h.status; }
    private List<Host> sharedHosts() { List<Host> l = new ArrayList<>(hosts.values()); l.removeIf(h -> !h.sharingEnabled); return l; }
    private List<JsonElement> hostList(Collection<Host> l, User caller) { List<JsonElement> a = new ArrayList<>(); for (Host h : l) a.add(hostJson(h, caller)); return a; }

    /** Applies the keys of a NewAppHost body that are present (plus an optional follow "password"). */
    private void applyHost(Host h, JsonObject b) {
        if (b.has("name") && blank(str(b, "name"))) throw bad("name must not be empty");
        String sip = str(b, "sip_id");
        if (!blank(sip)) for (Host o : hosts.values()) if (o != h && sip.equals(o.sipId)) throw bad("a host with this sip_id is already registered");
        Long theme = lng(b, "theme_id");
        if (theme != null && (theme < 1 || theme > 4)) throw bad("theme_id must be 1 to 4");
        if (str(b, "name") != null) h.name = str(b, "name").trim();
        if (str(b, "title") != null) h.title = str(b, "title");
        if (sip != null) h.sipId = sip;
        if (theme != null) h.themeId = theme;
        if (bool(b, "sharing_enabled") != null) h.sharingEnabled = bool(b, "sharing_enabled");
        if (bool(b, "password_required") != null) h.passwordRequired = bool(b, "password_required");
        if (str(b, "password") != null) h.password = str(b, "password");
    }
    private JsonElement createHost(Req r) {
        User u = need(r); JsonObject b = body(r);
        if (blank(str(b, "name"))) throw bad("name is required");
        Host h = new Host();
        h.ownerId = u.id; h.themeId = 1; h.status = "idle"; h.created = now();
        applyHost(h, b);
        if (blank(h.title)) h.title = h.name;
        h.id = next("host");
        h.familyIndex = 1 + (int) hosts.values().stream().filter(x -> x.ownerId == u.id).count();
        h.publicIp = r.ex.getRemoteAddress().getAddress().getHostAddress();
        Sharing s = new Sharing(); s.id = next("sharing"); s.hostId = h.id; s.uuid = UUID.randomUUID().toString(); s.itemId = items.keySet().iterator().next();
        h.sharingId = s.id;
        hosts.put(h.id, h); sharings.put(s.id, s);
        r.status = 201;
        return obj("result", "success", "apphost", hostJson(h, u), "msg", "host created");
    }
    private JsonElement search(Req r) {
        String q = r.q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Host> l = new ArrayList<>();
        if (!q.isEmpty()) for (Host h : hosts.values())
            if ((h.title != null && h.title.toLowerCase(Locale.ROOT).contains(q)) || (h.name != null && h.name.toLowerCase(Locale.ROOT).contains(q))) l.add(h);
        return page(r, hostList(l, r.user));
    }
    private void event(Host h, long userId, String summary, Long postId) { Event e = new Event(); e.userId = userId; e.summary = summary; e.time = now(); e.postId = postId; h.timeline.add(e); }

    /** A logged-in non-owner who opens a host is recorded once (latest visit) in its timeline. */
    private void visit(Host h, User u) {
        if (u == null || u.id == h.ownerId) return;
        h.timeline.removeIf(e -> e.userId == u.id && e.postId == null && e.summary.equals("visited"));
        event(h, u.id, "visited", null);
    }
    private JsonElement follow(Req r) {
        User u = need(r); Host h = host(r.id(0));
        JsonObject b = body(r);
        if (h.passwordRequired && h.password != null && !h.password.equals(str(b, "password"))) throw forbidden("wrong password");
        if (h.followers.add(u.id)) event(h, u.id, "followed", null);
        return obj("result", "success", "following", true);
    }
    private JsonElement timeline(Req r) {
        Host h = host(r.id(0));
        List<JsonElement> l = new ArrayList<>();
        for (int i = h.timeline.size() - 1; i >= 0; i--) {
            Event e = h.timeline.get(i); User u = users.get(e.userId);
            if (u == null) continue;
            l.add(obj("user", userJson(u, false), "summary", e.summary, "action_time", e.time, "redirect_to", e.postId == null ? null : obj("post_id", e.postId)));
        }
        return page(r, l);
    }
    private Long gamedbFor(String name) { return gamedbs.keySet().stream().filter(k -> name != null && gamedbs.get(k)[0].equalsIgnoreCase(name.trim())).findFirst().orElse(null); }

    private JsonElement syncSeries(Req r) {
        Host h = ownHost(r);
        JsonElement arr = body(r).get("series");
        if (arr == null || !arr.isJsonArray()) throw bad("series must be a list");
        Map<String, JsonObject> old = new HashMap<>();
        for (JsonObject s : h.series) old.put(s.get("appid").getAsString(), s);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr.getAsJsonArray()) {
            if (!e.isJsonObject()) throw bad("each series must be an object");
            JsonObject ns = e.getAsJsonObject();
            String appid = str(ns, "appid");
            if (blank(appid)) throw bad("each series needs an appid");
            String name = str(ns, "name") != null ? str(ns, "name") : str(ns, "product_name");
            JsonElement pic = resource(str(ns, "oss_object"), str(ns, "picture_url")); // no new picture: keep the previous one
            if (pic == null && old.containsKey(appid)) pic = old.get(appid).get("picture_url");
            list.add(obj("appid", appid, "name", name, "picture_url", pic, "gamedb_id", gamedbFor(name)));
        }
        h.series = list;
        return obj("result", "success", "series", arr(list));
    }

    // ---------------------------------------------------------------- recommend / misc
    private JsonObject bannerJson(String[] b) {
        return obj("banner", b[3] == null ? null : resource(b[3], null), "desc", b[0], "link", b[2].equals("true") ? b[1] : url() + b[1],
                "external", Boolean.parseBoolean(b[2]));
    }
    private JsonElement recommend(Req r) {
        List<JsonElement> bs = new ArrayList<>();
        for (String[] b : banners) bs.add(bannerJson(b));
        return obj("apphosts", arr(hostList(sharedHosts(), r.user)), "banners", arr(bs));
    }
    private JsonElement gamedb(Req r) { String[] g = gamedbs.get(r.id(0)); if (g == null) throw notFound("gamedb"); return obj("id", r.id(0), "name", g[0], "key_setting", g[1]); }
    private JsonElement device(Req r) {
        User u = need(r); String id = form(r).get("registration_id");
        if (blank(id)) throw bad("registration_id is required");
        u.devices.add(id.trim());
        r.status = 201;
        return obj("registration_id", id.trim(), "active", true);
    }
    /**
     * Google's purchase JSON carries no price, so unless the JSON has its own "amount" member, the
     * amount is the number at the end of productId with only non-digits after it: "pack_3_30"
     * gives 30 and "coins_12.5x" gives 12.5.
     */
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+(?:\\.\\d+)?)\\D*$");

    /** Amount of a Google receipt "JSON|signature|token" whose SHA1withRSA signature of the JSON verifies with the purchase key:
     *  the "amount" / trailing number of "productId" of the JSON; null for any other receipt. */
    private Double amountOf(String receipt) {
        // Only the signature over the JSON is checked. Fields of Google's purchase data such as
        // purchaseState or packageName are not read, so any JSON that verifies with the purchase
        // key counts as a purchase.
        try {
            String[] p = receipt.split("\\|");
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(purchaseKey);
            sig.update(p[0].getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(Base64.getDecoder().decode(p[1]))) return null;
            JsonElement e = JsonParser.parseString(p[0]);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("amount")) return o.get("amount").getAsDouble();
                String pid = str(o, "productId");
                Matcher m = pid == null ? null : TRAILING_NUMBER.matcher(pid);
                if (m != null && m.find()) return Double.parseDouble(m.group(1));
            }
        } catch (GeneralSecurityException | RuntimeException ignored) { }
        return null;
    }
    private JsonElement charge(Req r) {
        User u = need(r); Map<String, String> f = form(r);
        String receipt = f.get("receipt");
        if (blank(receipt)) throw bad("receipt is required");
        Double amount = amountOf(receipt);
        if (amount == null || amount.isNaN() || amount <= 0) throw bad("not a verified purchase with a positive amount");
        if (!usedReceipts.add(receipt.split("\\|")[0])) throw bad("this receipt was already charged");
        u.balance = money(u.balance + amount);
        u.ledger.add(new String[]{ts(now()), "charge (" + (f.get("type") == null ? "unknown" : f.get("type")) + ")", String.valueOf(money(amount))});
        return obj("result", "success", "balance", u.balance);
    }

    // ---------------------------------------------------------------- sharing / offers
    private void item(String name, String info, long duration, double price) {
        long id = next("item");
        items.put(id, obj("id", id, "name", name, "info", info, "duration", duration, "price", price, "currency", "CNY", "offer_min", 1, "offer_max", 10));
    }
    private Sharing sharing(long id) { Sharing s = sharings.get(id); if (s == null) throw notFound("sharing"); return s; }
    private Offer offer(long id) { Offer o = offers.get(id); if (o == null) throw notFound("offer"); return o; }
    private static boolean active(Offer o, String status) { return status.equals("PENDING") || status.equals("WAITPAY") || status.equals("CONFIRMED"); }

    /** Status as seen now: a confirmed offer whose time is over is FINISH. */
    private static String status(Offer o) { return o.status.equals("CONFIRMED") && o.expireDate != null && !OffsetDateTime.now().isBefore(o.expireDate) ? "FINISH" : o.status; }
    private JsonObject sharingJson(Sharing s, User caller) {
        int current = 0, owned = 0;
        for (Offer of : offers.values()) {
            if (of.sharingId != s.id) continue;
            String st = status(of);
            if (st.equals("CONFIRMED")) current++;
            if (caller != null && of.userId == caller.id && active(of, st)) owned++;
        }
        JsonArray its = arr(List.of(items.get(s.itemId)));
        return obj("id", s.id, "uuid", s.uuid, "config", s.config, "level", s.level, "info", s.info, "max_offerings_count", 1,
                "current_offerings_count", current, "owned_offerings_count", owned, "offering_items", its,
                "offering_item_id", s.itemId, "auto_confirm", s.autoConfirm);
    }
    private JsonElement patchSharing(Req r) {
        User u = need(r); Sharing s = sharing(r.id(0));
        Host h = hosts.get(s.hostId);
        if (h == null || h.ownerId != u.id) throw forbidden("only the host owner may change its sharing");
        JsonObject b = body(r); Long item = lng(b, "offering_item_id");
        if (item != null && !items.containsKey(item)) throw bad("unknown offering_item_id");
        if (item != null) s.itemId = item;
        if (str(b, "info") != null) s.info = str(b, "info");
        if (bool(b, "auto_confirm") != null) s.autoConfirm = bool(b, "auto_confirm");
        if (str(b, "config") != null) s.config = str(b, "config");
        return sharingJson(s, u);
    }
    private JsonObject couponJson(Coupon c) { return obj("id", c.id, "desc", c.desc, "campaign", c.campaign); }

    /** Validates a NewOffer against a sharing and computes its price; out[0] receives the coupon used (or null). */
    private JsonObject price(Sharing s, JsonObject b, User u, Coupon[] out) {
        Long itemId = lng(b, "item_id");
        if (itemId == null) itemId = s.itemId;
        if (itemId != s.itemId) throw bad("item_id is not offered by this sharing");
        JsonObject it = items.get(itemId); Long count = lng(b, "count");
        if (count == null) count = 1L;
        if (count < it.get("offer_min").getAsInt() || count > it.get("offer_max").getAsInt())
            throw bad("count must be between " + it.get("offer_min") + " and " + it.get("offer_max"));
        Long cid = lng(b, "using_coupon_id");
        Coupon coupon = null;
        if (cid != null && cid > 0) {
            for (Coupon c : u.coupons) if (c.id == cid && !c.used) coupon = c;
            if (coupon == null) throw bad("coupon " + cid + " is not available");
        }
        double unit = it.get("price").getAsDouble(), total = unit * count, discount = coupon == null ? 0 : Math.min(unit, total);
        out[0] = coupon;
        return obj("total_time", (int) (count * it.get("duration").getAsLong()), "total_price", money(total - discount),
                "discount", money(discount), "using_coupon", coupon == null ? null : couponJson(coupon));
    }
    /** A confirmed rental gets the client sip id that the renter's app connects to the host PC with. */
    private void confirm(Offer o) { o.status = "CONFIRMED"; o.expireDate = now().plusSeconds(o.totalTime); o.msg = "confirmed"; o.clientSipId = UUID.randomUUID().toString(); }
    private void cancel(Offer o) {
        o.status = "CANCELED"; o.msg = "canceled";
        User u = users.get(o.userId);
        if (o.couponId != null && u != null) for (Coupon c : u.coupons) if (c.id == o.couponId) c.used = false;
    }
    private JsonElement createOffer(Req r) {
        User u = need(r); Sharing s = sharing(r.id(0));
        Host h = hosts.get(s.hostId);
        if (h == null || !h.sharingEnabled) throw bad("sharing is not enabled for this host");
        if (h.ownerId == u.id) throw bad("you cannot rent your own host");
        if (s.level.equals("member") && !u.member) return obj("offer", null, "msg", "a membership is required to rent this host");
        Coupon[] coupon = new Coupon[1];
        JsonObject p = price(s, body(r), u, coupon); Offer o = new Offer();
        o.id = next("offer"); o.uuid = UUID.randomUUID().toString(); o.sharingId = s.id; o.hostId = h.id; o.ownerId = h.ownerId;
        o.userId = u.id; o.itemId = s.itemId; o.totalTime = p.get("total_time").getAsInt(); o.totalPrice = p.get("total_price").getAsDouble();
        o.date = now();
        if (coupon[0] != null) { coupon[0].used = true; o.couponId = coupon[0].id; }
        if (!s.autoConfirm) { o.status = "PENDING"; o.msg = "waiting for the owner to confirm"; }
        else if (o.totalPrice <= 0) confirm(o);
        else { o.status = "WAITPAY"; o.msg = "please pay " + o.totalPrice + " CNY"; }
        offers.put(o.id, o);
        r.status = 201;
        return obj("offer", offerJson(o), "msg", o.msg);
    }
    private JsonObject offerJson(Offer o) {
        String st = status(o);
        User u = users.get(o.userId); Host h = hosts.get(o.hostId);
        // expire_in: seconds left of a confirmed offer; before confirmation the whole rented time; 0 once finished or canceled
        long left = o.expireDate == null ? o.totalTime : Math.max(0, ChronoUnit.SECONDS.between(OffsetDateTime.now(), o.expireDate));
        return obj("id", o.id, "uuid", o.uuid, "item_id", o.itemId, "msg", o.msg, "date", o.date, "expire_date", o.expireDate,
                "expire_in", st.equals("FINISH") || st.equals("CANCELED") ? 0 : left, "user_id", o.userId,
                "user_displayname", u == null ? null : u.displayname, "server_sip_id", h == null ? null : h.sipId,
                "client_sip_id", st.equals("CONFIRMED") ? o.clientSipId : null,
                "total_price", o.totalPrice, "status", st, "payment_url", url() + "offer/" + o.id + "/pay/");
    }
    private JsonElement listOffers(Req r) {
        User u = need(r); Sharing s = sharing(r.id(0));
        Host h = hosts.get(s.hostId);
        boolean owner = h != null && h.ownerId == u.id;
        List<JsonElement> l = new ArrayList<>();
        List<Offer> all = new ArrayList<>(offers.values());
        Collections.reverse(all);
        for (Offer o : all) if (o.sharingId == s.id && (owner || o.userId == u.id)) l.add(offerJson(o));
        return page(r, l);
    }
    private JsonElement patchOffer(Req r) {
        User u = need(r); Offer o = offer(r.id(0));
        Boolean ok = bool(body(r), "confirmed");
        if (ok == null) throw bad("confirmed is required");
        if (u.id == o.ownerId) {
            if (!o.status.equals("PENDING")) throw bad("the offer is not pending");
            if (!ok) cancel(o);
            else if (o.totalPrice <= 0) confirm(o);
            else { o.status = "WAITPAY"; o.msg = "please pay " + o.totalPrice + " CNY"; }
        } else if (u.id == o.userId) {
            if (ok) throw forbidden("only the host owner may confirm");
            if (!o.status.equals("PENDING") && !o.status.equals("WAITPAY")) throw bad("the offer can no longer be canceled");
            cancel(o);
        } else throw forbidden("not your offer");
        return offerJson(o);
    }

    // ---------------------------------------------------------------- posts / comments
    private Post post(long id) { Post p = posts.get(id); if (p == null) throw notFound("post"); return p; }
    private Post ownPost(Req r) { User u = need(r); Post p = post(r.id(0)); if (p.userId != u.id) throw forbidden("only the author may change this post"); return p; }
    private static String cityOf(Post p) { return p.location == null || str(p.location, "city") == null ? "" : str(p.location, "city"); }
    private static String summary(String s) { return s == null ? "" : s.length() <= 60 ? s : s.substring(0, 60) + "..."; }
    private JsonObject postPage(Req r, java.util.function.Predicate<Post> filter) {
        List<JsonElement> l = new ArrayList<>();
        List<Post> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        for (Post p : all) if (filter.test(p)) l.add(postJson(p, r.user));
        return page(r, l);
    }
    private void applyPost(Post p, JsonObject b, boolean creating) {
        String content = str(b, "content");
        if ((creating || content != null) && (content == null || content.trim().length() < 8)) throw bad("content must have at least 8 characters");
        if (content != null) p.content = content;
        if (str(b, "title") != null) p.title = str(b, "title");
        JsonElement loc = b.get("location");
        if (loc != null && !loc.isJsonNull()) {
            if (!loc.isJsonObject()) throw bad("location must be an object");
            p.location = obj("city", str(loc.getAsJsonObject(), "city"));
        }
        JsonElement att = b.get("attachments");
        if (att != null && !att.isJsonNull()) {
            if (!att.isJsonArray()) throw bad("attachments must be a list");
            JsonArray a = new JsonArray();
            for (JsonElement e : att.getAsJsonArray()) {
                if (!e.isJsonObject()) throw bad("each attachment must be an object");
                JsonObject na = e.getAsJsonObject();
                a.add(obj("type", str(na, "type") == null ? "photo" : str(na, "type"), "url", resource(str(na, "oss_object"), str(na, "url"))));
            }
            p.attachments = a;
        }
        Long rel = lng(b, "related_id");
        if (rel != null && rel > 0) { host(rel); p.relatedId = rel; }
        if (bool(b, "publish_to_square") != null) p.square = bool(b, "publish_to_square");
    }
    private JsonElement createPost(Req r, Host h, boolean square) {
        User u = need(r); Post p = new Post();
        p.userId = u.id; p.uuid = UUID.randomUUID().toString(); p.date = now();
        applyPost(p, body(r), true);
        if (square) p.square = true;
        if (h != null) p.relatedId = h.id;
        p.id = next("post");
        posts.put(p.id, p);
        if (p.relatedId != null) event(hosts.get(p.relatedId), u.id, "posted: " + summary(p.title != null && !p.title.isEmpty() ? p.title : p.content), p.id);
        r.status = 201;
        return obj("comment_or_post", postJson(p, u));
    }
    private void deletePost(Post p) {
        posts.remove(p.id);
        comments.values().removeIf(c -> c.postId == p.id);
        for (Host h : hosts.values()) h.timeline.removeIf(e -> Objects.equals(e.postId, p.id));
    }
    private JsonObject postJson(Post p, User caller) {
        User u = users.get(p.userId); Host h = p.relatedId == null ? null : hosts.get(p.relatedId);
        int count = 0;
        for (Comment c : comments.values()) if (c.postId == p.id) count++;
        return obj("id", p.id, "uuid", p.uuid, "title", p.title, "content", p.content, "summary", summary(p.content), "type", "post",
                "datetime", p.date, "user_id", p.userId, "user_displayname", u == null ? null : u.displayname,
                "last_edit_time", p.lastEdit, "last_edit_user_id", p.lastEditUser, "last_comment_time", p.lastComment,
                "last_comment_user_id", p.lastCommentUser, "last_comment_summary", p.lastCommentSummary, "comment_count", count,
                "bless_count", p.blessers.size(), "blessed", caller != null && p.blessers.contains(caller.id), "status", "published",
                "related_id", p.relatedId, "related_title", h == null ? null : h.title, "location", p.location,
                "attachments", p.attachments, "publish_to_square", p.square);
    }
    private JsonElement bless(Req r) {
        User u = need(r); Post p = post(r.id(0));
        p.blessers.add(u.id);
        return obj("result", "success", "bless_count", p.blessers.size(), "blessed", true);
    }
    private JsonObject commentJson(Comment c) {
        User u = users.get(c.userId);
        return obj("id", c.id, "user_id", c.userId, "user_displayname", u == null ? null : u.displayname,
                "ref_user_displayname", c.refName, "content", c.content, "datetime", c.date);
    }
    private JsonElement createComment(Req r) {
        User u = need(r); Post p = post(r.id(0));
        JsonObject b = body(r); String content = str(b, "content");
        if (blank(content)) throw bad("content is required");
        Comment c = new Comment(); Long ref = lng(b, "ref_comment_id");
        if (ref != null && ref > 0) {
            Comment rc = comments.get(ref);
            if (rc == null || rc.postId != p.id) throw bad("ref_comment_id is not a comment of this post");
            User ru = users.get(rc.userId);
            c.refName = ru == null ? null : ru.displayname;
        }
        c.id = next("comment"); c.postId = p.id; c.userId = u.id; c.content = content; c.date = now();
        comments.put(c.id, c);
        p.lastComment = c.date; p.lastCommentUser = u.id; p.lastCommentSummary = summary(content);
        r.status = 201;
        return obj("comment_or_post", commentJson(c));
    }

    // ================================================================ web pages and object storage
    private void gamedb(String name, String keys) { gamedbs.put(next("gamedb"), new String[]{name, keys}); }

    /** A plain coloured PNG stored as an upload object; null if imaging is unavailable. */
    private String bannerImage(int n, int rgb) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 640; x++) for (int y = 0; y < 240; y++) {
                double f = 0.6 + 0.4 * x / 640.0;
                img.setRGB(x, y, ((int) (((rgb >> 16) & 255) * f) << 16) | ((int) (((rgb >> 8) & 255) * f) << 8) | (int) ((rgb & 255) * f));
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", bo);
            String name = "banner-" + n + ".png";
            uploads.put(name, bo.toByteArray()); uploadTypes.put(name, "image/png");
            return name;
        } catch (Throwable t) { return null; }
    }
    private static String esc(Object o) { return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }
    private void web(Req r) throws IOException {
        int[] code = {200};
        String page;
        synchronized (this) {
            if (r.is("PUT", "upload/*")) {
                if (!issuedUploads.containsKey(r.tail)) { send(r.ex, 403, "unknown upload object".getBytes(StandardCharsets.UTF_8), "text/plain"); return; }
                String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
                uploads.put(r.tail, r.body);
                uploadTypes.put(r.tail, blank(ct) ? (r.tail.endsWith(".png") ? "image/png" : "image/jpeg") : ct);
                send(r.ex, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            if (r.is("GET", "upload/*") || r.is("HEAD", "upload/*")) {
                byte[] d = uploads.get(r.tail);
                if (d == null) send(r.ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                else send(r.ex, 200, d, uploadTypes.get(r.tail));
                return;
            }
            page = webPage(r, auth(r, false), code);
        }
        send(r.ex, code[0], page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
    private String webPage(Req r, User me, int[] code) {
        if (r.is("GET", "")) return html("GameCC server", "<p>The GameCC server is the program on your PC that streams its games to the"
                + " GameCC app: it pairs with the app by PIN, lists the PC's games and starts them.</p><p>Get its installer for your PC"
                + " from the operator of this service, install it and start it, then add the PC in the app by scanning its QR code"
                + " or entering its IP address.</p>");
        if (r.is("GET", "privacy.php")) return html("Privacy policy", "<p>We store your phone number, your password, the hosts you register"
                + " or follow, your posts and comments, your offers and your balance. They are used only to run the service.</p>");
        if (r.is("GET", "balance/#")) {
            User u = accountOwner(r.id(0));
            if (u == null) { code[0] = 404; return html("Balance", "<p>No such account.</p>"); }
            if (me != null && me != u) { code[0] = 403; return html("Balance", "<p>This is not your account.</p>"); }
            StringBuilder sb = new StringBuilder("<p id=\"balance\">Balance: " + String.format(Locale.ROOT, "%.2f", u.balance) + " CNY</p><table>");
            for (String[] l : u.ledger) sb.append("<tr><td>").append(esc(l[0])).append("</td><td>").append(esc(l[1])).append("</td><td>").append(esc(l[2])).append("</td></tr>");
            return html("Balance of " + u.displayname, sb.append("</table>").toString());
        }
        if (r.is("GET", "coupons/act")) {
            int issued = 0, used = 0;
            for (User u : users.values()) for (Coupon c : u.coupons) { issued++; if (c.used) used++; }
            String mine = me == null ? "<p>Log in to see your coupons.</p>"
                    : "<p>You have " + me.coupons.stream().filter(c -> !c.used).count() + " unused coupon(s). <a href=\"../list/\">Show them</a></p>";
            return html("Coupon campaigns", "<h2>welcome</h2><p>Every new user gets a coupon for 1 free hour.</p><p>"
                    + issued + " coupons issued, " + used + " used.</p>" + mine);
        }
        if (r.is("GET", "coupons/list")) {
            if (me == null) { code[0] = 401; return html("My coupons", "<p>Please log in.</p>"); }
            StringBuilder sb = new StringBuilder("<ul>");
            for (Coupon c : me.coupons) sb.append("<li>").append(esc(c.desc)).append(" (").append(esc(c.campaign)).append(")").append(c.used ? " - used" : "").append("</li>");
            return html("My coupons", sb.append("</ul>").toString());
        }
        if (r.is("GET", "membership")) {
            if (me == null) return html("Membership", "<p>Log in to see your membership.</p>");
            long offersCount = offers.values().stream().filter(o -> o.userId == me.id).count();
            return html("Membership", "<p>" + esc(me.displayname) + (me.member ? ": member." : ": no membership.") + "</p><p>Balance: "
                    + String.format(Locale.ROOT, "%.2f", me.balance) + " CNY, " + offersCount + " offer(s), "
                    + me.coupons.stream().filter(c -> !c.used).count() + " unused coupon(s).</p>");
        }
        if (r.is("GET", "apphost/guide")) {
            String mine = me == null ? "" : "<p>You own " + hosts.values().stream().filter(h -> h.ownerId == me.id).count() + " host(s).</p>";
            return html("Host guide", "<ol><li>Install the streaming server on your PC.</li><li>Pair it with the app and register it as a host.</li>"
                    + "<li>Enable sharing to let others rent it.</li></ol><p>" + hosts.size() + " hosts registered, "
                    + hosts.values().stream().filter(h -> h.sharingEnabled).count() + " shared.</p>" + mine);
        }
        if (r.is("GET", "apphost/#")) {
            Host h = hosts.get(r.id(0));
            if (h == null) { code[0] = 404; return html("Host", "<p>No such host.</p>"); }
            User o = users.get(h.ownerId);
            return html(h.title == null ? h.name : h.title, "<p>Owner: " + esc(o == null ? "?" : o.displayname) + "</p><p>Status: " + esc(status(h))
                    + "</p><p>" + h.followers.size() + " follower(s), " + h.series.size() + " app(s).</p>");
        }
        if (r.is("GET", "offer/#/pay")) return payPage(r, me, code);
        code[0] = r.pathMatched ? 405 : 404;
        return html("Not found", "<p>No such page.</p>");
    }

    /** Pays a WAITPAY offer from the renter's balance on the renter's own signed-in request; any other request only views it. */
    private String payPage(Req r, User me, int[] code) {
        Offer o = offers.get(r.id(0));
        if (o == null) { code[0] = 404; return html("Payment", "<p>No such offer.</p>"); }
        User renter = users.get(o.userId);
        String info = "<p>Offer " + o.id + ": " + o.totalTime / 60 + " min, " + String.format(Locale.ROOT, "%.2f", o.totalPrice) + " CNY.</p>";
        if (!o.status.equals("WAITPAY")) return html("Payment", info + "<p id=\"status\">Status: " + esc(status(o)) + ". Nothing to pay.</p>");
        if (me == null || me.id != o.userId) return html("Payment", info + "<p id=\"status\">Status: WAITPAY. Waiting for the renter to pay.</p>");
        if (renter == null || renter.balance < o.totalPrice) {
            code[0] = 402;
            return html("Payment", info + "<p id=\"status\">Insufficient balance (" + String.format(Locale.ROOT, "%.2f", renter == null ? 0 : renter.balance) + " CNY).</p>");
        }
        renter.balance = money(renter.balance - o.totalPrice);
        renter.ledger.add(new String[]{ts(now()), "payment of offer " + o.id, String.valueOf(-o.totalPrice)});
        confirm(o);
        return html("Payment", info + "<p id=\"status\">Paid. Status: CONFIRMED. Balance: " + String.format(Locale.ROOT, "%.2f", renter.balance) + " CNY.</p>");
    }
}
