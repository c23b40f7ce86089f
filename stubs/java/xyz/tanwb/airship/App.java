/*
 * Stand-in for the Airship framework's App (xyz.tanwb.airship), which the Maven registry lacks.
 * Only what the app calls: getPackageName(), the package name of the running application. The
 * framework's App knows the application it runs in; this stand-in asks the platform for it
 * (ActivityThread.currentApplication(), present on devices and under Robolectric).
 */
package xyz.tanwb.airship;

import android.app.Application;

public final class App {
    private App() {
    }

    public static String getPackageName() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) return application.getPackageName();
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }
}
