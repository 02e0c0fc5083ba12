// Stand-in for the app's backend servers (API, GO API, config CDN), which cannot be had here: small helpers
// over Gson's JsonObject/JsonArray used by the state and the handlers.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

final class Json {
    private Json() {}

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(el(o));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return Router.GSON.toJsonTree(v);
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

    static String str(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static String str(JsonObject o, String k, String def) { String s = str(o, k); return s == null ? def : s; }

    static double num(JsonObject o, String k, double def) {
        if (!has(o, k)) return def;
        try { return o.get(k).getAsDouble(); } catch (RuntimeException e) { return def; }
    }
    static int integer(JsonObject o, String k, int def) { return (int) num(o, k, def); }
    static long lng(JsonObject o, String k, long def) { return (long) num(o, k, def); }
    static boolean bool(JsonObject o, String k) { return has(o, k) && o.get(k).getAsBoolean(); }

    static JsonObject objOf(JsonObject o, String k) { return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null; }
    static JsonArray arrOf(JsonObject o, String k) { return has(o, k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }

    /** String values of an array field (numbers become their text, e.g. 3 -> "3"). */
    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arrOf(o, k)) if (!e.isJsonNull()) out.add(plain(e));
        return out;
    }

    /** Text of a primitive, printing whole numbers without ".0". */
    static String plain(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            if (d == Math.rint(d) && Math.abs(d) < 1e17) return Long.toString((long) d);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy holding only the named keys (those present). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        if (src == null) return o;
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    /** A deep copy without the named keys. */
    static JsonObject omit(JsonObject src, String... keys) {
        JsonObject o = src.deepCopy();
        for (String k : keys) o.remove(k);
        return o;
    }

    /** Copies the non-null values of the given keys from src into dst. */
    static void merge(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) if (has(src, k)) dst.add(k, src.get(k).deepCopy());
    }

    static <T> JsonArray map(Collection<T> items, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(el(f.apply(t)));
        return a;
    }

    /** items[offset, offset+limit) of a list, clamped. */
    static <T> List<T> page(List<T> items, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, items.size()));
        int to = limit < 0 ? items.size() : Math.min(items.size(), from + Math.max(0, limit));
        return new ArrayList<>(items.subList(from, to));
    }

    static String money(double v) { return String.format(java.util.Locale.ROOT, "%.2f", v); }
}
