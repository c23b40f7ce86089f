// Part of the server stand-in (see StandInServer): the commands of exams: questions, taking, marking, results,
// each answered from the in-memory tables; their seed rows stand in seed-exam.json.
// Tables: Exams (Questions: bank ids, or older rows' own {Question_id, Text, Options, Answer}), BaseLessons
// (lessons of a base with seasons and parts), Questions (the bank), StudentExams (a student's sitting: answers,
// time left, ended), ExamResults (the marks), Snapshots (proctoring pictures).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ExamCommands {
    private ExamCommands() {
    }

    /** Questions per page of the bank. */
    private static final int PAGE = 4;
    private static final String[] LEVELS = {"ساده", "معمولی", "مشکل", "بسیار مشکل"};

    static void register(StandInServer server) {
        // The teacher's exam: its name, base, and whether questions may still be added.
        server.on("School/GetExamParams", (s, user, params) -> {
            JSONObject exam = teacherExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            return new JSONObject().put("Success", true).put("_id", exam.getString("Exam_id")).put("Exam_id", exam.getString("Exam_id"))
                    .put("Name", exam.getString("Name")).put("Base", base(exam)).put("CanAddQuestion", !started(s, exam));
        });
        server.on("App/GetExamQuestions", (s, user, params) -> {
            JSONObject exam = teacherExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            JSONArray questions = new JSONArray();
            for (int i = 0; i < exam.getJSONArray("Questions").length(); i++) {
                questions.put(question(s, exam.getJSONArray("Questions").get(i), true));
            }
            return new JSONObject().put("Success", true).put("Questions", questions);
        });
        // The lessons of a base, each with its seasons and their parts.
        server.on("School/GetBaseLessonSeasons", (s, user, params) -> {
            JSONArray data = new JSONArray();
            JSONArray lessons = s.tables.getJSONArray("BaseLessons");
            for (int i = 0; i < lessons.length(); i++) {
                if (lessons.getJSONObject(i).getString("Base").equals(params.optString("Base_id"))) {
                    data.put(lessons.getJSONObject(i));
                }
            }
            if (data.length() == 0) {
                return fail("برای این پایه درسی ثبت نشده است");
            }
            return new JSONObject().put("Success", true).put("Data", data);
        });
        // One page of the bank questions that fit the filters and are not in the exam yet.
        server.on("App/GetAllQuestions", (s, user, params) -> {
            JSONObject exam = s.find("Exams", "Exam_id", params.optString("Exam_id"));
            if (exam == null) {
                return fail("آزمون پیدا نشد");
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject q : bank(s, exam, user, params)) {
                if (params.optBoolean("Type" + q.getInt("Difficalty"))) {
                    found.add(q);
                }
            }
            int pages = Math.max(1, (found.size() + PAGE - 1) / PAGE);
            int page = Math.min(Math.max(1, params.optInt("Page", 1)), pages + 1);
            JSONArray questions = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
                questions.put(question(s, found.get(i).getString("_id"), true));
            }
            return new JSONObject().put("Success", true).put("Page", Math.min(page, pages)).put("TotPage", pages).put("Questions", questions);
        });
        server.on("School/AddQuestionsToExam", (s, user, params) -> {
            JSONObject exam = editableExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            JSONArray ids = params.optJSONArray("Questions");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (s.find("Questions", "_id", ids.getString(i)) == null) {
                    return fail("سوال پیدا نشد");
                }
                if (indexOf(exam, ids.getString(i)) >= 0) {
                    return fail("این سوال در آزمون هست");
                }
            }
            if (ids == null || ids.length() == 0) {
                return fail("سوالی انتخاب نشده است");
            }
            for (int i = 0; i < ids.length(); i++) {
                exam.getJSONArray("Questions").put(ids.getString(i));
            }
            return new JSONObject().put("Success", true);
        });
        // Random bank questions: Type0..Type3 say how many of each difficulty.
        server.on("School/GenerateQuestion", (s, user, params) -> {
            JSONObject exam = editableExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            List<JSONObject> candidates = bank(s, exam, user, params);
            Collections.shuffle(candidates);
            List<String> picked = new ArrayList<>();
            for (int level = 0; level < 4; level++) {
                int wanted = params.optInt("Type" + level);
                for (int i = 0; i < candidates.size() && wanted > 0; i++) {
                    if (candidates.get(i).getInt("Difficalty") == level) {
                        picked.add(candidates.get(i).getString("_id"));
                        wanted--;
                    }
                }
                if (wanted > 0) {
                    return fail("سوال «" + LEVELS[level] + "» به تعداد خواسته شده در بانک نیست");
                }
            }
            if (picked.isEmpty()) {
                return fail("تعداد سوال‌ها را وارد کنید");
            }
            for (String id : picked) {
                exam.getJSONArray("Questions").put(id);
            }
            return new JSONObject().put("Success", true);
        });
        // Order is the question's new place, counted from one.
        server.on("School/ChangeQuestionOrderInExam", (s, user, params) -> {
            JSONObject exam = editableExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            JSONArray questions = exam.getJSONArray("Questions");
            int from = indexOf(exam, params.optString("Question_id"));
            int to = params.optInt("Order") - 1;
            if (from < 0 || to < 0 || to >= questions.length()) {
                return fail("سوال پیدا نشد");
            }
            List<Object> order = new ArrayList<>();
            for (int i = 0; i < questions.length(); i++) {
                order.add(questions.get(i));
            }
            order.add(to, order.remove(from));
            exam.put("Questions", new JSONArray(order));
            return new JSONObject().put("Success", true);
        });
        server.on("School/RemoveQuestionFromExam", (s, user, params) -> {
            JSONObject exam = editableExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            int at = indexOf(exam, params.optString("Question_id"));
            if (at < 0) {
                return fail("سوال پیدا نشد");
            }
            exam.getJSONArray("Questions").remove(at);
            return new JSONObject().put("Success", true);
        });
        // A student of the exam's class opens it: a new sitting, or the one left open, with its answers and time left;
        // an ended sitting or a mark refuses it.
        server.on("School/StartStudentExam", (s, user, params) -> {
            JSONObject exam = s.find("Exams", "Exam_id", params.optString("Exam_id"));
            if (exam == null) {
                return fail("آزمون پیدا نشد");
            }
            if (!exam.getString("Class_id").equals(user.optString("Class_id"))) {
                return fail("این آزمون برای کلاس شما نیست");
            }
            JSONObject sitting = sitting(s, exam.getString("Exam_id"), user.getString("User_id"));
            if ((sitting != null && sitting.getBoolean("Ended")) || Commands.examResult(s, exam.getString("Exam_id"), user.getString("User_id")) != null) {
                return fail("این آزمون را به پایان رسانده‌اید");
            }
            if (sitting == null) {
                sitting = new JSONObject().put("StudentExam_id", "se-" + exam.getString("Exam_id") + "-" + user.getString("User_id"))
                        .put("Exam_id", exam.getString("Exam_id")).put("User_id", user.getString("User_id"))
                        .put("Remain", exam.getInt("Duration") * 60).put("Ended", false).put("Options", new JSONArray());
                s.tables.getJSONArray("StudentExams").put(sitting);
                s.push(exam.getString("Teacher_id"), new JSONObject().put("Type", "Exam_StudentAdd").put("Exam_id", exam.getString("Exam_id"))
                        .put("NewRow", studentRow(s, exam, user)));
            }
            int remain = sitting.getInt("Remain");
            JSONArray questions = new JSONArray();
            for (int i = 0; i < exam.getJSONArray("Questions").length(); i++) {
                questions.put(question(s, exam.getJSONArray("Questions").get(i), false));
            }
            return new JSONObject().put("Success", true).put("StudentExam_id", sitting.getString("StudentExam_id")).put("Rasti", exam.getBoolean("Rasti"))
                    .put("Exam", new JSONObject().put("Name", exam.getString("Name")).put("Duration", String.valueOf(exam.getInt("Duration"))))
                    .put("FinDay", remain / 86400).put("FinHour", remain / 3600 % 24).put("FinMin", remain / 60 % 60).put("FinSec", remain % 60)
                    .put("Questions", questions).put("Options", sitting.getJSONArray("Options")).put("AutoSave", true);
        });
        // The student's answers so far; the last answer to a question counts.
        server.on("School/SetExamOptions", (s, user, params) -> {
            JSONObject sitting = sitting(s, params.optString("Exam_id"), user.getString("User_id"));
            if (sitting == null || sitting.getBoolean("Ended")) {
                return fail("آزمون شما شروع نشده یا به پایان رسیده است");
            }
            JSONArray given = params.optJSONArray("Options");
            for (int i = 0; given != null && i < given.length(); i++) {
                JSONObject answer = given.getJSONObject(i);
                JSONArray kept = sitting.getJSONArray("Options");
                for (int j = kept.length() - 1; j >= 0; j--) {
                    if (kept.getJSONObject(j).getString("Question_id").equals(answer.getString("Question_id"))) {
                        kept.remove(j);
                    }
                }
                kept.put(new JSONObject().put("Question_id", answer.getString("Question_id")).put("Option", answer.getInt("Option")));
            }
            return new JSONObject().put("Success", true);
        });
        // The time left, saved as the exam runs; Finished ends the sitting.
        server.on("School/SaveStudentExam", (s, user, params) -> {
            JSONObject sitting = s.find("StudentExams", "StudentExam_id", params.optString("StudentExam_id"));
            if (sitting == null || !sitting.getString("User_id").equals(user.getString("User_id")) || sitting.getBoolean("Ended")) {
                return fail("آزمون شما شروع نشده یا به پایان رسیده است");
            }
            sitting.put("Remain", Math.max(0, params.optInt("Remain", sitting.getInt("Remain"))));
            if (params.optBoolean("Finished")) {
                end(s, sitting);
            }
            return new JSONObject().put("Success", true);
        });
        // A picture of the student (an uploaded file) during the exam: kept, and shown to the exam's teacher.
        server.on("School/SendStudentExamImage", (s, user, params) -> {
            JSONObject sitting = s.find("StudentExams", "StudentExam_id", params.optString("StudentExam_id"));
            if (sitting == null || !sitting.getString("User_id").equals(user.getString("User_id")) || params.optString("Image").isEmpty()) {
                return fail("تصویر ارسال نشد");
            }
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            s.tables.getJSONArray("Snapshots").put(new JSONObject().put("Exam_id", sitting.getString("Exam_id"))
                    .put("User_id", user.getString("User_id")).put("File", params.getString("Image")).put("ImageTime", time));
            JSONObject exam = s.find("Exams", "Exam_id", sitting.getString("Exam_id"));
            s.push(exam.getString("Teacher_id"), new JSONObject().put("Type", "Exam_StudentSnapshotChanged").put("Exam_id", exam.getString("Exam_id"))
                    .put("Student_id", user.getString("User_id")).put("snapshot", s.fileHost() + params.getString("Image"))
                    .put("ImageTime", time).put("Persist", true));
            return new JSONObject().put("Success", true);
        });
        // The student ends the sitting: the answers are marked against the right ones and the score kept.
        server.on("School/EndStudentExam", (s, user, params) -> {
            JSONObject sitting = sitting(s, params.optString("Exam_id"), user.getString("User_id"));
            if (sitting == null) {
                return fail("آزمون شما شروع نشده است");
            }
            if (!sitting.getBoolean("Ended")) {
                end(s, sitting);
            }
            JSONObject result = Commands.examResult(s, sitting.getString("Exam_id"), user.getString("User_id"));
            return new JSONObject().put("Success", true).put("Message", "آزمون شما به پایان رسید. پاسخ درست: " + result.getInt("Corrects")
                    + " از " + result.getInt("Total") + "، نمره: " + result.getString("Score"));
        });
        // The teacher asks the students taking the exam for a picture.
        server.on("School/RequestExamStudentsPictures", (s, user, params) -> {
            JSONObject exam = teacherExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            int asked = 0;
            JSONArray sittings = s.tables.getJSONArray("StudentExams");
            for (int i = 0; i < sittings.length(); i++) {
                JSONObject sitting = sittings.getJSONObject(i);
                if (sitting.getString("Exam_id").equals(exam.getString("Exam_id")) && !sitting.getBoolean("Ended")) {
                    sitting.put("PictureAsked", true);
                    s.push(sitting.getString("User_id"), new JSONObject().put("Type", "ExamPictureRequest").put("Exam_id", exam.getString("Exam_id")));
                    asked++;
                }
            }
            if (asked == 0) {
                return fail("دانش‌آموزی در حال آزمون نیست");
            }
            return new JSONObject().put("Success", true).put("Message", "درخواست تصویر برای " + asked + " دانش‌آموز فرستاده شد");
        });
        // A student's answers, the right ones and the mark: the student's own, or for the exam's teacher any student's.
        server.on("App/GetExamAnswers", (s, user, params) -> {
            JSONObject exam = s.find("Exams", "Exam_id", params.optString("Exam_id"));
            if (exam == null) {
                return fail("آزمون پیدا نشد");
            }
            String userId = params.optString("User_id").isEmpty() ? user.getString("User_id") : params.getString("User_id");
            if (!userId.equals(user.getString("User_id")) && !exam.getString("Teacher_id").equals(user.getString("User_id"))) {
                return fail("شما به پاسخ‌های این دانش‌آموز دسترسی ندارید");
            }
            JSONObject result = Commands.examResult(s, exam.getString("Exam_id"), userId);
            if (result == null) {
                return fail("این آزمون هنوز کارنامه‌ای ندارد");
            }
            JSONObject sitting = sitting(s, exam.getString("Exam_id"), userId);
            JSONArray options = sitting == null ? new JSONArray() : sitting.getJSONArray("Options");
            JSONArray questions = new JSONArray();
            for (int i = 0; i < exam.getJSONArray("Questions").length(); i++) {
                JSONObject q = question(s, exam.getJSONArray("Questions").get(i), true);
                int chosen = chosen(options, q.getString("_id"));
                if (chosen > 0) {
                    q.put("Selected", chosen).put("Valid", chosen == q.getInt("Correct"));
                }
                questions.put(q);
            }
            int[] marks = marks(s, exam, options);
            return new JSONObject().put("Success", true).put("Total", String.valueOf(marks[0])).put("Corrects", String.valueOf(marks[1]))
                    .put("Failed", String.valueOf(marks[2])).put("Members", String.valueOf(members(s, exam))).put("Score", result.getString("Score"))
                    .put("Exam", new JSONObject().put("Name", exam.getString("Name")).put("Base", base(exam))
                            .put("Duration", String.valueOf(exam.getInt("Duration"))).put("Questions", questions))
                    .put("Questions", questions).put("Options", options).put("FinDay", 0).put("FinHour", 0).put("FinMin", 0).put("FinSec", 0);
        });
        // For the exam's teacher: each student who has a mark, with the right and wrong answers counted from the stored answers.
        server.on("App/GetExamAnalysis", (s, user, params) -> {
            JSONObject exam = teacherExam(s, user, params);
            if (exam.has("Message")) {
                return exam;
            }
            JSONArray rows = new JSONArray();
            JSONArray results = s.tables.getJSONArray("ExamResults");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                if (result.getString("Exam_id").equals(exam.getString("Exam_id"))) {
                    JSONObject student = s.userById(result.getString("User_id"));
                    JSONObject sitting = sitting(s, exam.getString("Exam_id"), student.getString("User_id"));
                    int[] marks = marks(s, exam, sitting == null ? new JSONArray() : sitting.getJSONArray("Options"));
                    rows.put(new JSONObject().put("User_id", student.getString("User_id")).put("Name", student.getString("Name"))
                            .put("Image", student.optString("Image")).put("Total", String.valueOf(marks[0])).put("Corrects", String.valueOf(marks[1]))
                            .put("Failed", String.valueOf(marks[2])).put("Members", String.valueOf(members(s, exam))).put("Score", result.getString("Score")));
                }
            }
            return new JSONObject().put("Success", true).put("Members", rows);
        });
    }

    /** What ExamStudents shows for a student without a mark: taking the exam, or not started. */
    static String state(StandInServer s, String examId, String userId) throws JSONException {
        JSONObject sitting = sitting(s, examId, userId);
        return sitting == null ? "شروع نکرده" : "در حال آزمون";
    }

    private static JSONObject studentRow(StandInServer s, JSONObject exam, JSONObject student) throws JSONException {
        JSONObject result = Commands.examResult(s, exam.getString("Exam_id"), student.getString("User_id"));
        return new JSONObject().put("User_id", student.getString("User_id")).put("Name", student.getString("Name"))
                .put("Image", student.optString("Image"))
                .put("Score", result == null ? state(s, exam.getString("Exam_id"), student.getString("User_id")) : result.getString("Score"));
    }

    /** Marks the sitting, keeps the score (out of 20) and tells the exam's teacher. */
    private static void end(StandInServer s, JSONObject sitting) throws JSONException {
        JSONObject exam = s.find("Exams", "Exam_id", sitting.getString("Exam_id"));
        int[] marks = marks(s, exam, sitting.getJSONArray("Options"));
        double score = marks[0] == 0 ? 0 : Math.round(marks[1] * 200.0 / marks[0]) / 10.0;
        sitting.put("Ended", true).put("Remain", 0);
        JSONObject result = Commands.examResult(s, exam.getString("Exam_id"), sitting.getString("User_id"));
        if (result == null) {
            result = new JSONObject().put("Exam_id", exam.getString("Exam_id")).put("User_id", sitting.getString("User_id"));
            s.tables.getJSONArray("ExamResults").put(result);
        }
        result.put("Score", score == Math.floor(score) ? String.valueOf((int) score) : String.valueOf(score))
                .put("Total", marks[0]).put("Corrects", marks[1]);
        s.push(exam.getString("Teacher_id"), new JSONObject().put("Type", "Exam_StudentUpdate").put("Exam_id", exam.getString("Exam_id"))
                .put("NewRow", studentRow(s, exam, s.userById(sitting.getString("User_id")))));
    }

    /** {marked questions, right answers, wrong answers} of the exam for these answers. */
    private static int[] marks(StandInServer s, JSONObject exam, JSONArray options) throws JSONException {
        int[] marks = new int[3];
        JSONArray questions = exam.getJSONArray("Questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = question(s, questions.get(i), true);
            int chosen = chosen(options, q.getString("_id"));
            if (q.getInt("Correct") == 0) {
                // A written question has no right option: it is not marked here.
                continue;
            }
            marks[0]++;
            marks[1] += chosen > 0 && chosen == q.getInt("Correct") ? 1 : 0;
            marks[2] += chosen > 0 && chosen != q.getInt("Correct") ? 1 : 0;
        }
        return marks;
    }

    private static int chosen(JSONArray options, String questionId) throws JSONException {
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("Question_id").equals(questionId)) {
                return options.getJSONObject(i).getInt("Option");
            }
        }
        return 0;
    }

    private static int members(StandInServer s, JSONObject exam) throws JSONException {
        int count = 0;
        JSONArray results = s.tables.getJSONArray("ExamResults");
        for (int i = 0; i < results.length(); i++) {
            count += results.getJSONObject(i).getString("Exam_id").equals(exam.getString("Exam_id")) ? 1 : 0;
        }
        return count;
    }

    /** A question as the app shows it; the right answer and its explanation only for the teacher or a marked sheet. */
    private static JSONObject question(StandInServer s, Object entry, boolean withAnswer) throws JSONException {
        JSONObject q;
        if (entry instanceof JSONObject) {
            // An older exam row's own question {Question_id, Text, Options, Answer (from one)}.
            JSONObject own = (JSONObject) entry;
            JSONArray options = own.getJSONArray("Options");
            q = new JSONObject().put("_id", own.getString("Question_id")).put("QuestionText", own.getString("Text"))
                    .put("QuestionImage", "0").put("OptionsImage", "0").put("Difficalty", 1).put("Correct", own.getInt("Answer"))
                    .put("Seasons", new JSONArray()).put("Parts", new JSONArray()).put("BaseLessons", new JSONObject().put("Name", "").put("Seasons", new JSONArray()));
            for (int i = 0; i < 4; i++) {
                q.put("Option" + (i + 1), i < options.length() ? options.getString(i) : "");
            }
        } else {
            q = new JSONObject(s.find("Questions", "_id", (String) entry).toString());
            q.put("BaseLessons", s.find("BaseLessons", "_id", q.getString("Lesson_id")));
            for (String image : new String[]{"QuestionImage", "OptionsImage", "ResponseImage"}) {
                if (!q.optString(image, "0").equals("0")) {
                    q.put(image, s.fileHost() + q.getString(image));
                }
            }
        }
        if (!withAnswer) {
            q.remove("Correct");
            q.remove("DeatailedAnswer");
            q.remove("ResponseImage");
        }
        return q;
    }

    /** The bank questions of the exam's base that fit the lesson tree and source filters, not in the exam yet. */
    private static List<JSONObject> bank(StandInServer s, JSONObject exam, JSONObject user, JSONObject params) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray bank = s.tables.getJSONArray("Questions");
        for (int i = 0; i < bank.length(); i++) {
            JSONObject q = bank.getJSONObject(i);
            JSONObject lesson = s.find("BaseLessons", "_id", q.getString("Lesson_id"));
            String owner = q.getString("Owner");
            boolean source = owner.equals("School") ? params.optBoolean("QTypeAll")
                    : owner.equals(user.getString("User_id")) ? params.optBoolean("QTypeSelf") : params.optBoolean("QTypeOthers");
            if (lesson.getString("Base").equals(base(exam)) && source && indexOf(exam, q.getString("_id")) < 0
                    && picked(params.optJSONArray("Lessons"), lesson, q.getString("Lesson_id"))
                    && picked(params.optJSONArray("Seasons"), lesson, q.getJSONArray("Seasons"))
                    && picked(params.optJSONArray("Parts"), lesson, q.getJSONArray("Parts"))) {
                found.add(q);
            }
        }
        return found;
    }

    /**
     * Whether a tree filter takes the question: an empty filter takes all; the app sends the tree's names (or
     * ids), so a lesson, season or part counts when its name or id is in the filter.
     */
    private static boolean picked(JSONArray filter, JSONObject lesson, Object ids) throws JSONException {
        if (filter == null || filter.length() == 0) {
            return true;
        }
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < filter.length(); i++) {
            wanted.add(filter.getString(i));
        }
        JSONArray own = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray().put(ids);
        for (int i = 0; i < own.length(); i++) {
            String id = own.getString(i);
            if (wanted.contains(id) || wanted.contains(id.substring(1)) || wanted.contains(nameOf(lesson, id))) {
                return true;
            }
        }
        return false;
    }

    private static String nameOf(JSONObject lesson, String id) throws JSONException {
        if (lesson.getString("_id").equals(id)) {
            return lesson.getString("Name");
        }
        JSONArray seasons = lesson.getJSONArray("Seasons");
        for (int i = 0; i < seasons.length(); i++) {
            JSONObject season = seasons.getJSONObject(i);
            if (season.getString("_id").equals(id)) {
                return season.getString("Name");
            }
            JSONArray parts = season.optJSONArray("Parts");
            for (int j = 0; parts != null && j < parts.length(); j++) {
                if (parts.getJSONObject(j).getString("_id").equals(id)) {
                    return parts.getJSONObject(j).getString("Name");
                }
            }
        }
        return null;
    }

    private static int indexOf(JSONObject exam, String questionId) throws JSONException {
        JSONArray questions = exam.getJSONArray("Questions");
        for (int i = 0; i < questions.length(); i++) {
            Object entry = questions.get(i);
            String id = entry instanceof JSONObject ? ((JSONObject) entry).getString("Question_id") : (String) entry;
            if (id.equals(questionId)) {
                return i;
            }
        }
        return -1;
    }

    /** Exams without a base of their own are of the seed class's base, the tenth grade. */
    private static String base(JSONObject exam) {
        return exam.optString("Base", "10");
    }

    private static boolean started(StandInServer s, JSONObject exam) throws JSONException {
        JSONArray sittings = s.tables.getJSONArray("StudentExams");
        for (int i = 0; i < sittings.length(); i++) {
            if (sittings.getJSONObject(i).getString("Exam_id").equals(exam.getString("Exam_id"))) {
                return true;
            }
        }
        return members(s, exam) > 0;
    }

    private static JSONObject sitting(StandInServer s, String examId, String userId) throws JSONException {
        JSONArray sittings = s.tables.getJSONArray("StudentExams");
        for (int i = 0; i < sittings.length(); i++) {
            JSONObject sitting = sittings.getJSONObject(i);
            if (sitting.getString("Exam_id").equals(examId) && sitting.getString("User_id").equals(userId)) {
                return sitting;
            }
        }
        return null;
    }

    /** The exam, for its own teacher only; otherwise a refusal (a reply holding Message). */
    private static JSONObject teacherExam(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject exam = s.find("Exams", "Exam_id", params.optString("Exam_id"));
        if (exam == null) {
            return fail("آزمون پیدا نشد");
        }
        if (!exam.getString("Teacher_id").equals(user.getString("User_id"))) {
            return fail("شما معلم این آزمون نیستید");
        }
        return exam;
    }

    /** As teacherExam, and only while no student has started it. */
    private static JSONObject editableExam(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject exam = teacherExam(s, user, params);
        if (!exam.has("Message") && started(s, exam)) {
            return fail("این آزمون شروع شده و سوال‌های آن تغییر نمی‌کند");
        }
        return exam;
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("Success", false).put("Message", message);
    }
}
