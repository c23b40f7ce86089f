/*
 * Callback that hands a clicked row's JSON data and its position to a listener.
 */
package ir.meltavel.etodplus.Adapters;

import org.json.JSONObject;

public interface ListItemClickEvent {
    void Clicked(JSONObject Data, int position);
}
