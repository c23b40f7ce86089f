/*
 * Button for the live-contacts screen whose selection is carried by its tag: it counts as selected
 * only when the tag's text is "C". Its click handling is fixed in the constructor, and
 * setOnClickListener only stores the given listener in clickListener.
 */
package app.whiteboard;

import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.base.ClickListener;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectLiveContacts;

public final class ContactButton extends AppCompatButton {
    public View.OnClickListener clickListener;
    /**
     * Both state lists hold the same two colors in opposite order for the pressed and default
     * states, so selectedTextColors is textColors inverted.
     */
    public final ColorStateList selectedTextColors = new ColorStateList(new int[][]{new int[]{16842919}, new int[0]}, new int[]{-15788478, -1});
    public final ColorStateList textColors = new ColorStateList(new int[][]{new int[]{16842919}, new int[0]}, new int[]{-1, -15788478});

    public ContactButton(SelectLiveContacts selectLiveContacts) {
        super(selectLiveContacts, (AttributeSet) null);
        super.setOnClickListener(new ClickListener(this, 11));
        setBackgroundResource(R.drawable.round_dark_button);
        setTextColor(this.textColors);
    }

    @Override
    public final boolean isSelected() {
        if (getTag() == null) {
            return false;
        }
        // Any other tag text, such as "c" or "C ", counts as unselected.
        if (getTag().toString().equals("C")) {
            return true;
        }
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
