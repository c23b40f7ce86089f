/*
 * Turns user drags on a bubble seek bar into the board's image scale, then redraws the image.
 * Programmatic progress changes are ignored, and the base adapter is not called.
 */
package app.whiteboard;

import com.xw.repo.BubbleSeekBar;

public final class ScaleSeekListener extends BubbleSeekBar.OnProgressChangedListenerAdapter {
    public final WhiteboardView editor;

    public ScaleSeekListener(WhiteboardView editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
            // maps the 0..100 progress onto the range minScale..maxScale
            editor.imageScale = progressFloat / 100.0F * (editor.maxScale - editor.minScale) + editor.minScale;
            // For example, minScale 0.5, maxScale 2.0 and progressFloat 50 give 0.5 × 1.5 + 0.5 =
            // 1.25.
            editor.redrawImage();
        }
    }
}
