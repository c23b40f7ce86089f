/*
 * Confirm action that closes an open whiteboard for all participants, collapses the sliding panel
 * and sends the chosen radio item's id and name to enable the student whiteboard over the socket.
 */
package app.callbacks2;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

public final class WhiteBoardCloser2 implements ActionCallback {
   public final RadioDialogClickListener listener;

   public WhiteBoardCloser2(RadioDialogClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
      RadioDialogClickListener r = this.listener;

      try {
         // The close broadcast is sent only when the whiteboard layout is visible (0 is
         // View.VISIBLE). Any failure here is swallowed, so the panel still collapses and the
         // enable command is still sent.
         if (((Radio) r.dialogHolder.target).whiteBoardLayout.getVisibility() == 0) {
            ((Radio) r.dialogHolder.target).socket.emit("BroadCastCommand", new JSONObject().put("Type", "CloseWhiteBoard").put("Sender", "Admin"));
         }
      } catch (Exception e) {
         // ignored
      }

      ((SlidingUpPanelLayout) ((Radio) r.dialogHolder.target).findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

      // The enable command is sent every time, even when no whiteboard was open; a JSON error is
      // only printed.
      try {
         ((Radio) r.dialogHolder.target).socket.emit("EnableStudentWhiteBoard", new JSONObject().put("UserID", r.radioItem.radioId).put("Name", r.radioItem.name));
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
