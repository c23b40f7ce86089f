package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class CurrentExams extends BaseActivity {
}
