// Stand-in for the maker's library com.fenrorex.universal (not served anywhere): a presenter
// holding its model and view.
package com.fenrorex.universal.mvp;

public class BasePresenter<M, V> implements IPresenter {
    protected final String TAG = getClass().getSimpleName();
    protected M mModel;
    protected V mView;

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        mModel = null;
        mView = null;
    }
}
