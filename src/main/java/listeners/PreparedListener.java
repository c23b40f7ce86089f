package listeners;

import android.media.MediaPlayer;

import ir.meltavel.etodplus.Ringing;

/**
 * Starts a player once it is prepared; mode picks the screen it plays for. Mode 3: Ringing's
 * looping ringtone, while the call screen is still open.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final Object owner;
    public final int mode;

    public PreparedListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        switch (mode) {
            case 3: {
                Ringing ringing = (Ringing) owner;
                if (ringing.isFinishing() || ringing.isDestroyed()) return;
                player.start();
                return;
            }
            default:
                player.start();
        }
    }
}
