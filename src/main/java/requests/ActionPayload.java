package requests;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.etod.socket.ApiCallback;

import ir.meltavel.etodplus.TaxiAdmin;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two roles. As a queued socket request (app.actions.DispatchTask 5) it carries level, listener,
 * event, path and params for SocketManager.sendRequest. As the reply handler of TaxiAdmin's
 * App/GetTaxiMembers it puts the members of one taxi into the list that asked: the "Loading" row
 * gives way to the members, a new "Loading" row follows when the server has more (HasMore,
 * LastTms), and a failure marks the row "Failed" so a tap asks again.
 */
public final class ActionPayload implements ApiCallback {

    public int level;
    public Object listener;
    public Object event;
    public Object path;
    public Object params;

    public TaxiAdmin owner;
    public String taxiId;
    public RecyclerView roll;
    public Vector list;
    public JSONObject data;
    public int start;

    public ActionPayload(int level, Object listener, Object event, Object path, Object params) {
        this.level = level;
        this.listener = listener;
        this.event = event;
        this.path = path;
        this.params = params;
    }

    public ActionPayload(TaxiAdmin owner, String taxiId, RecyclerView roll, Vector list, JSONObject data, int start) {
        this.owner = owner;
        this.taxiId = taxiId;
        this.roll = roll;
        this.list = list;
        this.data = data;
        this.start = start;
    }

    @Override
    public void onSuccess(Context context, JSONObject result) {
        try {
            JSONArray members = result.has("Members") ? result.getJSONArray("Members") : new JSONArray();
            if (result.has("HasMore") && result.getBoolean("HasMore")) {
                members.put(members.length(), TaxiAdmin.CreateLoadingPlaceHolder(result.getString("LastTms"), taxiId));
            }
            TaxiAdmin.updateList(members, roll, list);
        } catch (JSONException e) {
            onFailure(context, e.getMessage());
        }
    }

    @Override
    public void onFailure(Context context, String reason) {
        try {
            data.put("Failed", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (roll.getAdapter() != null) roll.getAdapter().notifyItemChanged(start);
    }
}
