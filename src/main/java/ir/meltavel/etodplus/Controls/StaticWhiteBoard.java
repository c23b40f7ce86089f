/*
 * A whiteboard that starts from a fixed background bitmap and has no storage path; GetImage
 * returns that background. SetDefaultImage replaces it with a white bitmap the size of the screen,
 * with the given image scaled and centered on it, and points drawing at the new bitmap.
 */
package ir.meltavel.etodplus.Controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.appcompat.app.AppCompatActivity;

import app.media.MediaUtils;

public class StaticWhiteBoard extends WhiteBoard {
    public StaticWhiteBoard(AppCompatActivity AC, Bitmap backgroud) {
        super(AC,"",0);
        if (backgroud!=null)
            Background = backgroud;
        postInvalidate();
    }
    public Bitmap GetImage()
    {
        return Background;
    }

    /**
     * Scales the image to the screen width first, up or down, then shrinks it further if the
     * height spills over. Example: a 500x1000 image on a 1000x1500 screen is scaled by 2 to
     * 1000x2000, then by 0.75 to 750x1500, giving x0 = 125 and y0 = 0.
     */
    public void SetDefaultImage(Bitmap bmp) {
        Point pixel = MediaUtils.GetScreenPixels((Activity) this.getContext());
        float w = bmp.getWidth();
        float h = bmp.getHeight();
        if (w != pixel.x) {
            float f = pixel.x / w;
            w *= f;
            h *= f;
        }
        if (h > pixel.y) {
            float f = pixel.y / h;
            w *= f;
            h *= f;
        }
        float x0 = (pixel.x - w) / 2;
        float y0 = (pixel.y - h) / 2;
        Bitmap backgroud = Bitmap.createBitmap(pixel.x, pixel.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroud);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(x0, y0, w + x0, h + y0), null);
        Background = backgroud;
        // Rebinds the drawing canvas to the new bitmap so later strokes land on it rather than on
        // the replaced background.
        C = new Canvas(Background);
        postInvalidate();
    }
}
