package app.etod.socket;

import android.content.Context;

public class HandshakeTask {
    public final SocketManager manager;
    public final Context sessionId;

    public HandshakeTask(SocketManager manager, Context sessionId) {
        this.manager = manager;
        this.sessionId = sessionId;
    }
}
