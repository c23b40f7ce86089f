/*
 * Keeps direct references to the views of one question card: the question itself, its options, its
 * key and answer, and a selected label and result image. Every lookup happens once in the
 * constructor, so code that binds a row reads these fields instead of searching the view tree each
 * time.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class QuestionViewHolder3 extends RecyclerView.ViewHolder
{

    public final TextView selectedLabel;
    public final ImageView resultImage;
    public final TextView addressView;
    public final TextView difficultyView;
    public final ConstraintLayout answerLayout;
    public final TextView answerText;
    public final ImageView answerImage;
    public final TextView option1View;
    public final TextView option2View;
    public final TextView option3View;
    public final TextView option4View;
    public final ImageView optionImage;
    public final TextView keyView;
    public final TextView questionText;
    public final ImageView questionImage;
    public final ConstraintLayout optionsLayout;
    public final TextView numberView;

    /**
     * Each id must exist in the inflated layout, or its field is left null. Each field's type must
     * match its view, or the assignment throws ClassCastException.
     */
    public QuestionViewHolder3(@NonNull View itemView)
    {
        super(itemView);

        selectedLabel = itemView.findViewById(R.id.selected);
        resultImage = itemView.findViewById(R.id.result);
        addressView = itemView.findViewById(R.id.adress);
        difficultyView = itemView.findViewById(R.id.dificalty);
        answerLayout = itemView.findViewById(R.id.answer);
        answerText = itemView.findViewById(R.id.answertext);
        answerImage = itemView.findViewById(R.id.answerimage);
        option1View = itemView.findViewById(R.id.opt1);
        option2View = itemView.findViewById(R.id.opt2);
        option3View = itemView.findViewById(R.id.opt3);
        option4View = itemView.findViewById(R.id.opt4);
        optionImage = itemView.findViewById(R.id.optionimage);
        keyView = itemView.findViewById(R.id.key);
        questionText = itemView.findViewById(R.id.questiontext);
        questionImage = itemView.findViewById(R.id.imagequestion);
        optionsLayout =itemView.findViewById(R.id.options);
        numberView = itemView.findViewById(R.id.questionnumber);
    }
}
