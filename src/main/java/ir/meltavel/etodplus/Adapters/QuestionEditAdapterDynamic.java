/*
 * Shows a JSONArray of exam question objects as RecyclerView cards, followed by a loading row
 * marked by an "IsLoadingItem" key. Each card is filled from its JSON object: number, difficulty
 * label, a lesson/season/part path, text, images, four options, the answer key and an answer panel
 * the user can toggle. The card buttons send SocketManager requests to add a question to the exam,
 * remove it, or move it up or down. Only when a request succeeds do they change the shared
 * DataArray and call notifyDataSetChanged. When the loading row is bound, OnLoadMoreListener is
 * called once, and no further call is made until setLoaded clears the flag; update appends more
 * items and removeLastItem drops the final element.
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
import android.widget.ProgressBar;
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

public class QuestionEditAdapterDynamic extends RecyclerView.Adapter{
    /**
     * View type for question cards; getItemViewType returns it for every element that lacks the
     * loading marker key.
     */
    private final int VIEW_ITEM = 1;
    /**
     * View type for the loading row; it is chosen only for elements that have the "IsLoadingItem"
     * key.
     */
    private final int VIEW_PROG = 0;

    /**
     * The caller's own array, kept by reference and changed in place by the constructor, the
     * button callbacks, update and removeLastItem.
     */
    private JSONArray DataArray;
    String Exam_id;
    Context context;
    /**
     * Set to true in the constructor. While it is true, cards show an add label in green, hide
     * both arrows, and the del button adds the question to the exam instead of removing it.
     */
    boolean Add;
    public interface ContactEvent {
        public void Clicked(JSONObject person,boolean selected);
    }
    /**
     * Appends the loading marker to the caller's array before storing it, so the count includes
     * the loading row from the start: 10 questions give 11 items, and index 10 binds as the
     * progress row.
     */
    public QuestionEditAdapterDynamic(JSONArray DataArray, Context context,String Exam_id,OnLoadMoreListener onLoadMoreListener) {
        try {
            // put at index length() appends, so the marker always lands after the existing
            // elements.
            DataArray.put(DataArray.length(),GetLoadingLast());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.DataArray = DataArray;
        this.Exam_id = Exam_id;
        this.context = context;
        Add = true;
        mOnLoadMoreListener = onLoadMoreListener;
    }
    // Marker item that is shown as the loading row at the end of the list
    public static JSONObject GetLoadingLast(){
        JSONObject result = new JSONObject();
        try {
            // Only the presence of this key is checked by getItemViewType; the boolean value
            // itself is never read.
            result.put("IsLoadingItem",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Guards against calling onLoadMore again each time the progress row is rebound while a load
     * is still running; only setLoaded resets it.
     */
    private boolean loading = false;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // The view type decides both the layout and the holder class, and onBindViewHolder
        // branches on that holder class.
        if (viewType== VIEW_ITEM) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_questionedit, parent, false);
            vh = new QuestionViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_dynamicload, parent, false);
            vh = new ProgressViewHolder(rootView);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof QuestionViewHolder) {
            QuestionViewHolder holder = (QuestionViewHolder) holder1;
            try {
                // The listeners below capture this object and the position from bind time;
                // notifyDataSetChanged after each change rebinds every card, so both are
                // refreshed.
                final JSONObject Data = DataArray.getJSONObject(position);
                // The shown number is one-based: index 0 is labelled with 1.
                holder.questionnumber.setText("سوال "+(position+1));
                if(Add){
                    holder.del.setText("افزودن");
                    holder.del.setTextColor(0xFF2D7009);
                    holder.up.setVisibility(View.GONE);
                    holder.down.setVisibility(View.GONE);
                }
                // The first card never shows an up arrow. Otherwise the arrow is shown again only
                // when Add is false, because recycled holders may carry an earlier GONE.
                if(position == 0){
                    holder.up.setVisibility(View.GONE);
                }else if(!Add){
                    holder.up.setVisibility(View.VISIBLE);
                }
                // The first test short-circuits at the last index, so getItemViewType(position+1)
                // never reads past the end. With 3 questions and the marker at index 3, position 2
                // finds VIEW_PROG next and hides the down arrow.
                if(position == DataArray.length()-1 || getItemViewType(position+1) == VIEW_PROG){
                    holder.down.setVisibility(View.GONE);
                }else if(!Add){
                    holder.down.setVisibility(View.VISIBLE);
                }
                // Moving up sends Order equal to the current index: the card at index 3 sends 3,
                // while its down button sends 5.
                holder.up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            SocketManager.Get((Activity) context, "School", "ChangeQuestionOrderInExam")
                                    .addParam("Exam_id",Exam_id)
                                    .addParam("Question_id",Data.getString("_id"))
                                    .addParam("Order",position)
                                    .send(new ApiCallback() {
                                        @Override
                                        public void onSuccess(Context context1, JSONObject result) {
                                            try {
                                                // Swaps this item with the one above it, but only
                                                // after the server confirms, so the local order
                                                // changes only when the request succeeds.
                                                JSONObject old = DataArray.getJSONObject(position-1);
                                                DataArray.put(position-1,Data);
                                                DataArray.put(position,old);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // A full refresh is needed because the swap changes
                                            // the numbers and arrow visibility of two cards.
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(Context context1, String ErrorMessage) {

                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Moving down sends position+2 as Order, two more than the index; the
                            // card at index 0 sends 2.
                            SocketManager.Get((Activity) context, "School", "ChangeQuestionOrderInExam")
                                    .addParam("Exam_id",Exam_id)
                                    .addParam("Question_id",Data.getString("_id"))
                                    .addParam("Order",position+2)
                                    .send(new ApiCallback() {
                                        @Override
                                        public void onSuccess(Context context1, JSONObject result) {

                                            try {
                                                // Mirror of the up swap: the item below moves to
                                                // this index and this item moves one index down.
                                                JSONObject old = DataArray.getJSONObject(position+1);
                                                DataArray.put(position+1,Data);
                                                DataArray.put(position,old);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onFailure(Context context1, String ErrorMessage) {

                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Add){
                            try {
                                // AddQuestionsToExam takes an array of ids, so the single id is
                                // wrapped as element 0.
                                JSONArray Questions = new JSONArray();
                                Questions.put(0,Data.getString("_id"));
                                SocketManager.Get((Activity) context, "School", "AddQuestionsToExam")
                                        .addParam("Exam_id",Exam_id).addParam("Questions",Questions)
                                        .send(new ApiCallback() {
                                            @Override
                                            public void onSuccess(Context context1, JSONObject result) {
                                                // Removal goes by object identity instead of the
                                                // captured position, so it finds the right item even
                                                // if other rows have shifted since this card was
                                                // bound.
                                                removeItem(Data);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(Context context1, String ErrorMessage) {

                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Removing from the exam first asks for confirmation; the request is
                            // sent only from onConfirm.
                            DialogUtils.showConfirmDialog((Activity) context, "حذف سوال", "جهت حذف سوال اطمینان دارید؟", new ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    try {
                                        SocketManager.Get((Activity) context, "School", "RemoveQuestionFromExam")
                                                .addParam("Exam_id",Exam_id).addParam("Question_id",Data.getString("_id"))
                                                .send(new ApiCallback() {
                                                    @Override
                                                    public void onSuccess(Context context1, JSONObject result) {
                                                        // Removes by the index captured when this card was
                                                        // bound, then refreshes so the following cards are
                                                        // renumbered.
                                                        DataArray.remove(position);
                                                        notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFailure(Context context1, String ErrorMessage) {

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
                    holder.answer.setVisibility(View.VISIBLE);
                } else {
                    holder.answer.setVisibility(View.GONE);
                }
                // Maps Difficalty values 0 to 3 to four labels. Any other value leaves the view's
                // existing text unchanged, and a missing key throws, which ends this bind in the
                // outer catch.
                switch (Data.getInt("Difficalty")){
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
                // Builds the lesson/season/part path text; an empty string comes back when the
                // question lists no seasons.
                holder.adress.setText(GetAdress(Data));
                // The text view is hidden when the key is missing or the text is empty.
                if(Data.has("QuestionText") && !Data.getString("QuestionText").equals("")) {
                    holder.questiontext.setVisibility(View.VISIBLE);
                    holder.questiontext.setText(Data.getString("QuestionText"));
                }else{
                    holder.questiontext.setVisibility(View.GONE);
                }
                // The string "0" means no image here. "QuestioOptions" is checked before
                // "QuestionImage", so when both hold images only the first is loaded.
                if(Data.has("QuestioOptions") && !Data.getString("QuestioOptions").equals("0")){
                    holder.imagequestion.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(context,Data.getString("QuestioOptions"),holder.imagequestion,true);
                }else if(Data.has("QuestionImage") && !Data.getString("QuestionImage").equals("0")){
                    holder.imagequestion.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(context,Data.getString("QuestionImage"),holder.imagequestion,true);
                }else{
                    holder.imagequestion.setVisibility(View.GONE);
                }
                // Same "0" convention for the options image, which is shown independently of the
                // question image.
                if(Data.has("OptionsImage") && !Data.getString("OptionsImage").equals("0")) {
                    holder.optionimage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(context,Data.getString("OptionsImage"),holder.optionimage,true);
                }else{
                    holder.optionimage.setVisibility(View.GONE);
                }
                // getString throws when any of Option1 to Option4 is missing, so all four keys are
                // required; the option block is hidden only when all four are empty.
                if (Data.getString("Option1").equals("") && Data.getString("Option2").equals("") && Data.getString("Option3").equals("") && Data.getString("Option4").equals("")) {
                    holder.options.setVisibility(View.GONE);
                } else {
                    holder.options.setVisibility(View.VISIBLE);
                    // Each option is set explicitly, even to an empty string, so a recycled holder
                    // keeps no option text from a previous question.
                    if (!Data.getString("Option1").equals(""))
                        holder.opt1.setText(Data.getString("Option1"));
                    else
                        holder.opt1.setText("");
                    if (!Data.getString("Option2").equals(""))
                        holder.opt2.setText(Data.getString("Option2"));
                    else
                        holder.opt2.setText("");
                    if (!Data.getString("Option3").equals(""))
                        holder.opt3.setText(Data.getString("Option3"));
                    else
                        holder.opt3.setText("");
                    if (!Data.getString("Option4").equals(""))
                        holder.opt4.setText(Data.getString("Option4"));
                    else
                        holder.opt4.setText("");
                }
                // Detailed answer text is shown only when present and non-empty; it sits inside
                // the answer panel toggled by the switch.
                if(Data.has("DeatailedAnswer") && !Data.getString("DeatailedAnswer").equals("")) {
                    holder.answertext.setText(Data.getString("DeatailedAnswer"));
                    holder.answertext.setVisibility(View.VISIBLE);
                }else {
                    holder.answertext.setVisibility(View.GONE);
                }
                // Decides whether the toggle switch is shown at all: true if a response image
                // exists or ShowAnswer is already set on the item.
                boolean showAnswer = false;
                if(Data.has("ResponseImage") && !Data.getString("ResponseImage").equals("0")){
                    holder.answerimage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImageWithTarget(context,Data.getString("ResponseImage"),holder.answerimage);
                    showAnswer = true;
                }else{
                    holder.answerimage.setVisibility(View.GONE);
                }
                // The old listener is removed before setChecked, so the programmatic check on a
                // recycled holder does not fire the previous item's listener and write ShowAnswer
                // into another question's object.
                holder.showanswer.setOnCheckedChangeListener(null);
                if(Data.has("ShowAnswer") && Data.getBoolean("ShowAnswer")){
                    holder.showanswer.setChecked(true);
                    holder.answer.setVisibility(View.VISIBLE);
                    showAnswer = true;
                }else {
                    holder.showanswer.setChecked(false);
                    holder.answer.setVisibility(View.GONE);
                }
                // With no response image and ShowAnswer unset, the switch is hidden. A detailed
                // answer text alone does not make it visible.
                if(showAnswer){
                    holder.showanswer.setVisibility(View.VISIBLE);
                }else{
                    holder.showanswer.setVisibility(View.GONE);
                }
                // Stores the toggle state in the item's JSON object, so the panel keeps its open
                // or closed state when the card scrolls away and is bound again.
                holder.showanswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            Data.put("ShowAnswer", isChecked);
                            if (isChecked) {
                                holder.answer.setVisibility(View.VISIBLE);
                            } else {
                                holder.answer.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Correct values 1 to 4 map to the four option letters. Any other value leaves the
                // key text empty, and a missing key throws, ending the bind in the outer catch.
                String text = "";
                if (Data.getInt("Correct") == 1) {
                    text = "گزینه صحیح : الف";
                } else if (Data.getInt("Correct") == 2) {
                    text = "گزینه صحیح : ب";
                } else if (Data.getInt("Correct") == 3) {
                    text = "گزینه صحیح : ج";
                } else if (Data.getInt("Correct") == 4) {
                    text = "گزینه صحیح : د";
                }
                holder.key.setText(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // The loading row always spins indeterminately; it has no progress value.
            ProgressViewHolder holder2 = (ProgressViewHolder) holder1;
            holder2.progressBar.setIndeterminate(true);
            // Only the first bind while not loading triggers the listener, which receives the
            // loading row's index. Later binds do nothing until setLoaded is called.
            if (!loading) {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMore(position);
                }
                loading = true;
            }
        }
    }
    /**
     * Clears the loading flag so the next bind of a loading row can ask for more items again.
     */
    public void setLoaded() {
        loading = false;
    }
    /**
     * Compares with == (same instance, not equal content) and removes only the first match. If the
     * item is no longer in the array, nothing happens.
     */
    private void removeItem(JSONObject item){
        for (int i = 0; i < DataArray.length(); i++) {
            if (DataArray.opt(i) == item) {
                DataArray.remove(i);
                return;
            }
        }
    }
    /**
     * Classifies by key presence alone. If the element is not a JSON object, the exception is
     * logged and the method falls back to VIEW_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if(DataArray.getJSONObject(position).has("IsLoadingItem")){
                return VIEW_PROG;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return VIEW_ITEM;    }

    /**
     * Caches every view the bind code touches, so each bind avoids repeated findViewById lookups.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView adress;
        TextView dificalty;
        Switch showanswer;
        ConstraintLayout answer;
        TextView answertext;
        ImageView answerimage;

        TextView opt1;
        TextView opt2;
        TextView opt3;
        TextView opt4;
        ImageView optionimage;
        TextView key;

        TextView questiontext;
        ImageView imagequestion;
        Button del;
        ConstraintLayout options;
        ImageButton up;
        ImageButton down;
        TextView questionnumber;
        public QuestionViewHolder(View itemView) {
            super(itemView);
            adress = itemView.findViewById(R.id.adress);
            dificalty = itemView.findViewById(R.id.dificalty);
            showanswer = itemView.findViewById(R.id.showanswer);
            answer = itemView.findViewById(R.id.answer);
            answertext = itemView.findViewById(R.id.answertext);
            answerimage = itemView.findViewById(R.id.answerimage);
            opt1 = itemView.findViewById(R.id.opt1);
            opt2 = itemView.findViewById(R.id.opt2);
            opt3 = itemView.findViewById(R.id.opt3);
            opt4 = itemView.findViewById(R.id.opt4);
            optionimage = itemView.findViewById(R.id.optionimage);
            key = itemView.findViewById(R.id.key);
            questiontext = itemView.findViewById(R.id.questiontext);
            imagequestion = itemView.findViewById(R.id.imagequestion);
            del = itemView.findViewById(R.id.del);
            options = itemView.findViewById(R.id.options);
            up = itemView.findViewById(R.id.up);
            down = itemView.findViewById(R.id.down);
            questionnumber = itemView.findViewById(R.id.questionnumber);
        }
    }

    /**
     * Builds a path from BaseLessons.Name, each matching season Name and the selected part names.
     * With Seasons ["s1"], a season s1 named Ch1 with parts p1 "A" and p2 "B", and Parts ["p1"],
     * the result is the lesson name + "/Ch1/A".
     */
    private String GetAdress(JSONObject Data){
        String result = "";
        try {
            // The question's season and part ids are matched against the season and part objects
            // nested in BaseLessons.
            JSONArray seasonsQ = Data.getJSONArray("Seasons");
            JSONObject base = Data.getJSONObject("BaseLessons");
            JSONArray seasons = base.getJSONArray("Seasons");
            for (int i = 0; i < seasonsQ.length(); i++) {
                // The lesson name is added only on the first iteration, so a question with no
                // seasons returns an empty string.
                if(i == 0)
                    result += base.getString("Name");
                JSONObject season = null;
                for (int j = 0; j < seasons.length(); j++) {
                    if (seasons.getJSONObject(j).getString("_id").equals(seasonsQ.getString(i))) {
                        season = seasons.getJSONObject(j);
                        result += "/" + seasons.getJSONObject(j).getString("Name");
                        break;
                    }
                }
                // A season id that is not found in BaseLessons adds nothing, and its parts are
                // skipped.
                if (season != null) {
                    JSONArray partsQ = Data.getJSONArray("Parts");
                    if (season.has("Parts")) {
                        JSONArray parts = season.getJSONArray("Parts");
                        // Stays true only if every part of the season is among the question's
                        // parts. A season with an empty Parts array also leaves it true.
                        boolean fasl = true;
                        String p = "";
                        for (int j = 0; j < parts.length(); j++) {
                            boolean check = false;
                            JSONObject part = parts.getJSONObject(j);
                            for (int k = 0; k < partsQ.length(); k++) {
                                if (part.getString("_id").equals(partsQ.getString(k))) {
                                    if (p != "")
                                        p += " / ";
                                    p += part.getString("Name");
                                    check = true;
                                    break;
                                }
                            }
                            if (!check)
                                fasl = false;
                        }
                        // every part of the season is selected
                        if (fasl)
                            p = "تمام فصل";
                        result += "/" + p;
                    }
                }
            }
        } catch (JSONException e) {
            // Any missing key stops the walk here, so the partial path built so far is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds only the bottom progress bar of the loading row.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar_bottom);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the loading marker, because it is an ordinary element of the same
        // array.
        return DataArray.length();
    }

    /**
     * Appends each element after whatever is currently last. If the loading marker is still at the
     * end, the new items land behind the progress row, which removeLastItem can drop first.
     */
    public void update(JSONArray data){
        for (int i = 0; i < data.length(); i++) {
            try {
                DataArray.put(DataArray.length(), data.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the final element whatever its type, which is the loading marker only while the array
     * ends with it.
     */
    public void removeLastItem(){
        DataArray.remove(DataArray.length() - 1);
        notifyDataSetChanged();
    }
}
