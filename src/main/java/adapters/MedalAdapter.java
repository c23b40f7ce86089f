package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.GenericViewHolder;
import app.actions.ItemBinder;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalAdapter extends RecyclerView.Adapter<GenericViewHolder>{

    ItemBinder ev;

    Context c = null;
    // Only one of these is set; the vector takes precedence when present
    private JSONArray DataArray = null;
    private Vector<JSONObject> VDataArray = null;

    /**
     * The list is stored, not copied; changes to it show only after the adapter is notified.
     */
    public MedalAdapter(Vector<JSONObject> DataArray,Context c,ItemBinder ev){
        this.VDataArray = DataArray;
        this.c = c;
        this.ev=ev;
    }


    public MedalAdapter(JSONArray DataArray, Context c, ItemBinder ev) {
        this.DataArray = DataArray;
        this.c = c;
        this.ev = ev;
    }

    @NonNull
    @Override
    public GenericViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the card's root layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ev.getItemType(), parent, false);

        return new GenericViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GenericViewHolder tv, int position) {
        try {
            JSONObject sss=null;
            // This must pick the same source as getItemCount, or positions and counts disagree.
            if(this.VDataArray==null)
                sss=this.DataArray.getJSONObject(position);
            else
                sss = this.VDataArray.get(position);
            ev.bindItem(tv,sss,position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        if(this.VDataArray==null)
            return this.DataArray.length();
        else
            return this.VDataArray.size();
    }


}
