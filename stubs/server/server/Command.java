// Part of the stand-in server for the app's hosts (no real server can be had): one h2h command.
package server;

import org.json.JSONObject;

/**
 * Handles one h2h command (registered with H2h.command). Gets the request body, returns the reply
 * body, usually H2h.ok(...) or H2h.fail(...); throwing H2h.Fail also gives a fail reply.
 */
@FunctionalInterface
public interface Command {
    JSONObject handle(JSONObject req) throws Exception;
}
