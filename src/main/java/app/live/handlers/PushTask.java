/*
 * A Runnable that applies one incoming live event to the push screen, chosen by mode. Mode 1 asks
 * the server to play a related channel. Mode 0 adds a chat message and then removes or adds a
 * member. Other modes insert or update a member from the event data. Each change to MembersList is
 * followed by the matching adapter notification at the same index, so the member list UI stays
 * aligned with the array.
 */
package app.live.handlers;

import app.base.ActionHandler;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushTask implements Runnable {
    public final int mode;
    public final PushActivity activity;
    public final JSONObject data;

    public PushTask(PushActivity activity, JSONObject data, int mode){
        this.mode=mode;
        this.activity=activity;
        this.data=data;

    }

    @Override
    public void run() {
        switch (mode){
            default:
                this.upsertUser();
                break;
            case 1:
                // Mode 1 needs Audio and ChannelID in data. If either is missing, the
                // JSONException is printed and no request is sent. The Audio value travels with
                // this task to the reply handler.
                try {
                    boolean audio = data.getBoolean("Audio");
                    String releatedChannel = data.getString("ChannelID");
                    // value is not used
                    String handshakeState = SocketManager.NOT_HAND_SHAKED;
                    ApiRequest p = new ApiRequest(activity, "App", "GetLiveChannelPlay");
                    p.putString("Channel_id", releatedChannel);
                    p.putString("ParentChannel_id", activity.Channel_id);
                    p.send(new ActionHandler(9, this, audio));
                }catch(JSONException e){
                    e.printStackTrace();
                }
                break;
            case 0:
                try {
                    // The message goes to index 0, the top of the chat list, and the list scrolls
                    // there so the newest message is visible.
                    activity.dataArray.add(0, data.getJSONObject("Message"));
                    activity.liveChatAdapter.notifyItemInserted(0);
                    activity.livechatmessages.scrollToPosition(0);
                    // RemovedUser_id takes precedence: when it is present, User_id in the same
                    // event is never looked at.
                    if (data.has("RemovedUser_id")) {
                        for (int i = 0; i < activity.MembersList.length(); i++)
                            if (activity.MembersList.getJSONObject(i).getString("User_id").equals(data.getString("RemovedUser_id"))) {
                                synchronized (activity.MembersList) {
                                    // Only the first member with that id is removed, and the
                                    // method returns at once, so the loop never reads indices
                                    // shifted by the removal.
                                    activity.MembersList.remove(i);
                                }
                                activity.membersAdapter.notifyItemRemoved(i);
                                return;
                            }
                    } else if (data.has("User_id")) {
                        // The member is added only if no entry already has the same User_id, which
                        // keeps repeated join events from creating duplicates.
                        boolean names = false;
                        for (int i = 0; i < activity.MembersList.length(); i++) {
                            if (activity.MembersList.getJSONObject(i).getString("User_id").equals(data.getString("User_id"))) {
                                names = true;
                                break;
                            }
                        }
                        if (!names) {
                            synchronized (activity.MembersList) {
                                // The member is appended at index length(). With 3 members it
                                // lands at index 3, and the notification then reports length() - 1
                                // = 3.
                                activity.MembersList.put(activity.MembersList.length(), data.getJSONObject("User"));
                            }
                            activity.membersAdapter.notifyItemInserted(activity.MembersList.length() - 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Looks the member up by User_id. A match only has its Image replaced, while an unknown id
     * appends the whole event object as a new member.
     */
    private void upsertUser(){

        try {
            JSONObject user;
            String uid = data.getString("User_id");

            boolean match = false;
            for (int i = 0; i<activity.MembersList.length(); i++) {
                user = activity.MembersList.getJSONObject(i);
                if (user.getString("User_id").equals(uid)) {
                    // If data lacks Image, getString throws before the put, the catch ends the
                    // method, and the member is neither updated nor appended.
                    user.put("Image", data.getString("Image"));
                    activity.membersAdapter.notifyItemChanged(i);
                    match = true;
                    break;
                }
            }
            if (!match) {
                // Only the put runs under the MembersList lock; the adapter is notified afterwards
                // with the new last index.
                synchronized (activity.MembersList) {
                    activity.MembersList.put(activity.MembersList.length(), data);
                }
                activity.membersAdapter.notifyItemInserted(activity.MembersList.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
