/*
 * Shows an exam's questions, one card per JSON element, and records which of four options the user
 * picks. Binding fills the question number, text, an optional image with a zoom button that opens
 * a gallery, an optional options image and the four option texts. It then ticks the box matching
 * any stored Selected value. The four checkboxes act as a radio group through shared listener code
 * guarded by Lock. A pick goes to SetOption, which queues it in Optins and sends the whole queue
 * to SetExamOptions. SetOption also stores Selected on the element and writes the answer to the
 * local Exam table.
 */
package ir.meltavel.etodplus.Adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jt.gallery.GalleryActivity;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;
import app.etod.socket.ApiCallback;
import app.etod.socket.SocketManager;
import ir.meltavel.etodplus.Tools.DbManager;

import java.util.Arrays;

import net.igenius.customcheckbox.CustomCheckBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be an Activity because SetOption casts it for SocketManager. Exam_id tags both
 * the server request and the local database rows.
 */
public class QuestionAnsweringAdapter extends RecyclerView.Adapter<QuestionAnsweringAdapter.ViewHolder> {
    String Exam_id;
    Context context;
    // Suppresses check listeners while the checkboxes are being changed from code
    boolean Lock = false;
    /**
     * Each element must carry _id and Option1 to Option4. SetOption writes Selected back into the
     * element, so rebinding a recycled card restores the pick.
     */
    public JSONArray DataArray;
    /**
     * Choices not yet accepted by the server. Entries are removed only once a successful reply
     * covers them, so after a failure the next choice resends the earlier entries as well.
     */
    public JSONArray Optins = new JSONArray();

