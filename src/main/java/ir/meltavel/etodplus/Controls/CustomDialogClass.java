/*
 * A dialog with no title bar that the user cannot cancel. It shows the circular progress view from
 * layout_uploaddialog, with a maximum of 100 by default, and lets callers set the view's value and
 * maximum.
 */
package ir.meltavel.etodplus.Controls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import at.grabner.circleprogress.CircleProgressView;

import ir.meltavel.etodplus.R;

public class CustomDialogClass extends Dialog {

    public Activity c;
    public Dialog d;
    CircleProgressView circleView;

    public CustomDialogClass(Activity activity) {
        super(activity);
        setCancelable(false);
        this.c = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_uploaddialog);
        circleView = findViewById(R.id.circleView);
        circleView.setClickable(false);
        circleView.setMaxValue(100);
    }

    /**
     * circleView is looked up only in onCreate, so this method and setMaxProgress need the dialog
     * to have been created, normally by showing it, before they are called.
     */
    public void setProgress(int prog)
    {
        circleView.setValue(prog);
    }
    public void setMaxProgress(int max)
    {
        circleView.setMaxValue(max);
    }
}
