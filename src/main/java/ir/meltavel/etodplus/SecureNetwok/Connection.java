package ir.meltavel.etodplus.SecureNetwok;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.CryptLib;
import ir.meltavel.etodplus.Crypto.crypto.RSA;
import ir.meltavel.etodplus.EtodUtility;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.NetworkService;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Tools.DbManager;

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

import xyz.tanwb.airship.App;

public class Connection {
    public static String FileHost;
    public static long RequestID;
    public static String Token;
    public static String _Connecting;
    public static String _ConnectionNotEstablished;
    public static boolean _Debug_Disable_Remain;
    public static String _ErrorConnection;
    public static String _Failure;
    public static String _NotConnected;
    public static String _NotHandShaked;
    public static String _Timeout;
    private static Connection Instance;
    static Vector<Requests> Reqs;
    CryptLib Crypto;
    Context AppContext;
    private String BrokerIP;
    Socket BrokerSocket;
    boolean BrokerConnecting;
    private Vector<Refreshable> RefreshablePages;
    int ReConnectTimer_id;
    public int RSALength;
    Timer RetryTimer;
    Socket ServerSocket;
    public boolean ServerHandShaked;
    private Params ServerParams;
    private Vector<Pendings> Pends;
    Timer MainTimer;
    String ServerKey;
    String ServerIV;
    ConnectionRequestEvents ServerConnectEvent;
    int EncryptLevel;
    Timer ReConnectTimer;
    boolean HandShaked;
    boolean WaitingBroker;
    ConnectionRequestEvents BrokerConnectionEvent;

    static {
        Connection.Reqs = new Vector<>();
        Connection._Connecting = "Connecting";
        Connection._NotHandShaked = "NotHandShaked";
        Connection._NotConnected = "NotConnected";
        Connection._Failure = "Failure";
        Connection._Timeout = "Timeout";
        Connection._ErrorConnection = "ErrorConnection";
        Connection._ConnectionNotEstablished = "ConnectionNotEstablished";
        Connection._Debug_Disable_Remain = true;
        Connection.FileHost = "http://app-server.example/Files/";
    }

