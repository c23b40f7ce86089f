/*
 * Runs one of several click actions chosen by the integer type fixed at construction, with the
 * untyped owner, target and data references cast inside each action to the kinds that action
 * expects. The actions disable a robot chat row and report it, start upload tasks for chat rows,
 * start or stop audio recording, pass a cropped image to a whiteboard or a bitmap callback, send
 * exam question requests built from a tree of selected lessons, seasons and parts, change video
 * quality or a radio subject, toggle a radio member's mute, and request a live channel. The casts
 * are unchecked, so whoever creates the listener must pair each type with matching objects; a
 * mismatch fails with ClassCastException only when the view is clicked.
 */
package app.actions;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.a3_2;
import androidx.recyclerview.widget.q0_2;
import androidx.recyclerview.widget.v1_2;

import app.base.ActionHandler;
import app.callbacks2.BitmapCallback;
import app.callbacks2.CallbackHub;
import app.callbacks2.ExamClickListener;
import app.callbacks2.ExamSelectClickListener;
import app.callbacks2.FileUploadCallback;
import app.callbacks2.MultiCallback;
import app.callbacks2.RadioActionClickListener;
import app.callbacks2.RadioMember;
import app.callbacks2.RecordingCallback;
import app.callbacks2.UploadTask;
import app.callbacks3.ResponseCallback;
import app.camera.CropRequest;
import app.camera2.Dispatcher;
import app.camera2.PermissionRequest;
import app.camera2.ViewHolderWrapper;
import dialogs.DialogUtils;
import app.media.MediaUtils;
import app.etod.socket.SocketManager;
import app.etod.socket.ApiRequest;
import recorder.Recorder;
import recorder.AudioFormat;
import recorder.RecordState;
import log.Logger2;
import tree.TreeNode;
import app.whiteboard.WhiteboardView;

