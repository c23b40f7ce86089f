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

import chat.ConversationHolder;
import holders.ActivityHolder;
import panels.PanelState;
import storage.StreamWriter;
import streams.ByteBuffer2;
import streams.StreamError;
import timers.TimerQueueHolder;
import timers.TimerTask2;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.WBPlayer;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runnable that runs one action chosen by kind; the payload must be the type the chosen case casts
 * it to, or run throws ClassCastException.
 */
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
        // Each numbered case returns after its action; only the default case reaches the end of
        // the switch.
        switch(kind)
        {
            case 0:
            Toast.makeText((VirtualClass)((androidx.recyclerview.widget.v1_2)payload).f,"خطا در دانلود فایل", Toast.LENGTH_SHORT).show();
            return;
            case 1:
            ActivityHolder holder = (ActivityHolder)payload;
            // progress may be null, so it is hidden only when one was set; the toast shows either
            // way.
            if(holder.progress!=null)
                ((ProgressOverlay)holder.progress).hide();
            Toast.makeText((VirtualClass)holder.activity,((VirtualClass)holder.activity).getResources().getString(R.string.message002), Toast.LENGTH_SHORT).show();
            return;
            case 2:
            ((SearchState)payload).refresh();
            return;
            case 3:
            ((WBPlayer)((ChatScreenHolder)payload).target).finish();
            return;
            case 4:
            PermissionRequest permissionRequest=(PermissionRequest)((ApkInstaller)payload).target;
            if(permissionRequest!=null)
                ((ProgressDialog)permissionRequest.progressDialog).show();
            return;
            case 5:
            PanelState panel=(PanelState)((ConversationHolder)((ActionTask)payload).target).panel;
            panel.view.setVisibility(panel.visible?View.VISIBLE:View.GONE);
            return;
            case 6:
            {
                CountdownTask countdownTask = (CountdownTask)payload;
                LiveInvitationTask task = (LiveInvitationTask)((ChatScreenHolder)countdownTask.holder).target;
                {
                    // The count is decremented before it is shown, so the first run displays one
                    // less than the starting value.
                    task.activity.countdown --;
                    ((CircularProgressIndicator)((View)countdownTask.view).findViewById(R.id.wheelprogress)).setTooltipText(""+task.activity.countdown);
                    ((TextView)((View)countdownTask.view).findViewById(R.id.text_timeout)).setText(""+task.activity.countdown);

                    // Progress is set only while the count is positive. Integer division:
                    // channelIndex 7 and countdown 5 give (350/7)*5 = 250. channelIndex must be
                    // non-zero.
                    if(task.activity.countdown>0)
                        ((CircularProgressIndicator)((View)countdownTask.view).findViewById(R.id.wheelprogress)).setProgress((350/task.channelIndex)*task.activity.countdown);
                    if(task.activity.countdown<=0)
                    {
                        // Nulling countdownTimer after cancel means only the first run at or below
                        // zero cancels it and dismisses the dialog; the toast shows on every such
                        // run.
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
            StopStreamTask stopStreamTask=(StopStreamTask)payload;
            {
                BaseActivity baseActivity=stopStreamTask.activity;

                Toast.makeText(baseActivity,baseActivity.getResources().getString(R.string.message157), Toast.LENGTH_SHORT).show();

            }
            return;
            case 8:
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
                // Sends nothing once the activity is finishing or destroyed.
                if (!pushTask.activity.isDestroyed() && !pushTask.activity.isFinishing()) {
                    final String NOT_HAND_SHAKED=SocketManager.NOT_HAND_SHAKED;


                    ApiRequest request = new ApiRequest(pushTask.activity, "App", "SwitchLiveAltVoice");
                    request.addParam("Channel_id", pushTask.activity.Channel_id);
                    request.addFlag("Enable", true);
                    request.send(new StreamHandler(this, 4));
                }

            }
            return;
            case 10:
                // Locks on the writer so this trim and rebuild cannot interleave with other code
                // synchronized on the same writer.
                synchronized((StreamWriter)payload)
                {
                    // Runs only when ready is set and closed is not; the non-short-circuit | reads
                    // both flags.
                    if ((!((StreamWriter)payload).ready | ((StreamWriter)payload).closed) != true)
                    {
                        try
                        {
                            // keeps the IOException catch legal for a call that does not declare it
                            if (false)
                            {
                                throw (IOException) null;
                            }
                            ((StreamWriter)payload).trim();
                        }
                        catch (IOException e)
                        {
                            ((StreamWriter)payload).trimFailed = true;
                        }
                        // The rebuild check still runs when trim failed. On failure the writer is
                        // replaced with a StreamError and pendingOps keeps its value.
                        try
                        {
                            // pendingOps is reset only after a rebuild that did not throw.
                            if (((StreamWriter)payload).needsRebuild())
                            {
                                ((StreamWriter)payload).rebuild();
                                ((StreamWriter)payload).pendingOps = 0;
                            }
                        }
                        catch (IOException e)
                        {
                            ((StreamWriter)payload).rebuildFailed = true;
                            ((StreamWriter)payload).writer = new StreamError(new ByteBuffer2());
                        }
                    }
                }
                return;
            default:
                // Default kind: dispatches every timer whose deadline has passed.
                TimerQueueHolder timerQueueHolder=(TimerQueueHolder) payload;
                ConcurrentLinkedQueue<TimerTask2> tasks=timerQueueHolder.queue;
                if(!tasks.isEmpty())
                {
                    // One nanoTime snapshot serves the whole pass, so deadlines must be in
                    // System.nanoTime units.
                    long time=System.nanoTime();
                    for (TimerTask2 task : tasks)
                    {
                        if (task.deadline <= time)
                        {
                            // remove returns true for only one caller, so a task seen by two
                            // concurrent passes is dispatched once.
                            if (tasks.remove(task))
                            {
                                timerQueueHolder.executor.dispatch(task);
                            }
                        }
                        else
                        {
                            // Stops at the first task not yet due, so tasks must be queued in
                            // deadline order; a due task behind it waits for a later pass.
                            break;
                        }
                    }
                }
        }
    }
}
