// Part of the server stand-in (see StandInServer): the commands of gamification: levels, medals, points, avatars,
// each answered from the in-memory tables; their seed rows stand in seed-game.json.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GameCommands {
    private GameCommands() {
    }

    static void register(StandInServer server) {
        // The level table: each level with the user's points and whether the user stands in it,
        // the classmates and the user's rank among them; for a teacher, where each student stands.
        server.on("Gamification/Tabels", (s, user, params) -> {
            if (params.optString("TypeAction").equals("ListTeacherBadge")) {
                // The medals a teacher may still give this student.
                return new JSONObject().put("Success", true).put("Data", badges(s, params.optString("UserID"), false));
            }
            JSONObject subject = s.find("Users", "User_id", params.optString("User_id", user.getString("User_id")));
            if (subject == null) {
                return new JSONObject().put("Success", false).put("Message", "کاربر پیدا نشد");
            }
            int points = points(s, subject.getString("User_id"));
            JSONArray data = new JSONArray();
            JSONArray levels = s.tables.getJSONArray("Levels");
            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = new JSONObject(levels.getJSONObject(i).toString());
                data.put(level.put("Point", points).put("CurrentLevel", level.getInt("FromPoint") <= points && points < level.getInt("ToPoint")));
            }
            int classmates = 0;
            int rank = 1;
            JSONArray students = new JSONArray();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject other = users.getJSONObject(i);
                if (!other.getString("User_id").equals(subject.getString("User_id")) && other.has("Class_id") && Commands.shareClass(s, subject, other)) {
                    classmates += subject.has("Class_id") ? 1 : 0;
                    rank += subject.has("Class_id") && points(s, other.getString("User_id")) > points ? 1 : 0;
                    students.put(new JSONObject().put("CurrentLevel", levelOf(s, points(s, other.getString("User_id"))))
                            .put("CurrentPoint", points(s, other.getString("User_id"))).put("Name", other.getString("Name")).put("Image", other.optString("Image")));
                }
            }
            JSONObject reply = new JSONObject().put("Success", true).put("Data", data).put("Contacts", classmates).put("MyRank", rank)
                    .put("Badge", badges(s, subject.getString("User_id"), true).length());
            return params.optBoolean("TeacherView") ? reply.put("CompData", students) : reply;
        });
        // The user's class ranked by points: the leader board, and the leaders as competitors
        // (each with the colour of their level and their share of the top score).
        server.on("Gamification/GetDetailsUser", (s, user, params) -> {
            String action = params.optString("TypeAction");
            JSONObject subject = s.find("Users", "User_id", params.optString("User_id", user.getString("User_id")));
            if (subject == null || !(action.equals("LeaderBoard") || action.equals("WinningCompetitors")
                    || action.equals("MyMedals") || action.equals("MyCompetitors"))) {
                return new JSONObject().put("Success", false).put("Message", "درخواست " + action + " پشتیبانی نمی‌شود");
            }
            if (action.equals("MyMedals")) {
                return new JSONObject().put("Success", true).put("Medals", badges(s, subject.getString("User_id"), true));
            }
            java.util.List<JSONObject> ranked = new java.util.ArrayList<>();
            java.util.Map<JSONObject, Integer> scores = new java.util.HashMap<>();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject other = users.getJSONObject(i);
                if (other.has("Class_id") && (other.getString("User_id").equals(subject.getString("User_id")) || Commands.shareClass(s, subject, other))) {
                    ranked.add(other);
                    scores.put(other, points(s, other.getString("User_id")));
                }
            }
            ranked.sort((a, b) -> Integer.compare(scores.get(b), scores.get(a)));
            int top = ranked.isEmpty() ? 0 : scores.get(ranked.get(0));
            JSONArray rows = new JSONArray();
            for (JSONObject student : ranked) {
                int score = scores.get(student);
                if (action.equals("MyCompetitors")) {
                    // The classmates as pins on the level map: where each one stands.
                    if (student != subject) {
                        rows.put(new JSONObject().put("CurrentLevel", levelOf(s, score)).put("CurrentPoint", score)
                                .put("Name", student.getString("Name")).put("Image", student.optString("Image")));
                    }
                    continue;
                }
                JSONObject level = s.find("Levels", "Step", String.valueOf(levelOf(s, score)));
                rows.put(new JSONObject().put("User_id", student.getString("User_id")).put("Name", student.getString("Name"))
                        .put("Image", student.optString("Image")).put("Score", String.valueOf(score))
                        .put("Color", level == null ? 0 : level.getInt("Color")).put("Percent", top == 0 ? 0 : score * 100 / top));
            }
            return new JSONObject().put("Success", true).put(action.equals("LeaderBoard") ? "Items"
                    : action.equals("WinningCompetitors") ? "Ranks" : "Data", rows);
        });
        // A teacher of the student's class gives a positive or negative point (with its reason)
        // or a medal; the student's points, level and rank follow, and the student is told by a
        // message whose button opens the points, the medal or the new level.
        server.on("Gamification/AddAction", (s, user, params) -> {
            JSONObject student = s.userById(params.optString("User_id"));
            if (student == null || !user.getString("Role").equals("Teacher") || !Commands.shareClass(s, user, student)) {
                return new JSONObject().put("Success", false).put("Message", "شما اجازه ثبت امتیاز برای این دانش‌آموز را ندارید");
            }
            JSONObject rule;
            JSONObject dialog = new JSONObject().put("Type", "Dialog");
            JSONObject reply = new JSONObject().put("Success", true);
            if (params.optString("TypeAction").equals("Badge")) {
                rule = s.find("Badges", "Name", params.optString("Badge"));
                if (rule == null || badges(s, student.getString("User_id"), false).toString().indexOf("\"" + rule.getString("Name") + "\"") < 0) {
                    return new JSONObject().put("Success", false).put("Message", "این مدال قابل اعطا نیست");
                }
                s.tables.getJSONArray("UserBadges").put(new JSONObject().put("User_id", student.getString("User_id")).put("Name", rule.getString("Name")));
                reply.put("RemoveMedals", new JSONArray().put(rule.getString("Name")));
                dialog.put("TypeAccept", "Badge").put("Title", "مدال جدید").put("Message", rule.getString("Title"))
                        .put("Details", new JSONArray().put(new JSONObject(rule.toString())));
            } else {
                rule = s.find("ScoreActions", "Action", params.optString("Action"));
                if (rule == null || params.optString("Description").trim().isEmpty()) {
                    return new JSONObject().put("Success", false).put("Message", "لطفا توضیحات را وارد کنید");
                }
                dialog.put("TypeAccept", "Point").put("Title", rule.getString("Title")).put("Message", params.getString("Description"))
                        .put("Details", new JSONArray().put(new JSONObject().put("Title", params.getString("Description"))
                                .put("Point", rule.getInt("Point")).put("Icon", "")));
            }
            int before = points(s, student.getString("User_id"));
            JSONObject score = s.find("Scores", "User_id", student.getString("User_id"));
            if (score == null) {
                score = new JSONObject().put("User_id", student.getString("User_id")).put("Point", 0);
                s.tables.getJSONArray("Scores").put(score);
            }
            score.put("Point", Math.max(0, before + rule.optInt("Point")));
            s.push(student.getString("User_id"), appAction(dialog));
            int step = levelOf(s, score.getInt("Point"));
            if (step > levelOf(s, before)) {
                JSONObject level = new JSONObject(s.find("Levels", "Step", String.valueOf(step)).toString());
                s.push(student.getString("User_id"), appAction(new JSONObject().put("Type", "Dialog")
                        .put("TypeAccept", "Level").put("Title", "سطح جدید").put("Message", level.getString("Title"))
                        .put("Details", level.put("Point", score.getInt("Point")).put("CurrentLevel", true))));
            }
            return reply.put("Point", score.getInt("Point"));
        });
    }

    /** A push that opens a message dialog in the app (an AppAction). */
    private static JSONObject appAction(JSONObject dialog) throws JSONException {
        return new JSONObject().put("Type", "AppAction").put("Action", new JSONObject().put("MessageDialog", dialog));
    }

    /** The medals the user holds (held), or those of the catalogue still to be given (not held). */
    private static JSONArray badges(StandInServer s, String userId, boolean held) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray catalogue = s.tables.getJSONArray("Badges");
        JSONArray given = s.tables.getJSONArray("UserBadges");
        for (int i = 0; i < catalogue.length(); i++) {
            boolean has = false;
            for (int j = 0; j < given.length(); j++) {
                has |= given.getJSONObject(j).getString("User_id").equals(userId)
                        && given.getJSONObject(j).getString("Name").equals(catalogue.getJSONObject(i).getString("Name"));
            }
            if (has == held) {
                out.put(new JSONObject(catalogue.getJSONObject(i).toString()));
            }
        }
        return out;
    }

    private static int points(StandInServer s, String userId) throws JSONException {
        JSONObject score = s.find("Scores", "User_id", userId);
        return score == null ? 0 : score.getInt("Point");
    }

    /** The step of the level these points stand in (the last level past its end). */
    private static int levelOf(StandInServer s, int points) throws JSONException {
        JSONArray levels = s.tables.getJSONArray("Levels");
        int step = 0;
        for (int i = 0; i < levels.length() && levels.getJSONObject(i).getInt("FromPoint") <= points; i++) {
            step = levels.getJSONObject(i).getInt("Step");
        }
        return step;
    }
}
