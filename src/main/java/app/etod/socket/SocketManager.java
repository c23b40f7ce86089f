package app.etod.socket;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import app.DatabaseHelper;
import app.actions.DelayedUiTask;
import app.actions.DispatchTask;
import app.callbacks2.MultiCallback;
import app.callbacks2.ResponseHandler;
import app.media.MediaUtils;
import app.ui.widget.ActionTask;

import ir.meltavel.etodplus.CryptLib;
import ir.meltavel.etodplus.Crypto.crypto.RSA;
import ir.meltavel.etodplus.NetworkService;
import ir.meltavel.etodplus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import upload.UploadRequest;

import xyz.tanwb.airship.App;

public class SocketManager {
    public static String fileHostUrl;
    public static long RequestID;
    public static String Token;
    public static String _Connecting;
    public static String _ConnectionNotEstablished;
    public static boolean _Debug_Disable_Remain;
    public static String _ErrorConnection;
    public static String _Failure;
    public static String _NotConnected;
    public static String NOT_HAND_SHAKED;
    public static String _Timeout;
    private static SocketManager Instance;
    public static Vector<PendingCall> pendingRequests;
    CryptLib Crypto;
    public Context context;
    private String BrokerIP;
    public Socket brokerSocket;
    public boolean connecting;
    public Vector<ConnectionListener> listeners;
    public int callId;
    public int RSALength;
    public Timer retryTimer;
    public Socket socket;
    public boolean handShaked;
    private Params ServerParams;
    public Vector<Pendings> chunkBuffers;
    Timer MainTimer;
    String ServerKey;
    String ServerIV;
    public ApiCallback2 brokerCallback;
    int EncryptLevel;
    Timer ReConnectTimer;
    boolean HandShaked;
    boolean WaitingBroker;
    public ApiCallback2 pendingCallback;

    static {
        SocketManager.pendingRequests = new Vector<>();
        SocketManager._Connecting = "Connecting";
        SocketManager.NOT_HAND_SHAKED = "NotHandShaked";
        SocketManager._NotConnected = "NotConnected";
        SocketManager._Failure = "Failure";
        SocketManager._Timeout = "Timeout";
        SocketManager._ErrorConnection = "ErrorConnection";
        SocketManager._ConnectionNotEstablished = "ConnectionNotEstablished";
        SocketManager._Debug_Disable_Remain = true;
        SocketManager.fileHostUrl = "http://app-server.example/Files/";
    }

