// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): the
// application context, its strings, and toasts on the main thread.
package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrorex.moui.common.applicationServer.CommonApplication;

public class UIUtils {
    public static Context getContext() {
        return CommonApplication.getApplication();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
