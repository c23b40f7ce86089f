// Part of the server stand-in (see StandInServer): the commands of server pushes and the screens they open: messages, stories, ringing,
// each answered from the in-memory tables; their seed rows stand in seed-push.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class PushCommands {
    private PushCommands() {
    }

    static void register(StandInServer server) {
        // The file host holds the school's Lottie animation (a MessageDialog's TypeAnimation Lottie).
        server.serve("/Files/lottie-cup.json", exchange -> {
            byte[] body;
            try (java.io.InputStream in = PushCommands.class.getResourceAsStream("/lottie-cup.json")) {
                body = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The avatar the user picked in Avatordialog (a MessageDialog whose TypeAccept is Status): its
        // category's picture becomes the user's image, which the main page's profile card shows.
        // The reply's key is spelled as the app reads it.
        server.on("Gamification/AccountChange", (s, user, params) -> {
            JSONObject avatar = s.find("Avatars", "Category", params.optString("AvatorCategory"));
            if (!params.optString("TypeAction").equals("ChangeAvator") || avatar == null) {
                return new JSONObject().put("Success", false).put("Succes", false).put("Message", "آواتور یافت نشد");
            }
            user.put("AvatorCategory", avatar.getString("Category")).put("Image", avatar.getString("Url"));
            return new JSONObject().put("Success", true).put("Succes", true).put("Image", avatar.getString("Url"));
        });
        // The owner deletes one story (by its number) of a story event (a Misc feed row); the row
        // goes when its last story goes. Only the owner may.
        server.on("App/StoryDelete", (s, user, params) -> {
            JSONObject event = s.find("Events", "MiscID", params.optString("MiscID"));
            JSONArray stories = event == null ? null : event.getJSONObject("Action").optJSONArray("Story");
            int number = params.optInt("Story_Number", -1);
            if (stories == null || number < 0 || number >= stories.length()) {
                return new JSONObject().put("Success", false).put("Message", "استوری یافت نشد");
            }
            if (!user.getString("User_id").equals(event.optString("Owner"))) {
                return new JSONObject().put("Success", false).put("Message", "اجازه حذف این استوری را ندارید");
            }
            stories.remove(number);
            if (stories.length() == 0) {
                JSONArray rows = s.tables.getJSONArray("Events");
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i) == event) {
                        rows.remove(i);
                        break;
                    }
                }
            }
            return new JSONObject().put("Success", true).put("Message", "استوری حذف شد");
        });
        // The assistant (Robot): the rule of the command and action the user chose answers with its
        // message and options; a rule that lists the teacher's exams gives one option an exam,
        // opening its questions as a child screen (request 146) that returns to the assistant.
        server.on("App/EtodRobot", (s, user, params) -> {
            JSONArray rules = s.tables.getJSONArray("RobotRules");
            for (int i = 0; i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (rule.getString("Command").equals(params.optString("Command")) && rule.getString("Action").equals(params.optString("Action"))
                        && rule.getString("Role").equals(user.getString("Role"))) {
                    JSONObject reply = new JSONObject(rule.toString()).put("Success", true);
                    JSONArray exams = s.tables.getJSONArray("Exams");
                    for (int j = 0; rule.optBoolean("ListExams") && j < exams.length(); j++) {
                        JSONObject exam = exams.getJSONObject(j);
                        if (exam.getString("Teacher_id").equals(user.getString("User_id"))) {
                            reply.getJSONArray("Options").put(new JSONObject().put("Title", exam.getString("Name"))
                                    .put("Intent", "ir.meltavel.etodplus.ExamQuestions").put("RequestCode", 146)
                                    .put("Command", "TeacherExam").put("Action", "Questions")
                                    .put("Params", new JSONObject().put("Exam_id", exam.getString("Exam_id"))
                                            .put("Exam_Name", exam.getString("Name")).put("School_id", user.getString("School_id"))));
                        }
                    }
                    return reply;
                }
            }
            return new JSONObject().put("Success", false).put("Header", "این درخواست را نمی‌شناسم").put("Options", new JSONArray());
        });
    }
}
