/*
 * Applies one pushed JSON event to the Home screen. It either forwards the event to the taxi
 * screens or edits the Home activity's Events JSONArray in place and tells its event adapter what
 * changed. run sends every kind to dispatchEvent, which reads the event's Type string and takes
 * one branch. List branches match entries by Exam_id, ChannelID, Class_id or MiscID, and report
 * through MediaStateCallback.onStateChanged whether homeData was loaded and whether the list
 * changed. The four taxi types and any unrecognised Type go on to Home.handlePushMessage.
 */
package app.events;

import android.content.Context;
import android.widget.Switch;

import app.callbacks2.MediaStateCallback;
import app.media.MediaUtils;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.TaxiAdmin;
import ir.meltavel.etodplus.TaxiStudent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the Home screen's JSON event job; the four Object fields are cast on use, so the caller
 * must pass matching types.
 */
public final class EventTask implements Runnable {
  /**
   * The switch in run has only a default branch, so this value does not change behaviour.
   */
  public final int kind;
  /**
   * Cast to Home for every event, including the taxi types that do not use it, so it must always
   * be a Home.
   */
  public final Object target;
  /**
   * Cast to JSONObject; it must carry a Type string or the event is dropped.
   */
  public final Object payload;
  /**
   * Cast to MediaStateCallback; it receives onStateChanged from every list branch.
   */
  public final Object extra;
  /**
   * Read only when the event reaches Home.handlePushMessage, where it is cast to Context.
   */
  public final Object holder;

  /**
   * Takes kind as the last argument, although it is the first field.
   */
  public EventTask(Object target, Object payload, Object extra, Object holder, int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.extra = extra;
    this.holder = holder;
  }

  @Override
  public final void run() {
    switch (kind) {
      default:
        // Every kind is treated as a JSON event for the Home screen.
        dispatchEvent();
    }
  }

