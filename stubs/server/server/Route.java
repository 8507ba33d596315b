// Part of the stand-in server for the app's hosts (no real server can be had): one URL area's handler.
package server;

/** Answers the requests whose path falls under the prefix it was registered for (StubServer.route). */
@FunctionalInterface
public interface Route {
    Response handle(Request req) throws Exception;
}