    public QuestionAnsweringAdapter(JSONArray dataArray, Context context, String Exam_id) {
        DataArray = dataArray;
        this.Exam_id = Exam_id;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_questionanswer, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Static holder that caches the card's views. alef, be, jim and dal are the checkboxes for
     * options 1 to 4, in the order of opt1 to opt4, as the Selected values in binding show.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView opt1, opt2, opt3, opt4, questiontext, questionnumber;
        CustomCheckBox alef, be, jim, dal;
        ImageView imagequestion, optionimage;
        ConstraintLayout options;
        ImageButton zoomquestion;

        public ViewHolder(View itemView) {
            super(itemView);
            opt1 = itemView.findViewById(R.id.opt1);
            zoomquestion = itemView.findViewById(R.id.zoomquestion);
            opt2 = itemView.findViewById(R.id.opt2);
            opt3 = itemView.findViewById(R.id.opt3);
            opt4 = itemView.findViewById(R.id.opt4);
            optionimage = itemView.findViewById(R.id.optionimage);
            questiontext = itemView.findViewById(R.id.questiontext);
            imagequestion = itemView.findViewById(R.id.imagequestion);
            options = itemView.findViewById(R.id.options);
            questionnumber = itemView.findViewById(R.id.questionnumber);
            alef = itemView.findViewById(R.id.alef);
            be = itemView.findViewById(R.id.be);
            jim = itemView.findViewById(R.id.jim);
            dal = itemView.findViewById(R.id.dal);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final JSONObject Data = DataArray.getJSONObject(position);
            // The label uses the 1-based position, so numbering follows the array order, not any
            // id.
            holder.questionnumber.setText("سوال " + (position + 1));
            // Hidden on every bind, so a recycled card shows the zoom button only when this
            // element has a QuestioOptions image.
            holder.zoomquestion.setVisibility(View.GONE);
            if (Data.has("QuestionText") && !Data.getString("QuestionText").equals("")) {
                holder.questiontext.setVisibility(View.VISIBLE);
                holder.questiontext.setText(Data.getString("QuestionText"));
            } else
                holder.questiontext.setVisibility(View.GONE);
            // Image precedence: QuestioOptions wins over QuestionImage, and the string "0" in
            // either means no image. Only the QuestioOptions path offers zoom.
            if (Data.has("QuestioOptions") && !Data.getString("QuestioOptions").equals("0")) {
                holder.imagequestion.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(context, Data.getString("QuestioOptions"), holder.imagequestion, true);
                holder.zoomquestion.setVisibility(View.VISIBLE);
                holder.zoomquestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the gallery with a one-element list holding the same URL that
                            // was loaded into imagequestion.
                            context.startActivity(GalleryActivity.newIntent(context, Arrays.asList(Data.getString("QuestioOptions"))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (Data.has("QuestionImage") && !Data.getString("QuestionImage").equals("0")) {
                holder.imagequestion.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(context, Data.getString("QuestionImage"), holder.imagequestion, true);
            } else
                holder.imagequestion.setVisibility(View.GONE);

            if (Data.has("OptionsImage") && !Data.getString("OptionsImage").equals("0")) {
                holder.optionimage.setVisibility(View.VISIBLE);
                MediaUtils.loadImage(context, Data.getString("OptionsImage"), holder.optionimage, true);
            } else
                holder.optionimage.setVisibility(View.GONE);
            // If all four option texts are empty, the options block is hidden. Otherwise empty
            // ones are set to empty text explicitly, which clears text a recycled holder may still
            // show. getString throws on a missing key, and the outer catch then ends the bind.
            if (Data.getString("Option1").equals("") &&
                    Data.getString("Option2").equals("") &&
                    Data.getString("Option3").equals("") &&
                    Data.getString("Option4").equals("")) {
                holder.options.setVisibility(View.GONE);
            } else {
                holder.options.setVisibility(View.VISIBLE);
                if (!Data.getString("Option1").equals(""))
                    holder.opt1.setText((Data.getString("Option1")));
                else
                    holder.opt1.setText("");
                if (!Data.getString("Option2").equals(""))
                    holder.opt2.setText((Data.getString("Option2")));
                else
                    holder.opt2.setText("");
                if (!Data.getString("Option3").equals(""))
                    holder.opt3.setText((Data.getString("Option3")));
                else
                    holder.opt3.setText("");
                if (!Data.getString("Option4").equals(""))
                    holder.opt4.setText((Data.getString("Option4")));
                else
                    holder.opt4.setText("");
            }
            // Lock is raised while the saved state is applied. Listeners from this holder's
            // previous binding are still attached at this point, and the lock makes them return at
            // once instead of calling SetOption with the previous element.
            Lock = true;
            // Selected values 1 to 4 tick exactly one box. Any other value, or a missing key,
            // leaves all four clear.
            if (Data.has("Selected")) {
                holder.alef.setChecked(Data.getInt("Selected") == 1);
                holder.be.setChecked(Data.getInt("Selected") == 2);
                holder.jim.setChecked(Data.getInt("Selected") == 3);
                holder.dal.setChecked(Data.getInt("Selected") == 4);
            } else {
                holder.alef.setChecked(false);
                holder.be.setChecked(false);
                holder.jim.setChecked(false);
                holder.dal.setChecked(false);
            }
            Lock = false;
            // All four listeners follow the same steps. They ignore calls made while Lock is set.
            // If the tap cleared the tapped box, they tick it again. They clear the other three
            // under the lock so those listeners do nothing. Then they save the choice with its
            // number. Example: tapping be while alef is ticked clears alef and calls SetOption
            // with 2.
            holder.alef.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                    if (Lock) return;
                    Lock = true;
                    // Ticking the box again after a tap cleared it means an answer can be changed
                    // but never removed.
                    if (!isChecked)
                        checkBox.setChecked(true);
                    holder.be.setChecked(false);
                    holder.jim.setChecked(false);
                    holder.dal.setChecked(false);
                    try {
                        SetOption(Data, Data.getString("_id"), 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Lock = false;
                }
            });
            holder.be.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                    if (Lock) return;
                    Lock = true;
                    if (!isChecked)
                        checkBox.setChecked(true);
                    holder.alef.setChecked(false);
                    holder.jim.setChecked(false);
                    holder.dal.setChecked(false);
                    try {
                        SetOption(Data, Data.getString("_id"), 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Lock = false;
                }
            });
            holder.jim.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                    if (Lock) return;
                    Lock = true;
                    if (!isChecked)
                        checkBox.setChecked(true);
                    holder.alef.setChecked(false);
                    holder.be.setChecked(false);
                    holder.dal.setChecked(false);
                    try {
                        SetOption(Data, Data.getString("_id"), 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Lock = false;
                }
            });
            holder.dal.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                    if (Lock) return;
                    Lock = true;
                    if (!isChecked)
                        checkBox.setChecked(true);
                    holder.alef.setChecked(false);
                    holder.be.setChecked(false);
                    holder.jim.setChecked(false);
                    try {
                        SetOption(Data, Data.getString("_id"), 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Lock = false;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return DataArray.length();
    }

    /**
     * Runs two steps, each in its own try, so a failure in one does not stop the other. First it
     * sends the queue of pending choices to the server, then it records the choice on the element
     * and in the local database. Errors in either step are swallowed.
     */
    private void SetOption(JSONObject item, String Qid, int AnsNo) {
        try {
            JSONObject newOptin = new JSONObject();
            newOptin.put("Question_id", Qid);
            newOptin.put("Option", AnsNo);
            // Appended, not replaced, so repeated picks for the same question all stay queued and
            // go out in order until a success clears them.
            Optins.put(Optins.length(), newOptin);
            // The cast needs the adapter's context to be an Activity. If it is not, the exception
            // lands in the catch below after newOptin is already queued, and that entry is sent
            // with the next choice.
            SocketManager.Get((Activity) context, "School", "SetExamOptions")
                    .addParam("Exam_id", Exam_id)
                    .addParam("Options", Optins)
                    .send(new ApiCallback() {
                        @Override
                        public void onSuccess(Context context, JSONObject resultJSON) {
                            // Drop only the entries sent with this request; later ones stay queued.
                            for (int i = 0; i < Optins.length(); i++) {
                                // Matched by reference, not by content, so only this call's own
                                // entry marks the cut. Example: with A still queued from a failed
                                // send, B's request carries [A, B]. If C is added before B's reply
                                // arrives, B's success cuts the queue to [C]. If an earlier
                                // success already removed newOptin, nothing is found and the queue
                                // stays as it is.
                                if (Optins.opt(i) == newOptin) {
                                    JSONArray rest = new JSONArray();
                                    for (int j = i + 1; j < Optins.length(); j++)
                                        rest.put(Optins.opt(j));
                                    Optins = rest;
                                    break;
                                }
                            }
                        }

                        // Nothing is retried on its own; resending waits for the user's next pick.
                        @Override
                        public void onFailure(Context context, String message) {

                        }
                    });
        } catch (Exception e) {

        }
        try {
            // Stored on the element so onBindViewHolder ticks the right box when the card is
            // rebound.
            item.put("Selected", AnsNo);
            // sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so
            // the values can be spliced into the SQL text below.
            String qid = DatabaseUtils.sqlEscapeString(String.valueOf(item.getString("_id")));
            String examid = DatabaseUtils.sqlEscapeString(String.valueOf(Exam_id));
            // The row count for this question and exam decides between update and insert, so
            // repeated picks overwrite the saved answer instead of adding rows.
            Cursor pc = DbManager.GetData(context).Query("Select count(*) from Exam where qid=" + qid + " and examid=" + examid);
            boolean has = false;
            if (pc.moveToFirst()) {
                if (pc.getInt(0) > 0) {
                    has = true;
                }
            }
            // Closed before the write, so the cursor is released whichever branch runs.
            pc.close();
            if (has) {
                DbManager.GetData(context).exec("Update Exam set answer=" + AnsNo + " where qid=" + qid + " and examid=" + examid);
            } else {
                DbManager.GetData(context).exec("insert into Exam (answer,qid,examid) values (" + AnsNo + "," + qid + "," + examid + ")");
            }
        } catch (Exception e) {

        }
    }

    public interface ContactEvent {
        public void Clicked(JSONObject item, boolean isSender);
    }
}
