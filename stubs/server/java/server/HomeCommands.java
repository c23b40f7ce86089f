// Part of the server stand-in (see StandInServer): the commands of Home: the main page's menu, feed, profile picture and wallet,
// each answered from the in-memory tables; their seed rows stand in seed-home.json.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

final class HomeCommands {
    private HomeCommands() {
    }

    static void register(StandInServer server) {
        // The signed-in user's main page: the profile card, the events of the user's classes and
        // school, the menu of the user's role, the wallet and, for a service's driver, the taxi switch.
        server.on("App/GetMainPage", (s, user, params) -> {
            JSONObject school = s.find("Schools", "School_id", user.getString("School_id"));
            JSONArray events = new JSONArray();
            JSONArray rows = s.tables.getJSONArray("Events");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject event = rows.getJSONObject(i);
                // An event without a class is the school's; Role and User_id narrow it to whom it names.
                JSONObject group = s.find("Classes", "Class_id", event.optString("Class_id", null));
                boolean mine = !event.has("Class_id") || event.getString("Class_id").equals(user.optString("Class_id"))
                        || (group != null && user.getString("User_id").equals(group.optString("Teacher_id")));
                if (mine && RtmpCommands.reaches(event, user.getString("User_id")) && event.optString("Role", user.getString("Role")).equals(user.getString("Role"))
                        && event.optString("User_id", user.getString("User_id")).equals(user.getString("User_id"))) {
                    events.put(event);
                }
            }
            // The menu of the user's role; a button runs its item as an action (MediaUtils.runAction),
            // so the row's Action (or its Intent) stands in the item, the screen's Params carrying the user's id.
            JSONArray menu = new JSONArray();
            JSONArray menus = s.tables.getJSONArray("Menus");
            for (int i = 0; i < menus.length(); i++) {
                JSONObject item = menus.getJSONObject(i);
                if (item.getString("Role").equals(user.getString("Role"))) {
                    JSONObject action = item.has("Action") ? new JSONObject(item.getJSONObject("Action").toString())
                            : new JSONObject().put("Intent", item.getString("Intent")).put("Params", item.has("Params")
                                    ? new JSONObject(item.getJSONObject("Params").toString()) : new JSONObject());
                    if (action.has("Params")) {
                        action.getJSONObject("Params").put("User_id", user.getString("User_id"));
                    }
                    JSONObject button = new JSONObject(item.toString()).put("Action", action);
                    for (Iterator<String> keys = action.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        button.put(key, action.get(key));
                    }
                    menu.put(button);
                }
            }
            String image = user.optString("Image");
            JSONObject profile = new JSONObject().put("User_id", user.getString("User_id")).put("School_id", user.getString("School_id"))
                    .put("Title", user.getString("Name")).put("School", school.getString("Name"))
                    .put("Thumb", image.isEmpty() ? "" : s.fileHost() + image).put("Menu", menu);
            // A student's card shows the level the points stand in; a teacher's card its class buttons.
            if (user.getString("Role").equals("Student")) {
                JSONObject score = s.find("Scores", "User_id", user.getString("User_id"));
                int points = score == null ? 0 : score.getInt("Point");
                JSONArray levels = s.tables.getJSONArray("Levels");
                for (int i = 0; i < levels.length(); i++) {
                    JSONObject level = levels.getJSONObject(i);
                    if ((level.getInt("FromPoint") <= points && points < level.getInt("ToPoint")) || i == levels.length() - 1) {
                        profile.put("CurrentStatus", new JSONObject().put("FromPoint", level.getInt("FromPoint"))
                                .put("ToPoint", level.getInt("ToPoint")).put("CurrentPoint", points).put("UserTitle", level.getString("Title")));
                        break;
                    }
                }
            } else if (user.getString("Role").equals("Teacher")) {
                profile.put("isTeacher", true);
            }
            JSONObject page = new JSONObject().put("Success", true).put("Title", school.getString("Name"))
                    .put("Profiles", new JSONArray().put(profile)).put("Events", events)
                    .put("Credit", "اعتبار: " + user.optInt("Credit", 0) + " تومان").put("WalletData", s.tables.getJSONArray("WalletPrices"));
            // A service's driver gets the switch that starts the service's run.
            return page.put("TaxiEnabled", TaxiCommands.driverSwitch(s, user));
        });
        // A Misc event of the feed was opened: the view is recorded once per user (App/EventView lists them).
        server.on("App/RecordEventView", (s, user, params) -> {
            JSONObject event = s.find("Events", "MiscID", params.optString("Miscid", null));
            if (event == null) {
                return new JSONObject().put("Success", false).put("Message", "رویداد پیدا نشد");
            }
            JSONArray views = s.tables.getJSONArray("EventViews");
            for (int i = 0; i < views.length(); i++) {
                JSONObject view = views.getJSONObject(i);
                if (view.getString("MiscID").equals(event.getString("MiscID")) && view.getString("User_id").equals(user.getString("User_id"))) {
                    return new JSONObject().put("Success", true);
                }
            }
            views.put(new JSONObject().put("MiscID", event.getString("MiscID")).put("User_id", user.getString("User_id"))
                    .put("Time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date())));
            return new JSONObject().put("Success", true);
        });
        // The user's new picture: a file uploaded before; the main page then shows it.
        server.on("App/ChangeProfile", (s, user, params) -> {
            String image = params.optString("Image");
            if (!user.getString("User_id").equals(params.optString("User_id"))) {
                return new JSONObject().put("Success", false).put("Message", "تغییر تصویر کاربر دیگر مجاز نیست");
            }
            if (image.isEmpty() || s.storedFile(image) == null) {
                return new JSONObject().put("Success", false).put("Message", "فایل تصویر پیدا نشد");
            }
            user.put("Image", image);
            return new JSONObject().put("Success", true);
        });
        // A wallet charge goes to a payment service, which cannot be had here: the request is
        // recorded as unpaid, no charge is made and the credit stays as it was.
        server.on("App/ChargeWallet", (s, user, params) -> {
            long amount;
            try {
                amount = Long.parseLong(params.optString("Amount").trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!user.getString("User_id").equals(params.optString("User_id"))) {
                return new JSONObject().put("Success", false).put("Message", "شارژ کیف پول کاربر دیگر مجاز نیست");
            }
            if (amount <= 0) {
                return new JSONObject().put("Success", false).put("Message", "مبلغ درست نیست");
            }
            s.tables.getJSONArray("Payments").put(new JSONObject().put("User_id", user.getString("User_id"))
                    .put("Amount", amount).put("Paid", false));
            return new JSONObject().put("Success", false).put("Message", "درگاه پرداخت در دسترس نیست؛ پرداخت انجام نشد و مبلغی از حساب شما کسر نشد");
        });
    }

    /**
     * A feed row the operator entry pushes to the user: an ExamStarted row gets its exam's name; a Misc row
     * (in place of the user's row of its MiscID) and EventSet's rows are kept as the user's, which RemoveMisc takes out.
     */
    static void pushed(StandInServer s, String userId, JSONObject action) throws JSONException {
        String type = action.optString("Type");
        if (type.equals("ExamStarted")) {
            JSONObject row = action.getJSONObject("EventElement");
            JSONObject exam = s.find("Exams", "Exam_id", row.optString("Exam_id"));
            if (exam == null) {
                throw new JSONException("آزمون " + row.optString("Exam_id") + " پیدا نشد");
            }
            row.put("Exam_Name", exam.getString("Name"));
        }
        JSONArray events = s.tables.getJSONArray("Events");
        String miscId = type.equals("Misc") || type.equals("RemoveMisc") ? action.optString("MiscID", null) : null;
        for (int i = events.length() - 1; miscId != null && i >= 0; i--) {
            JSONObject event = events.getJSONObject(i);
            if (miscId.equals(event.optString("MiscID")) && userId.equals(event.optString("User_id"))) {
                events.remove(i);
            }
        }
        JSONArray rows = type.equals("EventSet") ? action.getJSONArray("Events") : new JSONArray();
        if (type.equals("Misc")) {
            rows.put(action);
        }
        for (int i = 0; i < rows.length(); i++) {
            events.put(new JSONObject(rows.getJSONObject(i).toString()).put("User_id", userId));
        }
    }
}
