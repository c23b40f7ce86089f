/*
 * Stand-in for the library SlidingUpPanelLayout (com.sothree.slidinguppanel). The registry serves
 * it only as a pre-AndroidX build that needs the old support library, whose resources clash with
 * AndroidX under aapt, so this plain copy takes its place. Only what the app uses: a layout of two
 * children, the main content and a panel that slides up from the bottom (collapsed it shows a
 * 68 dp strip, expanded it covers the layout, hidden it is off screen). The user drags the panel
 * up or down by its top strip and it settles at the nearer end; a tap on the strip opens or closes
 * it. setPanelState / getPanelState (EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING) move it with
 * an animation, and each PanelSlideListener is told of every offset (0 collapsed, 1 expanded) and
 * state change.
 */
package com.sothree.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final float ANCHOR_POINT = 0.5f;

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final int panelHeight;
    private final int touchSlop;
    private PanelState state = PanelState.COLLAPSED;
    private float slideOffset = 0f;
    private ValueAnimator animator;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING) return;
        if (getChildCount() < 2 || getHeight() == 0) {
            // Not laid out yet: take the state at once, the first layout places the panel.
            if (animator != null) animator.cancel();
            slideOffset = offsetFor(newState);
            setState(newState);
            requestLayout();
            return;
        }
        animateTo(offsetFor(newState), newState);
    }

    private float offsetFor(PanelState s) {
        switch (s) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return ANCHOR_POINT;
            case HIDDEN:
                int range = slideRange();
                return range > 0 ? -panelHeight / (float) range : -1f;
            default:
                return 0f;
        }
    }

    private int slideRange() {
        if (getChildCount() < 2) return 0;
        return getChildAt(1).getMeasuredHeight() - panelHeight;
    }

    private void setState(PanelState newState) {
        if (state == newState) return;
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelStateChanged(panel, previous, newState);
    }

    private void applyOffset(float offset) {
        slideOffset = offset;
        requestLayout();
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        for (PanelSlideListener l : new ArrayList<>(listeners)) l.onPanelSlide(panel, offset);
    }

    private void animateTo(float target, final PanelState endState) {
        if (animator != null) animator.cancel();
        if (target == slideOffset) {
            setState(endState);
            return;
        }
        setState(PanelState.DRAGGING);
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> applyOffset((Float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) setState(endState);
            }
        });
        animator.start();
    }

    private int panelTop() {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (slideOffset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = innerHeight;
            // The main content ends where the collapsed panel begins, unless the panel is hidden.
            if (i == 0 && state != PanelState.HIDDEN) h -= panelHeight;
            LayoutParams lp = child.getLayoutParams();
            int hSpec = lp.height == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, h), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), hSpec);
        }
        if (state == PanelState.HIDDEN) slideOffset = offsetFor(PanelState.HIDDEN);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 0 ? getPaddingTop() : panelTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private boolean overPanel(float y) {
        return getChildCount() > 1 && state != PanelState.HIDDEN && y >= panelTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = ev.getY();
                downOffset = slideOffset;
                return false;
            case MotionEvent.ACTION_MOVE:
                // A vertical drag that starts on the panel's top strip moves the panel; touches
                // lower down (lists inside an open panel) stay with the children.
                if (overPanel(downY) && downY < panelTop() + panelHeight && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (animator != null) animator.cancel();
                    setState(PanelState.DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int range = slideRange();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                return overPanel(downY);
            case MotionEvent.ACTION_MOVE:
                if (range <= 0) return false;
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    setState(PanelState.DRAGGING);
                }
                if (dragging) {
                    float offset = downOffset + (downY - ev.getY()) / range;
                    applyOffset(Math.max(0f, Math.min(1f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY < panelTop() + panelHeight) {
                    // A tap on the panel's top strip opens a closed panel and closes an open one.
                    setPanelState(state == PanelState.EXPANDED || state == PanelState.ANCHORED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                }
                return true;
            default:
                return true;
        }
    }
}
