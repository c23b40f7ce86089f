/*
 * Feeds each Visualizer capture into a VisualizerView: FFT bytes go to its field e and waveform
 * bytes to its field b. Each callback then invalidates the view so it redraws. The array is stored
 * as passed, without a copy.
 */
package visualizer;

import android.media.audiofx.Visualizer;

import com.skd.androidrecording.visualizer.VisualizerView;

public final class VisualizerListener implements Visualizer.OnDataCaptureListener {
  public final VisualizerView view;

  @Override
  public final void onFftDataCapture(Visualizer vis, byte[] bytes, int samplingRate) {
    VisualizerView target = this.view;
    target.e = bytes;
    target.invalidate();
  }

  @Override
  public final void onWaveFormDataCapture(Visualizer vis, byte[] bytes, int samplingRate) {
    VisualizerView target = this.view;
    target.b = bytes;
    target.invalidate();
  }

  public VisualizerListener(VisualizerView view) {
    this.view = view;
  }
}
