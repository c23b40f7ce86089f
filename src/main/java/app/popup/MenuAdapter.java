/*
 * Drives a RecyclerView in one of two modes fixed at construction: mode 0 lists MenuItem2 rows for
 * MenuPopup, and mode 1 shows exam questions from a JSONArray, each with four answer boxes. The
 * shared items field holds a List in mode 0 and a JSONArray in mode 1. getItemCount,
 * onCreateViewHolder and onBindViewHolder each switch on mode to cast it. In mode 1, saveAnswer
 * appends each chosen answer to the answers queue, posts the whole queue to the server and records
 * the choice in the local Exam table. answersSent drops entries from the front of that queue up to
 * a given answer.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.x_2;

import app.actions.CheckedChangeHandler;
import app.actions.ExamOptionCheckListener;
import app.actions.QuestionViewHolder;

import app.DatabaseHelper;
import app.action.ActionHandler;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuAdapter extends RecyclerView.Adapter {
  /**
   * 0 for the popup menu and 1 for exam questions; only the two constructors set it.
   */
  public final int mode;
  public final Context context;
  /**
   * Holds the exam id String in mode 1 and the owning MenuPopup in mode 0; saveAnswer casts it to
   * String, so it only works in mode 1.
   */
  public final Object examId;
  /**
   * A List of MenuItem2 in mode 0, where null counts as empty, or a JSONArray of question objects
   * in mode 1; MenuPopup reassigns it before first showing.
   */
  public Object items;
  /**
   * Shows or hides icons in mode 0; in mode 1 it is raised only while onBindViewHolder restores
   * checkbox states.
   */
  public boolean showIcons;
  /**
   * JSONArray of answers not yet cleared by answersSent, oldest first; only the mode 1 constructor
   * creates it, so it is null in mode 0.
   */
  public Object answers;
  public dialogs.PermissionCallback itemClickListener;

  /**
   * Queues the answer and posts every queued answer under the exam id, then upserts the choice in
   * the Exam table in a separate try, so a failure while sending still lets the local write run.
   * Errors in either step are swallowed. answerIndex becomes the question's Selected value, which
   * onBindViewHolder matches against 1 to 4.
   */
  public final void saveAnswer(JSONObject question, String questionId, int answerIndex) {
    Object examKey = this.examId;

    Context context = this.context;

    try {
      JSONObject answer = new JSONObject();
      answer.put("Question_id", questionId);
      answer.put("Option", answerIndex);
      JSONArray answerList = (JSONArray) this.answers;
      // Putting at index length() appends, so the queue keeps the order in which answers were
      // chosen; this same instance is what answersSent later looks for by reference.
      answerList.put(answerList.length(), answer);

      String address = SocketManager.NOT_HAND_SHAKED;
      ApiRequest request = new ApiRequest((Activity) context, "School", "SetExamOptions");
      request.addParam("Exam_id", (String) examKey);
      try {
        // The full queue is sent, not just this answer, so earlier answers still queued go out
        // again with it.
        request.params.put("Options", (JSONArray) this.answers);
      } catch (JSONException e) {
      }

      request.send(new ActionHandler(this, 3, answer));
    } catch (Exception e) {
    }

    try {
      // Stored on the question object itself so that a later rebind of this row shows the choice.
      question.put("Selected", answerIndex);

      DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);

      Cursor cursor = dbHelper.rawQuery("Select count(*) from Exam where qid='" + escape(question.getString("_id")) + "' and examid='" + escape((String) examKey) + "'");
      boolean exists = true;

      // A cursor with no row or a count of zero selects insert; any positive count selects update.
      if (!cursor.moveToFirst() || cursor.getInt(0) <= 0) {
        exists = false;
      }

      cursor.close();

      String sql;
      if (exists) {
        dbHelper = DatabaseHelper.getInstance(context);

        // Example: answerIndex 2, _id q7 and exam e1 give Update Exam set answer=2 where qid='q7'
        // and examid='e1'.
        sql = "Update Exam set answer=" + answerIndex + " where qid='" + escape(question.getString("_id")) + "' and examid='" + escape((String) examKey) + "'";
      } else {
        dbHelper = DatabaseHelper.getInstance(context);

        sql = "insert into Exam (answer,qid,examid) values (" + answerIndex + ",'" + escape(question.getString("_id")) + "','" + escape((String) examKey) + "')";
      }

      dbHelper.executeSql(sql);
    } catch (Exception e2) {
    }
  }

  /**
   * A successful reply covers the answers up to the one its request ended with; an answer chosen
   * after that request stays queued for the next one.
   */
  public final void answersSent(Object last) {
    JSONArray queued = (JSONArray) this.answers;
    for (int i = 0; i < queued.length(); i++) {
      // Matches by reference (==), not by content, so only the very instance queued by saveAnswer
      // counts; if it is absent the queue is left unchanged. Example: queue [a, b, c] with last b
      // leaves [c].
      if (queued.opt(i) == last) {
        JSONArray rest = new JSONArray();
        for (int j = i + 1; j < queued.length(); j++) {
          rest.put(queued.opt(j));
        }
        this.answers = rest;
        return;
      }
    }
  }

  // Doubles single quotes so a value stays inside its SQL string literal
  private static String escape(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  @Override
  public final int getItemCount() {
    switch (this.mode) {
      case 0:
        {
          int count = 0;

          List list = (List) this.items;

          if (list != null) {
            count = list.size();
          }

          return count;
        }
      default:
        {
          // Mode 1 expects a non-null JSONArray, as its constructor receives.
          return ((JSONArray) this.items).length();
        }
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (this.mode) {
      case 0:
        {
          // MenuItemHolder
          MenuItemHolder itemHolder = (MenuItemHolder) holder;
          List items = (List) this.items;

          MenuItem2 item = (MenuItem2) items.get(position);

          // Visibility 0 is VISIBLE and 8 is GONE, so a hidden icon takes no space in the row.
          if (this.showIcons) {
            itemHolder.icon.setVisibility(0);
            int resId = item.iconRes;
            // Negative resource ids are replaced by 0 before being set.
            if (resId < 0) {
              resId = 0;
            }
            itemHolder.icon.setImageResource(resId);
          } else {
            itemHolder.icon.setVisibility(8);
          }

          itemHolder.label.setText(item.text);

          // Background
          boolean isFirst = position == 0;
          List items2 = (List) this.items;
          // First row gets the top background, last row the bottom one and the rest the middle
          // one; a single row counts as first and so gets the top one.
          int bgRes = isFirst ? R.drawable.trm_popup_top_pressed
            : (position == items2.size() - 1) ? R.drawable.trm_popup_bottom_pressed
            : R.drawable.trm_popup_middle_pressed;

          StateListDrawable selector = new StateListDrawable();
          Drawable pressedDrawable = bgRes == -1 ? null : this.context.getResources().getDrawable(bgRes);
          // StateListDrawable uses the first entry whose states match, so the pressed entry must
          // come before the empty-state entry, which matches every state and leaves the row
          // without a background.
          selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
          selector.addState(new int[0], null);
          itemHolder.container.setBackgroundDrawable((Drawable) selector);

          // Click listener
          int adapterPosition = itemHolder.getAdapterPosition();
          // The position is read at bind time and handed to the listener together with this
          // adapter.
          x_2 listener = new x_2(adapterPosition, 1, this);
          itemHolder.container.setOnClickListener(listener);
          return;
        }
      default:
        {
          // QuestionViewHolder
          QuestionViewHolder questionHolder = (QuestionViewHolder) holder;

          try {
            JSONObject question = ((JSONArray) this.items).getJSONObject(position);

            // Question number
            questionHolder.questionNumber.setText("\u0633\u0648\u0627\u0644 " + (position + 1));
            // Hidden by default; only the QuestioOptions image branch below shows it again.
            questionHolder.zoomButton.setVisibility(8);

            // Question text
            if (question.has("QuestionText") && !question.getString("QuestionText").equals("")) {
              questionHolder.questionText.setVisibility(0);
              questionHolder.questionText.setText(question.getString("QuestionText"));
            } else {
              questionHolder.questionText.setVisibility(8);
            }

            // Question image
            if (question.has("QuestioOptions") && !question.getString("QuestioOptions").equals("0")) {
              questionHolder.questionImage.setVisibility(0);
              MediaUtils.loadImage(this.context, question.getString("QuestioOptions"), questionHolder.questionImage, true);
              questionHolder.zoomButton.setVisibility(0);
              androidx.appcompat.widget.c_2 clickListener = new androidx.appcompat.widget.c_2(this, 6, question);
              questionHolder.zoomButton.setOnClickListener(clickListener);
            } else if (question.has("QuestionImage") && !question.getString("QuestionImage").equals("0")) {
              questionHolder.questionImage.setVisibility(0);
              MediaUtils.loadImage(this.context, question.getString("QuestionImage"), questionHolder.questionImage, true);
            } else {
              questionHolder.questionImage.setVisibility(8);
            }

            // Options image
            if (question.has("OptionsImage") && !question.getString("OptionsImage").equals("0")) {
              questionHolder.optionImage.setVisibility(0);
              MediaUtils.loadImage(this.context, question.getString("OptionsImage"), questionHolder.optionImage, true);
            } else {
              questionHolder.optionImage.setVisibility(8);
            }

            // Option texts; the options are hidden when all four are empty
            if (!question.getString("Option1").equals("")
              || !question.getString("Option2").equals("")
              || !question.getString("Option3").equals("")
              || !question.getString("Option4").equals("")) {

              questionHolder.optionsLayout.setVisibility(0);

              if (!question.getString("Option1").equals("")) {
                questionHolder.option1Text.setText(question.getString("Option1"));
              } else {
                questionHolder.option1Text.setText("");
              }

              if (!question.getString("Option2").equals("")) {
                questionHolder.option2Text.setText(question.getString("Option2"));
              } else {
                questionHolder.option2Text.setText("");
              }

              if (!question.getString("Option3").equals("")) {
                questionHolder.option3Text.setText(question.getString("Option3"));
              } else {
                questionHolder.option3Text.setText("");
              }

              if (!question.getString("Option4").equals("")) {
                questionHolder.option4Text.setText(question.getString("Option4"));
              } else {
                questionHolder.option4Text.setText("");
              }
            } else {
              questionHolder.optionsLayout.setVisibility(8);
            }

            // Flag stays raised while the boxes are set from the stored answer
            this.showIcons = true;
            // Restore the selected answer
            if (question.has("Selected")) {
              // Each box is compared with one value from 1 to 4, so at most one is checked; any
              // other stored value leaves all four unchecked.
              questionHolder.alefBox.setChecked(question.getInt("Selected") == 1);
              questionHolder.beBox.setChecked(question.getInt("Selected") == 2);
              questionHolder.jimBox.setChecked(question.getInt("Selected") == 3);
              questionHolder.dalBox.setChecked(question.getInt("Selected") == 4);
            } else {
              questionHolder.alefBox.setChecked(false);
              questionHolder.beBox.setChecked(false);
              questionHolder.jimBox.setChecked(false);
              questionHolder.dalBox.setChecked(false);
            }
            this.showIcons = false;
            // Listeners for the answer boxes

            CheckedChangeHandler alefBox = new CheckedChangeHandler(this, questionHolder, question, 0);
            questionHolder.alefBox.setOnCheckedChangeListener(alefBox);

            ExamOptionCheckListener beBox = new ExamOptionCheckListener(this, questionHolder, question, 0);
            questionHolder.beBox.setOnCheckedChangeListener(beBox);

            ExamOptionCheckListener jimBox = new ExamOptionCheckListener(this, questionHolder, question, 1);
            questionHolder.jimBox.setOnCheckedChangeListener(jimBox);

            CheckedChangeHandler dalBox = new CheckedChangeHandler(this, questionHolder, question, 1);
            questionHolder.dalBox.setOnCheckedChangeListener(dalBox);

          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (this.mode) {
      case 0:
        {
          // Mode 0 inflates with the adapter's context and mode 1 with the parent's; attachToRoot
          // is false because RecyclerView adds the view itself.
          View itemView = LayoutInflater.from(this.context)
            .inflate(R.layout.trm_item_popup_menu_list, parent, false);
          return new MenuItemHolder(itemView);
        }
      default:
        {
          View item = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.card_questionanswer, parent, false);
          return new QuestionViewHolder(item);
        }
    }
  }

  /**
   * Mode 1: starts with an empty answer queue and showIcons off.
   */
  public MenuAdapter(JSONArray jsonArray, Context context2, String id) {
    super();
    this.mode = 1;
    this.items = jsonArray;
    this.examId = id;
    this.context = context2;
    this.showIcons = false;
    this.answers = new JSONArray();
  }

  /**
   * Mode 0: answers stays null, and the popup is kept in examId.
   */
  public MenuAdapter(Activity context, MenuPopup popup, ArrayList menuItems, boolean showIcons) {
    super();
    this.mode = 0;
    this.context = context;
    this.examId = popup;
    this.items = menuItems;
    this.showIcons = showIcons;
  }
}
