package renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.skd.androidrecording.visualizer.renderer.Renderer;

/**
 * Draws the visualizer's sound as one line in the given paint across the view: the waveform
 * (unsigned 8-bit samples) when a player's visualizer supplies it, else the recorded audio
 * (16-bit little-endian PCM) the recorder hands over.
 */
public final class PaintDecoration extends Renderer {
    public final Paint paint;
    private float[] points = new float[0];

    public PaintDecoration(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, byte[] audio, Rect rect) {
        int count;
        boolean pcm = waveform == null;
        byte[] data = pcm ? audio : waveform;
        if (data == null || (count = pcm ? data.length / 2 : data.length) < 2) {
            return;
        }
        if (points.length < (count - 1) * 4) {
            points = new float[(count - 1) * 4];
        }
        float mid = rect.top + rect.height() / 2f;
        float half = rect.height() / 2f;
        float prevX = 0, prevY = 0;
        for (int i = 0; i < count; i++) {
            float level = pcm
                    ? (short) ((data[i * 2] & 0xFF) | (data[i * 2 + 1] << 8)) / 32768f
                    : ((data[i] & 0xFF) - 128) / 128f;
            float x = rect.left + rect.width() * i / (float) (count - 1);
            float y = mid + level * half;
            if (i > 0) {
                int p = (i - 1) * 4;
                points[p] = prevX;
                points[p + 1] = prevY;
                points[p + 2] = x;
                points[p + 3] = y;
            }
            prevX = x;
            prevY = y;
        }
        canvas.drawLines(points, 0, (count - 1) * 4, paint);
    }
}
