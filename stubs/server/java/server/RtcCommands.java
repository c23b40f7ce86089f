// Part of the server stand-in (see StandInServer): the commands of the live class and radio rooms (RTC),
// each answered from the in-memory tables; their seed rows stand in seed-rtc.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class RtcCommands {
    private RtcCommands() {
    }

    static void register(StandInServer server) {
    }
}
