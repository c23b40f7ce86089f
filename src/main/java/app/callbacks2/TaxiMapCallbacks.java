/*
 * Feeds a taxi admin screen: it binds driver rows and, on a successful server reply, rebuilds the
 * map markers and both lists. onSuccess moves the map, takes off the old markers, then fills
 * filteredmembers2 with a synthetic All entry followed by each driver. Each driver gets one
 * marker, added to both the taxis list and the map overlays. bindItem draws one such entry into a
 * card_driver row.
 */
package app.callbacks2;

import app.actions.ActionClickListener;
import app.actions.GenericViewHolder;
import map.overlay.TaxiMarker;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.TaxiAdmin;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public final class TaxiMapCallbacks implements app.actions.ItemBinder, app.etod.socket.ApiCallback {
    public final TaxiAdmin taxiAdmin;

    @Override
    public final void bindItem(GenericViewHolder holder, org.json.JSONObject driver, int index) {
        try {
            // A missing Selected key counts as not selected.
            if (driver.has("Selected") && driver.getBoolean("Selected")) {
                holder.findConstraintLayout(R.id.eventholder).setBackgroundResource(R.drawable.btn_home_fill);
            } else {
                holder.findConstraintLayout(R.id.eventholder).setBackgroundResource(R.drawable.btn_home_border);
            }
            // The click listener receives the driver object and its row index, with action code 4.
            holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new ActionClickListener(this, driver, index, 4));

            TaxiAdmin host = this.taxiAdmin;
            // The "All" entry is the synthetic first item that stands for every driver
            if ((!driver.has("All") || !driver.getBoolean("All"))) {
                // Recycled rows may still hold views hidden by the All branch, so both branches
                // set visibility explicitly.
                com.bumptech.glide.Glide.with(host).applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                        .error(R.drawable.error_image)
                        .placeholder(R.drawable.placeholder_image)).load(driver.getString("Image")).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(holder.findShapedImageView(R.id.eventimage));
                holder.findTextView(R.id.typetag).setText(driver.getString("Caption"));
                holder.findTextView(R.id.typetag).setVisibility(android.view.View.VISIBLE);
                holder.findTextView(R.id.carname).setVisibility(android.view.View.VISIBLE);
                holder.findTextView(R.id.carname).setText(driver.getString("CarType"));
            } else {
                holder.findTextView(R.id.carname).setVisibility(android.view.View.INVISIBLE);
                holder.findTextView(R.id.typetag).setVisibility(android.view.View.INVISIBLE);
                // Clearing the Glide request keeps an earlier load for a recycled row from
                // replacing the taxi icon.
                com.bumptech.glide.Glide.with(host).clear(holder.findShapedImageView(R.id.eventimage));
                holder.findShapedImageView(R.id.eventimage).setImageDrawable(host.getResources().getDrawable(R.drawable.ic_taxi));
            }
            holder.findTextView(R.id.eventtitle).setText(driver.getString("Name"));
            // OR-ing with 0xff000000 forces a fully opaque colour: 0x336699 becomes 0xff336699.
            if (driver.has("TextColor"))
                holder.findTextView(R.id.typetag).setTextColor(driver.getInt("TextColor") | 0xff000000);

            // Color is required. If it is missing, getInt throws, and the stroke and tag
            // background keep their earlier colours.
            int color = driver.getInt("Color") | 0xff000000;
            holder.findShapedImageView(R.id.eventimage).setStrokeColor(color);
            // Only shape, gradient and colour drawables are tinted; any other background keeps its
            // colour.
            android.graphics.drawable.Drawable background = holder.findTextView(R.id.typetag).getBackground();
            if (background instanceof android.graphics.drawable.ShapeDrawable) {
                ((android.graphics.drawable.ShapeDrawable) background).getPaint().setColor(color);
            } else if (background instanceof android.graphics.drawable.GradientDrawable) {
                ((android.graphics.drawable.GradientDrawable) background).setColor(color);
            } else if (background instanceof android.graphics.drawable.ColorDrawable) {
                ((android.graphics.drawable.ColorDrawable) background).setColor(color);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemType() {
        return R.layout.card_driver;
    }

    @Override
    public final void onSuccess(android.content.Context context, org.json.JSONObject result) {
        final TaxiAdmin self = this.taxiAdmin;
        // The content view is shown before parsing, so it stays shown even when a later step
        // fails.
        self.stateLayout.showContent();
        try {
            // The map recenters only when both coordinates are present. A bad value aborts the
            // whole update.
            if (result.has("Lat") && result.has("Lon")) {
                self.mapController.animateTo(new GeoPoint(result.getDouble("Lat"), result.getDouble("Lon")));
            }
            if (result.has("Zoom")) {
                self.mapController.setZoom(result.getDouble("Zoom"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            // Old markers are taken off the overlays before the list is cleared, because the list
            // names which overlays to remove.
            for (TaxiMarker conv : (Vector<TaxiMarker>) self.taxis) {
                self.mapView.getOverlays().remove(conv);
            }
            self.taxis.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            self.filteredmembers.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            self.filteredmembers2.clear();
            // The synthetic All entry always comes first and starts selected, while each driver
            // starts unselected.
            final JSONObject all = new JSONObject();
            all.put("Selected", true);
            all.put("Name", "همه رانندگان");
            all.put("Caption", "");
            all.put("Color", -1118482);
            all.put("id", "");
            all.put("Image", "");
            all.put("All", true);
            self.filteredmembers2.add(all);

            final JSONArray ds = result.getJSONArray("Drivers");
            // A driver missing id, Lat or Lon makes this loop throw and stop. Drivers already
            // added keep their markers, and the member list and redraw below are skipped.
            for (int i = 0; i < ds.length(); i++) {
                final JSONObject jobj = ds.getJSONObject(i);
                jobj.put("Selected", false);
                self.filteredmembers2.add(jobj);
                final TaxiMarker marker = new TaxiMarker(self.mapView);
                // Each marker's click listener receives the driver object with action code 2, and
                // the marker's title holds the driver id.
                marker.clickListener = new TaxiAdminClickListener(self, jobj, 2);
                marker.title = jobj.getString("id");
                marker.setPosition(new GeoPoint(jobj.getDouble("Lat"), jobj.getDouble("Lon")));
                // Adding each marker to taxis and to the overlays together keeps the two in step
                // for the next removal.
                self.taxis.add(marker);
                self.mapView.getOverlays().add(marker);
            }
            JSONArray mems = result.getJSONArray("Members");
            // When more members remain, a loading placeholder built from LastTms is appended as
            // the last item.
            if (result.getBoolean("HasMore")) {
                mems.put(mems.length(), TaxiAdmin.CreateLoadingPlaceHolder(result.getString("LastTms"), ""));
            }
            TaxiAdmin.updateList(mems, self.memberRecycler, self.filteredmembers);
            // The driver list is refreshed only after all entries are added. postInvalidate then
            // asks the map to redraw from any thread.
            self.driverRecycler.getAdapter().notifyDataSetChanged();
            self.mapView.postInvalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFailure(android.content.Context context, String message) {
        // On failure, the loader offers a retry that runs MultiClickListener action 21.
        this.taxiAdmin.stateLayout.showRetry(new MultiClickListener(this, 21));
    }

    public TaxiMapCallbacks(TaxiAdmin home) {
        this.taxiAdmin = home;
    }
}
