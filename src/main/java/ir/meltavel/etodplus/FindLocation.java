package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class FindLocation extends BaseActivity {
}
