/*
 * Holds the child views of one chat message card so an adapter can bind text, image, animation,
 * upload and audio parts without repeating view lookups. The constructor resolves each child once
 * by resource id. applyImageSize later resizes the content image to a dp width and either a dp
 * height or wrap-content. The inherited textView is pointed at the card's time label, and
 * audioController starts null until other code assigns it.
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

import app.callbacks2.UploadTask;
import app.media.MediaUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.numberprogressbar.NumberProgressBar;

import ir.meltavel.etodplus.R;

public final class ChatCardViewHolder extends BaseTextViewHolder {

    public final TextView animTextView;
    public final ImageView contentImageView;
    public final LottieAnimationView internalAnimationView;
    public final LinearLayout sendCardLayout;
    public final LottieAnimationView secondAnimationView;
    public final ConstraintLayout postHolderLayout;
    public final TextView uploadMessageView;
    public final ImageView uploadWarningView;
    public final ImageButton uploadContentButton;
    public final NumberProgressBar uploadProgressBar;
    public final ConstraintLayout tempHolderLayout;
    public final TextView contentTextView;
    public final SeekBar seekBar;
    public final LinearLayout replyHolderLayout;
    public final TextView timingView;
    public final ImageButton menuButton;
    public final ProgressBar audioProgressBar;
    public final ImageButton playAudioButton;
    public final ConstraintLayout audioHolderLayout;
    public final ImageView playIconView;
    /**
     * The only non-final field; it starts null for every new holder, so code reading it must
     * handle the case where no task has been attached.
     */
    public UploadTask audioController = null;

    public ChatCardViewHolder(View itemView) {
        // Each lookup returns null if the inflated layout lacks that id, and a view of a class
        // other than the field's type fails with ClassCastException at assignment.
        super(itemView);
        this.animTextView = itemView.findViewById(R.id.animtext);
        this.internalAnimationView = itemView.findViewById(R.id.internalanimation);
        this.sendCardLayout = itemView.findViewById(R.id.sendcard);
        this.secondAnimationView = itemView.findViewById(R.id.animationView2);
        this.postHolderLayout = itemView.findViewById(R.id.postholder);
        this.uploadMessageView = itemView.findViewById(R.id.uploadmessage);
        this.uploadWarningView = itemView.findViewById(R.id.uploadwarning);
        this.uploadContentButton = itemView.findViewById(R.id.uploadcontent);
        this.uploadProgressBar = itemView.findViewById(R.id.prg);
        this.tempHolderLayout = itemView.findViewById(R.id.tempholder);
        this.seekBar = itemView.findViewById(R.id.seekBar);
        this.replyHolderLayout = itemView.findViewById(R.id.replyholder);
        this.menuButton = itemView.findViewById(R.id.menu);
        this.audioProgressBar = itemView.findViewById(R.id.audioprogress);
        this.timingView = itemView.findViewById(R.id.timing);
        this.playAudioButton = itemView.findViewById(R.id.playaudio);
        this.audioHolderLayout = itemView.findViewById(R.id.audioholder);
        this.playIconView = itemView.findViewById(R.id.playicon);
        this.contentImageView = itemView.findViewById(R.id.contentimage);
        this.contentTextView = itemView.findViewById(R.id.contenttext);
        // Assigns the textView field inherited from BaseTextViewHolder, so base-class code that
        // writes to textView updates the time label, while the message body is in contentTextView.
        this.textView = itemView.findViewById(R.id.contenttime);
    }

    public final void applyImageSize(Activity activity, int width, int height) {
        View view = contentImageView;
        try {
            int pxWidth = MediaUtils.dpToPx(width, activity);
            // The cast requires the image's parent to be a ConstraintLayout; any other parent
            // throws, the catch below prints the error, and the size stays unchanged.
            ViewGroup.MarginLayoutParams param = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) view.getLayoutParams();
            param.width = pxWidth;
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so a height of 0 lets the image size its
            // own height; for example, applyImageSize(a, 200, 0) fixes only the width.
            if (height == 0) param.height = -2;
            else param.height = MediaUtils.dpToPx(height, activity);
            // Setting the params back is what makes the view lay out again at the new size.
            view.setLayoutParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
