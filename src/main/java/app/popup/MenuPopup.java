/*
 * Shows a list popup below an anchor view over the given activity. The constructor inflates the
 * popup layout, gives its RecyclerView a vertical LinearLayoutManager and creates a mode 0
 * MenuAdapter over itemList. showPopup builds the PopupWindow only on its first call, copying
 * itemList and showIconsFlag into the adapter and attaching it. It then shows the window and, if
 * dimOnShow is set, animates a dim over the activity. Changes to size or flags made after that
 * first call do not reach the existing window.
 */
package app.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;

import app.events.DismissListener;
import app.ui.motion.AnimatorUpdateHandler;

import java.util.ArrayList;

public final class MenuPopup {
  public final Activity activity;
  public MenuAdapter adapter;
  public ArrayList itemList;
  public RecyclerView recyclerView;
  public View popupView;
  public PopupWindow popupWindow;
  public int popupWidth;
  public int popupHeight;
  public boolean showIconsFlag;
  public boolean dimOnShow;

  public final void showPopup(View anchorView, int xOffset) {
    if (this.popupWindow == null) {
      this.popupWindow = new PopupWindow(this.activity);
      this.popupWindow.setContentView(this.popupView);
      this.popupWindow.setHeight(this.popupHeight);
      this.popupWindow.setWidth(this.popupWidth);
      this.popupWindow.setFocusable(true);
      this.popupWindow.setOutsideTouchable(true);
      // A background drawable is set so the window can be dismissed by touches outside it.
      this.popupWindow.setBackgroundDrawable(new ColorDrawable());

      DismissListener listener = new DismissListener(this, 1);
      this.popupWindow.setOnDismissListener(listener);

      this.adapter.items = this.itemList;
      this.adapter.notifyDataSetChanged();

      this.adapter.showIcons = this.showIconsFlag;
      this.adapter.notifyDataSetChanged();
      this.recyclerView.setAdapter(this.adapter);
    }
    // Calling again while the window is visible does nothing, including the dim.
    if (!this.popupWindow.isShowing()) {
      this.popupWindow.showAsDropDown(anchorView, xOffset, 0);

      if (this.dimOnShow) {
        // Runs from 1.0 to 0.75 over 240 ms, with each frame passed to AnimatorUpdateHandler along
        // with the window's attributes.
        animateDim(1.0f, 0.75f, 240);
      }
    }
  }

  public final void animateDim(float startDim, float endDim, int duration) {
    WindowManager.LayoutParams layoutParams = this.activity.getWindow().getAttributes();
    ValueAnimator animator = ValueAnimator.ofFloat(startDim, endDim);
    animator.setDuration(duration);
    AnimatorUpdateHandler updateHandler = new AnimatorUpdateHandler(this, 1, layoutParams);
    animator.addUpdateListener(updateHandler);
    animator.start();
  }

  public MenuPopup(VirtualClass virtualClass) {
    super();
    this.activity = virtualClass;
    // The height is in pixels; the width of -2 is WRAP_CONTENT.
    this.popupHeight = 480;
    this.popupWidth = -2;
    this.showIconsFlag = true;
    this.dimOnShow = true;
    this.popupView = LayoutInflater.from(this.activity).inflate(R.layout.trm_popup_menu, null);
    View recyclerViewView = this.popupView.findViewById(R.id.trm_recyclerview);

    this.recyclerView = (RecyclerView) recyclerViewView;
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
    this.recyclerView.setLayoutManager(layoutManager);
    // 2 is OVER_SCROLL_NEVER.
    this.recyclerView.setOverScrollMode(2);
    this.itemList = new ArrayList<>();
    this.adapter = new MenuAdapter(this.activity, this, this.itemList, this.showIconsFlag);
  }
}
