/*
 * Stand-in for the AndroidRecording library's VisualizerView (com.skd.androidrecording.visualizer),
 * which the Maven registry lacks. The app uses its fields by their minified names: b the last
 * waveform bytes, e the last FFT / recorded audio bytes, t the android.media.audiofx.Visualizer
 * attached to a player (visualizer is the name PlaybackCompletionListener reads; the view keeps
 * the two the same), and renderers, the Renderer list that draws them. The app sets the bytes
 * and calls invalidate(); onDraw hands them to each renderer.
 */
package com.skd.androidrecording.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.skd.androidrecording.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

public class VisualizerView extends View {
    /** The last waveform bytes. */
    public byte[] b;
    /** The last FFT (or recorded audio) bytes. */
    public byte[] e;
    /** The Visualizer attached to the player being shown. */
    public Visualizer t;
    /** The same Visualizer, under the name PlaybackCompletionListener reads. */
    public Visualizer visualizer;
    public final List<Renderer> renderers = new ArrayList<>();
    private final Rect rect = new Rect();

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void invalidate() {
        if (visualizer == null) visualizer = t;
        else if (t == null) t = visualizer;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) renderer.render(canvas, b, e, rect);
    }
}
