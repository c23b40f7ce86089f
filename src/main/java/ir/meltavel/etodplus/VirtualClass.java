package ir.meltavel.etodplus;

import app.base.BaseActivity;

public class VirtualClass extends BaseActivity {
}
