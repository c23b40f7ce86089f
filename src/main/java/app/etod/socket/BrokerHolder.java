package app.etod.socket;

import android.content.Context;

public class BrokerHolder {
    public final SocketManager manager;
    public final Context context;

    public BrokerHolder(SocketManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
