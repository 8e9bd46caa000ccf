// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): values kept in
// the app's SharedPreferences.
package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    public static final String NAME = "config";

    private static SharedPreferences.Editor edit(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
    }

    public static void setString(Context context, String key, String value) {
        edit(context).putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        edit(context).putBoolean(key, value).apply();
    }
}
