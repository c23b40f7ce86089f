/*
 * Holds no data of its own and hands every list decision to an Event: the item count, the view
 * type per position, the layout per view type and how a holder is filled. RecyclerView asks
 * getItemViewType first, inflates through onCreateViewHolder only when no recycled holder of that
 * type is free, then calls onBindViewHolder.
 */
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

public class FunamentalAdapter extends RecyclerView.Adapter<FunamentalAdapter.FundementalViewHolder>{

    Context c;
    Event ev;
    /**
     * GetCardType maps a position to a view type and GetCard maps that type to a layout resource;
     * holders are reused only within one type, so Fill can rely on the layout GetCard gave for the
     * type of p.
     */
    public interface Event{
        void Fill(FundementalViewHolder h,int p);
        int GetCount();
        int GetCardType(int t);
        int GetCard(int t);
    }
    public FunamentalAdapter(Context c,Event e) {
        this.c=c;
        this.ev=e;
    };

    @Override
    public FundementalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ev.GetCard(viewType), parent, false);
        return new FundementalViewHolder(view);
    }
    @Override
    public int getItemViewType(int position) {
        return ev.GetCardType(position);
    }
    @Override
    public void onBindViewHolder(FundementalViewHolder holder,int p1) {
        try {
            // Any exception from Fill is printed and swallowed, so a failing row keeps whatever
            // Fill set before it threw.
            ev.Fill(holder,p1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // Read fresh on every call; after the data behind Event changes, the caller must still
        // call one of the adapter's notify methods.
        return ev.GetCount();
    }
    public static class FundementalViewHolder extends RecyclerView.ViewHolder {
        public View iv;
        public FundementalViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            iv=itemLayoutView;
        }
        /**
         * Each getter searches the view tree on every call, returns null for an id not in the
         * layout, and throws ClassCastException when the view found is not the requested type.
         */
        public TextView GetTV(int id){
            return iv.findViewById(id);
        }
        public ImageButton GetIB(int id){
            return iv.findViewById(id);
        }
        public ShapedImageView GetSIV(int id){
            return iv.findViewById(id);
        }
        public ConstraintLayout GetCL(int id){
            return iv.findViewById(id);
        }
        public LinearLayout GetLL(int id){
            return iv.findViewById(id);
        }
        public RelativeLayout GetRL(int id){
            return iv.findViewById(id);
        }
        public ImageView GetIV(int id){
            return iv.findViewById(id);
        }
        public EditText GetET(int id){
            return iv.findViewById(id);
        }
    }
}
