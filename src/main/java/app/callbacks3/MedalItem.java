package app.callbacks3;

import org.json.JSONArray;

/**
 * The member a teacher gives medals to in the member-score pager: the member's id and name and the
 * medals still offered (a granted medal the server names in RemoveMedals leaves this list).
 */
public final class MedalItem {

    public final String userId;
    public final String name;
    public final JSONArray badges;

    public MedalItem(String userId, String name, JSONArray badges) {
        this.userId = userId;
        this.name = name;
        this.badges = badges;
    }
}
