// Stand-in server: writing replies, the portal's JSON envelope, seed files and access tokens shared by the handlers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers for handlers. Envelope of the portal API (:8002) and the annual API (:8081):
 * {"code":1,"body":{"success":true,"data":...}} ({@link #ok}); a refused call
 * {"code":1,"body":{"success":false,"error":N,"message":...}} ({@link #fail}); a transport code
 * alone, e.g. 3 = session not valid ({@link #code}). Tokens: {@link #issueToken} / {@link #tokenOwner}.
 */
public final class Http {

    public static final Gson GSON = new GsonBuilder().create();

    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();

    private Http() {
    }

    /** A reply with its own status and content type. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] data;

        public Reply(int status, String contentType, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static String ok(Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("data", GSON.toJsonTree(data));
        return envelope(1, body);
    }

    public static String fail(int error, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("error", error);
        if (message != null) {
            body.addProperty("message", message);
        }
        return envelope(1, body);
    }

    public static String code(int code) {
        return envelope(code, null);
    }

    private static String envelope(int code, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (body != null) {
            o.add("body", body);
        }
        return o.toString();
    }

    /** A new access token for owner (e.g. a mobile number) valid for ttlMillis; returns the token. */
    public static String issueToken(String owner, long ttlMillis) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, new Object[]{owner, System.currentTimeMillis() + ttlMillis});
        return token;
    }

    /** Owner of a valid token, or null (unknown or expired). */
    public static String tokenOwner(String token) {
        Object[] t = token == null ? null : TOKENS.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return null;
        }
        return (String) t[0];
    }

    /** Expiry (epoch ms) of a token, or 0. */
    public static long tokenExpiry(String token) {
        Object[] t = token == null ? null : TOKENS.get(token);
        return t == null ? 0 : (Long) t[1];
    }

    public static void dropToken(String token) {
        if (token != null) {
            TOKENS.remove(token);
        }
    }

    /** A seed file from stubs/server/seed/ (on the test class path as seed/NAME) as UTF-8 text. */
    public static String seed(String name) {
        try (InputStream in = Http.class.getClassLoader().getResourceAsStream("seed/" + name)) {
            if (in == null) {
                throw new IllegalStateException("no seed file " + name);
            }
            return new String(Req.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void reply(HttpExchange exchange, Object reply) throws IOException {
        if (reply == null) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{\"code\":404}", "application/json; charset=utf-8");
        } else if (reply instanceof Reply) {
            Reply r = (Reply) reply;
            send(exchange, r.status, r.data, r.contentType);
        } else if (reply instanceof byte[]) {
            send(exchange, HttpURLConnection.HTTP_OK, (byte[]) reply, "application/octet-stream");
        } else {
            send(exchange, HttpURLConnection.HTTP_OK, reply.toString(), "application/json; charset=utf-8");
        }
    }

    static void send(HttpExchange exchange, int status, String text, String contentType) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8), contentType);
    }

    static void send(HttpExchange exchange, int status, byte[] data, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
