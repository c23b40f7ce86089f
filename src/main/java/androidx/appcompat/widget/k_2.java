package androidx.appcompat.widget;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.ActionTask;

import com.github.islamkhsh.CardSliderViewPager;

import recorder.Recorder;

/**
 * Main-thread step posted from a worker thread, picked by kind. 12: the auto-slide tick of a card
 * slider (f the slider's adapter, e the ActionTask holding the slider) shows the next card, and
 * after the last one the first. 29: a chunk of recorded audio (f the Recorder, e the bytes) goes to
 * the recorder's data listener.
 */
public final class k_2 implements Runnable {
    public final int kind;
    public final Object f;
    public final Object e;

    public k_2(Object f, Object e, int kind) {
        this.kind = kind;
        this.f = f;
        this.e = e;
    }

    public k_2(Object f, int kind, Object e) {
        this.kind = kind;
        this.f = f;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                CardSliderViewPager slider = (CardSliderViewPager) ((ActionTask) e).target;
                int count = ((RecyclerView.Adapter) f).getItemCount();
                int next = slider.getCurrentItem() + 1;
                slider.setCurrentItem(next >= count ? 0 : next);
                return;
            }
            default:
                ((Recorder) f).dataListener.onData((byte[]) e);
                return;
        }
    }
}
