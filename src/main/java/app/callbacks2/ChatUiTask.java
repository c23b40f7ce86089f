package app.callbacks2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.MediaUtils;
import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Runnable for performing common UI operations on the chat screen.
 * <p>The operation is selected by {@link #kind}:
 * <ol start="0">
 *  <li>parses the stored JSON into the params and applies the visibility rules;</li>
 *  <li>{@link Chat#startLoading()};</li>
 *  <li>closes the activity;</li>
 *  <li>hides the media views and calls {@link Chat#releasePlayer()};</li>
 *  <li>any other kind updates the unread badge.</li>
 * </ol>
 * </p>
 */
public final class ChatUiTask implements Runnable {
    public final int kind;
    public final Chat chat;

    public ChatUiTask( Chat chat, int i) {
        this.kind = i;
        this.chat = chat;
    }

    @Override
    public final void run() {
        switch ( kind) {
            case 0:
                try {
                    Chat screen = chat;
                    // Rebuilds params from the stored JSON text. Malformed JSON leaves the old
                    // params and skips the visibility rules.
                    screen.params = new JSONObject( screen.json);
                    screen.applyVisibilityRules();
                    return;
                } catch ( JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                {
                    Chat instance = Chat.currentInstance;
                    chat.startLoading();
                    return;
                }
            case 2:
                chat.finish();
                return;
            case 3:
                {
                    // A missing view throws here, and the exception is swallowed so the player is
                    // still released below.
                    try {
                        chat.findViewById( R.id.ultraimage).setVisibility( View.GONE);
                        chat.findViewById( R.id.audioplayback).setVisibility( View.GONE);
                        chat.findViewById( R.id.videoplayer).setVisibility( View.GONE);
                        ImageView imageView = (ImageView) chat.findViewById( R.id.contentimage);
                        if (imageView != null) {
                            // Clearing the drawable drops the view's reference to the shown image.
                            imageView.setImageDrawable(null);
                        }
                    } catch (Exception unused) {
                    }
                    Chat instance = Chat.currentInstance;
                    chat.releasePlayer();
                    return;
                }
            default:
                Chat screen = chat;
                // mode serves as the unread count. 0 hides the badge, and any other value is shown
                // after conversion by toArabicDigits.
                if (screen.Mode == 0) {
                    chat.findViewById( R.id.unreadcount).setVisibility( View.GONE);
                    return;
                }

                    ((TextView) chat.findViewById( R.id.unreadcount)).setText( MediaUtils.toArabicDigits( "" + chat.Mode));
                chat.findViewById( R.id.unreadcount).setVisibility( View.VISIBLE);
                return;
        }
    }
}
