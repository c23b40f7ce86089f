/*
 * Shows the questions of one exam as editable cards in a RecyclerView, each card bound from one
 * JSONObject in a shared JSONArray. In edit mode each card has up, down and delete buttons. In add
 * mode the delete button instead adds the question to the exam, and the arrows are hidden. Each
 * button sends a request through SocketManager, and DataArray is changed in place, followed by
 * notifyDataSetChanged, only inside the success callback. Binding also builds a lesson/season/part
 * path with GetAdress and keeps the show-answer switch state inside the item itself.
 */
package ir.meltavel.etodplus.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;
import dialogs.DialogUtils;
import app.callbacks2.ActionCallback;
import ir.meltavel.etodplus.R;
import app.etod.socket.ApiCallback;
import app.etod.socket.SocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionEditAdapter extends RecyclerView.Adapter<QuestionEditAdapter.ViewHolder>{
    /**
     * Backing list shared by binding and every network callback; the callbacks reorder it or
     * remove items from it in place, so it must be the same instance the caller expects to change.
     */
    private JSONArray DataArray;
    /**
     * Cast to Activity whenever a request or dialog is started, so the constructor must receive an
     * Activity or the button taps throw ClassCastException.
     */
    Context c;
    String Exam_id;
    /**
     * Selects add mode (pick questions to add to the exam) over edit mode (reorder or remove
     * questions already in it).
     */
    boolean Add;
    public QuestionEditAdapter(JSONArray DataArray,Context context,String Exam_id,boolean Add) {
        this.DataArray = DataArray;
        this.Exam_id=Exam_id;
        this.c=context;
        this.Add=Add;
    }

    @Override
    public QuestionEditAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the card itself; passing the parent
        // still gives the card the parent's layout params.
        View view = inflater.inflate(R.layout.card_questionedit, viewGroup, false);
        return new QuestionEditAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(QuestionEditAdapter.ViewHolder viewHolder, final int position) {
        try {
            // Data is captured by every listener below, so callbacks act on this exact object even
            // if the list shifts before they run.
            final JSONObject Data=DataArray.getJSONObject(position);
             // Shown number is 1-based, so position 0 becomes question 1.
             viewHolder.questionnumber.setText("سوال "+(position+1));
            if(Add){
                viewHolder.del.setText("افزودن");
                // Opaque ARGB colour: the leading ff is full alpha.
                viewHolder.del.setTextColor(0xff2d7009);
                viewHolder.up.setVisibility(View.GONE);
                viewHolder.down.setVisibility(View.GONE);

            }
            // The up arrow is hidden on the first row because there is nothing to swap with above
            // it, and the down arrow on the last row for the same reason below. Both are reset to
            // VISIBLE on the other rows, because recycled cards keep whatever visibility they had
            // before.
            if(Add || position==0)
            {viewHolder.up.setVisibility(View.GONE);}
            else{
                viewHolder.up.setVisibility(View.VISIBLE);
            }
            if(Add || position==DataArray.length()-1)
            {viewHolder.down.setVisibility(View.GONE);}
            else{
                viewHolder.down.setVisibility(View.VISIBLE);
            }

            // "Order" is the question's new 1-based place in the exam
            viewHolder.up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Moving up from 0-based position p lands at 1-based place p, so position
                        // itself is sent. For example, the row at position 3 sends Order 3.
                        SocketManager.Get((Activity) c,"School","ChangeQuestionOrderInExam").addParam("Exam_id",Exam_id).addParam("Question_id",Data.getString("_id")).addParam("Order",position).send(new ApiCallback() {
                            @Override
                            public void onSuccess(Context context, JSONObject data) {
                                try {
                                   // JSONArray.put(index, value) replaces the element, so the
                                   // neighbour is saved in temp before Data overwrites it. From
                                   // position 3: temp is item 2, Data goes to index 2, and temp
                                   // goes to index 3.
                                   JSONObject temp=DataArray.getJSONObject(position-1);
                                   DataArray.put(position-1,Data);
                                   DataArray.put(position,temp);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The full refresh also recomputes the arrow visibility and the
                                // question numbers of both swapped rows.
                                notifyDataSetChanged();
                            }

                            // The list is left untouched when the request fails, so the screen
                            // keeps showing the last order the server confirmed.
                            @Override
                            public void onFailure(Context context, String Err) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Moving down from 0-based position p lands at 0-based p+1, which is
                        // 1-based p+2. For example, position 3 sends Order 5.
                        SocketManager.Get((Activity) c,"School","ChangeQuestionOrderInExam").addParam("Exam_id",Exam_id).addParam("Question_id",Data.getString("_id")).addParam("Order",position+2).send(new ApiCallback() {
                            @Override
                            public void onSuccess(Context context, JSONObject data) {
                                try {
                                    // Mirror of the up swap: the item below is saved, Data takes
                                    // index position+1, and the saved item takes position.
                                    JSONObject temp=DataArray.getJSONObject(position+1);
                                    DataArray.put(position+1,Data);
                                    DataArray.put(position,temp);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Context context, String Err) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Add) {
                        try {
                            // The add request takes an array of question ids; here it always holds
                            // just this one id at index 0.
                            JSONArray t=new JSONArray();
                            t.put(0,Data.getString("_id"));
                            SocketManager.Get((Activity) c,"School","AddQuestionsToExam").addParam("Exam_id",Exam_id).addParam("Questions",t).send(new ApiCallback() {
                                @Override
                                public void onSuccess(Context context, JSONObject data) {
                                    // Once added, the question leaves the list of candidates. The
                                    // index is looked up by identity rather than by the captured
                                    // position, because earlier removals may have shifted the rows
                                    // since this card was bound.
                                    int index = indexOfItem(Data);
                                    // A negative index means the item is already gone, for example
                                    // after two successful taps, so nothing is removed twice.
                                    if (index >= 0) DataArray.remove(index);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Context context, String Err) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Removal from the exam goes through a confirmation dialog first;
                        // cancelling does nothing.
                        DialogUtils.showConfirmDialog((Activity) c, "حذف سوال", "جهت حذف سوال اطمینان دارید؟", new ActionCallback() {
                            @Override
                            public void onConfirm() {
                                try {
                                    SocketManager.Get((Activity) c, "School", "RemoveQuestionFromExam").addParam("Exam_id", Exam_id).addParam("Question_id", Data.getString("_id")).send(new ApiCallback() {
                                        @Override
                                        public void onSuccess(Context context, JSONObject data) {
                                            // Same identity lookup as in add mode, so the row
                                            // removed is the one whose delete button was tapped.
                                            int index = indexOfItem(Data);
                                            if (index >= 0) DataArray.remove(index);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(Context context, String Err) {

                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });
            if (Data.has("ShowAnswer") && Data.getBoolean("ShowAnswer")) {


                viewHolder.answer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.answer.setVisibility(View.GONE);
            }
            // Difficulty codes 0 to 3 map to four labels. Any other value sets no text, and a
            // missing key throws, which skips the rest of this binding.
            switch (Data.getInt("Difficalty")) {
                case 0:
                    viewHolder.dificalty.setText("ساده");
                    break;
                case 1:
                    viewHolder.dificalty.setText("معمولی");
                    break;
                case 2:
                    viewHolder.dificalty.setText("مشکل");
                    break;
                case 3:
                    viewHolder.dificalty.setText("بسیار مشکل");
                    break;

            }
            viewHolder.adress.setText(GetAdress(Data));

            // Question text is shown only when present and non-empty; otherwise the view is
            // collapsed.
            if (Data.has("QuestionText") && !Data.getString("QuestionText").equals("")) {
                viewHolder.questiontext.setVisibility(View.VISIBLE);
                viewHolder.questiontext.setText(Data.getString("QuestionText"));
            } else {
                viewHolder.questiontext.setVisibility(View.GONE);
            }
            // The string "0" marks "no image". QuestioOptions is checked before QuestionImage, so
            // when both are set only QuestioOptions is loaded.
            if (Data.has("QuestioOptions") && !Data.getString("QuestioOptions").equals("0")) {
                viewHolder.imagequestion.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(c,Data.getString("QuestioOptions"),viewHolder.imagequestion,true);


            } else if (Data.has("QuestionImage") && !Data.getString("QuestionImage").equals("0")) {
                viewHolder.imagequestion.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(c,Data.getString("QuestionImage"),viewHolder.imagequestion,true);

            } else {
                viewHolder.imagequestion.setVisibility(View.GONE);
            }


            // Same "0" convention for the image of the options.
            if(Data.has("OptionsImage") && !Data.getString("OptionsImage").equals("0"))
            {
                viewHolder.optionimage.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(c,Data.getString("OptionsImage"),viewHolder.optionimage,true);


            }else{
                viewHolder.optionimage.setVisibility(View.GONE);
            }
            // The options block is hidden only when all four option strings are empty. These keys
            // are read with getString, so a missing one throws and ends this binding.
            if (Data.getString("Option1").equals("") && Data.getString("Option2").equals("") && Data.getString("Option3").equals("") && Data.getString("Option4").equals("")) {
                viewHolder.options.setVisibility(View.GONE);

            } else {
                viewHolder.options.setVisibility(View.VISIBLE);
                if (!Data.getString("Option1").equals("")) {
                    viewHolder.opt1.setText(Data.getString("Option1"));
                } else {
                    viewHolder.opt1.setText("");
                }

                if (!Data.getString("Option2").equals("")) {
                    viewHolder.opt2.setText(Data.getString("Option2"));
                } else {
                    viewHolder.opt2.setText("");
                }

                if (!Data.getString("Option3").equals("")) {
                    viewHolder.opt3.setText(Data.getString("Option3"));
                } else {
                    viewHolder.opt3.setText("");
                }

                if (!Data.getString("Option4").equals("")) {
                    viewHolder.opt4.setText(Data.getString("Option4"));
                } else {
                    viewHolder.opt4.setText("");
                }

            }
            // Detailed answer text is shown only when the key exists and is non-empty.
            if (Data.has("DeatailedAnswer") && !Data.getString("DeatailedAnswer").equals("")) {
                viewHolder.answertext.setText(Data.getString("DeatailedAnswer"));
                viewHolder.answertext.setVisibility(View.VISIBLE);
            }else{
                viewHolder.answertext.setVisibility(View.GONE);
            }
            // The switch is offered when there is an answer image or the item is already marked
            // ShowAnswer, so an answer that is already visible can always be hidden again.
            boolean showanswerswitch=false;
            if (Data.has("ResponseImage") && !Data.getString("ResponseImage").equals("0")) {
                viewHolder.answerimage.setVisibility(View.VISIBLE);
                MediaUtils.loadImageWithTarget(c,Data.getString("ResponseImage"),viewHolder.answerimage);
                showanswerswitch=true;
            }else{
                viewHolder.answerimage.setVisibility(View.GONE);
            }
            // drop the recycled row's listener so setChecked doesn't write into the previous item
            viewHolder.showanswer.setOnCheckedChangeListener(null);
            // ShowAnswer is read from the item, so a switch state chosen earlier survives
            // scrolling and rebinding.
            if (Data.has("ShowAnswer") && Data.getBoolean("ShowAnswer")) {
                viewHolder.showanswer.setChecked(true);
                viewHolder.answer.setVisibility(View.VISIBLE);
                showanswerswitch=true;
            }else{
                viewHolder.showanswer.setChecked(false);
                viewHolder.answer.setVisibility(View.GONE);
            }
            if(showanswerswitch)
                viewHolder.showanswer.setVisibility(View.VISIBLE);
            else viewHolder.showanswer.setVisibility(View.GONE);
                // The listener is attached only after setChecked above, so the bind itself never
                // writes ShowAnswer back into the item.
                viewHolder.showanswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // The choice is stored in the shared JSONObject, not the view, so a
                            // recycled card shows the right state for whichever item it is bound
                            // to next.
                            Data.put("ShowAnswer",isChecked);
                            if (isChecked){
                                viewHolder.answer.setVisibility(View.VISIBLE);
                            }else{
                                viewHolder.answer.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            String key = "";
            // Correct holds values 1 to 4, one for each option; any other value leaves the key
            // label empty.
            if (Data.getInt("Correct") == 1) {
                key = "گزینه صحیح : الف";
            } else if (Data.getInt("Correct") == 2) {
                key = "گزینه صحیح : ب";
            } else if (Data.getInt("Correct") == 3) {
                key = "گزینه صحیح : ج";
            } else if (Data.getInt("Correct") == 4) {
                key = "گزینه صحیح : د";
            }
            viewHolder.key.setText(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares references, not content, so two questions with equal fields are still told apart.
     * Returns -1 when the object is no longer in the list.
     */
    private int indexOfItem(JSONObject item) {
        for (int i = 0; i < DataArray.length(); i++) {
            if (DataArray.opt(i) == item) return i;
        }
        return -1;
    }
    // Builds "lesson/season/parts" for the question; parts collapse to "whole season" when all are selected
    private String GetAdress(JSONObject Data)
    {
        // For a question whose Seasons array is empty the loop never runs, so the result is "" and
        // not even the lesson name appears.
        String ret="";
        try {
            // Seasons on the question holds season ids; BaseLessons.Seasons holds the lesson's
            // full season objects, each with an _id, a Name and optional Parts.
            JSONArray Seasons=Data.getJSONArray("Seasons");
            JSONObject Baselesson=Data.getJSONObject("BaseLessons");
            JSONArray AllSeasons=Baselesson.getJSONArray("Seasons");
            for (int i = 0; i < Seasons.length(); i++) {
                JSONObject Season=null;
                // The lesson name is written once, before the first season, so the result starts
                // with it.
                if(i==0)ret+=Baselesson.getString("Name");
                for (int i1 = 0; i1 < AllSeasons.length(); i1++) {
                    // A season id with no match in the lesson adds nothing to the path and is
                    // skipped for parts as well.
                    if(AllSeasons.getJSONObject(i1).getString("_id").equals(Seasons.getString(i))) {
                        Season = AllSeasons.getJSONObject(i1);
                        ret+="/"+AllSeasons.getJSONObject(i1).getString("Name");
                        break;
                    }
                }
                if(Season!=null)
                {
                    // The question's Parts are part ids. A missing Parts key throws, and the
                    // method then returns the path built so far.
                    JSONArray parts=Data.getJSONArray("Parts");
                    if (Season.has("Parts")) {
                        JSONArray temp = Season.getJSONArray("Parts");
                        String tr = "";
                        boolean all=true;
                        // For each part of the season, its name is appended when the question
                        // lists its id, separated by " / ", and all becomes false as soon as one
                        // part is not listed.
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
                        // Example: season S with parts P1 and P2. Question parts [P1] give
                        // "Lesson/S/P1", while [P1, P2] give the whole-season label. A season with
                        // an empty Parts array also gets that label, since all stays true.
                        if(all)
                            tr="تمام فصل";
                        ret +="/"+ tr;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the partly built path is returned as it stands.
        return ret;

    }
    @Override
    public int getItemCount() {
        // Counts the same array the callbacks shrink, so a removal shows after
        // notifyDataSetChanged.
        return DataArray.length();
    }
    /**
     * Looks up each view of the card once, when it is inflated, so every later bind reuses the
     * references without searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView adress,dificalty,opt1,opt2,opt3,opt4,key,questiontext,answertext,questionnumber;
        ImageView imagequestion,answerimage,optionimage;
        Button del;
        Switch showanswer;
        ImageButton up,down;
        ConstraintLayout options,answer;
        public ViewHolder(View view) {
            super(view);
            optionimage=(ImageView) view.findViewById(R.id.optionimage);
            questionnumber=(TextView) view.findViewById(R.id.questionnumber);
            down=(ImageButton) view.findViewById(R.id.down);
            up=(ImageButton) view.findViewById(R.id.up);
            answer=(ConstraintLayout) view.findViewById(R.id.answer);
            showanswer=(Switch) view.findViewById(R.id.showanswer);
            del=(Button) view.findViewById(R.id.del);
            imagequestion=(ImageView) view.findViewById(R.id.imagequestion);
            answerimage=(ImageView) view.findViewById(R.id.answerimage);
            adress=(TextView) view.findViewById(R.id.adress);
            dificalty=(TextView) view.findViewById(R.id.dificalty);
            opt1=(TextView) view.findViewById(R.id.opt1);
            opt2=(TextView) view.findViewById(R.id.opt2);
            opt3=(TextView) view.findViewById(R.id.opt3);
            opt4=(TextView) view.findViewById(R.id.opt4);
            key=(TextView) view.findViewById(R.id.key);
            options=(ConstraintLayout) view.findViewById(R.id.options);
            questiontext=(TextView)view.findViewById(R.id.questiontext);
            answertext=(TextView)view.findViewById(R.id.answertext);
        }
    }

    /**
     * Callback shape that receives an item together with a selection flag.
     */
    public interface ContactEvent {
        void Clicked(JSONObject Data,boolean Select);
    }
}
