/*
 * Holds the views of one post row: text, image or video content, audio playback, the reply holder,
 * and the upload state with its message, warning, upload button and progress bar. The constructor
 * looks up each view once from the row layout. resizeContent sizes the content image from dp
 * values in the same way the chat message holder does.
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

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.numberprogressbar.NumberProgressBar;

import app.callbacks2.UploadTask;
import app.media.MediaUtils;


import ir.meltavel.etodplus.R;

public final class PostViewHolder extends BaseTextViewHolder {

    public final ConstraintLayout postHolder, tempHolder;

    public final TextView uploadMessage;

    public final ImageView uploadWarning;

    public final TextView timing;

    public final TextView contentText;

    public final ImageView contentImage, playIcon;

    public final LottieAnimationView animationView;

    public final SeekBar seekBar;

    public final NumberProgressBar uploadProgress;

    public final ImageButton uploadContent;

    public final ProgressBar audioProgress;

    public final ImageButton playAudio;

    public final ShapedImageView userImage;

    public final LinearLayout replyHolder;

    public final ViewGroup audioHolder;

    public final ImageButton menu;

    /**
     * Null until an upload task is attached to this row; this class never creates one.
     */
    public UploadTask uploader = null;

    public PostViewHolder(View view) {
        super(view);
        animationView = (LottieAnimationView) view.findViewById(R.id.animationView);
        postHolder = (ConstraintLayout) view.findViewById(R.id.postholder);
        uploadMessage = (TextView) view.findViewById(R.id.uploadmessage);
        uploadWarning = (ImageView) view.findViewById(R.id.uploadwarning);
        uploadContent = (ImageButton) view.findViewById(R.id.uploadcontent);
        // The upload progress bar uses the layout id prg.
        uploadProgress = (NumberProgressBar) view.findViewById(R.id.prg);
        tempHolder = (ConstraintLayout) view.findViewById(R.id.tempholder);
        replyHolder = (LinearLayout) view.findViewById(R.id.replyholder);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        audioProgress = (ProgressBar) view.findViewById(R.id.audioprogress);
        timing = (TextView) view.findViewById(R.id.timing);
        playAudio = (ImageButton) view.findViewById(R.id.playaudio);
        audioHolder = (ViewGroup) view.findViewById(R.id.audioholder);
        menu = (ImageButton) view.findViewById(R.id.menu);
        userImage = (ShapedImageView) view.findViewById(R.id.usrimage);
        contentImage = (ImageView) view.findViewById(R.id.contentimage);
        contentText = (TextView) view.findViewById(R.id.contenttext);
        playIcon = (ImageView) view.findViewById(R.id.playicon);
        // textView is declared in BaseTextViewHolder and is bound here to the content time view.
        textView = (TextView) view.findViewById(R.id.contenttime);
    }

    /**
     * Width becomes width dp, and height becomes height dp or wrap content when it is 0; for
     * example, (150, 100) gives a 150 by 100 dp image.
     */
    public final void resizeContent(Activity activity, int width, int height) {
        ImageView view = this.contentImage;
        try {
            // Throws ClassCastException when the image's parent is not a ConstraintLayout; the
            // catch then leaves the size as it was.
            ViewGroup.LayoutParams Params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            Params.width = MediaUtils.dpToPx(width, activity);
            if (height == 0) {
                // -2 is WRAP_CONTENT.
                Params.height = -2;
            } else {
                Params.height = MediaUtils.dpToPx(height, activity);
            }
            // Reassigning the params makes the view lay itself out again at the new size.
            view.setLayoutParams(Params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
