/*
 * Shows a mobile number whose four middle digits must be keyed in on an on-screen dial pad.
 * onCreate fills the fixed digits from the "Mobile" extra and wires each pad key and the continue
 * button to listener objects. appendDigit takes one digit, or a negative value for a step back,
 * writes it into one of the slots tphone4 to tphone7 and moves the shared position cursor.
 * refreshDots then redraws the dot masking and the red highlight from that cursor.
 */
package ir.meltavel.etodplus;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;

import app.base.BaseActivity;

import app.callbacks2.DialPadClickListener;

public class EnterMobile extends BaseActivity {

    /**
     * Cursor over the editable slots: 4 to 7 name tphone4 to tphone7, and 8 means all four are
     * filled. appendDigit keeps it within 4..8.
     */
    public int position = 4;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entermobile);
        // getExtras() must be non-null and "Mobile" must hold at least 11 characters, or the
        // charAt calls below throw. Characters 0-2 and 7-10 are shown as they are, and characters
        // 3-6 are left for the user to key in.
        String phone = getIntent().getExtras().getString("Mobile");
        String code = getIntent().getExtras().getString("CodeMelli");
        ((TextView) findViewById(R.id.tphone1)).setText(phone.charAt(0) + "");
        ((TextView) findViewById(R.id.tphone2)).setText(phone.charAt(1) + "");
        ((TextView) findViewById(R.id.tphone3)).setText(phone.charAt(2) + "");
        ((TextView) findViewById(R.id.tphone8)).setText(phone.charAt(7) + "");
        ((TextView) findViewById(R.id.tphone9)).setText(phone.charAt(8) + "");
        ((TextView) findViewById(R.id.tphone10)).setText(phone.charAt(9) + "");
        ((TextView) findViewById(R.id.tphone11)).setText(phone.charAt(10) + "");

        // The continue button's listener receives the "CodeMelli" extra read above.
        findViewById(R.id.continuebutton).setOnClickListener(new c_2(this, 9, code));

        // Each pad key gets its own case number for DialPadClickListener. The numbers do not
        // follow the key digits (button0 gets 3, button8 gets 0), so keep each number paired with
        // its key when editing.
        findViewById(R.id.button0).setOnClickListener(new DialPadClickListener(this, 3));
        findViewById(R.id.button1).setOnClickListener(new DialPadClickListener(this, 4));
        findViewById(R.id.button2).setOnClickListener(new DialPadClickListener(this, 5));
        findViewById(R.id.button3).setOnClickListener(new DialPadClickListener(this, 6));
        findViewById(R.id.button4).setOnClickListener(new DialPadClickListener(this, 7));
        findViewById(R.id.button5).setOnClickListener(new DialPadClickListener(this, 8));
        findViewById(R.id.button6).setOnClickListener(new DialPadClickListener(this, 9));
        findViewById(R.id.button7).setOnClickListener(new DialPadClickListener(this, 10));
        findViewById(R.id.button8).setOnClickListener(new DialPadClickListener(this, 0));
        findViewById(R.id.button9).setOnClickListener(new DialPadClickListener(this, 1));
        findViewById(R.id.buttonback).setOnClickListener(new DialPadClickListener(this, 2));
    }

    /**
     * A negative number steps the cursor back one slot, never below 4, without touching the slot
     * text; refreshDots then masks that slot again. Any other number is written into the slot at
     * the cursor, and the cursor advances. Example: at position 6, number 2 sets tphone6 to "2"
     * and moves the cursor to 7. At 8 nothing is written and the cursor stays at 8.
     */
    public static void appendDigit(EnterMobile mobile, int number) {
        if (number < 0) {
            mobile.position--;
            if (mobile.position < 4) mobile.position = 4;
        } else {
            if (mobile.position == 4) {
                ((TextView) mobile.findViewById(R.id.tphone4)).setText(number + "");
            } else if (mobile.position == 5) {
                ((TextView) mobile.findViewById(R.id.tphone5)).setText(number + "");
            } else if (mobile.position == 6) {
                ((TextView) mobile.findViewById(R.id.tphone6)).setText(number + "");
            } else if (mobile.position == 7) {
                ((TextView) mobile.findViewById(R.id.tphone7)).setText(number + "");
            }
            mobile.position++;
            // Caps the cursor at 8, so a digit typed when all four slots are full leaves the state
            // unchanged.
            if (mobile.position == 9) mobile.position = 8;
        }
        mobile.refreshDots();
    }

    /**
     * Resets all four slots to white, then marks the slot at the cursor red and overwrites it and
     * every later slot with a dot, so only digits before the cursor stay visible. Each case leaves
     * the switch for the shared last statement that masks tphone7. Example: position 5 turns
     * tphone5 red and puts dots in tphone5, tphone6 and tphone7, keeping tphone4's digit.
     */
    public final void refreshDots() {
        ((TextView) findViewById(R.id.tphone4)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tphone5)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tphone6)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tphone7)).setTextColor(Color.WHITE);
        switch (position) {
            case 4:
                ((TextView) findViewById(R.id.tphone4)).setTextColor(Color.RED);
                ((TextView) findViewById(R.id.tphone4)).setText("•");
                ((TextView) findViewById(R.id.tphone5)).setText("•");
                ((TextView) findViewById(R.id.tphone6)).setText("•");
                break;
            case 5:
                ((TextView) findViewById(R.id.tphone5)).setTextColor(Color.RED);
                ((TextView) findViewById(R.id.tphone5)).setText("•");
                ((TextView) findViewById(R.id.tphone6)).setText("•");
                break;
            case 6:
                ((TextView) findViewById(R.id.tphone6)).setTextColor(Color.RED);
                ((TextView) findViewById(R.id.tphone6)).setText("•");
                break;
            case 7:
                ((TextView) findViewById(R.id.tphone7)).setTextColor(Color.RED);
                break;
            // At 8 all four digits stay visible and no slot is highlighted. The return also skips
            // the tphone7 mask.
            default:
                return;
        }
        ((TextView) findViewById(R.id.tphone7)).setText("•");
    }
}
