package app.live.handlers;

import android.view.View;
import android.widget.TextView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

/**
 * Mode 0 applies the microphone state to the publisher and its indicators. Any other mode shows or
 * hides the chat input together with its fading edge.
 */
public final class MicMuteTask implements Runnable {
    public final boolean enabled;
    public final int mode;
    public final PlayActivity activity;

    public MicMuteTask(PlayActivity activity, boolean enabled, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        PlayActivity activity = this.activity;
        boolean enabled = this.enabled;
        switch (mode) {
            case 0: {
                try {
                    // Nothing changes without a publisher. Any exception is swallowed, including
                    // one from a missing view.
                    if (activity.publisher != null) {
                        activity.publisher.setAudioEnable(enabled);
                        // The mute icon shows only while audio is off, and the status text
                        // switches between the two strings.
                        activity.findViewById(R.id.mutesound).setVisibility(enabled ? View.GONE : View.VISIBLE);
                        String str;
                        if (enabled) {
                            TextView textView = (TextView) activity.findViewById(R.id.micstatus);
                            str = activity.getResources().getString(R.string.message162);
                            textView.setText(str);
                        } else {
                            TextView textView = (TextView) activity.findViewById(R.id.micstatus);
                            str = activity.getResources().getString(R.string.message163);
                            textView.setText(str);
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            default:
                activity.findViewById(R.id.editholder).setVisibility(enabled ? View.VISIBLE : View.GONE);
                activity.findViewById(R.id.fading_edge_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
