package app.etod.socket;

import android.app.Activity;
import android.content.Context;

import app.callbacks2.ActionCallback;
import app.callbacks2.ProgressDialogHelper;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
    public Context context;
    String module;
    String api;
    public JSONObject params = new JSONObject();
    public boolean encrypted = true;
    int Timeout = 15;

    public ApiRequest(Context c, String Module, String Api) {
        this.context = c;
        this.module = Module;
        this.api = Api;
    }

    public ApiRequest SetTimeout(int TT) {
        this.Timeout = TT;
        return this;
    }

    public ApiRequest addParam(String key, String value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ApiRequest addParam(String key, int value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ApiRequest ShowWaiting(boolean sw) {
        this.encrypted = sw;
        return this;
    }

    public ApiRequest addParam(String key, boolean value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ApiRequest addParam(String key, double value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void Do(JsonEventListener RE) {
        try {
            SocketManager.sendRequest(this.Timeout, this.context, RE, this.module, this.api, this.params);
        } catch (Exception e) {
        }
    }

    public void Do() {
        SocketManager.sendRequest(this.Timeout, this.context, null, this.module, this.api, this.params);
    }

    public ApiRequest addParam(String key, JSONArray value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public ApiRequest addParam(String key, JSONObject value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public void send(final ApiCallback RE) {
        Do(new JsonEventListener() {
            ProgressDialogHelper dialog = null;

            @Override
            public void onStart() {
                try {
                    if (ApiRequest.this.encrypted) {
                        this.dialog = new ProgressDialogHelper((Activity) ApiRequest.this.context);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(Context c, final JSONObject Data) {
                if (((Activity) ApiRequest.this.context).isDestroyed() || ((Activity) ApiRequest.this.context).isFinishing()) {
                    return;
                }
                ((Activity) ApiRequest.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        try {
                            if (!Data.getBoolean("Success")) {
                                DialogUtils.showDialog((Activity) ApiRequest.this.context, ApiRequest.this.context.getResources().getString(R.string.message002), Data.getString("Message"), new ActionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        try {
                                            RE.onFailure(ApiRequest.this.context, Data.has("Reason") ? Data.getString("Reason") : "");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            } else {
                                RE.onSuccess(ApiRequest.this.context, Data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(Context c, final String Reason, final String Message) {
                if (((Activity) ApiRequest.this.context).isDestroyed() || ((Activity) ApiRequest.this.context).isFinishing()) {
                    return;
                }
                ((Activity) ApiRequest.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        DialogUtils.showDialog((Activity) ApiRequest.this.context, ApiRequest.this.context.getResources().getString(R.string.message002), Message, new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                RE.onFailure(ApiRequest.this.context, Reason);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            }
        });
    }

    public ApiRequest putString(String key, String value) {
        return addParam(key, value);
    }

    public ApiRequest putBoolean(String key, boolean value) {
        return addParam(key, value);
    }

    public ApiRequest addFlag(String key, boolean value) {
        return addParam(key, value);
    }

    public ApiRequest putInt(int value, String key) {
        return addParam(key, value);
    }

    public ApiRequest put(String key, Object value) {
        try {
            this.params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
