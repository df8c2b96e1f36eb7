package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: one request as a handler sees it. Parameters from the query string, a form
 * body (repeated keys give a list) and a JSON object body are merged; a JSON body (object or bare
 * array) is also kept whole ({@link #json()}). The caller is found by the token header.
 */
public class Req {

    public static final String TOKEN_HEADER = "__requestverificationtoken";

    public final String method;
    public final String uri;
    public final byte[] body;
    private final BackendServer backend;
    private final String token;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private JsonElement json;

    Req(BackendServer backend, HttpExchange exchange, byte[] body) {
        this.backend = backend;
        this.method = exchange.getRequestMethod();
        this.uri = exchange.getRequestURI().toString();
        this.body = body;
        this.token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        addQuery(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            addQuery(text);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonArray()) {
                        params.put(e.getKey(), new ArrayList<String>());
                        for (JsonElement item : e.getValue().getAsJsonArray()) {
                            add(e.getKey(), text(item));
                        }
                    } else if (!e.getValue().isJsonNull()) {
                        add(e.getKey(), text(e.getValue()));
                    }
                }
            }
        }
    }

    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void addQuery(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void add(String key, String value) {
        List<String> list = params.get(key);
        if (list == null) {
            list = new ArrayList<>();
            params.put(key, list);
        }
        list.add(value);
    }

    /** The first value of a parameter, or null. */
    public String str(String key) {
        List<String> list = params.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The parameter as an int, or the default when it is missing or not a number. */
    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** All values of a parameter (a repeated form key or a JSON array), never null. */
    public List<String> list(String key) {
        List<String> list = params.get(key);
        return list == null ? Collections.<String>emptyList() : list;
    }

    /** A parameter that must be present and not blank, else fails with the message. */
    public String need(String key, String message) {
        String value = str(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Reply.Fail(message);
        }
        return value.trim();
    }

    /** The JSON body (object or array) as sent, or null for a form or query request. */
    public JsonElement json() {
        return json;
    }

    /** The token header, or null. */
    public String token() {
        return token;
    }

    /** The signed-in caller, or null when the token is missing or unknown. */
    public Store.User userOrNull() {
        return backend.store.userByToken(token);
    }

    /** The signed-in caller; fails with "请先登录" when there is none. */
    public Store.User user() {
        Store.User user = userOrNull();
        if (user == null) {
            throw new Reply.Fail("请先登录");
        }
        return user;
    }

    @Override
    public String toString() {
        return method + " " + uri + " " + params;
    }
}
