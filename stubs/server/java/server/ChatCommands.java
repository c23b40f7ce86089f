// Part of the server stand-in (see StandInServer): the commands of chat: contacts, conversations, groups,
// each answered from the in-memory tables; their seed rows stand in seed-chat.json.
// Tables: ChatPosts (every post, Status 0, or 10 once deleted), ChatGroups (Chat_id, Owner, Name, Image_id,
// Members, _tms, Removed), ChatSettings (Chat_id, Settings, _tms), Rooms (Room, User_id: who joined a room),
// Stickers. A private chat is "Chat_<lower id>_<higher id>"; its members are those two users.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatCommands {
    private static long lastTms = 0;
    /** A chat's settings until its teacher or owner changes them: every kind of post is taken. */
    private static final JSONObject OPEN = new JSONObject(Map.of("Pic", true, "Mic", true, "File", true, "Video", true,
            "Text", true, "AllView", true, "SendSticker", true));
    private static final Map<String, StandInServer.Command> COMMANDS = new ConcurrentHashMap<>();

    private ChatCommands() {
    }

    /** A time stamp later than every one given before (posts, groups and settings share them). */
    static synchronized long nextTms() {
        lastTms = Math.max(System.currentTimeMillis(), lastTms + 1);
        return lastTms;
    }

    /** Runs one of these commands as another signed-in member does from a device of its own. */
    public static JSONObject runAs(StandInServer s, String userId, String name, JSONObject params) throws JSONException {
        return COMMANDS.get(name).run(s, s.userById(userId), params);
    }

    private static void on(StandInServer server, String name, StandInServer.Command command) {
        COMMANDS.put(name, command);
        server.on(name, command);
    }

    static void register(StandInServer server) {
        // A screen joins a room (a chat, a class, a live) by the name it sends; Leave takes it out.
        on(server, "App/Join", (s, user, params) -> {
            if (params.optString("Room").isEmpty()) {
                return fail("اتاق مشخص نیست");
            }
            if (!inRoom(s, params.getString("Room")).contains(user.getString("User_id"))) {
                s.tables.getJSONArray("Rooms").put(new JSONObject().put("Room", params.getString("Room")).put("User_id", user.getString("User_id")));
            }
            return new JSONObject().put("Success", true);
        });
        on(server, "App/Leave", (s, user, params) -> {
            JSONArray rooms = s.tables.getJSONArray("Rooms");
            for (int i = rooms.length() - 1; i >= 0; i--) {
                JSONObject row = rooms.getJSONObject(i);
                if (row.getString("Room").equals(params.optString("Room")) && row.getString("User_id").equals(user.getString("User_id"))) {
                    rooms.remove(i);
                }
            }
            return new JSONObject().put("Success", true);
        });
        // A post: stored, then pushed to every member of the chat (the sender's copy replaces its
        // pending row by Rnd).
        on(server, "App/NewChat_SendChat", (s, user, params) -> {
            String chatId = params.optString("Chat_id");
            List<String> members = members(s, chatId);
            if (!members.contains(user.getString("User_id"))) {
                return fail("این گفتگو وجود ندارد").put("Reason", "ChatNotExist");
            }
            String[] kinds = {"Text", "Image", "AudioFile", "VideoFile", "Fileid", "WhiteBoard", "Sticker"};
            boolean empty = true;
            for (String kind : kinds) {
                empty &= params.optString(kind).trim().isEmpty();
            }
            if (empty) {
                return fail("پیام خالی است");
            }
            long tms = nextTms();
            JSONObject post = new JSONObject().put("_id", "Post_" + tms).put("Chat_id", chatId).put("_tms", tms).put("Status", 0)
                    .put("Sender", user.getString("User_id")).put("Sender_Name", user.getString("Name")).put("Sender_Image", user.optString("Image"))
                    .put("Text", params.optString("Text")).put("Image", params.optString("Image")).put("Voice", params.optString("AudioFile"))
                    .put("Video", params.optString("VideoFile")).put("VideoThumb", params.optString("ThumbFileid"))
                    .put("Fileid", params.optString("Fileid")).put("FileMime", params.optString("FileMime"))
                    .put("FileSize", params.optLong("FileSize")).put("WhiteBoard", params.optString("WhiteBoard"))
                    .put("Sticker", params.optString("Sticker")).put("Rnd", params.optString("Rnd"))
                    .put("ReplayTo", params.optString("ResponseTo")).put("Time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            s.tables.getJSONArray("ChatPosts").put(post);
            for (String member : members) {
                s.push(member, new JSONObject().put("Type", "ChatPost").put("Chat_id", chatId).put("LastTime", String.valueOf(tms)).put("Post", post));
            }
            return new JSONObject().put("Success", true).put("_id", post.getString("_id"));
        });
        // The sender deletes a post: it is marked deleted (Status 10) and the other members' copies go.
        on(server, "App/NewChat_DelChatPost", (s, user, params) -> {
            JSONObject post = s.find("ChatPosts", "_id", params.optString("id"));
            if (post == null || post.getInt("Status") == 10 || !post.getString("Chat_id").equals(params.optString("Chat_id"))) {
                return fail("پیام پیدا نشد");
            }
            if (!post.getString("Sender").equals(user.getString("User_id"))) {
                return fail("فقط فرستنده می‌تواند پیام را حذف کند");
            }
            post.put("Status", 10).put("_tms", nextTms());
            for (String member : members(s, post.getString("Chat_id"))) {
                if (!member.equals(user.getString("User_id"))) {
                    s.push(member, new JSONObject().put("Type", "ChatRead").put("Chat_id", post.getString("Chat_id")).put("Post_id", post.getString("_id")));
                }
            }
            return new JSONObject().put("Success", true);
        });
        // Which kinds of post a chat takes; the teacher of a private chat or a group's owner sets them,
        // and the members get them with their contacts.
        on(server, "App/NewChat_UpdateChatSettings", (s, user, params) -> {
            String chatId = params.optString("Chat_id");
            if (!members(s, chatId).contains(user.getString("User_id"))) {
                return fail("این گفتگو وجود ندارد");
            }
            JSONObject group = s.find("ChatGroups", "Chat_id", chatId);
            if (group == null ? !user.getString("Role").equals("Teacher") : !group.getString("Owner").equals(user.getString("User_id"))) {
                return fail("اجازه تغییر تنظیمات این گفتگو را ندارید");
            }
            JSONObject row = s.find("ChatSettings", "Chat_id", chatId);
            if (row == null) {
                row = new JSONObject().put("Chat_id", chatId);
                s.tables.getJSONArray("ChatSettings").put(row);
            }
            row.put("Settings", params.getJSONObject("Settings")).put("_tms", nextTms());
            return new JSONObject().put("Success", true);
        });
        on(server, "App/GetStickers", (s, user, params) -> new JSONObject().put("Success", true).put("Stickers", s.tables.getJSONArray("Stickers")));
        // A video post is played from its file; the sign the app sends is the file's name.
        on(server, "App/NewChat_TranslateVideoPath", (s, user, params) -> {
            String name = params.optString("Data");
            if (name.isEmpty() || s.storedFile(name) == null) {
                return fail("ویدیو پیدا نشد");
            }
            return new JSONObject().put("Success", true).put("Path", s.fileHost() + name);
        });
        // A teacher creates a group, or (Edit carrying the group) its owner changes it.
        on(server, "App/NewChat_CreateGroup", (s, user, params) -> {
            if (!user.getString("Role").equals("Teacher")) {
                return fail("فقط معلم می‌تواند گروه بسازد");
            }
            if (params.optString("Title").trim().isEmpty()) {
                return fail("عنوان گروه را وارد کنید");
            }
            JSONArray users = params.optJSONArray("Users");
            if (users == null || users.length() == 0) {
                return fail("اعضای گروه را انتخاب کنید");
            }
            JSONObject group;
            if (params.optString("Edit").isEmpty()) {
                group = new JSONObject().put("Chat_id", "Group_" + nextTms()).put("Owner", user.getString("User_id"));
                s.tables.getJSONArray("ChatGroups").put(group);
            } else {
                group = s.find("ChatGroups", "Chat_id", new JSONObject(params.getString("Edit")).optString("Group_id"));
                if (group == null || group.optBoolean("Removed")) {
                    return fail("گروه پیدا نشد");
                }
                if (!group.getString("Owner").equals(user.getString("User_id"))) {
                    return fail("فقط سازنده گروه می‌تواند آن را ویرایش کند");
                }
                // Members taken out are told with their next contact sync.
                group.put("Left", new JSONArray(removedFrom(group.getJSONArray("Members"), users)));
            }
            group.put("Name", params.getString("Title")).put("Image_id", params.optString("Image")).put("Members", users).put("_tms", nextTms());
            return new JSONObject().put("Success", true).put("Group_id", group.getString("Chat_id"))
                    .put("Message", params.optString("Edit").isEmpty() ? "گروه ساخته شد" : "گروه ویرایش شد");
        });
        on(server, "App/NewChat_GetGroupParams", (s, user, params) -> {
            JSONObject group = s.find("ChatGroups", "Chat_id", params.optString("Group_id"));
            if (group == null || group.optBoolean("Removed") || !group.getString("Owner").equals(user.getString("User_id"))) {
                return fail("گروه پیدا نشد");
            }
            return new JSONObject().put("Success", true).put("Name", group.getString("Name")).put("Image_id", group.getString("Image_id"))
                    .put("Image", group.getString("Image_id").isEmpty() ? "" : s.fileHost() + group.getString("Image_id"))
                    .put("Members", group.getJSONArray("Members"));
        });
        // The owner deletes a group and all its posts; members lose it with their next sync.
        on(server, "App/NewChat_DelGroup", (s, user, params) -> {
            JSONObject group = s.find("ChatGroups", "Chat_id", params.optString("Group_id"));
            if (group == null || group.optBoolean("Removed")) {
                return fail("گروه پیدا نشد");
            }
            if (!group.getString("Owner").equals(user.getString("User_id"))) {
                return fail("فقط سازنده گروه می‌تواند آن را حذف کند");
            }
            group.put("Removed", true).put("_tms", nextTms());
            JSONArray posts = s.tables.getJSONArray("ChatPosts");
            for (int i = posts.length() - 1; i >= 0; i--) {
                if (posts.getJSONObject(i).getString("Chat_id").equals(group.getString("Chat_id"))) {
                    posts.remove(i);
                }
            }
            return new JSONObject().put("Success", true).put("Message", "گروه حذف شد");
        });
    }

    /**
     * The rest of App/NewChat_GetContacts (Commands) for the private contacts it found: their chats'
     * settings, the groups changed since Contact_tms (added, edited, or "_remove"d), and the posts of the
     * user's chats since Chat_tms.
     */
    static JSONObject sync(StandInServer s, JSONObject user, JSONObject params, JSONArray contacts) throws JSONException {
        String me = user.getString("User_id");
        long contactsSince = params.optLong("Contact_tms", 0);
        long contactLast = 1;
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject settings = s.find("ChatSettings", "Chat_id", contacts.getJSONObject(i).getString("Chat_id"));
            contacts.getJSONObject(i).put("Setting", settings == null ? OPEN.toString() : settings.getJSONObject("Settings").toString());
        }
        JSONArray settings = s.tables.getJSONArray("ChatSettings");
        for (int i = 0; i < settings.length(); i++) {
            JSONObject row = settings.getJSONObject(i);
            contactLast = Math.max(contactLast, row.getLong("_tms"));
            String chatId = row.getString("Chat_id");
            List<String> members = members(s, chatId);
            // A private chat whose settings changed since the last sync comes again with them.
            if (row.getLong("_tms") > contactsSince && contactsSince > 0 && chatId.startsWith("Chat_") && members.contains(me)) {
                JSONObject other = s.userById(members.get(0).equals(me) ? members.get(1) : members.get(0));
                contacts.put(new JSONObject().put("_id", me + "_" + other.getString("User_id")).put("ContactUser_id", other.getString("User_id"))
                        .put("Name", other.getString("Name")).put("Image", other.optString("Image")).put("Type", "Chat")
                        .put("Chat_id", chatId).put("Setting", row.getJSONObject("Settings").toString()));
            }
        }
        JSONArray groups = s.tables.getJSONArray("ChatGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            contactLast = Math.max(contactLast, group.getLong("_tms"));
            boolean member = members(s, group.getString("Chat_id")).contains(me);
            boolean left = group.has("Left") && group.getJSONArray("Left").toString().contains("\"" + me + "\"");
            if (group.getLong("_tms") <= contactsSince || !(member || left || group.optBoolean("Removed") && isMember(group, me))) {
                continue;
            }
            JSONObject contact = new JSONObject().put("_id", group.getString("Chat_id") + "_" + me);
            if (group.optBoolean("Removed") || !member) {
                contact.put("_remove", true);
            } else {
                JSONObject setting = s.find("ChatSettings", "Chat_id", group.getString("Chat_id"));
                contact.put("ContactUser_id", group.getString("Owner")).put("Name", group.getString("Name")).put("Type", "Group")
                        .put("Image", group.getString("Image_id")).put("Chat_id", group.getString("Chat_id"))
                        .put("Setting", setting == null ? OPEN.toString() : setting.getJSONObject("Settings").toString());
            }
            contacts.put(contact);
        }
        JSONArray chats = new JSONArray();
        JSONArray posts = s.tables.getJSONArray("ChatPosts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getLong("_tms") > params.optLong("Chat_tms", 0) && members(s, post.getString("Chat_id")).contains(me)) {
                chats.put(post);
            }
        }
        return new JSONObject().put("Success", true).put("NewGroup", user.getString("Role").equals("Teacher"))
                .put("Contacts", contacts).put("Chats", chats).put("ContactLastTime", String.valueOf(contactLast));
    }

    /** The users who joined the room (App/Join) and have not left it. */
    static List<String> inRoom(StandInServer s, String room) throws JSONException {
        List<String> users = new ArrayList<>();
        JSONArray rooms = s.tables.getJSONArray("Rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("Room").equals(room)) {
                users.add(rooms.getJSONObject(i).getString("User_id"));
            }
        }
        return users;
    }

    /** The members of a chat: the two users of a private chat, or a group's owner and members. */
    static List<String> members(StandInServer s, String chatId) throws JSONException {
        List<String> members = new ArrayList<>();
        JSONObject group = s.find("ChatGroups", "Chat_id", chatId);
        if (group != null && !group.optBoolean("Removed")) {
            members.add(group.getString("Owner"));
            for (int i = 0; i < group.getJSONArray("Members").length(); i++) {
                members.add(group.getJSONArray("Members").getString(i));
            }
        } else if (group == null && chatId.matches("Chat_[^_]+_[^_]+")) {
            String[] ids = chatId.split("_");
            if (s.userById(ids[1]) != null && s.userById(ids[2]) != null) {
                members.add(ids[1]);
                members.add(ids[2]);
            }
        }
        return members;
    }

    private static boolean isMember(JSONObject group, String userId) throws JSONException {
        return group.getString("Owner").equals(userId) || group.getJSONArray("Members").toString().contains("\"" + userId + "\"");
    }

    private static List<String> removedFrom(JSONArray before, JSONArray after) throws JSONException {
        List<String> removed = new ArrayList<>();
        for (int i = 0; i < before.length(); i++) {
            if (!after.toString().contains("\"" + before.getString(i) + "\"")) {
                removed.add(before.getString(i));
            }
        }
        return removed;
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("Success", false).put("Message", message);
    }
}
