/*
 * Records a contact's checkbox state in its JSON object and asks the selecting screen to refresh
 * its selection.
 */
package app.actions;

import android.widget.CompoundButton;

import app.callbacks2.SelectLiveContactsCallback;
import app.sticker.ui.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final MultiTypeAdapter host;
    public final JSONObject contactData;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        JSONObject json = this.contactData;
        try {
            json.put("Checked", isChecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // host.host must be null or a SelectLiveContactsCallback, and null skips the refresh; the
        // JSON is updated first so the refresh sees the new Checked value.
        SelectLiveContactsCallback callback = (SelectLiveContactsCallback) host.host;
        if (callback != null) {
            callback.contacts.refreshSelection();
        }
    }

    public CheckedChangeListener(MultiTypeAdapter adapter, JSONObject data) {
        this.host = adapter;
        this.contactData = data;
    }
}
