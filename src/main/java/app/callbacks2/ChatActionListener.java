/*
 * Shared callback for several chat screen interactions, holding the Chat activity and an action
 * code. Bitmaps, whether delivered directly or decoded from an activity result Uri, become the
 * chat's attachment preview. A two-option choice either requests microphone permission or opens
 * the system document picker for audio. A settings dialog is filled from the chat's params JSON
 * and wired to deny and accept buttons, while the remaining playback callbacks are empty.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.callbacks.MultiCallback;
import app.camera2.PermissionRequest;

import com.github.angads25.toggle.widget.LabeledSwitch;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import org.json.JSONException;

import dialogs.PermissionCallback;
import playback.PlaybackCallback;

public final class ChatActionListener implements PlaybackCallback, BitmapCallback, PermissionCallback, DialogViewCallback, ActivityResultCallback {
    public final int action;
    public final Chat chat;

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        int i = action;
        Chat chat = this.chat;
        // Every action code, whether 1, 2 or any other, shows the same preview through
        // Chat.showContentPreview.
        switch (i) {
            case 1:
                Chat.showContentPreview(chat, bitmap);
                return;
            case 2:
                Chat.showContentPreview(chat, bitmap);
                return;
            default:
                Chat.showContentPreview(chat, bitmap);
                return;
        }
    }

    @Override
    public final void onBitmapCleared() {
    }

    /** The voice preview's player is ready: nothing more to do. */
    @Override
    public final void onReady() {
    }

    public final void onCanceled() {
    }

    @Override
    public final void onItemSelected(int i) {
        // Selections from a list are handled exactly like option choices.
        onOptionSelected(i);
    }

    public final void onOptionSelected(int i) {
        Chat chat = this.chat;
        // Option 0 records audio after a permission check, 1 picks an audio file, and any other
        // index does nothing.
        if (i != 0) {
            if (i == 1) {
                try {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("audio/*");
                    // The picked file returns to the Chat activity under request code 5011.
                    chat.startActivityForResult(intent, 5011);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(chat, "عدم دسترسی به فایل صوتی", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest(chat);
        // The permission outcome goes to MultiCallback code 10, with this listener as owner.
        permissionRequest.withPermission("android.permission.RECORD_AUDIO").check(new MultiCallback(this, 10));
    }

    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View view) {
        Chat chat = this.chat;
        LabeledSwitch picSwitch = (LabeledSwitch) view.findViewById(R.id.pic);
        LabeledSwitch soundSwitch = (LabeledSwitch) view.findViewById(R.id.sound);
        LabeledSwitch fileSwitch = (LabeledSwitch) view.findViewById(R.id.file);
        LabeledSwitch textSwitch = (LabeledSwitch) view.findViewById(R.id.text);
        LabeledSwitch videoSwitch = (LabeledSwitch) view.findViewById(R.id.video);
        LabeledSwitch otherViewSwitch = (LabeledSwitch) view.findViewById(R.id.otherview);
        try {
            // Each switch defaults to on when its key is missing from params, so {"Pic":false}
            // turns off only the picture switch. A present but non-boolean value throws, leaving
            // the later switches unset.
            picSwitch.setOn(!chat.params.has("Pic") || chat.params.getBoolean("Pic"));
            soundSwitch.setOn(!chat.params.has("Mic") || chat.params.getBoolean("Mic"));
            fileSwitch.setOn(!chat.params.has("File") || chat.params.getBoolean("File"));
            textSwitch.setOn(!chat.params.has("Text") || chat.params.getBoolean("Text"));
            videoSwitch.setOn(!chat.params.has("Video") || chat.params.getBoolean("Video"));
            otherViewSwitch.setOn(!chat.params.has("AllView") || chat.params.getBoolean("AllView"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Deny closes the dialog. Accept passes the switches and the dialog to ChatSettingsSaver,
        // with video placed before text in the argument order.
        view.findViewById(R.id.deny2).setOnClickListener(new DialogDismissListener(alertDialog, 0));
        view.findViewById(R.id.accept2).setOnClickListener(new ChatSettingsSaver(this, picSwitch, soundSwitch, fileSwitch, videoSwitch, textSwitch, otherViewSwitch, alertDialog));
    }

    /**
     * The chat's picture launchers: 0 a camera preview Bitmap, 1 a picked image's Uri (decoded
     * here); either is shown as the attachment preview. Nothing picked (null) changes nothing.
     */
    @Override
    public final void onActivityResult(Object result) {
        if (result instanceof Bitmap) {
            onBitmapReady((Bitmap) result);
        } else if (result instanceof android.net.Uri) {
            // try-with-resources closes the stream even when decoding fails, and an undecodable
            // image yields null, which is skipped.
            try (java.io.InputStream in = chat.getContentResolver().openInputStream((android.net.Uri) result)) {
                Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    onBitmapReady(bitmap);
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    public ChatActionListener(Chat chat, int i) {
        this.action = i;
        this.chat = chat;
    }
}
