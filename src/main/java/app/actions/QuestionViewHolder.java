/*
 * RecyclerView view holder for an exam question row. At construction it looks up the question's
 * text, number and images, the zoom button, the four option texts and their layout, and the four
 * answer check boxes alef, be, jim and dal that ExamOptionCheckListener unchecks.
 */
package app.actions;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ir.meltavel.etodplus.R;

public final class QuestionViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final CheckBox alefBox;
    public final CheckBox dalBox;
    public final ImageView questionImage;
    public final ImageButton zoomButton;
    public final TextView option1Text;
    public final TextView option2Text;
    public final TextView option3Text;
    public final TextView option4Text;
    public final ConstraintLayout optionsLayout;
    public final CheckBox beBox;
    public final TextView questionNumber;
    public final ImageView optionImage;
    public final TextView questionText;
    public final CheckBox jimBox;

    public QuestionViewHolder(View view) {
        super(view);
        // The fields are final, so each view is resolved once here; an id missing from the
        // inflated layout leaves its field null.
        option1Text = view.findViewById(R.id.opt1);
        zoomButton = view.findViewById(R.id.zoomquestion);
        option2Text = view.findViewById(R.id.opt2);
        option3Text = view.findViewById(R.id.opt3);
        option4Text = view.findViewById(R.id.opt4);
        optionImage = view.findViewById(R.id.optionimage);
        questionText = view.findViewById(R.id.questiontext);
        questionImage = view.findViewById(R.id.imagequestion);
        optionsLayout = view.findViewById(R.id.options);
        questionNumber = view.findViewById(R.id.questionnumber);
        alefBox = view.findViewById(R.id.alef);
        beBox = view.findViewById(R.id.be);
        jimBox = view.findViewById(R.id.jim);
        dalBox = view.findViewById(R.id.dal);
    }
}
