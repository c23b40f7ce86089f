package app.callbacks2;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    /** dispatch selector; every value forwards the click */
    public final int mode;
    /** the wrapped view listener */
    public final View.OnClickListener listener;

    public ClickDelegate(int mode, View.OnClickListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * mode is ignored. Every click goes to the wrapped listener, which must not be null.
     */
    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
