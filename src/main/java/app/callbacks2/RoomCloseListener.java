/*
 * Socket listener run when a live room connection closes. It always clears the connecting flag and
 * dismisses the progress dialog if one was given. Unless the session is kept, it then releases the
 * consumers, tracks, producers, tiles and transport and schedules a single close step. A kept
 * session only has its media marked off and a rejoin marked pending.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import java.util.Vector;

public final class RoomCloseListener implements Emitter.Listener {
    public final RTCLive live;
    public final ProgressDialogHelper callback;
    public final String roomId;
    public final String token;
    public final int state;

    @Override
    public final void call(Object... args) {
        RTCLive r = RoomCloseListener.this.live;
        r.connecting = false;
        System.gc();

        if (callback != null) {
            callback.dismiss();
        }
        if (!r.keepSession) {
            // Full teardown of consumers, tracks, producers and the transport
            if (r.audioConsumer != null) {
                r.audioConsumer.close();
                r.audioConsumer = null;
            }
            if (r.videoConsumer != null) {
                r.videoConsumer.close();
                r.videoConsumer = null;
            }
            if (r.videoTrack != null) {
                r.videoTrack.setEnabled(false);
                // Local media is switched off before the track is disposed and both references are
                // dropped.
                r.setLocalMediaEnabled(false);
                r.videoTrack.dispose();
                r.videoTrack = null;
                r.localVideoTrack = null;
            }
            if (r.audioTrack != null) {
                r.audioTrack.setEnabled(false);
                r.audioTrack.dispose();
                r.audioTrack = null;
                r.localAudioTrack = null;
            }
            if (r.audioProducer != null)
                r.audioProducer.close();
            r.audioProducer = null;
            if (r.videoProducer != null)
                r.videoProducer.close();
            r.videoProducer = null;
            // Each tile's wait timer is stopped before the tile is released, and the vector is
            // emptied only after the loop.
            for (StudentTile item : (Vector<StudentTile>) r.tiles) {
                item.stopWaitTimer();
                item.release();
            }
            r.tiles.clear();
            // UI task 0 is posted after the tiles are cleared.
            r.runOnUiThread(new RTCLiveTask(this, 0));
            if (r.transport != null) {
                r.transport.close();
                r.transport.dispose();
                r.transport = null;
            }
            // The closing flag lets only the first close event schedule the follow-up step, which
            // receives the room id, token and state.
            if (!r.closing) {
                r.closing = true;
                r.runOnUiThread(new androidx.appcompat.widget.w0_2(r, this.roomId, this.token, this.state, 1));
            }
        } else {
            r.audioEnabled = false;
            r.videoEnabled = false;
            r.rejoinPending = true;
            r.runOnUiThread(new RTCLiveTask(this, 1));
        }
    }


    public RoomCloseListener(final RTCLive l, final ProgressDialogHelper d, final String ti, final String to, final int sta) {
        this.live = l;
        this.callback = d;
        this.roomId = ti;
        this.token = to;
        this.state = sta;
    }
}
