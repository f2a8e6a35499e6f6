// Placeholder so BackendServer compiles in this tree: the real NebulaeAdApi (ad server stand-in) comes from its own area.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

public final class NebulaeAdApi {
    public static void register(HttpServer server) {
    }
}
