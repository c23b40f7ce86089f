/*
 * Stand-in for the AndroidRecording visualizer's renderer base (com.skd.androidrecording), a
 * library the Maven registry lacks. A renderer draws the audio bytes VisualizerView holds into
 * the view's rectangle; the app's renderers (renderer.PaintDecoration) extend it.
 */
package com.skd.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Renderer {
    /**
     * @param waveform the last waveform bytes (unsigned 8-bit samples), or null
     * @param audio    the last FFT or raw audio bytes, or null
     */
    public abstract void render(Canvas canvas, byte[] waveform, byte[] audio, Rect rect);
}
