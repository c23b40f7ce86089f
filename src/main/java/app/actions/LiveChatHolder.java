/*
 * Holds the views of one live-chat row and styles them once when the holder is created, giving the
 * bubble a rounded translucent background and capping text width relative to the screen.
 * LiveChatAdapter creates it and then sets content, visibility and click listeners on the public
 * fields at bind time.
 */
package app.actions;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

public final class LiveChatHolder extends RecyclerView.ViewHolder {

    public final ImageButton pinButton;
    public final ImageButton acceptSoundButton;
    public final Button acceptLiveButton;
    public final TextView senderName;
    public final TextView chatText;
    public final ImageView senderImage;
    public final LinearLayout chatHolder;

    /**
     * The adapter is used only to reach its activity, for dp conversion and screen size.
     */
    public LiveChatHolder(LiveChatAdapter liveHolderAdapter, View view) {
        super(view);
        pinButton = view.findViewById(R.id.pin);
        acceptSoundButton = view.findViewById(R.id.acceptsound);
        acceptLiveButton = view.findViewById(R.id.acceptlive);

        LinearLayout userinfo = view.findViewById(R.id.userinfo);

        chatHolder = view.findViewById(R.id.chatholder);

        // Built once per holder, so every bind of a recycled row keeps the same background.
        GradientDrawable transparentColor = new GradientDrawable();
        // The radius of 10 dp is converted to pixels for the current display density.
        transparentColor.setCornerRadius(MediaUtils.dpToPx(10.0F, liveHolderAdapter.activity));
        // ARGB value: black with alpha 0x33, a faint dark tint behind the text.
        transparentColor.setColor(0x33000000);

        chatHolder.setBackground(transparentColor);

        senderName = view.findViewById(R.id.sendername);
        chatText = view.findViewById(R.id.chattext);
        // Integer division happens before the multiply: a 1080 px wide screen gives 360 * 2 = 720,
        // and 1081 px also gives 720.
        chatText.setMaxWidth(MediaUtils.getScreenSize(liveHolderAdapter.activity).x / 3 * 2);
        senderImage = view.findViewById(R.id.senderimage);
    }

}
