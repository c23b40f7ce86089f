/*
 * Stand-in for the library StatefulLayout (com.gturedi.views), which the Maven registry lacks.
 * The app calls it by its minified names: a() shows the content, d() shows the loading state,
 * c(listener) shows an error with a retry button, e(listener) shows a connection error with a
 * retry button; and by the plain names showContent, showLoading, showError, showConnectionError
 * and showRetry. The children given in XML are the content; the state panel is built here.
 */
package com.gturedi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StatefulLayout extends LinearLayout {
    static final String LOADING = "در حال دریافت اطلاعات";
    static final String ERROR = "خطا در دریافت اطلاعات";
    static final String CONNECTION = "ارتباط با سرور برقرار نشد";
    static final String RETRY = "تلاش دوباره";

    private LinearLayout statePanel;
    private ProgressBar progress;
    private TextView message;
    private Button retry;
    private final List<View> content = new ArrayList<>();

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void ensurePanel() {
        if (statePanel != null) return;
        for (int i = 0; i < getChildCount(); i++) content.add(getChildAt(i));
        statePanel = new LinearLayout(getContext());
        statePanel.setOrientation(VERTICAL);
        statePanel.setGravity(Gravity.CENTER);
        progress = new ProgressBar(getContext());
        message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        retry = new Button(getContext());
        retry.setText(RETRY);
        statePanel.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statePanel.addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statePanel.addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(statePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showState(boolean loading, String text, View.OnClickListener listener) {
        ensurePanel();
        for (View v : content) v.setVisibility(GONE);
        statePanel.setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setText(text);
        retry.setOnClickListener(listener);
        retry.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /** Shows the content (the children given in XML). */
    public void a() {
        showContent();
    }

    /** Shows an error message with a retry button that calls the listener. */
    public void c(View.OnClickListener listener) {
        showError(listener);
    }

    /** Shows the loading state. */
    public void d() {
        showLoading();
    }

    /** Shows a connection error with a retry button that calls the listener. */
    public void e(View.OnClickListener listener) {
        showConnectionError(listener);
    }

    public void showContent() {
        if (statePanel == null) return;
        statePanel.setVisibility(GONE);
        for (View v : content) v.setVisibility(VISIBLE);
    }

    public void showLoading() {
        showState(true, LOADING, null);
    }

    public void showError(View.OnClickListener listener) {
        showState(false, ERROR, listener);
    }

    public void showConnectionError(View.OnClickListener listener) {
        showState(false, CONNECTION, listener);
    }

    public void showRetry(View.OnClickListener listener) {
        showState(false, ERROR, listener);
    }

}
