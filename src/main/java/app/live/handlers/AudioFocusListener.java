package app.live.handlers;

import android.media.AudioManager;

import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

/**
 * No focus change is acted on. Only the current activity instance is read.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        PlayActivity current = PlayActivity.instance;
    }
}
