package ir.meltavel.etodplus.SecureNetwok;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.etod.socket.ConnectionListener;

/**
 * Receives the system's connectivity changes (android.net.conn.CONNECTIVITY_CHANGE) and tells the
 * screen in front, which sets itself as connectivityReceiverListener while it is shown, whether
 * the device is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectionListener connectivityReceiverListener;

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionListener listener = connectivityReceiverListener;
        if (listener == null) return;
        if (isConnected(context)) listener.onConnected();
        else listener.onDisconnected();
    }
}
