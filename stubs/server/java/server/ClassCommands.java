// Part of the server stand-in (see StandInServer): the commands of virtual classes and the whiteboard posts,
// each answered from the in-memory tables; their seed rows stand in seed-class.json.
// Tables: Classes (Class_id, School_id, Name, Teacher_id, Type, Image, Activated, Settings),
// ClassMembers (Class_id, User_id, OnlineTime, Picture; a student whose Users row names the class is a member too),
// ClassPosts (_id, Class_id, Sender, Text, Image, AudioFile, VideoFile, VideoThumb, Fileid, FileMime, FileSize,
// Private, ResponseTo, Refrence, tms).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ClassCommands {
    /** Posts a page of the feed holds; older ones follow a "Waiting" row. */
    static final int PAGE = 20;

    private ClassCommands() {
    }

    static void register(StandInServer server) {
        // The class room: the class, its settings and members (for the owner) and the newest posts;
        // with lasttms the page of posts older than that time.
        on(server, "App/GetVClassContent", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !(owns(group, user) || isMember(s, group, user.getString("User_id")))) {
                return refuse("این کلاس وجود ندارد یا شما عضو آن نیستید");
            }
            boolean owner = owns(group, user);
            if (!owner) {
                JSONObject row = membership(s, group.getString("Class_id"), user.getString("User_id"));
                row.put("OnlineTime", new SimpleDateFormat("HH:mm").format(new Date()));
            }
            long before = params.has("lasttms") ? (long) params.getDouble("lasttms") : Long.MAX_VALUE;
            JSONArray content = posts(s, group, user, before);
            if (params.has("lasttms")) {
                return new JSONObject().put("Success", true).put("Contents", content);
            }
            JSONObject teacher = s.userById(group.getString("Teacher_id"));
            JSONObject reply = new JSONObject().put("Success", true).put("User_id", user.getString("User_id"))
                    .put("Activated", group.optBoolean("Activated", false)).put("isHomeWork", group.getString("Type").equals("HomeWork"))
                    .put("isOwner", owner).put("Access", user.getString("Role").equals("Teacher") ? "Teacher" : "Student")
                    .put("Settings", group.optJSONObject("Settings") == null ? new JSONObject() : group.getJSONObject("Settings"))
                    .put("Owner", teacher.getString("Image")).put("OwnerName", teacher.getString("Name"))
                    .put("ClassName", group.getString("Name")).put("Content", content).put("Curtime", System.currentTimeMillis());
            if (owner) {
                reply.put("Members", members(s, group));
            }
            return reply;
        });
        // A new post, or the sender's edit of one (Post_id); each member's open class gets it pushed.
        on(server, "App/SendVClassContent", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !(owns(group, user) || isMember(s, group, user.getString("User_id")))) {
                return refuse("این کلاس وجود ندارد یا شما عضو آن نیستید");
            }
            if (!owns(group, user) && !group.optBoolean("Activated", false)
                    && settings(group).optBoolean("AutoLock", true)) {
                return refuse("کلاس شروع نشده است");
            }
            String[] files = {"Image", "AudioFile", "VideoFile", "ThumbFileid", "Fileid"};
            boolean empty = params.optString("Text").trim().isEmpty() && params.optString("Refrence").isEmpty();
            for (String file : files) {
                empty &= params.optString(file).isEmpty();
            }
            if (empty) {
                return refuse("پست خالی است");
            }
            JSONObject post;
            String type = "VClassMessageAdded";
            if (!params.optString("Post_id").isEmpty()) {
                post = s.find("ClassPosts", "_id", params.getString("Post_id"));
                if (post == null || !post.getString("Sender").equals(user.getString("User_id"))) {
                    return refuse("این پست قابل ویرایش نیست");
                }
                type = "VClassMessageEdited";
            } else {
                post = new JSONObject().put("_id", "p" + System.nanoTime()).put("Class_id", group.getString("Class_id"))
                        .put("Sender", user.getString("User_id")).put("tms", System.currentTimeMillis());
                s.tables.getJSONArray("ClassPosts").put(post);
            }
            post.put("Text", params.optString("Text")).put("Private", params.optBoolean("Private"))
                    .put("ResponseTo", params.optString("ResponseTo")).put("Refrence", params.optString("Refrence"))
                    .put("FileMime", params.optString("FileMime")).put("FileSize", params.optInt("FileSize"));
            for (String file : files) {
                post.put(file.equals("ThumbFileid") ? "VideoThumb" : file, params.optString(file));
            }
            for (String member : audience(s, group)) {
                if (!post.getBoolean("Private") || member.equals(group.getString("Teacher_id")) || member.equals(post.getString("Sender"))) {
                    s.push(member, new JSONObject().put("Type", type).put("Class_id", group.getString("Class_id"))
                            .put("Content", view(s, post, member)));
                }
            }
            return new JSONObject().put("Success", true).put("Post_id", post.getString("_id"));
        });
        // The sender or the class's owner deletes a post; the members' open classes drop it.
        on(server, "App/DelVClassPost", (s, user, params) -> {
            JSONObject post = s.find("ClassPosts", "_id", params.optString("Post_id"));
            JSONObject group = post == null ? null : s.find("Classes", "Class_id", post.getString("Class_id"));
            if (group == null || !(owns(group, user) || post.getString("Sender").equals(user.getString("User_id"))
                    && settings(group).optBoolean("DeletePost", true))) {
                return refuse("این پست قابل حذف نیست");
            }
            JSONArray rows = s.tables.getJSONArray("ClassPosts");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i) == post) {
                    rows.remove(i);
                    break;
                }
            }
            for (String member : audience(s, group)) {
                s.push(member, new JSONObject().put("Type", "VClassMessageRemoved").put("Class_id", group.getString("Class_id"))
                        .put("Post_id", post.getString("_id")));
            }
            return new JSONObject().put("Success", true).put("Message", "پست حذف شد");
        });
        // The owner's settings of the class (what the students may post, lock, edit, delete, reply).
        on(server, "App/UpdateVClassSettings", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !owns(group, user) || params.optJSONObject("Settings") == null) {
                return refuse("تغییر تنظیمات این کلاس ممکن نیست");
            }
            group.put("Settings", params.getJSONObject("Settings"));
            return new JSONObject().put("Success", true);
        });
        // The owner starts or ends the class: the members' open class turns its light, their Home feed
        // gains the running class (VClassStarted) or loses it (VClassFinished).
        on(server, "App/VClassStatus", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !owns(group, user)) {
                return refuse("شروع یا پایان این کلاس ممکن نیست");
            }
            boolean status = params.optBoolean("Status");
            group.put("Activated", status);
            String id = group.getString("Class_id");
            JSONObject event = new JSONObject().put("Event_id", "vc" + id).put("Class_id", id).put("Type", "VClass")
                    .put("EventTitle", group.getString("Name")).put("Thumb", s.userById(group.getString("Teacher_id")).getString("Image"));
            for (String member : audience(s, group)) {
                s.push(member, new JSONObject().put("Type", "VClassStatus").put("Class_id", id).put("Status", status));
                s.push(member, status ? new JSONObject().put("Type", "VClassStarted").put("EventElement", event)
                        : new JSONObject().put("Type", "VClassFinished").put("Class_id", id));
            }
            return new JSONObject().put("Success", true);
        });
        // A teacher makes a class (or homework) of the chosen users.
        on(server, "App/CreateVClass", (s, user, params) -> {
            if (!user.getString("Role").equals("Teacher")) {
                return refuse("فقط معلم می‌تواند کلاس بسازد");
            }
            if (params.optString("Title").trim().isEmpty()) {
                return refuse("نام را وارد کنید");
            }
            JSONArray users = params.optJSONArray("Users") == null ? new JSONArray() : params.getJSONArray("Users");
            if (users.length() == 0) {
                return refuse("هیچ عضوی انتخاب نشده است");
            }
            String id = String.valueOf(100 + s.tables.getJSONArray("Classes").length() + System.nanoTime() % 1000000);
            s.tables.getJSONArray("Classes").put(new JSONObject().put("Class_id", id).put("School_id", user.getString("School_id"))
                    .put("Name", params.getString("Title").trim()).put("Teacher_id", user.getString("User_id"))
                    .put("Type", params.optString("Type", "VClass")).put("Activated", false).put("Settings", new JSONObject()));
            for (int i = 0; i < users.length(); i++) {
                JSONObject member = s.userById(users.getString(i));
                if (member != null && member.getString("School_id").equals(user.getString("School_id"))) {
                    membership(s, id, member.getString("User_id"));
                }
            }
            return new JSONObject().put("Success", true).put("Class_id", id);
        });
        // The owner deletes a class with its posts and memberships.
        on(server, "App/DeleteVClass", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !owns(group, user)) {
                return refuse("حذف این کلاس ممکن نیست");
            }
            for (String table : new String[]{"Classes", "ClassMembers", "ClassPosts"}) {
                JSONArray rows = s.tables.getJSONArray(table);
                for (int i = rows.length() - 1; i >= 0; i--) {
                    if (rows.getJSONObject(i).getString("Class_id").equals(group.getString("Class_id"))) {
                        rows.remove(i);
                    }
                }
            }
            return new JSONObject().put("Success", true).put("Message", "کلاس حذف شد");
        });
        // The owner asks the members for a picture from their cameras (VClassPictureRequest to each
        // member); each member's open class answers with App/SendVClassPicture.
        on(server, "App/RequestVClassMembersPictures", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !owns(group, user)) {
                return refuse("درخواست تصویر در این کلاس ممکن نیست");
            }
            group.put("PictureRequested", true);
            JSONArray members = members(s, group);
            for (int i = 0; i < members.length(); i++) {
                s.push(members.getJSONObject(i).getString("ID"), new JSONObject().put("Type", "VClassPictureRequest").put("Class_id", group.getString("Class_id")));
            }
            return new JSONObject().put("Success", true).put("Message", "درخواست ارسال شد");
        });
        // A member's picture, asked for by the owner: kept on the membership and pushed to the owner.
        on(server, "App/SendVClassPicture", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !isMember(s, group, user.getString("User_id")) || !group.optBoolean("PictureRequested")
                    || params.optString("Picture").isEmpty()) {
                return refuse("تصویری خواسته نشده است");
            }
            membership(s, group.getString("Class_id"), user.getString("User_id")).put("Picture", params.getString("Picture"));
            s.push(group.getString("Teacher_id"), new JSONObject().put("Type", "VClassMemberPicture")
                    .put("Class_id", group.getString("Class_id")).put("ID", user.getString("User_id")).put("Picture", params.getString("Picture")));
            return new JSONObject().put("Success", true);
        });
    }

    private static final java.util.Map<String, StandInServer.Command> COMMANDS = new java.util.concurrent.ConcurrentHashMap<>();

    private static void on(StandInServer server, String name, StandInServer.Command command) {
        COMMANDS.put(name, command);
        server.on(name, command);
    }

    /** The stand-in acting for another user of the class (a member posting, sending a picture). */
    public static JSONObject as(StandInServer s, String userId, String moduleApi, JSONObject params) throws JSONException {
        return COMMANDS.get(moduleApi).run(s, s.userById(userId), params);
    }

    static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Success", false).put("Message", message);
    }

    static boolean owns(JSONObject group, JSONObject user) throws JSONException {
        return group.getString("Teacher_id").equals(user.getString("User_id"));
    }

    static JSONObject settings(JSONObject group) {
        return group.optJSONObject("Settings") == null ? new JSONObject() : group.optJSONObject("Settings");
    }

    /** A student of the class (by the Users row) or a member added to it. */
    static boolean isMember(StandInServer s, JSONObject group, String userId) throws JSONException {
        JSONObject user = s.userById(userId);
        if (user != null && group.getString("Class_id").equals(user.optString("Class_id"))) {
            return true;
        }
        JSONArray rows = s.tables.getJSONArray("ClassMembers");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("Class_id").equals(group.getString("Class_id"))
                    && rows.getJSONObject(i).getString("User_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The member's row of ClassMembers, made when missing. */
    static JSONObject membership(StandInServer s, String classId, String userId) throws JSONException {
        JSONArray rows = s.tables.getJSONArray("ClassMembers");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("Class_id").equals(classId) && rows.getJSONObject(i).getString("User_id").equals(userId)) {
                return rows.getJSONObject(i);
            }
        }
        JSONObject row = new JSONObject().put("Class_id", classId).put("User_id", userId).put("OnlineTime", "آفلاین").put("Picture", "");
        rows.put(row);
        return row;
    }

    /** The members of the class, each with its state (last seen in the class, picture sent). */
    static JSONArray members(StandInServer s, JSONObject group) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray users = s.tables.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (!group.getString("Teacher_id").equals(user.getString("User_id")) && isMember(s, group, user.getString("User_id"))) {
                JSONObject row = membership(s, group.getString("Class_id"), user.getString("User_id"));
                list.put(new JSONObject().put("ID", user.getString("User_id")).put("Name", user.getString("Name"))
                        .put("Image", user.getString("Image")).put("OnlineTime", row.getString("OnlineTime"))
                        .put("Picture", row.getString("Picture")));
            }
        }
        return list;
    }

    /** Who gets the class's pushes: its owner and its members. */
    static java.util.List<String> audience(StandInServer s, JSONObject group) throws JSONException {
        java.util.List<String> list = new java.util.ArrayList<>();
        list.add(group.getString("Teacher_id"));
        JSONArray members = members(s, group);
        for (int i = 0; i < members.length(); i++) {
            list.add(members.getJSONObject(i).getString("ID"));
        }
        return list;
    }

    /** The posts older than before that the user may see, newest first, a page long. */
    static JSONArray posts(StandInServer s, JSONObject group, JSONObject user, long before) throws JSONException {
        JSONArray rows = s.tables.getJSONArray("ClassPosts");
        JSONArray page = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject post = rows.getJSONObject(i);
            boolean visible = !post.optBoolean("Private") || owns(group, user) || post.getString("Sender").equals(user.getString("User_id"));
            if (post.getString("Class_id").equals(group.getString("Class_id")) && post.getLong("tms") < before && visible) {
                if (page.length() == PAGE) {
                    page.put(new JSONObject().put("Type", "Waiting").put("tms", page.getJSONObject(PAGE - 1).getLong("tms")));
                    break;
                }
                page.put(view(s, post, user.getString("User_id")));
            }
        }
        return page;
    }

    /** A post as a member's feed shows it: own posts on the sending side, files as addresses. */
    static JSONObject view(StandInServer s, JSONObject post, String viewer) throws JSONException {
        JSONObject sender = s.userById(post.getString("Sender"));
        JSONObject out = new JSONObject().put("_id", post.getString("_id")).put("Class_id", post.getString("Class_id"))
                .put("Type", post.getString("Sender").equals(viewer) ? "Left" : "Right")
                .put("Sender", sender.getString("User_id")).put("SenderName", sender.getString("Name"))
                .put("SenderImage", sender.getString("Image")).put("Text", post.getString("Text"))
                .put("tms", post.getLong("tms")).put("Time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(post.getLong("tms"))))
                .put("Private", post.optBoolean("Private"));
        for (String file : new String[]{"Image", "AudioFile", "VideoFile", "VideoThumb", "Fileid"}) {
            if (!post.optString(file).isEmpty()) {
                out.put(file, s.fileHost() + post.getString(file)).put(file + "_id", post.getString(file));
            }
        }
        if (!post.optString("Fileid").isEmpty()) {
            out.put("FileMime", post.getString("FileMime")).put("FileSize", post.getInt("FileSize"));
        }
        // A video post always carries its thumbnail's address, empty when none was sent.
        if (!post.optString("VideoFile").isEmpty() && !out.has("VideoThumb")) {
            out.put("VideoThumb", "");
        }
        if (!post.optString("Refrence").isEmpty()) {
            out.put("StaticWhiteBoard", s.fileHost() + post.getString("Refrence")).put("StaticWhiteBoard_id", post.getString("Refrence"))
                    .put("Image", s.fileHost() + post.getString("Refrence"));
        }
        JSONObject reply = post.optString("ResponseTo").isEmpty() ? null : s.find("ClassPosts", "_id", post.getString("ResponseTo"));
        if (reply != null) {
            out.put("Destination", reply.getString("_id")).put("ReplyPost", new JSONObject().put("_id", reply.getString("_id"))
                    .put("Text", reply.getString("Text")).put("SenderName", s.userById(reply.getString("Sender")).getString("Name")));
        }
        return out;
    }
}
