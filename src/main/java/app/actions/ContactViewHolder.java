/*
 * Holds the views of one contact row in a RecyclerView list: a selection checkbox, a shaped avatar
 * image and a name label, each looked up once by id when the holder is built. The row's container
 * gets a ClickListener built from this holder, so taps anywhere on the row reach that listener
 * together with this holder.
 */
package app.actions;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ClickListener;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import ir.meltavel.etodplus.R;

public final class ContactViewHolder extends RecyclerView.ViewHolder {

    public final CheckBox selectCheckBox;
    public final ShapedImageView contactAvatar;
    public final TextView contactNameText;

    public ContactViewHolder(View itemView) {
        super(itemView);

        selectCheckBox = itemView.findViewById(R.id.contactcheckbox);

        contactAvatar = itemView.findViewById(R.id.contactimage);

        contactNameText = itemView.findViewById(R.id.contactname);

        ((ConstraintLayout)itemView.findViewById(R.id.container)).setOnClickListener(new ClickListener(this, 8));
    }


}
