/*
 * Fills a card slider with one profile card per element of a JSON array, and picks for each card a
 * student layout, a teacher layout, or neither. bindVH reads the element at the position and loads
 * its Thumb image twice: once blurred and tinted as the background, once plain as the user
 * picture. It then branches on which keys the element holds. CurrentStatus yields a points display
 * whose taps open Gamification, isTeacher yields buttons that open teacher screens, and anything
 * else hides both containers. The activity passed to the constructor is used by every Glide load
 * and every Intent started from the cards.
 */
package ir.meltavel.etodplus.Adapters;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.islamkhsh.CardSliderAdapter;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import app.media.MediaUtils;
import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StudentsList;
import ir.meltavel.etodplus.VClassListOfTeacher;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the array and the activity for the adapter's whole life; the array is only read here, and
 * the item count follows its current length.
 */
public class ProfileAdapter extends CardSliderAdapter<ProfileAdapter.ProfileViewHolder> {

    private JSONArray DataArray;
    Activity activity;
    public ProfileAdapter(JSONArray dataArray, Activity activity) {
        this.DataArray = dataArray;
        this.activity = activity;
    }

    /**
     * Reads the array's length on each call instead of a stored count.
     */
    @Override
    public int getItemCount() {
        return DataArray.length();
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card inflates the same card_profile layout with attachToRoot false, because
        // RecyclerView attaches the view itself. viewType is ignored because the student or
        // teacher look is chosen at bind time by toggling containers.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_profile, parent, false);
        return new ProfileViewHolder(view);
    }

