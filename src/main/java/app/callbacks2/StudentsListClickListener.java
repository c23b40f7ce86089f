/*
 * Click listener for the StudentsList screen: kind 0 finishes the activity, kind 1 reruns
 * filterStudents, and any other kind empties searchBox and then filters.
 */
package app.callbacks2;

import android.view.View;

import ir.meltavel.etodplus.StudentsList;

public final class StudentsListClickListener implements View.OnClickListener {
    public final StudentsList list;
    public final int kind;

    public StudentsListClickListener(StudentsList list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        StudentsList studentsList = list;
        switch (kind) {
            case 0:
                studentsList.finish();
                return;
            case 1:
                StudentsList.filterStudents(studentsList);
                return;
            default:
                // The box is emptied before filtering, so filterStudents runs after the search
                // text is gone.
                list.searchBox.setText("");
                StudentsList.filterStudents(studentsList);
                return;
        }
    }
}
