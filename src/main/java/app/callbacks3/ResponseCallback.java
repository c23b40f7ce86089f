/*
 * Routes many network, dialog, list and UI callbacks through one class: `kind` picks the branch in
 * every method, and `target` is cast to a different type per kind (a `MyMedals`, `Login`,
 * `ControlClickListener`, another `ResponseCallback` and so on). Several flows chain instances, so
 * later kinds reach their activity through `target.target`. After a picture upload, kind 8 sends
 * ChangeProfile answered by kind 7, kind 15 login shows a dialog confirmed by kind 14, and a kind
 * 6 medal confirm sends AddAction answered by kind 5. `forwardResponse` and `forwardError` instead
 * relay once to the static `NetworkService.callback`.
 */
package app.callbacks3;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.actions.ActionClickListener3;
import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.adapter.AdapterBase;
import app.callbacks2.ActionCallback;
import app.callbacks2.CallbackHub;
import app.callbacks2.ControlClickListener;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.HomeCallbackHandler;
import app.callbacks2.HomeClickListener2;
import app.callbacks2.InviteAnswerClickListener;
import app.callbacks2.LiveInvitationRunnable;
import app.callbacks2.MultiCallback;
import app.callbacks2.MultiClickListener;
import app.callbacks2.RadioActionClickListener;
import app.callbacks2.RadioDialogClickListener;
import app.callbacks2.RadioMember;
import app.callbacks2.ResultCallback2;
import app.camera2.PermissionRequest;
import app.camera.CameraHolder;
import dialogs.DialogUtils;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiCallback2;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import adapters.MedalAdapter;
import app.media.MediaUtils;
import app.ui.motion.AnimatorUpdateHandler;
import app.ui.widget.ActionTask;
import app.whiteboard.IndexListener;

