/*
 * Runs a ride screen: an osmdroid map with a location overlay fed by a GPS provider, a horizontal
 * member list backed by filteredmembers, and a popup menu for each member. onCreate requests
 * App/GetTaxi and starts location updates; the reply, the location fixes and list events each go
 * to a TaxiCallback told apart by an integer tag. Server pushes reach the screen through PostToUi,
 * which depends on the static current field. ShowMemberMenu inflates the menu and must store
 * cMenuView before bindMenu enables actions from the member's Waiting, Aboarded and Phone fields.
 * updateList swaps refreshed member objects into the list by id.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gturedi.views.StatefulLayout;

import adapters.MedalAdapter;

import app.base.BaseActivity;

import app.callbacks2.DismissHandler;
import app.callbacks2.TaxiActionListener;
import app.callbacks2.TaxiClickListener;
import app.callbacks2.TaxiCallback;
import app.callbacks2.TaxiUpdateTask;

import app.camera2.PermissionRequest;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import app.media.MediaUtils;

import callbacks.CallbackRouter;

import dialogs.PriceDialogView;

import java.util.Vector;

import map.overlay.SchoolMarker;
import map.overlay.TaxiMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

public class Taxi extends BaseActivity
{
    public MapView mapView;


    /**
     * Horizontal list whose adapter reads filteredmembers directly, so changes to that vector show
     * only after a notify on this adapter, as updateList does.
     */
    public RecyclerView studentList;
    /** The state layout. */
    public StatefulLayout stateLayout;

    /**
     * Taken from mapView in onCreate; used for the starting zoom and center, and by ShowMemberMenu
     * to animate to a member.
     */
    public IMapController mapController;
    /** The location overlay. */
    public TaxiMarker locationOverlay;


    public boolean isloading = false;
    public final Vector members = new Vector();
    /**
     * Backing store of the student list adapter; entries are JSONObject members, matched by their
     * "id" string in updateList.
     */
    public final Vector filteredmembers = new Vector();
    /**
     * Unread: bindMenu offers the textView72 action (a complaint) while complaints is non-null.
     */
    public JSONArray currentRide = null;
    public JSONArray lastRide = null;

    public SchoolMarker request=null;
    /** The school's marker from the last App/GetTaxi reply; the map holds at most one. */
    public SchoolMarker schoolMarker = null;
    /** One JsonImageMarker a member, rebuilt from each App/GetTaxi reply. */
    public final Vector markers = new Vector();
    /** Set once the camera has been moved to the ride or the first location fix. */
    public boolean centered = false;
    /** Reasons offered for a complaint about a member (the reply's Discontent). */
    public JSONArray complaints = null;
    /** Messages the driver may send to a member (the reply's Messages). */
    public JSONArray presetMessages = null;

    /**
     * Set in onCreate and cleared after super.onDestroy; PostToUi reads it to reach the live
     * screen from code that holds no reference to it.
     */
    public static Taxi current;

    /** Started in onCreate and stopped in onDestroy. */
    private GpsMyLocationProvider locationProvider = null;


    /**
     * Id of the member whose menu was opened last, set by ShowMemberMenu before the menu is bound.
     */
    public String selectedid = "";

    /**
     * Inflated member menu; bindMenu binds into this view and does nothing while it is null.
     */
    public View cMenuView = null;
    public PriceDialogView menu=null;

    /**
     * Asks for CALL_PHONE and hands the request a CallbackRouter built with tag 26 and the number;
     * no call is placed in this method itself.
     */
    public static void callPhone(Taxi cRef, String number)
    {
        new PermissionRequest(cRef)
                .addPermission("android.permission.CALL_PHONE")
                .request(new CallbackRouter(cRef, 26, number));
    }

    /**
     * Sends App/BatchStatus with a single Status parameter; the reply goes to TaxiCallback tag 0.
     */
    public static void sendBatchStatus(Taxi cRef, String status)
    {
        String uuid = SocketManager.NOT_HAND_SHAKED;
        ApiRequest http = new ApiRequest(cRef, "App", "BatchStatus");
        http.addParam("Status", status);

        http.send(new TaxiCallback(cRef, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi);

        mapView = findViewById(R.id.map);
        // current is set before loadTaxi sends GetTaxi, so PostToUi can reach this screen once
        // requests are in flight.
        current = this;

        MediaUtils.applyMapSetting(mapView);

        mapView.setHasTransientState(true);
        mapController = mapView.getController();
        // Zoom 14 around the fixed start point; the camera stays there until other code moves it.
        mapController.setZoom(14);
        double latti = 29.600776;
        double longi = 52.520746;
        GeoPoint p = new GeoPoint(latti, longi);

        // The three buttons and the my-location button each get a TaxiActionListener whose tag, 1
        // to 4, selects the action; tag 0 is used by the member menu.
        this.findViewById(R.id.but1).setOnClickListener(new TaxiActionListener(this, 1));

        this.findViewById(R.id.but2).setOnClickListener(new TaxiActionListener(this, 2));

        this.findViewById(R.id.but3).setOnClickListener(new TaxiActionListener(this, 3));

        this.findViewById(R.id.myloc).setOnClickListener(new TaxiActionListener(this, 4));


        mapController.setCenter(p);

        // stateLayout has to be assigned before loadTaxi, which calls it first.
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        this.loadTaxi();


        locationOverlay = new TaxiMarker(mapView);
        this.mapView.getOverlays().add(locationOverlay);
        GpsMyLocationProvider prov = new GpsMyLocationProvider(this);
        locationProvider = prov;
        // osmdroid delivers a new fix only after 25 m of movement and 30000 ms since the previous
        // one.
        prov.setLocationUpdateMinDistance(25);
        prov.setLocationUpdateMinTime(30000); // milliseconds

        // Fixes go to TaxiCallback tag 1; the provider is kept in locationProvider so onDestroy
        // can stop it.
        prov.startLocationProvider(new TaxiCallback(this, 1));

        LinearLayoutManager HorListLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        studentList = (RecyclerView) findViewById(R.id.students);

        // The adapter set next shares filteredmembers by reference and routes item events to
        // TaxiCallback tag 2.
        studentList.setLayoutManager(HorListLayoutManager);

        // set adapter
        studentList.setAdapter(new MedalAdapter(filteredmembers, this, new TaxiCallback(this, 2)));

    }

    @Override
    public final void onDestroy()
    {
        String uuid = SocketManager.NOT_HAND_SHAKED;
        // Tells the server over the socket (request code 15, empty body) that this screen is
        // closing, before the location provider is stopped.
        SocketManager.sendRequest(15, this, null, "App", "GetTaxi_Exit", new JSONObject());

        // Clearing the field after stopping keeps a second stop from being attempted.
        if (locationProvider != null)
        {
            locationProvider.stopLocationProvider();
            locationProvider = null;
        }

        super.onDestroy();
        // Cleared after super.onDestroy so PostToUi stops finding this screen.
        current = null;

    }

    /**
     * Sends App/GetTaxi; the reply is handled by TaxiCallback tag 3.
     */
    public final void loadTaxi()
    {
        stateLayout.d();
        String uuid2 = SocketManager.NOT_HAND_SHAKED;
        ApiRequest http2 = new ApiRequest(Taxi.this, "App", "GetTaxi");


        http2.send(new TaxiCallback(this, 3));

    }

    /**
     * Callable from any thread: the UI work is posted with runOnUiThread as TaxiUpdateTask tag 0.
     */
    public static void PostToUi(JSONObject data) {
        // The field is copied once so every check and the post use the same instance even if
        // onDestroy clears current meanwhile.
        Taxi screen = current;
        if (screen == null)
            return;

        // A closing screen is skipped silently; the data is dropped, not queued.
        if (screen.isDestroyed())
            return;
        if (screen.isFinishing())
            return;
        screen.runOnUiThread(new TaxiUpdateTask(data, 0));

    }

    /**
     * Requires "id", "Lat" and "Lon" in data, and every failure is swallowed. Example: with an id
     * but no Lat, the menu is shown and bound, then getDouble throws and the map does not move.
     */
    public static void ShowMemberMenu(Taxi cRef, JSONObject data) {
        try {

            cRef.selectedid = data.getString("id");

            // cMenuView and menu are stored before bindMenu, which reads cMenuView and returns
            // early while it is null.
            cRef.cMenuView   = cRef.getLayoutInflater().inflate(R.layout.car_membermenue, null, false);
            cRef.menu = new PriceDialogView(cRef);

            cRef.bindMenu(data);

            // DismissHandler tag 1 handles the menu closing.
            cRef.menu.setOnDismissListener(new DismissHandler(cRef, 1));


            // textView73 uses TaxiActionListener tag 0, the same listener type as the screen
            // buttons.
            cRef.cMenuView.findViewById(R.id.textView73).setOnClickListener(new TaxiActionListener(cRef, 0));

            cRef.menu.setContentView(cRef.cMenuView);
            cRef.menu.show();

            double latti2 = data.getDouble("Lat");
            double longi2 = data.getDouble("Lon");
            GeoPoint p2 = new GeoPoint(latti2, longi2);

            // Animating only after the dialog is shown means a missing coordinate cannot keep the
            // menu from appearing.
            cRef.mapController.animateTo(p2);

        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Fills cMenuView from a member object; public, so a newer copy of the member can be rebound
     * into an open menu. Any missing or mistyped field ends binding at that point without a
     * message, leaving later views as they were.
     */
    public final void bindMenu(JSONObject data) {

    try
    {
        View view = this.cMenuView;


        if (view==null)
            return;

        Glide.with(this).applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.error_image)
                        .placeholder(R.drawable.placeholder_image))
                .load(data.getString("Image"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false).into(((ShapedImageView) view.findViewById(R.id.eventimage2)));

        // Forces full opacity: with Color 0x3366CC the OR gives 0xFF3366CC, and any alpha bits
        // already in the value end up as 0xFF too.
        int color = (255 << 24) | data.getInt("Color");

        ((ShapedImageView) view.findViewById(R.id.eventimage2)).setStrokeColor(color);

        ((TextView) view.findViewById(R.id.textView65)).setText(data.getString("Name"));
        ((TextView) view.findViewById(R.id.textView66)).setText(data.getString("Caption"));



        //Set Menu
        if (data.has("Waiting") && data.getBoolean("Waiting"))
            {
                // Waiting branch, which wins even when Aboarded is also true: the gheybat and
                // saver rows are enabled with black text and piade is greyed. A missing key counts
                // as false.
                view.findViewById(R.id.gheybat).setEnabled(true);
                view.findViewById(R.id.textView7100).setEnabled(true);
                ((TextView)view.findViewById(R.id.textView7100)).setTextColor(0xFF000000);

                view.findViewById(R.id.saver).setEnabled(true);
                view.findViewById(R.id.textView71).setEnabled(true);
                ((TextView)view.findViewById(R.id.textView71)).setTextColor(0xFF000000);

                view.findViewById(R.id.piade).setEnabled(false);
                view.findViewById(R.id.textView710).setEnabled(false);
                ((TextView)view.findViewById(R.id.textView710)).setTextColor(0xFFAAAAAA);


                // Tag 0 goes on both the saver icon and its label so either one triggers it.
                View.OnClickListener listener1 = new TaxiClickListener(this, data, 0);

                view.findViewById(R.id.saver).setOnClickListener(listener1);
                view.findViewById(R.id.textView71).setOnClickListener(listener1);

        }
            else if (data.has("Aboarded") && data.getBoolean("Aboarded"))
            {
                // Reached only when Waiting is absent or false: only the piade row is enabled.
                view.findViewById(R.id.gheybat).setEnabled(false);
                view.findViewById(R.id.textView7100).setEnabled(false);
                ((TextView)view.findViewById(R.id.textView7100)).setTextColor(0xFFAAAAAA);

                view.findViewById(R.id.saver).setEnabled(false);
                view.findViewById(R.id.textView71).setEnabled(false);
                ((TextView)view.findViewById(R.id.textView71)).setTextColor(0xFFAAAAAA);

                view.findViewById(R.id.piade).setEnabled(true);
                view.findViewById(R.id.textView710).setEnabled(true);
                ((TextView)view.findViewById(R.id.textView710)).setTextColor(0xFF000000);


                // Tag 1 is attached to piade and its label only in this state.
                View.OnClickListener listener1 = new TaxiClickListener(this, data, 1);

                view.findViewById(R.id.textView710).setOnClickListener(listener1);
                view.findViewById(R.id.piade).setOnClickListener(listener1);

        }
            else
            {
                // Neither flag is set, so all three rows are greyed and disabled.
                view.findViewById(R.id.gheybat).setEnabled(false);
                view.findViewById(R.id.textView7100).setEnabled(false);
                ((TextView)view.findViewById(R.id.textView7100)).setTextColor(0xFFAAAAAA);

                view.findViewById(R.id.saver).setEnabled(false);
                view.findViewById(R.id.textView71).setEnabled(false);
                ((TextView)view.findViewById(R.id.textView71)).setTextColor(0xFFAAAAAA);

                view.findViewById(R.id.piade).setEnabled(false);
                view.findViewById(R.id.textView710).setEnabled(false);
                ((TextView)view.findViewById(R.id.textView710)).setTextColor(0xFFAAAAAA);

        }

            // Attached in every state; disabled views do not fire clicks, so tag 2 acts only when
            // the Waiting branch enabled gheybat.
            View.OnClickListener absent = new TaxiClickListener(this, data, 2);

            view.findViewById(R.id.textView7100).setOnClickListener(absent);
            view.findViewById(R.id.gheybat).setOnClickListener(absent);


            // The complaint row, tag 3, appears only once complaints has been loaded; otherwise
            // GONE removes it from the layout.
            if (this.complaints!=null)
            {
                view.findViewById(R.id.textView72).setVisibility(View.VISIBLE);
                view.findViewById(R.id.textView72).setOnClickListener(new TaxiClickListener(this, data, 3));
            }
            else
                {
                view.findViewById(R.id.textView72).setVisibility(View.GONE);
            }

        // Chat, tag 4, is wired whatever the member's state.
        view.findViewById(R.id.chatperson).setOnClickListener(new TaxiClickListener(this, data, 4));

        // Having a Phone key enables the call row with tag 5 and the 0xFF8574DE tint, even if its
        // value is empty; without it the row is disabled and tinted 0xFF636363.
        if (data.has("Phone"))
        {
            view.findViewById(R.id.phoneholder).setEnabled(true);
            view.findViewById(R.id.phoneholder).setOnClickListener(new TaxiClickListener(this, data, 5));


            ((ImageView)view.findViewById(R.id.imageView39)).setColorFilter(0xFF8574DE);
            ((TextView)view.findViewById(R.id.textView69)).setTextColor(0xFF8574DE);
        }
        else
            {
            view.findViewById(R.id.phoneholder).setEnabled(false);

            ((ImageView)view.findViewById(R.id.imageView39)).setColorFilter(0xFF636363);

            ((TextView)view.findViewById(R.id.textView69)).setTextColor(0xFF636363);


        }
    }
    catch (Exception ex)
    {

    }
    }

    /**
     * Replaces members of filteredmembers by id and keeps their positions; items whose id is not
     * already listed are ignored, not appended. Example: list ids [a, b, c] with update [{id:b},
     * {id:x}] gives [a, new b, c]. The adapter is notified once per update item.
     */
    public final void updateList(JSONArray update) {

        Vector list = this.filteredmembers;
        RecyclerView roll = this.studentList;

        for (int i = 0; i < update.length(); i++) {
            try
            {
                JSONObject item = update.getJSONObject(i);

                {
                    // Replace the matching entry in place
                    for (int k = 0; k < list.size(); k++)
                    {


                        // getString throws if either side lacks "id"; that JSONException skips
                        // only the current update item, including its notify.
                        if (!((JSONObject)(list.get(k))).getString("id").equals(item.getString("id")))
                            continue;

                        // Remove then insert at k keeps the index, so the list order is unchanged;
                        // break stops at the first match if ids repeat.
                        list.remove(k);
                        list.insertElementAt(item, k);

                        break;
                    }


                }

                roll.getAdapter().notifyDataSetChanged();

            }
            catch(JSONException e)
            {
                // The failure is only logged and the loop moves on to the next item.
                e.printStackTrace();
            }
        }

    }
}
