// Part of the server stand-in (see StandInServer): the commands of live push and play (RTMP),
// each answered from the in-memory tables; their seed rows stand in seed-rtmp.json.
// The RTMP media server cannot be had: the stand-in plays its part. A channel a teacher generates
// is a LiveChannels row; asking for the push address (App/GrabLiveChannel) publishes it, which puts
// a Live event in each invited user's feed (Live_Published); the teacher leaving the channel's chat
// room (App/Leave of LiveChat_<id>, when the push screen closes and its publisher with it) ends it
// (Live_UnPublished to the feeds, Finished to the viewers). The chat room's members are the
// RoomMembers rows {Room, User_id} that App/Join records; the teacher enters the room with the
// channel, a viewer when the channel is played. The stage: a viewer asks (App/StudentLiveRequest),
// the teacher opens the second voice (App/SwitchLiveAltVoice), which invites those who asked;
// an accepted invitation (App/AnswerLiveInvition) gives the viewer a channel of its own under the
// teacher's, published as the teacher's is; closing the second voice ends it.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class RtmpCommands {
    private RtmpCommands() {
    }

    static void register(StandInServer server) {
        // The media server's play side: a live channel's stream. The publisher stand-in captures
        // nothing, so what the server relays is silence (one second of 8 kHz PCM, as WAV); a
        // channel not live is not found.
        server.serve("/Live/", exchange -> {
            JSONObject channel;
            try {
                channel = server.find("LiveChannels", "Channel_id", exchange.getRequestURI().getPath().substring("/Live/".length()));
            } catch (JSONException e) {
                channel = null;
            }
            byte[] body = channel != null && channel.optBoolean("Published") ? silence(8000) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A teacher starts a live broadcast for the chosen users.
        server.on("App/GenerateLiveChannel", (s, user, params) -> {
            if (user.getString("Role").equals("Student")) {
                return refuse("اجازه پخش زنده ندارید");
            }
            JSONArray users = params.optJSONArray("Users");
            if (users == null || users.length() == 0) {
                return refuse("هیچ مخاطبی انتخاب نشده است");
            }
            for (int i = 0; i < users.length(); i++) {
                if (s.userById(users.getString(i)) == null) {
                    return refuse("کاربر " + users.getString(i) + " پیدا نشد");
                }
            }
            String id = "Live" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JSONObject channel = new JSONObject().put("Channel_id", id).put("Creator_id", user.getString("User_id"))
                    .put("Users", users).put("Published", false).put("ChatEnabled", true).put("AltVoice", false)
                    .put("WhiteBoard", false).put("WhiteBoardImage", "").put("Requests", new JSONArray());
            rows(s, "LiveChannels").put(channel);
            join(s, id, user.getString("User_id"));
            return ok().put("Channel_id", id).put("Settings", new JSONObject().put("Audio", true).put("Video", true))
                    .put("Creator", new JSONObject().put("Name", user.getString("Name")).put("Thumb", user.optString("Image")));
        });
        // The push address of the user's own channel: the teacher's broadcast, or a viewer's on stage.
        server.on("App/GrabLiveChannel", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (channel == null) {
                return refuse("پخش زنده پیدا نشد");
            }
            if (!channel.getString("Creator_id").equals(user.getString("User_id"))) {
                return refuse("این پخش از آن شما نیست");
            }
            int quality = params.optInt("Quality", 50);
            channel.put("Published", true).put("Quality", quality);
            JSONObject reply = ok().put("LiveUrl", pushUrl(s, channel)).put("ShareLink", shareLink(s, channel))
                    .put("Settings", new JSONObject().put("video_bitrate", 200000 + quality * 8000));
            if (channel.has("Parent_id")) {
                // A viewer on stage: the teacher plays the viewer's channel beside the broadcast.
                JSONObject parent = s.find("LiveChannels", "Channel_id", channel.getString("Parent_id"));
                // Its picture is the publisher's preset size (resolution 1: 640 x 360).
                s.push(parent.getString("Creator_id"), new JSONObject().put("Type", "AltChannel").put("Channel_id", parent.getString("Channel_id"))
                        .put("ChannelID", channel.getString("Channel_id")).put("Audio", channel.optBoolean("Audio", true))
                        .put("Thumb", user.optString("Image")).put("EventTitle", user.getString("Name")).put("Width", 640).put("Height", 360));
                return reply.put("Video", channel.optBoolean("Video", true));
            }
            publish(s, user, channel);
            return reply.put("WhiteBoardSetting", new JSONObject().put("AllowWhiteBoard", true).put("ImageQuality", 50).put("PNG", true));
        });
        // The link the teacher shares for the broadcast.
        server.on("App/GetRtmpLink", (s, user, params) -> {
            JSONObject channel = null;
            for (JSONObject row : list(s, "LiveChannels")) {
                if (row.getString("Creator_id").equals(user.getString("User_id")) && row.getBoolean("Published") && !row.has("Parent_id")) {
                    channel = row;
                }
            }
            if (channel == null) {
                return refuse("پخش زنده‌ای از شما در جریان نیست");
            }
            return ok().put("Message", "پخش زنده " + user.getString("Name")).put("ShairLink", shareLink(s, channel));
        });
        // What a viewer needs to watch a channel; playing it enters its chat room.
        server.on("App/GetLiveChannelPlay", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (channel == null) {
                return refuse("پخش زنده پیدا نشد");
            }
            JSONObject main = channel.has("Parent_id") ? s.find("LiveChannels", "Channel_id", channel.getString("Parent_id")) : channel;
            String userId = user.getString("User_id");
            if (!main.getString("Creator_id").equals(userId) && !contains(main.getJSONArray("Users"), userId)) {
                return refuse("شما به این پخش زنده دعوت نشده‌اید");
            }
            if (!channel.getBoolean("Published")) {
                return refuse("این پخش زنده شروع نشده یا پایان یافته است");
            }
            JSONObject creator = s.userById(channel.getString("Creator_id"));
            JSONObject reply = ok().put("Url", playUrl(s, channel)).put("Name", creator.getString("Name")).put("Thumb", creator.optString("Image"))
                    .put("Settings", new JSONObject().put("buffertime", 300).put("maxbuffertime", 1000).put("video_scale_mode", 1));
            if (channel.has("Parent_id")) {
                return reply;
            }
            String id = channel.getString("Channel_id");
            if (!main.getString("Creator_id").equals(userId) && join(s, id, userId)) {
                s.push(main.getString("Creator_id"), post(id, new JSONObject().put("Text", user.getString("Name") + " وارد شد"))
                        .put("User_id", userId).put("User", member(user)));
            }
            JSONArray chats = new JSONArray();
            List<JSONObject> rows = list(s, "LiveChats");
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i).getString("Channel_id").equals(id)) {
                    chats.put(message(s, rows.get(i)));
                }
            }
            reply.put("Chats", chats).put("EnableChat", channel.getBoolean("ChatEnabled"));
            if (channel.getBoolean("WhiteBoard")) {
                reply.put("WhiteBoard", new JSONObject().put("Fit", true).put("Image", channel.getString("WhiteBoardImage")));
            }
            for (JSONObject alt : list(s, "LiveChannels")) {
                if (id.equals(alt.optString("Parent_id")) && alt.getBoolean("Published") && !alt.getString("Creator_id").equals(userId)) {
                    reply.put("AltChannel", new JSONObject().put("Url", playUrl(s, alt)));
                }
            }
            return reply;
        });
        // A chat post to the broadcast's room, while its chat is open (the teacher may always post).
        server.on("App/SendLiveChat", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            if (params.optString("Text").trim().isEmpty()) {
                return refuse("متن پیام خالی است");
            }
            if (channel == null || !inRoom(s, channel.getString("Channel_id"), user.getString("User_id"))) {
                return refuse("شما در این پخش زنده نیستید");
            }
            if (!channel.getBoolean("ChatEnabled") && !channel.getString("Creator_id").equals(user.getString("User_id"))) {
                return refuse("گفتگوی این پخش زنده بسته است");
            }
            JSONObject row = new JSONObject().put("Channel_id", channel.getString("Channel_id")).put("User_id", user.getString("User_id"))
                    .put("Text", params.getString("Text")).put("Time", System.currentTimeMillis());
            rows(s, "LiveChats").put(row);
            toRoom(s, channel, post(channel.getString("Channel_id"), message(s, row)), null);
            return ok();
        });
        // The teacher opens or closes the room's chat.
        server.on("App/LiveChatChangeStatus", (s, user, params) -> {
            JSONObject channel = owned(s, user, params.optString("Chanelid"));
            if (channel == null) {
                return refuse("این پخش از آن شما نیست");
            }
            boolean enable = params.optBoolean("Enables", true);
            channel.put("ChatEnabled", enable);
            toRoom(s, channel, new JSONObject().put("Type", "ChatStatus").put("Channel_id", channel.getString("Channel_id"))
                    .put("Enable", enable), channel.getString("Creator_id"));
            return ok().put("Enable", enable);
        });
        // The room's viewers, for the teacher.
        server.on("App/GetLiveMembers", (s, user, params) -> {
            JSONObject channel = owned(s, user, params.optString("Channel_id"));
            if (channel == null) {
                return refuse("این پخش از آن شما نیست");
            }
            JSONArray members = new JSONArray();
            for (JSONObject row : list(s, "RoomMembers")) {
                if (row.getString("Room").equals(room(channel.getString("Channel_id"))) && !row.getString("User_id").equals(user.getString("User_id"))) {
                    members.put(member(s.userById(row.getString("User_id"))));
                }
            }
            return ok().put("Members", members);
        });
        // A viewer's camera picture, shown to the teacher beside the viewer's name.
        server.on("App/LiveUserThumb", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Chanelid"));
            if (channel == null || !inRoom(s, channel.getString("Channel_id"), user.getString("User_id"))) {
                return refuse("شما در این پخش زنده نیستید");
            }
            if (params.optString("Image").isEmpty()) {
                return refuse("تصویری فرستاده نشد");
            }
            JSONObject thumb = member(user).put("Image", params.getString("Image"));
            user.put("LiveThumb", params.getString("Image"));
            s.push(channel.getString("Creator_id"), new JSONObject().put("Type", "LiveUserThumb")
                    .put("Channel_id", channel.getString("Channel_id")).put("User", thumb));
            return ok();
        });
        // The second voice: on, it invites the viewers who asked for the stage; off, it ends their channels.
        server.on("App/SwitchLiveAltVoice", (s, user, params) -> {
            JSONObject channel = owned(s, user, params.optString("Channel_id"));
            if (channel == null) {
                return refuse("این پخش از آن شما نیست");
            }
            boolean enable = params.optBoolean("Enable");
            channel.put("AltVoice", enable);
            String id = channel.getString("Channel_id");
            if (enable) {
                JSONArray asked = channel.getJSONArray("Requests");
                for (int i = 0; i < asked.length(); i++) {
                    s.push(asked.getString(i), new JSONObject().put("Type", "Invite").put("Channel_id", id)
                            .put("Timeout", 30).put("Audio", true).put("Video", true));
                }
                channel.put("Invited", asked).put("Requests", new JSONArray());
            } else {
                for (JSONObject alt : list(s, "LiveChannels")) {
                    if (id.equals(alt.optString("Parent_id")) && alt.getBoolean("Published")) {
                        alt.put("Published", false);
                        s.push(alt.getString("Creator_id"), new JSONObject().put("Type", "StopStreaming").put("Channel_id", id));
                    }
                }
            }
            return ok().put("Enable", enable);
        });
        // A viewer asks for the stage; the teacher sees the request in the chat.
        server.on("App/StudentLiveRequest", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Chanel_id"));
            String userId = user.getString("User_id");
            if (channel == null || !inRoom(s, channel.getString("Channel_id"), userId)) {
                return refuse("شما در این پخش زنده نیستید");
            }
            if (contains(channel.getJSONArray("Requests"), userId)) {
                return refuse("درخواست شما پیش از این فرستاده شده است");
            }
            channel.getJSONArray("Requests").put(userId);
            JSONObject request = new JSONObject().put("Message", new JSONObject().put("Text", user.getString("Name") + " به صحنه دعوت شد"))
                    .put("User_id", userId).put("User", member(user));
            JSONObject text = new JSONObject().put("Sender", user.getString("Name")).put("Thumb", user.optString("Image")).put("UserID", userId)
                    .put("Text", "درخواست ورود به پخش").put("LiveRequest", request);
            s.push(channel.getString("Creator_id"), post(channel.getString("Channel_id"), text));
            return ok();
        });
        // An invited viewer's answer: accepted, a channel of the viewer's own under the broadcast.
        server.on("App/AnswerLiveInvition", (s, user, params) -> {
            JSONObject channel = s.find("LiveChannels", "Channel_id", params.optString("Channel_id"));
            String userId = user.getString("User_id");
            if (channel == null || !contains(channel.optJSONArray("Invited"), userId)) {
                return refuse("دعوتی برای شما نیست");
            }
            JSONArray invited = new JSONArray();
            for (int i = 0; i < channel.getJSONArray("Invited").length(); i++) {
                if (!channel.getJSONArray("Invited").getString(i).equals(userId)) {
                    invited.put(channel.getJSONArray("Invited").getString(i));
                }
            }
            channel.put("Invited", invited);
            if (!params.optBoolean("Accept")) {
                return ok();
            }
            String id = channel.getString("Channel_id") + "_" + userId;
            if (s.find("LiveChannels", "Channel_id", id) == null) {
                rows(s, "LiveChannels").put(new JSONObject().put("Channel_id", id).put("Creator_id", userId)
                        .put("Parent_id", channel.getString("Channel_id")).put("Published", false));
            }
            s.find("LiveChannels", "Channel_id", id).put("Audio", params.optBoolean("Audio", true)).put("Video", params.optBoolean("Video", true));
            return ok().put("AltChannel_id", id);
        });
        // The teacher shows or hides the whiteboard on the stream.
        server.on("App/WhiteBoard", (s, user, params) -> {
            JSONObject channel = owned(s, user, params.optString("Chanel_id"));
            if (channel == null) {
                return refuse("این پخش از آن شما نیست");
            }
            boolean enable = params.optBoolean("Enable");
            channel.put("WhiteBoard", enable);
            toRoom(s, channel, new JSONObject().put("Type", "WhiteBoard").put("Channel_id", channel.getString("Channel_id"))
                    .put("Enable", enable).put("Fit", true), channel.getString("Creator_id"));
            return ok();
        });
        // The whiteboard's latest picture, sent on to the viewers.
        server.on("App/PublishWhiteBoardImage", (s, user, params) -> {
            JSONObject channel = owned(s, user, params.optString("Chanelid"));
            if (channel == null || !channel.getBoolean("WhiteBoard")) {
                return refuse("تخته این پخش باز نیست");
            }
            String image = params.optString("Image").replaceAll("\\s", "");
            if (image.isEmpty()) {
                return refuse("تصویری فرستاده نشد");
            }
            channel.put("WhiteBoardImage", image).put("WhiteBoardChange", params.optLong("Chnageid"));
            toRoom(s, channel, new JSONObject().put("Type", "WhiteBoardImage").put("Channel_id", channel.getString("Channel_id"))
                    .put("Image", image), channel.getString("Creator_id"));
            return ok();
        });
        // Leaving a room (App/Leave, whose room work App/Join's owner does): the teacher leaving a
        // broadcast's room ends the broadcast.
        StandInServer.Command leave = server.command("App/Leave");
        server.on("App/Leave", (s, user, params) -> {
            JSONObject reply = leave != null ? leave.run(s, user, params) : ok();
            String roomName = params.optString("Room");
            JSONArray members = rows(s, "RoomMembers");
            for (int i = members.length() - 1; leave == null && i >= 0; i--) {
                if (members.getJSONObject(i).getString("Room").equals(roomName) && members.getJSONObject(i).getString("User_id").equals(user.getString("User_id"))) {
                    members.remove(i);
                }
            }
            JSONObject channel = roomName.startsWith("LiveChat_") ? s.find("LiveChannels", "Channel_id", roomName.substring("LiveChat_".length())) : null;
            if (channel != null && channel.getString("Creator_id").equals(user.getString("User_id")) && channel.getBoolean("Published")) {
                unpublish(s, channel);
            }
            return reply;
        });
    }

    /** Whether a feed event reaches the user: an event for chosen users (a broadcast's invitees) reaches only them. */
    static boolean reaches(JSONObject event, String userId) throws JSONException {
        return !event.has("Users") || contains(event.getJSONArray("Users"), userId);
    }

    /** The broadcast is up: a Live event in each invited user's feed, and the news to their sessions. */
    private static void publish(StandInServer s, JSONObject creator, JSONObject channel) throws JSONException {
        String id = channel.getString("Channel_id");
        JSONArray users = channel.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject invitee = s.userById(users.getString(i));
            String classId = invitee.optString("Class_id", null);
            for (JSONObject group : list(s, "Classes")) {
                classId = classId == null && group.getString("Teacher_id").equals(invitee.getString("User_id")) ? group.getString("Class_id") : classId;
            }
            if (classId == null || s.find("Events", "Event_id", "Live_" + id + "_" + users.getString(i)) != null) {
                continue;
            }
            JSONObject event = new JSONObject().put("Event_id", "Live_" + id + "_" + users.getString(i)).put("Class_id", classId)
                    .put("Type", "Live").put("EventTitle", "پخش زنده " + creator.getString("Name")).put("Thumb", creator.optString("Image"))
                    .put("ChannelID", id).put("Users", new JSONArray().put(users.getString(i)));
            rows(s, "Events").put(event);
            s.push(users.getString(i), new JSONObject().put("Type", "Live_Published").put("EventElement", event));
        }
    }

    /** The broadcast ended: its feed events go, its viewers are told, its stage channels end. */
    private static void unpublish(StandInServer s, JSONObject channel) throws JSONException {
        String id = channel.getString("Channel_id");
        channel.put("Published", false);
        JSONArray events = rows(s, "Events");
        for (int i = events.length() - 1; i >= 0; i--) {
            if (id.equals(events.getJSONObject(i).optString("ChannelID"))) {
                events.remove(i);
            }
        }
        JSONArray users = channel.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++) {
            s.push(users.getString(i), new JSONObject().put("Type", "Live_UnPublished").put("EventElement", new JSONObject().put("ChannelID", id)));
        }
        toRoom(s, channel, new JSONObject().put("Type", "Finished").put("Channel_id", id), channel.getString("Creator_id"));
        for (JSONObject alt : list(s, "LiveChannels")) {
            if (id.equals(alt.optString("Parent_id"))) {
                alt.put("Published", false);
            }
        }
    }

    private static String room(String channelId) {
        return "LiveChat_" + channelId;
    }

    /** Records the user in the channel's chat room (as App/Join does); false when already there. */
    private static boolean join(StandInServer s, String channelId, String userId) throws JSONException {
        if (inRoom(s, channelId, userId)) {
            return false;
        }
        rows(s, "RoomMembers").put(new JSONObject().put("Room", room(channelId)).put("User_id", userId));
        return true;
    }

    private static boolean inRoom(StandInServer s, String channelId, String userId) throws JSONException {
        for (JSONObject row : list(s, "RoomMembers")) {
            if (row.getString("Room").equals(room(channelId)) && row.getString("User_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the push to every member of the channel's room but one (null: to all). */
    private static void toRoom(StandInServer s, JSONObject channel, JSONObject push, String except) throws JSONException {
        for (JSONObject row : list(s, "RoomMembers")) {
            if (row.getString("Room").equals(room(channel.getString("Channel_id"))) && !row.getString("User_id").equals(except)) {
                s.push(row.getString("User_id"), push);
            }
        }
    }

    private static JSONObject post(String channelId, JSONObject message) throws JSONException {
        return new JSONObject().put("Type", "LiveChat").put("Channel_id", channelId).put("Message", message);
    }

    /** A stored chat post as the live chat shows it. */
    private static JSONObject message(StandInServer s, JSONObject row) throws JSONException {
        JSONObject sender = s.userById(row.getString("User_id"));
        return new JSONObject().put("Sender", sender.getString("Name")).put("Thumb", sender.optString("Image"))
                .put("UserID", sender.getString("User_id")).put("Text", row.getString("Text"));
    }

    private static JSONObject member(JSONObject user) throws JSONException {
        return new JSONObject().put("User_id", user.getString("User_id")).put("Name", user.getString("Name")).put("Thumb", user.optString("Image"));
    }

    /** The channel, when the user generated it. */
    private static JSONObject owned(StandInServer s, JSONObject user, String channelId) throws JSONException {
        JSONObject channel = s.find("LiveChannels", "Channel_id", channelId);
        return channel != null && channel.getString("Creator_id").equals(user.getString("User_id")) ? channel : null;
    }

    /** Where the publisher pushes, on the media server the stand-in plays. */
    private static String pushUrl(StandInServer s, JSONObject channel) throws JSONException {
        return "rtmp://127.0.0.1:" + port(s) + "/live/" + channel.getString("Channel_id");
    }

    private static String playUrl(StandInServer s, JSONObject channel) throws JSONException {
        return s.fileHost().replace("/Files/", "/Live/") + channel.getString("Channel_id");
    }

    private static String shareLink(StandInServer s, JSONObject channel) throws JSONException {
        return s.fileHost().replace("/Files/", "/Watch/") + channel.getString("Channel_id");
    }

    private static String port(StandInServer s) {
        return s.fileHost().replaceAll(".*:(\\d+)/.*", "$1");
    }

    /** That many 16-bit mono samples of silence at 8 kHz, as a WAV file. */
    private static byte[] silence(int samples) {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return wav.array();
    }

    private static boolean contains(JSONArray ids, String id) throws JSONException {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray rows(StandInServer s, String table) throws JSONException {
        if (!s.tables.has(table)) {
            s.tables.put(table, new JSONArray());
        }
        return s.tables.getJSONArray(table);
    }

    private static List<JSONObject> list(StandInServer s, String table) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = rows(s, table);
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Success", true);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Success", false).put("Message", message);
    }
}
