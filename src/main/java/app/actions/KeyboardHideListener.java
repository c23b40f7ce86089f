/*
 * Closes the soft keyboard whenever the watched text field reports an editor action.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class KeyboardHideListener implements TextView.OnEditorActionListener {
    public final Context context;

    public KeyboardHideListener(Context _context)
    {
        context = _context;
    }
    /**
     * The context must be an Activity with a focused view, because that focus supplies the window
     * token. Returning true for every action id marks the action as handled, so the field's
     * default handling does not run.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }
}