    public SocketManager(final ApiCallback2 BCE, final Context c) {
        this.RSALength = 110;
        this.BrokerIP = "http://app-server.example:6798";
        this.context = null;
        this.listeners = new Vector<>();
        this.WaitingBroker = false;
        this.pendingCallback = null;
        this.retryTimer = null;
        this.connecting = false;
        this.ServerParams = new Params();
        this.handShaked = false;
        this.ServerKey = "";
        this.ServerIV = "";
        this.brokerCallback = null;
        this.EncryptLevel = 1;
        this.ReConnectTimer = null;
        this.callId = 0;
        this.HandShaked = false;
        this.chunkBuffers = new Vector<>();
        this.context = c;
        try {
            this.Crypto = new CryptLib();
            connectToBroker(c, BCE);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        this.MainTimer = new Timer();
        this.MainTimer.schedule(new DispatchTask(null, 4, c), 500, 500);
    }

    public static SocketManager GetConnection(ApiCallback2 CRE, Context c) {
        if (Instance != null) {
            Instance.connectToBroker(c, CRE);
            return Instance;
        }
        Instance = new SocketManager(CRE, c);
        return Instance;
    }

    public static void addListener(ConnectionListener R) {
        if (Instance == null || Instance.listeners.indexOf(R) != -1) {
            return;
        }
        synchronized (Instance.listeners) {
            Instance.listeners.add(R);
        }
    }

    public static void removeListener(ConnectionListener R) {
        if (Instance == null) {
            return;
        }
        synchronized (Instance.listeners) {
            int i = Instance.listeners.indexOf(R);
            if (i != -1) {
                Instance.listeners.removeElementAt(i);
            }
        }
    }

    public void connectToBroker(final Context c, final ApiCallback2 COE) {
        String ip = this.BrokerIP;
        SharedPreferences AppSettings = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "_ServerConfigs", 0);
        if (AppSettings.getString("CurrentBrokerIP", "").equals("")) {
            SharedPreferences.Editor editor = AppSettings.edit();
            editor.putString("CurrentBrokerIP", this.BrokerIP);
            editor.apply();
        } else {
            ip = AppSettings.getString("CurrentBrokerIP", ip);
            if (ip.equals("")) {
                ip = this.BrokerIP;
            }
        }
        if (this.WaitingBroker) {
            if (COE != null) {
                COE.onCancel2();
            }
            NetworkService.RE = COE;
            return;
        }
        this.pendingCallback = COE;
        this.WaitingBroker = true;
        this.chunkBuffers.clear();
        if (this.socket != null && this.socket.connected()) {
            if (this.pendingCallback != null) {
                this.pendingCallback.forwardError(c, _Connecting, "در حال اتصال");
            }
            this.pendingCallback = null;
            Log.e(">>>>>>", "Return 1");
            return;
        }
        if (this.brokerSocket != null) {
            if (this.pendingCallback != null) {
                this.pendingCallback.forwardError(c, _Connecting, "در حال اتصال");
            }
            this.pendingCallback = null;
            return;
        }
        try {
            if (this.pendingCallback != null) {
                this.pendingCallback.onComplete();
            }
            fileHostUrl = DatabaseHelper.getInstance(c).getSetting("", "FileHost", fileHostUrl);
            String BrokerSettingStr = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "BrokerSetting", 0).getString("Setting", "");
            if (!BrokerSettingStr.equals("")) {
                try {
                    connectWithSettings(new JSONObject(BrokerSettingStr), c, this.pendingCallback);
                    this.pendingCallback = null;
                    return;
                } catch (JSONException e) {
                }
            } else {
                String ReserveServerList = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "ReserveServers", 0).getString("Reserve", "");
                if (!ReserveServerList.equals("")) {
                    try {
                        JSONArray RS = new JSONArray(ReserveServerList);
                        if (RS.length() > 0) {
                            String FirstServer = RS.getJSONObject(0).toString();
                            try {
                                SharedPreferences.Editor BS = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "BrokerSetting", 0).edit();
                                BS.putString("Setting", FirstServer);
                                BS.apply();
                                this.WaitingBroker = false;
                                connectToBroker(c, COE);
                                return;
                            } catch (Exception e2) {
                            }
                        }
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            IO.Options opts = new IO.Options();
            opts.transports = new String[]{"websocket"};
            this.brokerSocket = IO.socket(ip, opts);
            this.brokerSocket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.brokerSocket.on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.brokerSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.brokerSocket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.brokerSocket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    SocketManager.this.HandShaked = false;
                    SocketManager.this.WaitingBroker = false;
                }
            });
            this.brokerSocket.on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    SocketManager.this.WaitingBroker = false;
                    SocketManager.this.brokerSocket.close();
                    SocketManager.this.brokerSocket = null;
                    SocketManager.this.NextBroker(c, COE);
                }
            });
            this.brokerSocket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    SocketManager.this.WaitingBroker = false;
                    SocketManager.this.brokerSocket.close();
                    SocketManager.this.brokerSocket = null;
                    SocketManager.this.NextBroker(c, COE);
                }
            });
            this.brokerSocket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    args[0].toString().trim();
                    SocketManager.this.WaitingBroker = false;
                    SocketManager.this.brokerSocket.close();
                    SocketManager.this.brokerSocket = null;
                    SocketManager.this.NextBroker(c, COE);
                }
            });
            this.brokerSocket.on("Data", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    SocketManager.this.connecting = true;
                    if (SocketManager.this.socket == null || !SocketManager.this.socket.connected()) {
                        byte[] data = (byte[]) args[0];
                        Params PP = new Params();
                        SocketManager.this.Parse(SocketManager.this.brokerSocket, data, PP, new ReceivingEvent() {
                            @Override
                            public void OnFailed() {
                                SocketManager.this.connecting = false;
                                if (SocketManager.this.pendingCallback != null) {
                                    SocketManager.this.pendingCallback.forwardError(c, SocketManager._ErrorConnection, c.getResources().getString(R.string.message002_connection));
                                }
                                SocketManager.this.pendingCallback = null;
                            }

                            @Override
                            public void OnReceived(long RequestID, String Response) {
                                new ResponseHandler(new BrokerHolder(SocketManager.this, c), 0).onResponse(RequestID, Response);
                                SocketManager.this.WaitingBroker = false;
                            }
                        });
                        return;
                    }
                    if (SocketManager.this.pendingCallback != null) {
                        SocketManager.this.pendingCallback.forwardError(c, SocketManager._Connecting, c.getResources().getString(R.string.message002_connection));
                        SocketManager.this.pendingCallback = null;
                    }
                }
            });
            this.brokerSocket.io().timeout(-1L);
            this.brokerSocket.io().reconnection(true);
            this.brokerSocket.connect();
        } catch (URISyntaxException e3) {
            if (this.pendingCallback != null) {
                this.pendingCallback.forwardError(c, _ErrorConnection, c.getResources().getString(R.string.message002_connection));
            }
            this.pendingCallback = null;
            e3.printStackTrace();
        }
    }

    private void NextBroker(Context c, ApiCallback2 CRE) {
        SharedPreferences AppSettings = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "_ServerConfigs", 0);
        if (!AppSettings.getString("ServerConfigs", "").equals("")) {
            String ServerConfigs = AppSettings.getString("ServerConfigs", "");
            try {
                JSONObject SrvSettings = new JSONObject(ServerConfigs);
                if (SrvSettings.has("Brokers")) {
                    int BrokerIndex = AppSettings.getInt("BrokerIndex", -1);
                    JSONArray Brokers = SrvSettings.getJSONArray("Brokers");
                    if (Brokers.length() > BrokerIndex + 1) {
                        SharedPreferences.Editor config = AppSettings.edit();
                        config.putInt("BrokerIndex", BrokerIndex + 1);
                        String ip = Brokers.getString(BrokerIndex + 1).toLowerCase();
                        config.putString("CurrentBrokerIP", ip.contains("http://") ? ip : "http://" + ip);
                        config.apply();
                        connectToBroker(c, CRE);
                        return;
                    }
                    if (this.pendingCallback != null) {
                        this.pendingCallback.forwardError(c, _ErrorConnection, "اتصال برقرار نشد ، لطفا اینترنت خود را بررسی نمایید");
                    }
                    this.pendingCallback = null;
                    this.retryTimer = new Timer();
                    int Interval = 10000;
                    if (SrvSettings.has("BrokerRetry")) {
                        Interval = SrvSettings.getInt("BrokerRetry");
                    }
                    this.retryTimer.schedule(new DelayedUiTask(this, c, CRE, 2), Interval);
                    SharedPreferences.Editor config2 = AppSettings.edit();
                    config2.putInt("BrokerIndex", -1);
                    config2.putString("CurrentBrokerIP", this.BrokerIP);
                    config2.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No further broker to try: the caller waiting for the link hears of the failure.
        if (this.pendingCallback != null) {
            this.pendingCallback.forwardError(c, _ErrorConnection, "اتصال برقرار نشد ، لطفا اینترنت خود را بررسی نمایید");
        }
        this.pendingCallback = null;
    }

    public static String random(int length, int charlen) {
        Random r = new SecureRandom();
        StringBuilder randStr = new StringBuilder();
        int LLL = r.nextInt(charlen);
        if (LLL < length) {
            LLL = length;
        }
        for (int i = 0; i < LLL; i++) {
            randStr.append("abcqrsIJKLMt45678defRSTUVWXYZ0mnop9uvwxyzABCDEFGghijklHNOPQ123".charAt(r.nextInt(62)));
        }
        return randStr.toString().replaceAll(" ", "").trim();
    }

    public void connectWithSettings(final JSONObject Server, final Context c, final ApiCallback2 SCE) {
        try {
            this.brokerCallback = SCE;
            String ip = "http://" + Server.getString("IP") + ":" + Server.getString("Port");
            IO.Options opts = new IO.Options();
            opts.rememberUpgrade = false;
            opts.reconnection = true;
            opts.transports = new String[]{"websocket"};
            opts.timeout = 60000L;
            this.socket = IO.socket(ip, opts);
            this.ServerParams.Public = Server.getString("PublicKey");
            this.ServerParams.Public = this.ServerParams.Public.replace("-----BEGIN PUBLIC KEY-----\n", "");
            this.ServerParams.Public = this.ServerParams.Public.replace("-----END PUBLIC KEY-----", "");
            this.ServerParams.Public = this.ServerParams.Public.replace("\n", "");
            this.socket.on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            if (Server.has("EncryptLevel")) {
                this.EncryptLevel = Server.getInt("EncryptLevel");
            }
            this.socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (SocketManager.this.ReConnectTimer != null) {
                        SocketManager.this.ReConnectTimer.cancel();
                        SocketManager.this.ReConnectTimer = null;
                        SocketManager.this.callId = 0;
                    }
                    SharedPreferences AppConfig = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "_ServerConfigs", 0);
                    if (!AppConfig.getString("ServerConfigs", "").equals("") && AppConfig.getBoolean("IntervalEnabled", false)) {
                        int Interv = AppConfig.getInt("Intervals", 600000);
                        SocketManager.this.ReConnectTimer = new Timer();
                        SocketManager.this.ReConnectTimer.schedule(new ActionTask(new SocketConnection(SocketManager.this), 13), Interv);
                    }
                    final JSONObject D = new JSONObject();
                    try {
                        SocketManager.this.ServerKey = SocketManager.random(32, 32);
                        SocketManager.this.ServerIV = SocketManager.random(16, 16);
                        D.put("Action", "Handshake");
                        D.put("ReleaseName", MediaUtils.getReleaseName(c));
                        D.put("Key", SocketManager.this.ServerKey);
                        D.put("IV", SocketManager.this.ServerIV);
                        D.put("EncryptLevel", SocketManager.this.EncryptLevel);
                        SharedPreferences TT = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "Plus", 0);
                        if (!TT.getString("Token", "").equals("")) {
                            SocketManager.Token = TT.getString("Token", "");
                            D.put("Token", SocketManager.Token);
                        }
                        D.put("AppVersion", SocketManager.AppVersion(c));
                        SocketManager.this.ServerParams.Key = SocketManager.this.ServerKey;
                        SocketManager.this.ServerParams.IV = SocketManager.this.ServerIV;
                        SocketManager.this.Send(SocketManager.this.socket, D, 0L, SocketManager.this.ServerParams, 3, new MultiCallback(new HandshakeTask(SocketManager.this, c), 5, D));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            this.socket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (SocketManager.this.ReConnectTimer != null) {
                        SocketManager.this.ReConnectTimer.cancel();
                        SocketManager.this.ReConnectTimer = null;
                        SocketManager.this.callId = 0;
                    }
                    SocketManager.this.connectToBroker(c, SocketManager.this.brokerCallback);
                    SocketManager.this.brokerCallback = null;
                }
            });
            this.socket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (SocketManager.this.ReConnectTimer != null) {
                        SocketManager.this.ReConnectTimer.cancel();
                        SocketManager.this.ReConnectTimer = null;
                        SocketManager.this.callId = 0;
                    }
                    SocketManager.this.WaitingBroker = false;
                    if (SocketManager.this.brokerCallback != null) {
                        SocketManager.this.brokerCallback.forwardError(c, SocketManager._ErrorConnection, "اتصال برقرار نشد ، لطفا اتصال اینترنت را بررسی نمایید");
                    }
                    SocketManager.this.brokerCallback = null;
                    if (SocketManager.this.socket != null) {
                        SocketManager.this.socket.disconnect();
                        SocketManager.this.socket.close();
                    }
                    SocketManager.this.socket = null;
                    if (SocketManager.this.ClearConnectionSettings(c)) {
                        SocketManager.this.connectToBroker(c, SCE);
                    }
                }
            });
            this.socket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (SocketManager.this.ReConnectTimer != null) {
                        SocketManager.this.ReConnectTimer.cancel();
                        SocketManager.this.ReConnectTimer = null;
                        SocketManager.this.callId = 0;
                    }
                    SocketManager.this.WaitingBroker = false;
                    if (SocketManager.this.socket != null) {
                        SocketManager.this.socket.disconnect();
                        SocketManager.this.socket.close();
                        SocketManager.this.socket = null;
                    }
                    synchronized (SocketManager.this.listeners) {
                        Iterator<ConnectionListener> it = SocketManager.this.listeners.iterator();
                        while (it.hasNext()) {
                            ConnectionListener F = it.next();
                            F.onDisconnected();
                        }
                    }
                    SocketManager.this.handShaked = false;
                    SocketManager.this.connectToBroker(c, SocketManager.this.brokerCallback);
                    SocketManager.this.brokerCallback = null;
                }
            });
            this.socket.on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (SocketManager.this.ReConnectTimer != null) {
                        SocketManager.this.ReConnectTimer.cancel();
                        SocketManager.this.ReConnectTimer = null;
                        SocketManager.this.callId = 0;
                    }
                    SocketManager.this.WaitingBroker = false;
                    if (SocketManager.this.brokerCallback != null) {
                        SocketManager.this.brokerCallback.forwardError(c, SocketManager._ErrorConnection, "اتصال برقرار نشد ، لطفا اتصال اینترنت را بررسی نمایید");
                    }
                    SocketManager.this.brokerCallback = null;
                    SocketManager.this.socket.disconnect();
                    SocketManager.this.socket.close();
                    SocketManager.this.socket = null;
                }
            });
            this.socket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (SocketManager.this.ReConnectTimer != null) {
                        SocketManager.this.ReConnectTimer.cancel();
                        SocketManager.this.ReConnectTimer = null;
                        SocketManager.this.callId = 0;
                    }
                    SocketManager.this.WaitingBroker = false;
                }
            });
            this.socket.on("HandShake", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject Data = (JSONObject) args[0];
                    try {
                        if (Data.getString("Type").equals("FileHost")) {
                            if (SocketManager.fileHostUrl.equals(Data.getString("FileHost"))) {
                                return;
                            }
                            SocketManager.fileHostUrl = Data.getString("FileHost");
                            DatabaseHelper.getInstance(c).saveSetting("0", "FileHost", Data.getString("FileHost"));
                        } else if (Data.getString("Type").equals("InvalidKeys")) {
                            SocketManager.this.ClearConnectionSettings(c);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            this.socket.on("Data", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    byte[] data = (byte[]) args[0];
                    SocketManager.this.Parse(SocketManager.this.socket, data, SocketManager.this.ServerParams, new ReceivingEvent() {
                        @Override
                        public void OnFailed() {
                        }

                        @Override
                        public void OnReceived(long RequestID, String Response) {
                            new ResponseHandler(new SocketOwner(SocketManager.this), 1).onResponse(RequestID, Response);
                        }
                    });
                }
            });
            this.socket.on("Notif", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    byte[] data = (byte[]) args[0];
                    SocketManager.this.Parse(SocketManager.this.socket, data, SocketManager.this.ServerParams, new ReceivingEvent() {
                        @Override
                        public void OnFailed() {
                        }

                        @Override
                        public void OnReceived(long RequestID, String Response) {
                            new ResponseHandler(new PushOwner(SocketManager.this), 2).onResponse(RequestID, Response);
                        }
                    });
                }
            });
            this.socket.io().timeout(-1L);
            this.socket.io().reconnection(true);
            this.socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            connectionSetupFailed(c, SCE);
        } catch (JSONException e2) {
            e2.printStackTrace();
            connectionSetupFailed(c, SCE);
        }
    }

    private void connectionSetupFailed(Context c, ApiCallback2 SCE) {
        this.WaitingBroker = false;
        this.brokerCallback = null;
        if (SCE != null) {
            SCE.forwardError(c, _ErrorConnection, c.getResources().getString(R.string.message002_connection));
        }
    }

    private boolean ClearConnectionSettings(Context c) {
        try {
            SharedPreferences BS = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "BrokerSetting", 0);
            String BSValue = BS.getString("Setting", "");
            if (!BSValue.equals("")) {
                try {
                    JSONObject BrokerSetting = new JSONObject(BSValue);
                    SharedPreferences.Editor RS = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "ReserveServers", 0).edit();
                    SharedPreferences RS2 = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "ReserveServers", 0);
                    String RSV = RS2.getString("Reserve", "");
                    if (!RSV.equals("")) {
                        JSONArray NewRS = new JSONArray();
                        JSONArray RSList = new JSONArray(RSV);
                        for (int i = 0; i < RSList.length(); i++) {
                            JSONObject R = RSList.getJSONObject(i);
                            if (!R.getString("IP").equals(BrokerSetting.getString("IP")) || !R.getString("Port").equals(BrokerSetting.getString("Port"))) {
                                NewRS.put(NewRS.length(), R);
                            }
                        }
                        RS.putString("Reserve", NewRS.toString());
                        RS.apply();
                    }
                } catch (Exception e) {
                }
            }
            SharedPreferences.Editor SD = BS.edit();
            SD.putString("Setting", "");
            SD.apply();
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    public long Read5Byte(byte[] L, int O) {
        return (((long) (L[O + 0] & 255)) << 32) + (((long) (L[O + 1] & 255)) << 24) + ((L[O + 2] & 255) << 16) + ((L[O + 3] & 255) << 8) + (L[O + 4] & 255);
    }

    public int Read4Byte(byte[] L, int O) {
        return 0 + ((L[O + 0] & 255) << 24) + ((L[O + 1] & 255) << 16) + ((L[O + 2] & 255) << 8) + (L[O + 3] & 255);
    }

    public int Read3Byte(byte[] L, int O) {
        return 0 + ((L[O + 0] & 255) << 16) + ((L[O + 1] & 255) << 8) + (L[O + 2] & 255);
    }

    public int Read2Byte(byte[] L, int O) {
        return 0 + ((L[O + 0] & 255) << 8) + (L[O + 1] & 255);
    }

    public byte[] Concat(byte[] A, byte[] B) {
        byte[] C = new byte[A.length + B.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(B, 0, C, A.length, B.length);
        return C;
    }

    public void Send(Socket C, JSONObject Msg, long RequestID, Params PP, int EncryptLevel, StateListener SE) {
        Send(C, Msg.toString(), RequestID, PP, EncryptLevel, SE, 0, 1);
    }

    public void Send(Socket C, String Msg, long RequestID, Params PP, int EncryptLevel, StateListener SE) {
        Send(C, Msg, RequestID, PP, EncryptLevel, SE, 0, 1);
    }

    public void Send(Socket C, String Msg, long RequestID, Params PP, int EncryptLevel, StateListener SE, int From, int CPlus) {
        int Parts;
        String SendingString = Msg;
        if (this.EncryptLevel == 0) {
            EncryptLevel = 0;
        }
        if (this.EncryptLevel == 1 && EncryptLevel == 1) {
            EncryptLevel = 0;
        }
        if (EncryptLevel == 2) {
            EncryptLevel = 3;
        }
        switch (EncryptLevel) {
            case 0:
                Parts = 1;
                break;
            case 1:
                try {
                    SendingString = this.Crypto.encrypt(Msg, PP.Key, PP.IV);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                } catch (InvalidAlgorithmParameterException e3) {
                    e3.printStackTrace();
                } catch (IllegalBlockSizeException e4) {
                    e4.printStackTrace();
                } catch (BadPaddingException e5) {
                    e5.printStackTrace();
                }
                Parts = 1;
                break;
            case 2:
                return;
            case 3:
                Parts = (int) Math.ceil((double) Msg.length() / this.RSALength);
                int PL = this.RSALength;
                if (PL + From > Msg.length()) {
                    PL = Msg.length() - From;
                }
                SendingString = RSA.EncryptPublic(Msg.substring(From, PL + From), PP.Public);
                break;
            default:
                Parts = 1;
                break;
        }
        byte[] P = Concat(Concat(Concat(new byte[]{(byte) EncryptLevel}, Get3Byte(Parts)), Get3Byte(CPlus)), Get5Byte(RequestID));
        try {
            byte[] Sends = Concat(P, SendingString.getBytes("UTF-8"));
            if (C.connected()) {
                C.emit("Data", Sends);
            }
            if (EncryptLevel == 3) {
                if (Parts == 1) {
                    if (SE != null) {
                        SE.onComplete();
                    }
                } else if (From + this.RSALength >= Msg.length()) {
                    if (SE != null) {
                        SE.onComplete();
                    }
                } else {
                    Send(C, Msg, RequestID, PP, EncryptLevel, SE, From + this.RSALength, CPlus + 1);
                }
            } else if (SE != null) {
                SE.onComplete();
            }
        } catch (UnsupportedEncodingException e6) {
            e6.printStackTrace();
        }
    }

    private void Parse(Socket S, byte[] entry, Params PP, ReceivingEvent RE) {
        byte[] Data = new byte[entry.length - 12];
        System.arraycopy(entry, 12, Data, 0, Data.length);
        int Parts = Read3Byte(entry, 1);
        int CPlus = Read3Byte(entry, 4);
        long RequestID = Read5Byte(entry, 7);
        String dataString = "";
        try {
            dataString = new String(Data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        switch (entry[0]) {
            case 1:
                try {
                    dataString = this.Crypto.decrypt(dataString, PP.Key, PP.IV);
                    break;
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                    break;
                } catch (BadPaddingException e3) {
                    e3.printStackTrace();
                    break;
                } catch (IllegalBlockSizeException e4) {
                    e4.printStackTrace();
                    break;
                } catch (InvalidAlgorithmParameterException e5) {
                    e5.printStackTrace();
                    break;
                } catch (InvalidKeyException e6) {
                    e6.printStackTrace();
                    break;
                }
            case 2:
                dataString = RSA.DecryptPublic(dataString, PP.Public);
                break;
        }
        if (entry[0] == 2) {
            if (Parts != 1) {
                // Multi-part RSA message: collect parts until all have arrived
                Pendings TT = null;
                Iterator<Pendings> it = this.chunkBuffers.iterator();
                while (it.hasNext()) {
                    Pendings P = it.next();
                    if (P.ID == RequestID) {
                        TT = P;
                        break;
                    }
                }
                if (TT == null) {
                    TT = new Pendings();
                    TT.ID = RequestID;
                    TT.Parts = new String[Parts];
                    synchronized (this.chunkBuffers) {
                        this.chunkBuffers.add(TT);
                    }
                }
                TT.Parts[CPlus - 1] = dataString;
                StringBuilder Ret = new StringBuilder();
                int i = 0;
                while (true) {
                    if (i < TT.Parts.length) {
                        if (TT.Parts[i] == null) {
                            return;
                        }
                        Ret.append(TT.Parts[i]);
                        i++;
                    } else {
                        RE.OnReceived(RequestID, Ret.toString());
                        synchronized (this.chunkBuffers) {
                            this.chunkBuffers.remove(TT);
                        }
                        return;
                    }
                }
            } else {
                RE.OnReceived(RequestID, dataString);
                return;
            }
        }
        RE.OnReceived(RequestID, dataString);
    }

    public static void sendRequest(final int Timeout, final Context c, final JsonEventListener Re, final String Module, final String Api, final JSONObject Params) {
        if (Token == null) {
            SharedPreferences AppSettings = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "Plus", 0);
            if (!AppSettings.getString("Token", "").equals("")) {
                Token = AppSettings.getString("Token", "");
            }
        }
        if (Instance == null || Instance.socket == null || !Instance.socket.connected()) {
            GetConnection(new ApiCallback2() {
                @Override
                public void onComplete() {
                }

                @Override
                public void forwardResponse(Context c2, JSONObject Response) {
                    SocketManager.sendRequest(Timeout, c2, Re, Module, Api, Params);
                }

                @Override
                public void forwardError(Context c2, String Reason, String Message) {
                    if (Reason.equals(SocketManager._Connecting)) {
                        final Timer retry = new Timer();
                        retry.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                retry.cancel();
                                SocketManager.sendRequest(Timeout, c2, Re, Module, Api, Params);
                            }
                        }, 500);
                    } else if (Re != null) {
                        Re.onError(c2, Reason, Message);
                    }
                }

                @Override
                public void onCancel2() {
                    if (Re != null) {
                        Re.onError(c, SocketManager._ConnectionNotEstablished, "ارتباط با سرور برقرار نشد");
                    }
                }
            }, c);
        } else {
            if (Re != null) {
                Re.onStart();
            }
            if (!Instance.handShaked) {
                if (Re != null) {
                    Re.onError(c, NOT_HAND_SHAKED, "لطفا صبر کنید ، ارتباط با سرور هنوز برقرار نشده");
                    return;
                }
                return;
            }
            JSONObject Request = new JSONObject();
            try {
                RequestID++;
                Request.put("Action", "Request");
                Request.put("ReleaseName", MediaUtils.getReleaseName(c));
                Request.put("Module", Module);
                Request.put("Api", Api);
                Request.put("Token", Token);
                Request.put("AppVersion", AppVersion(c));
                if (Params != null) {
                    Request.put("Params", Params);
                } else {
                    Request.put("Params", new JSONObject());
                }
                if (Re != null) {
                    synchronized (pendingRequests) {
                        pendingRequests.add(new PendingCall(c, RequestID, Re, Timeout));
                    }
                }
                Instance.Send(Instance.socket, Request.toString(), RequestID, Instance.ServerParams, 1, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void uploadLocalFile(final Context c, final String FilePath, final ResultListener Re) {
        File F = new File(FilePath);
        if (!F.exists()) {
            Re.logError("فایل موجود نیست");
        } else if (!F.canRead()) {
            Re.logError("دسترسی به فایل وجود ندارد");
        } else {
            if (Token == null) {
                SharedPreferences AppSettings = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "Plus", 0);
                if (!AppSettings.getString("Token", "").equals("")) {
                    Token = AppSettings.getString("Token", "");
                }
            }
            if (Instance == null || Instance.socket == null || !Instance.socket.connected()) {
                GetConnection(new ApiCallback2() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void forwardResponse(Context c2, JSONObject Response) {
                        SocketManager.uploadLocalFile(c, FilePath, Re);
                    }

                    @Override
                    public void forwardError(Context c2, String Reason, String Message) {
                        if (Re != null) {
                            Re.logError("اتصال اینترنت را بررسی کنید");
                        }
                    }

                    @Override
                    public void onCancel2() {
                        if (Re != null) {
                            Re.logError("اتصال با سرور برقرار نشد");
                        }
                    }
                }, c);
            } else {
                if (!Instance.handShaked) {
                    if (Re != null) {
                        Re.logError("لطفا صبر کنید ، ارتباط با سرور هنوز برقرار نشده");
                        return;
                    }
                    return;
                }
                JSONObject Request = new JSONObject();
                try {
                    RequestID++;
                    Request.put("Action", "FileUpload");
                    Request.put("ReleaseName", MediaUtils.getReleaseName(c));
                    Request.put("FilePath", FilePath);
                    Request.put("Token", Token);
                    Request.put("AppVersion", AppVersion(c));
                    Instance.Send(Instance.socket, Request.toString(), RequestID, Instance.ServerParams, 1, new StateListener() {
                        @Override
                        public void onComplete() {
                            if (Re != null) {
                                Re.onStart();
                            }
                        }
                    });
                    synchronized (pendingRequests) {
                        pendingRequests.add(new PendingCall(c, RequestID, new JsonEventListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResponse(Context c2, JSONObject Response) {
                                try {
                                    if (Response.getString("Result").equals("Success")) {
                                        SocketManager.UploadFileData(Response.getString("UploadPath"), FilePath, Re);
                                    } else if (Re != null) {
                                        Re.logError(Response.getString("Message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Context c2, String Reason, String Message) {
                                if (Re != null) {
                                    Re.logError("خطا در دریافت پاسخ از سرور");
                                }
                            }
                        }, 20));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void uploadStream(final Context c, final byte[] FileData, final ResultListener Re) {
        if (Token == null) {
            SharedPreferences AppSettings = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "Plus", 0);
            if (!AppSettings.getString("Token", "").equals("")) {
                Token = AppSettings.getString("Token", "");
            }
        }
        if (Instance == null || Instance.socket == null || !Instance.socket.connected()) {
            GetConnection(new ApiCallback2() {
                @Override
                public void onComplete() {
                }

                @Override
                public void forwardResponse(Context c2, JSONObject Response) {
                    SocketManager.uploadStream(c, FileData, Re);
                }

                @Override
                public void forwardError(Context c2, String Reason, String Message) {
                    if (Re != null) {
                        Re.logError("اتصال اینترنت را بررسی کنید");
                    }
                }

                @Override
                public void onCancel2() {
                    if (Re != null) {
                        Re.logError("اتصال با سرور برقرار نشد");
                    }
                }
            }, c);
        } else {
            if (!Instance.handShaked) {
                if (Re != null) {
                    Re.logError("لطفا صبر کنید ، ارتباط با سرور هنوز برقرار نشده");
                    return;
                }
                return;
            }
            JSONObject Request = new JSONObject();
            try {
                RequestID++;
                Request.put("Action", "FileUpload");
                Request.put("ReleaseName", MediaUtils.getReleaseName(c));
                Request.put("FilePath", "");
                Request.put("Token", Token);
                Request.put("AppVersion", AppVersion(c));
                Instance.Send(Instance.socket, Request.toString(), RequestID, Instance.ServerParams, 1, new MultiCallback(null, 7, Re));
                synchronized (pendingRequests) {
                    pendingRequests.add(new PendingCall(c, RequestID, new MultiCallback(Re, 7, FileData), 20));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void UploadFileData(final String Address, final String existingFileName, final ResultListener Up) {
        final UploadRequest UO = new UploadRequest();
        Request.Builder builder = new Request.Builder();
        final int file_size = Integer.parseInt(String.valueOf(new File(existingFileName).length()));
        Request.Builder r = builder.url(Address);
        Up.onUploadStart(UO);
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                if (UO.cancelled) {
                    return;
                }
                File file = new File(existingFileName);
                FileInputStream fileInputStream = null;
                try {
                    try {
                        fileInputStream = new FileInputStream(file);
                        byte[] buffer = new byte[1048576];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read != -1) {
                                if (UO.cancelled) {
                                    break;
                                }
                                bufferedSink.write(buffer, 0, read);
                            } else {
                                try {
                                    fileInputStream.close();
                                    return;
                                } catch (IOException e) {
                                    return;
                                }
                            }
                        }
                        fileInputStream.close();
                        return;
                    } catch (FileNotFoundException e2) {
                        System.out.println("File not found: " + e2.toString());
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                                return;
                            } catch (IOException e3) {
                                return;
                            }
                        }
                        return;
                    } catch (IOException e4) {
                        System.out.println("Exception reading file: " + e4.toString());
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e5) {
                            }
                        }
                        throw e4;
                    }
                } catch (Throwable th) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e6) {
                        }
                    }
                    throw th;
                }
            }
        };
        class ProgressRequestBody extends RequestBody {
            protected CountingSink mCountingSink;
            protected RequestBody mDelegate;

            public ProgressRequestBody(RequestBody delegate) {
                this.mDelegate = delegate;
            }

            @Override
            public MediaType contentType() {
                return this.mDelegate.contentType();
            }

            @Override
            public long contentLength() {
                if (UO.cancelled) {
                    return -1L;
                }
                try {
                    return this.mDelegate.contentLength();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1L;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (UO.cancelled) {
                    return;
                }
                this.mCountingSink = new CountingSink(sink);
                BufferedSink bufferedSink = Okio.buffer(this.mCountingSink);
                this.mDelegate.writeTo(bufferedSink);
                bufferedSink.flush();
            }

            final class CountingSink extends ForwardingSink {
                private long bytesWritten = 0;

                public CountingSink(Sink delegate) {
                    super(delegate);
                }

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if (UO.cancelled) {
                        return;
                    }
                    super.write(source, byteCount);
                    this.bytesWritten += byteCount;
                    Up.onUploadProgress((int) (((double) this.bytesWritten / file_size) * 100.0d));
                }
            }
        }
        Request request = r.post(new ProgressRequestBody(requestBody)).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(150L, TimeUnit.SECONDS).writeTimeout(300L, TimeUnit.SECONDS).readTimeout(500L, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (UO.cancelled) {
                    return;
                }
                Up.logError("خطا در آپلود فایل");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (UO.cancelled) {
                    return;
                }
                String link = response.body().string().trim();
                if (link.equals("0")) {
                    Up.logError("آدرس آپلود منقضی شده");
                    return;
                }
                if (link.equals("")) {
                    Up.logError("خطا در آپلود فایل");
                    return;
                }
                Up.handleResult(link);
            }
        });
    }

    public static void uploadBytes(final String Address, final byte[] FileData, final ResultListener Up) {
        final UploadRequest UO = new UploadRequest();
        Request.Builder builder = new Request.Builder();
        final int file_size = FileData.length;
        Request.Builder r = builder.url(Address);
        Up.onUploadStart(UO);
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                if (UO.cancelled) {
                    return;
                }
                try {
                    bufferedSink.write(FileData);
                } catch (FileNotFoundException e2) {
                    System.out.println("File not found: " + e2.toString());
                } catch (IOException e4) {
                    System.out.println("Exception reading file: " + e4.toString());
                }
            }
        };
        class ProgressRequestBody extends RequestBody {
            protected CountingSink mCountingSink;
            protected RequestBody mDelegate;

            public ProgressRequestBody(RequestBody delegate) {
                this.mDelegate = delegate;
            }

            @Override
            public MediaType contentType() {
                return this.mDelegate.contentType();
            }

            @Override
            public long contentLength() {
                if (UO.cancelled) {
                    return -1L;
                }
                try {
                    return this.mDelegate.contentLength();
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1L;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (UO.cancelled) {
                    return;
                }
                this.mCountingSink = new CountingSink(sink);
                BufferedSink bufferedSink = Okio.buffer(this.mCountingSink);
                this.mDelegate.writeTo(bufferedSink);
                bufferedSink.flush();
            }

            final class CountingSink extends ForwardingSink {
                private long bytesWritten = 0;

                public CountingSink(Sink delegate) {
                    super(delegate);
                }

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if (UO.cancelled) {
                        return;
                    }
                    super.write(source, byteCount);
                    this.bytesWritten += byteCount;
                    Up.onUploadProgress((int) (((double) this.bytesWritten / file_size) * 100.0d));
                }
            }
        }
        Request request = r.post(new ProgressRequestBody(requestBody)).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (UO.cancelled) {
                    return;
                }
                Up.logError("خطا در آپلود فایل");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (UO.cancelled) {
                    return;
                }
                String link = response.body().string().trim();
                if (link.equals("0")) {
                    Up.logError("آدرس آپلود منقضی شده");
                    return;
                }
                if (link.equals("")) {
                    Up.logError("خطا در آپلود فایل");
                    return;
                }
                Up.handleResult(link);
            }
        });
    }

    public static boolean removePendingRequest(long RequestID) {
        int index = 0;
        synchronized (pendingRequests) {
            for (PendingCall RR : pendingRequests) {
                if (RR.requestId != RequestID) {
                    index++;
                } else {
                    pendingRequests.remove(index);
                    return true;
                }
            }
        }
        return false;
    }

    private void Reconnect(ApiCallback2 CRE, Context c) {
        connectToBroker(c, CRE);
    }

    public static ApiRequest Get(Context c, String Module, String Api) {
        return new ApiRequest(c, Module, Api);
    }

    public static class Params {
        public String Key = "DefaultKey";
        public String IV = "DefaultIV";
        public String Public = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCjtliOLMrlsCXh9HdGbCxaanqGEWPMDG6n2pMr3H7Mg6uiMVr8rJq2zzP1oRf4M9reJiEArUy2NNbNWXPDVF4+NqPe8JSM14BZOZ2xpoCOt7LQ2/chct7FzANUPDK+Z/NgTb/oHyX+KDUoqoUNu3AL6YHmM7bPudh/aEas7pkzLwIDAQAB";
    }

    public class Pendings {
        public long ID;
        public String[] Parts;
    }

    public interface ReceivingEvent {
        void OnReceived(long requestId, String data);

        void OnFailed();
    }

    public static void logout(Context c) {
        SharedPreferences AppSettings = c.getSharedPreferences(MediaUtils.getReleaseName(c) + "Plus", 0);
        SharedPreferences.Editor config = AppSettings.edit();
        config.putString("Token", "");
        config.commit();
        Token = "";
        DatabaseHelper.getInstance(c).executeSql("delete from Contacts");
        DatabaseHelper.getInstance(c).executeSql("delete from Exam");
        DatabaseHelper.getInstance(c).executeSql("delete from Settings");
        DatabaseHelper.getInstance(c).executeSql("delete from VCTemp");
        DatabaseHelper.getInstance(c).executeSql("delete from Chat_Content");
    }

    private static String AppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(App.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0.0.0.0.0";
        }
    }

    public byte[] Get2Byte(int a) {
        byte[] b = {(byte) ((a >> 8) & 255), (byte) (a & 255)};
        return b;
    }

    public byte[] Get3Byte(int a) {
        byte[] b = {(byte) ((a >> 16) & 255), (byte) ((a >> 8) & 255), (byte) (a & 255)};
        return b;
    }

    public byte[] Get4Byte(int a) {
        byte[] b = {(byte) ((a >> 24) & 255), (byte) ((a >> 16) & 255), (byte) ((a >> 8) & 255), (byte) (a & 255)};
        return b;
    }

    public byte[] Get5Byte(long a) {
        byte[] b = {(byte) ((a >> 32) & 255), (byte) ((a >> 24) & 255), (byte) ((a >> 16) & 255), (byte) ((a >> 8) & 255), (byte) (a & 255)};
        return b;
    }
}
