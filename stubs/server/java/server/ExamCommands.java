// Part of the server stand-in (see StandInServer): the commands of exams: questions, taking, marking, results,
// each answered from the in-memory tables; their seed rows stand in seed-exam.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class ExamCommands {
    private ExamCommands() {
    }

    static void register(StandInServer server) {
    }
}
