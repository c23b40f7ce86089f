/*
 * Turns a click on a Taxi screen into one action fixed at construction: cancelling the menu,
 * sending a batch status through Taxi.sendBatchStatus, or animating the map to the location
 * overlay's position. The clicked view is never read, so one instance can serve any button.
 */
package app.callbacks2;

import android.view.View;

import ir.meltavel.etodplus.Taxi;

public final class TaxiActionListener implements View.OnClickListener {
    /** selects which taxi action to run (0 cancel, 1 getout, 2 getoff, 3 finish, else center map) */
    public final int action;
    /** the taxi screen acted on */
    public final Taxi taxi;

    public TaxiActionListener(Taxi taxi, int action) {
        this.action = action;
        this.taxi = taxi;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
            	taxi.menu.cancel();
                break;
            case 1:
            	Taxi.sendBatchStatus(taxi, "AllGetout");
                break;
            case 2:
            	Taxi.sendBatchStatus(taxi, "AllGetoff");
                break;
            case 3:
            	Taxi.sendBatchStatus(taxi, "Finish");
                break;
            default:
                taxi.mapController.animateTo(taxi.locationOverlay.getPosition());
                break;
        }
    }
}
