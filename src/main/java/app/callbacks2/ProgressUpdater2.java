/*
 * Copies a ChatItem's slot value into its holder's upload progress bar. Both mode branches perform
 * the same update, so the mode does not change the result.
 */
package app.callbacks2;

import app.camera2.ViewHolderWrapper;

public final class ProgressUpdater2 implements Runnable {
    public final int mode;
    public final ViewHolderWrapper holder;

    public ProgressUpdater2(ViewHolderWrapper viewHolderWrapper, int mode) {
        this.mode = mode;
        this.holder = viewHolderWrapper;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ViewHolderWrapper viewHolderWrapper = this.holder;
        switch (mode) {
            case 0:
                ChatItem imageState = (ChatItem) viewHolderWrapper.item;
                // slot is used as the progress value, and holder must be non-null when this runs.
                imageState.holder.uploadProgress.setProgress(imageState.slot);
                return;
            default:
                ChatItem imageState2 = (ChatItem) viewHolderWrapper.item;
                imageState2.holder.uploadProgress.setProgress(imageState2.slot);
                return;
        }
    }
}
