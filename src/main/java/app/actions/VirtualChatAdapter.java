/*
 * Binds the messages of a virtual class, held as JSONObjects in a Vector, to three row layouts
 * chosen by each message's Type: Waiting rows fetch content from the server, Left rows use the
 * send card and every other type the receive card. Binding reads optional keys to show text,
 * images, video thumbnails, audio, files, Lottie animations, reply previews and upload progress,
 * and writes flags back into the message (Unreaded, Loading, Failed, Shadowed, CalcedTime) so
 * later binds see them. Time labels are computed against the server time captured at construction,
 * and a DelayedUiTask timer runs every five seconds from construction on. Static helpers open a
 * whiteboard player, a live or RTC room, or an action menu for a message on the owning
 * VirtualClass screen.
 */
package app.actions;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionHandler;
import app.callbacks2.UploadTask;
import androidx.core.content.ContextCompat;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;
import app.chat.ResponseCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.WBPlayer;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirtualChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements are read as JSONObject and edited in place while binding, so any flag written here
     * is seen by every holder of the same Vector.
     */
    public final Vector messages;
    public final VirtualClass virtualClass;
    public final Boolean permission;
    public final String classId;
    /**
     * Server time handed in at construction; with createdAt, the device time at that moment,
     * getTimeText estimates current server time as serverTime plus the time passed locally since.
     */
    public final long serverTime;
    public final long createdAt;
    /**
     * Set to 100 each time highlight starts, the same alpha as the background it applies.
     */
    public int highlightAlpha;
    /**
     * Together with highlightedLayout this keeps at most one highlight running; highlight cancels
     * the old timer and resets the old row before starting another.
     */
    public Timer highlightTimer;
    public ConstraintLayout highlightedLayout;
    // The time-label refresh timer, cancelled when the class screen is destroyed or loads a new adapter.
    public Timer refreshTimer;

    /**
     * The refresh timer starts as soon as the adapter exists, first firing after 5000 ms and then
     * every 5000 ms on the Timer's own background thread, not the UI thread.
     */
    public VirtualChatAdapter(Boolean permission, String classId, Vector messages, VirtualClass caller, long servertime, LinearLayoutManager recyclerlayout) {

        highlightAlpha = 0;
        highlightTimer = null;
        highlightedLayout = null;
        this.messages = messages;
        this.permission = permission;
        serverTime = servertime;
        this.classId = classId;
        // Captured together with the stored serverTime; any gap between the server reading and
        // this call shifts every relative time label by that gap.
        createdAt = System.currentTimeMillis();
        virtualClass = caller;
        Timer timer = new Timer();
        // The timer is kept in refreshTimer, so the class screen cancels it when it is destroyed.
        timer.schedule(new DelayedUiTask(this, messages, recyclerlayout, 0), 5000, 5000);
        refreshTimer = timer;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Builds the label under a message. Within 15 minutes of its tms the label is a relative text
     * (now, N seconds ago, N minutes ago) passed through MediaUtils.toArabicDigits; after that it
     * is the message's own Time string. The sender name is appended when both Sender and
     * SenderName exist, and CalcedTime records which form was chosen. A missing tms, or a missing
     * Time past 15 minutes, yields an empty string.
     */
    public String getTimeText(JSONObject message) {

        String all_time = "";

        try {

            boolean has_sender = message.has("Sender");
            long tms = message.getLong("tms");

            // elapsed time measured against the server clock
            long passed_ms = System.currentTimeMillis() - createdAt + serverTime - tms;
            // 15 * 60000 is 900,000 ms; at exactly that value the relative form is dropped. A tms
            // ahead of the estimated server time gives a negative value, which stays below the
            // limit and is shown as now.
            boolean passed_15min = passed_ms >= 15 * 60000;

            if (!passed_15min) {
                long passed_sec = passed_ms / 1000;
                String time_done = "";
                // Covers both 0 to 999 ms and negative values, since division by 1000 leaves them
                // at 0 or below.
                if (passed_sec < 1) {
                    time_done = "اکنون";
                } else if (passed_sec < 60) {
                    time_done = passed_sec + "ثانیه" + " پیش ";
                } else {
                    // Integer division truncates, so 119 s shows as 1 minute, and with the
                    // 15-minute cut-off the minute count runs from 1 to 14.
                    long minute = passed_sec / 60;
                    time_done = minute + "دقیقه" + " پیش ";
                }
                time_done = MediaUtils.toArabicDigits(time_done);
                all_time = time_done;
                // Stored on the message itself, so the flag stays with it across rebinds and
                // anywhere else the Vector is read.
                message.put("CalcedTime", true);
            } else {
                message.put("CalcedTime", false);
            }

            // Past 15 minutes all_time is still empty here, so the Time string the message came
            // with is used instead.
            if (all_time.equals("")) {
                all_time = MediaUtils.toArabicDigits(message.getString("Time"));
            }

            // Appended only when both keys exist; a missing one adds nothing and throws nothing.
            if (has_sender && message.has("SenderName")) {

                all_time += " توسط :" + message.getString("SenderName");

            }

            return all_time;
        } catch (JSONException e) {
            // Any missing key or failed put ends up here, and the method then returns an empty
            // label.
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Flashes a row: sets a translucent black background, 100 << 24 being ARGB with alpha 100 and
     * zero RGB, and starts a DispatchTask for that layout every 100 ms after an initial 100 ms. A
     * highlight already running is cancelled first and its layout's background reset to 0, which
     * is fully transparent.
     */
    public void highlight(ConstraintLayout constraint) {
        highlightAlpha = 100;
        if (highlightTimer != null) {
            highlightTimer.cancel();
            highlightTimer = null;
            if (highlightedLayout != null) {
                highlightedLayout.setBackgroundColor(0);
            }

            highlightedLayout = null;
        }
        highlightedLayout = constraint;
        constraint.setBackgroundColor(100 << 24);
        highlightTimer = new Timer();
        // Timer runs its task on a background thread; the adapter and the layout are handed to the
        // task along with the value 1.
        highlightTimer.schedule(new DispatchTask(this, 1, constraint), 100, 100);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

    }

    /**
     * Binds by view type. Any exception, including a missing required key such as Text, ends the
     * bind at that point and is only printed; the parts not yet reached keep what the previous
     * message bound into this holder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            final JSONObject message = (JSONObject) messages.get(position);
            // Unreaded is cleared before onMessageRead is called, so a message reports being read
            // once however often its row is rebound.
            if (message.has("Unreaded")) {
                if (message.getBoolean("Unreaded")) {
                    message.put("Unreaded", false);
                    virtualClass.onMessageRead();
                }
            }

            // The type is looked up again from the message, so it matches the holder
            // onCreateViewHolder built for this position.
            switch (getItemViewType(position)) {
                case 3: {
                    // A Waiting row is a placeholder that asks the server for GetVClassContent
                    // with the class id and its own tms as lasttms.
                    final RefreshViewHolder refresh_view_holder = (RefreshViewHolder) holder;
                    // The row starts in its loading look; the checks below either switch it to
                    // retry or leave the spinner showing.
                    refresh_view_holder.progressBar.setVisibility(View.VISIBLE);
                    refresh_view_holder.messageText.setVisibility(View.GONE);
                    refresh_view_holder.refreshButton.setVisibility(View.GONE);

                    // A failed placeholder shows the retry look and sends nothing; only a change
                    // of its flags lets a later bind ask again.
                    if (message.has("Failed")) {
                        if (message.getBoolean("Failed")) {
                            showRetry(position, message, refresh_view_holder);
                            return;
                        }
                    }

                    // A request already in flight is not repeated when the row is rebound, for
                    // example after scrolling back to it; the spinner simply stays.
                    if (message.has("Loading")) {
                        if (message.getBoolean("Loading")) {
                            return;
                        }
                    }

                    // Set before sending, so a rebind during the request sees the flag even if the
                    // reply is slow.
                    message.put("Loading", true);

                    String main_server = SocketManager.NOT_HAND_SHAKED;

                    JSONObject params = new JSONObject();

                    try {
                        params.put("Class_id", classId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // tms is read as a long and widened to double, so params carries lasttms as a
                    // JSON number.
                    double tms = message.getLong("tms");

                    try {
                        params.put("lasttms", tms);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback gets this position, message and holder, so the reply can be
                    // applied to this placeholder.
                    ResponseCallback response = new ResponseCallback(this, position, message, refresh_view_holder);

                    try {
                        // If sending throws, Loading is reset and Failed set, so this and every
                        // later bind show the retry look instead of a spinner that never ends.
                        SocketManager.sendRequest(15, virtualClass, response, "App", "GetVClassContent", params);
                    } catch (Exception e) {
                        message.put("Loading", false);
                        message.put("Failed", true);
                        showRetry(position, message, refresh_view_holder);
                    }

                }
                break;
                case 2: {

                    // Messages of any type other than Waiting or Left bind into the receive card;
                    // each block sets visibility both ways because holders are reused for other
                    // messages.
                    PostViewHolder post_holder_view = (PostViewHolder) holder;

                    // Shadowed is a one-shot request: it is cleared before highlighting, so only
                    // the first bind after it is set flashes the row.
                    if (message.has("Shadowed")) {
                        if (message.getBoolean("Shadowed")) {
                            message.put("Shadowed", false);
                            highlight(post_holder_view.postHolder);
                        }
                    }

                    if (message.has("Temp")) {
                        if (message.getBoolean("Temp")) {
                            post_holder_view.tempHolder.setVisibility(View.VISIBLE);

                            // A temporary message picks the first upload task whose userId equals
                            // its uid, marks it with type 2 and attaches this holder as the task's
                            // secondaryHolder.
                            int x_user_id = message.getInt("uid");
                            UploadTask upload_task_raw = null;
                            for (UploadTask up : VirtualClass.uploadTasks) {
                                if (up.userId == x_user_id) {
                                    upload_task_raw = up;
                                    up.type = 2;
                                    break;
                                }
                            }

                            post_holder_view.uploader = upload_task_raw;

                            post_holder_view.uploadContent.setOnClickListener(new ActionClickListener3(this, post_holder_view, message, 1));

                            if (post_holder_view.uploader != null) {
                                post_holder_view.uploader.secondaryHolder = post_holder_view;
                                post_holder_view.uploader.updateView();
                            } else {

                                // With no matching task the row shows only the upload button, with
                                // progress, warning and message hidden.
                                post_holder_view.uploadProgress.setVisibility(View.GONE);
                                post_holder_view.uploadContent.setVisibility(View.VISIBLE);
                                post_holder_view.uploadWarning.setVisibility(View.GONE);
                                post_holder_view.uploadMessage.setVisibility(View.GONE);

                            }

                        } else {
                            // Leaving temp mode clears both holder references on the tracked task
                            // before its updateView, then forgets the task, so it no longer points
                            // at a holder now showing another message.
                            post_holder_view.tempHolder.setVisibility(View.GONE);

                            if (post_holder_view.uploader != null) {
                                post_holder_view.uploader.primaryHolder = null;
                                post_holder_view.uploader.secondaryHolder = null;
                                post_holder_view.uploader.updateView();
                            }

                            post_holder_view.uploader = null;
                        }
                    } else {
                        post_holder_view.tempHolder.setVisibility(View.GONE);

                        if (post_holder_view.uploader != null) {
                            post_holder_view.uploader.primaryHolder = null;
                            post_holder_view.uploader.secondaryHolder = null;
                            post_holder_view.uploader.updateView();
                        }

                        post_holder_view.uploader = null;
                    }

                    // A reply preview needs all three: a Destination key, a non-empty Destination,
                    // and a ReplyPost object.
                    if (!message.has("Destination") || message.getString("Destination").equals("") || !message.has("ReplyPost")) {
                        post_holder_view.replyHolder.setVisibility(View.GONE);
                    } else {
                        post_holder_view.replyHolder.setVisibility(View.VISIBLE);
                        JSONObject reply_to = message.getJSONObject("ReplyPost");
                        VirtualClass.bindReplyPreview(virtualClass, post_holder_view.replyHolder, reply_to, new ReplyClickListener(this, message, position, 0), null);
                    }

                    boolean have_access = virtualClass.hasMenuAccess(message);

                    if (have_access) {
                        post_holder_view.menu.setVisibility(View.VISIBLE);
                        post_holder_view.menu.setOnClickListener(new ReplyClickListener(this, message, position, 1));
                    } else {
                        post_holder_view.menu.setVisibility(View.GONE);
                    }

                    // Text is required: getString throws when it is absent and the rest of this
                    // bind is skipped.
                    if (message.getString("Text").equals("")) {
                        post_holder_view.contentText.setVisibility(View.GONE);
                    } else {
                        post_holder_view.contentText.setVisibility(View.VISIBLE);
                        post_holder_view.contentText.setText(message.getString("Text"));
                    }

                    int default_size = 250;

                    // Recomputed on every bind, which also rewrites CalcedTime on the message.
                    post_holder_view.textView.setText(getTimeText(message));

                    if (message.has("Image")) {
                        post_holder_view.resizeContent(virtualClass, default_size, 0);
                        post_holder_view.contentImage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(virtualClass, message.getString("Image"), post_holder_view.contentImage, true);
                    } else {
                        post_holder_view.contentImage.setVisibility(View.GONE);
                    }

                    if (message.has("SenderImage")) {
                        post_holder_view.userImage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(virtualClass, message.getString("SenderImage"), post_holder_view.userImage, false);
                        post_holder_view.userImage.setOnClickListener(new ChatItemClickListener(this, message, 2));
                    } else {
                        post_holder_view.userImage.setVisibility(View.GONE);
                    }

                    // The whiteboard click is set only when the key is present. Otherwise the
                    // image's listener from a previous binding of this holder is cleared.
                    if (message.has("StaticWhiteBoard")) {
                        // The listener is set before the video block, which may replace it on the
                        // same view.
                        post_holder_view.contentImage.setOnClickListener(new ChatItemClickListener(this, message, 3));
                    } else {
                        post_holder_view.contentImage.setOnClickListener(null);
                    }

                    if (!message.has("lottieanimation")) {
                        post_holder_view.animationView.setVisibility(View.GONE);
                    } else {
                        post_holder_view.animationView.setAnimationFromUrl(message.getString("lottieanimation"));
                        post_holder_view.animationView.setVisibility(View.VISIBLE);
                    }

                    // A video overrides the image: contentImage is shown again at 100 by 100 with
                    // VideoThumb loaded, and one ChatItemClickListener (code 4) replaces the image
                    // listener and also goes on the play icon. VideoThumb must exist whenever
                    // VideoFile does.
                    if (!message.has("VideoFile")) {
                        post_holder_view.playIcon.setVisibility(View.GONE);
                    } else {
                        post_holder_view.contentImage.setVisibility(View.VISIBLE);
                        post_holder_view.resizeContent(virtualClass, 100, 100);
                        MediaUtils.loadImage(virtualClass, message.getString("VideoThumb"), post_holder_view.contentImage, false);
                        post_holder_view.playIcon.setVisibility(View.VISIBLE);
                        ChatItemClickListener click_listener = new ChatItemClickListener(this, message, 4);
                        post_holder_view.contentImage.setOnClickListener(click_listener);
                        post_holder_view.playIcon.setOnClickListener(click_listener);
                    }

                    if (!message.has("AudioFile")) {
                        post_holder_view.audioHolder.setVisibility(View.GONE);
                    } else {
                        post_holder_view.audioHolder.setVisibility(View.VISIBLE);
                        MediaUtils.setupAudioItem(virtualClass, message.getString("AudioFile"), post_holder_view.playAudio, post_holder_view.timing, post_holder_view.audioProgress, post_holder_view.seekBar);
                    }

                    // The file block runs last among the content blocks, so its icon at 80 by 80
                    // replaces any image or thumbnail loaded earlier into contentImage; FileMime
                    // and FileSize must also be present.
                    if (message.has("Fileid")) {
                        post_holder_view.contentImage.setVisibility(View.VISIBLE);
                        post_holder_view.resizeContent(virtualClass, 80, 80);
                        MediaUtils.setFileIcon(virtualClass, message.getString("Fileid"), message.getString("FileMime"), message.getLong("FileSize"), post_holder_view.contentImage);
                    }

                    break;
                }
                case 1: {

                    // Left messages bind into the send card.
                    ChatCardViewHolder view_holder = (ChatCardViewHolder) holder;

                    if (message.has("Shadowed")) {
                        if (message.getBoolean("Shadowed")) {
                            message.put("Shadowed", false);
                            highlight(view_holder.postHolderLayout);
                        }
                    }

                    // Without LottieAnim the full card is shown and the standalone animation views
                    // are hidden; with it, only that animation and an optional caption are shown.
                    if (!message.has("LottieAnim")) {

                        LottieAnimationView animation_view = view_holder.internalAnimationView;
                        View send_and_temp_holder = view_holder.audioHolderLayout;
                        ImageView image_view = view_holder.contentImageView;

                        view_holder.animTextView.setVisibility(View.GONE);
                        view_holder.secondAnimationView.setVisibility(View.GONE);
                        view_holder.sendCardLayout.setVisibility(View.VISIBLE);

                        if (message.has("Temp")) {
                            if (message.getBoolean("Temp")) {
                                view_holder.tempHolderLayout.setVisibility(View.VISIBLE);

                                // Same upload lookup as the receive card, but the task is marked
                                // type 1 and this holder becomes its primaryHolder.
                                int x_user_id = message.getInt("uid");
                                UploadTask upload_task_raw = null;
                                for (UploadTask up : VirtualClass.uploadTasks) {
                                    if (up.userId == x_user_id) {
                                        upload_task_raw = up;
                                        up.type = 1;
                                        break;
                                    }
                                }

                                view_holder.audioController = upload_task_raw;

                                view_holder.uploadContentButton.setOnClickListener(new ActionClickListener3(this, view_holder, message, 2));

                                if (view_holder.audioController != null) {
                                    view_holder.audioController.primaryHolder = view_holder;
                                    view_holder.audioController.updateView();
                                } else {

                                    view_holder.uploadProgressBar.setVisibility(View.GONE);
                                    view_holder.uploadContentButton.setVisibility(View.VISIBLE);
                                    view_holder.uploadWarningView.setVisibility(View.GONE);
                                    view_holder.uploadMessageView.setVisibility(View.GONE);

                                }

                            } else {
                                view_holder.tempHolderLayout.setVisibility(View.GONE);

                                if (view_holder.audioController != null) {
                                    view_holder.audioController.primaryHolder = null;
                                    view_holder.audioController.secondaryHolder = null;
                                    view_holder.audioController.updateView();
                                }

                                view_holder.audioController = null;
                            }
                        } else {
                            view_holder.tempHolderLayout.setVisibility(View.GONE);

                            if (view_holder.audioController != null) {
                                view_holder.audioController.primaryHolder = null;
                                view_holder.audioController.secondaryHolder = null;
                                view_holder.audioController.updateView();
                            }

                            view_holder.audioController = null;
                        }

                        int default_size = 250;

                        // The internal animation, audio block and image are all hidden first, then
                        // shown again by whichever content keys apply below.
                        animation_view.setVisibility(View.GONE);

                        if (!message.has("Destination") || message.getString("Destination").equals("") || !message.has("ReplyPost")) {
                            view_holder.replyHolderLayout.setVisibility(View.GONE);
                        } else {
                            view_holder.replyHolderLayout.setVisibility(View.VISIBLE);
                            JSONObject reply_to = message.getJSONObject("ReplyPost");
                            VirtualClass.bindReplyPreview(virtualClass, view_holder.replyHolderLayout, reply_to,new ReplyClickListener(this, message, position, 3), null);
                        }

                        boolean have_access = virtualClass.hasMenuAccess(message);

                        if (have_access) {
                            view_holder.menuButton.setVisibility(View.VISIBLE);
                            view_holder.menuButton.setOnClickListener(new ReplyClickListener(this, message, position, 4));
                        } else {
                            view_holder.menuButton.setVisibility(View.GONE);
                        }

                        send_and_temp_holder.setVisibility(View.GONE);

                        image_view.setVisibility(View.GONE);

                        // A non-empty Liveid or RTCLiveid marks a live session; it is shown either
                        // as the internalanimation from its URL or as a fixed streaming icon at
                        // 150 by 150, each with its own click listener.
                        if ((message.has("Liveid") && !message.getString("Liveid").equals("")) || (message.has("RTCLiveid") && !message.getString("RTCLiveid").equals(""))) {

                            if (message.has("internalanimation")) {
                                animation_view.setAnimationFromUrl(message.getString("internalanimation"));
                                animation_view.setVisibility(View.VISIBLE);

                                animation_view.setOnClickListener(new ChatItemClickListener(this, message, 6));
                            } else {
                                image_view.setVisibility(View.VISIBLE);
                                view_holder.applyImageSize(virtualClass, 150, 150);
                                image_view.setImageResource(R.drawable.ic_streaming_playing);
                                image_view.setOnClickListener(new ChatItemClickListener(this, message, 7));
                            }

                        }

                        TextView text_view = view_holder.contentTextView;

                        if (message.getString("Text").equals("")) {
                            text_view.setVisibility(View.GONE);
                        } else {
                            text_view.setVisibility(View.VISIBLE);
                            text_view.setText(message.getString("Text"));
                        }

                        view_holder.textView.setText(getTimeText(message));

                        // Image is checked before the whiteboard keys, so a whiteboard message
                        // that also has Image shows the image and not the work icon or animation.
                        if (message.has("Image")) {
                            view_holder.applyImageSize(virtualClass, default_size, 0);
                            image_view.setVisibility(View.VISIBLE);
                            MediaUtils.loadImage(virtualClass,message.getString("Image"), image_view, true);
                        } else if(message.has("WhiteBoard") || message.has("StaticWhiteBoard")) {

                            if (message.has("internalanimation")) {
                                animation_view.setAnimationFromUrl(message.getString("internalanimation"));
                                animation_view.setVisibility(View.VISIBLE);

                                animation_view.setOnClickListener(new ChatItemClickListener(this, message, 8));
                            } else {
                                image_view.setVisibility(View.VISIBLE);
                                view_holder.applyImageSize(virtualClass, 150, 150);
                                image_view.setImageResource(R.drawable.ic_work);
                            }

                        }

                        // The whiteboard listener goes on image_view even when the animation was
                        // shown instead; when both keys exist, WhiteBoard takes precedence over
                        // StaticWhiteBoard.
                        if (message.has("WhiteBoard")) {
                            ChatItemClickListener click_listener = new ChatItemClickListener(this, message, 9);
                            image_view.setOnClickListener(click_listener);
                        } else if (message.has("StaticWhiteBoard")) {
                            ChatItemClickListener click_listener = new ChatItemClickListener(this, message, 0);
                            image_view.setOnClickListener(click_listener);
                        }

                        ImageView play_icon = view_holder.playIconView;

                        // As in the receive card, a video reuses image_view at 100 by 100 for
                        // VideoThumb and shares one listener between it and the play icon.
                        if (!message.has("VideoFile")) {
                            play_icon.setVisibility(View.GONE);
                        } else {
                            image_view.setVisibility(View.VISIBLE);
                            view_holder.applyImageSize(virtualClass, 100, 100);
                            MediaUtils.loadImage(virtualClass, message.getString("VideoThumb"), image_view, false);
                            play_icon.setVisibility(View.VISIBLE);
                            ChatItemClickListener click_listener = new ChatItemClickListener(this, message, 1);
                            image_view.setOnClickListener(click_listener);
                            play_icon.setOnClickListener(click_listener);
                        }

                        // Checked after the video, so a file icon at 80 by 80 replaces a video
                        // thumbnail in the same view.
                        if (message.has("Fileid")) {
                            image_view.setVisibility(View.VISIBLE);
                            view_holder.applyImageSize(virtualClass, 80, 80);
                            MediaUtils.setFileIcon(virtualClass, message.getString("Fileid"), message.getString("FileMime"), message.getLong("FileSize"), view_holder.contentImageView);
                        }

                        // AudioFile sets the audio block's final visibility; it was already hidden
                        // earlier in this branch.
                        if (!message.has("AudioFile")) {
                            send_and_temp_holder.setVisibility(View.GONE);
                        } else {
                            send_and_temp_holder.setVisibility(View.VISIBLE);
                            MediaUtils.setupAudioItem(virtualClass, message.getString("AudioFile"), view_holder.playAudioButton, view_holder.timingView, view_holder.audioProgressBar, view_holder.seekBar);
                        }
                    } else {

                        // The LottieAnim layout uses the second animation view;
                        // LottiAnimationText, when present, becomes its caption, and the click
                        // listener sits on the animation itself.
                        TextView share_text_view = view_holder.animTextView;
                        LottieAnimationView animation_view = view_holder.secondAnimationView;
                        View main_holder = view_holder.sendCardLayout;

                        main_holder.setVisibility(View.GONE);

                        animation_view.setVisibility(View.VISIBLE);

                        if (message.has("LottiAnimationText")) {
                            share_text_view.setVisibility(View.VISIBLE);
                            share_text_view.setText(message.getString("LottiAnimationText"));
                        } else {
                            share_text_view.setVisibility(View.GONE);
                        }

                        animation_view.setAnimationFromUrl(message.getString("LottieAnim"));

                        animation_view.setOnClickListener(new ChatItemClickListener(this, message, 5));
                    }

                    break;
                }
                // View type 0 appears only when a message has no Type; its holder wraps a bare
                // View, so nothing is bound beyond the Unreaded handling above.
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches a placeholder to its retry look and puts a ReplyClickListener (code 2) on the
     * refresh button, holding the position and message as of this call.
     */
    public void showRetry(int position, final JSONObject message, RefreshViewHolder refresh_view_holder) {

        refresh_view_holder.progressBar.setVisibility(View.GONE);
        refresh_view_holder.messageText.setVisibility(View.VISIBLE);
        refresh_view_holder.refreshButton.setVisibility(View.VISIBLE);

        ReplyClickListener click_handler = new ReplyClickListener(this, message, position, 2);
        refresh_view_holder.refreshButton.setOnClickListener(click_handler);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Waiting maps to 3, Left to 1 and any other string to 2; a missing Type is printed and yields
     * 0.
     */
    @Override
    public int getItemViewType(int position) {
        int result = 0;

        try {
            JSONObject message = (JSONObject) messages.get(position);
            String type = message.getString("Type");

            if (type.equals("Waiting")) {
                result = 3;
            } else if (type.equals("Left")) {
                result = 1;
            } else {
                result = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each type gets its own card layout; any other type gets a holder around an empty View, so a
     * non-null holder is always returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layout_inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;

        View result_view = null;

        if (viewType == 1) {
            result_view = layout_inflater.inflate(R.layout.card_vcsend, parent, false);
            holder = new ChatCardViewHolder(result_view);
        } else if (viewType == 2) {
            result_view = layout_inflater.inflate(R.layout.card_vcreceive, parent, false);
            holder = new PostViewHolder(result_view);
        } else if (viewType == 3) {
            result_view = layout_inflater.inflate(R.layout.card_waiting, parent, false);
            holder = new RefreshViewHolder(result_view);
        } else {
            holder = new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        return holder;
    }

    /**
     * Starts WBPlayer with a Params extra holding the string form of an ActionHandler whose Adress
     * field is the message's WhiteBoard value. If WhiteBoard is missing, the activity still
     * starts, without the extra.
     */
    public static void openWhiteBoard(VirtualChatAdapter _this, final JSONObject message) {
        Intent play_whiteboard = new Intent(_this.virtualClass, WBPlayer.class);

        try {
            ActionHandler action = new ActionHandler();
            action.putField("Adress", message.getString("WhiteBoard"));
            play_whiteboard.putExtra("Params", action.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        _this.virtualClass.startActivity(play_whiteboard);
    }

    /**
     * A non-empty Liveid opens PlayActivity with ChannelID; otherwise RTCLive opens with the
     * RTCLiveid as Channel_id and the role Viewer. If the chosen id key is missing, getString
     * throws and no activity starts.
     */
    public static void openLiveOrRtcRoom(VirtualChatAdapter _this, final JSONObject message) {
        boolean is_live_room = true;

        try {
            is_live_room = message.has("Liveid") && !message.getString("Liveid").equals("");

            Intent play_inner = null;
            if (is_live_room) {
                play_inner = new Intent(_this.virtualClass, PlayActivity.class);
                play_inner.putExtra("ChannelID", message.getString("Liveid"));
            } else {
                play_inner = new Intent(_this.virtualClass, RTCLive.class);
                play_inner.putExtra("Channel_id", message.getString("RTCLiveid"));
                play_inner.putExtra("Role", "Viewer");
            }

            _this.virtualClass.startActivity(play_inner);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a popup of the actions VirtualClass allows for this message: delete, edit, reply,
     * share, reply on whiteboard, and save to gallery. command_indexer gets the command key of
     * each added item in the same order, so an item's position lines up with its key in the array
     * passed to MessageMenuClickListener.
     */
    public static void showMessageMenu(VirtualChatAdapter _this, View button_view, final JSONObject message) {
        PowerMenu.Builder menu_builder = new PowerMenu.Builder(_this.virtualClass);

        // Counts the items added; six checks exist, so the ten slots in command_indexer are never
        // exceeded.
        int index_counter = 0;
        // command keys in the same order as the menu items
        String[] command_indexer = new String[10];

        if (_this.virtualClass.canDelete(message)) {
            menu_builder.addItem(new PowerMenuItem("حذف", false));
            command_indexer[index_counter++] = "Del";
        }
        if (_this.virtualClass.canEdit(message)) {
            menu_builder.addItem(new PowerMenuItem("ویرایش", false));
            command_indexer[index_counter++] = "Edit";
        }
        if (_this.virtualClass.canReply(message)) {
            menu_builder.addItem(new PowerMenuItem("پاسخ", false));
            command_indexer[index_counter++] = "Reply";
        }
        if (VirtualClass.canShare(message)) {
            menu_builder.addItem(new PowerMenuItem("اشتراک گذاری", false));
            command_indexer[index_counter++] = "Share";
        }
        if (_this.virtualClass.canReplyOnWhiteBoard(message)) {
            menu_builder.addItem(new PowerMenuItem("پاسخ در وایت برد", false));
            command_indexer[index_counter++] = "WBResponse";
        }
        try {
            // Save to gallery is offered only for a non-empty Image; a JSON error here just leaves
            // that item out.
            if (message.has("Image")) {
                if (!message.getString("Image").equals("")) {
                    menu_builder.addItem(new PowerMenuItem("ذخیره در گالری", false));
                    command_indexer[index_counter++] = "Gallery";
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // When no action applies, a toast saying the menu is not available is shown in place of an
        // empty popup.
        if (index_counter == 0) {
            Toast.makeText(_this.virtualClass, "منو موجود نیست", Toast.LENGTH_SHORT).show();
            return;
        }

        menu_builder.setAnimation(MenuAnimation.SHOWUP_TOP_LEFT) // Menu animation
                .setMenuRadius(10f) // sets the corner radius.
                .setMenuShadow(10f) // sets the shadow.
                .setTextColor(Color.BLACK)
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(MediaUtils.loadRegularFont(_this.virtualClass))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setAutoDismiss(true)
                .setSelectedMenuColor(ContextCompat.getColor(_this.virtualClass, R.color.colorPrimary))
                .setOnMenuItemClickListener(new MessageMenuClickListener(_this, command_indexer, message));
        PowerMenu popupMenu = menu_builder.build();
        // setAutoDismiss(true) above closes the menu after a selection; the popup drops down from
        // the button that was tapped.
        popupMenu.showAsDropDown(button_view);
    }
}
