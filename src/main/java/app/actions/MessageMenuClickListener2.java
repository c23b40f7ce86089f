/*
 * Acts on a choice from the message options popup built by MessageOptionsClickListener, whose
 * labels array maps each menu position to an action name. Del asks for confirmation and passes the
 * answer to an ActionHandler in mode 2. Resend gives the stored message a new timestamp, hands it
 * to Chat.loadPendingRow and reloads the messages. Replay fills the Chat screen's reply bar from
 * the message's database row. Share builds text from the message and its media links and opens the
 * system share chooser. Resend, Replay and Share each find the message in Chat_Content by the
 * menu's uid and reach the Chat through the adapter's click handler.
 */
package app.actions;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.g_2;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenuItem;

import app.DatabaseHelper;
import app.action.ActionHandler;
import app.base.ClickListener;
import dialogs.DialogUtils;
import app.media.MediaUtils;
import app.tasks.AdminVideoRunnable;
import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

public final class MessageMenuClickListener2 implements OnMenuItemClickListener {
    public final MessageOptionsClickListener menu;
    public final String[] labels;

    public MessageMenuClickListener2(MessageOptionsClickListener menu, String[] labels) {
        this.menu = menu;
        this.labels = labels;
    }

    @Override
    public final void onItemClick(int position, Object o) {
        final PowerMenuItem item = (PowerMenuItem) o;
        // The labels entries are the string literals assigned in MessageOptionsClickListener, and
        // Java interns equal literals, so these == tests match them. A position whose label is
        // none of the four does nothing.
        if (labels[position] == "Del") {
            // Deletion waits for the confirm dialog; the ActionHandler in mode 2 carries this
            // listener so it can act on the answer.
            DialogUtils.showConfirmDialog(this.menu.adapter.activity, "\u062d\u0630\u0641 \u067e\u06cc\u0627\u0645",
                    "\u062c\u0647\u062a \u062d\u0630\u0641 \u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f",
                    new ActionHandler(this, 2));
        } else if (labels[position] == "Resend") {
            final g_2 clickHandler = (g_2) this.menu.adapter.clickHandler.target;
            final DatabaseHelper db = DatabaseHelper.getInstance(((Chat) ((AdminVideoRunnable) clickHandler.n).target));
            // The empty default means no row has this uid, and in that case Resend does nothing.
            final String messageId = db.queryString("select _id from Chat_Content where uid=" + this.menu.uid, "");
            if (!messageId.equals("")) {
                // The row's tms is updated before loadPendingRow and the reload run, so both see
                // the message with the Chat's next timestamp.
                final long time = ((Chat) ((AdminVideoRunnable) clickHandler.n).target).getNextTms();
                DatabaseHelper.getInstance(((Chat) ((AdminVideoRunnable) clickHandler.n).target)).executeSql("Update Chat_Content set tms=" + time + " where uid=" + this.menu.uid);
                Chat.loadPendingRow(((Chat) ((AdminVideoRunnable) clickHandler.n).target), this.menu.uid);
                ((Chat) ((AdminVideoRunnable) clickHandler.n).target).reloadMessages(messageId, 4, false);
            }
        } else if (labels[position] == "Replay") {
            // The reply holder is made visible even before the row is read, so it shows even when
            // the query finds no row. With a row, the close button is wired, column 21 is kept in
            // Chat.Replay, and the preview is filled.
            final ActionHandler clickHandler2 = this.menu.adapter.clickHandler;
            final g_2 clickHandler3 = (g_2) clickHandler2.target;
            ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayholder).setVisibility(View.VISIBLE);
            final DatabaseHelper db2 = DatabaseHelper.getInstance(((Chat) ((AdminVideoRunnable) clickHandler3.n).target));
            Cursor cursor = db2.rawQuery("Select * from Chat_Content where uid=" + this.menu.uid);
            // A query with no rows is closed and treated like a null cursor, so no preview fields
            // are set.
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
                cursor = null;
            }
            if (cursor != null) {
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.closereplay).setOnClickListener(new ClickListener(clickHandler2, 10));
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).Replay = cursor.getString(21);
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage).setVisibility(View.GONE);
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayholder).setVisibility(View.VISIBLE);
                // The preview uses the first non-empty column in this order: 4, then 12 (both
                // loaded as images), then 5 (audio icon), then 16 (whiteboard icon). If none has a
                // value, the image view stays hidden as set just above.
                final String imageUrl = cursor.getString(4);
                if (imageUrl == null || imageUrl.equals("")) {
                    final String imageUrl2 = cursor.getString(12);
                    if (imageUrl2 == null || imageUrl2.equals("")) {
                        final String audioUrl = cursor.getString(5);
                        if (audioUrl == null || audioUrl.equals("")) {
                            final String imageUrl3 = cursor.getString(16);
                            if (imageUrl3 != null && !imageUrl3.equals("")) {
                                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage).setVisibility(View.VISIBLE);
                                ((ImageView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage)).setImageResource(R.drawable.ic_whiteboardpost);
                            }
                        } else {
                            ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage).setVisibility(View.VISIBLE);
                            ((ImageView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage)).setImageResource(R.drawable.ic_audiopost);
                        }
                    } else {
                        ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage).setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(((Chat) ((AdminVideoRunnable) clickHandler3.n).target), MediaUtils.resolveUrl(imageUrl2), ((ImageView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage)), false);
                    }
                } else {
                    ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage).setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(((Chat) ((AdminVideoRunnable) clickHandler3.n).target), MediaUtils.resolveUrl(imageUrl), ((ImageView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replayimage)), false);
                }
                // Text, sender name and sender image (columns 3, 9 and 10) each start hidden and
                // are shown only when their column is non-empty, so values from an earlier reply
                // are not left visible.
                final String text = cursor.getString(3);
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaytext).setVisibility(View.GONE);
                if (text != null && !text.equals("")) {
                    ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaytext).setVisibility(View.VISIBLE);
                    ((TextView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaytext)).setText(text);
                }
                final String text2 = cursor.getString(9);
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaysendername).setVisibility(View.GONE);
                if (text2 != null && !text2.equals("")) {
                    ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaysendername).setVisibility(View.VISIBLE);
                    ((TextView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaysendername)).setText(text2);
                }
                final String imageUrl4 = cursor.getString(10);
                ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaysenderimage).setVisibility(View.GONE);
                if (imageUrl4 != null && !imageUrl4.equals("")) {
                    ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaysenderimage).setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(((Chat) ((AdminVideoRunnable) clickHandler3.n).target), MediaUtils.resolveUrl(imageUrl4), ((ImageView) ((Chat) ((AdminVideoRunnable) clickHandler3.n).target).findViewById(R.id.replaysenderimage)), false);
                }
                // The cursor is closed only after every column it needs has been read.
                cursor.close();
            }
        } else if (labels[position] == "Share") {
            // Share joins column 3's text with one line for each non-empty media column: 4 image,
            // 5 audio, 6 video and 13 file. Each link is resolved and given its kind as a suffix.
            // For example, text hi with an image gives hi, a newline, then the resolved url
            // followed by /Images.
            final g_2 clickHandler4 = (g_2) this.menu.adapter.clickHandler.target;
            final DatabaseHelper db3 = DatabaseHelper.getInstance(((Chat) ((AdminVideoRunnable) clickHandler4.n).target));
            Cursor rawQuery = db3.rawQuery("Select * from Chat_Content where uid=" + this.menu.uid);
            if (rawQuery != null && !rawQuery.moveToFirst()) {
                rawQuery.close();
                rawQuery = null;
            }
            if (rawQuery != null) {
                final String text3 = rawQuery.getString(3);
                final StringBuilder builder = new StringBuilder();
                if (text3 != null) {
                    if (!text3.equals("")) {
                        builder.append(text3);
                    }
                }
                final String imageUrl5 = rawQuery.getString(4);
                if (imageUrl5 != null && !imageUrl5.equals("")) {
                    builder.append("\n").append(MediaUtils.resolveUrl(imageUrl5)).append("/Images");
                }
                final String audioUrl2 = rawQuery.getString(5);
                if (audioUrl2 != null && !audioUrl2.equals("")) {
                    builder.append("\n").append(MediaUtils.resolveUrl(audioUrl2)).append("/Audio");
                }
                final String videoUrl = rawQuery.getString(6);
                if (videoUrl != null && !videoUrl.equals("")) {
                    builder.append("\n").append(MediaUtils.resolveUrl(videoUrl)).append("/Video");
                }
                final String fileUrl = rawQuery.getString(13);
                if (fileUrl != null && !fileUrl.equals("")) {
                    builder.append("\n").append(MediaUtils.resolveUrl(fileUrl)).append("/File");
                }
                // The text goes out as a plain-text ACTION_SEND through a chooser, so the user
                // picks the receiving app; the subject and the chooser title are fixed strings.
                final Intent s = new Intent("android.intent.action.SEND");
                s.setType("text/plain");
                s.putExtra("android.intent.extra.SUBJECT", "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");
                s.putExtra("android.intent.extra.TEXT", builder.toString());
                ((Chat) ((AdminVideoRunnable) clickHandler4.n).target).startActivity(Intent.createChooser(s,
                        "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0627\u0632 \u0637\u0631\u06cc\u0642 : "));
                rawQuery.close();
            }
        }
    }
}
