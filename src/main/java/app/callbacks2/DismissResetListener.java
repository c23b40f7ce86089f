/*
 * Dismiss listener that clears the admin screen's selection state when a dialog closes, so the
 * next dialog starts from empty fields.
 */
package app.callbacks2;

import android.content.DialogInterface;

import ir.meltavel.etodplus.TaxiAdmin;

public final class DismissResetListener implements DialogInterface.OnDismissListener {
   public final int mode;
   public final TaxiAdmin admin;

   public DismissResetListener(TaxiAdmin src, int mode) {
      this.mode = mode;
      this.admin = src;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      int mode = this.mode;
      TaxiAdmin admin = this.admin;
      // Mode 0 clears the selected taxi id and its view. Any other mode clears the driver id, the
      // driver view, and the member rows and their list view.
      switch (mode) {
         case 0:
            admin.selectedTaxiId = "";
            admin.adminView = null;
            return;
         default:
            admin.driverId = "";
            admin.driverView = null;
            admin.memberRows = null;
            admin.memberListView = null;
            return;
      }
   }
}
