/*
 * Paints a black backdrop, then draws the bitmap centred in a frame derived from the screen size:
 * first shrunk so it fits both screen dimensions, or, when fitToWidth is set, resized to the full
 * screen width with its aspect ratio kept and the height capped at the screen. With no bitmap, the
 * whole view is painted white.
 */
package app.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.media.MediaUtils;

public final class BitmapPreviewView extends View {
	public Bitmap bitmap = null;
	public boolean fitToWidth = true;

	public BitmapPreviewView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (bitmap != null) {
			// The context is cast to Activity, so this view must be built with an Activity.
			Point screenSize = MediaUtils.getScreenSize((Activity) getContext());
			float frameWidth = bitmap.getWidth();
			float frameHeight = bitmap.getHeight();
			if (frameWidth > screenSize.x) {

				float zoomRatio = (screenSize.x / frameWidth);
				frameWidth *= zoomRatio;
				frameHeight *= zoomRatio;
			}
			if (frameHeight > screenSize.y) {
				float zoomRatio = (screenSize.y / frameHeight);
				frameWidth *= zoomRatio;
				frameHeight *= zoomRatio;
			}
			// This replaces the fit computed above. For example, a 400x300 bitmap on a 1080x1920
			// screen becomes 1080x810, and drawY is (1920-810)/2 = 555.
			if (fitToWidth) {
				frameWidth = screenSize.x;
				float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
				frameHeight = frameWidth / aspectRatio;
				if (frameHeight > screenSize.y) {
					frameHeight = screenSize.y;
					frameWidth = aspectRatio * frameHeight;
				}
			}
			float drawX = (screenSize.x - frameWidth) / 2f;
			float drawY = (screenSize.y - frameHeight) / 2f;


			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(drawX, drawY, frameWidth + drawX, frameHeight + drawY), null);
		} else {
			canvas.drawColor(Color.WHITE);
		}
	}
}
