/*
 * Runs the radio room screen on top of RTCLive. One Vector of RadioMember entries, exposed under
 * several field names, is kept in step with server events and shown through a MultiTypeAdapter.
 * setupViews must run first, because it binds participantList, the sliding panel and the alias
 * view fields that the update methods and listeners use. Events arrive through the listeners
 * registered in configureSocket and through overrides such as updateStudentStream,
 * updateParticipant, addInviteTile and removeStudent. Each of these looks a member up by radioId
 * and then refreshes the list. Admins and other users get different controls, and admins broadcast
 * commands over the socket.
 */
package ir.meltavel.etodplus;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.base.ActionHandler;

import app.callbacks2.AltResumeRunnable;
import app.callbacks2.CallbackHub;
import app.callbacks2.EmptyPanelSlideListener;
import app.callbacks2.RadioActionClickListener;
import app.callbacks2.RadioEventListener;
import app.callbacks2.RadioEventListener2;
import app.callbacks2.RadioMember;
import app.callbacks2.RadioSocketListener;
import app.callbacks2.RemoveItemTask;
import app.callbacks2.ServerResponseHandler;
import app.callbacks2.WhiteBoardCloser;

import app.ui.widget.ActionTask;

import io.socket.client.Socket;

import app.tasks.AdminVideoRunnable;

import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;

import app.sticker.ui.MultiTypeAdapter;

import dialogs.DialogUtils;

public class Radio extends RTCLive {
  
    /**
     * Backing list of RadioMember entries, handed as-is to the adapter in setupViews. Any add or
     * remove here must be followed by the adapter notify call for the same index, or the list and
     * its view drift apart.
     */
    public final Vector participants=new Vector();
    // The same Vector under the name the socket handlers use.
    public final Vector members = participants;
  
    
    
    /**
     * Bound to R.id.invitedlist in setupViews and null before that, so every method that notifies
     * its adapter needs setupViews to have run.
     */
    public RecyclerView participantList;
  
    
    
    
    /**
     * The panel found at R.id.sliding_layout, kept from setupViews; the panel-state methods look
     * it up again by id instead.
     */
    public SlidingUpPanelLayout slidingPanel;

    public int count = 0;
    // The raise-hand bell (RequestRadioSound) rings only while this is set.
    public boolean soundEnabled = true;
    
    
    @Override
    public final int getLayoutId() {
        return R.layout.activity_radio;
    }

