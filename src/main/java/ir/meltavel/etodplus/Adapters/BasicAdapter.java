package ir.meltavel.etodplus.Adapters;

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

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicAdapter extends RecyclerView.Adapter<BasicAdapter.DynamicViewHolder>{

    Event ev;

    Context c = null;
    // Only one of these is set; the vector takes precedence when present
    private JSONArray DataArray = null;
    private Vector<JSONObject> VDataArray = null;

    /**
     * The list is stored, not copied; changes to it show only after the adapter is notified.
     */
    public BasicAdapter(Vector<JSONObject> DataArray,Context c,Event ev){
        this.VDataArray = DataArray;
        this.c = c;
        this.ev=ev;
    }


    public BasicAdapter(JSONArray DataArray, Context c, Event ev) {
        this.DataArray = DataArray;
        this.c = c;
        this.ev = ev;
    }

    public interface Event{
        /**
         * One layout resource serves every row, so there is a single view type.
         */
        public abstract int GetCard();
        public abstract void Fill(DynamicViewHolder tv,JSONObject sss,int pos);
    }

    @NonNull
    @Override
    public DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the card's root layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ev.GetCard(), parent, false);

        return new DynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder tv, int position) {
        try {
            JSONObject sss=null;
            // This must pick the same source as getItemCount, or positions and counts disagree.
            if(this.VDataArray==null)
                sss=this.DataArray.getJSONObject(position);
            else
                sss = this.VDataArray.get(position);
            ev.Fill(tv,sss,position);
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

    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public View iv;
        public DynamicViewHolder(View itemView) {
            super(itemView);
            iv=itemView;
        }

        /**
         * Each getter searches the card anew and casts; an id of another view type throws
         * ClassCastException, and an absent id gives null.
         */
        public TextView GetTV(int id){
            return (TextView) iv.findViewById(id);
        }
        public ImageButton GetIB(int id){
            return (ImageButton) iv.findViewById(id);
        }
        public ShapedImageView GetSIV(int id){
            return (ShapedImageView) iv.findViewById(id);
        }
        public ConstraintLayout GetCL(int id){
            return (ConstraintLayout) iv.findViewById(id);
        }

        public LinearLayout GetLL(int id){
            return (LinearLayout) iv.findViewById(id);
        }

        public RelativeLayout GetRL(int id){
            return (RelativeLayout) iv.findViewById(id);
        }
        public ImageView GetIV(int id){
            return (ImageView) iv.findViewById(id);
        }
        public EditText GetET(int id){
            return (EditText) iv.findViewById(id);
        }
    }


}
