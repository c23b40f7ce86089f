/*
 * Runs the follow-up work for server replies on class-room, live-broadcast, whiteboard and
 * PDF-page screens, choosing one branch per kind in run(). Most branches read a JSONObject or
 * String payload and update the views, fields or dialogs of an activity reached through target.
 * Kind 0 wires up a whole class room and opens its connection as the last step. Kind 6 renders a
 * PDF page to a PNG file and then posts a kind-5 task through runOnUiThread. That task's target is
 * the kind-6 task itself, so the kind-5 step can dismiss the dialog held in that task's payload
 * and return the file as the activity result.
 */
package app.callbacks2;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;
import androidx.recyclerview.widget.v1_2;

import app.actions.MemberListAdapter;
import app.actions.VirtualChatAdapter;
import app.data.FileDescriptorCache;
import app.DatabaseHelper;
import app.etod.socket.SocketManager;
import app.live.handlers.PushButtonListener;
import app.live.handlers.StreamHandler;
import app.live.player.LiveController;
import app.media.MediaUtils;

import com.shockwave.pdfium.PdfiumCore;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.WBPlayer;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import pdf.PdfPickerHost;
import dialogs.DialogUtils;
import holders.ActivityHolder;

/**
 * One Runnable for many callbacks. kind picks the handler, and the runtime types of target and
 * payload depend on it. A mismatched pair fails with ClassCastException when the task runs.
 */
public final class ResponseTask implements Runnable {
    /**
     * Not final. For kind 6 it holds what the later kind-5 step dismisses as a progress dialog, or
     * null. For other kinds it is the JSONObject, String or File the branch reads.
     */
    public Object payload;
    /**
     * Chooses the branch in run(); a value outside 0 to 10 does nothing.
     */
    public final int kind;
    /**
     * The object each branch casts and works on; the type it must have differs per kind.
     */
    public final Object target;

