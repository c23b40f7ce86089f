package app.playback;

/**
 * Told when a media session the listener was attached to has ended (callbacks2.ClassRoomListener
 * ignores it).
 */
public interface PlaybackCallback {
    void onSessionEnd();
}
