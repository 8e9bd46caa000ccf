// Stand-in for the maker's library com.fenrorex.universal (not served anywhere): a presenter's
// lifecycle, handed on by BaseActivity.
package com.fenrorex.universal.mvp;

public interface IPresenter {
    void onStop();

    void onDestroy();
}
