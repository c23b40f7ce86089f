/*
 * Applies one finished network reply, download, audio stream or live-session event to its screen,
 * with the branch chosen by an integer kind fixed at construction. The same three fields serve
 * every kind: target is cast to the screen or listener that kind expects, and payload to that
 * kind's result. That result is usually a server JSONObject with a Success flag, but can also be a
 * String error tag, a Throwable, a Uri, a File, an Object[] of event arguments or a StudentTile.
 * run() switches on kind, handling simple kinds inline and passing the rest to private helpers.
 * Many branches hand this same task, with a new number, to ClickListener, ActionHandler, q0_2,
 * MultiClickListener or DeferredTask, so a later tap or posted step works on the same target and
 * payload. Most branches change views and so belong on the Android UI thread, while kind 3 blocks
 * in a loop feeding audio.
 */
package app.actions;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q0_2;
import androidx.recyclerview.widget.v1_2;

import app.action.ActionHandler;
import adapters.MedalAdapter;
import app.base.ClickListener;
import app.callbacks2.ActivityDownloadListener;
import app.callbacks2.ActivityDownloadListener2;
import app.callbacks2.DeferredTask;
import app.callbacks2.DownloadListener;
import app.callbacks2.ExamAnswerUi;
import app.callbacks2.ExamClickListener2;
import app.callbacks2.ExamPerformCallback;
import app.callbacks2.ExamQuestionsCallback;
import app.callbacks2.JsonResponseHandler;
import app.callbacks2.LiveEventListener;
import app.callbacks2.MultiClickListener;
import app.callbacks2.MuteListener;
import app.callbacks2.MuteStateListener;
import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.RTCLiveCallListener;
import app.callbacks2.RTCLiveCallListener2;
import app.callbacks2.RtcCallListener;
import app.callbacks2.RtcEventListener;
import app.callbacks2.StudentTile;
import app.callbacks2.UiTask;
import app.callbacks3.AvatarDialogClickListener;
import app.chat.ResponseCallback;
import dialogs.DialogUtils;
import app.exam.ExamContext;
import app.media.MediaUtils;
import app.whiteboard.PlaybackView;
import app.whiteboard.StreamChunk;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ExamAnalysis;
import ir.meltavel.etodplus.ExamAnswer;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.FinishedExams;
import ir.meltavel.etodplus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance does exactly one job; run() reads the three final fields and never changes them, so
 * an instance can be posted again with the same effect.
 */
public final class ResponseTask implements Runnable {
    /**
     * Result the chosen branch reads; its runtime type must match the cast that kind makes, or
     * run() throws ClassCastException before doing anything useful.
     */
    public final Object payload;
    /**
     * Object the result is applied to; for kind 2 it is the String later passed to
     * Chat.currentInstance.reloadMessages, not a screen.
     */
    public final Object target;
    /**
     * Selects the branch in run(): 0 to 28 each have a case, and any other value, negative ones
     * included, goes to the default branch.
     */
    public final int kind;

