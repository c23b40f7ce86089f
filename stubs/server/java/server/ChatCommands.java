// Part of the server stand-in (see StandInServer): the commands of chat: contacts, conversations, groups,
// each answered from the in-memory tables; their seed rows stand in seed-chat.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChatCommands {
    private ChatCommands() {
    }

    static void register(StandInServer server) {
    }
}
