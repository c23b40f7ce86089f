/*
 * Stand-in for the library ACProgressFlower (cc.cloudist.acplibrary), which the Maven registry
 * lacks. A small undecorated progress dialog: a turning "flower" of twelve petals (theme colour,
 * fading towards the fade colour), turning clockwise or anticlockwise by direction (100 is
 * clockwise), with its text under it. Built by Builder(context).direction().themeColor().text()
 * .fadeColor().build(); shown and dismissed like any Dialog.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {
    private static final int PETALS = 12;
    private final Builder builder;

    ACProgressFlower(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        float density = builder.context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(200, 0, 0, 0));
        background.setCornerRadius(12 * density);
        box.setBackground(background);
        int size = (int) (56 * density);
        box.addView(new FlowerView(builder.context), new LinearLayout.LayoutParams(size, size));
        if (builder.text != null) {
            TextView label = new TextView(builder.context);
            label.setText(builder.text);
            label.setTextColor(builder.themeColor);
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, pad / 2, 0, 0);
            box.addView(label);
        }
        setContentView(box);
    }

    private final class FlowerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF petal = new RectF();
        private int step;
        private final Runnable turn = new Runnable() {
            @Override
            public void run() {
                step = (step + 1) % PETALS;
                invalidate();
                postDelayed(this, 1000 / PETALS);
            }
        };

        FlowerView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            postDelayed(turn, 1000 / PETALS);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(turn);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            float r = Math.min(cx, cy);
            petal.set(cx - r / 10f, cy - r, cx + r / 10f, cy - r / 2.5f);
            boolean clockwise = builder.direction == 100;
            for (int i = 0; i < PETALS; i++) {
                int age = clockwise ? (step - i + PETALS) % PETALS : (i - step + PETALS) % PETALS;
                float f = age / (float) PETALS;
                paint.setColor(blend(builder.themeColor, builder.fadeColor, f));
                canvas.save();
                canvas.rotate(360f * i / PETALS, cx, cy);
                canvas.drawRoundRect(petal, r / 10f, r / 10f, paint);
                canvas.restore();
            }
        }
    }

    static int blend(int from, int to, float f) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    public static class Builder {
        final Context context;
        int direction = 100;
        int themeColor = Color.WHITE;
        int fadeColor = Color.DKGRAY;
        String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int color) {
            this.fadeColor = color;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
