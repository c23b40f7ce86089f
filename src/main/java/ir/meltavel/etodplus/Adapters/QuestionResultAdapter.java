/*
 * Shows answered questions as a scrolling list of cards, one card per JSON object in the array
 * given to the adapter. onCreateViewHolder inflates a card, and its ViewHolder looks up the card's
 * views once; onBindViewHolder then fills them from the object at that position. Sections whose
 * data is empty, or marked with the string "0", are hidden. The location line comes from
 * GetAdress, which matches the question's season and part ids against the lesson tree carried in
 * the same object. The array and context are kept for the adapter's lifetime, and getItemCount
 * reads the array's current length.
 */
package ir.meltavel.etodplus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultAdapter extends RecyclerView.Adapter<QuestionResultAdapter.ViewHolder> {
    // Store a member variable for the questions
    private JSONArray DataArray;
    /**
     * Context passed to every MediaUtils image load made while binding.
     */
    Context c;
    // Store the context for easy access
    // Pass in the question array into the constructor
    public QuestionResultAdapter(JSONArray DataArray,Context c) {
        // The array is kept by reference, not copied, so the row count and the content follow any
        // later changes to it.
        this.DataArray = DataArray;
        this.c=c;
    }
    @NonNull
    @Override
    public QuestionResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, which RecyclerView does itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.card_questionshowanswer, parent, false);
        // Return a new holder instance
        QuestionResultAdapter.ViewHolder viewHolder = new QuestionResultAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionResultAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        JSONObject Data = null;
        try {
            // Any JSONException stops binding this row at the failing step. The error is printed,
            // and views not yet set keep whatever a recycled card last showed.
            Data = DataArray.getJSONObject(position);
            // Question numbers are 1-based, so position 0 shows as question 1.
            holder.questionnumber.setText("سوال "+(position+1));
            // Difficalty values 0 to 3 pick one of four labels, from easiest to hardest.
            switch(Data.getInt("Difficalty")){
                case 0:
                    holder.dificalty.setText("ساده");
                    break;
                case 1:
                    holder.dificalty.setText("معمولی");
                    break;
                case 2:
                    holder.dificalty.setText("مشکل");
                    break;
                case 3:
                    holder.dificalty.setText("بسیار مشکل");
                    break;
            }
            holder.adress.setText(GetAdress(Data));
            // Question text is shown only when the key exists and is non-empty; otherwise the view
            // collapses with GONE so it takes no space.
            if(Data.has("QuestionText") && !Data.getString("QuestionText").equals("")){
                holder.questiontext.setVisibility(View.VISIBLE);
                holder.questiontext.setText(Data.getString("QuestionText"));
            }else{
                holder.questiontext.setVisibility(View.GONE);
            }
            // QuestioOptions is tried before QuestionImage, so when both are set only the
            // QuestioOptions image is loaded. The value "0" counts as no image.
            if(Data.has("QuestioOptions") && !Data.getString("QuestioOptions").equals("0")){
                holder.imagequestion.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(c,Data.getString("QuestioOptions"),holder.imagequestion,true);
            }else if(Data.has("QuestionImage") && !Data.getString("QuestionImage").equals("0")){
                holder.imagequestion.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(c,Data.getString("QuestionImage"),holder.imagequestion,true);
            }else{
                holder.imagequestion.setVisibility(View.GONE);
            }
            if(Data.has("OptionsImage")  && !Data.getString("OptionsImage").equals("0")){
                holder.optionimage.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(c,Data.getString("OptionsImage"),holder.optionimage,true);
            }else{
                holder.optionimage.setVisibility(View.GONE);
            }
            // The options block is hidden only when all four option strings are empty. These four
            // keys are read with getString and no has() check, so a missing key throws and ends
            // the bind here.
            if(Data.getString("Option1").equals("") && Data.getString("Option2").equals("")  && Data.getString("Option3").equals("")  && Data.getString("Option4").equals(""))
            {
                holder.options.setVisibility(View.GONE);
            }else{
                holder.options.setVisibility(View.VISIBLE);
                // Empty options are still set explicitly to "", so a recycled card never keeps
                // option text from another question.
                if(!Data.getString("Option1").equals("")){
                    holder.opt1.setText(Data.getString("Option1"));
                }else{
                    holder.opt1.setText("");
                }
                if(!Data.getString("Option2").equals("")){
                    holder.opt2.setText(Data.getString("Option2"));
                }else{
                    holder.opt2.setText("");
                }
                if(!Data.getString("Option3").equals("")){
                    holder.opt3.setText(Data.getString("Option3"));
                }else{
                    holder.opt3.setText("");
                }
                if(!Data.getString("Option4").equals("")){
                    holder.opt4.setText(Data.getString("Option4"));
                }else{
                    holder.opt4.setText("");
                }

            }
            if(Data.has("DeatailedAnswer") && !Data.getString("DeatailedAnswer").equals("")) {
                holder.answertext.setText(Data.getString("DeatailedAnswer"));
                holder.answertext.setVisibility(View.VISIBLE);
            }else{
                holder.answertext.setVisibility(View.GONE);
            }
            // A response image is passed to both a plain load and SetimageFullScreen, using the
            // same value for each.
            if(Data.has("ResponseImage") && !Data.getString("ResponseImage").equals("0")){
                holder.answerimage.setVisibility(View.VISIBLE);
                MediaUtils.loadImageWithTarget(c,Data.getString("ResponseImage"),holder.answerimage);
                MediaUtils.SetimageFullScreen(c,Data.getString("ResponseImage"),holder.answerimage);
            }else{
                holder.answerimage.setVisibility(View.GONE);
            }
            // a holds the correct-answer line and b the chosen letter; both stay empty when the
            // number is outside 1 to 4.
            String a="",b="";
            holder.answer.setVisibility(View.VISIBLE);
                // Correct is 1-based: 1 to 4 map to the first through fourth option letters.
                if (Data.getInt("Correct") == 1) {
                    a = "گزینه صحیح : الف";
                } else if (Data.getInt("Correct") == 2) {
                    a = "گزینه صحیح : ب";
                } else if (Data.getInt("Correct") == 3) {
                    a = "گزینه صحیح : ج";
                } else if (Data.getInt("Correct") == 4) {
                    a = "گزینه صحیح : د";
                }
            // The presence of Selected decides whether the question counts as answered. Without
            // it, the tick/fail icon is hidden and a not-answered label is shown.
            if(Data.has("Selected")){
                holder.result.setVisibility(View.VISIBLE);
                if(Data.getInt("Selected") ==1){
                    b = "الف";
                }else if(Data.getInt("Selected") ==2){
                    b = "ب";
                }else if(Data.getInt("Selected") ==3){
                    b = "ج";
                }else if(Data.getInt("Selected") ==4){
                    b = "د";
                }
                holder.selected.setText("گزینه انتخابی : "+b);
                // Valid is read only for answered questions; true shows the tick icon and false
                // the fail icon.
                if(Data.getBoolean("Valid")){
                    holder.result.setImageResource(R.drawable.ic_tick);
                }else{
                    holder.result.setImageResource(R.drawable.ic_fail);
                }
            } else{
                holder.result.setVisibility(View.GONE);
                holder.selected.setText("پاسخ داد نشده");
            }
            // The key line is set whether or not the question was answered, so the correct option
            // is always shown when Correct is 1 to 4.
            holder.key.setText(a);
            } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a slash-separated path from the BaseLessons tree. For example, with BaseLessons Name
     * "Math", a season s1 named "Ch1" whose Parts are p1 "A" and p2 "B", Seasons [s1] and Parts
     * [p1], the result is "Math/Ch1/A". With Parts [p1, p2], it is "Math/Ch1/" followed by the
     * whole-season label.
     */
    private String GetAdress(JSONObject data){
        String adress="";
        try {
            JSONArray seasons=data.getJSONArray("Seasons");
            JSONObject basedata=data.getJSONObject("BaseLessons");
            JSONArray baseseasons=basedata.getJSONArray("Seasons");
            for (int i =0;i<seasons.length();i++){
                // The lesson name is added only on the first pass, so it appears once and only
                // when Seasons is non-empty.
                if(i==0){
                    adress+=basedata.getString("Name");
                }
                JSONObject ss=null;
                for (int is=0;is<baseseasons.length();is++){
                    // Season ids are matched against the _id of each season in BaseLessons. An id
                    // with no match adds nothing and skips the part lookup.
                    if(baseseasons.getJSONObject(is).getString("_id").equals(seasons.getString(i))){
                        ss=baseseasons.getJSONObject(is);
                        adress+="/"+baseseasons.getJSONObject(is).getString("Name");
                        break;
                    }
                }
                if(ss!=null){
                    // Parts is read only after a season matches. If it is missing, the exception
                    // is caught below and the path built so far is returned.
                    JSONArray parts=data.getJSONArray("Parts");
                    if(ss.has("Parts")){
                        JSONArray dd=ss.getJSONArray("Parts");
                        // iff stays true only while every part of the season appears in Parts. A
                        // season with an empty Parts array therefore also gets the whole-season
                        // label.
                        boolean iff=true;
                        String dv="";
                        for (int p=0;p<dd.length();p++){
                            JSONObject sw=dd.getJSONObject(p);
                            boolean check=false;
                            for (int q=0;q<parts.length();q++){
                                if(sw.getString("_id").equals(parts.getString(q))){
                                    if(dv!=""){
                                        dv+=" / ";
                                    }
                                    dv+=sw.getString("Name");
                                    check=true;
                                    break;
                                }
                            }
                            if(check==false)
                            {
                                iff=false;
                            }

                        }
                        // every part of the season is selected
                        if(iff){
                            dv="تمام فصل";
                        }
                        adress+="/"+dv;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adress;

    }
    @Override
    public int getItemCount() {
        // Row count comes straight from the array, so it matches however many objects the array
        // holds when RecyclerView asks.
        return DataArray.length();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView selected,adress,dificalty,answertext,opt1,opt2,opt3,opt4,key,questiontext,questionnumber;
        ImageView result,answerimage,optionimage,imagequestion;
        ConstraintLayout answer,options;
        /**
         * findViewById runs once per inflated card; binding reuses these references for every
         * position the card is recycled into.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            selected = (TextView)itemView.findViewById(R.id.selected);
            result = (ImageView) itemView.findViewById(R.id.result);
            adress = (TextView) itemView.findViewById(R.id.adress);
            dificalty = (TextView) itemView.findViewById(R.id.dificalty);
            answer = (ConstraintLayout) itemView.findViewById(R.id.answer);
            answertext = (TextView) itemView.findViewById(R.id.answertext);
            answerimage  = (ImageView) itemView.findViewById(R.id.answerimage);
            opt1 = (TextView) itemView.findViewById(R.id.opt1);
            opt2 = (TextView) itemView.findViewById(R.id.opt2);
            opt3 = (TextView) itemView.findViewById(R.id.opt3);
            opt4 = (TextView) itemView.findViewById(R.id.opt4);
            optionimage = (ImageView) itemView.findViewById(R.id.optionimage);
            key = (TextView) itemView.findViewById(R.id.key);
            questiontext = (TextView) itemView.findViewById(R.id.questiontext);
            imagequestion = (ImageView) itemView.findViewById(R.id.imagequestion);
            options = (ConstraintLayout) itemView.findViewById(R.id.options);
            questionnumber = (TextView) itemView.findViewById(R.id.questionnumber);
        }
    }
    public interface ContactEvent {
        /**
         * Receives a row's JSON object and whether the press was a long click.
         */
        void Clicked(JSONObject contactJson, boolean longclick);
    }

}
