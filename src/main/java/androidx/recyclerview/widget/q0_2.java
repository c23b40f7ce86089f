package androidx.recyclerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.c_2;

import app.actions.ActionClickListener3;
import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.actions.QuestionListAdapter;
import app.actions.ResponseTask;
import app.callbacks.MultiCallback;
import app.callbacks2.ActionCallback;
import app.callbacks2.CallbackHub;
import app.callbacks2.ExamActionClickListener;
import app.callbacks2.ExamClickListener;
import app.callbacks2.ExamClickListener2;
import app.callbacks2.ExamDeleteCallback;
import app.callbacks2.ExamFileCallback;
import app.callbacks2.ExamSelectClickListener;
import app.callbacks2.JsonResponseHandler;
import app.callbacks2.MultiClickListener;
import app.callbacks2.UiTask;
import app.callbacks3.CompetitorsClickListener;
import app.callbacks3.LeaderBoardClickListener;
import app.camera2.PermissionRequest;
import app.chat.GroupRowClickListener;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.etod.socket.ResultListener;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.ChatContacts;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.ExamQuestions;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.ExamSelectQuestion;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.StudentSnapshots;
import ir.meltavel.etodplus.FinishedExams;
import ir.meltavel.etodplus.FullscreenVideoPlayer;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectGroupChatContacts;
import ir.meltavel.etodplus.Gamification.Avatordialog;
import ir.meltavel.etodplus.Gamification.BadgeDialog;
import ir.meltavel.etodplus.Gamification.Competitors;
import ir.meltavel.etodplus.Gamification.LeaderBoard;
import ir.meltavel.etodplus.Gamification.MyMedals;

import org.json.JSONException;
import org.json.JSONObject;

import upload.UploadRequest;

/**
 * The exam, group chat and gamification callbacks, one role per kind. e is the object that built
 * the callback (a screen or a listener); f is the reply a kind carries over to the UI thread, where
 * run() handles it with the same kind.
 * Replies: 5 EndStudentExam, 7 GenerateQuestion, 8/12 GetBaseLessonSeasons, 10 GetExamAnswers,
 * 11 GetAllQuestions, 13 student pictures request, 16 ExamStudents list, 18 FinishedExams list,
 * 19 NewChat_GetGroupParams, 20 NewChat_DelGroup, 22 NewChat_TranslateVideoPath, 26 competitors,
 * 28 leader board; 1 the upload of an exam camera image. Confirms: 2, 4, 6, 9, 14, 21. Row
 * binders: 15, 17, 23, 24, 27, 29.
 */
public final class q0_2 implements ApiCallback, JsonEventListener, ResultListener, ActionCallback, ItemBinder, Runnable {
    public final int kind;
    public final Object e;
    public Object f;

    public q0_2(Object e, int kind) {
        this.kind = kind;
        this.e = e;
    }

    public q0_2(Object e, int kind, Object f) {
        this.kind = kind;
        this.e = e;
        this.f = f;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResponse(Context context, JSONObject response) {
        onSuccess(context, response);
    }

    @Override
    public final void onSuccess(Context context, JSONObject response) {
        Activity activity = replyActivity();
        // A reply that arrives after its screen is gone is dropped.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new q0_2(this.e, this.kind, response));
    }

    @Override
    public final void onError(Context context, String reason, String message) {
        onFailure(context, reason);
    }

    /**
     * reason is the server's or the socket's failure code ("ErrorConnection" ...). Requests sent
     * through ApiRequest have already shown the server's message by then.
     */
    @Override
    public final void onFailure(Context context, String reason) {
        Activity activity = replyActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 10:
                activity.runOnUiThread(new ResponseTask(this, 17, reason));
                return;
            case 13:
                activity.runOnUiThread(new UiTask(this, 8));
                return;
            case 18:
                activity.runOnUiThread(new q0_2(this.e, 3, this));
                return;
            case 26:
                activity.runOnUiThread(new q0_2(this.e, 25, reason));
                return;
            case 28:
                activity.runOnUiThread(new q0_2(this.e, 31, reason));
                return;
            case 22:
                activity.runOnUiThread(new q0_2(this.e, 30, reason));
                return;
            default:
                return;
        }
    }

