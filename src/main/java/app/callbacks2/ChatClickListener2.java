/*
 * Handles clicks on chat screen views, with an action code choosing the work. Action 0 toggles
 * audio playback and runs a 300 ms progress timer. Action 1 toggles video playback. Actions 2 and
 * 3 scroll the list to the top, action 4 opens the settings dialog, and action 5 sends the typed
 * message. Any other code clears the draft.
 */
package app.callbacks2;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.media.MediaUtils;
import app.ui.widget.ActionTask;
import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import java.util.Timer;

public final class ChatClickListener2 implements View.OnClickListener {
    public final int action;
    public final Chat chat;

    public ChatClickListener2(Chat chat, int action) {
        this.action = action;
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        //<editor-fold desc="View Action handler...">
        switch (action) {
            case 0:
                //<editor-fold desc="play/stop audio">
                if (!chat.busy) {
                    // Starting playback creates a fresh Timer that fires ActionTask action 1 every
                    // 300 ms after a 300 ms delay. busy records the playing state, which the else
                    // branch reverses.
                    chat.t = new Timer();
                    chat.t.schedule(new ActionTask(this, 1), 300, 300);
                    chat.mediaPlayer.start();
                    chat.busy = true;
                    ((FloatingActionButton) chat.findViewById(R.id.playaudio)).setImageResource(R.drawable.ic_square);
                } else {
                    // On stop, the timer is cancelled and nulled so the next start builds a new
                    // one. updateMediaTime is given the player before it pauses.
                    if (chat.t != null) {
                        chat.t.cancel();
                        chat.t = null;
                    }
                    if (chat.mediaPlayer != null) {
                        chat.updateMediaTime(chat.mediaPlayer);
                        chat.mediaPlayer.pause();
                    }
                    chat.busy = false;
                    ((FloatingActionButton) chat.findViewById(R.id.playaudio)).setImageResource(R.drawable.ic_playaudio);
                }
                //</editor-fold>
                break;
            case 1:
                if (chat.exoPlayer != null) {
                    // Flips play-when-ready, toggling between playing and paused. Nothing happens
                    // when no ExoPlayer exists.
                    chat.exoPlayer.setPlayWhenReady(!chat.exoPlayer.getPlayWhenReady());
                }
                break;
            case 2:
                chat.recyclerView.smoothScrollToPosition(0);
                break;
            case 3:
                // Unlike action 2, this scrolls only when Mode is positive. ChatRunnable kind 0
                // sets Mode to the unread count, so with no unread messages the click does
                // nothing.
                if (chat.Mode > 0)
                    chat.recyclerView.smoothScrollToPosition(0);
                break;
            case 4:
                //<editor-fold desc="show chat settings dialog">
                MediaUtils.showCustomDialog(chat, R.layout.alert_chatsetting, new ChatActionListener(chat, 5));
                //</editor-fold>
                break;
            case 5:
                //<editor-fold desc="send message">
                String message = ((EditText) chat.findViewById(R.id.messagetext)).getText().toString();
                // Sends only when there is content: a sticker, non-empty text, a file path, a
                // bitmap, a file id, a picked file or a video path. For example, empty text with
                // no attachment sends nothing and leaves the input as it is.
                if (chat.stickerJson != null || !message.equals("") || chat.filePath != null || chat.contentBitmap != null || chat.fileId != null || chat.pickedFile != null || chat.videoPath != null) {
                    chat.sendMessage(message);
                    // After sending, the reply preview is hidden and Replay is emptied so the next
                    // message is not tied to the old reply. The input is then cleared.
                    chat.findViewById(R.id.replayholder).setVisibility(View.GONE);
                    chat.Replay = "";
                    ((EditText) chat.findViewById(R.id.messagetext)).setText("");
                }
                //</editor-fold>
                break;
            default:
                chat.clearDraft();
                break;
        }
        //</editor-fold>
    }

}
