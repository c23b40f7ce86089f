package app.whiteboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;

import app.base.BaseActivity;

import io.socket.client.Socket;

import java.util.Arrays;

public final class WhiteBoardView extends WhiteboardView {
    public byte[] lastPageBytes = null;
    public Socket socket = null;
    /** Set once the session socket is handed over and the board may publish (EnableWhiteBoard). */
    public boolean ready = false;
    /** Set while the session socket is lost; the next Register clears it. */
    public boolean disconnected = false;
    /** Pen width the room asks for (the radio room uses a thick pen). */
    public int penSize = 0;

    public WhiteBoardView(BaseActivity baseActivity, String str) {
        super(baseActivity, str, 500);
        this.progress = 20;
    }

    @Override
    public final void publishImage(long j, String str, byte[] pageBytes) {
        // Stored before the socket check, so drawPage can skip this page even if it was never
        // emitted.
        this.lastPageBytes = pageBytes;
        Socket activeSocket = this.socket;
        if (activeSocket == null) {
            return;
        }
        activeSocket.emit("WhiteBoardPage", pageBytes);
        // dirty is cleared only after an actual emit.
        this.dirty = false;
    }

    public final void drawPage(byte[] pageBytes) {
        byte[] previous = this.lastPageBytes;
        // Skips decoding when the bytes equal the last published page.
        if (previous == null || !Arrays.equals(pageBytes, previous)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(pageBytes, 0, pageBytes.length);
            // Under the lock the upload timer copies the board with.
            synchronized (this) {
                this.canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), (Paint) null);
            }
            postInvalidate();
        }
    }
}
