/*
 * Application object that keeps a static reference to itself, sets the io.socket and
 * io.socket.engineio loggers to FINEST with a LogcatHandler each, and at launch starts
 * NetworkService unless a running service of that class is already found. The static instance is
 * set in onCreate, so getInstance returns null before the application has been created.
 */
package ir.meltavel.etodplus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.BaseApplication;

import app.LogcatHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EtoudPlus extends BaseApplication {

    public static EtoudPlus instance = null;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // Any Throwable while setting up the loggers is logged as a warning, so startup still goes
        // on to the service check.
        try {
            Logger l = Logger.getLogger("io.socket");
            l.setLevel(Level.FINEST);
            l.addHandler(new LogcatHandler());
            l = Logger.getLogger("io.socket.engineio");
            l.setLevel(Level.FINEST);
            l.addHandler(new LogcatHandler());
        } catch (Throwable t) {
            Log.w("SocketIO", "Cannot enable debug logs", t);
        }

        // Checked first to avoid a repeat start request; any exception from startService is
        // logged.
        if (!isNetworkServiceRunning(this))
            try {
                Intent serviceIntent = new Intent(this, NetworkService.class);
                startService(serviceIntent);
            } catch (Exception e) {
                Log.e("NetworkService", "Cannot start network service", e);
            }
    }

    public synchronized static EtoudPlus getInstance() {
        return instance;
    }

    @Override
    public final void exit() {
        super.exit();
    }

    /**
     * Scans the running services the ActivityManager reports, with Integer.MAX_VALUE as the limit,
     * and matches on NetworkService's fully qualified class name. Returns false when none matches.
     */
    public static boolean isNetworkServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NetworkService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
