// Stand-in server: the IM server (MobileIMSDK's server side) reduced to what the app needs, a push
// from the server to a logged-in client. The plainest honest form: the server keeps one in-memory
// queue of messages per IM user id; the IM client stand-in (net.openmob.mobileimsdk.android), while
// logged in, polls GET /im/poll?userId=N at the IM address the app configures (ConfigEntity) and
// hands each message to the app's ChatTransDataEvent. No UDP. The sender of a push (the web system
// that asks for a remote signature) is whoever calls push(); the user id is the one the app reported
// with its scan-code login (sign/retAllowLogin, see LicenceFrontApi's sign/pushSign).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImApi implements Api {
    public static final String PREFIX = "/im/";

    private static ImApi last;
    private final Map<Integer, List<JsonObject>> queues = new ConcurrentHashMap<>();

    public ImApi() {
        last = this;
    }

    /** The instance registered in StubServer. */
    public static ImApi instance() {
        return last;
    }

    /** Queues a message (the IM "data content") for the client logged in as userId. */
    public synchronized void push(int userId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("fingerPrint", UUID.randomUUID().toString());
        m.addProperty("from", 0);
        m.addProperty("content", content);
        queues.computeIfAbsent(userId, k -> new ArrayList<>()).add(m);
    }

    @Override
    public synchronized Object handle(Req req) {
        if (!req.path.equals(PREFIX + "poll")) {
            return null;
        }
        List<JsonObject> pending = queues.remove(Integer.parseInt(req.param("userId", "-1")));
        JsonArray out = new JsonArray();
        if (pending != null) {
            pending.forEach(out::add);
        }
        return out.toString();
    }
}
