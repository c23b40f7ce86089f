/*
 * Binds a Vector of any element type to one layout given by Event.GetCard, leaving the filling of
 * each row to Event.Fill with the element and its position. The holder keeps the bound element in
 * DataObject, so listeners set in Fill can read the row's current item later. The Vector is kept
 * by reference and its size is read on every count.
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

import java.util.Vector;

public class GenericAdapter<T> extends RecyclerView.Adapter<GenericAdapter.DynamicViewHolder>{
    Context c;

    public interface Event<T>{
        void Fill(DynamicViewHolder h,T Data,int p);
        int GetCard();
    }
    private Vector<T> VDataArray=null;
    public GenericAdapter(Vector<T> vDataArray, Context c,Event e) {
        VDataArray = vDataArray;
        this.c=c;
        this.ev=e;
    };
    Event ev=null;

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ev.GetCard(), parent, false);
        return new DynamicViewHolder<>(view);
    }
    @Override
    public void onBindViewHolder(DynamicViewHolder holder,int p1) {
        // The cast is unchecked, and elementAt throws if the Vector shrank without the adapter
        // being notified.
        final T Data=(T)VDataArray.elementAt(p1) ;
        // Stored before Fill runs, so Fill and any listener it sets can use DataObject; each
        // rebind replaces it. Unlike FunamentalAdapter, exceptions from Fill reach the
        // RecyclerView.
        holder.DataObject=Data;
        ev.Fill(holder,Data,p1);
    }
    @Override
    public int getItemCount() {
        return VDataArray.size();
    }
    public static class DynamicViewHolder<T> extends RecyclerView.ViewHolder {
        public View iv;
        public T DataObject;
        public DynamicViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            iv=itemLayoutView;
        }
        /**
         * Same getters as FunamentalAdapter's holder, each running findViewById on the row's root
         * view per call.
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
