// Stand-in for the maker's library com.fenrorex.bridge (not served anywhere). The intercom module
// is not part of this program: this starts the Intent that would open its screen, with the flag
// the caller gives under "flag".
package com.fenrorex.bridge.chatandintercom;

import android.content.Intent;

import com.fenrorex.moui.common.utils.UIUtils;

public class IntercomArouterService {
    public static final String ACTION = "com.fenrorex.action.INTERCOM";

    public static void jumpIntercom(boolean flag) {
        UIUtils.getContext().startActivity(new Intent(ACTION).putExtra("flag", flag)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
