package ir.meltavel.etodplus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.callbacks3.ResponseCallback;
import app.etod.socket.ApiCallback2;
import app.etod.socket.SocketManager;

/**
 * The background service EtoudPlus starts: it opens the server link and keeps it (SocketManager
 * reconnects on its own). Link events go to a ResponseCallback, which hands them on once to the
 * callback parked in `callback`; `RE` holds the caller that asked while the broker was still busy.
 */
public class NetworkService extends Service {
    public static ApiCallback2 callback;
    public static ApiCallback2 RE;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SocketManager.GetConnection(new ResponseCallback(this, 0), this);
        return START_STICKY;
    }
}
