/*
 * Lists current exams from a JSONArray, showing each exam's name, a count badge and its start time
 * passed through MediaUtils.toArabicDigits. A tap hands the item's JSONObject and its position at
 * bind time to a ListItemClickEvent.
 */
package ir.meltavel.etodplus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentExamsAdapter extends RecyclerView.Adapter<CurrentExamsAdapter.ViewHolder>{
    Context c;
    ListItemClickEvent ev;
    public CurrentExamsAdapter(JSONArray dataArray, Context c,ListItemClickEvent ev) {
        DataArray = dataArray;
        this.c=c;
        this.ev=ev;
    };
    private JSONArray DataArray;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_currentexam, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int bp) {
        try {
            final JSONObject Data = DataArray.getJSONObject(bp);
            // Exam_Name is the only required field; if it is missing, the badge and start time
            // also keep the recycled holder's old text.
            holder.contactname.setText(Data.getString("Exam_Name"));
            // optString also returns numeric values as text, so "Count" may be a number or a
            // string.
            holder.badge.setText(Data.optString("Count"));
            // optString gives an empty string for a missing StartTime, and that is what
            // toArabicDigits receives.
            holder.textView15.setText(MediaUtils.toArabicDigits(Data.optString("StartTime")));
            // The click listener is set last, so a missing "Exam_Name" leaves the recycled
            // holder's old listener in place.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    ev.Clicked(Data,bp);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // The count follows the array's current length, so entries added to it appear once the
        // caller notifies the adapter.
        return DataArray.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView15;
        public TextView contactname;
        TextView badge;
        ConstraintLayout container;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            textView15=itemLayoutView.findViewById(R.id.textView15);
            contactname=itemLayoutView.findViewById(R.id.contactname);
            badge=itemLayoutView.findViewById(R.id.badge);
            container=itemLayoutView.findViewById(R.id.container);
        }
    }
}
