/*
 * Checked-change listener for a multiple-choice question that makes the touched answer box the
 * only checked one. Mode 0 serves the be box and saves choice 2; other modes serve the jim box and
 * save choice 3. In both cases the listener forces the touched box checked, unchecks the other
 * three of alef, be, jim and dal, and saves the choice through the MenuAdapter under the
 * question's _id. The MenuAdapter's showIcons flag is shared by all of these listeners and is held
 * true only while one of them is working.
 */
package app.actions;

import android.widget.CompoundButton;

import app.popup.MenuAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExamOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final MenuAdapter owner;
    public final QuestionViewHolder holder;
    public final JSONObject answerJson;

    public ExamOptionCheckListener(MenuAdapter owner, QuestionViewHolder holder, JSONObject answerJson, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
        this.answerJson = answerJson;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                // The flag guards against re-entrant calls caused by setChecked below
                if (!this.owner.showIcons) {
                    this.owner.showIcons = true;
                    // Unchecking the selected box is reverted, so tapping it again keeps it
                    // selected instead of leaving no answer.
                    if (!isChecked) {
                        buttonView.setChecked(true);
                    }
                    this.holder.alefBox.setChecked(false);
                    this.holder.jimBox.setChecked(false);
                    this.holder.dalBox.setChecked(false);
                    try {
                        // A missing _id only prints the error; showIcons is still reset
                        // afterwards, so later taps keep working.
                        this.owner.saveAnswer(this.answerJson, this.answerJson.getString("_id"), 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.owner.showIcons = false;
                }
                break;
            // The same steps for the jim box: it clears alef, be and dal and saves choice 3.
            default:
                if (!this.owner.showIcons) {
                    this.owner.showIcons = true;
                    if (!isChecked) {
                        buttonView.setChecked(true);
                    }
                    this.holder.alefBox.setChecked(false);
                    this.holder.beBox.setChecked(false);
                    this.holder.dalBox.setChecked(false);
                    try {
                        this.owner.saveAnswer(this.answerJson, this.answerJson.getString("_id"), 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.owner.showIcons = false;
                }
                break;
        }
    }
}
