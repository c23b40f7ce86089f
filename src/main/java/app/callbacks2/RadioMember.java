package app.callbacks2;

import ir.meltavel.etodplus.Radio;

import java.util.Timer;

import org.json.JSONObject;
import org.mediasoup.droid.Consumer;
import org.webrtc.AudioTrack;

import app.actions.StatusViewHolder;

/**
 * One member in a Radio list. holder is the row currently showing it, and that row can be rebound
 * to another member.
 */
public final class RadioMember {
    public AudioTrack audioTrack;
    public boolean videoEnabled;
    public boolean playing;
    public boolean audioEnabled;
    public String thumb;
    public String name;
    public String radioId;
    // The member's user id (the same ID as radioId), under the name the mute and whiteboard
    // handlers send it by; set once the item is read.
    public String userId;
    public boolean connected;
    public StatusViewHolder holder;
    public int index;
    public Consumer consumer;
    public final Radio radio;
    public int count;
    public Timer timer;

    public final void resetTimer() {
        // The timer is cancelled before the reference is dropped, so no scheduled task keeps
        // running.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        this.playing = false;
        // Only refresh the row if it is still bound to this member
        if (this.holder != null && ((RadioMember) this.holder.tag).radioId.equals(this.radioId)) {
            // holder.tag must be a RadioMember. The row refresh is posted to the UI thread.
            this.radio.runOnUiThread(new UiTask(this, 27));
        }
    }

    public RadioMember(Radio host, JSONObject item) {
        this.radio = host;
        this.index = 0;
        this.holder = null;
        this.connected = false;
        this.radioId = "";
        this.name = "";
        this.thumb = "";
        this.audioEnabled = false;
        this.playing = false;
        this.videoEnabled = false;
        this.audioTrack = null;
        this.timer = null;
        // Defaults are set first. If ID or Name is missing, the fields read after it keep their
        // empty strings, and the error is ignored.
        try {
            this.radioId = item.getString("ID");
            this.name = item.getString("Name");
            this.thumb = item.getString("Thumb");
        } catch (Exception exception) {

        }
        this.userId = this.radioId;
    }
}
