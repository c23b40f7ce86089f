package app.etod.socket;

import android.content.Context;

public class PendingCall {
    public JsonEventListener listener;
    public Context context;
    public long requestId = 0;
    public long startMillis = 0;
    public int timeoutSeconds = 5;

    public PendingCall(Context c, long RR, JsonEventListener RE, int TT) {
        this.listener = RE;
        this.context = c;
        this.timeoutSeconds = TT;
        this.requestId = RR;
        this.startMillis = System.currentTimeMillis();
    }
}
