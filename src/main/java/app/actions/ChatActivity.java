package app.actions;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-to-one talk with a live's member who asked to speak (the live chat's bell request):
 * extras "mode" (a ChatMode ordinal) and "userData" (the member {User_id, Name, Thumb}). The
 * teacher opens the member's microphone or closes it again (App/VoiceChat).
 */
public class ChatActivity extends BaseActivity {

    public ChatMode mode = ChatMode.VOICE;
    public JSONObject user = new JSONObject();
    public boolean talking = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatactivity);
        if (getIntent().getExtras() != null) {
            mode = ChatMode.values()[getIntent().getExtras().getInt("mode", ChatMode.VOICE.ordinal())];
            try {
                user = new JSONObject(getIntent().getExtras().getString("userData", "{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.username)).setText(user.optString("Name", ""));
        if (!user.optString("Thumb", "").equals("")) {
            MediaUtils.loadImage(this, user.optString("Thumb"), (ImageView) findViewById(R.id.userimage), false);
        }
        findViewById(R.id.closepage).setOnClickListener(v -> finish());
        findViewById(R.id.talk).setOnClickListener(v -> setTalking(!talking));
        updateState();
    }

    /**
     * Opens or closes the member's voice in the live.
     */
    public final void setTalking(boolean on) {
        talking = on;
        JSONObject params = new JSONObject();
        try {
            params.put("User_id", user.optString("User_id", user.optString("ID", "")));
            params.put("Mode", mode.name());
            params.put("Enable", on);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, null, "App", "VoiceChat", params);
        updateState();
    }

    public final void updateState() {
        ((TextView) findViewById(R.id.talk)).setText(getResources().getString(talking ? R.string.screens_voice_stop : R.string.screens_voice_start));
        ((TextView) findViewById(R.id.chatstate)).setText(getResources().getString(talking ? R.string.screens_voice_on : R.string.screens_voice_request));
    }

    @Override
    public final void onDestroy() {
        if (talking) {
            setTalking(false);
        }
        super.onDestroy();
    }
}
