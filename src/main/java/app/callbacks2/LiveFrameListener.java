/*
 * Decodes each byte-array frame from a socket event into the live screen's preview view and
 * schedules a redraw.
 */
package app.callbacks2;

import android.graphics.BitmapFactory;

import io.socket.emitter.Emitter;

import app.whiteboard.BitmapPreviewView;

import ir.meltavel.etodplus.RTCLive;

public final class LiveFrameListener implements Emitter.Listener {
    public final RTCLive live;

    public LiveFrameListener(RTCLive live) {
        this.live = live;
    }

    @Override  // io.socket.emitter.Emitter$Listener
    public final void call(Object... objArr) {
        byte[] img = (byte[]) objArr[0];
        BitmapPreviewView bitmapPreviewView = this.live.previewView;
        // Frames that arrive before a preview view exists are dropped. postInvalidate allows the
        // redraw request from a non-UI thread.
        if (bitmapPreviewView != null) {
            bitmapPreviewView.bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
            bitmapPreviewView.postInvalidate();
        }
    }
}
