/*
 * Handles a tap on a chat message's popup menu in the virtual class. options maps the tapped
 * position to an action name, and json is the message itself. Depending on the name, it opens the
 * static whiteboard recorder to answer an image, shares the message text and links, asks for media
 * permission to save the image, starts a reply, loads the message back into the composer for
 * editing, or asks to confirm a delete. Reply and Edit act only while the sending area is not
 * GONE. A name that matches none of these does nothing.
 */
package app.actions;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.action.ActionHandler;
import app.callbacks2.VirtualClassClickListener;
import app.camera2.PermissionRequest;
import app.core.ImagePermissionCallback;
import app.media.MediaUtils;
import dialogs.DialogUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageMenuClickListener implements OnMenuItemClickListener {
    public final VirtualChatAdapter host;
    public final String[] options;
    public final JSONObject json;

    public MessageMenuClickListener(VirtualChatAdapter host, String[] options, JSONObject json) {
        this.host = host;
        this.options = options;
        this.json = json;
    }

    @Override
    public final void onItemClick(int position, Object payloadFE) {
        PowerMenuItem payload = (PowerMenuItem) payloadFE;
        // Names are compared exactly and are case-sensitive, and position must fall inside
        // options.
        if(options[position].equals("WBResponse")){
            Intent intent = new Intent(host.virtualClass, StaticWBRecorder.class);
            try {
                // "Params" is added only when the message has an Image. Because any exception is
                // swallowed and putExtra comes last, a message without "_id" still opens the
                // recorder, just without Params.
                if(json.has("Image"))
                    intent.putExtra("Params",(new JSONObject()).put("Adress",json.getString("Image")).put("Refrence", json.getString("_id")).toString());
            } catch (Exception e) {}
            // The recorder's result returns to virtualClass with request code 2046.
            host.virtualClass.startActivityForResult(intent,2046);
        } else if(options[position].equals("Share")) {
            final Context context = host.virtualClass;

            // A non-empty ShareData is sent alone and untrimmed. Otherwise Text and
            // RTCLiveShareLink come first, then either ShareLink or the Image, VideoFile, Fileid
            // and AudioFile values, joined by newlines and skipping empty ones. For example, Text
            // "Hi" with ShareLink "x" gives "Hi\nx" and drops the Image. Without ShareLink, Image
            // "a.jpg" and VideoFile "b.mp4" give "Hi\na.jpg\nb.mp4".
            String content = "";
            try {
                if(json.has("ShareData") && !json.getString("ShareData").equals(""))
                    content = json.getString("ShareData");
                else {
                    if(json.has("Text") && !json.getString("Text").equals(""))
                        content = content + json.getString("Text");
                    if(json.has("RTCLiveShareLink") && !json.getString("RTCLiveShareLink").equals("")) {
                        if(!content.equals(""))
                            content = content + "\n";
                        content = content + json.getString("RTCLiveShareLink");
                    }
                    if(json.has("ShareLink") && !json.getString("ShareLink").equals("")) {
                        if(!content.equals(""))
                            content = content + "\n";
                        content = content + json.getString("ShareLink");
                    } else {
                        if(json.has("Image") && !json.getString("Image").equals("")) {
                            if(!content.equals(""))
                                content = content + "\n";
                            content = content + json.getString("Image");
                        }
                        if(json.has("VideoFile") && !json.getString("VideoFile").equals("")) {
                            if(!content.equals(""))
                                content = content + "\n";
                            content = content + json.getString("VideoFile");
                        }
                        if(json.has("Fileid") && !json.getString("Fileid").equals("")) {
                            if(!content.equals(""))
                                content = content + "\n";
                            content = content + json.getString("Fileid");
                        }
                        if(json.has("AudioFile") && !json.getString("AudioFile").equals("")) {
                            if(!content.equals(""))
                                content = content + "\n";
                            content = content + json.getString("AudioFile");
                        }
                    }
                    // Trimming applies only to the built text and removes whitespace from its
                    // ends; ShareData is kept as given.
                    content = content.trim();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // If a lookup fails partway, whatever was appended before the failure is still
                // shared.
                content = content.trim();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Only the presence of the ShareHtml key changes the type to text/html. The text sent
            // is the same either way.
            String mimeToSend = json.has("ShareHtml") ? "text/html" : "text/plain";
            sendIntent.setType(mimeToSend);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک گذاری");
            sendIntent.putExtra(Intent.EXTRA_TEXT,content);
            context.startActivity(Intent.createChooser(sendIntent, "اشتراک گذاری از طریق : "));
        } else if(options[position].equals("Gallery")) {
            try {
                VirtualClass mainActivity = host.virtualClass;
                final ContentResolver contentResolver = mainActivity.getContentResolver();
                // The callback carries code 27 and the message's Image URL. If Image is missing,
                // getString throws before any permission is requested.
                ImagePermissionCallback callback = new ImagePermissionCallback(mainActivity,27,
                        json.getString("Image"));
                // API 33 and later ask only for READ_MEDIA_IMAGES, while older versions ask for
                // both external storage permissions.
                new PermissionRequest(mainActivity).request(
                        Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}).callback(callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(options[position].equals("Reply")) {
            if(host.virtualClass.findViewById(R.id.sendingholder).getVisibility() != View.GONE) {
                // The reply bar is shown before the "_id" lookup. A message without an id
                // therefore shows the bar with no preview and leaves responseTo unchanged.
                host.virtualClass.findViewById(R.id.replyholder).setVisibility(View.VISIBLE);
                try {
                    host.virtualClass.responseTo = json.getString("_id");
                    // The preview gets a VirtualClassClickListener with code 11 for its own click
                    // handling.
                    VirtualClass.bindReplyPreview(host.virtualClass, (LinearLayout) host.virtualClass.findViewById(R.id.replyholder), json, null, new VirtualClassClickListener(host.virtualClass, 11));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(options[position].equals("Edit")) {
            if(host.virtualClass.findViewById(R.id.sendingholder).getVisibility() != View.GONE) {
                try {
                    // The cancel-edit button is shown and wired with code 10 before the message
                    // fields are read. A missing "Text" leaves it visible and editId set, but the
                    // text box unfilled.
                    host.virtualClass.findViewById(R.id.canceledit).setVisibility(View.VISIBLE);
                    host.virtualClass.findViewById(R.id.canceledit).setOnClickListener(new VirtualClassClickListener(host.virtualClass, 10));
                    host.virtualClass.editId = json.getString("_id");
                    ((EditText)host.virtualClass.findViewById(R.id.messagetext)).setText(json.getString("Text"));
                    // The attachment keys are tested in this order, and only the first one present
                    // is restored. A message with none of them leaves the attachment area as it
                    // was.
                    if(json.has("WhiteBoard_id")) {
                        host.virtualClass.whiteBoardId = json.getString("WhiteBoard_id");
                        ((TextView)host.virtualClass.findViewById(R.id.atatchinfo)).setText("وایت برد");
                        host.virtualClass.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.audioplayback).setVisibility(View.GONE);
                        host.virtualClass.findViewById(R.id.videoplayer).setVisibility(View.GONE);
                        ((ImageView)host.virtualClass.findViewById(R.id.contentimage)).setImageResource(R.drawable.ic_work);
                        ((ImageView)host.virtualClass.findViewById(R.id.contentimage)).setImageTintList(ColorStateList.valueOf((Color.parseColor("#7c71fb"))));
                    } else if(json.has("StaticWhiteBoard_id")) {
                        host.virtualClass.staticWhiteBoardId = json.getString("StaticWhiteBoard_id");
                        // Besides the board id, a static whiteboard also sets imageId, and its
                        // preview shows virtualClass.whiteBoardBitmap untinted instead of the
                        // tinted work icon.
                        host.virtualClass.imageId = json.getString("Image_id");
                        ((TextView)host.virtualClass.findViewById(R.id.atatchinfo)).setText("وایت برد");
                        host.virtualClass.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.audioplayback).setVisibility(View.GONE);
                        host.virtualClass.findViewById(R.id.videoplayer).setVisibility(View.GONE);
                        ((ImageView)host.virtualClass.findViewById(R.id.contentimage)).setImageTintList(null);
                        ((ImageView)host.virtualClass.findViewById(R.id.contentimage)).setImageBitmap(host.virtualClass.whiteBoardBitmap);
                    } else if(json.has("Image_id")) {
                        host.virtualClass.imageId = json.getString("Image_id");
                        // The preview is loaded from the message's Image URL, and the tint is
                        // removed so a tint left over from a whiteboard edit does not color the
                        // picture.
                        MediaUtils.loadImage(host.virtualClass,json.getString("Image"), (ImageView)host.virtualClass.findViewById(R.id.contentimage),false);
                        ((ImageView)host.virtualClass.findViewById(R.id.contentimage)).setImageTintList(null);
                        ((TextView)host.virtualClass.findViewById(R.id.atatchinfo)).setText(host.virtualClass.getResources().getString(R.string.message079));
                        host.virtualClass.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.audioplayback).setVisibility(View.GONE);
                        host.virtualClass.findViewById(R.id.videoplayer).setVisibility(View.GONE);
                    } else if(json.has("AudioFile_id")) {
                        host.virtualClass.audioFileId = json.getString("AudioFile_id");
                        // Audio and video attachments are shown by VirtualClass methods, which
                        // also handle those views, so only the ids are kept here.
                        host.virtualClass.showAudioAttachment(null,json.getString("AudioFile"));
                    } else if(json.has("VideoFile_id")) {
                        host.virtualClass.videoFileId = json.getString("VideoFile_id");
                        host.virtualClass.videoThumbId = json.getString("VideoThumb_id");
                        host.virtualClass.showVideoAttachment(json.getString("VideoFile"), json.getString("VideoThumb"));
                    } else if(json.has("Fileid_id")) {
                        host.virtualClass.fileId = json.getString("Fileid_id");
                        host.virtualClass.fileMime = json.getString("FileMime");
                        // File id, MIME type and size are stored so that re-sending the edit keeps
                        // the same file. The label shows the file name and the icon is picked from
                        // those three values.
                        host.virtualClass.fileSize = json.getInt("FileSize");
                        ((TextView)host.virtualClass.findViewById(R.id.atatchinfo)).setText("فایل : "+json.getString("Fileid"));
                        host.virtualClass.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
                        host.virtualClass.findViewById(R.id.audioplayback).setVisibility(View.GONE);
                        host.virtualClass.findViewById(R.id.videoplayer).setVisibility(View.GONE);
                        MediaUtils.setFileIcon(host.virtualClass,json.getString("Fileid"),json.getString("FileMime"),json.getInt("FileSize"),((ImageView)host.virtualClass.findViewById(R.id.contentimage)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(options[position].equals("Del")) {
            //delete message
            DialogUtils.showConfirmDialog(host.virtualClass,"حذف پیام",
                    "جهت حذف این پست اطمینان دارید؟", new ActionHandler(this,11));
        }
    }
}
