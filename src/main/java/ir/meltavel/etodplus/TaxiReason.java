/*
 * Shows a two-button screen from activity_taxidialog, wiring deny and accept to
 * TaxiReasonClickListener tags 0 and 1; ShowDialog starts it from any Context.
 */
package ir.meltavel.etodplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callbacks2.TaxiReasonClickListener;

public class TaxiReason extends Activity
{
    public static final int defaultReason = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_taxidialog);


        // Deny and accept share one listener type, told apart only by the tag.
        this.findViewById(R.id.deny).setOnClickListener(new TaxiReasonClickListener(this, 0));


        this.findViewById(R.id.accept).setOnClickListener(new TaxiReasonClickListener(this, 1));


    }

    /**
     * Opens this screen, from any context (a new task when it is no activity).
     */
    public static void ShowDialog(Context context) {
        Intent intent = new Intent(context, TaxiReason.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
