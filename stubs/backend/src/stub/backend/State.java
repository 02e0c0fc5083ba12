// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: the in-memory
// state shared by the three servers. It starts from seed.json (class path) and every write handler changes it.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    static final String COOKIE = "session";
    static final String CIRCLE_ID = "108074738827424910";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    public String apiBase = "", gapiBase = "", cdnBase = "";

    // Entities by id, in seed/insertion order.
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, JsonObject> tags = new LinkedHashMap<>();
    public final Map<String, JsonObject> categories = new LinkedHashMap<>();
    public final Map<String, JsonObject> spus = new LinkedHashMap<>();
    public final Map<String, JsonObject> products = new LinkedHashMap<>();
    public final Map<String, JsonObject> standardProducts = new LinkedHashMap<>();
    public final Map<String, JsonObject> shelves = new LinkedHashMap<>();
    public final Map<String, JsonObject> topics = new LinkedHashMap<>();
    public final Map<String, JsonObject> posts = new LinkedHashMap<>();
    public final Map<String, JsonObject> comments = new LinkedHashMap<>();
    public final Map<String, JsonObject> events = new LinkedHashMap<>();
    public final Map<String, JsonObject> auctions = new LinkedHashMap<>();
    public final Map<String, JsonObject> stockOrders = new LinkedHashMap<>();   // sell orders on standard products
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();        // buy orders, keyed by id
    public final Map<String, JsonObject> transactions = new LinkedHashMap<>();  // payment transactions by tradeNo
    public final Map<String, JsonObject> onlineTransactions = new LinkedHashMap<>();
    public final Map<String, JsonObject> importExpresses = new LinkedHashMap<>();
    public final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    public final Map<String, JsonObject> settings = new HashMap<>();           // user id -> trade settings
    public final Map<String, JsonObject> balances = new HashMap<>();           // user id -> {total, deposit, logs[]}
    public final Map<String, Map<String, JsonObject>> holdings = new HashMap<>(); // user id -> product id -> amounts
    public final Map<String, JsonElement> cdn = new LinkedHashMap<>();
    public final List<String> hotwords = new ArrayList<>();
    public final JsonObject ads = new JsonObject();

    // Relations and per-user state.
    public final Map<String, String> sessions = new HashMap<>();          // session token -> user id
    public final Map<String, String> verifyCodes = new HashMap<>();       // phone -> last code sent
    public final Map<String, Set<String>> following = new HashMap<>();    // user id -> user ids followed
    public final Map<String, Set<String>> tagFollows = new HashMap<>();   // user id -> tag ids followed
    public final Map<String, Set<String>> topicFollows = new HashMap<>(); // user id -> topic ids followed (news)
    public final Map<String, Set<String>> wishLists = new HashMap<>();    // user id -> spu ids (newest last)
    public final Map<String, Set<String>> eventSubs = new HashMap<>();    // user id -> event ids
    public final Map<String, Set<String>> devices = new HashMap<>();      // user id -> push registration ids
    public final Map<String, String> imTokens = new HashMap<>();          // user id -> IM token
    public final Map<String, String> lastClicks = new HashMap<>();        // user id -> time of last follow-board visit
    public final Map<String, Set<String>> feedSeen = new HashMap<>();     // session (or "anon") -> feed items already given
    int feedPatch = 0;
    public final Map<String, Upload> uploads = new LinkedHashMap<>();     // key -> uploaded bytes
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> trackEvents = new ArrayList<>();
    public final List<JsonObject> saEvents = new ArrayList<>();           // events the analytics SDK uploaded

    private final AtomicLong ids = new AtomicLong(900000);
    private final SecureRandom random = new SecureRandom();

    public static final class Upload {
        public final String contentType, name; public final byte[] bytes;
        Upload(String contentType, String name, byte[] bytes) { this.contentType = contentType; this.name = name; this.bytes = bytes; }
    }

    String newId() { return Long.toString(ids.incrementAndGet()); }
    String randomToken() { return String.format("%016x%016x", random.nextLong(), random.nextLong()); }
    String randomDigits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(random.nextInt(10)); return b.toString(); }
    static String now() { return ISO.format(Instant.now()); }
    static String iso(Instant t) { return ISO.format(t); }
    static Instant parse(String iso) { try { return Instant.parse(iso); } catch (RuntimeException e) { return Instant.EPOCH; } }

    static Set<String> setOf(Map<String, Set<String>> m, String k) { return m.computeIfAbsent(k, x -> new LinkedHashSet<>()); }

    /** Loads seed.json from the class path, putting the CDN base URL in place of "{cdn}". */
    void loadSeed() throws IOException {
        String text;
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject seed = JsonParser.parseString(text.replace("{cdn}", cdnBase)).getAsJsonObject();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Instant nowT = Instant.now();

        for (JsonElement e : Json.arrOf(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            String id = Json.str(u, "id");
            for (String f : Json.strs(u, "following")) setOf(following, id).add(f);
            for (String t : Json.strs(u, "followTags")) setOf(tagFollows, id).add(t);
            for (String s : Json.strs(u, "wishList")) setOf(wishLists, id).add(s);
            u.remove("following"); u.remove("followTags"); u.remove("wishList");
            users.put(id, u);
        }
        putAll(seed, "tags", tags);
        putAll(seed, "categories", categories);
        putAll(seed, "spus", spus);
        putAll(seed, "products", products);
        putAll(seed, "standardProducts", standardProducts);
        putAll(seed, "shelves", shelves);
        putAll(seed, "stockOrders", stockOrders);
        putAll(seed, "importExpresses", importExpresses);
        putAll(seed, "coupons", coupons);
        JsonObject st = Json.objOf(seed, "settings");
        if (st != null) for (Map.Entry<String, JsonElement> e : st.entrySet()) settings.put(e.getKey(), e.getValue().getAsJsonObject());
        JsonObject bal = Json.objOf(seed, "balances");
        if (bal != null) for (Map.Entry<String, JsonElement> e : bal.entrySet()) balance(e.getKey()).addProperty("total", e.getValue().getAsDouble());
        JsonObject hold = Json.objOf(seed, "holdings");
        if (hold != null) for (Map.Entry<String, JsonElement> e : hold.entrySet())
            for (Map.Entry<String, JsonElement> h : e.getValue().getAsJsonObject().entrySet()) holding(e.getKey(), h.getKey()).addProperty("stockAmount", h.getValue().getAsInt());
        for (JsonElement e : Json.arrOf(seed, "topics")) {
            JsonObject t = e.getAsJsonObject();
            String tid = Json.str(t, "id");
            JsonArray ps = Json.arrOf(t, "posts");
            t.remove("posts");
            if (!t.has("circleId")) t.addProperty("circleId", CIRCLE_ID);
            topics.put(tid, t);
            for (JsonElement pe : ps) {
                JsonObject p = pe.getAsJsonObject();
                p.addProperty("topicId", tid);
                JsonArray cs = Json.arrOf(p, "comments");
                p.remove("comments");
                if (!p.has("votes")) p.add("votes", new JsonObject());
                posts.put(Json.str(p, "id"), p);
                for (JsonElement ce : cs) {
                    JsonObject c = ce.getAsJsonObject();
                    c.addProperty("postId", Json.str(p, "id"));
                    comments.put(Json.str(c, "id"), c);
                }
            }
        }
        for (JsonElement e : Json.arrOf(seed, "events")) {
            JsonObject ev = e.getAsJsonObject();
            if (Json.has(ev, "dayOffset")) ev.addProperty("date", today.plusDays(Json.integer(ev, "dayOffset", 0)).toString());
            ev.remove("dayOffset");
            events.put(Json.str(ev, "id"), ev);
        }
        for (JsonElement e : Json.arrOf(seed, "auctions")) {
            JsonObject a = e.getAsJsonObject();
            long start = nowT.getEpochSecond() - 3600L * Json.integer(a, "startedHoursAgo", 1);
            a.addProperty("start_time", start);
            a.addProperty("create_time", start);
            a.addProperty("update_time", start);
            a.addProperty("finish_time", nowT.getEpochSecond() + 3600L * Json.integer(a, "finishInHours", 24));
            a.remove("startedHoursAgo"); a.remove("finishInHours");
            if (!a.has("bids")) a.add("bids", new JsonArray());
            for (JsonElement b : Json.arrOf(a, "bids")) {
                JsonObject bid = b.getAsJsonObject();
                if (Json.has(bid, "minutesAgo")) bid.addProperty("bid_time", nowT.getEpochSecond() - 60L * Json.integer(bid, "minutesAgo", 0));
                bid.remove("minutesAgo");
            }
            auctions.put(Json.str(a, "auction_id"), a);
        }
        for (JsonObject o : stockOrders.values())
            if ("AVAILABLE".equals(Json.str(o, "status")))
                add(holding(Json.str(o, "ownerId"), Json.str(o, "productId")), "sellingAmount", Json.integer(o, "amount", 1) - Json.integer(o, "executedAmount", 0));
        JsonObject files = Json.objOf(seed, "cdn");
        if (files != null) for (Map.Entry<String, JsonElement> f : files.entrySet()) cdn.put(f.getKey(), f.getValue());
        hotwords.addAll(Json.strs(seed, "hotwords"));
        JsonObject a = Json.objOf(seed, "ads");
        if (a != null) for (Map.Entry<String, JsonElement> f : a.entrySet()) ads.add(f.getKey(), f.getValue());
    }

    private static void putAll(JsonObject seed, String key, Map<String, JsonObject> into) {
        for (JsonElement e : Json.arrOf(seed, key)) {
            JsonObject o = e.getAsJsonObject();
            into.put(Json.str(o, "id"), o);
        }
    }

    /** {total, deposit, logs[]} of a user, made on first use. */
    JsonObject balance(String uid) {
        return balances.computeIfAbsent(uid, k -> Json.obj("total", 0.0, "deposit", 0.0, "logs", new JsonArray()));
    }

    /** Adds to a user's balance and logs it. */
    void credit(String uid, double amount, String source, String sourceId) {
        JsonObject b = balance(uid);
        b.addProperty("total", Json.num(b, "total", 0) + amount);
        b.getAsJsonArray("logs").add(Json.obj("amount", Json.money(amount), "createdAt", now(), "id", newId(), "source", source,
                "sourceId", sourceId, "status", "SUCCESS", "updatedAt", now(), "userId", uid));
    }

    /** A user's amounts for one standard product: stock, selling, sold, frozen, delivered. */
    JsonObject holding(String uid, String productId) {
        return holdings.computeIfAbsent(uid, k -> new LinkedHashMap<>()).computeIfAbsent(productId,
                k -> Json.obj("productId", productId, "stockAmount", 0, "sellingAmount", 0, "soldAmount", 0, "frozenAmount", 0, "deliveredAmount", 0));
    }

    static void add(JsonObject o, String k, int d) { o.addProperty(k, Json.integer(o, k, 0) + d); }

    /** Trade settings of a user, made on first use. */
    JsonObject settingsOf(String uid) {
        return settings.computeIfAbsent(uid, k -> Json.obj("blackList", new JsonArray(), "saleDescription", "", "wishListDescription", "",
                "expressStrategy", Json.obj("defaultFee", "10", "productCountForFree", 0, "productPriceForFree", 0, "remark", ""),
                "meta", Json.obj("contactInfo", "")));
    }

    /** Test hook: the payment provider (WeChat Pay, Alipay) reports the order of this trade number paid. Returns false
     *  when no unpaid order has it. */
    public synchronized boolean markPaid(String tradeNo) {
        for (JsonObject o : orders.values())
            if (tradeNo.equals(Json.str(o, "tradeNo")) && "NOT_PAY".equals(Json.str(o, "status"))) {
                GoApi.paid(this, o);
                return true;
            }
        return false;
    }

    // ---- lookups -------------------------------------------------------------------------------------

    JsonObject need(Map<String, JsonObject> m, String id, String what) {
        JsonObject o = id == null ? null : m.get(id);
        if (o == null) throw Router.notFound(what + " " + id);
        return o;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (phone.equals(Json.str(u, "phone"))) return u;
        return null;
    }

    /** The user's WeChat binding: MeModel.wechatUsers is a list, of which this backend keeps one entry. */
    static JsonObject wechatOf(JsonObject u) {
        return u.has("wechatUsers") && u.get("wechatUsers").isJsonArray() && u.getAsJsonArray("wechatUsers").size() > 0
                ? u.getAsJsonArray("wechatUsers").get(0).getAsJsonObject() : null;
    }

    JsonObject userByWechat(String openId) {
        for (JsonObject u : users.values()) {
            JsonObject w = wechatOf(u);
            if (w != null && openId.equals(Json.str(w, "openId"))) return u;
        }
        return null;
    }

    JsonObject newUser(String phone) {
        String id = newId();
        JsonObject u = Json.obj("id", id, "nickName", "用户" + id.substring(id.length() - 4), "avatar", cdnBase + "/img/avatar-" + id + ".png",
                "phone", phone, "gender", "0", "city", "", "province", "", "country", "中国", "district", "", "intro", "",
                "type", "user", "status", "active", "createdAt", now(), "updatedAt", now(), "lastVisitedAt", now());
        users.put(id, u);
        return u;
    }

    /** Starts a session for the user and returns its token. */
    String login(JsonObject user) {
        String token = randomToken();
        sessions.put(token, Json.str(user, "id"));
        user.addProperty("lastVisitedAt", now());
        return token;
    }

    List<JsonObject> postsOfTopic(String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts.values()) if (topicId.equals(Json.str(p, "topicId")) && !Json.has(p, "deletedAt")) out.add(p);
        return out;
    }

    List<JsonObject> commentsOfPost(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) if (postId.equals(Json.str(c, "postId"))) out.add(c);
        return out;
    }

    int wishCount(String spuId) {
        int n = 0;
        for (Set<String> s : wishLists.values()) if (s.contains(spuId)) n++;
        return n;
    }

    int followerCount(String userId) {
        int n = 0;
        for (Set<String> s : following.values()) if (s.contains(userId)) n++;
        return n;
    }

    int tagFollowerCount(String tagId) {
        int n = Json.integer(tags.get(tagId), "baseFollowerCount", 0);
        for (Set<String> s : tagFollows.values()) if (s.contains(tagId)) n++;
        return n;
    }

    List<JsonObject> onSaleProductsOfSpu(String spuId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products.values())
            if (spuId.equals(Json.str(p, "spuId")) && "ON_SALE".equals(Json.str(p, "status"))) out.add(p);
        return out;
    }

    /** Newest first by createdAt. */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> parse(Json.str(o, "createdAt", ""))).reversed();

    static boolean containsIgnoreCase(String hay, String needle) {
        return hay != null && needle != null && hay.toLowerCase().contains(needle.toLowerCase());
    }
}
