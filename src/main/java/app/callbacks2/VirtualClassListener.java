package app.callbacks2;

import ir.meltavel.etodplus.VirtualClass;

/**
 * Holds the VirtualClass whose player progress a ticking ActionTask reports: each tick runs as a
 * UiTask of the default kind, which updates the progress while there is a player and stops the
 * VirtualClass's progressTimer when there is none.
 */
public final class VirtualClassListener {
    public final VirtualClass virtualClass;

    public VirtualClassListener(VirtualClass virtualClass) {
        this.virtualClass = virtualClass;
    }
}
