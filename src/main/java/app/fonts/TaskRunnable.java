/*
 * Carries the updates that follow server, socket or location events, with run choosing one branch
 * by type. Each branch unpacks its owner screen, payload and value, then edits shared JSON data,
 * preferences or views and notifies the matching adapter or view. Most list branches search a
 * JSONArray or message list by ID and stop at the first match, and the index found is the position
 * passed to notifyItemChanged, notifyItemInserted or notifyItemRemoved. Type 16 checks that the
 * update file resolves inside its download folder before any download starts.
 */
package app.fonts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionHandler;
import app.base.ClickListener;
import app.callbacks2.HomeCallbackHandler;
import app.callbacks2.LocationListener;
import app.callbacks2.MultiCallback;
import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.ResponseHandler;
import app.callbacks2.StudentTile;
import dialogs.DialogUtils;
import app.media.MediaUtils;
import app.etod.socket.ApiRequest;
import app.adapter.AdapterBase;
import app.sticker.ui.MultiTypeAdapter;
import app.ui.widget.ActionTask;

import ir.meltavel.etodplus.CurrentExams;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.FindLocation;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.StudentSnapshots;
import ir.meltavel.etodplus.VClassMemberList;
import ir.meltavel.etodplus.VirtualClass;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

/**
 * One Runnable whose behaviour is chosen by type; owner, payload and value mean something
 * different in each case and are cast to what that case expects, so a mismatched object throws
 * ClassCastException. Any type outside 12 to 19 runs the default member-picture update.
 */
public final class TaskRunnable implements Runnable {

    public final int type;

    public final Object owner;

    public final Object payload;

    public final Object value;

