/*
 * Listens to ViewPager2 page changes and acts according to mode. Mode 0 calls an action on each
 * page selection. Mode 1 forwards every callback to a list of other callbacks. Any other mode
 * treats the selected position as a profile index on a Home screen, stores that profile, loads its
 * picture and rebuilds the menu grid from its Menu array, three buttons per row. Scroll events
 * only matter in mode 1.
 */
package app.ui.widget;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.callbacks2.HomeClickListener;

import app.media.MediaUtils;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.functions.Function0;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page callback that, depending on its mode, runs an action, forwards to a list of callbacks or
 * rebuilds the Home menu for the selected profile.
 */
public final class MultiModeCallback extends ViewPager2.OnPageChangeCallback {

    /**
     * Mode chooses the target type: 0 a Function0, 1 a list of ViewPager2.OnPageChangeCallback, any
     * other value a Home.
     */
    public final int mode;
    /**
     * Its type must match mode; a wrong pairing throws ClassCastException on the first callback.
     */
    public final Object target;

    /**
     * Builds the forwarding mode with an empty list; callbacks are added to target from outside,
     * because this class has no method for it.
     */
    public MultiModeCallback() {
        super();
        mode = 1;
        target = new ArrayList(3);
    }

    public MultiModeCallback(Object obj, int mode) {
        super();
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onPageSelected(int i) {
        switch (mode) {
            case 0:
                ((Function0) target).invoke();
                return;
            case 1:
                try {
                    // Forwards in list order; a list changed during the loop fails with
                    // ConcurrentModificationException, which is rethrown as IllegalStateException.
                    for (ViewPager2.OnPageChangeCallback callback : (List<ViewPager2.OnPageChangeCallback>) target) {
                        callback.onPageSelected(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                Home home = (Home) target;
                Home current = Home.instance;
                // Throws NullPointerException when target is null, before any JSON is read.
                home.getClass();
                JSONObject profile;
                try {
                    // The page position indexes Profiles; a missing array or an index out of range
                    // throws JSONException, and the method returns with currentUser unchanged.
                    profile = home.homeData.getJSONArray("Profiles").getJSONObject(i);
                    home.currentUser = profile;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // Any failure while loading the picture is ignored, so the menu is still
                    // rebuilt; an empty Thumb is skipped.
                    if (profile.has("Thumb")) {
                        String thumb = profile.getString("Thumb");
                        if (thumb != null && !thumb.equals("")) {
                            Glide.with(home).load(thumb)
                                    .apply(new RequestOptions().error(R.drawable.error_image)
                                            .placeholder(R.drawable.placeholder_image))
                                    .into((ImageView) home.findViewById(R.id.userimage));
                        }
                    }
                } catch (Exception ignored) {
                }
                try {
                    home.updateBadge();
                    // eventUser is only overwritten when the profile has User_id; otherwise it
                    // keeps the previous profile's value.
                    if (home.currentUser.has("User_id")) {
                        Home.eventUser = home.currentUser.getString("User_id");
                    }
                    ((LinearLayout) home.findViewById(R.id.menu)).removeAllViews();
                    JSONArray menuItems = profile.getJSONArray("Menu");
                    int screenWidth = MediaUtils.getScreenSize(home).x;
                    int dpToPx = MediaUtils.dpToPx(80.0f, home);
                    // Three columns share the screen width minus 80dp; at 1080 px and 3 px per dp
                    // that is (1080 - 240) / 3 = 280 px per column.
                    int buttonWidth = (screenWidth - dpToPx) / 3;
                    LinearLayout row = null;
                    int index = 0;
                    while (index < menuItems.length()) {
                        JSONObject item = menuItems.getJSONObject(index);
                        ConstraintLayout button = (ConstraintLayout) ((LayoutInflater) home.getSystemService("layout_inflater")).inflate(R.layout.mainpagebutton, null, false);
                        // A missing Color or Title throws JSONException, which stops the loop and
                        // keeps the rows already added.
                        int color = item.getInt("Color");
                        ((TextView) button.findViewById(R.id.buttontext)).setText(item.getString("Title"));
                        ((GradientDrawable) button.getBackground()).setStroke(MediaUtils.dpToPx(1.5f, home), color);
                        ((TextView) button.findViewById(R.id.buttontext)).setTextColor(color);
                        // Icon is read for every item, even one with UrlIcon; a missing one reads
                        // as empty. getIdentifier gives 0 when no drawable has that name.
                        int identifier = home.getResources().getIdentifier(item.optString("Icon"), "drawable", home.getPackageName());
                        Drawable drawable = home.getResources().getDrawable(R.drawable.placeholder_image);
                        // UrlIcon wins over Icon: the placeholder is set first, then the URL goes
                        // to loadImageResized at 200 by 200. Only resource icons get the color
                        // filter.
                        if (item.has("UrlIcon")) {
                            String string = item.getString("UrlIcon");
                            ((ImageView) button.findViewById(R.id.buttonimage)).setImageDrawable(drawable);
                            MediaUtils.loadImageResized(home, string, (ImageView) button.findViewById(R.id.buttonimage), 200, 200);
                        } else if (identifier == 0) {
                            ((ImageView) button.findViewById(R.id.buttonimage)).setImageDrawable(drawable);
                        } else {
                            Drawable iconDrawable = home.getResources().getDrawable(identifier);
                            ((ImageView) button.findViewById(R.id.buttonimage)).setImageDrawable(iconDrawable);
                            ((ImageView) button.findViewById(R.id.buttonimage)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                        // Each button's listener receives its own menu item object.
                        button.setOnClickListener(new HomeClickListener(home, item, 0));
                        // A new row starts every three buttons.
                        if (index % 3 == 0) {
                            LinearLayout linearLayout = new LinearLayout(home);
                            // -1 is MATCH_PARENT for both width and height.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                            layoutParams.weight = 1;
                            // Created at index 0, so row is never null when a button is added to
                            // it. The menu wraps its rows, so each takes its buttons' height (weight
                            // 1 shares nothing). Orientation 0 is horizontal and gravity 17 centers the
                            // buttons.
                            row = new LinearLayout(home);
                            row.setLayoutParams(layoutParams);
                            row.setOrientation(0);
                            row.setGravity(17);
                            ((LinearLayout) home.findViewById(R.id.menu)).addView(row);
                        }
                        // 3dp on each side and 12dp above and below each button.
                        int margin = MediaUtils.dpToPx(3.0f, home);
                        int verticalMargin = MediaUtils.dpToPx(12f, home);
                        MediaUtils.dpToPx(40.0f, home);
                        // -2 is WRAP_CONTENT; the width subtracts both side margins, so each
                        // button and its margins fill exactly one column: 280 - 2 × 9 = 262 px at
                        // 3 px per dp.
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth - (margin * 2), -2);
                        ((ImageView) button.findViewById(R.id.buttonimage)).setMaxHeight(buttonWidth);
                        ViewGroup.MarginLayoutParams marginLayoutParams = buttonParams;
                        marginLayoutParams.setMargins(margin, verticalMargin, margin, verticalMargin);
                        row.addView(button, buttonParams);
                        index++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // Only mode 1 acts on scroll state; mode 0 and the Home mode ignore it.
        switch (mode) {
            case 0:
                break;
            case 1:
                try {
                    for (ViewPager2.OnPageChangeCallback callback : (List<ViewPager2.OnPageChangeCallback>) target) {
                        callback.onPageScrollStateChanged(i);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        // As with scroll state, only mode 1 forwards scroll offsets.
        switch (mode) {
            case 0:
                break;
            case 1:
                try {
                    for (ViewPager2.OnPageChangeCallback callback : (List<ViewPager2.OnPageChangeCallback>) target) {
                        callback.onPageScrolled(i, f, i2);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }
}
