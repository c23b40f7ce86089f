/*
 * Timer task for a PlaybackView that either turns the loading spinner or shows the next recorded
 * frame, chosen by kind. Kind 0 is scheduled by startLoading every 100 ms. Any other kind runs at
 * the chunk's frame period from restartChunkTimer and reads one frame per tick from the current
 * chunk's stream, using the sizes listed in the chunk header.
 */
package app.whiteboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.callbacks2.UiTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

public final class FrameTask extends TimerTask {
    public final int kind;
    public final PlaybackView view;

    public FrameTask(PlaybackView playbackView, int i) {
        this.kind = i;
        this.view = playbackView;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        switch (this.kind) {
            case 0:
                // Adds 25 degrees per tick and wraps past 360, so 350 becomes 375 and then 15.
                this.view.rotation += 25.0f;
                if (this.view.rotation > 360.0f) {
                    this.view.rotation -= 360.0f;
                }
                // postInvalidate, because timer tasks run off the UI thread.
                this.view.postInvalidate();
                return;
            default:
                StreamChunk chunk = this.view.currentChunk;
                Vector vector = chunk.frameSizes;
                // Nothing is shown when the stream could not be opened or every listed frame has
                // been used; currentChunk itself must not be null.
                if (!(chunk.stream == null || chunk.index >= vector.size())) {
                    try {
                        int intValue = (Integer) vector.get(chunk.index);
                        // The index advances before reading, so a frame that fails with
                        // IOException is skipped, not retried.
                        chunk.index++;
                        // A listed size of 0 yields no frame for this tick.
                        if (intValue != 0) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int min = Math.min(10240, intValue);
                            byte[] buffer = new byte[10240];
                            while (true) {
                                int read = chunk.stream.read(buffer, 0, min);
                                if (read <= 0) {
                                    break;
                                }
                                byteArrayOutputStream.write(buffer, 0, read);
                                // Shrinks the last read so exactly intValue bytes are taken. For
                                // 25000: 10240, then 20480 (20480 + 10240 passes 25000, so min
                                // becomes 4520), then 25000, where min becomes 0 and the loop
                                // ends.
                                if (byteArrayOutputStream.size() + min >= intValue && (min = intValue - byteArrayOutputStream.size()) == 0) {
                                    break;
                                }
                            }
                            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
                        } else {
                            bitmap = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    bitmap = null;
                }
                // A frame that fails to decode leaves the previous bitmap on screen.
                if (bitmap != null) {
                    this.view.currentBitmap = bitmap;
                    this.view.activity.runOnUiThread(new UiTask(this, 1));
                    return;
                }
                return;
        }
    }
}
