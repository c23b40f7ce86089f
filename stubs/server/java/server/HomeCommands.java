// Part of the server stand-in (see StandInServer): the commands of Home: the main page's menu, feed, profile picture and wallet,
// each answered from the in-memory tables; their seed rows stand in seed-home.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeCommands {
    private HomeCommands() {
    }

    static void register(StandInServer server) {
    }
}
