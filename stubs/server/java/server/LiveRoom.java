// Part of the server stand-in (see StandInServer): the live class and radio rooms' media server,
// which cannot be had here, played on a socket.io port of its own (netty-socketio). It answers
// the events RTCLive and Radio emit (Register, the mediasoup signalling of transports, producers
// and consumers, chat, whiteboard, commands) and sends those they listen for, from the channel
// rows of the LiveChannels table; no media flows (the client's mediasoup stand-in sends none).
package server;

import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class LiveRoom {
    /** One joined socket: its user, channel and whether it broadcasts the channel. */
    private static final class Member {
        String userId;
        String channelId;
        boolean broadcaster;
        SocketIOClient client;
    }

    private interface Handler {
        void on(Member member, JSONObject data) throws JSONException;
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    /** The router's RTP capabilities: one audio and one video codec. */
    private static final String ROUTER = "{\"codecs\":[{\"kind\":\"audio\",\"mimeType\":\"audio/opus\",\"clockRate\":48000,\"channels\":2,"
            + "\"preferredPayloadType\":100},{\"kind\":\"video\",\"mimeType\":\"video/VP8\",\"clockRate\":90000,\"preferredPayloadType\":101}],\"headerExtensions\":[]}";

    private final StandInServer server;
    private final SocketIOServer io;
    private final Map<String, String[]> keys = new ConcurrentHashMap<>();
    private final Map<UUID, Member> members = new ConcurrentHashMap<>();

    LiveRoom(StandInServer server) throws IOException {
        this.server = server;
        this.io = StandInServer.socketServer();
        on("Register", this::register);
        on("MainBroadCaster", (m, d) -> send(m, "MainProducerCreated", transport()));
        on("AltBroadCaster", (m, d) -> send(m, "AltProducerCreated", transport()));
        on("connectProducerTransport", (m, d) -> send(m, "MainProducerConnected", new JSONObject()));
        on("produce", (m, d) -> produce(m, d, "produce"));
        on("Altproduce", (m, d) -> produce(m, d, "Altproduce"));
        on("createConsumerTransport", (m, d) -> send(m, "ConsumerTransport", transport()));
        on("consume", this::consume);
        on("Chat", this::chat);
        on("WhiteBoard", (m, d) -> {
            channel(m).put("WhiteBoard", d.optBoolean("Enabled"));
            toOthers(m, "Command", new JSONObject().put("Type", "WhiteBoard").put("Enabled", d.optBoolean("Enabled")));
        });
        on("Command", this::command);
        on("RequestSound", (m, d) -> toBroadcaster(m, "RequestRadioSound", userInfo(m.userId)));
        on("BroadCastCommand", (m, d) -> toAll(m, "BroadCastCommand", d));
        on("SetSubject", (m, d) -> {
            channel(m).put("Subject", d.optString("Subject"));
            toAll(m, "BroadCastCommand", d);
        });
        // The user whose microphone or camera the broadcaster turns off or on is told whether it is muted.
        on("AltAudioMute", (m, d) -> toUser(m, d.optString("UserID"), "AudioMute", d.put("Mute", !d.optBoolean("Audio"))));
        on("AltAudioMuteAll", (m, d) -> toOthers(m, "AudioMute", d));
        on("AltVideoMute", (m, d) -> toUser(m, d.optString("UserID"), "VideoMute", d.put("Mute", !d.optBoolean("Video"))));
        on("EnableStudentWhiteBoard", (m, d) -> toUser(m, d.optString("UserID"), "EnableWhiteBoard", d));
        on("Exit", (m, d) -> {
            if (m.broadcaster) RtcCommands.end(server, channel(m));
        });
        on("StopRecord", (m, d) -> {
            if (m.broadcaster && channel(m).optBoolean("Recording")) {
                toAll(m, "RecordStoped", new JSONObject().put("Message", "ضبط کلاس ذخیره شد"));
            }
            recording(channel(m), false);
        });
        io.addEventListener("WhiteBoardPage", byte[].class, (client, data, ack) -> {
            Member m = members.get(client.getSessionId());
            if (m != null && m.broadcaster) {
                for (Member other : members.values()) {
                    if (other != m && other.channelId.equals(m.channelId)) other.client.sendEvent("WhiteBoardDataDrawer", (Object) data);
                }
            }
        });
        io.addDisconnectListener(client -> {
            Member m = members.remove(client.getSessionId());
            if (m == null) return;
            try {
                if (m.broadcaster) {
                    RtcCommands.end(server, channel(m));
                } else {
                    toBroadcaster(m, "Notif", new JSONObject().put("Type", "UserRemoved").put("UserInfo", userInfo(m.userId)).put("ViwersCount", viewers(m.channelId)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        io.start();
    }

    /** The room's address, which the channel replies give as AppAdress. */
    String url() {
        return "http://127.0.0.1:" + io.getConfiguration().getPort();
    }

    /** A key that lets this user into this channel's room, once. */
    String key(String channelId, String userId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, new String[]{channelId, userId});
        return key;
    }

    /** Sends an event to every socket of the channel (the recording notices, Finished). */
    void toChannel(String channelId, String event, JSONObject data) {
        for (Member m : members.values()) {
            if (m.channelId.equals(channelId)) send(m, event, data);
        }
    }

    void stop() {
        io.stop();
    }

    private void on(String event, Handler handler) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            Member m = members.get(client.getSessionId());
            if (m == null && !event.equals("Register")) return;
            if (m == null) {
                m = new Member();
                m.client = client;
            }
            try {
                handler.on(m, data == null ? new JSONObject() : new JSONObject(JSON.writeValueAsString(data)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void register(Member m, JSONObject d) throws JSONException {
        String[] entry = keys.remove(d.optString("Key"));
        if (entry == null) {
            send(m, "Error", new JSONObject().put("Message", "کلید ورود به کلاس معتبر نیست"));
            return;
        }
        JSONObject channel = server.find("LiveChannels", "Channel_id", entry[0]);
        m.channelId = entry[0];
        m.userId = entry[1];
        m.broadcaster = channel.getString("Creator_id").equals(m.userId);
        members.put(m.client.getSessionId(), m);
        JSONObject device = new JSONObject().put("Type", m.broadcaster ? "BroadCaster" : "Viewer").put("Params", new JSONObject(ROUTER))
                .put("Chat", channel.optBoolean("Chat", true)).put("Time", System.currentTimeMillis() - channel.getLong("Started"));
        send(m, "SetDeviceParameter", device);
        if (m.broadcaster) {
            JSONArray users = new JSONArray();
            for (Member other : members.values()) {
                if (!other.broadcaster && other.channelId.equals(m.channelId)) users.put(userInfo(other.userId));
            }
            send(m, "ResetAll", new JSONObject().put("Chat", channel.optBoolean("Chat", true)).put("WhiteBoard", channel.optBoolean("WhiteBoard", true))
                    .put("EnableAlts", true).put("Users", users).put("ViwersCount", users.length()));
        } else if (channel.optBoolean("Radio")) {
            // A radio listener joins the admin's participants list, its microphone off.
            JSONObject user = server.userById(m.userId);
            toBroadcaster(m, "AltConsume", new JSONObject().put("UserID", m.userId).put("Audio", true)
                    .put("BotomName", user.getString("Name")).put("BottonImage", user.optString("Image")));
        } else {
            toBroadcaster(m, "Notif", new JSONObject().put("Type", "UserAdded").put("UserInfo", userInfo(m.userId)).put("ViwersCount", viewers(m.channelId)));
        }
    }

    private void produce(Member m, JSONObject d, String reply) throws JSONException {
        String id = UUID.randomUUID().toString();
        JSONObject channel = channel(m);
        JSONObject producers = channel.optJSONObject("Producers") == null ? new JSONObject() : channel.getJSONObject("Producers");
        producers.put((m.broadcaster ? "" : m.userId + "/") + d.getString("kind"), new JSONObject().put("id", id).put("rtpParameters", d.getJSONObject("rtpParameters")));
        channel.put("Producers", producers);
        send(m, reply, new JSONObject().put("id", id).put("kind", d.getString("kind")));
        // An invited user's stream is complete: the broadcaster consumes it.
        if (!m.broadcaster && producers.has(m.userId + "/video") && producers.has(m.userId + "/audio")) {
            JSONObject user = server.userById(m.userId);
            JSONObject alt = new JSONObject().put("UserID", m.userId).put("Audio", true).put("BotomName", user.getString("Name"))
                    .put("BottonImage", user.optString("Image"));
            for (String kind : new String[]{"video", "audio"}) {
                JSONObject producer = producers.getJSONObject(m.userId + "/" + kind);
                alt.put(kind, new JSONObject().put("id", UUID.randomUUID().toString()).put("producerId", producer.getString("id"))
                        .put("kind", kind).put("rtpParameters", producer.getJSONObject("rtpParameters").toString()));
            }
            toBroadcaster(m, "AltConsume", alt);
        }
    }

    /** The consumers of the broadcaster's producers, for a viewer's receive transport. */
    private void consume(Member m, JSONObject d) throws JSONException {
        JSONObject producers = channel(m).optJSONObject("Producers");
        JSONObject reply = new JSONObject();
        for (String kind : new String[]{"video", "audio"}) {
            JSONObject producer = producers == null ? null : producers.optJSONObject(kind);
            if (producer != null) {
                reply.put(kind, new JSONObject().put("id", UUID.randomUUID().toString()).put("producerId", producer.getString("id"))
                        .put("kind", kind).put("rtpParameters", producer.getJSONObject("rtpParameters").toString()));
            }
        }
        send(m, "consume", reply.length() == 0 ? new JSONObject().put("error", "nothing is broadcast") : reply);
    }

    private void chat(Member m, JSONObject d) throws JSONException {
        JSONObject channel = channel(m);
        if (!m.broadcaster && !channel.optBoolean("Chat", true) && !d.optBoolean("LiveRequest")) {
            send(m, "ToastNotif", new JSONObject().put("Message", "گفتگو بسته است"));
            return;
        }
        JSONObject user = server.userById(m.userId);
        JSONObject message = new JSONObject().put("Sender", user.getString("Name")).put("Thumb", user.optString("Image"))
                .put("Text", d.optString("Text")).put("Name", user.getString("Name")).put("ID", m.userId).put("User_id", m.userId).put("Pinnable", true);
        // A request to speak carries the requesting user, whom the broadcaster may invite.
        if (d.optBoolean("LiveRequest")) message.put("LiveRequest", userInfo(m.userId));
        JSONArray log = channel.optJSONArray("Chats") == null ? new JSONArray() : channel.getJSONArray("Chats");
        channel.put("Chats", log.put(message));
        toAll(m, "Notif", new JSONObject().put("Type", "Chat").put("Message", message));
    }

    private void command(Member m, JSONObject d) throws JSONException {
        String type = d.optString("Type");
        if (type.equals("ChatEnable") && m.broadcaster) {
            channel(m).put("Chat", d.optBoolean("Enabled"));
            toOthers(m, "Command", new JSONObject().put("Type", "ChatStatus").put("Enable", d.optBoolean("Enabled")));
        } else if (type.equals("Invite") && m.broadcaster) {
            // The invited user is asked; the broadcaster's waiting tile counts down its answer.
            toUser(m, d.optString("User_id"), "Command", d);
            send(m, "Invited", new JSONObject().put("ID", d.optString("User_id")).put("Name", d.optString("Name")).put("Thumb", d.optString("Thumb"))
                    .put("InviteTimeout", d.optInt("Timeout", 60)).put("Audio", d.optBoolean("Audio")).put("Video", d.optBoolean("Video")));
        } else if (type.equals("CancelInvite") && m.broadcaster) {
            toUser(m, d.optString("User_id"), "Command", new JSONObject(d.toString()).put("UserID", d.optString("User_id")));
        } else if (type.equals("InviteAnswer")) {
            JSONObject user = server.userById(m.userId);
            toBroadcaster(m, "Command", new JSONObject().put("Type", "InviteAnswer").put("Result", d.optBoolean("Accept"))
                    .put("UserID", m.userId).put("UserName", user.getString("Name")).put("PermDeny", d.optBoolean("PermDeny")));
        } else if (type.equals("CancelMyLive")) {
            toBroadcaster(m, "Command", new JSONObject().put("Type", "CancelInvite").put("UserID", m.userId));
        }
    }

    /** Starts or stops the channel's recording and tells its sockets. */
    static JSONObject recording(JSONObject channel, boolean start) throws JSONException {
        channel.put("Recording", start);
        return channel;
    }

    private JSONObject channel(Member m) throws JSONException {
        return server.find("LiveChannels", "Channel_id", m.channelId);
    }

    private int viewers(String channelId) {
        int count = 0;
        for (Member other : members.values()) {
            if (!other.broadcaster && other.channelId.equals(channelId)) count++;
        }
        return count;
    }

    private JSONObject userInfo(String userId) throws JSONException {
        JSONObject user = server.userById(userId);
        return new JSONObject().put("ID", userId).put("User_id", userId).put("UserID", userId).put("DID", userId).put("Name", user.getString("Name"))
                .put("Thumb", user.optString("Image"));
    }

    private static JSONObject transport() throws JSONException {
        return new JSONObject().put("id", UUID.randomUUID().toString())
                .put("iceParameters", new JSONObject().put("usernameFragment", "standin").put("password", "standin").put("iceLite", true))
                .put("iceCandidates", new JSONArray().put(new JSONObject().put("foundation", "udp").put("ip", "127.0.0.1").put("port", 40000)
                        .put("priority", 1).put("protocol", "udp").put("type", "host")))
                .put("dtlsParameters", new JSONObject().put("role", "auto").put("fingerprints", new JSONArray()
                        .put(new JSONObject().put("algorithm", "sha-256").put("value", "00"))));
    }

    private void toAll(Member from, String event, JSONObject data) {
        toChannel(from.channelId, event, data);
    }

    private void toOthers(Member from, String event, JSONObject data) {
        for (Member m : members.values()) {
            if (m != from && m.channelId.equals(from.channelId)) send(m, event, data);
        }
    }

    private void toBroadcaster(Member from, String event, JSONObject data) {
        for (Member m : members.values()) {
            if (m.broadcaster && m.channelId.equals(from.channelId)) send(m, event, data);
        }
    }

    private void toUser(Member from, String userId, String event, JSONObject data) {
        for (Member m : members.values()) {
            if (m.userId.equals(userId) && m.channelId.equals(from.channelId)) send(m, event, data);
        }
    }

    private static void send(Member m, String event, JSONObject data) {
        try {
            m.client.sendEvent(event, JSON.readValue(data.toString(), Map.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
