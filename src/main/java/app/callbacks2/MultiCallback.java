package app.callbacks2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.DatabaseHelper;
import app.actions.ActionClickListener;
import app.actions.BaseViewHolder;
import app.actions.ListBinder;
import app.permission.PermissionCallback;
import app.callbacks3.GamificationDialog;
import app.callbacks3.PointMarker;
import app.callbacks3.ResponseCallback;
import app.chat.ChatsFragment;
import dialogs.DialogUtils;
import app.etod.socket.ApiCallback2;
import app.etod.socket.ApiRequest;
import app.etod.socket.ConnectionListener;
import app.etod.socket.HandshakeTask;
import app.etod.socket.JsonEventListener;
import app.etod.socket.ResultListener;
import app.etod.socket.SocketManager;
import app.etod.socket.StateListener;
import app.events.EventCallback;
import app.fonts.TaskRunnable;
import app.live.handlers.ChatToggleTask;
import app.live.handlers.PushButtonListener;
import app.media.MediaUtils;
import app.progress.ProgressTask;
import app.recording.RecordDataListener;
import app.text.StringBuilders;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.skd.androidrecording.visualizer.VisualizerView;

import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectGroupChatContacts;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.TaxiStudent;
import ir.meltavel.etodplus.WBStreamRecorder;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import upload.UploadRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serving many callback roles. The kind value picks the branch in shared methods, and
 * the runtime types of source and data depend on that kind. A mismatched kind fails with
 * ClassCastException when it is called.
 */
public final class MultiCallback implements ActionCallback, ListBinder, BitmapCallback2, StringCallback, JsonEventListener, StateListener, MediaStateCallback, ResultCallback2, ApiCallback, PermissionCallback, EventCallback, ResultListener, RecordDataListener {
   public final Object source;
   public final int kind;
   public Object data;

   public MultiCallback(Object var1, int var2, Object var3) {
      this.kind = var2;
      this.source = var1;
      this.data = var3;
   }

   /**
    * Argument order differs from the other constructor: data comes first here, source second.
    */
   public MultiCallback(Object var1, Object var2, int var3) {
      this.kind = var3;
      this.data = var1;
      this.source = var2;
   }

   /**
    * Kind 15 starts with no data; onStarted later fills it with a progress dialog helper.
    */
   public MultiCallback(PushButtonListener var1) {
      this.kind = 15;
      this.source = var1;
   }

   @Override
   public final void onStart() {
      // Kind 7 keeps its upload bytes in data, so data must not be overwritten on start. Kind 14
      // ignores start too. All other kinds need a PushButtonListener source.
      switch (this.kind) {
         case 7:
         case 14:
            return;
         default: {
            PushActivity activity = ((PushButtonListener) this.source).activity;
            this.data = new ProgressDialogHelper(activity);
            return;
         }
      }
   }

