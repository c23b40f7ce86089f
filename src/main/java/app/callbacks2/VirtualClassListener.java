package app.callbacks2;

import ir.meltavel.etodplus.VirtualClass;

/**
 * Holds the VirtualClass whose playback a ticking ActionTask (kind 14, every 300 ms while
 * VirtualClassClickListener 8 plays the class audio) reports: each tick runs on the class's UI
 * thread as a UiTask of the default kind, which updates the progress while there is a player and
 * stops the VirtualClass's progressTimer when there is none.
 */
public final class VirtualClassListener {
    public final VirtualClass virtualClass;

    public VirtualClassListener(VirtualClass virtualClass) {
        this.virtualClass = virtualClass;
    }
}
