// Part of the server stand-in (see StandInServer): the commands of server pushes and the screens they open: messages, stories, ringing,
// each answered from the in-memory tables; their seed rows stand in seed-push.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class PushCommands {
    private PushCommands() {
    }

    static void register(StandInServer server) {
    }
}
