// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: renders the
// stored entities into the JSON shapes of the app's Gson models (field names as the app deserialises them).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Views {
    private final State s;
    Views(State s) { this.s = s; }

    // ---- users ---------------------------------------------------------------------------------------

    /** UserInfoModel (creator / owner / seller everywhere). */
    JsonObject user(String id) {
        JsonObject u = s.users.get(id);
        if (u == null) return null;
        JsonObject o = Json.pick(u, "id", "nickName", "avatar", "gender", "city", "province", "country", "intro", "type",
                "lastVisitedAt", "createdAt");
        o.addProperty("followerCount", s.followerCount(id));
        o.addProperty("followingCount", State.setOf(s.following, id).size());
        return o;
    }

    /** MeModel for /user/users/me. */
    JsonObject me(JsonObject u) {
        JsonObject o = Json.omit(u, "password");
        o.addProperty("followerCount", s.followerCount(Json.str(u, "id")));
        o.addProperty("followingCount", State.setOf(s.following, Json.str(u, "id")).size());
        return o;
    }

    /** {id, nickName, avatar} (the Owner / FromUser types). */
    JsonObject brief(String id) {
        JsonObject u = s.users.get(id);
        return u == null ? null : Json.pick(u, "id", "nickName", "avatar");
    }

    /** FollowingListItemModel, as seen by viewer. */
    JsonObject followItem(String id, String viewer) {
        JsonObject o = user(id);
        if (o == null) return null;
        o.addProperty("isFollowing", viewer != null && State.setOf(s.following, viewer).contains(id));
        o.addProperty("isFollower", viewer != null && State.setOf(s.following, id).contains(viewer));
        return o;
    }

    // ---- tags, categories, spus ---------------------------------------------------------------------

    JsonObject tagImages(JsonObject t) { return Json.obj("logo", Json.str(t, "logo")); }

    /** TradeTagModel / AllTagListModel.Row. */
    JsonObject tag(JsonObject t) {
        String id = Json.str(t, "id");
        return Json.obj("id", Integer.parseInt(id), "name", Json.str(t, "name"), "description", Json.str(t, "description"),
                "parentId", Json.integer(t, "parentId", 0), "followerCount", s.tagFollowerCount(id), "images", tagImages(t));
    }

    /** TagProfileInfoModel. */
    JsonObject tagProfile(JsonObject t, String viewer) {
        JsonObject o = tag(t);
        o.addProperty("followed", viewer != null && State.setOf(s.tagFollows, viewer).contains(Json.str(t, "id")));
        o.add("meta", Json.has(t, "meta") ? t.get("meta").deepCopy() : Json.obj("tabs", new JsonArray()));
        o.add("profile", Json.has(t, "profile") ? t.get("profile").deepCopy() : new JsonObject());
        return o;
    }

    /** {id, images{logo}, name} main-tag shape. */
    JsonObject mainTag(Object tagId) {
        JsonObject t = tagId == null ? null : s.tags.get(String.valueOf(tagId));
        if (t == null) return null;
        return Json.obj("id", Integer.parseInt(Json.str(t, "id")), "images", tagImages(t), "name", Json.str(t, "name"));
    }

    List<JsonObject> spusOfCategory(String catId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sp : s.spus.values()) if (catId.equals(Json.str(sp, "categoryId"))) out.add(sp);
        return out;
    }

    int categoryProductCount(String catId) {
        int n = 0;
        for (JsonObject sp : spusOfCategory(catId)) n += s.onSaleProductsOfSpu(Json.str(sp, "id")).size();
        return n;
    }

    int categoryWishCount(String catId) {
        int n = 0;
        for (JsonObject sp : spusOfCategory(catId)) n += s.wishCount(Json.str(sp, "id"));
        return n;
    }

    String categoryMinPrice(String catId) {
        Double min = null;
        for (JsonObject sp : spusOfCategory(catId)) {
            double p = Json.num(sp, "price", Double.MAX_VALUE);
            if (min == null || p < min) min = p;
        }
        return min == null || min == Double.MAX_VALUE ? "0.00" : Json.money(min);
    }

    /** TradeCategoryModel. */
    JsonObject category(JsonObject c) {
        String id = Json.str(c, "id");
        JsonObject profile = Json.objOf(c, "profile");
        JsonArray covers = profile == null ? new JsonArray() : Json.arrOf(profile, "coverImages");
        return Json.obj("id", id, "images", Json.str(c, "image"), "mainTag", mainTag(Json.str(c, "mainTagId")),
                "mainTagId", Json.integer(c, "mainTagId", 0), "profile", Json.obj("coverImages", covers), "name", Json.str(c, "name"),
                "productCount", categoryProductCount(id), "sortOrder", Json.integer(c, "sortOrder", 0),
                "wishCount", categoryWishCount(id), "minPrice", categoryMinPrice(id),
                "imgs", Json.obj("HDs", covers, "cover", Json.str(c, "image"), "officials", covers));
    }

    /** CategoryProfileModel. */
    JsonObject categoryProfile(JsonObject c) {
        String id = Json.str(c, "id");
        return Json.obj("description", Json.str(c, "description"), "id", Integer.parseInt(id), "image", Json.str(c, "image"),
                "mainTag", mainTag(Json.str(c, "mainTagId")), "mainTagId", Json.lng(c, "mainTagId", 0),
                "name", Json.str(c, "name"), "productCount", categoryProductCount(id), "wishCount", categoryWishCount(id),
                "profile", Json.has(c, "profile") ? c.get("profile").deepCopy() : new JsonObject());
    }

    String minOnlinePrice(String spuId) {
        Double min = null;
        for (JsonObject p : s.onSaleProductsOfSpu(spuId)) {
            double v = Json.num(p, "price", 0);
            if (min == null || v < min) min = v;
        }
        return min == null ? null : Json.money(min);
    }

    JsonArray spuImages(JsonObject sp) { return Json.arrOf(sp, "images").deepCopy(); }
    String spuCover(JsonObject sp) { JsonArray a = Json.arrOf(sp, "images"); return a.size() == 0 ? null : a.get(0).getAsString(); }

    /** SpuModel. */
    JsonObject spu(JsonObject sp) {
        String id = Json.str(sp, "id");
        JsonObject cat = s.categories.get(Json.str(sp, "categoryId", ""));
        JsonObject category = cat == null ? null : Json.obj("id", Json.num(cat, "id", 0), "image", Json.str(cat, "image"), "name", Json.str(cat, "name"));
        JsonObject mt = mainTag(Json.str(sp, "mainTagId"));
        return Json.obj("id", id, "name", Json.str(sp, "name"), "price", Json.money(Json.num(sp, "price", 0)),
                "minPrice", Json.money(Json.num(sp, "price", 0)), "images", spuImages(sp), "description", Json.str(sp, "description"),
                "categoryId", Json.integer(sp, "categoryId", 0), "category", category, "mainTag", mt,
                "minOnlinePrice", minOnlinePrice(id), "orderCount", Json.integer(sp, "orderCount", 0),
                "productCount", s.onSaleProductsOfSpu(id).size(), "wishCount", s.wishCount(id));
    }

    /** SpuProfileInfoModel. */
    JsonObject spuProfile(JsonObject sp) {
        JsonObject o = spu(sp);
        JsonObject cat = s.categories.get(Json.str(sp, "categoryId", ""));
        if (cat != null) {
            JsonObject c = categoryProfile(cat);
            o.add("category", Json.obj("description", c.get("description"), "id", c.get("id"), "image", c.get("image"),
                    "mainTag", c.get("mainTag"), "mainTagId", Json.integer(cat, "mainTagId", 0), "name", c.get("name"), "productCount", c.get("productCount")));
        }
        o.addProperty("mainTagId", Json.integer(sp, "mainTagId", 0));
        o.addProperty("default_topic_id", Json.str(sp, "defaultTopicId"));
        o.addProperty("default_view", Json.str(sp, "defaultView", "images"));
        o.addProperty("flags", String.join(",", Json.strs(sp, "flags")));
        o.addProperty("has_degree_360_images", false);
        o.add("imgs", Json.obj("HDs", spuImages(sp), "cover", spuCover(sp), "officials", spuImages(sp)));
        o.addProperty("productCount7d", o.get("productCount").getAsInt());
        o.add("profile", Json.obj("HDImages", spuImages(sp), "initialMarket", Json.str(sp, "initialMarket"), "releaseDate", Json.str(sp, "releaseDate")));
        o.addProperty("releaseDate", Json.str(sp, "releaseDate"));
        o.addProperty("strikePrice", Json.money(Json.num(sp, "price", 0)));
        JsonArray tagsOut = new JsonArray();
        for (String t : Json.strs(sp, "tagIds")) { JsonObject mt = mainTag(t); if (mt != null) tagsOut.add(mt); }
        o.add("tags", tagsOut);
        return o;
    }

    /** Spec values {id, labelColor, name, value} of a spu, limited to the given ids (all when null). */
    JsonArray specValues(JsonObject sp, List<String> ids) {
        JsonArray out = new JsonArray();
        if (sp == null) return out;
        for (JsonElement e : Json.arrOf(sp, "specValues")) {
            JsonObject v = e.getAsJsonObject();
            if (ids == null || ids.contains(Json.str(v, "id"))) out.add(v.deepCopy());
        }
        return out;
    }

    /** Small spu shape used inside product-like rows. */
    JsonObject spuBrief(JsonObject sp) {
        if (sp == null) return null;
        return Json.obj("id", Json.str(sp, "id"), "name", Json.str(sp, "name"), "images", spuImages(sp),
                "imgs", Json.obj("HDs", spuImages(sp), "cover", spuCover(sp), "officials", spuImages(sp)),
                "categoryId", Json.integer(sp, "categoryId", 0), "mainTagId", Json.integer(sp, "mainTagId", 0),
                "mainTag", mainTag(Json.str(sp, "mainTagId")), "description", Json.str(sp, "description"),
                "price", Json.money(Json.num(sp, "price", 0)), "minPrice", Json.money(Json.num(sp, "price", 0)));
    }

    // ---- products ------------------------------------------------------------------------------------

    JsonArray attachments(JsonObject o) {
        JsonArray out = new JsonArray(); int i = 0;
        for (JsonElement e : Json.arrOf(o, "attachments")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (!a.has("type")) a.addProperty("type", "image");
            a.addProperty("order", i++);
            out.add(a);
        }
        return out;
    }

    /** ProductModel (also fits ProductDetailModel and the match/publish rows). */
    JsonObject product(JsonObject p) {
        JsonObject sp = s.spus.get(Json.str(p, "spuId", ""));
        String seller = Json.str(p, "sellerId");
        return Json.obj("id", Json.str(p, "id"), "price", Json.money(Json.num(p, "price", 0)), "remark", Json.str(p, "remark"),
                "name", sp == null ? null : Json.str(sp, "name"), "status", Json.str(p, "status"),
                "specValueIds", Json.arrOf(p, "specValueIds").deepCopy(),
                "specValues", specValues(sp, Json.strs(p, "specValueIds")), "attachments", attachments(p),
                "seller", user(seller), "sellerId", seller, "spu", sp == null ? null : spu(sp), "spuId", Json.str(p, "spuId"),
                "city", Json.str(p, "city"), "createdAt", Json.str(p, "createdAt"), "updatedAt", Json.str(p, "updatedAt", Json.str(p, "createdAt")));
    }

    /** TradeStandardProductModel / StandardProductListModel.Row / BarginsListModelItem. */
    JsonObject standardProduct(JsonObject sp) {
        JsonObject spu = s.spus.get(Json.str(sp, "spuId", ""));
        String owner = Json.str(sp, "ownerId");
        JsonObject o = Json.pick(sp, "id", "spuId", "ownerId", "flags", "hostable", "sales7d", "sellingAmount", "soldAmount",
                "description", "warehouseLocation", "createdAt", "updatedAt", "forceDeliverDays", "priceMinReducedAt");
        for (String k : new String[]{"price", "priceMin", "price24h", "price7d"}) o.addProperty(k, Json.money(Json.num(sp, k, Json.num(sp, "price", 0))));
        o.addProperty("name", spu == null ? Json.str(sp, "name") : Json.str(spu, "name"));
        o.add("images", spu == null ? new JsonArray() : spuImages(spu));
        o.add("attachments", attachments(sp));
        o.add("specValues", specValues(spu, Json.strs(sp, "specValueIds")));
        o.add("transformableProductIds", new JsonArray());
        o.addProperty("productId", Json.str(sp, "id"));
        o.addProperty("date", Json.str(sp, "createdAt"));
        o.add("owner", brief(owner));
        JsonObject sb = spuBrief(spu);
        if (sb != null) sb.addProperty("wishCount", s.wishCount(Json.str(spu, "id")));
        o.add("spu", sb);
        o.add("stockOrders", new JsonArray());
        return o;
    }

    // ---- community -----------------------------------------------------------------------------------

    JsonArray tagsOf(JsonObject o) {
        JsonArray out = new JsonArray();
        for (String t : Json.strs(o, "tagIds")) { JsonObject tg = s.tags.get(t); if (tg != null) out.add(tag(tg)); }
        return out;
    }

    String summary(String content) {
        if (content == null) return null;
        String plain = content.replaceAll("<[^>]*>", "");
        return plain.length() > 80 ? plain.substring(0, 80) : plain;
    }

    String cover(JsonObject o) {
        JsonArray a = Json.arrOf(o, "attachments");
        return a.size() == 0 ? null : Json.str(a.get(0).getAsJsonObject(), "url");
    }

    int likeCount(JsonObject p) {
        int n = 0;
        JsonObject votes = Json.objOf(p, "votes");
        if (votes != null) for (Map.Entry<String, JsonElement> e : votes.entrySet()) if (e.getValue().getAsInt() > 0) n++;
        return n;
    }

    int myVote(JsonObject p, String viewer) {
        JsonObject votes = Json.objOf(p, "votes");
        return viewer == null || votes == null || !votes.has(viewer) ? 0 : votes.get(viewer).getAsInt();
    }

    /** PollModel of a topic (with counts from the answers' votes), or null. */
    JsonObject poll(JsonObject t, String viewer) {
        JsonObject poll = Json.objOf(t, "poll");
        if (poll == null) return null;
        String pid = Json.str(poll, "id");
        JsonArray options = new JsonArray();
        for (String name : Json.strs(poll, "options")) {
            int count = 0; boolean mine = false;
            for (JsonObject p : s.postsOfTopic(Json.str(t, "id")))
                for (JsonElement v : Json.arrOf(p, "pollVotes")) {
                    JsonObject pv = v.getAsJsonObject();
                    if (pid.equals(Json.str(pv, "pollId")) && name.equals(Json.str(pv, "optionName"))) {
                        count++;
                        if (viewer != null && viewer.equals(Json.str(p, "creatorId"))) mine = true;
                    }
                }
            options.add(Json.obj("name", name, "count", count, "hasVoted", mine));
        }
        return Json.obj("id", pid, "title", Json.str(poll, "title"), "topicId", Json.str(t, "id"),
                "maxVoteOptionCount", Json.integer(poll, "maxVoteOptionCount", 1), "options", options);
    }

    int postCount7d(String topicId) {
        java.time.Instant weekAgo = java.time.Instant.now().minusSeconds(7 * 24 * 3600);
        int n = 0;
        for (JsonObject p : s.postsOfTopic(topicId)) if (State.parse(Json.str(p, "createdAt", "")).isAfter(weekAgo)) n++;
        return n;
    }

    /** CircleTopicModel. */
    JsonObject circleTopic(JsonObject t) {
        String id = Json.str(t, "id");
        List<JsonObject> ps = s.postsOfTopic(id);
        ps.sort(State.NEWEST);
        JsonArray previews = new JsonArray();
        for (JsonObject p : Json.page(ps, 0, 3))
            previews.add(Json.obj("id", Json.str(p, "id"), "creatorId", Json.str(p, "creatorId"), "content", Json.str(p, "content"),
                    "voteCount", likeCount(p), "createdAt", Json.str(p, "createdAt"), "creator", user(Json.str(p, "creatorId")),
                    "attachments", attachments(p)));
        JsonObject meta = Json.has(t, "meta") ? t.getAsJsonObject("meta").deepCopy() : new JsonObject();
        if (!meta.has("cover")) meta.add("cover", Json.arr(cover(t) == null ? List.of() : List.of(cover(t))));
        meta.addProperty("count", ps.size());
        return Json.obj("id", id, "title", Json.str(t, "title"), "type", Json.str(t, "type"), "content", Json.str(t, "content"),
                "cover", cover(t), "createdAt", Json.str(t, "createdAt"), "updatedAt", Json.str(t, "updatedAt", Json.str(t, "createdAt")),
                "creatorId", Json.str(t, "creatorId"), "postCount", ps.size(), "postCount7d", postCount7d(id),
                "closedAt", Json.str(t, "closedAt"), "meta", meta, "creator", user(Json.str(t, "creatorId")), "posts", previews,
                "score", Json.integer(t, "score", 0), "tagIds", Json.arrOf(t, "tagIds").deepCopy());
    }

    /** TopicDetailModel. */
    JsonObject topicDetail(JsonObject t, String viewer) {
        JsonObject o = circleTopic(t);
        o.add("attachments", attachments(t));
        o.add("tags", tagsOf(t));
        JsonArray labels = new JsonArray();
        for (JsonElement e : Json.arrOf(t, "labels")) labels.add(e.deepCopy());
        o.add("labels", labels);
        o.add("poll", poll(t, viewer));
        o.addProperty("circleId", Json.str(t, "circleId"));
        o.addProperty("status", Json.str(t, "status", "published"));
        o.addProperty("participated", viewer != null && participated(t, viewer));
        return o;
    }

    boolean participated(JsonObject t, String uid) {
        if (uid.equals(Json.str(t, "creatorId"))) return true;
        for (JsonObject p : s.postsOfTopic(Json.str(t, "id"))) if (uid.equals(Json.str(p, "creatorId"))) return true;
        return false;
    }

    /** CommentListItemModel. */
    JsonObject comment(JsonObject c) {
        JsonObject o = Json.pick(c, "id", "postId", "content", "createdAt", "creatorId", "parentId", "status");
        o.addProperty("updatedAt", Json.str(c, "createdAt"));
        o.add("creator", user(Json.str(c, "creatorId")));
        String reply = Json.str(c, "replyToUserId");
        o.addProperty("replyToUserId", reply);
        o.add("replyToUser", reply == null ? null : user(reply));
        return o;
    }

    /** TopicDetailPostModel. */
    JsonObject post(JsonObject p, String viewer) {
        String id = Json.str(p, "id");
        JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
        List<JsonObject> cs = s.commentsOfPost(id);
        cs.sort(State.NEWEST);
        JsonArray labels = new JsonArray();
        for (JsonElement e : Json.arrOf(p, "labels")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("postId", id);
            if (!l.has("id")) l.addProperty("id", id + "-" + labels.size());
            if (!l.has("createdAt")) l.addProperty("createdAt", Json.str(p, "createdAt"));
            labels.add(l);
        }
        JsonArray newsLabels = new JsonArray();
        for (JsonElement e : labels) {
            JsonObject l = e.getAsJsonObject();
            newsLabels.add(Json.obj("img", Json.str(l, "imageUrl"), "name", Json.str(l, "title"), "price", null,
                    "relatedId", Json.str(l, "relatedId"), "relatedType", Json.str(l, "relatedType")));
        }
        return Json.obj("id", id, "creatorId", Json.str(p, "creatorId"), "createdAt", Json.str(p, "createdAt"),
                "updatedAt", Json.str(p, "updatedAt", Json.str(p, "createdAt")), "likeCount", likeCount(p), "commentCount", cs.size(),
                "content", Json.str(p, "content"), "topicId", Json.str(p, "topicId"), "type", t == null ? null : Json.str(t, "type"),
                "topic", t == null ? null : Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "type", Json.str(t, "type")),
                "meta", Json.has(p, "link") ? Json.obj("link", p.get("link").deepCopy()) : new JsonObject(), "attachments", attachments(p), "labels", labels, "newsLabels", newsLabels,
                "comments", Json.map(Json.page(cs, 0, 3), this::comment), "myVoteType", myVote(p, viewer),
                "creator", user(Json.str(p, "creatorId")), "pollVotes", Json.arrOf(p, "pollVotes").deepCopy());
    }

    /** FeedListModel {type, data: FeedModel} for a topic. */
    JsonObject feedTopic(JsonObject t, String viewer) {
        JsonObject c = circleTopic(t);
        JsonObject d = Json.pick(c, "id", "title", "type", "content", "cover", "createdAt", "updatedAt", "creatorId", "creator", "postCount", "score");
        d.addProperty("topicId", Json.str(t, "id"));
        d.add("attachments", attachments(t));
        d.addProperty("circleId", Json.str(t, "circleId"));
        d.addProperty("summary", summary(Json.str(t, "content")));
        d.addProperty("status", Json.str(t, "status", "published"));
        d.add("poll", poll(t, viewer));
        JsonArray fposts = new JsonArray();
        List<JsonObject> ps = s.postsOfTopic(Json.str(t, "id"));
        ps.sort(State.NEWEST);
        for (JsonObject p : Json.page(ps, 0, 2))
            fposts.add(Json.obj("summary", summary(Json.str(p, "content")), "content", Json.str(p, "content"), "attachments", attachments(p),
                    "creator", user(Json.str(p, "creatorId")), "poll", Json.arrOf(p, "pollVotes").deepCopy()));
        d.add("posts", fposts);
        return Json.obj("type", "topic", "data", d);
    }

    /** FeedListModel for a post. */
    JsonObject feedPost(JsonObject p, String viewer) {
        JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
        JsonObject d = Json.obj("id", Json.str(p, "id"), "topicId", Json.str(p, "topicId"), "attachments", attachments(p),
                "circleId", t == null ? null : Json.str(t, "circleId"), "commentCount", s.commentsOfPost(Json.str(p, "id")).size(),
                "content", Json.str(p, "content"), "cover", cover(p), "createdAt", Json.str(p, "createdAt"),
                "creatorId", Json.str(p, "creatorId"), "creator", user(Json.str(p, "creatorId")), "likeCount", likeCount(p),
                "voteCount", likeCount(p), "summary", summary(Json.str(p, "content")), "type", "post", "status", "published",
                "updatedAt", Json.str(p, "updatedAt", Json.str(p, "createdAt")),
                "topic", t == null ? null : Json.obj("type", Json.str(t, "type"), "title", Json.str(t, "title"), "content", Json.str(t, "content")));
        return Json.obj("type", "post", "data", d);
    }

    /** Posts first-class in a feed: all topics and posts, newest first. */
    List<JsonObject> feedItems(String viewer, Set<String> creators) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : s.topics.values())
            if (!"lottery".equals(Json.str(t, "type")) && (creators == null || creators.contains(Json.str(t, "creatorId")))) items.add(Json.obj("kind", "topic", "o", t, "createdAt", Json.str(t, "createdAt")));
        for (JsonObject p : s.posts.values())
            if (!Json.has(p, "deletedAt") && (creators == null || creators.contains(Json.str(p, "creatorId"))))
                items.add(Json.obj("kind", "post", "o", p, "createdAt", Json.str(p, "createdAt")));
        items.sort(State.NEWEST);
        return items;
    }

    JsonObject feed(JsonObject item, String viewer) {
        JsonObject o = item.getAsJsonObject("o");
        // "o" is a copy; look the live entity up again.
        if ("topic".equals(Json.str(item, "kind"))) return feedTopic(s.topics.get(Json.str(o, "id")), viewer);
        return feedPost(s.posts.get(Json.str(o, "id")), viewer);
    }
}
