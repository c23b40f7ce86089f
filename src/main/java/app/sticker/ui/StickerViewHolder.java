/*
 * Holds the four child views of one sticker list item, looked up once by id in the constructor so
 * binding code can reuse them without repeated searches.
 */
package app.sticker.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import ir.meltavel.etodplus.R;

import pl.droidsonroids.gif.GifImageView;

public final class StickerViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout stickerCard;
    public final ImageView imageView;
    public final LottieAnimationView animationView;
    public final GifImageView gifImageView;

    public StickerViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null for any id absent from the inflated itemView, so these fields
        // can be null.
        stickerCard = itemView.findViewById(R.id.stickercard);
        imageView = itemView.findViewById(R.id.imageView);
        animationView = itemView.findViewById(R.id.animationView);
        gifImageView = itemView.findViewById(R.id.gifimageView);
    }
}
