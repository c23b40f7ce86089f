package app.etod.socket;

import android.content.Context;

import org.json.JSONObject;

public interface JsonEventListener {
    void onStart();

    void onResponse(Context context, JSONObject data);

    void onError(Context context, String reason, String message);
}
