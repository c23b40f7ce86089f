/*
 * Editor-action listener for the student search box: pressing Enter (key code 66) or the IME Done
 * action (6) reruns StudentsList.filterStudents. Both paths return false, so the event is not
 * reported as consumed.
 */
package app.callbacks2;

import android.view.KeyEvent;
import android.widget.TextView;

import ir.meltavel.etodplus.StudentsList;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final StudentsList list;




    public  SearchEditorActionListener(StudentsList list) {
        this.list = list;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
            StudentsList.filterStudents(this.list);
            return false;
        }
        return false;
    }
}
