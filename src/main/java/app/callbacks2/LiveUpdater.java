/*
 * Runs one UI step of a live session, picked by the action code: create the progress helper,
 * attach video and audio to the screen and open chat, or call updateState.
 */
package app.callbacks2;

import android.view.View;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;

import java.util.Vector;

import org.mediasoup.droid.Consumer;
import org.webrtc.AudioTrack;
import org.webrtc.VideoTrack;

public final class LiveUpdater implements Runnable {
    public final RTCLive live;
    public final int action;

    public LiveUpdater(RTCLive live, int action) {
        this.action = action;
        this.live = live;

    }

    public final void run() {
        switch(this.action) {
            case 0:
                this.live.progressHelper = new ProgressDialogHelper(this.live);
                break;
            case 1:
                // liveactive is hidden first and shown again only for the broadcaster, so viewers
                // never see it.
                this.live.findViewById(R.id.liveactive).setVisibility(View.GONE);//R.id.liveactive
                if (this.live.broadcaster) {
                    this.live.findViewById(R.id.liveactive).setVisibility(View.VISIBLE);//R.id.liveactive
                    this.live.videoView.setVisibility(View.VISIBLE);
                    // A broadcaster sees its own camera mirrored; without a local track the view
                    // is shown empty.
                    this.live.videoView.setMirror(true);
                    VideoTrack localTrack = this.live.localVideoTrack;
                    if (localTrack != null) {
                        localTrack.addSink(this.live.videoView);
                    }
                } else {
                    // Viewers get the remote track unmirrored, and the video view stays hidden
                    // when there is no video consumer; the audio track is enabled separately.
                    Consumer consumer = this.live.videoConsumer;
                    if (consumer != null) {
                        VideoTrack videoTrack = (VideoTrack)consumer.getTrack();
                        videoTrack.setEnabled(true);
                        this.live.videoView.setMirror(false);
                        videoTrack.addSink(this.live.videoView);
                        this.live.videoView.setVisibility(View.VISIBLE);
                    }

                    consumer = this.live.audioConsumer;
                    if (consumer != null) {
                        AudioTrack audioTrack = (AudioTrack)consumer.getTrack();
                        audioTrack.setEnabled(true);
                    }
                }

                // Content and chat input are set up for both roles, even when no track was
                // attached.
                this.live.mStatefulLayout.showContent();
                this.live.setupChatInput(this.live.findViewById(R.id.sendchattext));
                break;
            default:
                Vector messages = RTCLive.sharedMessages;
                this.live.updateState();
        }

    }
}
