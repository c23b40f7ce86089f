// Part of the server stand-in (see StandInServer): the commands the app sends, each answered from
// the in-memory tables. Each issue adds the commands its jobs need.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Commands {
    private Commands() {
    }

    static void register(StandInServer server) {
        // A known national code gives the user's mobile, which the app shows with four digits hidden.
        server.on("School/VerifyCodeMelli", (s, user, params) -> {
            JSONObject found = s.find("Users", "CodeMelli", params.optString("CodeMelli"));
            if (found == null) {
                return new JSONObject().put("Success", false).put("Message", "کد ملی وارد شده در سامانه ثبت نشده است");
            }
            return new JSONObject().put("Success", true).put("Mobile", found.getString("Mobile"))
                    .put("CodeMelli", found.getString("CodeMelli"));
        });
        // The user proves the mobile by typing its hidden digits.
        server.on("School/VerifyMobile", (s, user, params) -> {
            JSONObject found = s.find("Users", "CodeMelli", params.optString("CodeMelli"));
            if (found == null || !found.getString("Mobile").substring(3, 7).equals(params.optString("Mobile"))) {
                return new JSONObject().put("Success", false).put("Message", "ارقام وارد شده درست نیست");
            }
            return new JSONObject().put("Success", true).put("CodeMelli", found.getString("CodeMelli"));
        });
        server.on("Users/Login", (s, user, params) -> {
            JSONObject found = s.find("Users", "CodeMelli", params.optString("UserName"));
            if (found == null || !found.getString("Password").equals(params.optString("Password"))) {
                return new JSONObject().put("Success", false).put("Message", "نام کاربری یا رمز عبور اشتباه است");
            }
            return new JSONObject().put("Success", true).put("Token", s.newToken(found.getString("User_id")))
                    .put("User_id", found.getString("User_id")).put("Name", found.getString("Name"))
                    .put("Role", found.getString("Role"));
        });
        // The signed-in user's main page: the profile card and the events of the user's classes.
        server.on("App/GetMainPage", (s, user, params) -> {
            JSONObject school = s.find("Schools", "School_id", user.getString("School_id"));
            JSONArray events = new JSONArray();
            JSONArray rows = s.tables.getJSONArray("Events");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject event = rows.getJSONObject(i);
                JSONObject group = s.find("Classes", "Class_id", event.getString("Class_id"));
                if (event.getString("Class_id").equals(user.optString("Class_id")) || user.getString("User_id").equals(group.optString("Teacher_id"))) {
                    events.put(event);
                }
            }
            // The menu of the user's role; each button opens its screen with the user's id.
            JSONArray menu = new JSONArray();
            JSONArray menus = s.tables.getJSONArray("Menus");
            for (int i = 0; i < menus.length(); i++) {
                JSONObject item = menus.getJSONObject(i);
                if (item.getString("Role").equals(user.getString("Role"))) {
                    JSONObject action = new JSONObject().put("Intent", item.getString("Intent"))
                            .put("Params", new JSONObject().put("User_id", user.getString("User_id")).put("Type", "VClass"));
                    menu.put(new JSONObject(item.toString()).put("Action", action));
                }
            }
            JSONObject profile = new JSONObject().put("User_id", user.getString("User_id")).put("Title", user.getString("Name"))
                    .put("School", school.getString("Name")).put("Thumb", user.optString("Image")).put("Menu", menu);
            return new JSONObject().put("Success", true).put("Title", school.getString("Name"))
                    .put("Profiles", new JSONArray().put(profile)).put("Events", events);
        });
        // The exams of the student's class that the student has a result for, with the score.
        server.on("School/GetFinishedExams", (s, user, params) -> {
            JSONArray rows = new JSONArray();
            JSONArray exams = s.tables.getJSONArray("Exams");
            for (int i = 0; i < exams.length(); i++) {
                JSONObject exam = exams.getJSONObject(i);
                JSONObject result = examResult(s, exam.getString("Exam_id"), user.getString("User_id"));
                if (exam.getString("Class_id").equals(user.optString("Class_id")) && result != null) {
                    rows.put(new JSONObject().put("Exam_id", exam.getString("Exam_id")).put("Exam_Name", exam.getString("Name"))
                            .put("StartTime", exam.getString("StartTime")).put("Score", result.getString("Score")));
                }
            }
            return new JSONObject().put("Success", true).put("Rows", rows);
        });
        // The teacher's exams, each with the number of results handed in.
        server.on("School/GetCurrentExams", (s, user, params) -> {
            JSONArray rows = new JSONArray();
            JSONArray exams = s.tables.getJSONArray("Exams");
            JSONArray results = s.tables.getJSONArray("ExamResults");
            for (int i = 0; i < exams.length(); i++) {
                JSONObject exam = exams.getJSONObject(i);
                if (exam.getString("Teacher_id").equals(user.getString("User_id"))) {
                    int count = 0;
                    for (int j = 0; j < results.length(); j++) {
                        count += results.getJSONObject(j).getString("Exam_id").equals(exam.getString("Exam_id")) ? 1 : 0;
                    }
                    rows.put(new JSONObject().put("Exam_id", exam.getString("Exam_id")).put("Exam_Name", exam.getString("Name"))
                            .put("StartTime", exam.getString("StartTime")).put("Count", String.valueOf(count)));
                }
            }
            return new JSONObject().put("Success", true).put("Exams", rows);
        });
        // The students of the exam's class, with their score where they have one.
        server.on("School/GetExamStudents", (s, user, params) -> {
            JSONObject exam = s.find("Exams", "Exam_id", params.optString("Exam_id"));
            if (exam == null) {
                return new JSONObject().put("Success", false).put("Message", "آزمون پیدا نشد");
            }
            JSONArray list = new JSONArray();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject student = users.getJSONObject(i);
                if (exam.getString("Class_id").equals(student.optString("Class_id"))) {
                    JSONObject result = examResult(s, exam.getString("Exam_id"), student.getString("User_id"));
                    list.put(new JSONObject().put("User_id", student.getString("User_id")).put("Name", student.getString("Name"))
                            .put("Image", student.optString("Image")).put("Score", result == null ? "" : result.getString("Score")));
                }
            }
            return new JSONObject().put("Success", true).put("List", list);
        });
        // The user's chat contacts: classmates and the class's teacher, or a teacher's students;
        // each pair shares one chat. Contacts do not change, so a later sync gets none.
        server.on("App/NewChat_GetContacts", (s, user, params) -> {
            JSONArray contacts = new JSONArray();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; params.optString("Contact_tms", "0").equals("0") && i < users.length(); i++) {
                JSONObject other = users.getJSONObject(i);
                if (!other.getString("User_id").equals(user.getString("User_id")) && shareClass(s, user, other)) {
                    String a = user.getString("User_id");
                    String b = other.getString("User_id");
                    String chatId = "Chat_" + (a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a);
                    contacts.put(new JSONObject().put("_id", a + "_" + b).put("ContactUser_id", b).put("Name", other.getString("Name"))
                            .put("Image", other.optString("Image")).put("Type", "Chat").put("Chat_id", chatId));
                }
            }
            return new JSONObject().put("Success", true).put("NewGroup", user.getString("Role").equals("Teacher"))
                    .put("Contacts", contacts).put("Chats", new JSONArray()).put("ContactLastTime", "1");
        });
        // The level table: each level with the user's points and whether the user stands in it,
        // the classmates and the user's rank among them; for a teacher, where each student stands.
        server.on("Gamification/Tabels", (s, user, params) -> {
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
                if (!other.getString("User_id").equals(subject.getString("User_id")) && other.has("Class_id") && shareClass(s, subject, other)) {
                    classmates += subject.has("Class_id") ? 1 : 0;
                    rank += subject.has("Class_id") && points(s, other.getString("User_id")) > points ? 1 : 0;
                    students.put(new JSONObject().put("CurrentLevel", levelOf(s, points(s, other.getString("User_id"))))
                            .put("CurrentPoint", points(s, other.getString("User_id"))).put("Name", other.getString("Name")).put("Image", other.optString("Image")));
                }
            }
            JSONObject reply = new JSONObject().put("Success", true).put("Data", data).put("Contacts", classmates).put("MyRank", rank);
            return params.optBoolean("TeacherView") ? reply.put("CompData", students) : reply;
        });
        // The user's class ranked by points: the leader board, and the leaders as competitors
        // (each with the colour of their level and their share of the top score).
        server.on("Gamification/GetDetailsUser", (s, user, params) -> {
            String action = params.optString("TypeAction");
            JSONObject subject = s.find("Users", "User_id", params.optString("User_id", user.getString("User_id")));
            if (subject == null || !(action.equals("LeaderBoard") || action.equals("WinningCompetitors"))) {
                return new JSONObject().put("Success", false).put("Message", "درخواست " + action + " پشتیبانی نمی‌شود");
            }
            java.util.List<JSONObject> ranked = new java.util.ArrayList<>();
            java.util.Map<JSONObject, Integer> scores = new java.util.HashMap<>();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject other = users.getJSONObject(i);
                if (other.has("Class_id") && (other.getString("User_id").equals(subject.getString("User_id")) || shareClass(s, subject, other))) {
                    ranked.add(other);
                    scores.put(other, points(s, other.getString("User_id")));
                }
            }
            ranked.sort((a, b) -> Integer.compare(scores.get(b), scores.get(a)));
            int top = ranked.isEmpty() ? 0 : scores.get(ranked.get(0));
            JSONArray rows = new JSONArray();
            for (JSONObject student : ranked) {
                int score = scores.get(student);
                JSONObject level = s.find("Levels", "Step", String.valueOf(levelOf(s, score)));
                rows.put(new JSONObject().put("User_id", student.getString("User_id")).put("Name", student.getString("Name"))
                        .put("Image", student.optString("Image")).put("Score", String.valueOf(score))
                        .put("Color", level == null ? 0 : level.getInt("Color")).put("Percent", top == 0 ? 0 : score * 100 / top));
            }
            return new JSONObject().put("Success", true).put(action.equals("LeaderBoard") ? "Items" : "Ranks", rows);
        });
    }

    private static JSONObject examResult(StandInServer s, String examId, String userId) throws org.json.JSONException {
        JSONArray results = s.tables.getJSONArray("ExamResults");
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            if (result.getString("Exam_id").equals(examId) && result.getString("User_id").equals(userId)) {
                return result;
            }
        }
        return null;
    }

    /** Two users of one class: classmates, or a student and the class's teacher. */
    private static boolean shareClass(StandInServer s, JSONObject one, JSONObject other) throws org.json.JSONException {
        JSONArray classes = s.tables.getJSONArray("Classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject group = classes.getJSONObject(i);
            String id = group.getString("Class_id");
            boolean oneIn = id.equals(one.optString("Class_id")) || one.getString("User_id").equals(group.getString("Teacher_id"));
            boolean otherIn = id.equals(other.optString("Class_id")) || other.getString("User_id").equals(group.getString("Teacher_id"));
            if (oneIn && otherIn) {
                return true;
            }
        }
        return false;
    }

    private static int points(StandInServer s, String userId) throws org.json.JSONException {
        JSONObject score = s.find("Scores", "User_id", userId);
        return score == null ? 0 : score.getInt("Point");
    }

    /** The step of the level these points stand in (the last level past its end). */
    private static int levelOf(StandInServer s, int points) throws org.json.JSONException {
        JSONArray levels = s.tables.getJSONArray("Levels");
        int step = 0;
        for (int i = 0; i < levels.length() && levels.getJSONObject(i).getInt("FromPoint") <= points; i++) {
            step = levels.getJSONObject(i).getInt("Step");
        }
        return step;
    }
}
