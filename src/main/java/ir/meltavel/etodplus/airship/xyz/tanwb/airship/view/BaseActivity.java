package ir.meltavel.etodplus.airship.xyz.tanwb.airship.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The activity side of the app's small MVP framework: onCreate sets the layout getLayoutId
 * names, takes the presenter providePresenter gives, then runs initView and initPresenter.
 * The presenter is destroyed with the activity.
 */
public abstract class BaseActivity extends app.base.BaseActivity implements BaseView {

    public Context mContext;
    public Activity mActivity;
    public BasePresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(getLayoutId());
        mPresenter = providePresenter();
        initView(savedInstanceState);
        initPresenter();
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initPresenter();

    public BasePresenter providePresenter() {
        return null;
    }

    /**
     * Whether a swipe from the edge closes the screen.
     */
    public boolean hasSwipeFinish() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onPresenterReady() {
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }
}
