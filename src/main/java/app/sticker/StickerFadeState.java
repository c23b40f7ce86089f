package app.sticker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.DispatchRunnable;
import app.callbacks2.ChatActionListener;
import app.callbacks2.ChatClickListener2;
import app.media.MediaUtils;
import app.sticker.ui.AnimationEndListener;

import com.bumptech.glide.Glide;

import common.MediaPlayerHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat's sticker picker: a dialog (title and cancel text from the "title" and "cancel"
 * arguments) with a grid of the stickers App/GetStickers returns (DispatchRunnable 24, reply through
 * app.requests.RequestCallback 26 to {@link #showStickers}). A tapped sticker fades out, becomes the
 * chat's sticker (Chat.stickerJson) and is sent at once, as the send button does.
 */
public class StickerFadeState extends DialogFragment {
    /** The colour (ARGB) the picker's texts use. */
    public static int state = 0xFF000000;

    /** The chat the picked sticker goes to. */
    public ChatActionListener chatListener;
    /** Set while the fade-out of a picked sticker runs. */
    public boolean animating;
    public JSONObject picked;
    private final JSONArray stickers = new JSONArray();
    private RecyclerView grid;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        grid.setAdapter(new StickerAdapter());
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("title"))
                .setView(grid)
                .setNegativeButton(args.getString("cancel"), null)
                .create();
        if (stickers.length() == 0 && chatListener != null) {
            new DispatchRunnable(this, 24).run();
        }
        return dialog;
    }

    /** The server's sticker list: each item's "file" is drawn, the item itself is what is sent. */
    public final void showStickers(JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                stickers.put(item);
            }
        }
        if (grid != null && grid.getAdapter() != null) {
            grid.getAdapter().notifyDataSetChanged();
        }
    }

    /** The picked sticker has faded out: it goes to the chat and is sent. */
    public static void onAnimationFinished(StickerFadeState owner) {
        if (owner.picked != null && owner.chatListener != null) {
            owner.chatListener.chat.stickerJson = owner.picked;
            new ChatClickListener2(owner.chatListener.chat, 5).onClick(null);
        }
        if (owner.isAdded()) {
            owner.dismissAllowingStateLoss();
        }
    }

    private void pick(View view, JSONObject sticker) {
        if (animating) {
            return;
        }
        animating = true;
        picked = sticker;
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setAnimationListener(new AnimationEndListener(new MediaPlayerHolder(0, this)));
        view.startAnimation(fade);
    }

    private final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / 6;
            image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JSONObject sticker = stickers.optJSONObject(position);
            ImageView image = (ImageView) holder.itemView;
            try {
                Glide.with(image).load(MediaUtils.resolveFilePath(sticker.getString("file"))).into(image);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            image.setOnClickListener(view -> pick(view, sticker));
        }

        @Override
        public int getItemCount() {
            return stickers.length();
        }
    }
}
