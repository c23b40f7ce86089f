// Part of the server stand-in (see StandInServer): the commands of the school taxi and home locations,
// each answered from the in-memory tables; their seed rows stand in seed-taxi.json.
// Tables: Taxis (the service, its driver by mobile, its members, Enabled), TaxiRuns (today's run: place
// and status), TaxiMembers (each member's state today: Waiting, Aboard, Off, Absent, NoService), Homes,
// TaxiDiscontents and TaxiPresets (the complaint reasons and preset messages, For the driver or the
// member to send), TaxiComplaints and TaxiNotes (what was sent), TaxiWatchers (who has a taxi screen open).
// Each change is pushed as the app listens for it: TaxiDriverUpdate to the driver, TaxiUpdate to the
// member's family (the member's own sessions), AdminTaxiUpdate to the school's admins, TaxiDisable to
// the driver when the service is switched off by the server.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaxiCommands {
    private TaxiCommands() {
    }

    static void register(StandInServer server) {
        server.on("App/EnableTaxi", TaxiCommands::enableTaxi);
        server.on("App/IgnoreTaxi", TaxiCommands::ignoreTaxi);
        server.on("App/TaxiLocation", TaxiCommands::taxiLocation);
        server.on("App/BatchStatus", TaxiCommands::batchStatus);
        server.on("App/TaxiAboard", TaxiCommands::taxiAboard);
        server.on("App/StudentStatus", TaxiCommands::studentStatus);
        server.on("App/DiscontentMember", TaxiCommands::discontentMember);
        server.on("App/DiscontentDriver", TaxiCommands::discontentDriver);
        server.on("App/SendTaxiMessage", TaxiCommands::sendTaxiMessage);
        server.on("App/SendStudentTaxiMessage", TaxiCommands::sendStudentTaxiMessage);
        server.on("App/GetTaxiMembers", TaxiCommands::getTaxiMembers);
        server.on("App/SetLocation", TaxiCommands::setLocation);
        server.on("App/GetTaxi_Exit", (s, user, params) -> unwatch(s, user, "Taxi"));
        server.on("App/GetTaxiStudent_Exit", (s, user, params) -> unwatch(s, user, "TaxiStudent"));
        server.on("App/GetTaxiAdmin_Exit", (s, user, params) -> unwatch(s, user, "TaxiAdmin"));
    }

    private static final String[] STATES = {"Waiting", "Aboard", "Off", "Absent", "NoService"};
    private static final String[] CAPTIONS = {"در انتظار", "سوار شد", "پیاده شد", "غایب", "بدون سرویس"};
    private static final int[] COLORS = {0x2e7d32, 0x1565c0, 0x757575, 0xc62828, 0xef6c00};

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Success", true);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Success", false).put("Message", message);
    }

    /** The service the user drives (the Taxis row with the user's mobile), or null. */
    static JSONObject driven(StandInServer s, JSONObject user) throws JSONException {
        return s.find("Taxis", "Mobile", user.getString("Mobile"));
    }

    /** The main page's TaxiEnabled: the driver's switch, absent (null) for other users. */
    static Boolean driverSwitch(StandInServer s, JSONObject user) throws JSONException {
        JSONObject taxi = driven(s, user);
        return taxi == null ? null : taxi.optBoolean("Enabled");
    }

    /** A member's state row of today. */
    public static JSONObject state(StandInServer s, String taxiId, String userId) throws JSONException {
        JSONArray rows = s.tables.getJSONArray("TaxiMembers");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("Taxi_id").equals(taxiId) && row.getString("User_id").equals(userId)) {
                return row;
            }
        }
        JSONObject row = new JSONObject().put("Taxi_id", taxiId).put("User_id", userId).put("State", "Waiting");
        rows.put(row);
        return row;
    }

    private static boolean contains(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static int index(String state) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equals(state)) {
                return i;
            }
        }
        return 0;
    }

    /** A member as the driver's list shows it: the state as caption and colour, the menu flags, the family's phone. */
    public static JSONObject member(StandInServer s, JSONObject taxi, String userId) throws JSONException {
        JSONObject user = s.userById(userId);
        JSONObject home = s.find("Homes", "User_id", userId);
        int state = index(state(s, taxi.getString("Taxi_id"), userId).getString("State"));
        JSONObject row = new JSONObject().put("id", userId).put("Name", user.getString("Name")).put("Image", user.getString("Image"))
                .put("Caption", CAPTIONS[state]).put("Color", COLORS[state]).put("Phone", user.getString("Mobile"))
                .put("Waiting", state == 0).put("Aboarded", state == 1);
        if (home != null) {
            row.put("Lat", home.getDouble("Lat")).put("Lon", home.getDouble("Lon"));
        }
        return row;
    }

    /** What a member's screen shows as the service's status: the member's own state today, else the run's. */
    static String status(StandInServer s, JSONObject taxi, String userId) throws JSONException {
        int state = index(state(s, taxi.getString("Taxi_id"), userId).getString("State"));
        if (!taxi.optBoolean("Enabled")) {
            return "سرویس امروز فعال نیست";
        }
        return state == 0 ? s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id")).getString("Status") : CAPTIONS[state];
    }

    /** The presets of one side (For Driver or Member), as the screens list them. */
    static JSONArray presets(StandInServer s, String table, String side) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = s.tables.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("For").equals(side)) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    /** The taxi a member rides in, or null. */
    static JSONObject ridden(StandInServer s, String userId) throws JSONException {
        JSONArray taxis = s.tables.getJSONArray("Taxis");
        for (int i = 0; i < taxis.length(); i++) {
            JSONArray members = taxis.getJSONObject(i).getJSONArray("Members");
            for (int j = 0; j < members.length(); j++) {
                if (members.getString(j).equals(userId)) {
                    return taxis.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** A taxi screen opened (App/GetTaxi, GetTaxiStudent, GetTaxiAdmin): its user gets the live pushes. */
    static void watch(StandInServer s, JSONObject user, String screen) throws JSONException {
        if (!watching(s, user.getString("User_id"), screen)) {
            s.tables.getJSONArray("TaxiWatchers").put(new JSONObject().put("User_id", user.getString("User_id")).put("Screen", screen));
        }
    }

    private static JSONObject unwatch(StandInServer s, JSONObject user, String screen) throws JSONException {
        JSONArray rows = s.tables.getJSONArray("TaxiWatchers");
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString("User_id").equals(user.getString("User_id")) && rows.getJSONObject(i).getString("Screen").equals(screen)) {
                rows.remove(i);
            }
        }
        return ok();
    }

    public static boolean watching(StandInServer s, String userId, String screen) throws JSONException {
        JSONArray rows = s.tables.getJSONArray("TaxiWatchers");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("User_id").equals(userId) && rows.getJSONObject(i).getString("Screen").equals(screen)) {
                return true;
            }
        }
        return false;
    }

    /** The driver's card on the admin's map: the run's place and status. */
    private static JSONObject driverCard(StandInServer s, JSONObject taxi) throws JSONException {
        JSONObject run = s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id"));
        return new JSONObject().put("id", taxi.getString("Taxi_id")).put("Status", taxi.optBoolean("Enabled") ? run.getString("Status") : "غیرفعال")
                .put("Lat", run.getDouble("Lat")).put("Lon", run.getDouble("Lon"));
    }

    /** The live pushes of a change to one member: the driver's list, the family's screen, the admins' cards. */
    private static void pushMember(StandInServer s, JSONObject taxi, String userId, JSONObject cause) throws JSONException {
        JSONObject row = member(s, taxi, userId);
        JSONObject driver = s.find("Users", "Mobile", taxi.getString("Mobile"));
        if (driver != null && driver != cause && watching(s, driver.getString("User_id"), "Taxi")) {
            s.push(driver.getString("User_id"), new JSONObject().put("Type", "TaxiDriverUpdate").put("Members", new JSONArray().put(row)));
        }
        pushFamily(s, taxi, userId);
        JSONObject user = s.userById(userId);
        JSONObject group = s.find("Classes", "Class_id", user.optString("Class_id"));
        pushAdmins(s, taxi, new JSONObject(row.toString()).put("Status", CAPTIONS[index(state(s, taxi.getString("Taxi_id"), userId).getString("State"))])
                .put("Class", group == null ? "" : group.getString("Name")));
    }

    private static void pushFamily(StandInServer s, JSONObject taxi, String userId) throws JSONException {
        if (watching(s, userId, "TaxiStudent")) {
            JSONObject run = s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id"));
            s.push(userId, new JSONObject().put("Type", "TaxiUpdate").put("Taxi", new JSONObject().put("Lat", run.getDouble("Lat"))
                    .put("Lon", run.getDouble("Lon")).put("Status", status(s, taxi, userId))));
        }
    }

    private static void pushAdmins(StandInServer s, JSONObject taxi, JSONObject card) throws JSONException {
        JSONArray users = s.tables.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject admin = users.getJSONObject(i);
            if (admin.getString("Role").equals("Admin") && admin.getString("School_id").equals(taxi.getString("School_id"))
                    && watching(s, admin.getString("User_id"), "TaxiAdmin")) {
                s.push(admin.getString("User_id"), new JSONObject().put("Type", "AdminTaxiUpdate").put("Member", card));
            }
        }
    }

    /** The run changed (place or status): every member's family and the admins hear of it. */
    private static void pushRun(StandInServer s, JSONObject taxi) throws JSONException {
        JSONArray members = taxi.getJSONArray("Members");
        for (int i = 0; i < members.length(); i++) {
            pushFamily(s, taxi, members.getString(i));
        }
        pushAdmins(s, taxi, driverCard(s, taxi));
    }

    /** The taxi switch turned on: only a driver may; the service is on for today. */
    public static JSONObject enableTaxi(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        if (taxi == null) {
            return ok().put("Enabled", false).put("DenyReason", "سرویسی به نام شما ثبت نشده است");
        }
        taxi.put("Enabled", true);
        pushRun(s, taxi);
        return ok().put("Enabled", true);
    }

    /** The taxi switch turned off (TaxiReason confirmed): no service today. */
    public static JSONObject ignoreTaxi(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        if (taxi == null) {
            return refuse("سرویسی به نام شما ثبت نشده است");
        }
        taxi.put("Enabled", false);
        pushRun(s, taxi);
        return ok().put("Message", "سرویس امروز غیرفعال شد");
    }

    /** The driver's device moved: the run's place, then the families and admins. */
    public static JSONObject taxiLocation(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        if (taxi == null || !params.has("Lat") || !params.has("Lon")) {
            return refuse("موقعیت ثبت نشد");
        }
        s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id")).put("Lat", params.getDouble("Lat")).put("Lon", params.getDouble("Lon"));
        pushRun(s, taxi);
        return ok();
    }

    /** All got in (AllGetout), all got off (AllGetoff) or the run finished (Finish, the service goes off). */
    public static JSONObject batchStatus(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        String status = params.optString("Status");
        if (taxi == null) {
            return refuse("سرویسی به نام شما ثبت نشده است");
        }
        String from;
        String to;
        String message;
        JSONObject reply = ok();
        if (status.equals("AllGetout")) {
            from = "Waiting";
            to = "Aboard";
            message = "همه سوار شدند";
            reply.put("Reload", true);
        } else if (status.equals("AllGetoff")) {
            from = "Aboard";
            to = "Off";
            message = "همه پیاده شدند";
            reply.put("Reload", true);
        } else if (status.equals("Finish")) {
            from = null;
            to = "Waiting";
            message = "سرویس امروز پایان یافت";
            reply.put("Close", true);
        } else {
            return refuse("وضعیت نامعتبر است");
        }
        JSONArray members = taxi.getJSONArray("Members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject row = state(s, taxi.getString("Taxi_id"), members.getString(i));
            if (from == null || row.getString("State").equals(from)) {
                row.put("State", to);
            }
        }
        s.find("TaxiRuns", "Taxi_id", taxi.getString("Taxi_id")).put("Status", message);
        if (status.equals("Finish")) {
            taxi.put("Enabled", false);
            s.push(user.getString("User_id"), new JSONObject().put("Type", "TaxiDisable"));
        }
        pushRun(s, taxi);
        return reply.put("Message", message);
    }

    /** The driver marks one member aboard, off (neither) or absent. */
    public static JSONObject taxiAboard(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        String memberId = params.optString("Member_id");
        if (taxi == null || !contains(taxi.getJSONArray("Members"), memberId)) {
            return refuse("این دانش‌آموز عضو سرویس شما نیست");
        }
        String state = params.optBoolean("Absent") ? "Absent" : params.optBoolean("Aboard") ? "Aboard" : "Off";
        state(s, taxi.getString("Taxi_id"), memberId).put("State", state);
        pushMember(s, taxi, memberId, user);
        return ok().put("Members", new JSONArray().put(member(s, taxi, memberId)));
    }

    /** A member (or the family) says how the member comes today: Absent or NoService. */
    public static JSONObject studentStatus(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = ridden(s, user.getString("User_id"));
        String status = params.optString("Status");
        if (taxi == null) {
            return refuse("سرویسی برای شما ثبت نشده است");
        }
        if (!status.equals("Absent") && !status.equals("NoService")) {
            return refuse("وضعیت نامعتبر است");
        }
        state(s, taxi.getString("Taxi_id"), user.getString("User_id")).put("State", status);
        pushMember(s, taxi, user.getString("User_id"), user);
        return ok().put("Close", false);
    }

    private static JSONObject complain(StandInServer s, JSONObject user, String about, String side, String reason) throws JSONException {
        JSONObject found = s.find("TaxiDiscontents", "id", reason);
        if (found == null || !found.getString("For").equals(side)) {
            return refuse("دلیل شکایت نامعتبر است");
        }
        s.tables.getJSONArray("TaxiComplaints").put(new JSONObject().put("From", user.getString("User_id")).put("About", about)
                .put("Discontent_id", reason).put("Title", found.getString("Title")));
        return ok();
    }

    /** The driver's complaint about a member of the service. */
    public static JSONObject discontentMember(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        String memberId = params.optString("member_id");
        if (taxi == null || !contains(taxi.getJSONArray("Members"), memberId)) {
            return refuse("این دانش‌آموز عضو سرویس شما نیست");
        }
        return complain(s, user, memberId, "Member", params.optString("Discontent_id"));
    }

    /** A member's complaint about the driver of the member's service. */
    public static JSONObject discontentDriver(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = ridden(s, user.getString("User_id"));
        if (taxi == null) {
            return refuse("سرویسی برای شما ثبت نشده است");
        }
        return complain(s, user, taxi.getString("Taxi_id"), "Driver", params.optString("Discontent_id"));
    }

    private static JSONObject note(StandInServer s, JSONObject user, String to, String side, String messageId) throws JSONException {
        JSONObject found = s.find("TaxiPresets", "id", messageId);
        if (found == null || !found.getString("For").equals(side)) {
            return refuse("پیام نامعتبر است");
        }
        s.tables.getJSONArray("TaxiNotes").put(new JSONObject().put("From", user.getString("User_id")).put("To", to).put("Caption", found.getString("Caption")));
        s.push(to, new JSONObject().put("Type", "ForceNotif").put("Title", user.getString("Name")).put("Message", found.getString("Caption")));
        return ok();
    }

    /** The driver's preset message to a member's family. */
    public static JSONObject sendTaxiMessage(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = driven(s, user);
        String memberId = params.optString("User_id");
        if (taxi == null || !contains(taxi.getJSONArray("Members"), memberId)) {
            return refuse("این دانش‌آموز عضو سرویس شما نیست");
        }
        return note(s, user, memberId, "Driver", params.optString("Message_id"));
    }

    /** A member's preset message to the driver of the member's service. */
    public static JSONObject sendStudentTaxiMessage(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = ridden(s, user.getString("User_id"));
        JSONObject driver = taxi == null ? null : s.find("Users", "Mobile", taxi.getString("Mobile"));
        if (driver == null) {
            return refuse("سرویسی برای شما ثبت نشده است");
        }
        return note(s, user, driver.getString("User_id"), "Member", params.optString("Message_id"));
    }

    /** The members of one service of the admin's school (the driver's card first when asked), all in one page. */
    public static JSONObject getTaxiMembers(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        JSONObject taxi = s.find("Taxis", "Taxi_id", params.optString("Taxi"));
        if (taxi == null || !taxi.getString("School_id").equals(user.getString("School_id"))) {
            return refuse("سرویس پیدا نشد");
        }
        JSONArray rows = new JSONArray();
        if (params.optBoolean("IncludeDriver")) {
            rows.put(driverCard(s, taxi).put("Driver", true).put("Name", taxi.getString("Driver")).put("Image", "")
                    .put("Phone", taxi.getString("Mobile")).put("Color", 0x2e7d32));
        }
        JSONArray ids = taxi.getJSONArray("Members");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject row = member(s, taxi, ids.getString(i));
            JSONObject group = s.find("Classes", "Class_id", s.userById(ids.getString(i)).optString("Class_id"));
            rows.put(row.put("Status", row.getString("Caption")).put("Class", group == null ? "" : group.getString("Name")));
        }
        return ok().put("Members", rows).put("HasMore", false);
    }

    /** The user's home, where the service picks the member up. */
    public static JSONObject setLocation(StandInServer s, JSONObject user, JSONObject params) throws JSONException {
        if (!params.has("Lat") || !params.has("Lon")) {
            return refuse("موقعیت را روی نقشه انتخاب کنید");
        }
        JSONObject home = s.find("Homes", "User_id", user.getString("User_id"));
        if (home == null) {
            home = new JSONObject().put("User_id", user.getString("User_id"));
            s.tables.getJSONArray("Homes").put(home);
        }
        home.put("Lat", params.getDouble("Lat")).put("Lon", params.getDouble("Lon"));
        JSONObject taxi = ridden(s, user.getString("User_id"));
        if (taxi != null) {
            pushMember(s, taxi, user.getString("User_id"), user);
        }
        return ok();
    }
}
