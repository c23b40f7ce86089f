/*
 * Contract for a row type and for filling its holder from JSON.
 */
package app.actions;

import org.json.JSONObject;

public interface ItemBinder {

    int getItemType();
    void bindItem(GenericViewHolder holder, JSONObject item, int position);
}
