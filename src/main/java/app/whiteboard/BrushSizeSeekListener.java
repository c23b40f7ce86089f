/*
 * Listens to a bubble seek bar and, only when the user drags it, copies the integer progress into
 * the board's rotation field and asks the board to redraw its image.
 */
package app.whiteboard;

import com.xw.repo.BubbleSeekBar;

public final class BrushSizeSeekListener extends BubbleSeekBar.OnProgressChangedListenerAdapter {
    public final WhiteboardView editor;

    public BrushSizeSeekListener(WhiteboardView editor) {
        this.editor = editor;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
            editor.rotation = progress;
            editor.redrawImage();
        }
        // The adapter's base callback still runs for every change, whether or not it came from the
        // user.
        super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser);
    }
}
