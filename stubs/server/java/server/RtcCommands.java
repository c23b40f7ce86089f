// Part of the server stand-in (see StandInServer): the commands of the live class and radio rooms (RTC),
// each answered from the in-memory tables; their seed rows stand in seed-rtc.json. A channel is a
// row of LiveChannels; its room (the media server's part) is LiveRoom, on a socket.io port of its own.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class RtcCommands {
    private RtcCommands() {
    }

    /** Each stand-in's room, started with the first channel that goes live. */
    private static final Map<StandInServer, LiveRoom> ROOMS = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        // A teacher opens a channel for the checked contacts (a live class, or a radio room).
        server.on("App/RTCGenerateLiveChannel", (s, user, params) -> {
            if (user.getString("Role").equals("Student")) {
                return refuse("شما اجازه شروع کلاس زنده را ندارید");
            }
            JSONArray users = params.optJSONArray("Users");
            if (users == null || users.length() == 0) {
                return refuse("هیچ مخاطبی انتخاب نشده است");
            }
            for (int i = 0; i < users.length(); i++) {
                if (s.userById(users.getString(i)) == null) {
                    return refuse("مخاطب انتخاب شده در سامانه نیست");
                }
            }
            return open(s, user, users, params.optBoolean("Radio"));
        });
        // The teacher of a virtual class takes it live: every student of the class is invited.
        server.on("App/RTCCreateVClassLive", (s, user, params) -> {
            JSONObject group = s.find("Classes", "Class_id", params.optString("Class_id"));
            if (group == null || !group.getString("Teacher_id").equals(user.getString("User_id"))) {
                return refuse("کلاس پیدا نشد یا شما معلم آن نیستید");
            }
            JSONArray users = new JSONArray();
            JSONArray all = s.tables.getJSONArray("Users");
            for (int i = 0; i < all.length(); i++) {
                if (group.getString("Class_id").equals(all.getJSONObject(i).optString("Class_id"))) {
                    users.put(all.getJSONObject(i).getString("User_id"));
                }
            }
            return open(s, user, users, false);
        });
        // The broadcaster goes live: the room's address and key; the invited users hear of it.
        server.on("App/RTCGrabLiveChannel", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (channel == null || !channel.getString("Creator_id").equals(user.getString("User_id"))) {
                return refuse("این کلاس زنده پیدا نشد");
            }
            if (!channel.optBoolean("Live")) {
                channel.put("Live", true).put("Started", System.currentTimeMillis()).put("Quality", params.optInt("Quality"));
                publish(s, channel, user);
            }
            LiveRoom room = room(s);
            return new JSONObject().put("Success", true).put("AppAdress", room.url()).put("Key", room.key(channel.getString("Channel_id"), user.getString("User_id")))
                    .put("ShareLink", s.fileHost() + "Live/" + channel.getString("Channel_id")).put("Recording", true)
                    .put("WhiteBoardSetting", new JSONObject().put("AllowWhiteBoard", true));
        });
        // An invited user asks to watch: the room's address and a key of the user's own.
        server.on("App/RTCGetLiveChannelPlay", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (channel == null || !channel.optBoolean("Live")) {
                return refuse(channel != null && !channel.has("Started") ? "این کلاس زنده هنوز شروع نشده است" : "این کلاس زنده به پایان رسیده است");
            }
            if (!invited(channel, user.getString("User_id"))) {
                return refuse("شما به این کلاس زنده دعوت نشده اید");
            }
            LiveRoom room = room(s);
            return new JSONObject().put("Success", true).put("AppAdress", room.url()).put("Key", room.key(channel.getString("Channel_id"), user.getString("User_id")))
                    .put("Creator", channel.getJSONObject("Creator")).put("ShareLink", "");
        });
        // The broadcaster starts or stops recording; the room hears RecordStarted / RecordStoped.
        server.on("App/RTCStartStopLiveRecording", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (channel == null || !channel.optBoolean("Live") || !channel.getString("Creator_id").equals(user.getString("User_id"))) {
                return refuse("ضبط این کلاس ممکن نیست");
            }
            boolean start = params.optBoolean("Start");
            if (start == channel.optBoolean("Recording")) {
                return refuse(start ? "ضبط از قبل شروع شده است" : "ضبطی در جریان نیست");
            }
            LiveRoom.recording(channel, start);
            if (!start) {
                JSONArray records = channel.optJSONArray("Records") == null ? new JSONArray() : channel.getJSONArray("Records");
                channel.put("Records", records.put(new JSONObject().put("Stopped", System.currentTimeMillis() / 1000)));
            }
            String message = start ? "ضبط کلاس شروع شد" : "ضبط کلاس ذخیره شد";
            room(s).toChannel(channel.getString("Channel_id"), start ? "RecordStarted" : "RecordStoped", new JSONObject().put("Message", message));
            return new JSONObject().put("Success", true).put("Message", message);
        });
        // A viewer asks to speak: the request is kept and shown in the broadcaster's chat.
        server.on("App/StudentLiveRequest", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Chanel_id"));
            if (channel == null || !channel.optBoolean("Live") || !invited(channel, user.getString("User_id"))) {
                return refuse("این کلاس زنده پیدا نشد");
            }
            JSONArray requests = channel.optJSONArray("Requests") == null ? new JSONArray() : channel.getJSONArray("Requests");
            channel.put("Requests", requests.put(user.getString("User_id")));
            JSONObject message = new JSONObject().put("Sender", user.getString("Name")).put("Thumb", user.optString("Image"))
                    .put("Text", "درخواست صحبت").put("ID", user.getString("User_id")).put("User_id", user.getString("User_id"))
                    .put("LiveRequest", new JSONObject().put("ID", user.getString("User_id")).put("Name", user.getString("Name")).put("Thumb", user.optString("Image")));
            room(s).toChannel(channel.getString("Channel_id"), "Notif", new JSONObject().put("Type", "Chat").put("Message", message));
            return new JSONObject().put("Success", true).put("Message", "درخواست شما برای معلم فرستاده شد");
        });
        // An invited user answers the broadcaster's invitation to stream.
        server.on("App/AnswerLiveInvition", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (channel == null || !channel.optBoolean("Live") || !invited(channel, user.getString("User_id"))) {
                return refuse("این کلاس زنده پیدا نشد");
            }
            room(s).toChannel(channel.getString("Channel_id"), "Command", new JSONObject().put("Type", "InviteAnswer")
                    .put("Result", params.optBoolean("Accept")).put("UserID", user.getString("User_id")).put("UserName", user.getString("Name"))
                    .put("PermDeny", false));
            LiveRoom room = room(s);
            return new JSONObject().put("Success", true).put("AppAdress", room.url())
                    .put("Key", room.key(channel.getString("Channel_id"), user.getString("User_id")));
        });
    }

    private static JSONObject open(StandInServer s, JSONObject user, JSONArray users, boolean radio) throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        JSONObject creator = new JSONObject().put("Name", user.getString("Name")).put("Thumb", user.optString("Image"));
        JSONObject settings = new JSONObject().put("Chat", true).put("WhiteBoard", true);
        s.tables.getJSONArray("LiveChannels").put(new JSONObject().put("Channel_id", id).put("Creator_id", user.getString("User_id"))
                .put("Users", users).put("Radio", radio).put("Live", false).put("Creator", creator).put("Chat", true).put("WhiteBoard", false));
        return new JSONObject().put("Success", true).put("Channel_id", id).put("Settings", settings).put("Creator", creator);
    }

    /** The channel is live: a feed row for each invited user and a ringing invitation to those online. */
    private static void publish(StandInServer s, JSONObject channel, JSONObject creator) throws JSONException {
        String type = channel.optBoolean("Radio") ? "RTCLiveRadio" : "RTCLive";
        String title = (channel.optBoolean("Radio") ? "رادیو " : "کلاس زنده ") + creator.getString("Name");
        JSONArray users = channel.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            String userId = users.getString(i);
            JSONObject element = new JSONObject().put("Event_id", channel.getString("Channel_id") + "-" + userId).put("Type", type)
                    .put("ChannelID", channel.getString("Channel_id")).put("EventTitle", title).put("Thumb", creator.optString("Image"))
                    .put("User_id", userId);
            // The newest event heads the feed.
            JSONArray events = new JSONArray().put(element);
            for (int j = 0; j < s.tables.getJSONArray("Events").length(); j++) {
                events.put(s.tables.getJSONArray("Events").get(j));
            }
            s.tables.put("Events", events);
            JSONObject params = new JSONObject().put("Channel_id", channel.getString("Channel_id")).put("Role", "Viewer")
                    .put("Creator", channel.getJSONObject("Creator").toString());
            JSONObject call = new JSONObject().put("Caller", creator.getString("Name")).put("CallerImage", creator.optString("Image"))
                    .put("Title", title).put("Intent", "ir.meltavel.etodplus." + (channel.optBoolean("Radio") ? "Radio" : "RTCLive"))
                    .put("Params", params.toString());
            s.push(userId, new JSONObject().put("Type", "AppAction").put("Action", new JSONObject().put("Ringing", true).put("Params", call.toString())));
        }
    }

    /** The broadcaster left: the channel ends, its feed rows go, its viewers are told. */
    static void end(StandInServer s, JSONObject channel) throws JSONException {
        if (!channel.optBoolean("Live")) {
            return;
        }
        channel.put("Live", false);
        JSONArray events = s.tables.getJSONArray("Events");
        for (int i = events.length() - 1; i >= 0; i--) {
            if (channel.getString("Channel_id").equals(events.getJSONObject(i).optString("ChannelID"))) {
                events.remove(i);
            }
        }
        room(s).toChannel(channel.getString("Channel_id"), "Command", new JSONObject().put("Type", "Finished"));
        JSONArray users = channel.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            s.push(users.getString(i), new JSONObject().put("Type", "RTCLive_UnPublished")
                    .put("EventElement", new JSONObject().put("ChannelID", channel.getString("Channel_id"))));
        }
    }

    private static boolean invited(JSONObject channel, String userId) throws JSONException {
        JSONArray users = channel.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getString(i).equals(userId)) {
                return true;
            }
        }
        return channel.getString("Creator_id").equals(userId);
    }

    private static LiveRoom room(StandInServer s) {
        return ROOMS.computeIfAbsent(s, key -> {
            try {
                return new LiveRoom(key);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Success", false).put("Message", message);
    }
}
