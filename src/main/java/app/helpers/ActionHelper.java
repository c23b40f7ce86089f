package app.helpers;

import android.app.Activity;

import ir.meltavel.etodplus.Gamification.ScoreTabs;

/**
 * Opens a person's card from a list, a chat or a map. A manager (teacher, moderator) gets the
 * member-score dialog (medals and positive/negative points, ScoreTabs.OpenMemScore); everyone else
 * sees the name and image only (ScoreTabs.ShowUser).
 */
public final class ActionHelper {

    private ActionHelper() {
    }

    public static void showUserInfo(Activity activity, String name, String image) {
        ScoreTabs.ShowUser(name, image, activity);
    }

    public static void showProfile(Activity activity, String name, String image) {
        ScoreTabs.ShowUser(name, image, activity);
    }

    public static void startChatWithoutId(Activity activity, String name, String image) {
        ScoreTabs.ShowUser(name, image, activity);
    }

    public static void showProfileForManager(Activity activity, String name, String image, String userId) {
        ScoreTabs.OpenMemScore(activity, name, image, userId);
    }

    public static void openProfile(Activity activity, String name, String image, String userId) {
        ScoreTabs.OpenMemScore(activity, name, image, userId);
    }

    public static void startChat(Activity activity, String name, String image, String userId) {
        ScoreTabs.OpenMemScore(activity, name, image, userId);
    }
}
