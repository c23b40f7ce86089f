/*
 * Drives the Taxi map screen. As a request callback, kind 0 handles control replies (a message
 * dialog or close/reload flags), while any other kind rebuilds the map and member list from a full
 * state reply. As a location consumer, it moves the user's marker, centres the map on the first
 * fix if nothing has centred it yet, and reports each fix to the server. As an item binder, it
 * fills the student cards of the list. All of these share the Taxi activity's map, markers, member
 * lists and centred flag.
 */
package app.callbacks2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.location.Location;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Taxi;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.etod.socket.ApiCallback;
import app.etod.socket.SocketManager;

import map.overlay.JsonImageMarker;
import map.overlay.SchoolMarker;

import dialogs.DialogUtils;

public final class TaxiCallback implements ApiCallback,IMyLocationConsumer, ItemBinder
{
    public final int kind;
    public final Taxi taxi;
    public TaxiCallback(Taxi taxi,int kind)
    {
        this.kind=kind;
        this.taxi=taxi;
    }

    @Override
    public  void onSuccess(Context context, JSONObject response) {
        switch (kind){
            case 0:
                JSONObject json = response;
                try {
                    // A reply without Message is treated as a control command. With Message, a
                    // dialog titled "سرویس" is shown, and its MultiCallback of kind 11 carries the
                    // whole reply.
                    if (!json.has("Message")) {
                        handleControl(json);
                        return;
                    }
                    String message = json.getString("Message");
                    MultiCallback handler = new MultiCallback(this, 11, json);
                    try {
                        DialogUtils.showMessage(taxi, "سرویس", message, handler);
                    }catch (Exception ignored){}
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                taxi.stateLayout.showContent();

                // complaints is reset first, so it stays null unless this response has
                // Discontent. presetMessages keeps its old value when absent.
                taxi.complaints = null;

                try {
                    // The old school marker is removed before a new one is added, so the map never
                    // holds two of them.
                    if (taxi.schoolMarker != null) {
                        taxi.mapView.getOverlays().remove(taxi.schoolMarker);
                        taxi.schoolMarker = null;
                    }
                    if (response.has("School")) {
                        JSONObject school = response.getJSONObject("School");
                        taxi.schoolMarker = new SchoolMarker(taxi.mapView);
                        taxi.schoolMarker.setPosition(new GeoPoint(school.getDouble("Lat"), school.getDouble("Lon")));
                        taxi.mapView.getOverlays().add(taxi.schoolMarker);
                    }
                    if (response.has("Lat") && response.has("Lon")) {
                        // Setting centred stops onLocationChanged from pulling the map back to the
                        // device position.
                        taxi.centered = true;
                        taxi.mapController.animateTo(new GeoPoint(response.getDouble("Lat"), response.getDouble("Lon")));
                    }
                    if (response.has("Zoom")) taxi.mapController.setZoom(response.getDouble("Zoom"));
                    if (response.has("Discontent")) {
                        taxi.complaints = response.getJSONArray("Discontent");
                    }
                    if (response.has("Messages")) {
                        taxi.presetMessages = response.getJSONArray("Messages");
                    }

                    // Old markers must be taken off the overlays before the vector is cleared, or
                    // they would stay drawn with no reference kept.
                    for (JsonImageMarker marker : (Vector<JsonImageMarker>) taxi.markers) taxi.mapView.getOverlays().remove(marker);
                    taxi.markers.clear();
                    taxi.members.clear();
                    // Members is required. If it is absent, getJSONArray throws, the catch-all
                    // swallows the error, and the markers and members lists stay empty.
                    JSONArray members = response.getJSONArray("Members");
                    for (int i = 0; i < members.length(); i++) {
                        JSONObject jo = members.getJSONObject(i);
                        taxi.members.add(jo);
                        // Each member gets one marker, built from the member's JSON with a
                        // listener of kind 10 for that member.
                        JsonImageMarker mar = new JsonImageMarker(taxi.mapView, jo, new androidx.recyclerview.widget.v1_2(taxi, 10, jo));
                        taxi.markers.add(mar);
                        taxi.mapView.getOverlays().add(mar);
                    }
                    // The list shows every member (the adapter wraps filteredmembers).
                    taxi.filteredmembers.clear();
                    taxi.filteredmembers.addAll(taxi.members);
                    // The adapter is notified first, then the map is redrawn on its next frame to
                    // show the added overlays.
                    taxi.studentList.getAdapter().notifyDataSetChanged();
                    taxi.mapView.postInvalidate();
                } catch (Exception ignored) {
                }
        }
    }

    @Override
    public  void onLocationChanged(Location location, IMyLocationProvider source) {

        // Every fix moves the location overlay, but the map is only animated to the fix while
        // nothing has centred it yet, either an earlier fix or a server position.
        GeoPoint coord = new GeoPoint(location.getLatitude(), location.getLongitude());
        taxi.locationOverlay.setPosition(coord);
        taxi.mapView.postInvalidate();
        if (!taxi.centered) {
            taxi.mapController.animateTo(coord);
            taxi.centered = true;
        }
        final String NOT_HAND_SHAKED=SocketManager.NOT_HAND_SHAKED;

        // The body is {"Lon": ..., "Lat": ...} taken from the fix. It is sent to App/TaxiLocation
        // with no callback, so replies are not handled here.
        JSONObject tloc = new JSONObject();
        double Lon;
        Lon = coord.getLongitude();
        try {
            tloc.put("Lon", Lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        double Lat;
        Lat = coord.getLatitude();
        try {
            tloc.put("Lat", Lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, taxi, null, "App", "TaxiLocation", tloc);
    }

    @Override
    public  void onFailure(Context context, String error) {
        // A kind-0 failure is ignored. Other kinds show the state layout's retry view, with a
        // MultiClickListener of kind 20.
        switch (kind){
            case 0:
                break;
            default:
                taxi.stateLayout.showRetry(new MultiClickListener(this,20));
        }
    }
    /**
     * Close is checked before Reload, so a reply with both set true only finishes the screen.
     * getBoolean throws on a value that is not a boolean, and the catch only prints the trace.
     */
    public final void handleControl(JSONObject obj)
    {
        Taxi tax=taxi;
        try
        {
            if(obj.has("Close") && obj.getBoolean("Close")){
                tax.finish();
            }
            else
            if(obj.has("Reload") && obj.getBoolean("Reload"))
            {
                Taxi taxi=Taxi.current;
                // Reload refetches the taxi state through loadTaxi on the screen held by this
                // callback.
                tax.loadTaxi();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Binds one student card. The card click passes the item to an ActionClickListener of kind 2,
     * and the image loads through Glide with placeholder and error drawables and full disk
     * caching. Image, Name, Caption and Color are required: a missing one throws JSONException,
     * and the views after that point are left as they were.
     */
    @Override
    public void bindItem(GenericViewHolder holder, JSONObject item, int position)
    {
        try {
            holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new ActionClickListener(this, 2, item));
            Glide.with(taxi).applyDefaultRequestOptions(new RequestOptions()
                                    .error(R.drawable.error_image)
                                    .placeholder(R.drawable.placeholder_image)
                            )
                    .load(item.getString("Image"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .into(holder.findShapedImageView(R.id.eventimage));
            holder.findTextView(R.id.eventtitle).setText(item.getString("Name"));
            holder.findTextView(R.id.typetag).setText(item.getString("Caption"));
            if (item.has("TextColor"))
            {
                // ORing with 0xff000000 forces full opacity, for example a server value of
                // 0x3366CC becomes 0xFF3366CC.
                holder.findTextView(R.id.typetag).setTextColor(item.getInt("TextColor") | 0xff000000);
            }
            int Color = item.getInt("Color") | 0xff000000;
            holder.findShapedImageView(R.id.eventimage).setStrokeColor(Color);
            // The tag background is recoloured by drawable type. A background of any other type
            // keeps its own colour.
            Drawable background = holder.findTextView(R.id.typetag).getBackground();
            if(background instanceof ShapeDrawable)
            {
                ((ShapeDrawable) background).getPaint().setColor(Color);
            }
            else if(background instanceof GradientDrawable)
            {
                ((GradientDrawable) background).setColor(Color);
            }
            else if(background instanceof ColorDrawable)
            {
                ((ColorDrawable) background).setColor(Color);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemType()
    {
        // The card layout id is also used as this binder's item type.
        return R.layout.card_taxisitudents;
    }
}
