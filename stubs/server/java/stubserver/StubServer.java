// Stand-in server for the apps' server APIs (plain Java, JDK com.sun.net.httpserver); used by the tests and the README runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.gov.zenvimex.portal.net.ServerSetting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one stand-in server. All the addresses the apps name are sent here by the address setting
 * (cn.gov.zenvimex.portal.net.ServerSetting: system property {@code zenvimex.server}), which
 * replaces scheme, host and port and keeps the path, so the APIs are told apart by path alone.
 * Each API is one handler class ({@link Api}); the longest matching prefix below wins.
 *
 * <pre>
 * path prefix                    API (original host)                                handler
 * /api/available_cities          portal :8002, the home tab's region choice         PortalRegionApi
 * /api/user/ /api/new/sms/       portal :8002 user / session / account API (log-in, PortalUserApi
 * /api/sms/ /api/upload_file     SMS codes, sign-up, real name, profile, password,
 * /api/download_photos           phone, ID photos)
 * /api/businesses /api/user/businesses /api/user/sign_tasks /api/user/mobile       PortalBusinessApi
 * /api/users/entities /api/show/ /api/search_name_report /api/name_check /api/political_regions
 * /api/register_authorities /api/towns/ /api/industries /api/industry_characteristics
 * /api/organization_forms /api/district_type/ /api/district/ /api/country/ /api/audit_items
 *                                portal :8002 business API (办事, 申报, 开业, 注销, 签名, dictionaries)
 * /api/corps/ /api/corp/ /api/app/  annual-report API :8081, app metadata           AnnualReportApi
 * /mobileFuwu/                   licence / certificate front server :8998           LicenceFrontApi
 * /province/                     the standalone annual app's servlets *.json :58889 AnnualServletApi
 * anything else                  404 with {"code":404}
 * (exact list: each handler's PREFIX / PREFIXES)
 * </pre>
 * To add an API: write one class implementing {@link Api} in this package and add one
 * {@code route(prefix, handler)} line per prefix in the block below.
 * <p>
 * The secure-core server speaks JSON over TLS, not HTTP: {@link SecureCoreServer} is started with
 * this server on a second loopback port, which the setting names (system property
 * {@code zenvimex.server.securecore}, set here), and the JVM's trust-store setting trusts it.
 */
public final class StubServer {

    private static final Map<String, Api> ROUTES = new TreeMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static SecureCoreServer secureCore;

    static {
        route("/api/available_cities", new PortalRegionApi());
        // one line per prefix of each further API:
        for (String prefix : PortalUserApi.PREFIXES) route(prefix, new PortalUserApi());
        for (String prefix : PortalBusinessApi.PREFIXES) route(prefix, new PortalBusinessApi());
        route(AnnualServletApi.PREFIX, new AnnualServletApi());
        { Api annual = new AnnualReportApi(); for (String prefix : AnnualReportApi.PREFIXES) route(prefix, annual); }
        route(LicenceFrontApi.PREFIX, new LicenceFrontApi());
        route(ImApi.PREFIX, new ImApi());
        route(PortalDictionaryApi.PREFIX, new PortalDictionaryApi());
    }

    private StubServer() {
    }

    /** Registers handler for every path that starts with prefix. */
    public static synchronized void route(String prefix, Api handler) {
        ROUTES.put(prefix, handler);
    }

    /**
     * Starts the server once per JVM on a loopback port, with the secure-core server on a second one
     * (named by the setting's property each time); returns "http://127.0.0.1:PORT".
     */
    public static synchronized String start() {
        if (server != null) {
            System.setProperty(ServerSetting.SECURE_CORE_PORT, String.valueOf(secureCore.port()));
            return baseUrl;
        }
        try {
            secureCore = SecureCoreServer.start();
            System.setProperty(ServerSetting.SECURE_CORE_PORT, String.valueOf(secureCore.port()));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", StubServer::dispatch);
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    static Api find(String path) {
        Api found = null;
        int best = -1;
        for (Map.Entry<String, Api> e : ROUTES.entrySet()) {
            if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                best = e.getKey().length();
                found = e.getValue();
            }
        }
        return found;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange);
            Api api = find(req.path);
            Object reply = api == null ? null : api.handle(req);
            Http.reply(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            Http.send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"code\":500}", "application/json; charset=utf-8");
        } finally {
            exchange.close();
        }
    }

    /** Routes known now, for the README run. */
    static List<String> prefixes() {
        return new ArrayList<>(ROUTES.keySet());
    }

    /** Starts the server and blocks; prints the base URL to give as -Dzenvimex.server, and the secure core's settings. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        for (String p : new String[]{ServerSetting.SECURE_CORE_PORT, "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"}) {
            System.out.println("-D" + p + "=" + System.getProperty(p));
        }
        System.out.println("routes: " + prefixes());
        Thread.currentThread().join();
    }
}
