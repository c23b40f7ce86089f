// Part of the server stand-in (see StandInServer): the commands the app sends, each answered from
// the in-memory tables.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Commands {
    private Commands() {
    }

    static void register(StandInServer server) {
        // Each area's commands stand in a file of their own, its rows in seed-<area>.json.
        HomeCommands.register(server);
        PushCommands.register(server);
        ChatCommands.register(server);
        ClassCommands.register(server);
        ExamCommands.register(server);
        RtcCommands.register(server);
        RtmpCommands.register(server);
        TaxiCommands.register(server);
        GameCommands.register(server);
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
        // acts2: the first requests of the class, contact, snapshot, story and taxi screens.
        // The teachers of the user's school who hold a class of the asked type.
        server.on("App/GetVClassTeachers", (s, user, params) -> {
            JSONArray teachers = new JSONArray();
            JSONArray classes = s.tables.getJSONArray("Classes");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject group = classes.getJSONObject(i);
                JSONObject teacher = s.userById(group.getString("Teacher_id"));
                boolean listed = false;
                for (int j = 0; j < teachers.length(); j++) {
                    listed |= teachers.getJSONObject(j).getString("ID").equals(teacher.getString("User_id"));
                }
                if (!listed && group.getString("School_id").equals(user.getString("School_id"))
                        && group.getString("Type").equals(params.optString("Type", "VClass"))) {
                    teachers.put(new JSONObject().put("ID", teacher.getString("User_id"))
                            .put("Name", teacher.getString("Name")).put("Image", teacher.getString("Image")));
                }
            }
            return new JSONObject().put("Success", true).put("Teachers", teachers);
        });
        // One teacher's classes of the asked type; the teacher owns them.
        server.on("App/GetTeacherVClasses", (s, user, params) -> {
            JSONArray found = new JSONArray();
            JSONArray classes = s.tables.getJSONArray("Classes");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject group = classes.getJSONObject(i);
                if (group.getString("Teacher_id").equals(params.optString("Teacher_id"))
                        && group.getString("Type").equals(params.optString("Type", "VClass"))) {
                    found.put(new JSONObject().put("Class_id", group.getString("Class_id")).put("ID", group.getString("Class_id")).put("Name", group.getString("Name"))
                            .put("Type", group.getString("Type")).put("Image", ""));
                }
            }
            return new JSONObject().put("Success", true).put("Classes", found)
                    .put("Owner", user.getString("User_id").equals(params.optString("Teacher_id")));
        });
        // The students of the classes the given teacher holds.
        server.on("Gamification/GetStudents", (s, user, params) -> {
            JSONArray students = new JSONArray();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject student = users.getJSONObject(i);
                JSONObject group = s.find("Classes", "Class_id", student.optString("Class_id", null));
                if (group != null && group.getString("Teacher_id").equals(params.optString("User_id"))) {
                    students.put(new JSONObject().put("_id", student.getString("User_id")).put("User_id", student.getString("User_id")).put("Name", student.getString("Name"))
                            .put("Image", student.getString("Image")).put("ClassName", group.getString("Name")));
                }
            }
            return new JSONObject().put("Success", true).put("Students", students);
        });
        // The pictures taken of one student during one exam, oldest first.
        server.on("App/GetStudentSnapshots", (s, user, params) -> {
            JSONArray list = new JSONArray();
            JSONArray rows = s.tables.getJSONArray("Snapshots");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("Exam_id").equals(params.optString("Exam_id")) && row.getString("User_id").equals(params.optString("User_id"))) {
                    list.put(new JSONObject().put("Image", s.fileHost() + row.getString("File"))
                            .put("ImageTime", row.getString("ImageTime")).put("Persist", true));
                }
            }
            return new JSONObject().put("Success", true).put("List", list);
        });
        // Who has seen a story (by its MiscID), with the time of each view.
        server.on("App/EventView", (s, user, params) -> {
            JSONArray list = new JSONArray();
            JSONArray rows = s.tables.getJSONArray("EventViews");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("MiscID").equals(params.optString("MiscID"))) {
                    JSONObject viewer = s.userById(row.getString("User_id"));
                    list.put(new JSONObject().put("Name", viewer.getString("Name")).put("Image", viewer.getString("Image"))
                            .put("Time", row.getString("Time")));
                }
            }
            return new JSONObject().put("Success", true).put("List", list);
        });
        // The other users of the school, each in the groups of the classes it sits in or holds.
        server.on("App/GetAppLiveContacts", (s, user, params) -> {
            JSONArray groups = new JSONArray();
            JSONArray classes = s.tables.getJSONArray("Classes");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject group = classes.getJSONObject(i);
                if (group.getString("School_id").equals(user.getString("School_id"))) {
                    groups.put(new JSONObject().put("Name", group.getString("Class_id")).put("Title", group.getString("Name")));
                }
            }
            JSONArray contacts = new JSONArray();
            JSONArray users = s.tables.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject other = users.getJSONObject(i);
                if (other.getString("School_id").equals(user.getString("School_id")) && !other.getString("User_id").equals(user.getString("User_id"))) {
                    JSONArray in = new JSONArray();
                    for (int j = 0; j < classes.length(); j++) {
                        JSONObject group = classes.getJSONObject(j);
                        if (group.getString("Class_id").equals(other.optString("Class_id")) || group.getString("Teacher_id").equals(other.getString("User_id"))) {
                            in.put(group.getString("Class_id"));
                        }
                    }
                    contacts.put(new JSONObject().put("User_id", other.getString("User_id")).put("Name", other.getString("Name"))
                            .put("Thumb", other.getString("Image")).put("Groups", in));
                }
            }
            return new JSONObject().put("Success", true).put("Groups", groups).put("Contacts", contacts);
        });
        // The place the user set as home (where the school service picks the student up).
        server.on("App/GetLocation", (s, user, params) -> {
            JSONObject home = s.find("Homes", "User_id", user.getString("User_id"));
            if (home == null) {
                return new JSONObject().put("Success", true);
            }
            return new JSONObject().put("Success", true).put("Lat", home.getDouble("Lat")).put("Lon", home.getDouble("Lon"));
        });
        // The escort's view of the service: the school, the service and each member at home.
        server.on("App/GetTaxi", (s, user, params) -> {
            JSONObject car = TaxiCommands.driven(s, user);
            JSONObject taxi = car == null ? null : s.find("TaxiRuns", "Taxi_id", car.getString("Taxi_id"));
            if (taxi == null) {
                return new JSONObject().put("Success", false).put("Message", "سرویسی برای شما ثبت نشده است");
            }
            TaxiCommands.watch(s, user, "Taxi");
            JSONObject school = s.find("SchoolLocations", "School_id", user.getString("School_id"));
            JSONArray members = new JSONArray();
            JSONArray ids = car.getJSONArray("Members");
            for (int i = 0; i < ids.length(); i++) {
                members.put(TaxiCommands.member(s, car, ids.getString(i)));
            }
            return new JSONObject().put("Success", true).put("Members", members)
                    .put("Discontent", TaxiCommands.presets(s, "TaxiDiscontents", "Member")).put("Messages", TaxiCommands.presets(s, "TaxiPresets", "Driver"))
                    .put("School", new JSONObject().put("Lat", school.getDouble("Lat")).put("Lon", school.getDouble("Lon")))
                    .put("Lat", taxi.getDouble("Lat")).put("Lon", taxi.getDouble("Lon")).put("Zoom", 15);
        });
        // A member's view of the service: where it is, its driver, and the member's own home.
        server.on("App/GetTaxiStudent", (s, user, params) -> {
            JSONArray taxis = s.tables.getJSONArray("Taxis");
            for (int i = 0; i < taxis.length(); i++) {
                JSONObject taxi = taxis.getJSONObject(i);
                boolean member = false;
                for (int j = 0; j < taxi.getJSONArray("Members").length(); j++) {
                    member |= taxi.getJSONArray("Members").getString(j).equals(user.getString("User_id"));
                }
                if (member) {
                    JSONObject run = s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id"));
                    TaxiCommands.watch(s, user, "TaxiStudent");
                    JSONObject school = s.find("SchoolLocations", "School_id", user.getString("School_id"));
                    JSONObject home = s.find("Homes", "User_id", user.getString("User_id"));
                    JSONObject self = new JSONObject().put("id", user.getString("User_id")).put("Image", user.getString("Image"))
                            .put("Color", 0x1565c0).put("Lat", home.getDouble("Lat")).put("Lon", home.getDouble("Lon"));
                    return new JSONObject().put("Success", true).put("Member", self)
                            .put("School", new JSONObject().put("Lat", school.getDouble("Lat")).put("Lon", school.getDouble("Lon")))
                            .put("Lat", run.getDouble("Lat")).put("Lon", run.getDouble("Lon")).put("Zoom", 15)
                            .put("Name", taxi.getString("Driver")).put("Image", "").put("Caption", taxi.getString("Mobile"))
                            .put("Status", TaxiCommands.status(s, taxi, user.getString("User_id"))).put("Started", run.getString("Started"))
                            .put("Phone", taxi.getString("Mobile")).put("Discontent", TaxiCommands.presets(s, "TaxiDiscontents", "Driver"))
                            .put("Messages", TaxiCommands.presets(s, "TaxiPresets", "Member"));
                }
            }
            return new JSONObject().put("Success", false).put("Message", "سرویسی برای شما ثبت نشده است");
        });
        // The school's view: every service on the map and every member of them.
        server.on("App/GetTaxiAdmin", (s, user, params) -> {
            TaxiCommands.watch(s, user, "TaxiAdmin");
            JSONArray drivers = new JSONArray();
            JSONArray members = new JSONArray();
            JSONArray taxis = s.tables.getJSONArray("Taxis");
            for (int i = 0; i < taxis.length(); i++) {
                JSONObject taxi = taxis.getJSONObject(i);
                if (!taxi.getString("School_id").equals(user.getString("School_id"))) {
                    continue;
                }
                JSONObject run = s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id"));
                drivers.put(new JSONObject().put("id", taxi.getString("Taxi_id")).put("Name", taxi.getString("Driver"))
                        .put("Image", "").put("Caption", taxi.getString("Mobile")).put("CarType", run.getString("CarType"))
                        .put("Phone", taxi.getString("Mobile")).put("Chat_id", "Taxi_" + taxi.getString("Taxi_id")).put("Contact_id", s.find("Users", "Mobile", taxi.getString("Mobile")).getString("User_id"))
                        .put("Status", run.getString("Status")).put("Color", 0x2e7d32).put("Lat", run.getDouble("Lat")).put("Lon", run.getDouble("Lon")));
                JSONArray ids = taxi.getJSONArray("Members");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject member = s.userById(ids.getString(j));
                    JSONObject group = s.find("Classes", "Class_id", member.optString("Class_id"));
                    members.put(new JSONObject().put("id", member.getString("User_id")).put("Name", member.getString("Name"))
                            .put("Image", member.getString("Image")).put("Class", group == null ? "" : group.getString("Name"))
                            .put("Status", TaxiCommands.member(s, taxi, member.getString("User_id")).getString("Caption")).put("Color", 0x1565c0)
                            .put("Caption", TaxiCommands.member(s, taxi, member.getString("User_id")).getString("Caption")));
                }
            }
            return new JSONObject().put("Success", true).put("Drivers", drivers).put("Members", members).put("HasMore", false);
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
        // The teacher's exams, each with the number of results handed in and whether it is proctored (Rasti).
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
                            .put("StartTime", exam.getString("StartTime")).put("Count", String.valueOf(count)).put("Rasti", exam.getBoolean("Rasti")));
                }
            }
            return new JSONObject().put("Success", true).put("Exams", rows);
        });
        // The students of the exam's class, with their score where they have one, else whether they are taking it.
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
                            .put("Image", student.optString("Image")).put("Score", result == null ? ExamCommands.state(s, exam.getString("Exam_id"), student.getString("User_id")) : result.getString("Score")));
                }
            }
            return new JSONObject().put("Success", true).put("List", list);
        });
        // The user's chat contacts: classmates and the class's teacher, or a teacher's students;
        // each pair shares one chat. These do not change, so a later sync gets none of them.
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
            // Groups, chat settings and posts since the last sync: ChatCommands.
            return ChatCommands.sync(s, user, params, contacts);
        });
    }

    static JSONObject examResult(StandInServer s, String examId, String userId) throws org.json.JSONException {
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
    static boolean shareClass(StandInServer s, JSONObject one, JSONObject other) throws org.json.JSONException {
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
}
