package ir.meltavel.etodplus.rtmplive.view;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BaseActivity;

public class PlayActivity extends BaseActivity {
}
