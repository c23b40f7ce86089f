/*
 * Handles taps on chat items in the virtual class screen; the type given at construction picks
 * what a tap opens for its JSON item. Types 0 and 3 start the static whiteboard recorder for a
 * result, 1 and 4 play the item's video full screen, and 2 shows the sender's profile. Types 5
 * through 8 and any other value open a live or RTC room or a whiteboard through static methods on
 * the adapter. The adapter supplies both the launching activity, virtualClass, and the permission
 * flag.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import app.action.ActionHandler;
import app.helpers.ActionHelper;

import ir.meltavel.etodplus.FullscreenVideoPlayer;
import ir.meltavel.etodplus.StaticWBRecorder;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatItemClickListener implements View.OnClickListener {

    /**
     * Set by the creator; values above 8 fall to the default branch, which acts the same as 8.
     */
    public final int type;
    public final VirtualChatAdapter adapter;
    public final JSONObject item;

    public ChatItemClickListener(VirtualChatAdapter adapter, JSONObject item, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        JSONObject o = item;
        switch (type) {
            case 0: {
                Intent i = new Intent(adapter.virtualClass, StaticWBRecorder.class);
                try {
                    ActionHandler h = new ActionHandler();
                    // Params is the ActionHandler's string form with Refrence set to the item's
                    // _id and Adress to its StaticWhiteBoard value. If either key is missing, the
                    // exception is printed and the recorder still starts, without the Params
                    // extra.
                    h.putField("Refrence", o.getString("_id"));
                    h.putField("Adress", o.getString("StaticWhiteBoard"));
                    i.putExtra("Params", h.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The recorder's result comes back to virtualClass's onActivityResult under
                // request code 2046, which case 3 also uses.
                adapter.virtualClass.startActivityForResult(i, 2046);
                break;
            }
            case 1: {
                Intent i2 = new Intent(adapter.virtualClass, FullscreenVideoPlayer.class);
                try {
                    i2.putExtra("VideoPath", o.getString("VideoFile"));
                    adapter.virtualClass.startActivity(i2);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                break;
            }
            case 2:
                try {
                    // With permission set, the manager variant also gets the Sender id; otherwise
                    // only the name and image are passed. A missing key prints the exception and
                    // shows no profile.
                    if (adapter.permission) {
                        ActionHelper.showProfileForManager(adapter.virtualClass,
                                o.getString("SenderName"),
                                o.getString("SenderImage"),
                                o.getString("Sender"));
                    } else {
                        ActionHelper.showProfile(adapter.virtualClass,
                                o.getString("SenderName"),
                                o.getString("SenderImage"));
                    }
                } catch (JSONException e3) { e3.printStackTrace(); }
                break;
            case 3: {
                Intent i3 = new Intent(adapter.virtualClass, StaticWBRecorder.class);
                try {
                    ActionHandler h3 = new ActionHandler();
                    // Same as case 0, plus the Sender and SenderName fields.
                    h3.putField("Sender", o.getString("Sender"));
                    h3.putField("Refrence", o.getString("_id"));
                    h3.putField("SenderName", o.getString("SenderName"));
                    h3.putField("Adress", o.getString("StaticWhiteBoard"));
                    i3.putExtra("Params", h3.toString());
                } catch (JSONException e4) { e4.printStackTrace(); }
                adapter.virtualClass.startActivityForResult(i3, 2046);
                break;
            }
            case 4: {
                Intent i4 = new Intent(adapter.virtualClass, FullscreenVideoPlayer.class);
                try {
                    i4.putExtra("VideoPath", o.getString("VideoFile"));
                    adapter.virtualClass.startActivity(i4);
                } catch (JSONException e5) { e5.printStackTrace(); }
                break;
            }
            case 5:
                try {
                    // A room opens when Liveid or RTCLiveid is present and not empty, so an empty
                    // Liveid with a set RTCLiveid still opens the room. Otherwise a WhiteBoard key
                    // opens the whiteboard, and with neither key nothing happens.
                    if ((o.has("Liveid") && !o.getString("Liveid").equals(""))
                            || (o.has("RTCLiveid") && !o.getString("RTCLiveid").equals(""))) {
                        VirtualChatAdapter.openLiveOrRtcRoom(adapter, o);
                    } else if (o.has("WhiteBoard")) {
                        VirtualChatAdapter.openWhiteBoard(adapter, o);
                    }
                } catch (JSONException e6) { e6.printStackTrace(); }
                break;
            case 6:
                // Types 6 and 7 skip the checks of case 5 and open the room directly.
                VirtualChatAdapter.openLiveOrRtcRoom(adapter, o);
                break;
            case 7:
                VirtualChatAdapter.openLiveOrRtcRoom(adapter, o);
                break;
            case 8:
                VirtualChatAdapter.openWhiteBoard(adapter, o);
                break;
            default:
                VirtualChatAdapter.openWhiteBoard(adapter, o);
                break;
        }
    }
}
