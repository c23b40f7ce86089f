/*
 * Handles taps on the reload and back buttons of an error row. The chosen action hides both
 * buttons, sets "Clicked" to true on the row's JSON, and then calls the adapter's host field,
 * which must implement QuestionActionListener or the cast throws ClassCastException.
 */
package app.actions;

import android.view.View;

import app.sticker.ui.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionClickListener2 implements View.OnClickListener
{
    public final ErrorViewHolder holder;
    public final MultiTypeAdapter host;
    public final JSONObject data;
    /**
     * Picks the callback: 0 calls onReload, and any other value calls onBack.
     */
    public final int action;

    public ActionClickListener2(MultiTypeAdapter _host, ErrorViewHolder _holder, JSONObject _data, int _action) {
        action = _action;
        host =_host;

        holder = _holder;
        data = _data;
    }

    @Override
    public final void onClick(View v) {
        switch (action)
        {
            case 0:
            {

                // Both buttons go GONE before the callback runs, so neither can be tapped again
                // while the reload or back is handled.
                holder.reloadButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                try {
                    data.put("Clicked", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((QuestionActionListener) host.host).onReload();
                break;
            }
            default:
            {
                 holder.reloadButton.setVisibility(View.GONE);
                 holder.backButton.setVisibility(View.GONE);
                try {
                    data.put("Clicked", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((QuestionActionListener) host.host).onBack();
                break;
            }
        }
    }
}
