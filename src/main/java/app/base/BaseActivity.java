package app.base;

import androidx.appcompat.app.AppCompatActivity;

import ir.meltavel.etodplus.Home;

/**
 * The common base of the app's screens. It keeps Home.currentActivity pointing at the screen in
 * the foreground, so server pushes that need a window (a dialog) know where to show it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();
        Home.currentActivity = this;
    }

    @Override
    public void onPause() {
        // Only the screen that set it clears it; the next screen may already have resumed.
        if (Home.currentActivity == this) {
            Home.currentActivity = null;
        }
        super.onPause();
    }
}
