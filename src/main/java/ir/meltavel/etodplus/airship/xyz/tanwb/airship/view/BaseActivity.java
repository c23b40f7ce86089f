package ir.meltavel.etodplus.airship.xyz.tanwb.airship.view;

public abstract class BaseActivity extends app.base.BaseActivity {
}
