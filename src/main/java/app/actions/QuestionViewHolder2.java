/*
 * Holds the child views of one question row in a RecyclerView. These cover the number, address and
 * difficulty labels, the question text and image, and an answer section with a show-answer switch.
 * They also cover four option labels with a key label and an image, and delete, up and down
 * buttons. The constructor looks up each view once by resource id so binding can reuse the
 * references.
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

public final class QuestionViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * questionNumberView is declared first but looked up last; the order does not matter, because
     * each lookup is independent of the others.
     */
    public final TextView questionNumberView;
    public final TextView addressView;
    public final TextView difficultyView;
    public final Switch showAnswerSwitch;
    public final ConstraintLayout answerContainer;
    public final TextView answerTextView;
    public final ImageView answerImageView;
    public final TextView questionTextView;
    public final ImageView questionImageView;
    public final Button deleteButton;
    public final ImageButton upButton;
    public final ImageButton downButton;

    /**
     * These fields group the multiple-choice content: the container, four option labels, the key
     * label and an option image.
     */
    public final ConstraintLayout optionsContainer;
    public final TextView option1View;
    public final TextView option2View;
    public final TextView option3View;
    public final TextView option4View;
    public final TextView keyView;
    public final ImageView optionImageView;

    public QuestionViewHolder2(View itemView) {
        // All 19 fields are final and set here; an id missing from the inflated layout leaves its
        // field null, and a view of another class fails with ClassCastException.
        super(itemView);
        this.addressView = itemView.findViewById(R.id.adress);
        this.difficultyView = itemView.findViewById(R.id.dificalty);
        this.showAnswerSwitch = itemView.findViewById(R.id.showanswer);
        this.answerContainer = itemView.findViewById(R.id.answer);
        this.answerTextView = itemView.findViewById(R.id.answertext);
        this.answerImageView = itemView.findViewById(R.id.answerimage);
        this.option1View = itemView.findViewById(R.id.opt1);
        this.option2View = itemView.findViewById(R.id.opt2);
        this.option3View = itemView.findViewById(R.id.opt3);
        this.option4View = itemView.findViewById(R.id.opt4);
        this.optionImageView = itemView.findViewById(R.id.optionimage);
        this.keyView = itemView.findViewById(R.id.key);
        this.questionTextView = itemView.findViewById(R.id.questiontext);
        this.questionImageView = itemView.findViewById(R.id.imagequestion);
        this.deleteButton = itemView.findViewById(R.id.del);
        this.optionsContainer = itemView.findViewById(R.id.options);
        this.upButton = itemView.findViewById(R.id.up);
        this.downButton = itemView.findViewById(R.id.down);
        this.questionNumberView = itemView.findViewById(R.id.questionnumber);
    }
}