   @Override
   public final void onPathReady(String var1) {
      int kind = this.kind;
      Object source = this.source;
      // Kind 2 ignores the path. Kind 9 shows an error dialog, and a failure to show it is
      // swallowed. Other kinds hand the path to the recorder's UI thread, but only while that
      // activity is alive.
      switch (kind) {
         case 2:
            break;
         case 9: {
            SelectGroupChatContacts contacts = ((DialogClickHandler) source).owner.activity;
            try {
               DialogUtils.showDialog(contacts, "\u06af\u0641\u062a\u06af\u0648",
                       "\u062e\u0637\u0627 \u062f\u0631 \u0622\u067e\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u062a\u0635\u0648\u06cc\u0631 \u060c \u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f",
                       null);
               break;
            } catch (Exception e) {
               break;
            }
         }
         default: {
            Activity activity = (StaticWBRecorder) source;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
               activity.runOnUiThread(new ServerResponseHandler(this, 25, var1));
            }
            return;
         }
      }
   }

   @Override
   public final void onResponse(Context var3, JSONObject var1) {
      int kind = this.kind;
      Object source = this.source;
      // Kind 7: on "Success" the bytes in data are uploaded to the returned path. Otherwise the
      // server message goes to the listener, if there is one. A missing key only prints a trace.
      switch (kind) {
         case 7:
            try {
               if (var1.getString("Result").equals("Success")) {
                  SocketManager.uploadBytes(var1.getString("UploadPath"), (byte[]) this.data, (ResultListener) source);
               } else if (source != null) {
                  ((ResultListener) source).logError(var1.getString("Message"));
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
            return;
         default: {
            PushButtonListener listener = (PushButtonListener) source;
            if (!listener.activity.isDestroyed()) {
               Activity activity = listener.activity;
               if (!activity.isFinishing()) {
                  activity.runOnUiThread(new ChatToggleTask(this, 0));
               }
            }
            return;
         }
      }
   }

   @Override
   public final void onError(Context var1, String var2, String var3) {
      int kind = this.kind;
      Object source = this.source;
      // Kind 7 reports a fixed message to the listener, if there is one. Other kinds post chat
      // toggle mode 1 (onPayload posts mode 0), and skip it once the activity is destroyed or
      // finishing.
      switch (kind) {
         case 7: {
            ResultListener listener = (ResultListener) source;
            if (listener != null) {
               listener.logError("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0627\u0633\u062e \u0627\u0632 \u0633\u0631\u0648\u0631");
            }
            return;
         }
         default: {
            PushButtonListener listener = (PushButtonListener) source;
            if (!listener.activity.isDestroyed()) {
               Activity activity = listener.activity;
               if (!activity.isFinishing()) {
                  activity.runOnUiThread(new ChatToggleTask(this, 1));
               }
            }
            return;
         }
      }
   }

   @Override
   public final void onImageReady(Bitmap var1) {
      int kind = this.kind;
      Object source = this.source;
      // Kind 2 stores the bitmap on the marker and asks for a redraw from any thread. Other kinds
      // pass the image to the recorder's UI thread while it is alive.
      switch (kind) {
         case 2: {
            PointMarker marker = (PointMarker) source;
            marker.image = var1;
            marker.view.postInvalidate();
            return;
         }
         default: {
            Activity activity = (StaticWBRecorder) source;
            if (!activity.isDestroyed() && !activity.isFinishing()) {
               activity.runOnUiThread(new ServerResponseHandler(this, 24, var1));
            }
            return;
         }
      }
   }

   @Override
   public final void onAudio(byte[] var1) {
      // data must be the visualizer. The new bytes replace its buffer before the redraw request.
      VisualizerView visualizer = (VisualizerView) this.data;
      visualizer.e = var1;
      visualizer.invalidate();
   }

   @Override
   public final void onConfirm() {
      int kind = this.kind;
      Object source = this.source;
      // Kind 0 clears the current exam and finishes the activity, but only when data has Success
      // true. Kind 3 records a negative disciplinary action for the dialog's student, with data as
      // its description. Every other kind passes data to the handler.
      switch (kind) {
         case 0:
            try {
               if (((JSONObject) this.data).getBoolean("Success")) {
                  ExamPerform.current = null;
                  ((ExamActionClickListener) ((androidx.recyclerview.widget.q0_2) ((androidx.recyclerview.widget.q0_2) source).e).e).activity
                          .finish();
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
            return;
         case 3: {
            GamificationDialog dialog = (GamificationDialog) source;
            Activity activity = dialog.activity;
            ApiRequest request = new ApiRequest(activity, "Gamification", "AddAction");
            request.addParam("TypeAction", "Disciplinary");
            request.addParam("Description", (String) this.data);
            request.addParam("Action", "Negative");
            request.addParam("User_id", dialog.student.userId);
            request.send(new ResponseCallback(this, 4));
            return;
         }
         default:
            ((TaxiCallback) source).handleControl((JSONObject) this.data);
            return;
      }
   }

   @Override
   public final void onComplete() {
      // Kind 5 marks the handshake done before anyone is told. The broker callback runs once and
      // is then cleared, so a later completion does not repeat it.
      switch (this.kind) {
         case 5: {
            HandshakeTask task = (HandshakeTask) this.source;
            SocketManager manager = task.manager;
            manager.handShaked = true;
            ApiCallback2 brokerCallback = manager.brokerCallback;
            if (brokerCallback != null) {
               JSONObject payload = (JSONObject) this.data;
               brokerCallback.forwardResponse(task.sessionId, payload);
               ((HandshakeTask) this.source).manager.brokerCallback = null;
            }
            // The listener vector's lock is held while iterating, so other threads using that lock
            // cannot change it mid-loop.
            synchronized (((HandshakeTask) this.source).manager.listeners) {
               for (ConnectionListener listener : (Vector<ConnectionListener>) ((HandshakeTask) this.source).manager.listeners) {
                  listener.onConnected();
               }
               return;
            }
         }
         default: {
            // Other kinds keep an optional ResultListener in data and tell it the operation
            // started.
            ResultListener listener = (ResultListener) this.data;
            if (listener != null) {
               listener.onStart();
            }
            return;
         }
      }
   }

   /**
    * The second flag picks the Affected actions over the NonAffected ones. The first flag picks
    * the handled path: actions, notifications and a post action. Without it, the payload goes on
    * to Home. Absent keys are skipped. A key whose value is not an object throws, and the
    * remaining steps are skipped.
    */
   @Override
   public final void onStateChanged(boolean var2, boolean var1) {
      Object source = this.source;
      try {
         if (!var1) {
            if (((JSONObject) this.data).has("NonAffected")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("NonAffected"), null);
            }
            if (((JSONObject) this.data).has("MainNotAffected")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("MainNotAffected"), null);
            }
         } else {
            if (((JSONObject) this.data).has("MainAffected")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("MainAffected"), null);
            }
            if (((JSONObject) this.data).has("Affected")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("Affected"), null);
            }
         }
         if (var2) {
            if (((JSONObject) this.data).has("MainHandledAction")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("MainHandledAction"), null);
            }
            // This notification is shown only when handled and not affected.
            if (!var1 && ((JSONObject) this.data).has("NoAffectNotif")) {
               JSONObject jsonObject = ((JSONObject) this.data).getJSONObject("NoAffectNotif");
               Home.showNotification(((SocketManager) source).context, jsonObject);
            }
            if (((JSONObject) this.data).has("SuccessNotif")) {
               JSONObject jsonObject = ((JSONObject) this.data).getJSONObject("SuccessNotif");
               Home.showNotification(((SocketManager) source).context, jsonObject);
            }
            if (((JSONObject) this.data).has("PostNotif")) {
               JSONObject jsonObject = ((JSONObject) this.data).getJSONObject("PostNotif");
               Home.showNotification(((SocketManager) source).context, jsonObject);
            }
            if (((JSONObject) this.data).has("PostAction")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("PostAction"), null);
            }
         } else {
            if (((JSONObject) this.data).has("NonMainHandledAction")) {
               MediaUtils.runAction(((SocketManager) source).context, ((JSONObject) this.data).getJSONObject("NonMainHandledAction"), null);
            }
            SocketManager manager = (SocketManager) source;
            JSONObject payload = (JSONObject) this.data;
            Home.handlePayload(payload, new androidx.recyclerview.widget.v1_2(manager, 7, payload), manager.context);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void bind(BaseViewHolder var1, int var2) {
      ((Cursor) this.data).moveToPosition(var2);
      Fragment fragment = (ChatsFragment) this.source;
      // latest visible message of this chat, used as the preview line
      Cursor cursor = DatabaseHelper.getInstance(fragment.getContext())
              .rawQuery("select * from Chat_Content where status>=0 and status<10 and chat_id=" + DatabaseUtils.sqlEscapeString(((Cursor) this.data).getString(5))
              + " order by tms desc limit 1");
      if (cursor.moveToFirst()) {
         var1.findTextView(R.id.textView43).setVisibility(0);
         String preview = cursor.getString(9) + ":";
         // Priority: text in column 3, then fixed labels when column 4, 5 or 6 is set, then the
         // column 16 label. If all are empty, only the sender prefix shows.
         if (!cursor.getString(3).equals("")) {
            preview = StringBuilders.of(preview).append(cursor.getString(3)).toString();
         } else if (!cursor.getString(4).equals("")) {
            preview = StringBuilders.of(preview).append(fragment.getResources().getString(R.string.message079)).toString();
         } else if (!cursor.getString(5).equals("")) {
            preview = StringBuilders.of(preview).append(fragment.getResources().getString(R.string.message078)).toString();
         } else if (cursor.getString(6).equals("")) {
            if (!cursor.getString(16).equals("")) {
               preview = StringBuilders.of(preview).append("\u0648\u0627\u06cc\u062a \u0628\u0631\u062f").toString();
            }
         } else {
            preview = StringBuilders.of(preview).append(fragment.getResources().getString(R.string.message080)).toString();
         }

         // Capped at 100 characters, so a 130-character preview shows its first 100.
         String text = preview.length() > 100 ? preview.substring(0, 100) : preview;
         var1.findTextView(R.id.textView43).setText(text);
         var1.findTextView(R.id.textView41).setText(cursor.getString(8));
         var1.findTextView(R.id.textView41).setVisibility(0);
      } else {
         var1.findTextView(R.id.textView43).setVisibility(8);
         var1.findTextView(R.id.textView41).setVisibility(8);
      }

      // Only the query cursor is closed here. data still backs this list and is read again below.
      cursor.close();
      ((ConstraintLayout) var1.root.findViewById(R.id.container)).setOnClickListener(new ActionClickListener(this, var2, var1, 3));
      var1.findTextView(R.id.contactname).setText(((Cursor) this.data).getString(2));
      MediaUtils.loadImage(fragment.getActivity(), MediaUtils.resolveFilePath(((Cursor) this.data).getString(3)),
              (ShapedImageView) var1.root.findViewById(R.id.contactimage), false);
      // Column 6 holds the unread count. The badge is hidden at zero or below.
      if (((Cursor) this.data).getInt(6) > 0) {
         var1.findTextView(R.id.badge).setVisibility(0);
         var1.findTextView(R.id.badge).setText("" + ((Cursor) this.data).getInt(6));
      } else {
         var1.findTextView(R.id.badge).setVisibility(8);
      }
   }

   @Override
   public final void onPermissionResult(boolean var2, ArrayList var1) {
      Object source = this.source;
      // When var2 is true, the number held in data is dialled through a CALL intent. Otherwise a
      // dialog asks again, and its answer goes to a kind-27 handler.
      if (var2) {
         Intent intent = new Intent("android.intent.action.CALL");
         intent.setData(Uri.parse("tel:" + (String) this.data));
         ((TaxiStudent) source).startActivity(intent);
      } else {
         DialogUtils.showConfirmDialog((TaxiStudent) source, "\u0645\u062c\u0648\u0632\u0647\u0627",
                 "\u062c\u0647\u062a \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u062e\u0627\u0637\u0628 \u0644\u0637\u0641\u0627 \u0645\u062c\u0648\u0632 \u062e\u0648\u0627\u0633\u062a\u0647 \u0634\u062f\u0647 \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f\n \u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0627\u062f\u0627\u0645\u0647 \u06a9\u0627\u0631 \u0647\u0633\u062a\u06cc\u062f\u061f",
                 new ResponseHandler(this, 27));
      }
   }

   @Override
   public final void onSuccess(String var1) {
      ((Home) ((TaskRunnable) this.source).owner).runOnUiThread(new FileActionRunnable(this, var1, 0));
   }

   @Override
   public final void onError2(String var1) {
      ((Home) ((TaskRunnable) this.source).owner).runOnUiThread(new FileActionRunnable(this, var1, 1));
   }

   @Override
   public final void onError(String var1) {
      // Passes data and the given string on to group creation for the owner's activity.
      SelectGroupChatContacts.createGroup(((DialogClickHandler) this.source).owner.activity, (String) this.data, var1);
   }

   @Override
   public final int getItemKind(int var1) {
      return R.layout.card_chatcontacts;
   }

   @Override
   public final int getItemSize(int var1) {
      return 0;
   }

   /**
    * Nothing is posted once the upload host's activity is destroyed or finishing. Otherwise the
    * dialog runs on its UI thread in mode 0; onInfo uses mode 1.
    */
   @Override
   public final void logError(String var1) {
      Object source = this.source;
      if (((WBStreamRecorder) ((CallbackDispatcher) source).target).isDestroyed()) {
         return;
      }
      if (((WBStreamRecorder) ((CallbackDispatcher) source).target).isFinishing()) {
         return;
      }
      ((WBStreamRecorder) ((CallbackDispatcher) source).target).runOnUiThread(new DialogResultRunner(this, var1, 0));
   }

   @Override
   public final void handleResult(String var1) {
      CallbackDispatcher dispatcher = (CallbackDispatcher) this.source;
      if (((WBStreamRecorder) dispatcher.target).isDestroyed()) {
         return;
      }
      if (((WBStreamRecorder) dispatcher.target).isFinishing()) {
         return;
      }
      ((WBStreamRecorder) dispatcher.target).runOnUiThread(new DialogResultRunner(this, var1, 1));
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final int getTotalCount() {
      // data must be the cursor; its row count is the list size.
      return ((Cursor) this.data).getCount();
   }

   @Override
   public final void onUploadStart(UploadRequest var1) {
      Object source = this.source;
      // The result is dropped if the host activity is already gone.
      if (((WBStreamRecorder) ((CallbackDispatcher) source).target).isDestroyed()) {
         return;
      }
      if (((WBStreamRecorder) ((CallbackDispatcher) source).target).isFinishing()) {
         return;
      }
      ((WBStreamRecorder) ((CallbackDispatcher) source).target).runOnUiThread(new DispatchTask(this, 4));
   }

   @Override
   public final void onUploadProgress(int var1) {
      CallbackDispatcher dispatcher = (CallbackDispatcher) this.source;
      // Progress updates after the host activity is gone are dropped; otherwise they go to its UI
      // thread.
      if (((WBStreamRecorder) dispatcher.target).isDestroyed()) {
         return;
      }
      if (((WBStreamRecorder) dispatcher.target).isFinishing()) {
         return;
      }
      ((WBStreamRecorder) dispatcher.target).runOnUiThread(new ProgressTask(var1, 5, this));
   }
}
