// Stand-in for the maker's library com.fenrorex.moui.common (not served anywhere): the broadcasts
// that stop and resume the handheld's talkback.
package com.fenrorex.moui.common.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastsUtil {
    public static final String ACTION_STOP_TALKBACK = "com.fenrorex.action.STOP_TALKBACK";
    public static final String ACTION_RECOVER_TALKBACK = "com.fenrorex.action.RECOVER_TALKBACK";

    public static void sendStopTalkbackBoastcasts(Context context) {
        context.sendBroadcast(new Intent(ACTION_STOP_TALKBACK));
    }

    public static void sendRecoverTalkbackBoastcasts(Context context) {
        context.sendBroadcast(new Intent(ACTION_RECOVER_TALKBACK));
    }
}
