/*
 * Caches one popup row's icon and label views. The row's root view is kept as container, so the
 * layout root must be a ViewGroup, and MenuAdapter gives it the pressed background and click
 * listener.
 */
package app.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class MenuItemHolder extends RecyclerView.ViewHolder {
  public final ImageView icon;
  public final TextView label;
  public final ViewGroup container;

  public MenuItemHolder(View itemView) {
    super(itemView);
    this.container = (ViewGroup) itemView;
    this.icon = itemView.findViewById(R.id.trm_menu_item_icon);
    this.label = itemView.findViewById(R.id.trm_menu_item_text);
  }
}
