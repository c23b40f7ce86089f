package recorder;

import app.recording.Callback;
import app.recording.RecordingListener;

public final class StateNotifier implements Runnable {

    public final Recorder owner;
    public final int mode;

    public StateNotifier(final Recorder recorder, final int mode) {
        this.mode = mode;
        owner = recorder;
    }

    @Override
    public void run() {
        // Mode 0 dereferences the listener without a null check. Any other mode checks both
        // listener and callback, and also hands over the file.
        switch (mode) {
            case 0: {
                owner.listener.onStateChange();
                break;
            }
            default: {
                RecordingListener listener = owner.listener;
                if (listener != null)
                    listener.onStateChange();
                Callback callback = owner.callback;
                if (callback != null)
                    callback.onFileReady(owner.file);
            }
        }
    }
}
