/*
 * RecyclerView holder that looks up its R.id.image ImageView once, when it is created.
 */
package app;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
  public final ImageView image;

  public ImageViewHolder(View itemView) {
    super(itemView);
    this.image = (ImageView) itemView.findViewById(R.id.image);
  }
}
