package ir.meltavel.etodplus;

import android.app.Activity;
import android.os.Bundle;

import app.callbacks2.TaxiReasonClickListener;

/**
 * Screen with deny and accept buttons, both handled by TaxiReasonClickListener with codes 0 and 1.
 */
public class TaxiReason extends Activity
{
    public static final int defaultReason = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_taxidialog);


        this.findViewById(R.id.deny).setOnClickListener(new TaxiReasonClickListener(this, 0));


        this.findViewById(R.id.accept).setOnClickListener(new TaxiReasonClickListener(this, 1));


    }



}