    /**
     * Looks up every view once per inflated card, so bindVH can rebind a recycled card without
     * searching the view tree again.
     */
    class ProfileViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout studentcontainer, teachercontainer;
        LinearLayout linearLayout3;
        ShapedImageView curimage, destimage;
        ProgressBar progressBar2;
        TextView Title, ToScore, FromScore;
        ColorfulRingProgressView cl;
        Button virtualclass, studentsbutton, homework;
        TextView UserName, SchoolName;
        ImageView profileimage, userimage;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            studentcontainer = itemView.findViewById(R.id.studentcontainer);
            teachercontainer = itemView.findViewById(R.id.teachercontainer);
            linearLayout3 = itemView.findViewById(R.id.linearLayout3);
            curimage = itemView.findViewById(R.id.curimage);
            destimage = itemView.findViewById(R.id.destimage);
            progressBar2 = itemView.findViewById(R.id.progressBar2);
            Title = itemView.findViewById(R.id.textView60);
            ToScore = itemView.findViewById(R.id.textView59);
            FromScore = itemView.findViewById(R.id.textView58);
            cl = itemView.findViewById(R.id.roundprogress);
            virtualclass = itemView.findViewById(R.id.virtualclass);
            studentsbutton = itemView.findViewById(R.id.studentsbutton);
            homework = itemView.findViewById(R.id.homework);
            UserName = itemView.findViewById(R.id.username);
            SchoolName = itemView.findViewById(R.id.schoolname);
            profileimage = itemView.findViewById(R.id.profileimage);
            userimage = itemView.findViewById(R.id.userimage);
        }
    }

    /**
     * Any JSONException, for example from a missing Title, School, Thumb or User_id key, is
     * printed and ends the binding early. Views set by an earlier binding of this holder are then
     * left as they were.
     */
    @Override
    public void bindVH(ProfileViewHolder holder, final int position) {

        try {
            final JSONObject Data = DataArray.getJSONObject(position);

            // Background picture: MultiTransformation first blurs the Thumb image with
            // BlurTransformation(15, 2) and then tints it with a fixed ColorFilterTransformation
            // color. DiskCacheStrategy.ALL keeps both the source and the transformed result on
            // disk.
            Glide.with(activity)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder_image))
                    .load(Data.getString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new BlurTransformation(15, 2), new ColorFilterTransformation(0xCC1A166A))))
                    .into(holder.profileimage);

            // Read before branching because the click listeners in both the student and the
            // teacher branch capture it, and it must be final to be used inside those anonymous
            // classes.
            final String User_id = Data.getString("User_id");
            // Only key presence picks the branch, and CurrentStatus is tested first, so an element
            // holding both CurrentStatus and isTeacher is shown as a student.
            if (Data.has("CurrentStatus")) {
                holder.studentcontainer.setVisibility(View.VISIBLE);
                holder.teachercontainer.setVisibility(View.GONE);
                final JSONObject CurrentStatus = Data.getJSONObject("CurrentStatus");
                // These defaults apply when CurrentStatus omits a key. With all three keys
                // missing, the bar and the ring show half progress, 500 within 0 to 1000.
                int FromPoint = 0;
                int ToPoint = 1000;
                int CurrentPoint = 500;
                if (CurrentStatus.has("FromPoint"))
                    FromPoint = CurrentStatus.getInt("FromPoint");
                if (CurrentStatus.has("ToPoint"))
                    ToPoint = CurrentStatus.getInt("ToPoint");
                if (CurrentStatus.has("CurrentPoint"))
                    CurrentPoint = CurrentStatus.getInt("CurrentPoint");

                // Progress is measured from FromPoint, not from zero. Example: FromPoint 200,
                // ToPoint 600 and CurrentPoint 350 give Range 400, Progress 150 and prg 0.375,
                // which is scaled to 37.5 for the ring.
                int Range = ToPoint - FromPoint;
                int Progress = CurrentPoint - FromPoint;
                double prg = (double) Progress / (double) Range;
                prg *= 100.0;
                if (CurrentStatus.has("CurrentAvator"))
                    MediaUtils.loadImage(activity, CurrentStatus.getString("CurrentAvator"), holder.curimage);
                if (CurrentStatus.has("NextAvator"))
                    MediaUtils.loadImage(activity, CurrentStatus.getString("NextAvator"), holder.destimage);
                if (CurrentStatus.has("UserTitle"))
                    holder.Title.setText(CurrentStatus.getString("UserTitle"));
                else
                    holder.Title.setText("");
                // FromScore shows the current points rather than FromPoint, so the two labels read
                // as current score against target score.
                holder.FromScore.setText(CurrentPoint + "");
                holder.ToScore.setText(ToPoint + "");
                // The bar works in raw points relative to FromPoint, while the ring below works in
                // percent. In the example above, the bar is 150 of 400.
                holder.progressBar2.setMax(Range);
                holder.progressBar2.setProgress(Progress);

                // Animates the ring from 0 to prg over 1.5 s after a 0.5 s delay, easing in and
                // out, and passes each frame's value to cl.setPercent. A new animator starts on
                // every bind, so scrolling back to a card replays the fill.
                ValueAnimator rvcAnime = ValueAnimator.ofFloat(0f, (float) prg);
                rvcAnime.setInterpolator(new AccelerateDecelerateInterpolator());
                rvcAnime.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float Percent = (float) animation.getAnimatedValue();
                        holder.cl.setPercent(Percent);
                    }
                });
                rvcAnime.setDuration(1500);
                rvcAnime.setStartDelay(500);
                rvcAnime.start();
                // These views are made visible explicitly because the fallback branch below hides
                // them, and a recycled holder may arrive in that state.
                holder.cl.setVisibility(View.VISIBLE);
                holder.progressBar2.setVisibility(View.VISIBLE);
                holder.FromScore.setVisibility(View.VISIBLE);
                holder.ToScore.setVisibility(View.VISIBLE);
                holder.Title.setVisibility(View.VISIBLE);
                holder.destimage.setVisibility(View.VISIBLE);
                holder.curimage.setVisibility(View.VISIBLE);

                // One listener is shared by every student view. It opens Gamification with a
                // Params extra holding a JSON string that carries User_id. If put throws, the
                // Intent still starts, without the Params extra.
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, Gamification.class);
                        try {
                            i.putExtra("Params", new JSONObject().put("User_id", User_id).toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        activity.startActivity(i);
                    }
                };
                holder.profileimage.setOnClickListener(onClick);
                holder.userimage.setOnClickListener(onClick);
                holder.cl.setOnClickListener(onClick);
                holder.linearLayout3.setOnClickListener(onClick);
                holder.Title.setOnClickListener(onClick);
                holder.progressBar2.setOnClickListener(onClick);
                holder.destimage.setOnClickListener(onClick);
                holder.curimage.setOnClickListener(onClick);

            } else if (Data.has("isTeacher")) {
                // Teacher variant of the Gamification launch, with the same Params plus AsTeacher
                // true. Only the two images get it, because the student container is hidden in
                // this branch.
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(activity, Gamification.class);
                        try {
                            i.putExtra("Params", new JSONObject().put("User_id", User_id).put("AsTeacher", true).toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        activity.startActivity(i);
                    }
                };

                holder.profileimage.setOnClickListener(onClick);
                holder.userimage.setOnClickListener(onClick);
                holder.studentcontainer.setVisibility(View.GONE);
                holder.teachercontainer.setVisibility(View.VISIBLE);
                // The virtual-class and homework buttons both open VClassListOfTeacher with
                // Teacher_id set to this user and TeacherName taken from the message040 string
                // resource. They differ only in Type: "VClsss" or "HomeWork". If building Params
                // throws, the exception is swallowed and nothing opens.
                holder.virtualclass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(activity, VClassListOfTeacher.class);
                            intent.putExtra("Params", new JSONObject().put("Teacher_id", User_id).put("Type", "VClsss").put("TeacherName", activity.getResources().getString(R.string.message040)).toString());
                            activity.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
                // Builds Params through MediaUtils.JsonStr() instead of JSONObject, so no checked
                // exception has to be caught here.
                holder.studentsbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(activity, StudentsList.class);
                        intent1.putExtra("Params", MediaUtils.JsonStr().Set("User_id", User_id).toString());
                        activity.startActivity(intent1);
                    }
                });
                holder.homework.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(activity, VClassListOfTeacher.class);
                            intent.putExtra("Params", new JSONObject().put("Teacher_id", User_id).put("Type", "HomeWork").put("TeacherName", activity.getResources().getString(R.string.message040)).toString());
                            activity.startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            } else {
                // Neither key is present. Clearing the image click handlers stops a recycled card
                // from still opening a previous user's screen. Both containers and every progress
                // view are hidden.
                holder.profileimage.setOnClickListener(null);
                holder.userimage.setOnClickListener(null);
                holder.studentcontainer.setVisibility(View.GONE);
                holder.teachercontainer.setVisibility(View.GONE);
                holder.destimage.setVisibility(View.GONE);
                holder.curimage.setVisibility(View.GONE);
                holder.cl.setVisibility(View.GONE);
                holder.progressBar2.setVisibility(View.GONE);
                holder.FromScore.setVisibility(View.GONE);
                holder.ToScore.setVisibility(View.GONE);
                holder.Title.setVisibility(View.GONE);
            }

            // Placed after the branches so the name and school are set whatever the role.
            holder.UserName.setText(Data.getString("Title"));
            holder.SchoolName.setText(Data.getString("School"));

            // Loads the plain, untransformed Thumb into the user picture. With full disk caching,
            // the source already fetched for the background load above may serve this request.
            Glide.with(activity)
                    .applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder_image))
                    .load(Data.getString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(holder.userimage);
        } catch (JSONException e) {
            // Only logs. No card state is reset, so a failing element keeps whatever the holder
            // showed last.
            e.printStackTrace();
        }
    }
}