    /**
     * The screen a reply of this kind belongs to, or null when the kind gets no reply.
     */
    private Activity replyActivity() {
        switch (kind) {
            case 5:
                return ((ExamActionClickListener) ((q0_2) e).e).activity;
            case 7:
                return exam();
            case 8:
                return ((ExamClickListener) e).exam;
            case 11:
                return selectQuestion();
            case 12:
                return ((ExamSelectClickListener) e).question;
            case 13:
                return ((ExamClickListener2) ((q0_2) e).e).activity;
            case 19:
            case 20:
                return groupRow().groupsAdapter.chatsFragment.getActivity();
            case 10:
            case 16:
            case 18:
            case 22:
            case 26:
            case 28:
                return (Activity) e;
            default:
                return null;
        }
    }

    private ExamQuestions exam() {
        return ((ExamClickListener) ((q0_2) ((PermissionRequest) ((ActionClickListener3) e).owner).resultHandler).e).exam;
    }

    private ExamSelectQuestion selectQuestion() {
        return ((ExamSelectClickListener) ((q0_2) ((CallbackHub) ((ActionClickListener3) e).owner).target).e).question;
    }

    private GroupRowClickListener groupRow() {
        // Kind 20 is built by kind 21, whose e is the row listener.
        return kind == 20 ? (GroupRowClickListener) ((q0_2) e).e : (GroupRowClickListener) e;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                // FinishedExams could not be loaded; retry reloads it (MultiClickListener 1).
                ((FinishedExams) e).stateLayout.showConnectionError(new MultiClickListener(f, 1));
                return;
            case 5:
                endExamReply();
                return;
            case 7:
                generateReply();
                return;
            case 8:
                // The lesson tree of the exam's base: the random-question dialog picks counts and
                // lessons from it (ActionClickListener3 kind 6 sends GenerateQuestion).
                MediaUtils.showCustomDialog(((ExamClickListener) e).exam, R.layout.alert_randomquestion, new PermissionRequest(f, 6, this));
                return;
            case 10:
                new ResponseTask(this, 16, f).run();
                return;
            case 11:
                questionsReply();
                return;
            case 12:
                // The filter dialog of the question bank (CallbackHub builds the lesson tree;
                // its accept sends GetAllQuestions).
                MediaUtils.showCustomDialog(((ExamSelectClickListener) e).question, R.layout.alert_questionfilter, new CallbackHub(this, 11, f));
                return;
            case 13:
                new ResponseTask(this, 19, f).run();
                return;
            case 16:
                new ResponseTask(this, 20, f).run();
                return;
            case 18:
                new ResponseTask(this, 21, f).run();
                return;
            case 19:
                groupParamsReply();
                return;
            case 20:
                deleteGroupReply();
                return;
            case 22:
                translateReply();
                return;
            case 25:
                ((Competitors) e).statefulLayout.showConnectionError(new CompetitorsClickListener(this, 1));
                return;
            case 26:
                competitorsReply();
                return;
            case 28:
                leaderBoardReply();
                return;
            case 31:
                ((LeaderBoard) e).statefulLayout.showConnectionError(new LeaderBoardClickListener(this, 1));
                return;
            case 30:
                // The video address could not be had: the player shows its error text.
                ((FullscreenVideoPlayer) e).updateLoadingState(((FullscreenVideoPlayer) e).getString(R.string.message002), true);
                return;
            default:
                return;
        }
    }

    private void endExamReply() {
        JSONObject response = (JSONObject) f;
        ExamPerform perform = ((ExamActionClickListener) ((q0_2) e).e).activity;
        try {
            // A server Message is shown first; MultiCallback kind 0 finishes the exam on confirm
            // when Success is true. Without one, Success alone closes the exam.
            if (response.has("Message")) {
                DialogUtils.showDialog(perform, "اتمام آزمون", response.getString("Message"), new app.callbacks2.MultiCallback(this, 0, response));
                return;
            }
            if (response.getBoolean("Success")) {
                ExamPerform.current = null;
                perform.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void generateReply() {
        JSONObject response = (JSONObject) f;
        ExamQuestions exam = exam();
        try {
            if (response.getBoolean("Success")) {
                exam.loadQuestions();
                return;
            }
            DialogUtils.showMessage(exam, "تولید سوال", response.getString("Message"), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void questionsReply() {
        JSONObject response = (JSONObject) f;
        ExamSelectQuestion question = selectQuestion();
        try {
            if (response.has("Success") && response.getBoolean("Success")) {
                question.stepSize = response.getInt("Page");
                question.questionIndex = response.getInt("TotPage");
                question.questionList = (RecyclerView) question.findViewById(R.id.questions);
                question.questionList.setHasFixedSize(true);
                question.questionList.setLayoutManager(new LinearLayoutManager(question));
                question.questionAdapter = new QuestionListAdapter(response.getJSONArray("Questions"), question, question.params.getString("Name"), new JsonResponseHandler(question));
                question.questionList.setAdapter(question.questionAdapter);
                question.stateLayout.showContent();
                return;
            }
            DialogUtils.showMessage(question, question.getResources().getString(R.string.message002), response.getString("Message"), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void groupParamsReply() {
        JSONObject response = (JSONObject) f;
        GroupRowClickListener row = groupRow();
        Activity activity = row.groupsAdapter.chatsFragment.getActivity();
        try {
            if (!response.getBoolean("Success")) {
                Toast.makeText(activity, response.getString("Message"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The reply (Name, Image, Image_id, Members) becomes the "Edit" object that
            // SelectGroupChatContacts pre-fills and sends back with NewChat_CreateGroup.
            response.put("Group_id", row.groupId);
            JSONObject params = new JSONObject();
            params.put("User_id", row.groupsAdapter.userId);
            params.put("Edit", response);
            Intent intent = new Intent(activity, SelectGroupChatContacts.class);
            intent.putExtra("Params", params.toString());
            activity.startActivity(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void deleteGroupReply() {
        JSONObject response = (JSONObject) f;
        Activity activity = groupRow().groupsAdapter.chatsFragment.getActivity();
        try {
            if (response.has("Message")) {
                Toast.makeText(activity, response.getString("Message"), Toast.LENGTH_SHORT).show();
            }
            // The server's list no longer has the group: a sync removes it here too.
            if (response.getBoolean("Success") && ChatContacts.instance != null) {
                ChatContacts.instance.sync();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void translateReply() {
        JSONObject response = (JSONObject) f;
        FullscreenVideoPlayer player = (FullscreenVideoPlayer) e;
        try {
            if (response.getBoolean("Success")) {
                player.playVideo(response.getString("Path"));
                return;
            }
            player.updateLoadingState(response.getString("Message"), true);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void competitorsReply() {
        JSONObject response = (JSONObject) f;
        Competitors competitors = (Competitors) e;
        try {
            if (response.getBoolean("Success")) {
                competitors.ranks = response.getJSONArray("Ranks");
                Competitors.addRankViews(competitors, competitors.ranks);
                competitors.statefulLayout.showContent();
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        competitors.statefulLayout.showError(new CompetitorsClickListener(this, 0));
    }

    private void leaderBoardReply() {
        JSONObject response = (JSONObject) f;
        LeaderBoard leaderBoard = (LeaderBoard) e;
        try {
            if (response.getBoolean("Success")) {
                leaderBoard.items = response.getJSONArray("Items");
                leaderBoard.recyclerView = (RecyclerView) leaderBoard.findViewById(R.id.list);
                leaderBoard.recyclerView.setHasFixedSize(true);
                leaderBoard.recyclerView.setLayoutManager(new LinearLayoutManager(leaderBoard));
                leaderBoard.adapter = new adapters.MedalAdapter(leaderBoard.items, leaderBoard, new q0_2(this, 27));
                leaderBoard.recyclerView.setAdapter(leaderBoard.adapter);
                leaderBoard.statefulLayout.showContent();
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        leaderBoard.statefulLayout.showError(new LeaderBoardClickListener(this, 0));
    }

    @Override
    public final void onConfirm() {
        switch (kind) {
            case 2:
            case 9:
                onCancel();
                return;
            case 4: {
                // The exam is answered under the camera: it starts once the camera is allowed
                // (callbacks.MultiCallback kind 13 calls ExamPerform.onCameraAllowed).
                ExamPerform perform = ((ExamActionClickListener) e).activity;
                new PermissionRequest(perform).permission("android.permission.CAMERA").request(new MultiCallback(perform, 13));
                return;
            }
            case 6: {
                ExamPerform perform = ((ExamActionClickListener) e).activity;
                try {
                    ApiRequest request = new ApiRequest(perform, "School", "EndStudentExam");
                    request.addParam("Exam_id", perform.params.getString("Exam_id"));
                    request.send(new q0_2(this, 5));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 14: {
                ExamStudents students = ((ExamClickListener2) e).activity;
                try {
                    ApiRequest request = new ApiRequest(students, "School", "RequestExamStudentsPictures");
                    request.addParam("Exam_id", new JSONObject(students.getIntent().getExtras().getString("Params", "{}")).getString("Exam_id"));
                    request.send(new q0_2(this, 13));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 21: {
                GroupRowClickListener row = (GroupRowClickListener) e;
                ApiRequest request = new ApiRequest(row.groupsAdapter.chatsFragment.getActivity(), "App", "NewChat_DelGroup");
                request.addParam("User_id", row.groupsAdapter.userId);
                request.addParam("Group_id", row.groupId);
                request.send(new q0_2(this, 20));
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onCancel() {
        switch (kind) {
            case 2: {
                // The exam could not start: the screen closes.
                ExamPerform perform = ((app.callbacks2.ExamPerformCallback) ((ResponseTask) e).target).perform;
                ExamPerform.current = null;
                perform.finish();
                return;
            }
            case 9:
                ((ExamResult) ((q0_2) ((ResponseTask) e).target).e).finish();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onUploadStart(UploadRequest request) {
    }

    @Override
    public final void onUploadProgress(int percent) {
    }

    /**
     * Kind 1: the exam camera image is uploaded; its file id is reported for the running exam and
     * the local file is deleted by ExamDeleteCallback.
     */
    @Override
    public final void handleResult(String fileId) {
        ExamFileCallback file = (ExamFileCallback) e;
        JSONObject params = new JSONObject();
        try {
            params.put("StudentExam_id", file.perform.studentExamId);
            params.put("Image", fileId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        SocketManager.sendRequest(15, file.perform, new ExamDeleteCallback(this), "School", "SendStudentExamImage", params);
    }

    @Override
    public final void logError(String message) {
        ((ExamFileCallback) e).onFailed();
    }

    @Override
    public final int getItemType() {
        switch (kind) {
            case 15:
                return R.layout.card_students;
            case 17:
                return R.layout.card_currentexam;
            case 27:
                return R.layout.card_row2colnumcounter;
            default:
                // 23 avatars, 24 badges, 29 medals: an image with its title.
                return R.layout.card_titledimageselect;
        }
    }

    @Override
    public final void bindItem(GenericViewHolder holder, JSONObject item, int position) {
        try {
            switch (kind) {
                case 15: {
                    Activity activity = (Activity) ((q0_2) ((ResponseTask) e).target).e;
                    MediaUtils.loadImage(activity, item.getString("Image"), holder.findShapedImageView(R.id.contactimage), false);
                    holder.findTextView(R.id.contactname).setText(item.getString("Name"));
                    holder.findTextView(R.id.scorenum).setText(item.getString("Score"));
                    // A student's row opens the pictures taken during this exam (StudentSnapshots,
                    // which the row's snapshot pushes are forwarded to).
                    String snapshots = new JSONObject().put("Exam_id", ((ExamStudents) activity).params.optString("Exam_id"))
                            .put("User_id", item.getString("User_id")).put("Name", item.getString("Name")).toString();
                    holder.findConstraintLayout(R.id.container).setOnClickListener(v ->
                            activity.startActivity(new Intent(activity, StudentSnapshots.class).putExtra("Params", snapshots)));
                    return;
                }
                case 17:
                    // Same card as the current exams list: name, start time and score.
                    holder.findTextView(R.id.contactname).setText(item.getString("Exam_Name"));
                    holder.findTextView(R.id.textView15).setText(MediaUtils.toArabicDigits(item.getString("StartTime")));
                    holder.findTextView(R.id.badge).setText(item.getString("Score"));
                    holder.findConstraintLayout(R.id.container).setOnClickListener(new c_2(this, 16, item));
                    return;
                case 23:
                    MediaUtils.loadImage((Avatordialog) e, item.getString("Url"), holder.findImageView(R.id.imageView31), false);
                    holder.findTextView(R.id.textView57).setText(item.has("Title") ? item.getString("Title") : "");
                    holder.findConstraintLayout(R.id.container).setOnClickListener(new c_2(e, 3, item));
                    return;
                case 24:
                    MediaUtils.loadImage((BadgeDialog) e, item.getString("UrlImage"), holder.findImageView(R.id.imageView31), false);
                    holder.findTextView(R.id.textView57).setText(item.getString("Title"));
                    return;
                case 27:
                    holder.findTextView(R.id.textView52).setText(item.getString("Name"));
                    holder.findTextView(R.id.textView53).setText(item.getString("Score"));
                    MediaUtils.loadImage((LeaderBoard) ((q0_2) e).e, item.getString("Image"), holder.findImageView(R.id.imageView29), false);
                    return;
                case 29:
                    MediaUtils.loadImage((MyMedals) ((app.callbacks3.ResponseCallback) e).target, item.getString("UrlImage"), holder.findImageView(R.id.imageView31), false);
                    holder.findTextView(R.id.textView57).setText(item.getString("Title"));
                    return;
                default:
                    return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
