/*
 * Caches the child views of a form row, such as its details text, tail image, option list, message
 * text and time, so a binding adapter can fill them without looking them up on every bind.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class FormHolder extends RecyclerView.ViewHolder {

    public final ConstraintLayout optionsLayout;
    public final RecyclerView optionList;
    public final TextView detailsText;
    public final LinearLayout formLayout;
    public final ImageView tailImage;
    final public TextView itemMessageText;
    final public TextView timeText;


    /**
     * Each field is resolved once by id inside the given row view; a field stays null when the
     * inflated layout has no view with that id, because findViewById returns null in that case.
     */
    public FormHolder(View view) {
        super(view);

        formLayout = view.findViewById(R.id.formholder);

        detailsText = view.findViewById(R.id.deatils);
        tailImage = view.findViewById(R.id.tailimage);

        optionsLayout = view.findViewById(R.id.optionslist);
        optionList = view.findViewById(R.id.optionlist);

        itemMessageText = view.findViewById(R.id.itemmessage);
        timeText = view.findViewById(R.id.time);

    }

}
