/*
 * Caches every view of a question card so binding code can fill it without repeated lookups. These
 * are the location and difficulty texts, a show-answer switch with the answer block, its text and
 * its image, and four option texts with their block, an option image and the key. The rest are the
 * question text and image, a delete button, up and down buttons and the question number.
 */
package app.actions;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class QuestionDetailViewHolder extends RecyclerView.ViewHolder {
    public final TextView address;
    public final TextView difficulty;
    public final Switch showAnswer;
    public final ConstraintLayout answer;
    public final TextView answerText;
    public final ImageView answerImage;

    public final TextView option1;
    public final TextView option2;

    public final TextView option3;
    public final TextView option4;

    public final ImageView optionImage;

    public final TextView key;

    public final TextView questionText;
    public final ImageView questionImage;

    public final Button deleteButton;

    public final ConstraintLayout options;

    public final ImageButton up;

    public final ImageButton down;

    public final TextView questionNumber;


    /**
     * Each field is resolved once from the inflated item; findViewById returns null for an id the
     * layout lacks, so any layout used with this holder must contain all of these ids.
     */
    public QuestionDetailViewHolder(View view) {
        super(view);
        this.address = view.findViewById(R.id.adress);
        this.difficulty = view.findViewById(R.id.dificalty);
        this.showAnswer = view.findViewById(R.id.showanswer);
        this.answer = view.findViewById(R.id.answer);
        this.answerText = view.findViewById(R.id.answertext);
        this.answerImage = view.findViewById(R.id.answerimage);
        this.option1 = view.findViewById(R.id.opt1);
        this.option2 = view.findViewById(R.id.opt2);
        this.option3 = view.findViewById(R.id.opt3);
        this.option4 = view.findViewById(R.id.opt4);
        this.optionImage = view.findViewById(R.id.optionimage);
        this.key = view.findViewById(R.id.key);
        this.questionText = view.findViewById(R.id.questiontext);
        this.questionImage = view.findViewById(R.id.imagequestion);
        this.deleteButton = view.findViewById(R.id.del);
        this.options = view.findViewById(R.id.options);
        this.up = view.findViewById(R.id.up);
        this.down = view.findViewById(R.id.down);
        this.questionNumber = view.findViewById(R.id.questionnumber);
    }

}
