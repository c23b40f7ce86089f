/*
 * Dispatches taps in VirtualClass by kind: menu toggle, a confirm before going live, launching
 * StaticWBRecorder for a result, picking media or files, record mode, audio play or pause,
 * sending, and leaving edit or reply state. Sending either calls sendMessage or, for attachments,
 * inserts a VCTemp row, adds a temp message with its uid and clears the input. Kinds 0/6, 3/15,
 * 5/13 and 2/14 share actions, and any unlisted kind picks a file like kind 4.
 */
package app.callbacks2;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import app.DatabaseHelper;
import dialogs.DialogUtils;
import app.ui.widget.ActionTask;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.VirtualClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

public final class VirtualClassClickListener implements View.OnClickListener {
    /**
     * selects the action run on click
     */
    public final int kind;
    /**
     * the instance of VirtualClass parent class
     */
    public final VirtualClass activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            case 6:
                VirtualClass.toggleMenu(activity);
                break;
            case 1:
                // The title is a string resource, the message picks one of two fixed phrases by
                // isHomework, and a ClassRoomListener of kind 13 handles the answer.
                DialogUtils.showConfirm(activity, activity.getResources().getString(R.string.message034), "جهت شروع پخش زنده برای " + (activity.isHomework ? "تکلیف" : "کلاس مجازی") + " اطمینان دارید؟", new ClassRoomListener(activity, 13));
                break;
            case 2: {
                // Kind 14 launches the same activity with the same request code 2046, so both
                // results come back identically.
                activity.startActivityForResult(new Intent(activity, StaticWBRecorder.class), 0 + 2046);
            }
            break;
            case 3:
            case 15:
                VirtualClass.pickVideo(activity);
                break;
            case 4:
                VirtualClass.pickFile(activity);
                break;
            case 5:
            case 13:
                VirtualClass.pickImage(activity);
                break;
            case 7:
                VirtualClass.setRecordMode(activity, !activity.recordMode);
                break;
            case 8: {
                // Start: a new Timer runs a VirtualClassListener ActionTask first after 300 ms,
                // then every 300 ms; the player starts and the button shows the square icon. Stop:
                // the timer is cancelled and nulled, and the shown time is updated before pausing.
                if (!activity.isAudioPlaying) {
                    activity.audioTimer = new Timer();
                    activity.audioTimer.schedule(new ActionTask(new VirtualClassListener(activity), 0 + 14), 300, 300);
                    activity.audioPlayer.start();
                    activity.isAudioPlaying = true;
                    ((FloatingActionButton) activity.findViewById(R.id.playaudio)).setImageResource(R.drawable.ic_square);
                } else {
                    if (activity.audioTimer != null) {
                        activity.audioTimer.cancel();
                        activity.audioTimer = null;
                    }
                    if (activity.audioPlayer != null) {
                        activity.updateMediaTime(activity.audioPlayer);
                        activity.audioPlayer.pause();
                    }
                    activity.isAudioPlaying = false;
                    ((FloatingActionButton) activity.findViewById(R.id.playaudio)).setImageResource(R.drawable.ic_playaudio);
                }
            }
            break;
            case 9: {
                // Pending link, contact, file path and quote are checked in that order; only the
                // first non-null one is sent, each in its own sendMessage slot.
                String message = ((EditText) activity.findViewById(R.id.messagetext)).getText().toString();
                if (activity.pendingLink != null) {
                    activity.sendMessage(message, "", "", "", "", activity.pendingLink);
                } else if (activity.pendingContactName != null) {
                    activity.sendMessage(message, "", "", activity.pendingContactName, activity.pendingContactNumber, "");
                } else if (activity.pendingFilePath != null) {
                    activity.sendMessage(message, "", activity.pendingFilePath, "", "", "");
                } else if (activity.pendingQuote != null) {
                    activity.sendMessage(message, activity.pendingQuote, "", "", "", "");
                } else {
                    // Empty text with no attachment of any kind: the tap is ignored.
                    if (message.equals("") && activity.fileId == null && activity.imageBitmap == null && activity.imageFile == null && activity.pendingSticker == null && activity.pendingLocation == null && activity.audioFile == null && activity.videoFile == null) {
                        return;
                    }
                    String refrence;
                    // type is 1 in text mode, else 2; visibility is 1 when the private-send switch
                    // is on, else 0.
                    int type = activity.isTextType ? 0 + 1 : 0 + 2;
                    int visibility = ((Switch) activity.findViewById(R.id.privatesend)).isChecked() ? 0 + 1 : 0;
                    // uid is one above the largest uid in VCTemp, e.g. a maximum of 41 gives 42;
                    // it stays 1 only when the query returns no row.
                    int uid = 0 + 1;
                    Cursor cursor = DatabaseHelper.getInstance(activity).rawQuery("Select max(uid) from VCTemp");
                    if (cursor.moveToFirst()) {
                        uid = cursor.getInt(0 + 0) + 1;
                        cursor.close();
                    }

                    // quotes in each value are doubled so it stays a single SQL literal
                    refrence = "insert into VCTemp (st,Class_id,isPrivate,Editid,Type,txt,uid,Refrenceid,ResponseTo ,Imagefile,AudioFile,VideoFile,VideoThumb,Fileid,FileMime,FileSize,imagedata)  values (0," + sqlLiteral(activity.classId) + "," + visibility + "," + sqlLiteral(activity.editId) + "," + type + "," + sqlLiteral(message) + "," + uid + "," + sqlLiteral(activity.referenceId) + "," + sqlLiteral(activity.responseTo) + ",";

                    // The first attachment found fills the last eight columns (Imagefile,
                    // AudioFile, VideoFile, VideoThumb, Fileid, FileMime, FileSize, imagedata),
                    // with '' elsewhere and FileSize 0 except for fileId; priority is fileId, then
                    // non-empty video, audio, image file, bitmap.
                    if (activity.fileId != null) {
                        refrence = refrence + "'','','',''," + sqlLiteral(activity.fileId) + "," + sqlLiteral(activity.fileMime) + "," + activity.fileSize + ",'')";
                    } else if (activity.videoFile != null && !activity.videoFile.equals("")) {
                        refrence = refrence + "'',''," + sqlLiteral(activity.videoFile) + "," + sqlLiteral(activity.videoThumb) + ",'','',0,'')";
                    } else if (activity.audioFile != null) {
                        refrence = refrence + "''," + sqlLiteral(activity.audioFile) + ",'','','','',0,'')";
                    } else if (activity.imageFile != null) {
                        refrence = refrence + sqlLiteral(activity.imageFile) + ",'','','','','',0,'')";
                    } else if (activity.imageBitmap != null) {
                        // The bitmap is compressed to JPEG at quality 80 and written to a temp
                        // file keyed by uid, whose path fills Imagefile; the insert runs only
                        // after the write, so an I/O failure shows a toast and adds no row or temp
                        // message.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        activity.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        File file = VirtualClass.getTempImageFile(activity, uid);

                        try {
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(bos.toByteArray());
                            } finally {
                                // Closing in finally frees the stream even when write throws; the
                                // exception still reaches the catches below.
                                fos.close();
                            }
                            refrence += sqlLiteral(file.getAbsolutePath()) + ",'','','','','',0,'')";
                            DatabaseHelper.getInstance(activity).executeSql(refrence);
                            activity.addTempMessage(uid, true);
                            activity.clearInput();
                        } catch (FileNotFoundException e2) {
                            e2.printStackTrace();
                            Toast.makeText(activity, "خطا در آپلود فایل", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "خطا در آپلود فایل", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else {
                        // Reached when no VCTemp branch applies, e.g. text alone or only a pending
                        // sticker or location.
                        activity.sendMessage(message, "", "", "", "", "");
                        return;
                    }
                    // The row is inserted before addTempMessage receives the same uid, and the
                    // input is cleared last.
                    DatabaseHelper.getInstance(activity).executeSql(refrence);
                    activity.addTempMessage(uid, true);
                    activity.clearInput();
                }
            }
            break;
            case 10:
                // Leaves edit mode: editId goes back to "", the value later inserts write into
                // Editid, and the text and image preview are cleared.
                activity.findViewById(R.id.canceledit).setVisibility(View.GONE);
                activity.editId = "";
                activity.findViewById(R.id.ultraimage).setVisibility(View.GONE);
                ((EditText) activity.findViewById(R.id.messagetext)).setText("");
                break;
            case 11:
                activity.findViewById(R.id.replyholder).setVisibility(View.GONE);
                // "" is what later inserts write into ResponseTo.
                activity.responseTo = "";
                break;
            case 12:
                activity.showEditor();
                break;
            case 14:
                activity.startActivityForResult(new Intent(activity, StaticWBRecorder.class), 0 + 2046);
                break;
            default:
                VirtualClass.pickFile(activity);
        }
    }

    public VirtualClassClickListener(VirtualClass activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private static String sqlLiteral(Object value) {
        // Quotes any value and doubles embedded quotes, e.g. it's becomes 'it''s'; null becomes
        // 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

}
