/*
 * Shows one gamification map page. newInstance stores the map JSON as a string argument, onCreate
 * parses it back into Map, and onCreateView wraps it in a MapView that fills the layout's holder.
 * Competitor data is read from the shared static Gamification.CompData when the view is created.
 */
package ir.meltavel.etodplus.Gamification.PageFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.Gamification.MapView;
import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment {
    JSONObject Map;

    public MapFragment() {
    }

    /**
     * The JSONObject is passed as text because a Bundle has no JSONObject slot. The fragment must
     * be built here so that getArguments() is non-null in onCreate.
     */
    public static MapFragment newInstance(JSONObject map) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString("MapData", map.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty or unparsable string leaves Map null, and that null is still handed to MapView.
        String js = getArguments().getString("MapData", "");
        if (js.equals(""))
            return;

        try {
            Map = new JSONObject(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gamification_map_fragment, container, false);
        LinearLayout holder = view.findViewById(R.id.holder);
        MapView mapView = new MapView(getActivity(), Map);
        if (Gamification.CompData != null)
            mapView.SetCompetitors(Gamification.CompData);
        holder.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

}