    /**
     * Shows the String payload in a dialog over the WBPlayer reached through the
     * CallbackDispatcher target. The dialog's callback is a new CallbackDispatcher of kind 15
     * wrapping this task, and any exception from showing the dialog is dropped.
     */
    private void notifyWhiteboardError() {
        final WBPlayer wbPlayer=(WBPlayer)((CallbackDispatcher)this.target).target;
        final String message=(String) payload;
        final CallbackDispatcher callback=new CallbackDispatcher(this,15);
        try {
            DialogUtils.showDialog(wbPlayer, "وایت برد", message, callback);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Renders the activity's current pageIndex from its pdfUri into SelectedPage.png under the
     * cache directory. After the try block it posts a kind-5 task on the UI thread, even when
     * rendering failed inside it.
     */
    private void renderPdfPage() {
        Object res=this.target;
        File docDir = new File(((PdfPickerHost)res).activity.getCacheDir(), "PdfPage");
        docDir.mkdirs();
        File f = new File(docDir, "SelectedPage.png");
        // Deleting the old output first means a failed render cannot return a stale image from an
        // earlier page at the same path.
        if (f.exists())
            f.delete();

        // These are declared outside the try so the finally block can release whatever was opened
        // before a failure.
        PdfiumCore pdfiumCore = null;
        ParcelFileDescriptor input = null;
        FileDescriptorCache fileDescriptorCache = null;
        FileOutputStream fos = null;
        try {
            pdfiumCore = new PdfiumCore(((PdfPickerHost)res).activity);
            input = ((PdfPickerHost)res).activity.getContentResolver().openFileDescriptor(((PdfPickerHost)res).activity.pdfUri, "r");
            fileDescriptorCache = pdfiumCore.j(input, null);
            pdfiumCore.l(fileDescriptorCache, ((PdfPickerHost)res).activity.pageIndex);
            int width = pdfiumCore.g(fileDescriptorCache, ((PdfPickerHost)res).activity.pageIndex);
            int height = pdfiumCore.d(fileDescriptorCache, ((PdfPickerHost)res).activity.pageIndex);

            final float scale = 1.5f;
            final float maxBitmapSide = 300f;
            float targetDpi = ((PdfPickerHost)res).activity.getResources().getDisplayMetrics().densityDpi;
            // Example: densityDpi 480 gives 480 × 1.5 / 72 = 10. The cap 300 / 72 ≈ 4.167 is
            // lower, so safeScale becomes 4.167; at any density the factor never exceeds that cap.
            float dpiScale = (targetDpi * scale) / 72f;
            float safeScale = Math.min(dpiScale, maxBitmapSide / 72f);

            // Math.max keeps each side at least 1 pixel, because Bitmap.createBitmap rejects zero
            // sizes. Example: sides 612 and 792 at safeScale 300/72 give 2550 × 3300 = 8,415,000
            // pixels, which is under the limit, so no shrinking follows.
            int finalWidth = (int) Math.max(1, Math.round(width * safeScale));
            int finalHeight = (int) Math.max(1, Math.round(height * safeScale));
            // keep the rendered page under 12 million pixels
            double maxPixels = 12_000_000d;
            // The product is computed in double so large sides cannot overflow int.
            double pixels = finalWidth * (double) finalHeight;
            if (pixels > maxPixels) {
                // Taking the square root shrinks both sides by one factor, which keeps the aspect
                // ratio and brings the area down to about maxPixels. Example: 4167 × 6250 =
                // 26,043,750 pixels gives shrink ≈ 0.6788 and sides 2828 × 4242 = 11,996,376.
                // Flooring keeps the product from going over the limit.
                double shrink = Math.sqrt(maxPixels / pixels);
                finalWidth = (int) Math.max(1, Math.floor(finalWidth * shrink));
                finalHeight = (int) Math.max(1, Math.floor(finalHeight * shrink));
            }

            Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            // Draws the page over the whole bitmap, starting at 0,0, at the computed size.
            pdfiumCore.n(fileDescriptorCache, bitmap, ((PdfPickerHost)res).activity.pageIndex, 0, 0, finalWidth, finalHeight, true);

            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            pdfiumCore.a(fileDescriptorCache);
            // Clearing the reference stops the finally block from releasing it a second time.
            fileDescriptorCache = null;

        } catch (Exception e) {
            // Failures are only logged; the kind-5 step still runs and returns the path whether or
            // not the file was written.
            e.printStackTrace();
        } finally {
            // Each release has its own try, so one failing close does not skip the others.
            try { if (fos != null) fos.close(); } catch (Exception ignored) {}
            try { if (fileDescriptorCache != null) pdfiumCore.a(fileDescriptorCache); } catch (Exception ignored) {}
            try { if (input != null) input.close(); } catch (Exception ignored) {}
        }
        ((PdfPickerHost)res).activity.runOnUiThread(new ResponseTask(this, 5, f));
    }

    /**
     * Handles the member-list reply. A missing or non-boolean Success is only logged and the
     * method returns. False hides the list panel and its close button and toasts the server's
     * Message. True hides the progress view and fills the memberslist RecyclerView.
     */
    private void showMembers() {
        boolean success;
        try {
            success=((JSONObject) payload).getBoolean("Success");
        } catch (JSONException e) {e.printStackTrace();return;}
        // target is a StreamHandler whose own target is a PushButtonListener that holds the
        // activity.
        final StreamHandler handler=(StreamHandler) this.target;
        try{
            if (!success) {
                ((PushButtonListener)handler.target).activity.findViewById(R.id.memberslistholder).setVisibility(View.GONE);
                ((PushButtonListener)handler.target).activity.findViewById(R.id.closemembrlist).setVisibility(View.GONE);
                // The toast text is the message002 string, then " : ", then the server's Message.
                Toast t= Toast.makeText(((PushButtonListener)handler.target).activity, ((PushButtonListener)handler.target).activity.getResources().getString( R.string.message002)+" : "+((JSONObject) payload).getString("Message"), Toast.LENGTH_LONG);
                t.show();
                return;
            }

            ((PushButtonListener)handler.target).activity.findViewById(R.id.membersliadprogress).setVisibility(View.GONE);
            ((PushButtonListener)handler.target).activity.findViewById(R.id.memberslist).setVisibility(View.VISIBLE);

            RecyclerView rView = (RecyclerView) ((PushButtonListener)handler.target).activity.findViewById(R.id.memberslist);
            // The adapter gets a new StreamHandler of kind 2 wrapping this task, the Members
            // array, the activity and the value 1. A missing Members key lands in the catch below,
            // with the list already made visible.
            MemberListAdapter membersAdapter=new MemberListAdapter(new StreamHandler(this,2),((JSONObject) payload).getJSONArray("Members"),((PushButtonListener)handler.target).activity,1);
            rView.setHasFixedSize(true);
            rView.setLayoutManager(new LinearLayoutManager(((PushButtonListener)handler.target).activity));
            rView.setAdapter(membersAdapter);

        }
        catch (JSONException e4){e4.printStackTrace();}
    }

    /**
     * Handles the start-broadcast reply, dismissing the holder's e first when it is not null. On
     * Success it reconfigures and toggles the publisher and swaps the buttons; otherwise it shows
     * the server's Message in a dialog.
     */
    private void startBroadcast() {
        if(((v1_2)this.target).e !=null)
            ((ProgressDialogHelper)((v1_2)this.target).e).dismiss();
        // A missing Success or LiveUrl key ends in the catch, which only logs; any steps that ran
        // before it stay applied.
        try {
            if(((JSONObject) payload).getBoolean("Success")){
                // A Settings value whose string form is "{}" counts as empty, so encoder settings
                // are applied only when the server sends some.
                if(((JSONObject) payload).has("Settings")&&!((JSONObject) payload).getString("Settings").equals("{}")){
                    ((LiveController)((PushActivity)((v1_2)this.target).f).mPresenter).publisher.stopPreview();

                    // applyEncoderSettings runs between stopPreview and startPreview on the same
                    // publisher.
                    JSONObject p=((JSONObject) payload).getJSONObject("Settings");
                    PushActivity.applyEncoderSettings(((LiveController)((PushActivity)((v1_2)this.target).f).mPresenter).host, p, ((LiveController)((PushActivity)((v1_2)this.target).f).mPresenter).publisher);

                    ((LiveController)((PushActivity)((v1_2)this.target).f).mPresenter).publisher.startPreview();
                }
                // Without ShareLink the activity keeps its previous ShareLink, and the check below
                // uses that value.
                if(((JSONObject) payload).has("ShareLink"))
                    ((PushActivity)((v1_2)this.target).f).ShareLink=((JSONObject) payload).getString("ShareLink").trim();
                ((PushActivity)((v1_2)this.target).f).broadcasting=true;
                ((LiveController)((PushActivity)((v1_2)this.target).f).mPresenter).publisher.setOutputUrl(((JSONObject) payload).getString("LiveUrl"));
                // The LiveUrl output has already been set before this toggle. If the controller is
                // already streaming, the call stops the publisher instead of starting it.
                final LiveController toggle=(LiveController)((PushActivity)((v1_2)this.target).f).mPresenter;
                if(toggle.streaming)
                    toggle.publisher.stop();
                else
                    toggle.publisher.start();
                ((PushActivity)((v1_2)this.target).f).findViewById(R.id.startbroadcast).setVisibility(View.GONE);
                ((PushActivity)((v1_2)this.target).f).findViewById(R.id.stopbroadcast).setVisibility(View.VISIBLE);
                // This method only ever makes the share button visible, never hides it.
                if(!((PushActivity)((v1_2)this.target).f).ShareLink.equals("")) {
                    ((PushActivity)((v1_2)this.target).f).findViewById(R.id.share).setVisibility(View.VISIBLE);
                }
              // ImageAspect, ImageQuality and PNG are read only when AllowWhiteBoard is present.
              // Without WhiteBoardSetting, the board view and whiteboardConfig stay unchanged.
              if(((JSONObject) payload).has("WhiteBoardSetting")){
                    JSONObject obj=((JSONObject) payload).getJSONObject("WhiteBoardSetting");
                    if(obj.has("AllowWhiteBoard")){
                        ((PushActivity)((v1_2)this.target).f).findViewById(R.id.board).setVisibility(obj.getBoolean("AllowWhiteBoard")? View.VISIBLE : View.GONE);
                        if(obj.has("ImageAspect"))
                            ((PushActivity)((v1_2)this.target).f).whiteboardConfig.imageAspect=(float)obj.getDouble("ImageAspect");
                        if(obj.has("ImageQuality"))
                            ((PushActivity)((v1_2)this.target).f).whiteboardConfig.imageQuality=obj.getInt("ImageQuality");
                        if(obj.has("PNG"))
                            ((PushActivity)((v1_2)this.target).f).whiteboardConfig.png=obj.getBoolean("PNG");
                    }
                }
              
            } else {
                // Failure path; exceptions from showing the dialog are dropped.
                final v1_2 holder=(v1_2)this.target;
                final PushActivity activity=(PushActivity) holder.f;
                final String title=activity.getResources().getString(R.string.message002);
                final String message=((JSONObject) payload).getString("Message");
                try {
                    DialogUtils.showDialog(activity, title, message, null);
                } catch (Exception e) {
                    return;
                }
            }
        }catch (JSONException e1) {e1.printStackTrace();}
    }

    /**
     * Dismisses the holder's e in the same way as startBroadcast, then shows a dialog titled
     * message002 that carries the String payload.
     */
    private void showErrorMessage() {
        final v1_2 holder=(v1_2)this.target;
        if(holder.e !=null)
            ((ProgressDialogHelper)holder.e).dismiss();
        final PushActivity activity=(PushActivity) holder.f;
        final String title=activity.getResources().getString(R.string.message002);
        final String message=(String) payload;
        try {
            DialogUtils.showDialog(activity, title, message, null);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Cases 2 to 10 each call one private helper. Cases 0 and 1 run inline with target treated as
     * a ClassRoomListener.
     */
    @Override
    public final void run() {
        final int kind=this.kind;
        final Object target=this.target;
        switch (kind) {
            // Class-room reply. On Success it copies the flags into classRoom and sets up the
            // header, members, content list and role views. It then resends pending rows and opens
            // the connection last. On failure it shows Message in a dialog whose callback is a
            // CallbackDispatcher of kind 11. A missing required key such as User_id, Activated,
            // isHomeWork, Settings, Content, Curtime or Access throws JSONException, which is only
            // logged; the setup stays half done and the connection is not opened.
            case 0:{
                try {
                    if (((JSONObject) payload).getBoolean("Success")) {
                        // An empty or absent ShareLink leaves the existing shareLink unchanged.
                        if (((JSONObject) payload).has("ShareLink")&&!((JSONObject) payload).getString("ShareLink").equals("")) {
                            ((ClassRoomListener)target).classRoom.shareLink = ((JSONObject) payload).getString("ShareLink");
                        }
                        ((ClassRoomListener)target).classRoom.userId=((JSONObject) payload).getString("User_id");
                        ((ClassRoomListener)target).classRoom.activated=((JSONObject) payload).getBoolean("Activated");
                        ((ClassRoomListener)target).classRoom.isHomework=((JSONObject) payload).getBoolean("isHomeWork");
                        ((ClassRoomListener)target).classRoom. isOwner=(((JSONObject) payload).has("isOwner")&&((JSONObject) payload).getBoolean("isOwner"));
                        // Homework rooms get a fixed homework title, which overwrites any other
                        // title.
                        if(((ClassRoomListener)target).classRoom.isHomework)
                            ((ClassRoomListener)target).classRoom.title="تکلیف";
                        // The sending area is toggled here only for a homework room the user does
                        // not own; other rooms keep its current visibility.
                        if(((ClassRoomListener)target).classRoom.activated) {
                            ((ImageView)((ClassRoomListener)target).classRoom.findViewById(R.id.bulp)).setImageResource(R.drawable.ic_light_bulb_on);
                            ((ImageButton)((ClassRoomListener)target).classRoom.findViewById(R.id.playstop)).setImageResource(R.drawable.ic_stopcircle);
                            if(((ClassRoomListener)target).classRoom.isHomework&&!((ClassRoomListener)target).classRoom.isOwner)
                                ((ClassRoomListener)target).classRoom.findViewById(R.id.sendingholder).setVisibility(View.VISIBLE);
                        }
                        else {
                            ((ImageView)((ClassRoomListener)target).classRoom.findViewById(R.id.bulp)).setImageResource(R.drawable.ic_light_bulb_off);
                            ((ImageButton)((ClassRoomListener)target).classRoom.findViewById(R.id.playstop)).setImageResource(R.drawable.ic_playcircle);
                            if(((ClassRoomListener)target).classRoom.isHomework&&!((ClassRoomListener)target).classRoom.isOwner)
                                ((ClassRoomListener)target).classRoom.findViewById(R.id.sendingholder).setVisibility(View.GONE);
                        }
                        ((ClassRoomListener)target).classRoom.classSettings=((JSONObject) payload).getJSONObject("Settings");
                        // Owner is stored in ownerImage and loaded into teacherimage. Here and in
                        // the two checks below, an absent key hides the matching view.
                        if (((JSONObject) payload).has("Owner")) {
                            ((ClassRoomListener)target).classRoom.ownerImage = ((JSONObject) payload).getString("Owner");
                            MediaUtils.loadImage(((ClassRoomListener)target).classRoom,((JSONObject) payload).getString("Owner"),(ImageView) ((ClassRoomListener)target).classRoom.findViewById(R.id.teacherimage));
                        }else
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.teacherimage).setVisibility(View.GONE);
                        if (((JSONObject) payload).has("OwnerName")) {
                            ((ClassRoomListener)target).classRoom.ownerName = ((JSONObject) payload).getString("OwnerName");
                            MediaUtils.setLabel((TextView) ((ClassRoomListener)target).classRoom.findViewById(R.id.teachername), ((JSONObject) payload).getString("OwnerName"));
                        } else
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.teachername).setVisibility(View.GONE);
                        if(((JSONObject) payload).has("ClassName")) {
                            // ClassName goes into a static field of VirtualClass, so it is shared
                            // by every instance, not kept per room.
                            VirtualClass.className = ((JSONObject) payload).getString("ClassName");
                            MediaUtils.setLabel((TextView) ((ClassRoomListener)target).classRoom.findViewById(R.id.classname), ((JSONObject) payload).getString("ClassName"));
                        }else
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.classname).setVisibility(View.GONE);

                        ((ClassRoomListener)target).classRoom.findViewById(R.id.menubutton).setOnClickListener(new MenuClickListener(this,0));
                        ((ClassRoomListener)target).classRoom.findViewById(R.id.menubutton).setVisibility(View.GONE);
                        // The isOwner test is made again here. Owners get the menu and play/stop
                        // button and have the camera preview hidden. Non-owners have those buttons
                        // hidden and go through setupMemberView.
                        if(((JSONObject) payload).has("isOwner")&&((JSONObject) payload).getBoolean("isOwner")){
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.menubutton).setVisibility(View.VISIBLE);
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.camera_preview).setVisibility(View.GONE);
                            // Members goes into the static VirtualClass.memberList and its length
                            // into membercounter; without the key, the earlier list and counter
                            // stay.
                            if (((JSONObject) payload).has("Members")) {
                                VirtualClass.memberList=((JSONObject) payload).getJSONArray("Members");
                                ((TextView) ((ClassRoomListener)target).classRoom.findViewById(R.id.membercounter)).setText(""+VirtualClass.memberList.length());
                            }
                            ((ClassRoomListener)target).classRoom.isOwner=true;
                            // ShowMembers defaults to true when absent, so the member holder shows
                            // unless the server sends false.
                            if(!((JSONObject) payload).has("ShowMembers")||((JSONObject) payload).getBoolean("ShowMembers")){
                                ((ClassRoomListener)target).classRoom.findViewById(R.id.memholder).setVisibility(View.VISIBLE);
                            }
                            else {
                                ((ClassRoomListener)target).classRoom.findViewById(R.id.memholder).setVisibility(View.GONE);
                            }
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.playstop).setVisibility(View.VISIBLE);
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.menubutton).setVisibility(View.VISIBLE);
                        }else{
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.memholder).setVisibility(View.GONE);
                            ((ClassRoomListener)target).classRoom.isOwner=false;
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.playstop).setVisibility(View.GONE);
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.menubutton).setVisibility(View.GONE);
                            VirtualClass.setupMemberView(((ClassRoomListener)target).classRoom);
                        }
                        ((ClassRoomListener)target).classRoom.contentList = (RecyclerView) ((ClassRoomListener)target).classRoom.findViewById(R.id.contentrv);
                        ((ClassRoomListener)target).classRoom.messages= VirtualClass.parseContent(((ClassRoomListener)target).classRoom,((JSONObject) payload).getJSONArray("Content"));
                        ((ClassRoomListener)target).classRoom.contentList.setHasFixedSize(true);
                        ((ClassRoomListener)target).classRoom.currentTime=((JSONObject) payload).getLong("Curtime");
                        ((ClassRoomListener)target).classRoom.layoutManager = new LinearLayoutManager(((ClassRoomListener)target).classRoom);
                        ((ClassRoomListener)target).classRoom.layoutManager.setReverseLayout(true);
                        ((ClassRoomListener)target).classRoom.contentList.setLayoutManager(((ClassRoomListener)target).classRoom.layoutManager);
                        // The previous adapter's refreshTimer is cancelled before the field is
                        // overwritten, since after this line this code holds no reference to it.
                        if (((ClassRoomListener)target).classRoom.messageAdapter != null) ((ClassRoomListener)target).classRoom.messageAdapter.refreshTimer.cancel();
                        ((ClassRoomListener)target).classRoom.messageAdapter = new VirtualChatAdapter(((ClassRoomListener)target).classRoom.isOwner, ((ClassRoomListener)target).classRoom.classId, ((ClassRoomListener)target).classRoom.messages, ((ClassRoomListener)target).classRoom, ((ClassRoomListener)target).classRoom.currentTime, ((ClassRoomListener)target).classRoom.layoutManager);
                        ((ClassRoomListener)target).classRoom.contentList.addOnScrollListener(new l_2(this,2));
                        ((ClassRoomListener)target).classRoom. findViewById(R.id.bottomarrow).setVisibility(View.GONE);
                        ((ClassRoomListener)target).classRoom.findViewById(R.id.bottomarrow).setOnClickListener(new MenuClickListener(this,1));
                        ((ClassRoomListener)target).classRoom.contentList.setAdapter(((ClassRoomListener)target).classRoom.messageAdapter);
                        // Access of Teacher or Student picks the role setup; any other value only
                        // hides the sending area.
                        if(((JSONObject) payload).getString("Access").equals("Teacher")){
                            VirtualClass.setupTeacher(((ClassRoomListener)target).classRoom);
                        }else if(((JSONObject) payload).getString("Access").equals("Student")){
                            VirtualClass.setupStudent(((ClassRoomListener)target).classRoom);
                            // A student in an inactive homework room they do not own also has the
                            // sending area hidden.
                            if(!((ClassRoomListener)target).classRoom.activated)
                                if(((ClassRoomListener)target).classRoom.isHomework&&!((ClassRoomListener)target).classRoom.isOwner)
                                    ((ClassRoomListener)target).classRoom.findViewById(R.id.sendingholder).setVisibility(View.GONE);
                        }else
                            ((ClassRoomListener)target).classRoom.findViewById(R.id.sendingholder).setVisibility(View.GONE);
                        MediaUtils.requestFocusAndShowKeyboard(((ClassRoomListener)target).classRoom.findViewById(R.id.messagetext),((ClassRoomListener)target).classRoom);
                        // AutoLock defaults to true: a non-owner in an inactive room loses the
                        // sending area unless Settings has AutoLock set to false.
                        if(!((ClassRoomListener)target).classRoom.isOwner&&!((ClassRoomListener)target).classRoom.activated){
                            if(!((ClassRoomListener)target).classRoom.classSettings.has("AutoLock")||((ClassRoomListener)target).classRoom.classSettings.getBoolean("AutoLock"))
                                ((ClassRoomListener)target).classRoom.findViewById(R.id.sendingholder).setVisibility(View.GONE);
                        }
                        // Selects rows with st=0 for this classId in ascending uid order. Single
                        // quotes in the id are doubled before it is placed in the SQL text.
                        Cursor c=DatabaseHelper.getInstance(((ClassRoomListener)target).classRoom).rawQuery("Select uid from VCTemp where Class_id='"+String.valueOf(((ClassRoomListener)target).classRoom.classId).replace("'", "''")+"' and st=0 order by uid");
                        if (c.moveToFirst()){
                            do{
                                // Each pending uid is resent in order before the connection is
                                // opened below.
                                VirtualClass.resendPending(c.getInt(0),((ClassRoomListener)target).classRoom);
                            }while (c.moveToNext());
                        }
                        c.close();
                        ((ClassRoomListener)target).classRoom.connection.open();
                    } else {
                        // The title comes from the room's existing isHomework, because this failed
                        // reply never set it.
                        String title=!((ClassRoomListener)target).classRoom.isHomework?"کلاس مجازی":"تکلیف";
                        DialogUtils.showMessage(((ClassRoomListener)target).classRoom,title, ((JSONObject) payload).getString("Message"), new CallbackDispatcher(this, 11));
                    }
                } catch (JSONException e42) {
                    e42.printStackTrace();
                }
                break;
            }
            // Connection-status message. Only "ErrorConnection" starts a retry, through a
            // VirtualClassClickListener2 of kind 0 wrapping this task; other strings are ignored.
            case 1:{
                final String m=(String)payload;
                String msg= SocketManager.NOT_HAND_SHAKED;
                if(m.equals("ErrorConnection"))
                    ((ClassRoomListener)target).classRoom.connection.retry(new VirtualClassClickListener2(this,0));
                break;
            }
            case 2:{
                showSaveResult();
                break;
            }
            case 3:{
                showNotAvailable();
                break;
            }
            case 4:{
                notifyWhiteboardError();
                break;
            }
            case 5:{
                returnPageResult();
                break;
            }
            case 6:{
                renderPdfPage();
                break;
            }
            case 7:{
                showMembers();
                break;
            }
            case 8:{
                showMembersError();
                break;
            }
            case 9:{
                startBroadcast();
                break;
            }
            case 10:{
                showErrorMessage();
                break;
            }
        }
    }

    /**
     * Passes the holder's f as the VirtualClass, the String payload and the holder's e as a String
     * to saveImageToGallery. The boolean result picks the success toast, which appends e, or the
     * failure toast.
     */
    private void showSaveResult() {
        final v1_2 callback=(v1_2)this.target;
        boolean r=MediaUtils.saveImageToGallery((VirtualClass) callback.f,(String) payload,(String)callback.e);
        if(r){
            Toast t=Toast.makeText((VirtualClass) callback.f, "تصویر در گالری ذخیره شد : "+(String)callback.e, Toast.LENGTH_SHORT);
            t.show();
        }else{
            Toast t=Toast.makeText((VirtualClass) callback.f, "خطا در افزودن تصویر به گالری", Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Dismisses the holder's progressDialog when it is present, then toasts the NotAvailableMesage
     * field of the JSONObject payload; a missing key is only logged.
     */
    private void showNotAvailable() {
        final ActivityHolder holder =(ActivityHolder)this.target;
        if(holder.progressDialog !=null)
            ((ProgressDialogHelper)holder.progressDialog).dismiss();
        try {
            Toast t = Toast.makeText((VirtualClass) holder.activity, ((JSONObject) payload).getString("NotAvailableMesage"), Toast.LENGTH_SHORT);
            t.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * target is the kind-6 task that posted this one. Its payload, when not null, is dismissed as
     * a progress dialog, and its PdfPickerHost supplies the activity. The activity finishes with
     * result code -1, which is Activity.RESULT_OK, and two extras: PageImage holds the PNG's
     * absolute path and Pagenum holds pageIndex.
     */
    private void returnPageResult() {
        final ResponseTask task=(ResponseTask) this.target;
        if(task.payload !=null)
            ((ProgressDialogHelper)task.payload).dismiss();
        Intent result= new Intent();
        result.putExtra("PageImage",((File)payload).getAbsolutePath());
        result.putExtra("Pagenum",((PdfPickerHost)task.target).activity.pageIndex);
        ((PdfPickerHost)task.target).activity.setResult(-1, result);
        ((PdfPickerHost)task.target).activity.finish();
    }

    /**
     * Reaches the activity through the same target chain as showMembers. It hides the member panel
     * and close button, then toasts message002 joined to the String payload.
     */
    private void showMembersError() {
        ((PushButtonListener)((StreamHandler)this.target).target).activity.findViewById(R.id.memberslistholder).setVisibility(View.GONE);
        ((PushButtonListener)((StreamHandler)this.target).target).activity.findViewById(R.id.closemembrlist).setVisibility(View.GONE);
        Toast t= Toast.makeText(((PushButtonListener)((StreamHandler)this.target).target).activity, ((PushButtonListener)((StreamHandler)this.target).target).activity.getResources().getString( R.string.message002)+" : "+(String)payload, Toast.LENGTH_LONG);
        t.show();
    }

    /**
     * kind decides how target and msg will be cast when run() executes; nothing is checked at
     * construction.
     */
    public ResponseTask(Object target,int kind, Object msg) {
        this.kind=kind;
        this.target=target;
        this.payload=msg;
    }
}
