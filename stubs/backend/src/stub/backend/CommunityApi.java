// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: the community
// endpoints (/poly feeds and news, /cactus-api topics, posts, comments, votes, follow board, profile feeds,
// reports, release-calendar events; the feed's click tracker and the analytics SDK's uploads), all read from and
// written to the shared State.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

final class CommunityApi {
    private CommunityApi() {}

    static void register(Router api, State s, Views v) {
        // ---- home feed: each call gives the newest items this session has not been given yet ----
        api.get("/poly/feeds", r -> {
            String viewer = r.uidOrNull();
            String key = sessionKey(r);
            Set<String> seen = s.feedSeen.computeIfAbsent(key, k -> new HashSet<>());
            JsonArray rows = new JsonArray();
            for (JsonObject item : v.feedItems(viewer, null)) {
                String id = Json.str(item, "kind") + ":" + Json.str(item.getAsJsonObject("o"), "id");
                if (seen.contains(id)) continue;
                seen.add(id);
                rows.add(v.feed(item, viewer));
                if (rows.size() == 10) break;
            }
            return Json.obj("patchId", "patch-" + (++s.feedPatch), "generatedAt", State.now(), "rows", rows);
        });

        // ---- topic lists ----
        api.get("/cactus-api/circles/{idOrName}/topics", r -> {
            String type = r.q("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : s.topics.values()) {
                if (!inCircle(t, r.p(0)) || "lottery".equals(Json.str(t, "type")) && !"lottery".equals(type)) continue;
                if (type != null && !isOrder(type) && !type.equals(Json.str(t, "type"))) continue;
                list.add(t);
            }
            sortTopics(s, v, list, type);
            return cursorPage(list, r, v::circleTopic, true);
        });

        api.get("/cactus-api/topics/action/get-by-tags", r -> {
            List<String> tagIds = r.qs("tagIds");
            int minScore = r.qi("minScore", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : s.topics.values())
                if (Json.integer(t, "score", 0) >= minScore && (tagIds.isEmpty() || intersects(Json.strs(t, "tagIds"), tagIds))) list.add(t);
            sortTopics(s, v, list, r.q("orderBy"));
            return offsetPage(list, r, v::circleTopic, true);
        });

        api.get("/cactus-api/topics", r -> {
            List<String> types = r.qs("type");
            String relatedId = r.q("relatedId"), relatedType = r.q("relatedType"), creator = r.q("creatorId");
            // Some callers put the related type ("tag", "spu", "category") under type.
            if (!types.isEmpty() && List.of("tag", "spu", "category").containsAll(types)) {
                if (relatedType == null) relatedType = types.get(0);
                types = List.of();
            }
            String viewer = r.uidOrNull();
            boolean mine = r.qb("onlyIncludeMyParticipation");
            if (mine && viewer == null) throw Router.forbidden("请先登录");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : s.topics.values()) {
                if (!types.isEmpty() && !types.contains(Json.str(t, "type"))) continue;
                if (relatedId != null && !relatedTo(s, t, relatedType, relatedId)) continue;
                if (creator != null && !creator.equals(Json.str(t, "creatorId"))) continue;
                if (mine && !v.participated(t, viewer)) continue;
                list.add(t);
            }
            sortTopics(s, v, list, r.q("orderBy"));
            return offsetPage(list, r, v::circleTopic, true);
        });

