package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class ExamStudents extends BaseActivity {
}
