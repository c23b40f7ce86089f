package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class ExamPerform extends BaseActivity {
}
