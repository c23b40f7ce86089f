/*
 * Stand-in for the library bottomlib's BottomDialog (com.kcode.bottomlib), which the Maven
 * registry lacks. A dialog fragment at the bottom of the screen: a title, one row per item and a
 * cancel row. A tap on item i dismisses it and tells the OnClickListener click(i); cancel only
 * dismisses.
 */
package com.kcode.bottomlib;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class BottomDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String CANCEL = "cancel";
    private static final String ITEMS = "items";

    private OnClickListener listener;

    public static BottomDialog newInstance(String title, String cancel, String[] items) {
        BottomDialog dialog = new BottomDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CANCEL, cancel);
        args.putStringArray(ITEMS, items);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        TextView title = row(args.getString(TITLE), pad);
        title.setTextColor(Color.GRAY);
        box.addView(title);
        String[] items = args.getStringArray(ITEMS);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final int index = i;
                TextView item = row(items[i], pad);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) listener.click(index);
                    }
                });
                box.addView(item);
            }
        }
        TextView cancel = row(args.getString(CANCEL), pad);
        cancel.setTextColor(Color.RED);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        box.addView(cancel);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView row(String text, int pad) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.BLACK);
        return view;
    }

    public interface OnClickListener {
        void click(int position);
    }
}
