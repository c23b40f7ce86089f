/*
 * Stand-in for WebRTC's VideoSource (org.webrtc), part of a native-code library: the source of a
 * local VideoTrack, fed by a camera capturer through its CapturerObserver. Its tracks show (see
 * VideoTrack) while the capturer runs.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoSource extends MediaSource {
    final List<VideoTrack> tracks = new ArrayList<>();
    boolean capturing;

    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
            for (VideoTrack track : new ArrayList<>(tracks)) track.onChanged();
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
            for (VideoTrack track : new ArrayList<>(tracks)) track.onChanged();
        }
    };

    VideoSource() {
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }
}
