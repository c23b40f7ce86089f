/*
 * Routes callbacks for many screens (chat, virtual class posts, exams, whiteboard, question
 * editors) through one class: the int kind chosen at construction picks the branch each interface
 * method runs and the type that target is cast to. A target whose type does not match its kind
 * fails with ClassCastException at the first cast. Some branches send a request or show a dialog
 * with a new ActionHandler whose target is this instance, so a later reply walks back through the
 * chain. Examples are kind 10 for post deletion, 28 for ending an exam and 16 for the microphone
 * dialog. Kind 24 is a small JSON builder: the no-argument constructor, then putField, then
 * toString.
 */
package app.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import androidx.appcompat.widget.a3_2;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.base.ClickListener;

import app.callbacks2.ActionCallback;
import app.callbacks2.ChatItem;
import app.callbacks2.StringCallback;
import app.callbacks2.SingleStringCallback;
import app.callbacks2.ExamAnswerClickListener;
import app.callbacks2.ExamAnswerUi;
import app.callbacks2.CallbackHub;
import app.callbacks2.LinkClickListener;

import app.actions.ItemBinder;
import app.actions.GenericViewHolder;
import app.actions.ResponseTask;
import app.actions.MessageMenuClickListener;
import app.actions.MessageMenuClickListener2;
import app.actions.MessageOptionsClickListener;
import app.actions.QuestionOrderClickListener;
import app.actions.QuestionRemoveCallback;
import app.actions.OptionClickListener;
import app.actions.RemoveQuestionListener;

import app.popup.MenuAdapter;

import app.camera2.Dispatcher;
import app.camera2.ViewHolderWrapper;

import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.etod.socket.ApiCallback;

import app.fonts.TaskRunnable;

import app.DatabaseHelper;

import app.whiteboard.IndexListener;
import app.whiteboard.WhiteBoardRecorder;
import app.whiteboard.MenuActionClickListener;
import app.whiteboard.WhiteboardView;

import app.media.MediaUtils;

