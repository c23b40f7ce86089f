/*
 * Applies a server reply or a live-session socket event to the screen that asked for it, as one
 * Runnable that carries a kind, an owner and a payload. run() switches on kind: each branch casts
 * owner to the one listener, callback or activity type that kind expects, and casts payload to
 * that kind's data type. Kinds 0 to 11, 13, 14 and 18 are handled inline, mostly for the live
 * room: the member list, recording controls, chat and control messages. The other kinds go to
 * private helpers that handle start-of-session replies, error dialogs, list screens, radio members
 * and the whiteboard image. Every branch touches views, toasts or dialogs, so the handler has to
 * run on the Android UI thread.
 */
package app.callbacks2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;
import ir.meltavel.etodplus.SelectLiveContacts;
import ir.meltavel.etodplus.SelectVirtualClassContacts;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.StudentSnapshots;
import ir.meltavel.etodplus.StudentsList;
import ir.meltavel.etodplus.VClassListOfTeacher;
import ir.meltavel.etodplus.VClassTeachers;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import app.action.ActionHandler;
import adapters.MedalAdapter;
import app.audio.PrepareListener;
import app.base.BaseActivity;
import app.core.GrabCameraRunnable;
import dialogs.DialogUtils;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.adapter.AdapterBase;
import app.media.MediaUtils;
import app.whiteboard.BlankWhiteBoardView;

import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

/**
 * Each instance handles one event, because all four fields are final and set once in the
 * constructor. A kind whose owner or payload has a different type than its branch casts to fails
 * with ClassCastException, and most branches do not catch it.
 */
public final class ServerResponseHandler implements Runnable {
    /**
     * Selects the branch of run(). The values 0 to 28 each have a case, and any other value,
     * negative included, falls to the default branch, which handles a class-teachers reply.
     */
    public final int kind;
    /**
     * The object that scheduled this handler. Each branch casts it to its own expected type and
     * reaches the activity through fields on it.
     */
    public final Object owner;
    /**
     * A JSONObject for most kinds. Kinds 3 to 6 and 16 get an Object[] whose element 0 is the
     * JSONObject. Kinds 13, 14, 15, 20, 23 and 25 get a String, and kind 24 gets a Bitmap.
     */
    public final Object payload;
    // The owner again, under the name the list-card and reply callbacks read it by.
    public final Object target;

