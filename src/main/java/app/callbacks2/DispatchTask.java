/*
 * Carries out one of ten small actions on the UI side, chosen by kind, on a payload that each case
 * casts to its own expected type. The actions are: toasts, hiding a progress overlay, refreshing a
 * search, finishing a player, showing a permission progress dialog, syncing a panel's visibility,
 * ticking an invitation countdown, and starting a voice-switch request. A kind outside 0–9 matches
 * no case and does nothing. Each payload must be the type its case casts to, or the cast throws.
 */
package app.callbacks2;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.actions.CountdownTask;
import app.base.ActionHandler;
import app.base.BaseActivity;
import app.camera2.PermissionRequest;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.live.handlers.LiveInvitationTask;
import app.live.handlers.PushButtonListener;
import app.live.handlers.PushTask;
import app.live.handlers.StopStreamTask;
import app.live.handlers.StreamHandler;
import app.ui.widget.ActionTask;

import conversation.ConversationHolder;
import holders.ActivityHolder;
import panels.PanelState;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.WBPlayer;

public final class DispatchTask implements Runnable
{
    public final int kind;
    public final Object payload;

    public DispatchTask(Object payload, int kind)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        // Each numbered case returns after its action.
        switch(kind)
        {
            // The toast's context is the VirtualClass taken from the payload's f field. The
            // message is a fixed download-error text.
            case 0:
            Toast.makeText((VirtualClass)((androidx.recyclerview.widget.v1_2)payload).f,"خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
            return;
            case 1:
            // The overlay is hidden only when one is attached. The message002 toast is shown
            // either way.
            ActivityHolder holder = (ActivityHolder)payload;
            if(holder.progress!=null)
                ((ProgressOverlay)holder.progress).hide();
            Toast.makeText((VirtualClass)holder.activity,((VirtualClass)holder.activity).getResources().getString(R.string.message002), Toast.LENGTH_SHORT).show();
            return;
            case 2:
            ((SearchState)payload).refresh();
            return;
            case 3:
            ((WBPlayer)((CallbackDispatcher)payload).target).finish();
            return;
            // The progress dialog lives on the PermissionRequest stored in the MultiCallback's
            // data. Nothing happens when that data is null.
            case 4:
            PermissionRequest permissionRequest=(PermissionRequest)((MultiCallback)payload).data;
            if(permissionRequest!=null)
                ((ProgressDialog)permissionRequest.progressDialog).show();
            return;
            case 5:
            // The panel's view is shown or removed from layout (GONE) according to its visible
            // flag.
            PanelState panel=(PanelState)((ConversationHolder)((ActionTask)payload).target).panel;
            panel.view.setVisibility(panel.visible?View.VISIBLE:View.GONE);
            return;
            case 6:
            {
                // One countdown tick. The shared countdown on the invitation's activity is
                // decremented, then shown in both the wheel's tooltip and the timeout text.
                CountdownTask countdownTask = (CountdownTask)payload;
                LiveInvitationTask task = (LiveInvitationTask)((CallbackDispatcher)countdownTask.holder).target;
                {
                    task.activity.countdown --;
                    ((CircularProgressIndicator)((View)countdownTask.view).findViewById(R.id.wheelprogress)).setTooltipText(""+task.activity.countdown);
                    ((TextView)((View)countdownTask.view).findViewById(R.id.text_timeout)).setText(""+task.activity.countdown);

                    // The wheel is scaled with integer division, for example channelIndex 35 gives
                    // 350/35 = 10 per step, so countdown 20 draws progress 200. When the count
                    // reaches zero the wheel is not updated, so it keeps its last value.
                    if(task.activity.countdown>0)
                        ((CircularProgressIndicator)((View)countdownTask.view).findViewById(R.id.wheelprogress)).setProgress((350/task.channelIndex)*task.activity.countdown);
                    if(task.activity.countdown<=0)
                    {
                        // The timer is cancelled and nulled, and the dialog dismissed, only once,
                        // because the null check skips this on later ticks. The message156 toast
                        // is shown on every tick at or below zero.
                        if (task.activity.invitationTimer!=null)
                        {
                            task.activity.invitationTimer.cancel();
                            task.activity.invitationTimer=null;
                            task.activity.invitationDialog.dismiss();
                        }
                        Toast.makeText(task.activity,task.activity.getResources().getString(R.string.message156), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            return;
            case 7:
            // Shows the message157 toast, using the stream-stop task's activity as context.
            StopStreamTask stopStreamTask=(StopStreamTask)payload;
            {
                BaseActivity baseActivity=stopStreamTask.activity;

                Toast.makeText(baseActivity,baseActivity.getResources().getString(R.string.message157), Toast.LENGTH_SHORT).show();

            }
            return;
            case 8:
            // Makes the members loading progress view visible on the push-button listener's
            // activity.
            StreamHandler streamHandler=(StreamHandler)payload;
            {
                PushButtonListener pushButtonListener=(PushButtonListener)streamHandler.target;
                pushButtonListener.activity.findViewById(R.id.membersliadprogress).setVisibility(View.VISIBLE);

            }
            return;
            case 9:
            ActionHandler actionHandler=(ActionHandler)payload;
            PushTask pushTask=(PushTask)actionHandler.target;

            {
                // The request is skipped once the activity is destroyed or finishing. Otherwise it
                // sends App/SwitchLiveAltVoice with the channel id and Enable true, and the reply
                // goes to a StreamHandler of kind 4 that wraps this task.
                if (!pushTask.activity.isDestroyed() && !pushTask.activity.isFinishing()) {
                    final String NOT_HAND_SHAKED=SocketManager.NOT_HAND_SHAKED;


                    ApiRequest request = new ApiRequest(pushTask.activity, "App", "SwitchLiveAltVoice");
                    request.addParam("Channel_id", pushTask.activity.Channel_id);
                    request.addFlag("Enable", true);
                    request.send(new StreamHandler(this, 4));
                }

            }
            return;
        }
    }
}
