/*
 * Holds one MenuItemPresenter for the whole process, created lazily on the first getClient call.
 */
package app.holder;

import android.content.Context;

import presenter.MenuItemPresenter;

public final class ClientHolder {
    public static final ClientHolder instance = new ClientHolder();

    public MenuItemPresenter client = null;

    public static MenuItemPresenter getClient(Context context) {
        synchronized(instance) {
            if (instance.client == null) {
                // Only the first caller's context is used, with its application context preferred;
                // later contexts are ignored.
                Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                instance.client = new MenuItemPresenter(applicationContext);
            }
            return instance.client;
        }
    }
}
