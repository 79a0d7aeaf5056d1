// Server stand-in for the app's backend (tests and the start command): small JSON helpers on Gson trees.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Js {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern REL = Pattern.compile("([+-]\\d+)([dhm])");

    private Js() {
    }

    /** obj("a", 1, "b", "x") builds {"a":1,"b":"x"}; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object e : (List<?>) v) a.add(tree(e));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** First non-empty value among several possible key names. */
    static String any(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static long lng(JsonObject o, String key, long def) {
        String s = str(o, key);
        if (s == null || s.isEmpty()) return def;
        try {
            return new BigDecimal(s).longValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int num(JsonObject o, String key, int def) {
        return (int) lng(o, key, def);
    }

    static BigDecimal dec(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            o.add(key, e);
        }
        return e.getAsJsonObject();
    }

    /**
     * Seed values may be relative times: "now", "now-2d", "now-1d+3h", "now+30m" become epoch millis,
     * so seeded history stays around "today" whenever the server starts.
     */
    static JsonElement resolveTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolveTimes(en.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("now") && s.substring(3).matches("([+-]\\d+[dhm])*")) {
                long t = now;
                Matcher m = REL.matcher(s.substring(3));
                while (m.find()) {
                    long n = Long.parseLong(m.group(1));
                    t += n * ("d".equals(m.group(2)) ? 86_400_000L : "h".equals(m.group(2)) ? 3_600_000L : 60_000L);
                }
                return new JsonPrimitive(t);
            }
        }
        return e;
    }
}
