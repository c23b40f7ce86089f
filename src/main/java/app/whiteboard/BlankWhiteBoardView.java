/*
 * A whiteboard given an empty string and zero, redrawn once on creation.
 */
package app.whiteboard;

import app.base.BaseActivity;

public final class BlankWhiteBoardView extends WhiteboardView {
    public BlankWhiteBoardView(BaseActivity baseActivity) {
        super(baseActivity, "", 0);
        postInvalidate();
    }
}
