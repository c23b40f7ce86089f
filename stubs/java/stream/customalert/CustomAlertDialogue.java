/*
 * Stand-in for the library CustomAlertDialogue (stream.customalert), which the Maven registry
 * lacks. Only what the app calls: a Builder with the typeface (an asset path), the style
 * (DIALOGUE), title, message, positive and negative button texts with their click callbacks,
 * and the decor view it dims; build() gives the dialog, show() shows it. A dialog: the title,
 * the message, and a button for each text given; a button calls its callback with the button
 * and the dialog (the callback dismisses it). The typeface is used when the asset exists.
 */
package stream.customalert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomAlertDialogue extends Dialog {

    public enum Style {
        DIALOGUE, ACTIONSHEET, SELECTOR
    }

    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    CustomAlertDialogue(final Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Typeface typeface = null;
        if (builder.typeface != null) {
            try {
                typeface = Typeface.createFromAsset(builder.activity.getAssets(), builder.typeface);
            } catch (RuntimeException ignored) {
            }
        }
        float density = builder.activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(builder.activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        if (builder.title != null) {
            TextView title = text(builder.title, 18, typeface);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            box.addView(title);
        }
        if (builder.message != null) {
            TextView message = text(builder.message, 15, typeface);
            message.setPadding(0, pad / 2, 0, pad);
            box.addView(message);
        }
        LinearLayout buttons = new LinearLayout(builder.activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        if (builder.negativeText != null) {
            final Button negative = button(builder.negativeText, typeface);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.onNegativeClicked != null) builder.onNegativeClicked.OnClick(v, CustomAlertDialogue.this);
                    else dismiss();
                }
            });
            buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (builder.positiveText != null) {
            final Button positive = button(builder.positiveText, typeface);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.onPositiveClicked != null) builder.onPositiveClicked.OnClick(v, CustomAlertDialogue.this);
                    else dismiss();
                }
            });
            buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        box.addView(buttons);
        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(builder.decorView != null ? 0.6f : 0.4f);
        }
    }

    private TextView text(String value, int sp, Typeface typeface) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        if (typeface != null) view.setTypeface(typeface);
        return view;
    }

    private Button button(String value, Typeface typeface) {
        Button view = new Button(getContext());
        view.setText(value);
        view.setAllCaps(false);
        if (typeface != null) view.setTypeface(typeface);
        return view;
    }

    public static class Builder {
        final Activity activity;
        String typeface;
        Style style = Style.DIALOGUE;
        String title;
        String message;
        String positiveText;
        String negativeText;
        OnPositiveClicked onPositiveClicked;
        OnNegativeClicked onNegativeClicked;
        View decorView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAlertTypeface(String assetPath) {
            this.typeface = assetPath;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked listener) {
            this.onPositiveClicked = listener;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked listener) {
            this.onNegativeClicked = listener;
            return this;
        }

        public Builder setDecorView(View decorView) {
            this.decorView = decorView;
            return this;
        }

        public CustomAlertDialogue build() {
            return new CustomAlertDialogue(this);
        }
    }
}