import recorder.Recorder;
import app.tasks.AdminVideoRunnable;
import app.permission.PermissionCallback;
import dialogs.DialogUtils;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ChatContacts;
import ir.meltavel.etodplus.CurrentExams;
import ir.meltavel.etodplus.EnterMobile;
import ir.meltavel.etodplus.ExamAnalysis;
import ir.meltavel.etodplus.ExamAnswer;
import ir.meltavel.etodplus.Login;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.helperPages.PDFViewActivity;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHandler implements ActionCallback, ApiCallback, SingleStringCallback, IndexListener, PermissionCallback, JsonEventListener, StringCallback, ItemBinder, dialogs.PermissionCallback {
    /**
     * The object each branch acts on; its real type depends on kind, for example a
     * MessageMenuClickListener for kind 11 or a CurrentExams activity for kind 21.
     */
    public final Object target;
    /**
     * Fixed per instance; methods the kind does not handle either do nothing or fall into a
     * switch's default branch.
     */
    public final int  kind;
    /** Kind 3: the last answer the request carried; a success drops the answers up to it. */
    public Object sent;

    /**
     * Runs when the user confirms a dialog; the kinds not listed below (for example an
     * ExamAnswerClickListener target) end the student's exam.
     */
    @Override
    public final void onConfirm(){
        switch (kind) {
            case 11:
                // Deletes a virtual class post: a post marked "Temp" exists only locally and is
                // dropped in place, while any other post is deleted on the server by its "_id".
                try {
                    // Stop playback if the deleted post's audio is the one currently loaded
                    if(((MessageMenuClickListener) target).json.has("AudioFile") && !((MessageMenuClickListener) target).json.getString("AudioFile").equals(""))
                        if ( MediaUtils.currentAudioHash.equals(MediaUtils.md5Hex(((MessageMenuClickListener) target).json.getString("AudioFile"))) )
                            MediaUtils.clearPlayerState();

                    // Checked only after the audio check, so a deleted post never leaves its audio
                    // player state behind.
                    if (((MessageMenuClickListener) target).json.has("Temp")) {
                        ((MessageMenuClickListener) target).host.virtualClass.removeTempPost(((MessageMenuClickListener) target).json);
                    } else {
                        ApiRequest request = new ApiRequest(((MessageMenuClickListener) target).host.virtualClass,"App", "DelVClassPost");
                        request.addParam("Class_id", ((MessageMenuClickListener) target).host.classId);
                        request.addParam("Post_id", ((MessageMenuClickListener) target).json.getString("_id"));
                        // The kind 10 reply branch in onSuccess is empty, so the list is not
                        // changed here after the server confirms.
                        request.send(new ActionHandler(this, 10));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                ((a3_2) ((androidx.appcompat.widget.c_2) target).f).f = true;
                // Failures from stopping the recorder are swallowed so the draft is still cleared
                // and the dialog still dismissed.
                if ((Recorder) ((a3_2) ((androidx.appcompat.widget.c_2) target).f).j != null) {
                    try {
                        ((Recorder) ((a3_2) ((androidx.appcompat.widget.c_2) target).f).j).stop();

                    } catch (Exception ex) {
                    }
                }
                ((a3_2) ((androidx.appcompat.widget.c_2) target).f).e = false;
                ((Chat) ((a3_2) ((androidx.appcompat.widget.c_2) target).f).m).clearDraft();
                ((AlertDialog) ((androidx.appcompat.widget.c_2) target).e).dismiss();
                break;
            // Clears the whiteboard to white.
            case 18:
              // Under the lock the upload timer copies the board with.
              synchronized (((MenuActionClickListener) target).editor) {
                ((MenuActionClickListener) target).editor.canvas.drawColor(Color.WHITE);
              }
              // Raised after the clear so that anything comparing change counts sees the cleared
              // board as new content.
              ++((MenuActionClickListener) target).editor.changeCount;
              ((MenuActionClickListener) target).editor.postInvalidate();
                break;

            case 27:
              ((ExamAnswerUi) ((ResponseTask) target).target).answer.finish();
                break;

            case 16:
                ((WhiteBoardRecorder) ((ActionHandler) target).target).context.finish();
                break;
            // Opens the login screen with the entered code under the "CodeMelli" extra, then
            // finishes the mobile entry screen so Back does not return to it.
            case 22:
                EnterMobile loginActivity = (EnterMobile) ((androidx.appcompat.widget.c_2) ((ViewHolderWrapper) target).source).f;
                String nationalCode = (String) ((androidx.appcompat.widget.c_2) ((ViewHolderWrapper) target).source).e;
                Intent intent = new Intent(loginActivity,Login.class);
                intent.putExtra("CodeMelli",nationalCode);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                break;

            // Deletes one chat message found by its uid in Chat_Content; column 21 holds the id
            // the server knows and column 7 decides whether the message ever reached the server.
            case 2:
                MessageOptionsClickListener menu = ((MessageMenuClickListener2) target).menu;
                ActionHandler ch=menu.adapter.handler;
                int uid=menu.uid;
                String postId = "";
                // uid is an int, so it adds no quotes to the query; postId below has its single
                // quotes doubled before use in SQL.
                Cursor cur = DatabaseHelper.getInstance((Chat) ((AdminVideoRunnable) ((androidx.fragment.app.g_2) ch.target).n).owner).rawQuery("select * from Chat_Content where uid='" +uid+"'");
                if (cur.moveToFirst()) {
                    postId=cur.getString(21);
                    // Message not yet on the server: delete it locally and stop its pending row
                    if(cur.getInt(7)<0){

                        DatabaseHelper.getInstance((Chat) ((AdminVideoRunnable) ((androidx.fragment.app.g_2) ch.target).n).owner).executeSql("delete from Chat_Content where _id='"+ postId.replace("'", "''")+"'");
                        Chat.currentInstance.reloadMessages(postId,2,false);
                        // Locked because other code walks the same pending list; only the first
                        // row with a matching id is cancelled, marked sent and disposed.
                        synchronized (Chat.pendingRows) {
                            for (ChatItem s : (Vector<ChatItem>) Chat.pendingRows) {
                                if (s.id == uid) {
                                    if(s.cancelToken!=null){
                                        s.cancelToken.cancelled=true;
                                    }
                                    s.sent=true;
                                    s.dispose();
                                    break;
                                }
                            }
                        }
                        // The cursor is closed on this early return too, since the later close is
                        // skipped.
                        cur.close();
                        return;
                    }
                }
                cur.close();
                // An empty postId means no row matched the uid, so there is nothing to delete on
                // the server.
                if(postId.equals("")){
                    return;
                }

                    ApiRequest request = new ApiRequest((Chat) ((AdminVideoRunnable) ((androidx.fragment.app.g_2) ch.target).n).owner,"App", "NewChat_DelChatPost");
                    request.addParam("id", postId);
                    request.addParam("Chat_id", ((Chat) ((AdminVideoRunnable) ((androidx.fragment.app.g_2) ch.target).n).owner).ChatId);
                    // The Dispatcher carries postId so the reply handler knows which message to
                    // remove.
                    request.send(new Dispatcher(ch, 27,postId));

                break;

            default:
                // Ends the exam on the server
                try {
                    // The reply comes back to a kind 28 handler wrapping this one, which lands in
                    // onSuccess's default branch.
                    ApiRequest endRequest = new ApiRequest(((ExamAnswerClickListener) target).activity, "School", "EndStudentExam");
                    endRequest.addParam("Exam_id", ((ExamAnswerClickListener) target).activity.params.getString("Exam_id"));
                    endRequest.send(new ActionHandler(this, 28));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onStart(){

    }

    @Override
    public final void onCancel(){

    }

    /**
     * Receives the local path of a file fetched for a LinkClickListener and opens it with that
     * listener's file name.
     */
    @Override
    public final void onSuccess(String path){
        MediaUtils.openFileWithIntent(((LinkClickListener) target).activity, path,((LinkClickListener) target).fileName);
    }

    @Override
    public final void onError(String message){
        // Failure message for the same file fetch, shown as a short toast on the link's activity.
        Toast.makeText(((LinkClickListener) target).activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onValue(String value){
        onResult(value);
    }

    /**
     * Stores the uploaded thumbnail id on the pending chat item before sending it, so the sent
     * message carries the thumbnail.
     */
    public final void onResult(String value){
        ((ChatItem) ((Dispatcher) target).secondary).thumbFileId = value;
        ((ChatItem) ((Dispatcher) target).secondary).sendChat();
    }

    /**
     * Tab switch on the contacts screen: 0 shows the chat list and 1 the groups page; any other
     * index leaves the current page.
     */
    @Override
    public final void onIndexSelected(int index){
        FragmentTransaction transaction;
        Fragment page;
        if (index == 0){
            transaction = ((ChatContacts) target).getSupportFragmentManager().beginTransaction();
            page = ((ChatContacts) target).chatList;
        }else if (index == 1){
            transaction = ((ChatContacts) target).getSupportFragmentManager().beginTransaction();
            page = ((ChatContacts) target).groupsFragment;
        }else{
            return;
        }
        transaction.replace(R.id.viewpager, page);
        // 4099 is FragmentTransaction.TRANSIT_FRAGMENT_FADE.
        transaction.setTransition(4099);
        transaction.commit();
    }

    /**
     * Whiteboard menu: 0 opens the current PDF at the board's page, 1 opens a PDF picker, other
     * values do nothing.
     */
    @Override
    public final void onItemSelected(int i){
        if (i == 0) {
            Intent intent = new Intent(((MenuActionClickListener) target).editor.activity, PDFViewActivity.class);
            intent.putExtra("PageNum", ((MenuActionClickListener) target).editor.pageNumber);
            intent.setData(((MenuActionClickListener) target).editor.pdfUri);
            ((MenuActionClickListener) target).editor.activity.startActivityForResult(intent, 7845);
        }
        else if (i == 1){
            WhiteboardView.openPdfPicker(((MenuActionClickListener) target).editor);
        }
    }

    /**
     * Hands a server response to the UI thread of the owning screen; kind 21 serves CurrentExams,
     * every other kind ExamAnalysis.
     */
    @Override
    public final void onResponse(Context context, JSONObject response) {

        switch (kind) {

            case 21:
                // A destroyed activity gets no work posted, so a late reply cannot touch dead
                // views.
                if(((CurrentExams) target).isDestroyed()){
                    return;
                }
                ((CurrentExams) target).runOnUiThread(new TaskRunnable(this, response, context, 12));
                break;

            default:
                if(((ExamAnalysis) target).isDestroyed()){
                    return;
                }
                ((ExamAnalysis) target).runOnUiThread(new ResponseTask(this, 7, response));
                break;
        }
    }

    @Override
    public final void onError(Context context, String error, String message) {
        switch (kind) {
            case 21:
                // Only connection errors offer a retry; other errors leave the screen as it is. The
                // error may come on the link's thread, so the retry shows on the UI thread.
                if(error.equals("ErrorConnection")) {
                  ((CurrentExams) target).runOnUiThread(() -> ((CurrentExams) target).statefulLayout.showRetry(new ClickListener(this, 14)));
                }
                break;
            // Same retry rule as kind 21, for the exam analysis screen.
            default:
                if(error.equals("ErrorConnection")) {
                  ((ExamAnalysis) target).runOnUiThread(() -> ((ExamAnalysis) target).stateLayout.showRetry(new ClickListener(this, 18)));
                }
                break;

        }
    }

    /**
     * Applies a successful request to local state; each branch mirrors the change the server just
     * accepted.
     */
    @Override
    public final void onSuccess(Context context, JSONObject response) {
        switch (kind) {
            case 3:
                ((MenuAdapter) target).answersSent(sent);
                break;
            // Moving a question up swaps it with the one above: with order 3, the item at index 2
            // moves to 3 and this question takes index 2.
            case 4:
                try {
                    JSONObject q = ((JSONArray) ((QuestionOrderClickListener) target).owner.items).getJSONObject(((QuestionOrderClickListener) target).order - 1);
                    ((JSONArray) ((QuestionOrderClickListener) target).owner.items).put(((QuestionOrderClickListener) target).order - 1, ((QuestionOrderClickListener) target).question);
                    ((JSONArray) ((QuestionOrderClickListener) target).owner.items).put(((QuestionOrderClickListener) target).order, q);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                ((QuestionOrderClickListener) target).owner.notifyDataSetChanged();

                break;
            // Moving down is the mirror case: with order 3, the item at index 4 moves to 3 and
            // this question takes index 4.
            case 5:
                try {
                    JSONObject q = ((JSONArray) ((QuestionOrderClickListener) target).owner.items).getJSONObject(((QuestionOrderClickListener) target).order + 1);
                    ((JSONArray) ((QuestionOrderClickListener) target).owner.items).put(((QuestionOrderClickListener) target).order + 1, ((QuestionOrderClickListener) target).question);
                    ((JSONArray) ((QuestionOrderClickListener) target).owner.items).put(((QuestionOrderClickListener) target).order, q);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                ((QuestionOrderClickListener) target).owner.notifyDataSetChanged();

                break;
          case 10:

              break;
            case 6:
                // The question is removed locally only after the server confirms the removal.
                QuestionRemoveCallback qrcl = (QuestionRemoveCallback) target;
                qrcl.removeQuestion();
                qrcl.state.owner.notifyDataSetChanged();

                break;

            // Reply to ending an exam (kind 28): target is the handler from onConfirm, whose
            // target holds the activity. A reply with "Message" shows it in a dialog, and only a
            // true "Success" otherwise closes the exam.
            default:
                if(response.has("Message")){
                    try {
                        String message = response.getString("Message");
                        try {
                            DialogUtils.showDialog(((ExamAnswerClickListener) ((ActionHandler) target).target).activity,"\u0627\u062a\u0645\u0627\u0645 \u0622\u0632\u0645\u0648\u0646", message, new CallbackHub(this, 0, response));
                        }catch(Exception ex){
                        }
                     }catch(JSONException ex){
                         ex.printStackTrace();
                    }
                }else{
                    try {
                        if (response.getBoolean("Success")) {
                            ((ExamAnswerClickListener) ((ActionHandler) target).target).activity.finish();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // Case labels after default still match their own kinds; default only takes kinds with
            // no label.
            case 7:
                try {
                    // Same upward swap as kind 4, using position on an option list: with position
                    // 2, index 1 and index 2 trade places.
                    JSONObject q = ((OptionClickListener) target).owner.items.getJSONObject(((OptionClickListener) target).position - 1);
                    ((OptionClickListener) target).owner.items.put(((OptionClickListener) target).position - 1, ((OptionClickListener) target).question);
                    ((OptionClickListener) target).owner.items.put(((OptionClickListener) target).position, q);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                ((OptionClickListener) target).owner.notifyDataSetChanged();
                break;
            case 8:
                try {
                    // Downward swap: with position 2, the item at index 3 moves to 2 and this one
                    // to 3.
                    JSONObject q = ((OptionClickListener) target).owner.items.getJSONObject(((OptionClickListener) target).position + 1);
                    ((OptionClickListener) target).owner.items.put(((OptionClickListener) target).position + 1, ((OptionClickListener) target).question);
                    ((OptionClickListener) target).owner.items.put(((OptionClickListener) target).position, q);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                ((OptionClickListener) target).owner.notifyDataSetChanged();
                break;
            case 9:
                RemoveQuestionListener crcl = (RemoveQuestionListener) target;
                // JSONArray.remove shifts later items down one index, and the refresh rebinds
                // them.
                crcl.adapter.owner.items.remove(crcl.adapter.position);
                crcl.adapter.owner.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public final void onFailure(Context context, String response){

    }

    /**
     * Kind 24 returns the JSON built by putField; every other kind keeps the default Object text.
     */
    @Override
    public final String toString(){
        switch(kind) {


            case 24:
                return ((JSONObject) target).toString();
            default:
                return super.toString();
        }
    }

    /**
     * A granted permission needs nothing here; on refusal a dialog explains why, and its confirm
     * (kind 16) closes the recorder.
     */
    @Override
    public final void onPermissionResult(boolean isGranted, ArrayList failedPermissions) {
        if (!isGranted) {
            try {
                DialogUtils.showDialog(((WhiteBoardRecorder) target).context,"\u0645\u062c\u0648\u0632 \u0645\u06cc\u06a9\u0631\u0648\u0641\u0646", "\u062c\u0647\u062a \u0636\u0628\u0637 \u0635\u062f\u0627 \u0644\u0637\u0641\u0627 \u0645\u062c\u0648\u0632 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0645\u06cc\u06a9\u0631\u0648\u0641\u0646 \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u06a9\u0646\u06cc\u062f", new ActionHandler(this, 16));
            }catch (Exception ex){

            }
        }
    }

    /**
     * Binds one exam analysis row; the target chain here is a ResponseTask, then an ActionHandler,
     * then the ExamAnalysis activity.
     */
    @Override
    public final void bindItem(GenericViewHolder holder, JSONObject item, int position) {
        onItemBound(holder, item, position);
    }

    public final void onItemBound(GenericViewHolder holder, JSONObject item, int position) {
        // Each field is read in order, so a missing key stops binding there and leaves the rest of
        // the row with its previous values.
        try {
            holder.findTextView(R.id.name).setText (item.getString("Name"));
            MediaUtils.loadImage(((ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target),item.getString("Image"),
                    holder.findShapedImageView(R.id.contactimage2),false);
            holder.findConstraintLayout(R.id.examuser).setOnClickListener(new androidx.appcompat.widget.c_2(this, 12, item));

            holder.findTextView(R.id.textView26).setText(item.getString("Total"));
            holder.findTextView(R.id.textView27).setText(item.getString("Corrects"));
            holder.findTextView(R.id.textView28).setText(item.getString("Failed"));
            holder.findTextView(R.id.textView29).setText(item.getString("Members"));
            holder.findTextView(R.id.textView30).setText(item.getString("Score"));

            ((GradientDrawable) holder.findTextView(R.id.textView26).getBackground()).setStroke(MediaUtils.dpToPx(1.5f,(ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target), -12503214);

            ((GradientDrawable) holder.findTextView(R.id.textView27).getBackground()).setStroke(MediaUtils.dpToPx(1.5f, (ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target), -9329784);
            ((GradientDrawable) holder.findTextView(R.id.textView28).getBackground()).setStroke(MediaUtils.dpToPx(1.5f, (ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target), -6192004);
            ((GradientDrawable) holder.findTextView(R.id.textView29).getBackground()).setStroke(MediaUtils.dpToPx(1.5f, (ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target), -4084080);
            ((GradientDrawable) holder.findTextView(R.id.textView30).getBackground()).setStroke(MediaUtils.dpToPx(1.5f, (ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target), -7631987);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Row layout that the GenericViewHolder lookups above expect.
     */
    @Override
    public final int getItemType() {
        return R.layout.card_examanalysis;
    }

    public ActionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Kind 3 with the last answer its request carried (MenuAdapter.saveAnswer). */
    public ActionHandler(Object target, int kind, Object sent) {
        this(target, kind);
        this.sent = sent;
    }

    /**
     * Starts an empty JSON builder; only instances made here may call putField, since other
     * targets fail its cast.
     */
    public ActionHandler() {
        this.kind = 24;
        this.target = new JSONObject();
    }
    /**
     * A put that throws JSONException is only logged, leaving the object without that key.
     */
    public final void putField(String key, String value) {
        try {
            ((JSONObject)this.target).put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
