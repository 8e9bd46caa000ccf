// Stand-in for the maker's library com.fenrorex.universal (not served anywhere): the base
// Application of its apps.
package com.fenrorex.universal.app;

import android.app.Application;

public class FenrorexApplication extends Application {
}
