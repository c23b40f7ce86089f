// Part of the server stand-in (see StandInServer): the commands of the school taxi and home locations,
// each answered from the in-memory tables; their seed rows stand in seed-taxi.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class TaxiCommands {
    private TaxiCommands() {
    }

    static void register(StandInServer server) {
    }
}
