/*
 * Gives every item of a card slider half the spacing on both sides along the slider's orientation
 * and none across it. Adjacent cards therefore end up about one spacing apart.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class CardSpacingDecoration extends RecyclerView.ItemDecoration {

    public final CardSliderViewPager pager;
    public final float spacing;

    public CardSpacingDecoration(CardSliderViewPager pager, float spacing) {
        super();
        this.pager = pager;
        this.spacing = spacing;
    }

    // Splits the spacing in half on both sides along the slider's orientation.
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each check throws when its argument is null, before any offsets are written.
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Orientation 0 is horizontal in ViewPager2, which gives left and right offsets; any other
        // value uses top and bottom. The cast truncates: a spacing of 15 gives 7 per side, so the
        // gap is 14.
        if (this.pager.getOrientation() == 0) {
            outRect.left = (int) (this.spacing / 2);
            outRect.right = (int) (this.spacing / 2);
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }
        outRect.top = (int) (this.spacing / 2);
        outRect.bottom = (int) (this.spacing / 2);
        outRect.left = 0;
        outRect.right = 0;
    }
}
