// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: a small router
// (method + path pattern -> handler), the request/response wrappers and the BaseResp error reply.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Router implements HttpHandler {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern pattern; final Handler handler;
        Route(String method, Pattern pattern, Handler handler) { this.method = method; this.pattern = pattern; this.handler = handler; }
    }

    private final List<Route> routes = new ArrayList<>();
    private final State state;
    final String name;

    Router(String name, State state) { this.name = name; this.state = state; }

    /** path uses {name} for one segment, e.g. "/user/users/{id}". Earlier routes win. */
    Router on(String method, String path, Handler h) {
        String rx = path.replaceAll("\\{[a-zA-Z]+}", "([^/]+)").replace(".", "\\.");
        routes.add(new Route(method, Pattern.compile(rx), h));
        return this;
    }
    /** A route whose path is a raw regular expression. */
    Router onRegex(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
        return this;
    }
    Router get(String p, Handler h) { return on("GET", p, h); }
    Router post(String p, Handler h) { return on("POST", p, h); }
    Router put(String p, Handler h) { return on("PUT", p, h); }
    Router delete(String p, Handler h) { return on("DELETE", p, h); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String path = ex.getRequestURI().getRawPath();
            Route found = null; Matcher m = null; boolean pathKnown = false;
            for (Route r : routes) {
                Matcher mm = r.pattern.matcher(path);
                if (!mm.matches()) continue;
                pathKnown = true;
                if (r.method.equals(ex.getRequestMethod())) { found = r; m = mm; break; }
            }
            if (found == null) {
                resp = pathKnown ? Resp.error(405, "MethodNotAllowed", "method not allowed")
                                 : Resp.error(404, "NotFound", "no such path: " + path);
            } else {
                List<String> groups = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) groups.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
                Req req = new Req(ex, state, groups, readAll(ex.getRequestBody()));
                Object out;
                synchronized (state) { out = found.handler.handle(req); }
                resp = out instanceof Resp ? (Resp) out : Resp.json(out);
            }
        } catch (HttpError e) {
            resp = Resp.error(e.status, e.name, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.error(500, "InternalError", String.valueOf(e));
        }
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean noBody = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) try (OutputStream os = ex.getResponseBody()) { os.write(resp.body); }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    /** An error answered with the BaseResp body {name, message, status}. */
    static final class HttpError extends RuntimeException {
        final int status; final String name;
        HttpError(int status, String name, String message) { super(message); this.status = status; this.name = name; }
    }
    static HttpError bad(String message) { return new HttpError(400, "BadRequest", message); }
    static HttpError notFound(String what) { return new HttpError(404, "NotFound", what + " not found"); }
    static HttpError forbidden(String message) { return new HttpError(403, "Forbidden", message); }

    static final class Resp {
        int status = 200; String contentType = "application/json; charset=utf-8"; byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(Object o) {
            Resp r = new Resp();
            JsonElement el = o == null ? new JsonObject() : o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
            r.body = GSON.toJson(el).getBytes(StandardCharsets.UTF_8);
            return r;
        }
        static Resp bytes(String contentType, byte[] body) {
            Resp r = new Resp(); r.contentType = contentType; r.body = body; return r;
        }
        static Resp text(String s) { return bytes("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Resp error(int status, String name, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name); o.addProperty("message", message); o.addProperty("status", status);
            Resp r = json(o); r.status = status; return r;
        }
        Resp header(String k, String v) { headers.put(k, v); return this; }
    }

    static final class Req {
        final HttpExchange ex; final State state; final List<String> path; final byte[] body;
        final Map<String, List<String>> query = new LinkedHashMap<>();

        Req(HttpExchange ex, State state, List<String> path, byte[] body) {
            this.ex = ex; this.state = state; this.path = path; this.body = body;
            decode(ex.getRequestURI().getRawQuery(), query);
        }

        /** Decodes k=v&k2=v2 (a query string, or a form body) into the map. */
        static Map<String, List<String>> decode(String raw, Map<String, List<String>> into) {
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            return into;
        }

        /** The body as a form (application/x-www-form-urlencoded). */
        Map<String, List<String>> form() { return decode(new String(body, StandardCharsets.UTF_8), new LinkedHashMap<>()); }

        String p(int i) { return path.get(i); }
        /** First value of a query parameter, or null when absent or empty. */
        String q(String k) { List<String> v = query.get(k); return v == null || v.isEmpty() || v.get(0).isEmpty() ? null : v.get(0); }
        int qi(String k, int def) {
            String v = q(k);
            if (v == null) return def;
            try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw bad("bad number for " + k + ": " + v); }
        }
        Double qd(String k) { String v = q(k); return v == null ? null : Double.valueOf(v); }
        boolean qb(String k) { return "true".equalsIgnoreCase(q(k)); }
        /** All values of a repeated key, under "k[]" or "k" (comma lists are split too). */
        List<String> qs(String k) {
            List<String> out = new ArrayList<>();
            for (String key : new String[]{k + "[]", k}) {
                List<String> v = query.get(key);
                if (v != null) for (String s : v) for (String part : s.split(",")) if (!part.isBlank()) out.add(part.trim());
            }
            return out;
        }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
        String method() { return ex.getRequestMethod(); }

        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e == null || e instanceof JsonNull) return new JsonObject();
                if (!e.isJsonObject()) throw bad("JSON object expected");
                return e.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) { throw bad("invalid JSON body"); }
        }

        /** The user of the session cookie (or of a Bearer token), or null. */
        JsonObject user() {
            String token = null;
            for (String line : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : line.split(";")) {
                    String t = c.trim();
                    if (t.startsWith(State.COOKIE + "=") && state.sessions.containsKey(t.substring(State.COOKIE.length() + 1)))
                        token = t.substring(State.COOKIE.length() + 1);
                }
            String auth = header("Authorization");
            if (token == null && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
            String uid = token == null ? null : state.sessions.get(token);
            return uid == null ? null : state.users.get(uid);
        }
        JsonObject me() {
            JsonObject u = user();
            if (u == null) throw forbidden("请先登录");
            return u;
        }
        String meId() { return Json.str(me(), "id"); }
        String uidOrNull() { JsonObject u = user(); return u == null ? null : Json.str(u, "id"); }

        /** Base URL this request came in on (for URLs the stub serves itself). */
        String selfBase() {
            String host = header("Host");
            return host != null ? "http://" + host : state.apiBase;
        }
    }
}
