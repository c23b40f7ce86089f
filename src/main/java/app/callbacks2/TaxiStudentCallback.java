package app.callbacks2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.etod.socket.ApiCallback;
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.TaxiStudent;

import map.overlay.JsonImageMarker;
import map.overlay.SchoolMarker;
import map.overlay.TapListener;
import map.overlay.TaxiMarker;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * Handles server replies for the taxi tracking screen of TaxiStudent. With action 0 a reply can
 * only close the screen. With any other action the reply redraws the map and info panel: school
 * marker, member marker, taxi marker with camera move and zoom, photo and texts, and click
 * listeners for the panel buttons. All markers and lists live on the TaxiStudent, and each reply
 * removes the old overlay before adding a new one; onTap does nothing, so the action 2 instance
 * only fills the member marker's TapListener slot.
 */
public final class TaxiStudentCallback implements ApiCallback, TapListener {
 public final TaxiStudent student;
 public final int action;

 public TaxiStudentCallback(TaxiStudent student, int action) {
     this.action = action;
     this.student = student;
 }

 @Override
 public final void onTap() {
 }

 @Override
 public final void onSuccess(Context context, JSONObject response) {
     switch(this.action) {
         case 0:
             try {
                 // Only a true Close finishes the activity; a missing key or false leaves it open,
                 // and a malformed value is printed and ignored.
                 if (response.has("Close")) {
                     boolean close = response.getBoolean("Close");
                     if (close) {
                         this.student.finish();
                     }
                 }
                 break;
             } catch (JSONException e) {
                 e.printStackTrace();
                 break;
             }
         default:
             this.student.statefulLayout.showContent();

             try {
                 // Old markers are removed before new ones are made so that repeated replies don't
                 // stack overlays; the school marker is dropped even when the new reply has no
                 // School.
                 if (student.taxiAdapter != null) {
                     student.mapView.getOverlays().remove(student.taxiAdapter);
                     student.taxiAdapter = null;
                 }

                 if (response.has("School")) {
                     JSONObject school = response.getJSONObject("School");
                     student.taxiAdapter = (new SchoolMarker(student.mapView));
                     GeoPoint schoolPoint = new GeoPoint(school.getDouble("Lat"), school.getDouble("Lon"));
                     student.taxiAdapter.setPosition(schoolPoint);
                     student.mapView.getOverlays().add(student.taxiAdapter);
                 }

                 // studentList is cleared each time so the disc section below reflects only this
                 // reply; taxiList, by contrast, keeps its old value when Messages is absent.
                 student.studentList = null;
                 if (student.taxiRequest != null) {
                     student.mapView.getOverlays().remove(student.taxiRequest);
                 }

                 // Member, Lat, Lon, Image, Name, Caption, Status and Started are required: the
                 // first missing one throws, the catch swallows it, and the rest of the panel
                 // stays as it was, though earlier markers may already be replaced.
                 JSONObject memberJson = response.getJSONObject("Member");
                 student.taxiRequest = (new JsonImageMarker(student.mapView, memberJson, new TaxiStudentCallback(student, 2)));
                 student.mapView.getOverlays().add(student.taxiRequest);
                 student.mapView.postInvalidate();
                 if (response.has("Messages")) {
                     student.taxiList = response.getJSONArray("Messages");
                 }

                 if (response.has("Discontent")) {
                     student.studentList = response.getJSONArray("Discontent");
                 }

                 if (student.taxiResponse != null) {
                     student.mapView.getOverlays().remove(student.taxiResponse);
                 }
                 student.taxiResponse = new TaxiMarker(student.mapView);
                 // The taxi position is also kept in student.location, and the camera animates to
                 // it on each reply; Zoom is applied only when present.
                 student.location = new GeoPoint(response.getDouble("Lat"), response.getDouble("Lon"));
                 student.taxiResponse.setPosition(student.location);
                 student.mapController.animateTo(student.location);
                 student.mapView.getOverlays().add(student.taxiResponse);
                 if (response.has("Zoom")) {
                     student.mapController.setZoom(response.getDouble("Zoom"));
                 }

                 RequestBuilder requestBuilder = (RequestBuilder)((RequestBuilder)Glide.with(student).applyDefaultRequestOptions((new RequestOptions()).error(R.drawable.error_image).placeholder(R.drawable.placeholder_image)).load(response.getString("Image")).diskCacheStrategy(DiskCacheStrategy.ALL)).skipMemoryCache(false);
                 requestBuilder.into((ShapedImageView)student.findViewById(R.id.eventimage2));
                 ((TextView)student.findViewById(R.id.textView65)).setText(response.getString("Name"));
                 ((TextView)student.findViewById(R.id.textView66)).setText(response.getString("Caption"));
                 ((TextView)student.findViewById(R.id.textView710)).setText(response.getString("Status"));
                 ((TextView)student.findViewById(R.id.textView71)).setText(response.getString("Started"));
                 ((LinearLayout)student.findViewById(R.id.phoneholder)).setOnClickListener(new ActionClickListener(student, 4, response));
                 // The disc section and its click handler appear only when this reply held a
                 // Discontent array.
                 if (student.studentList != null) {
                     student.findViewById(R.id.disc).setVisibility(View.VISIBLE);
                     student.findViewById(R.id.textView68).setOnClickListener(new TaxiStudentClickListener(student, 2));
                 } else {
                     student.findViewById(R.id.disc).setVisibility(View.GONE);
                 }

                 student.findViewById(R.id.textView73).setOnClickListener(new TaxiStudentClickListener(student, 3));
                 student.findViewById(R.id.textView72).setOnClickListener(new TaxiStudentClickListener(student, 4));
                 student.findViewById(R.id.chatperson).setOnClickListener(new TaxiStudentClickListener(student, 5));
             } catch (Exception e) {
             }
     }

 }

 @Override
 public final void onFailure(Context context, String s) {
     switch(this.action) {
         case 0:
             break;
         default:
             // A failure with action 0 is silent; otherwise the error view receives a
             // MultiClickListener built from this callback with code 22.
             student.statefulLayout.showError(new MultiClickListener(this, 22));
     }
 }
}
