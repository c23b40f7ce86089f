package app.tasks;

import android.database.Cursor;
import android.view.View;

import app.DatabaseHelper;
import app.callbacks2.RadioEventListener;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;

import org.json.JSONObject;

/**
 * Runnable whose job is chosen by kind; target is the screen it works for.
 * 1 runs the wrapped runnable on the looper's thread, then marks itself done and wakes the waiting
 * caller;
 * 2 (background thread of Chat.startLoading) reads the chat's settings stored with its contact row
 * and then, on the UI thread, applies them and shows the messages;
 * 3 (Radio, its own video switch) and 4 (RadioEventListener, the admin's "AdminVideo" command):
 * while the admin's video is on, the radio image is hidden.
 */
public final class AdminVideoRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object owner;
    public final boolean enabled;
    public final Runnable runnable;
    public boolean done;

    public AdminVideoRunnable(Runnable runnable, int kind) {
        this.kind = kind;
        this.runnable = runnable;
        this.target = runnable;
        this.owner = runnable;
        this.enabled = false;
    }

    public AdminVideoRunnable(int kind, Object target, boolean enabled) {
        this.kind = kind;
        this.target = target;
        this.owner = target;
        this.enabled = enabled;
        this.runnable = null;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                try {
                    runnable.run();
                } finally {
                    synchronized (this) {
                        done = true;
                        notifyAll();
                    }
                }
                return;
            case 2: {
                final Chat chat = (Chat) target;
                JSONObject settings = null;
                Cursor cursor = DatabaseHelper.getInstance(chat).database.rawQuery("select Setting from Contacts where Chat_id=?", new String[]{chat.ChatId});
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null && !cursor.getString(0).equals("")) {
                        settings = new JSONObject(cursor.getString(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
                final JSONObject params = settings;
                if (chat.isDestroyed() || chat.isFinishing()) {
                    chat.running = false;
                    return;
                }
                chat.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (params != null) {
                            chat.setParams(params);
                        }
                        chat.reloadMessages("", 4, true);
                        chat.stateOutFul_chat_content.showContent();
                        chat.running = false;
                    }
                });
                return;
            }
            case 3:
                ((Radio) target).findViewById(R.id.radioimage).setVisibility(enabled ? View.GONE : View.VISIBLE);
                return;
            default:
                ((RadioEventListener) target).radio.findViewById(R.id.radioimage).setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }
}
