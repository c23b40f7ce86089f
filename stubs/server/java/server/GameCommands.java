// Part of the server stand-in (see StandInServer): the commands of gamification: levels, medals, points, avatars,
// each answered from the in-memory tables; their seed rows stand in seed-game.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class GameCommands {
    private GameCommands() {
    }

    static void register(StandInServer server) {
    }
}
