/*
 * Caches the views of one robot option row, namely title, detail text, two alternative image
 * views, clickable container and divider, so RobotChatAdapter can set them on each bind.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import ir.meltavel.etodplus.R;

public final class RobotItemHolder extends RecyclerView.ViewHolder {

    public final TextView optionTitle;
    public final TextView detailText;
    public final ImageView optionIcon;
    public final ShapedImageView optionImage;
    public final ConstraintLayout container;
    public final LinearLayout delimiter;



    /**
     * Each view is resolved once by id within the row; optionIcon and optionImage are
     * alternatives, and the adapter shows at most one of them.
     */
    public RobotItemHolder(View view) {
        super(view);
        detailText = view.findViewById(R.id.detail);
        delimiter = view.findViewById(R.id.delimiter);
        container = view.findViewById(R.id.container);
        optionIcon = view.findViewById(R.id.optionicon);
        optionImage = view.findViewById(R.id.optionimage);
        optionTitle = view.findViewById(R.id.optiontitle);
    }

}
