package ir.meltavel.etodplus;

import android.os.Bundle;

import app.DatabaseHelper;
import app.action.ActionHandler;
import app.base.BaseActivity;
import app.callbacks2.ChatContactsTask;
import app.chat.ChatsFragment;
import app.chat.GroupsFragment;
import app.core.BitTree;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.Controls.NewTabView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat list of a user (Params {User_id}): two tabs, private chats (ChatsFragment) and groups
 * (GroupsFragment), read from the Contacts and Chat_Content tables. On opening, contacts and
 * messages newer than the last sync come from the server (BitTree 4 stores them) and the lists
 * are read again.
 */
public class ChatContacts extends BaseActivity {

    /**
     * The open chat list; chat screens refresh it when messages arrive or are read.
     */
    public static ChatContacts instance = null;

    public String userId = "";
    public final ChatsFragment chatList = new ChatsFragment();
    public final GroupsFragment groupsFragment = new GroupsFragment();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = "{}";
        if (getIntent().getExtras() != null) {
            params = getIntent().getExtras().getString("Params", "{}");
        }
        try {
            userId = new JSONObject(params).getString("User_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_chatcontacts);
        instance = this;

        NewTabView tabs = findViewById(R.id.tabv_tab);
        tabs.setTitle(new String[]{getResources().getString(R.string.message043), getResources().getString(R.string.message044)});
        ActionHandler tabListener = new ActionHandler(this, 0);
        tabs.setOnTabSelectedListener(tabListener);
        tabListener.onIndexSelected(0);
        findViewById(R.id.closepage).setOnClickListener(v -> finish());

        reload();
        sync();
    }

    /**
     * Asks the server for contacts and messages newer than the last sync of this user.
     */
    public final void sync() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        String chatTms = db.getSetting(userId, "Chat_tms", "0");
        JSONObject params = new JSONObject();
        try {
            params.put("User_id", userId);
            params.put("Contact_tms", db.getSetting(userId, "Contact_tms", "0"));
            params.put("Chat_tms", chatTms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long lastChatTms = 0;
        try {
            lastChatTms = Long.parseLong(chatTms);
        } catch (NumberFormatException ignored) {
        }
        findViewById(R.id.syncprogress).setVisibility(android.view.View.VISIBLE);
        // The sync stores what arrives and the new sync times, never below the last Chat_tms.
        SocketManager.sendRequest(15, this, new BitTree(this, lastChatTms, 4), "App", "NewChat_GetContacts", params);
    }

    /**
     * The sync ended (stored or failed): the lists are read again.
     */
    public final void finishSync() {
        runOnUiThread(() -> findViewById(R.id.syncprogress).setVisibility(android.view.View.GONE));
        reload();
    }

    /**
     * Reads both lists again, away from the UI thread; the fragments bind them on it.
     */
    public final void reload() {
        new Thread(new ChatContactsTask(this, 0)).start();
    }

    @Override
    public final void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public final void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
