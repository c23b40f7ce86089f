/*
 * Shows exam questions from a shared JSONArray in a RecyclerView, with one trailing loading row
 * that fetches more. The constructor appends a marker object with the key "IsLoadingItem" to the
 * caller's array. getItemViewType maps that marker to type 0 and every other entry to type 1, and
 * onCreateViewHolder inflates the progress card or the question card to match. Binding a question
 * row fills in its text, images, options, answer and per-row button listeners, while binding the
 * loading row sends one GetAllQuestions request built from the filter state of pageLoader's
 * screen. appendItems adds later results to the same array and refreshes the whole list.
 */
package app.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks2.JsonResponseHandler;
import app.etod.socket.ApiRequest;
import app.media.MediaUtils;

import ir.meltavel.etodplus.ExamSelectQuestion;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * This is the array passed to the constructor, not a copy, so the caller also sees the loading
     * marker and every appended item.
     */
    public final JSONArray items;
    public final String examTitle;
    /** The exam the questions are listed for (its "_id"), for requests about this exam. */
    public final String examId;
    public final Context context;
    /**
     * Always true here. While it is true, each question row relabels its delete button as an add
     * button in green.
     */
    public final boolean editable;
    /**
     * Guards the loading row so the page request goes out at most once; nothing in this class sets
     * it back to false.
     */
    public boolean loadRequested = false;
    /**
     * May be null, which turns off paging. Its question field supplies the filters for the
     * next-page request.
     */
    public final JsonResponseHandler pageLoader;

    public QuestionListAdapter(JSONArray _Data , ExamSelectQuestion _Context,String _ExamTitle,JsonResponseHandler handler)
    {
        // Trailing placeholder row that shows the loading indicator
        try {
            int length = _Data.length();
            JSONObject pending = new JSONObject();
            try {
                pending.put("IsLoadingItem",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Putting at index length appends, so 10 questions become 11 entries with the marker
            // at index 10.
            _Data.put(length, pending);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        this.items = _Data;
        examTitle = _ExamTitle;
        // optString gives an empty string when params has no "_id", instead of throwing.
        examId = _Context.params.optString("_id");
        context = _Context;
        editable =true;
        pageLoader = handler;
    }

    /**
     * Builds a lesson/season/parts path for one question. For each id in the question's "Seasons",
     * it finds the base lesson's season with that "_id" and appends "/" and the season's name. The
     * lesson name is written only before the first season, so a question with no seasons gives an
     * empty string. For a matched season that has "Parts", it joins with " / " the names of the
     * season's parts whose ids appear in the question's "Parts", or it uses the fixed whole-season
     * label when every part of the season appears.
     */
    public final String buildBreadcrumb(JSONObject question)
    {
        String path = "";
        try {
            JSONArray questionSeasons = question.getJSONArray("Seasons");
            JSONObject baseLesson = question.getJSONObject("BaseLessons");
            JSONArray baseSeasons = baseLesson.getJSONArray("Seasons");
            // Example: lesson "Math" has season s1 named "Algebra" with parts p1 "Lines" and p2
            // "Sets". Question Seasons ["s1"] with Parts ["p1"] gives "Math/Algebra/Lines", while
            // Parts ["p1","p2"] gives "Math/Algebra/" followed by the whole-season label.
            for (int i = 0; i < questionSeasons.length(); i++) {
                if (i == 0) {
                    path += baseLesson.getString("Name");
                }
                JSONObject matchedSeason = null;
                for (int j = 0; j < baseSeasons.length(); j++) {
                    if (baseSeasons.getJSONObject(j).getString("_id").equals(questionSeasons.getString(i))) {
                        matchedSeason = baseSeasons.getJSONObject(j);
                        path += "/" + baseSeasons.getJSONObject(j).getString("Name");
                        break;
                    }
                }
                // A season id with no match adds nothing to the path, not even a separator.
                if (matchedSeason != null) {
                    JSONArray questionParts = question.getJSONArray("Parts");
                    if (matchedSeason.has("Parts")) {
                        JSONArray seasonParts = matchedSeason.getJSONArray("Parts");
                        String partsDisplay = "";
                        // Starts as true, so a season whose Parts array is empty also gets the
                        // whole-season label.
                        boolean allSelected = true;
                        for (int k = 0; k < seasonParts.length(); k++) {
                            JSONObject part = seasonParts.getJSONObject(k);
                            boolean found = false;
                            for (int l = 0; l < questionParts.length(); l++) {
                                if (part.getString("_id").equals(questionParts.getString(l))) {
                                    if (partsDisplay != "") {
                                        partsDisplay += " / ";
                                    }
                                    partsDisplay += part.getString("Name");
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                allSelected = false;
                            }
                        }
                        if (allSelected) {
                            partsDisplay = "تمام فصل";
                        }
                        path += "/" + partsDisplay;
                    }
                }
            }
        }catch (JSONException ex)
        {
            // A missing key or wrong type ends the walk early, and the path built up to that point
            // is still returned.
            ex.printStackTrace();
        }
        return path;
    }
    /**
     * Appends each entry of newItems after the current last entry of items, then redraws every
     * row. An entry that throws is skipped, and the remaining entries are still added.
     */
    public final void appendItems(JSONArray newItems)
    {
        for(int i = 0; i < newItems.length(); i++)
        {
            try {
                items.put(items.length(), newItems.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder cellHolder;

        // Only type 1 gets the question card; type 0 and any other value get the progress card.
        if(viewType == 1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_questionedit, parent, false);
            cellHolder = new QuestionDetailViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_dynamicload, parent, false);
            cellHolder = new ProgressViewHolder(view);

        }
        return cellHolder;
    }
    @Override
    public final int getItemViewType(int position)
    {
        // Only the presence of "IsLoadingItem" counts, not its value. An entry that is not a JSON
        // object throws, is logged, and falls through to type 1.
        try {
            JSONObject item =  items.getJSONObject(position);
            if(item.has("IsLoadingItem"))
                return 0;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 1;
    }
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder c, int position)
    {
        JSONArray _Data = items;
        if( c instanceof  QuestionDetailViewHolder) {


            QuestionDetailViewHolder holder = (QuestionDetailViewHolder) c;

            try {
                JSONObject q = _Data.getJSONObject(position);
                // Rows are numbered from 1, so position 0 shows as question 1.
                holder.questionNumber.setText("سوال " + (position + 1));

                boolean visible = editable;
                if (visible) {
                    holder.deleteButton.setText("افزودن");
                    holder.deleteButton.setTextColor(0xFF2D7009);
                    holder.up.setVisibility(View.GONE);
                    holder.down.setVisibility(View.GONE);
                }

                // The up arrow is hidden only on the first row.
                if (position == 0) {
                    holder.up.setVisibility(View.GONE);
                } else {
                    holder.up.setVisibility(View.VISIBLE);
                }
                // The length test comes first, so getItemViewType is never asked about an index
                // past the end. The down arrow is also hidden on the last question before the
                // loading row.
                if (position == _Data.length() - 1 || getItemViewType(position + 1) == 0) {
                    holder.down.setVisibility(View.GONE);
                } else {
                    holder.down.setVisibility(View.VISIBLE);
                }
                // Each arrow and the delete button get a fresh listener holding this row's JSON,
                // its position and a distinct code (0, 1 or 2), so a recycled holder never keeps
                // an old row's listener.
                holder.up.setOnClickListener(new OptionClickListener(this, q, position, 0));
                holder.down.setOnClickListener(new OptionClickListener(this, q, position, 1));
                holder.deleteButton.setOnClickListener(new OptionClickListener(this, q, position, 2));

                if (q.has("ShowAnswer") && q.getBoolean("ShowAnswer")) {
                    holder.answer.setVisibility(View.VISIBLE);
                } else {
                    holder.answer.setVisibility(View.GONE);
                }
                // All binding sits in one try block. A missing required key, such as "Difficalty",
                // any of "Option1" to "Option4", or "Correct", stops binding there, and the later
                // views keep whatever the recycled holder last showed. Values outside 0 to 3 leave
                // the difficulty text unchanged.
                int difficalty = q.getInt("Difficalty");
                switch (difficalty) {
                    case 0:
                        holder.difficulty.setText("ساده");
                        break;
                    case 1:
                        holder.difficulty.setText("معمولی");
                        break;
                    case 2:
                        holder.difficulty.setText("مشکل");
                        break;
                    case 3:
                        holder.difficulty.setText("بسیار مشکل");
                        break;
                }

                holder.address.setText(buildBreadcrumb(q));

                if (q.has("QuestionText") && !q.getString("QuestionText").equals("")) {
                    holder.questionText.setVisibility(View.VISIBLE);
                    holder.questionText.setText(q.getString("QuestionText"));
                } else {
                    holder.questionText.setVisibility(View.GONE);
                }

                // A "QuestioOptions" value other than "0" fills the question image slot ahead of
                // "QuestionImage". For every image key, a value of "0" or a missing key hides the
                // view.
                if (q.has("QuestioOptions") && !q.getString("QuestioOptions").equals("0")) {
                    holder.questionImage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(context, q.getString("QuestioOptions"), holder.questionImage, true);
                } else {
                    if (q.has("QuestionImage") && !q.getString("QuestionImage").equals("0")) {
                        holder.questionImage.setVisibility(View.VISIBLE);
                        MediaUtils.loadImage(context, q.getString("QuestionImage"), holder.questionImage, true);
                    } else {
                        holder.questionImage.setVisibility(View.GONE);
                    }
                }

                if (q.has("OptionsImage") && !q.getString("OptionsImage").equals("0")) {
                    holder.optionImage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImage(context, q.getString("OptionsImage"), holder.optionImage, true);
                } else {
                    holder.optionImage.setVisibility(View.GONE);
                }

                // The options block is hidden only when all four option strings are empty.
                // Otherwise, empty options are set to empty text so a recycled row shows nothing
                // stale.
                if (q.getString("Option1").equals("") && q.getString("Option2").equals("") && q.getString("Option3").equals("") && q.getString("Option4").equals("")) {
                    holder.options.setVisibility(View.GONE);
                } else {
                    holder.options.setVisibility(View.VISIBLE);

                    if (!q.getString("Option1").equals("")) {
                        holder.option1.setText(q.getString("Option1"));
                    } else
                        holder.option1.setText("");

                    if (!q.getString("Option2").equals("")) {
                        holder.option2.setText(q.getString("Option2"));
                    } else
                        holder.option2.setText("");
                    if (!q.getString("Option3").equals("")) {
                        holder.option3.setText(q.getString("Option3"));
                    } else
                        holder.option3.setText("");

                    if (!q.getString("Option4").equals("")) {
                        holder.option4.setText(q.getString("Option4"));
                    } else
                        holder.option4.setText("");

                }

                if (q.has("DeatailedAnswer") && !q.getString("DeatailedAnswer").equals("")) {
                    holder.answerText.setText(q.getString("DeatailedAnswer"));
                    holder.answerText.setVisibility(View.VISIBLE);
                } else {
                    holder.answerText.setVisibility(View.GONE);
                }
                // The show-answer switch appears when the question has a response image or already
                // has ShowAnswer set.
                Boolean showAnswer = false;
                if (q.has("ResponseImage") && !q.getString("ResponseImage").equals("0")) {
                    holder.answerImage.setVisibility(View.VISIBLE);
                    MediaUtils.loadImageWithTarget(context, q.getString("ResponseImage"), holder.answerImage);
                    showAnswer = true;
                } else {
                    holder.answerImage.setVisibility(View.GONE);
                }
                // Removing the listener first stops setChecked below from firing the listener left
                // from the row this holder showed before. The new listener is attached only after
                // the checked state is set.
                holder.showAnswer.setOnCheckedChangeListener(null);
                if (q.has("ShowAnswer") && q.getBoolean("ShowAnswer")) {
                    holder.showAnswer.setChecked(true);
                    holder.answer.setVisibility(View.VISIBLE);
                    showAnswer = true;
                } else {
                    holder.showAnswer.setChecked(false);
                    holder.answer.setVisibility(View.GONE);
                }

                if (showAnswer)
                    holder.showAnswer.setVisibility(View.VISIBLE);
                else
                    holder.showAnswer.setVisibility(View.GONE);
                holder.showAnswer.setOnCheckedChangeListener(new ShowAnswerListener(q,holder,1));


                // Correct values 1 to 4 map to the four option letters; any other value blanks the
                // key text.
                if (q.getInt("Correct") == 1) {
                    holder.key.setText("گزینه صحیح : الف");
                } else if (q.getInt("Correct") == 2) {
                    holder.key.setText("گزینه صحیح : ب");

                } else if (q.getInt("Correct") == 3) {
                    holder.key.setText("گزینه صحیح : ج");

                } else if (q.getInt("Correct") == 4) {
                    holder.key.setText("گزینه صحیح : د");

                } else
                    holder.key.setText("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            ProgressViewHolder holder  = (ProgressViewHolder)c;
            holder.progressBar.setIndeterminate(true);
            // The flag is set after this block even when pageLoader is null or building the
            // request fails, so each adapter sends at most one page request from this row.
            if(pageLoader != null && !loadRequested)
            {
                // Request the next page of questions with the current filters
                ExamSelectQuestion question = pageLoader.question;
                try {
                    ApiRequest request = new ApiRequest(question, "App", "GetAllQuestions");
                    JSONObject params = request.params;
                    // getString throws when the screen's params have no "_id", which skips the
                    // send. The three filter arrays each sit in their own try block, so one
                    // failing put does not drop the others.
                    request.putString("Exam_id", question.params.getString("_id"));
                    request.put("Type0", question.loading);
                    request.put("Type1", question.answering);
                    request.put("Type2", question.finished);
                    request.put("Type3", question.submitted);
                    try {
                        params.put("Lessons", question.selectedArrays[0]);
                    } catch (JSONException ignored) {
                    }
                    try {
                        params.put("Seasons", question.selectedArrays[1]);
                    } catch (JSONException ignored) {
                    }
                    try {
                        params.put("Parts", question.selectedArrays[2]);
                    } catch (JSONException ignored) {
                    }
                    request.put("QTypeAll", question.dirty);
                    request.put("QTypeSelf", question.selectAll);
                    request.put("QTypeOthers", question.multiSelect);
                    // Page is stepSize plus one, so stepSize 2 asks for page 3.
                    request.putInt(question.stepSize + 1, "Page");
                    // The reply goes to a new JsonResponseHandler for the same screen, not to
                    // pageLoader itself.
                    request.send(new JsonResponseHandler(question));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            loadRequested = true;
        }
    }

    @Override
    public final int getItemCount() {
        // The count includes the loading row, so 10 questions give a count of 11.
        return items.length();
    }
}
