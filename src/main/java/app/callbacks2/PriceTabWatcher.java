/*
 * Text watcher that, on every change to the watched text, resets each child of container to the
 * unselected price background and gray text.
 */
package app.callbacks2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.meltavel.etodplus.R;

public class PriceTabWatcher implements TextWatcher {
    public final LinearLayout container;

    public PriceTabWatcher(LinearLayout container) {
        this.container = container;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child must be a TextView, because any other view type makes this cast throw.
            TextView tv = (TextView) container.getChildAt(i);
            tv.setBackgroundResource(R.drawable.bg_priceunselected);
            tv.setTextColor(0xFF555555);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
