/*
 * Binds a robot's option list, a JSONArray of item objects, to RobotItemHolder rows. Each item's
 * optional keys choose its icon, title colour, alignment, divider colour and visibility, and
 * detail text. The robot-wide Disabled flag tints the shared background and icon views and blocks
 * row clicks. Enabled rows forward taps through ActionClickListener3 with the adapter, holder,
 * item and action code 0.
 */
package app.actions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.AdapterBase;
import app.sticker.ui.MultiTypeAdapter;

public final class RobotChatAdapter extends RecyclerView.Adapter<RobotItemHolder> {
    final public MultiTypeAdapter styles;
    final public JSONArray items;
    final public int mode;
    final public Context context;
    final public ConstraintLayout background;
    final public ImageView icon;
    /**
     * The constructor accepts an AdapterBase and stores it here, so AdapterBase must be assignable
     * to RobotActionHandler.
     */
    final public RobotActionHandler handler;
    final public JSONObject robotData;

    @NonNull
    @Override
    public RobotItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RobotItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_robotitem, parent, false));
    }

    /**
     * background and icon are views outside the list; each bind re-tints them from robotData.
     */
    public RobotChatAdapter(ImageView icon, ConstraintLayout bg, MultiTypeAdapter styles, int mode, JSONObject robotData, JSONArray list, Context ch, AdapterBase handler) {
        this.background = bg;
        this.icon = icon;
        items = list;
        this.styles = styles;
        this.mode = mode;
        context = ch;
        this.robotData = robotData;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public void onBindViewHolder(@NonNull RobotItemHolder chatHolder, int position) {
        try {
            JSONObject item = items.getJSONObject(position);
            // Checked on every bind, so the shared tint is set again for each row drawn.
            if (robotData.has("Disabled") && robotData.getBoolean("Disabled")) {
                // No listener is set on this path; a recycled row may keep an old listener, but a
                // disabled container does not deliver clicks.
                chatHolder.container.setEnabled(false);
                // A single empty state set matches every view state, so the tint is one fixed
                // colour.
                ColorStateList colorSelector = new ColorStateList(new int[][]{new int[0]}, new int[]{0xFFFBFFE0});
                background.setBackgroundTintList(colorSelector);
                icon.setImageTintList(colorSelector);
            } else {
                ColorStateList colorSelector = new ColorStateList(new int[][]{new int[0]}, new int[]{0xFFFFFFFF});
                background.setBackgroundTintList(colorSelector);
                icon.setImageTintList(colorSelector);
                chatHolder.container.setEnabled(true);
                // Only enabled rows get a fresh listener bound to this item.
                chatHolder.container.setOnClickListener(new ActionClickListener3(this, chatHolder, item, 0));
            }

            if (item.has("Image")) {


                // This local shadows the icon field; it picks which of the two row image views
                // receives the picture.
                ImageView icon = chatHolder.optionIcon;
                // Icon set to true sends the image to the shaped view; otherwise the plain icon
                // view is used.
                if (item.has("Icon") && item.getBoolean("Icon")) icon = chatHolder.optionImage;

                // Both views are hidden first so only the chosen one stays visible on a recycled
                // row.
                chatHolder.optionIcon.setVisibility(View.GONE);
                chatHolder.optionImage.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                        .load(item.getString("Image"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(icon);

            } else {
                chatHolder.optionIcon.setVisibility(View.GONE);
                chatHolder.optionImage.setVisibility(View.GONE);
            }

            // Title is required; without it the JSONException skips colour, alignment, divider and
            // detail for this row.
            chatHolder.optionTitle.setText(item.getString("Title"));
            if (item.has("Color")) {
                chatHolder.optionTitle.setTextColor(item.getInt("Color"));
            } else {
                // Default title colour when the item has no Color key.
                chatHolder.optionTitle.setTextColor(0xFF8476D8);
            }

            // Only Right and Left are recognised; otherwise the title is centred.
            if (item.has("Align")) {
                if (item.getString("Align").equals("Right")) {
                    chatHolder.optionTitle.setGravity(Gravity.RIGHT);
                } else if (item.getString("Align").equals("Left")) {
                    chatHolder.optionTitle.setGravity(Gravity.LEFT);
                } else {
                    chatHolder.optionTitle.setGravity(Gravity.CENTER);
                }
            } else {
                chatHolder.optionTitle.setGravity(Gravity.CENTER);
            }

            if (item.has("DelimColor")) {
                chatHolder.delimiter.setBackgroundColor(item.getInt("DelimColor"));
            } else {
                // Default divider colour when the item has no DelimColor key.
                chatHolder.delimiter.setBackgroundColor(0xFF837ABD);
            }

            // The last row never shows a divider: with 5 items, position 4 hides it, as does any
            // item with NoDelim set to true.
            if (position == items.length() - 1 || (item.has("NoDelim") && item.getBoolean("NoDelim")))
                chatHolder.delimiter.setVisibility(View.GONE);
            else chatHolder.delimiter.setVisibility(View.VISIBLE);

            if (item.has("Detail")) {
                chatHolder.detailText.setVisibility(View.VISIBLE);
                chatHolder.detailText.setText(item.getString("Detail"));
            } else chatHolder.detailText.setVisibility(View.GONE);
        } catch (JSONException e) {
            // The exception is only logged; remaining row settings keep their recycled values.
            e.printStackTrace();
        }
    }

}
