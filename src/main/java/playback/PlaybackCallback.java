package playback;

/**
 * Told when an AudioVisualizerPlayer is ready: its player is prepared and its visualizer laid out.
 */
public interface PlaybackCallback {
    void onReady();
}
