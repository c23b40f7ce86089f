package ir.meltavel.etodplus.airship.xyz.tanwb.airship;

import android.app.Application;

public class BaseApplication extends Application {
}
