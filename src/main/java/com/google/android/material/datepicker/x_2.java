package com.google.android.material.datepicker;

import android.view.View;

import app.popup.MenuAdapter;
import app.popup.MenuPopup;

import ir.meltavel.etodplus.RTCLive;

/**
 * Click listener with an int value, picked by kind. 1: a row of a popup menu (value = its
 * position, f = the MenuAdapter) is passed to the menu's item listener and the popup closes.
 * 2: RTCLive's start button (value = the quality, f = the RTCLive) starts the broadcast.
 */
public final class x_2 implements View.OnClickListener {
    public final int kind;
    public final int e;
    public final Object f;

    public x_2(int e, int kind, Object f) {
        this.kind = kind;
        this.e = e;
        this.f = f;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                MenuAdapter adapter = (MenuAdapter) f;
                if (adapter.itemClickListener != null) {
                    adapter.itemClickListener.onItemSelected(e);
                }
                ((MenuPopup) adapter.examId).popupWindow.dismiss();
                return;
            }
            default:
                ((RTCLive) f).startBroadcast(e);
                return;
        }
    }
}
