package app.camera2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.q0_2;

import app.actions.ActionClickListener3;
import app.callbacks2.ActionCallback;
import app.callbacks2.ChatItem;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.ProgressOverlay;
import app.callbacks2.ExamClickListener;
import app.callbacks2.SingleStringCallback;
import app.etod.socket.ApiCallback;
import app.etod.socket.ResultListener;
import app.permission.PermissionCallback;

import callbacks.ReasonCallback;

import ir.meltavel.etodplus.ExamQuestions;
import ir.meltavel.etodplus.R;

import options.TreeOptions;
import tree.TreeNode;
import treeview.TreeViewBuilder;

import upload.UploadRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One name, three roles.
 * The runtime-permission builder: new PermissionRequest(activity), the permissions to ask for
 * (permissions / permission / withPermission / addPermission / permissionList / request(String...)),
 * then request / check / setCallback / callback with the PermissionCallback that gets the outcome.
 * Permissions already granted are reported at once; the others are asked for through a
 * fragment added to the activity.
 * The progress dialog of an upload or download: new PermissionRequest(context, horizontal), with
 * dialog / progressDialog, hide, dismiss and cancel.
 * A mode callback: new PermissionRequest(owner, mode, resultHandler); mode 27 is the upload of a
 * chat image, whose file id goes to the ChatDeleteCallback given as resultHandler (an error to its
 * onFailure). Mode 6 binds the random-question dialog of ExamQuestions (onDialogCreated).
 */
public final class PermissionRequest implements ResultListener, DialogViewCallback, ProgressOverlay {

    public final int mode;
    public final Object item;
    public Object resultHandler;

    public Activity activity;
    public final ArrayList<String> permissions = new ArrayList<>();
    public PermissionCallback callback;
    public boolean explainReasonBeforeRequest;
    public Object explainReasonCallback;

    public Object dialog;
    public Object progressDialog;

    public PermissionRequest(Activity activity) {
        this.mode = -1;
        this.item = activity;
        this.activity = activity;
    }

    public PermissionRequest(Context context, boolean horizontal) {
        this.mode = -2;
        this.item = context;
        ProgressDialog progress = new ProgressDialog(context);
        progress.setCancelable(false);
        progress.setIndeterminate(!horizontal);
        if (horizontal) {
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        this.dialog = progress;
        this.progressDialog = progress;
    }

    public PermissionRequest(Object owner, int mode) {
        this.mode = mode;
        this.item = owner;
    }

    public PermissionRequest(Object owner, int mode, Object resultHandler) {
        this.mode = mode;
        this.item = owner;
        this.resultHandler = resultHandler;
    }

    public final PermissionRequest permissions(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public final PermissionRequest permission(String name) {
        permissions.add(name);
        return this;
    }

    public final PermissionRequest withPermission(String name) {
        return permission(name);
    }

    public final PermissionRequest addPermission(String name) {
        return permission(name);
    }

    public final PermissionRequest permissionList(ArrayList<String> names) {
        permissions.addAll(names);
        return this;
    }

    public final PermissionRequest request(String... names) {
        return permissions(names);
    }

    public final void request(PermissionCallback callback) {
        this.callback = callback;
        ArrayList<String> denied = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                denied.add(name);
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionResult(true, denied);
            return;
        }
        if (explainReasonBeforeRequest && explainReasonCallback != null) {
            ((ReasonCallback) explainReasonCallback).onExplainReason(activity, denied, new ActionCallback() {
                @Override
                public void onConfirm() {
                    ask(denied);
                }

                @Override
                public void onCancel() {
                    PermissionRequest.this.callback.onPermissionResult(false, denied);
                }
            });
            return;
        }
        ask(denied);
    }

    private void ask(ArrayList<String> denied) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        manager.beginTransaction().add(new RequestFragment(this, denied), null).commitNowAllowingStateLoss();
    }

    public final void check(PermissionCallback callback) {
        request(callback);
    }

    public final void setCallback(PermissionCallback callback) {
        request(callback);
    }

    public final void callback(PermissionCallback callback) {
        request(callback);
    }

    @Override
    public final void hide() {
        if (dialog != null) ((ProgressDialog) dialog).hide();
    }

    public final void dismiss() {
        if (dialog != null) ((ProgressDialog) dialog).dismiss();
    }

    public final void cancel() {
        if (dialog != null) ((ProgressDialog) dialog).cancel();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onUploadStart(UploadRequest uploadingObject) {
        ((ChatItem) item).cancelToken = uploadingObject;
    }

    @Override
    public final void onUploadProgress(int percent) {
    }

    @Override
    public final void handleResult(String fileId) {
        ((SingleStringCallback) resultHandler).onValue(fileId);
    }

    @Override
    public final void logError(String message) {
        ((ApiCallback) resultHandler).onFailure(((ChatItem) item).activity, message);
    }

    /**
     * Asks the system for the permissions not yet granted and reports the outcome once.
     */
    public static final class RequestFragment extends Fragment {
        public final PermissionRequest request;
        public final ArrayList<String> asked;

        public RequestFragment() {
            this.request = null;
            this.asked = new ArrayList<>();
        }

        public RequestFragment(PermissionRequest request, ArrayList<String> asked) {
            this.request = request;
            this.asked = asked;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(asked.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.callback.onPermissionResult(denied.isEmpty() && names.length > 0, denied);
        }
    }

    /**
     * Mode 6: the random-question dialog (alert_randomquestion). item is the exam base's
     * GetBaseLessonSeasons reply, whose lessons, seasons and parts fill the exam's lesson tree;
     * resultHandler is the q0_2 that got the reply. Accept hands the dialog to
     * ActionClickListener3 6 (School/GenerateQuestion); deny closes it.
     */
    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View view) {
        ExamQuestions exam = ((ExamClickListener) ((q0_2) resultHandler).e).exam;
        exam.listAdapter = new TreeNode(null);
        try {
            JSONArray lessons = ((JSONObject) item).getJSONArray("Data");
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject lesson = lessons.getJSONObject(i);
                TreeNode lessonNode = new TreeNode(lesson.getString("Name"), 0);
                lessonNode.nodeId = lesson.getString("_id");
                if (lesson.has("Seasons")) {
                    JSONArray seasons = lesson.getJSONArray("Seasons");
                    for (int j = 0; j < seasons.length(); j++) {
                        JSONObject season = seasons.getJSONObject(j);
                        TreeNode seasonNode = new TreeNode(season.getString("Name"), 1);
                        seasonNode.nodeId = season.getString("_id");
                        if (season.has("Parts")) {
                            JSONArray parts = season.getJSONArray("Parts");
                            for (int k = 0; k < parts.length(); k++) {
                                JSONObject part = parts.getJSONObject(k);
                                TreeNode partNode = new TreeNode(part.getString("Name"), 2);
                                partNode.nodeId = part.getString("_id");
                                seasonNode.addChild(partNode);
                            }
                        }
                        lessonNode.addChild(seasonNode);
                    }
                }
                exam.listAdapter.addChild(lessonNode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View treeView = new TreeViewBuilder(exam, new TreeOptions(), exam.listAdapter).getView();
        treeView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        ((RelativeLayout) view.findViewById(R.id.lessontree)).addView(treeView);
        view.findViewById(R.id.deny).setOnClickListener(v -> alertDialog.dismiss());
        view.findViewById(R.id.accept).setOnClickListener(new ActionClickListener3(this, view, alertDialog, 6));
    }
}
