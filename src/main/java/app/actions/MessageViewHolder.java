/*
 * Holds the views of one chat message row: text, image or video content, reply preview, stickers,
 * audio playback and upload progress. The constructor looks up each view once from the row layout,
 * so binding code reaches them through public fields. resizeContent sets the content image's size
 * from dp values.
 */
package app.actions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.numberprogressbar.NumberProgressBar;

import app.media.MediaUtils;

import util.SqlUtils;


import ir.meltavel.etodplus.R;

import pl.droidsonroids.gif.GifImageView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {

    public final TextView timing;

    public final TextView sender;

    public final ShapedImageView userImage;

    public final ImageView playIcon;

    public final ImageView contentImage;

    public final TextView contentText;

    /**
     * Unlike the other view fields this one is not final, so it can be reassigned after
     * construction.
     */
    public TextView contentTime;

    public final ConstraintLayout frame;

    public final ProgressBar progress;

    public final ImageButton menuSetting;

    public final ViewGroup replyHolder;

    public final ShapedImageView replaySenderImage;

    public final SeekBar seekBar;
    public final TextView replayText, replaySenderName;
    public final ImageView replayImage;

    public final NumberProgressBar uploadProgress;

    /**
     * Starts at 0 for every new holder; nothing in this class sets another value.
     */
    public int selectedMode = 0;

    public final ImageView stickerImage;

    public final GifImageView stickerGif;

    public final LottieAnimationView stickerAnimation;

    public final ConstraintLayout messageHolder;

    public final LinearLayout stickerHolder;

    public final ConstraintLayout audioHolder;

    public final ProgressBar audioProgress;

    public final ImageButton playAudio;
    public final ImageView sideIcon;

    public MessageViewHolder(View view) {
        super(view);
        frame = (ConstraintLayout) view.findViewById(R.id.frm);
        // Hides the reply close button in each row when the holder is created; no field keeps it,
        // so it stays hidden from here on.
        view.findViewById(R.id.closereplay).setVisibility(View.GONE);
        replayImage = (ImageView) view.findViewById(R.id.replayimage);
        replayText = (TextView) view.findViewById(R.id.replaytext);
        replaySenderName = (TextView) view.findViewById(R.id.replaysendername);
        replaySenderImage = (ShapedImageView) view.findViewById(R.id.replaysenderimage);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        replyHolder = (ViewGroup) view.findViewById(R.id.replayholder);
        stickerImage = (ImageView) view.findViewById(R.id.stickerimage);
        stickerGif = (GifImageView) view.findViewById(R.id.stickergif);
        stickerAnimation = (LottieAnimationView) view.findViewById(R.id.stickeranimation);
        messageHolder = (ConstraintLayout) view.findViewById(R.id.messageholder);
        stickerHolder = (LinearLayout) view.findViewById(R.id.sticketholder);
        // The circle view is passed to SqlUtils.checkView and is not kept in a field.
        SqlUtils.checkView(view.findViewById(R.id.circleView));
        audioProgress = (ProgressBar) view.findViewById(R.id.audioprogress);
        timing = (TextView) view.findViewById(R.id.timing);
        playAudio = (ImageButton) view.findViewById(R.id.playaudio);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        menuSetting = (ImageButton) view.findViewById(R.id.menusetting);
        // The side icon comes from a view with the generic id imageView17.
        sideIcon = (ImageView) view.findViewById(R.id.imageView17);
        uploadProgress = (NumberProgressBar) view.findViewById(R.id.uploadprogress);
        sender = (TextView) view.findViewById(R.id.sender);
        userImage = (ShapedImageView) view.findViewById(R.id.usrimage);
        audioHolder = (ConstraintLayout) view.findViewById(R.id.audioholder);
        playIcon = (ImageView) view.findViewById(R.id.playicon);
        contentImage = (ImageView) view.findViewById(R.id.contentimage);
        contentText = (TextView) view.findViewById(R.id.contenttext);
        contentTime = (TextView) view.findViewById(R.id.contenttime);
    }

    /**
     * Sets the content image's width to width dp, and its height to height dp or to wrap content
     * when height is 0. For example, (200, 0) gives an image 200 dp wide whose height follows its
     * picture, with MediaUtils.dpToPx doing the conversion to pixels.
     */
    public final void resizeContent(Activity activity, int width, int height) {
        ImageView view = this.contentImage;
        try {
            // The cast requires the image's parent to be a ConstraintLayout; any other params type
            // throws, is caught below, and leaves the size unchanged.
            ViewGroup.LayoutParams Params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            Params.width = MediaUtils.dpToPx(width, activity);
            if (height == 0) {
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                Params.height = -2;
            } else {
                Params.height = MediaUtils.dpToPx(height, activity);
            }
            // Setting the params again is what makes the view request a new layout at the new
            // size.
            view.setLayoutParams(Params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
