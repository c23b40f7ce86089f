/*
 * Draws a pill-shaped segmented tab bar with a rounded highlight that slides from the previous tab
 * to the selected one. The constructor reads styling from attributes, splits the titles on ';',
 * and builds the paints and a 0-to-1 animator. onMeasure derives the corner radius, side padding
 * and equal tab widths, and onDraw places the highlight from previousIndex, selectedIndex and
 * animationFraction. A tap in onTouchEvent restarts the animator. selectTab either restarts it or
 * jumps by setting animationFraction to 1, and setTitle swaps the titles and recomputes the tab
 * width.
 */
package ir.meltavel.etodplus.Controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import app.media.MediaUtils;

import app.callbacks2.AttrIds;

import app.whiteboard.IndexListener;

import app.animation.PanelAnimatorUpdate;

import app.whiteboard.AnimatorEndAction;

public class NewTabView extends View {

    public NewTabView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray attrValues = context.obtainStyledAttributes(attrs, AttrIds.attrIds);

        // Index 6 holds the titles separated by ';'. With none set, the default "1;2" yields two
        // tabs.
        String tmpStr = attrValues.getString(6);
        if (tmpStr == null)
            tmpStr = "1;2";

        titles = tmpStr.split(";");
        // The text size defaults to 14dp converted to pixels for this screen's density, then cast
        // to int.
        textSize = (int) attrValues.getDimension(5, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));

        // The selected and unselected fill colors start equal to the matching text colors.
        selectedTextColor = attrValues.getColor(0, Color.parseColor("#FF4081"));
        selectedColor = selectedTextColor;
        unselectedTextColor = attrValues.getColor(1, Color.parseColor("#ffffff"));
        unselectedColor = unselectedTextColor;

        // The stroke default of 2 is taken as raw pixels, not dp. A padding of -1 marks it unset,
        // so onMeasure derives it from the corner radius.
        strokeWidth = (int) attrValues.getDimension(3, 2);
        padding = (int) attrValues.getDimension(4, -1);
        animationDuration = attrValues.getInteger(2, 250);

        attrValues.recycle();

        // Touch slop is how far a finger may drift after a down before onTouchEvent drops the
        // press.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // split drops trailing empty parts, so "A;B;C" gives 3 tabs and "A;B;" gives 2.
        if (titles != null) tabCount = titles.length;

        // objects initializations
        bounds = new Rect();
        boundsF = new RectF();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(selectedColor);
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(unselectedColor);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(selectedColor);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The text paints are crossed. textPaint draws unselected titles in selectedTextColor, and
        // selectedTextPaint draws the selected title in unselectedTextColor, over a highlight
        // filled with selectedColor.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(selectedTextColor);
        textPaint.setTypeface(MediaUtils.loadRegularFont(context));

        selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setColor(unselectedTextColor);
        selectedTextPaint.setTypeface(MediaUtils.loadRegularFont(context));

        // The animator runs linearly from 0 to 1 over animationDuration. onDraw reads
        // animationFraction as the position between previousIndex and selectedIndex.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new PanelAnimatorUpdate(this, 2));
        animator.addListener(new AnimatorEndAction(this, 0));
    }

    public IndexListener tabSelectedListener;
    public String[] titles;
    public float tabWidth;
    public ValueAnimator animator;
    public Paint fillPaint;
    public Paint unselectedPaint;
    public Paint strokePaint;
    public Paint textPaint;
    public Paint selectedTextPaint;
    public Rect bounds;
    public int width, height, tabCount;
    public int selectedColor, unselectedColor;
    public float cornerRadius, padding, strokeWidth, downX, downY;
    public int animationDuration, touchSlop, textSize, selectedTextColor, unselectedTextColor;
    /**
     * All three indices start at 0, so the first tab is selected before any input.
     */
    public int selectedIndex, previousIndex, pendingIndex = 0;
    /**
     * 0 and 1 are resting values. onTouchEvent treats anything in between as an animation still
     * running.
     */
    public float animationFraction;
    public boolean pressed;
    public RectF boundsF;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The radius is about half the height, so the ends are semicircles. A height of 40 gives
        // 20.25.
        cornerRadius = (height + 0.5f) / 2.0f;

        // An unset padding of -1 becomes 85% of the radius, truncated, so 20.25 gives 17. Once
        // set, later measures keep that value.
        padding = (padding == -1) ? (int) (cornerRadius * 0.85f) : padding;
        // Tabs share the width left after padding on both sides. Width 300, padding 17 and 2 tabs
        // give 133 each. A zero tab count divides by 1.
        tabWidth = (width + 0 - padding * 2) / (tabCount > 0 ? tabCount : 1);

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tabCount <= 0)
            return;

        int offset = 0;
        // The outer fill and the inner unselected rect reach a full height below the view's bottom
        // edge. The inner rect is inset by strokeWidth on the left, top and right, leaving a band
        // of the fill color around it.
        bounds.set(0, 0, width, height + height);
        boundsF.set(bounds);
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, fillPaint);
        bounds.set((int) strokeWidth, (int) strokeWidth, (int) (width - strokeWidth), (int) (height - strokeWidth) + height);
        boundsF.set(bounds);
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, unselectedPaint);
        // The stroke is drawn last, over the exact view bounds.
        bounds.set(0, 0, width, height);
        boundsF.set(bounds);
        strokePaint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, strokePaint);
        // draw the animation
        float offsetStart = offset + padding + previousIndex * tabWidth;
        float offsetEnd = offset + padding + selectedIndex * tabWidth;
        float animButtonCenter = offsetStart + ((offsetEnd - offsetStart) * animationFraction);
        // The highlight is one tab wide plus padding on each side. At rest on tab 0 it spans 0 to
        // 167, and on tab 1 it spans 133 to 300.
        bounds.set((int) (animButtonCenter - padding), 0, (int) (animButtonCenter + tabWidth + padding), height);
        boundsF.set(bounds);
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, fillPaint);
        // draw the text

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int margin = 1;
        // This is half of the rounded-up top-to-descent span plus a 1px margin on each side. A
        // 20px span gives 11, and with a height of 40 the baseline lands at (40 + 11) / 2 = 25.
        float incHeight = (float) ((Math.ceil(fontMetrics.descent - fontMetrics.top) + 2 * margin) / 2);
        int textHeight = (int) incHeight;

        int textBackgroundRadius = (height + textHeight) / 2;

        for (int i = 0; i < tabCount; i++) {
            // Each title is centered in its slot at padding + i * tabWidth + tabWidth / 2.
            Paint paintToUse = selectedIndex == i ? selectedTextPaint : textPaint;
            canvas.drawText(titles[i], offset + padding + i * tabWidth + (tabWidth / 2), textBackgroundRadius, paintToUse);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean success = false;
        // With no tabs, or while the fraction is between 0 and 1, every event returns false.
        if (tabCount > 0) {
            if (animationFraction == 0.0f || animationFraction == 1.0f) {
                float x = event.getX() - 0;
                // A negative x falls to the else branch and consumes the event without changing
                // state.
                if (x >= 0) {
                    float y = event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = x;
                            downY = y;
                            // The tab under the finger is clamped to 0..tabCount-1. x = 200 gives
                            // (200 - 17) / 133 = 1, and x = 10 truncates to 0.
                            pendingIndex = Math.min(Math.max((int) ((x - padding) / tabWidth), 0), tabCount - 1);
                            pressed = true;
                            // A down over the already selected tab returns false, so Android sends
                            // no more events of that gesture.
                            success = pendingIndex != selectedIndex;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Drifting past touchSlop on either axis drops the press for the rest
                            // of the gesture.
                            if (pressed && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop))
                                pressed = false;
                            success = pressed;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            pressed = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap commits only if it is still pressed, released inside the view,
                            // and over the same tab it went down on.
                            if (pressed && (!(x < 0 || x > width || y < 0 || y > height))) {
                                int index = Math.min(Math.max((int) ((x - padding) / tabWidth), 0), tabCount - 1);
                                if (index == pendingIndex) {
                                    previousIndex = selectedIndex;
                                    selectedIndex = pendingIndex;
                                    // Cancelling before start makes the animation begin again from
                                    // 0.
                                    if (animator != null) animator.cancel();
                                    if (animator != null) animator.start();
                                    success = true;
                                }
                            }
                            break;
                        default:
                            // Any other action goes to View's default handling.
                            return super.onTouchEvent(event);
                    }
                } else success = true;
            }
        }
        return success;
    }
    /**
     * Null or empty arrays are ignored and the current titles stay. tabWidth uses the last
     * measured width, and postInvalidate redraws without re-measuring.
     */
    public void setTitle(String[] Title) {
        if (Title == null || Title.length <= 0)
            return;
        titles = Title;
        tabCount =Title.length;
        tabWidth = (width - padding * 2) / (tabCount > 0 ? tabCount : 1);
        postInvalidate();
    }


    public void setOnTabSelectedListener(IndexListener listener) {
        tabSelectedListener = listener;
    }

    /** Told the selected tab's index once the highlight has arrived there. */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        // The typed listener is adapted to IndexListener by a method reference, and null clears
        // it.
        tabSelectedListener = listener == null ? null : listener::onTabSelected;
    }

    /**
     * Selects a tab from code (a pager that was swiped, say). With animate the highlight moves
     * there as after a tap; without, it jumps. Selecting the current tab does nothing.
     */
    public void selectTab(int index, boolean animate) {
        // Indices outside 0..tabCount-1, and the current tab, are ignored.
        if (index == selectedIndex || index < 0 || index >= Math.max(tabCount, 1)) return;
        previousIndex = selectedIndex;
        selectedIndex = index;
        if (animate && animator != null) {
            animator.cancel();
            animator.start();
        } else {
            // Setting the fraction to 1 makes onDraw rest the highlight on selectedIndex at once.
            animationFraction = 1.0f;
            invalidate();
        }
    }



}
