/*
 * Handles the ringing screen's buttons: action 0 opens the activity named in the call parameters
 * and closes the screen, and any other action just closes it.
 */
package app.callbacks2;

import android.content.Intent;
import android.view.View;

import ir.meltavel.etodplus.Ringing;

import org.json.JSONException;

public final class RingingClickListener implements View.OnClickListener {
    public final Ringing ringing;
    public final int action;

    public RingingClickListener(Ringing ringing, int action) {
        this.action = action;
        this.ringing = ringing;
    }

    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                try {
                    try {
                        // The target class is looked up by the name in callParams "Intent", and
                        // its Params string is passed on; if the key is missing or the class can't
                        // be loaded, nothing starts and the ringing screen stays open.
                        String className = this.ringing.callParams.getString("Intent");
                        Class target = Class.forName(className);
                        Intent intent = new Intent(ringing, target);

                        intent.setFlags(268435456);

                        intent.putExtra("Params", ringing.callParams.getString("Params"));
                        ringing.startActivity(intent);

                        ringing.releaseResources();
                        ringing.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                }
                break;
            case 1:
                ringing.finish();
                break;
            default:
                ringing.finish();
        }

    }
}
