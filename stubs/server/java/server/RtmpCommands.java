// Part of the server stand-in (see StandInServer): the commands of live push and play (RTMP),
// each answered from the in-memory tables; their seed rows stand in seed-rtmp.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class RtmpCommands {
    private RtmpCommands() {
    }

    static void register(StandInServer server) {
    }
}
