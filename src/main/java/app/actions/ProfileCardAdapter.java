/*
 * Binds profile cards in a RecyclerView, one card_profile row for each JSONObject in items.
 * bindItem picks one of three looks from the item's keys. A "CurrentStatus" object marks a student
 * card, which shows points between FromPoint and ToPoint with an animated ring. An "isTeacher" key
 * gives buttons for the virtual class, students and homework. Anything else hides both areas. Each
 * tap goes to a ClassMenuClickListener that holds the item's "User_id" and a code from 0 to 4.
 * Rows are recycled, so every branch sets visibility and listeners itself.
 */
package app.actions;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;
import app.ui.motion.AnimatorUpdateHandler;
import app.ui.widget.SparseHolderAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileCardAdapter extends SparseHolderAdapter {
    public final Activity activity;
    public final JSONArray items;

    public ProfileCardAdapter(JSONArray items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ClassItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_profile, parent, false));
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holderFE, final int position) {
        // The cast holds because onCreateViewHolder always makes a ClassItemViewHolder.
        ClassItemViewHolder holder = (ClassItemViewHolder) holderFE;
        JSONObject data;
        String teacherId = null;
        try {
            // If a required key such as Thumb, User_id, Title or School is missing, binding stops
            // at that point. Views not yet set keep whatever the recycled row last showed.
            data = items.getJSONObject(position);
            //image loader
            Glide.with(activity).applyDefaultRequestOptions(new RequestOptions()
                    .error(R.drawable.error_image)
                    .placeholder(R.drawable.placeholder_image)).load(data.getString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.profileImage);
            teacherId = data.getString("User_id");
            if(data.has("CurrentStatus")) {
                //student
                holder.studentContainer.setVisibility(View.VISIBLE);
                holder.teacherContainer.setVisibility(View.GONE);
                JSONObject status = data.getJSONObject("CurrentStatus");
                // Missing keys fall back to 0, 1000 and 500. For example, FromPoint 200, ToPoint
                // 700 and CurrentPoint 450 give start 250, end 500 and percentage 50.0.
                int from = status.has("FromPoint") ? status.getInt("FromPoint") : 0;
                int to = status.has("ToPoint") ? status.getInt("ToPoint") : 1000;
                int current = status.has("CurrentPoint") ? status.getInt("CurrentPoint") : 500;
                int start = current - from;
                int end = to - from;
                double percentage =  (((double) start)/end)*100;
                if(status.has("CurrentAvator"))
                    MediaUtils.loadImage(activity, status.getString("CurrentAvator"), holder.currentImage,false);
                else {
                    // Clearing cancels any pending Glide load into the recycled view, so an older
                    // item's avatar cannot arrive later and replace the empty image.
                    Glide.with(activity).clear(holder.currentImage);
                    holder.currentImage.setImageDrawable(null);
                }
                if(status.has("NextAvator"))
                    MediaUtils.loadImage(activity, status.getString("NextAvator"), holder.destinationImage,false);
                else {
                    Glide.with(activity).clear(holder.destinationImage);
                    holder.destinationImage.setImageDrawable(null);
                }
                if(status.has("UserTitle"))
                    holder.subjectText.setText(status.getString("UserTitle"));
                else
                    holder.subjectText.setText("");
                // statusText shows the current points and detailText the target points, both as
                // plain numbers.
                holder.statusText.setText(""+current);
                holder.detailText.setText(""+to);
                // The max is set before the progress because a ProgressBar clamps progress to its
                // current max.
                holder.progressBar.setMax(end);
                holder.progressBar.setProgress(start);

                // The ring animates from 0 to the percentage over 1500 ms, starting after 500 ms.
                // AnimatorUpdateHandler with code 2 applies each frame to this holder.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) percentage);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new AnimatorUpdateHandler(this,2,holder));
                animator.setDuration(1500);
                animator.setStartDelay(500);
                animator.start();
                holder.roundProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.detailText.setVisibility(View.VISIBLE);
                holder.subjectText.setVisibility(View.VISIBLE);
                holder.destinationImage.setVisibility(View.VISIBLE);
                holder.currentImage.setVisibility(View.VISIBLE);
                // One listener with code 0 is shared by every part of the student card, so a tap
                // anywhere on it does the same thing.
                ClassMenuClickListener actionShowProfile = new ClassMenuClickListener(this,teacherId,0);
                holder.profileImage.setOnClickListener(actionShowProfile);
                holder.userImage.setOnClickListener(actionShowProfile);
                holder.roundProgress.setOnClickListener(actionShowProfile);
                holder.actionLayout.setOnClickListener(actionShowProfile);
                holder.subjectText.setOnClickListener(actionShowProfile);
                holder.progressBar.setOnClickListener(actionShowProfile);
                holder.destinationImage.setOnClickListener(actionShowProfile);
                holder.currentImage.setOnClickListener(actionShowProfile);
            } else {
                //isTeacher
                if(data.has("isTeacher")) {
                    // Teacher cards use code 1 for the profile images, 2 for the virtual class, 3
                    // for students and 4 for homework.
                    ClassMenuClickListener actionShowProfile = new ClassMenuClickListener(this,teacherId,1);
                    holder.profileImage.setOnClickListener(actionShowProfile);
                    holder.userImage.setOnClickListener(actionShowProfile);
                    holder.studentContainer.setVisibility(View.GONE);
                    holder.teacherContainer.setVisibility(View.VISIBLE);
                    ClassMenuClickListener actionVirtualClass = new ClassMenuClickListener(this,teacherId,2);
                    holder.virtualClassButton.setOnClickListener(actionVirtualClass);
                    ClassMenuClickListener actionStudents = new ClassMenuClickListener(this,teacherId,3);
                    holder.studentsButton.setOnClickListener(actionStudents);
                    ClassMenuClickListener actionHomeworks = new ClassMenuClickListener(this,teacherId,4);
                    holder.homeworkButton.setOnClickListener(actionHomeworks);
                } else {
                    //neither student nor teacher in the class :|
                    holder.profileImage.setOnClickListener(null);
                    holder.userImage.setOnClickListener(null);
                    holder.studentContainer.setVisibility(View.GONE);
                    holder.teacherContainer.setVisibility(View.GONE);
                    holder.destinationImage.setVisibility(View.GONE);
                    holder.currentImage.setVisibility(View.GONE);
                    holder.roundProgress.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusText.setVisibility(View.GONE);
                    holder.detailText.setVisibility(View.GONE);
                    holder.subjectText.setVisibility(View.GONE);
                }
            }
            //Title
            holder.username.setText(data.getString("Title"));
            holder.schoolName.setText(data.getString("School"));
            // userImage loads the same Thumb URL with the same placeholder, error image and
            // caching as profileImage.
            Glide.with(activity).applyDefaultRequestOptions(new RequestOptions()
                    .error(R.drawable.error_image)
                    .placeholder(R.drawable.placeholder_image)).load(data.getString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(holder.userImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        // The count is read from the live array, so any change to items needs a notify call before
        // RecyclerView sees it.
        return items.length();
    }
}
