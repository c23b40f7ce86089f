/*
 * Opens the chat's attachment pickers. Action 0 shows the sticker dialog, 1 an image source list,
 * 2 an audio source list, 3 the system document picker, and any other value a video source list.
 * Each list dialog is stored in the chat's audioRecorder field, and the listener for its selection
 * is attached right after show.
 */
package app.callbacks2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import dialogs.ListDialog;
import app.sticker.StickerFadeState;

public final class ChatClickListener implements View.OnClickListener {
    public final Chat chat;
    public final int action ;

    @Override
    public final void onClick(View view) {
        switch (this.action) {

            case 0: {
                Chat chat = Chat.currentInstance;

                // The cancel label comes from message051, the same resource the list dialogs use.
                final String strCancel = this.chat.getResources().getString(R.string.message051);
                int stickerTextColor = StickerFadeState.state;

                Bundle b = new Bundle();
                b.putString("title", "استیکر");
                b.putString("cancel", strCancel);

                final StickerFadeState sticker = new StickerFadeState();
                sticker.setArguments(b);

                sticker.show(this.chat.getSupportFragmentManager(), "dialog");
                // Attached after show. ChatActionListener code 6 receives the sticker dialog's
                // events.
                sticker.chatListener = new ChatActionListener(this.chat, 6);
                break;
            }


            case 1: {
                Chat chat = Chat.currentInstance;

                // audioRecorder also holds this image list, replacing any earlier dialog. The
                // selection goes to ChatMediaHandler code 3.
                this.chat.audioRecorder = ListDialog.newInstance(
                        "انتخاب تصویر از",
                        this.chat.getString(R.string.message051),
                        new String[]{"دوربین", "گالری"}
                );
                this.chat.audioRecorder.show(this.chat.getSupportFragmentManager(), "dialog");
                this.chat.audioRecorder.listener = new ChatMediaHandler(this.chat, 3);
                break;
            }


            case 2: {
                Chat chat = Chat.currentInstance;

                this.chat.audioRecorder = ListDialog.newInstance(
                        "انتخاب صدا از",
                        this.chat.getResources().getString(R.string.message051),
                        new String[]{"میکروفن", "فایل"}
                );
                this.chat.audioRecorder.show(this.chat.getSupportFragmentManager(), "dialog");
                // Audio choices go to ChatActionListener code 4 rather than ChatMediaHandler.
                this.chat.audioRecorder.listener = new ChatActionListener(this.chat, 4);
                break;
            }


            case 3: {
                Chat chat = Chat.currentInstance;

                Log.i("TAGMe", "UpdateSettings: ");
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                this.chat.pickFileLauncher.launch(intent);
                break;
            }


            // Any action other than 0 to 3 opens the video picker; its selection goes to
            // ChatMediaHandler with code 2, while the image picker uses code 3.
            default: {
                Chat chat = Chat.currentInstance;

                this.chat.audioRecorder = ListDialog.newInstance(
                        "انتخاب ویدیو از",
                        this.chat.getString(R.string.message051),
                        new String[]{"دوربین", "گالری"}
                );
                this.chat.audioRecorder.show(this.chat.getSupportFragmentManager(), "dialog");
                this.chat.audioRecorder.listener = new ChatMediaHandler(this.chat, 2);
                break;
            }
        }
    }

    public ChatClickListener(Chat chat, int action) {
        this.action = action;
        this.chat = chat;
    }
}