    // The participant list and its view under the names the room's listeners use (same objects).
    public final Vector radioItems = participants;
    public final Vector<RadioMember> radioMembers = participants;
    /**
     * setupViews assigns all four of these the same RecyclerView as participantList.
     */
    public RecyclerView membersView;
    public RecyclerView membersList;
    public RecyclerView radioList;
    public RecyclerView usersList;
    /** Members connected to speak (RequestRadioSound). */
    public int speakerCount = 0;
    /** Set while this admin waits for an invited member's answer. */
    public boolean inviting = false;
    /**
     * Read once in setupViews from the configuration orientation, and not refreshed anywhere in
     * this class.
     */
    public boolean landscape = false;
    /** Views of the screen the whiteboard listeners show or hide. */
    public View whiteBoardLayout;
    public View whiteboardBackground;
    /**
     * placeholderView is the radio image; statusView and secondaryBoard both point to the
     * inherited bitmapPreview.
     */
    public View placeholderView;
    public View statusView;
    public View secondaryBoard;
    public SlidingUpPanelLayout scrollingView;
    
    
    @Override
    public final void setAdminVideo(boolean enable) {
    // Non-admins and a missing socket leave both the image and the server untouched.
    if (!isAdmin)
        return;
    if (socket == null)
        return;
    // The radio placeholder image is hidden while admin video is on and shown when it is off.
    findViewById(R.id.radioimage).setVisibility(enable ? View.GONE : View.VISIBLE);

    try {
        // Sends {Type: AdminVideo, Video: enable} on the BroadCastCommand event; a JSON error only
        // prints a stack trace.
        socket.emit("BroadCastCommand", new JSONObject().put("Type", "AdminVideo").put("Video", enable));
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    
    @Override
    public final void hideControls() {
    super.hideControls();
    
    // After the base controls are hidden, the bell and the mic image of this layout are hidden
    // too.
    findViewById(R.id.bell).setVisibility(View.GONE);
    findViewById(R.id.micimage).setVisibility(View.GONE);
}
    
@Override
    public final void onServerMessage(String message) {
    
    // The message goes to ServerResponseHandler with code 15 and is posted to the UI thread, so
    // its view work runs there whatever thread delivered it.
    runOnUiThread(new ServerResponseHandler(this, 15, message));
}
    
    
    
   
    @Override
    public final boolean consumesBackPress() {
   // Returns true when a confirm dialog was shown instead. A non-admin with a visible whiteboard
   // is asked about closing it (WhiteBoardCloser mode 0). An admin whose whiteboard is hidden but
   // whose secondary board is visible is asked about that board (mode 1). Any other case returns
   // false.
   if (!isAdmin)
        if (whiteBoard != null)
            if (whiteBoard.getVisibility() == View.VISIBLE) {
                DialogUtils.showConfirmDialog(this, getResources().getString(R.string.message132),
                        getResources().getString(R.string.message133), new WhiteBoardCloser(this, 0));
                return true;
            }
    if (isAdmin)
        if (whiteBoard.getVisibility() != View.VISIBLE)
            if (secondaryBoard != null)
                if (secondaryBoard.getVisibility() == View.VISIBLE) {
                    DialogUtils.showConfirmDialog(this, getResources().getString(R.string.message132),
                            getResources().getString(R.string.message134), new WhiteBoardCloser(this, 1));
                    return true;
                }
    return false;
}
    
@Override
    public final void updateStudentStatus(String userID, String status, boolean showProgress) {
  
    // The status change is posted to the UI thread as a RemoveItemTask carrying the progress flag,
    // user ID and status.
    runOnUiThread(new RemoveItemTask(this, showProgress, userID, status));
    
}
    
@Override
    public final void updateStudentStream(JSONObject jsonObject) {
    try {
        int i = 0;
        RadioMember lastPlay = null;
        // The server's UserID, BotomName and BottonImage values are copied into ID, Name and Thumb
        // on the same object, so a RadioMember built from it below also carries these keys.
        String id = jsonObject.getString("UserID");
        jsonObject.put("ID", id);
        boolean mute = jsonObject.getBoolean("Audio");
        jsonObject.put("Name", jsonObject.getString("BotomName"));
        jsonObject.put("Thumb", jsonObject.getString("BottonImage"));
        int idx = 0;
        // The loop does not break, so with duplicate IDs the last match becomes lastPlay and sets
        // idx. Every match has playing cleared and its timer reset.
        for (i = 0; i < participants.size(); i++) {
            if (((RadioMember) participants.get(i)).radioId.equals(id)) {
                lastPlay = (RadioMember) participants.get(i);
                lastPlay.playing = false;
                lastPlay.resetTimer();
                idx = i;
            }
        }
        boolean isNew = false;
        // With no existing entry, a new member is made here but only appended after its audio is
        // set up.
        if (lastPlay == null) {
            lastPlay = new RadioMember(this, jsonObject);
            lastPlay.playing = false;
            isNew = true;
        }
        // audioEnabled is the inverse of the Audio flag: "Audio": true gives audioEnabled false.
        lastPlay.audioEnabled = mute == false;
        // consumer is cleared first, so an update without an audio object leaves the member with
        // no consumer; createConsumer builds one from the audio JSON when it is present.
        lastPlay.consumer = null;
        if (jsonObject.has("audio"))
            lastPlay.consumer = createConsumer(jsonObject.getJSONObject("audio"));
        if (lastPlay.consumer != null) {
            
            // The consumer's track is cast to a WebRTC AudioTrack and enabled.
            lastPlay.audioTrack = (AudioTrack) lastPlay.consumer.getTrack();
            lastPlay.audioTrack.setEnabled(true);
        }
        if (isNew) {
            // A new entry is appended at the end, so idx equals the old size; with 3 members
            // already listed, idx becomes 3.
            idx = participants.size();
            participants.add(lastPlay);
        }
        // The list refresh is posted to the UI thread with whether the entry is new, its index and
        // its ID.
        runOnUiThread(new AltResumeRunnable(this, isNew, idx,id));
    } catch (Exception ex) {
    }
}

@Override
    public final void updatePanelState(boolean isHidden) {
    
    super.updatePanelState(isHidden);
    // Hiding applies only to non-admins, so an admin's panel keeps its current state; showing
    // collapses the panel for everyone.
    if (isHidden) {
        if (!isAdmin)
            ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    } else
        ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
   
}
    @Override
    public final void setPanelState(boolean hidden) {
        // Same rule as updatePanelState, without calling the base version first.
        if (hidden) {
            if (!isAdmin ) {
                ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        } else
            ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        
    }
@Override
    public final void onWhiteboardShown() {
    // Raises the bell above its siblings when the whiteboard appears.
    findViewById(R.id.bell).bringToFront();
}
    
    
    @Override
    public final void setScalingFactor(float translation) {
        findViewById(R.id.subject).setTranslationX(translation);
    }

    @Override
    public final void updateVideoState(boolean enabled) {
        // AdminVideoRunnable with code 3 applies the video state on the UI thread.
        runOnUiThread(new AdminVideoRunnable(3, this, enabled));
    }
    
    
    
    
    
    

    @Override
    public final void setStudentHighlight(String userID, boolean enabled) {
    int i = 0;
    // Linear search for the first member whose radioId equals userID. When none matches, i ends
    // equal to size and nothing changes.
    while (i < participants.size()) {
        if (((RadioMember) participants.get(i)).radioId.equals(userID)) {
            break;
        }
        i++;
    }
    if (i < participants.size()) {
        ((RadioMember) participants.get(i)).audioEnabled = enabled;
        participantList.getAdapter().notifyItemChanged(i);
    }
}
    
    
    @Override
    public final void setupViews(final boolean admin) {


        // isAdmin is only ever set to true here, so a false argument keeps any earlier value. The
        // rest of this method branches on admin, while other methods read isAdmin.
        if (admin)
            isAdmin = true;
        
        if (admin) {
            findViewById(R.id.push_switch).setVisibility(View.GONE);
            findViewById(R.id.altban).setVisibility(View.GONE);
            findViewById(R.id.subject).setVisibility(View.VISIBLE);
            // RadioActionClickListener codes used here: 4 radio image, 5 subject, 6 up button, 7
            // bell, 0 connect all, 1 disconnect all, 2 clear all; showPinnedMessage uses 3 for
            // close.
            findViewById(R.id.radioimage).setOnClickListener(new RadioActionClickListener(this, 4));
            findViewById(R.id.subject).setOnClickListener(new RadioActionClickListener(this, 5));
            // Admins start with the camera off, and the camera button gets fixed background and
            // icon tints.
            cameraEnabled = false;
            ((FloatingActionButton) findViewById(R.id.camera)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6D6D6D")));
            ((FloatingActionButton) findViewById(R.id.camera)).setImageTintList(ColorStateList.valueOf(Color.parseColor("#272727")));
        } else
            findViewById(R.id.subject).setVisibility(View.GONE);
        slidingPanel = findViewById(R.id.sliding_layout);
        findViewById(R.id.upbutton).setOnClickListener(new RadioActionClickListener(this, 6));
        slidingPanel.addPanelSlideListener(new EmptyPanelSlideListener());
        participantList = findViewById(R.id.invitedlist);
        // The aliases receive the same list and panel objects, so listeners that use the other
        // names reach the same views.
        membersView = participantList;
        membersList = participantList;
        radioList = participantList;
        usersList = participantList;
        scrollingView = slidingPanel;
        whiteBoardLayout = findViewById(R.id.whiteboardholder);
        // Both whiteboard fields point to the same holder view.
        whiteboardBackground = findViewById(R.id.whiteboardholder);
        placeholderView = findViewById(R.id.radioimage);
        statusView = bitmapPreview;
        secondaryBoard = bitmapPreview;
        landscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        participantList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A reverse layout puts index 0 at the bottom, so members appended to the Vector are drawn
        // above earlier ones.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        participantList.setLayoutManager(linearLayoutManager);
        // The adapter works directly on the participants Vector, in mode 3, with an ActionHandler
        // that is told whether the user is admin.
        participantList.setAdapter(new MultiTypeAdapter(participants, this, new ActionHandler(7, this,admin), 3));
        findViewById(R.id.bell).setOnClickListener(new RadioActionClickListener(this, 7));
        // setAdminVideo(false) shows the radio image, and for an admin with a socket it also
        // broadcasts video off; for anyone else it does nothing.
        setAdminVideo(false);
        // Only admins see the top bar with the connect-all, disconnect-all and clear-all buttons.
        if (admin) {
            findViewById(R.id.listtopadmin).setVisibility(View.VISIBLE);
            findViewById(R.id.connectall).setOnClickListener(new RadioActionClickListener(this, 0));
            findViewById(R.id.disconnectall).setOnClickListener(new RadioActionClickListener(this, 1));
            findViewById(R.id.clearall).setOnClickListener(new RadioActionClickListener(this, 2));
        } else
            findViewById(R.id.listtopadmin).setVisibility(View.GONE);
        
        
        
    }
    
    
    
    @Override
    public final void removeStudent(JSONObject jsonObject) {
        try {
            // Only the first entry with the matching UserID is removed, and the adapter is told
            // about that same index. A JSON error ends the method with nothing removed.
            for (int a = 0; a < participants.size(); a++)
                if (((RadioMember) participants.get(a)).radioId.equals(jsonObject.getString("UserID"))) {
                    participants.remove(a);
                    participantList.getAdapter().notifyItemRemoved(a);
                    break;
                }
        } catch (Exception ex) {
        }
        
    }
    
    
    
    
    
    
    public final void showMessage(JSONObject message) {
        showPinnedMessage(message);
    }

    public final void showPinnedMessage(JSONObject jsonObject) {
        try {
            // The holder is shown and keeps a single card, because old views are removed just
            // before the new card is added.
            findViewById(R.id.pinnedholder).setVisibility(View.VISIBLE);
            View chat = LayoutInflater.from(this).inflate(R.layout.card_livechat, null, false);
            ((TextView) chat.findViewById(R.id.sendername)).setText(jsonObject.getString("Sender"));
            // The sender thumbnail loads through Glide with placeholder and error images and full
            // disk caching.
            Glide.with(this).applyDefaultRequestOptions(new RequestOptions().error
                    (R.drawable.error_image).placeholder(R.drawable.placeholder_image)).load(jsonObject.getString("Thumb")).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(
                    false).into((ShapedImageView) chat.findViewById(R.id.senderimage));
            // The card's sound, live and pin buttons are hidden, and only admins see its close
            // button.
            chat.findViewById(R.id.acceptsound).setVisibility(View.GONE);
            chat.findViewById(R.id.acceptlive).setVisibility(View.GONE);
            chat.findViewById(R.id.pin).setVisibility(View.GONE);
            if (isAdmin)
                chat.findViewById(R.id.close).setVisibility(View.VISIBLE);
            else
                chat.findViewById(R.id.close).setVisibility(View.GONE);
            chat.findViewById(R.id.close).setOnClickListener(new RadioActionClickListener(this, 3));
            // Color, when present, is read as an int colour value; otherwise the text is white.
            if (jsonObject.has("Color"))
                ((TextView) chat.findViewById(R.id.chattext)).setTextColor(jsonObject.getInt("Color"));
            else
                ((TextView) chat.findViewById(R.id.chattext)).setTextColor(Color.WHITE);
            ((TextView) chat.findViewById(R.id.chattext)).setText(jsonObject.getString("Text"));
            ((LinearLayout) findViewById(R.id.pinnedholder)).removeAllViews();
            ((LinearLayout) findViewById(R.id.pinnedholder)).addView(chat);
        } catch (Exception ex) {
        }
    }
    
    
    
    
    
    @Override
    public final void addInviteTile(final JSONObject data) {
    try {
        // If a member with this ID is already listed, the list stays unchanged.
        for (int a = 0; a < participants.size(); a++) {
            if (((RadioMember) participants.get(a)).radioId.equals(data.getString("ID")))
                return;
        }
        RadioMember mb = new RadioMember(this, data);
        // An invite tile starts with playing true, and index starts at the InviteTimeout value. A
        // Timer then runs ActionTask mode 11 on the member every second after a one-second delay.
        mb.playing = true;
        mb.index = data.getInt("InviteTimeout");
        mb.timer = new Timer();
        mb.timer.schedule(new ActionTask(mb, 11), 1000, 1000);
        participants.add(mb);
        participantList.getAdapter().notifyItemInserted(participants.size() - 1);
    } catch (Exception ex) {
    }
}
    
@Override
    public final void updateParticipant(JSONObject jsonObject) {
    try {
        // The keys are renamed as in updateStudentStream, so a new RadioMember sees ID, Name and
        // Thumb.
        String id = jsonObject.getString("UserID");
        jsonObject.put("Name", jsonObject.getString("BotomName"));
        RadioMember lastPlay = null;
        jsonObject.put("ID", id);
        jsonObject.put("Thumb", jsonObject.getString("BottonImage"));
        // Every matching entry is updated and redrawn in place: playing is cleared, audioEnabled
        // is the inverse of Audio, videoEnabled is set and the timer is reset.
        for (int i = 0; i < participants.size(); i++) {
            if (((RadioMember) participants.get(i)).radioId.equals(id)) {
                lastPlay = (RadioMember) participants.get(i);
                lastPlay.playing = false;
                lastPlay.audioEnabled = jsonObject.getBoolean("Audio") == false;
                lastPlay.videoEnabled = true;
                lastPlay.resetTimer();
                participantList.getAdapter().notifyItemChanged(i);
            }
        }
        // With no match, a new member is appended. With 4 members listed, it lands at index 4, the
        // size - 1 that is notified after the add.
        if (lastPlay == null) {
            lastPlay = new RadioMember(this, jsonObject);
            lastPlay.playing = false;
            lastPlay.audioEnabled = jsonObject.getBoolean("Audio") == false;
            participants.add(lastPlay);
            lastPlay.videoEnabled = true;
            participantList.getAdapter().notifyItemInserted(participants.size() - 1);
            participants.size();
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

  
    @Override
    public final void sendSetPin(JSONObject jsonObject) {
        try {
            // Wraps the whole message object as Message inside a SetPin broadcast; any exception
            // is dropped.
            socket.emit("BroadCastCommand", new JSONObject().put("Type", "SetPin").put("Message", jsonObject));
        } catch (Exception ex) {
        }
        
    }
    
    
    
    @Override
    public final void showSpeakRequest(JSONObject jsonObject) {
        try {
            String name = jsonObject.getString("Name");
            final String remoteid = jsonObject.getString("ID");
            // The dialog text is formatted with the requester's Name, and CallbackHub mode 5
            // receives the requester's ID for the confirm action.
            DialogUtils.showConfirmDialog(this, getResources().getString(R.string.message135), String.format(getResources().getString(R.string.message136), name)
                    , new CallbackHub(this, 5, remoteid));
        } catch (Exception ex) {
        }
        
    }
    
    
    
    @Override
    public final void configureSocket(Socket socket) {
        // Adds handlers on the given socket for EnableWhiteBoard, BroadCastCommand and
        // RequestRadioSound events.
        socket.on("EnableWhiteBoard", new RadioSocketListener(this, socket));
        socket.on("BroadCastCommand", new RadioEventListener(this));
        socket.on("RequestRadioSound", new RadioEventListener2(this));
        // The pen size is set to 80 only if the whiteboard already exists at this point.
        if (whiteBoard != null)
            whiteBoard.penSize = 80;
        
    }
    
}
