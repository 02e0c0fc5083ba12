// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: the /trade
// endpoints (tags, categories, spus, listings, wish lists, shelves, flash-sale standard products and stock
// orders, balance and payments, settings and black list, import expresses, ads), all from the shared State.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TradeApi {
    private TradeApi() {}

    static void register(Router api, State s, Views v) {
        // ---- tags ----
        api.get("/trade/tags", r -> {
            String parent = r.q("parentId"), name = r.q("name");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : s.tags.values()) {
                if (parent != null && !parent.equals(Json.str(t, "parentId", "0"))) continue;
                if (name != null && !State.containsIgnoreCase(Json.str(t, "name"), name)) continue;
                if (Json.bool(t, "hidden")) continue;
                list.add(t);
            }
            if ("followerCount".equals(r.q("orderBy"))) list.sort(Comparator.comparingInt((JsonObject t) -> s.tagFollowerCount(Json.str(t, "id"))).reversed());
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 10)), v::tag));
        });
        api.get("/trade/tags/action/get-by-user", r -> {
            String uid = r.q("userId") != null ? r.q("userId") : r.meId();
            List<String> ids = new ArrayList<>(State.setOf(s.tagFollows, uid));
            Collections.reverse(ids);
            JsonArray out = new JsonArray();
            for (String id : ids) if (s.tags.containsKey(id)) out.add(v.tag(s.tags.get(id)));
            return rows(out.size(), out);
        });
        api.post("/trade/tags/action/follow", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            String id = Json.str(b, "tagId");
            s.need(s.tags, id, "tag");
            if (Json.bool(b, "follow")) State.setOf(s.tagFollows, me).add(id); else State.setOf(s.tagFollows, me).remove(id);
            return new JsonObject();
        });
        api.get("/trade/tags/{id}/config", r -> {
            JsonObject t = s.need(s.tags, r.p(0), "tag");
            JsonObject cfg = Json.objOf(t, "config");
            JsonObject style = cfg != null && Json.has(cfg, "tabStyle") ? cfg.getAsJsonObject("tabStyle").deepCopy() : Json.obj("allSpu", "spuIn3Columns", "product", "product");
            JsonArray hot = new JsonArray();
            List<String> hotIds = cfg != null && Json.has(cfg, "hotTagIds") ? Json.strs(cfg, "hotTagIds") : childIds(s, r.p(0));
            for (String id : hotIds) {
                JsonObject h = s.tags.get(id);
                if (h != null) hot.add(Json.obj("id", Long.parseLong(id), "name", Json.str(h, "name"), "tabStyle", style.deepCopy()));
            }
            JsonArray users = new JsonArray();
            if (cfg != null) for (String uid : Json.strs(cfg, "relatedUserIds")) { JsonObject u = v.user(uid); if (u != null) users.add(u); }
            // Call<TradeTagsList> reads the same path: give count/rows too.
            return Json.obj("hotTags", hot, "relatedUsers", users, "tabStyle", style, "count", hot.size(),
                    "rows", Json.map(hotIds.stream().filter(s.tags::containsKey).map(s.tags::get).collect(java.util.stream.Collectors.toList()), v::tag));
        });
        api.get("/trade/tags/{id}", r -> v.tagProfile(s.need(s.tags, r.p(0), "tag"), r.uidOrNull()));

        // ---- categories ----
        api.get("/trade/v2/categories", r -> {
            String tagId = r.q("tagId"), mainTagId = r.q("mainTagId"), name = r.q("name");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.categories.values()) {
                if (tagId != null && !tagId.equals(Json.str(c, "mainTagId")) && !Json.strs(c, "tagIds").contains(tagId)) continue;
                if (mainTagId != null && !mainTagId.equals(Json.str(c, "mainTagId"))) continue;
                if (name != null && !State.containsIgnoreCase(Json.str(c, "name"), name)) continue;
                list.add(c);
            }
            sortCategories(v, list, r.q("orderBy"));
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 10)), v::category));
        });
        api.get("/trade/v2/categories/{id}", r -> v.categoryProfile(s.need(s.categories, r.p(0), "category")));
        api.get("/trade/feeds/chaowan", r -> {
            List<JsonObject> list = new ArrayList<>(s.categories.values());
            sortCategories(v, list, "hot");
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), 10),
                    c -> Json.obj("id", Json.str(c, "id"), "type", "category", "data", v.category(c))));
        });

        // ---- spus ----
        api.get("/trade/v2/spus", r -> {
            String tagId = r.q("tagId"), mainTagId = r.q("mainTagId"), name = r.q("name"), cat = r.q("categoryId");
            List<String> andTags = r.qs("andTagIds");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sp : s.spus.values()) {
                List<String> tags = Json.strs(sp, "tagIds");
                if (tagId != null && !tagId.equals(Json.str(sp, "mainTagId")) && !tags.contains(tagId)) continue;
                if (mainTagId != null && !mainTagId.equals(Json.str(sp, "mainTagId"))) continue;
                if (name != null && !State.containsIgnoreCase(Json.str(sp, "name"), name)) continue;
                if (cat != null && !cat.equals(Json.str(sp, "categoryId"))) continue;
                if (!andTags.isEmpty() && !(tags.containsAll(andTags) || andTags.stream().allMatch(t -> t.equals(Json.str(sp, "mainTagId")) || tags.contains(t)))) continue;
                list.add(sp);
            }
            String order = r.q("orderBy");
            if ("category".equals(order)) list.sort(Comparator.comparing((JsonObject sp) -> Json.str(sp, "categoryId", "")).thenComparing(sp -> Json.str(sp, "id")));
            else if ("hot".equals(order) || "wishCount".equals(order)) list.sort(Comparator.comparingInt((JsonObject sp) -> s.wishCount(Json.str(sp, "id"))).reversed());
            else if ("releaseDate".equals(order) || "new".equals(order)) list.sort(Comparator.comparing((JsonObject sp) -> Json.str(sp, "releaseDate", "")).reversed());
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 20)), v::spu));
        });
        api.get("/trade/v2/spus/{id}", r -> v.spuProfile(s.need(s.spus, r.p(0), "spu")));
        api.get("/trade/spus/{id}/specs", r -> {
            JsonObject sp = s.need(s.spus, r.p(0), "spu");
            return rows(Json.arrOf(sp, "specValues").size(), v.specValues(sp, null));
        });

        // ---- listings (user products) ----
        api.get("/trade/products/by-tag", r -> {
            List<String> tagIds = r.qs("tagIds");
            String city = r.q("city");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.products.values())
                if (onSale(p) && (tagIds.isEmpty() || CommunityApi.intersects(productTags(s, p), tagIds)) && (city == null || city.equals(Json.str(p, "city")))) list.add(p);
            list.sort(State.NEWEST);
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 10)), v::product));
        });
        api.get("/trade/products/by-category", r -> {
            String cat = r.q("categoryId");
            List<String> tagIds = r.qs("tagIds");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.products.values()) {
                JsonObject sp = s.spus.get(Json.str(p, "spuId", ""));
                if (!onSale(p) || sp == null || (cat != null && !cat.equals(Json.str(sp, "categoryId")))) continue;
                if (!tagIds.isEmpty() && !CommunityApi.intersects(productTags(s, p), tagIds)) continue;
                list.add(p);
            }
            list.sort(State.NEWEST);
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 10)), v::product));
        });
        api.get("/trade/products/match/demand-list", r -> {
            List<String> spuIds = r.qs("spuIds");
            String seller = r.q("sellerId"), city = r.q("city");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.products.values()) {
                if (!"DEMAND".equals(Json.str(p, "status"))) continue;
                if (!spuIds.isEmpty() && !spuIds.contains(Json.str(p, "spuId"))) continue;
                if (city != null && !city.equals(Json.str(p, "city"))) continue;
                if (seller != null && s.onSaleProductsOfSpu(Json.str(p, "spuId", "")).stream().noneMatch(x -> seller.equals(Json.str(x, "sellerId")))) continue;
                list.add(p);
            }
            list.sort(State.NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject p : Json.page(list, r.qi("offset", 0), r.qi("limit", 10))) {
                JsonObject sp = s.spus.get(Json.str(p, "spuId", ""));
                JsonObject sb = v.spuBrief(sp);
                if (sb != null) sb.addProperty("ownerId", Json.str(sp, "ownerId"));
                out.add(Json.obj("city", Json.str(p, "city"), "id", Json.str(p, "id"), "price", Json.money(Json.num(p, "price", 0)),
                        "remark", Json.str(p, "remark"), "seller", v.user(Json.str(p, "sellerId")), "sellerId", Json.str(p, "sellerId"),
                        "spu", sb, "spuId", Json.str(p, "spuId"), "updatedAt", Json.str(p, "updatedAt", Json.str(p, "createdAt"))));
            }
            return rows(list.size(), out);
        });
        api.get("/trade/products/match", r -> {
            List<String> spuIds = r.qs("spuIds"), specs = r.qs("specValueIds");
            String city = r.q("city");
            Map<String, List<JsonObject>> bySeller = new LinkedHashMap<>();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.products.values()) {
                if (!onSale(p) || (!spuIds.isEmpty() && !spuIds.contains(Json.str(p, "spuId")))) continue;
                if (city != null && !city.equals(Json.str(p, "city"))) continue;
                if (!specs.isEmpty() && !CommunityApi.intersects(Json.strs(p, "specValueIds"), specs)) continue;
                list.add(p);
            }
            list.sort(Comparator.comparingDouble(p -> Json.num(p, "price", 0)));
            for (JsonObject p : list) bySeller.computeIfAbsent(Json.str(p, "sellerId"), k -> new ArrayList<>()).add(p);
            List<String> sellers = new ArrayList<>(bySeller.keySet());
            JsonArray out = new JsonArray();
            for (String sid : Json.page(sellers, r.qi("offset", 0), r.qi("limit", 10))) {
                double total = 0;
                JsonArray prods = new JsonArray();
                for (JsonObject p : bySeller.get(sid)) {
                    total += Json.num(p, "price", 0);
                    JsonObject po = v.product(p);
                    JsonObject sp = s.spus.get(Json.str(p, "spuId", ""));
                    po.add("spu", sp == null ? null : Json.obj("categoryId", Json.integer(sp, "categoryId", 0), "defaultTopicId", Json.str(sp, "defaultTopicId"),
                            "defaultView", Json.str(sp, "defaultView", "images"), "description", Json.str(sp, "description"), "flags", Json.arrOf(sp, "flags"),
                            "id", Json.str(sp, "id"), "images", v.spuImages(sp), "minPrice", Json.money(Json.num(sp, "price", 0)), "name", Json.str(sp, "name"),
                            "price", Json.money(Json.num(sp, "price", 0))));
                    prods.add(po);
                }
                JsonObject st = s.settingsOf(sid);
                JsonObject es = Json.objOf(st, "expressStrategy");
                JsonArray firstSpecs = prods.get(0).getAsJsonObject().getAsJsonArray("specValues");
                out.add(Json.obj("products", prods, "seller", v.user(sid), "sellerId", sid,
                        "sellerSetting", Json.obj("saleDescription", Json.str(st, "saleDescription"),
                                "expressStrategy", Json.obj("defaultFee", Json.str(es, "defaultFee"), "productPriceForFree", Json.has(es, "productPriceForFree") ? Json.integer(es, "productPriceForFree", 0) : null)),
                        "sourceSpec", firstSpecs.size() == 0 ? null : firstSpecs.get(0), "totalPrice", Json.money(total)));
            }
            return rows(sellers.size(), out);
        });
        api.get("/trade/products", r -> {
            String uid = r.q("userId");
            if (uid == null) throw Router.bad("userId required");
            String status = r.q("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.products.values())
                if (uid.equals(Json.str(p, "sellerId")) && (status == null || status.equals(Json.str(p, "status")))) list.add(p);
            list.sort(State.NEWEST);
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 10)), v::product));
        });
        api.post("/trade/products", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            JsonObject sp = s.need(s.spus, Json.str(b, "spuId"), "spu");
            String status = Json.str(b, "status", "ON_SALE");
            if (!List.of("ON_SALE", "OFF_SALE", "DEMAND").contains(status)) throw Router.bad("status must be ON_SALE, OFF_SALE or DEMAND");
            if (!"OFF_SALE".equals(status) && Json.num(b, "price", -1) < 0) throw Router.bad("请填写价格");
            JsonArray atts = new JsonArray();
            for (JsonElement e : Json.arrOf(b, "attachments")) atts.add(Json.pick(e.getAsJsonObject(), "type", "url"));
            String now = State.now();
            JsonObject p = Json.obj("id", s.newId(), "spuId", Json.str(sp, "id"), "sellerId", me, "price", Json.num(b, "price", 0),
                    "remark", Json.str(b, "remark"), "status", status, "specValueIds", Json.arrOf(b, "specValueIds").deepCopy(),
                    "tagIds", Json.arrOf(b, "tagIds").deepCopy(), "city", Json.str(b, "city"), "attachments", atts, "createdAt", now, "updatedAt", now);
            s.products.put(Json.str(p, "id"), p);
            JsonObject row = v.product(p);
            row.add("spu", Json.obj("categoryId", Json.integer(sp, "categoryId", 0), "description", Json.str(sp, "description"),
                    "id", Json.str(sp, "id"), "images", v.spuImages(sp), "name", Json.str(sp, "name")));
            row.addProperty("stock", 1);
            return rows(1, Json.arr(List.of(row)));
        });
        api.get("/trade/products/{id}", r -> {
            JsonObject o = v.product(s.need(s.products, r.p(0), "product"));
            JsonObject sp = s.spus.get(Json.str(o, "spuId", ""));
            if (sp != null) o.add("spu", Json.obj("categoryId", Json.lng(sp, "categoryId", 0), "description", Json.str(sp, "description"),
                    "id", Json.str(sp, "id"), "images", v.spuImages(sp), "minPrice", Json.money(Json.num(sp, "price", 0)), "name", Json.str(sp, "name"),
                    "price", Json.money(Json.num(sp, "price", 0))));
            return o;
        });
        api.delete("/trade/products/{id}", r -> {
            String me = r.meId();
            JsonObject p = s.need(s.products, r.p(0), "product");
            if (!me.equals(Json.str(p, "sellerId"))) throw Router.bad("只能删除自己的商品");
            s.products.remove(r.p(0));
            return new JsonObject();
        });

        // ---- wish list ----
        api.get("/trade/wish-list", r -> {
            String uid = r.q("userId") != null ? r.q("userId") : r.meId();
            List<String> ids = new ArrayList<>(State.setOf(s.wishLists, uid));
            Collections.reverse(ids);
            ids.removeIf(id -> !s.spus.containsKey(id));
            if (r.qb("count")) return Json.obj("count", ids.size(), "rows", new JsonArray());
            JsonArray out = new JsonArray();
            for (String id : Json.page(ids, r.qi("offset", 0), r.qi("limit", 10))) out.add(v.spu(s.spus.get(id)));
            return rows(ids.size(), out);
        });
        api.post("/trade/wish-list", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            String action = Json.str(b, "action");
            List<String> items = Json.strs(b, "items");
            if (!"add".equals(action) && !"delete".equals(action)) throw Router.bad("action must be add or delete");
            Set<String> set = State.setOf(s.wishLists, me);
            for (String id : items) {
                s.need(s.spus, id, "spu");
                if ("add".equals(action)) { set.remove(id); set.add(id); } else set.remove(id);
            }
            return new JsonObject();
        });

        // ---- mall shelves ----
        api.get("/trade/shelves", r -> {
            String tagId = r.q("tagId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sh : s.shelves.values()) if (tagId == null || Json.strs(sh, "tagIds").contains(tagId)) list.add(sh);
            boolean stat = !"false".equals(r.q("withSoldStat")), withTags = !"false".equals(r.q("withProductTag"));
            JsonArray out = new JsonArray();
            for (JsonObject sh : Json.page(list, r.qi("offset", 0), r.qi("limit", 20))) {
                JsonObject o = Json.omit(sh, "tagIds", "soldAmount", "productTags");
                o.add("org", v.brief(Json.str(sh, "orgId")));
                if (stat) o.add("stat", Json.obj("soldAmount", Json.integer(sh, "soldAmount", 0)));
                o.add("productTags", withTags ? Json.arrOf(sh, "productTags").deepCopy() : new JsonArray());
                out.add(o);
            }
            return Json.obj("count", String.valueOf(list.size()), "rows", out);
        });

        // ---- standard products (flash sale) and bargains ----
        api.get("/trade/standard-products", r -> {
            String spuId = r.q("spuId"), owner = r.q("ownerId");
            List<String> specs = r.qs("specValues"), flags = r.qs("flags");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sp : s.standardProducts.values()) {
                if (spuId != null && !spuId.equals(Json.str(sp, "spuId"))) continue;
                if (owner != null && !owner.equals(Json.str(sp, "ownerId"))) continue;
                if (!specs.isEmpty() && !CommunityApi.intersects(Json.strs(sp, "specValueIds"), specs)) continue;
                if (!flags.isEmpty() && !CommunityApi.intersects(Json.strs(sp, "flags"), flags)) continue;
                list.add(sp);
            }
            if (r.q("orderByMinPrice") != null) {
                Comparator<JsonObject> c = Comparator.comparingDouble(sp -> minAsk(s, sp));
                list.sort("desc".equalsIgnoreCase(r.q("orderByMinPrice")) ? c.reversed() : c);
            } else if (r.q("barginOrderBy") != null) sortBargins(list, r.q("barginOrderBy"));
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 10)), sp -> withStock(s, v, sp, 2)));
        });
        api.get("/trade/standard-products/{id}", r -> {
            JsonObject sp = s.need(s.standardProducts, r.p(0), "standard product");
            JsonObject o = withStock(s, v, sp, 5);
            o.addProperty("hostable", Json.bool(sp, "hostable") ? 1 : 0);
            o.addProperty("flags", String.join(",", Json.strs(sp, "flags")));
            JsonObject es = Json.objOf(s.settingsOf(Json.str(sp, "ownerId")), "expressStrategy");
            o.add("ownerSetting", Json.obj("expressStrategy", Json.obj("defaultExpressCompany", "SF", "defaultFee", Json.str(es, "defaultFee"),
                    "productCountForFree", Json.integer(es, "productCountForFree", 0), "remark", Json.str(es, "remark"))));
            return o;
        });
        api.get("/trade/spus/{id}/standard-products", r -> {
            s.need(s.spus, r.p(0), "spu");
            String uid = r.q("userId") != null ? r.q("userId") : r.uidOrNull();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sp : s.standardProducts.values()) if (r.p(0).equals(Json.str(sp, "spuId"))) list.add(sp);
            int stockLimit = r.qi("stockOrderLimit", 3);
            JsonArray out = new JsonArray();
            for (JsonObject sp : Json.page(list, r.qi("offset", 0), r.q("limit") == null ? -1 : r.qi("limit", 10))) {
                JsonObject o = withStock(s, v, sp, stockLimit);
                if (uid != null) o.add("userOnlineProduct", onlineAmounts(s, uid, Json.str(sp, "id")));
                if (r.q("userId") != null) { // asked for one user's items: their own open sell orders, which they may cancel
                    List<JsonObject> mine = new ArrayList<>();
                    for (JsonObject a : openAsks(s, Json.str(sp, "id"))) if (uid.equals(Json.str(a, "ownerId"))) mine.add(a);
                    o.add("stockOrders", Json.map(Json.page(mine, 0, stockLimit), a -> stockOrder(s, v, a)));
                }
                out.add(o);
            }
            return rows(list.size(), out);
        });
        api.get("/trade/bargins", r -> {
            List<String> tagIds = r.qs("tagIds");
            String owner = r.q("ownerId");
            Double min = r.qd("minPrice"), max = r.qd("maxPrice");
            Set<String> wish = r.qb("isInWishList") ? State.setOf(s.wishLists, r.meId()) : null;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sp : s.standardProducts.values()) {
                double price = Json.num(sp, "priceMin", Json.num(sp, "price", 0));
                if (price >= Json.num(sp, "price", 0) && !Json.strs(sp, "flags").contains("bargin")) continue; // not reduced
                JsonObject spu = s.spus.get(Json.str(sp, "spuId", ""));
                if (!tagIds.isEmpty() && (spu == null || !CommunityApi.intersects(Json.strs(spu, "tagIds"), tagIds))) continue;
                if (owner != null && !owner.equals(Json.str(sp, "ownerId"))) continue;
                if (min != null && price < min || max != null && price > max) continue;
                if (wish != null && !wish.contains(Json.str(sp, "spuId"))) continue;
                list.add(sp);
            }
            sortBargins(list, r.q("orderBy"));
            JsonArray out = new JsonArray();
            for (JsonObject sp : Json.page(list, r.qi("offset", 0), r.qi("limit", 10))) {
                JsonObject o = v.standardProduct(sp);
                o.add("owner", v.brief(Json.str(sp, "ownerId")));
                out.add(o);
            }
            return out;
        });

        // ---- stock orders ----
        api.get("/trade/stock-orders", r -> {
            String pid = r.q("productId"), status = r.q("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : s.stockOrders.values())
                if ((pid == null || pid.equals(Json.str(o, "productId"))) && (status == null || status.equals(Json.str(o, "status")))) list.add(o);
            list.sort(Comparator.comparingDouble(o -> Json.num(o, "price", 0)));
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 8)), o -> stockOrder(s, v, o)));
        });
        api.post("/trade/stock-orders", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            String pid = Json.str(b, "productId") != null ? Json.str(b, "productId") : Json.str(b, "standardProductId");
            s.need(s.standardProducts, pid, "standard product");
            double price = Json.num(b, "price", -1);
            int amount = Json.integer(b, "amount", 1);
            if (price <= 0) throw Router.bad("请填写价格");
            if (amount < 1) throw Router.bad("amount must be at least 1");
            JsonObject h = s.holding(me, pid);
            if (Json.integer(h, "stockAmount", 0) < amount) throw Router.bad("库存不足");
            State.add(h, "stockAmount", -amount);
            State.add(h, "sellingAmount", amount);
            String now = State.now();
            JsonObject o = Json.obj("id", s.newId(), "productId", pid, "ownerId", me, "direction", Json.str(b, "direction", "SELL"), "price", price,
                    "amount", amount, "executedAmount", 0, "status", "AVAILABLE", "createdAt", now, "updatedAt", now);
            s.stockOrders.put(Json.str(o, "id"), o);
            return Json.obj("amount", amount, "canceledAt", null, "createdAt", Json.obj("val", now), "direction", Json.str(o, "direction"),
                    "executedAmount", 0, "id", Json.str(o, "id"), "ownerId", me, "price", price, "productId", pid, "status", "AVAILABLE",
                    "updatedAt", Json.obj("val", now));
        });
        api.post("/trade/stock-orders/{id}/action/cancel", r -> {
            String me = r.meId();
            JsonObject o = s.need(s.stockOrders, r.p(0), "stock order");
            if (!me.equals(Json.str(o, "ownerId"))) throw Router.bad("只能取消自己的挂单");
            if (!"AVAILABLE".equals(Json.str(o, "status"))) throw Router.bad("挂单已结束");
            int left = Json.integer(o, "amount", 1) - Json.integer(o, "executedAmount", 0);
            JsonObject h = s.holding(me, Json.str(o, "productId"));
            State.add(h, "sellingAmount", -left);
            State.add(h, "stockAmount", left);
            o.addProperty("status", "CANCELED");
            o.addProperty("canceledAt", State.now());
            return new JsonObject();
        });

        // ---- buying and paying ----
        api.post("/trade/v2/action/buy-stock-orders", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            String pid = Json.str(b, "productId");
            s.need(s.standardProducts, pid, "standard product");
            double price = Json.num(b, "price", -1);
            int amount = Json.integer(b, "amount", 1);
            List<JsonObject> asks = new ArrayList<>();
            for (JsonObject o : s.stockOrders.values())
                if (pid.equals(Json.str(o, "productId")) && "AVAILABLE".equals(Json.str(o, "status")) && !me.equals(Json.str(o, "ownerId"))
                        && Json.num(o, "price", 0) <= price) asks.add(o);
            asks.sort(Comparator.comparingDouble(o -> Json.num(o, "price", 0)));
            int available = asks.stream().mapToInt(o -> Json.integer(o, "amount", 1) - Json.integer(o, "executedAmount", 0)).sum();
            if (amount < 1 || available < amount) throw Router.bad("没有足够的在售库存");
            String orderId = s.newId(), tradeNo = "T" + s.newId();
            JsonObject order = Json.obj("id", orderId, "tradeNo", tradeNo, "buyerId", me, "productId", pid, "price", price, "amount", amount,
                    "paidMethod", Json.str(b, "paidMethod", "BALANCE_PAY"), "status", "NOT_PAY", "createdAt", State.now());
            s.orders.put(orderId, order);
            s.transactions.put(tradeNo, Json.obj("relatedId", orderId, "status", "NOT_PAY", "tradeNo", tradeNo, "type", "ORDER"));
            // The order is paid afterwards through /order/pay (gapi), whatever the paid method.
            if ("BALANCE_PAY".equals(Json.str(order, "paidMethod")) && Json.num(s.balance(me), "total", 0) < price * amount)
                throw Router.bad("余额不足");
            return Json.obj("orderId", orderId, "tradeNo", tradeNo);
        });
        api.get("/trade/pay/transactions/{tradeNo}", r -> {
            r.me();
            return s.need(s.transactions, r.p(0), "transaction").deepCopy();
        });
        api.get("/trade/orders/{id}", r -> {
            String me = r.meId();
            JsonObject o = s.need(s.orders, r.p(0), "order");
            if (!me.equals(Json.str(o, "buyerId"))) throw Router.notFound("order " + r.p(0));
            JsonObject out = o.deepCopy();
            out.add("product", v.standardProduct(s.standardProducts.get(Json.str(o, "productId"))));
            out.addProperty("price", Json.money(Json.num(o, "price", 0)));
            return out;
        });

        // ---- balance ----
        api.get("/trade/balance", r -> {
            JsonObject b = s.balance(r.meId());
            return Json.obj("can_withdraw", Json.num(b, "total", 0) > 0, "deposit_balance", Json.money(Json.num(b, "deposit", 0)),
                    "total", Json.money(Json.num(b, "total", 0)));
        });
        api.get("/trade/balance/logs", r -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonElement e : s.balance(r.meId()).getAsJsonArray("logs")) logs.add(e.getAsJsonObject());
            Collections.reverse(logs);
            return rows(logs.size(), Json.arr(Json.page(logs, r.qi("offset", 0), r.qi("limit", 20))));
        });
        api.post("/trade/balance/auto-withdraw", r -> {
            JsonObject u = r.me();
            String uid = Json.str(u, "id");
            JsonObject b = r.json();
            if ("Ali".equals(Json.str(b, "channel", "Ali")) && !Json.has(u, "alipayUsers")) throw Router.bad("请先绑定支付宝");
            double total = Json.num(s.balance(uid), "total", 0);
            if (total <= 0) throw Router.bad("没有可提现的余额");
            s.credit(uid, -total, "AUTO_WITHDRAW", Json.str(b, "channel", "Ali"));
            // Above the 1000 limit of an automatic payout the withdrawal waits for review.
            return Json.obj("name", "Withdraw", "message", "已提现 " + Json.money(total), "status", total > 1000 ? "PROCESSING" : "SUCCESS");
        });
        api.post("/trade/balance/withdraw-deposit", r -> {
            String uid = r.meId();
            JsonObject b = s.balance(uid);
            double dep = Json.num(b, "deposit", 0);
            if (dep <= 0) return Json.obj("message", "没有可退的保证金", "name", "NoDeposit", "status", 400);
            b.addProperty("deposit", 0.0);
            s.credit(uid, dep, "DEPOSIT_RETURN", uid);
            return Json.obj("message", "保证金已退回余额", "name", "OK", "status", 204);
        });

        // ---- holdings (storage box) and their transactions ----
        api.get("/trade/online-products", r -> {
            String uid = r.meId(), pid = r.q("productId");
            JsonArray out = new JsonArray();
            for (JsonObject h : s.holdings.getOrDefault(uid, Map.of()).values()) {
                if (pid != null && !pid.equals(Json.str(h, "productId"))) continue;
                JsonObject sp = s.standardProducts.get(Json.str(h, "productId"));
                if (sp == null) continue;
                JsonObject o = onlineAmounts(s, uid, Json.str(sp, "id"));
                o.add("meta", new JsonObject());
                JsonObject spu = s.spus.get(Json.str(sp, "spuId", ""));
                o.add("product", Json.obj("flags", String.join(",", Json.strs(sp, "flags")), "id", Json.str(sp, "id"), "owner", v.user(Json.str(sp, "ownerId")),
                        "ownerId", Json.str(sp, "ownerId"), "specValues", v.specValues(spu, Json.strs(sp, "specValueIds")),
                        "spu", spu == null ? null : Json.obj("images", v.spuImages(spu), "name", Json.str(spu, "name")), "spuId", Json.str(sp, "spuId"),
                        "description", Json.str(sp, "description"), "name", spu == null ? null : Json.str(spu, "name"), "attachments", v.attachments(sp)));
                o.add("attachments", v.attachments(sp));
                out.add(o);
            }
            return out;
        });
        api.get("/trade/online-transactions", r -> {
            String me = r.meId(), pid = r.q("productId"), action = r.q("action"), to = r.q("toUserId");
            List<String> actions = r.qs("actions");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : s.onlineTransactions.values()) {
                boolean mine = me.equals(Json.str(t, "fromUserId")) || me.equals(Json.str(t, "toUserId"));
                if (pid == null && !mine) continue;
                if (pid != null && !pid.equals(Json.str(t, "productId"))) continue;
                if (action != null && !action.equals(Json.str(t, "action"))) continue;
                if (!actions.isEmpty() && !actions.contains(Json.str(t, "action"))) continue;
                if (to != null && !to.equals(Json.str(t, "toUserId"))) continue;
                list.add(t);
            }
            list.sort(State.NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject t : Json.page(list, r.qi("offset", 0), r.qi("limit", 20))) {
                JsonObject o = t.deepCopy();
                o.addProperty("price", Json.money(Json.num(t, "price", 0)));
                o.add("fromUser", v.brief(Json.str(t, "fromUserId")));
                o.add("toUser", v.brief(Json.str(t, "toUserId")));
                JsonObject sp = s.standardProducts.get(Json.str(t, "productId", ""));
                if (sp != null) {
                    JsonObject p = v.standardProduct(sp);
                    JsonObject spu = s.spus.get(Json.str(sp, "spuId", ""));
                    if (spu != null) p.add("spu", Json.obj("id", Json.str(spu, "id"), "name", Json.str(spu, "name"), "images", v.spuImages(spu),
                            "price", Json.money(Json.num(spu, "price", 0)), "minPrice", Json.money(Json.num(spu, "price", 0))));
                    o.add("product", p);
                }
                out.add(o);
            }
            return Json.obj("count", list.size(), "rows", out);
        });

        // ---- import expresses (sending goods to the warehouse) ----
        api.get("/trade/import-expresses", r -> {
            String me = r.meId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : s.importExpresses.values()) if (me.equals(Json.str(e, "ownerId"))) list.add(e);
            list.sort(State.NEWEST);
            return rows(list.size(), Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 100)), e -> Json.omit(e, "ownerId", "createdAt")));
        });
        api.post("/trade/import-expresses", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            checkExpress(b);
            JsonObject e = Json.obj("id", s.newId(), "ownerId", me, "expressCompany", Json.str(b, "expressCompany"), "expressNumber", Json.str(b, "expressNumber"),
                    "meta", Json.has(b, "meta") ? b.get("meta").deepCopy() : new JsonObject(), "status", "SENDING", "statusReason", null, "createdAt", State.now());
            s.importExpresses.put(Json.str(e, "id"), e);
            return new JsonObject();
        });
        api.put("/trade/import-expresses/{id}", r -> {
            JsonObject e = ownExpress(s, r);
            JsonObject b = r.json();
            checkExpress(b);
            Json.merge(e, b, "expressCompany", "expressNumber", "meta");
            return new JsonObject();
        });
        api.delete("/trade/import-expresses/{id}", r -> {
            ownExpress(s, r);
            s.importExpresses.remove(r.p(0));
            return new JsonObject();
        });
        api.post("/trade/org/items/action/receive", r -> {
            String me = r.meId();
            JsonObject e = s.need(s.importExpresses, Json.str(r.json(), "importExpressId"), "import express");
            if (!me.equals(Json.str(e, "ownerId"))) throw Router.notFound("import express");
            e.addProperty("status", "DONE");
            return new JsonObject();
        });

        // ---- coupons ----
        api.get("/trade/coupons", r -> {
            String me = r.meId();
            boolean forSeller = r.qb("availableForSeller");
            String pid = r.q("productId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.coupons.values()) {
                if (!me.equals(Json.str(c, "ownerId"))) continue;
                if (forSeller && !"AVAILABLE".equals(Json.str(c, "status"))) continue;
                if (pid != null && Json.has(c, "productIds") && !Json.strs(c, "productIds").contains(pid)) continue;
                list.add(c);
            }
            return rows(list.size(), Json.map(list, c -> Json.omit(c, "productIds")));
        });

        // ---- settings and black list ----
        api.get("/trade/settings", r -> settingsView(s, v, r.meId(), true));
        api.put("/trade/settings", r -> {
            JsonObject st = s.settingsOf(r.meId());
            JsonObject b = r.json();
            Json.merge(st, b, "saleDescription", "wishListDescription", "meta");
            if (Json.has(b, "expressStrategy")) {
                JsonObject es = Json.objOf(st, "expressStrategy");
                Json.merge(es, b.getAsJsonObject("expressStrategy"), "defaultFee", "productCountForFree", "productPriceForFree", "remark");
            }
            if (Json.has(b, "blackList")) {
                JsonArray ids = new JsonArray();
                for (JsonElement e : b.getAsJsonArray("blackList")) if (e.isJsonObject() && Json.has(e.getAsJsonObject(), "id")) ids.add(Json.str(e.getAsJsonObject(), "id"));
                st.add("blackList", ids);
            }
            return new JsonObject();
        });
        api.get("/trade/settings/public", r -> {
            String uid = r.q("userId");
            s.need(s.users, uid, "user");
            return settingsView(s, v, uid, false);
        });
        api.post("/trade/settings/add-to-black-list", r -> blackList(s, r, true));
        api.post("/trade/settings/remove-from-black-list", r -> blackList(s, r, false));
        api.get("/trade/settings/check-send-state", r -> {
            String me = r.meId(), to = r.q("toUserId");
            s.need(s.users, to, "user");
            if (Json.strs(s.settingsOf(to), "blackList").contains(me)) return Json.obj("canSend", false, "reason", "对方已将你加入黑名单");
            if (Json.strs(s.settingsOf(me), "blackList").contains(to)) return Json.obj("canSend", false, "reason", "你已将对方加入黑名单");
            return Json.obj("canSend", true, "reason", null);
        });
        api.post("/trade/action/get-trade-info", r -> {
            String uid = Json.str(r.json(), "userId");
            s.need(s.users, uid, "user");
            JsonObject st = s.settingsOf(uid);
            Set<String> buyers = new java.util.HashSet<>();
            int sold = 0, total = 0;
            for (JsonObject t : s.onlineTransactions.values())
                if (uid.equals(Json.str(t, "fromUserId"))) { buyers.add(Json.str(t, "toUserId")); sold++; }
            for (JsonObject o : s.stockOrders.values()) if (uid.equals(Json.str(o, "ownerId"))) total++;
            return Json.obj("saleDescription", Json.str(st, "saleDescription"), "wishListDescription", Json.str(st, "wishListDescription"),
                    "orderPersonCount", buyers.size(), "sellerOrderSuccessRatio", total == 0 ? 1.0 : Math.min(1.0, (double) sold / total));
        });

        // ---- ads ----
        api.post("/trade/ads/with-slot-keys", r -> {
            JsonObject b = r.json();
            List<String> keys = Json.strs(b, "slotKeys");
            if (keys.isEmpty()) throw Router.bad("slotKeys required");
            String appid = Json.str(b, "appid");
            JsonObject out = new JsonObject();
            for (String k : keys) {
                JsonArray list = new JsonArray();
                for (JsonElement e : Json.arrOf(s.ads, k)) {
                    JsonObject ad = e.getAsJsonObject();
                    if (appid == null || !Json.has(ad, "appid") || appid.equals(Json.str(ad, "appid"))) {
                        JsonObject o = Json.omit(ad, "appid");
                        o.addProperty("slotKey", k);
                        list.add(o);
                    }
                }
                out.add(k, list);
            }
            return out;
        });
    }

    // ---- helpers ----

    static JsonObject rows(int count, JsonArray rows) { return Json.obj("count", count, "rows", rows); }

    static List<String> childIds(State s, String id) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : s.tags.values()) if (id.equals(Json.str(t, "parentId"))) out.add(Json.str(t, "id"));
        return out;
    }

    static boolean onSale(JsonObject p) { return "ON_SALE".equals(Json.str(p, "status")); }

    static List<String> productTags(State s, JsonObject p) {
        List<String> out = new ArrayList<>(Json.strs(p, "tagIds"));
        JsonObject sp = s.spus.get(Json.str(p, "spuId", ""));
        if (sp != null) { out.addAll(Json.strs(sp, "tagIds")); out.add(Json.str(sp, "mainTagId", "")); }
        return out;
    }

    static void sortCategories(Views v, List<JsonObject> list, String orderBy) {
        if ("hot".equals(orderBy))
            list.sort(Comparator.comparingInt((JsonObject c) -> v.categoryWishCount(Json.str(c, "id")) + v.categoryProductCount(Json.str(c, "id")))
                    .reversed().thenComparingInt(c -> Json.integer(c, "sortOrder", 0)));
        else list.sort(Comparator.comparingInt(c -> Json.integer(c, "sortOrder", 0)));
    }

    static void sortBargins(List<JsonObject> list, String orderBy) {
        if ("price".equals(orderBy) || "priceMin".equals(orderBy)) list.sort(Comparator.comparingDouble(sp -> Json.num(sp, "priceMin", Json.num(sp, "price", 0))));
        else if ("sales7d".equals(orderBy)) list.sort(Comparator.comparingInt((JsonObject sp) -> Json.integer(sp, "sales7d", 0)).reversed());
        else if ("sellingAmount".equals(orderBy)) list.sort(Comparator.comparingInt((JsonObject sp) -> Json.integer(sp, "sellingAmount", 0)).reversed());
        else list.sort(Comparator.comparing((JsonObject sp) -> Json.str(sp, "priceMinReducedAt", "")).reversed());
    }

    static List<JsonObject> openAsks(State s, String productId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.stockOrders.values())
            if (productId.equals(Json.str(o, "productId")) && "AVAILABLE".equals(Json.str(o, "status"))) out.add(o);
        out.sort(Comparator.comparingDouble(o -> Json.num(o, "price", 0)));
        return out;
    }

    static double minAsk(State s, JsonObject sp) {
        List<JsonObject> asks = openAsks(s, Json.str(sp, "id"));
        return asks.isEmpty() ? Json.num(sp, "priceMin", Json.num(sp, "price", 0)) : Json.num(asks.get(0), "price", 0);
    }

    static JsonObject stockOrder(State s, Views v, JsonObject o) {
        JsonObject out = Json.pick(o, "id", "ownerId", "productId", "direction", "amount", "executedAmount", "status", "createdAt", "updatedAt");
        out.addProperty("price", Json.money(Json.num(o, "price", 0)));
        out.add("owner", v.brief(Json.str(o, "ownerId")));
        return out;
    }

    /** Standard product with its cheapest open stock orders, the live selling amount and the lowest ask. */
    static JsonObject withStock(State s, Views v, JsonObject sp, int stockLimit) {
        JsonObject o = v.standardProduct(sp);
        List<JsonObject> asks = openAsks(s, Json.str(sp, "id"));
        o.add("stockOrders", Json.map(Json.page(asks, 0, stockLimit), a -> stockOrder(s, v, a)));
        o.addProperty("sellingAmount", asks.stream().mapToInt(a -> Json.integer(a, "amount", 1) - Json.integer(a, "executedAmount", 0)).sum());
        if (!asks.isEmpty()) o.addProperty("priceMin", Json.money(Json.num(asks.get(0), "price", 0)));
        return o;
    }

    static JsonObject onlineAmounts(State s, String uid, String productId) {
        JsonObject h = s.holding(uid, productId);
        JsonObject o = Json.pick(h, "productId", "stockAmount", "sellingAmount", "soldAmount", "frozenAmount", "deliveredAmount");
        o.addProperty("oweAmount", 0);
        return o;
    }

    /** Fills a paid buy order from the cheapest asks: moves goods, pays the sellers, records the transactions.
     *  Returns what the buyer owes (the asks' prices, at most the order's price each). */
    static double settle(State s, JsonObject order) {
        double cost = 0;
        String buyer = Json.str(order, "buyerId"), pid = Json.str(order, "productId");
        int need = Json.integer(order, "amount", 1);
        for (JsonObject ask : openAsks(s, pid)) {
            if (need == 0) break;
            if (buyer.equals(Json.str(ask, "ownerId")) || Json.num(ask, "price", 0) > Json.num(order, "price", 0)) continue;
            int left = Json.integer(ask, "amount", 1) - Json.integer(ask, "executedAmount", 0);
            int take = Math.min(left, need);
            need -= take;
            State.add(ask, "executedAmount", take);
            if (take == left) ask.addProperty("status", "DONE");
            ask.addProperty("updatedAt", State.now());
            String seller = Json.str(ask, "ownerId");
            JsonObject sh = s.holding(seller, pid);
            State.add(sh, "sellingAmount", -take);
            State.add(sh, "soldAmount", take);
            State.add(s.holding(buyer, pid), "stockAmount", take);
            double money = take * Json.num(ask, "price", 0);
            cost += money;
            s.credit(seller, money, "SELL", Json.str(order, "id"));
            String tid = s.newId();
            s.onlineTransactions.put(tid, Json.obj("id", tid, "action", "TRADE", "amount", take, "commissionFee", "0.00", "createdAt", State.now(),
                    "updatedAt", State.now(), "fromOrderId", Json.str(ask, "id"), "toOrderId", Json.str(order, "id"), "fromUserId", seller,
                    "toUserId", buyer, "price", Json.num(ask, "price", 0), "productId", pid));
            JsonObject sp = s.standardProducts.get(pid);
            if (sp != null) State.add(sp, "sales7d", take);
        }
        order.addProperty("status", "PAID");
        JsonObject tx = s.transactions.get(Json.str(order, "tradeNo"));
        if (tx != null) tx.addProperty("status", "SUCCESS");
        order.addProperty("paidAmount", cost);
        return cost;
    }

    static void checkExpress(JsonObject b) {
        if (Json.str(b, "expressCompany") == null || Json.str(b, "expressNumber") == null) throw Router.bad("请填写快递公司和单号");
    }

    static JsonObject ownExpress(State s, Router.Req r) {
        String me = r.meId();
        JsonObject e = s.need(s.importExpresses, r.p(0), "import express");
        if (!me.equals(Json.str(e, "ownerId"))) throw Router.notFound("import express " + r.p(0));
        return e;
    }

    static JsonObject settingsView(State s, Views v, String uid, boolean withBlackList) {
        JsonObject st = s.settingsOf(uid);
        JsonObject o = Json.pick(st, "saleDescription", "wishListDescription", "expressStrategy", "meta");
        JsonObject es = Json.objOf(o, "expressStrategy");
        if (es != null && !Json.has(es, "productPriceForFree")) es.addProperty("productPriceForFree", 0);
        if (withBlackList) o.add("blackList", Json.map(Json.strs(st, "blackList"), v::brief));
        return o;
    }

    static Object blackList(State s, Router.Req r, boolean add) {
        String me = r.meId();
        List<String> ids = Json.strs(r.json(), "ids");
        if (ids.isEmpty()) throw Router.bad("ids required");
        JsonObject st = s.settingsOf(me);
        List<String> cur = new ArrayList<>(Json.strs(st, "blackList"));
        for (String id : ids) {
            s.need(s.users, id, "user");
            cur.remove(id);
            if (add) cur.add(id);
        }
        st.add("blackList", Json.arr(cur));
        return new JsonObject();
    }
}
