// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: accounts and
// sessions (verify code, phone / WeChat / one-key login, cookie session), users, relations, IM token, push
// device registration, Alipay binding and file upload.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class UserApi {
    private UserApi() {}

    static void register(Router api, Router gapi, State s, Views v) {
        api.post("/user/action/send-verify-code", r -> {
            String phone = phone(Json.str(r.json(), "phone"));
            String code = s.randomDigits(6);
            s.verifyCodes.put(phone, code);
            return Json.obj("code", code);
        });

        api.post("/user/login/phone", r -> {
            JsonObject b = r.json();
            String phone = phone(Json.str(b, "phone"));
            String code = Json.str(b, "code");
            if (code == null || !code.equals(s.verifyCodes.get(phone))) throw Router.bad("验证码错误");
            s.verifyCodes.remove(phone);
            JsonObject u = s.userByPhone(phone);
            boolean isNew = u == null;
            if (isNew) u = s.newUser(phone);
            return loginResp(s, u, isNew);
        });

        api.post("/user/login/wechat-app", r -> {
            JsonObject b = r.json();
            String code = Json.str(Json.objOf(b, "user"), "code");
            if (code == null || code.isBlank()) throw Router.bad("缺少微信授权码");
            // No WeChat server here: the auth code itself stands for the WeChat account.
            String openId = "wx-" + code;
            JsonObject u = s.userByWechat(openId);
            boolean isNew = u == null;
            // A WeChat account whose binding is not active (e.g. put in state unbound) must sign in by phone first.
            if (!isNew && !"active".equals(Json.str(State.wechatOf(u), "status"))) throw Router.forbidden("请绑定手机号");
            if (isNew) {
                u = s.newUser(null);
                u.add("wechatUsers", Json.arr(java.util.List.of(Json.obj("openId", openId, "status", "active", "platform", "app", "circle", Json.str(b, "circle", "chaowanzu")))));
            }
            return loginResp(s, u, isNew);
        });

        api.post("/user/login/chuanglan", r -> {
            String token = Json.str(r.json(), "token");
            if (token == null || token.isBlank()) throw Router.bad("缺少一键登录凭证");
            // No carrier gateway here: a token made of 11 digits is the phone itself, any other token maps to
            // a stable made-up number.
            String phone = token.matches("\\d{11}") ? token : "199" + String.format("%08d", Math.floorMod(token.hashCode(), 100_000_000));
            JsonObject u = s.userByPhone(phone);
            boolean isNew = u == null;
            if (isNew) u = s.newUser(phone);
            return loginResp(s, u, isNew);
        });

        api.get("/im/token", r -> {
            String uid = r.meId();
            String token = s.imTokens.computeIfAbsent(uid, k -> "im-" + s.randomToken());
            return Json.obj("token", token, "uid", uid);
        });

        api.get("/user/users/me", r -> v.me(r.me()));

        api.put("/user/users/me", r -> {
            JsonObject u = r.me();
            JsonObject b = r.json();
            if (Json.has(b, "nickName") && Json.str(b, "nickName").isBlank()) throw Router.bad("昵称不能为空");
            Json.merge(u, b, "nickName", "avatar", "gender", "intro", "city", "province", "country", "district");
            u.addProperty("updatedAt", State.now());
            return v.me(u);
        });

        api.get("/user/users/{id}", r -> {
            JsonObject u = s.need(s.users, r.p(0), "user");
            JsonObject o = v.user(Json.str(u, "id"));
            if (r.qb("shouldReturnPhone") && Json.str(u, "id").equals(r.uidOrNull())) o.addProperty("phone", Json.str(u, "phone"));
            return o;
        });

        api.post("/user/action/bind-location", r -> {
            JsonObject u = r.me();
            String loc = Json.str(r.json(), "location");
            if (loc == null || !loc.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) throw Router.bad("location must be \"lat,lon\"");
            u.addProperty("location", loc);
            return new JsonObject();
        });

        // ---- relations ----
        api.post("/user/relations/action/add", r -> relate(r, s, true));
        api.post("/user/relations/action/delete", r -> relate(r, s, false));
        api.post("/user/relations/action/get-relation", r -> {
            // a visitor (a follow button on a page that needs no login) has no relation to anybody
            String me = r.uidOrNull();
            if (me == null) return Json.obj("follow", false, "beFollowed", false);
            JsonObject b = r.json();
            String other = Json.str(b, "relatedId");
            if ("tag".equals(Json.str(b, "type"))) return Json.obj("follow", State.setOf(s.tagFollows, me).contains(other), "beFollowed", false);
            if ("topic".equals(Json.str(b, "type"))) return Json.obj("follow", State.setOf(s.topicFollows, me).contains(other), "beFollowed", false);
            return Json.obj("follow", State.setOf(s.following, me).contains(other), "beFollowed", State.setOf(s.following, other).contains(me));
        });
        api.get("/user/relations/followers", r -> {
            String of = r.q("relatedId") != null ? r.q("relatedId") : r.meId();
            String viewer = r.uidOrNull();
            List<String> ids = new ArrayList<>();
            for (String uid : s.users.keySet()) if (State.setOf(s.following, uid).contains(of)) ids.add(uid);
            return followList(v, ids, viewer, r);
        });
        api.get("/user/relations/following-users", r -> {
            String me = r.meId();
            List<String> ids = new ArrayList<>(State.setOf(s.following, me));
            java.util.Collections.reverse(ids);
            return followList(v, ids, me, r);
        });
        api.get("/user/relations/following-tags", r -> {
            List<String> ids = new ArrayList<>(State.setOf(s.tagFollows, r.meId()));
            java.util.Collections.reverse(ids);
            JsonArray rows = new JsonArray();
            for (String id : Json.page(ids, r.qi("offset", 0), r.qi("limit", 10))) if (s.tags.containsKey(id)) rows.add(v.tag(s.tags.get(id)));
            return Json.obj("count", ids.size(), "rows", rows);
        });

        // ---- Alipay account binding (no Alipay here: the auth code stands for the account) ----
        api.get("/user/alipay-auth-string", r -> {
            String uid = r.meId();
            // The app_id, pid and sign fields are fixed text in this stub, whereas an Alipay auth
            // info string with sign_type=RSA2 carries the merchant's real app and partner ids and
            // an RSA2 signature over the other parameters; target_id is the caller's id, a dash
            // and six random digits, so it differs on each call.
            return Router.Resp.text("apiname=com.alipay.account.auth&app_id=stub&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                    + "&pid=stub&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2&target_id=" + uid + "-" + s.randomDigits(6) + "&sign=stub");
        });
        api.post("/user/action/bind-alipay", r -> {
            JsonObject u = r.me();
            String code = Json.str(r.json(), "authCode");
            if (code == null || code.isBlank()) throw Router.bad("缺少支付宝授权码");
            u.add("alipayUsers", Json.arr(java.util.List.of(Json.obj("userId", "ali-" + code, "platform", "alipay", "circle", "chaowanzu"))));
            return Json.obj("status", 0, "message", "ok");
        });

        // ---- IM conversation read marks ----
        api.post("/im/conversations/{id}/read", r -> {
            JsonObject u = r.me();
            JsonObject marks = Json.objOf(u, "readMarks");
            if (marks == null) { marks = new JsonObject(); u.add("readMarks", marks); }
            marks.addProperty(r.p(0), State.now());
            return new JsonObject();
        });

        // ---- upload ----
        api.post("/upload/upload", r -> upload(r, s));
        api.get("/upload/files/{key}", r -> {
            State.Upload up = s.uploads.get(r.p(0));
            if (up == null) throw Router.notFound("file " + r.p(0));
            return Router.Resp.bytes(up.contentType, up.bytes);
        });

        // ---- push devices (GAPI, full @Url with an explicit Cookie header) ----
        gapi.post("/pusher/action/log-in-device", r -> {
            String uid = r.meId();
            JsonObject b = r.json();
            String reg = Json.str(b, "relatedId");
            if (reg == null || reg.isBlank()) throw Router.bad("relatedId (registration id) required");
            State.setOf(s.devices, uid).add(Json.integer(b, "type", 4) + ":" + reg);
            return new JsonObject();
        });
        gapi.post("/pusher/action/log-out-device", r -> {
            String uid = r.meId();
            JsonObject b = r.json();
            String reg = Json.str(b, "relatedId");
            Set<String> ds = State.setOf(s.devices, uid);
            if (reg == null) ds.removeIf(d -> d.startsWith(Json.integer(b, "type", 4) + ":"));
            else ds.remove(Json.integer(b, "type", 4) + ":" + reg);
            return new JsonObject();
        });
    }

    static String phone(String p) {
        if (p == null || !p.trim().matches("\\+?\\d{5,15}")) throw Router.bad("手机号格式不正确");
        return p.trim();
    }

    static Router.Resp loginResp(State s, JsonObject u, boolean isNew) {
        String token = s.login(u);
        return Router.Resp.json(Json.obj("token", token, "isNewUser", isNew))
                .header("Set-Cookie", State.COOKIE + "=" + token + "; Path=/; Max-Age=2592000; HttpOnly");
    }

    private static Object relate(Router.Req r, State s, boolean add) {
        String me = r.meId();
        JsonObject b = r.json();
        boolean tag = "tag".equals(Json.str(b, "type")), topic = "topic".equals(Json.str(b, "type"));
        List<String> ids = Json.strs(b, "relatedIds");
        if (ids.isEmpty()) throw Router.bad("relatedIds required");
        Set<String> set = State.setOf(topic ? s.topicFollows : tag ? s.tagFollows : s.following, me);
        for (String id : ids) {
            if (!(topic ? s.topics : tag ? s.tags : s.users).containsKey(id)) throw Router.notFound((topic ? "topic " : tag ? "tag " : "user ") + id);
            if (!tag && id.equals(me)) throw Router.bad("不能关注自己");
            if (add) set.add(id); else set.remove(id);
        }
        return new JsonObject();
    }

    private static JsonObject followList(Views v, List<String> ids, String viewer, Router.Req r) {
        JsonArray rows = new JsonArray();
        for (String id : Json.page(ids, r.qi("offset", 0), r.qi("limit", 10))) { JsonObject o = v.followItem(id, viewer); if (o != null) rows.add(o); }
        return Json.obj("rows", rows, "count", ids.size());
    }

    // ---- multipart upload ----

    private static Object upload(Router.Req r, State s) {
        r.me();
        String ct = r.header("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) throw Router.bad("multipart body expected");
        int bi = ct.indexOf("boundary=");
        if (bi < 0) throw Router.bad("no multipart boundary");
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        Part part = null;
        for (Part p : parts(r.body, boundary)) if ("file".equals(p.name) || (part == null && p.filename != null)) part = p;
        if (part == null) throw Router.bad("part \"file\" missing");
        String type = r.q("type") == null ? "" : r.q("type");
        String contentType = part.contentType != null ? part.contentType : type.equals("video") ? "video/mp4" : "image/jpeg";
        String ext = part.filename != null && part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')) : "";
        String key = (r.q("bucket") == null ? "im" : r.q("bucket")) + "-" + s.newId() + ext;
        s.uploads.put(key, new State.Upload(contentType, part.filename, part.data));
        String url = r.selfBase() + "/upload/files/" + key;
        String sizeType = "w1h1", snapshot = null;
        if (contentType.startsWith("image/")) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(part.data));
                if (img != null) sizeType = img.getWidth() > img.getHeight() ? "w4h3" : img.getWidth() < img.getHeight() ? "w3h4" : "w1h1";
            } catch (Exception ignored) { /* not a readable image: keep w1h1 */ }
        } else if (contentType.startsWith("video/") || type.equals("video")) {
            // A key relative to the IM image host (the app prefixes that host); the cdn serves it as /img/snapshot-<key>.png.
            snapshot = "img/snapshot-" + key + ".png";
        }
        return Json.obj("key", key, "url", url, "meta", Json.obj("snapshot", snapshot, "sizeType", sizeType));
    }

    private static final class Part { String name, filename, contentType; byte[] data; }

    private static List<Part> parts(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) { p.name = attr(line, "name"); p.filename = attr(line, "filename"); }
                else if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim();
            }
            p.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            out.add(p);
            pos = next + 2;
        }
        return out;
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
