// Part of the server stand-in (see StandInServer): the commands of virtual classes and the whiteboard posts,
// each answered from the in-memory tables; their seed rows stand in seed-class.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class ClassCommands {
    private ClassCommands() {
    }

    static void register(StandInServer server) {
    }
}
