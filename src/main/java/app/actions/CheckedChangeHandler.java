/*
 * Makes a row of answer checkboxes behave as a single choice. Index 0 keeps the tapped box
 * checked, unchecks beBox, jimBox and dalBox, and saves answer 1. Any other index unchecks
 * alefBox, beBox and jimBox and saves answer 4. Both save against the question whose "_id" is in
 * data. settings.showIcons works as a busy flag: the listeners fired by these setChecked calls see
 * it set and return at once.
 */
package app.actions;

import android.widget.CompoundButton;

import app.popup.MenuAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final MenuAdapter settings;
    public final QuestionViewHolder holder;
    public final JSONObject data;
    public final int index;

    public CheckedChangeHandler(MenuAdapter settings, QuestionViewHolder holder, JSONObject data, int index) {
        this.index = index;
        this.settings = settings;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onCheckedChanged(CompoundButton comapound, boolean state) {
        switch (index) {
            case 0:
                // The listeners re-entered by the setChecked calls below stop here because
                // showIcons is already true.
                if(!settings.showIcons) {
                    settings.showIcons = true;
                    // Unchecking the tapped box checks it again, so tapping a chosen answer cannot
                    // leave the question with no answer.
                    if(!state)
                        comapound.setChecked(true);
                    holder.beBox.setChecked(false);
                    holder.jimBox.setChecked(false);
                    holder.dalBox.setChecked(false);
                    try {
                        // If "_id" is missing, the exception is only printed and nothing is saved.
                        // showIcons is still reset below, so later taps keep working.
                        settings.saveAnswer(data,data.getString("_id"),1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    settings.showIcons = false;
                }
                break;

            default:
                if(!settings.showIcons) {
                    settings.showIcons = true;
                    if(!state)
                        comapound.setChecked(true);
                    holder.alefBox.setChecked(false);
                    holder.beBox.setChecked(false);
                    holder.jimBox.setChecked(false);
                    try {
                        settings.saveAnswer(data,data.getString("_id"),4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    settings.showIcons = false;
                }
                break;
        }
    }

}