    /**
     * Every branch returns as soon as its work is done. Branches that read JSON wrap the reads in
     * try blocks that print or drop the exception, so a malformed message ends only that branch's
     * work and does not throw out of run().
     */
    @Override
    public final void run() {
        // The default for the ChatStatus branch in case 8, which sets it to View.VISIBLE when
        // chat is enabled.
        int i = View.GONE;
        // Loop index that only case 11 uses, to walk the Alts array.
        int i2 = 0;
        Object obj;
        switch (this.kind) {
            case 0:
                // Kind 0 is a full room snapshot. The member list is rebuilt from scratch rather
                // than merged, so users missing from the new snapshot drop out of the list.
                RtcEventListener2 rtcEventListener2 = (RtcEventListener2) this.owner;
                obj = this.payload;
                // JSONArray.remove shifts later entries down, so removing index 0 until the length
                // is zero empties the same array in place.
                while (rtcEventListener2.live.memberarray.length() > 0) {
                    rtcEventListener2.live.memberarray.remove(0);
                }
                // The adapter is notified here, so the cleared list shows even if parsing below
                // fails and the catch returns early.
                rtcEventListener2.live.memberlistadapter.notifyDataSetChanged();
                try {
                    // Each flag is applied as soon as it is read. A missing key throws and skips
                    // everything after it, including the user list.
                    rtcEventListener2.live.chatEnabled = ((JSONObject) obj).getBoolean("Chat");
                    ((ImageButton) rtcEventListener2.live.findViewById(R.id.stopchat)).setBackgroundResource(rtcEventListener2.live.chatEnabled ? R.drawable.comment : R.drawable.nocomment);
                    ((ImageButton) rtcEventListener2.live.findViewById(R.id.stopchat)).setImageResource(rtcEventListener2.live.chatEnabled ? R.drawable.comment : R.drawable.nocomment);
                    // When the whiteboard is off, the holder, the board view, its visible state
                    // and its active flag are all turned off together.
                    rtcEventListener2.live.whiteboardEnabled = ((JSONObject) obj).getBoolean("WhiteBoard");
                    if (!rtcEventListener2.live.whiteboardEnabled) {
                        rtcEventListener2.live.findViewById(R.id.whiteboardholder).setVisibility(View.GONE);
                        rtcEventListener2.live.setWhiteboardVisible(false);
                        rtcEventListener2.live.whiteBoard.setVisibility(View.GONE);
                        rtcEventListener2.live.whiteBoard.active = false;
                        // The whiteboard menu item is re-enabled only when canEditWhiteboard is
                        // set.
                        if (rtcEventListener2.live.canEditWhiteboard) rtcEventListener2.live.whiteboardMenuItem.setEnabled(true);
                    }
                    rtcEventListener2.live.altsEnabled = ((JSONObject) obj).getBoolean("EnableAlts");
                    // Only the disabled state is styled here. An enabled value leaves the alt
                    // button as it already looks.
                    if (!rtcEventListener2.live.altsEnabled) {
                        ((FloatingActionButton) rtcEventListener2.live.findViewById(R.id.altban)).setImageResource(R.drawable.openalts);
                        ((FloatingActionButton) rtcEventListener2.live.findViewById(R.id.altban)).setBackgroundTintList(ColorStateList.valueOf(0xFF6D6D6D));
                        ((FloatingActionButton) rtcEventListener2.live.findViewById(R.id.altban)).setImageTintList(ColorStateList.valueOf(0xFF272727));
                    }
                    JSONArray jSONArray = ((JSONObject) obj).getJSONArray("Users");
                    // The key is read as spelled, ViwersCount. It is read twice, once for the
                    // field and once for the label text.
                    rtcEventListener2.live.viewersCount = ((JSONObject) obj).getInt("ViwersCount");
                    ((TextView) rtcEventListener2.live.findViewById(R.id.viewerscount)).setText(((JSONObject) obj).getInt("ViwersCount") + "");
                    // The label lets the inner duplicate check jump straight to the next user.
                    users:
                    for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                        // A user whose ID is "0" is skipped; the users after it are still added.
                        if ("0".equals(jSONObject2.getString("ID"))) continue;
                        for (int i4 = 0; i4 < rtcEventListener2.live.memberarray.length(); i4++) {
                            // A user already in the list is skipped likewise.
                            if (rtcEventListener2.live.memberarray.getJSONObject(i4).getString("ID").equals(jSONObject2.getString("ID"))) {
                                continue users;
                            }
                        }
                        // put at index length() appends. Example: Users with IDs 5, 0, 7, 5 adds
                        // 5, skips 0, adds 7 and skips the repeated 5, which leaves a list of 5
                        // then 7.
                        rtcEventListener2.live.memberarray.put(rtcEventListener2.live.memberarray.length(), jSONObject2);
                    }
                    rtcEventListener2.live.memberlistadapter.notifyDataSetChanged();
                    // Reached only when the whole snapshot parsed, because any exception above
                    // returns before this call.
                    rtcEventListener2.live.refreshViewers();
                    return;
                } catch (Exception unused) {
                    // Any failure in the block, including a cast or a missing key, leaves the
                    // member list in whatever partial state it had reached.
                    return;
                }
            // Kind 1 hands the whole room-settings object to the activity.
            case 1:
                ((RTCLive) this.owner).applyRoomSettings((JSONObject) this.payload);
                return;
            // Kind 2 passes a status object straight to the live screen's handler.
            case 2:
                ((RtcStatusListener) this.owner).live.handleStatus((JSONObject) this.payload);
                return;
            case 3:
                // Kinds 3 to 6 receive socket event arguments as an Object[] and read only its
                // first element.
                JSONObject jSONObject = (JSONObject) ((Object[]) this.payload)[0];
                LiveEventListener2 liveEventListener2 = (LiveEventListener2) this.owner;
                BaseActivity rTCLive2 = liveEventListener2.live;
                // Hides start and shows the timer reset to 00:00; stop shows only to the
                // broadcaster, who records.
                rTCLive2.findViewById(R.id.stratvideorecord).setVisibility(View.GONE);
                rTCLive2.findViewById(R.id.recordtimer).setVisibility(View.VISIBLE);
                ((TextView) rTCLive2.findViewById(R.id.recordtimer)).setText("00:00");
                rTCLive2.findViewById(R.id.stopvideorecord).setVisibility(liveEventListener2.live.broadcaster ? View.VISIBLE : View.GONE);
                // The server message is optional. Without it, the recording state changes
                // silently.
                if (jSONObject.has("Message")) {
                    try {
                        // 0 is Toast.LENGTH_SHORT. Because the getString follows a has check, the
                        // catch is reached only if Message is not readable as a string.
                        Toast.makeText(((LiveEventListener2) this.owner).live, jSONObject.getString("Message"), 0).show();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            case 4:
                JSONObject jSONObject2 = (JSONObject) ((Object[]) this.payload)[0];
                // Kind 4 means recording stopped. It shows the start button again, cancels any
                // running record timer and hides the timer label and the stop button.
                SocketEventListener2 socketEventListener2 = (SocketEventListener2) this.owner;
                RTCLive rTCLive3 = socketEventListener2.live;
                rTCLive3.findViewById(R.id.stratvideorecord).setVisibility(View.VISIBLE);
                Timer timer = rTCLive3.recordTimer;
                if (timer != null) {
                    timer.cancel();
                }
                // The field is nulled after cancel so a later null check sees that no timer is
                // running. A cancelled java.util.Timer cannot schedule new tasks, so a new one is
                // needed next time.
                rTCLive3.recordTimer = null;
                rTCLive3.findViewById(R.id.recordtimer).setVisibility(View.GONE);
                rTCLive3.findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
                if (jSONObject2.has("Message")) {
                    try {
                        Toast.makeText(((SocketEventListener2) this.owner).live, jSONObject2.getString("Message"), 0).show();
                        return;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                return;
            case 5:
                JSONObject jSONObject3 = (JSONObject) ((Object[]) this.payload)[0];
                // Kind 5 applies the same stopped-recording reset as kind 4, reached through a
                // different listener type.
                RtcLiveListener rtcLiveListener = (RtcLiveListener) this.owner;
                RTCLive rTCLive4 = rtcLiveListener.live;
                rTCLive4.findViewById(R.id.stratvideorecord).setVisibility(View.VISIBLE);
                Timer timer2 = rTCLive4.recordTimer;
                if (timer2 != null) {
                    timer2.cancel();
                }
                rTCLive4.recordTimer = null;
                rTCLive4.findViewById(R.id.recordtimer).setVisibility(View.GONE);
                Timer timer3 = rTCLive4.recordTimer;
                if (timer3 != null) {
                    timer3.cancel();
                }
                rTCLive4.recordTimer = null;
                rTCLive4.findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
                if (jSONObject3.has("Message")) {
                    try {
                        Toast.makeText(((RtcLiveListener) this.owner).live, jSONObject3.getString("Message"), 0).show();
                        return;
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                return;
            case 6:
                JSONObject jSONObject4 = (JSONObject) ((Object[]) this.payload)[0];
                // Kind 6 is the started-recording state of kind 3, but it shows the stop button
                // whatever the user's role.
                RtcLiveAltListener rtcLiveAltListener = (RtcLiveAltListener) this.owner;
                BaseActivity rTCLive5 = rtcLiveAltListener.live;
                rTCLive5.findViewById(R.id.stratvideorecord).setVisibility(View.GONE);
                rTCLive5.findViewById(R.id.stopvideorecord).setVisibility(View.VISIBLE);
                rTCLive5.findViewById(R.id.recordtimer).setVisibility(View.VISIBLE);
                ((TextView) rTCLive5.findViewById(R.id.recordtimer)).setText("00:00");
                if (jSONObject4.has("Message")) {
                    try {
                        Toast.makeText(((RtcLiveAltListener) this.owner).live, jSONObject4.getString("Message"), 0).show();
                        return;
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                        return;
                    }
                }
                return;
            case 7:
                // Kind 7 is an incremental room event keyed on Type. Chat, UserAdded and
                // UserRemoved are handled, and any other Type is ignored.
                RTCLive rTCLive6 = ((LiveEventForwarder) this.owner).live;
                JSONObject jSONObject5 = (JSONObject) this.payload;
                Vector<JSONObject> vector = RTCLive.sharedMessages;
                try {
                    String string2 = jSONObject5.getString("Type");
                    if (string2.equals("Chat")) {
                        // A malformed chat body is printed and dropped here, so the outer catch
                        // and return are not reached.
                        try {
                            // New messages go to index 0 of the shared list, so the newest is
                            // first. The adapter is told of one insertion at 0, and the list
                            // scrolls there to show it.
                            RTCLive.sharedMessages.add(0, jSONObject5.getJSONObject("Message"));
                            rTCLive6.chatAdapter.notifyItemInserted(0);
                            rTCLive6.chatLayoutManager.scrollToPosition(0);
                        } catch (JSONException e5) {
                            e5.printStackTrace();
                        }
                    } else if (string2.equals("UserAdded")) {
                        // Re-parsing the UserInfo text makes the stored member a separate
                        // JSONObject from the one inside the event.
                        JSONObject jSONObject6 = new JSONObject(jSONObject5.getJSONObject("UserInfo").toString());
                        // A user with ID 0 is dropped before the viewer count is touched.
                        if ("0".equals(jSONObject6.getString("ID"))) return;
                        // The count is updated before the duplicate check, so a repeated join
                        // still refreshes the label.
                        rTCLive6.viewersCount = jSONObject5.getInt("ViwersCount");
                        ((TextView) rTCLive6.findViewById(R.id.viewerscount)).setText(jSONObject5.getInt("ViwersCount") + "");
                        for (int i9 = 0; i9 < rTCLive6.memberarray.length(); i9++) {
                            if (rTCLive6.memberarray.getJSONObject(i9).getString("ID").equals(jSONObject5.getJSONObject("UserInfo").getString("ID"))) {
                                // Returning here also skips notifyDataSetChanged, because the list
                                // is unchanged.
                                return;
                            }
                        }
                        rTCLive6.memberarray.put(rTCLive6.memberarray.length(), jSONObject6);
                        rTCLive6.memberlistadapter.notifyDataSetChanged();
                    } else if (string2.equals("UserRemoved")) {
                        // The count is updated whether or not the user is found. The adapter is
                        // notified even when no entry matched.
                        rTCLive6.viewersCount = jSONObject5.getInt("ViwersCount");
                        ((TextView) rTCLive6.findViewById(R.id.viewerscount)).setText(jSONObject5.getInt("ViwersCount") + "");
                        for (int i10 = 0; i10 < rTCLive6.memberarray.length(); i10++) {
                            if (rTCLive6.memberarray.getJSONObject(i10).getString("ID").equals(jSONObject5.getJSONObject("UserInfo").getString("ID"))) {
                                rTCLive6.memberarray.remove(i10);
                                // Stops at the first match, so at most one entry leaves the list
                                // per event.
                                break;
                            }
                        }
                        rTCLive6.memberlistadapter.notifyDataSetChanged();
                    }
                    return;
                } catch (JSONException e6) {
                    // A missing Type, UserInfo, ID or count ends the event here. Updates made
                    // before the failing read stay in place.
                    e6.printStackTrace();
                    return;
                }
            case 8:
                // Kind 8 carries control messages for a live session, compared against each Type
                // name in turn. A Type that matches none falls through to the return.
                JSONObject jSONObject7 = (JSONObject) this.payload;
                RTCLive rTCLive7 = ((RtcMessageListener) this.owner).live;
                Vector<JSONObject> vector2 = RTCLive.sharedMessages;
                try {
                    // Userid, with a lower-case d, picks the student tile. Audio picks which mute
                    // button and which show flag change, and Enable sets both: 0 is VISIBLE and 8
                    // is GONE. An unknown user changes nothing.
                    if (jSONObject7.getString("Type").equals("AltSelfMute")) {
                        String string3 = jSONObject7.getString("Userid");
                        boolean z3 = jSONObject7.getBoolean("Enable");
                        boolean z4 = jSONObject7.getBoolean("Audio");
                        final StudentTile findStudentTile = rTCLive7.findStudentTile(string3);
                        if (findStudentTile != null) {
                            if (z4) {
                                findStudentTile.soundMuteButton.setVisibility(z3 ? 0 : 8);
                                findStudentTile.showVideo = z3;
                            } else {
                                findStudentTile.videoMuteButton.setVisibility(z3 ? 0 : 8);
                                findStudentTile.showAudio = z3;
                            }
                        }
                    } else if (jSONObject7.getString("Type").equals("WhiteBoard")) {
                        // Turns the whiteboard on or off from the Enabled flag.
                        rTCLive7.setWhiteboardEnabled(jSONObject7.getBoolean("Enabled"));
                    } else if (jSONObject7.getString("Type").equals("Frame")) {
                        // Red switches the highlight frame of the student named in User on or off.
                        boolean z5 = jSONObject7.getBoolean("Red");
                        rTCLive7.setStudentHighlight(jSONObject7.getString("User"), z5);
                    } else if (jSONObject7.getString("Type").equals("SecondCommand")) {
                        // SecondCommand acts only when secondCommandEnabled is set and MuteSecond
                        // is present. True disables the local audio track and false enables it,
                        // and setSecondAudioEnabled records the state. A null track still gets
                        // that call.
                        if (rTCLive7.secondCommandEnabled && jSONObject7.has("MuteSecond")) {
                            if (jSONObject7.getBoolean("MuteSecond")) {
                                MediaStreamTrack mediaStreamTrack = rTCLive7.audioTrack;
                                if (mediaStreamTrack != null) mediaStreamTrack.setEnabled(false);
                                rTCLive7.setSecondAudioEnabled(false);
                                return;
                            }
                            MediaStreamTrack mediaStreamTrack2 = rTCLive7.audioTrack;
                            if (mediaStreamTrack2 != null) mediaStreamTrack2.setEnabled(true);
                            rTCLive7.setSecondAudioEnabled(true);
                        }
                    } else if (jSONObject7.getString("Type").equals("StopStreaming")) {
                        rTCLive7.stopStreaming();
                    } else if (jSONObject7.getString("Type").equals("ChatStatus")) {
                        // The broadcaster keeps the chat controls whatever the server sends. Other
                        // roles show the input holder and the fading list when Enable is true and
                        // hide both when it is false.
                        if (!rTCLive7.role.equals("Broadcaster")) {
                            boolean z6 = jSONObject7.getBoolean("Enable");
                            rTCLive7.findViewById(R.id.editholder).setVisibility(z6 ? 0 : 8);
                            RTCLive rTCLive8 = rTCLive7;
                            // i starts as GONE, so it only needs to change when chat is enabled.
                            if (z6) i = View.VISIBLE;
                            rTCLive8.findViewById(R.id.fading_edge_layout).setVisibility(i);
                        }
                    } else if (jSONObject7.getString("Type").equals("Error")) {
                        // Shows the server message under the message002 title, with an
                        // RtcEventCallback of kind 2 as the dialog callback. Any exception from
                        // showing the dialog is swallowed.
                        String title = rTCLive7.getResources().getString(R.string.message002);
                        String message = jSONObject7.getString("Message");
                        RtcEventCallback callback = new RtcEventCallback(rTCLive7, 2);
                        try {
                            DialogUtils.showDialog(rTCLive7, title, message, callback);
                        } catch (Exception ignored) {
                        }
                    } else if (jSONObject7.getString("Type").equals("Layout")) {
                        // runOnUiThread runs the updater at once when already on the UI thread and
                        // otherwise posts it.
                        rTCLive7.runOnUiThread(new LiveUpdater(rTCLive7, 1));
                    } else if (jSONObject7.getString("Type").equals("Finished")) {
                        // This guard skips the work when the activity is already finishing or
                        // destroyed, so a repeated Finished does not release resources twice.
                        if (!rTCLive7.isDestroyed() && !rTCLive7.isFinishing()) {
                            // Resources are released before the toast and finish. The toast
                            // formats message109 with message070 for a Radio screen and with
                            // message034 otherwise.
                            rTCLive7.releaseResources();
                            Toast.makeText(rTCLive7, String.format(rTCLive7.getResources().getString(R.string.message109), rTCLive7 instanceof Radio ? rTCLive7.getResources().getString(R.string.message070) : rTCLive7.getResources().getString(R.string.message034)), 0).show();
                            rTCLive7.finish();
                        }
                    } else if (jSONObject7.getString("Type").equals("CancelInvite")) {
                        // Removes the student, dismisses any pending dialog and cancels any invite
                        // timer. Both fields are nulled so later checks see them gone.
                        rTCLive7.removeStudent(jSONObject7);
                        Dialog dialog = rTCLive7.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            rTCLive7.dialog = null;
                        }
                        Timer timer4 = rTCLive7.timer;
                        if (timer4 != null) {
                            timer4.cancel();
                            rTCLive7.timer = null;
                        }
                        Toast.makeText(rTCLive7, String.format(rTCLive7.getResources().getString(R.string.message110), rTCLive7 instanceof Radio ? rTCLive7.getResources().getString(R.string.message070) : rTCLive7.getResources().getString(R.string.message034)), 0).show();
                        // Clearing this flag makes later SecondCommand messages ignored. Streaming
                        // then stops.
                        rTCLive7.secondCommandEnabled = false;
                        rTCLive7.stopStreaming();
                    } else if (jSONObject7.getString("Type").equals("Invite")) {
                        // Quality defaults to 100 when absent. Timeout, Video and Audio must be
                        // present, or the outer catch ends the event.
                        rTCLive7.runOnUiThread(new LiveInvitationRunnable(rTCLive7, jSONObject7.getInt("Timeout"), jSONObject7.getBoolean("Video"), jSONObject7.getBoolean("Audio"), jSONObject7.has("Quality") ? jSONObject7.getInt("Quality") : 100));
                    } else if (jSONObject7.getString("Type").equals("InviteAnswer")) {
                        // Result true accepts the invite by UserID. False declines with the name,
                        // the ID and the PermDeny flag.
                        if (jSONObject7.getBoolean("Result")) {
                            jSONObject7.getString("UserName");
                            String string5 = jSONObject7.getString("UserID");
                            rTCLive7.acceptInvite(string5);
                        } else {
                            rTCLive7.declineInvite(jSONObject7.getString("UserName"), jSONObject7.getString("UserID"), jSONObject7.getBoolean("PermDeny"));
                        }
                    }
                    return;
                } catch (JSONException e9) {
                    e9.printStackTrace();
                    return;
                }
            // Kind 9 passes a single alt event object to the live screen.
            case 9:
                ((SocketEventListener) this.owner).live.handleAltEvent((JSONObject) this.payload);
                return;
            case 10:
                // Chat defaults to true, so a missing key or a failed read leaves both chat views
                // visible.
                boolean z7 = true;
                try {
                    if (((JSONObject) this.payload).has("Chat")) {
                        z7 = ((JSONObject) this.payload).getBoolean("Chat");
                    }
                } catch (Exception unused2) {
                }
                final RTCLive rTCLive9 = ((LiveJoinListener) this.owner).live;
                rTCLive9.findViewById(R.id.editholder).setVisibility(z7 ? 0 : 8);
                rTCLive9.findViewById(R.id.fading_edge_layout).setVisibility(z7 ? 0 : 8);
                return;
            case 11:
                try {
                    // Each entry of Alts goes to handleAltEvent in array order. A bad entry stops
                    // the entries after it.
                    JSONArray jSONArray2 = ((JSONObject) this.payload).getJSONArray("Alts");
                    while (i2 < jSONArray2.length()) {
                        ((CallInfoListener) this.owner).live.handleAltEvent(jSONArray2.getJSONObject(i2));
                        i2++;
                    }
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case 12:
                // Kind 12 is the reply to a request to start broadcasting.
                handleLiveStart();
                return;
            case 13:
                // Kind 13 means the camera grab failed, and the payload is the error text. The
                // controls go back to the not-started state: start shown, share and stop hidden.
                GrabCameraRunnable grabCameraRunnable = (GrabCameraRunnable) this.owner;
                if ((ProgressDialogHelper) grabCameraRunnable.loadingIndicator != null) {
                    ((ProgressDialogHelper) grabCameraRunnable.loadingIndicator).dismiss();
                }
                ((RTCLive) grabCameraRunnable.rtcLive).findViewById(R.id.startbroadcast).setVisibility(View.VISIBLE);
                ((RTCLive) grabCameraRunnable.rtcLive).findViewById(R.id.share).setVisibility(View.GONE);
                ((RTCLive) grabCameraRunnable.rtcLive).findViewById(R.id.stopbroadcast).setVisibility(View.GONE);
                // This is the same reset as the failure path of handleLiveStart. Here the dialog
                // text comes from the payload string instead of a JSON Message.
                RTCLive failedLive = (RTCLive) grabCameraRunnable.rtcLive;
                String failedTitle = failedLive.getResources().getString(R.string.message002);
                String failedMessage = (String) this.payload;
                try {
                    DialogUtils.showDialog(failedLive, failedTitle, failedMessage, null);
                } catch (Exception ignored) {
                }
                return;
            case 14:
                RTCLive rTCLive10 = (RTCLive) this.owner;
                String str2 = (String) this.payload;
                Vector<JSONObject> vector3 = RTCLive.sharedMessages;
                // Stops the wait timer on the tile of the user ID in the payload. If no tile
                // matches, nothing happens.
                StudentTile findStudentTile2 = rTCLive10.findStudentTile(str2);
                if (findStudentTile2 != null) {
                    findStudentTile2.stopWaitTimer();
                    return;
                }
                return;
            case 15:
                dismissUserRequest();
                return;
            case 16:
                handleRaiseHand();
                return;
            case 17:
                handleJoinResult();
                return;
            case 18:
                // Kind 18 toasts the server message, then closes the contacts screen.
                GroupChatDialogHandler groupChatDialogHandler = (GroupChatDialogHandler) this.owner;
                try {
                    Toast.makeText(groupChatDialogHandler.contacts, ((JSONObject) this.payload).getString("Message"), 0).show();
                } catch (JSONException e12) {
                    e12.printStackTrace();
                }
                // finish runs whether or not Message could be read.
                groupChatDialogHandler.contacts.finish();
                return;
            case 19:
                startLiveActivity();
                return;
            case 20:
                showLiveError();
                return;
            case 21:
                loadClassData();
                return;
            case 22:
                startVirtualClass();
                return;
            case 23:
                showVirtualClassError();
                return;
            case 24:
                drawWhiteBoardImage();
                return;
            case 25:
                showStaticWbError();
                return;
            case 26:
                showStudentSnapshots();
                return;
            case 27:
                showStudentsList();
                return;
            case 28:
                showTeacherClasses();
                return;
            default:
                // Every kind outside 0 to 28 is treated as a class-teachers reply.
                showClassTeachers();
                return;
        }
    }
    /**
     * The argument order is owner, kind, payload, which differs from the field order. target is
     * the same object as owner.
     */
    public ServerResponseHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.target = obj;
        this.payload = obj2;
    }
    /**
     * Kind 17: the loading indicator is dismissed first. On Success, the request's ApiCallback
     * receives the reply and the request's context. Otherwise the Message is shown in a dialog
     * whose callback is ResponseHandler kind 4.
     */
    private void handleJoinResult() {
        if (((ProgressDialogHelper) ((AdapterBase) this.owner).loadingIndicator) != null) {
            ((ProgressDialogHelper) ((AdapterBase) this.owner).loadingIndicator).dismiss();
        }
        Activity activity;
        String title;
        String message;
        ResponseHandler callback;
        try {
            // A missing Success key throws into the catch, so neither the callback nor a dialog
            // runs.
            boolean z = ((JSONObject) this.payload).getBoolean("Success");
            Object obj = this.payload;
            if (z) {
                ((ApiCallback) ((AdapterBase) this.owner).callback).onSuccess(((ApiRequest) ((AdapterBase) this.owner).request).context, (JSONObject) obj);
                return;
            }
            // The dialog arguments are gathered inside the try, so a JSON failure returns before
            // any dialog shows. The dialog itself runs outside it.
            activity = (Activity) ((ApiRequest) ((AdapterBase) this.owner).request).context;
            title = ((ApiRequest) ((AdapterBase) this.owner).request).context.getResources().getString(R.string.message002);
            message = ((JSONObject) this.payload).getString("Message");
            callback = new ResponseHandler(this, 4);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            DialogUtils.showDialog(activity, title, message, callback);
        } catch (Exception ignored) {
        }
    }
    /**
     * Kind 19: the indicator is dismissed if present. On Success, the chosen live screen is opened
     * with the channel data and the selection screen closes. Otherwise the Message is shown in a
     * dialog.
     */
    private void startLiveActivity() {
        if (((ProgressDialogHelper) ((androidx.recyclerview.widget.v1_2) this.owner).e) != null) {
            ((ProgressDialogHelper) ((androidx.recyclerview.widget.v1_2) this.owner).e).dismiss();
        }
        SelectLiveContacts activity;
        String title;
        String message;
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                // The target is chosen in order: a radio screen opens Radio, a non-rtc screen
                // opens PushActivity, and anything else opens RTCLive. Example: radio false and
                // rtc false gives PushActivity.
                Intent intent = ((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).radio ? new Intent(((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f), Radio.class) : !((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).rtc ? new Intent(((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f), PushActivity.class) : new Intent(((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f), RTCLive.class);
                // Role is set to Broadcaster only for Radio and RTCLive. PushActivity gets no Role
                // extra.
                if (((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).radio || ((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).rtc) {
                    intent.putExtra("Role", "Broadcaster");
                }
                // Settings and Creator are passed as JSON text. A missing Channel_id, Settings or
                // Creator throws before startActivity, so nothing opens.
                intent.putExtra("Channel_id", ((JSONObject) this.payload).getString("Channel_id"));
                intent.putExtra("Settings", ((JSONObject) this.payload).getJSONObject("Settings").toString());
                intent.putExtra("Creator", ((JSONObject) this.payload).getJSONObject("Creator").toString());
                ((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).startActivity(intent);
                ((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).finish();
                return;
            }
            activity = (SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f;
            title = ((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).getResources().getString(R.string.message002);
            message = ((JSONObject) this.payload).getString("Message");
        } catch (JSONException e) {
            // A malformed reply returns here without a dialog and without printing the exception.
            return;
        }
        try {
            DialogUtils.showDialog(activity, title, message, null);
        } catch (Exception ignored) {
        }
    }
    /**
     * Kind 20: the payload is already the error text, so only the dialog is shown and nothing
     * navigates.
     */
    private void showLiveError() {
        if (((ProgressDialogHelper) ((androidx.recyclerview.widget.v1_2) this.owner).e) != null) {
            ((ProgressDialogHelper) ((androidx.recyclerview.widget.v1_2) this.owner).e).dismiss();
        }
        SelectLiveContacts activity = (SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f;
        String title = ((SelectLiveContacts) ((androidx.recyclerview.widget.v1_2) this.owner).f).getResources().getString(R.string.message002);
        String message = (String) this.payload;
        try {
            DialogUtils.showDialog(activity, title, message, null);
        } catch (Exception unused) {
        }
    }
    /**
     * Kind 22 follows the kind 19 flow for virtual classes. The indicator is read from
     * CallbackHub.payload and the screen from CallbackHub.target.
     */
    private void startVirtualClass() {
        if (((ProgressDialogHelper) ((CallbackHub) this.owner).payload) != null) {
            ((ProgressDialogHelper) ((CallbackHub) this.owner).payload).dismiss();
        }
        SelectVirtualClassContacts activity;
        String title;
        String message;
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                Intent intent = new Intent(((SelectVirtualClassContacts) ((CallbackHub) this.owner).target), (Class<?>) VirtualClass.class);
                // Params carries Class_id and Type as ActionHandler text. If building it fails,
                // the exception is printed and VirtualClass still starts, without Params.
                try {
                    ActionHandler actionHandler = new ActionHandler();
                    actionHandler.putField("Class_id", ((JSONObject) this.payload).getString("Class_id"));
                    actionHandler.putField("Type", ((SelectVirtualClassContacts) ((CallbackHub) this.owner).target).type);
                    intent.putExtra("Params", actionHandler.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((SelectVirtualClassContacts) ((CallbackHub) this.owner).target).startActivity(intent);
                ((SelectVirtualClassContacts) ((CallbackHub) this.owner).target).finish();
                return;
            }
            activity = (SelectVirtualClassContacts) ((CallbackHub) this.owner).target;
            title = ((SelectVirtualClassContacts) ((CallbackHub) this.owner).target).getResources().getString(R.string.message002);
            message = ((JSONObject) this.payload).getString("Message");
        } catch (JSONException e2) {
            return;
        }
        try {
            DialogUtils.showDialog(activity, title, message, null);
        } catch (Exception ignored) {
        }
    }
    /**
     * Kind 23: the indicator is dismissed and the string payload is shown as the error message.
     */
    private void showVirtualClassError() {
        if (((ProgressDialogHelper) ((CallbackHub) this.owner).payload) != null) {
            ((ProgressDialogHelper) ((CallbackHub) this.owner).payload).dismiss();
        }
        SelectVirtualClassContacts activity = (SelectVirtualClassContacts) ((CallbackHub) this.owner).target;
        String title = ((SelectVirtualClassContacts) ((CallbackHub) this.owner).target).getResources().getString(R.string.message002);
        String message = (String) this.payload;
        try {
            DialogUtils.showDialog(activity, title, message, null);
        } catch (Exception unused) {
        }
    }
    /**
     * Kind 24 fits the downloaded bitmap, centered, into a white canvas the size of the screen,
     * and makes that canvas the whiteboard's drawing surface.
     */
    private void drawWhiteBoardImage() {
        ((ProgressDialogHelper) ((MultiCallback) this.owner).data).dismiss();
        BlankWhiteBoardView blankWhiteBoardView = ((StaticWBRecorder) ((MultiCallback) this.owner).source).whiteboardView;
        Bitmap bitmap = (Bitmap) this.payload;
        Point screenSize = MediaUtils.getScreenSize((Activity) blankWhiteBoardView.getContext());
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        int i = screenSize.x;
        float f = i;
        // The first step scales to the screen width, up or down, keeping the aspect ratio.
        // Example: 540x960 on a 1080x1920 screen uses a factor of 2 and gives 1080x1920.
        if (width != f) {
            float f2 = f / width;
            width *= f2;
            height *= f2;
        }
        int i2 = screenSize.y;
        float f3 = i2;
        // The second step shrinks the image only if it is too tall. Example: 1000x2000 first
        // becomes 1080x2160, then a factor of 1920/2160 gives 960x1920.
        if (height > f3) {
            float f4 = f3 / height;
            width *= f4;
            height *= f4;
        }
        // These offsets center the image. Example: 1000x1000 scales to 1080x1080, giving offsets
        // of 0 across and (1920-1080)/2 = 420 down.
        float f5 = (f - width) / 2.0f;
        float f6 = (f3 - height) / 2.0f;
        // The canvas is an ARGB_8888 bitmap the size of the screen. drawColor(-1) fills it with
        // opaque white, so the margins around the image are white.
        Bitmap scaledBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawColor(-1);
        // The whole source bitmap is drawn into the computed destination rectangle. A null Paint
        // draws with default settings.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(f5, f6, width + f5, height + f6), null);
        // The bitmap and its canvas are replaced together, so later strokes land on the new image.
        blankWhiteBoardView.canvasBitmap = scaledBitmap;
        blankWhiteBoardView.canvas = new Canvas(blankWhiteBoardView.canvasBitmap);
        // postInvalidate schedules a redraw and may be called from any thread.
        blankWhiteBoardView.postInvalidate();
    }
    /**
     * Kind 25: the indicator is dismissed and the error text is shown with ResponseHandler kind 8
     * as the dialog callback.
     */
    private void showStaticWbError() {
        ((ProgressDialogHelper) ((MultiCallback) this.owner).data).dismiss();
        DialogUtils.showDialog((StaticWBRecorder) ((MultiCallback) this.owner).source, ((StaticWBRecorder) ((MultiCallback) this.owner).source).getResources().getString(R.string.message002), (String) this.payload, new ResponseHandler(this, 8));
    }
    /**
     * Kind 26: on Success, the reply is stored and the List array fills a vertical list, with
     * ResponseHandler kind 14 passed to the adapter. Otherwise the error state shows with
     * MultiClickListener kind 16.
     */
    private void showStudentSnapshots() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).snapshotList = (JSONObject) this.payload;
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).recyclerView = (RecyclerView) ((StudentSnapshots) ((ResponseHandler) this.owner).target).findViewById(R.id.list);
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).recyclerView.setHasFixedSize(true);
                // 1 is VERTICAL. reverseLayout places item 0 at the bottom end of the list.
                LinearLayoutManager staggeredGridLayoutManager = new LinearLayoutManager((StudentSnapshots) ((ResponseHandler) this.owner).target, 1, false);
                staggeredGridLayoutManager.setReverseLayout(true);
                staggeredGridLayoutManager.setStackFromEnd(true);
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).recyclerView.setLayoutManager(staggeredGridLayoutManager);
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).recyclerView.setAdapter(new MedalAdapter(((JSONObject) this.payload).getJSONArray("List"), (StudentSnapshots) ((ResponseHandler) this.owner).target, new ResponseHandler(this, 14)));
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).statefulLayout.showContent();
            } else {
                ((StudentSnapshots) ((ResponseHandler) this.owner).target).statefulLayout.showError(new MultiClickListener(this, 16));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Kind 27: on Success, the Students array is kept whole and copied into the filtered list that
     * the adapter shows. Otherwise the error state shows with MultiClickListener kind 18.
     */
    private void showStudentsList() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                ((StudentsList) ((ResponseHandler) this.owner).target).recyclerView = (RecyclerView) ((StudentsList) ((ResponseHandler) this.owner).target).findViewById(R.id.studentlist);
                ((StudentsList) ((ResponseHandler) this.owner).target).allStudents = ((JSONObject) this.payload).getJSONArray("Students");
                // Each student is copied to the same index, so the filtered list starts equal to
                // the full list.
                for (int i = 0; i < ((StudentsList) ((ResponseHandler) this.owner).target).allStudents.length(); i++) {
                    ((StudentsList) ((ResponseHandler) this.owner).target).filteredStudents.put(i, ((StudentsList) ((ResponseHandler) this.owner).target).allStudents.getJSONObject(i));
                }
                ((StudentsList) ((ResponseHandler) this.owner).target).adapter = new MedalAdapter(((StudentsList) ((ResponseHandler) this.owner).target).filteredStudents, (StudentsList) ((ResponseHandler) this.owner).target, new ResponseHandler(this, 16));
                ((StudentsList) ((ResponseHandler) this.owner).target).recyclerView.setHasFixedSize(true);
                ((StudentsList) ((ResponseHandler) this.owner).target).recyclerView.setLayoutManager(new LinearLayoutManager((StudentsList) ((ResponseHandler) this.owner).target, 1, false));
                ((StudentsList) ((ResponseHandler) this.owner).target).recyclerView.setAdapter(((StudentsList) ((ResponseHandler) this.owner).target).adapter);
                ((StudentsList) ((ResponseHandler) this.owner).target).statefulLayout.showContent();
            } else {
                ((StudentsList) ((ResponseHandler) this.owner).target).statefulLayout.showError(new MultiClickListener(this, 18));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Kind 28: on Success, Classes fill a 4-column grid, with CallbackDispatcher kind 4 passed to
     * the adapter. Otherwise the error state shows with MultiClickListener kind 24.
     */
    private void showTeacherClasses() {
        try {
            // The Owner flag read on the next line defaults to false when the key is absent,
            // because of the has check before getBoolean.
            if (((JSONObject) this.payload).getBoolean("Success")) {
                ((VClassListOfTeacher) ((CallbackDispatcher) this.owner).target).isOwner = ((JSONObject) this.payload).has("Owner") && ((JSONObject) this.payload).getBoolean("Owner");
                RecyclerView recyclerView = (RecyclerView) ((VClassListOfTeacher) ((CallbackDispatcher) this.owner).target).findViewById(R.id.contacts);
                VClassListOfTeacher vClassListOfTeacher = (VClassListOfTeacher) ((CallbackDispatcher) this.owner).target;
                vClassListOfTeacher.teacherAdapter = new MedalAdapter(((JSONObject) this.payload).getJSONArray("Classes"), (VClassListOfTeacher) ((CallbackDispatcher) this.owner).target, new CallbackDispatcher(this, 4));
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager((VClassListOfTeacher) ((CallbackDispatcher) this.owner).target, 4));
                recyclerView.setAdapter(((VClassListOfTeacher) ((CallbackDispatcher) this.owner).target).teacherAdapter);
                ((VClassListOfTeacher) ((CallbackDispatcher) this.owner).target).statefulLayout.showContent();
            } else {
                ((VClassListOfTeacher) ((CallbackDispatcher) this.owner).target).statefulLayout.showError(new MultiClickListener(this, 24));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Default kind: on Success, Teachers fill a 4-column grid, with CallbackDispatcher kind 9
     * passed to the adapter. Otherwise the error state shows with MultiClickListener kind 28.
     */
    private void showClassTeachers() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                RecyclerView recyclerView = (RecyclerView) ((VClassTeachers) ((CallbackDispatcher) this.owner).target).findViewById(R.id.contacts);
                VClassTeachers vClassTeachers = (VClassTeachers) ((CallbackDispatcher) this.owner).target;
                vClassTeachers.teacherAdapter = new MedalAdapter(((JSONObject) this.payload).getJSONArray("Teachers"), (VClassTeachers) ((CallbackDispatcher) this.owner).target, new CallbackDispatcher(this, 9));
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager((VClassTeachers) ((CallbackDispatcher) this.owner).target, 4));
                recyclerView.setAdapter(((VClassTeachers) ((CallbackDispatcher) this.owner).target).teacherAdapter);
                ((VClassTeachers) ((CallbackDispatcher) this.owner).target).statefulLayout.showContent();
            } else {
                ((VClassTeachers) ((CallbackDispatcher) this.owner).target).statefulLayout.showError(new MultiClickListener(this, 28));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Kind 21: on Success, the reply is stored in liveData before buildViews, showContent and
     * onContactsReady run in that order. Otherwise the error state shows with MultiClickListener
     * kind 10.
     */
    private void loadClassData() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                ((SelectLiveContactsCallback) this.owner).contacts.liveData = (JSONObject) this.payload;
                ((SelectLiveContactsCallback) this.owner).contacts.buildViews();
                ((SelectLiveContactsCallback) this.owner).contacts.statefulLayout.showContent();
                ((SelectLiveContactsCallback) this.owner).contacts.onContactsReady();
            } else {
                ((SelectLiveContactsCallback) this.owner).contacts.statefulLayout.showError(new MultiClickListener(this, 10));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Kind 15: resets the timer of the first radio member whose radioId equals the string payload.
     * If none matches, nothing changes.
     */
    private void dismissUserRequest() {
        for (int i = 0; i < ((Radio) this.owner).members.size(); i++) {
            if (((RadioMember) ((Radio) this.owner).members.get(i)).radioId.equals((String) this.payload)) {
                ((RadioMember) ((Radio) this.owner).members.get(i)).resetTimer();
                return;
            }
        }
    }
    /**
     * Kind 16 handles a raised hand. A member not yet connected is marked connected and given the
     * next number from radio.count. An already connected member, or an unknown UserID, changes
     * nothing.
     */
    private void handleRaiseHand() {
        try {
            String string = ((JSONObject) ((Object[]) this.payload)[0]).getString("UserID");
            for (int i = 0; i < ((RadioEventListener2) this.owner).radio.members.size(); i++) {
                if (((RadioMember) ((RadioEventListener2) this.owner).radio.members.get(i)).radioId.equals(string)) {
                    // An already connected member returns at once, so raising twice neither rings
                    // again nor takes a new number.
                    if (!((RadioMember) ((RadioEventListener2) this.owner).radio.members.get(i)).connected) {
                        if (((RadioEventListener2) this.owner).radio.soundEnabled) {
                            MediaPlayer create = MediaPlayer.create(((RadioEventListener2) this.owner).radio, R.raw.bellsound);
                            create.setLooping(false);
                            // The bell is created only when soundEnabled is set, plays once
                            // because looping is off, and gets PrepareListener kind 2 attached.
                            // Example for the numbering below: with count at 3, the new raiser
                            // takes 4, so the numbers follow the order in which hands went up.
                            // Only row i of the participant list is refreshed.
                            create.setOnPreparedListener(new PrepareListener(this, 2));
                        }
                        ((RadioMember) ((RadioEventListener2) this.owner).radio.members.get(i)).connected = true;
                        ((RadioEventListener2) this.owner).radio.count++;
                        ((RadioMember) ((RadioEventListener2) this.owner).radio.members.get(i)).count = ((RadioEventListener2) this.owner).radio.count;
                        ((RadioEventListener2) this.owner).radio.participantList.getAdapter().notifyItemChanged(i);
                        return;
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Kind 12: on failure, the broadcast controls reset and the Message is shown in a dialog. On
     * Success, optional share, whiteboard and recording settings are stored, then the socket
     * connects.
     */
    private void handleLiveStart() {
        if (((ProgressDialogHelper) ((GrabCameraRunnable) this.owner).loadingIndicator) != null) {
            ((ProgressDialogHelper) ((GrabCameraRunnable) this.owner).loadingIndicator).dismiss();
        }
        RTCLive rtcLive;
        String title;
        String message;
        try {
            // The failure path gathers the dialog arguments here. The dialog is shown after the
            // try.
            if (!((JSONObject) this.payload).getBoolean("Success")) {
                ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).findViewById(R.id.startbroadcast).setVisibility(View.VISIBLE);
                ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).findViewById(R.id.share).setVisibility(View.GONE);
                ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).findViewById(R.id.stopbroadcast).setVisibility(View.GONE);
                rtcLive = (RTCLive) ((GrabCameraRunnable) this.owner).rtcLive;
                title = ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).getResources().getString(R.string.message002);
                message = ((JSONObject) this.payload).getString("Message");
            } else {
                // The share link is trimmed of surrounding whitespace before it is stored.
                if (((JSONObject) this.payload).has("ShareLink")) {
                    ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).shareUrl = ((JSONObject) this.payload).getString("ShareLink").trim();
                }
                // ImageAspect, ImageQuality and PNG are read only inside the AllowWhiteBoard
                // check, so they are ignored when AllowWhiteBoard is absent.
                if (((JSONObject) this.payload).has("WhiteBoardSetting")) {
                    JSONObject jSONObject = ((JSONObject) this.payload).getJSONObject("WhiteBoardSetting");
                    if (jSONObject.has("AllowWhiteBoard")) {
                        ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).findViewById(R.id.board).setVisibility(jSONObject.getBoolean("AllowWhiteBoard") ? 0 : 8);
                        // ImageAspect is read as a double and narrowed to float.
                        if (jSONObject.has("ImageAspect")) {
                            ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).whiteBoard.maxProgress = (float) jSONObject.getDouble("ImageAspect");
                        }
                        if (jSONObject.has("ImageQuality")) {
                            ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).whiteBoard.progress = jSONObject.getInt("ImageQuality");
                        }
                        if (jSONObject.has("PNG")) {
                            ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).whiteBoard.drawing = jSONObject.getBoolean("PNG");
                        }
                    }
                }
                // Recording defaults to true when the key is absent.
                if (((JSONObject) this.payload).has("Recording")) {
                    ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).recording = ((JSONObject) this.payload).getBoolean("Recording");
                } else {
                    ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).recording = true;
                }
                ((RTCLive) ((GrabCameraRunnable) this.owner).rtcLive).connectSocket(((JSONObject) this.payload).getString("AppAdress"), ((JSONObject) this.payload).getString("Key"), new MultiClickListener(this, 8), false, ((GrabCameraRunnable) this.owner).extra);
                return;
            }
        } catch (JSONException e) {
            // A JSON failure on either path returns before any dialog. On the success path,
            // settings read before the failure stay applied.
            e.printStackTrace();
            return;
        }
        // Reached only from the failure path.
        try {
            DialogUtils.showDialog(rtcLive, title, message, null);
        } catch (Exception ignored) {
        }
    }
}
