/*
 * Caches the views of an event card: the clickable card layout, the shaped thumbnail whose stroke
 * color MultiTypeAdapter sets per event type, and the title and type-tag texts. The adapter
 * creates it from card_event in type 0 and fills it by position.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import ir.meltavel.etodplus.R;

public final class EventViewHolder extends RecyclerView.ViewHolder {
    public final ConstraintLayout card;
    public final ShapedImageView image;

    public final TextView title;
    public final TextView typeTag;

    public EventViewHolder(View view) {
        super(view);
        this.card = view.findViewById(R.id.eventholder);
        this.image = view.findViewById(R.id.eventimage);
        this.title = view.findViewById(R.id.eventtitle);
        this.typeTag = view.findViewById(R.id.typetag);
    }

}
