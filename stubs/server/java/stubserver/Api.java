// Stand-in server: the contract of one API handler of StubServer.
package stubserver;

/**
 * One server API. handle answers a request; the reply is sent by {@link Http#reply}:
 * a String is sent as JSON text, byte[] as a file, a {@link Http.Reply} as given, null as 404.
 */
public interface Api {
    Object handle(Req req) throws Exception;
}
