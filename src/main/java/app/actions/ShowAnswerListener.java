/*
 * Handles an answer toggle on a question row. It stores the checked state in the question's JSON
 * under ShowAnswer, then shows or hides the matching answer view; kind picks which holder type
 * that view belongs to.
 */
package app.actions;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowAnswerListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 means a QuestionViewHolder2 and any other value means a QuestionDetailViewHolder. The
     * holder is cast on every change, so kind must match it.
     */
    public final int kind;

    public final JSONObject json;

    public final RecyclerView.ViewHolder holder;

    public ShowAnswerListener(JSONObject json, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.json = json;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                try {
                    // The flag is written before the view changes; if put throws, the visibility
                    // stays as it was.
                    this.json.put("ShowAnswer", z);
                    if (z) {
                        ((QuestionViewHolder2) this.holder).answerContainer.setVisibility(View.VISIBLE);
                    } else {
                        ((QuestionViewHolder2) this.holder).answerContainer.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            default:
                try {
                    this.json.put("ShowAnswer", z);
                    if (z) {
                        ((QuestionDetailViewHolder) this.holder).answer.setVisibility(View.VISIBLE);
                    } else {
                        ((QuestionDetailViewHolder) this.holder).answer.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
