/*
 * Callback that reports media playback state as two flags, stopped and prepared.
 */
package app.callbacks2;

public interface MediaStateCallback {

    public void onStateChanged(boolean music_stoped, boolean music_prepared);

}
