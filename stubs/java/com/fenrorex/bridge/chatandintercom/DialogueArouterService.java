// Stand-in for the maker's library com.fenrorex.bridge (not served anywhere). The dialogue module
// is not part of this program: this starts the Intent that would open its screen.
package com.fenrorex.bridge.chatandintercom;

import android.content.Intent;

import com.fenrorex.moui.common.utils.UIUtils;

public class DialogueArouterService {
    public static final String ACTION = "com.fenrorex.action.DIALOGUE";

    public static void jumpDialogue() {
        UIUtils.getContext().startActivity(new Intent(ACTION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