import com.canhub.cropper.CropImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.skd.androidrecording.visualizer.VisualizerView;
import com.xw.repo.BubbleSeekBar;
import com.zlw.main.recorderlib.recorder.RecordService;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.EtoudPlus;
import ir.meltavel.etodplus.ExamQuestions;
import ir.meltavel.etodplus.ExamSelectQuestion;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionClickListener3
      implements View.OnClickListener
{
   /**
    * Values 0 to 11 pick a named action in onClick; any other value falls to the default branch
    * and runs submitGrabRequest.
    */
   public final int  type;
   /**
    * owner, target and data are typed Object; for example, type 8 casts owner to
    * QualityDialogHandler, target to AlertDialog and data to BubbleSeekBar.
    */
   public final Object owner;
   public final Object target;
   public final Object data;

   /**
    * type is the last argument here but the first field, so callers pass the three references
    * first.
    */
   public ActionClickListener3(Object owner, Object target, Object data,int type)
   {
      this.type = type;
      this.owner = owner;
      this.target = target;
      this.data = data;
   }

   @Override
   public final void onClick(View v)
   {
      // Each case reads the shared fields itself, except cases 1 and 2, whose helpers receive
      // target and data already cast.
      switch(type)
      {
         case 0:
            removeFillTextRowHolder((RobotItemHolder) target);
            break;
         case 1:
            uploadFilePostHolder((PostViewHolder) target,(JSONObject) data);
            break;
         case 2:
            uploadFileCourseRowHolder((ChatCardViewHolder) target,(JSONObject) data);
            break;
         case 3:
            toggleRecording2();
            break;
         case 4:
            addImageToWhiteBoard();
            break;
         case 5:
            getImageBitmapForAnswer();
            break;
         case 6:
            submitQuestionGenerationRequest();
            break;
         case 7:
            submitQuestionListRequest();
            break;
         case 8:
            submitQualityChange();
            break;
         case 9:
            submitSubjectChange();
            break;
         case 10:
            toggleAudioMute();
            break;
         case 11:
            toggleRecording();
            break;
         default:
            submitGrabRequest();
            break;
      }
   }

   /**
    * Sends a GrabLiveChannel request with the slider quality, the channel id and two size pairs:
    * one from MediaUtils.getScreenSize and one from the default Display.
    */
   private void submitGrabRequest() {
      ((AlertDialog)target).dismiss();
      PushActivity activity = ((app.live.handlers.QualityDialogHandler) owner).activity;
      // The quality is the slider's current progress, read after the dialog is dismissed; the
      // slider object stays readable after dismissal.
      int quality = ((BubbleSeekBar) data).getProgress();

      Point size = MediaUtils.getScreenSize(activity);
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point point = new Point();
      display.getSize(point);

      // Each key is put in its own try block, so a JSONException on one key still leaves the
      // others in the request.
      JSONObject params = new JSONObject();
      try {
         params.put("Quality", quality);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      try {
         params.put("Channel_id", activity.Channel_id);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      try {
         params.put("SWPX", size.x);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      try {
         params.put("SHPX", size.y);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      try {
         params.put("SWSP", point.x);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      try {
         params.put("SHSP", point.y);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      // The response goes to a v1_2 built from the activity with code 14, and the request is sent
      // with code 15.
      v1_2 callback = new v1_2(activity, 14);
      try {
         // Any exception from sending is swallowed, and the dialog is already closed, so a failed
         // send shows nothing to the user.
         SocketManager.sendRequest(15, activity, callback, "App", "GrabLiveChannel", params);
      } catch (Exception ex) {
      }
   }

   /**
    * Copies seven checkbox states from the dialog view into the question, then sends
    * GetAllQuestions if at least one of the last three boxes is checked; otherwise it shows a
    * message and sends nothing.
    */
   private void submitQuestionListRequest() {
      CallbackHub hub = (CallbackHub) owner;
      ExamSelectQuestion question = ((ExamSelectClickListener) ((q0_2) hub.target).e).question;

      View view = (View) target;

      // The first four flags are later sent as Type0 to Type3, and the last three as QTypeAll,
      // QTypeSelf and QTypeOthers.
      question.loading = ((CheckBox) view.findViewById(R.id.sade)).isChecked();
      question.answering = ((CheckBox) view.findViewById(R.id.mamoli)).isChecked();
      question.finished = ((CheckBox) view.findViewById(R.id.moshkel)).isChecked();
      question.submitted = ((CheckBox) view.findViewById(R.id.besiarmoshkel)).isChecked();
      question.dirty = ((CheckBox) view.findViewById(R.id.sherkat)).isChecked();
      question.selectAll = ((CheckBox) view.findViewById(R.id.shakhsi)).isChecked();
      question.multiSelect = ((CheckBox) view.findViewById(R.id.sayerin)).isChecked();

      Object listener = ((q0_2) hub.target).e;

      // Only the three question-kind boxes gate the request; the four type boxes may all be
      // unchecked.
      if ( ((ExamSelectClickListener) listener).question.dirty
            || ((ExamSelectClickListener) listener).question.selectAll
            || ((ExamSelectClickListener) listener).question.multiSelect)
      {
         question = ((ExamSelectClickListener) listener).question;

         JSONArray lessons = new JSONArray();
         JSONArray seasons = new JSONArray();
         JSONArray parts = new JSONArray();

         // collect the selected nodes of the tree; a selected child also adds its unselected parents
         try
         {
            // The flags record whether the current lesson or season node was itself selected, so
            // its value is not pushed again when it is first seen.
            boolean lessonSet0,seasonSet0;

            ArrayList nodes0 = question.listAdapter.getChildren();
            for (int i0 = 0; i0 < nodes0.size(); i0++)
            {
               TreeNode node0 = (TreeNode) nodes0.get(i0);
               if( node0.selected )
               {
                  lessonSet0 = true;
                  lessons.put(lessons.length(),node0.value);
               }
               else
                  lessonSet0 = false;
               if( node0.hasChildren() )
               {
                  ArrayList nodes1 = node0.getChildren();
                  for (int i1 = 0; i1 < nodes1.size(); i1++) {
                     TreeNode node1 = (TreeNode) nodes1.get(i1);
                     if( node1.selected )
                     {
                        seasonSet0 = true;
                        if( !lessonSet0 )
                        {
                           lessons.put(lessons.length(),node0.value);
                        }
                        seasons.put(seasons.length(),node1.value);
                     }
                     else
                        seasonSet0 = false;
                     if( node1.hasChildren() )
                     {
                        ArrayList nodes2 = node1.getChildren();
                        for (int i2 = 0; i2 < nodes2.size(); i2++) {
                           TreeNode node2 = (TreeNode) nodes2.get(i2);
                           if( node2.selected )
                           {
                              if( !lessonSet0 )
                              {
                                 lessons.put(lessons.length(),node0.value);
                              }
                              if( !seasonSet0 )
                              {
                                 seasons.put(seasons.length(),node1.value);
                              }
                              parts.put(parts.length(),node2.value);
                           }
                        }
                     }
                  }
               }
            }
         } catch (JSONException ex) {
            ex.printStackTrace();
         }
         // The arrays are stored in the fixed order lessons, seasons, parts, and the request below
         // reads them back by index 0, 1 and 2.
         question.selectedArrays = new JSONArray[]{lessons, seasons, parts};

         try
         {
            ApiRequest api = new ApiRequest(question, "App", "GetAllQuestions");
            JSONObject params = api.params;
            // getString throws if params has no "_id", and the catch below then skips the whole
            // request; the generation request reads "Exam_id" instead.
            api.putString("Exam_id", question.params.getString("_id"));
            api.putBoolean("Type0", question.loading);
            api.putBoolean("Type1", question.answering);
            api.putBoolean("Type2", question.finished);
            api.putBoolean("Type3", question.submitted);

            // Puts go straight into the params object with their own try blocks, since ApiRequest
            // is used here only for strings and booleans.
            try {
               params.put("Lessons", question.selectedArrays[0]);
            } catch (JSONException ignored) {
            }
            try {
               params.put("Seasons", question.selectedArrays[1]);
            } catch (JSONException ignored) {
            }
            try {
               params.put("Parts", question.selectedArrays[2]);
            } catch (JSONException ignored) {
            }

            api.putBoolean("QTypeAll", question.dirty);
            api.putBoolean("QTypeSelf", question.selectAll);
            api.putBoolean("QTypeOthers", question.multiSelect);

            // The reply is handled by a q0_2 built with this listener and code 11.
            api.send(new q0_2(this, 11));
         } catch (JSONException ex) {
            ex.printStackTrace();
         }
      }
      else
      {
         question = ((ExamSelectClickListener) listener).question;
         try
         {
            // The message is shown with the question as context; any exception from showing it is
            // ignored.
            DialogUtils.showMessage(question, "\u062c\u0633\u062a\u062c\u0648\u06cc \u0633\u0648\u0627\u0644",
                  "\u06cc\u06a9\u06cc \u0627\u0632 \u0627\u0646\u0648\u0639 \u0633\u0648\u0627\u0644 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", null);
         }
         catch(Exception ex)
         {

         }
      }
   }

   /**
    * Reads four counts and three kind checkboxes from the dialog view, then sends a
    * GenerateQuestion request for the selected tree nodes; it shows a message and returns when no
    * kind is checked.
    */
   private void submitQuestionGenerationRequest() {
      // Each count comes from safeParseInt on the raw field text, so empty or odd input is left to
      // that helper.
      int type0 = MediaUtils.safeParseInt(((EditText) ((View) target).findViewById(R.id.sade)).getText().toString());
      int type1 = MediaUtils.safeParseInt(((EditText) ((View) target).findViewById(R.id.mamoli)).getText().toString());
      int type2 = MediaUtils.safeParseInt(((EditText) ((View) target).findViewById(R.id.moshkel)).getText().toString());
      int type3 = MediaUtils.safeParseInt(((EditText) ((View) target).findViewById(R.id.besiarmoshkel)).getText().toString());

      boolean qTypeAll = ((CheckBox) ((View) target).findViewById(R.id.sherkat)).isChecked();
      boolean qTypeSelf = ((CheckBox) ((View) target).findViewById(R.id.shakhsi)).isChecked();
      boolean qTypeOthers = ((CheckBox) ((View) target).findViewById(R.id.sayerin)).isChecked();

      if( !qTypeAll && !qTypeSelf && !qTypeOthers )
      {
         // The exam is reached through owner, then its resultHandler, then that handler's e
         // listener; the same chain is walked again below.
         ExamQuestions question = ((ExamClickListener) ((q0_2) ((PermissionRequest) owner).resultHandler).e).exam;
         try {
            DialogUtils.showMessage(question, "\u062c\u0633\u062a\u062c\u0648\u06cc \u0633\u0648\u0627\u0644",
                  "\u06cc\u06a9\u06cc \u0627\u0632 \u0627\u0646\u0648\u0639 \u0633\u0648\u0627\u0644 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", null);
         }
         catch (Exception ex)
         {

         }
         return;
      }

      ExamQuestions exam = ((ExamClickListener) ((q0_2) ((PermissionRequest) owner).resultHandler).e).exam;

      JSONArray lessons = new JSONArray();
      JSONArray seasons = new JSONArray();
      JSONArray types = new JSONArray();

      // collect the selected nodes of the tree; a selected child also adds its unselected parents
      try
      {
         boolean lessonSet0,seasonSet0;

         // Example: lesson L and season S unselected, parts P1 and P2 under S selected; at P1 L
         // and S are added and both flags set, at P2 only P2 is added, giving lessons [L], seasons
         // [S], parts [P1, P2].
         ArrayList nodes0 = exam.listAdapter.getChildren();
         for (int i0 = 0; i0 < nodes0.size(); i0++)
         {
            TreeNode node0 = (TreeNode) nodes0.get(i0);
            if( node0.selected )
            {
               lessonSet0 = true;
               lessons.put(lessons.length(),node0.value);
            }
            else
               lessonSet0 = false;
            if( node0.hasChildren() )
            {

               ArrayList nodes1 = node0.getChildren();
               for (int i1 = 0; i1 < nodes1.size(); i1++) {
                  TreeNode node1 = (TreeNode) nodes1.get(i1);
                  if( node1.selected )
                  {
                     seasonSet0 = true;
                     if( !lessonSet0 )
                     {
                        lessons.put(lessons.length(),node0.value);
                        // Setting the flag here keeps a lesson from being added once per selected
                        // child.
                        lessonSet0 = true;
                     }
                     seasons.put(seasons.length(),node1.value);
                  }
                  else
                     seasonSet0 = false;
                  if( node1.hasChildren() )
                  {
                     ArrayList nodes2 = node1.getChildren();
                     for (int i2 = 0; i2 < nodes2.size(); i2++) {
                        TreeNode node2 = (TreeNode) nodes2.get(i2);
                        if( node2.selected )
                        {
                           if( !lessonSet0 )
                           {
                              lessons.put(lessons.length(),node0.value);
                              lessonSet0 = true;
                           }
                           if( !seasonSet0 )
                           {
                              seasons.put(seasons.length(),node1.value);
                              // Setting the flag keeps a season from being added once per selected
                              // part.
                              seasonSet0 = true;
                           }
                           types.put(types.length(),node2.value);
                        }
                     }
                  }
               }
            }
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      try
      {
         // The request goes to the "School" controller, unlike the list request, which uses "App".
         ApiRequest api = new ApiRequest(((ExamClickListener) ((q0_2) ((PermissionRequest) owner).resultHandler).e).exam, "School", "GenerateQuestion");

         JSONObject params = api.params;
         // A missing "Exam_id" in the exam params throws, and the outer catch then drops the
         // request without telling the user.
         api.putString("Exam_id",((ExamClickListener) ((q0_2) ((PermissionRequest) owner).resultHandler).e).exam.params.getString("Exam_id"));
         // putInt takes the value before the key, the reverse of putString and putBoolean.
         api.putInt(type0,"Type0");
         api.putInt(type1,"Type1");
         api.putInt(type2,"Type2");
         api.putInt(type3,"Type3");

         try {
            params.put("Lessons",lessons);
         } catch (JSONException ignored) {
         }
         try {
            params.put("Seasons",seasons);
         } catch (JSONException ignored) {
         }
         // Third-level nodes are sent under "Parts" even though the local array is named types.
         try {
            params.put("Parts",types);
         } catch (JSONException ignored) {
         }

         api.putBoolean("QTypeAll",qTypeAll);
         api.putBoolean("QTypeSelf",qTypeSelf);
         api.putBoolean("QTypeOthers",qTypeOthers);

         // The reply is handled by a q0_2 built with this listener and code 7.
         api.send(new q0_2(this, 7));
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Dismisses the dialog and passes the slider progress straight to setVideoQuality; no range
    * check is done here beyond the slider's own limits.
    */
   private void submitQualityChange() {
      ((AlertDialog) target).dismiss();
      RTCLive live = ((app.callbacks2.QualityDialogHandler) owner).live;
      int quality = ((BubbleSeekBar) data).getProgress();
      live.setVideoQuality(quality);
   }

   /**
    * Reads the typed subject from the dialog view in data and emits SetSubject on the radio
    * socket.
    */
   private void submitSubjectChange() {
      ((AlertDialog) target).dismiss();
      String text = ((EditText) ((View) data).findViewById(R.id.membertextt)).getText().toString();
      try {
         // The emit happens only when the socket exists and reports connected; otherwise the text
         // is dropped, and the dialog has already closed.
         if (((RadioActionClickListener) ((ResponseCallback) owner).target).radio.socket != null && ((RadioActionClickListener) ((ResponseCallback) owner).target).radio.socket.connected()) {
            ((RadioActionClickListener) ((ResponseCallback) owner).target).radio.socket.emit("SetSubject", new JSONObject().put("Type", "SetSubject").put("Subject", text));
         }
      } catch (JSONException e4) {
         e4.printStackTrace();
      }
   }

   /**
    * Disables the row container so further taps do nothing, refreshes the adapter item at
    * owner.mode, then marks robotData Disabled and calls the row handler.
    */
   private void removeFillTextRowHolder(RobotItemHolder target) {
      target.container.setOnClickListener(null);
      target.container.setEnabled(false);
      RobotChatAdapter owner = (RobotChatAdapter) this.owner;
      owner.styles.notifyItemChanged(owner.mode);
      try {
         // If robotData is already Disabled, the method returns before the handler, so a repeated
         // action on the same data does not report twice.
         if (owner.robotData.has("Disabled") && owner.robotData.getBoolean("Disabled")) {
            return;
         }
         // If this put throws, the catch falls through and the handler is still called.
         owner.robotData.put("Disabled",true);
      } catch (JSONException e5) {
         e5.printStackTrace();
      }
      RobotActionHandler listener = owner.handler;
      // A null handler means the row is disabled and refreshed but no action is reported.
      if (listener != null) {
         listener.onRowAction((JSONObject) data);
      }
   }

   /**
    * Creates an upload task of kind 2 and registers it in the static VirtualClass.uploadTasks list
    * before linking the holder and starting it.
    */
   private void uploadFilePostHolder(PostViewHolder target,JSONObject postParams) {
      target.uploader = new UploadTask(2, ((VirtualChatAdapter) owner).virtualClass,postParams);
      VirtualClass.uploadTasks.add(target.uploader);
      // The holder is linked before prepareAndUpload, so the task can update the holder as soon as
      // it starts.
      target.uploader.secondaryHolder = target;
      target.uploader.prepareAndUpload();
   }

   /**
    * Same flow as the post upload, but with task kind 1, the audioController field and the
    * primaryHolder link.
    */
   private void uploadFileCourseRowHolder(ChatCardViewHolder target,JSONObject postparams) {
      target.audioController = new UploadTask(1, ((VirtualChatAdapter) owner).virtualClass,postparams);
      VirtualClass.uploadTasks.add(target.audioController);
      target.audioController.primaryHolder = target;
      target.audioController.prepareAndUpload();
   }

   /**
    * Closes the crop dialog and hands the cropped bitmap to the whiteboard held in the
    * dispatcher's secondary field for editing.
    */
   private void addImageToWhiteBoard() {
      ((AlertDialog)target).dismiss();
      Bitmap bitmap = ((CropImageView) data).getCroppedImage();
      Dispatcher dispatcher = ((Dispatcher) owner);
      ((WhiteboardView) dispatcher.secondary).startImageEditing(bitmap);
   }

   /**
    * Closes the crop dialog and delivers the cropped bitmap to the BitmapCallback stored in the
    * crop request.
    */
   private void getImageBitmapForAnswer() {
      ((AlertDialog)target).dismiss();
      Bitmap bitmap = ((CropImageView) data).getCroppedImage();
      ((BitmapCallback) ((CropRequest) owner).callback).onBitmapReady(bitmap);
   }

   /**
    * Flips the member's audioEnabled flag, tells the radio socket with AltAudioMute, then swaps
    * the mute button icon.
    */
   private void toggleAudioMute() {
      try
      {
         RadioMember member = (RadioMember)target;
         // The flag is flipped first, so the emitted Audio value is the inverse of the new state:
         // true becomes false, Audio is sent as true, and the icon becomes ic_radiomuteadmin.
         member.audioEnabled = !member.audioEnabled;
         ((Radio) ((ActionHandler) owner).target).socket.emit("AltAudioMute", new JSONObject().put("UserID", ((RadioMember)target).radioId).put("Audio", !((RadioMember)target).audioEnabled));
         if(((RadioMember)target).audioEnabled)
            ((StatusViewHolder) data).findImageButton(R.id.muteunmute).setImageResource(R.drawable.ic_radionomuteadmin);
         else
            ((StatusViewHolder) data).findImageButton(R.id.muteunmute).setImageResource(R.drawable.ic_radiomuteadmin);
      } catch (JSONException e2) {
         e2.printStackTrace();
      }
   }

   /**
    * When the owner's e field is false, it sets e, clears f, prepares a fresh RecorderFile and
    * starts recording into the VirtualClass AudioRecords folder; otherwise it stops the recorder
    * kept in j.
    */
   private void toggleRecording() {
      File audiofilesdir = MediaUtils.getFilesSubDir(((VirtualClass)((a3_2) owner).m),"AudioRecords");
      File audiofile = new File(audiofilesdir,"RecorderFile");
      if (!((a3_2) owner).e) {
         ((a3_2) owner).e = true;
         ((a3_2) owner).f = false;
         ((FloatingActionButton) ((View) target).findViewById(R.id.recordstop)).setImageResource(R.drawable.ic_square);
         // Any earlier RecorderFile is deleted so the new recording starts from an empty file.
         if (audiofile.exists()) {
            audiofile.delete();
         }
         audiofile.getAbsolutePath();
         VisualizerView visualizerView = ((View) target).findViewById(R.id.visualizerView);
         VirtualClass virtualClass = ((VirtualClass)(((a3_2) owner).m));
         virtualClass.setupVisualizer(visualizerView);
         // Double-checked locking on Recorder.class creates the shared Recorder at most once, even
         // if two clicks race.
         if (Recorder.instance == null) {
            synchronized (Recorder.class) {
               if (Recorder.instance == null) {
                  Recorder.instance = new Recorder();
               }
            }
         }
         ((a3_2) owner).j = Recorder.instance;
         ((Recorder)((a3_2) owner).j).application = EtoudPlus.getInstance();
         Logger2.enabled = false;
         // The MP3 format is applied only while the recorder is IDLE, so a recorder in another
         // state keeps its current format.
         if (Recorder.instance.state == RecordState.IDLE) {
            RecordService.b.format = AudioFormat.MP3;
         }
         // The output folder is set on every start, so the last caller's folder wins for the
         // shared recorder.
         RecordService.b.recordDir = audiofilesdir.getAbsolutePath();
         Recorder.instance.listener = new FileUploadCallback(this);
         Recorder.instance.callback = new FileUploadCallback(this);
         // Audio data goes to a MultiCallback with code 13 that also holds the visualizer view set
         // up above.
         Recorder.instance.dataListener = new MultiCallback(this,13, visualizerView);
         ((Recorder)((a3_2) owner).j).start();
      }
      else if (((a3_2) owner).j != null) {
         // Exceptions from stop are swallowed, so stopping an already stopped recorder is silent.
         try {
            ((Recorder)((a3_2) owner).j).stop();
         } catch (Exception e) {
         }
      }
   }

   /**
    * Same flow as toggleRecording, but the owner's m is a Chat and the results go to
    * RecordingCallback instead of FileUploadCallback.
    */
   private void toggleRecording2() {
      File audiofilesdir = MediaUtils.getFilesSubDir(((Chat)((a3_2) owner).m),"AudioRecords");
      File audiofile = new File(audiofilesdir,"RecorderFile");
      if (!((a3_2) owner).e) {
         ((a3_2) owner).e = true;
         ((a3_2) owner).f = false;
         ((FloatingActionButton) ((View) target).findViewById(R.id.recordstop)).setImageResource(R.drawable.ic_square);
         if (audiofile.exists()) {
            audiofile.delete();
         }
         VisualizerView visualizerView = ((View) target).findViewById(R.id.visualizerView);

         ((Chat)((a3_2) owner).m).setupVisualizer(visualizerView);
         // The Recorder singleton is shared with toggleRecording, so starting here replaces the
         // listeners that method installed.
         if (Recorder.instance == null) {
            synchronized (Recorder.class) {
               if (Recorder.instance == null) {
                  Recorder.instance = new Recorder();
               }
            }
         }
         ((a3_2) owner).j = Recorder.instance;
         ((Recorder)((a3_2) owner).j).application = EtoudPlus.getInstance();
         Logger2.enabled = false;
         if (Recorder.instance.state == RecordState.IDLE) {
            RecordService.b.format = AudioFormat.MP3;
         }
         RecordService.b.recordDir = audiofilesdir.getAbsolutePath();
         Recorder.instance.listener = new RecordingCallback(this);
         Recorder.instance.callback = new RecordingCallback(this);
         Recorder.instance.dataListener = new MultiCallback(this, 13, visualizerView);
         ((Recorder)((a3_2) owner).j).start();
      }
      else if (((a3_2) owner).j != null) {
         try {
            ((Recorder)((a3_2) owner).j).stop();
         } catch (Exception e) {
         }
      }
   }
}
