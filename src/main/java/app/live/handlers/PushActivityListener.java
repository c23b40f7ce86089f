/*
 * One listener type serves the push screen's confirm and cancel events, API replies, socket events
 * and toggles, and mode chooses what each callback does. In modes 0 and 1, toggles send
 * SwitchLiveAltVoice requests whose replies go to a callback that holds this listener. API replies
 * in mode 2, mode 9 and other modes update sharing, video or microphone state. Confirm and cancel
 * either finish the screen or go through checkPermissionsAndStart. Socket data, message and
 * user-action events are ignored, and only live requests are passed on.
 */
package app.live.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.nodemedia.NodePublisher;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.actions.RequestListener;
import app.callbacks2.ActionCallback;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.live.player.LiveController;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONObject;

public final class PushActivityListener
        implements OnToggledListener, ApiCallback, RequestListener, ActionCallback
{

    public PushActivityListener(PushActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onData(JSONObject data) {
    }
  
    @Override
    public void onMessage(JSONObject message) {
    }
    @Override
    public void onUserAction() {
    }
    /**
     * Live requests from the socket are handed to the activity unchanged.
     */
    @Override
    public void onLiveRequest(JSONObject message) {
        activity.onMessageReceived(message);
    }
    @Override
    public void onCancel()
    {
        // Cancel acts only in modes 5 and 6, the same modes that call checkPermissionsAndStart on
        // confirm; every other mode leaves the screen open.
        switch (mode)
        {
            default:
                return;

            case 5: // '\005'
            case 6: // '\006'
                activity.finish();
                break;
        }
    }

    @Override
    public void onConfirm()
    {
        switch (mode)
        {
            // A mode without its own case finishes the activity on confirm, so only modes 5 and 6
            // keep it open.
            default:
                activity.finish();
                return;

            // Mode 8 marks the controller as no longer streaming before stopping the publisher and
            // its preview, and then it finishes.
            case 8: // '\b'
                ((LiveController) activity.mPresenter).streaming=false;
                ((LiveController)activity.mPresenter).publisher.stop();
                ((LiveController)activity.mPresenter).publisher.stopPreview();

                LiveController controller=(LiveController)activity.mPresenter;
                NodePublisher publisher=controller.publisher;
                // This publisher is stopped whatever controller.publishing reads at this point.
                // The activity finishes in both cases.
                if(controller.publishing){
                    publisher.stop();
                }else{
                    publisher.stop();
                }
                activity.finish();
                break;
            case 7: // '\007'
                activity.finish();
                break;

            // Modes 5 and 6 call checkPermissionsAndStart on confirm instead of closing the
            // screen.
            case 5: // '\005'
            case 6: // '\006'
                // value is not used
                PushActivity activity1 = PushActivity.instance;
                activity.checkPermissionsAndStart();
                break;
        }
    }
    @Override
    public void onSuccess(Context context, JSONObject result)
    {
        switch (mode)
        {
            case 9: // '\t'
                // Video comes back only when both the activity's videoEnabled and the controller's
                // cameraEnabled are true; the whiteboard is hidden either way.
                if (activity.videoEnabled) {
                    LiveController controller = ((LiveController)activity.mPresenter);
                    if (controller.cameraEnabled) {
                        controller.publisher.setVideoEnable(true);
                    }
                }
                ((LinearLayout) activity.findViewById(R.id.whiteboard)).setVisibility(View.GONE);
                break;

            case 2: // '\002'
                try
                {
                    // A reply without Success, or with Success false, does nothing. With Success
                    // true, Message becomes the subject and ShairLink the text of a plain-text
                    // share chooser.
                    if (result.has("Success") && result.getBoolean("Success"))
                    {
                        String message = result.getString("Message");
                        String link = result.getString("ShairLink");
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, message);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                        activity.startActivity(Intent.createChooser(sendIntent, "لینک دعوت "));
                    }
                }
                catch (Exception e)
                {
                    // A missing Message or ShairLink throws JSONException, and any exception from
                    // starting the chooser is caught here too; in both cases the callback ends
                    // without any notice.
                    return;
                }
                break;
            default:
                // A reply in any other mode turns the microphone on: the flag, the controller and
                // the button's tints are updated, and the whiteboard is shown.
                activity.microphoneEnabled=true;
                ((LiveController)activity.mPresenter).setMicrophoneEnabled(true);
                ((FloatingActionButton) activity.findViewById(R.id.microphone)).setBackgroundTintList(ColorStateList.valueOf(-1));
                ((FloatingActionButton) activity.findViewById(R.id.microphone)).setImageTintList(ColorStateList.valueOf(-7645217));
                ((LinearLayout) activity.findViewById(R.id.whiteboard)).setVisibility(View.VISIBLE);
                // The publisher may be null, so its audio and hardware switches are set only when
                // it exists. An exception from them is only logged, and the UI changes above still
                // stand.
                try{
                    if(((LiveController)activity.mPresenter).publisher!=null) {
                        ((LiveController) activity.mPresenter).publisher.setAudioEnable(true);
                        ((LiveController) activity.mPresenter).publisher.setHwEnable(true);
                    }
                }catch (Exception e){
                    Log.i("TAG", "Result: "+e.getMessage());
                }
                break;
        }
    }
    /**
     * API failures that reach this listener are ignored in every mode.
     */
    @Override
    public void onFailure(Context context, String message)
    {
    }
    @Override
    public void onSwitched(ToggleableView toggleableView, boolean isOn)
    {
        // Modes 1 and 0 send the same request and differ only in which callback takes the reply;
        // that callback gets mode 0 for enabling and mode 1 for disabling. Other modes just show
        // or hide the chat list.
        switch (mode)
        {
            default:
                activity.livechatmessages.setVisibility(isOn?View.VISIBLE:View.GONE);
                break;
            case 1: // '\001'
            {
                // value is not used
                String handshakeState = SocketManager.NOT_HAND_SHAKED;
                if (isOn){
                    ApiRequest api = new ApiRequest(activity, "App", "SwitchLiveAltVoice");
                    api.putString("Channel_id", activity.Channel_id);
                    api.putBoolean("Enable", true);
                    // AltVoiceCallback mode 0 treats the reply as an enable, so on failure it
                    // turns the toggle back off.
                    api.send(new AltVoiceCallback(this,0));
                }else{
                    ApiRequest api = new ApiRequest(activity, "App", "SwitchLiveAltVoice");
                    api.putString("Channel_id", activity.Channel_id);
                    api.putBoolean("Enable", false);
                    api.send(new AltVoiceCallback(this,1));
                }
                break;
            }
            case 0: // '\0'
            {
                // value is not used
                String handshakeState = SocketManager.NOT_HAND_SHAKED;
                if(isOn){
                    ApiRequest api = new ApiRequest(activity, "App", "SwitchLiveAltVoice");
                    api.putString("Channel_id", activity.Channel_id);
                    api.putBoolean("Enable", true);
                    api.send(new PushCallbackListener(this,0));
                }else{
                    ApiRequest api = new ApiRequest(activity, "App", "SwitchLiveAltVoice");
                    api.putString("Channel_id", activity.Channel_id);
                    // As in mode 1, switching off here sends a literal false.
                    api.putBoolean("Enable", false);
                    api.send(new PushCallbackListener(this,1));
                }
                break;
            }

        }
    }

    public final int mode;
    public final PushActivity activity;
}
