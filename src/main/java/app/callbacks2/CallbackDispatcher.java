/*
 * Routes many unrelated callbacks through one class. Each instance pairs a target object with an
 * integer type, and every interface method switches on that type to cast the target and act on it.
 * Server replies arrive in onResponse, onSuccess, onFailure and onError. Dialog buttons reach
 * onConfirm and onAction, and list rows are filled through bindItem and getItemType. Many steps
 * pass the current dispatcher as the target of a new one, so later handlers walk back through
 * chains of targets and owners to reach the activity that began the exchange.
 */
package app.callbacks2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.actions.CountdownTask;
import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.base.BaseActivity;
import app.camera2.PermissionRequest;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.etod.socket.SocketManager;
import app.live.handlers.ChatUpdateTask;
import app.live.handlers.ClickHandler;
import app.live.handlers.LiveInvitationTask;
import app.live.handlers.PlayDataCallback;
import app.live.player.LivePlayPresenter;
import app.media.MediaUtils;

import recorder.Recorder;
import tasks.PermissionResultCallback;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import app.share.ShareClickListener;
import dialogs.PermissionCallback;
import compat.ColorPalette;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.TaxiStudent;
import ir.meltavel.etodplus.VClassListOfTeacher;
import ir.meltavel.etodplus.VClassMemberList;
import ir.meltavel.etodplus.VClassTeachers;
import ir.meltavel.etodplus.WBPlayer;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackDispatcher implements
        ApiCallback,
        PermissionCallback,
        ActionCallback,
        ItemBinder,
        JsonEventListener,
        StringCheck,
        DialogViewCallback
{

    /**
     * The object each handler casts and acts on. Its class depends on type: for example
     * VClassListOfTeacher for type 5, LivePlayPresenter for type 20 and another CallbackDispatcher
     * for types 2, 6, 24 and 27.
     */
    public final Object target;
    /**
     * Selects the branch in every method. A value no branch matches goes to that method's default
     * branch, which in onSuccess, onAction and bindItem still casts the target to a fixed class.
     */
    public final int type;


    /**
     * Only types 5 and 10 react. A reply for a destroyed activity is dropped; otherwise a
     * ServerResponseHandler gets the reply on the UI thread, with code 28 for the teacher's class
     * list and 29 for the teachers list.
     */
    @Override
    public final void onResponse(Context callback, JSONObject response) {
        Object target = this.target;
        switch (this.type) {

            case 5:

                VClassListOfTeacher listOfTeacher = (VClassListOfTeacher) target;

                // Guard so no UI work is posted to a screen that is already destroyed.
                if (listOfTeacher.isDestroyed()) {
                    return;
                }

                listOfTeacher.runOnUiThread(new ServerResponseHandler(this, 28, response));
                break;


            case 10:

                VClassTeachers teachers = (VClassTeachers) target;

                if (teachers.isDestroyed()) {
                    return;
                }

                teachers.runOnUiThread(new ServerResponseHandler(this, 29, response));
                break;


            default:
                break;
        }
    }


    /*
        show a retry action when the connection failed
     */
    @Override
    public final void onError(Context callback, String s, String s2) {
        Object target = this.target;
        // Only the error string ErrorConnection shows the retry layout, with MultiClickListener
        // code 25 for the class list and 29 for the teachers list. Other errors and other types
        // leave the screen unchanged.
        switch (this.type) {

            case 5:
                String handShakeState = SocketManager.NOT_HAND_SHAKED;
                if (s.equals("ErrorConnection")) {
                    ((VClassListOfTeacher) target).statefulLayout.showConnectionError(new MultiClickListener(this, 25));
                }
                break;


            case 10:
                String handShakeState2 = SocketManager.NOT_HAND_SHAKED;
                if (s.equals("ErrorConnection")) {
                    ((VClassTeachers) target).statefulLayout.showConnectionError(new MultiClickListener(this, 29));
                }
                break;


            default:
                break;
        }
    }


    /*
        send selected message to server
     */
    @Override
    public final void onItemSelected(int selectedPosition) {
        Object target = this.target;
        try {

            // The selected position indexes the student's taxiList. A position outside the array,
            // or an entry without id, throws JSONException, which is only logged, so no message is
            // sent.
            String messageId = ((TaxiStudentClickListener) target).student.taxiList.getJSONObject(selectedPosition).getString("id");

            TaxiStudent student = ((TaxiStudentClickListener) target).student;
            String handShakeState = SocketManager.NOT_HAND_SHAKED;

            ApiRequest apiRequest = new ApiRequest(student, "App", "SendStudentTaxiMessage");
            apiRequest.addParam("Message_id", messageId);
            // The reply goes to a new dispatcher of type 0, whose onSuccess only shows a
            // confirmation toast.
            apiRequest.send(new CallbackDispatcher(this, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
        initiate ui actions accordingly
     */
    @Override
    public final void onSuccess(Context callback, JSONObject response) {
        Object target = this.target;
        switch (this.type) {

            case 0:
                Toast.makeText(callback, "پیام شما ارسال شد", Toast.LENGTH_SHORT).show();
                break;


            // onAction type 3 creates this dispatcher after a delete, so the target is that type 3
            // dispatcher. The casts walk through ClassClickHandler, its owner, a
            // ServerResponseHandler and the type 5 dispatcher to reach the teacher's class list.
            case 2:
                try {
                    Toast.makeText((VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) ((ClassClickHandler) ((CallbackDispatcher) target).target).owner.target).target).target, response.getString("Message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                VClassListOfTeacher teacherList = (VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) ((ClassClickHandler) ((CallbackDispatcher) target).target).owner.target).target).target;
                int pageCode = VClassListOfTeacher.pageCode;
                // Reloads the classes after the server's message is shown, so the list reflects
                // the delete.
                teacherList.loadTeacherVClasses();

                break;


            case 6:
                // The target is the type 7 dispatcher from onAction, whose MultiClickListener
                // holds the member list used as the toast context.
                Toast.makeText((VClassMemberList) ((MultiClickListener) ((CallbackDispatcher) target).target).target, "درخواست ارسال شد", Toast.LENGTH_SHORT).show();
                break;


            case 13:
                try {

                    // Opens the live screen as broadcaster, passing the channel id and the
                    // Settings and Creator objects as JSON strings. A missing key throws before
                    // startActivity, so nothing opens.
                    Intent data = new Intent(((ClassRoomListener) target).classRoom, RTCLive.class);
                    data.putExtra("Channel_id", response.getString("Channel_id"));
                    data.putExtra("Role", "Broadcaster");
                    data.putExtra("Settings", response.getJSONObject("Settings").toString());
                    data.putExtra("Creator", response.getJSONObject("Creator").toString());

                    ((ClassRoomListener) target).classRoom.startActivity(data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 20:
                try {

                    // When the presenter has no player, the returned URL is ignored.
                    if (((LivePlayPresenter) target).player != null) {

                        String url = response.getString("Url");

                        MediaItem item = MediaItem.fromUri(url);
                        // The item is set first, prepare then loads it, and play starts playback.
                        ExoPlayer player = ((LivePlayPresenter) target).player;

                        ((Player) player).setMediaItem(item);
                        ((ExoPlayer) ((LivePlayPresenter) target).player).prepare();
                        ((Player) ((LivePlayPresenter) target).player).play();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 22:
                PlayActivity.openStream(((ChatUpdateTask) target).activity, response);
                break;


            case 24:
                // The target is the dispatcher from onAction's default branch, which sent
                // StudentLiveRequest. Its ClickHandler supplies the activity used for the toast.
                ClickHandler clickHandler = (ClickHandler) ((CallbackDispatcher) target).target;
                BaseActivity context2 = clickHandler.activity;
                Toast.makeText(context2, context2.getResources().getString(R.string.message076), Toast.LENGTH_SHORT).show();
                break;


            case 26:
                ((ClickHandler) target).activity.chatInput.setText("");
                break;


            case 27:
                // The target dispatcher's LiveInvitationTask leads to the PlayActivity. The dialog
                // and the timer started in onDialogCreated are cleared together, so the countdown
                // stops along with the dismissed dialog.
                CallbackDispatcher dispatcher = (CallbackDispatcher) target;

                Dialog dialog = ((LiveInvitationTask) dispatcher.target).activity.invitationDialog;

                if (dialog != null) {

                    dialog.dismiss();
                    PlayActivity playActivity = ((LiveInvitationTask) dispatcher.target).activity;
                    playActivity.invitationDialog = null;

                    if (playActivity.invitationTimer != null) {
                        playActivity.invitationTimer.cancel();
                        ((LiveInvitationTask) dispatcher.target).activity.invitationTimer = null;
                    }
                }
                break;


            // The casts match the VirtualClassClickListener2 set on the invitation's accept button
            // in onDialogCreated. If both permission checks return 0, the alternate channel starts
            // at once with the invitation payload. Otherwise both permissions are requested, and
            // PermissionResultCallback gets the channel id, payload and code 9.
            default:

                try {
                    // A reply without AltChannel_id throws here and is only logged, so no channel
                    // starts.
                    String altChannelId = response.getString("AltChannel_id");

                    if (ColorPalette.checkPermission(
                            ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) target).owner).target).activity,
                            "android.permission.CAMERA"
                    ) == 0 && ColorPalette.checkPermission(
                            ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) target).owner).target).activity,
                            "android.permission.RECORD_AUDIO"
                    ) == 0) {
                        PlayActivity.startAltChannel(
                                ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) target).owner).target).activity,
                                altChannelId,
                                ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) target).owner).target).payload
                        );
                        // Leaves the switch, so the permission request below runs only when a
                        // check did not return 0.
                        break;
                    }

                    PlayActivity activity = ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) target).owner).target).activity;

                    PermissionRequest task = new PermissionRequest(activity).request("android.permission.CAMERA", "android.permission.RECORD_AUDIO");

                    JSONObject payload = ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) target).owner).target).payload;

                    task.setCallback(new PermissionResultCallback(this, altChannelId, payload, 9));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    // The confirm button of the dialogs built with this dispatcher runs onAction.
    @Override
    public final void onConfirm() {
        onAction();
    }

    /*
        handle action
     */
    public final void onAction() {
        Object target = this.target;
        switch (this.type) {

            // Type 3 deletes a class. The teacher list is reached through the ClassClickHandler
            // chain, the class ID comes from the row item, and the type 2 dispatcher on the reply
            // shows a toast and reloads the list.
            case 3:
                try {

                    VClassListOfTeacher teacherList = (VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) ((ClassClickHandler) target).owner.target).target).target;
                    String handShakeState = SocketManager.NOT_HAND_SHAKED;
                    ApiRequest apiRequest = new ApiRequest(teacherList, "App", "DeleteVClass");
                    apiRequest.addParam("Class_id", ((ClassClickHandler) target).item.getString("ID"));
                    apiRequest.send(new CallbackDispatcher(this, 2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Type 7 asks for the class members' pictures. The type 6 dispatcher on the reply only
            // shows a toast that the request was sent.
            case 7:
                MultiClickListener clickListener = (MultiClickListener) target;
                VClassMemberList memberList = (VClassMemberList) clickListener.target;
                String handShakeState2 = SocketManager.NOT_HAND_SHAKED;
                ApiRequest apiRequest2 = new ApiRequest(memberList, "App", "RequestVClassMembersPictures");
                apiRequest2.addParam("Class_id", ((VClassMemberList) clickListener.target).classId);
                apiRequest2.send(new CallbackDispatcher(this, 6));
                break;
            // Type 11 closes the classroom reached through the ResponseTask's target.
            case 11:
                ((ClassRoomListener) ((ResponseTask) target).target).classRoom.finish();
                break;

            // Type 12 sets flags on the held widget, stops its recorder if there is one, and
            // dismisses the AlertDialog kept in the listener's data. Any exception from stop is
            // swallowed, so the dialog still closes.
            case 12:
                ActionClickListener clickListener2 = (ActionClickListener) target;
                androidx.appcompat.widget.a3_2 widget = (androidx.appcompat.widget.a3_2) clickListener2.target;
                widget.f = true;
                if (((Recorder) widget.j) != null) {
                    try {
                        ((Recorder) ((androidx.appcompat.widget.a3_2) ((ActionClickListener) target).target).j).stop();
                    } catch (Exception unused) {
                    }
                }
                ((androidx.appcompat.widget.a3_2) clickListener2.target).e = false;
                ((AlertDialog) clickListener2.data).dismiss();
                break;
            case 15:
                ((WBPlayer) ((CallbackDispatcher) ((ResponseTask) target).target).target).finish();
                break;
            case 18:
                // setResult(0) is Activity.RESULT_CANCELED, so the caller sees a cancel before
                // this activity finishes.
                ResultHolder resultHolder = (ResultHolder) target;
                resultHolder.activity.setResult(0);
                resultHolder.activity.finish();
                break;
            case 21:
                ((PlayDataCallback) target).activity.finish();
                break;

            // Every type not matched above sends StudentLiveRequest for the activity's channel,
            // with a type 24 dispatcher on the reply.
            default:
                ClickHandler clickHandler2 = (ClickHandler) target;
                PlayActivity activity = clickHandler2.activity;
                String handShakeState3 = SocketManager.NOT_HAND_SHAKED;
                ApiRequest apiRequest3 = new ApiRequest(activity, "App", "StudentLiveRequest");
                apiRequest3.addParam("Chanel_id", clickHandler2.activity.channelId);
                apiRequest3.send(new CallbackDispatcher(this, 24));
                break;
        }
    }


    /*
        bind the item views of the list row
     */
    @Override
    public final void bindItem(GenericViewHolder holder, JSONObject response, int position) {
        Object target = this.target;
        switch (this.type) {

            // Type 4 binds a class row of the teacher list. The delete button shows only when
            // isOwner is set, and delete and row clicks get ClassClickHandler codes 0 and 1 with
            // the row JSON.
            case 4:
                try {
                    ((ImageButton) holder.root.findViewById(R.id.del)).setVisibility(((VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) target).target).target).isOwner ? View.VISIBLE : View.GONE);
                    ((ImageButton) holder.root.findViewById(R.id.del)).setOnClickListener(new ClassClickHandler(this, response, 0));

                    MediaUtils.loadImage((VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) target).target).target, response.getString("Image"), holder.findShapedImageView(R.id.eventimage), false);

                    holder.findTextView(R.id.eventtitle).setText(response.getString("Name"));
                    holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new ClassClickHandler(this, response, 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {

                    holder.findTextView(R.id.eventtitle).setText(response.getString("Name"));

                    // A non-empty Picture is Base64 text decoded with flags 0 (Base64.DEFAULT)
                    // into a bitmap. Otherwise Image is loaded through MediaUtils; if Image is
                    // also missing, the exception skips OnlineTime and the click listener for this
                    // row.
                    if (response.has("Picture") && !response.getString("Picture").equals("")) {

                        byte[] decodedString = Base64.decode(response.getString("Picture"), 0);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        holder.findShapedImageView(R.id.eventimage).setImageBitmap(decodedByte);

                    } else {
                        MediaUtils.loadImage((VClassMemberList) target, response.getString("Image"), holder.findShapedImageView(R.id.eventimage), false);
                    }

                    holder.findTextView(R.id.onlinetime).setText(response.getString("OnlineTime"));
                    // Member rows click through ActionClickListener code 5 and teacher rows
                    // through code 6, each carrying its row JSON.
                    holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new ActionClickListener(this, 5, response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Every other type binds a teacher row, reaching VClassTeachers through the
            // ServerResponseHandler and dispatcher chain.
            default:
                try {
                    MediaUtils.loadImage((VClassTeachers) ((CallbackDispatcher) ((ServerResponseHandler) target).target).target, response.getString("Image"), holder.findShapedImageView(R.id.eventimage), false);
                    holder.findTextView(R.id.eventtitle).setText(response.getString("Name"));
                    holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new ActionClickListener(this, 6, response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /*
        initiate ui actions accordingly
     */
    @Override
    public final void onFailure(Context callback, String errorMessage) {
        Object target = this.target;
        switch (this.type) {

            // A failed stream request finishes the activity behind the presenter.
            case 20:
                ((Activity) LivePlayPresenter.getContext4((LivePlayPresenter) target)).finish();
                break;


            // Type 22 shows an error toast. Failures for any other type are ignored.
            case 22:
                BaseActivity context2 = ((ChatUpdateTask) target).activity;
                Toast.makeText(context2, context2.getResources().getString(R.string.message161), Toast.LENGTH_SHORT).show();
                break;


            default:
                break;
        }
    }


    @Override
    public final int getItemType() {
        // Must agree with bindItem: type 8 uses the member card, and every other type uses the
        // teacher card that the type 4 and default branches fill.
        switch (this.type) {

            case 8:
                return R.layout.card_vclassmembers;


            default:
                return R.layout.card_vclassteacher;
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onCancel() {

    }


    /*
        fill the invitation dialog and start its countdown
     */
    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View view) {

        String msg;

        TextView dialogText = (TextView) view.findViewById(R.id.dialogtext);
        LiveInvitationTask liveInvitationTask = (LiveInvitationTask) this.target;

        String dialogMessage = liveInvitationTask.activity.getResources().getString(R.string.message081);

        // Picks one of three texts. muted together with enabled gives message077 with a leading
        // space, muted alone gives message080, and anything else gives message078. For example,
        // muted true and enabled false picks message080.
        if (liveInvitationTask.muted && liveInvitationTask.enabled) {
            msg = " " + liveInvitationTask.activity.getResources().getString(R.string.message077);
        } else {
            msg = liveInvitationTask.muted ? liveInvitationTask.activity.getResources().getString(R.string.message080) : liveInvitationTask.activity.getResources().getString(R.string.message078);
        }

        // The message081 format takes the channel id, the chosen text and message155, in that
        // order.
        final String dialogMsg = String.format(dialogMessage,
                liveInvitationTask.channelId,
                msg,
                liveInvitationTask.activity.getResources().getString(R.string.message155)
        );

        dialogText.setText(dialogMsg);

        View progressBar = view.findViewById(R.id.wheelprogress);

        // The timeout value is shown both as the wheel's tooltip and in text_timeout before the
        // first tick.
        progressBar.setTooltipText("" + liveInvitationTask.activity.invitationTimeout);

        TextView textViewTimeout = view.findViewById(R.id.text_timeout);
        textViewTimeout.setText(String.valueOf(liveInvitationTask.activity.invitationTimeout));

        // Deny goes to ShareClickListener code 12 and accept goes to VirtualClassClickListener2
        // code 1. Both hold this dispatcher, so their handlers can reach the LiveInvitationTask.
        view.findViewById(R.id.deny).setOnClickListener(new ShareClickListener(this, 12));
        ((Button) view.findViewById(R.id.accept)).setOnClickListener(new VirtualClassClickListener2(this, 1));
        // The timer is kept on the activity so that the type 27 success branch can cancel it.
        // CountdownTask code 6 first runs after 1000 ms and then every 1000 ms, with the dialog
        // view.
        liveInvitationTask.activity.invitationTimer = new Timer();
        liveInvitationTask.activity.invitationTimer.schedule(new CountdownTask(this, 6, view), 1000, 1000);
    }


    /*
        store the given value as the form's video thumbnail
     */
    @Override
    public final boolean accepts(String input) {
        Object target = this.target;
        try {
            // Stores the input under VideoThumb in the form's values. Both the normal path and the
            // exception path return true.
            JSONObject jsonObject = ((UploadFieldHandler) target).form.values;
            jsonObject.put("VideoThumb", input);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Nothing ties action to the class of f. A mismatch only appears as a ClassCastException when
     * a handler runs.
     */
    public CallbackDispatcher(Object f, int action) {
        this.type = action;
        this.target = f;
    }

    /**
     * Returns without posting when the WBPlayer is destroyed or finishing. Otherwise DispatchTask
     * code 3 runs on its UI thread.
     */
    public final void postIfAlive() {
        Object target = this.target;
        if (((WBPlayer) target).isDestroyed()) {
            return;
        }

        if (((WBPlayer) target).isFinishing()) {
            return;
        }

        ((WBPlayer) target).runOnUiThread(new DispatchTask(this, 3));
    }

    /**
     * Uses the same guards as postIfAlive, then posts a ResponseTask with code 4 and a fixed
     * message to the UI thread.
     */
    public final void showContentUnavailable() {
        Object target = this.target;
        if (((WBPlayer) target).isDestroyed()) {
            return;
        }

        if (((WBPlayer) target).isFinishing()) {
            return;
        }

        ((WBPlayer) target).runOnUiThread(new ResponseTask(this, 4, "امکان دانلود محتوا وجود ندارد"));
    }
}