        api.get("/cactus-api/lottery/circles/{circleId}/topics", r -> {
            String viewer = r.uidOrNull(), creator = r.q("creatorId");
            boolean mine = r.qb("onlyIncludeMyParticipation");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : s.topics.values()) {
                if (!"lottery".equals(Json.str(t, "type")) || !inCircle(t, r.p(0))) continue;
                if (creator != null && !creator.equals(Json.str(t, "creatorId"))) continue;
                if (mine && (viewer == null || !v.participated(t, viewer))) continue;
                list.add(t);
            }
            list.sort(State.NEWEST);
            JsonArray rows = new JsonArray();
            for (JsonObject t : Json.page(list, r.qi("offset", 0), r.qi("limit", 10))) {
                JsonObject c = v.circleTopic(t);
                c.addProperty("postCount", c.get("postCount").getAsDouble());
                c.addProperty("reviewStatus", "approved");
                c.addProperty("status", Json.str(t, "status", "published"));
                rows.add(c);
            }
            return Json.obj("count", list.size(), "rows", rows);
        });

        api.post("/cactus-api/topics", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            String title = Json.str(b, "title");
            if (title == null || title.isBlank()) throw Router.bad("标题不能为空");
            String type = Json.str(b, "type", "huati");
            String now = State.now();
            JsonObject t = Json.obj("id", s.newId(), "circleId", Json.str(b, "circleId", State.CIRCLE_ID), "title", title.trim(),
                    "type", type, "content", Json.str(b, "content"), "status", Json.str(b, "status", "published"), "creatorId", me,
                    "createdAt", now, "updatedAt", now, "score", 3, "tagIds", Json.arrOf(b, "tagIds").deepCopy(),
                    "attachments", Json.arrOf(b, "attachments").deepCopy(), "meta", new JsonObject());
            s.topics.put(Json.str(t, "id"), t);
            return Json.obj("autoReviewStatus", "approved", "circleId", Json.str(t, "circleId"), "content", Json.str(t, "content"),
                    "createdAt", Json.obj("val", now), "creatorId", me, "flags", new JsonArray(), "id", Json.str(t, "id"),
                    "meta", new JsonObject(), "postCount", 0, "postCount7d", 0, "reviewStatus", "approved", "score", 3,
                    "status", Json.str(t, "status"), "title", Json.str(t, "title"), "type", type, "updatedAt", Json.obj("val", now));
        });

        api.get("/cactus-api/topics/{id}", r -> v.topicDetail(s.need(s.topics, r.p(0), "topic"), r.uidOrNull()));

        api.get("/cactus-api/topics/{id}/posts", r -> {
            JsonObject t = s.need(s.topics, r.p(0), "topic");
            String labelType = r.q("relatedLabelType"), labelId = r.q("relatedLabelId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.postsOfTopic(Json.str(t, "id")))
                if (labelId == null || hasLabel(p, labelType, labelId)) list.add(p);
            sortPosts(v, list, r.q("orderBy"));
            String viewer = r.uidOrNull();
            int offset = r.q("next") != null ? r.qi("next", 0) : r.qi("offset", 0);
            int limit = r.qi("limit", 10);
            JsonArray data = new JsonArray();
            for (JsonObject p : Json.page(list, offset, limit)) data.add(v.post(p, viewer));
            return listModel(list.size(), offset, limit, "data", data);
        });

        // ---- posts ----
        api.post("/cactus-api/posts", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            JsonObject t = s.need(s.topics, Json.str(b, "topicId"), "topic");
            if (Json.has(t, "closedAt") && State.parse(Json.str(t, "closedAt")).isBefore(Instant.now())) throw Router.bad("话题已结束");
            String content = Json.str(b, "content");
            JsonArray atts = Json.arrOf(b, "attachments");
            JsonObject pollVote = Json.objOf(b, "pollVote");
            if ((content == null || content.isBlank()) && atts.size() == 0 && pollVote == null) throw Router.bad("内容不能为空");
            JsonArray pollVotes = new JsonArray();
            if (pollVote != null) {
                JsonObject poll = Json.objOf(t, "poll");
                if (poll == null || !Json.str(poll, "id").equals(Json.str(pollVote, "pollId"))) throw Router.bad("投票不存在");
                List<String> options = Json.strs(poll, "options");
                JsonArray chosen = Json.arrOf(pollVote, "options");
                if (chosen.size() == 0 || chosen.size() > Json.integer(poll, "maxVoteOptionCount", 1)) throw Router.bad("投票选项数量不正确");
                for (JsonElement o : chosen) {
                    String name = Json.str(o.getAsJsonObject(), "name");
                    if (!options.contains(name)) throw Router.bad("没有这个选项: " + name);
                    pollVotes.add(Json.obj("pollId", Json.str(poll, "id"), "optionName", name));
                }
            }
            JsonArray labels = new JsonArray();
            for (JsonElement l : Json.arrOf(b, "labels"))
                labels.add(Json.pick(l.getAsJsonObject(), "key", "imageUrl", "title", "style", "relatedType", "relatedId"));
            String now = State.now();
            JsonObject p = Json.obj("id", s.newId(), "topicId", Json.str(t, "id"), "creatorId", me, "content", content,
                    "attachments", atts.deepCopy(), "labels", labels, "pollVotes", pollVotes, "votes", new JsonObject(),
                    "createdAt", now, "updatedAt", now);
            s.posts.put(Json.str(p, "id"), p);
            t.addProperty("updatedAt", now);
            return Json.obj("id", Json.str(p, "id"), "content", content);
        });

        api.get("/cactus-api/posts/by-label", r -> {
            String id = r.q("relatedId");
            if (id == null) throw Router.bad("relatedId required");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : livePosts(s)) if (hasLabel(p, null, id)) list.add(p);
            sortPosts(v, list, r.q("orderBy"));
            return postPage(v, list, r);
        });

        api.get("/cactus-api/posts/by-tag", r -> {
            List<String> tagIds = r.qs("tagIds");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : livePosts(s)) if (tagIds.isEmpty() || intersects(postTags(s, p), tagIds)) list.add(p);
            sortPosts(v, list, r.q("orderBy"));
            return postPage(v, list, r);
        });

        api.get("/cactus-api/posts/by-user", r -> {
            String creator = r.q("creatorId") != null ? r.q("creatorId") : r.meId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : livePosts(s)) if (creator.equals(Json.str(p, "creatorId"))) list.add(p);
            list.sort(State.NEWEST);
            int from = afterId(list, r.q("nextId"));
            int limit = r.qi("limit", 10);
            List<JsonObject> page = Json.page(list, from, limit);
            JsonArray data = new JsonArray();
            for (JsonObject p : page) {
                JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
                JsonObject full = v.post(p, null);
                data.add(Json.obj("attachments", full.get("attachments"), "commentCount", full.get("commentCount"), "content", Json.str(p, "content"),
                        "createdAt", Json.str(p, "createdAt"), "creator", v.user(creator), "creatorId", creator, "id", Json.str(p, "id"),
                        "topic", t == null ? null : Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "type", Json.str(t, "type")),
                        "topicId", Json.str(p, "topicId"), "type", t == null ? null : Json.str(t, "type"), "voteCount", v.likeCount(p)));
            }
            String next = from + page.size() < list.size() && !page.isEmpty() ? Json.str(page.get(page.size() - 1), "id") : null;
            return Json.obj("count", list.size(), "data", data, "nextId", next);
        });

        api.get("/cactus-api/posts/{id}", r -> v.post(livePost(s, r.p(0)), r.uidOrNull()));

        api.delete("/cactus-api/posts/{id}", r -> {
            String me = r.meId();
            JsonObject p = livePost(s, r.p(0));
            if (!me.equals(Json.str(p, "creatorId"))) throw Router.bad("只能删除自己的帖子");
            s.posts.remove(r.p(0));
            s.comments.values().removeIf(c -> r.p(0).equals(Json.str(c, "postId")));
            return new JsonObject();
        });

        api.post("/cactus-api/posts/{id}/vote", r -> {
            String me = r.meId();
            JsonObject p = livePost(s, r.p(0));
            int type = Json.integer(r.json(), "voteType", 0);
            if (type < -1 || type > 1) throw Router.bad("voteType must be 1, -1 or 0");
            JsonObject votes = Json.objOf(p, "votes");
            if (votes == null) { votes = new JsonObject(); p.add("votes", votes); }
            if (type == 0) votes.remove(me); else votes.addProperty(me, type);
            return v.likeCount(p);
        });

        // ---- comments ----
        api.get("/cactus-api/posts/{id}/comments", r -> {
            livePost(s, r.p(0));
            List<JsonObject> list = s.commentsOfPost(r.p(0));
            list.sort(State.NEWEST.reversed());
            int offset = r.qi("next", 0), limit = r.qi("limit", 10);
            return listModel(list.size(), offset, limit, "data", Json.map(Json.page(list, offset, limit), v::comment));
        });

        api.post("/cactus-api/comments", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            JsonObject p = livePost(s, Json.str(b, "postId"));
            return v.comment(addComment(s, me, Json.str(p, "id"), Json.str(b, "content"), null, Json.str(b, "status", "published")));
        });

        api.post("/cactus-api/comments/{id}/reply", r -> {
            String me = r.meId();
            JsonObject parent = s.need(s.comments, r.p(0), "comment");
            JsonObject b = r.json();
            JsonObject c = addComment(s, me, Json.str(parent, "postId"), Json.str(b, "content"), parent, Json.str(b, "status", "published"));
            return v.comment(c);
        });

        api.delete("/cactus-api/comments/{id}", r -> {
            String me = r.meId();
            JsonObject c = s.need(s.comments, r.p(0), "comment");
            if (!me.equals(Json.str(c, "creatorId"))) throw Router.bad("只能删除自己的评论");
            s.comments.remove(r.p(0));
            return Json.obj("name", "Deleted", "message", "已删除", "status", "200");
        });

        // ---- follow board ----
        api.get("/cactus-api/user-new-infos", r -> {
            String me = r.meId();
            Instant since = s.lastClicks.containsKey(me) ? State.parse(s.lastClicks.get(me)) : Instant.EPOCH;
            boolean topic = false, user = false;
            for (JsonObject p : livePosts(s)) {
                if (!State.parse(Json.str(p, "createdAt", "")).isAfter(since) || me.equals(Json.str(p, "creatorId"))) continue;
                JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
                if (t != null && v.participated(t, me)) topic = true;
            }
            Set<String> followed = State.setOf(s.following, me);
            for (JsonObject item : v.feedItems(me, followed))
                if (State.parse(Json.str(item, "createdAt", "")).isAfter(since)) user = true;
            return Json.obj("topic", topic, "user", user);
        });

        api.post("/cactus-api/action/create-user-last-click", r -> {
            s.lastClicks.put(r.meId(), State.now());
            return new JsonObject();
        });

        api.get("/cactus-api/user-attention-users", r -> {
            String me = r.meId();
            List<JsonObject> items = v.feedItems(me, State.setOf(s.following, me));
            String lastId = r.q("lastId");
            int from = lastId == null ? 0 : items.size(); // an unknown lastId gives nothing more
            if (lastId != null) for (int i = 0; i < items.size(); i++)
                if (lastId.equals(Json.str(items.get(i).getAsJsonObject("o"), "id"))) { from = i + 1; break; }
            JsonArray out = new JsonArray();
            for (JsonObject item : Json.page(items, from, r.qi("limit", 10))) out.add(v.feed(item, me));
            return out;
        });

        api.get("/cactus-api/user-attention-topics", r -> {
            String me = r.meId();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : livePosts(s)) {
                JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
                if (t != null && !me.equals(Json.str(p, "creatorId")) && v.participated(t, me)) list.add(p);
            }
            list.sort(State.NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject p : Json.page(list, 0, 50)) out.add(v.feedPost(p, me));
            return out;
        });

        api.get("/cactus-api/profile-feeds/{userId}", r -> {
            String uid = s.need(s.users, r.p(0), "user").get("id").getAsString();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject t : s.topics.values())
                if (uid.equals(Json.str(t, "creatorId")))
                    items.add(Json.obj("id", "t" + Json.str(t, "id"), "action", 0, "topicId", Json.str(t, "id"), "postId", null, "createdAt", Json.str(t, "createdAt"),
                            "topic", Json.obj("id", Json.str(t, "id"), "type", Json.str(t, "type"), "title", Json.str(t, "title"), "content", Json.str(t, "content"),
                                    "postCount", s.postsOfTopic(Json.str(t, "id")).size(), "closedAt", Json.str(t, "closedAt"), "attachments", v.attachments(t)),
                            "post", null));
            for (JsonObject p : livePosts(s))
                if (uid.equals(Json.str(p, "creatorId"))) {
                    JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
                    items.add(Json.obj("id", "p" + Json.str(p, "id"), "action", 10, "topicId", Json.str(p, "topicId"), "postId", Json.str(p, "id"),
                            "createdAt", Json.str(p, "createdAt"),
                            "topic", t == null ? null : Json.obj("id", Json.str(t, "id"), "type", Json.str(t, "type"), "title", Json.str(t, "title"),
                                    "content", Json.str(t, "content"), "postCount", s.postsOfTopic(Json.str(t, "id")).size(), "closedAt", Json.str(t, "closedAt"),
                                    "attachments", v.attachments(t)),
                            "post", Json.obj("id", Json.str(p, "id"), "type", t == null ? null : Json.str(t, "type"), "summary", v.summary(Json.str(p, "content")),
                                    "commentCount", s.commentsOfPost(Json.str(p, "id")).size(), "attachments", v.attachments(p))));
                }
            items.sort(State.NEWEST);
            int from = afterId(items, r.q("nextId"));
            List<JsonObject> page = Json.page(items, from, r.qi("limit", 10));
            String next = from + page.size() < items.size() && !page.isEmpty() ? Json.str(page.get(page.size() - 1), "id") : null;
            return Json.obj("count", items.size(), "nextId", next, "data", Json.arr(page));
        });

        // The click tracker (a fixed absolute URL in the app; served here so a test can point it at the stub).
        api.get("/tracking", r -> {
            JsonObject ev = Json.obj("uuid", r.q("uuid"), "pid", r.q("pid"), "at", State.now());
            try { ev.add("e", com.google.gson.JsonParser.parseString(r.q("e") == null ? "null" : r.q("e"))); }
            catch (com.google.gson.JsonParseException e) { throw Router.bad("e must be JSON"); }
            s.trackEvents.add(ev);
            return new JsonObject();
        });

        // The analytics SDK's uploads (SA_SERVER_URL): a form of crc, gzip and data_list, the list being the events
        // as a JSON array, gzipped and base64-encoded when gzip=1.
        api.post("/sa", r -> {
            Map<String, List<String>> form = r.form();
            if (!form.containsKey("data_list")) throw Router.bad("data_list required");
            String list = form.get("data_list").get(0);
            if (form.getOrDefault("gzip", List.of()).contains("1")) list = new String(new GZIPInputStream(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(list))).readAllBytes(), StandardCharsets.UTF_8);
            try { for (JsonElement e : com.google.gson.JsonParser.parseString(list).getAsJsonArray()) s.saEvents.add(e.getAsJsonObject()); }
            catch (RuntimeException e) { throw Router.bad("data_list must be a JSON array of events"); }
            return new JsonObject();
        });

        api.post("/cactus-api/reports", r -> {
            String me = r.meId();
            JsonObject b = r.json();
            if (Json.str(b, "targetId") == null || Json.str(b, "reason") == null) throw Router.bad("targetId and reason required");
            JsonObject rep = Json.pick(b, "type", "comment", "targetId", "reason");
            rep.addProperty("reporterId", me);
            rep.addProperty("createdAt", State.now());
            s.reports.add(rep);
            return new JsonObject();
        });

        // ---- news (posts of topics tagged with the news tag) ----
        api.get("/poly/tag/{tagId}/news", r -> {
            String tagId = r.p(0), viewer = r.uidOrNull();
            // The "follow" tab holds only the news of topics the viewer follows (none without a viewer).
            Set<String> followed = viewer == null ? Set.of() : State.setOf(s.topicFollows, viewer);
            boolean followTab = "follow".equals(r.q("tabType"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : livePosts(s))
                if (postTags(s, p).contains(tagId) && (!followTab || followed.contains(Json.str(p, "topicId", "")))) list.add(p);
            list.sort(State.NEWEST);
            JsonArray items = new JsonArray();
            for (JsonObject p : Json.page(list, r.qi("offset", 0), r.qi("limit", 20))) {
                JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
                JsonObject full = v.post(p, viewer);
                JsonArray labels = new JsonArray();
                for (JsonElement l : full.getAsJsonArray("newsLabels")) {
                    JsonObject lo = l.getAsJsonObject();
                    JsonObject sp = "spu".equals(Json.str(lo, "relatedType")) ? s.spus.get(Json.str(lo, "relatedId", "")) : null;
                    if (sp != null) lo.addProperty("price", Json.money(Json.num(sp, "price", 0)));
                    labels.add(lo);
                }
                JsonObject link = Json.objOf(p, "link");
                items.add(Json.obj("labels", labels,
                        "post", Json.obj("content", Json.str(p, "content"), "meta", Json.obj("link", link, "package", null),
                                "postId", Json.str(p, "id"), "updatedAt", String.valueOf(java.time.Instant.parse(Json.str(p, "updatedAt", Json.str(p, "createdAt"))).toEpochMilli())),
                        "topic", t == null ? null : Json.obj("isFollowed", followed.contains(Json.str(t, "id")),
                                "title", Json.str(t, "title"), "topicId", Json.str(t, "id"))));
            }
            return Json.obj("count", list.size(), "items", items);
        });

        // ---- release calendar ----
        api.get("/cactus-api/events/action/get-events-by-time", r -> {
            String begin = r.q("beginDate"), end = r.q("endDate"), tagId = r.q("tagId"), viewer = r.uidOrNull();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : s.events.values()) {
                String d = Json.str(e, "date", "");
                if (begin != null && d.compareTo(day(begin)) < 0) continue;
                if (end != null && d.compareTo(day(end)) > 0) continue;
                if (tagId != null && !tagId.isEmpty() && !tagId.equals(Json.str(e, "tagId"))) continue;
                list.add(e);
            }
            // newest first, as the server answers (the calendar's pages reverse each answer)
            list.sort(Comparator.comparing((JsonObject e) -> Json.str(e, "date", "") + Json.str(e, "time", "")).reversed());
            return Json.obj("count", list.size(), "rows", Json.map(Json.page(list, 0, r.qi("limit", 300)), e -> event(s, v, e, viewer)));
        });
        api.post("/cactus-api/events/{id}/action/subscribe", r -> {
            s.need(s.events, r.p(0), "event");
            State.setOf(s.eventSubs, r.meId()).add(r.p(0));
            return new JsonObject();
        });
        api.post("/cactus-api/events/{id}/action/unsubscribe", r -> {
            s.need(s.events, r.p(0), "event");
            State.setOf(s.eventSubs, r.meId()).remove(r.p(0));
            return new JsonObject();
        });
        api.get("/cactus-api/user/events/subscribes", r -> {
            String me = r.meId(), status = r.q("status");
            String today = LocalDate.now(ZoneOffset.UTC).toString();
            List<JsonObject> list = new ArrayList<>();
            for (String id : State.setOf(s.eventSubs, me)) {
                JsonObject e = s.events.get(id);
                if (e == null) continue;
                boolean fresh = Json.str(e, "date", "").compareTo(today) >= 0;
                if ("fresh".equals(status) && !fresh || ("expired".equals(status) || "past".equals(status) || "stale".equals(status)) && fresh) continue;
                list.add(e);
            }
            list.sort(Comparator.comparing((JsonObject e) -> Json.str(e, "date", "") + Json.str(e, "time", "")));
            return Json.obj("count", list.size(), "rows", Json.map(Json.page(list, r.qi("offset", 0), r.qi("limit", 20)), e -> event(s, v, e, me)));
        });

        api.get("/cactus-api/calendar/action/get-posts", r -> {
            List<String> tagIds = r.qs("tagIds");
            String from = r.q("releaseBeginAt"), to = r.q("releaseEndAt");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : livePosts(s)) {
                String release = releaseDate(s, p);
                if (release == null || (!tagIds.isEmpty() && !intersects(postTags(s, p), tagIds))) continue;
                if (from != null && release.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) continue;
                if (to != null && release.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
                list.add(p);
            }
            list.sort(Comparator.comparing((JsonObject p) -> releaseDate(s, p)));
            JsonArray rows = new JsonArray();
            for (JsonObject p : Json.page(list, r.qi("offset", 0), r.qi("limit", 10))) {
                JsonObject full = v.post(p, null);
                rows.add(Json.obj("id", full.get("id"), "creatorId", full.get("creatorId"), "topicId", full.get("topicId"),
                        "createdAt", full.get("createdAt"), "updatedAt", full.get("updatedAt"), "commentCount", full.get("commentCount"),
                        "likeCount", full.get("likeCount"), "content", full.get("content"), "releaseDate", releaseDate(s, p),
                        "type", full.get("type"), "topic", full.get("topic"), "creator", full.get("creator"), "attachments", full.get("attachments")));
            }
            return Json.obj("count", list.size(), "rows", rows);
        });
    }

    // ---- helpers ----

    private static String sessionKey(Router.Req r) {
        for (String line : r.ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : line.split(";")) if (c.trim().startsWith(State.COOKIE + "=")) return c.trim();
        return "anon";
    }

    static boolean inCircle(JsonObject t, String idOrName) {
        return "chaowan".equals(idOrName) || idOrName.equals(Json.str(t, "circleId"));
    }

    static boolean isOrder(String type) {
        return List.of("hot", "recent", "latest", "new", "createdAt", "postCount", "score", "lastPostAt", "updatedAt").contains(type);
    }

    static boolean intersects(List<String> a, List<String> b) {
        for (String x : a) if (b.contains(x)) return true;
        return false;
    }

    static boolean relatedTo(State s, JsonObject t, String relatedType, String id) {
        if ("spu".equals(relatedType)) return Json.strs(t, "spuIds").contains(id);
        if ("category".equals(relatedType)) return Json.strs(t, "categoryIds").contains(id)
                || Json.strs(t, "spuIds").stream().anyMatch(sp -> s.spus.containsKey(sp) && id.equals(Json.str(s.spus.get(sp), "categoryId")));
        return Json.strs(t, "tagIds").contains(id);
    }

    static void sortTopics(State s, Views v, List<JsonObject> list, String orderBy) {
        if (orderBy != null && List.of("hot", "postCount", "postCount7d", "score").contains(orderBy))
            list.sort(Comparator.comparingInt((JsonObject t) -> v.postCount7d(Json.str(t, "id")))
                    .thenComparingInt(t -> s.postsOfTopic(Json.str(t, "id")).size()).reversed().thenComparing(State.NEWEST));
        else if ("lastPostAt".equals(orderBy) || "updatedAt".equals(orderBy))
            list.sort(Comparator.comparing((JsonObject t) -> State.parse(Json.str(t, "updatedAt", Json.str(t, "createdAt", "")))).reversed());
        else list.sort(State.NEWEST);
    }

    static void sortPosts(Views v, List<JsonObject> list, String orderBy) {
        if ("likeCount".equals(orderBy) || "hot".equals(orderBy))
            list.sort(Comparator.comparingInt(v::likeCount).reversed().thenComparing(State.NEWEST));
        else if ("id".equals(orderBy) || "createdAt".equals(orderBy) || orderBy == null || "latest".equals(orderBy)) list.sort(State.NEWEST);
        else list.sort(State.NEWEST);
    }

    static boolean hasLabel(JsonObject p, String type, String id) {
        for (JsonElement e : Json.arrOf(p, "labels")) {
            JsonObject l = e.getAsJsonObject();
            if (id.equals(Json.str(l, "relatedId")) && (type == null || type.equals(Json.str(l, "relatedType")))) return true;
        }
        return false;
    }

    /** Tags a post belongs to: its topic's tags, its own, and those of the spus and categories it labels. */
    static List<String> postTags(State s, JsonObject p) {
        Set<String> out = new LinkedHashSet<>(Json.strs(p, "tagIds"));
        JsonObject t = s.topics.get(Json.str(p, "topicId", ""));
        if (t != null) out.addAll(Json.strs(t, "tagIds"));
        for (JsonElement e : Json.arrOf(p, "labels")) {
            JsonObject l = e.getAsJsonObject();
            String rid = Json.str(l, "relatedId", "");
            if ("spu".equals(Json.str(l, "relatedType")) && s.spus.containsKey(rid)) out.addAll(Json.strs(s.spus.get(rid), "tagIds"));
            if ("category".equals(Json.str(l, "relatedType")) && s.categories.containsKey(rid)) out.addAll(Json.strs(s.categories.get(rid), "tagIds"));
        }
        return new ArrayList<>(out);
    }

    static String releaseDate(State s, JsonObject p) {
        for (JsonElement e : Json.arrOf(p, "labels")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject sp = "spu".equals(Json.str(l, "relatedType")) ? s.spus.get(Json.str(l, "relatedId", "")) : null;
            if (sp != null && Json.str(sp, "releaseDate") != null) return Json.str(sp, "releaseDate");
        }
        return null;
    }

    static List<JsonObject> livePosts(State s) { return new ArrayList<>(s.posts.values()); }

    static JsonObject livePost(State s, String id) { return s.need(s.posts, id, "post"); }

    static JsonObject addComment(State s, String me, String postId, String content, JsonObject parent, String status) {
        if (content == null || content.isBlank()) throw Router.bad("评论不能为空");
        JsonObject c = Json.obj("id", s.newId(), "postId", postId, "creatorId", me, "content", content.trim(), "createdAt", State.now(),
                "status", status, "parentId", parent == null ? null : Json.str(parent, "id"),
                "replyToUserId", parent == null ? null : Json.str(parent, "creatorId"));
        s.comments.put(Json.str(c, "id"), c);
        return c;
    }

    /** Index after the item with this id (0 when null or unknown). */
    static int afterId(List<JsonObject> list, String id) {
        if (id == null) return 0;
        for (int i = 0; i < list.size(); i++) if (id.equals(Json.str(list.get(i), "id"))) return i + 1;
        return list.size();
    }

    /** BaseListModel {count, more, next} plus the items under the given key. */
    static JsonObject listModel(int total, int offset, int limit, String key, JsonArray items) {
        int end = Math.min(total, Math.max(0, offset) + items.size());
        boolean more = end < total && items.size() > 0;
        JsonObject o = Json.obj("count", total, "more", more, "next", more ? String.valueOf(end) : "");
        o.add(key, items);
        return o;
    }

    /** Topic page by the "next" cursor (an offset), filling both data and rows. */
    static JsonObject cursorPage(List<JsonObject> list, Router.Req r, java.util.function.Function<JsonObject, JsonObject> f, boolean both) {
        int offset = r.qi("next", 0), limit = r.qi("limit", 10);
        JsonArray items = Json.map(Json.page(list, offset, limit), f::apply);
        JsonObject o = listModel(list.size(), offset, limit, "data", items);
        if (both) o.add("rows", items.deepCopy());
        return o;
    }

    static JsonObject offsetPage(List<JsonObject> list, Router.Req r, java.util.function.Function<JsonObject, JsonObject> f, boolean both) {
        int offset = r.qi("offset", 0), limit = r.qi("limit", 10);
        JsonArray items = Json.map(Json.page(list, offset, limit), f::apply);
        JsonObject o = listModel(list.size(), offset, limit, "rows", items);
        if (both) o.add("data", items.deepCopy());
        return o;
    }

    static JsonObject postPage(Views v, List<JsonObject> list, Router.Req r) {
        String viewer = r.uidOrNull();
        return offsetPage(list, r, p -> v.post(p, viewer), true);
    }

    /** A date as the app sends it (a month's tab starts at "2027-1-1", its pages at "2027-01-05") as yyyy-MM-dd. */
    static String day(String date) {
        String[] p = date.split("\\D");
        return String.format(java.util.Locale.ROOT, "%s-%02d-%02d", p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    static JsonObject event(State s, Views v, JsonObject e, String viewer) {
        JsonObject sp = s.spus.get(Json.str(e, "spuId", ""));
        JsonObject spuOut = null, catOut = null;
        if (sp != null) {
            spuOut = Json.obj("cover", v.spuCover(sp), "id", Json.str(sp, "id"), "mainTag", v.mainTag(Json.str(sp, "mainTagId")),
                    "name", Json.str(sp, "name"), "price", Json.money(Json.num(sp, "price", 0)), "spuId", Json.str(sp, "id"), "wishCount", s.wishCount(Json.str(sp, "id")));
            JsonObject cat = s.categories.get(Json.str(sp, "categoryId", ""));
            if (cat != null) catOut = Json.obj("categoryId", Json.str(cat, "id"), "cover", Json.str(cat, "image"), "id", Json.str(cat, "id"),
                    "mainTag", v.mainTag(Json.str(cat, "mainTagId")), "name", Json.str(cat, "name"), "price", v.categoryMinPrice(Json.str(cat, "id")),
                    "wishCount", v.categoryWishCount(Json.str(cat, "id")));
        }
        String date = Json.str(e, "date"), time = Json.str(e, "time", "10:00:00");
        return Json.obj("category", catOut, "createdAt", Json.str(e, "createdAt", State.now()), "date", date, "datetime", date + "T" + time + ".000Z",
                "deletedAt", null, "description", Json.str(e, "description"), "id", Json.str(e, "id"),
                "relatedId", Json.str(e, "relatedId", sp == null ? null : Json.str(sp, "id")), "relatedType", Json.str(e, "relatedType", sp == null ? null : "spu"),
                "spu", spuOut, "tagId", Json.integer(e, "tagId", 0), "time", time, "title", Json.str(e, "title"),
                "updatedAt", Json.str(e, "createdAt", State.now()), "subscribed", viewer != null && State.setOf(s.eventSubs, viewer).contains(Json.str(e, "id")));
    }
}
