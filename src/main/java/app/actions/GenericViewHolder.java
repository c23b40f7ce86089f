/*
 * Row holder that keeps only the root view and looks children up by id on demand, typed to the
 * needed view class.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

public final class GenericViewHolder extends RecyclerView.ViewHolder {

    public final View root;

    public GenericViewHolder(View view) {
        super(view);
        this.root = view;
    }

    /**
     * Each call searches root again, with no caching, and returns null for an id absent from the
     * row.
     */
    public ConstraintLayout findConstraintLayout(int id) { return root.findViewById(id); }
    public ShapedImageView findShapedImageView(int id) { return root.findViewById(id); }
    public ImageView findImageView(int id) { return root.findViewById(id); }
    public TextView findTextView(int id) { return root.findViewById(id); }
}