  /**
   * A JSONException from any branch, such as a missing EventElement or id key, is caught at the
   * end and printed. In that case the callback is never called. The same happens when Type itself
   * is missing.
   */
  private void dispatchEvent() {
    // These casts run before Type is read, so a payload or extra of the wrong type throws
    // ClassCastException out of run; it is not caught here.
    MediaStateCallback callback = (MediaStateCallback) extra;
    JSONObject eventData = (JSONObject) payload;
    boolean isClassEvent=false;
    String eventType;
    try {
       // Without a Type key, getString throws. The method returns after printing the stack trace,
       // and the callback gets no answer.
       eventType = eventData.getString("Type");
       isClassEvent = eventType.equals("TaxiDriverUpdate");
    }catch (JSONException e) {
        e.printStackTrace();
        return;
    }
    // The cast happens before branching, so a non-Home target fails even for taxi events.
    Home activity = (Home) target;
    try {
    // taxi events do not return here; they still reach the push handler below
    if (isClassEvent) {
        Taxi.PostToUi(eventData);
    } else if ((eventData.getString("Type").equals("AdminTaxiUpdate"))) {
        TaxiAdmin.postAdminToUi(eventData);
    } else if ((eventData.getString("Type").equals("TaxiUpdate"))) {
        TaxiStudent.runOnActivity(eventData);
    } else if ((eventData.getString("Type").equals("TaxiDisable"))) {
        ((Switch)activity.findViewById(R.id.taxienabled)).setChecked(false);
    }
    else if ((eventData.getString("Type").equals("EventSet"))) {
        // A null homeData means no list is loaded yet. This is the only case in which the first
        // callback argument is false.
        if (activity.homeData == null){callback.onStateChanged(false, false);return;}
        JSONArray events  =activity.homeData.getJSONArray("Events");
        for (int i=0;i<events.length();i++)
        {
            JSONObject event = events.getJSONObject(i);
        }
        // The incoming Events array and the existing one are both handed to copyJsonArrayReversed.
        // Positions can shift throughout the list, so the adapter gets a full notifyDataSetChanged
        // rather than per-item notices.
        JSONArray newEvents = eventData.getJSONArray("Events");
        MediaUtils.copyJsonArrayReversed(newEvents,events);
        activity.eventAdapter.notifyDataSetChanged();
        activity.eventLayoutManager.scrollToPosition(0);
        callback.onStateChanged(true, true);
        return;
    }
        else if ((eventData.getString("Type").equals("ExamFinished"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++)
            {
                JSONObject event = events.getJSONObject(i);
                // The has guard skips entries with no Exam_id, which would otherwise make
                // getString throw. For ExamFinished the id is read from the event's top level, not
                // from EventElement.
                if (event.has("Exam_id") && event.getString("Exam_id").equals(eventData.getString("Exam_id"))){
                // Example: Events ids [A, B, C] and Exam_id B remove index 1, notify removal at 1
                // and leave [A, C]. Returning at once means only the first match is removed, and
                // the loop never walks indexes that have just shifted.
                events.remove(i);
                //Fire event removed
                activity.eventAdapter.notifyItemRemoved(i);
                callback.onStateChanged(true, true);
                return;}
            }
            // No entry had the id, so nothing changed and the second argument is false.
            callback.onStateChanged(true, false);
            return;
        }

            else if ((eventData.getString("Type").equals("ExamStarted"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++)
            {
                JSONObject event = events.getJSONObject(i);
                // An entry that already has this Exam_id means the exam is shown. A repeated
                // ExamStarted reports (true, false) and adds nothing.
                if (event.has("Exam_id") && event.getString("Exam_id").equals(eventData.getJSONObject("EventElement").getString("Exam_id"))){callback.onStateChanged(true, false);return;}
            }
            // The adapter is told of an insert at position 0 and the list scrolls to the top so
            // the new entry is visible.
            MediaUtils.prependJsonObject(eventData.getJSONObject("EventElement"),events );
            //Fire event added
            activity.eventAdapter.notifyItemInserted(0);activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
            else if ((eventData.getString("Type").equals("ExamResult"))) {
            // ExamResult and ExamTeacher repeat the ExamStarted steps, with the same duplicate
            // check on EventElement's Exam_id.
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++)
            {
                JSONObject event = events.getJSONObject(i);
                if (event.has("Exam_id") && event.getString("Exam_id").equals(eventData.getJSONObject("EventElement").getString("Exam_id"))){callback.onStateChanged(true, false);return;}
            }
            MediaUtils.prependJsonObject(eventData.getJSONObject("EventElement"),events );
            //Fire event added
            activity.eventAdapter.notifyItemInserted(0);activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
            else if ((eventData.getString("Type").equals("ExamTeacher"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++)
            {
                JSONObject event = events.getJSONObject(i);
                if (event.has("Exam_id") && event.getString("Exam_id").equals(eventData.getJSONObject("EventElement").getString("Exam_id"))){callback.onStateChanged(true, false);return;}
            }
            MediaUtils.prependJsonObject(eventData.getJSONObject("EventElement"),events );
            //Fire event added
            activity.eventAdapter.notifyItemInserted(0);activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
            else if ((eventData.getString("Type").equals("RTCLive_Published")) || (eventData.getString("Type").equals("RTCLiveRadio_Published")) ) {
            // Both RTC publish types share this branch, and Live_Published below does the same.
            // The duplicate key is the ChannelID inside EventElement, so one channel is listed at
            // most once per branch.
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                if (event.has("ChannelID") && event.getString("ChannelID").equals(eventData.getJSONObject("EventElement").getString("ChannelID"))){
                    callback.onStateChanged(true, false);return;
                }
            }
            MediaUtils.prependJsonObject(eventData.getJSONObject("EventElement"),events );
            activity.eventAdapter.notifyItemInserted(0);
            activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
        else if ((eventData.getString("Type").equals("Live_Published"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                if (event.has("ChannelID") && event.getString("ChannelID").equals(eventData.getJSONObject("EventElement").getString("ChannelID"))){
                    callback.onStateChanged(true, false);return;
                }
            }
            MediaUtils.prependJsonObject(eventData.getJSONObject("EventElement"),events );
            activity.eventAdapter.notifyItemInserted(0);
            activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
        else if ((eventData.getString("Type").equals("RTCLive_UnPublished"))  ) {
            // Removal also reads ChannelID from EventElement, so an unpublish payload without
            // EventElement throws and gets no callback.
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                if (event.has("ChannelID") && event.getString("ChannelID").equals(eventData.getJSONObject("EventElement").getString("ChannelID"))){
                    events.remove(i);
                    activity.eventAdapter.notifyItemRemoved(i);
                    callback.onStateChanged(true, true);
                    return;}
            }
            callback.onStateChanged(true, false);
            return;
        }
        else if ((eventData.getString("Type").equals("Live_UnPublished"))  ) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                if (event.has("ChannelID") && event.getString("ChannelID").equals(eventData.getJSONObject("EventElement").getString("ChannelID"))){
                    events.remove(i);
                    activity.eventAdapter.notifyItemRemoved(i);
                    callback.onStateChanged(true, true);
                    return;}
            }
            callback.onStateChanged(true, false);
            return;
        }
            else if ((eventData.getString("Type").equals("VClassFinished"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                // VClassFinished matches the top-level Class_id, while VClassStarted reads
                // Class_id from EventElement.
                if (event.has("Class_id") && event.getString("Class_id").equals(eventData.getString("Class_id"))){
                    events.remove(i);
                    //Fire event removed
                    activity.eventAdapter.notifyItemRemoved(i);
                    callback.onStateChanged(true, true);
                    return;}
            }
            callback.onStateChanged(true, false);
            return;
        }
            else if ((eventData.getString("Type").equals("VClassStarted"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                // A class already listed is not inserted again, and the callback gets (true,
                // false).
                if (event.has("Class_id") && event.getString("Class_id").equals(eventData.getJSONObject("EventElement").getString("Class_id"))){callback.onStateChanged(true, false);return;}
            }
            MediaUtils.prependJsonObject(eventData.getJSONObject("EventElement"),events );
            //Fire event added
            activity.eventAdapter.notifyItemInserted(0);
            activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
        // This is a plain if, outside the chain above. Every chain branch except the taxi ones
        // returns, so only the taxi types and unmatched types get here.
        if ((eventData.getString("Type").equals("RemoveMisc"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  = activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                // MiscID is read from the event's top level, both here and for Misc.
                if (event.has("MiscID") && event.getString("MiscID").equals(eventData.getString("MiscID"))){
                    events.remove(i);
                    activity.eventAdapter.notifyItemRemoved(i);
                    callback.onStateChanged(true, true);
                    return;
                }
            }
            callback.onStateChanged(true, false);
            return;
        }
        if ((eventData.getString("Type").equals("Misc"))) {
            if (activity.homeData == null){callback.onStateChanged(false, false);return;}
            JSONArray events  =activity.homeData.getJSONArray("Events");
            for (int i=0;i<events.length();i++){
                JSONObject event = events.getJSONObject(i);
                if (event.has("MiscID") && event.getString("MiscID").equals(eventData.getString("MiscID"))){
                    // The whole serialized object is compared. An identical resend reports (true,
                    // false), while any difference replaces entry i in place and notifies a change
                    // at i.
                    if (event.toString().equals(eventData.toString()))
                        callback.onStateChanged(true, false);
                    else {
                        events.put(i, eventData);
                        activity.eventAdapter.notifyItemChanged(i);
                        callback.onStateChanged(true, true);
                    }
                    return;
                }
            }
            // With no MiscID match, the whole event object, including its Type, is stored as a new
            // entry at position 0.
            MediaUtils.prependJsonObject(eventData,events );
            activity.eventAdapter.notifyItemInserted(0);
            activity.eventLayoutManager.scrollToPosition(0);
            callback.onStateChanged(true, true);
            return;
        }
        // Reached by TaxiDriverUpdate, AdminTaxiUpdate, TaxiUpdate, TaxiDisable and any Type no
        // branch matched. This is the only place holder is used.
        Home.handlePushMessage(eventData,callback,(Context) this.holder);

        }
        catch (JSONException e) {
        e.printStackTrace();
    }
  }
}
