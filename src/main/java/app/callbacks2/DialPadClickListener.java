/*
 * Turns a click on one dial-pad key into a single call to EnterMobile.appendDigit, with the value
 * chosen by the type given at construction.
 */
package app.callbacks2;

import android.view.View;

import ir.meltavel.etodplus.EnterMobile;

public final class DialPadClickListener implements View.OnClickListener {

    public final EnterMobile screen;

    public final int type;



    public DialPadClickListener(EnterMobile screen, int type) {

        this.type = type;
        this.screen = screen;

    }



    public void onClick(View view) {

        // Types 3 to 9 pass type minus 3 (type 5 gives 2, type 9 gives 6), types 0 and 1 pass 8
        // and 9, type 2 passes -1 instead of a digit, and any other type, including negatives or
        // 10 and up, passes 7.
        switch (type) {

            case 0:

                EnterMobile.appendDigit(screen, 8);
                break;

            case 1:

                EnterMobile.appendDigit(screen, 9);
                break;

            case 2:

                EnterMobile.appendDigit(screen, -1);
                break;

            case 3:

                EnterMobile.appendDigit(screen, 0);
                break;

            case 4:

                EnterMobile.appendDigit(screen, 1);
                break;

            case 5:

                EnterMobile.appendDigit(screen, 2);
                break;

            case 6:

                EnterMobile.appendDigit(screen, 3);
                break;

            case 7:

                EnterMobile.appendDigit(screen, 4);
                break;

            case 8:

                EnterMobile.appendDigit(screen, 5);
                break;

            case 9:

                EnterMobile.appendDigit(screen, 6);
                break;

            default:

                EnterMobile.appendDigit(screen, 7);
                break;

        }
    }

}
