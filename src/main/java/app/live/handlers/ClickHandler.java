package app.live.handlers;

import android.view.View;

import app.callbacks2.CallbackDispatcher;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import dialogs.DialogUtils;

/**
 * Mode 0 asks for confirmation and routes it to code 25. Any other mode sends the chat input.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final PlayActivity activity;

    public ClickHandler(PlayActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        PlayActivity activity = this.activity;
        switch (mode) {
            case 0:
                DialogUtils.showConfirm(
                        activity,
                        activity.getResources().getString(R.string.message074),
                        activity.getResources().getString(R.string.message075),
                        new CallbackDispatcher(this, 25)
                );
                break;

            default:
                String obj = activity.chatInput.getText().toString();
                // Blank or whitespace-only text is not sent, but the untrimmed text is what goes
                // out. The input is not cleared here, and the reply goes to code 26.
                if (!obj.trim().equals("")) {
                    String Api = SocketManager.NOT_HAND_SHAKED;
                    ApiRequest Apr = new ApiRequest(activity, "App", "SendLiveChat");
                    Apr.addParam("Channel_id", activity.channelId);
                    Apr.addParam("Text", obj);
                    Apr.send(new CallbackDispatcher(this, 26));
                }
        }

    }
}
