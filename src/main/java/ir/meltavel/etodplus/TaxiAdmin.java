/*
 * Runs an administrator map screen with two horizontal lists, members over filteredmembers and
 * drivers over filteredmembers2, loaded by App/GetTaxiAdmin whose reply goes to TaxiMapCallbacks.
 * ShowDriverMenu opens a dialog listing a driver's members, starting from a single loading
 * placeholder row that updateList removes when real rows are appended; ShowAdminMemberMenu opens
 * the member dialog. loadTaxiMembers requests App/GetTaxiMembers and hands the reply, with the
 * target vector and recycler, to ActionPayload. Server pushes reach the screen through
 * postAdminToUi, which depends on the static current field set in onCreate and cleared in
 * onDestroy.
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

import app.callbacks2.CallbackHub;
import app.callbacks2.DismissResetListener;
import app.callbacks2.TaxiAdminClickListener;
import app.callbacks2.TaxiMapCallbacks;
import app.callbacks2.TaxiUpdateTask;

import app.camera2.PermissionRequest;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import app.media.MediaUtils;

import dialogs.PriceDialogView;

import app.holders.TaxiAdminHolder;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import requests.ActionPayload;

public class TaxiAdmin extends BaseActivity
{
    public MapView mapView;
    /**
     * Bound to filteredmembers; its TaxiAdminHolder gets this recycler, the flag true and the same
     * vector.
     */
    public RecyclerView memberRecycler;
    /**
     * Bound to filteredmembers2, with TaxiMapCallbacks handling item events.
     */
    public RecyclerView driverRecycler;
    /** The state layout. */
    public StatefulLayout stateLayout;

    public IMapController mapController;

    public final Vector taxis = new Vector();
    public final Vector filteredmembers = new Vector();
    public final Vector filteredmembers2 = new Vector();

    /**
     * Set first in onCreate, before the layout, and cleared after super.onDestroy; postAdminToUi
     * reads it.
     */
    public static TaxiAdmin current;


    /**
     * Rows of the open driver menu: a new Vector for each ShowDriverMenu call, starting with one
     * loading placeholder.
     */
    public Vector memberRows = null;
    /**
     * Recycler inside the driver menu, bound to memberRows.
     */
    public RecyclerView memberListView = null;
    /**
     * Set by ShowAdminMemberMenu from the member's id.
     */
    public String selectedTaxiId = "";
    public View adminView = null;

    /**
     * driverId and driverView describe the last driver menu opened by ShowDriverMenu.
     */
    public String driverId = "";
    public View driverView = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.admintaxi);

        mapView = findViewById(R.id.map);


        MediaUtils.applyMapSetting(mapView);

        mapView.setHasTransientState(true);
        mapController = mapView.getController();
        mapController.setZoom(14);
        double latti = 29.600776;
        double longi = 52.520746;
        GeoPoint p = new GeoPoint(latti, longi);

        mapController.setCenter(p);

        // stateLayout must exist before loadAdmin, which calls it first; both lists are bound only
        // after the request is sent.
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        this.loadAdmin();



        LinearLayoutManager HorListLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        memberRecycler = this.findViewById(R.id.students);
        memberRecycler.setLayoutManager(HorListLayoutManager);
        // The holder is given this recycler and the very vector the adapter reads, with the flag
        // true; the driver menu's list passes false.
        memberRecycler.setAdapter(new MedalAdapter(filteredmembers, this, new TaxiAdminHolder(this, memberRecycler, true, filteredmembers)));

        LinearLayoutManager HorListLayoutManager2
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        driverRecycler = this.findViewById(R.id.drivers);
        driverRecycler.setLayoutManager(HorListLayoutManager2);
        driverRecycler.setAdapter(new MedalAdapter(filteredmembers2, this, new TaxiMapCallbacks(this)));


    }

    @Override
    public final void onDestroy()
    {
        String uuid = SocketManager.NOT_HAND_SHAKED;
        // Notifies the server over the socket, request code 15 with an empty body, that the admin
        // screen is closing.
        SocketManager.sendRequest(15, this, null, "App", "GetTaxiAdmin_Exit", new JSONObject());

        super.onDestroy();
        current = null;
    }

    public final void loadAdmin()
    {
        // a() then d() run on the state layout before App/GetTaxiAdmin is sent; a new
        // TaxiMapCallbacks takes the reply.
        stateLayout.a();
        stateLayout.d();

        String uuid2 = SocketManager.NOT_HAND_SHAKED;
        ApiRequest http2 = new ApiRequest(this, "App", "GetTaxiAdmin");


        http2.send(new TaxiMapCallbacks(this));


    }

    /**
     * Needs "Image" and "id" in data; any exception is swallowed and the dialog stays hidden
     * because show comes last. memberRows is replaced first, so even a failed call leaves the
     * previous rows detached.
     */
    public static void ShowDriverMenu(TaxiAdmin cRef, JSONObject data) {
        try {
            cRef.memberRows = new Vector();
            View cMenuView   = cRef.getLayoutInflater().inflate(R.layout.car_drivermenue, null, false);
            Glide.with(cRef).applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder_image))
                    .load(data.getString("Image"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false).into(((ShapedImageView) cMenuView.findViewById(R.id.eventimage2)));
            PriceDialogView menu = new PriceDialogView(cRef);

            // bindDriverHeader swallows its own failures, so a bad Color or Status still lets the
            // menu open.
            TaxiAdmin.bindDriverHeader(data, cMenuView);



            // driverId is read below for the placeholder row, so it must be set before that row is
            // built.
            cRef.driverView = cMenuView;
            cRef.driverId = data.getString("id");

            // Driver actions use TaxiAdminClickListener tags 3 (amalkard), 4 (chat) and 5 (phone);
            // the member menu uses 0 and 1.
            cMenuView.findViewById(R.id.amalkard).setOnClickListener(new TaxiAdminClickListener(cRef, data, 3));


            cMenuView.findViewById(R.id.chatperson).setOnClickListener(new TaxiAdminClickListener(cRef, data, 4));


            // Same Phone rule as the member menu: the key being present enables the call row.
            if (data.has("Phone"))
            {
                cMenuView.findViewById(R.id.phoneholder).setEnabled(true);
                cMenuView.findViewById(R.id.phoneholder).setOnClickListener(new TaxiAdminClickListener(cRef, data, 5));


                ((ImageView)cMenuView.findViewById(R.id.imageView39)).setColorFilter(0xFF8574DE);
                ((TextView)cMenuView.findViewById(R.id.textView69)).setTextColor(0xFF8574DE);
            }
            else
            {
                cMenuView.findViewById(R.id.phoneholder).setEnabled(false);

                ((ImageView)cMenuView.findViewById(R.id.imageView39)).setColorFilter(0xFF636363);

                ((TextView)cMenuView.findViewById(R.id.textView69)).setTextColor(0xFF636363);


            }





            menu.setContentView(cMenuView);

            // DismissResetListener tag 1 here; the member menu uses tag 0.
            menu.setOnDismissListener(new DismissResetListener(cRef, 1));

            // 1. get a reference to recyclerView
            // Set layout manager to position the items
            LinearLayoutManager HorListLayoutManager
                    = new LinearLayoutManager(cRef, LinearLayoutManager.HORIZONTAL, false);

            cRef.memberListView = cMenuView.findViewById(R.id.students);

            cRef.memberListView.setLayoutManager(HorListLayoutManager);

            // 2. set adapter
            cRef.memberRows.clear();
            // The list opens with one placeholder carrying an empty Tms and this driver's id;
            // updateList drops it when real rows are appended.
            cRef.memberRows.add(TaxiAdmin.CreateLoadingPlaceHolder("", cRef.driverId));

            // Flag false sets this inner list's holder apart from the main member list's.
            cRef.memberListView.setAdapter(new MedalAdapter(cRef.memberRows, cRef, new TaxiAdminHolder(cRef, cRef.memberListView, false, cRef.memberRows)));
            cRef.memberListView.getAdapter().notifyDataSetChanged();

            menu.show();

        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Needs "Image" and "id"; on any exception the dialog is not shown. adminView and
     * selectedTaxiId are set only after the image load starts, so a missing Image leaves them at
     * the previous member.
     */
    public static void ShowAdminMemberMenu(TaxiAdmin cRef, JSONObject data) {
        try {

            View cMenuView   = cRef.getLayoutInflater().inflate(R.layout.car_adminmembermenue, null, false);
            Glide.with(cRef).applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder_image))
                    .load(data.getString("Image"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false).into(((ShapedImageView) cMenuView.findViewById(R.id.eventimage2)));

            cRef.adminView = cMenuView;
            cRef.selectedTaxiId = data.getString("id");


            // bindAdminHeader swallows its own failures, so a partial header still opens the menu.
            TaxiAdmin.bindAdminHeader(data, cMenuView);

            PriceDialogView menu = new PriceDialogView(cRef);


            cMenuView.findViewById(R.id.chatperson).setOnClickListener(new TaxiAdminClickListener(cRef, data, 0));


            if (data.has("Phone"))
            {
                cMenuView.findViewById(R.id.phoneholder).setEnabled(true);
                cMenuView.findViewById(R.id.phoneholder).setOnClickListener(new TaxiAdminClickListener(cRef, data, 1));


                ((ImageView)cMenuView.findViewById(R.id.imageView39)).setColorFilter(0xFF8574DE);
                ((TextView)cMenuView.findViewById(R.id.textView69)).setTextColor(0xFF8574DE);
            }
            else
            {
                cMenuView.findViewById(R.id.phoneholder).setEnabled(false);

                ((ImageView)cMenuView.findViewById(R.id.imageView39)).setColorFilter(0xFF636363);

                ((TextView)cMenuView.findViewById(R.id.textView69)).setTextColor(0xFF636363);


            }





            menu.setContentView(cMenuView);


            menu.setOnDismissListener(new DismissResetListener(cRef, 0));
            menu.show();

        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Builds a row marked Loading true with the given Tms and Driverid. A null tms makes put drop
     * the key instead of storing it, so the row then has no Tms. Returns null only if a put
     * throws.
     */
    public static JSONObject CreateLoadingPlaceHolder(String tms, String driverId)
    {
        JSONObject loading = null;
        try {
            loading = new JSONObject()
                    .put("Loading", true)
                    .put("Tms", tms)
                    .put("Driverid", driverId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return loading;
    }
    /**
     * Sends App/GetTaxiMembers for taxiId with data's Tms and an IncludeDriver flag equal to taxi,
     * unencrypted; ActionPayload receives the recycler, vector, data and start, which this method
     * only forwards. Without Tms in data, the JSONException is logged and nothing is sent.
     */
    public static void loadTaxiMembers(TaxiAdmin cRef, JSONObject data, int start, boolean taxi, RecyclerView roll, String taxiId, Vector list)
    {
        try {


            String uuid = SocketManager.NOT_HAND_SHAKED;
            ApiRequest http = new ApiRequest(cRef, "App", "GetTaxiMembers");
            http.addParam("Taxi", taxiId);
            http.addParam("Tms", data.getString("Tms"));
            http.addFlag("IncludeDriver", taxi);

            http.encrypted = false;

            http.send(new ActionPayload(cRef, taxiId, roll,
                    list, data, start));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void      updateList(JSONArray  list , RecyclerView view, Vector update)
    {
        // Remove the loading placeholder

        try
        {
            // Only the first row with Loading true is removed; a row with Loading false stays.
            // Example: [m1, placeholder] with list [m2, m3] becomes [m1, m2, m3].
            for (int k=0;k<update.size();k++)
            {
                if  (((JSONObject)update.get(k)).has("Loading") && ((JSONObject)update.get(k)).getBoolean("Loading"))
                {
                    update.remove(k);
                    break;
                }
            }

            // Rows are appended in list order with no duplicate check, then the adapter is
            // notified once; a failure partway keeps the rows added so far but skips the notify.
            for (int i = 0; i < list.length(); i++)
            {
                update.add(list.getJSONObject(i));
            }
            view.getAdapter().notifyDataSetChanged();

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Like Taxi.callPhone, but routed through CallbackHub tag 12 with the number.
     */
    public static void callPhone(TaxiAdmin cRef, String number)
    {
        new PermissionRequest(cRef)
                .addPermission("android.permission.CALL_PHONE")
                .request(new CallbackHub(cRef, 12, number));
    }

    //region COMMON METHODS
    public static void bindDriverHeader(JSONObject data, View view) {
        try
        {
            // Writes stroke color with alpha forced to 0xFF, then Name, CarType and Status, and
            // stops silently at the first missing key: without CarType the name is set but caption
            // and status keep their old text.
            int color = (255 << 24) | data.getInt("Color");

            ((ShapedImageView) view.findViewById(R.id.eventimage2)).setStrokeColor(color);
            ((TextView) view.findViewById(R.id.textView65)).setText(data.getString("Name"));
            ((TextView) view.findViewById(R.id.textView66)).setText(data.getString("CarType"));
            ((TextView) view.findViewById(R.id.textView71)).setText(data.getString("Status"));

        }
        catch (Exception ignored)
        {

        }
    }

    public static void bindAdminHeader(JSONObject data, View view) {
        try
        {
            // Same as bindDriverHeader, but the caption comes from Class instead of CarType.
            int color = (255 << 24) | data.getInt("Color");

            ((ShapedImageView) view.findViewById(R.id.eventimage2)).setStrokeColor(color);
            ((TextView) view.findViewById(R.id.textView65)).setText(data.getString("Name"));
            ((TextView) view.findViewById(R.id.textView66)).setText(data.getString("Class"));
            ((TextView) view.findViewById(R.id.textView71)).setText(data.getString("Status"));

        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Copies only keys present in source and leaves the rest of target alone: source {Status:"x",
     * Lat:1.5} changes just those two. Color is read as int and Lat/Lon as double; a value that
     * cannot be converted stops the copy there, keeping what was already merged.
     */
    public static void mergeTaxiFields(JSONObject target, JSONObject source) {
        try
        {
            if (source.has("Color"))  target.put("Color", source.getInt("Color"));
            if (source.has("Caption"))   target.put("Caption", source.getString("Caption"));
            if (source.has("Status")) target.put("Status", source.getString("Status"));
            if (source.has("Lat"))  target.put("Lat", source.getDouble("Lat"));
            if (source.has("Lon"))  target.put("Lon", source.getDouble("Lon"));

        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Counterpart of Taxi.PostToUi for this screen, posting TaxiUpdateTask tag 1 to the UI thread;
     * a destroyed or finishing screen drops the data.
     */
    public static void postAdminToUi(JSONObject data) {
        // Read the field once: onDestroy on the UI thread may clear it between the checks below.
        TaxiAdmin current = TaxiAdmin.current;
        if (current == null)
            return;
        if (current.isDestroyed())
            return;
        if (current.isFinishing())
            return;
        current.runOnUiThread(new TaxiUpdateTask(data, 1));
    }

    //endregion
}
