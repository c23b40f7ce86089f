/*
 * Routes a click to one of six behaviours chosen by kind, using owner as the object the screen
 * supplies and position and payload as the clicked row's data. Kind 0 opens a video player, 1
 * opens an exam's student list, 2 posts work to the UI thread, and 3 opens a chat from a cursor
 * row. Kind 4 focuses a taxi driver on the map and marks it selected, and any other value clears a
 * row's Failed flag. Each branch casts owner and payload to the types its screen passes in, so
 * kind must agree with them.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionHandler;
import app.base.DispatchRunnable;
import app.callbacks2.MultiCallback;
import app.callbacks2.TaxiMapCallbacks;
import app.chat.ChatsFragment;
import app.fonts.TaskRunnable;
import app.holders.TaxiAdminHolder;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.CurrentExams;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.FullscreenVideoPlayer;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.TaxiAdmin;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

// Shared click handler; kind selects which screen's behaviour runs.
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the onClick branch; every value other than 0 to 4 goes to the default branch, which
     * resets a failed row.
     */
    public final int kind;
    /**
     * The object the branch works through, cast by kind: an adapter, a callback or a holder.
     */
    public final Object owner;

    /**
     * Row index; kind 0 uses only its sign, while kinds 3, 4 and the default use it as a cursor or
     * adapter position.
     */
    public final int position;
    /**
     * Row data, by kind: a video string, an exam or driver JSON object, or a view holder.
     */
    public final Object payload;

    /**
     * Takes owner first and position second; the other constructor takes the payload before the
     * position and types it as JSON.
     */
    public ActionClickListener(Object action, int position, Object client, int kind) {
        this.kind = kind;
        this.owner = action;
        this.position = position;
        this.payload = client;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ChatAdapter chatAdapter = (ChatAdapter) this.owner;
                Intent intent = new Intent(chatAdapter.activity, FullscreenVideoPlayer.class);
                try {
                    // A negative position sends the string as VideoPath and any other position as
                    // VideoSign, so the caller picks the player's extra by the sign of position.
                    intent.putExtra(this.position < 0 ? "VideoPath" : "VideoSign", (String) this.payload);
                    chatAdapter.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                ActionHandler handler = (ActionHandler) ((app.sticker.ui.MultiTypeAdapter) this.owner).host;
                JSONObject exam = (JSONObject) this.payload;
                TaskRunnable task = (TaskRunnable) handler.target;
                try {
                    // Only a Rasti value of false stops here with a toast. A missing or
                    // non-boolean Rasti throws, is logged, and the student list still opens.
                    if (!exam.getBoolean("Rasti")) {
                        Toast.makeText((Context) task.value, "\u0627\u06cc\u0646 \u0622\u0632\u0645\u0648\u0646 \u0641\u0627\u0642\u062f \u0631\u0627\u0633\u062a\u06cc \u0622\u0632\u0645\u0627\u06cc\u06cc \u0645\u06cc\u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent2 = new Intent(((CurrentExams) ((ActionHandler) task.owner).target), ExamStudents.class);
                try {
                    // Builds the Params JSON from the exam id and name. If either key is missing,
                    // the extra is not set but the screen is still started.
                    ActionHandler builder = new ActionHandler();
                    builder.putField("Exam_id", exam.getString("Exam_id"));
                    builder.putField("Exam_Title", exam.getString("Exam_Name"));
                    intent2.putExtra("Params", builder.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                ((CurrentExams) ((ActionHandler) task.owner).target).startActivity(intent2);
                return;
            case 2:
                ((Activity) ((MultiTypeAdapter) this.owner).context).runOnUiThread(new DispatchRunnable(this, 25));
                return;
            case 3:
                MultiCallback callback = (MultiCallback) this.owner;
                ((Cursor) callback.data).moveToPosition(this.position);
                Intent intent3 = new Intent(((ChatsFragment) callback.source).getActivity(), Chat.class);
                try {
                    ActionHandler builder = new ActionHandler();
                    builder.putField("Chat_id", ((Cursor) ((MultiCallback) this.owner).data).getString(5));
                    builder.putField("Contact_id", ((Cursor) ((MultiCallback) this.owner).data).getString(0));
                    builder.putField("User_id", ((Cursor) ((MultiCallback) this.owner).data).getString(7));
                    String params = builder.toString();
                    Log.i("TAGReqoes", "onClick: " + params);
                    intent3.putExtra("Params", params);
                    ((ChatsFragment) ((MultiCallback) this.owner).source).startActivity(intent3);
                    ((BaseViewHolder) this.payload).findTextView(R.id.badge).setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            case 4:
                try {
                    // The map moves only when both coordinates are present; the member list reload
                    // below runs either way.
                    if (((JSONObject) this.payload).has("Lat") && ((JSONObject) this.payload).has("Lon")) {
                        GeoPoint geoPoint = new GeoPoint(((JSONObject) this.payload).getDouble("Lat"), ((JSONObject) this.payload).getDouble("Lon"));
                        ((TaxiMapCallbacks) this.owner).taxiAdmin.mapController.animateTo(geoPoint);
                    }
                    TaxiAdmin administrator = ((TaxiMapCallbacks) this.owner).taxiAdmin;
                    String str = ((JSONObject) this.payload).getString("id");
                    // Replaces the member list with one loading placeholder for this driver's id
                    // and redraws it.
                    administrator.filteredmembers.clear();
                    administrator.filteredmembers.add(TaxiAdmin.CreateLoadingPlaceHolder("", str));
                    administrator.memberRecycler.getAdapter().notifyDataSetChanged();
                    // Keeps a single selection. If this row was not selected, it is marked and
                    // each other selected row is cleared; for example, tapping row 2 while row 0
                    // is selected sets row 2 true and row 0 false and refreshes both. Tapping a
                    // row that is already selected skips this block.
                    if (!((JSONObject) this.payload).has("Selected") || !((JSONObject) this.payload).getBoolean("Selected")) {
                        ((JSONObject) this.payload).put("Selected", true);
                        ((TaxiMapCallbacks) this.owner).taxiAdmin.driverRecycler.getAdapter().notifyItemChanged(this.position);
                        for (int i = 0; i < ((TaxiMapCallbacks) this.owner).taxiAdmin.filteredmembers2.size(); i++) {
                            if (!(i == this.position || !((JSONObject) ((TaxiMapCallbacks) this.owner).taxiAdmin.filteredmembers2.get(i)).has("Selected") || !((JSONObject) ((TaxiMapCallbacks) this.owner).taxiAdmin.filteredmembers2.get(i)).getBoolean("Selected"))) {
                                ((JSONObject) ((TaxiMapCallbacks) this.owner).taxiAdmin.filteredmembers2.get(i)).put("Selected", false);
                                ((TaxiMapCallbacks) this.owner).taxiAdmin.driverRecycler.getAdapter().notifyItemChanged(i);
                            }
                        }
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                return;
            default:
                // Clears the row's Failed flag and redraws only that row.
                try {
                    ((JSONObject) this.payload).put("Failed", false);
                    ((RecyclerView) ((TaxiAdminHolder) this.owner).recyclerView).getAdapter().notifyItemChanged(this.position);
                } catch (JSONException ex2) {
                    ex2.printStackTrace();
                }
                return;
        }
    }

    public ActionClickListener(Object action, JSONObject client, int position, int kind) {
        this.kind = kind;
        this.owner = action;
        this.payload = client;
        this.position = position;
    }
}
