/*
 * Applies one socket update to the taxi screen its type selects. Type 0 refreshes the Taxi member
 * list, the selected member's menu and the map markers. Type 1 merges one member's new fields into
 * each TaxiAdmin header and list row that shows it and moves its marker. Any other type centres
 * the TaxiStudent map and moves the taxi marker. Each branch reads its screen from a static field
 * when the task runs, not when it is built.
 */
package app.callbacks2;

import android.widget.TextView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.TaxiAdmin;
import ir.meltavel.etodplus.TaxiStudent;

import java.util.Vector;

import map.overlay.JsonImageMarker;
import map.overlay.TaxiMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public final class TaxiUpdateTask implements Runnable {

    /**
     * JSON from the socket event; which keys are read depends on type.
     */
    public final JSONObject data;

    public final int type;



    @Override
    public void run() {

        switch (type) {

            case 0:

                Taxi taxiSocketEvent = Taxi.current;
                // The screen may have been destroyed after PostToUi posted this update.
                if (taxiSocketEvent == null) break;
                try {

                    if (data.has("Members")) {

                        JSONArray members = data.getJSONArray("Members");
                        // The whole array reaches updateList before the per-member loop, so a JSON
                        // error later in the loop still leaves the list updated.
                        taxiSocketEvent.updateList(members);
                        // A JSON error on one member ends the loop, so the members after it are
                        // skipped for this update.
                        for (int i = 0; i < members.length(); i++) {

                            JSONObject member = members.getJSONObject(i);
                            // selectedid must be non-null because it is the receiver of
                            // equals.
                            if (taxiSocketEvent.selectedid.equals(member.getString("id"))) { taxiSocketEvent.bindMenu(member); }
                            if (member.has("Lat") && member.has("Lon")) {

                                // The loop does not break, so every marker carrying the member's
                                // id is moved; a member lacking Lat or Lon keeps its marker where
                                // it was.
                                for (JsonImageMarker marker : (Vector<JsonImageMarker>) taxiSocketEvent.markers) {

                                    if (marker.id.equals(member.getString("id"))) {

                                        marker.setPosition(new GeoPoint(member.getDouble("Lat"), member.getDouble("Lon")));

                                    }
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) { e.printStackTrace(); }

                break;

            case 1:

                TaxiAdmin taxiAdminSocketEvent = TaxiAdmin.current;
                // The screen may have been destroyed after postAdminToUi posted this update.
                if (taxiAdminSocketEvent == null) break;
                try {

                    // Without a Member object nothing changes; returning here has the same effect
                    // as the break.
                    if (!data.has("Member")) return;

                    JSONObject member = data.getJSONObject("Member");
                    String memberId = member.getString("id");
                    // equals is called on memberId, so a null selectedTaxiId or driverId simply
                    // gives no match; each header is rebound only when its view exists.
                    if (memberId.equals(taxiAdminSocketEvent.selectedTaxiId)) { if (taxiAdminSocketEvent.adminView != null) TaxiAdmin.bindAdminHeader(member, taxiAdminSocketEvent.adminView); }
                    if (memberId.equals(taxiAdminSocketEvent.driverId)) { if (taxiAdminSocketEvent.driverView != null) TaxiAdmin.bindDriverHeader(member, taxiAdminSocketEvent.driverView); }
                    // In each of the three lists only the first row with the member's id is merged
                    // and redrawn, because of the break: with row ids "3", "7", "7" and Member id
                    // "7", only index 1 is merged and notifyItemChanged(1) is called.
                    if (taxiAdminSocketEvent.filteredmembers != null) {

                        for (int i = 0; i < taxiAdminSocketEvent.filteredmembers.size(); i++) {

                            JSONObject user = (JSONObject) taxiAdminSocketEvent.filteredmembers.get(i);
                            if (user.getString("id").equals(memberId)) {

                                TaxiAdmin.mergeTaxiFields(user, member);
                                // When the recycler is null the adapter refresh is skipped, but
                                // the JSON row is still merged.
                                if (taxiAdminSocketEvent.memberRecycler != null) taxiAdminSocketEvent.memberRecycler.getAdapter().notifyItemChanged(i);
                                break;

                            }
                        }
                    }

                    if (taxiAdminSocketEvent.filteredmembers2 != null) {

                        for (int i = 0; i < taxiAdminSocketEvent.filteredmembers2.size(); i++) {

                            JSONObject driver = (JSONObject) taxiAdminSocketEvent.filteredmembers2.get(i);
                            if (driver.getString("id").equals(memberId)) {

                                TaxiAdmin.mergeTaxiFields(driver, member);
                                if (taxiAdminSocketEvent.driverRecycler != null) taxiAdminSocketEvent.driverRecycler.getAdapter().notifyItemChanged(i);
                                break;

                            }
                        }
                    }

                    if (taxiAdminSocketEvent.memberRows != null) {

                        for (int i = 0; i < taxiAdminSocketEvent.memberRows.size(); i++) {

                            JSONObject passenger = (JSONObject) taxiAdminSocketEvent.memberRows.get(i);
                            if (passenger.getString("id").equals(memberId)) {

                                TaxiAdmin.mergeTaxiFields(passenger, member);
                                if (taxiAdminSocketEvent.memberListView != null) taxiAdminSocketEvent.memberListView.getAdapter().notifyItemChanged(i);
                                break;

                            }
                        }
                    }

                    // taxis must be non-null here; every marker whose title equals the id is
                    // moved, provided Lat and Lon are both present.
                    for (int i = 0; i < taxiAdminSocketEvent.taxis.size(); i++) {

                        if (((TaxiMarker) taxiAdminSocketEvent.taxis.get(i)).title.equals(memberId))
                            if (member.has("Lat") && member.has("Lon")) ((TaxiMarker) taxiAdminSocketEvent.taxis.get(i)).setPosition(new GeoPoint(member.getDouble("Lat"), member.getDouble("Lon")));

                    }
                }
                catch (JSONException e) { e.printStackTrace(); }

                break;

            default:

                // A null instance, like any other exception in this branch, is swallowed by the
                // catch below and the rest of the update is skipped.
                TaxiStudent taxiStudentSocketEvent = TaxiStudent.instance;
                try {

                    if (data.has("Center")) {

                        JSONObject center = data.getJSONObject("Center");
                        // Center needs both Lat and Lon, and the map animates to that point.
                        GeoPoint centerPoint = new GeoPoint(center.getDouble("Lat"), center.getDouble("Lon"));
                        taxiStudentSocketEvent.mapController.animateTo(centerPoint);

                    }
                    if (data.has("Taxi")) {

                        JSONObject taxi = data.getJSONObject("Taxi");
                        GeoPoint taxiPoint = new GeoPoint(taxi.getDouble("Lat"), taxi.getDouble("Lon"));
                        taxiStudentSocketEvent.taxiResponse.setPosition(taxiPoint);
                        // Status is optional; without it the status text keeps its old value.
                        if (taxi.has("Status")) ((TextView) taxiStudentSocketEvent.findViewById(R.id.textView710)).setText(taxi.getString("Status"));
                        // postInvalidate asks the map to redraw with the moved marker.
                        taxiStudentSocketEvent.mapView.postInvalidate();

                    }

                } catch (Exception e) { /* Ignored */ }

                break;

        }
    }



    public TaxiUpdateTask(JSONObject data, int type) {

        this.type = type;

        this.data = data;

    }

}
