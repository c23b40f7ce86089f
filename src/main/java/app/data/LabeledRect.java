/*
 * Pairs a RectF with an index and a label in final fields, though the rectangle is kept by
 * reference and can still change.
 */
package app.data;

import android.graphics.RectF;

public final class LabeledRect {
    public final RectF bounds;
    public final Integer index;
    public final String label;

    public LabeledRect(RectF rectF, Integer num, String str) {
        this.bounds = rectF;
        this.index = num;
        this.label = str;
    }
}
