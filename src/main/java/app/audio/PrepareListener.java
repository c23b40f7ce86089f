package app.audio;

import android.media.MediaPlayer;

/**
 * Starts a MediaPlayer once it is prepared. Kind 2 is the Radio raise-hand bell
 * (ServerResponseHandler); owner is the object that asked for the sound.
 */
public final class PrepareListener implements MediaPlayer.OnPreparedListener {
    public final Object owner;
    public final int kind;

    public PrepareListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
