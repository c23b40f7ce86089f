package notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import ir.meltavel.etodplus.Home;

/**
 * Creates the notification channel the app's notifications are posted on (Home.NOTIFICATION_CHANNEL),
 * so a screen can make sure it exists before anything is posted.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static void createChannels(NotificationManager manager) {
        if (manager.getNotificationChannel(Home.NOTIFICATION_CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(Home.NOTIFICATION_CHANNEL,
                    Home.NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
