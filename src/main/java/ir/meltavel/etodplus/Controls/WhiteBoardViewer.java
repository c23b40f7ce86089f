/*
 * Shows one image centred on black, or plain white when no image is set. Images arrive as raw
 * bytes or as a base64 "Image" field of a JSON object, and each update calls postInvalidate to
 * schedule a redraw. Sizes are computed from the screen size in pixels, not from the view's own
 * size.
 */
package ir.meltavel.etodplus.Controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.view.View;

import app.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardViewer extends View
{

    /**
     * When true, the image is scaled to the full screen width and then limited by height, keeping
     * its aspect ratio. When false, it is only scaled down.
     */
    public boolean Fit = true;
    Bitmap Background = null;

    public WhiteBoardViewer(Context context)
    {
        super(context);
        this.setWillNotDraw(false);
    }

    public void PutImage(JSONObject d)
    {
        try
        {
            byte[] bytes;
            bytes = Base64.decode(d.getString("Image"), Base64.DEFAULT);
            // A failed decode leaves Background null, which draws white.
            Background = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            this.postInvalidate();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void PutImage(byte[] bytes)
    {
        Background = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        if (Background != null)
        {
            Point ScrSize = MediaUtils.GetScreenPixels((Activity) getContext());

            Rect src = null;
            RectF rect2 = null;
            float w12 = Background.getWidth();
            float h12 = Background.getHeight();
            // Without Fit, an image that is too wide is scaled to the screen width, then to the
            // screen height if still too tall. For example, 2000x1000 on a 1080x1920 screen
            // becomes 1080x540.
            if (w12 > ScrSize.x)
            {
                float xx1 = (ScrSize.x * 1f) / w12;
                w12 *= xx1;
                h12 *= xx1;
            }


            if (h12 > ScrSize.y)
            {
                float fx = (ScrSize.y * 1f) / h12;
                w12 *= fx;
                h12 *= fx;
            }
            // Fit overrides the sizes above. For example, 500x1000 gives 1080x2160, which is too
            // tall, so it becomes 960x1920.
            if (Fit)
            {
                w12 = ScrSize.x;
                float scale = Background.getWidth() * 1f / Background.getHeight();
                h12 = w12 / scale;
                if (h12 > ScrSize.y)
                {
                    h12 = ScrSize.y;
                    w12 = scale * h12;
                }
            }
            src = new Rect(0, 0, Background.getWidth(), Background.getHeight());
            // Offsets that centre the image; 960x1920 on a 1080x1920 screen starts at x 60, y 0.
            float sx1 = (ScrSize.x - w12) / 2;
            float sy1 = (ScrSize.y - h12) / 2;
            rect2 = new RectF(sx1, sy1, w12 + sx1, h12 + sy1);
            canvas.drawBitmap(Background, src, rect2, null);

        } else
            canvas.drawColor(Color.WHITE);
    }
}