    public Connection(final ConnectionRequestEvents BCE, final Context c) {
        this.RSALength = 110;
        this.BrokerIP = "http://app-server.example:6798";
        this.AppContext = null;
        this.RefreshablePages = new Vector<>();
        this.WaitingBroker = false;
        this.BrokerConnectionEvent = null;
        this.RetryTimer = null;
        this.BrokerConnecting = false;
        this.ServerParams = new Params();
        this.ServerHandShaked = false;
        this.ServerKey = "";
        this.ServerIV = "";
        this.ServerConnectEvent = null;
        this.EncryptLevel = 1;
        this.ReConnectTimer = null;
        this.ReConnectTimer_id = 0;
        this.HandShaked = false;
        this.Pends = new Vector<>();
        this.AppContext = c;
        try {
            this.Crypto = new CryptLib();
            BrokerHandshake(c, BCE);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        this.MainTimer = new Timer();
        this.MainTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int i = 0;
                while (i < Connection.Reqs.size()) {
                    Requests Req = Connection.Reqs.elementAt(i);
                    if (Req.SendTime + (Req.Timeout * 1000) < System.currentTimeMillis()) {
                        if (!Connection.RemoveFromRequests(Req.RequestID)) {
                            i++;
                        }
                        Req.Events.Fail(Connection._Timeout, c.getResources().getString(R.string.message002), c);
                    } else {
                        i++;
                    }
                }
            }
        }, 500, 500);
    }

    public static Connection GetConnection(ConnectionRequestEvents CRE, Context c) {
        if (Instance != null) {
            Instance.BrokerHandshake(c, CRE);
            return Instance;
        }
        Instance = new Connection(CRE, c);
        return Instance;
    }

    public static void AddRefreshable(Refreshable R) {
        if (Instance == null || Instance.RefreshablePages.indexOf(R) != -1) {
            return;
        }
        synchronized (Instance.RefreshablePages) {
            Instance.RefreshablePages.add(R);
        }
    }

    public static void RemoveRefreshable(Refreshable R) {
        if (Instance == null) {
            return;
        }
        synchronized (Instance.RefreshablePages) {
            int i = Instance.RefreshablePages.indexOf(R);
            if (i != -1) {
                Instance.RefreshablePages.removeElementAt(i);
            }
        }
    }

    public void BrokerHandshake(final Context c, final ConnectionRequestEvents COE) {
        String ip = this.BrokerIP;
        SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "_ServerConfigs", 0);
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
                COE.WaitingConnection();
            }
            NetworkService.RE = COE;
            return;
        }
        this.BrokerConnectionEvent = COE;
        this.WaitingBroker = true;
        this.Pends.clear();
        if (this.ServerSocket != null && this.ServerSocket.connected()) {
            if (this.BrokerConnectionEvent != null) {
                this.BrokerConnectionEvent.Fail(_Connecting, "در حال اتصال", c);
            }
            this.BrokerConnectionEvent = null;
            Log.e(">>>>>>", "Return 1");
            return;
        }
        if (this.BrokerSocket != null) {
            if (this.BrokerConnectionEvent != null) {
                this.BrokerConnectionEvent.Fail(_Connecting, "در حال اتصال", c);
            }
            this.BrokerConnectionEvent = null;
            return;
        }
        try {
            if (this.BrokerConnectionEvent != null) {
                this.BrokerConnectionEvent.Sent();
            }
            FileHost = DbManager.GetData(c).GetSetting("", "FileHost", FileHost);
            String BrokerSettingStr = c.getSharedPreferences(EtodUtility.RelaseName(c) + "BrokerSetting", 0).getString("Setting", "");
            if (!BrokerSettingStr.equals("")) {
                try {
                    EstablishConnection(new JSONObject(BrokerSettingStr), c, this.BrokerConnectionEvent);
                    this.BrokerConnectionEvent = null;
                    return;
                } catch (JSONException e) {
                }
            } else {
                String ReserveServerList = c.getSharedPreferences(EtodUtility.RelaseName(c) + "ReserveServers", 0).getString("Reserve", "");
                if (!ReserveServerList.equals("")) {
                    try {
                        JSONArray RS = new JSONArray(ReserveServerList);
                        if (RS.length() > 0) {
                            String FirstServer = RS.getJSONObject(0).toString();
                            try {
                                SharedPreferences.Editor BS = c.getSharedPreferences(EtodUtility.RelaseName(c) + "BrokerSetting", 0).edit();
                                BS.putString("Setting", FirstServer);
                                BS.apply();
                                this.WaitingBroker = false;
                                BrokerHandshake(c, COE);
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
            this.BrokerSocket = IO.socket(ip, opts);
            this.BrokerSocket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.BrokerSocket.on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.BrokerSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.BrokerSocket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            this.BrokerSocket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Connection.this.HandShaked = false;
                    Connection.this.WaitingBroker = false;
                }
            });
            this.BrokerSocket.on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Connection.this.WaitingBroker = false;
                    Connection.this.BrokerSocket.close();
                    Connection.this.BrokerSocket = null;
                    Connection.this.NextBroker(c, COE);
                }
            });
            this.BrokerSocket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Connection.this.BrokerSocket.close();
                    Connection.this.BrokerSocket = null;
                    Connection.this.NextBroker(c, COE);
                }
            });
            this.BrokerSocket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    args[0].toString().trim();
                    Connection.this.WaitingBroker = false;
                    Connection.this.BrokerSocket.close();
                    Connection.this.BrokerSocket = null;
                    Connection.this.NextBroker(c, COE);
                }
            });
            this.BrokerSocket.on("Data", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Connection.this.BrokerConnecting = true;
                    if (Connection.this.ServerSocket == null || !Connection.this.ServerSocket.connected()) {
                        byte[] data = (byte[]) args[0];
                        Params PP = new Params();
                        Connection.this.Parse(Connection.this.BrokerSocket, data, PP, new ReceivingEvent() {
                            @Override
                            public void OnFailed() {
                                Connection.this.BrokerConnecting = false;
                                if (Connection.this.BrokerConnectionEvent != null) {
                                    Connection.this.BrokerConnectionEvent.Fail(Connection._ErrorConnection, c.getResources().getString(R.string.message002), c);
                                }
                                Connection.this.BrokerConnectionEvent = null;
                            }

                            @Override
                            public void OnReceived(long RequestID, String Response) {
                                Connection.this.Pends.clear();
                                try {
                                    JSONObject BrokerResponse = new JSONObject(Response);
                                    if (BrokerResponse.getString("Result").equals("Accept")) {
                                        if (BrokerResponse.has("FileHost") && !Connection.FileHost.equals(BrokerResponse.getString("FileHost"))) {
                                            Connection.FileHost = BrokerResponse.getString("FileHost");
                                            DbManager.GetData(c).SetSetting("0", "FileHost", BrokerResponse.getString("FileHost"));
                                        }
                                        if (BrokerResponse.has("Reserve")) {
                                            try {
                                                JSONArray RS2 = BrokerResponse.getJSONArray("Reserve");
                                                SharedPreferences.Editor RS = c.getSharedPreferences(EtodUtility.RelaseName(c) + "ReserveServers", 0).edit();
                                                RS.putString("Reserve", RS2.toString());
                                                RS.apply();
                                            } catch (Exception e3) {
                                            }
                                        }
                                        try {
                                            SharedPreferences.Editor BS2 = c.getSharedPreferences(EtodUtility.RelaseName(c) + "BrokerSetting", 0).edit();
                                            BS2.putString("Setting", BrokerResponse.toString());
                                            BS2.apply();
                                        } catch (Exception e4) {
                                        }
                                        Connection.this.EstablishConnection(BrokerResponse, c, Connection.this.BrokerConnectionEvent);
                                        Connection.this.BrokerConnectionEvent = null;
                                    } else if (Connection.this.BrokerConnectionEvent != null) {
                                        Connection.this.BrokerConnectionEvent.Fail(Connection._ErrorConnection, c.getResources().getString(R.string.message002), c);
                                        Connection.this.BrokerConnectionEvent = null;
                                    }
                                } catch (JSONException e5) {
                                    e5.printStackTrace();
                                }
                                if (Connection.this.BrokerSocket != null) {
                                    Connection.this.BrokerSocket.close();
                                    Connection.this.BrokerSocket.disconnect();
                                    Connection.this.BrokerSocket = null;
                                }
                                Connection.this.BrokerConnecting = false;
                                Connection.this.WaitingBroker = false;
                            }
                        });
                        return;
                    }
                    if (Connection.this.BrokerConnectionEvent != null) {
                        Connection.this.BrokerConnectionEvent.Fail(Connection._Connecting, c.getResources().getString(R.string.message002), c);
                        Connection.this.BrokerConnectionEvent = null;
                    }
                }
            });
            this.BrokerSocket.io().timeout(-1L);
            this.BrokerSocket.io().reconnection(true);
            this.BrokerSocket.connect();
        } catch (URISyntaxException e3) {
            if (this.BrokerConnectionEvent != null) {
                this.BrokerConnectionEvent.Fail(_ErrorConnection, c.getResources().getString(R.string.message002), c);
            }
            this.BrokerConnectionEvent = null;
            e3.printStackTrace();
        }
    }

    private void NextBroker(Context c, ConnectionRequestEvents CRE) {
        SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "_ServerConfigs", 0);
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
                        BrokerHandshake(c, CRE);
                        return;
                    }
                    if (this.BrokerConnectionEvent != null) {
                        this.BrokerConnectionEvent.Fail(_ErrorConnection, "اتصال برقرار نشد ، لطفا اینترنت خود را بررسی نمایید", c);
                    }
                    this.BrokerConnectionEvent = null;
                    this.RetryTimer = new Timer();
                    int Interval = 10000;
                    if (SrvSettings.has("BrokerRetry")) {
                        Interval = SrvSettings.getInt("BrokerRetry");
                    }
                    this.RetryTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (Connection.this.RetryTimer != null) {
                                Connection.this.RetryTimer.cancel();
                            }
                            Connection.this.RetryTimer = null;
                            Connection.this.BrokerHandshake(c, CRE);
                        }
                    }, Interval);
                    SharedPreferences.Editor config2 = AppSettings.edit();
                    config2.putInt("BrokerIndex", -1);
                    config2.putString("CurrentBrokerIP", this.BrokerIP);
                    config2.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String random(int length, int charlen) {
        Random r = new SecureRandom();
        StringBuilder randStr = new StringBuilder();
        int LLL = r.nextInt(charlen);
        if (LLL < length) {
            LLL = length;
        }
        for (int i = 0; i < LLL; i++) {
            randStr.append("abcqrsIJKLMt45678defRSTUVWXYZ0mnop9uvwxyzABCDEFGghijklHNOPQ123".charAt(r.nextInt(61)));
        }
        return randStr.toString().replaceAll(" ", "").trim();
    }

    private void EstablishConnection(final JSONObject Server, final Context c, final ConnectionRequestEvents SCE) {
        try {
            this.ServerConnectEvent = SCE;
            String ip = "http://" + Server.getString("IP") + ":" + Server.getString("Port");
            IO.Options opts = new IO.Options();
            opts.rememberUpgrade = false;
            opts.reconnection = true;
            opts.transports = new String[]{"websocket"};
            opts.timeout = 60000L;
            this.ServerSocket = IO.socket(ip, opts);
            this.ServerParams.Public = Server.getString("PublicKey");
            this.ServerParams.Public = this.ServerParams.Public.replace("-----BEGIN PUBLIC KEY-----\n", "");
            this.ServerParams.Public = this.ServerParams.Public.replace("-----END PUBLIC KEY-----", "");
            this.ServerParams.Public = this.ServerParams.Public.replace("\n", "");
            this.ServerSocket.on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                }
            });
            if (Server.has("EncryptLevel")) {
                this.EncryptLevel = Server.getInt("EncryptLevel");
            }
            this.ServerSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (Connection.this.ReConnectTimer != null) {
                        Connection.this.ReConnectTimer.cancel();
                        Connection.this.ReConnectTimer = null;
                        Connection.this.ReConnectTimer_id = 0;
                    }
                    SharedPreferences AppConfig = c.getSharedPreferences(EtodUtility.RelaseName(c) + "_ServerConfigs", 0);
                    if (!AppConfig.getString("ServerConfigs", "").equals("") && AppConfig.getBoolean("IntervalEnabled", false)) {
                        int Interv = AppConfig.getInt("Intervals", 600000);
                        Connection.this.ReConnectTimer = new Timer();
                        Connection.this.ReConnectTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (Connection.this.ServerSocket.connected()) {
                                    try {
                                        Connection.this.ReConnectTimer_id++;
                                        Connection.this.ServerSocket.emit("KeepAlive", new JSONObject().put("CallID", Connection.this.ReConnectTimer_id));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }, Interv);
                    }
                    final JSONObject D = new JSONObject();
                    try {
                        Connection.this.ServerKey = Connection.random(32, 32);
                        Connection.this.ServerIV = Connection.random(16, 16);
                        D.put("Action", "Handshake");
                        D.put("ReleaseName", EtodUtility.RelaseName(c));
                        D.put("Key", Connection.this.ServerKey);
                        D.put("IV", Connection.this.ServerIV);
                        D.put("EncryptLevel", Connection.this.EncryptLevel);
                        SharedPreferences TT = c.getSharedPreferences(EtodUtility.RelaseName(c) + "Plus", 0);
                        if (!TT.getString("Token", "").equals("")) {
                            Connection.Token = TT.getString("Token", "");
                            D.put("Token", Connection.Token);
                        }
                        D.put("AppVersion", Connection.AppVersion(c));
                        Connection.this.ServerParams.Key = Connection.this.ServerKey;
                        Connection.this.ServerParams.IV = Connection.this.ServerIV;
                        Connection.this.Send(Connection.this.ServerSocket, D, 0L, Connection.this.ServerParams, 3, new SendingEvent() {
                            @Override
                            public void OnFailed() {
                            }

                            @Override
                            public void OnSent(int Parts) {
                                Connection.this.ServerHandShaked = true;
                                if (Connection.this.ServerConnectEvent != null) {
                                    Connection.this.ServerConnectEvent.Response(D, c);
                                    Connection.this.ServerConnectEvent = null;
                                }
                                synchronized (Connection.this.RefreshablePages) {
                                    Iterator<Refreshable> it = Connection.this.RefreshablePages.iterator();
                                    while (it.hasNext()) {
                                        Refreshable F = it.next();
                                        F.ReConnected();
                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            this.ServerSocket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (Connection.this.ReConnectTimer != null) {
                        Connection.this.ReConnectTimer.cancel();
                        Connection.this.ReConnectTimer = null;
                        Connection.this.ReConnectTimer_id = 0;
                    }
                    Connection.this.BrokerHandshake(c, Connection.this.ServerConnectEvent);
                    Connection.this.ServerConnectEvent = null;
                }
            });
            this.ServerSocket.on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (Connection.this.ReConnectTimer != null) {
                        Connection.this.ReConnectTimer.cancel();
                        Connection.this.ReConnectTimer = null;
                        Connection.this.ReConnectTimer_id = 0;
                    }
                    Connection.this.WaitingBroker = false;
                    if (Connection.this.ServerConnectEvent != null) {
                        Connection.this.ServerConnectEvent.Fail(Connection._ErrorConnection, "اتصال برقرار نشد ، لطفا اتصال اینترنت را بررسی نمایید", c);
                    }
                    Connection.this.ServerConnectEvent = null;
                    if (Connection.this.ServerSocket != null) {
                        Connection.this.ServerSocket.disconnect();
                        Connection.this.ServerSocket.close();
                    }
                    Connection.this.ServerSocket = null;
                    if (Connection.this.ClearConnectionSettings(c)) {
                        Connection.this.BrokerHandshake(c, SCE);
                    }
                }
            });
            this.ServerSocket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (Connection.this.ReConnectTimer != null) {
                        Connection.this.ReConnectTimer.cancel();
                        Connection.this.ReConnectTimer = null;
                        Connection.this.ReConnectTimer_id = 0;
                    }
                    Connection.this.WaitingBroker = false;
                    if (Connection.this.ServerSocket != null) {
                        Connection.this.ServerSocket.disconnect();
                        Connection.this.ServerSocket.close();
                        Connection.this.ServerSocket = null;
                    }
                    synchronized (Connection.this.RefreshablePages) {
                        Iterator<Refreshable> it = Connection.this.RefreshablePages.iterator();
                        while (it.hasNext()) {
                            Refreshable F = it.next();
                            F.Disconnected();
                        }
                    }
                    Connection.this.ServerHandShaked = false;
                    Connection.this.BrokerHandshake(c, Connection.this.ServerConnectEvent);
                    Connection.this.ServerConnectEvent = null;
                }
            });
            this.ServerSocket.on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (Connection.this.ReConnectTimer != null) {
                        Connection.this.ReConnectTimer.cancel();
                        Connection.this.ReConnectTimer = null;
                        Connection.this.ReConnectTimer_id = 0;
                    }
                    Connection.this.WaitingBroker = false;
                    if (Connection.this.ServerConnectEvent != null) {
                        Connection.this.ServerConnectEvent.Fail(Connection._ErrorConnection, "اتصال برقرار نشد ، لطفا اتصال اینترنت را بررسی نمایید", c);
                    }
                    Connection.this.ServerConnectEvent = null;
                    Connection.this.ServerSocket.disconnect();
                    Connection.this.ServerSocket.close();
                    Connection.this.ServerSocket = null;
                }
            });
            this.ServerSocket.on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (Connection.this.ReConnectTimer != null) {
                        Connection.this.ReConnectTimer.cancel();
                        Connection.this.ReConnectTimer = null;
                        Connection.this.ReConnectTimer_id = 0;
                    }
                    Connection.this.WaitingBroker = false;
                }
            });
            this.ServerSocket.on("HandShake", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject Data = (JSONObject) args[0];
                    try {
                        if (Data.getString("Type").equals("FileHost")) {
                            if (Connection.FileHost.equals(Data.getString("FileHost"))) {
                                return;
                            }
                            Connection.FileHost = Data.getString("FileHost");
                            DbManager.GetData(c).SetSetting("0", "FileHost", Data.getString("FileHost"));
                        } else if (Data.getString("Type").equals("InvalidKeys")) {
                            Connection.this.ClearConnectionSettings(c);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            this.ServerSocket.on("Data", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    byte[] data = (byte[]) args[0];
                    Connection.this.Parse(Connection.this.ServerSocket, data, Connection.this.ServerParams, new ReceivingEvent() {
                        @Override
                        public void OnFailed() {
                        }

                        @Override
                        public void OnReceived(long RequestID, String Response) {
                            Iterator<Requests> it = Connection.Reqs.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                Requests R = it.next();
                                if (R.RequestID == RequestID) {
                                    Connection.RemoveFromRequests(R.RequestID);
                                    Connection.this.HandleResponse(Response, R.Events, R.RequestContext);
                                    break;
                                }
                            }
                        }
                    });
                }
            });
            this.ServerSocket.on("Notif", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    byte[] data = (byte[]) args[0];
                    Connection.this.Parse(Connection.this.ServerSocket, data, Connection.this.ServerParams, new ReceivingEvent() {
                        @Override
                        public void OnFailed() {
                        }

                        @Override
                        public void OnReceived(long RequestID, String Response) {
                            Connection.this.HandleServerEvents(Response);
                        }
                    });
                }
            });
            this.ServerSocket.io().timeout(-1L);
            this.ServerSocket.io().reconnection(true);
            this.ServerSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    private boolean ClearConnectionSettings(Context c) {
        try {
            SharedPreferences BS = c.getSharedPreferences(EtodUtility.RelaseName(c) + "BrokerSetting", 0);
            String BSValue = BS.getString("Setting", "");
            if (!BSValue.equals("")) {
                try {
                    JSONObject BrokerSetting = new JSONObject(BSValue);
                    SharedPreferences.Editor RS = c.getSharedPreferences(EtodUtility.RelaseName(c) + "ReserveServers", 0).edit();
                    SharedPreferences RS2 = c.getSharedPreferences(EtodUtility.RelaseName(c) + "ReserveServers", 0);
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

    private void HandleResponse(String Response, RequestEvents Events, final Context c) {
        try {
            Object value = new JSONTokener(Response).nextValue();
            if (value instanceof JSONObject) {
                final JSONObject json = new JSONObject(Response);
                if (!(!json.has("Success") || json.getBoolean("Success") || !json.has("Reason")) && json.getString("Reason").equals("InvalidUser")) {
                    SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "Plus", 0);
                    SharedPreferences.Editor config = AppSettings.edit();
                    config.putString("Token", "");
                    config.commit();
                    if (Activity.class.isInstance(c)) {
                        final Activity A = (Activity) c;
                        EtodUtility.ShowMessage(A, "خطا در احراز هویت", "خطایی در احراز هویت شما بوجود آمده ، ممکن است شخص دیگیری بر روی یک دستگاه دیگر با استفاده از حساب کاربری شما وارد شده باشد", new EtodUtility.DialogEvent() {
                            @Override
                            public void OnYes() {
                                Connection.Out(A);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                A.finish();
                            }

                            @Override
                            public void OnNo() {
                            }
                        });
                        return;
                    }
                }
                Events.Response(json, c);
                return;
            }
            if (value instanceof JSONArray) {
                JSONArray json2 = new JSONArray(Response);
                JSONObject jj = new JSONObject();
                jj.put("Data", json2);
                jj.put("Success", true);
                Events.Response(jj, c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long Read5Byte(byte[] L, int O) {
        return ((L[O + 0] & 255) << 32) + 0L + ((L[O + 1] & 255) << 24) + ((L[O + 2] & 255) << 16) + ((L[O + 3] & 255) << 8) + (L[O + 4] & 255);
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

    public void Send(Socket C, JSONObject Msg, long RequestID, Params PP, int EncryptLevel, SendingEvent SE) {
        Send(C, Msg.toString(), RequestID, PP, EncryptLevel, SE, 0, 1);
    }

    public void Send(Socket C, String Msg, long RequestID, Params PP, int EncryptLevel, SendingEvent SE) {
        Send(C, Msg, RequestID, PP, EncryptLevel, SE, 0, 1);
    }

    public void Send(Socket C, String Msg, long RequestID, Params PP, int EncryptLevel, SendingEvent SE, int From, int CPlus) {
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
                        SE.OnSent(Parts);
                    }
                } else if (From + this.RSALength >= Msg.length()) {
                    if (SE != null) {
                        SE.OnSent(Parts);
                    }
                } else {
                    Send(C, Msg, RequestID, PP, EncryptLevel, SE, From + this.RSALength, CPlus + 1);
                }
            } else if (SE != null) {
                SE.OnSent(Parts);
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
                Iterator<Pendings> it = this.Pends.iterator();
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
                    synchronized (this.Pends) {
                        this.Pends.add(TT);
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
                        synchronized (this.Pends) {
                            this.Pends.remove(TT);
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

    public static void Request(Context c, String Module, String Api, JSONObject Params, RequestEvents Re) {
        Request(c, Module, Api, Params, Re, 5);
    }

    public static void Request(final Context c, final String Module, final String Api, final JSONObject Params, final RequestEvents Re, final int Timeout) {
        if (Token == null) {
            SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "Plus", 0);
            if (!AppSettings.getString("Token", "").equals("")) {
                Token = AppSettings.getString("Token", "");
            }
        }
        if (Instance == null || Instance.ServerSocket == null || !Instance.ServerSocket.connected()) {
            GetConnection(new ConnectionRequestEvents() {
                @Override
                public void Sent() {
                }

                @Override
                public void Response(JSONObject Response, Context c2) {
                    Connection.Request(c2, Module, Api, Params, Re, Timeout);
                }

                @Override
                public void Fail(String Reason, String Message, Context c2) {
                    if (Reason.equals(Connection._Connecting)) {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Connection.Request(c2, Module, Api, Params, Re, Timeout);
                            }
                        }, 500);
                    } else if (Re != null) {
                        Re.Fail(Reason, Message, c2);
                    }
                }

                @Override
                public void WaitingConnection() {
                    if (Re != null) {
                        Re.Fail(Connection._ConnectionNotEstablished, "ارتباط با سرور برقرار نشد", c);
                    }
                }
            }, c);
        } else {
            if (Re != null) {
                Re.Sent();
            }
            if (!Instance.ServerHandShaked) {
                if (Re != null) {
                    Re.Fail(_NotHandShaked, "لطفا صبر کنید ، ارتباط با سرور هنوز برقرار نشده", c);
                    return;
                }
                return;
            }
            JSONObject Request = new JSONObject();
            try {
                RequestID++;
                Request.put("Action", "Request");
                Request.put("ReleaseName", EtodUtility.RelaseName(c));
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
                    synchronized (Reqs) {
                        Reqs.add(new Requests(c, RequestID, Re, Timeout));
                    }
                }
                Instance.Send(Instance.ServerSocket, Request.toString(), RequestID, Instance.ServerParams, 1, new SendingEvent() {
                    @Override
                    public void OnSent(int Parts) {
                    }

                    @Override
                    public void OnFailed() {
                        Connection.RemoveFromRequests(Connection.RequestID);
                        if (Re != null) {
                            Re.Fail(Connection._ErrorConnection, c.getResources().getString(R.string.message002), c);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void UploadFile(final Context c, final String FilePath, final FileUploadResult Re) {
        File F = new File(FilePath);
        if (!F.exists()) {
            Re.Fail("فایل موجود نیست");
        } else if (!F.canRead()) {
            Re.Fail("دسترسی به فایل وجود ندارد");
        } else {
            if (Token == null) {
                SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "Plus", 0);
                if (!AppSettings.getString("Token", "").equals("")) {
                    Token = AppSettings.getString("Token", "");
                }
            }
            if (Instance == null || Instance.ServerSocket == null || !Instance.ServerSocket.connected()) {
                GetConnection(new ConnectionRequestEvents() {
                    @Override
                    public void Sent() {
                        Connection.UploadFile(c, FilePath, Re);
                    }

                    @Override
                    public void Response(JSONObject Response, Context c2) {
                    }

                    @Override
                    public void Fail(String Reason, String Message, Context c2) {
                        if (Re != null) {
                            Re.Fail("اتصال اینترنت را بررسی کنید");
                        }
                    }

                    @Override
                    public void WaitingConnection() {
                        if (Re != null) {
                            Re.Fail("اتصال با سرور برقرار نشد");
                        }
                    }
                }, c);
            } else {
                if (!Instance.ServerHandShaked) {
                    if (Re != null) {
                        Re.Fail("لطفا صبر کنید ، ارتباط با سرور هنوز برقرار نشده");
                        return;
                    }
                    return;
                }
                JSONObject Request = new JSONObject();
                try {
                    RequestID++;
                    Request.put("Action", "FileUpload");
                    Request.put("ReleaseName", EtodUtility.RelaseName(c));
                    Request.put("FilePath", FilePath);
                    Request.put("Token", Token);
                    Request.put("AppVersion", AppVersion(c));
                    Instance.Send(Instance.ServerSocket, Request.toString(), RequestID, Instance.ServerParams, 1, new SendingEvent() {
                        @Override
                        public void OnSent(int Parts) {
                            if (Re != null) {
                                Re.Sent();
                            }
                        }

                        @Override
                        public void OnFailed() {
                            Connection.RemoveFromRequests(Connection.RequestID);
                            if (Re != null) {
                                Re.Fail(c.getResources().getString(R.string.message002));
                            }
                        }
                    });
                    synchronized (Reqs) {
                        Reqs.add(new Requests(c, RequestID, new RequestEvents() {
                            @Override
                            public void Sent() {
                            }

                            @Override
                            public void Response(JSONObject Response, Context c2) {
                                try {
                                    if (Response.getString("Result").equals("Success")) {
                                        Connection.UploadFileData(Response.getString("UploadPath"), FilePath, Re);
                                    } else if (Re != null) {
                                        Re.Fail(Response.getString("Message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Fail(String Reason, String Message, Context c2) {
                                if (Re != null) {
                                    Re.Fail("خطا در دریافت پاسخ از سرور");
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

    public static void UploadFile(final Context c, final byte[] FileData, final FileUploadResult Re) {
        if (Token == null) {
            SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "Plus", 0);
            if (!AppSettings.getString("Token", "").equals("")) {
                Token = AppSettings.getString("Token", "");
            }
        }
        if (Instance == null || Instance.ServerSocket == null || !Instance.ServerSocket.connected()) {
            GetConnection(new ConnectionRequestEvents() {
                @Override
                public void Sent() {
                    Connection.UploadFile(c, FileData, Re);
                }

                @Override
                public void Response(JSONObject Response, Context c2) {
                }

                @Override
                public void Fail(String Reason, String Message, Context c2) {
                    if (Re != null) {
                        Re.Fail("اتصال اینترنت را بررسی کنید");
                    }
                }

                @Override
                public void WaitingConnection() {
                    if (Re != null) {
                        Re.Fail("اتصال با سرور برقرار نشد");
                    }
                }
            }, c);
        } else {
            if (!Instance.ServerHandShaked) {
                if (Re != null) {
                    Re.Fail("لطفا صبر کنید ، ارتباط با سرور هنوز برقرار نشده");
                    return;
                }
                return;
            }
            JSONObject Request = new JSONObject();
            try {
                RequestID++;
                Request.put("Action", "FileUpload");
                Request.put("ReleaseName", EtodUtility.RelaseName(c));
                Request.put("FilePath", "");
                Request.put("Token", Token);
                Request.put("AppVersion", AppVersion(c));
                Instance.Send(Instance.ServerSocket, Request.toString(), RequestID, Instance.ServerParams, 1, new SendingEvent() {
                    @Override
                    public void OnSent(int Parts) {
                        if (Re != null) {
                            Re.Sent();
                        }
                    }

                    @Override
                    public void OnFailed() {
                        Connection.RemoveFromRequests(Connection.RequestID);
                        if (Re != null) {
                            Re.Fail(c.getResources().getString(R.string.message002));
                        }
                    }
                });
                synchronized (Reqs) {
                    Reqs.add(new Requests(c, RequestID, new RequestEvents() {
                        @Override
                        public void Sent() {
                        }

                        @Override
                        public void Response(JSONObject Response, Context c2) {
                            try {
                                if (Response.getString("Result").equals("Success")) {
                                    Connection.UploadFileData(Response.getString("UploadPath"), FileData, Re);
                                } else if (Re != null) {
                                    Re.Fail(Response.getString("Message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void Fail(String Reason, String Message, Context c2) {
                            if (Re != null) {
                                Re.Fail("خطا در دریافت پاسخ از سرور");
                            }
                        }
                    }, 20));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void UploadFileData(final String Address, final String existingFileName, final FileUploadResult Up) {
        final UploadingObject UO = new UploadingObject();
        Request.Builder builder = new Request.Builder();
        final int file_size = Integer.parseInt(String.valueOf(new File(existingFileName).length()));
        Request.Builder r = builder.url(Address);
        Up.Started(UO);
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                if (UO.Halt) {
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
                                if (UO.Halt) {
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
                                return;
                            } catch (IOException e5) {
                                return;
                            }
                        }
                        return;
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
                if (UO.Halt) {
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
                if (UO.Halt) {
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
                    if (UO.Halt) {
                        return;
                    }
                    super.write(source, byteCount);
                    this.bytesWritten += byteCount;
                    Up.OnProgress((int) (((double) this.bytesWritten / file_size) * 100.0d));
                }
            }
        }
        Request request = r.post(new ProgressRequestBody(requestBody)).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(150L, TimeUnit.SECONDS).writeTimeout(300L, TimeUnit.SECONDS).readTimeout(500L, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (UO.Halt) {
                    return;
                }
                Up.Fail("خطا در آپلود فایل");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (UO.Halt) {
                    return;
                }
                String link = response.body().string().trim();
                if (link.equals("0")) {
                    Up.Fail("آدرس آپلود منقضی شده");
                    return;
                }
                if (link.equals("")) {
                    Up.Fail("خطا در آپلود فایل");
                    return;
                }
                Up.Uploaded(link);
            }
        });
    }

    private static void UploadFileData(final String Address, final byte[] FileData, final FileUploadResult Up) {
        final UploadingObject UO = new UploadingObject();
        Request.Builder builder = new Request.Builder();
        final int file_size = FileData.length;
        Request.Builder r = builder.url(Address);
        Up.Started(UO);
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                if (UO.Halt) {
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
                if (UO.Halt) {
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
                if (UO.Halt) {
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
                    if (UO.Halt) {
                        return;
                    }
                    super.write(source, byteCount);
                    this.bytesWritten += byteCount;
                    Up.OnProgress((int) (((double) this.bytesWritten / file_size) * 100.0d));
                }
            }
        }
        Request request = r.post(new ProgressRequestBody(requestBody)).build();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (UO.Halt) {
                    return;
                }
                Up.Fail("خطا در آپلود فایل");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (UO.Halt) {
                    return;
                }
                String link = response.body().string().trim();
                if (link.equals("0")) {
                    Up.Fail("آدرس آپلود منقضی شده");
                    return;
                }
                if (link.equals("")) {
                    Up.Fail("خطا در آپلود فایل");
                    return;
                }
                Up.Uploaded(link);
            }
        });
    }

    public static boolean RemoveFromRequests(long RequestID) {
        int index = 0;
        for (Requests RR : Reqs) {
            if (RR.RequestID != RequestID) {
                index++;
            } else {
                synchronized (Reqs) {
                    Reqs.remove(index);
                }
                return true;
            }
        }
        return false;
    }

    private void Reconnect(ConnectionRequestEvents CRE, Context c) {
        BrokerHandshake(c, CRE);
    }

    public static Sender Get(Context c, String Module, String Api) {
        return new Sender(c, Module, Api);
    }

    public static class Params {
        public String Key = "DefaultKey";
        public String IV = "DefaultIV";
        public String Public = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCjtliOLMrlsCXh9HdGbCxaanqGEWPMDG6n2pMr3H7Mg6uiMVr8rJq2zzP1oRf4M9reJiEArUy2NNbNWXPDVF4+NqPe8JSM14BZOZ2xpoCOt7LQ2/chct7FzANUPDK+Z/NgTb/oHyX+KDUoqoUNu3AL6YHmM7bPudh/aEas7pkzLwIDAQAB";
    }

    public interface ConnectionRequestEvents {
        void Sent();

        void Response(JSONObject data, Context context);

        void Fail(String reason, String message, Context context);

        void WaitingConnection();
    }

    private class Pendings {
        public long ID;
        public String[] Parts;
    }

    public interface RequestEvents {
        void Sent();

        void Response(JSONObject data, Context context);

        void Fail(String reason, String message, Context context);
    }

    static class Requests {
        public RequestEvents Events;
        public Context RequestContext;
        public long RequestID = 0;
        public long SendTime = 0;
        public int Timeout = 5;

        public Requests(Context c, long RR, RequestEvents RE, int TT) {
            this.Events = RE;
            this.RequestContext = c;
            this.Timeout = TT;
            this.RequestID = RR;
            this.SendTime = System.currentTimeMillis();
        }
    }

    public interface ReceivingEvent {
        void OnReceived(long requestId, String data);

        void OnFailed();
    }

    public interface SendingEvent {
        void OnSent(int parts);

        void OnFailed();
    }

    public static class Sender {
        Context ActivityContext;
        String module;
        String api;
        JSONObject Params = new JSONObject();
        boolean ShowWaiting = true;
        int Timeout = 15;

        public Sender(Context c, String Module, String Api) {
            this.ActivityContext = c;
            this.module = Module;
            this.api = Api;
        }

        public Sender SetTimeout(int TT) {
            this.Timeout = TT;
            return this;
        }

        public Sender Set(String key, String value) {
            try {
                this.Params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Sender Set(String key, int value) {
            try {
                this.Params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Sender ShowWaiting(boolean sw) {
            this.ShowWaiting = sw;
            return this;
        }

        public Sender Set(String key, boolean value) {
            try {
                this.Params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Sender Set(String key, double value) {
            try {
                this.Params.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public void Do(RequestEvents RE) {
            try {
                Connection.Request(this.ActivityContext, this.module, this.api, this.Params, RE, this.Timeout);
            } catch (Exception e) {
            }
        }

        public void Do() {
            Connection.Request(this.ActivityContext, this.module, this.api, this.Params, null, this.Timeout);
        }

        public Sender Set(String key, JSONArray value) {
            try {
                this.Params.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        public Sender Set(String key, JSONObject value) {
            try {
                this.Params.put(key, value);
            } catch (JSONException e) {
            }
            return this;
        }

        public void Run(final ResultEvent RE) {
            Do(new RequestEvents() {
                EtodUtility.LoadingHolder dialog = null;

                @Override
                public void Sent() {
                    try {
                        if (Sender.this.ShowWaiting) {
                            this.dialog = EtodUtility.ShowLoading((Activity) Sender.this.ActivityContext);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void Response(final JSONObject Data, Context c) {
                    if (((Activity) Sender.this.ActivityContext).isDestroyed() || ((Activity) Sender.this.ActivityContext).isFinishing()) {
                        return;
                    }
                    ((Activity) Sender.this.ActivityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            try {
                                if (!Data.getBoolean("Success")) {
                                    EtodUtility.ShowMessage((Activity) Sender.this.ActivityContext, Sender.this.ActivityContext.getResources().getString(R.string.message002), Data.getString("Message"), new EtodUtility.DialogEvent() {
                                        @Override
                                        public void OnYes() {
                                            try {
                                                RE.Failed(Sender.this.ActivityContext, Data.has("Reason") ? Data.getString("Reason") : "");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void OnNo() {
                                        }
                                    });
                                } else {
                                    RE.Result(Sender.this.ActivityContext, Data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void Fail(final String Reason, final String Message, Context c) {
                    if (((Activity) Sender.this.ActivityContext).isDestroyed() || ((Activity) Sender.this.ActivityContext).isFinishing()) {
                        return;
                    }
                    ((Activity) Sender.this.ActivityContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            EtodUtility.ShowMessage((Activity) Sender.this.ActivityContext, Sender.this.ActivityContext.getResources().getString(R.string.message002), Message, new EtodUtility.DialogEvent() {
                                @Override
                                public void OnYes() {
                                    RE.Failed(Sender.this.ActivityContext, Reason);
                                }

                                @Override
                                public void OnNo() {
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    public interface ResultEvent {
        void Result(Context context, JSONObject data);

        void Failed(Context context, String reason);
    }

    public static class UploadingObject {
        public boolean Halt = false;
    }

    public interface FileUploadResult {
        void Fail(String message);

        void OnProgress(int percent);

        void Sent();

        void Started(UploadingObject uploadingObject);

        void Uploaded(String link);
    }

    private Context GetContext() {
        return this.AppContext;
    }

    private void HandleServerEvents(final String Event) {
        try {
            final JSONObject NT = new JSONObject(Event);
            if (NT.getString("Type").equals("AppAction")) {
                EtodUtility.DoAction(this.AppContext, NT.getJSONObject("Action"));
                return;
            }
            try {
                if (NT.getString("Type").equals("ForceNotif")) {
                    Home.GenerateNotif(NT, GetContext());
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (NT.has("PreNotification")) {
                    Home.GenerateNotif(NT.getJSONObject("PreNotification"), GetContext());
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (Home.Page == null || Home.Page.isDestroyed() || Home.Page.isFinishing()) {
                if (NT.has("BackgroundAction")) {
                    EtodUtility.DoAction(GetContext(), NT.getJSONObject("BackgroundAction"));
                }
                IndependentSend(NT);
                return;
            }
            if (NT.has("NonBackgroundAction")) {
                EtodUtility.DoAction(GetContext(), NT.getJSONObject("NonBackgroundAction"));
            }
            Home.Page.HandleMainServerEvent(NT, new Home.HandleResult() {
                @Override
                public void OnDone(boolean Handled, boolean Affected) {
                    try {
                        if (!Affected) {
                            if (NT.has("NonAffected")) {
                                EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("NonAffected"));
                            }
                            if (NT.has("MainNotAffected")) {
                                EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("MainNotAffected"));
                            }
                        } else {
                            if (NT.has("MainAffected")) {
                                EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("MainAffected"));
                            }
                            if (NT.has("Affected")) {
                                EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("Affected"));
                            }
                        }
                        if (Handled) {
                            if (NT.has("MainHandledAction")) {
                                EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("MainHandledAction"));
                            }
                            if (!Affected && NT.has("NoAffectNotif")) {
                                Home.GenerateNotif(NT.getJSONObject("NoAffectNotif"), Connection.this.GetContext());
                            }
                            if (NT.has("SuccessNotif")) {
                                Home.GenerateNotif(NT.getJSONObject("SuccessNotif"), Connection.this.GetContext());
                            }
                            if (NT.has("PostNotif")) {
                                Home.GenerateNotif(NT.getJSONObject("PostNotif"), Connection.this.GetContext());
                            }
                            if (NT.has("PostAction")) {
                                EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("PostAction"));
                                return;
                            }
                            return;
                        }
                        if (NT.has("NonMainHandledAction")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("NonMainHandledAction"));
                        }
                        Connection.this.IndependentSend(NT);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }, this.AppContext);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    private void IndependentSend(final JSONObject NT) {
        Home.HandleIndependentServerEvent(NT, new Home.HandleResult() {
            @Override
            public void OnDone(boolean Handled, boolean Affected) {
                try {
                    if (!Affected) {
                        if (NT.has("NonAffected")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("NonAffected"));
                        }
                        if (NT.has("IndyNotAffected")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("IndyNotAffected"));
                        }
                    } else {
                        if (NT.has("IndyAffected")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("IndyAffected"));
                        }
                        if (NT.has("Affected")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("Affected"));
                        }
                    }
                    if (Handled) {
                        if (NT.has("IndyHandledAction")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("IndyHandledAction"));
                        }
                        if (!Affected && NT.has("NoAffectNotif")) {
                            Home.GenerateNotif(NT.getJSONObject("NoAffectNotif"), Connection.this.GetContext());
                        }
                        if (NT.has("SuccessNotif")) {
                            Home.GenerateNotif(NT.getJSONObject("SuccessNotif"), Connection.this.GetContext());
                        }
                        if (NT.has("PostNotif")) {
                            Home.GenerateNotif(NT.getJSONObject("PostNotif"), Connection.this.GetContext());
                        }
                        if (NT.has("PostAction")) {
                            EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("PostAction"));
                            return;
                        }
                        return;
                    }
                    if (NT.has("NonIndyHandledAction")) {
                        EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("NonIndyHandledAction"));
                    }
                    if (NT.has("FailedNotif")) {
                        Home.GenerateNotif(NT.getJSONObject("FailedNotif"), Connection.this.GetContext());
                    }
                    if (NT.has("SilentNotif")) {
                        try {
                            Home.GenerateNotif(NT.getJSONObject("SilentNotif"), Connection.this.GetContext());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (NT.has("SilentAction")) {
                        EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("SilentAction"));
                    }
                    if (NT.has("PostAction")) {
                        EtodUtility.DoAction(Connection.this.GetContext(), NT.getJSONObject("PostAction"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, this.AppContext);
    }

    public static void Out(Context c) {
        SharedPreferences AppSettings = c.getSharedPreferences(EtodUtility.RelaseName(c) + "Plus", 0);
        SharedPreferences.Editor config = AppSettings.edit();
        config.putString("Token", "");
        config.commit();
        Token = "";
        DbManager.GetData(c).exec("delete from Contacts");
        DbManager.GetData(c).exec("delete from Exam");
        DbManager.GetData(c).exec("delete from Settings");
        DbManager.GetData(c).exec("delete from VCTemp");
        DbManager.GetData(c).exec("delete from Chat_Content");
    }

    private static String AppVersion(Context AppContext) {
        try {
            return AppContext.getPackageManager().getPackageInfo(App.getPackageName(), 0).versionName;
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
