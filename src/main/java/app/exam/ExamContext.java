package app.exam;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.QuestionOrderClickListener;
import app.actions.QuestionViewHolder2;
import app.actions.ShowAnswerListener;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an exam's questions as cards. With addMode false each card can be moved up or down or removed
 * from the exam. With addMode true the cards are questions that can be added to it. The local list
 * changes only after the server call succeeds, and on a failure it stays as it is.
 */
public class ExamContext extends RecyclerView.Adapter<QuestionViewHolder2>{
    public JSONArray items;
    public Context context;
    public String examId;
    public boolean addMode;
    /**
     * The context must be an Activity, because the click listeners and the confirm dialog cast it
     * to Activity.
     */
    public ExamContext(JSONArray DataArray,Context context,String Exam_id,boolean Add) {
        this.items = DataArray;
        this.examId=Exam_id;
        this.context=context;
        this.addMode=Add;
    }

    public ExamContext(JSONArray DataArray,Context context,String Exam_id) {
        this(DataArray, context, Exam_id, false);
    }

    @Override
    public QuestionViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.card_questionedit, viewGroup, false);
        return new QuestionViewHolder2(view);

    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder2 viewHolder, final int position) {
        try {
            final JSONObject Data=items.getJSONObject(position);
             // The shown number is 1-based, so position 0 displays as question 1.
             viewHolder.questionNumberView.setText("سوال "+(position+1));
            // In add mode the delete button is relabelled and recoloured, and its click adds the
            // question to the exam instead of removing it.
            if(addMode){
                viewHolder.deleteButton.setText("افزودن");
                viewHolder.deleteButton.setTextColor(0xff2d7009);
                viewHolder.upButton.setVisibility(View.GONE);
                viewHolder.downButton.setVisibility(View.GONE);

            }
            // There is no up arrow on the first row and no down arrow on the last, so a move never
            // reaches outside the array.
            if(addMode || position==0)
            {viewHolder.upButton.setVisibility(View.GONE);}
            else{
                viewHolder.upButton.setVisibility(View.VISIBLE);
            }
            if(addMode || position==items.length()-1)
            {viewHolder.downButton.setVisibility(View.GONE);}
            else{
                viewHolder.downButton.setVisibility(View.VISIBLE);
            }

            // "Order" is the question's new 1-based place in the exam
            viewHolder.upButton.setOnClickListener(new QuestionOrderClickListener(this, Data, position, 0));
            viewHolder.downButton.setOnClickListener(new QuestionOrderClickListener(this, Data, position, 1));
            // In add mode the question is added to the exam, otherwise it is removed after a
            // confirmation; both take it out of this list.
            viewHolder.deleteButton.setOnClickListener(new QuestionOrderClickListener(this, Data, position, 2));
            if (Data.has("ShowAnswer") && Data.getBoolean("ShowAnswer")) {


                viewHolder.answerContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.answerContainer.setVisibility(View.GONE);
            }
            // Only values 0 to 3 have a label. Any other value leaves the label text unchanged.
            switch (Data.getInt("Difficalty")) {
                case 0:
                    viewHolder.difficultyView.setText("ساده");
                    break;
                case 1:
                    viewHolder.difficultyView.setText("معمولی");
                    break;
                case 2:
                    viewHolder.difficultyView.setText("مشکل");
                    break;
                case 3:
                    viewHolder.difficultyView.setText("بسیار مشکل");
                    break;

            }
            viewHolder.addressView.setText(GetAdress(Data));

            if (Data.has("QuestionText") && !Data.getString("QuestionText").equals("")) {
                viewHolder.questionTextView.setVisibility(View.VISIBLE);
                viewHolder.questionTextView.setText(Data.getString("QuestionText"));
            } else {
                viewHolder.questionTextView.setVisibility(View.GONE);
            }
            // "0" marks a missing image in these fields, not an empty string. QuestioOptions takes
            // precedence over QuestionImage when both are set.
            if (Data.has("QuestioOptions") && !Data.getString("QuestioOptions").equals("0")) {
                viewHolder.questionImageView.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(context,Data.getString("QuestioOptions"),viewHolder.questionImageView,true);


            } else if (Data.has("QuestionImage") && !Data.getString("QuestionImage").equals("0")) {
                viewHolder.questionImageView.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(context,Data.getString("QuestionImage"),viewHolder.questionImageView,true);

            } else {
                viewHolder.questionImageView.setVisibility(View.GONE);
            }


            if(Data.has("OptionsImage") && !Data.getString("OptionsImage").equals("0"))
            {
                viewHolder.optionImageView.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(context,Data.getString("OptionsImage"),viewHolder.optionImageView,true);


            }else{
                viewHolder.optionImageView.setVisibility(View.GONE);
            }
            // All four Option keys must be present. getString throws on a missing one, and the
            // outer catch then skips everything bound after this point for the row.
            if (Data.getString("Option1").equals("") && Data.getString("Option2").equals("") && Data.getString("Option3").equals("") && Data.getString("Option4").equals("")) {
                viewHolder.optionsContainer.setVisibility(View.GONE);

            } else {
                viewHolder.optionsContainer.setVisibility(View.VISIBLE);
                if (!Data.getString("Option1").equals("")) {
                    viewHolder.option1View.setText(Data.getString("Option1"));
                } else {
                    viewHolder.option1View.setText("");
                }

                if (!Data.getString("Option2").equals("")) {
                    viewHolder.option2View.setText(Data.getString("Option2"));
                } else {
                    viewHolder.option2View.setText("");
                }

                if (!Data.getString("Option3").equals("")) {
                    viewHolder.option3View.setText(Data.getString("Option3"));
                } else {
                    viewHolder.option3View.setText("");
                }

                if (!Data.getString("Option4").equals("")) {
                    viewHolder.option4View.setText(Data.getString("Option4"));
                } else {
                    viewHolder.option4View.setText("");
                }

            }
            if (Data.has("DeatailedAnswer") && !Data.getString("DeatailedAnswer").equals("")) {
                viewHolder.answerTextView.setText(Data.getString("DeatailedAnswer"));
                viewHolder.answerTextView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.answerTextView.setVisibility(View.GONE);
            }
            // The switch appears only when there is an answer image or ShowAnswer is already true.
            // A detailed answer text alone does not show it.
            boolean showanswerswitch=false;
            if (Data.has("ResponseImage") && !Data.getString("ResponseImage").equals("0")) {
                viewHolder.answerImageView.setVisibility(View.VISIBLE);
                MediaUtils.loadImageWithTarget(context,Data.getString("ResponseImage"),viewHolder.answerImageView);
                showanswerswitch=true;
            }else{
                viewHolder.answerImageView.setVisibility(View.GONE);
            }
            // drop the recycled row's listener so setChecked doesn't write into the previous item
            viewHolder.showAnswerSwitch.setOnCheckedChangeListener(null);
            if (Data.has("ShowAnswer") && Data.getBoolean("ShowAnswer")) {
                viewHolder.showAnswerSwitch.setChecked(true);
                viewHolder.answerContainer.setVisibility(View.VISIBLE);
                showanswerswitch=true;
            }else{
                viewHolder.showAnswerSwitch.setChecked(false);
                viewHolder.answerContainer.setVisibility(View.GONE);
            }
            if(showanswerswitch)
                viewHolder.showAnswerSwitch.setVisibility(View.VISIBLE);
            else viewHolder.showAnswerSwitch.setVisibility(View.GONE);
                // The listener is attached after setChecked, so restoring the saved state does not
                // fire it.
                viewHolder.showAnswerSwitch.setOnCheckedChangeListener(new ShowAnswerListener(Data, viewHolder, 0));
            // Correct values 1 to 4 map to the four option letters in order. Any other value
            // leaves the key label empty, which also clears text left over from a recycled row.
            String key = "";
            if (Data.getInt("Correct") == 1) {
                key = "گزینه صحیح : الف";
            } else if (Data.getInt("Correct") == 2) {
                key = "گزینه صحیح : ب";
            } else if (Data.getInt("Correct") == 3) {
                key = "گزینه صحیح : ج";
            } else if (Data.getInt("Correct") == 4) {
                key = "گزینه صحیح : د";
            }
            viewHolder.keyView.setText(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Builds "lesson/season/parts" for the question; parts collapse to "whole season" when all are selected
    private String GetAdress(JSONObject Data)
    {
        String ret="";
        try {
            JSONArray Seasons=Data.getJSONArray("Seasons");
            JSONObject Baselesson=Data.getJSONObject("BaseLessons");
            JSONArray AllSeasons=Baselesson.getJSONArray("Seasons");
            for (int i = 0; i < Seasons.length(); i++) {
                JSONObject Season=null;
                // The lesson name is added once, before the first season.
                if(i==0)ret+=Baselesson.getString("Name");
                for (int i1 = 0; i1 < AllSeasons.length(); i1++) {
                    // A season id not found in the lesson's seasons adds neither a name nor parts.
                    if(AllSeasons.getJSONObject(i1).getString("_id").equals(Seasons.getString(i))) {
                        Season = AllSeasons.getJSONObject(i1);
                        ret+="/"+AllSeasons.getJSONObject(i1).getString("Name");
                        break;
                    }
                }
                if(Season!=null)
                {
                    // Parts must be present whenever a season matches. Otherwise getJSONArray
                    // throws and the address stops here.
                    JSONArray parts=Data.getJSONArray("Parts");
                    if (Season.has("Parts")) {
                        JSONArray temp = Season.getJSONArray("Parts");
                        String tr = "";
                        boolean all=true;
                        // Selected part names are joined in the season's own order. For example, a
                        // season with parts A, B, C where the question has A and C gives "A / C".
                        // Having all three gives the whole-season label.
                        for (int i1 = 0; i1 < temp.length(); i1++) {
                            JSONObject Part=temp.getJSONObject(i1);
                            boolean ret2=false;
                            for (int i2 = 0; i2 < parts.length(); i2++) {
                                if(Part.getString("_id").equals(parts.getString(i2)))
                                {
                                    ret2=true;
                                    if (tr != "")
                                        tr += " / ";

                                    tr += Part.getString("Name");
                                    break;
                                }
                            }
                            if(ret2==false) all=false;

                        }
                        // A season with an empty Parts array also ends with all true and gets the
                        // whole-season label.
                        if(all)
                            tr="تمام فصل";
                        ret +="/"+ tr;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }
    @Override
    public int getItemCount() {
        return items.length();
    }
}
