/*
 * Serves every request from one in-memory model held by this object. exchange reads the whole
 * body, then sends paths under /v1/ to api and every other path to oss; api and oss are
 * synchronized, as are the public Java methods, so requests and test calls run one at a time
 * against the same maps and id counters. api tries Route patterns in order and the first match
 * picks the handler, whose returned map Gson writes as JSON. A Refusal thrown anywhere below
 * becomes the envelope with its own status, and any other runtime exception becomes HTTP 500 with
 * code 10000.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Local stand-in for the app's two servers (api.appservice.example and api.service.example) and
 * for Aliyun OSS, for the start class and the tests. Plain JDK HttpServer on 127.0.0.1 at a free
 * port; the app reaches it through the system property "ucoupon.server" = baseUrl(), which makes
 * RetrofitHelper send both hosts here, so requests are routed by path only. Paths under /v1/ are
 * the REST API (JSON in the app's envelope {code,message,...}); every other path is an OSS object
 * (/<key>, as OSS SDK 2.9.5 sends it for the host-name endpoint http://localhost:PORT that the STS
 * answer names; /<bucket>/<key> is the same object): PUT stores it, GET/HEAD read it, DELETE removes it.
 * All state lives in memory in this object and every answer is computed from earlier requests and
 * the Java calls a run makes (smsCode, giveTicket, recordCardRecord, expireTokens, ...).
 * Refusals are HTTP 200 with a code other than 0; an unknown or expired token on an endpoint that
 * needs a user is HTTP 401 with {"code":10021}.
 */
public class LocalServer {

    public static final String BUCKET = "ucoupon-local";
    private static final int MAX_ACTIVITY_STORIES = 200;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    // ---- state ----
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> uid
    private final Map<String, String> smsCodes = new HashMap<>();        // mobile -> code
    private final Map<String, Set<String>> authority = new HashMap<>();  // merchant uid -> staff uids
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private final Map<String, Story> stories = new LinkedHashMap<>();
    private final Map<String, Prize> prizes = new LinkedHashMap<>();
    private final List<CardRecord> cardRecords = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, Obj> objects = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    // id counters, in separate ranges so that an id names one kind of thing
    private long nextUid = 10001, nextAid = 2001, nextTid = 3001, nextAwardId = 4001, nextSid = 100001,
            nextPid = 500001, nextPcid = 900001;

    static class User {
        String uid, mobile, impwd, imuser, wxUid, nickname = "", avatar = "", signature = "", region = "";
        int gender, senior = 1;
        long authEndline;
        final Map<String, String> merchant = new LinkedHashMap<>();
    }

    static class Activity {
        String aid, creatorUid;
        boolean card;
        long created;
        final Map<String, Object> fields = new LinkedHashMap<>();
        final List<Ticket> tickets = new ArrayList<>();
        final Set<String> members = new LinkedHashSet<>();
    }

    static class Ticket {
        String tid, describe, pic;
        int type;
        long time;
        final List<Award> awards = new ArrayList<>();
    }

    static class Award {
        String awardId, name;
        int total, remain;
        double discount;
    }

    static class Prize {
        String pid, aid, tid, awardId, uid, sid, username, mobile;
        boolean hit, used;
        long ts, consumeTs;
        double price;
    }

    static class Story {
        String sid, uid, aid, title, sharekey;
        int type;
        boolean card;
        long ts;
        final List<Map<String, Object>> fragments = new ArrayList<>();
    }

    static class CardRecord {
        String pcid, aid, uid;
        int type;
        double money;
        long ts;
    }

    static class Obj {
        byte[] data;
        String contentType, etag;
    }

    /** A refused request: HTTP status and the app's error code and message. */
    static class Refusal extends RuntimeException {
        final int status, code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static Refusal refuse(int code, String message) {
        return new Refusal(200, code, message);
    }

    // ---- lifecycle ----

    public static LocalServer start() {
        return start(0);
    }

    public static LocalServer start(int port) {
        LocalServer s = new LocalServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("local server cannot bind", e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::exchange);
        s.http.start();
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort();
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- Java API for runs and tests ----

    /** The SMS code last sent to this mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Forgets every token: the next authenticated request gets 401 {"code":10021}. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /** Makes a user as a phone login would (no token); returns the uid. */
    public synchronized String createUser(String mobile, String nickname) {
        User u = newUser();
        u.mobile = mobile;
        if (nickname != null) u.nickname = nickname;
        return u.uid;
    }

    /** The user as GET /v1/users shows it, plus mobile, impwd and wx_uid; null if unknown. */
    public synchronized Map<String, Object> user(String uid) {
        User u = users.get(uid);
        if (u == null) return null;
        Map<String, Object> m = userJson(u);
        m.put("mobile", u.mobile);
        m.put("impwd", u.impwd);
        m.put("wx_uid", u.wxUid);
        return m;
    }

    /** The uid of the user with this mobile, or null. */
    public synchronized String uidByMobile(String mobile) {
        User u = findUser(mobile);
        return u == null ? null : u.uid;
    }

    public synchronized Set<String> authorized(String merchantUid) {
        return new LinkedHashSet<>(staff(merchantUid));
    }

    /** Every campaign not deleted, oldest first, as its detail shows it (plus "card"). */
    public synchronized List<Map<String, Object>> activities() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Activity a : activities.values()) {
            Map<String, Object> m = activityJson(a, null, true);
            m.put("card", a.card);
            out.add(m);
        }
        return out;
    }

