/*
 * A button that flips between a checked and an unchecked look on each click. The state is held in
 * the view tag: "C" means checked, and an empty or null tag means unchecked. Each change swaps the
 * background drawable and the text color list to match. The built-in click handler flips the state
 * first and then passes the click to any listener given through setOnClickListener, so that
 * listener already sees the new state through isSelected. check and Uncheck set the same state
 * from code without calling the listener.
 */
package ir.meltavel.etodplus.Controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import ir.meltavel.etodplus.R;

public class CheckButton extends AppCompatButton {
    /**
     * Text colors for the unchecked look: white while pressed and the fixed ARGB color otherwise.
     * State2 swaps the pair for the checked look.
     */
    final ColorStateList State1 = new ColorStateList(
            new int[][]{
                    new int[]{ android.R.attr.state_pressed}, // pressed
                    new int[]{}
            },
            new int[]{
                    Color.WHITE, // pressed
                    0xff0f1642 // default
            }
    );
    final ColorStateList State2 = new ColorStateList(
            new int[][]{
                    new int[]{ android.R.attr.state_pressed}, // pressed
                    new int[]{}
            },
            new int[]{
                    0xff0f1642, // pressed
                    Color.WHITE // default
            }
    );
    View.OnClickListener clickListener;

    public CheckButton(Context context) {
        super(context);
        // Registered on the superclass directly, because the overridden setOnClickListener only
        // stores the caller's listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button B = (Button) view;
                // A null tag counts as unchecked, the same as an empty one.
                String t = B.getTag()==null?"":B.getTag().toString();
                if(t.equals(""))
                {
                    B.setTag("C");
                    B.setBackgroundResource(R.drawable.round_dark_button_invers);
                    B.setTextColor(State2);
                }
                else
                {
                    B.setTag("");
                    B.setBackgroundResource(R.drawable.round_dark_button);
                    B.setTextColor(State1);
                }
                // Called after the toggle, so the listener reads the new state.
                if (clickListener!=null)
                    clickListener.onClick(view);
            }
        });
        super.setBackgroundResource(R.drawable.round_dark_button);
        super.setTextColor(State1);
    }
    /**
     * The answer comes only from the tag, not from the framework's selected flag. Any tag other
     * than "C" reads as unchecked.
     */
    @Override
    public boolean isSelected()
    {
        if (getTag()==null)
            return false;
        if (getTag().toString().equals("C"))
            return true;
        else return false;
    }
    /**
     * Stores the listener instead of installing it, so the toggle handler from the constructor
     * stays in place. Passing null stops the forwarding.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
    public void Uncheck()
    {
        setTag("");
        setBackgroundResource(R.drawable.round_dark_button);
        setTextColor(State1);
        postInvalidate();

    }
    public void check()
    {
        setTag("C");
        setBackgroundResource(R.drawable.round_dark_button_invers);
        setTextColor(State2);
        postInvalidate();
    }


}
