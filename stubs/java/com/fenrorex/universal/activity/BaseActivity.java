// Stand-in for the maker's library com.fenrorex.universal (not served anywhere): an Activity that
// sets the layout initContextView gives, calls initData, and hands onStop / onDestroy on to its
// presenter.
package com.fenrorex.universal.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.universal.mvp.IPresenter;

public abstract class BaseActivity<P extends IPresenter> extends Activity {
    protected P mPresenter;

    public abstract void setupActivityComponent(AppComponent appComponent);

    public abstract int initContextView(Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContextView(savedInstanceState));
        initData(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }
}
