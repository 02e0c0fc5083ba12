// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: the GO API
// (auctions, /plast search, hot words and suggestions, /order/pay), read from and written to the shared State.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

final class GoApi {
    private GoApi() {}

    static final int PENDING = 0, OPEN = 1, FINISHED = 2;

    static void register(Router gapi, State s, Views v) {
        Map<String, Integer> searches = new HashMap<>(); // query word -> times searched (hot words)

        // ---- auctions ----
        gapi.post("/auctioneer/auction/create", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            String spuId = Json.str(b, "spu_id");
            if (spuId != null) s.need(s.spus, spuId, "spu");
            double start = Json.num(b, "starting_price", -1);
            long secs = Json.lng(b, "finish_seconds", 0);
            if (start < 0) throw Router.bad("请填写起拍价");
            if (secs <= 0) throw Router.bad("请选择拍卖时长");
            if (Json.arrOf(b, "medias").size() == 0) throw Router.bad("请上传图片");
            long now = Instant.now().getEpochSecond();
            int deposit = "no_deposit".equals(Json.str(b, "deposite_type")) ? 0 : Json.integer(b, "deposite_money", 50);
            JsonObject a = Json.obj("auction_id", s.newId(), "spu_id", spuId, "product_id", Json.str(b, "product_id"), "user_id", me,
                    "auction_type", Json.str(b, "auction_type", "normal"), "starting_price", start, "current_price", start,
                    "reserve_price", Json.num(b, "reserve_price", 0), "buyout_price", Json.has(b, "buyout_price") ? Json.num(b, "buyout_price", 0) : null,
                    "increments_amount", Math.max(1, (int) Math.round(start * 0.05)), "description", Json.str(b, "description"),
                    "medias", Json.arrOf(b, "medias").deepCopy(), "spec_values", Json.arrOf(b, "spec_values").deepCopy(),
                    "tags", Json.arrOf(b, "related_tagids").deepCopy(), "deposit_type", Json.str(b, "deposite_type"),
                    "start_time", now, "create_time", now, "update_time", now, "finish_time", now + secs, "bids", new JsonArray(),
                    "review_status", deposit > 0 ? PENDING : OPEN, "priority", 0);
            s.auctions.put(Json.str(a, "auction_id"), a);
            String payOrder = null;
            if (deposit > 0) {
                payOrder = s.newId();
                s.orders.put(payOrder, Json.obj("id", payOrder, "tradeNo", "T" + payOrder, "buyerId", me, "type", "AUCTION_DEPOSIT",
                        "auctionId", Json.str(a, "auction_id"), "price", deposit, "amount", 1, "status", "NOT_PAY", "createdAt", State.now()));
                s.transactions.put("T" + payOrder, Json.obj("relatedId", payOrder, "status", "NOT_PAY", "tradeNo", "T" + payOrder, "type", "AUCTION_DEPOSIT"));
            }
            return Json.obj("data", Json.obj("auction_id", Json.str(a, "auction_id"), "money", deposit, "pay_order_id", payOrder), "message", "ok", "status", 0);
        });

        gapi.get("/auctioneer/auction/info", r -> {
            JsonObject a = s.need(s.auctions, r.q("auction_id"), "auction");
            return Json.obj("data", auction(s, v, a, false), "message", "ok", "status", 0);
        });

        gapi.get("/auctioneer/bid/list", r -> {
            JsonObject a = s.need(s.auctions, r.q("auction_id"), "auction");
            List<JsonObject> bids = bids(a);
            JsonArray items = new JsonArray();
            for (JsonObject bd : Json.page(bids, r.qi("start_index", 0), r.qi("max_results", 10))) items.add(bid(v, bd, true));
            return Json.obj("data", Json.obj("items", items, "total_count", bids.size()), "message", "ok", "status", 0);
        });

