package app.actions;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.DatabaseHelper;
import app.action.ActionHandler;
import app.callbacks2.ChatUiTask;
import app.media.MediaUtils;

import com.bumptech.glide.Glide;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ChatContacts;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Adapter over a cursor of chat rows. A row whose column 20 equals chatId gets view type 1 (the
 * send card). Every other row gets type 2 (the receive card).
 */
public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String chatId;
    public final ActionHandler clickHandler;
    // The same handler under the name the message menu (ActionHandler) reads.
    public final ActionHandler handler;
    public final Activity activity;
    /**
     * Read on every getItemCount and bind, so replacing it changes what the list reports before
     * any notify call.
     */
    public Cursor cursor;
    /**
     * Message id (column 21) to blink. It is cleared on the first matching bind, so the blink
     * starts once rather than on every rebind.
     */
    public String highlightId = "";
    /**
     * Only tested for > 0 to allow the blink. The timer period is fixed at 150 ms.
     */
    public long highlightDelay = 100L;
    public Timer blinkTimer = null;

    public ChatAdapter(String id, Cursor query, Chat parent, ActionHandler handler) {
        cursor = query;
        chatId = id;
        clickHandler = handler;
        this.handler = handler;
        System.currentTimeMillis();
        activity = parent;
    }

    @Override
    public final int getItemCount() {
        return cursor.getCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // The cursor is shared with onBindViewHolder, so each call repositions it first. Any
        // failure, such as a null column 20, falls back to type 2.
        try {
            cursor.moveToPosition(position);
            return cursor.getString(20).equals(chatId) ? 1 : 2;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = (viewType == 1) ? R.layout.card_chatsend : R.layout.card_chatreceive;
        try {
            View view = inflater.inflate(layout, parent, false);
            return new MessageViewHolder(view);
        } catch (Exception e) {
            // If the send layout fails to inflate, the receive layout is tried. Only a second
            // failure is thrown.
            try {
                View view = inflater.inflate(R.layout.card_chatreceive, parent, false);
                return new MessageViewHolder(view);
            } catch (Exception e2) {
                throw new IllegalStateException("Failed to inflate ViewHolder for viewType=" + viewType, e2);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // getItemViewType moves the same cursor, so it must be repositioned before any column
            // read.
            cursor.moveToPosition(position);
            String id = cursor.getString(21);
            MessageViewHolder h = (MessageViewHolder) holder;

            // A matching row leaves its background to DispatchTask 0. It first runs after 150 ms
            // and then every 150 ms. Other rows are reset to transparent, because recycled holders
            // keep the last colour.
            if (id.equals(highlightId)) {
                highlightId = "";
                if (highlightDelay > 0) {
                    blinkTimer = new Timer();
                    blinkTimer.schedule(new DispatchTask(this, 0, h), 150, 150);
                }
            } else {
                h.frame.setBackgroundColor(Color.TRANSPARENT);
            }

            h.replyHolder.setVisibility(View.GONE);
            if (h.progress != null) {
                h.progress.setVisibility(View.GONE);
                // Binding ends here whenever the holder has a progress view.
                throw new NullPointerException();
            }

            String replyId = cursor.getString(23);
            Cursor replay = null;
            // Single quotes are doubled to fit the SQL literal, e.g. a'b becomes 'a''b'. An empty
            // result is closed and treated as no reply.
            if (replyId != null && !replyId.equals("")) {
                String query = "Select * from Chat_Content where _id='" + replyId.replace("'", "''") + "'";
                replay = DatabaseHelper.getInstance(activity).rawQuery(query);
                if (replay != null && !replay.moveToFirst()) { replay.close(); replay = null; }
            }
            // The reply thumbnail is picked in order: image (4), video thumbnail (12), audio icon
            // (5), whiteboard icon (16). It is hidden first, so a reply with none of these shows
            // no image.
            if (replay != null) {
                h.replayImage.setVisibility(View.GONE);
                h.replyHolder.setVisibility(View.VISIBLE);
                String replyMessageId = replay.getString(21);
                // A tap on the reply block passes the quoted row's column 21 id, with mode 0.
                h.replyHolder.setOnClickListener(new ChatMessageClickListener(this, replyMessageId, 0));

                String src = replay.getString(4);
                if (src != null && !src.equals("")) {
                    h.replayImage.setVisibility(View.VISIBLE);
                    String filePath = MediaUtils.resolveFilePath(src);
                    MediaUtils.loadImage(activity, filePath, h.replayImage, false);
                } else {
                    String video = replay.getString(12);
                    if (video != null && !video.equals("")) {
                        h.replayImage.setVisibility(View.VISIBLE);
                        String filePath = MediaUtils.resolveFilePath(video);
                        MediaUtils.loadImage(activity, filePath, h.replayImage, false);
                    } else {
                        String audio = replay.getString(5);
                        if (audio != null && !audio.equals("")) {
                            h.replayImage.setVisibility(View.VISIBLE);
                            h.replayImage.setImageResource(R.drawable.ic_audiopost);
                        } else {
                            String whiteboard = replay.getString(16);
                            if (whiteboard != null && !whiteboard.equals("")) {
                                h.replayImage.setVisibility(View.VISIBLE);
                                h.replayImage.setImageResource(R.drawable.ic_whiteboardpost);
                            }
                        }
                    }
                }

                String replayTxt = replay.getString(3);
                h.replayText.setVisibility(View.GONE);
                if (replayTxt != null && !replayTxt.equals("")) {
                    h.replayText.setVisibility(View.VISIBLE);
                    h.replayText.setText(replayTxt);
                }

                String replayName = replay.getString(9);
                h.replaySenderName.setVisibility(View.GONE);
                if (replayName != null && !replayName.equals("")) {
                    h.replaySenderName.setVisibility(View.VISIBLE);
                    h.replaySenderName.setText(replayName);
                }

                String replayUser = replay.getString(10);
                h.replaySenderImage.setVisibility(View.GONE);
                if (replayUser != null && !replayUser.equals("")) {
                    h.replaySenderImage.setVisibility(View.VISIBLE);
                    String filePath = MediaUtils.resolveFilePath(replayUser);
                    MediaUtils.loadImage(activity, filePath, h.replaySenderImage, false);
                }

                // Closed only after every reply column has been read.
                replay.close();
            }

            h.selectedMode = cursor.getInt(0);
            final int status = cursor.getInt(7);
            final String sender = cursor.getString(20);
            cursor.getString(0);
            final View.OnClickListener clickListener = new MessageOptionsClickListener(this, sender, status, h.selectedMode);

            h.sender.setText(cursor.getString(9));
            // Rows with a negative status show no sender name.
            if (status < 0) h.sender.setText("");

            String avatarPath = MediaUtils.resolveFilePath(cursor.getString(10));
            MediaUtils.loadImage(activity, avatarPath, h.userImage, false);

            h.audioHolder.setVisibility(View.GONE);
            h.contentImage.setVisibility(View.GONE);
            h.contentImage.setOnClickListener(null);

            // Column 24 is expected non-null; empty means no sticker. Otherwise it holds JSON with
            // "Type" (Animation, Gif or Image) and "file". Any other type leaves all three sticker
            // views hidden.
            String sticker = cursor.getString(24);
            if (!sticker.equals("")) {
                JSONObject json = new JSONObject(cursor.getString(24));
                h.stickerHolder.setVisibility(View.VISIBLE);
                h.messageHolder.setVisibility(View.VISIBLE);
                h.stickerAnimation.setVisibility(View.GONE);
                h.stickerGif.setVisibility(View.GONE);
                h.stickerImage.setVisibility(View.GONE);

                if (json.getString("Type").equals("Animation")) {
                    String path = MediaUtils.resolveFilePath(json.getString("file"));
                    h.stickerAnimation.setVisibility(View.VISIBLE);
                    h.stickerAnimation.setAnimationFromUrl(path);
                    h.stickerAnimation.playAnimation();
                } else if (json.getString("Type").equals("Gif")) {
                    h.stickerGif.setVisibility(View.VISIBLE);
                    String path = MediaUtils.resolveFilePath(json.getString("file"));
                    Glide.with(activity).load(path).into(h.stickerGif);
                } else if (json.getString("Type").equals("Image")) {
                    h.stickerImage.setVisibility(View.VISIBLE);
                    String path = MediaUtils.resolveFilePath(json.getString("file"));
                    Glide.with(activity).load(path).into(h.stickerImage);
                }
            } else {
                h.stickerHolder.setVisibility(View.GONE);
                h.messageHolder.setVisibility(View.VISIBLE);
            }

            // sideIcon exists only in some layouts. When present, a negative status shows it and
            // hands the row to Chat.updateRowProgress.
            if (h.sideIcon != null) {
                h.uploadProgress.setVisibility(View.GONE);
                if (status < 0) {
                    h.sideIcon.setVisibility(View.VISIBLE);
                    Chat.updateRowProgress(h, cursor);
                } else {
                    h.sideIcon.setVisibility(View.GONE);
                    h.uploadProgress.setVisibility(View.GONE);
                }
            }
            h.menuSetting.setVisibility(View.VISIBLE);
            h.menuSetting.setOnClickListener(clickListener);

            // The update is conditioned on status=0, so the side effects below run only while the
            // stored row still has status 0. chat.mode is decremented but never drops below 0.
            // Chat.currentInstance must be set whenever a status-0 row is bound.
            if (status == 0 && DatabaseUtils.longForQuery(DatabaseHelper.getInstance(activity).database, "select count(*) from Chat_Content where status=0 and uid=?", new String[]{"" + cursor.getInt(0)}) > 0) {
                DatabaseHelper.getInstance(activity).executeSql("Update Chat_Content set status=1 where status=0 and uid=" + cursor.getInt(0));
                Chat chat = Chat.currentInstance;
                chat.Mode--;
                if (chat.Mode < 0) chat.Mode = 0;
                chat.runOnUiThread(new ChatUiTask(chat, 4));
                Home.updateUnreadCount(activity, chatId);
                // The contacts screen is refreshed only while it is alive and showing this same
                // chatId.
                if (ChatContacts.instance != null && !ChatContacts.instance.isDestroyed() && !ChatContacts.instance.isFinishing()) {
                    if (ChatContacts.instance.userId.equals(chatId)) {
                        cursor.getString(2);
                        ChatContacts.instance.reload();
                    }
                }
            }

            // The text view is shown only for non-null, non-empty text.
            String messageText = cursor.getString(3);
            if (messageText != null && !cursor.getString(3).equals("")) {
                h.contentText.setVisibility(View.VISIBLE);
                h.contentText.setText(cursor.getString(3));
            } else {
                h.contentText.setVisibility(View.GONE);
            }
            h.contentTime.setText(cursor.getString(8));

            if (cursor.getString(8) != null && !cursor.getString(8).equals(""))
                h.contentTime.setVisibility(View.VISIBLE);
            else
                h.contentTime.setVisibility(View.GONE);

            // Column 4 must be non-null. The later video, file and whiteboard blocks resize and
            // reuse contentImage. When several are set, the last one wins: whiteboard, then file,
            // then video, then image.
            if (!cursor.getString(4).equals("")) {
                h.contentImage.setVisibility(View.VISIBLE);
                h.resizeContent(activity, 250, 0);

                // A value of 1 in column 18 means column 4 holds Base64 image bytes rather than a
                // path.
                if(cursor.getInt(18) == 1){
                    byte[] dec = Base64.decode(cursor.getString(4), Base64.DEFAULT);
                    Bitmap bm = BitmapFactory.decodeByteArray(dec, 0, dec.length);
                    h.contentImage.setImageBitmap(bm);
                } else {
                    boolean loaded = false;
                    String imagePath = cursor.getString(4);
                    String userImagePath = cursor.getString(10);

                    String normalizedImage = MediaUtils.resolveFilePath(imagePath == null ? "" : imagePath.trim());
                    String normalizedUser = MediaUtils.resolveFilePath(userImagePath == null ? "" : userImagePath.trim());

                    // A blank path, or one that resolves to the sender's avatar path, is not
                    // loaded as content. It falls back to Chat_ImageCache by message id.
                    if (normalizedImage.equals(normalizedUser) || imagePath == null || imagePath.trim().length() <= 0) {
                        loaded = false;
                    } else {
                        MediaUtils.loadImage(activity, normalizedImage, h.contentImage, true);
                        loaded = true;
                    }

                    if (!loaded) {
                        try {
                            String msgId = cursor.getString(21);
                            String cacheQuery = "select image_base64 from Chat_ImageCache where _id='" + String.valueOf(msgId).replace("'", "''") + "'";
                            Cursor cacheCursor = DatabaseHelper.getInstance(activity).rawQuery(cacheQuery);
                            String b64 = "";
                            if (cacheCursor != null) {
                                if (cacheCursor.moveToFirst()) {
                                    b64 = cacheCursor.getString(0);
                                }
                                cacheCursor.close();
                            }
                            if (b64 != null && b64.length() > 0) {
                                byte[] dec = Base64.decode(b64, Base64.DEFAULT);
                                Bitmap bm = BitmapFactory.decodeByteArray(dec, 0, dec.length);
                                h.contentImage.setImageBitmap(bm);
                                loaded = true;
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    if (!loaded) {
                        h.contentImage.setVisibility(View.GONE);
                    }
                }
            }

            // Video: thumbnail from column 12 at 100×100. Both the image and the play icon open
            // column 6 with the row's status.
            if (!cursor.getString(6).equals("")) {
                h.contentImage.setVisibility(View.VISIBLE);
                h.resizeContent(activity, 100, 100);
                String thumbPath = MediaUtils.resolveFilePath(cursor.getString(12));
                MediaUtils.loadImage(activity, thumbPath, h.contentImage, false);
                h.playIcon.setVisibility(View.VISIBLE);

                View.OnClickListener listener = new ActionClickListener(this, status, cursor.getString(6), 0);
                h.contentImage.setOnClickListener(listener);
                h.playIcon.setOnClickListener(listener);
            } else {
                h.playIcon.setVisibility(View.GONE);
            }

            if (!cursor.getString(5).equals("")) {
                h.audioHolder.setVisibility(View.VISIBLE);
                String path = MediaUtils.resolveFilePath(cursor.getString(5));
                MediaUtils.setupAudioItem(activity, path, h.playAudio, h.timing, h.audioProgress, h.seekBar);
            } else {
                h.audioHolder.setVisibility(View.GONE);
            }

            // File: icon built from columns 13, 14 and 15, drawn at 80×80.
            if (!cursor.getString(13).equals("")) {
                h.contentImage.setVisibility(View.VISIBLE);
                h.resizeContent(activity, 80, 80);
                String path = MediaUtils.resolveFilePath(cursor.getString(13));
                MediaUtils.setFileIcon(activity, path, cursor.getString(14), cursor.getLong(15), h.contentImage);
            }

            // Whiteboard: fixed icon at 150×150. A tap passes column 16 with mode 1.
            if (!cursor.getString(16).equals("")) {
                h.contentImage.setVisibility(View.VISIBLE);
                h.resizeContent(activity, 150, 150);
                h.contentImage.setImageResource(R.drawable.ic_work);
                String whiteboard = cursor.getString(16);
                h.contentImage.setOnClickListener(new ChatMessageClickListener(this, whiteboard, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
