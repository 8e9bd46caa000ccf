// Stand-in for the maker's library com.fenrorex.logger (not served anywhere): logs through
// android.util.Log, formatting the message with its arguments when there are any.
package com.fenrorex.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }
}
