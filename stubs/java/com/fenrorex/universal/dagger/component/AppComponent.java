// Stand-in for the maker's library com.fenrorex.universal (not served anywhere): the app-wide
// component handed to BaseActivity.setupActivityComponent; this program injects nothing.
package com.fenrorex.universal.dagger.component;

public interface AppComponent {
}
