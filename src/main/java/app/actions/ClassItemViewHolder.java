/*
 * Holds the views of one class list row, looked up once when the holder is built so binding code
 * reads these fields instead of searching the view tree again. It carries student and teacher
 * containers, images, two progress bars, texts, and the virtual class, students and homework
 * buttons.
 */
package app.actions;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import ir.meltavel.etodplus.R;

public final class ClassItemViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout studentContainer, teacherContainer;
    public LinearLayout actionLayout;
    public ShapedImageView currentImage, destinationImage;
    public ProgressBar progressBar;
    public TextView subjectText, detailText, statusText;
    public ProgressBar roundProgress;
    public Button virtualClassButton, studentsButton, homeworkButton;
    public TextView username, schoolName;
    public ImageView profileImage, userImage;

    public ClassItemViewHolder(View itemView) {
        // findViewById returns null for an id that is not in the inflated row layout, so the field
        // of any view a given layout lacks stays null and must be checked before use.
        super(itemView);
        studentContainer = itemView.findViewById(R.id.studentcontainer);
        teacherContainer = itemView.findViewById(R.id.teachercontainer);
        actionLayout = itemView.findViewById(R.id.linearLayout3);
        currentImage = itemView.findViewById(R.id.curimage);
        destinationImage = itemView.findViewById(R.id.destimage);
        progressBar = itemView.findViewById(R.id.progressBar2);
        subjectText = itemView.findViewById(R.id.textView60);
        detailText = itemView.findViewById(R.id.textView59);
        statusText = itemView.findViewById(R.id.textView58);
        // roundProgress is a second progress bar, separate from progressBar.
        roundProgress = itemView.findViewById(R.id.roundprogress);
        virtualClassButton = itemView.findViewById(R.id.virtualclass);
        studentsButton = itemView.findViewById(R.id.studentsbutton);
        homeworkButton = itemView.findViewById(R.id.homework);
        username = itemView.findViewById(R.id.username);
        schoolName = itemView.findViewById(R.id.schoolname);
        profileImage = itemView.findViewById(R.id.profileimage);
        userImage = itemView.findViewById(R.id.userimage);
    }
}