import ir.meltavel.etodplus.EnterCodeMelli;
import ir.meltavel.etodplus.Gamification.MyMedals;
import ir.meltavel.etodplus.Gamification.PointsDialog;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.Login;
import ir.meltavel.etodplus.NetworkService;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseCallback implements ApiCallback, ItemBinder, IndexListener, ActionCallback, ResultCallback2, ApiCallback2, DialogViewCallback {
   // selects which of the shared callbacks this instance performs
   public final int kind;
   /**
    * Receiver of every callback. Its runtime type must match what the current kind casts it to, or
    * the cast throws `ClassCastException` when the callback fires, not at construction.
    */
   public final Object target;
   // The target again, under the name MultiClickListener 5 (stop recording) reads it by.
   public final Object owner;

   /**
    * No check pairs `target` with `kind`; callers must pass the type the chosen branches expect.
    */
   public ResponseCallback(Object target, int kind) {
      this.kind = kind;
      this.target = target;
      this.owner = target;
   }

   /**
    * Row layout for the items that `bindItem` fills in.
    */
   @Override
   public final int getItemType() {
      return R.layout.card_row2colnumcounter;
   }

   @Override
   public final void onFailure(Context context, String message) {
      // Most kinds fall to the default branch, which needs a `ControlClickListener` target and
      // shows the message089 text followed by the server's message.
      switch(this.kind) {
      // Kind 0 puts the medal screen into its error state with a retry listener in mode 1.
      case 0:
         ((MyMedals)this.target).statefulLayout.showError(new MyMedalsClickListener(this, 1));
         return;
      case 1:
      case 2:
      case 6:
      case 8:
      case 9:
      case 12:
      case 13:
      case 14:
      case 16:
      case 17:
      case 18:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      default:
         Toast.makeText(context, ((ControlClickListener)this.target).live.getResources().getString(R.string.message089) + message, 0).show();
         return;
      case 3:
         Toast.makeText(context, "امکان ثبت امتیاز وجود ندارد ، اتصال اینترنت را بررسی کنید", 0).show();
         return;
      case 4:
         Toast.makeText(context, "امکان ثبت امتیاز وجود ندارد ، اتصال اینترنت را بررسی کنید", 0).show();
         return;
      // Kinds 5 and 10 fail silently; no feedback is shown.
      case 5:
         return;
      // Kinds 7 and 11 are created by `onPathReady` with the upload callback as target, so `Home`
      // sits two levels down, behind `target.target`.
      case 7: {
         Home home = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home;
         String title = home.getString(R.string.message029);
         String text = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home.getString(R.string.message030);

         // Failures while showing the dialog are swallowed so the callback itself never throws.
         try {
            DialogUtils.show(home, title, text, null);
         } catch (Exception e) {
            ;
         }
         break;
      }
      case 10:
         return;
      case 11: {
         Home home = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home;
         String title = home.getString(R.string.message029);
         String text = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home.getString(R.string.message030);

         try {
            DialogUtils.show(home, title, text, null);
         } catch (Exception e) {
            ;
         }
         break;
      }
      // Login failure: the error dialog is skipped when the activity is already destroyed, so
      // nothing is shown on a finished screen.
      case 15: {
         Login login = (Login)this.target;
         if (!login.isDestroyed()) {
            String title = login.getResources().getString(R.string.message002);

            try {
               DialogUtils.show(login, title, message, null);
            } catch (Exception e) {
               ;
            }
         }

         return;
      }
      // Kind 19 is the stop-recording reply; the live activity is three casts away, through
      // `MultiClickListener`, the recording `ResponseCallback` and the `ControlClickListener`.
      case 19:
         Toast.makeText(context, ((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.getResources().getString(R.string.message089) + message, 0).show();
      }

   }

   /**
    * One-shot relay: whatever listener is stored in the static `NetworkService.callback` gets this
    * response, then the slot is cleared, so a second response with no new listener is dropped.
    */
   @Override
   public final void forwardResponse(Context context, JSONObject response) {
      Log.e(">>>>>>", "Service");
      ApiCallback2 callback = NetworkService.callback;
      if (callback != null) {
         callback.forwardResponse(context, response);
      }

      // Cleared even when it was already null, so each stored listener receives at most one reply
      // or error.
      NetworkService.callback = null;
   }

   @Override
   public final void forwardError(Context context, String code, String message) {
      // Same one-shot relay as `forwardResponse`, passing the error code and message through
      // unchanged.
      ApiCallback2 callback = NetworkService.callback;
      if (callback != null) {
         callback.forwardError(context, code, message);
      }

      NetworkService.callback = null;
   }

   @Override
   public final void onCancel2() {
   }

   @Override
   public final void onComplete() {
   }

   @Override
   public final void onConfirm() {
      // Positive answer of a confirmation dialog; each kind performs the action the dialog asked
      // about.
      switch(this.kind) {
      case 6:
         try {
            // Kind 6 awards a badge: an AddAction request of type Badge with the item's user id
            // and the `Name` of the chosen medal. The reply comes to a kind 5 callback whose
            // target is this instance.
            Activity activity = (Activity)((AdapterBase)((androidx.appcompat.widget.c_2)this.target).f).activity;
            String handshakeState = SocketManager.NOT_HAND_SHAKED;
            ApiRequest request = new ApiRequest(activity, "Gamification", "AddAction");
            request.addParam("TypeAction", "Badge");
            request.addParam("User_id", ((MedalItem)((AdapterBase)((androidx.appcompat.widget.c_2)this.target).f).item).userId);
            request.addParam("Badge", ((JSONObject)((androidx.appcompat.widget.c_2)this.target).e).getString("Name"));
            request.send(new ResponseCallback(this, 5));
         } catch (JSONException e) {
            e.printStackTrace();
         }
         return;
      case 9: {
         // Kind 9 logs out, opens the national-code entry screen and finishes `Home` so Back does
         // not return to it.
         HomeClickListener2 listener = (HomeClickListener2)this.target;
         SocketManager.logout(listener.home);
         Home home = listener.home;
         home.startActivity(new Intent(home, EnterCodeMelli.class));
         home.finish();
         return;
      }
      case 13: {
         // Kind 13 retries the permission request; cancelling the same dialog finishes `Home`
         // instead.
         Home home = ((HomeCallbackHandler)this.target).home;
         home.requestRequiredPermissions();
         return;
      }
      case 14: {
         // Kind 14 is built by the kind 15 login success, so the `Login` activity is the target's
         // target; it moves on to `Home` and closes login.
         Login login = (Login)((ResponseCallback)this.target).target;
         int defaultFlag = Login.DEFAULT_FLAG;
         login.startActivity(new Intent(login, Home.class));
         login.finish();
         return;
      }
      case 17: {
         ControlClickListener listener = (ControlClickListener)this.target;
         listener.live.releaseResources();
         listener.live.finish();
         return;
      }
      case 18: {
         CameraHolder holder = (CameraHolder)this.target;
         RTCLive live = (RTCLive)holder.activity;
         int requestCode = holder.requestCode;
         // Kind 18 asks again for camera and microphone, handing the result to a new kind 8
         // `CameraHolder` that keeps the original request code.
         new PermissionRequest(live).permissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO").request(new CameraHolder(requestCode, 8, live));
         return;
      }
      case 21: {
         ControlClickListener listener = (ControlClickListener)this.target;
         // Kind 21 tells the server with "Exit" before releasing media and finishing; the
         // broadcast buttons are reset first.
         listener.live.socket.emit("Exit");
         RTCLive live = listener.live;
         live.findViewById(R.id.startbroadcast).setVisibility(View.VISIBLE);
         live.findViewById(R.id.share).setVisibility(View.GONE);
         live.findViewById(R.id.stopbroadcast).setVisibility(View.GONE);
         live.releaseResources();
         live.finish();
         return;
      }
      case 22:
         // Kind 22 sends an empty chat message with the flag set to true.
         RTCLive.sendChat(((ControlClickListener)this.target).live, "", true);
         return;
      case 24:
         // Kinds 24 and 25 send AltAudioMuteAll with Audio true or false; any exception while
         // building or emitting is ignored.
         try {
            ((RadioActionClickListener)this.target).radio.socket.emit("AltAudioMuteAll", (new JSONObject()).put("Audio", true));
         } catch (Exception e) {
            ;
         }

         return;
      case 25:
         try {
            ((RadioActionClickListener)this.target).radio.socket.emit("AltAudioMuteAll", (new JSONObject()).put("Audio", false));
         } catch (Exception e) {
            ;
         }

         return;
      // Kinds 26 and 27 broadcast a ClearAll or RemovePin command to the room.
      case 26:
         try {
            ((RadioActionClickListener)this.target).radio.socket.emit("BroadCastCommand", (new JSONObject()).put("Type", "ClearAll"));
         } catch (Exception e) {
            ;
         }

         return;
      case 27:
         try {
            ((RadioActionClickListener)this.target).radio.socket.emit("BroadCastCommand", (new JSONObject()).put("Type", "RemovePin"));
         } catch (Exception e) {
            ;
         }

         return;
      default:
         // Default is the radio invitation dialog. While inviting, it cancels the invite for the
         // selected user and tears down that user's member entry. Otherwise it cancels the user's
         // own live request.
         RadioDialogClickListener listener = (RadioDialogClickListener)this.target;
         if (((Radio)listener.dialogHolder.target).inviting) {
            try {
               ((Radio)((RadioDialogClickListener)this.target).dialogHolder.target).socket.emit("Command", (new JSONObject()).put("Type", "CancelInvite").put("User_id", ((RadioDialogClickListener)this.target).radioItem.radioId));
            } catch (JSONException e) {
               e.printStackTrace();
            }

            // Linear search by `radioId`. Only the first match is torn down: its consumer is
            // closed, its audio track disabled, its timer cancelled, then it is removed and the
            // list is notified at the same index.
            for(int i = 0; i < ((Radio)listener.dialogHolder.target).members.size(); ++i) {
               if (((RadioMember)((Radio)listener.dialogHolder.target).members.get(i)).radioId.equals(listener.radioItem.radioId)) {
                  try {
                     if (((RadioMember)((Radio)((RadioDialogClickListener)this.target).dialogHolder.target).members.get(i)).consumer != null) {
                        ((RadioMember)((Radio)((RadioDialogClickListener)this.target).dialogHolder.target).members.get(i)).consumer.close();
                     }
                  } catch (Exception e) {
                     ;
                  }

                  if (((RadioMember)((Radio)listener.dialogHolder.target).members.get(i)).audioTrack != null) {
                     try {
                        ((RadioMember)((Radio)((RadioDialogClickListener)this.target).dialogHolder.target).members.get(i)).audioTrack.setEnabled(false);
                     } catch (Exception e) {
                        ;
                     }
                  }

                  // The timer is nulled after cancelling so no later code cancels or reuses a dead
                  // `Timer`.
                  if (((RadioMember)((Radio)listener.dialogHolder.target).members.get(i)).timer != null) {
                     try {
                        ((RadioMember)((Radio)((RadioDialogClickListener)this.target).dialogHolder.target).members.get(i)).timer.cancel();
                     } catch (Exception e) {
                        ;
                     }

                     ((RadioMember)((Radio)listener.dialogHolder.target).members.get(i)).timer = null;
                  }

                  ((Radio)listener.dialogHolder.target).members.remove(i);
                  ((Radio)listener.dialogHolder.target).participantList.getAdapter().notifyItemRemoved(i);
                  return;
               }
            }
         } else {
            try {
               ((Radio)((RadioDialogClickListener)this.target).dialogHolder.target).socket.emit("Command", (new JSONObject()).put("Type", "CancelMyLive"));
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

      }
   }

   @Override
   public final void onCancel() {
      // Only kinds 13 and 18 react to cancel; all other kinds ignore it.
      switch(this.kind) {
      case 13:
         Home home = ((HomeCallbackHandler)this.target).home;
         home.finish();
         return;
      // Kind 18 declining the permission retry releases the live session's resources and closes
      // the activity.
      case 18:
         CameraHolder holder = (CameraHolder)this.target;
         RTCLive live = (RTCLive)holder.activity;
         Vector sharedMessages = RTCLive.sharedMessages;
         live.releaseResources();
         ((RTCLive)holder.activity).finish();
         return;
      default:
      }
   }

   @Override
   public final void onError(String message) {
      // The upload failed. Both branches show the same message. Kind 8 returns early if the dialog throws.
      switch(this.kind) {
      // Title and text come from message029 and message030, the same strings the kind 7 and 11
      // failures use.
      case 8: {
         Home home = ((HomeCallbackHandler)this.target).home;
         String title = home.getString(R.string.message029);
         String text = ((HomeCallbackHandler)this.target).home.getString(R.string.message030);

         try {
            DialogUtils.show(home, title, text, null);
         } catch (Exception e) {
            return;
         }
         break;
      }
      default:
         Home home = ((HomeCallbackHandler)this.target).home;
         String title = home.getString(R.string.message029);
         String text = ((HomeCallbackHandler)this.target).home.getString(R.string.message030);

         try {
            DialogUtils.show(home, title, text, null);
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * Both branches send the same ChangeProfile request with the user and school ids from
    * `currentUser`. Only the reply kind differs (7 or 11), and `onSuccess` and `onFailure` treat
    * those two alike.
    */
   @Override
   public final void onPathReady(String image) {
      // The picture was uploaded: image is its file id on the server.
      switch(this.kind) {
      case 8:
         try {
            Home home = ((HomeCallbackHandler)this.target).home;
            String handshakeState = SocketManager.NOT_HAND_SHAKED;
            ApiRequest request = new ApiRequest(home, "App", "ChangeProfile");
            // If `currentUser` lacks `User_id` or `School_id`, a `JSONException` is printed and no
            // request is sent.
            request.addParam("User_id", ((HomeCallbackHandler)this.target).home.currentUser.getString("User_id"));
            request.addParam("School_id", ((HomeCallbackHandler)this.target).home.currentUser.getString("School_id"));
            request.addParam("Image", image);
            request.send(new ResponseCallback(this, 7));
            return;
         } catch (JSONException e) {
            e.printStackTrace();
            return;
         }
      default:
         try {
            Home home = ((HomeCallbackHandler)this.target).home;
            String handshakeState = SocketManager.NOT_HAND_SHAKED;
            ApiRequest request = new ApiRequest(home, "App", "ChangeProfile");
            request.addParam("User_id", ((HomeCallbackHandler)this.target).home.currentUser.getString("User_id"));
            request.addParam("School_id", ((HomeCallbackHandler)this.target).home.currentUser.getString("School_id"));
            request.addParam("Image", image);
            request.send(new ResponseCallback(this, 11));
            return;
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public final void onDialogCreated(AlertDialog dialog, View view) {
      // Kind 23 fills the live invitation dialog; every other kind only wires the deny and accept3
      // buttons.
      switch(this.kind) {
      case 23:
         LiveInvitationRunnable invitation = (LiveInvitationRunnable)this.target;
         // message081 is formatted with three arguments: the owner's name, an action phrase and a
         // session type. For example, enabled with autoPlay picks message077, enabled alone
         // message080, and disabled message078. A `Radio` activity gets message070, any other live
         // gets message034.
         String template = invitation.live.getResources().getString(R.string.message081);
         Object[] args = new Object[3];
         RTCLive live = invitation.live;
         args[0] = live.ownername;
         boolean enabled = invitation.enabled;

         Resources resources;
         int messageId;
         if (enabled && invitation.autoPlay) {
            resources = live.getResources();
            messageId = R.string.message077;
         } else {
            resources = live.getResources();
            messageId = enabled ? R.string.message080 : R.string.message078;
         }

         args[1] = resources.getString(messageId);

         Resources typeResources;
         int typeId;
         if (live instanceof Radio) {
            typeResources = live.getResources();
            typeId = R.string.message070;
         } else {
            typeResources = live.getResources();
            typeId = R.string.message034;
         }

         args[2] = typeResources.getString(typeId);
         String text = String.format(template, args);
         ((TextView)view.findViewById(R.id.dialogtext)).setText(text);
         ((Button)view.findViewById(R.id.deny)).setOnClickListener(new InviteAnswerClickListener(this, 0));
         ((Button)view.findViewById(R.id.accept)).setOnClickListener(new InviteAnswerClickListener(this, 1));
         // A new timer on the live activity runs a kind 10 `ActionTask` every 1000 ms, starting
         // one second after the dialog is created.
         live.timer = new Timer();
         live.timer.schedule(new ActionTask(this, 10), 1000L, 1000L);
         return;
      default:
         // Both handlers receive the dialog so they can close it after acting.
         view.findViewById(R.id.deny).setOnClickListener(new androidx.appcompat.widget.c_2(this, 25, dialog));
         view.findViewById(R.id.accept3).setOnClickListener(new ActionClickListener3(this, dialog, view, 9));
      }
   }

   /**
    * The target must be a `ViewPager`; the selected index becomes its current page.
    */
   @Override
   public final void onIndexSelected(int index) {
      ((ViewPager)this.target).setCurrentItem(index);
   }

   @Override
   public final void bindItem(GenericViewHolder holder, JSONObject item, int position) {
      try {
         holder.findTextView(R.id.textView52).setText(item.getString("Title"));
         int point = item.getInt("Point");
         // When `pointsCount` has reached `maxDelay`, the final value is shown at once with no
         // animation.
         if (((PointsDialog)this.target).pointsCount == ((PointsDialog)this.target).maxDelay) {
            holder.findTextView(R.id.textView53).setText("" + point);
         } else {
            // count up from the share of the points already shown
            ValueAnimator animator = ValueAnimator.ofInt(new int[]{(int)((float)((PointsDialog)this.target).pointsCount / ((PointsDialog)this.target).maxDelay * (float)point), point});
            animator.setDuration(((PointsDialog)this.target).maxDelay - ((PointsDialog)this.target).pointsCount);
            animator.addUpdateListener(new AnimatorUpdateHandler(this, 3, holder));
            animator.start();
         }

         // A missing or empty `Icon` hides the image view, so a row never keeps a stale image from
         // an earlier bind.
         if (item.has("Icon") && !item.getString("Icon").equals("")) {
            holder.findImageView(R.id.imageView29).setVisibility(View.VISIBLE);
            MediaUtils.loadImage((PointsDialog)this.target, item.getString("Icon"), holder.findImageView(R.id.imageView29), false);
            return;
         }

         holder.findImageView(R.id.imageView29).setVisibility(View.GONE);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public final void onSuccess(Context context, JSONObject response) {
      switch(this.kind) {
      case 0:
         try {
            // On success a three-column grid is built from Medals. On failure the error state gets
            // a MyMedalsClickListener in mode 0, while showMessage uses mode 1.
            if (response.getBoolean("Success")) {
               ((MyMedals)this.target).recyclerView = (RecyclerView)((MyMedals)this.target).findViewById(R.id.medals);
               ((MyMedals)this.target).medals = response.getJSONArray("Medals");
               ((MyMedals)this.target).adapter = new MedalAdapter(((MyMedals)this.target).medals, (MyMedals)this.target, new androidx.recyclerview.widget.q0_2(this, 29));
               ((MyMedals)this.target).recyclerView.setHasFixedSize(true);
               ((MyMedals)this.target).recyclerView.setLayoutManager(new GridLayoutManager((MyMedals)this.target, 3));
               ((MyMedals)this.target).recyclerView.setAdapter(((MyMedals)this.target).adapter);
               ((MyMedals)this.target).statefulLayout.showContent();
               return;
            }

            ((MyMedals)this.target).statefulLayout.showError(new MyMedalsClickListener(this, 0));
            return;
         } catch (JSONException e) {
            e.printStackTrace();
            return;
         }
      // Score submitted: kind 3 (positive) reaches the score listener through a `CallbackHub`, and
      // kind 4 (negative) through a `MultiCallback`'s `source`. Both clear the input and toast the
      // member's name.
      case 3:
         ((ScoreSubmitListener)((CallbackHub)this.target).target).input.setText("");
         Toast.makeText(context, ("یک امتیاز مثبت برای " + ((ScoreSubmitListener)((CallbackHub)this.target).target).adapter.memberName + " ثبت شد"), 0).show();
         return;
      case 4:
         ((ScoreSubmitListener)((MultiCallback)this.target).source).input.setText("");
         Toast.makeText(context, ("یک امتیاز منفی برای " + ((ScoreSubmitListener)((MultiCallback)this.target).source).adapter.memberName + " ثبت شد"), 0).show();
         return;
      // Kind 5 reports the awarded medal's Title and the member's name. Each name in RemoveMedals
      // then removes the first badge with the same `Name` from the member's list. For example,
      // badges [A, B, C] with RemoveMedals [B] removes index 1 and notifies removal at 1.
      case 5:
         try {
            Toast.makeText(context, ("مدال  " + ((JSONObject)((androidx.appcompat.widget.c_2)((ResponseCallback)this.target).target).e).getString("Title") + " برای " + ((MedalItem)((AdapterBase)((androidx.appcompat.widget.c_2)((ResponseCallback)this.target).target).f).item).name + " ثبت شد"), 0).show();
            if (response.has("RemoveMedals")) {
               JSONArray removedMedals = response.getJSONArray("RemoveMedals");

               for(int i = 0; i < removedMedals.length(); ++i) {
                  for(int j = 0; j < ((MedalItem)((AdapterBase)((androidx.appcompat.widget.c_2)((ResponseCallback)this.target).target).f).item).badges.length(); ++j) {
                     if (((MedalItem)((AdapterBase)((androidx.appcompat.widget.c_2)((ResponseCallback)this.target).target).f).item).badges.getJSONObject(j).getString("Name").equals(removedMedals.getString(i))) {
                        ((MedalItem)((AdapterBase)((androidx.appcompat.widget.c_2)((ResponseCallback)this.target).target).f).item).badges.remove(j);
                        ((RecyclerView)((AdapterBase)((androidx.appcompat.widget.c_2)((ResponseCallback)this.target).target).f).list).getAdapter().notifyItemRemoved(j);
                        // Stops after the first match so indices are not reused after
                        // `JSONArray.remove` shifts later entries down.
                        break;
                     }
                  }
               }
            }
            break;
         } catch (JSONException e) {
            e.printStackTrace();
            return;
         }
      // Profile picture saved: a success toast, then the main page is reloaded so it shows the new
      // image.
      case 7: {
         Home home = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home;
         Toast.makeText(home, home.getString(R.string.message028), 0).show();
         Home currentHome = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home;
         currentHome.loadMainPage();
         return;
      }
      // Kind 10 first runs an optional Action from the response on `Home`. If CloseApp is true, it
      // then finishes that activity.
      case 10:
         if (response.has("Action")) {
            try {
               MediaUtils.runAction((Home)((androidx.appcompat.widget.c_2)this.target).f, response.getJSONObject("Action"), null);
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         try {
            if (response.has("CloseApp")) {
               if (response.getBoolean("CloseApp")) {
                  ((Home)((androidx.appcompat.widget.c_2)this.target).f).finish();
               }
            }
            break;
         } catch (JSONException e) {
            e.printStackTrace();
            return;
         }
      case 11: {
         Home home = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home;
         Toast.makeText(home, home.getString(R.string.message028), 0).show();
         Home currentHome = ((HomeCallbackHandler)((ResponseCallback)this.target).target).home;
         currentHome.loadMainPage();
         return;
      }
      // Login reply is ignored once the activity is destroyed. On Success the token is stored.
      // Then the LoginDialog_Show resource decides between going straight to `Home` and first
      // showing the server's Message with a kind 14 confirm.
      case 15:
         if (!((Login)this.target).isDestroyed()) {
            try {
               if (response.getBoolean("Success")) {
                  boolean showDialog = ((Login)this.target).getResources().getString(R.string.LoginDialog_Show).equals("true");
                  ((Login)this.target).preferences.edit().putString("Token", response.getString("Token")).commit();
                  if (!showDialog) {
                     Login login = (Login)this.target;
                     login.startActivity(new Intent(login, Home.class));
                     login.finish();
                     break;
                  }

                  Login login = (Login)this.target;
                  String title = login.getResources().getString(R.string.message014);
                  String text = response.getString("Message");
                  ResponseCallback onConfirmed = new ResponseCallback(this, 14);

                  try {
                     DialogUtils.show(login, title, text, onConfirmed);
                     return;
                  } catch (Exception e) {
                     return;
                  }
               }

               // Unsuccessful login: the server's Message is shown under the message002 title with
               // no confirm action.
               Login login = (Login)this.target;
               String title = ((Login)this.target).getResources().getString(R.string.message002);
               String text = response.getString("Message");

               try {
                  DialogUtils.show(login, title, text, null);
                  return;
               } catch (Exception e) {
                  return;
               }
            } catch (JSONException e) {
               e.printStackTrace();
               break;
            }
         }
         break;
      // Stop recording succeeded: the start button returns, the recording timer is cancelled and
      // cleared, and the timer and stop views are hidden. Otherwise the server's Message is
      // toasted.
      case 19:
         try {
            if (response.getBoolean("Success")) {
               ((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.findViewById(R.id.stratvideorecord).setVisibility(View.VISIBLE);
               if (((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.recordTimer != null) {
                  ((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.recordTimer.cancel();
               }

               ((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.recordTimer = null;
               ((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.findViewById(R.id.recordtimer).setVisibility(View.GONE);
               ((ControlClickListener)((ResponseCallback)((MultiClickListener)this.target).target).target).live.findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
               return;
            }

            Toast.makeText(context, response.getString("Message"), 0).show();
            return;
         } catch (Exception e) {
            return;
         }
      default:
         try {
            // Recording started: the timer view is reset to 00:00 and the stop view is shown with
            // its click handler.
            if (response.getBoolean("Success")) {
               ((ControlClickListener)this.target).live.findViewById(R.id.stratvideorecord).setVisibility(View.GONE);
               ((ControlClickListener)this.target).live.findViewById(R.id.recordtimer).setVisibility(View.VISIBLE);
               ((TextView)((ControlClickListener)this.target).live.findViewById(R.id.recordtimer)).setText("00:00");
               ((ControlClickListener)this.target).live.findViewById(R.id.stopvideorecord).setVisibility(View.VISIBLE);
               ((ControlClickListener)this.target).live.findViewById(R.id.stopvideorecord).setOnClickListener(new MultiClickListener(this, 5));
            } else {
               Toast.makeText(context, response.getString("Message"), 0).show();
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         return;
      }

   }
}
