package ir.meltavel.etodplus.airship.xyz.tanwb.airship.view;

import android.app.Activity;
import android.content.Context;

/**
 * The presenter side of the app's small MVP framework. initPresenter attaches the view and
 * starts the presenter; the activity's onDestroy detaches it.
 */
public abstract class BasePresenter {

    public Context mContext;
    public Activity mActivity;
    public BaseView mView;

    public void initPresenter(BaseView view) {
        mView = view;
        mContext = view.getContext();
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        onStart();
        view.onPresenterReady();
    }

    public abstract void onStart();

    public void onDestroy() {
        mView = null;
        mContext = null;
        mActivity = null;
    }

    /**
     * The attached view's context, or null once detached. The four names are the forms the
     * callers use.
     */
    public static Context contextOf(BasePresenter presenter) {
        return presenter.mContext;
    }

    public static Context activityOf(BasePresenter presenter) {
        return presenter.mContext;
    }

    public static Context ownerOf(BasePresenter presenter) {
        return presenter.mContext;
    }

    public static Context getContext4(BasePresenter presenter) {
        return presenter.mContext;
    }
}
