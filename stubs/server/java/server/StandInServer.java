// The server stand-in: a small working replacement for the school's broker and application server,
// which cannot be had here. The broker and the server speak socket.io (netty-socketio) in the app's
// framing (level byte, 3-byte part count, 3-byte part number, 5-byte request id, payload) with the
// app's ciphers (RSA/ECB/PKCS1 for the handshake, AES/CBC/PKCS5 with a SHA-256 key for the
// encrypted level); uploads and files go over the JDK's HTTP server. Tables live in memory, loaded
// from seed.json beside this folder; every request is answered from them and writes to them.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer implements Closeable {
    /** What a handler does with one request: the reply, written from and to the tables. */
    public interface Command {
        JSONObject run(StandInServer server, JSONObject user, JSONObject params) throws JSONException;
    }

    /** Commands that need no signed-in user. */
    private static final String[] OPEN = {"School/VerifyCodeMelli", "Users/Login", "School/VerifyMobile"};

    public final JSONObject tables;
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> uploads = new ConcurrentHashMap<>();
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();
    private final KeyPair keys;
    private final int encryptLevel;
    private final SocketIOServer broker;
    private final SocketIOServer app;
    private final HttpServer http;

    private static final class Session {
        String key;
        String iv;
        String token;
        final Map<Long, String[]> parts = new ConcurrentHashMap<>();
    }

    public StandInServer(String seed, int encryptLevel) throws Exception {
        this.tables = new JSONObject(seed);
        this.encryptLevel = encryptLevel;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        this.keys = generator.generateKeyPair();

        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.http.createContext("/Upload/", this::upload);
        this.http.createContext("/Files/", this::file);
        this.http.createContext("/push", this::operatorPush);
        this.http.start();
        // After the file host, on which an area may serve paths of its own.
        Commands.register(this);

        this.app = socketServer();
        this.app.addEventListener("Data", byte[].class, (client, data, ack) -> receive(client, data));
        this.app.addDisconnectListener(client -> sessions.remove(client.getSessionId()));
        this.app.start();

        this.broker = socketServer();
        // netty-socketio calls this before it acknowledges the connection; the client takes events
        // only after that, so the offer goes out a moment later, once the link has moved from
        // polling to the web socket (a binary event sent while polling reaches the client as text).
        this.broker.addConnectListener(client -> offer(client, 0));
        this.broker.start();
    }

    private void offer(SocketIOClient client, int tries) {
        CompletableFuture.delayedExecutor(100, TimeUnit.MILLISECONDS).execute(() -> {
            if (client.getTransport() != com.corundumstudio.socketio.Transport.WEBSOCKET && tries < 100) {
                offer(client, tries + 1);
                return;
            }
            try {
                JSONObject accept = new JSONObject()
                        .put("Result", "Accept")
                        .put("IP", "127.0.0.1")
                        .put("Port", String.valueOf(app.getConfiguration().getPort()))
                        .put("PublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                        .put("EncryptLevel", encryptLevel)
                        .put("FileHost", fileHost());
                client.sendEvent("Data", (Object) frame(0, 1, 1, 0, accept.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The seed files: seed.json, then each area's rows, added to the tables of the same name. */
    private static final String[] SEEDS = {"seed.json", "seed-home.json", "seed-push.json", "seed-chat.json",
            "seed-class.json", "seed-exam.json", "seed-rtc.json", "seed-rtmp.json", "seed-taxi.json", "seed-game.json"};

    /** Starts on free localhost ports with the seed shipped in stubs/server/resources. */
    public static StandInServer start() throws Exception {
        return new StandInServer(seed().toString(), 2);
    }

    /** Puts the tables back as the seed has them. */
    public void reset() throws Exception {
        JSONObject seed = seed();
        for (java.util.Iterator<String> names = seed.keys(); names.hasNext(); ) {
            String table = names.next();
            tables.put(table, seed.get(table));
        }
    }

    private static JSONObject seed() throws Exception {
        JSONObject tables = new JSONObject();
        for (String name : SEEDS) {
            try (InputStream in = StandInServer.class.getResourceAsStream("/" + name)) {
                JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (java.util.Iterator<String> names = seed.keys(); names.hasNext(); ) {
                    String table = names.next();
                    JSONArray rows = tables.optJSONArray(table) == null ? new JSONArray() : tables.getJSONArray(table);
                    for (int i = 0; i < seed.getJSONArray(table).length(); i++) {
                        rows.put(seed.getJSONArray(table).get(i));
                    }
                    tables.put(table, rows);
                }
            }
        }
        return tables;
    }

    static SocketIOServer socketServer() throws IOException {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0)) {
            config.setPort(free.getLocalPort());
        }
        SocketIOServer server = new SocketIOServer(config);
        // netty-socketio marks each binary attachment with the byte 4 of Engine.IO 3; the app's
        // client speaks Engine.IO 4, where an attachment is the bare bytes.
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void initChannel(Channel channel) throws Exception {
                super.initChannel(channel);
                channel.pipeline().addLast(new ChannelOutboundHandlerAdapter() {
                    @Override
                    public void write(ChannelHandlerContext context, Object message, ChannelPromise promise) throws Exception {
                        if (message instanceof BinaryWebSocketFrame) {
                            ByteBuf content = ((BinaryWebSocketFrame) message).content();
                            if (content.isReadable() && content.getByte(content.readerIndex()) == 4) {
                                content.skipBytes(1);
                            }
                        }
                        super.write(context, message, promise);
                    }
                });
            }
        });
        return server;
    }

    /** The address the app's CurrentBrokerIP setting takes. */
    public String brokerUrl() {
        return "http://127.0.0.1:" + broker.getConfiguration().getPort();
    }

    /** The operator entry's address (see operatorPush). */
    public String operatorUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/push";
    }

    public String fileHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Files/";
    }

    public void on(String moduleApi, Command command) {
        commands.put(moduleApi, command);
    }

    /** Answers a path of the file host with the handler (an area's own media). */
    public void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** The handler registered so far for a command, or null (an area may add its work to another's). */
    public Command command(String moduleApi) {
        return commands.get(moduleApi);
    }

    /** Forgets every token, as a server does when the account signed in elsewhere. */
    public void dropTokens() {
        tokens.clear();
    }

    public byte[] storedFile(String name) {
        return files.get(name);
    }

    /** Pushes a server event ("Notif") to every connected session of the user. */
    public void push(String userId, JSONObject event) {
        for (Map.Entry<UUID, Session> entry : sessions.entrySet()) {
            String owner = entry.getValue().token == null ? null : tokens.get(entry.getValue().token);
            SocketIOClient client = app.getClient(entry.getKey());
            if (userId.equals(owner) && client != null) {
                send(client, entry.getValue(), "Notif", 0, event.toString());
            }
        }
    }

    /** Runs a command as the given user would send it: the stand-in acting for another user. */
    public JSONObject run(String userId, String moduleApi, JSONObject params) throws JSONException {
        return commands.get(moduleApi).run(this, userById(userId), params);
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public JSONObject userById(String userId) throws JSONException {
        return find("Users", "User_id", userId);
    }

    /** The first row of a table whose column holds the value, or null. */
    public JSONObject find(String table, String column, String value) throws JSONException {
        JSONArray rows = tables.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (value != null && value.equals(rows.getJSONObject(i).optString(column, null))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private void receive(SocketIOClient client, byte[] data) {
        Session session = sessions.computeIfAbsent(client.getSessionId(), id -> new Session());
        int level = data[0];
        int parts = read(data, 1, 3);
        int part = read(data, 4, 3);
        long requestId = read(data, 7, 5);
        String text = new String(data, 12, data.length - 12, StandardCharsets.UTF_8);
        try {
            if (level == 3) {
                text = rsa(Cipher.DECRYPT_MODE, text);
                if (parts > 1) {
                    String[] got = session.parts.computeIfAbsent(requestId, id -> new String[parts]);
                    got[part - 1] = text;
                    StringBuilder whole = new StringBuilder();
                    for (String piece : got) {
                        if (piece == null) {
                            return;
                        }
                        whole.append(piece);
                    }
                    session.parts.remove(requestId);
                    text = whole.toString();
                }
            } else if (level == 1) {
                text = aes(Cipher.DECRYPT_MODE, text, session);
            }
            handle(client, session, requestId, new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handle(SocketIOClient client, Session session, long requestId, JSONObject message) throws JSONException {
        String action = message.optString("Action");
        if (action.equals("Handshake")) {
            session.key = message.getString("Key");
            session.iv = message.getString("IV");
            session.token = message.optString("Token", null);
            return;
        }
        String token = message.optString("Token", null);
        session.token = token;
        String userId = token == null ? null : tokens.get(token);
        JSONObject reply;
        if (action.equals("FileUpload")) {
            if (userId == null) {
                reply = invalidUser();
            } else {
                String slot = UUID.randomUUID().toString().replace("-", "");
                uploads.put(slot, userId);
                reply = new JSONObject().put("Result", "Success")
                        .put("UploadPath", "http://127.0.0.1:" + http.getAddress().getPort() + "/Upload/" + slot);
            }
        } else {
            String name = message.optString("Module") + "/" + message.optString("Api");
            Command command = commands.get(name);
            JSONObject params = message.optJSONObject("Params") == null ? new JSONObject() : message.getJSONObject("Params");
            if (userId == null && !isOpen(name)) {
                reply = invalidUser();
            } else if (command == null) {
                reply = new JSONObject().put("Success", false).put("Message", "دستور " + name + " پشتیبانی نمی‌شود");
            } else {
                reply = command.run(this, userId == null ? null : userById(userId), params);
            }
        }
        send(client, session, "Data", requestId, reply.toString());
    }

    private static boolean isOpen(String name) {
        for (String open : OPEN) {
            if (open.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject invalidUser() throws JSONException {
        return new JSONObject().put("Success", false).put("Reason", "InvalidUser")
                .put("Message", "نشست شما معتبر نیست، دوباره وارد شوید");
    }

    private void send(SocketIOClient client, Session session, String event, long requestId, String text) {
        try {
            boolean encrypt = encryptLevel > 1 && session.key != null;
            client.sendEvent(event, (Object) frame(encrypt ? 1 : 0, 1, 1, requestId, encrypt ? aes(Cipher.ENCRYPT_MODE, text, session) : text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] frame(int level, int parts, int part, long requestId, String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[12 + payload.length];
        out[0] = (byte) level;
        write(out, 1, 3, parts);
        write(out, 4, 3, part);
        write(out, 7, 5, requestId);
        System.arraycopy(payload, 0, out, 12, payload.length);
        return out;
    }

    private static void write(byte[] out, int at, int length, long value) {
        for (int i = length - 1; i >= 0; i--, value >>= 8) {
            out[at + i] = (byte) (value & 255);
        }
    }

    private static int read(byte[] in, int at, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (in[at + i] & 255);
        }
        return value;
    }

    private String rsa(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keys.getPrivate());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String aes(int mode, String text, Session session) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(session.key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        byte[] ivText = session.iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(ivText, 0, iv, 0, Math.min(ivText.length, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String slot = exchange.getRequestURI().getPath().substring("/Upload/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer = "0";
        if (uploads.remove(slot) != null) {
            answer = slot + ".bin";
            files.put(answer, body);
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath().substring("/Files/".length()));
        reply(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
    }

    /**
     * The operator entry for the school's own messages, which nothing in the app causes:
     * POST /push?user=ID with the action JSON as body sends it to the user's sessions as "Notif"
     * (the feed rows it carries are kept: HomeCommands.pushed).
     */
    private void operatorPush(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String user = query == null || !query.startsWith("user=") ? "" : query.substring("user=".length());
        try {
            JSONObject action = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            HomeCommands.pushed(this, user, action);
            push(user, action);
            reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        broker.stop();
        app.stop();
        http.stop(0);
    }

    /** Runs the stand-in alone until stopped; prints the broker address for CurrentBrokerIP. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println("broker " + server.brokerUrl() + " files " + server.fileHost());
        Thread.currentThread().join();
    }
}
