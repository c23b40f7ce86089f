package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class FinishedExams extends BaseActivity {
}
