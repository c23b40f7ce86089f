/*
 * Socket listener that casts the first event argument to a byte array and passes it to the live
 * session's whiteboard to draw as a page.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import app.whiteboard.WhiteBoardView;
import ir.meltavel.etodplus.RTCLive;

/** سوکت: دریافت داده فریم صفحه وایتبورد */
public class BinaryFrameListener implements Emitter.Listener {
    public final RTCLive live;

    public BinaryFrameListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public void call(Object... args) {
        byte[] bytes = (byte[]) args[0];
        WhiteBoardView wb = live.whiteBoard;
        // A frame that arrives while whiteboard is null is dropped, not queued.
        if (wb != null) {
            wb.drawPage(bytes);
        }
    }
}
