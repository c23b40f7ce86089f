/*
 * Stand-in for daimajia's SwipeLayout (com.daimajia.swipe), a row whose top ("surface") view can be
 * dragged sideways to uncover buttons lying under it. The registry serves that library only as a
 * pre-AndroidX build that needs the old support library, whose resources clash with AndroidX under
 * aapt, so it cannot be used here. This plain FrameLayout keeps only the members the app calls
 * (the chat list's swipable group row) and their swipe behaviour: the last child is the surface,
 * the view given to addDrag lies under it at that edge, a horizontal drag moves the surface,
 * released past half the under-view's width it opens (else it closes), close() shuts it, and
 * SwipeListeners hear every step. A swipe's direction is the finger's: a rightward swipe uncovers
 * the Left edge's view, a leftward one the Right edge's; set(Left|Right)SwipeEnabled allow each.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> drags = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    /** The surface's horizontal offset: > 0 uncovers the Left view, < 0 the Right view. */
    private int offset;
    private float downX, downY, lastX;
    private boolean dragging;
    private boolean opening;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addDrag(DragEdge edge, View child) {
        drags.put(edge, child);
        requestLayout();
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Slides the surface back so nothing under it shows. */
    public void close() {
        if (offset == 0) {
            return;
        }
        for (SwipeListener l : listeners) l.onStartClose(this);
        moveTo(0);
        for (SwipeListener l : listeners) l.onClose(this);
    }

    private void open(int target) {
        moveTo(target);
        for (SwipeListener l : listeners) l.onOpen(this);
    }

    private int limitFor(int x) {
        if (x > 0) {
            View v = drags.get(DragEdge.Left);
            return (v == null || !rightSwipeEnabled) ? 0 : Math.min(x, v.getWidth());
        }
        if (x < 0) {
            View v = drags.get(DragEdge.Right);
            return (v == null || !leftSwipeEnabled) ? 0 : Math.max(x, -v.getWidth());
        }
        return 0;
    }

    private void moveTo(int x) {
        offset = x;
        placeChildren();
        for (SwipeListener l : listeners) l.onUpdate(this, offset, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeChildren();
    }

    private void placeChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        View leftView = drags.get(DragEdge.Left);
        if (leftView != null && leftView != surface) {
            // under the surface at the left edge; PullOut slides it in with the surface
            leftView.setTranslationX(-leftView.getLeft() + (showMode == ShowMode.PullOut ? offset - leftView.getWidth() : 0));
        }
        View rightView = drags.get(DragEdge.Right);
        if (rightView != null && rightView != surface) {
            int atEdge = getWidth() - rightView.getWidth() - rightView.getLeft();
            rightView.setTranslationX(atEdge + (showMode == ShowMode.PullOut ? offset + rightView.getWidth() : 0));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (offset != 0 || limitFor(dx > 0 ? 1 : -1) != 0)) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        opening = offset == 0;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (SwipeListener l : listeners) {
            if (opening) l.onStartOpen(this);
            else l.onStartClose(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    moveTo(limitFor(offset + Math.round(ev.getX() - lastX)));
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener l : listeners) l.onHandRelease(this, ev.getX() - downX, 0f);
                    View under = drags.get(offset > 0 ? DragEdge.Left : DragEdge.Right);
                    if (under != null && Math.abs(offset) > under.getWidth() / 2) {
                        open(offset > 0 ? under.getWidth() : -under.getWidth());
                    } else {
                        moveTo(0);
                        for (SwipeListener l : listeners) l.onClose(this);
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
