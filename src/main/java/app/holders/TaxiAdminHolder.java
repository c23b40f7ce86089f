package app.holders;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.callbacks2.ActionClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.TaxiAdmin;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the member cards of TaxiAdmin: the screen's member list (main = true) and the member list
 * of a driver's dialog (main = false). A tap opens the driver or passenger view. A "Loading" row
 * asks App/GetTaxiMembers for the rows after it once; when that failed, a tap on it asks again.
 */
public final class TaxiAdminHolder implements ItemBinder {

    public final TaxiAdmin owner;
    public final RecyclerView recyclerView;
    public final boolean main;
    public final Vector rows;

    public TaxiAdminHolder(TaxiAdmin owner, RecyclerView recyclerView, boolean main, Vector rows) {
        this.owner = owner;
        this.recyclerView = recyclerView;
        this.main = main;
        this.rows = rows;
    }

    @Override
    public int getItemType() {
        return R.layout.card_taxisitudents;
    }

    @Override
    public void bindItem(GenericViewHolder holder, JSONObject item, int position) {
        try {
            if (item.has("Loading") && item.getBoolean("Loading")) {
                holder.findShapedImageView(R.id.eventimage).setImageResource(R.drawable.placeholder_image);
                holder.findTextView(R.id.typetag).setText("");
                if (item.has("Failed") && item.getBoolean("Failed")) {
                    holder.findTextView(R.id.eventtitle).setText("تلاش مجدد");
                    item.remove("Requested");
                    holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new app.actions.ActionClickListener(this, position, item, 5));
                    return;
                }
                holder.findTextView(R.id.eventtitle).setText("...");
                holder.findConstraintLayout(R.id.eventholder).setOnClickListener(null);
                if (!item.has("Requested")) {
                    item.put("Requested", true);
                    TaxiAdmin.loadTaxiMembers(owner, item, position, main, recyclerView, item.getString("Driverid"), rows);
                }
                return;
            }
            holder.findConstraintLayout(R.id.eventholder).setOnClickListener(new ActionClickListener(this, 3, item));
            Glide.with(owner).applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder_image))
                    .load(item.getString("Image"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
                    .into(holder.findShapedImageView(R.id.eventimage));
            holder.findTextView(R.id.eventtitle).setText(item.getString("Name"));
            holder.findTextView(R.id.typetag).setText(item.has("Caption") ? item.getString("Caption") : "");
            if (item.has("Color")) {
                holder.findShapedImageView(R.id.eventimage).setStrokeColor(item.getInt("Color") | 0xff000000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
