/*
 * Shows a feed of event cards from a JSONArray, each with a thumbnail, a title and a colored type
 * tag, and turns a tap into an action picked by the item's "Type" string. Binding sets the tag
 * text, tag background and image stroke color per Type, while Misc items take their tag text and
 * color from the item itself. On tap, most types open a matching activity with a channel id or a
 * JSON "Params" string built from item fields; Misc runs the item's "Action" through
 * MediaUtils.runAction, and ExamResult first removes its own row. An Activity is needed because
 * the click handler calls runOnUiThread.
 */
package ir.meltavel.etodplus.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.media.MediaUtils;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;
import app.etod.socket.SocketManager;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    Activity c;

    /**
     * The array is kept by reference; ExamResult taps remove entries from it, so the caller's
     * array shrinks too.
     */
    public EventAdapter(JSONArray dataArray, Activity a) {
        DataArray = dataArray;
        c = a;
    }

    ;
    private JSONArray DataArray;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_event, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int p) {
        try {
            final JSONObject Data = DataArray.getJSONObject(p);
            holder.eventholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // onClick already runs on the UI thread, and runOnUiThread runs the Runnable
                    // at once in that case, so the branch below executes before onClick returns.
                    c.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Type is compared case-sensitively and read again in each branch;
                                // a missing Type throws into the outer catch, and an unknown Type
                                // matches no branch, so either way the tap does nothing.
                                if (Data.getString("Type").equals("Misc")) {
                                    // The view is recorded only for items carrying a MiscID, and
                                    // before the action runs, so it is still recorded when a
                                    // missing or non-object "Action" stops the action below.
                                    if (Data.has("MiscID"))
                                        SocketManager.Get(c, "App", "RecordEventView").addParam("Miscid", Data.getString("MiscID")).addParam("User_id", Home.Current_User_id).Do();
                                    // The item itself is passed along with its Action object.
                                    MediaUtils.runAction(c, Data.getJSONObject("Action"), Data);
                                } else if (Data.getString("Type").equals("RTCLive")) {
                                    String class_id = Data.getString("ChannelID");
                                    // RTCLive and RTCLiveRadio pass the same extras, Channel_id
                                    // and Role Viewer, and differ only in the activity they open.
                                    Intent i = new Intent(c, RTCLive.class);
                                    i.putExtra("Channel_id", class_id);
                                    i.putExtra("Role", "Viewer");
                                    c.startActivity(i);
                                } else if (Data.getString("Type").equals("RTCLiveRadio")) {
                                    String class_id = Data.getString("ChannelID");
                                    Intent i = new Intent(c, Radio.class);
                                    i.putExtra("Channel_id", class_id);
                                    i.putExtra("Role", "Viewer");
                                    c.startActivity(i);
                                } else if (Data.getString("Type").equals("Live")) {
                                    String class_id = Data.getString("ChannelID");
                                    // Live uses the extra key "ChannelID", not "Channel_id" as the
                                    // two branches above do.
                                    Intent i = new Intent(c, PlayActivity.class);
                                    i.putExtra("ChannelID", class_id);
                                    c.startActivity(i);
                                } else if (Data.getString("Type").equals("Exam")) {
                                    Intent i = new Intent(c, ExamPerform.class);
                                    // ExamPerform receives the whole item serialized as JSON.
                                    i.putExtra("Params", Data.toString());
                                    c.startActivity(i);
                                } else if (Data.getString("Type").equals("ExamTeacher")) {
                                    Intent i = new Intent(c, ExamStudents.class);
                                    // A missing Exam_id or EventTitle skips only putExtra, so
                                    // ExamStudents still opens, without Params.
                                    try {
                                        i.putExtra("Params", MediaUtils.JsonStr().Set("Exam_id", Data.getString("Exam_id")).Set("Exam_Title", Data.getString("EventTitle")).toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    c.startActivity(i);
                                } else if (Data.getString("Type").equals("ExamResult")) {
                                    // the bound position goes stale once earlier items are removed
                                    int pos = holder.getAdapterPosition();
                                    if (pos != RecyclerView.NO_POSITION) {
                                        // The row is removed before ExamResult opens, and Data
                                        // still holds the item, so its fields below stay readable;
                                        // with NO_POSITION the activity opens without any removal.
                                        DataArray.remove(pos);
                                        notifyItemRemoved(pos);
                                    }
                                    Intent i = new Intent(c, ExamResult.class);
                                    try {
                                        i.putExtra("Params", MediaUtils.JsonStr().Set("Exam_id", Data.getString("Exam_id")).Set("Exam_Title", Data.getString("EventTitle")).toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    c.startActivity(i);

                                } else if (Data.getString("Type").equals("VClass") || Data.getString("Type").equals("Lesson")) {
                                    // VClass and Lesson both open VirtualClass, with the item's
                                    // Type forwarded in Params next to Class_id.
                                    Intent i = new Intent(c, VirtualClass.class);
                                    try {
                                        i.putExtra("Params", MediaUtils.JsonStr().Set("Class_id", Data.getString("Class_id")).Set("Type", Data.getString("Type")).toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    c.startActivity(i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            });
            // Thumb is read with getString, so an item without it throws here and skips the tag,
            // stroke and title below, leaving the recycled holder's values, although the click
            // listener above has already been replaced.
            Glide.with(c)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                    .load(Data.getString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(holder.imageView);
            // The has checks keep items without Type off the exception path; they fall through to
            // the default branch.
            if (Data.has("Type") && Data.getString("Type").equals("Misc")) {
                // Misc needs Subject and an integer Color; if either is missing the catch skips
                // the rest, including the title.
                holder.typetag.setText(Data.getString("Subject"));
                // adds an opaque alpha byte to the color value
                int color=Data.getInt("Color") - 16777216;
                holder.imageView.setStrokeColor(color);
                // mutate gives this view its own drawable state, so recoloring does not change
                // other views sharing the same background resource; the other branches reset the
                // background with setBackgroundResource, so a holder reused from a Misc row does
                // not keep this color. Any other background type keeps its color, and only the
                // stroke takes the item's color.
                Drawable testdrawable=holder.typetag.getBackground();
                if (testdrawable instanceof android.graphics.drawable.ShapeDrawable) {
                    ((ShapeDrawable)testdrawable.mutate()).getPaint().setColor(color);
                } else if (testdrawable instanceof android.graphics.drawable.GradientDrawable) {
                    ((GradientDrawable)testdrawable.mutate()).setColor(color);
                }
                else if (testdrawable instanceof android.graphics.drawable.ColorDrawable) {
                    ((ColorDrawable)testdrawable.mutate()).setColor(color);
                }
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("RTCLive")) {
                // RTCLive and Live get the same tag text, stroke and background; Lesson reuses
                // this tag text with its own stroke and background.
                holder.typetag.setText(c.getResources().getString(R.string.message034));
                holder.imageView.setStrokeColor(0xff8275eb);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_blue);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("RTCLiveRadio")) {
                holder.typetag.setText(c.getResources().getString(R.string.message035));
                holder.imageView.setStrokeColor(0xff904e00);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_brown);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("Live")) {
                holder.typetag.setText(c.getResources().getString(R.string.message034));
                holder.imageView.setStrokeColor(0xff8275eb);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_blue);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("ExamTeacher")) {
                holder.typetag.setText(c.getResources().getString(R.string.message036));
                holder.imageView.setStrokeColor(0xffff7e00);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_orange);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("ExamResult")) {
                holder.typetag.setText(c.getResources().getString(R.string.message037));
                holder.imageView.setStrokeColor(0xff7e00ff);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_magenta);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("Exam")) {
                holder.typetag.setText(c.getResources().getString(R.string.message033));
                holder.imageView.setStrokeColor(0xfff06167);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_red);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("Lesson")) {
                holder.typetag.setText(c.getResources().getString(R.string.message034));
                holder.imageView.setStrokeColor(0xff38cd73);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_green);
                holder.typetag.setVisibility(View.VISIBLE);
            } else if (Data.has("Type") && Data.getString("Type").equals("VClass")) {
                holder.typetag.setText(c.getResources().getString(R.string.message039));
                holder.imageView.setStrokeColor(0xff8d5b5a);
                holder.typetag.setBackgroundResource(R.drawable.event_tag_vclascolor);
                holder.typetag.setVisibility(View.VISIBLE);
            } else {
                // Reached for a missing or unrecognized Type; GONE removes the tag from the layout
                // instead of leaving empty space.
                holder.imageView.setStrokeColor(0xff6988be);
                holder.typetag.setVisibility(View.GONE);
            }
            // Set last, so it is reached only if every read above succeeded.
            holder.eventtitle.setText(Data.getString("EventTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Drops by one right after an ExamResult removal, matching the notifyItemRemoved call.
        return DataArray.length();
    }

    /**
     * Views are looked up once when the holder is created and reused on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout eventholder;
        public ShapedImageView imageView;
        public TextView eventtitle;
        public TextView typetag;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            eventholder = itemLayoutView.findViewById(R.id.eventholder);
            imageView = (ShapedImageView) itemLayoutView.findViewById(R.id.eventimage);
            eventtitle = (TextView) itemLayoutView.findViewById(R.id.eventtitle);
            typetag = itemLayoutView.findViewById(R.id.typetag);
        }
    }
}