    /**
     * Argument order is owner, payload, value; the other constructor takes payload, value, owner,
     * so a caller must follow the order of the constructor it calls.
     */
    public TaskRunnable(Object owner, Object payload, Object value, int type) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
        this.value = value;
    }

    /**
     * Fills the same fields as the first constructor, with payload and value first and owner
     * third.
     */
    public TaskRunnable(Object payload, Object value, Object owner, int type, int i) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (type) {
            case 12:
                try {
                    // Case 12 handles the exam-list response: on Success it shows the Exams array
                    // in the CurrentExams list and takes the stateful layout out of its loading
                    // state; otherwise it shows the error state with a ClickListener built on this
                    // runnable.
                    if (((JSONObject) payload).getBoolean("Success")) {
                        ((CurrentExams) ((ActionHandler) owner).target).getClass();
                        RecyclerView recyclerView = (RecyclerView) ((CurrentExams) ((ActionHandler) owner).target).findViewById(R.id.list);
                        recyclerView.setHasFixedSize(true);
                        Object actionTarget = ((ActionHandler) owner).target;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((CurrentExams) ((ActionHandler) owner).target);

                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(new MultiTypeAdapter(((JSONObject) payload).getJSONArray("Exams"), (CurrentExams) ((ActionHandler) owner).target, new ActionHandler(this, 20), 2));
                        ((CurrentExams) ((ActionHandler) owner).target).statefulLayout.a();
                    } else {
                        ((CurrentExams) ((ActionHandler) owner).target).statefulLayout.c(new ClickListener(this, 13));
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return;
                }
                return;
            case 13:
                try {
                    // Case 13 applies live exam events, named by payload, to the List array in the
                    // ExamStudents response, using row indices as adapter positions; value holds
                    // the event body.
                    JSONArray jSONArray = ((ExamStudents) this.owner).response.getJSONArray("List");
                    if (((String) payload).equals("Exam_StudentSnapshotChanged")) {
                        try {
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                // Finds the row whose User_id equals Student_id, copies in the
                                // snapshot and ImageTime and refreshes only that row; a
                                // JSONException here is logged and the viewer check below still
                                // runs.
                                if (jSONArray.getJSONObject(i2).getString("User_id").equals(((JSONObject) this.value).getString("Student_id"))) {
                                    jSONArray.getJSONObject(i2).put("Snapshot", ((JSONObject) this.value).getString("snapshot"));
                                    jSONArray.getJSONObject(i2).put("ImageTime", ((JSONObject) this.value).getString("ImageTime"));
                                    ((ExamStudents) this.owner).recyclerView.getAdapter().notifyItemChanged(i2);
                                    break;
                                }
                            }
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                        }
                        // An open StudentSnapshots screen that is not destroyed also gets the
                        // snapshot, but only when it shows the same exam and student.
                        if (StudentSnapshots.instance != null && !StudentSnapshots.instance.isDestroyed() && StudentSnapshots.instance.examId.equals(((JSONObject) value).getString("Exam_id")) && StudentSnapshots.instance.userId.equals(((JSONObject) value).getString("Student_id"))) {
                            StudentSnapshots.instance.addSnapshot((JSONObject) value);
                            return;
                        }
                        return;
                    } else if (((String) payload).equals("Exam_StudentAdd")) {
                        try {
                            int i3 = 0;
                            // NewRow is appended only when no row already has its User_id, so a
                            // repeated add leaves the list unchanged; with 3 rows and no match it
                            // lands at index 3 and is announced at length-1 = 3.
                            while (true) {
                                if (i3 >= jSONArray.length()) {
                                    jSONArray.put(jSONArray.length(), ((JSONObject) this.value).getJSONObject("NewRow"));
                                    ((ExamStudents) this.owner).recyclerView.getAdapter().notifyItemInserted((jSONArray.length() - 1));
                                    break;
                                } else if (jSONArray.getJSONObject(i3).getString("User_id").equals(((JSONObject) value).getJSONObject("NewRow").getString("User_id"))) {
                                    break;
                                } else {
                                    i3++;
                                }
                            }
                            return;
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                            return;
                        }
                    } else if (((String) payload).equals("Exam_StudentUpdate")) {
                        try {
                            for (int i4 = 0; i4 < jSONArray.length(); i4++) {
                                // Merges every key of Row into the matching row, overwriting old
                                // values and keeping keys Row lacks, then refreshes that single
                                // position and stops.
                                if (jSONArray.getJSONObject(i4).getString("User_id").equals(((JSONObject) this.value).getJSONObject("Row").getString("User_id"))) {
                                    JSONObject jSONObject = jSONArray.getJSONObject(i4);
                                    JSONObject jSONObject2 = ((JSONObject) this.value).getJSONObject("Row");
                                    Iterator<String> keys = jSONObject2.keys();
                                    while (keys.hasNext()) {
                                        String next = keys.next();
                                        try {
                                            jSONObject.put(next, jSONObject2.get(next));
                                        } catch (JSONException e5) {
                                            e5.printStackTrace();
                                        }
                                    }
                                    ((ExamStudents) this.owner).recyclerView.getAdapter().notifyItemChanged(i4);
                                    return;
                                }
                            }
                            return;
                        } catch (JSONException e6) {
                            e6.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e7) {
                    // Any exception in case 13, such as a failed cast or a missing List array,
                    // ends the task without logging.
                    return;
                }
            case 14:
                // Case 14 moves the FindLocation map to a received fix: it stores it as
                // currentPoint, moves the camera and marker there and destroys the location
                // provider passed as value.
                FindLocation findLocption = ((LocationListener) owner).owner;
                Location loc = (Location) payload;
                findLocption.currentPoint = new GeoPoint(loc.getLatitude(), loc.getLongitude());
                ((LocationListener) owner).owner.mapController.animateTo(((LocationListener) owner).owner.currentPoint);
                ((LocationListener) owner).owner.marker.setPosition(((LocationListener) owner).owner.currentPoint);
                ((IMyLocationProvider) value).destroy();
                // The Timer runs ActionTask on its own background thread after 1000 ms, not on the
                // UI thread.
                new Timer().schedule(new ActionTask(this, 5), 1000);
                ((LocationListener) owner).owner.mapView.postInvalidate();
                return;
            case 15:
                // Case 15 stores the home JSON under key Home in the preferences file named from
                // the release name plus Data, then fills the Home screen from it and hides its
                // loading bar (visibility 8 is GONE).
                Context context = (Context) payload;
                SharedPreferences.Editor editor = context.getSharedPreferences(MediaUtils.getReleaseName(context) + "Data", 0).edit();
                editor.putString("Home", ((JSONObject) value).toString());
                // apply writes to disk in the background, so the screen update below does not wait
                // for storage.
                editor.apply();
                Home.applyHomeData(((HomeCallbackHandler) owner).home, (JSONObject) value);
                ((HomeCallbackHandler) owner).home.findViewById(R.id.loadingbar).setVisibility(8);
                return;
            case 16:
                try {
                    // Case 16 starts an app update download: UpdateFile names the target file,
                    // FailMessage replaces the default message023 text when present, and value is
                    // the Context used for the folder name.
                    String string2 = ((JSONObject) payload).getString("UpdateFile");
                    String string3 = ((Home) this.owner).getResources().getString(R.string.message023);
                    if (((JSONObject) payload).has("FailMessage")) {
                        string3 = ((JSONObject) payload).getString("FailMessage");
                    }
                    // Only with storage mounted does the file go into the release-name Apk folder
                    // under external storage; otherwise a message024 dialog shows the failure
                    // text.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator, MediaUtils.getReleaseName((Context) this.value) + "Apk");
                        file.mkdirs();
                        File file2 = new File(file, string2);
                        // Canonical paths resolve parent segments and links, so an UpdateFile such
                        // as ../x that lands outside the Apk folder makes the task return without
                        // downloading.
                        if (!isInsideFolder(file, file2)) {
                            return;
                        }
                        String absolutePath = file2.getAbsolutePath();
                        long j = ((JSONObject) payload).getLong("FileSize");
                        // An existing file whose size differs from FileSize is deleted first; one
                        // of the expected size stays in place for requestStorageAndDownload.
                        if (file2.exists() && file2.length() != j) {
                            file2.delete();
                        }
                        String string4 = ((JSONObject) payload).getString("AppUpdateUrl");
                        // The MultiCallback built with code 4 is given the failure text string3.
                        MediaUtils.requestStorageAndDownload((Home) this.owner, string4, j, new MultiCallback(this, 4, string3), absolutePath, false, null);
                        return;
                    }
                    String failTitle = ((Home) this.owner).getResources().getString(R.string.message024);
                    try {
                        DialogUtils.show((Home) this.owner, failTitle, string3, null);
                        return;
                    } catch (Exception e8) {
                        return;
                    }
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 17:
                // Case 17 restyles a StudentTile: in normal view the mute overlay follows the
                // paused flag and the close button is hidden (8 is GONE), in full screen both are
                // shown (0 is VISIBLE); it then relayouts and emits AltResume with value as
                // Altuserid.
                if (!((RTCLive) this.owner).isFullScreen) {
                    if (((StudentTile) payload).paused) {
                        ((StudentTile) payload).muteHolder.setVisibility(0);
                    } else {
                        ((StudentTile) payload).muteHolder.setVisibility(8);
                    }
                    ((StudentTile) payload).closeButton.setVisibility(8);
                } else {
                    ((StudentTile) payload).closeButton.setVisibility(0);
                    ((StudentTile) payload).muteHolder.setVisibility(0);
                }
                ((RTCLive) this.owner).updateLayout();
                try {
                    ((RTCLive) this.owner).socket.emit("AltResume", new JSONObject().put("Altuserid", (String) this.value));
                    return;
                } catch (JSONException e10) {
                    e10.printStackTrace();
                    return;
                }
            case 18:
                // Case 18 reports a failed request: it dismisses the adapter's progress dialog
                // when one exists and shows payload under the message002 title; the request's
                // Context must be an Activity for the cast.
                ProgressDialogHelper progressHelper = (ProgressDialogHelper) ((AdapterBase) this.owner).loadingIndicator;
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                Context requestContext = ((ApiRequest) ((AdapterBase) this.owner).request).context;
                Activity activity = (Activity) requestContext;
                String string5 = requestContext.getResources().getString(R.string.message002);
                String str2 = (String) payload;
                ResponseHandler callback5 = new ResponseHandler(this, 5);
                try {
                    DialogUtils.show(activity, string5, str2, callback5);
                    return;
                } catch (Exception e11) {
                    return;
                }
            case 19:
                try {
                    // Case 19 applies virtual-class message events named by payload. Each branch
                    // holds the messages list monitor for its whole scan and edit, so other code
                    // synchronizing on that list cannot shift indices between the match and the
                    // adapter notification.
                    boolean equals = ((String) payload).equals("VClassMessageEdited");
                    int i5 = 0;
                    if (equals) {
                        JSONObject jSONObject;
                        jSONObject = ((JSONObject) this.value).getJSONObject("Content");
                        synchronized (((VirtualClass) owner).messages) {
                            while (true) {
                                if (i5 >= ((VirtualClass) owner).messages.size()) break;
                                // Entries without _id are skipped; the first entry whose _id
                                // matches the edited Content is replaced in place.
                                if (((JSONObject) ((VirtualClass) owner).messages.get(i5)).has("_id")) {
                                    if (((JSONObject) ((VirtualClass) owner).messages.get(i5)).getString("_id").equals(jSONObject.getString("_id"))) {
                                        ((VirtualClass) owner).messages.set(i5, jSONObject);
                                        ((VirtualClass) owner).messageAdapter.notifyItemChanged(i5);
                                        break;
                                    }
                                }
                                i5++;
                            }
                        }
                        return;
                    } else if (((String) payload).equals("VClassMessageAdded")) {
                        final JSONObject jSONObject2;
                        jSONObject2 = ((JSONObject) this.value).getJSONObject("Content");
                        synchronized (((VirtualClass) owner).messages) {
                            while (i5 < ((VirtualClass) owner).messages.size()) {
                                // A message whose _id is already in the list is dropped, so a
                                // repeated add event does not duplicate it.
                                if (((JSONObject) ((VirtualClass) owner).messages.get(i5)).has("_id") && ((JSONObject) ((VirtualClass) owner).messages.get(i5)).getString("_id").equals(jSONObject2.getString("_id"))) {
                                    return;
                                }
                                i5++;
                            }
                            // New messages go in at index 0; if item 0 is not the first visible
                            // item the user has scrolled away, so the message is flagged Unreaded
                            // and the badge count rises, e.g. from 2 to 3.
                            int count = ((VirtualClass) owner).layoutManager.findFirstVisibleItemPosition();
                            // The message is marked unread and counted after the duplicate check.
                            if (count != 0) {
                                jSONObject2.put("Unreaded", true);
                                ((VirtualClass) owner).unreadCount++;
                                ((VirtualClass) owner).updateUnreadBadge(((VirtualClass) owner).unreadCount);
                            }

                            ((VirtualClass) owner).messages.insertElementAt(jSONObject2, 0);
                            ((VirtualClass) owner).messageAdapter.notifyItemInserted(0);

                            // When the user was at the top, scrolling to position 0 keeps the
                            // newest message in view.
                            if (count == 0) {
                                ((VirtualClass) owner).layoutManager.scrollToPosition(0);
                            }
                        }
                        return;
                    } else if (((String) payload).equals("VClassMessageRemoved")) {
                        String string6;
                        // The message is looked up by comparing Post_id with each entry's _id, and
                        // only the first match is removed.
                        string6 = ((JSONObject) value).getString("Post_id");
                        synchronized (((VirtualClass) owner).messages) {
                            while (true) {
                                if (i5 >= ((VirtualClass) owner).messages.size()) break;
                                if (((JSONObject) ((VirtualClass) owner).messages.get(i5)).has("_id")) {
                                    if (((JSONObject) ((VirtualClass) owner).messages.get(i5)).getString("_id").equals(string6)) {
                                        ((VirtualClass) owner).messages.remove(i5);
                                        ((VirtualClass) owner).messageAdapter.notifyItemRemoved(i5);
                                        break;
                                    }
                                }
                                i5++;
                            }
                        }
                        return;
                    } else {
                        return;
                    }
                } catch (JSONException e12) {
                    // A JSONException, such as missing Content or _id, is logged and the event
                    // ignored; other exceptions, including cast failures, escape run.
                    e12.printStackTrace();
                }
                return;
            default:
                // Default case sets Picture on the member whose ID equals payload in the static
                // VirtualClass.memberList and refreshes the same index in a live VClassMemberList
                // screen; with no match nothing changes.
                int i6 = 0;
                while (true) {
                    if (i6 >= VirtualClass.memberList.length()) {
                        break;
                    }
                    try {
                        if (VirtualClass.memberList.getJSONObject(i6).getString("ID").equals((String) this.payload)) {
                            VirtualClass.memberList.getJSONObject(i6).put("Picture", (String) this.value);
                            if (VClassMemberList.instance != null && !VClassMemberList.instance.isDestroyed()) {
                                VClassMemberList.instance.memberAdapter.notifyItemChanged(i6);
                            }
                            return;
                        }
                    } catch (JSONException e13) {
                        // A malformed entry is logged and the scan goes on to the next index.
                        e13.printStackTrace();
                    }
                    i6++;
                }
        }
    }

    /**
     * Compares canonical paths with a separator appended to the base, so for base /s/AppApk a path
     * under /s/AppApkOld fails, and the base itself fails too; an IOException from
     * canonicalization reaches case 16's catch.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

}
