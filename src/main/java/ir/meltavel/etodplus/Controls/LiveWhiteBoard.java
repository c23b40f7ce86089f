/*
 * A whiteboard for live sessions. It paints page images that arrive from elsewhere over its
 * canvas, and sends its own page data through a socket as a "WhiteBoardPage" event, with image
 * quality set to 20. The last page it sent is kept, so an incoming image with the same bytes is
 * ignored.
 */
package ir.meltavel.etodplus.Controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import androidx.appcompat.app.AppCompatActivity;

import io.socket.client.Socket;

import java.util.Arrays;

public class LiveWhiteBoard extends WhiteBoard {
    public Socket Sender = null;
    byte[] LastData = null;

    public LiveWhiteBoard(AppCompatActivity AC,String path,int trackid) {
        super(AC,path,trackid);
        ImageQuality = 20;
    }

    /**
     * The decoded image is scaled to fill the whole canvas, so it is stretched if the aspect
     * ratios differ.
     */
    public void PutImage(byte[] imagebuff) {
        if (LastData != null)
            if (Arrays.equals(imagebuff,LastData))
                return;
        Bitmap TW = BitmapFactory.decodeByteArray(imagebuff, 0, imagebuff.length);
        // Under the lock the upload timer copies the board with.
        synchronized (this) {
            C.drawBitmap(TW, new Rect(0, 0, TW.getWidth(), TW.getHeight()), new Rect(0, 0, C.getWidth(), C.getHeight()), null);
        }
        postInvalidate();
    }

    @Override
    protected void SendData(byte[] data, String s, long l) {
        // Stored before the socket check, so echo suppression in PutImage works even when no
        // socket is set.
        LastData = data;
        if (Sender == null)
            return;
        Sender.emit("WhiteBoardPage", data);
        Sending = false;
    }
}
