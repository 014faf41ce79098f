package cn.gov.zenvimex.portal.net;

/**
 * The one address setting of the app: when the JVM system property {@code zenvimex.server}
 * (for example {@code http://127.0.0.1:40123}) is set, every server URL the app names is sent
 * there instead, keeping its path and query. Unset, the URL stays as the code names it.
 */
public class ServerSetting {

    public static final String PROPERTY = "zenvimex.server";

    public static String apply(String url) {
        String server = System.getProperty(PROPERTY);
        if (url == null || server == null || server.trim().isEmpty()) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int scheme = url.indexOf("://");
        int start = scheme < 0 ? 0 : scheme + 3;
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return server + url.substring(end);
    }

    /** For addresses given as a bare host: the setting's host when set, else host. */
    public static String host(String host) {
        java.net.URI server = server();
        return server == null ? host : server.getHost();
    }

    /** For addresses given as a bare port: the setting's port when set, else port. */
    public static String port(String port) {
        java.net.URI server = server();
        if (server == null) {
            return port;
        }
        if (server.getPort() >= 0) {
            return String.valueOf(server.getPort());
        }
        return "https".equals(server.getScheme()) ? "443" : "80";
    }

    /** Names the secure-core server's port (TLS, on the setting's host) while the setting is set. */
    public static final String SECURE_CORE_PORT = "zenvimex.server.securecore";

    /** For the secure-core server's port: the one SECURE_CORE_PORT names when both are set, else as port(). */
    public static String secureCorePort(String port) {
        String named = System.getProperty(SECURE_CORE_PORT);
        return server() == null || named == null || named.trim().isEmpty() ? port(port) : named.trim();
    }

    private static java.net.URI server() {
        String server = System.getProperty(PROPERTY);
        return server == null || server.trim().isEmpty() ? null : java.net.URI.create(server.trim());
    }
}