    /**
     * General constructor; the caller must pair kind with a target and payload of the types that
     * branch casts to.
     */
    public ResponseTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Shortcut for kind 2: payload is a chat message JSON that must carry a Sender field, and
     * target is the String handed to reloadMessages.
     */
    public ResponseTask(JSONObject payload, String target) {
        this.kind = 2;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case ends in a return on each of its paths, so no case falls through into the next
        // one.
        switch (this.kind) {
            case 0:
                // Locks the adapter's message list for the whole swap, so another thread using the
                // same lock cannot change rows between the indexOf, the remove and the appends.
                synchronized (((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).messages) {
                    try {
                        // The row's place now, which a post added at the top meanwhile has moved.
                        int position = ((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).messages.indexOf(((ResponseCallback) this.target).payload);
                        ((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).messages.remove(position);
                        ((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).notifyItemRemoved(position);
                        // Contents holds the fetched messages, appended at the end in server
                        // order. Example: 10 rows, minus the callback's payload row, leaves 9;
                        // five contents make 14, so the inserted range starts at 14 - 5 = 9 with a
                        // count of 5.
                        JSONArray msgsrc = ((JSONObject) this.payload).getJSONArray("Contents");
                        for (int i = 0; i < msgsrc.length(); i++) {
                            ((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).messages.add(msgsrc.getJSONObject(i));
                        }
                        ((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).notifyItemRangeInserted(((VirtualChatAdapter) ((ResponseCallback) this.target).adapter).messages.size() - msgsrc.length(), msgsrc.length());
                    } catch (JSONException e) {
                        // A malformed reply is only printed; if Contents is missing, the
                        // callback's row has already been removed and nothing is added in its
                        // place.
                        e.printStackTrace();
                    }
                }
                return;
            // Reloads the chat named by the String payload, passing 2 and false; kind 2 passes 0
            // and a sent-by-self test instead.
            case 1:
                ((Chat) this.target).reloadMessages((String) this.payload, 2, false);
                return;
            case 2:
                try {
                    // A message from another sender bumps Mode and posts ChatUiTask kind 4 to the
                    // UI thread; the user's own message skips both steps.
                    if (!((JSONObject) this.payload).getString("Sender").equals(Chat.currentInstance.User_Id)) {
                        Chat.currentInstance.Mode++;
                        Chat.currentInstance.runOnUiThread(new app.callbacks2.ChatUiTask(Chat.currentInstance, 4));
                    }
                    // The reload runs for every message, own or not, with the last argument true
                    // only when Sender equals User_Id.
                    Chat.currentInstance.reloadMessages((String) this.target, 0, ((JSONObject) this.payload).getString("Sender").equals(Chat.currentInstance.User_Id));
                } catch (JSONException e2) {
                    // A missing Sender key prints the error and skips the reload entirely.
                    e2.printStackTrace();
                }
                return;
            case 3: {
                // Allocated once per run; each pass reads at most bufferSize bytes into it.
                byte[] data = new byte[((PlaybackView) this.target).bufferSize];
                // Keeps feeding blocks of the current chunk to the audio output until nothing more can be read
                while (true) {
                    // A closed player interrupts this thread.
                    if (Thread.currentThread().isInterrupted()) {
                        // Interruption is checked once per pass, before each block is looked up,
                        // so a stop takes effect after the current block at most.
                        return;
                    }
                    try {
                        // The payload File is opened lazily and the stream is kept on the view, so
                        // positionBytes must always describe that same stream's read position.
                        if (((PlaybackView) this.target).fileStream == null) {
                            ((PlaybackView) this.target).fileStream = new FileInputStream(new File(((File) this.payload).getAbsolutePath()));
                        }
                        boolean written = false;
                        long beginTs = 0;
                        // Walks the chunks in order, summing their lengths into beginTs, to find
                        // the one whose range [beginTs, beginTs + length) holds unusedTimestamp,
                        // the play position that advances by each block written.
                        for (int j = 0; j < ((PlaybackView) this.target).chunks.size(); j++) {
                            StreamChunk chunk = (StreamChunk) ((PlaybackView) this.target).chunks.get(j);
                            if (((PlaybackView) this.target).unusedTimestamp >= beginTs && ((PlaybackView) this.target).unusedTimestamp < ((long) chunk.length) + beginTs) {
                                // Moving into a chunk with a different sequence restarts the chunk
                                // timer once; further blocks from the same chunk leave it running.
                                if (((PlaybackView) this.target).currentChunk == null || ((PlaybackView) this.target).currentChunk.sequence != chunk.sequence) {
                                    ((PlaybackView) this.target).currentChunk = chunk;
                                    ((PlaybackView) this.target).restartChunkTimer();
                                }
                                // Example: beginTs 0, unusedTimestamp 1500 and chunk.start 1000
                                // give offset 1500 and file position 2500; skip then moves by 2500
                                // minus the bytes already consumed.
                                long offset = ((PlaybackView) this.target).unusedTimestamp - beginTs;
                                long bytesoffset = ((long) chunk.start) + offset;
                                ((PlaybackView) this.target).fileStream.skip(bytesoffset - ((PlaybackView) this.target).positionBytes);
                                ((PlaybackView) this.target).positionBytes = bytesoffset;
                                int length = ((PlaybackView) this.target).bufferSize;
                                // Caps the read at the chunk's end. With bufferSize 4096, start
                                // 1000, end 3000 and offset 1500, 1000 + 4096 + 1500 is past 3000,
                                // so length becomes 3000 - 1500 - 1000 = 500.
                                if (chunk.start + length + offset > ((long) chunk.end)) {
                                    length = (int) (((long) chunk.end) - offset - ((long) chunk.start));
                                }
                                // A zero or negative length means the position has reached the
                                // chunk's end, so nothing is read and written stays false.
                                if (length > 0) {
                                    int read = ((PlaybackView) this.target).fileStream.read(data, 0, length);
                                    ((PlaybackView) this.target).positionBytes += (long) Math.max(read, 0);
                                    if (read > 0) {
                                        // The first block written stops the waiting animation and
                                        // redraws once; clearing started makes later blocks skip
                                        // this.
                                        if (((PlaybackView) this.target).started) {
                                            if (((PlaybackView) this.target).animationTimer != null) {
                                                ((PlaybackView) this.target).animationTimer.cancel();
                                                ((PlaybackView) this.target).animationTimer = null;
                                            }
                                            ((PlaybackView) this.target).started = false;
                                            ((PlaybackView) this.target).postInvalidate();
                                        }
                                        // A closed player clears the track; it is read once so it
                                        // cannot go between the check and the write.
                                        android.media.AudioTrack track = ((PlaybackView) this.target).audioTrack;
                                        if (track == null) {
                                            return;
                                        }
                                        track.write(data, 0, read);
                                        ((PlaybackView) this.target).unusedTimestamp += (long) read;
                                        written = true;
                                    }
                                }
                                // Only the chunk holding the position is used per pass; the next
                                // pass searches again from the first chunk.
                                break;
                            }
                            beginTs += (long) chunk.length;
                        }
                        // Any bytes written send the loop straight to the next block.
                        if (written) {
                            continue;
                        }
                        // With nothing written, a finished download calls the host's postIfAlive
                        // and ends the loop. An unfinished one calls startLoading and tries again,
                        // and a failed one shows the unavailable state.
                        if (((PlaybackView) this.target).downloadComplete) {
                            ((PlaybackView) this.target).host.postIfAlive();
                        } else {
                            if (!((PlaybackView) this.target).downloadFailed) {
                                ((PlaybackView) this.target).startLoading();
                                continue;
                            }
                            ((PlaybackView) this.target).host.showContentUnavailable();
                        }
                        // The loop only leaves through the returns, so case 3 never falls into
                        // case 4.
                        return;
                    } catch (FileNotFoundException e3) {
                        // An I/O error is printed and ends playback as a failed download does.
                        e3.printStackTrace();
                        ((PlaybackView) this.target).host.showContentUnavailable();
                        // A missing file ends playback the same way as any other read error.
                        return;
                    } catch (IOException e4) {
                        e4.printStackTrace();
                        ((PlaybackView) this.target).host.showContentUnavailable();
                        return;
                    }
                }
            }
            // Download done: hides the progress helper and gives the payload Uri's path to the
            // optional callback. When isVideo is set, it also saves the file to the gallery under
            // path, or under fileName when path is null.
            case 4:
                ((ActivityDownloadListener) this.target).helper.hide();
                if (((ActivityDownloadListener) this.target).callback != null) {
                    ((ActivityDownloadListener) this.target).callback.onSuccess(((Uri) this.payload).getPath());
                }
                if (((ActivityDownloadListener) this.target).isVideo) {
                    MediaUtils.saveImageToGallery(((ActivityDownloadListener) this.target).activity, ((Uri) this.payload).getPath(), ((ActivityDownloadListener) this.target).path == null ? ((ActivityDownloadListener) this.target).fileName : ((ActivityDownloadListener) this.target).path);
                }
                return;
            // Passes the downloaded file's path straight to the owner, with no UI cleanup here.
            case 5:
                ((ActivityDownloadListener2) this.target).owner.onSuccess(((Uri) this.payload).getPath());
                return;
            // Restores the button and label and hides the progress on either outcome before the
            // payload is checked.
            case 6:
                ((DownloadListener) this.target).owner.button.setVisibility(View.VISIBLE);
                ((DownloadListener) this.target).owner.label.setVisibility(View.VISIBLE);
                ((DownloadListener) this.target).owner.progress.setVisibility(8);
                // A non-null Throwable means failure and shows the error string and a toast; null
                // sets the label to --- and plays the owner's file.
                if ((Throwable) this.payload != null) {
                    ((DownloadListener) this.target).owner.label.setText(((DownloadListener) this.target).owner.activity.getResources().getString(R.string.message002));
                    Toast.makeText(((DownloadListener) this.target).owner.activity, "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644", 0).show();
                    return;
                }
                ((DownloadListener) this.target).owner.label.setText("---");
                ((DownloadListener) this.target).owner.play(((DownloadListener) this.target).owner.file);
                return;
            case 7:
                try {
                    // A Success reply lists Members in a MedalAdapter whose handler carries this
                    // task as ActionHandler kind 25; otherwise the error view gets a ClickListener
                    // carrying kind 17.
                    if (((JSONObject) this.payload).getBoolean("Success")) {
                        RecyclerView view = (RecyclerView) ((ExamAnalysis) ((ActionHandler) this.target).target).findViewById(R.id.list);
                        view.setHasFixedSize(true);
                        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
                        view.setAdapter(new MedalAdapter(((JSONObject) this.payload).getJSONArray("Members"), (ExamAnalysis) ((ActionHandler) this.target).target, new ActionHandler(this, 25)));
                        ((ExamAnalysis) ((ActionHandler) this.target).target).stateLayout.showContent();
                        return;
                    }
                    ((ExamAnalysis) ((ActionHandler) this.target).target).stateLayout.showError(new ClickListener(this, 17));
                    return;
                } catch (JSONException e5) {
                    // A reply missing Success or Members is printed, and the state layout is left
                    // as it was.
                    e5.printStackTrace();
                    return;
                }
            case 8: {
                // Set only for a failed reply; the dialog is shown outside the JSON try, so parse
                // errors are printed while any exception from the dialog is swallowed silently.
                String message;
                try {
                    if (((JSONObject) this.payload).getBoolean("Success")) {
                        ((TextView) ((ExamAnswerUi) this.target).answer.findViewById(R.id.examname)).setText(((ExamAnswerUi) this.target).answer.params.getString("Exam_Name"));
                        // The exam name comes from the screen's params, not from the reply, and
                        // then the whole reply goes to ExamAnswer.showExam.
                        ExamAnswer.showExam(((ExamAnswerUi) this.target).answer, (JSONObject) this.payload);
                        return;
                    }
                    message = ((JSONObject) this.payload).getString("Message");
                } catch (JSONException e7) {
                    e7.printStackTrace();
                    return;
                }
                try {
                    // The dialog's button handler carries this task as ActionHandler kind 27.
                    DialogUtils.showDialog(((ExamAnswerUi) this.target).answer, "\u0628\u0631\u06af\u0632\u0627\u0631\u06cc \u0622\u0632\u0645\u0648\u0646", message, new ActionHandler(this, 27));
                    return;
                } catch (Exception e6) {
                    return;
                }
            }
            case 9:
                // Only the ErrorConnection tag shows the connection-error view, with a
                // ClickListener carrying kind 19; any other String does nothing.
                if (((String) this.payload).equals("ErrorConnection")) {
                    ((ExamAnswerUi) this.target).answer.stateLayout.showConnectionError(new ClickListener(this, 19));
                    return;
                }
                return;
            case 10: {
                String message;
                try {
                    if (((JSONObject) this.payload).has("minimagewidth")) {
                        ((JSONObject) this.payload).getInt("minimagewidth");
                    }
                    // StudentExam_id is stored whenever it is present, before Success is checked,
                    // so a failed reply can still set it.
                    if (((JSONObject) this.payload).has("StudentExam_id")) {
                        ((ExamPerformCallback) this.target).perform.studentExamId = ((JSONObject) this.payload).getString("StudentExam_id");
                    }
                    // A successful reply must carry Rasti; without it the JSONException path
                    // prints the error and stops before anything is shown.
                    if (((JSONObject) this.payload).getBoolean("Success")) {
                        ((ExamPerformCallback) this.target).perform.rasti = ((JSONObject) this.payload).getBoolean("Rasti");
                        ((TextView) ((ExamPerformCallback) this.target).perform.findViewById(R.id.examname)).setText(((ExamPerformCallback) this.target).perform.params.getString("Exam_Name"));
                        ExamPerform.showPerform(((ExamPerformCallback) this.target).perform, (JSONObject) this.payload);
                        return;
                    }
                    message = ((JSONObject) this.payload).getString("Message");
                } catch (JSONException e9) {
                    e9.printStackTrace();
                    return;
                }
                try {
                    // Same dialog title as kind 8, but the button handler here is q0_2 carrying
                    // kind 2.
                    DialogUtils.showDialog(((ExamPerformCallback) this.target).perform, "\u0628\u0631\u06af\u0632\u0627\u0631\u06cc \u0622\u0632\u0645\u0648\u0646", message, new q0_2(this, 2));
                    return;
                } catch (Exception e8) {
                    return;
                }
            }
            case 11:
                // Same rule as kind 9, for the perform screen, with a listener carrying kind 20.
                if (((String) this.payload).equals("ErrorConnection")) {
                    ((ExamPerformCallback) this.target).perform.stateLayout.showConnectionError(new ClickListener(this, 20));
                    return;
                }
                return;
            case 12:
                try {
                    // On success, stores Base as pendingText, shows Name and shows the
                    // add-question button only when CanAddQuestion is true. All of these are set
                    // before loadQuestions is called.
                    if (((JSONObject) this.payload).getBoolean("Success")) {
                        ((ExamQuestionsCallback) this.target).questions.pendingText = ((JSONObject) this.payload).getString("Base");
                        ((TextView) ((ExamQuestionsCallback) this.target).questions.findViewById(R.id.examname)).setText(((JSONObject) this.payload).getString("Name"));
                        ((ExamQuestionsCallback) this.target).questions.findViewById(R.id.addquestion).setVisibility(((JSONObject) this.payload).getBoolean("CanAddQuestion") ? View.VISIBLE : View.GONE);
                        ((ExamQuestionsCallback) this.target).questions.loadQuestions();
                        return;
                    }
                    ((ExamQuestionsCallback) this.target).questions.stateLayout.showError(new ClickListener(this, 21));
                    return;
                } catch (JSONException e10) {
                    e10.printStackTrace();
                    return;
                }
            case 13:
                // Connection errors on the questions screen get a listener carrying kind 22; other
                // tags are ignored.
                if (((String) this.payload).equals("ErrorConnection")) {
                    ((ExamQuestionsCallback) this.target).questions.stateLayout.showConnectionError(new ClickListener(this, 22));
                    return;
                }
                return;
            case 14:
                showQuestions();
                return;
            case 15:
                // Same questions screen, but the listener carries kind 24, so its tap leads to a
                // different branch than kind 13's.
                if (((String) this.payload).equals("ErrorConnection")) {
                    ((ExamQuestionsCallback) this.target).questions.stateLayout.showConnectionError(new ClickListener(this, 24));
                    return;
                }
                return;
            case 16:
                showExamResult();
                return;
            case 17:
                // The listener on the result screen's connection-error view carries kind 26.
                if (((String) this.payload).equals("ErrorConnection")) {
                    ((ExamResult) ((q0_2) this.target).e).stateLayout.showConnectionError(new ClickListener(this, 26));
                    return;
                }
                return;
            case 18: {
                // Drops the adapter's last row and clears loadRequested before the new JSONArray
                // page is added.
                QuestionListAdapter adapter = ((JsonResponseHandler) this.target).question.questionAdapter;
                adapter.items.remove(adapter.items.length() - 1);
                adapter.notifyDataSetChanged();
                ((JsonResponseHandler) this.target).question.questionAdapter.loadRequested = false;
                // RecyclerView rejects adapter changes while it computes layout, so the append is
                // then posted to the list's handler as DeferredTask kind 7 and runs after the
                // current pass.
                if (!((JsonResponseHandler) this.target).question.questionList.isComputingLayout()) {
                    ((JsonResponseHandler) this.target).question.questionAdapter.appendItems((JSONArray) this.payload);
                    return;
                } else {
                    ((JsonResponseHandler) this.target).question.questionList.getHandler().post(new DeferredTask(this, 7));
                    return;
                }
            }
            case 19:
                showSendResult();
                return;
            case 20:
                showStudentList();
                return;
            case 21:
                showFinishedExams();
                return;
            case 22:
                showAvatarChangeResult();
                return;
            case 23:
                pushBytes();
                return;
            case 24:
                showWaitTimer();
                return;
            case 25:
                applyRtcState();
                return;
            case 26:
                showToastMessage();
                return;
            case 27:
                showRtcError();
                return;
            case 28:
                updateActionButton();
                return;
            // Kind 29 and any number outside 0 to 28 reach this branch.
            default:
                updateSecondaryButton();
                return;
        }
    }

    /**
     * On Success, builds an ExamContext adapter from Questions and the screen's Exam_id param,
     * then shows the content. Otherwise it sets an error view whose listener carries kind 23; a
     * missing key is only printed.
     */
    private void showQuestions() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                RecyclerView view = (RecyclerView) ((ExamQuestionsCallback) this.target).questions.findViewById(R.id.questions);
                ExamContext adapter = new ExamContext(((JSONObject) this.payload).getJSONArray("Questions"), ((ExamQuestionsCallback) this.target).questions, ((ExamQuestionsCallback) this.target).questions.params.getString("Exam_id"));
                view.setHasFixedSize(true);
                view.setLayoutManager(new LinearLayoutManager(view.getContext()));
                view.setAdapter(adapter);
                ((ExamQuestionsCallback) this.target).questions.stateLayout.showContent();
                return;
            }
            ((ExamQuestionsCallback) this.target).questions.stateLayout.showError(new ClickListener(this, 23));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On Success, fills the five summary fields from Total, Corrects, Failed, Members and Score
     * and titles the page with Exam.Name. It then lists Exam.Questions in a MultiTypeAdapter built
     * with 2 as its second argument.
     */
    private void showExamResult() {
        String title;
        String message;
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                ((TextView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.textView26)).setText(((JSONObject) this.payload).getString("Total"));
                ((TextView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.textView27)).setText(((JSONObject) this.payload).getString("Corrects"));
                ((TextView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.textView28)).setText(((JSONObject) this.payload).getString("Failed"));
                ((TextView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.textView29)).setText(((JSONObject) this.payload).getString("Members"));
                ((TextView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.textView30)).setText(((JSONObject) this.payload).getString("Score"));
                ((JSONObject) this.payload).getJSONObject("Exam").getString("Base");
                ((TextView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.pagetitle)).setText(((JSONObject) this.payload).getJSONObject("Exam").getString("Name"));
                RecyclerView view = (RecyclerView) ((ExamResult) ((q0_2) this.target).e).findViewById(R.id.list);
                MultiTypeAdapter adapter = new MultiTypeAdapter(((JSONObject) this.payload).getJSONObject("Exam").getJSONArray("Questions"), 2, (ExamResult) ((q0_2) this.target).e);
                view.setHasFixedSize(true);
                view.setLayoutManager(new LinearLayoutManager(view.getContext()));
                view.setAdapter(adapter);
                ((ExamResult) ((q0_2) this.target).e).stateLayout.showContent();
                return;
            }
            // A failed reply shows the message002 string as the title and the server's Message, in
            // a dialog whose handler is q0_2 carrying kind 9.
            title = ((ExamResult) ((q0_2) this.target).e).getResources().getString(R.string.message002);
            message = ((JSONObject) this.payload).getString("Message");
        } catch (JSONException e2) {
            e2.printStackTrace();
            return;
        }
        try {
            DialogUtils.showDialog(((ExamResult) ((q0_2) this.target).e), title, message, new q0_2(this, 9));
        } catch (Exception e) {
        }
    }

    /**
     * On Success, stores the whole reply and the RecyclerView in the screen's fields, then lists
     * the List array with a MedalAdapter whose handler carries kind 15.
     */
    private void showStudentList() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                ((ExamStudents) ((q0_2) this.target).e).response = (JSONObject) this.payload;
                ((ExamStudents) ((q0_2) this.target).e).recyclerView = (RecyclerView) ((ExamStudents) ((q0_2) this.target).e).findViewById(R.id.list);
                ((ExamStudents) ((q0_2) this.target).e).recyclerView.setHasFixedSize(true);
                ((ExamStudents) ((q0_2) this.target).e).recyclerView.setLayoutManager(new LinearLayoutManager((ExamStudents) ((q0_2) this.target).e));
                ((ExamStudents) ((q0_2) this.target).e).recyclerView.setAdapter(new MedalAdapter(((JSONObject) this.payload).getJSONArray("List"), (ExamStudents) ((q0_2) this.target).e, new q0_2(this, 15)));
                ((ExamStudents) ((q0_2) this.target).e).stateLayout.showContent();
                return;
            }
            ((ExamStudents) ((q0_2) this.target).e).stateLayout.showError(new ClickListener(this, 27));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists Rows on Success; a failed reply puts a MultiClickListener carrying kind 0 on the error
     * view.
     */
    private void showFinishedExams() {
        try {
            if (((JSONObject) this.payload).getBoolean("Success")) {
                RecyclerView view = (RecyclerView) ((FinishedExams) ((q0_2) this.target).e).findViewById(R.id.list);
                view.setHasFixedSize(true);
                view.setLayoutManager(new LinearLayoutManager(view.getContext()));
                view.setAdapter(new MedalAdapter(((JSONObject) this.payload).getJSONArray("Rows"), (FinishedExams) ((q0_2) this.target).e, new q0_2(this, 17)));
                ((FinishedExams) ((q0_2) this.target).e).stateLayout.showContent();
                return;
            }
            ((FinishedExams) ((q0_2) this.target).e).stateLayout.showError(new MultiClickListener(this, 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress helper is dismissed first, whether or not the reply parses.
     */
    private void showAvatarChangeResult() {
        if ((ProgressDialogHelper) ((v1_2) this.target).e != null) {
            ((ProgressDialogHelper) ((v1_2) this.target).e).dismiss();
        }
        try {
            // Success shows a toast and finishes the dialog's activity. A false flag or a missing
            // key both show the same failure toast and leave it open.
            if (((JSONObject) this.payload).getBoolean("Succes")) {
                Toast.makeText(((AvatarDialogClickListener) ((v1_2) this.target).f).dialog, "\u0622\u0648\u0627\u062a\u0648\u0631 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f", Toast.LENGTH_SHORT).show();
                ((AvatarDialogClickListener) ((v1_2) this.target).f).dialog.finish();
            } else {
                Toast.makeText(((AvatarDialogClickListener) ((v1_2) this.target).f).dialog, "\u062e\u0637\u0627 \u062f\u0631 \u062a\u063a\u06cc\u06cc\u0631 \u0627\u0648\u0627\u062a\u0648\u0631", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(((AvatarDialogClickListener) ((v1_2) this.target).f).dialog, "\u062e\u0637\u0627 \u062f\u0631 \u062a\u063a\u06cc\u06cc\u0631 \u0627\u0648\u0627\u062a\u0648\u0631", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whatever Success holds, the toast shows the server's Message. A missing Success or Message
     * key prints the error and shows nothing.
     */
    private void showSendResult() {
        try {
            (((JSONObject) this.payload).getBoolean("Success") ? Toast.makeText(((ExamClickListener2) ((q0_2) ((q0_2) this.target).e).e).activity, ((JSONObject) this.payload).getString("Message"), Toast.LENGTH_SHORT) : Toast.makeText(((ExamClickListener2) ((q0_2) ((q0_2) this.target).e).e).activity, ((JSONObject) this.payload).getString("Message"), Toast.LENGTH_SHORT)).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is an event argument array, and its first element must be the byte[] drawn as a
     * whiteboard page.
     */
    private void pushBytes() {
        ((RtcCallListener) this.target).rtc.whiteBoard.drawPage((byte[]) ((Object[]) this.payload)[0]);
    }

    /**
     * Wait true shows the timer and stores waiting and WaitTime. False only hides the timer,
     * leaving waiting and waitTime as they were.
     */
    private void showWaitTimer() {
        try {
            if (((JSONObject) this.payload).getBoolean("Wait")) {
                ((RtcEventListener) this.target).live.findViewById(R.id.waittimer).setVisibility(View.VISIBLE);
                ((RtcEventListener) this.target).live.waiting = true;
                ((RtcEventListener) this.target).live.waitTime = ((JSONObject) this.payload).getLong("WaitTime");
                return;
            }
            ((RtcEventListener) this.target).live.findViewById(R.id.waittimer).setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the event JSON first, so that refreshView draws the updated state.
     */
    private void applyRtcState() {
        ((LiveEventListener) this.target).live.handleMessage((JSONObject) ((Object[]) this.payload)[0]);
        ((LiveEventListener) this.target).live.refreshView();
    }

    /**
     * Toasts the Message of the first event argument on the live screen; a missing key is printed
     * and nothing is shown.
     */
    private void showToastMessage() {
        try {
            Toast.makeText(((RTCLiveCallListener) this.target).live, ((JSONObject) ((Object[]) this.payload)[0]).getString("Message"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title comes from resources and the message from the first event argument. The dialog has
     * no button handler, and any exception while showing it is swallowed.
     */
    private void showRtcError() {
        String title;
        String message;
        try {
            title = ((RTCLiveCallListener2) this.target).live.getResources().getString(R.string.message002);
            message = ((JSONObject) ((Object[]) this.payload)[0]).getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            DialogUtils.showDialog(((RTCLiveCallListener2) this.target).live, title, message, null);
        } catch (Exception e2) {
        }
    }

    /**
     * The payload tile's video mute button is visible only while the live screen has video
     * enabled.
     */
    private void updateActionButton() {
        ((StudentTile) this.payload).videoMuteButton.setVisibility(((MuteListener) this.target).live.videoEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Opposite sense for sound: the tile's sound mute button hides while audio is muted and shows
     * otherwise.
     */
    private void updateSecondaryButton() {
        ((StudentTile) this.payload).soundMuteButton.setVisibility(((MuteStateListener) this.target).live.audioMuted ? View.GONE : View.VISIBLE);
    }
}
