package ir.meltavel.etodplus.airship.xyz.tanwb.airship.view;

import android.content.Context;

/**
 * The view side of the app's small MVP framework: a screen a BasePresenter drives.
 */
public interface BaseView {

    Context getContext();

    /**
     * Closes the view.
     */
    void exit();

    /**
     * Called once the presenter attached to this view has started.
     */
    void onPresenterReady();
}
