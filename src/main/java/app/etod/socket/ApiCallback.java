package app.etod.socket;

import android.content.Context;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(Context context, JSONObject data);

    void onFailure(Context context, String reason);
}
