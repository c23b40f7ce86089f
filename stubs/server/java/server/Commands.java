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
    }
}