        gapi.get("/auctioneer/auctions/list", r -> {
            String status = r.q("status"), user = r.q("user_id"), spu = r.q("spu_id"), product = r.q("product_id");
            List<String> tags = r.qs("tags");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.auctions.values()) {
                if (!matchesStatus(a, status) || state(a) == PENDING && !"all".equals(status)) continue;
                if (user != null && !user.equals(Json.str(a, "user_id"))) continue;
                if (spu != null && !spu.equals(Json.str(a, "spu_id"))) continue;
                if (product != null && !product.equals(Json.str(a, "product_id"))) continue;
                if (!tags.isEmpty() && !CommunityApi.intersects(auctionTags(s, a), tags)) continue;
                list.add(a);
            }
            return auctionPage(s, v, list, r.q("sort_by"), r);
        });

        gapi.get("/auctioneer/user/biddings", r -> {
            String me = r.meId(), status = r.q("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.auctions.values()) {
                boolean bidOn = false;
                for (JsonObject bd : bids(a)) if (me.equals(Json.str(bd, "user_id"))) bidOn = true;
                if (bidOn && matchesStatus(a, status)) list.add(a);
            }
            return auctionPage(s, v, list, null, r);
        });

        gapi.get("/auctioneer/auction/follow", r -> {
            String me = r.meId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.auctions.values()) if (Json.strs(a, "followers").contains(me)) list.add(a);
            return auctionPage(s, v, list, null, r);
        });

        gapi.get("/auctioneer/user/auctions", r -> {
            String uid = r.q("user_id") != null ? r.q("user_id") : r.meId();
            String me = r.uidOrNull();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.auctions.values())
                if (uid.equals(Json.str(a, "user_id")) && (state(a) != PENDING || uid.equals(me))) list.add(a);
            return auctionPage(s, v, list, null, r);
        });

        // ---- payment of orders (buy orders and auction deposits) ----
        gapi.post("/order/pay", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            JsonObject order = s.orders.get(Json.str(b, "order_id", ""));
            if (order == null || !me.equals(Json.str(order, "buyerId"))) return Json.obj("status", 404, "message", "订单不存在", "data", null);
            if (!"NOT_PAY".equals(Json.str(order, "status"))) return Json.obj("status", 400, "message", "订单已支付", "data", null);
            double total = Json.num(order, "price", 0) * Json.integer(order, "amount", 1);
            String channel = Json.str(b, "channel", "Wallet");
            JsonObject data;
            boolean wallet = "Wallet".equals(channel);
            if (wallet) {
                if (Json.num(s.balance(me), "total", 0) < total) return Json.obj("status", 1, "message", "余额不足", "data", null);
                data = Json.obj("tradeNo", Json.str(order, "tradeNo"));
            } else if ("Ali".equals(channel)) {
                // Alipay's app payment expects an order string that the merchant server signs with
                // its private key. Here app_id and sign are the fixed text "stub", and only
                // out_trade_no and total_amount come from the order. The Alipay SDK would
                // therefore refuse the string, and no real payment can begin from it.
                data = Json.obj("pay_data", "app_id=stub&biz_content={\"out_trade_no\":\"" + Json.str(order, "tradeNo") + "\",\"total_amount\":\"" + Json.money(total) + "\"}&method=alipay.trade.app.pay&sign=stub");
            } else if ("Wx".equals(channel)) {
                // WeChat Pay's app call needs a prepayid that WeChat issues for the order and a
                // paySign computed over the other fields. Here prepayid is built from the trade
                // number, paySign and nonceStr are random tokens, and appId and partnerid are
                // fixed text. The WeChat SDK cannot complete a payment with these values.
                data = Json.obj("appId", "WECHAT_APP_ID_PLACEHOLDER", "nonceStr", s.randomToken(), "package", "Sign=WXPay", "partnerid", "stub",
                        "paySign", s.randomToken(), "prepayid", "wx" + Json.str(order, "tradeNo"), "signType", "RSA",
                        "timeStamp", String.valueOf(Instant.now().getEpochSecond()));
            } else return Json.obj("status", 400, "message", "不支持的支付方式: " + channel, "data", null);
            // Wallet pays from the balance at once. A Wx/Ali payment is made in the provider's app, which is not here: the
            // order and its transaction stay NOT_PAY until a test reports it paid (State.markPaid).
            if (wallet) {
                double cost = paid(s, order);
                s.credit(me, -cost, "AUCTION_DEPOSIT".equals(Json.str(order, "type")) ? "AUCTION_DEPOSIT" : "BUY", Json.str(order, "id"));
            }
            return Json.obj("status", 0, "message", "ok", "data", data);
        });

        // ---- search ----
        gapi.get("/plast/hotwords", r -> {
            List<String> words = new ArrayList<>(s.hotwords);
            for (String w : searches.keySet()) if (!words.contains(w) && searches.get(w) >= 2) words.add(w);
            words.sort(Comparator.comparingInt((String w) -> -searches.getOrDefault(w, 0)));
            JsonArray data = new JsonArray();
            for (int i = 0; i < Math.min(10, words.size()); i++) data.add(Json.obj("idx", i, "word", words.get(i)));
            return Json.obj("code", 0, "data", data, "message", "ok");
        });

        gapi.get("/plast/suggestion", r -> {
            String q = r.q("q");
            JsonArray data = new JsonArray();
            if (q != null) {
                Map<String, String> found = new LinkedHashMap<>();
                for (JsonObject t : s.tags.values()) if (State.containsIgnoreCase(Json.str(t, "name"), q)) found.putIfAbsent(Json.str(t, "name"), "tag");
                for (JsonObject c : s.categories.values()) if (State.containsIgnoreCase(Json.str(c, "name"), q)) found.putIfAbsent(Json.str(c, "name"), "category");
                for (JsonObject sp : s.spus.values()) if (State.containsIgnoreCase(Json.str(sp, "name"), q)) found.putIfAbsent(Json.str(sp, "name"), "spu");
                for (JsonObject t : s.topics.values()) if (State.containsIgnoreCase(Json.str(t, "title"), q)) found.putIfAbsent(Json.str(t, "title"), "topic");
                for (JsonObject u : s.users.values()) if (State.containsIgnoreCase(Json.str(u, "nickName"), q)) found.putIfAbsent(Json.str(u, "nickName"), "user");
                found.entrySet().stream().limit(10).forEach(e -> data.add(Json.obj("type", e.getValue(), "word", e.getKey())));
            }
            return Json.obj("code", 0, "data", data, "message", "ok");
        });

        gapi.get("/plast/search/{type}", r -> {
            String type = r.p(0), q = r.q("q") == null ? "" : r.q("q").trim();
            if (!q.isEmpty()) searches.merge(q, 1, Integer::sum);
            List<JsonObject> items = new ArrayList<>();
            switch (type) {
                case "tag":
                    for (JsonObject t : s.tags.values()) if (State.containsIgnoreCase(Json.str(t, "name"), q) && !Json.bool(t, "hidden"))
                        items.add(Json.obj("_score", score(Json.str(t, "name"), q), "id", Integer.parseInt(Json.str(t, "id")), "name", Json.str(t, "name"),
                                "image_logo", Json.str(t, "logo"), "image", Json.str(t, "logo"), "follower_count", s.tagFollowerCount(Json.str(t, "id")),
                                "labels", List.of(), "highlight", Json.obj("name", List.of(hl(Json.str(t, "name"), q)))));
                    break;
                case "category":
                    for (JsonObject c : s.categories.values()) if (State.containsIgnoreCase(Json.str(c, "name"), q)) {
                        JsonObject mt = s.tags.get(Json.str(c, "mainTagId", ""));
                        items.add(Json.obj("_score", score(Json.str(c, "name"), q), "id", Integer.parseInt(Json.str(c, "id")), "category_id", Json.num(c, "id", 0),
                                "name", Json.str(c, "name"), "category_name", Json.str(c, "name"), "main_tag_id", Json.integer(c, "mainTagId", 0),
                                "image", Json.str(c, "image"), "images", List.of(Json.str(c, "image", "")), "image_logo", mt == null ? null : Json.str(mt, "logo"),
                                "tags", mt == null ? List.of() : List.of(Json.str(mt, "name")), "highlight", Json.obj("name", List.of(hl(Json.str(c, "name"), q)))));
                    }
                    break;
                case "spu":
                    for (JsonObject sp : s.spus.values()) if (State.containsIgnoreCase(Json.str(sp, "name"), q)) {
                        JsonObject c = s.categories.get(Json.str(sp, "categoryId", ""));
                        List<String> tagNames = new ArrayList<>();
                        for (String t : Json.strs(sp, "tagIds")) if (s.tags.containsKey(t)) tagNames.add(Json.str(s.tags.get(t), "name"));
                        items.add(Json.obj("_score", score(Json.str(sp, "name"), q), "id", Json.str(sp, "id"), "name", Json.str(sp, "name"),
                                "images", v.spuImages(sp), "image", v.spuCover(sp), "category_id", Json.num(sp, "categoryId", 0),
                                "category_name", c == null ? null : Json.str(c, "name"), "main_tag_id", Json.str(sp, "mainTagId"),
                                "orders_count", Json.num(sp, "orderCount", 0), "products_count", s.onSaleProductsOfSpu(Json.str(sp, "id")).size(),
                                "tags", tagNames, "highlight", Json.obj("name", List.of(hl(Json.str(sp, "name"), q)))));
                    }
                    break;
                case "product":
                    for (JsonObject p : s.products.values()) {
                        JsonObject sp = s.spus.get(Json.str(p, "spuId", ""));
                        String name = sp == null ? "" : Json.str(sp, "name");
                        if (!TradeApi.onSale(p) || !(State.containsIgnoreCase(name, q) || State.containsIgnoreCase(Json.str(p, "remark"), q))) continue;
                        JsonObject seller = s.users.get(Json.str(p, "sellerId", ""));
                        items.add(Json.obj("_score", score(name, q), "id", Json.lng(p, "id", 0), "name", name, "price", Json.num(p, "price", 0),
                                "priority", 0, "remark", Json.str(p, "remark"), "city", Json.str(p, "city"), "seller_id", Json.lng(p, "sellerId", 0),
                                "seller_name", seller == null ? null : Json.str(seller, "nickName"), "spu_id", Json.lng(p, "spuId", 0), "spu_name", name,
                                "stock", 1, "tags", List.of(), "views", 0, "images", sp == null ? List.of() : v.spuImages(sp),
                                "image", sp == null ? null : v.spuCover(sp), "highlight", new JsonObject()));
                    }
                    break;
                case "topic":
                    for (JsonObject t : s.topics.values()) if (State.containsIgnoreCase(Json.str(t, "title"), q) || State.containsIgnoreCase(Json.str(t, "content"), q)) {
                        JsonObject u = s.users.get(Json.str(t, "creatorId", ""));
                        List<String> tagNames = new ArrayList<>();
                        for (String tg : Json.strs(t, "tagIds")) if (s.tags.containsKey(tg)) tagNames.add(Json.str(s.tags.get(tg), "name"));
                        items.add(Json.obj("_score", score(Json.str(t, "title"), q), "id", Json.str(t, "id"), "title", Json.str(t, "title"),
                                "topic_type", Json.str(t, "type"), "creator_id", Json.str(t, "creatorId"), "creator_name", u == null ? null : Json.str(u, "nickName"),
                                "post_count", s.postsOfTopic(Json.str(t, "id")).size(), "post_count7d", v.postCount7d(Json.str(t, "id")),
                                "created_time", State.parse(Json.str(t, "createdAt", "")).getEpochSecond(),
                                "updated_time", State.parse(Json.str(t, "updatedAt", Json.str(t, "createdAt", ""))).getEpochSecond(),
                                "status", Json.str(t, "status", "published"), "review_status", "approved", "auto_review_status", "approved",
                                "score", Json.integer(t, "score", 0), "flags", "", "tags", tagNames, "highlight", Json.obj("title", List.of(hl(Json.str(t, "title"), q)))));
                    }
                    break;
                case "user":
                    for (JsonObject u : s.users.values()) if (State.containsIgnoreCase(Json.str(u, "nickName"), q))
                        items.add(Json.obj("_score", score(Json.str(u, "nickName"), q), "id", Json.str(u, "id"), "nickname", Json.str(u, "nickName"),
                                "avatar", Json.str(u, "avatar"), "highlight", Json.obj("nickname", List.of(hl(Json.str(u, "nickName"), q)))));
                    break;
                default:
                    throw Router.notFound("search type " + type);
            }
            items.sort(Comparator.comparingDouble((JsonObject o) -> -Json.num(o, "_score", 0)));
            int size = r.qi("max-results", 20);
            JsonArray page = Json.arr(Json.page(items, r.qi("start-index", 0), size));
            return Json.obj("code", 0, "message", "ok", "data", Json.obj("items", page, "search_type", type, "total_count", items.size()));
        });
    }

    // ---- helpers ----

    static double score(String text, String q) {
        if (text == null) return 0;
        if (q.isEmpty()) return 1;
        if (text.equalsIgnoreCase(q)) return 10;
        if (text.toLowerCase().startsWith(q.toLowerCase())) return 5;
        return 1.0 + (double) q.length() / Math.max(1, text.length());
    }

    static String hl(String text, String q) {
        if (text == null || q.isEmpty()) return text;
        return text.replaceAll("(?i)(" + Pattern.quote(q) + ")", "<em>$1</em>");
    }

    static int state(JsonObject a) {
        if (Json.integer(a, "review_status", OPEN) == PENDING) return PENDING;
        return Json.lng(a, "finish_time", 0) > Instant.now().getEpochSecond() ? OPEN : FINISHED;
    }

    static boolean matchesStatus(JsonObject a, String status) {
        if (status == null || "all".equals(status)) return true;
        int st = state(a);
        if ("open".equals(status) || "1".equals(status)) return st == OPEN;
        if ("finish".equals(status) || "finished".equals(status) || "2".equals(status)) return st == FINISHED;
        if ("deal".equals(status)) return st == FINISHED && !bids(a).isEmpty();
        return true;
    }

    static List<String> auctionTags(State s, JsonObject a) {
        List<String> out = new ArrayList<>(Json.strs(a, "tags"));
        JsonObject sp = s.spus.get(Json.str(a, "spu_id", ""));
        if (sp != null) { out.addAll(Json.strs(sp, "tagIds")); out.add(Json.str(sp, "mainTagId", "")); }
        return out;
    }

    static List<JsonObject> bids(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrOf(a, "bids")) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingDouble((JsonObject b) -> -Json.num(b, "price", 0)));
        return out;
    }

    static JsonObject bid(Views v, JsonObject b, boolean withAuto) {
        JsonObject u = v.brief(Json.str(b, "user_id"));
        JsonObject o = Json.obj("avatar", u == null ? null : Json.str(u, "avatar"), "bid_time", Json.integer(b, "bid_time", 0),
                "nickname", u == null ? null : Json.str(u, "nickName"), "price", Json.num(b, "price", 0), "user_id", Json.str(b, "user_id"));
        if (withAuto) o.addProperty("is_auto_bidding", Json.bool(b, "is_auto_bidding"));
        return o;
    }

    /** AuctionsListModel.Item / AuctionDetailInfoModel.Data. */
    static JsonObject auction(State s, Views v, JsonObject a, boolean withBidders) {
        List<JsonObject> bids = bids(a);
        JsonObject sp = s.spus.get(Json.str(a, "spu_id", ""));
        double current = bids.isEmpty() ? Json.num(a, "starting_price", 0) : Json.num(bids.get(0), "price", 0);
        double reserve = Json.num(a, "reserve_price", 0);
        int st = state(a);
        JsonArray medias = Json.arrOf(a, "medias").deepCopy();
        String cover = medias.size() > 0 ? Json.str(medias.get(0).getAsJsonObject(), "url") : sp == null ? null : v.spuCover(sp);
        Set<String> bidders = new java.util.LinkedHashSet<>();
        for (JsonObject b : bids) bidders.add(Json.str(b, "user_id"));
        JsonArray specs = new JsonArray();
        List<String> specIds = Json.strs(a, "spec_values");
        if (sp != null) specs = v.specValues(sp, specIds.isEmpty() ? List.of() : specIds);
        JsonObject o = Json.obj("above_reserve_price", current >= reserve, "auction_id", Json.str(a, "auction_id"),
                "auction_type", Json.str(a, "auction_type"), "cover", cover, "create_time", Json.lng(a, "create_time", 0),
                "current_bidders", bidders.size(), "current_price", current, "delete_flag", false, "deposit_type", Json.str(a, "deposit_type"),
                "description", Json.str(a, "description"), "finish_time", Json.lng(a, "finish_time", 0),
                "hammer_price", st == FINISHED && !bids.isEmpty() && current >= reserve ? current : null, "has_reserve_price", reserve > 0,
                "increments_amount", Json.integer(a, "increments_amount", 1), "medias", medias, "premium_price", Json.num(a, "premium_price", 0),
                "priority", Json.integer(a, "priority", 0), "review_status", Json.integer(a, "review_status", OPEN),
                "seller", v.user(Json.str(a, "user_id")), "spec_values", specs, "spu_id", Json.str(a, "spu_id", ""),
                "spu_name", sp == null ? Json.str(a, "title") : Json.str(sp, "name"), "start_time", Json.lng(a, "start_time", 0),
                "starting_price", Json.num(a, "starting_price", 0), "status", st, "update_time", Json.lng(a, "update_time", 0));
        if (withBidders) o.add("bidders", Json.map(Json.page(bids, 0, 3), b -> bid(v, b, false)));
        return o;
    }

    static JsonObject auctionPage(State s, Views v, List<JsonObject> list, String sortBy, Router.Req r) {
        Function<JsonObject, Double> price = a -> { List<JsonObject> b = bids(a); return b.isEmpty() ? Json.num(a, "starting_price", 0) : Json.num(b.get(0), "price", 0); };
        if ("finishtime".equals(sortBy) || "finish_time".equals(sortBy)) list.sort(Comparator.comparingLong(a -> Json.lng(a, "finish_time", 0)));
        else if ("price".equals(sortBy) || "current_price".equals(sortBy)) list.sort(Comparator.comparing(price).reversed());
        else if ("lowestprice".equals(sortBy)) list.sort(Comparator.comparing(price));
        else if ("bidders".equals(sortBy) || "hot".equals(sortBy) || "mostbidds".equals(sortBy)) list.sort(Comparator.comparingInt((JsonObject a) -> -bids(a).size()));
        else if ("closetime".equals(sortBy)) list.sort(Comparator.comparingLong((JsonObject a) -> -Json.lng(a, "finish_time", 0)));
        else list.sort(Comparator.comparingLong((JsonObject a) -> -Json.lng(a, "create_time", 0)));
        JsonArray items = new JsonArray();
        for (JsonObject a : Json.page(list, r.qi("start_index", 0), r.qi("max_results", 10))) items.add(auction(s, v, a, true));
        return Json.obj("data", Json.obj("items", items, "total_count", list.size()), "message", "ok", "status", 0);
    }

    /** Marks an unpaid order paid: an auction deposit goes to the deposit and opens its auction; a buy order is settled
     *  against the open sell orders. Its transaction becomes SUCCESS. Returns what the buyer pays. */
    static double paid(State s, JsonObject order) {
        if (!"AUCTION_DEPOSIT".equals(Json.str(order, "type"))) return TradeApi.settle(s, order);
        double total = Json.num(order, "price", 0) * Json.integer(order, "amount", 1);
        order.addProperty("status", "PAID");
        JsonObject bal = s.balance(Json.str(order, "buyerId"));
        bal.addProperty("deposit", Json.num(bal, "deposit", 0) + total);
        JsonObject a = s.auctions.get(Json.str(order, "auctionId", ""));
        if (a != null) a.addProperty("review_status", OPEN);
        JsonObject tx = s.transactions.get(Json.str(order, "tradeNo"));
        if (tx != null) tx.addProperty("status", "SUCCESS");
        return total;
    }
}
