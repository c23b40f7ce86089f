/*
 * Stand-in for NodeMediaClient's NodeCameraView (cn.nodemedia), a native-code camera preview the
 * Maven registry lacks. There is no camera on the JVM, so this plain stand-in is a black frame
 * that shows which camera a NodePublisher is previewing ("camera 0" / "camera 1", mirrored or
 * not) while its preview runs.
 */
package cn.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NodeCameraView extends FrameLayout {
    private final TextView label;

    public NodeCameraView(Context context) {
        this(context, null);
    }

    public NodeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.GRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Called by NodePublisher: the preview of camera cameraId started (true) or stopped. */
    void showPreview(final boolean on, final int cameraId, final boolean mirror) {
        post(new Runnable() {
            @Override
            public void run() {
                label.setText(on ? "camera " + cameraId + (mirror ? " (mirrored)" : "") : "");
            }
        });
    }
}
