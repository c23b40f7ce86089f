package app.etod.socket;

import android.content.Context;

import org.json.JSONObject;

public interface ApiCallback2 {
    void onComplete();

    void forwardResponse(Context context, JSONObject data);

    void forwardError(Context context, String reason, String message);

    void onCancel2();
}