    /** The stories of a campaign (null: every story), oldest first, as the detail shows them. */
    public synchronized List<Map<String, Object>> stories(String aid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Story s : stories.values()) {
            if (aid == null || aid.equals(s.aid)) {
                Map<String, Object> m = storyJson(s, true);
                m.put("card", s.card);
                out.add(m);
            }
        }
        return out;
    }

    /** The tickets a user holds (null: all), as the ticket list shows them. */
    public synchronized List<Map<String, Object>> prizes(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Prize p : prizes.values()) if (uid == null || uid.equals(p.uid)) out.add(prizeJson(p, null));
        return out;
    }

    /**
     * Hands user uid a ticket of campaign aid. awardIndex counts the campaign's awards over all its
     * tickets in order (0 = first); -1 gives a raffle ticket that did not win (the campaign's first
     * ticket, no award). sid (may be null) is the story the ticket came through. Returns the ticket's
     * id (prize_id, the tid of its QR code).
     */
    public synchronized String giveTicket(String aid, String uid, int awardIndex, String sid) {
        Activity a = activities.get(aid);
        if (a == null) throw new IllegalArgumentException("no campaign " + aid);
        if (!users.containsKey(uid)) throw new IllegalArgumentException("no user " + uid);
        if (sid != null && !stories.containsKey(sid)) throw new IllegalArgumentException("no story " + sid);
        if (a.tickets.isEmpty()) throw new IllegalArgumentException("campaign " + aid + " has no tickets");
        Ticket ticket = a.tickets.get(0);
        Award award = null;
        if (awardIndex >= 0) {
            int i = 0;
            for (Ticket t : a.tickets)
                for (Award w : t.awards)
                    if (i++ == awardIndex) {
                        ticket = t;
                        award = w;
                    }
            if (award == null) throw new IllegalArgumentException("campaign " + aid + " has no award " + awardIndex);
            if (award.remain <= 0) throw new IllegalStateException("award " + award.name + " has none left");
            award.remain--;
        }
        Prize p = new Prize();
        p.pid = String.valueOf(nextPid++);
        p.aid = aid;
        p.tid = ticket.tid;
        p.awardId = award == null ? null : award.awardId;
        p.uid = uid;
        p.sid = sid;
        p.hit = award != null;
        p.ts = now();
        prizes.put(p.pid, p);
        return p.pid;
    }

    public String giveTicket(String aid, String uid, int awardIndex) {
        return giveTicket(aid, uid, awardIndex, null);
    }

    public String giveTicket(String aid, String uid) {
        return giveTicket(aid, uid, 0, null);
    }

    /** Records a member card's recharge (type 1) or spending (type 2); returns its pcid. */
    public synchronized String recordCardRecord(String aid, String uid, int type, double money) {
        if (!activities.containsKey(aid)) throw new IllegalArgumentException("no campaign " + aid);
        if (type != 1 && type != 2) throw new IllegalArgumentException("type must be 1 or 2");
        CardRecord r = new CardRecord();
        r.pcid = String.valueOf(nextPcid++);
        r.aid = aid;
        r.uid = uid;
        r.type = type;
        r.money = money;
        r.ts = now();
        cardRecords.add(r);
        return r.pcid;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Stored OSS objects by key ("public/<uid>/<name>", "avatar/<uid>/<name>"). */
    public synchronized Map<String, byte[]> objects() {
        Map<String, byte[]> m = new LinkedHashMap<>();
        for (Map.Entry<String, Obj> e : objects.entrySet()) m.put(e.getKey(), e.getValue().data);
        return m;
    }

    /** "METHOD /path?query" of every request so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/v1/")) {
                int status = 200;
                Object answer;
                try {
                    answer = api(method, path, ex.getRequestURI().getRawQuery(),
                            ex.getRequestHeaders().getFirst("Authorization"), body);
                } catch (Refusal r) {
                    status = r.status;
                    answer = envelope(r.code, r.getMessage());
                } catch (RuntimeException e) {
                    status = 500;
                    answer = envelope(10000, "server error: " + e);
                }
                send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8), method);
            } else {
                oss(ex, method, path, body);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, String method) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean noBody = data == null || "HEAD".equals(method) || status == 204;
        if (noBody && data != null && "HEAD".equals(method)) ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        ex.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.flush();
        }
    }

    // ---- OSS objects ----

    /** The address of the stored objects; OSS SDK 2.9.5 needs a host name, not an IP. */
    private String ossEndpoint() {
        return "http://localhost:" + port();
    }

    /** The SDK sends /<key> for a host-name endpoint; a path-style /<bucket>/<key> names the same object. */
    private synchronized void oss(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        // No request signature is checked here: the Authorization header and credentials from the
        // STS answer are never read, so any PUT, GET or DELETE succeeds, while real OSS refuses a
        // request whose signature does not match with 403.
        requests.add(method + " " + path);
        // Only the path decides the object: the query string is never looked at, so requests that
        // real OSS tells apart by query parameters (a multipart part upload with partNumber and
        // uploadId, or an ACL call) are treated here as plain object reads or writes on the key.
        String key = path.replaceFirst("^/+", "");
        if (key.startsWith(BUCKET + "/")) key = key.substring(BUCKET.length() + 1);
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(random.nextLong()));
        if ("PUT".equals(method)) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // The body is stored as sent: a Content-MD5 header is not compared with it here, while
            // real OSS rejects a mismatch with InvalidDigest.
            Obj o = store(key, body, type != null && !type.isEmpty() ? type : guessType(path));
            ex.getResponseHeaders().set("ETag", o.etag);
            send(ex, 200, null, null, method);
            return;
        }
        Obj o = objects.get(key);
        if ("DELETE".equals(method)) {
            objects.remove(key);
            send(ex, 204, null, null, method);
        } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
            send(ex, 405, "application/xml", ossError("MethodNotAllowed", key), method);
        } else if (o == null) {
            send(ex, 404, "application/xml", ossError("NoSuchKey", key), method);
        } else {
            // Range, If-None-Match and If-Modified-Since headers are ignored, so every hit is a
            // full 200 with the whole object; real OSS answers a Range with 206 and the matching
            // conditional requests with 304. No Last-Modified header is sent either, unlike real
            // OSS.
            ex.getResponseHeaders().set("ETag", o.etag);
            send(ex, 200, o.contentType, o.data, method);
        }
    }

    private Obj store(String key, byte[] data, String contentType) {
        Obj o = new Obj();
        o.data = data;
        o.contentType = contentType;
        o.etag = "\"" + md5(data).toUpperCase(Locale.ROOT) + "\"";
        objects.put(key, o);
        return o;
    }

    private static byte[] ossError(String code, String key) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String guessType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".json")) return "application/json";
        if (p.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    // ---- REST API ----

    private synchronized Object api(String method, String path, String rawQuery, String authorization, byte[] body) {
        requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        String[] seg = path.substring("/v1/".length()).split("/");
        Map<String, String> q = query(rawQuery);
        JsonObject b = parseBody(body);
        Route r = new Route(method, seg);
        String token = authorization == null ? null : authorization.replaceFirst("^Token\\s*", "").trim();
        String caller = token == null ? null : tokens.get(token);

        // services and login (no token needed)
        if (r.is("POST services/sts") || r.is("GET services/sts")) return sts();
        if (r.is("POST users/sms")) return sms(b);
        if (r.is("POST users/login")) return login(b);
        // endpoints that answer anonymous callers too
        if (r.is("GET activity/*/detail")) return activityDetail(need(activities, first(q.get("aid"), r.p(0)), 10130), caller);

        if (caller == null) throw new Refusal(401, 10021, "token expired, please log in again");
        User me = users.get(caller);

        // users
        if (r.is("GET users")) return usersInfo(q.get("uids"));
        if (r.is("PUT users/advance")) return advance(me, b);
        if (r.is("PUT users/authority")) return grant(me, b);
        if (r.is("GET users/authority/list")) return ok("data", usersJson(staff(me.uid)));
        if (r.is("PUT users/authority/cancel")) return cancelGrant(me, b);
        if (r.is("PUT users/*")) return updateUser(me, r.p(0), b);
        if (r.is("GET */*/searchuser")) return searchUser(q.get("key"), r.i(0), r.i(1));
        // campaigns
        if (r.is("POST activity/*/create")) return createActivity(me, r.p(0), b, false);
        if (r.is("POST activity/*/c_create")) return createActivity(me, r.p(0), b, true);
        if (r.is("GET activity/*/*/w_list")) return activityList(me, false, parseInt(q.get("type"), 4), r.i(0), r.i(1));
        if (r.is("GET activity/*/*/c_w_list")) return activityList(me, true, parseInt(q.get("type"), 4), r.i(0), r.i(1));
        if (r.is("GET activity/*/*/member")) return ok("data", page(usersBrief(need(activities, q.get("aid"), 10130).members), r.i(0), r.i(1)));
        if (r.is("GET activity/*/*/all_story")) return allStories(me, r.i(0), r.i(1));
        if (r.is("GET activity/*/*/search")) return search(q.get("key"), parseInt(q.get("type"), 1), r.i(0), r.i(1));
        if (r.is("PUT activity/*/update")) return updateActivity(me, r.p(0), b);
        if (r.is("DELETE activity/del")) return deleteActivity(me, q.get("aid"));
        if (r.is("DELETE activity/*/kick")) return kick(me, r.p(0), b);
        if (r.is("POST activity/*/invite/add")) return invite(me, r.p(0), b);
        if (r.is("GET activity/*/*/*/rank")) return rank(r.p(0), false, false, r.i(1), r.i(2));
        if (r.is("GET activity/*/*/*/c_rank")) return rank(r.p(0), true, false, r.i(1), r.i(2));
        if (r.is("GET activity/*/*/*/rank_without_prize")) return rank(r.p(0), false, true, r.i(1), r.i(2));
        // stories
        if (r.is("POST story/*/evoucher")) return createStories(me, r.p(0), b, false);
        if (r.is("POST story/*/c_evoucher")) return createStories(me, r.p(0), b, true);
        if (r.is("GET story/*/*/detail")) return ok("data", storyJson(need(stories, r.p(1), 10106), true));
        if (r.is("GET story/*/*/*/person")) return ok("data", page(storiesJson(storiesOf(r.p(0))), r.i(1), r.i(2)));
        // tickets
        if (r.is("GET ticket/prize/detail")) return ok("data", prizeJson(need(prizes, q.get("pid"), 10014), me));
        if (r.is("GET ticket/*/*/list")) return ticketList(me, r.i(0), r.i(1));
        if (r.is("POST ticket/*/*/use")) return useTicket(me, r.p(0), r.p(1), b);
        if (r.is("PUT ticket/*/c_crename")) return renameMember(me, r.p(0), b);
        // statistics
        if (r.is("GET ticket/*/expiry/sum")) return consumeSum(me, first(q.get("aid"), r.p(0)));
        if (r.is("GET ticket/*/*/*/consume") || r.is("GET ticket/*/*/*/c_consume")) return consumptions(me, r.p(0), false, r.i(1), r.i(2));
        if (r.is("GET ticket/*/*/*/used") || r.is("GET ticket/*/*/*/c_used")) return consumptions(me, r.p(0), true, r.i(1), r.i(2));
        if (r.is("GET ticket/*/*/*/story")) return storyConsumptions(me, r.p(0), r.i(1), r.i(2));
        if (r.is("GET ticket/*/*/*/expiry")) return expiry(me, r.p(0), r.i(1), r.i(2));
        if (r.is("GET ticket/*/*/*/story_order")) return storyOrder(me, r.p(0), r.i(1), r.i(2));
        if (r.is("GET price/consume/user/*/*/*/*/c_list")) return cardRecords(me, r.p(0), r.p(1), r.i(2), r.i(3));
        if (r.is("GET price/consume/*/*/*/c_list")) return cardRecords(me, r.p(0), null, r.i(1), r.i(2));
        if (r.is("POST card/*/expiry/c_add") || r.is("POST card/*/expiry/c_minus")) return cardChange(me, r.p(0), b, seg[3].equals("c_add") ? 1 : 2);
        // services
        if (r.is("POST services/feedback")) return addFeedback(b);
        throw new Refusal(404, 10009, "no such endpoint: " + method + " " + path);
    }

    /** Matches "METHOD a/*\/b" against the request; '*' segments are captured in order. */
    static class Route {
        final String method;
        final String[] seg;
        final List<String> params = new ArrayList<>();

        Route(String method, String[] seg) {
            this.method = method;
            this.seg = seg;
        }

        boolean is(String pattern) {
            int sp = pattern.indexOf(' ');
            if (!method.equals(pattern.substring(0, sp))) return false;
            String[] pat = pattern.substring(sp + 1).split("/");
            if (pat.length != seg.length) return false;
            List<String> got = new ArrayList<>();
            for (int i = 0; i < pat.length; i++) {
                if (pat[i].equals("*")) got.add(seg[i]);
                else if (!pat[i].equals(seg[i])) return false;
            }
            params.clear();
            params.addAll(got);
            return true;
        }

        String p(int i) {
            return params.get(i);
        }

        int i(int i) {
            return parseInt(params.get(i), 0);
        }
    }

    // ---- users and tokens ----

    private Map<String, Object> sts() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_key_id", "STS.local");
        d.put("access_key_secret", hex(16));
        d.put("security_token", hex(24));
        d.put("endpoint", ossEndpoint());
        d.put("bucket_name", BUCKET);
        d.put("expiration", f.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return ok("data", d);
    }

    private Map<String, Object> sms(JsonObject b) {
        String mobile = str(b, "mobile");
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) throw refuse(10007, "invalid mobile number");
        if (str(b, "sign") == null || str(b, "rand") == null || str(b, "time") == null
                || !md5((str(b, "rand") + str(b, "time") + "/v1/users/sms").getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(str(b, "sign")))
            throw refuse(10008, "signature check failed");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return ok();
    }

    private Map<String, Object> login(JsonObject b) {
        int type = parseInt(str(b, "type"), -1);
        String username = str(b, "username");
        if (username == null || username.isEmpty()) throw refuse(10009, "username missing");
        User u;
        if (type == 0) {
            String code = smsCodes.get(username);
            if (code == null || !code.equals(str(b, "verification_code"))) throw refuse(10002, "wrong verification code");
            smsCodes.remove(username);
            u = findUser(username);
            if (u == null) {
                u = newUser();
                u.mobile = username;
            }
        } else if (type == 1 || type == 2) {
            u = findUser(username);
            if (u == null) throw refuse(10003, "no such user");
            if (!u.impwd.equals(str(b, "password"))) throw refuse(10004, "wrong password");
        } else if (type == 5) {
            u = null;
            for (User x : users.values()) if (username.equals(x.wxUid)) u = x;
            if (u == null) {
                u = newUser();
                u.wxUid = username;
            }
            if (str(b, "nickname") != null) u.nickname = str(b, "nickname");
            if (str(b, "avatar") != null) u.avatar = str(b, "avatar");
            if (str(b, "region") != null) u.region = str(b, "region");
            if (str(b, "gender") != null) u.gender = parseInt(str(b, "gender"), u.gender);
        } else {
            throw refuse(10009, "unknown login type " + type);
        }
        String token = hex(16);
        tokens.put(token, u.uid);
        Map<String, Object> out = ok("uid", u.uid);
        out.put("token", token);
        out.put("impwd", u.impwd);
        out.put("imuser", u.imuser);
        return out;
    }

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.impwd = hex(8);
        u.imuser = "im" + u.uid;
        users.put(u.uid, u);
        // Every user has an avatar from the start: a plain picture, stored and named as an upload
        // would be, until the user sets one.
        String key = "avatar/" + u.uid + "/placeholder.png";
        store(key, PLACEHOLDER_AVATAR, "image/png");
        u.avatar = ossEndpoint() + "/" + key;
        return u;
    }

    /** One solid grey-blue square. */
    private static final byte[] PLACEHOLDER_AVATAR = solidPng(96, 0xFF90A4AE);

    private static byte[] solidPng(int size, int argb) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** By mobile or by uid. */
    private User findUser(String key) {
        for (User u : users.values()) if (key.equals(u.mobile)) return u;
        return users.get(key);
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("signature", u.signature);
        m.put("region", u.region);
        m.put("gender", u.gender);
        m.put("senior", u.senior);
        m.put("auth_endline", u.authEndline);
        m.put("family_group", u.uid);
        for (String k : MERCHANT_KEYS) m.put(k, u.merchant.containsKey(k) ? u.merchant.get(k) : "");
        return m;
    }

    private static final String[] MERCHANT_KEYS = {"merchant_name", "merchant_phone", "merchant_region", "merchant_address",
            "merchant_business_scope", "merchant_linkman", "merchant_linkman_phone", "merchant_linkman_wechat", "merchant_linkman_qq"};

    private List<Map<String, Object>> usersJson(Iterable<String> uids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String uid : uids) if (users.containsKey(uid)) out.add(userJson(users.get(uid)));
        return out;
    }

    /** {uid,nickname,avatar,region,signature,gender}: search results and participants. */
    private List<Map<String, Object>> usersBrief(Iterable<String> uids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String uid : uids) {
            User u = users.get(uid);
            if (u == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", u.uid);
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            m.put("region", u.region);
            m.put("signature", u.signature);
            m.put("gender", u.gender);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> usersInfo(String uids) {
        if (uids == null || uids.trim().isEmpty()) throw refuse(10009, "uids missing");
        return ok("data", usersJson(Arrays.asList(uids.split("\\s*,\\s*"))));
    }

    private Map<String, Object> updateUser(User me, String uid, JsonObject b) {
        if (!users.containsKey(uid)) throw refuse(10003, "no such user");
        if (!uid.equals(me.uid)) throw refuse(10015, "cannot change another user");
        if (str(b, "nickname") != null) {
            if (str(b, "nickname").trim().isEmpty()) throw refuse(10009, "empty nickname");
            me.nickname = str(b, "nickname");
        }
        if (str(b, "avatar") != null) me.avatar = str(b, "avatar");
        if (str(b, "signature") != null) me.signature = str(b, "signature");
        if (str(b, "region") != null) me.region = str(b, "region");
        if (str(b, "gender") != null) me.gender = parseInt(str(b, "gender"), me.gender);
        return ok();
    }

    private Map<String, Object> advance(User me, JsonObject b) {
        if (me.senior > 1) throw refuse(10030, "already upgraded");
        String name = str(b, "merchant_name"), phone = str(b, "merchant_phone");
        if (name == null || name.trim().isEmpty() || phone == null || phone.trim().isEmpty())
            throw refuse(10029, "merchant name and phone are needed");
        for (String k : MERCHANT_KEYS) if (str(b, k) != null) me.merchant.put(k, str(b, k));
        me.senior = 2;
        me.authEndline = now() + 365L * 24 * 3600;
        return ok();
    }

    private Set<String> staff(String merchant) {
        Set<String> s = authority.get(merchant);
        if (s == null) authority.put(merchant, s = new LinkedHashSet<>());
        return s;
    }

    /** The uids a body names under allocate_user / members / invite_user / uids / uid. */
    private List<String> uidsOf(JsonObject b) {
        List<String> out = new ArrayList<>();
        for (String k : new String[]{"allocate_user", "members", "invite_user", "uids", "uid"}) {
            JsonElement e = b.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) e = new JsonParser().parse(e.getAsString());
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(idString(x));
            } else if (e.isJsonObject()) {
                out.add(str(e.getAsJsonObject(), "uid"));
            } else {
                for (String s : e.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            }
        }
        return out;
    }

    private Map<String, Object> grant(User me, JsonObject b) {
        if (me.senior <= 1) throw refuse(10015, "only an upgraded merchant can authorize staff");
        List<String> uids = uidsOf(b);
        if (uids.isEmpty()) throw refuse(10009, "no user named");
        for (String uid : uids) {
            if (!users.containsKey(uid)) throw refuse(10003, "no such user " + uid);
            if (uid.equals(me.uid)) throw refuse(10009, "cannot authorize yourself");
        }
        staff(me.uid).addAll(uids);
        return ok();
    }

    private Map<String, Object> cancelGrant(User me, JsonObject b) {
        List<String> uids = uidsOf(b);
        if (uids.isEmpty()) throw refuse(10009, "no user named");
        for (String uid : uids) if (!staff(me.uid).contains(uid)) throw refuse(10014, "user " + uid + " has no authority");
        staff(me.uid).removeAll(uids);
        return ok();
    }

    private Map<String, Object> searchUser(String key, int page, int size) {
        List<String> found = new ArrayList<>();
        if (key != null && !key.trim().isEmpty()) {
            String k = key.trim().toLowerCase(Locale.ROOT);
            for (User u : users.values())
                if (u.uid.equals(k) || k.equals(u.mobile) || u.nickname.toLowerCase(Locale.ROOT).contains(k)) found.add(u.uid);
        }
        return ok("data", page(usersBrief(found), page, size));
    }

    // ---- campaigns ----

    private static final String[] ACTIVITY_KEYS = {"pic", "activity_name", "activity_describe", "vote_starttime", "activity_deadline",
            "vote_number", "sponsor", "invite_mode", "contribute_mode", "activity_mode", "ticket_mode", "activity_rule"};

    private Map<String, Object> createActivity(User me, String uid, JsonObject b, boolean card) {
        if (!me.uid.equals(uid)) throw refuse(10015, "cannot create for another user");
        String name = str(b, "activity_name");
        if (name == null || name.trim().isEmpty()) throw refuse(10009, "activity_name missing");
        Activity a = new Activity();
        a.aid = String.valueOf(nextAid++);
        a.creatorUid = me.uid;
        a.card = card;
        a.created = now();
        for (String k : ACTIVITY_KEYS) if (str(b, k) != null) a.fields.put(k, value(b.get(k)));
        JsonArray tickets = array(b, "tickets");
        if (tickets != null) {
            for (JsonElement e : tickets) {
                JsonObject o = e.getAsJsonObject();
                Ticket t = new Ticket();
                t.tid = String.valueOf(nextTid++);
                t.describe = str(o, "ticket_describe");
                t.pic = str(o, "ticket_pic");
                t.type = parseInt(str(o, "ticket_type"), 2);
                t.time = parseLong(str(o, "ticket_time"), 0);
                JsonArray awards = array(o, "awards");
                if (awards != null) {
                    for (JsonElement x : awards) {
                        JsonObject w = x.getAsJsonObject();
                        Award aw = new Award();
                        aw.awardId = String.valueOf(nextAwardId++);
                        aw.name = str(w, "award_name");
                        aw.total = parseInt(str(w, "award_total_num"), 0);
                        int remain = parseInt(str(w, "award_remain_num"), 0);
                        aw.remain = remain > 0 ? remain : aw.total;
                        aw.discount = parseDouble(str(w, "award_discount"), 0);
                        t.awards.add(aw);
                    }
                }
                a.tickets.add(t);
            }
        }
        for (String m : uidsOf(filter(b, "invite_user"))) if (users.containsKey(m) && !m.equals(me.uid)) a.members.add(m);
        activities.put(a.aid, a);
        return ok("aid", a.aid);
    }

    private Map<String, Object> activityList(User me, boolean card, int type, int page, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Activity> list = new ArrayList<>(activities.values());
        Collections.reverse(list);
        for (Activity a : list) {
            if (a.card != card || !a.creatorUid.equals(me.uid)) continue;
            if (type == 7 && a.tickets.isEmpty()) continue;
            out.add(activityJson(a, me.uid, false));
        }
        return ok("data", page(out, page, size));
    }

    /** ActivityBrief keys; with detail also the ActivityData ones. */
    private Map<String, Object> activityJson(Activity a, String caller, boolean detail) {
        User c = users.get(a.creatorUid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", a.aid);
        m.put("group_id", a.creatorUid);
        m.put("group_name", c.nickname);
        m.put("pic", a.fields.get("pic"));
        m.put("activity_name", a.fields.get("activity_name"));
        m.put("activity_describe", a.fields.get("activity_describe"));
        m.put("activity_mode", parseInt(String.valueOf(a.fields.get("activity_mode")), 0));
        m.put("total_like_num", prizesOf(a.aid, null).size());
        long deadline = parseLong(String.valueOf(a.fields.get("activity_deadline")), 0);
        m.put("activity_deadline", deadline);
        m.put("apply_deadline", deadline);
        m.put("vote_starttime", parseLong(String.valueOf(a.fields.get("vote_starttime")), 0));
        m.put("vote_deadline", deadline);
        m.put("vote_number", parseInt(String.valueOf(a.fields.get("vote_number")), 0));
        m.put("creator_uid", a.creatorUid);
        m.put("creator_nickname", c.nickname);
        m.put("creator_avatar", c.avatar);
        m.put("contribute", parseInt(String.valueOf(a.fields.get("contribute_mode")), 0));
        m.put("server_time", String.valueOf(now()));
        m.put("sponsor", a.fields.get("sponsor"));
        List<Map<String, Object>> tickets = new ArrayList<>();
        for (Ticket t : a.tickets) tickets.add(ticketJson(a, t));
        m.put("tickets", tickets);
        if (detail) {
            m.put("invite_mode", parseInt(String.valueOf(a.fields.get("invite_mode")), 0));
            m.put("ticket_mode", parseInt(String.valueOf(a.fields.get("ticket_mode")), 0));
            m.put("contribute_mode", parseInt(String.valueOf(a.fields.get("contribute_mode")), 0));
            if (a.fields.get("activity_rule") != null) m.put("activity_rule", a.fields.get("activity_rule"));
            m.put("is_apply", caller != null && (a.members.contains(caller) || caller.equals(a.creatorUid)) ? 1 : 0);
            int n = 0;
            for (Story s : stories.values()) if (a.aid.equals(s.aid)) n++;
            m.put("story_num", n);
            m.put("member_num", a.members.size());
        }
        return m;
    }

    private Map<String, Object> ticketJson(Activity a, Ticket t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tid", t.tid);
        m.put("aid", a.aid);
        m.put("ticket_describe", t.describe);
        m.put("ticket_pic", t.pic);
        m.put("ticket_type", t.type);
        m.put("ticket_time", String.valueOf(t.time));
        List<Map<String, Object>> awards = new ArrayList<>();
        for (Award w : t.awards) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("award_id", w.awardId);
            x.put("award_name", w.name);
            x.put("award_total_num", w.total);
            x.put("award_remain_num", w.remain);
            x.put("award_discount", w.discount);
            awards.add(x);
        }
        m.put("awards", awards);
        return m;
    }

    private Map<String, Object> activityDetail(Activity a, String caller) {
        Map<String, Object> out = ok("data", activityJson(a, caller, true));
        out.put("total_like_num", prizesOf(a.aid, null).size());
        return out;
    }

    private Activity owned(User me, String aid) {
        Activity a = need(activities, aid, 10130);
        if (!a.creatorUid.equals(me.uid)) throw refuse(10015, "not the creator of this campaign");
        return a;
    }

    /** Whether uid may redeem and see the statistics of campaign a: its creator or staff the creator authorized. */
    private boolean hasAuthority(String uid, Activity a) {
        return uid.equals(a.creatorUid) || staff(a.creatorUid).contains(uid);
    }

    private Activity authorizedFor(User me, String aid) {
        Activity a = need(activities, aid, 10130);
        if (!hasAuthority(me.uid, a)) throw refuse(10015, "no authority for this campaign");
        return a;
    }

    private Map<String, Object> updateActivity(User me, String aid, JsonObject b) {
        Activity a = owned(me, aid);
        boolean any = false;
        for (String k : ACTIVITY_KEYS) {
            if (str(b, k) != null) {
                a.fields.put(k, value(b.get(k)));
                any = true;
            }
        }
        if (!any) throw refuse(10009, "nothing to update");
        return ok();
    }

    private Map<String, Object> deleteActivity(User me, String aid) {
        owned(me, aid);
        activities.remove(aid);
        return ok();
    }

    private Map<String, Object> kick(User me, String aid, JsonObject b) {
        Activity a = owned(me, aid);
        List<String> uids = uidsOf(b);
        if (uids.isEmpty()) throw refuse(10009, "no member named");
        for (String uid : uids) if (!a.members.contains(uid)) throw refuse(10132, "user " + uid + " is not a participant");
        a.members.removeAll(uids);
        return ok("data", usersBrief(a.members));
    }

    private Map<String, Object> invite(User me, String aid, JsonObject b) {
        Activity a = owned(me, aid);
        List<String> uids = uidsOf(b);
        if (uids.isEmpty()) throw refuse(10009, "no user named");
        for (String uid : uids) {
            if (!users.containsKey(uid)) throw refuse(10003, "no such user " + uid);
            if (uid.equals(me.uid)) throw refuse(10009, "cannot invite yourself");
        }
        a.members.addAll(uids);
        return ok("data", usersBrief(a.members));
    }

    private Map<String, Object> rank(String aid, boolean card, boolean withoutPrize, int page, int size) {
        need(activities, aid, 10130);
        List<Story> list = new ArrayList<>();
        for (Story s : stories.values())
            if (aid.equals(s.aid) && s.card == card && (!withoutPrize || prizesOf(null, s.sid).isEmpty())) list.add(s);
        list.sort(Comparator.comparingInt((Story s) -> -prizesOf(null, s.sid).size()).thenComparing(s -> Long.parseLong(s.sid)));
        Activity a = activities.get(aid);
        long deadline = parseLong(String.valueOf(a.fields.get("activity_deadline")), 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Story s = list.get(i);
            User u = users.get(s.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sid", s.sid);
            m.put("sharekey", s.sharekey);
            m.put("title", s.title);
            m.put("avatar", u.avatar);
            m.put("story_uid", s.uid);
            m.put("story_avatar", u.avatar);
            m.put("rank", i + 1);
            m.put("like_num", prizesOf(null, s.sid).size());
            m.put("activity_ended", deadline > 0 && deadline < now());
            rows.add(m);
        }
        Map<String, Object> out = ok("data", page(rows, page, size));
        out.put("total_num", rows.size());
        return out;
    }

    private Map<String, Object> search(String key, int type, int page, int size) {
        String k = key == null ? "" : key.trim();
        if (type == 1) {
            Activity a = activities.get(k);
            return a == null ? ok() : ok("data", activityJson(a, null, false));
        }
        if (type != 2) throw refuse(10009, "unknown search type " + type);
        List<Story> found = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Story s : stories.values()) {
                if (s.card) continue;
                boolean hit = s.sid.equals(k) || (s.title != null && s.title.contains(k));
                for (Map<String, Object> f : s.fragments) hit |= f.get("describe") != null && ((String) f.get("describe")).contains(k);
                if (hit) found.add(s);
            }
        }
        Collections.reverse(found);
        return ok("data", page(storiesJson(found), page, size));
    }

    // ---- stories ----

    private Map<String, Object> createStories(User me, String uid, JsonObject b, boolean card) {
        if (!me.uid.equals(uid)) throw refuse(10015, "cannot create for another user");
        String aid = str(b, "aid");
        if (aid != null && aid.isEmpty()) aid = null;
        if (aid != null) need(activities, aid, 10130);
        int num = parseInt(str(b, "num"), 1);
        if (num < 1 || num > MAX_ACTIVITY_STORIES) throw refuse(10009, "num must be 1 to " + MAX_ACTIVITY_STORIES);
        JsonArray data = array(b, "data");
        if (data == null || data.size() == 0) throw refuse(10103, "a story needs at least one chapter");
        List<Map<String, Object>> made = new ArrayList<>();
        for (int n = 0; n < num; n++) {
            Story s = new Story();
            s.sid = String.valueOf(nextSid++);
            s.uid = me.uid;
            s.aid = aid;
            s.card = card;
            s.title = str(b, "title");
            s.type = parseInt(str(b, "type"), 1);
            s.sharekey = hex(8);
            s.ts = now();
            int fid = 1;
            for (JsonElement e : data) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("fid", String.valueOf(fid++));
                f.put("describe", str(o, "describe") == null ? "" : str(o, "describe"));
                List<String> images = new ArrayList<>();
                JsonArray imgs = array(o, "images");
                if (imgs != null) for (JsonElement x : imgs) images.add(x.getAsString());
                f.put("images", images);
                f.put("ts", String.valueOf(s.ts));
                s.fragments.add(f);
            }
            stories.put(s.sid, s);
            made.add(Collections.singletonMap("sid", (Object) s.sid));
        }
        return ok("data", made);
    }

    private List<Story> storiesOf(String uid) {
        List<Story> out = new ArrayList<>();
        for (Story s : stories.values()) if (!s.card && s.uid.equals(uid)) out.add(s);
        Collections.reverse(out);
        return out;
    }

    private Map<String, Object> allStories(User me, int page, int size) {
        List<Story> out = new ArrayList<>();
        for (Story s : stories.values()) {
            Activity a = s.aid == null ? null : activities.get(s.aid);
            if (!s.card && (s.uid.equals(me.uid) || (a != null && a.creatorUid.equals(me.uid)))) out.add(s);
        }
        Collections.reverse(out);
        return ok("data", page(storiesJson(out), page, size));
    }

    private List<Map<String, Object>> storiesJson(List<Story> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Story s : list) out.add(storyJson(s, false));
        return out;
    }

    /** FriendStoryData keys; with detail the StoryInfoResponse.Data ones (comments as a list, activity_*). */
    private Map<String, Object> storyJson(Story s, boolean detail) {
        User u = users.get(s.uid);
        Activity a = s.aid == null ? null : activities.get(s.aid);
        String splash = null;
        for (Map<String, Object> f : s.fragments) {
            List<?> imgs = (List<?>) f.get("images");
            if (splash == null && !imgs.isEmpty()) splash = (String) imgs.get(0);
        }
        int likes = prizesOf(null, s.sid).size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sid", s.sid);
        m.put("uid", s.uid);
        m.put("title", s.title);
        m.put("splash", splash);
        m.put("pic", splash);
        m.put("type", s.type);
        m.put("sharekey", s.sharekey);
        m.put("avatar", u.avatar);
        m.put("nickname", u.nickname);
        m.put("gender", String.valueOf(u.gender));
        m.put("ts", String.valueOf(s.ts));
        m.put("ptime", String.valueOf(s.ts));
        m.put("curts", String.valueOf(now()));
        m.put("expire", a == null ? "0" : String.valueOf(parseLong(String.valueOf(a.fields.get("activity_deadline")), 0)));
        m.put("praises", new ArrayList<String>());
        m.put("like_num", String.valueOf(likes));
        m.put("comment_num", "0");
        m.put("private", "0");
        m.put("favor", "0");
        m.put("activity_name", a == null ? null : a.fields.get("activity_name"));
        m.put("fragments", s.fragments);
        if (detail) {
            m.put("comments", new ArrayList<String>());
            m.put("activity_id", s.aid);
            m.put("activity_creator_uid", a == null ? null : a.creatorUid);
            m.put("activity_creator_avatar", a == null ? null : users.get(a.creatorUid).avatar);
            m.put("activity_pic", a == null ? null : a.fields.get("pic"));
        }
        return m;
    }

    // ---- tickets ----

    private List<Prize> prizesOf(String aid, String sid) {
        List<Prize> out = new ArrayList<>();
        for (Prize p : prizes.values())
            if ((aid == null || aid.equals(p.aid)) && (sid == null || sid.equals(p.sid))) out.add(p);
        return out;
    }

    private Ticket ticketOf(Prize p) {
        Activity a = activities.get(p.aid);
        if (a != null) for (Ticket t : a.tickets) if (t.tid.equals(p.tid)) return t;
        return null;
    }

    private Award awardOf(Prize p) {
        Ticket t = ticketOf(p);
        if (t != null && p.awardId != null) for (Award w : t.awards) if (w.awardId.equals(p.awardId)) return w;
        return null;
    }

    /** LotteryTicketInfo keys; with a viewer (prize detail) also authority_flag. */
    private Map<String, Object> prizeJson(Prize p, User viewer) {
        Activity a = activities.get(p.aid);
        Ticket t = ticketOf(p);
        Award w = awardOf(p);
        User c = a == null ? null : users.get(a.creatorUid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("prize_id", Long.parseLong(p.pid));
        m.put("prize_uid", p.uid);
        m.put("prize_hit", p.hit ? 1 : 0);
        m.put("prize_already_used", p.used ? 1 : 0);
        m.put("prize_ts", p.ts);
        m.put("server_time", now());
        if (a != null) {
            m.put("activity_name", a.fields.get("activity_name"));
            m.put("activity_describe", a.fields.get("activity_describe"));
            m.put("activity_deadline", parseLong(String.valueOf(a.fields.get("activity_deadline")), 0));
            m.put("activity_apply_deadline", parseLong(String.valueOf(a.fields.get("activity_deadline")), 0));
            m.put("activity_sponsor", a.fields.get("sponsor"));
            m.put("activity_creator_avatar", c.avatar);
            m.put("activity_creator_nickname", c.nickname);
        }
        if (t != null) {
            m.put("ticket_describe", t.describe);
            m.put("ticket_pic", t.pic);
            m.put("ticket_type", t.type);
            m.put("ticket_time", t.time);
        }
        if (w != null) {
            m.put("award_id", Long.parseLong(w.awardId));
            m.put("award_name", w.name);
            m.put("award_total_num", w.total);
            m.put("award_remain_num", w.remain);
            m.put("award_discount", w.discount);
        }
        if (viewer != null) m.put("authority_flag", a != null && hasAuthority(viewer.uid, a) ? 1 : 0);
        return m;
    }

    private Map<String, Object> ticketList(User me, int page, int size) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Prize> list = new ArrayList<>(prizes.values());
        Collections.reverse(list);
        for (Prize p : list) if (p.uid.equals(me.uid)) out.add(prizeJson(p, null));
        return ok("data", page(out, page, size));
    }

    private Map<String, Object> useTicket(User me, String uid, String pid, JsonObject b) {
        Prize p = need(prizes, pid, 10014);
        if (!p.uid.equals(uid)) throw refuse(10009, "the ticket does not belong to this user");
        Activity a = authorizedFor(me, p.aid);
        Ticket t = ticketOf(p);
        long now = now();
        if (p.used) throw refuse(10009, "the ticket is already used");
        if (t.type == 1) {
            if (now < t.time) throw refuse(10179, "the draw has not happened yet");
            if (!p.hit) throw refuse(10009, "the ticket did not win");
        } else if (t.time > 0 && now >= t.time) {
            throw refuse(10177, "the ticket has expired");
        }
        double price = parseDouble(str(b, "price"), 0);
        if (price < 0) throw refuse(10009, "negative price");
        p.used = true;
        p.consumeTs = now;
        p.price = price;
        return ok();
    }

    private Map<String, Object> renameMember(User me, String pid, JsonObject b) {
        Prize p = need(prizes, pid, 10014);
        authorizedFor(me, p.aid);
        if (str(b, "username") == null && str(b, "mobile") == null) throw refuse(10009, "nothing to change");
        if (str(b, "username") != null) p.username = str(b, "username");
        if (str(b, "mobile") != null) p.mobile = str(b, "mobile");
        return ok();
    }

    // ---- statistics ----

    private Map<String, Object> consumeSum(User me, String aid) {
        Activity a = authorizedFor(me, aid);
        double total = 0;
        int used = 0;
        for (Prize p : prizesOf(aid, null)) {
            if (p.used) {
                used++;
                total += p.price;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total_price", total);
        m.put("total_used_num", used);
        m.put("activity_id", Long.parseLong(a.aid));
        m.put("activity_name", a.fields.get("activity_name"));
        return ok("data", Collections.singletonList(m));
    }

    /** ConsumptionDetail keys. */
    private Map<String, Object> consumptionJson(Prize p) {
        User u = users.get(p.uid);
        Award w = awardOf(p);
        Ticket t = ticketOf(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("consume_uid", p.uid);
        m.put("consume_nickname", u.nickname);
        m.put("consume_avatar", u.avatar);
        m.put("prize_id", p.pid);
        m.put("prize_time", p.ts);
        m.put("award_id", w == null ? 0 : Long.parseLong(w.awardId));
        m.put("award_name", w == null ? null : w.name);
        m.put("consume_price", p.price);
        m.put("consume_ts", p.used ? p.consumeTs : 0);
        m.put("story_id", p.sid == null ? 0 : Long.parseLong(p.sid));
        m.put("money", balance(p.aid, p.uid));
        m.put("username", p.username);
        m.put("mobile", p.mobile);
        m.put("ticketDescribe", t == null ? null : t.describe);
        return m;
    }

    private double balance(String aid, String uid) {
        double sum = 0;
        for (CardRecord r : cardRecords) if (r.aid.equals(aid) && r.uid.equals(uid)) sum += r.type == 1 ? r.money : -r.money;
        return sum;
    }

    private Map<String, Object> consumptionList(List<Prize> list, int page, int size) {
        List<Map<String, Object>> rows = new ArrayList<>();
        double money = 0;
        for (Prize p : list) {
            rows.add(consumptionJson(p));
            money += p.price;
        }
        Map<String, Object> out = ok("data", page(rows, page, size));
        out.put("total_num", rows.size());
        out.put("total_money", money);
        return out;
    }

    private Map<String, Object> consumptions(User me, String aid, boolean usedOnly, int page, int size) {
        authorizedFor(me, aid);
        List<Prize> list = new ArrayList<>();
        for (Prize p : prizesOf(aid, null)) if (!usedOnly || p.used) list.add(p);
        if (usedOnly) list.sort(Comparator.comparingLong((Prize p) -> -p.consumeTs));
        else Collections.reverse(list);
        return consumptionList(list, page, size);
    }

    /** The first segment names a story (its tickets) or a campaign (its tickets that came through stories). */
    private Map<String, Object> storyConsumptions(User me, String id, int page, int size) {
        List<Prize> list = new ArrayList<>();
        Story s = stories.get(id);
        if (s != null) {
            if (s.aid != null) authorizedFor(me, s.aid);
            else if (!s.uid.equals(me.uid)) throw refuse(10015, "not your story");
            list = prizesOf(null, s.sid);
        } else {
            authorizedFor(me, id);
            for (Prize p : prizesOf(id, null)) if (p.sid != null) list.add(p);
        }
        Collections.reverse(list);
        return consumptionList(list, page, size);
    }

    /** ExpiryDetail rows: per ticket holder of the campaign, tickets received, tickets that won, money spent. */
    private Map<String, Object> expiry(User me, String aid, int page, int size) {
        authorizedFor(me, aid);
        Map<String, int[]> per = new LinkedHashMap<>();
        Map<String, Double> spent = new HashMap<>();
        for (Prize p : prizesOf(aid, null)) {
            int[] c = per.get(p.uid);
            if (c == null) per.put(p.uid, c = new int[2]);
            c[0]++;
            if (p.hit) c[1]++;
            spent.put(p.uid, spent.getOrDefault(p.uid, 0.0) + p.price);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> e : per.entrySet()) {
            User u = users.get(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", u.uid);
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            m.put("total_num", e.getValue()[0]);
            m.put("prise_num", e.getValue()[1]);
            m.put("total_price", spent.get(u.uid));
            rows.add(m);
        }
        rows.sort(Comparator.comparingInt(m -> -(Integer) m.get("total_num")));
        return ok("data", page(rows, page, size));
    }

    /** StatisticsByStoryDetail rows: per story of the campaign with tickets, most tickets first. */
    private Map<String, Object> storyOrder(User me, String aid, int page, int size) {
        authorizedFor(me, aid);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Story s : stories.values()) {
            if (!aid.equals(s.aid)) continue;
            List<Prize> list = prizesOf(null, s.sid);
            if (list.isEmpty()) continue;
            int hits = 0;
            double price = 0;
            for (Prize p : list) {
                if (p.hit) hits++;
                price += p.price;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("story_id", s.sid);
            m.put("total_num", list.size());
            m.put("prise_num", hits);
            m.put("total_price", price);
            rows.add(m);
        }
        rows.sort(Comparator.comparingInt(m -> -(Integer) m.get("total_num")));
        return ok("data", page(rows, page, size));
    }

    private Map<String, Object> cardRecords(User me, String aid, String uid, int page, int size) {
        authorizedFor(me, aid);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = cardRecords.size() - 1; i >= 0; i--) {
            CardRecord r = cardRecords.get(i);
            if (!r.aid.equals(aid) || (uid != null && !uid.equals(r.uid))) continue;
            User u = users.get(r.uid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pcid", r.pcid);
            m.put("ts", r.ts);
            m.put("type", r.type);
            m.put("money", r.money);
            m.put("uid", r.uid);
            m.put("nickname", u == null ? null : u.nickname);
            rows.add(m);
        }
        return ok("data", page(rows, page, size));
    }

    private Map<String, Object> cardChange(User me, String aid, JsonObject b, int type) {
        authorizedFor(me, aid);
        String uid = str(b, "uid");
        double money = parseDouble(str(b, "money"), -1);
        if (uid == null || !users.containsKey(uid)) throw refuse(10003, "no such user");
        if (money <= 0) throw refuse(10009, "money must be positive");
        if (type == 2 && balance(aid, uid) < money) throw refuse(10009, "balance too low");
        return ok("pcid", recordCardRecord(aid, uid, type, money));
    }

    private Map<String, Object> addFeedback(JsonObject b) {
        String content = str(b, "content");
        if (content == null || content.isEmpty()) throw refuse(10009, "empty feedback");
        feedback.add(content);
        return ok();
    }

    // ---- helpers ----

    private static Map<String, Object> envelope(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> ok() {
        return envelope(0, "ok");
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    private static <T> T need(Map<String, T> map, String id, int code) {
        T t = id == null ? null : map.get(id);
        if (t == null) throw refuse(code, "not found: " + id);
        return t;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = (Math.max(page, 1) - 1) * Math.max(size, 0);
        if (size <= 0 || from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JsonObject parseBody(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject filter(JsonObject o, String key) {
        JsonObject f = new JsonObject();
        if (o.has(key)) f.add(key, o.get(key));
        return f;
    }

    /** A primitive as a string (numbers without a trailing ".0"); null for absent, null or non-primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) return e.toString();
        return e.getAsJsonPrimitive().isNumber() ? numberString(e.getAsNumber()) : e.getAsString();
    }

    private static String idString(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? numberString(e.getAsNumber()) : e.getAsString();
    }

    private static String numberString(Number n) {
        double d = n.doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static Object value(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            String s = numberString(e.getAsNumber());
            return s.contains(".") ? (Object) Double.parseDouble(s) : (Object) Long.parseLong(s);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            try {
                e = new JsonParser().parse(e.getAsString());
            } catch (RuntimeException x) {
                return null;
            }
        }
        return e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static int parseInt(String s, int def) {
        return (int) parseLong(s, def);
    }

    private static long parseLong(String s, long def) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
